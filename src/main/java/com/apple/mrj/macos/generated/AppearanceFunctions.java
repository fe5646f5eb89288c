/*
 * Binds native drawing, hit-testing, metric, color, cursor and sound calls for themed interface
 * elements. Most calls come as a public wrapper taking struct objects plus a native overload of
 * the same name taking raw values, and the wrapper converts each argument before forwarding.
 * RectStruct and the info and metrics structs become their backing byte arrays through getArray,
 * and regions become int pointers through getPointer. Points become one int through getValue, and
 * callback objects become int procs through getProc. Results come back as the native return value,
 * or through primitive arrays the caller supplies.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

/**
 * Native methods for accessing functions in the Appearance library.
 *
 */
public class AppearanceFunctions extends Linker implements Carbon
{ 
    /**
     * Created once by the static initializer before any static method here is first called;
     * because the constructor is private, this is the only instance.
     */
    private static Object linkage = new AppearanceFunctions();

    private AppearanceFunctions() { }
    
    /**
     * Each New method turns an int routine value into an int handle, and the Dispose method of the
     * same name suffix takes that handle back; none of these calls is wrapped.
     */
    public static native int NewThemeTabTitleDrawUPP(int userRoutine);
    public static native int NewThemeEraseUPP(int userRoutine);
    public static native int NewThemeButtonDrawUPP(int userRoutine);
    public static native int NewWindowTitleDrawingUPP(int userRoutine);
    public static native int NewThemeIteratorUPP(int userRoutine);
    public static native void DisposeThemeTabTitleDrawUPP(int userUPP);
    public static native void DisposeThemeEraseUPP(int userUPP);
    public static native void DisposeThemeButtonDrawUPP(int userUPP);
    public static native void DisposeWindowTitleDrawingUPP(int userUPP);
    public static native void DisposeThemeIteratorUPP(int userUPP);
    /**
     * Same New and Dispose pattern as above, for the two menu drawing callbacks.
     */
    public static native int NewMenuTitleDrawingUPP(int userRoutine);
    public static native int NewMenuItemDrawingUPP(int userRoutine);
    public static native void DisposeMenuTitleDrawingUPP(int userUPP);
    public static native void DisposeMenuItemDrawingUPP(int userUPP);
    public static native int RegisterAppearanceClient();
    /**
     * These take only primitives, so there is no wrapper; the brush or color, depth and
     * color-device flag go to native code as given.
     */
    public static native int SetThemePen(short inBrush, short inDepth, boolean inIsColorDevice);
    public static native int SetThemeBackground(short inBrush, short inDepth, boolean inIsColorDevice);
    public static native int SetThemeTextColor(short inColor, short inDepth, boolean inIsColorDevice);
    public static int DrawThemePlacard(RectStruct inBounds, int inState)
    {
      // Each wrapper taking a RectStruct unwraps it with getArray and has no null check, so a null
      // rect throws NullPointerException. The other arguments pass unchanged, and the native int
      // result is returned as is.
      return AppearanceFunctions.DrawThemePlacard(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemePlacard(byte[] inBounds, int inState);
    public static int DrawThemeEditTextFrame(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemeEditTextFrame(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemeEditTextFrame(byte[] inBounds, int inState);
    public static int DrawThemeListBoxFrame(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemeListBoxFrame(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemeListBoxFrame(byte[] inBounds, int inState);
    public static int DrawThemeFocusRect(RectStruct inBounds, boolean inHasFocus)
    {
      // Differs from the neighbouring frame calls only in taking a boolean focus flag where they
      // take an int state.
      return AppearanceFunctions.DrawThemeFocusRect(((ByteArrayStruct)inBounds).getArray(), inHasFocus);
    }
    public static native int DrawThemeFocusRect(byte[] inBounds, boolean inHasFocus);
    public static int DrawThemePrimaryGroup(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemePrimaryGroup(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemePrimaryGroup(byte[] inBounds, int inState);
    public static int DrawThemeSecondaryGroup(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemeSecondaryGroup(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemeSecondaryGroup(byte[] inBounds, int inState);
    public static int DrawThemeSeparator(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemeSeparator(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemeSeparator(byte[] inBounds, int inState);
    public static int DrawThemeMenuBarBackground(RectStruct inBounds, short inMenuState, int inBackgroundAttributes)
    {
      // inMenuState is a short and inBackgroundAttributes an int; both are forwarded without
      // change.
      return AppearanceFunctions.DrawThemeMenuBarBackground(((ByteArrayStruct)inBounds).getArray(), inMenuState, inBackgroundAttributes);
    }
    public static native int DrawThemeMenuBarBackground(byte[] inBounds, short inMenuState, int inBackgroundAttributes);
    public static int DrawThemeMenuTitle(RectStruct inMenuBarRect, RectStruct inTitleRect, short inMenuState, int inAttributes, MenuTitleDrawingClosureUPP inDrawProc, int inUserData)
    {
      // Both rectangles are unwrapped, and inDrawProc is optional: a null callback is sent as 0,
      // otherwise its getProc value is used. inUserData is forwarded untouched alongside it.
      return AppearanceFunctions.DrawThemeMenuTitle(((ByteArrayStruct)inMenuBarRect).getArray(), ((ByteArrayStruct)inTitleRect).getArray(), inMenuState, inAttributes, (inDrawProc != null) ? inDrawProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeMenuTitle(byte[] inMenuBarRect, byte[] inTitleRect, short inMenuState, int inAttributes, int inDrawProc, int inUserData);
    public static int DrawThemeMenuBackground(RectStruct inMenuRect, short inMenuType)
    {
      return AppearanceFunctions.DrawThemeMenuBackground(((ByteArrayStruct)inMenuRect).getArray(), inMenuType);
    }
    public static native int DrawThemeMenuBackground(byte[] inMenuRect, short inMenuType);
    public static int GetThemeMenuBackgroundRegion(RectStruct inMenuRect, short inMenuType, RgnHandleOpaque outRegion)
    {
      // outRegion is required here: it is cast to OpaqueStruct and its getPointer value is sent,
      // so a null region throws NullPointerException, unlike the optional region in
      // DrawThemeTrack.
      return AppearanceFunctions.GetThemeMenuBackgroundRegion(((ByteArrayStruct)inMenuRect).getArray(), inMenuType, ((OpaqueStruct)outRegion).getPointer());
    }
    public static native int GetThemeMenuBackgroundRegion(byte[] inMenuRect, short inMenuType, int outRegion);
    public static int DrawThemeMenuItem(RectStruct inMenuRect, RectStruct inItemRect, short inVirtualMenuTop, short inVirtualMenuBottom, short inMenuDrawState, short inItemNeedsScroll, MenuItemDrawingClosureUPP inDrawProc, int inUserData)
    {
      // The virtual top and bottom, draw state and scroll flag go through as shorts, and a null
      // inDrawProc becomes 0.
      return AppearanceFunctions.DrawThemeMenuItem(((ByteArrayStruct)inMenuRect).getArray(), ((ByteArrayStruct)inItemRect).getArray(), inVirtualMenuTop, inVirtualMenuBottom, inMenuDrawState, inItemNeedsScroll, (inDrawProc != null) ? inDrawProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeMenuItem(byte[] inMenuRect, byte[] inItemRect, short inVirtualMenuTop, short inVirtualMenuBottom, short inMenuDrawState, short inItemNeedsScroll, int inDrawProc, int inUserData);
    public static int DrawThemeMenuSeparator(RectStruct inItemRect)
    {
      return AppearanceFunctions.DrawThemeMenuSeparator(((ByteArrayStruct)inItemRect).getArray());
    }
    public static native int DrawThemeMenuSeparator(byte[] inItemRect);
    /**
     * These output calls have no wrapper, so the short arrays go straight to native code without a
     * NonNullArray check.
     */
    public static native int GetThemeMenuSeparatorHeight(short[] outHeight);
    public static native int GetThemeMenuItemExtra(short inThemeMenuItemType, short[] outHeight, short[] outWidth);
    /**
     * The output array comes before the input flag in this signature.
     */
    public static native int GetThemeMenuTitleExtra(short[] outWidth, boolean inIsSquished);
    public static int DrawThemeTabPane(RectStruct inRect, int inState)
    {
      return AppearanceFunctions.DrawThemeTabPane(((ByteArrayStruct)inRect).getArray(), inState);
    }
    public static native int DrawThemeTabPane(byte[] inRect, int inState);
    public static int DrawThemeTab(RectStruct inRect, short inStyle, short inDirection, ThemeTabTitleDrawClosureUPP inLabelProc, int inUserData)
    {
      // inLabelProc is optional, and null is sent as 0.
      return AppearanceFunctions.DrawThemeTab(((ByteArrayStruct)inRect).getArray(), inStyle, inDirection, (inLabelProc != null) ? inLabelProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeTab(byte[] inRect, short inStyle, short inDirection, int inLabelProc, int inUserData);
    public static native int SetThemeCursor(int inCursor);
    /**
     * Both step values are ints forwarded as given.
     */
    public static native int SetAnimatedThemeCursor(int inAnimationStep, int inNumSteps);
    public static native int GetThemeScrollBarArrowStyle(short[] outStyle);
    /**
     * The font name and style are returned through byte arrays and the size through a short array;
     * there is no wrapper, so none of these arrays is checked first.
     */
    public static native int GetThemeFont(short inFontID, short inSmallSystemOrApplicationFont, byte[] outFontName, short[] outFontSize, byte[] outStyle);
    public static int DrawThemeTrack(ThemeTrackDrawInfoStruct inTrackInfo, RgnHandleOpaque inTrackRgn, ThemeEraseClosureUPP inEraseProc, int inUserData)
    {
      // inTrackRgn and inEraseProc are both optional here, and either one sent as null becomes 0.
      // inTrackInfo is always unwrapped and must be non-null.
      return AppearanceFunctions.DrawThemeTrack(((ByteArrayStruct)inTrackInfo).getArray(), (inTrackRgn != null) ? ((OpaqueStruct)inTrackRgn).getPointer() : 0, (inEraseProc != null) ? inEraseProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeTrack(byte[] inTrackInfo, int inTrackRgn, int inEraseProc, int inUserData);
    public static boolean HitTestThemeTrack(ThemeTrackDrawInfoStruct inTrackInfo, PointStruct inHit, short[] outPart)
    {
      // The point is sent by value as the single int from getValue, so a null inHit throws
      // NullPointerException. outPart passes through NonNullArray.assert_, and the hit result
      // comes back as the boolean return value.
      return AppearanceFunctions.HitTestThemeTrack(((ByteArrayStruct)inTrackInfo).getArray(), inHit.getValue(), NonNullArray.assert_(outPart));
    }
    public static native boolean HitTestThemeTrack(byte[] inTrackInfo, int inHit, short[] outPart);
    public static int GetThemeTrackBounds(ThemeTrackDrawInfoStruct inTrackInfo, RectStruct outBounds)
    {
      // outBounds is sent as its backing array for the native call to write into.
      return AppearanceFunctions.GetThemeTrackBounds(((ByteArrayStruct)inTrackInfo).getArray(), ((ByteArrayStruct)outBounds).getArray());
    }
    public static native int GetThemeTrackBounds(byte[] inTrackInfo, byte[] outBounds);
    public static int GetThemeTrackThumbRgn(ThemeTrackDrawInfoStruct inTrackInfo, RgnHandleOpaque outRgn)
    {
      // outRgn has no null check, in contrast to inTrackRgn in DrawThemeTrack.
      return AppearanceFunctions.GetThemeTrackThumbRgn(((ByteArrayStruct)inTrackInfo).getArray(), ((OpaqueStruct)outRgn).getPointer());
    }
    public static native int GetThemeTrackThumbRgn(byte[] inTrackInfo, int outRgn);
    public static int GetThemeTrackDragRect(ThemeTrackDrawInfoStruct inTrackInfo, RectStruct outRect)
    {
      return AppearanceFunctions.GetThemeTrackDragRect(((ByteArrayStruct)inTrackInfo).getArray(), ((ByteArrayStruct)outRect).getArray());
    }
    public static native int GetThemeTrackDragRect(byte[] inTrackInfo, byte[] outRect);
    public static int GetThemeTrackThumbPositionFromOffset(ThemeTrackDrawInfoStruct inTrackInfo, PointStruct inPoint, int[] outPosition)
    {
      // inPoint is converted with getValue, and outPosition passes through NonNullArray.assert_
      // before the call.
      return AppearanceFunctions.GetThemeTrackThumbPositionFromOffset(((ByteArrayStruct)inTrackInfo).getArray(), inPoint.getValue(), NonNullArray.assert_(outPosition));
    }
    public static native int GetThemeTrackThumbPositionFromOffset(byte[] inTrackInfo, int inPoint, int[] outPosition);
    public static int GetThemeTrackLiveValue(ThemeTrackDrawInfoStruct inTrackInfo, int inLastValue, int[] outValue)
    {
      // inLastValue is forwarded as given, and outValue passes through NonNullArray.assert_.
      return AppearanceFunctions.GetThemeTrackLiveValue(((ByteArrayStruct)inTrackInfo).getArray(), inLastValue, NonNullArray.assert_(outValue));
    }
    public static native int GetThemeTrackLiveValue(byte[] inTrackInfo, int inLastValue, int[] outValue);
    public static int DrawThemeScrollBarArrows(RectStruct inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, RectStruct contentRect)
    {
      // The three byte and boolean options are forwarded unchanged, and contentRect is a second
      // required rect that is unwrapped like inBounds.
      return AppearanceFunctions.DrawThemeScrollBarArrows(((ByteArrayStruct)inBounds).getArray(), inTrackAtrributes, inEnableState, inRightToLeft, ((ByteArrayStruct)contentRect).getArray());
    }
    public static native int DrawThemeScrollBarArrows(byte[] inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, byte[] contentRect);
    public static int GetThemeScrollBarTrackRect(RectStruct inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, RectStruct trackRect)
    {
      // Takes the same four leading arguments as DrawThemeScrollBarArrows, with trackRect in place
      // of contentRect.
      return AppearanceFunctions.GetThemeScrollBarTrackRect(((ByteArrayStruct)inBounds).getArray(), inTrackAtrributes, inEnableState, inRightToLeft, ((ByteArrayStruct)trackRect).getArray());
    }
    public static native int GetThemeScrollBarTrackRect(byte[] inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, byte[] trackRect);
    public static boolean HitTestThemeScrollBarArrows(RectStruct inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, PointStruct pt, RectStruct scrollBarRect, short[] outPart)
    {
      // Combines both conversions: pt becomes an int through getValue, two rects become arrays,
      // and outPart passes through NonNullArray.assert_.
      return AppearanceFunctions.HitTestThemeScrollBarArrows(((ByteArrayStruct)inBounds).getArray(), inTrackAtrributes, inEnableState, inRightToLeft, pt.getValue(), ((ByteArrayStruct)scrollBarRect).getArray(), NonNullArray.assert_(outPart));
    }
    public static native boolean HitTestThemeScrollBarArrows(byte[] inBounds, byte inTrackAtrributes, byte inEnableState, boolean inRightToLeft, int pt, byte[] scrollBarRect, short[] outPart);
    public static int GetThemeWindowRegion(short inWindowType, RectStruct inTitleRect, int inState, ThemeWindowMetricsStruct inMetrics, int inAttributes, short inRegionCode, RgnHandleOpaque ioRgn)
    {
      // The metrics struct is unwrapped like the rect, while ioRgn is sent as its required
      // getPointer value.
      return AppearanceFunctions.GetThemeWindowRegion(inWindowType, ((ByteArrayStruct)inTitleRect).getArray(), inState, ((ByteArrayStruct)inMetrics).getArray(), inAttributes, inRegionCode, ((OpaqueStruct)ioRgn).getPointer());
    }
    public static native int GetThemeWindowRegion(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, short inRegionCode, int ioRgn);
    public static int DrawThemeWindowFrame(short inWindowType, RectStruct inTitleRect, int inState, ThemeWindowMetricsStruct inMetrics, int inAttributes, WindowTitleDrawingClosureUPP inImplementationProc, int inUserData)
    {
      // Only inImplementationProc is optional and becomes 0 when null; the title rect and metrics
      // must be non-null.
      return AppearanceFunctions.DrawThemeWindowFrame(inWindowType, ((ByteArrayStruct)inTitleRect).getArray(), inState, ((ByteArrayStruct)inMetrics).getArray(), inAttributes, (inImplementationProc != null) ? inImplementationProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeWindowFrame(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, int inImplementationProc, int inUserData);
    public static int DrawThemeTitleBarWidget(short inWidgetType, RectStruct inBounds, int inDrawState, ThemeWindowMetricsStruct inMetrics, int inAttributes, short inWidgetValue)
    {
      // inWidgetValue is a short forwarded as given, after the rect and metrics.
      return AppearanceFunctions.DrawThemeTitleBarWidget(inWidgetType, ((ByteArrayStruct)inBounds).getArray(), inDrawState, ((ByteArrayStruct)inMetrics).getArray(), inAttributes, inWidgetValue);
    }
    public static native int DrawThemeTitleBarWidget(short inWidgetType, byte[] inBounds, int inDrawState, byte[] inMetrics, int inAttributes, short inWidgetValue);
    public static boolean GetThemeWindowRegionHit(short inWindowType, RectStruct inTitleRect, int inState, ThemeWindowMetricsStruct inMetrics, int inAttributes, PointStruct inPoint, short[] outRegionHit)
    {
      // The result is the boolean return value, and outRegionHit passes through
      // NonNullArray.assert_.
      return AppearanceFunctions.GetThemeWindowRegionHit(inWindowType, ((ByteArrayStruct)inTitleRect).getArray(), inState, ((ByteArrayStruct)inMetrics).getArray(), inAttributes, inPoint.getValue(), NonNullArray.assert_(outRegionHit));
    }
    public static native boolean GetThemeWindowRegionHit(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, int inPoint, short[] outRegionHit);
    public static int DrawThemeButton(RectStruct inBounds, short inKind, ThemeButtonDrawInfoStruct inNewInfo, ThemeButtonDrawInfoStruct inPrevInfo, ThemeEraseClosureUPP inEraseProc, ThemeButtonDrawClosureUPP inLabelProc, int inUserData)
    {
      // inNewInfo is required, but inPrevInfo may be null and is then sent as a null array rather
      // than 0. inEraseProc and inLabelProc each become 0 when null. So a first draw with no
      // previous state, for example, passes null for inPrevInfo.
      return AppearanceFunctions.DrawThemeButton(((ByteArrayStruct)inBounds).getArray(), inKind, ((ByteArrayStruct)inNewInfo).getArray(), (inPrevInfo != null) ? ((ByteArrayStruct)inPrevInfo).getArray() : null, (inEraseProc != null) ? inEraseProc.getProc() : 0, (inLabelProc != null) ? inLabelProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemeButton(byte[] inBounds, short inKind, byte[] inNewInfo, byte[] inPrevInfo, int inEraseProc, int inLabelProc, int inUserData);
    public static int GetThemeButtonContentBounds(RectStruct inBounds, short inKind, ThemeButtonDrawInfoStruct inDrawInfo, RectStruct outContentBounds)
    {
      // All three structs are required and unwrapped; outContentBounds is the array the native
      // call receives for the result.
      return AppearanceFunctions.GetThemeButtonContentBounds(((ByteArrayStruct)inBounds).getArray(), inKind, ((ByteArrayStruct)inDrawInfo).getArray(), ((ByteArrayStruct)outContentBounds).getArray());
    }
    public static native int GetThemeButtonContentBounds(byte[] inBounds, short inKind, byte[] inDrawInfo, byte[] outContentBounds);
    /**
     * The sound calls take only ints, or nothing, and have no wrappers.
     */
    public static native int PlayThemeSound(int themeSoundKind);
    public static native int BeginThemeDragSound(int inSoundKind);
    public static native int EndThemeDragSound();
    public static int DrawThemeTickMark(RectStruct inBounds, int inState)
    {
      return AppearanceFunctions.DrawThemeTickMark(((ByteArrayStruct)inBounds).getArray(), inState);
    }
    public static native int DrawThemeTickMark(byte[] inBounds, int inState);
    public static int DrawThemePopupArrow(RectStruct inBounds, short inOrientation, short inSize, int inState, ThemeEraseClosureUPP inBackProc, int inUserData)
    {
      // inBackProc is optional and sent as 0 when null, and the orientation and size go through as
      // shorts.
      return AppearanceFunctions.DrawThemePopupArrow(((ByteArrayStruct)inBounds).getArray(), inOrientation, inSize, inState, (inBackProc != null) ? inBackProc.getProc() : 0, inUserData);
    }
    public static native int DrawThemePopupArrow(byte[] inBounds, short inOrientation, short inSize, int inState, int inBackProc, int inUserData);
    /**
     * The native form takes the color output as a raw byte array.
     */
    public static native int GetThemeBrushAsColor(short inBrush, short inDepth, boolean inColorDev, byte[] outColor);
    /**
     * Unwraps an RGBColorStruct to its array and forwards the brush, depth and flag unchanged.
     */
    public static int GetThemeBrushAsColor(short brush, short depth, boolean forColor, RGBColorStruct color) { return AppearanceFunctions.GetThemeBrushAsColor(brush, depth, forColor, ((ByteArrayStruct)color).getArray()); }
    public static native int GetThemeTextColor(short inColor, short inDepth, boolean inColorDev, byte[] outColor);
    /**
     * Same unwrapping as GetThemeBrushAsColor, applied to a text color.
     */
    public static int GetThemeTextColor(short color, short depth, boolean forColor, RGBColorStruct outColor){ return AppearanceFunctions.GetThemeTextColor(color, depth, forColor, ((ByteArrayStruct)outColor).getArray());}
    /**
     * There is no wrapper; whichMetric and the output array go straight through.
     */
    public static native int GetThemeMetric(int whichMetric, int[] outMetric);
}
