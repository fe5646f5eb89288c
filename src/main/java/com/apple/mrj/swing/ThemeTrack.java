/*
 * Drives the appearance graphics for scroll bars and sliders through one shared instance per kind,
 * each owning reusable native structs. Most public calls first run setTrackInInfo to load the draw
 * info from the client's model, orientation, enable state and highlight. They then pass it to a
 * draw, measure or hit-test call and copy any resulting rectangle into the caller's Rectangle. The
 * structs are overwritten on every call, so what they hold is valid only until the next call on
 * the same instance. endDragSound ends the sound that either beginDragSound started.
 */
package com.apple.mrj.swing;

import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ScrollBarTrackInfoStruct;
import com.apple.mrj.macos.generated.SliderTrackInfoStruct;
import com.apple.mrj.macos.generated.ThemeTrackDrawInfoStruct;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * The theme of scroll bars and sliders. Each call fills a track draw info from the client's model,
 * orientation and state, then draws, measures or hit-tests it. Part codes: 20 and 28 the arrows
 * toward smaller values, 21 and 29 those toward larger ones, 22 and 23 the track before and after
 * the thumb, 129 the thumb.
 */
public class ThemeTrack extends AbstractTheme {

    /**
     * Both factories create on first use and return that same object afterwards, so all scroll
     * bars share one set of structs.
     */
    public static ThemeTrack scrollBar() {
        if (sScrollBar == null) {
            // Kind 0 selects the scroll bar branch in setTrackInInfo; the second argument is the
            // sound that beginDragSound() plays for the thumb.
            sScrollBar = new ThemeTrack((short) 0, 1935832168);
        }
        return sScrollBar;
    }

    public static ThemeTrack slider() {
        if (sSlider == null) {
            // Kind 2 takes setTrackInInfo's slider branch, as any kind other than 0 would.
            sSlider = new ThemeTrack((short) 2, 1936487528);
        }
        return sSlider;
    }

    ThemeTrack(short themeKind, int thumbDragSound) {
        fThemeKind = themeKind;
        fThumbDragSound = thumbDragSound;
    }

    /**
     * 0 active, 1 disabled, 3 in an inactive window ("Frame.active" other than TRUE).
     */
    byte getEnableState(TrackClient c) {
        // Disabled wins over window state: a disabled control in an inactive window still gives 1.
        if (!c.isEnabled()) {
            return 1;
        }
        Object active = c.getClientProperty("Frame.active");
        // Only a property that is present and is not Boolean.TRUE counts as inactive; a missing
        // property reads as active.
        return (active != null && active != Boolean.TRUE) ? (byte) 3 : (byte) 0;
    }

    boolean isHorizontal(TrackClient c) {
        return c.getOrientation() == SwingConstants.HORIZONTAL;
    }

    /**
     * The press bit of a part code, 0 for none.
     */
    static byte getPressState(short part) {
        // Each part maps to its own bit, so drawScrollBar can OR a pressed arrow into the track
        // highlight: part 129 with highlight 0x04 gives 0x0C.
        switch (part) {
            case 20: return 0x01;
            case 28: return 0x02;
            case 22: return 0x04;
            case 129: return 0x08;
            case 23: return 0x10;
            case 29: return 0x20;
            case 21: return 0x40;
        }
        return 0;
    }

    /**
     * Fills fDrawInfo for the client in the given bounds, with the thumb at value. The range runs
     * from the model's minimum to its maximum less the extent, which a scroll bar also gives as
     * its view size.
     */
    void setTrackInInfo(TrackClient c, int x, int y, int width, int height, int value) {
        setInBounds(x, y, width, height);
        BoundedRangeModel model = c.getModel();

        fDrawInfo.setKind(fThemeKind);
        fDrawInfo.setBounds(fInBounds);
        fDrawInfo.setMin(model.getMinimum());
        // Minimum 0, maximum 100 and extent 20 give a range of 0 to 80, the last value at which
        // the thumb still fits.
        fDrawInfo.setMax(model.getMaximum() - model.getExtent());
        // The value comes from the caller rather than the model, so getThumbRectForValue and
        // getValueFromOffset can place the thumb at a value the model does not hold.
        fDrawInfo.setValueField(value);
        // show the thumb, and the horizontal bit
        fDrawInfo.setAttributes((short) (isHorizontal(c) ? 5 : 4));
        fDrawInfo.setEnableState(getEnableState(c));
        // Only the sub-struct of this instance's kind is loaded; the other keeps its last
        // contents.
        if (fThemeKind == 0) {
            fScrollBarInfo.setViewsize(model.getExtent());
            fScrollBarInfo.setPressState(c.getTrackHighlight());
            fDrawInfo.setScrollbar(fScrollBarInfo);
        } else {
            fSliderInfo.setPressState(c.getTrackHighlight());
            fDrawInfo.setSlider(fSliderInfo);
        }
    }

    void setPoint(int h, int v) {
        // Coordinates are narrowed to short, so values outside -32768 to 32767 wrap around.
        fPoint.setH((short) h);
        fPoint.setV((short) v);
    }

    public void drawScrollBar(TrackClient c, Graphics g, int x, int y, int w, int h,
            Rectangle trackRect, short pressedArrowPart, Rectangle thumbRect) {
        setTrackInInfo(c, x, y, w, h, c.getModel().getValue());
        // The press state is rebuilt here with the pressed arrow's bit and stored back, so the
        // draw info carries the same state as the explicit argument.
        byte pressState = (byte) (c.getTrackHighlight() | getPressState(pressedArrowPart));
        fScrollBarInfo.setPressState(pressState);
        fDrawInfo.setScrollbar(fScrollBarInfo);
        BoundedRangeModel model = c.getModel();
        sAppearanceGraphics.drawScrollBar(g, fInBounds, getEnableState(c), pressState, isHorizontal(c), trackRect,
                fDrawInfo.getMin(), fDrawInfo.getMax(), model.getValue(), model.getExtent(),
                fDrawInfo, c.getComponent(), null, 0, thumbRect, fScrollBarInfo);
    }

    public void drawSlider(TrackClient c, Graphics g, Rectangle thumbRect, int x, int y, int w, int h, boolean paintTicks) {
        setTrackInInfo(c, x, y, w, h, c.getModel().getValue());
        // With ticks the thumb points at them: down, or right on a vertical slider.
        fSliderInfo.setThumbDir(paintTicks ? (byte) 2 : (byte) 0);
        fDrawInfo.setSlider(fSliderInfo);
        JComponent jc = c.getComponent();
        sAppearanceGraphics.drawSlider(g, fInBounds, fDrawInfo, jc, null, 0, jc.hasFocus(), thumbRect, fSliderInfo);
    }

    public void drawThumb(TrackClient c, Graphics g, Rectangle thumbRect, int x, int y, int w, int h) {
        setTrackInInfo(c, x, y, w, h, c.getModel().getValue());
        // fSliderInfo keeps the thumb direction that drawSlider last set, because setTrackInInfo
        // does not touch it.
        sAppearanceGraphics.drawSliderThumb(g, fInBounds, fDrawInfo, c.getComponent().hasFocus(), thumbRect, fSliderInfo);
    }

    public void drawFocus(boolean hasFocus, JComponent c, Graphics g, int x, int y, int w, int h) {
        setInBounds(x, y, w, h);
        sAppearanceGraphics.drawFocusRect(c, g, fInBounds, hasFocus);
    }

    public void drawTick(Graphics g, int x, int y, int w, int h, boolean enabled, boolean horizontal) {
        setInBounds(x, y, w, h);
        sAppearanceGraphics.drawTickMark(g, fInBounds, enabled ? 1 : 0, null, 0);
    }

    public void getThumbRect(TrackClient c, int x, int y, int w, int h, Rectangle out) {
        // Lays out the thumb at the model's current value; getThumbRectForValue takes any other
        // value.
        getThumbRectForValue(c, x, y, w, h, out, c.getModel().getValue());
    }

    public void getThumbRectForValue(TrackClient c, int x, int y, int w, int h, Rectangle out, int value) {
        setTrackInInfo(c, x, y, w, h, value);
        // The theme writes into the shared fRect, and setBounds copies it out, so out is
        // unaffected by later calls.
        sAppearanceGraphics.getTrackThumbRgnBounds(fDrawInfo, fRect);
        out.setBounds(getRectangleFromRectStruct(fRect));
    }

    public void getTrackBounds(TrackClient c, Rectangle contentRect, Rectangle out) {
        setTrackInInfo(c, contentRect.x, contentRect.y, contentRect.width, contentRect.height, c.getModel().getValue());
        sAppearanceGraphics.getTrackBounds(fDrawInfo, fRect);
        out.setBounds(getRectangleFromRectStruct(fRect));
    }

    public void getScrollBarTrackRect(TrackClient c, int x, int y, int w, int h, Rectangle out, short pressedPart) {
        // Fills no draw info. It passes the bounds, enable state, the pressed part's bit and the
        // orientation directly; for example, pressedPart 20 sends 0x01.
        setInBounds(x, y, w, h);
        sAppearanceGraphics.getScrollBarTrackRect(fInBounds, getEnableState(c), getPressState(pressedPart), isHorizontal(c), fRect);
        out.setBounds(getRectangleFromRectStruct(fRect));
    }

    public void getTrackDragRect(TrackClient c, int x, int y, int w, int h, Rectangle out) {
        setTrackInInfo(c, x, y, w, h, c.getModel().getValue());
        sAppearanceGraphics.getTrackDragRect(fDrawInfo, fRect);
        out.setBounds(getRectangleFromRectStruct(fRect));
    }

    /**
     * True when the point lies on an arrow; outPart gets its part code and outTrackRect the track
     * between the arrows.
     */
    public boolean hitTestArrows(TrackClient c, int x, int y, int w, int h, int mouseX, int mouseY,
            short[] outPart, Rectangle outTrackRect) {
        setInBounds(x, y, w, h);
        setPoint(mouseX, mouseY);
        boolean hit = sAppearanceGraphics.hitTestScrollBarArrows(fInBounds, getEnableState(c), c.getTrackHighlight(),
                isHorizontal(c), fPoint, fRect, outPart);
        // outTrackRect is written whether or not an arrow was hit, so a miss still yields the
        // track.
        outTrackRect.setBounds(getRectangleFromRectStruct(fRect));
        return hit;
    }

    /**
     * Hit-tests the track of the whole component; trackRect is what the last arrow hit test left.
     */
    public boolean hitTestTrack(TrackClient c, int mouseX, int mouseY, short[] outPart, Rectangle trackRect) {
        JComponent jc = c.getComponent();
        // Lays the track out at the component's full size from 0,0, so the mouse point must be in
        // component coordinates; outPart[0] receives the part code.
        setTrackInInfo(c, 0, 0, jc.getWidth(), jc.getHeight(), c.getModel().getValue());
        setPoint(mouseX, mouseY);
        return sAppearanceGraphics.hitTestTrack(fDrawInfo, fPoint, outPart);
    }

    /**
     * The value that puts the thumb, which stood at startValue, dx and dy further. Returns 0 and
     * sets outValue[0] when the theme gives one.
     */
    public int getValueFromOffset(TrackClient c, Rectangle bounds, int dx, int dy, int startValue, int[] outValue) {
        // The thumb is set at startValue, so dx and dy count from where the drag began, not from
        // the model's current value.
        setTrackInInfo(c, bounds.x, bounds.y, bounds.width, bounds.height, startValue);
        setPoint(dx, dy);
        int[] position = { 0 };
        // Two steps: the offset becomes a thumb position, then the position becomes a value. A
        // non-zero error from the first step skips the second and is returned as it is, leaving
        // outValue untouched.
        int err = sAppearanceGraphics.getTrackThumbPositionFromOffset(fDrawInfo, fPoint, position);
        if (err == 0) {
            err = sAppearanceGraphics.getTrackLiveValue(fDrawInfo, position[0], outValue);
        }
        return err;
    }

    public void playSoundForAction(int action) {
        // action indexes ThemeConstants.kThemeSoundWidgetActions, and that entry is added to the
        // scroll arrow base; an index outside the array throws ArrayIndexOutOfBoundsException.
        playSound(kScrollArrowSound + ThemeConstants.kThemeSoundWidgetActions[action]);
    }

    /**
     * Begins the drag sound of an arrow: parts 21 and 29 step toward larger values.
     */
    public void beginDragSound(short part) {
        // Any other part, including thumb and track parts, gets the decreasing sound.
        sAppearanceGraphics.beginDragSound((part == 21 || part == 29) ? kArrowIncreasingSound : kArrowDecreasingSound);
    }

    /**
     * Begins the drag sound of the thumb.
     */
    public void beginDragSound() {
        sAppearanceGraphics.beginDragSound(fThumbDragSound);
    }

    public void endDragSound() {
        sAppearanceGraphics.endDragSound();
    }

    // Sound base of the scroll arrows, and the drag sounds of arrows stepping down and up
    static final int kScrollArrowSound = 1935827200;
    static final int kArrowDecreasingSound = 1935827300;
    static final int kArrowIncreasingSound = 1935827305;

    static ThemeTrack sScrollBar;
    static ThemeTrack sSlider;

    protected final short fThemeKind;
    protected final int fThumbDragSound;
    /**
     * Shared by every client of this kind and overwritten by each setTrackInInfo call.
     */
    protected ThemeTrackDrawInfoStruct fDrawInfo = new ThemeTrackDrawInfoStruct();
    protected ScrollBarTrackInfoStruct fScrollBarInfo = new ScrollBarTrackInfoStruct();
    protected SliderTrackInfoStruct fSliderInfo = new SliderTrackInfoStruct();
    protected RectStruct fRect = new RectStruct();
    protected PointStruct fPoint = new PointStruct();
}
