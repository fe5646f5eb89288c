/*
 * Implements AppearanceGraphics mostly by forwarding to Appearance Manager functions. Measurements
 * and hit tests return the host's status or result directly. Each drawing method wraps its call in
 * a Runnable, which drawPart runs inside an offscreen native image before copying that image into
 * the Graphics. Region queries share one lazily made scratch region and read its bounds right
 * after filling it. drawTab keeps the title callback of the last label it saw, disposing it when
 * the label changes.
 */
package com.apple.mrj.swing;

import com.apple.mrj.internal.awt.graphics.GLImageBasedBackOffSystem;
import com.apple.mrj.internal.awt.graphics.MacGWorldDataBuffer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.generated.IconRefOpaque;
import com.apple.mrj.macos.generated.MenuItemDrawingClosureUPP;
import com.apple.mrj.macos.generated.MenuTitleDrawingClosureUPP;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.ProgressTrackInfoStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;
import com.apple.mrj.macos.generated.ScrollBarTrackInfoStruct;
import com.apple.mrj.macos.generated.SliderTrackInfoStruct;
import com.apple.mrj.macos.generated.ThemeButtonDrawClosureUPP;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;
import com.apple.mrj.macos.generated.ThemeEraseClosureUPP;
import com.apple.mrj.macos.generated.ThemeTabTitleDrawClosureUPP;
import com.apple.mrj.macos.generated.ThemeTabTitleDrawInterface;
import com.apple.mrj.macos.generated.ThemeTrackDrawInfoStruct;
import com.apple.mrj.macos.generated.ThemeWindowMetricsStruct;
import com.apple.mrj.macos.generated.WindowTitleDrawingClosureUPP;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.security.AccessController;

import javax.swing.KeyStroke;

import jdk13.sun.security.action.LoadLibraryAction;

/**
 * The AppearanceGraphics of the themes: the Appearance Manager draws, measures, hit-tests and
 * plays the sounds. It draws each part into the port of a native image that the Graphics then
 * draws at the part's place. What it has no function for (window shadows, grow boxes, the
 * desktop, pane splitters, slider thumbs alone, text, icons, window alpha, menu key strokes) the
 * toolkit's library does.
 */
class CarbonAppearanceGraphics implements AppearanceGraphics {
    static {
        AccessController.doPrivileged(new LoadLibraryAction("awt"));
    }

    /**
     * Converts Java x, y, width, height to QuickDraw top, left, bottom, right, so (5, 8, 20, 10)
     * gives top 8, left 5, bottom 18, right 25; every value is cast to short.
     */
    static RectStruct getRectStruct(int x, int y, int width, int height) {
        RectStruct r = new RectStruct();
        r.setTop((short) y);
        r.setLeft((short) x);
        r.setBottom((short) (y + height));
        r.setRight((short) (x + width));
        return r;
    }

    static RectStruct getRectStruct(Rectangle r) {
        return getRectStruct(r.x, r.y, r.width, r.height);
    }

    /**
     * Draws a theme part into g at its place, as GUIRenderer draws the AWT controls: the
     * Appearance Manager draws it into the port of a native image over its bounds, which are in
     * g's coordinates, and a margin for shadows and focus rings, the port's origin at the image's
     * top left; g draws the image there, translated and clipped as it is.
     */
    void drawPart(Graphics g, RectStruct bounds, Runnable part) {
        // Worked numbers: bounds with left 10, top 20, right 110, bottom 40 give x 6, y 16 and a
        // 108 by 28 image, which is the part's size plus kMargin on every side.
        int x = bounds.getLeft() - kMargin;
        int y = bounds.getTop() - kMargin;
        Image image = createNativeMallocImage(bounds.getRight() + kMargin - x, bounds.getBottom() + kMargin - y);
        // Receives the current port, so it can be put back after the part is drawn.
        int[] port = { 0 };
        try {
            // Swapping the port, drawing the part and restoring the port all happen while the
            // Carbon lock is held.
            CarbonLock.acquire();
            QuickdrawFunctions.GetPort(port);
            QuickdrawFunctions.SetPort(getPort(image));
            // With the origin at (x, y), a part drawn at its own bounds lands kMargin pixels in
            // from the image's top left, which leaves room for anything it draws outside them.
            QuickdrawFunctions.SetOrigin((short) x, (short) y);
            part.run();
            QuickdrawFunctions.SetPort(port[0]);
        } finally {
            CarbonLock.release();
        }
        // Copied after the lock is released; the image sits at (x, y), so the part appears at its
        // bounds in g.
        g.drawImage(image, x, y, null);
    }

    /**
     * The bounds of a window's frame, title bar and widgets, around its content.
     */
    RectStruct getStructureBounds(short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes) {
        // Filled through the structure-region query, which also loads the shared scratch region.
        RectStruct bounds = new RectStruct();
        getWindowRegionBounds(flavor, contentRect, state, metrics, attributes, kWindowStructureRgn, bounds);
        return bounds;
    }

    /**
     * The scratch region that the region queries fill before their bounds are read.
     */
    RgnHandleOpaque getRegion() {
        // Made on first use and kept for the object's life; every region query reuses it.
        if (fRegion == null) {
            fRegion = new RgnHandleOpaque(QuickdrawFunctions.NewRgn());
        }
        return fRegion;
    }

    //metrics
    public int getThemeMetric(int metric) {
        // A one-element array serves as the out parameter; the function's status is dropped and
        // the metric is returned as the array holds it.
        int[] value = { 0 };
        AppearanceFunctions.GetThemeMetric(metric, value);
        return value[0];
    }

    public int getButtonContentBounds(RectStruct bounds, short kind, ThemeButtonDrawInfoStruct drawInfo, RectStruct contentBounds) {
        return AppearanceFunctions.GetThemeButtonContentBounds(bounds, kind, drawInfo, contentBounds);
    }

    public int getMenuTitleExtra(short[] outExtra, boolean squished) {
        return AppearanceFunctions.GetThemeMenuTitleExtra(outExtra, squished);
    }

    public int getMenuItemExtra(short menuType, short[] outHeight, short[] outWidth) {
        return AppearanceFunctions.GetThemeMenuItemExtra(menuType, outHeight, outWidth);
    }

    public int getMenuSeparatorHeight(short[] outHeight) {
        return AppearanceFunctions.GetThemeMenuSeparatorHeight(outHeight);
    }

    public int getMenuBackgroundRegionBounds(RectStruct menuRect, short menuType, RectStruct regionBounds) {
        // getRegion() runs in the argument list first, so fRegion is non-null when its bounds are
        // read; the bounds are copied even when err is nonzero.
        int err = AppearanceFunctions.GetThemeMenuBackgroundRegion(menuRect, menuType, getRegion());
        QuickdrawFunctions.GetRegionBounds(fRegion, regionBounds);
        return err;
    }

    public int getWindowRegionBounds(short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, short region, RectStruct regionBounds) {
        int err = AppearanceFunctions.GetThemeWindowRegion(flavor, contentRect, state, metrics, attributes, region, getRegion());
        QuickdrawFunctions.GetRegionBounds(fRegion, regionBounds);
        return err;
    }

    public int getScrollBarTrackRect(RectStruct bounds, byte enableState, byte pressState, boolean horizontal, RectStruct trackBounds) {
        return AppearanceFunctions.GetThemeScrollBarTrackRect(bounds, enableState, pressState, horizontal, trackBounds);
    }

    public int getTrackDragRect(ThemeTrackDrawInfoStruct drawInfo, RectStruct dragRect) {
        return AppearanceFunctions.GetThemeTrackDragRect(drawInfo, dragRect);
    }

    public int getTrackBounds(ThemeTrackDrawInfoStruct drawInfo, RectStruct bounds) {
        return AppearanceFunctions.GetThemeTrackBounds(drawInfo, bounds);
    }

    public int getTrackThumbRgnBounds(ThemeTrackDrawInfoStruct drawInfo, RectStruct thumbBounds) {
        // Same order as the other region queries: fill the scratch region, copy its bounds, then
        // return the status.
        int err = AppearanceFunctions.GetThemeTrackThumbRgn(drawInfo, getRegion());
        QuickdrawFunctions.GetRegionBounds(fRegion, thumbBounds);
        return err;
    }

    //hit testing
    public boolean getWindowRegionHit(short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, PointStruct point, short[] outRegion) {
        return AppearanceFunctions.GetThemeWindowRegionHit(flavor, contentRect, state, metrics, attributes, point, outRegion);
    }

    public boolean hitTestScrollBarArrows(RectStruct bounds, byte enableState, byte pressState, boolean horizontal, PointStruct point, RectStruct trackBounds, short[] outPartCode) {
        return AppearanceFunctions.HitTestThemeScrollBarArrows(bounds, enableState, pressState, horizontal, point, trackBounds, outPartCode);
    }

    public boolean hitTestTrack(ThemeTrackDrawInfoStruct drawInfo, PointStruct point, short[] outPartCode) {
        return AppearanceFunctions.HitTestThemeTrack(drawInfo, point, outPartCode);
    }

    /**
     * The value this puts in outRelativePosition is the kind of relativePosition that
     * getTrackLiveValue takes.
     */
    public int getTrackThumbPositionFromOffset(ThemeTrackDrawInfoStruct drawInfo, PointStruct offset, int[] outRelativePosition) {
        return AppearanceFunctions.GetThemeTrackThumbPositionFromOffset(drawInfo, offset, outRelativePosition);
    }

    public int getTrackLiveValue(ThemeTrackDrawInfoStruct drawInfo, int relativePosition, int[] outValue) {
        return AppearanceFunctions.GetThemeTrackLiveValue(drawInfo, relativePosition, outValue);
    }

    //controls
    public native void drawPaneSplitter(Graphics g, Rectangle bounds, int state);

    public void drawFocusRect(Component component, Graphics g, RectStruct rect, boolean hasFocus) {
        // The lambda captures rect, so the focus ring is drawn in the coordinates that drawPart
        // sets the origin for.
        drawPart(g, rect, () -> AppearanceFunctions.DrawThemeFocusRect(rect, hasFocus));
    }

    public void drawPopupArrow(Graphics g, RectStruct bounds, short orientation, short size, int state, ThemeEraseClosureUPP eraseProc, int eraseData) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemePopupArrow(bounds, orientation, size, state, eraseProc, eraseData));
    }

    public void drawEditTextFrame(Component component, Graphics g, Rectangle bounds, boolean hasFocus, int state) {
        RectStruct r = getRectStruct(bounds);
        // The frame and its focus ring go into one image, so the ring shares the frame's margin.
        drawPart(g, r, () -> {
            AppearanceFunctions.DrawThemeEditTextFrame(r, state);
            AppearanceFunctions.DrawThemeFocusRect(r, hasFocus);
        });
    }

    public void drawListBoxFrame(Component component, Graphics g, Rectangle bounds, boolean hasFocus, int state) {
        RectStruct r = getRectStruct(bounds);
        drawPart(g, r, () -> {
            AppearanceFunctions.DrawThemeListBoxFrame(r, state);
            AppearanceFunctions.DrawThemeFocusRect(r, hasFocus);
        });
    }

    public void drawPrimaryGroup(Component component, Graphics g, RectStruct bounds, int state) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemePrimaryGroup(bounds, state));
    }

    public void drawSecondaryGroup(Component component, Graphics g, RectStruct bounds, int state) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeSecondaryGroup(bounds, state));
    }

    public void drawSeparator(Graphics g, RectStruct bounds, int state) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeSeparator(bounds, state));
    }

    public void drawPlacard(Graphics g, RectStruct bounds, int state) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemePlacard(bounds, state));
    }

    /**
     * Arrows are drawn as theme buttons, after x, y, width and height are turned into a
     * RectStruct.
     */
    public void drawArrow(Graphics g, int x, int y, int width, int height, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, int userData) {
        RectStruct bounds = getRectStruct(x, y, width, height);
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeButton(bounds, kind, newInfo, prevInfo, eraseProc, labelProc, userData));
    }

    public void drawButton(Graphics g, RectStruct bounds, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, int userData) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeButton(bounds, kind, newInfo, prevInfo, eraseProc, labelProc, userData));
    }

    /**
     * ThemeButton hands in whether the default button is pressed, which its draw info already
     * shows, and whether another button is being tracked: meanwhile the default ring is left off.
     */
    public void drawDefaultPushButton(Graphics g, RectStruct bounds, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, boolean isPressed, boolean isTrackingOther, int userData) {
        // The adornment is cleared in the caller's own draw info, so newInfo stays changed after
        // the call.
        if (isTrackingOther) {
            newInfo.setAdornment((short) (newInfo.getAdornment() & ~1));
        }
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeButton(bounds, kind, newInfo, prevInfo, eraseProc, labelProc, userData));
    }

    public void drawMenuBarBackground(Graphics g, RectStruct bounds, short state, int attributes) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeMenuBarBackground(bounds, state, attributes));
    }

    public void drawMenuBackground(Graphics g, int x, int y, int width, int height, short menuType) {
        RectStruct bounds = getRectStruct(x, y, width, height);
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeMenuBackground(bounds, menuType));
    }

    public void drawMenuItem(Graphics g, RectStruct menuRect, RectStruct itemRect, short virtualMenuTop, short virtualMenuBottom, short state, short itemType, MenuItemDrawingClosureUPP drawProc, int userData) {
        // The image covers only itemRect, though menuRect is still passed to the draw call.
        drawPart(g, itemRect, () -> AppearanceFunctions.DrawThemeMenuItem(menuRect, itemRect, virtualMenuTop, virtualMenuBottom, state, itemType, drawProc, userData));
    }

    public void drawMenuTitle(Graphics g, RectStruct menuBarRect, RectStruct titleRect, short state, int attributes, MenuTitleDrawingClosureUPP drawProc, int userData) {
        // The image covers titleRect, not the whole menu bar rectangle.
        drawPart(g, titleRect, () -> AppearanceFunctions.DrawThemeMenuTitle(menuBarRect, titleRect, state, attributes, drawProc, userData));
    }

    public void drawMenuSeparator(Graphics g, RectStruct itemRect) {
        drawPart(g, itemRect, () -> AppearanceFunctions.DrawThemeMenuSeparator(itemRect));
    }

    public void drawTabPane(Insets insets, Graphics g, Rectangle bounds, int state, short direction) {
        RectStruct r = getRectStruct(bounds);
        drawPart(g, r, () -> AppearanceFunctions.DrawThemeTabPane(r, state));
    }

    /**
     * label, when a ThemeTabTitleDrawInterface, is called back with the bounds of the tab's title.
     * ThemeTabPane hands in (selected, pressed, enabled) as the three flags, which style already
     * holds.
     */
    public void drawTab(Graphics g, Rectangle bounds, short style, short direction, Object label, int index, boolean selected, boolean pressed, boolean enabled, Rectangle labelBounds) {
        // Compares by identity. The same label object keeps its closure across calls, while a new
        // label disposes the old UPP before any replacement is made.
        if (label != fTabLabel) {
            if (fTabTitleProc != null) {
                fTabTitleProc.dispose();
            }
            fTabLabel = label;
            // A label that is not a ThemeTabTitleDrawInterface leaves no title callback, so
            // DrawThemeTab is passed null.
            fTabTitleProc = (label instanceof ThemeTabTitleDrawInterface) ? new ThemeTabTitleDrawClosureUPP((ThemeTabTitleDrawInterface) label) : null;
        }
        RectStruct r = getRectStruct(bounds);
        drawPart(g, r, () -> AppearanceFunctions.DrawThemeTab(r, style, direction, fTabTitleProc, index));
    }

    public void drawTrack(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData) {
        // The track, progress bar, slider and scroll bar methods all end in this same
        // DrawThemeTrack call, so drawInfo alone decides what is drawn.
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeTrack(drawInfo, null, eraseProc, eraseData));
    }

    public void drawProgressBar(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, boolean indeterminate, ProgressTrackInfoStruct progressInfo) {
        // Stores progressInfo in drawInfo before drawing, so drawInfo still holds it after the
        // call.
        drawInfo.setProgress(progressInfo);
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeTrack(drawInfo, null, eraseProc, eraseData));
    }

    public void drawSlider(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, boolean hasFocus, Rectangle thumbBounds, SliderTrackInfoStruct sliderInfo) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeTrack(drawInfo, null, eraseProc, eraseData));
    }

    public native void drawSliderThumb(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, boolean hasFocus, Rectangle thumbBounds, SliderTrackInfoStruct sliderInfo);

    public void drawTickMark(Graphics g, RectStruct bounds, int state, ThemeEraseClosureUPP eraseProc, int eraseData) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeTickMark(bounds, state));
    }

    /**
     * drawInfo already holds the range, value, view size and press state given here.
     */
    public void drawScrollBar(Graphics g, RectStruct bounds, byte enableState, byte pressState, boolean horizontal, Rectangle trackBounds, int min, int max, int value, int viewSize, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, Rectangle thumbBounds, ScrollBarTrackInfoStruct scrollBarInfo) {
        drawPart(g, bounds, () -> AppearanceFunctions.DrawThemeTrack(drawInfo, null, eraseProc, eraseData));
    }

    //windows
    public native void drawWindowShadow(Graphics g, short flavor, boolean active, int x, int y, int width, int height, Insets insets);

    public void drawWindowFrame(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, WindowTitleDrawingClosureUPP titleProc, int titleData) {
        // The image spans the structure bounds rather than the content rect, because the frame and
        // title bar lie around the content.
        drawPart(g, getStructureBounds(flavor, contentRect, state, metrics, attributes), () -> AppearanceFunctions.DrawThemeWindowFrame(flavor, contentRect, state, metrics, attributes, titleProc, titleData));
    }

    public native void drawWindowGrowBox(Graphics g, int x, int y, boolean active, int state);

    public void drawTitleBarWidget(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, short widget, int widgetState) {
        // Draws one widget, over the full structure bounds like the frame.
        drawPart(g, getStructureBounds(flavor, contentRect, state, metrics, attributes), () -> AppearanceFunctions.DrawThemeTitleBarWidget(flavor, contentRect, state, metrics, attributes, widget));
    }

    /**
     * Draws in state each widget the attributes give the window: the close box (the dirty one
     * when modified), the collapse box and the zoom box.
     */
    public void drawTitleBarWidgets(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, int widgetStates) {
        // All widgets go into one image over the structure bounds, so a single copy into g covers
        // them all.
        drawPart(g, getStructureBounds(flavor, contentRect, state, metrics, attributes), () -> {
            if ((attributes & 0x20) != 0) {
                // Each test picks one widget; when the 0x200 bit is set, the first one is drawn
                // with code 6 instead of 0.
                AppearanceFunctions.DrawThemeTitleBarWidget(flavor, contentRect, state, metrics, attributes, (short) (((attributes & 0x200) != 0) ? 6 : 0));
            }
            if ((attributes & 0x40) != 0) {
                AppearanceFunctions.DrawThemeTitleBarWidget(flavor, contentRect, state, metrics, attributes, (short) 2);
            }
            if ((attributes & 0x18) != 0) {
                AppearanceFunctions.DrawThemeTitleBarWidget(flavor, contentRect, state, metrics, attributes, (short) 1);
            }
        });
    }

    //other
    public native void drawText(Graphics g, String text, int x, int y, int themeFont, float alpha);
    public native boolean drawDesktop(Graphics g, RectStruct bounds);
    public native void plotIconRef(Graphics g, RectStruct bounds, short alignment, short transform, int usage, IconRefOpaque iconRef);
    public native Image getBufferedImageForIconRef(int width, int height, short alignment, short transform, IconRefOpaque iconRef);
    public native void sync(Image img);
    public native void setWindowAlpha(Window window, int alpha);

    /**
     * The port of an image that createNativeMallocImage made: the GWorld over its pixels.
     */
    public int getPort(Image image) {
        // Precondition: image must be a BufferedImage whose raster holds a MacGWorldDataBuffer;
        // any other image fails the casts with a ClassCastException.
        return ((MacGWorldDataBuffer) ((BufferedImage) image).getRaster().getDataBuffer()).getPort();
    }

    public native Image createNativeImage(int width, int height);

    public Image createNativeMallocImage(int width, int height) {
        // drawPart gets its offscreen images here, and getPort relies on their buffer type.
        return GLImageBasedBackOffSystem.CreateNativeMallocImage(width, height);
    }

    public native void setItemKeyStroke(MenuItem item, KeyStroke keyStroke);

    public void beginDragSound(int sound) {
        AppearanceFunctions.BeginThemeDragSound(sound);
    }

    public void endDragSound() {
        AppearanceFunctions.EndThemeDragSound();
    }

    public void playSound(int sound) {
        AppearanceFunctions.PlayThemeSound(sound);
    }

    // The margin around a part, and the window region of a window's structure
    static final int kMargin = 4;
    static final short kWindowStructureRgn = 32;

    /**
     * Scratch region shared by all region queries; it stays null until getRegion first runs.
     */
    RgnHandleOpaque fRegion;
    /**
     * The label whose closure fTabTitleProc holds, compared by identity in drawTab; fTabTitleProc
     * is null when this label is not a ThemeTabTitleDrawInterface.
     */
    Object fTabLabel;
    ThemeTabTitleDrawClosureUPP fTabTitleProc;
}
