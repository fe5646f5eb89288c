/*
 * Declares the operations an appearance backend gives the Swing look: measuring, hit testing and
 * drawing native theme parts. Metric queries write into caller-supplied RectStruct or array
 * arguments. Hit tests return whether a point hit and report a part code, and draw methods paint
 * into a java.awt.Graphics. Many draw methods take a closure UPP and an int user or erase datum,
 * which travel together. The interface also covers native images, graphics ports, window alpha,
 * menu key strokes and sounds, and it fixes no call order.
 */
package com.apple.mrj.swing;

import com.apple.mrj.macos.generated.IconRefOpaque;
import com.apple.mrj.macos.generated.MenuItemDrawingClosureUPP;
import com.apple.mrj.macos.generated.MenuTitleDrawingClosureUPP;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.ProgressTrackInfoStruct;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ScrollBarTrackInfoStruct;
import com.apple.mrj.macos.generated.SliderTrackInfoStruct;
import com.apple.mrj.macos.generated.ThemeButtonDrawClosureUPP;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;
import com.apple.mrj.macos.generated.ThemeEraseClosureUPP;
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

import javax.swing.KeyStroke;

public interface AppearanceGraphics {
    /**
     * Scroll-bar press states that say which part is pushed. The scroll-bar methods take
     * pressState as a byte, so these int values must be cast.
     */
    public static final int kScrollbarNonePushed = 0;
    public static final int kScrollbarLeftArrowPushed = 1;
    public static final int kScrollbarRightArrowPushed = 2;
    public static final int kScrollbarThumbPushed = 3;

    /**
     * Button states from 0 to 3. They overlap numerically with the scroll-bar set, so a value
     * means something only together with its own constant group.
     */
    public static final int kButtonNormal = 0;
    public static final int kButtonPressed = 1;
    public static final int kButtonDisabled = 2;
    public static final int kButtonDefault = 3;
    //metrics
    int getThemeMetric(int metric);
    /**
     * contentBounds is a caller-allocated target, because a Java method cannot replace the
     * caller's reference.
     */
    int getButtonContentBounds(RectStruct bounds, short kind, ThemeButtonDrawInfoStruct drawInfo, RectStruct contentBounds);
    /**
     * A single-value result comes back through a short[] argument, so the caller must pass an
     * array of at least one element.
     */
    int getMenuTitleExtra(short[] outExtra, boolean squished);
    int getMenuItemExtra(short menuType, short[] outHeight, short[] outWidth);
    int getMenuSeparatorHeight(short[] outHeight);
    int getMenuBackgroundRegionBounds(RectStruct menuRect, short region, RectStruct regionBounds);
    /**
     * Takes the same flavor, contentRect, state, metrics and attributes as getWindowRegionHit,
     * drawWindowFrame and the title-bar widget methods. One window description can therefore serve
     * measuring, hit testing and drawing.
     */
    int getWindowRegionBounds(short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, short region, RectStruct regionBounds);

    /**
     * enableState and pressState are bytes; the kScrollbar constants describe the pushed part.
     */
    int getScrollBarTrackRect(RectStruct bounds, byte enableState, byte pressState, boolean horizontal, RectStruct trackBounds);
    int getTrackDragRect(ThemeTrackDrawInfoStruct drawInfo, RectStruct dragRect);
    int getTrackBounds(ThemeTrackDrawInfoStruct drawInfo, RectStruct bounds);
    int getTrackThumbRgnBounds(ThemeTrackDrawInfoStruct drawInfo, RectStruct thumbBounds);

    //hit testing
    boolean getWindowRegionHit(short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, PointStruct point, short[] outRegion);
    /**
     * Returns the hit as a boolean and writes the part code into outPartCode; trackBounds gives
     * the track area being tested.
     */
    boolean hitTestScrollBarArrows(RectStruct bounds, byte enableState, byte pressState, boolean horizontal, PointStruct point, RectStruct trackBounds, short[] outPartCode);
    boolean hitTestTrack(ThemeTrackDrawInfoStruct drawInfo, PointStruct point, short[] outPartCode);
    /**
     * The int[] result has the same type as getTrackLiveValue's relativePosition, so a drag offset
     * can become a live value in two calls.
     */
    int getTrackThumbPositionFromOffset(ThemeTrackDrawInfoStruct drawInfo, PointStruct offset, int[] outRelativePosition);
    int getTrackLiveValue(ThemeTrackDrawInfoStruct drawInfo, int relativePosition, int[] outValue);

    //controls
    void drawPaneSplitter(Graphics g, Rectangle bounds, int state);
    /**
     * Some draw methods take native RectStruct bounds and others java.awt.Rectangle, so callers
     * must convert to the type each one expects.
     */
    void drawFocusRect(Component component, Graphics g, RectStruct rect, boolean hasFocus);
    void drawPopupArrow(Graphics g, RectStruct bounds, short orientation, short size, int state, ThemeEraseClosureUPP eraseProc, int eraseData);
    void drawEditTextFrame(Component component, Graphics g, Rectangle bounds, boolean hasFocus, int state);
    void drawListBoxFrame(Component component, Graphics g, Rectangle bounds, boolean hasFocus, int state);
    void drawPrimaryGroup(Component component, Graphics g, RectStruct bounds, int state);
    void drawSecondaryGroup(Component component, Graphics g, RectStruct bounds, int state);
    void drawSeparator(Graphics g, RectStruct bounds, int state);
    void drawPlacard(Graphics g, RectStruct bounds, int state);

    /**
     * Unlike drawButton, takes plain x, y, width and height instead of a RectStruct, with newInfo
     * and prevInfo passed beside them.
     */
    void drawArrow(Graphics g, int x, int y, int width, int height, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, int userData);
    void drawButton(Graphics g, RectStruct bounds, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, int userData);
    /**
     * Has drawButton's arguments plus the isDefault and isActive flags.
     */
    void drawDefaultPushButton(Graphics g, RectStruct bounds, short kind, ThemeButtonDrawInfoStruct newInfo, ThemeButtonDrawInfoStruct prevInfo, ThemeEraseClosureUPP eraseProc, ThemeButtonDrawClosureUPP labelProc, boolean isDefault, boolean isActive, int userData);

    void drawMenuBarBackground(Graphics g, RectStruct bounds, short state, int attributes);
    /**
     * Takes plain coordinates, unlike drawMenuBarBackground, which takes a RectStruct.
     */
    void drawMenuBackground(Graphics g, int x, int y, int width, int height, short menuType);
    void drawMenuItem(Graphics g, RectStruct menuRect, RectStruct itemRect, short virtualMenuTop, short virtualMenuBottom, short state, short itemType, MenuItemDrawingClosureUPP drawProc, int userData);
    void drawMenuTitle(Graphics g, RectStruct menuBarRect, RectStruct titleRect, short state, int attributes, MenuTitleDrawingClosureUPP drawProc, int userData);
    void drawMenuSeparator(Graphics g, RectStruct itemRect);

    /**
     * Its first parameter is an Insets rather than the Graphics that leads the other draw methods.
     */
    void drawTabPane(Insets insets, Graphics g, Rectangle bounds, int state, short direction);
    /**
     * label is typed Object, so any label kind can be passed; labelBounds is a caller-supplied
     * Rectangle.
     */
    void drawTab(Graphics g, Rectangle bounds, short style, short direction, Object label, int index, boolean selected, boolean enabled, boolean focused, Rectangle labelBounds);

    /**
     * component is an Object here, not an AWT Component as in the frame and group methods.
     */
    void drawTrack(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData);
    void drawProgressBar(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, boolean indeterminate, ProgressTrackInfoStruct progressInfo);

    void drawSlider(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, boolean hasFocus, Rectangle thumbBounds, SliderTrackInfoStruct sliderInfo);
    void drawSliderThumb(Graphics g, RectStruct bounds, ThemeTrackDrawInfoStruct drawInfo, boolean hasFocus, Rectangle thumbBounds, SliderTrackInfoStruct sliderInfo);
    void drawTickMark(Graphics g, RectStruct bounds, int state, ThemeEraseClosureUPP eraseProc, int eraseData);

    /**
     * Combines the scroll-bar arguments (byte states, horizontal, trackBounds) with the range
     * values min, max, value and viewSize and the shared track draw info.
     */
    void drawScrollBar(Graphics g, RectStruct bounds, byte enableState, byte pressState, boolean horizontal, Rectangle trackBounds, int min, int max, int value, int viewSize, ThemeTrackDrawInfoStruct drawInfo, Object component, ThemeEraseClosureUPP eraseProc, int eraseData, Rectangle thumbBounds, ScrollBarTrackInfoStruct scrollBarInfo);

    //windows
    void drawWindowShadow(Graphics g, short flavor, boolean active, int x, int y, int width, int height, Insets insets);
    void drawWindowFrame(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, WindowTitleDrawingClosureUPP titleProc, int titleData);
    void drawWindowGrowBox(Graphics g, int x, int y, boolean active, int state);
    void drawTitleBarWidget(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, short widget, int widgetState);
    /**
     * Takes one int widgetStates for all widgets, where drawTitleBarWidget takes a single widget
     * and widgetState.
     */
    void drawTitleBarWidgets(Graphics g, short flavor, RectStruct contentRect, int state, ThemeWindowMetricsStruct metrics, int attributes, int widgetStates);

    //other
    void drawText(Graphics g, String text, int x, int y, int themeFont, float alpha);
    /**
     * Returns a boolean, unlike every other draw method here.
     */
    boolean drawDesktop(Graphics g, RectStruct bounds);
    void plotIconRef(Graphics g, RectStruct bounds, short alignment, short transform, int usage, IconRefOpaque iconRef);
    Image getBufferedImageForIconRef(int width, int height, short alignment, short transform, IconRefOpaque iconRef);
    void sync(Image img);

    //Window
    void setWindowAlpha(Window window, int alpha);

    //Graphics port
    int getPort(Image image);

    //Image creation
    Image createNativeImage(int width, int height);
    /**
     * Takes the same width and height as createNativeImage.
     */
    Image createNativeMallocImage(int width, int height);

    //menus
    void setItemKeyStroke(MenuItem item, KeyStroke keyStroke);

    void beginDragSound(int sound);
    /**
     * Takes no sound argument, unlike beginDragSound.
     */
    void endDragSound();
    void playSound(int sound);

}
