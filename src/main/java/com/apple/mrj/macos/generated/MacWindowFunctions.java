package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

/**
 * Carbon window calls bound as native statics. Each Java signature mirrors the C prototype in its
 * trailing comment. WindowRef, WindowGroupRef and UPP values travel as 32-bit ints, and an int
 * result usually carries an OSStatus, where 0 is noErr.
 */
public class MacWindowFunctions extends Linker implements Carbon {
    /**
     * The language runs class initialization before the first static method of this class
     * executes, so this instance exists before any native call. The private constructor keeps it
     * the only instance.
     */
    static private Object linkage= new MacWindowFunctions();
    private MacWindowFunctions() {}
    /**
     * The returned UPP stays allocated until it is passed to DisposeWindowDefUPP. The paint
     * variant below pairs with DisposeWindowPaintUPP in the same way.
     */
    public native static int NewWindowDefUPP(int windowDefProc);  //pascal WindowDefUPP NewWindowDefUPP(WindowDefProcPtr userRoutine);
    public native static int NewWindowPaintUPP(int paintProc);  //WindowPaintUPP NewWindowPaintUPP(WindowPaintProcPtr userRoutine);
    public native static void DisposeWindowDefUPP(int windowDefUPP);  //pascal void DisposeWindowDefUPP(WindowDefUPP windowDefUPP);
    public native static void DisposeWindowPaintUPP(int windowPaintUPP);  //void DisposeWindowPaintUPP(WindowPaintUPP windowPaintUPP);
    public native static void DisposeWindow(int window);  //void DisposeWindow(WindowRef window);
    /**
     * contentRect is the raw bytes of a Rect. outWindow is an out-parameter whose element 0
     * receives the new WindowRef, so it needs at least one element.
     */
    public native static int CreateNewWindow(int windowClass,int attributes,byte[] contentRect,int[] outWindow);  //OSStatus CreateNewWindow(WindowClass windowClass,WindowAttributes attributes,const Rect *contentRect,WindowRef *outWindow);
    /**
     * Unwraps the struct to its backing array and runs outWindow through NonNullArray.assert_
     * before the native call writes into it.
     */
    public static int CreateNewWindow(int windowClass,int attributes,RectStruct contentRect,int[] outWindow) { return CreateNewWindow(windowClass,attributes,(byte[])(contentRect.getArray()),(int[])(NonNullArray.assert_(outWindow))); } /* OSStatus CreateNewWindow(WindowClass windowClass,WindowAttributes attributes,const Rect *contentRect,WindowRef *outWindow); */
    /**
     * Each RetainWindow must be balanced by a ReleaseWindow; this reports the current count.
     */
    public native static int GetWindowRetainCount(int inWindow);  //RetainCount GetWindowRetainCount(WindowRef inWindow);
    public native static int RetainWindow(int inWindow);  //OSStatus RetainWindow(WindowRef inWindow);
    public native static int ReleaseWindow(int inWindow);  //OSStatus ReleaseWindow(WindowRef inWindow);
    public native static int CreateCustomWindow(byte[] defSpec,int windowClass,int attributes,byte[] contentRect,int[] outWindow);  //OSStatus CreateCustomWindow(const WindowDefSpec *defSpec,WindowClass windowClass,WindowAttributes attributes,const Rect *contentRect,WindowRef *outWindow);
    public static int CreateCustomWindow(WindowDefSpecStruct defSpec,int windowClass,int attributes,RectStruct contentRect,int[] outWindow) { return CreateCustomWindow((byte[])(defSpec.getArray()),windowClass,attributes,(byte[])(contentRect.getArray()),(int[])(NonNullArray.assert_(outWindow))); } /* OSStatus CreateCustomWindow(const WindowDefSpec *defSpec,WindowClass windowClass,WindowAttributes attributes,const Rect *contentRect,WindowRef *outWindow); */
    public native static int GetWindowAttributes(int inWindow,int[] outAttributes);  //OSStatus GetWindowAttributes(WindowRef inWindow,WindowAttributes *outAttributes);
    /**
     * Bits in attributesToSet are turned on and bits in attributesToClear are turned off in the
     * same call.
     */
    public native static int ChangeWindowAttributes(int inWindow,int attributesToSet,int attributesToClear);  //OSStatus ChangeWindowAttributes(WindowRef inWindow,WindowAttributes attributesToSet,WindowAttributes attributesToClear);
    public native static int SetWindowModality(int inWindow,int inModalKind,int inUnavailableWindow);  //OSStatus SetWindowModality(WindowRef inWindow,WindowModality inModalKind,WindowRef inUnavailableWindow);
    public native static int CreateWindowGroup(int inAttributes,int[] outGroup);  //OSStatus CreateWindowGroup(WindowGroupAttributes inAttributes,WindowGroupRef *outGroup);
    public native static int RetainWindowGroup(int inGroup);  //OSStatus RetainWindowGroup(WindowGroupRef inGroup);
    /**
     * The opaque-wrapper overloads only unwrap with getPointer. A null wrapper throws
     * NullPointerException in Java before any native code runs.
     */
    public static int RetainWindowGroup(WindowGroupRefOpaque inGroup) { return RetainWindowGroup(inGroup.getPointer()); } /* OSStatus RetainWindowGroup(WindowGroupRef inGroup); */
    public native static int ReleaseWindowGroup(int inGroup);  //OSStatus ReleaseWindowGroup(WindowGroupRef inGroup);
    public static int ReleaseWindowGroup(WindowGroupRefOpaque inGroup) { return ReleaseWindowGroup(inGroup.getPointer()); } /* OSStatus ReleaseWindowGroup(WindowGroupRef inGroup); */
    public native static int GetWindowGroupOfClass(int inWindowClass);  //WindowGroupRef GetWindowGroupOfClass(WindowClass inWindowClass);
    public native static int GetWindowGroup(int inWindow);  //WindowGroupRef GetWindowGroup(WindowRef inWindow);
    public static int GetWindowGroup(WindowPtrOpaque inWindow) { return GetWindowGroup(inWindow.getPointer()); } /* WindowGroupRef GetWindowGroup(WindowRef inWindow); */
    public native static int SetWindowGroup(int inWindow,int inGroup);  //OSStatus SetWindowGroup(WindowRef inWindow,WindowGroupRef inGroup);
    public static int SetWindowGroup(WindowPtrOpaque inWindow,WindowGroupRefOpaque inGroup) { return SetWindowGroup(inWindow.getPointer(),inGroup.getPointer()); } /* OSStatus SetWindowGroup(WindowRef inWindow,WindowGroupRef inGroup); */
    public native static int SetWindowGroupParent(int inGroup,int inNewParent);  //OSStatus SetWindowGroupParent(WindowGroupRef inGroup,WindowGroupRef inNewParent);
    public static int SetWindowGroupParent(WindowGroupRefOpaque inGroup,WindowGroupRefOpaque inNewParent) { return SetWindowGroupParent(inGroup.getPointer(),inNewParent.getPointer()); } /* OSStatus SetWindowGroupParent(WindowGroupRef inGroup,WindowGroupRef inNewParent); */
    public native static int SetWindowGroupOwner(int inGroup,int inWindowOwner);  //OSStatus SetWindowGroupOwner(WindowGroupRef inGroup,WindowRef inWindowOwner);
    public static int SetWindowGroupOwner(WindowGroupRefOpaque inGroup,WindowPtrOpaque inWindowOwner) { return SetWindowGroupOwner(inGroup.getPointer(),inWindowOwner.getPointer()); } /* OSStatus SetWindowGroupOwner(WindowGroupRef inGroup,WindowRef inWindowOwner); */
    public native static int SetWindowActivationScope(int inWindow,int inScope);  //OSStatus SetWindowActivationScope(WindowRef inWindow,WindowActivationScope inScope);
    /**
     * inRefCon is an opaque void pointer. This form passes the int through as that pointer value.
     */
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,int inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    /**
     * getProc supplies the UPP held by the closure wrapper.
     */
    public static int InstallWindowContentPaintProc(WindowPtrOpaque inWindow,WindowPaintClosureUPP inPaintProc,int inAttributes,int inRefCon) { return InstallWindowContentPaintProc(inWindow.getPointer(),inPaintProc.getProc(),inAttributes,inRefCon); } /* OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon); */
    /**
     * The array overloads hand the array itself to the native side as the refCon pointer. There is
     * one overload per primitive element type.
     */
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,byte[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,short[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,char[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,int[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,long[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,float[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static int InstallWindowContentPaintProc(int inWindow,int inPaintProc,int inAttributes,double[] inRefCon);  //OSStatus InstallWindowContentPaintProc(WindowRef inWindow,WindowPaintUPP inPaintProc,UInt32 inAttributes,void *inRefCon);
    public native static void SendBehind(int window,int nextWindow);  //void SendBehind(WindowRef window,WindowRef behind);
    public native static void SelectWindow(int window);  //void SelectWindow(WindowRef window);
    public native static int FrontNonFloatingWindow();  //WindowRef FrontNonFloatingWindow();
    public native static boolean IsValidWindowPtr(int window);  //Boolean IsValidWindowPtr(WindowRef window);
    /**
     * ioWinRgn must be an existing region. The call fills it with the region selected by
     * inRegionCode.
     */
    public native static int GetWindowRegion(int window,short inRegionCode,int ioWinRgn);  //OSStatus GetWindowRegion(WindowRef window,WindowRegionCode inRegionCode,RgnHandle ioWinRgn);
    public static int GetWindowRegion(WindowPtrOpaque window,short inRegionCode,RgnHandleOpaque ioWinRgn) { return GetWindowRegion(window.getPointer(),inRegionCode,ioWinRgn.getPointer()); } /* OSStatus GetWindowRegion(WindowRef window,WindowRegionCode inRegionCode,RgnHandle ioWinRgn); */
    public native static int InvalWindowRect(int window,byte[] bounds);  //OSStatus InvalWindowRect(WindowRef window,const Rect *bounds);
    public static int InvalWindowRect(WindowPtrOpaque window,RectStruct bounds) { return InvalWindowRect(window.getPointer(),(byte[])(bounds.getArray())); } /* OSStatus InvalWindowRect(WindowRef window,const Rect *bounds); */
    public native static int SetWindowTitleWithCFString(int window,int title);  //OSStatus SetWindowTitleWithCFString(WindowRef window,CFStringRef title);
    /**
     * This follows the CoreFoundation Copy rule: on success, outTitle[0] holds a CFStringRef that
     * the caller owns and must release.
     */
    public native static int CopyWindowTitleAsCFString(int inWindow,int[] outTitle);  //OSStatus CopyWindowTitleAsCFString(WindowRef inWindow,CFStringRef *outTitle);
    public native static int SetWindowProxyIcon(int window,int icon);  //OSStatus SetWindowProxyIcon(WindowRef window,IconRef icon);
    public static int SetWindowProxyIcon(WindowPtrOpaque window,IconRefOpaque icon) { return SetWindowProxyIcon(window.getPointer(),icon.getPointer()); } /* OSStatus SetWindowProxyIcon(WindowRef window,IconRef icon); */
    public native static int RemoveWindowProxy(int inWindow);  //OSStatus RemoveWindowProxy(WindowRef inWindow);
    public static int RemoveWindowProxy(WindowPtrOpaque inWindow) { return RemoveWindowProxy(inWindow.getPointer()); } /* OSStatus RemoveWindowProxy(WindowRef inWindow); */
    public native static int SetWindowModified(int window,boolean modified);  //OSStatus SetWindowModified(WindowRef window,Boolean modified);
    /**
     * w2 is the new width and h the height. Both are 16-bit, so neither can exceed 32767.
     */
    public native static void SizeWindow(int w,short w2,short h,boolean fUpdate);  //void SizeWindow(WindowRef w,short w2,short h,Boolean fUpdate);
    public native static boolean IsWindowCollapsed(int w);  //Boolean IsWindowCollapsed(WindowRef w);
    public native static int CollapseWindow(int window,boolean collapse);  //OSStatus CollapseWindow(WindowRef window,Boolean collapse);
    /**
     * globalBounds must hold an 8-byte Rect of four 16-bit coordinates. GetWindowBounds writes it
     * and SetWindowBounds reads it, both in global coordinates.
     */
    public native static int GetWindowBounds(int window,short regionCode,byte[] globalBounds);  //OSStatus GetWindowBounds(WindowRef window,WindowRegionCode regionCode,Rect *globalBounds);
    public native static int SetWindowBounds(int window,short regionCode,byte[] globalBounds);  //OSStatus SetWindowBounds(WindowRef window,WindowRegionCode regionCode,const Rect *globalBounds);
    public native static void HideWindow(int window);  //void HideWindow(WindowRef window);
    public native static void ShowWindow(int window);  //void ShowWindow(WindowRef window);
    /**
     * inWindow is shown as a sheet attached to inParentWindow. HideSheetWindow needs only the
     * sheet.
     */
    public native static int ShowSheetWindow(int inWindow,int inParentWindow);  //OSStatus ShowSheetWindow(WindowRef inWindow,WindowRef inParentWindow);
    public native static int HideSheetWindow(int inWindow);  //OSStatus HideSheetWindow(WindowRef inWindow);
    /**
     * The Point's two 16-bit coordinates travel packed into one int, and the pinned point comes
     * back packed the same way.
     */
    public native static int PinRect(byte[] bounds,int point);  //long PinRect(const Rect *bounds,Point thePt);
    /**
     * PointStruct.getValue supplies that packed form.
     */
    public static int PinRect(RectStruct bounds,PointStruct thePt) { return PinRect((byte[])(bounds.getArray()),thePt.getValue()); } /* long PinRect(const Rect *bounds,Point thePt); */
    public native static int GetWindowPort(int window);  //CGrafPtr GetWindowPort(WindowRef window);
    public static int GetWindowPort(WindowPtrOpaque window) { return GetWindowPort(window.getPointer()); } /* CGrafPtr GetWindowPort(WindowRef window); */
    public native static boolean IsWindowHilited(int window);  //Boolean IsWindowHilited(WindowRef window);
    public native static void SetPortWindowPort(int window);  //void SetPortWindowPort(WindowRef window);
    public native static int GetWindowPortBounds(int window,byte[] bounds);  //OSStatus GetWindowPortBounds(WindowRef window,Rect *bounds);
    public static int GetWindowPortBounds(WindowPtrOpaque window,RectStruct bounds) { return GetWindowPortBounds(window.getPointer(),(byte[])(bounds.getArray())); } /* OSStatus GetWindowPortBounds(WindowRef window,Rect *bounds); */
    /**
     * Maps a port back to its window; GetWindowPort goes the other way.
     */
    public native static int GetWindowFromPort(int port);  //WindowRef GetWindowFromPort(CGrafPtr port);
}
