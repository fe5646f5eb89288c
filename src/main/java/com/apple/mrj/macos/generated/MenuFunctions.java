package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

/**
 * Carbon Menu Manager calls bound as native statics, with MenuRef and MenuHandle values carried as
 * ints. The MenuHandleOpaque overloads only unwrap with getPointer, so a null wrapper throws
 * NullPointerException before the native call.
 */
public class MenuFunctions extends Linker implements Carbon {
    static private Object linkage= new MenuFunctions();
    private MenuFunctions() {}
    public native static int NewMenuDefUPP(int menuDefProc);  //pascal MenuDefUPP NewMenuDefUPP(MenuDefProcPtr userRoutine);
    public native static void DisposeMenuDefUPP(int menuDefUPP);  //pascal void DisposeMenuDefUPP(MenuDefUPP menuDefUPP);
    public native static int GetMenu(short resourceID);  //MenuRef GetMenu(short resourceID);
    public native static void DisposeMenu(int menu);  //void DisposeMenu(MenuRef menu);
    public native static short CountMenuItems(int menu);  //short CountMenuItems(MenuRef menu);
    public static short CountMenuItems(MenuHandleOpaque menu) { return CountMenuItems(menu.getPointer()); } /* short CountMenuItems(MenuRef menu); */
    /**
     * fontSize is a UInt16 carried in a Java short. Sizes above 32767 go in as their wrapped
     * value; for example, 40000 is passed as -25536.
     */
    public native static int SetMenuFont(int mHandle,short fontID,short fontSize);  //OSStatus SetMenuFont(MenuRef mHandle,SInt16 fontID,UInt16 fontSize);
    public static int SetMenuFont(MenuHandleOpaque mHandle,short fontID,short fontSize) { return SetMenuFont(mHandle.getPointer(),fontID,fontSize); } /* OSStatus SetMenuFont(MenuRef mHandle,SInt16 fontID,UInt16 fontSize); */
    /**
     * outMenuRef[0] receives the new MenuRef. Its lifetime is managed with RetainMenu and
     * ReleaseMenu below.
     */
    public native static int CreateNewMenu(short menuID,int menuAttributes,int[] outMenuRef);  //OSStatus CreateNewMenu(SInt16 menuID,MenuAttributes menuAttributes,MenuRef *outMenuRef);
    public native static int GetMenuRetainCount(int menu);  //RetainCount GetMenuRetainCount(MenuRef menu);
    public native static int RetainMenu(int menu);  //OSStatus RetainMenu(MenuRef menu);
    public native static int ReleaseMenu(int menu);  //OSStatus ReleaseMenu(MenuRef menu);
    public native static int SetMenuTitleWithCFString(int menu,int title);  //OSStatus SetMenuTitleWithCFString(MenuRef menu,CFStringRef title);
    /**
     * inDevice is passed as the raw bytes of a Rect.
     */
    public native static int EraseMenuBackground(int inMenu,byte[] inDevice,int inData);  //OSStatus EraseMenuBackground(MenuRef inMenu,Rect *inDevice,void *inData);
    public native static void DeleteMenuItem(int menu,short item);  //void DeleteMenuItem(MenuRef menu,SInt16 item);
    public static void DeleteMenuItem(MenuHandleOpaque menu,short item) { DeleteMenuItem(menu.getPointer(),item); } /* void DeleteMenuItem(MenuRef menu,SInt16 item); */
    /**
     * count is an unsigned ItemCount held in a Java int, so values above 2147483647 appear
     * negative on the Java side.
     */
    public native static int DeleteMenuItems(int inMenu,short first,int count);  //OSStatus DeleteMenuItems(MenuRef inMenu,SInt16 first,ItemCount count);
    public static int DeleteMenuItems(MenuHandleOpaque inMenu,short first,int count) { return DeleteMenuItems(inMenu.getPointer(),first,count); } /* OSStatus DeleteMenuItems(MenuRef inMenu,SInt16 first,ItemCount count); */
    /**
     * outNewItem[0] receives the index of the appended item.
     */
    public native static int AppendMenuItemTextWithCFString(int menu,int itemString,int attributes,int commandID,short[] outNewItem);  //OSStatus AppendMenuItemTextWithCFString(MenuRef menu,CFStringRef itemString,MenuItemAttributes attributes,MenuCommand commandID,MenuItemIndex *outNewItem);
    public native static int InsertMenuItemTextWithCFString(int menu,int itemString,short afterItem,int attributes,int commandID);  //OSStatus InsertMenuItemTextWithCFString(MenuRef menu,CFStringRef itemString,MenuItemIndex afterItem,MenuItemAttributes attributes,MenuCommand commandID);
    /**
     * The 32-bit result packs the menu ID in the high 16 bits and the chosen item in the low 16.
     * For example, menu 128 with item 3 gives (128 << 16) | 3 = 8388611, and a zero high half
     * means nothing was chosen.
     */
    public native static int PopUpMenuSelect(int menu,short top,short left,short popUpItem);  //long PopUpMenuSelect(MenuHandle menu,short top,short left,short popUpItem);
    public static int PopUpMenuSelect(MenuHandleOpaque menu,short top,short left,short popUpItem) { return PopUpMenuSelect(menu.getPointer(),top,left,popUpItem); } /* long PopUpMenuSelect(MenuHandle menu,short top,short left,short popUpItem); */
    /**
     * When the result is true, outMenuRef[0] and outMenuItem[0] name the matched menu and item.
     */
    public native static boolean IsMenuKeyEvent(int menu,int event,int modifiers,int[] outMenuRef,short[] outMenuItem);  //Boolean IsMenuKeyEvent(MenuRef menu,EventRef event,MenuEventOptions modifiers,MenuRef *outMenuRef,MenuItemIndex *outMenuItem);
    public native static short GetMBarHeight();  //short GetMBarHeight();
    public native static void DrawMenuBar();  //void DrawMenuBar();
    public native static void InvalMenuBar();  //void InvalMenuBar();
    public native static void HiliteMenu(short menuID);  //void HiliteMenu(short menuID);
    public native static int GetMenuHandle(short menuID);  //MenuHandle GetMenuHandle(short menuID);
    public native static void InsertMenu(int menu,short beforeID);  //void InsertMenu(MenuRef menu,SInt16 beforeID);
    public static void InsertMenu(MenuHandleOpaque menu,short beforeID) { InsertMenu(menu.getPointer(),beforeID); } /* void InsertMenu(MenuRef menu,SInt16 beforeID); */
    public native static void DeleteMenu(short menuID);  //void DeleteMenu(short menuID);
    public native static void CheckMenuItem(int menu,short item,boolean checked);  //void CheckMenuItem(MenuHandle menu,short item,Boolean checked);
    /**
     * itemString receives a Str255: one length byte followed by up to 255 characters. The array
     * therefore needs 256 bytes.
     */
    public native static void GetMenuItemText(int menu,short item,byte[] itemString);  //void GetMenuItemText(MenuHandle menu,short item,Str255 itemString);
    public native static void SetItemMark(int menu,short item,short markChar);  //void SetItemMark(MenuRef menu,SInt16 item,CharParameter markChar);
    public static void SetItemMark(MenuHandleOpaque menu,short item,short markChar) { SetItemMark(menu.getPointer(),item,markChar); } /* void SetItemMark(MenuRef menu,SInt16 item,CharParameter markChar); */
    public native static void GetItemMark(int menu,short item,short[] outMarkChar);  //void GetItemMark(MenuRef menu,SInt16 item,CharParameter *outMarkChar);
    /**
     * Runs outMarkChar through NonNullArray.assert_ before the native call writes element 0.
     */
    public static void GetItemMark(MenuHandleOpaque menu,short item,short[] outMarkChar) { GetItemMark(menu.getPointer(),item,(short[])(NonNullArray.assert_(outMarkChar))); } /* void GetItemMark(MenuRef menu,SInt16 item,CharParameter *outMarkChar); */
    public native static void SetItemCmd(int menu,short item,short cmdChar);  //void SetItemCmd(MenuRef menu,SInt16 item,short cmdChar);
    public static void SetItemCmd(MenuHandleOpaque menu,short item,short cmdChar) { SetItemCmd(menu.getPointer(),item,cmdChar); } /* void SetItemCmd(MenuRef menu,SInt16 item,short cmdChar); */
    public native static void GetItemCmd(int menu,short item,short[] outCmdChar);  //void GetItemCmd(MenuRef menu,SInt16 item,short *outCmdChar);
    public native static void SetItemStyle(int menu,short item,short chStyle);  //void SetItemStyle(MenuRef menu,SInt16 item,short chStyle);
    public static void SetItemStyle(MenuHandleOpaque menu,short item,short chStyle) { SetItemStyle(menu.getPointer(),item,chStyle); } /* void SetItemStyle(MenuRef menu,SInt16 item,short chStyle); */
    /**
     * These item calls return a 16-bit OSErr as a short, unlike the OSStatus ints used elsewhere
     * in this class.
     */
    public native static short SetMenuItemCommandID(int menu,short item,int commandID);  //OSErr SetMenuItemCommandID(MenuRef menu,SInt16 item,MenuCommand commandID);
    public native static short GetMenuItemCommandID(int menu,short item,int[] outCommandID);  //OSErr GetMenuItemCommandID(MenuRef menu,SInt16 item,MenuCommand *outCommandID);
    /**
     * modifiers is an unsigned UInt8 held in a Java byte. Flag values from 128 to 255 are passed
     * in their negative byte form.
     */
    public native static short SetMenuItemModifiers(int menu,short item,byte modifiers);  //OSErr SetMenuItemModifiers(MenuRef menu,SInt16 item,UInt8 modifiers);
    public static short SetMenuItemModifiers(MenuHandleOpaque menu,short item,byte modifiers) { return SetMenuItemModifiers(menu.getPointer(),item,modifiers); } /* OSErr SetMenuItemModifiers(MenuRef menu,SInt16 item,UInt8 modifiers); */
    public native static short GetMenuItemModifiers(int menu,short item,byte[] outModifiers);  //OSErr GetMenuItemModifiers(MenuRef menu,SInt16 item,UInt8 *outModifiers);
    public native static short SetMenuItemHierarchicalID(int menu,short item,short hierID);  //OSErr SetMenuItemHierarchicalID(MenuRef menu,SInt16 item,SInt16 hierID);
    public static short SetMenuItemHierarchicalID(MenuHandleOpaque menu,short item,short hierID) { return SetMenuItemHierarchicalID(menu.getPointer(),item,hierID); } /* OSErr SetMenuItemHierarchicalID(MenuRef menu,SInt16 item,SInt16 hierID); */
    public native static short GetMenuItemHierarchicalID(int menu,short item,short[] outHierID);  //OSErr GetMenuItemHierarchicalID(MenuRef menu,SInt16 item,SInt16 *outHierID);
    public static short GetMenuItemHierarchicalID(MenuHandleOpaque menu,short item,short[] outHierID) { return GetMenuItemHierarchicalID(menu.getPointer(),item,(short[])(NonNullArray.assert_(outHierID))); } /* OSErr GetMenuItemHierarchicalID(MenuRef menu,SInt16 item,SInt16 *outHierID); */
    public native static short SetMenuItemKeyGlyph(int menu,short item,short glyph);  //OSErr SetMenuItemKeyGlyph(MenuRef menu,SInt16 item,SInt16 glyph);
    public static short SetMenuItemKeyGlyph(MenuHandleOpaque menu,short item,short glyph) { return SetMenuItemKeyGlyph(menu.getPointer(),item,glyph); } /* OSErr SetMenuItemKeyGlyph(MenuRef menu,SInt16 item,SInt16 glyph); */
    public native static void EnableMenuItem(int menu,short item);  //void EnableMenuItem(MenuRef menu,SInt16 item);
    public static void EnableMenuItem(MenuHandleOpaque menu,short item) { EnableMenuItem(menu.getPointer(),item); } /* void EnableMenuItem(MenuRef menu,SInt16 item); */
    public native static void DisableMenuItem(int menu,short item);  //void DisableMenuItem(MenuRef menu,SInt16 item);
    public static void DisableMenuItem(MenuHandleOpaque menu,short item) { DisableMenuItem(menu.getPointer(),item); } /* void DisableMenuItem(MenuRef menu,SInt16 item); */
    public native static boolean IsMenuItemEnabled(int menu,short item);  //Boolean IsMenuItemEnabled(MenuRef menu,SInt16 item);
    public static boolean IsMenuItemEnabled(MenuHandleOpaque menu,short item) { return IsMenuItemEnabled(menu.getPointer(),item); } /* Boolean IsMenuItemEnabled(MenuRef menu,SInt16 item); */
    /**
     * This follows the CoreFoundation Copy rule: on success, outString[0] holds a CFStringRef that
     * the caller owns and must release.
     */
    public native static int CopyMenuItemTextAsCFString(int theMenu,short item,int[] outString);  //OSStatus CopyMenuItemTextAsCFString(MenuRef theMenu,MenuItemIndex item,CFStringRef *outString);
    public native static int SetMenuItemTextWithCFString(int theMenu,short item,int itemString);  //OSStatus SetMenuItemTextWithCFString(MenuRef theMenu,MenuItemIndex item,CFStringRef itemString);
    /**
     * Turns on the bits in attributesToSet and turns off those in attributesToClear, for this one
     * item only.
     */
    public native static int ChangeMenuItemAttributes(int menu,short item,int attributesToSet,int attributesToClear);  //OSStatus ChangeMenuItemAttributes(MenuRef menu,MenuItemIndex item,MenuItemAttributes attributesToSet,MenuItemAttributes attributesToClear);
    public static int ChangeMenuItemAttributes(MenuHandleOpaque menu,short item,int attributesToSet,int attributesToClear) { return ChangeMenuItemAttributes(menu.getPointer(),item,attributesToSet,attributesToClear); } /* OSStatus ChangeMenuItemAttributes(MenuRef menu,MenuItemIndex item,MenuItemAttributes attributesToSet,MenuItemAttributes attributesToClear); */
    /**
     * outMenu[0] and outIndex[0] receive the menu and item found for commandID.
     */
    public native static int GetIndMenuItemWithCommandID(int mHandle,int commandID,int index,int[] outMenu,short[] outIndex);  //OSStatus GetIndMenuItemWithCommandID(MenuRef mHandle,MenuCommand commandID,UInt32 index,MenuRef *outMenu,MenuItemIndex *outIndex);
    public native static short GetMenuID(int theMenu);  //short GetMenuID(MenuRef theMenu);
    public static short GetMenuID(MenuHandleOpaque theMenu) { return GetMenuID(theMenu.getPointer()); } /* short GetMenuID(MenuRef theMenu); */
    public native static short GetMenuWidth(int theMenu);  //short GetMenuWidth(MenuRef theMenu);
    public static short GetMenuWidth(MenuHandleOpaque theMenu) { return GetMenuWidth(theMenu.getPointer()); } /* short GetMenuWidth(MenuRef theMenu); */
    public native static short GetMenuHeight(int theMenu);  //short GetMenuHeight(MenuRef theMenu);
    public static short GetMenuHeight(MenuHandleOpaque theMenu) { return GetMenuHeight(theMenu.getPointer()); } /* short GetMenuHeight(MenuRef theMenu); */
    public native static void SetMenuWidth(int theMenu,short width);  //void SetMenuWidth(MenuRef theMenu,short width);
    public static void SetMenuWidth(MenuHandleOpaque theMenu,short width) { SetMenuWidth(theMenu.getPointer(),width); } /* void SetMenuWidth(MenuRef theMenu,short width); */
    public native static void SetMenuHeight(int theMenu,short height);  //void SetMenuHeight(MenuRef theMenu,short height);
    public static void SetMenuHeight(MenuHandleOpaque theMenu,short height) { SetMenuHeight(theMenu.getPointer(),height); } /* void SetMenuHeight(MenuRef theMenu,short height); */
    public native static int SetMenuDefinition(int theMenu,byte[] defSpec);  //OSStatus SetMenuDefinition(MenuRef theMenu,const MenuDefSpec *defSpec);
    /**
     * The struct's backing array is passed as the const MenuDefSpec pointer.
     */
    public static int SetMenuDefinition(MenuHandleOpaque theMenu,MenuDefSpecStruct defSpec) { return SetMenuDefinition(theMenu.getPointer(),(byte[])(defSpec.getArray())); } /* OSStatus SetMenuDefinition(MenuRef theMenu,const MenuDefSpec *defSpec); */
}
