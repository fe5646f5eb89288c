/*
 * Wraps a native menu handle made from an integer peer and forwards menu and item operations to
 * MenuFunctions, narrowing int item indices to short. Text goes through CFStringRef. append,
 * insertItem and setItemText treat the text "-" specially by passing different attribute values.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.buckyball.util.CFStringRef;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuHandleOpaque;

/**
 * The MenuRef class is used for some basic menu manipulation.
 */
public class MenuRef
{
  private MenuHandleOpaque data;

  public MenuRef(int menuPeer)
  {
    data = new MenuHandleOpaque(menuPeer);
  }

  public MenuHandleOpaque getMenu()
  {
    return data;
  };

  public short setItemHierarchicalID (short item, short id)
  {
    return MenuFunctions.SetMenuItemHierarchicalID(getMenu(), item, id);
  }

  /**
   * The array starts at 0, so the result is false unless the native call writes a positive ID.
   */
  public boolean hasHierarchicalMenu (short item)
  {
    short [] foo = { 0 };
    MenuFunctions.GetMenuItemHierarchicalID(getMenu(), item, foo);
    return (foo[0] > 0);
  }

  public short setItemKeyGlyph (short item, short val)
  {
    return MenuFunctions.SetMenuItemKeyGlyph(getMenu(), item, val);
  }

  public short setItemModifiers (short item, byte val)
  {
    return MenuFunctions.SetMenuItemModifiers(getMenu(), item, val);
  }

  public short countItems()
  {
    return MenuFunctions.CountMenuItems(getMenu());
  };

  public short getMenuID()
  {
    return MenuFunctions.GetMenuID(getMenu());
  };

  public void setTitle(String title)
  {
    CFStringRef menuText = new CFStringRef(title);
    // The native text calls take the raw handle pointer obtained through OpaqueStruct rather than
    // the wrapper object.
    MenuFunctions.SetMenuTitleWithCFString((((OpaqueStruct)getMenu())).getPointer(), menuText.getRef());
  };

  public void setItemCmd(int id, char cmdKey)
  {
    // The double cast keeps only the char's low 8 bits, sign-extended: 'Q' (0x51) stays 0x51,
    // while U+00E9 becomes byte -23 and then short 0xFFE9.
    MenuFunctions.SetItemCmd(getMenu(), (short)id, (short)(byte)cmdKey);
  };

  private byte getItemMark(int id)
  {
    short [] mark = { 0 };
    MenuFunctions.GetItemMark(getMenu(), (short)id, mark);
    return (byte)mark[0];
  };

  public void setItemMark(int id, short mark)
  {
    MenuFunctions.SetItemMark(getMenu(), (short)id, (short)mark);
  };

  /**
   * Returns the index the native call writes into items[0]; "-" gets attribute value 64, any other
   * text 256.
   */
  public int append(String text)
  {
    CFStringRef menuText = new CFStringRef(text);
    int modifiers = 0;
    if (text.equals("-"))
      modifiers = 64;
    else
      modifiers = 256;
    short [] items = new short[1];
    MenuFunctions.AppendMenuItemTextWithCFString((((OpaqueStruct)getMenu())).getPointer(), menuText.getRef(),
      modifiers, 0, items);
    return items[0];
  };

  public void insert(int id)
  {
    MenuFunctions.InsertMenu(getMenu(), (short)id);
  };

  public void delete()
  {
    MenuFunctions.DeleteMenu(getMenuID());
  }

  public void insertItem(String text, int id)
  {
    CFStringRef menuText = new CFStringRef(text);
    int modifiers = 0;
    if (text.equals("-"))
      modifiers = 64;
    else
      modifiers = 256;

    MenuFunctions.InsertMenuItemTextWithCFString((((OpaqueStruct)getMenu())).getPointer(),
      menuText.getRef(), (short)id, modifiers, 0);
  }

  public void deleteItem(int id)
  {
    MenuFunctions.DeleteMenuItem(getMenu(), (short)id);
  }

  /**
   * toId is passed as an int without narrowing.
   */
  public void deleteItems(int fromId, int toId)
  {
    MenuFunctions.DeleteMenuItems(getMenu(), (short)fromId, toId);
  }

  /**
   * Switches an item into or out of the "-" form in place. "-" is stored as a single space with
   * 0x40 set, and any other text clears 0x40, so the text and that attribute always change
   * together.
   */
  public void setItemText(int id, String text)
  {
    CFStringRef menuText = null;

    int setModifiers = 0;
    int clearModifiers = 0;
    if (text.equals("-"))
    {
      text = " ";
      setModifiers = 0x40;
      clearModifiers = 0x00;
    }
    else
    {
      setModifiers = 0x00;
      clearModifiers = 0x40;
    }

    menuText = new CFStringRef(text);

    MenuFunctions.SetMenuItemTextWithCFString((((OpaqueStruct)getMenu())).getPointer(), (short)id, menuText.getRef());
    MenuFunctions.ChangeMenuItemAttributes(getMenu(), (short)id, setModifiers, clearModifiers);
  };

  public void disableItem(int id)
  {
    MenuFunctions.DisableMenuItem(getMenu(), (short)id);
  };

  public void enableItem(int id)
  {
    MenuFunctions.EnableMenuItem(getMenu(), (short)id);
  };

  public void enableItem(int id, boolean enable)
  {
    if (enable)
      enableItem(id);
    else
      disableItem(id);
  };

  public boolean isItemEnabled(int id)
  {
    return MenuFunctions.IsMenuItemEnabled(getMenu(), (short)id);
  };

  /**
   * Coordinates and the preselected index are narrowed to short; the native result is returned
   * unchanged.
   */
  public int popupMenuSelect(int top, int left, int selected)
  {
    return MenuFunctions.PopUpMenuSelect(getMenu(), (short)top, (short)left, (short)selected);
  };
};
