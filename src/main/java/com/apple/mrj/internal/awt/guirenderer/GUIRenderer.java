/*
 * Every Draw method except DrawGrowBox and DrawTitle goes through DrawWidget. DrawWidget allocates
 * native memory and wraps it as a GWorld, then makes that the current port while the theme draws.
 * It restores the previous port and disposes the GWorld, all under the Carbon lock. It then wraps
 * the same memory as an image, draws it and frees the memory. A Rectangle passed for the content
 * receives the widget's content area in the caller's coordinates.
 */
package com.apple.mrj.internal.awt.guirenderer;

import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.generated.QDOffscreenFunctions;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws Appearance Manager widgets into a Graphics. Each widget is drawn by the theme into a
 * GWorld over native pixels, with a margin for shadows and focus rings, and those pixels are
 * drawn into the Graphics as a NativeRGBARaster image. States are the theme's: 0 inactive,
 * 1 active, 2 pressed; adornment 4 is the focus ring.
 */
public final class GUIRenderer {
	/**
	 * Added on every side: an 80 by 20 widget gets an 88 by 28 buffer.
	 */
	static final int kMargin = 4;
	static final int k32ARGBPixelFormat = 32;

	static final short kThemePushButton = 0;
	static final short kThemeCheckBox = 1;
	static final short kThemeRadioButton = 2;
	static final short kThemeMediumBevelButton = 3;
	static final short kThemeArrowButton = 4;
	static final short kThemePopupButton = 5;
	/**
	 * No theme kind; it selects the edit-frame branch in DrawWidget.
	 */
	static final short kEditTextFrame = -1;
	static final int kThemeAdornmentArrowDownArrow = 128;

	public static void DrawPushButton(Graphics g, Rectangle r, Rectangle textOut, int state, int adornment) {
		DrawWidget(g, r, textOut, kThemePushButton, state, 0, adornment);
	}

	public static void DrawMediumBevelButton(Graphics g, Rectangle r, Rectangle textOut, int state, int adornment) {
		DrawWidget(g, r, textOut, kThemeMediumBevelButton, state, 0, adornment);
	}

	/**
	 * value 1 draws the box checked; textOut gets the label area beside the box.
	 */
	public static void DrawCheckbox(Graphics g, int x, int y, int w, int h, Rectangle textOut, int state, int value, int adornment, boolean radio) {
		DrawWidget(g, new Rectangle(x, y, w, h), textOut, radio ? kThemeRadioButton : kThemeCheckBox, state, value, adornment);
	}

	/**
	 * The theme places the pop-up arrows at the button's right end.
	 */
	public static void DrawPopupButton(Graphics g, Rectangle r, Rectangle titleOut, int state, int glyphVerticalOffset, int glyphHorizontalOffset) {
		DrawWidget(g, r, titleOut, kThemePopupButton, state, 0, 0);
	}

	public static void DrawRoundedPopupArrowButton(Graphics g, Rectangle r, int state, int glyphHorizontalOffset) {
		DrawWidget(g, r, null, kThemeArrowButton, state, 0, kThemeAdornmentArrowDownArrow);
	}

	public static void DrawEditTextFrame(Graphics g, Rectangle r, boolean focused, int state) {
		// focused travels as value, which draws or hides the focus ring.
		DrawWidget(g, r, null, kEditTextFrame, state, focused ? 1 : 0, 0);
	}

	/**
	 * The theme calls here have no grow box, so its three ridges are drawn as lines, darker
	 * when the window is active.
	 */
	public static void DrawGrowBox(Graphics g, Rectangle r, int state) {
		int right = r.x + r.width - 1;
		int bottom = r.y + r.height - 1;
		// For example, a 16 by 16 box gives i = 4, 8 and 12, which is three ridges; the smaller
		// side stops the loop.
		for (int i = 4; i < r.width && i < r.height; i += 4) {
			g.setColor(state == 0 ? Color.lightGray : Color.gray);
			g.drawLine(right - i, bottom, right, bottom - i);
			g.setColor(Color.white);
			// A white line one pixel further out highlights each ridge.
			g.drawLine(right - i + 1, bottom, right, bottom - i + 1);
		}
	}

	/**
	 * Justification 0 centres the title in the box; anything else puts it at the box's left.
	 * The baseline centres the text's height.
	 */
	public static void DrawTitle(Graphics g, Color color, Font font, FontMetrics fm, String title, int justification, int x, int y, int w, int h) {
		if (title == null)
			return;
		// For example, a width of 100 and a string 40 wide give x + 30.
		int textX = (justification == 0) ? x + (w - fm.stringWidth(title)) / 2 : x;
		// For example, h 20, ascent 12 and descent 4 give a baseline at y + 2 + 12 = y + 14.
		int textY = y + (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
		g.setColor(color);
		g.setFont(font);
		g.drawString(title, textX, textY);
	}

	private static void DrawWidget(Graphics g, Rectangle r, Rectangle contentOut, short kind, int state, int value, int adornment) {
		int width = r.width + 2 * kMargin;
		int height = r.height + 2 * kMargin;
		// 4 bytes a pixel with packed rows, matching the raster built from the same values.
		int rowBytes = width * 4;
		int pixels = CGSGraphics.AWT2QuartzAllocationNativeMemory(rowBytes * height);
		// The widget is inset by the margin so its shadow and focus ring fit in the buffer.
		RectStruct bounds = NewRect(kMargin, kMargin, r.width, r.height);
		int[] gworld = new int[1];
		int[] port = new int[1];
		try {
			CarbonLock.acquire();
			QDOffscreenFunctions.NewGWorldFromPtr(gworld, k32ARGBPixelFormat, NewRect(0, 0, width, height).getArray(), 0, 0, 0, pixels, rowBytes);
			// The current port is saved so it can be restored after drawing.
			QuickdrawFunctions.GetPort(port);
			QuickdrawFunctions.SetPort(gworld[0]);
			if (kind == kEditTextFrame) {
				AppearanceFunctions.DrawThemeEditTextFrame(bounds, state);
				AppearanceFunctions.DrawThemeFocusRect(bounds, value != 0);
			} else {
				ThemeButtonDrawInfoStruct info = new ThemeButtonDrawInfoStruct();
				info.setState(state);
				info.setValueField((short) value);
				info.setAdornment((short) adornment);
				AppearanceFunctions.DrawThemeButton(bounds, kind, info, null, null, null, 0);
				if (contentOut != null) {
					RectStruct content = new RectStruct();
					AppearanceFunctions.GetThemeButtonContentBounds(bounds, kind, info, content);
					// The theme answers in buffer coordinates, so the margin is taken off and r's
					// origin is added: r.x 10 and a content left of 12 give 18.
					contentOut.setBounds(r.x + content.getLeft() - kMargin, r.y + content.getTop() - kMargin, content.getRight() - content.getLeft(), content.getBottom() - content.getTop());
				}
			}
			QuickdrawFunctions.SetPort(port[0]);
			QDOffscreenFunctions.DisposeGWorld(gworld[0]);
		} finally {
			CarbonLock.release();
		}
		// Drawn at r less the margin so the widget lands on r. The image lives only for this call,
		// because its memory is freed on the next line.
		g.drawImage(new BufferedImage(new NativeRGBAColorModel(), new NativeRGBARaster(pixels, width, height, rowBytes), true, null), r.x - kMargin, r.y - kMargin, null);
		CGSGraphics.AWT2QuartzDisposeNativeMemory(pixels);
	}

	private static RectStruct NewRect(int x, int y, int w, int h) {
		RectStruct rect = new RectStruct();
		rect.setLeft((short) x);
		rect.setTop((short) y);
		// Right and bottom are x + w and y + h; every value is cast to short, so coordinates
		// beyond its range wrap.
		rect.setRight((short) (x + w));
		rect.setBottom((short) (y + h));
		return rect;
	}
}
