/*
 * All state is static and guarded by the class lock. PopUpMenuSelect waits until choose, called on
 * another thread, clears sPopup, and popup lets that thread wait for the menu to open.
 */
package macosx;

import java.awt.Point;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.apple.mrj.application.SystemMenu;

/**
 * The Mac OS X stand-in's Menu Manager: each menu has an ID, a title that is enabled or not, and
 * items; the menu bar lists the menus in it, the application menu first, and the submenu list
 * those that items may open. The application menu, made by SystemMenu's natives, has the About
 * item first and the Preferences item second, whose commands, which the library handles, reach
 * the Dispatcher as the Apple events of the same codes. The system's Help menu is a menu
 * resource. The user chooses an item of a menu in the menu bar, which sends its menu a command
 * event, or of an open pop-up menu, which PopUpMenuSelect then returns; a key typed with the
 * command key chooses the enabled item of the menu bar that has it for its command key.
 */
public class Menus {
	public static final int kAboutItem = 1;
	public static final int kPreferencesItem = 2;
	private static final short kHMHelpMenuID = -16490;
	private static final short hierMenu = -1;
	private static final int kMenuItemAttrDisabled = 0x01;
	private static final int kEventClassCommand = 0x636D6473;	// 'cmds'
	private static final int kEventCommandProcess = 1;
	private static final int kEventParamDirectObject = 0x2D2D2D2D;	// '----'
	private static final int kEventParamKeyModifiers = 0x6B6D6F64;	// 'kmod'
	private static final int typeHICommand = 0x68636D64;	// 'hcmd'
	private static final int typeUInt32 = 0x6D61676E;	// 'magn'
	private static final int kHICommandFromMenu = 1;
	private static final int kEventParamKeyMacCharCodes = 0x6B636872;	// 'kchr'
	private static final int cmdKey = 0x100, shiftKey = 0x200, optionKey = 0x800, controlKey = 0x1000;
	private static final int kMenuNoCommandModifier = 8;

	private static final Map<Integer, Menu> sMenus = new HashMap<Integer, Menu>();
	private static final List<Integer> sMenuBar = new ArrayList<Integer>();
	private static final List<Integer> sSubmenus = new ArrayList<Integer>();
	private static int sApplicationMenu, sHelpMenu, sPopup, sChoice;
	private static short sHilited;
	private static Point sPopupAt;

	/**
	 * A menu as the Menu Manager holds it.
	 */
	public static class Menu {
		public short id;
		public String title;
		public boolean enabled = true;
		public final List<Item> items = new ArrayList<Item>();
	}

	/**
	 * A menu item: its text, attributes, command ID, mark (18 a check mark), command key,
	 * modifiers (shift 1, option 2, control 4, no command key 8), key glyph and the ID of its
	 * submenu, 0 for none.
	 */
	public static class Item {
		public String text;
		public int attributes, commandID;
		public boolean enabled = true;
		public short mark, command, glyph, submenu;
		public byte modifiers;
	}

	// host side

	/**
	 * The application menu, or 0 before SystemMenu made it.
	 */
	public static synchronized int applicationMenu() {
		return sApplicationMenu;
	}

	public static synchronized String title(int menu) {
		return sMenus.get(menu).title;
	}

	public static synchronized Menu menu(int menu) {
		return sMenus.get(menu);
	}

	/**
	 * The menus in the menu bar, left to right.
	 */
	public static synchronized List<Integer> menuBar() {
		return new ArrayList<Integer>(sMenuBar);
	}

	/**
	 * The ID of the menu bar menu whose title is highlighted, 0 for none.
	 */
	public static synchronized short hilitedMenu() {
		return sHilited;
	}

	/**
	 * Waits up to ten seconds for a pop-up menu to open, and returns it, or 0.
	 */
	public static synchronized int popup() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (sPopup == 0 && System.currentTimeMillis() < end)
			Menus.class.wait(end - System.currentTimeMillis());
		return sPopup;
	}

	/**
	 * Where the open pop-up menu was asked to show, global.
	 */
	public static synchronized Point popupAt() {
		return sPopupAt;
	}

	/**
	 * The user chooses an item. With a pop-up menu open, that is the item it returns, or nothing
	 * when the item is outside it or disabled. Else an enabled item of a menu in the menu bar or
	 * of its submenus sends its menu kEventCommandProcess, with its command ID and the modifier
	 * keys the user holds, and its title highlighted; the application menu's About and
	 * Preferences commands that no handler takes go to the Dispatcher.
	 */
	public static void choose(int menu, int item) {
		int command, commandID;
		synchronized (Menus.class) {
			Menu m = sMenus.get(menu);
			boolean enabled = item >= 1 && item <= m.items.size() && m.items.get(item - 1).enabled;
			if (sPopup != 0) {
				sChoice = enabled && opens(sPopup, menu) ? m.id << 16 | item : 0;
				sPopup = 0;
				Menus.class.notifyAll();
				return;
			}
			int top = 0;
			for (int ref : sMenuBar)
				if (opens(ref, menu))
					top = ref;
			if (top == 0 || !enabled)
				return;
			sHilited = sMenus.get(top).id;
			commandID = m.items.get(item - 1).commandID;
			ByteBuffer b = ByteBuffer.allocate(14).putInt(kHICommandFromMenu).putInt(commandID).putInt(menu).putShort((short) item);
			command = Events.newEvent(kEventClassCommand, kEventCommandProcess, kEventParamDirectObject, typeHICommand, b.array(),
				kEventParamKeyModifiers, typeUInt32, Events.sModifiers);
		}
		if (Events.send(command, menu) != 0 && menu == applicationMenu() && (commandID == AppleEvents.kAboutApplication || commandID == AppleEvents.kPreferences))
			AppleEvents.send(commandID);
	}

	/**
	 * The menu and the item whose command key is the character typed with the modifiers: an
	 * enabled item of the menu bar's menus or their submenus; null for none.
	 */
	static synchronized int[] menuKey(char c, int modifiers) {
		if ((modifiers & cmdKey) == 0)
			return null;
		int held = ((modifiers & shiftKey) != 0 ? 1 : 0) | ((modifiers & optionKey) != 0 ? 2 : 0) | ((modifiers & controlKey) != 0 ? 4 : 0);
		List<Integer> menus = new ArrayList<Integer>(sMenuBar);
		menus.addAll(sSubmenus);
		for (int ref : menus) {
			List<Item> items = sMenus.get(ref).items;
			for (int i = 0; i < items.size(); i++) {
				Item item = items.get(i);
				if (item.enabled && item.command != 0 && Character.toUpperCase((char) item.command) == Character.toUpperCase(c)
						&& (item.modifiers & kMenuNoCommandModifier) == 0 && (item.modifiers & 7) == held && opensFromBar(ref))
					return new int[] { ref, i + 1 };
			}
		}
		return null;
	}

	private static boolean opensFromBar(int menu) {
		for (int ref : sMenuBar)
			if (opens(ref, menu))
				return true;
		return false;
	}

	/**
	 * Whether a menu is an enabled menu, or can be reached from it through its enabled items'
	 * submenus.
	 */
	private static boolean opens(int from, int menu) {
		Menu m = sMenus.get(from);
		if (!m.enabled)
			return false;
		if (from == menu)
			return true;
		for (Item i : m.items) {
			int submenu = menuWithID(sSubmenus, i.submenu);
			if (submenu != 0 && i.enabled && opens(submenu, menu))
				return true;
		}
		return false;
	}

	private static int newMenu(short id, String title) {
		Menu m = new Menu();
		m.id = id;
		m.title = title;
		int ref = MacOSX.newRef();
		sMenus.put(ref, m);
		return ref;
	}

	private static int menuWithID(List<Integer> list, short id) {
		for (int ref : list)
			if (sMenus.get(ref).id == id)
				return ref;
		return 0;
	}

	/**
	 * An item out of the menu's range is one that takes what is set and forgets it.
	 */
	private static Item item(int menu, short item) {
		List<Item> items = sMenus.get(menu).items;
		return item >= 1 && item <= items.size() ? items.get(item - 1) : new Item();
	}

	/**
	 * Enables an item of the application menu as the SystemMenu field of that name says.
	 */
	private static void enableFromField(SystemMenu menu, String field, int item) {
		if (sApplicationMenu == 0)
			return;
		try {
			Field f = SystemMenu.class.getDeclaredField(field);
			f.setAccessible(true);
			item(sApplicationMenu, (short) item).enabled = f.getBoolean(menu);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// SystemMenu

	public static synchronized void createAppleMenu(SystemMenu menu, String name) {
		sApplicationMenu = newMenu((short) 0, name);
		sMenuBar.add(0, sApplicationMenu);
		String[] texts = { "About " + name, "Preferences\u2026" };
		int[] commands = { AppleEvents.kAboutApplication, AppleEvents.kPreferences };
		for (int i = 0; i < texts.length; i++) {
			Item item = new Item();
			item.text = texts[i];
			item.commandID = commands[i];
			sMenus.get(sApplicationMenu).items.add(item);
		}
		enableFromField(menu, "aboutEnabled", kAboutItem);
		enableFromField(menu, "preferencesEnabled", kPreferencesItem);
	}

	public static synchronized void setAboutEnabled(SystemMenu menu) {
		enableFromField(menu, "aboutEnabled", kAboutItem);
	}

	public static synchronized void setPreferencesEnabled(SystemMenu menu) {
		enableFromField(menu, "preferencesEnabled", kPreferencesItem);
	}

	// MenuFunctions

	/**
	 * Whether the key event's character and modifiers are an item's command key; only asked,
	 * nothing is chosen.
	 */
	public static boolean IsMenuKeyEvent(int menu, int event, int options, int[] outMenu, short[] outItem) {
		byte[] c = Events.parameter(event, kEventParamKeyMacCharCodes), mods = Events.parameter(event, kEventParamKeyModifiers);
		// menu and options are ignored: the menu bar's menus and their submenus are always
		// searched, and disabled items never match. The Menu Manager searches from the given menu
		// when one is passed and honours options such as including disabled items.
		int[] found = c == null ? null : menuKey(new String(c, Charset.forName("x-MacRoman")).charAt(0), ByteBuffer.wrap(mods).getInt());
		if (found != null && outMenu != null)
			outMenu[0] = found[0];
		if (found != null && outItem != null)
			outItem[0] = (short) found[1];
		return found != null;
	}

	/**
	 * The menu bar is 22 high.
	 */
	public static short GetMBarHeight() {
		return 22;
	}

	public static synchronized int CreateNewMenu(short menuID, int attributes, int[] outMenu) {
		// attributes are ignored here, unlike the Menu Manager, which applies them to the new
		// menu.
		outMenu[0] = newMenu(menuID, null);
		return 0;
	}

	/**
	 * Only the system's Help menu is a menu resource here; it is loaded once.
	 */
	public static synchronized int GetMenu(short resourceID) {
		if (resourceID == kHMHelpMenuID && sHelpMenu == 0)
			sHelpMenu = newMenu(kHMHelpMenuID, "Help");
		return resourceID == kHMHelpMenuID ? sHelpMenu : 0;
	}

	/**
	 * A menu in the menu bar or the submenu list.
	 */
	public static synchronized int GetMenuHandle(short menuID) {
		int ref = menuWithID(sMenuBar, menuID);
		return ref != 0 ? ref : menuWithID(sSubmenus, menuID);
	}

	public static synchronized void DisposeMenu(int menu) {
		sMenus.remove(menu);
		sMenuBar.remove((Integer) menu);
		sSubmenus.remove((Integer) menu);
	}

	public static synchronized short GetMenuID(int menu) {
		return sMenus.get(menu).id;
	}

	public static synchronized int SetMenuTitleWithCFString(int menu, int title) {
		sMenus.get(menu).title = CFStrings.get(title);
		return 0;
	}

	/**
	 * Before ID 0 appends to the menu bar, hierMenu to the submenu list; a menu whose ID is in
	 * the list already is left where it is.
	 */
	public static synchronized void InsertMenu(int menu, short beforeID) {
		short id = sMenus.get(menu).id;
		List<Integer> list = beforeID == hierMenu ? sSubmenus : sMenuBar;
		if (menuWithID(list, id) != 0)
			return;
		int before = beforeID == 0 ? -1 : list.indexOf(menuWithID(list, beforeID));
		list.add(before < 0 ? list.size() : before, menu);
	}

	public static synchronized void DeleteMenu(short menuID) {
		sMenuBar.remove((Integer) menuWithID(sMenuBar, menuID));
		sSubmenus.remove((Integer) menuWithID(sSubmenus, menuID));
	}

	public static synchronized void HiliteMenu(short menuID) {
		sHilited = menuID;
	}

	public static synchronized short CountMenuItems(int menu) {
		return (short) sMenus.get(menu).items.size();
	}

	public static synchronized int AppendMenuItemTextWithCFString(int menu, int text, int attributes, int commandID, short[] outItem) {
		List<Item> items = sMenus.get(menu).items;
		InsertMenuItemTextWithCFString(menu, text, (short) items.size(), attributes, commandID);
		if (outItem != null)
			outItem[0] = (short) items.size();
		return 0;
	}

	public static synchronized int InsertMenuItemTextWithCFString(int menu, int text, short afterItem, int attributes, int commandID) {
		// An afterItem past the last item throws IndexOutOfBoundsException here, unlike the Menu
		// Manager, which appends the item at the end.
		Item i = new Item();
		i.text = CFStrings.get(text);
		i.attributes = attributes;
		i.commandID = commandID;
		i.enabled = (attributes & kMenuItemAttrDisabled) == 0;
		sMenus.get(menu).items.add(afterItem, i);
		return 0;
	}

	public static synchronized void DeleteMenuItem(int menu, short item) {
		sMenus.get(menu).items.remove(item(menu, item));
	}

	public static synchronized int DeleteMenuItems(int menu, short first, int count) {
		for (int i = 0; i < count; i++)
			DeleteMenuItem(menu, first);
		return 0;
	}

	public static synchronized int SetMenuItemTextWithCFString(int menu, short item, int text) {
		item(menu, item).text = CFStrings.get(text);
		return 0;
	}

	public static synchronized int ChangeMenuItemAttributes(int menu, short item, int set, int clear) {
		Item i = item(menu, item);
		// Setting or clearing kMenuItemAttrDisabled here leaves the item's enabled flag as it was,
		// unlike the Menu Manager, where that attribute is the item's disabled state.
		i.attributes = i.attributes & ~clear | set;
		return 0;
	}

	/**
	 * Item 0 is the menu's title.
	 */
	public static synchronized void EnableMenuItem(int menu, short item) {
		if (item == 0)
			sMenus.get(menu).enabled = true;
		else
			item(menu, item).enabled = true;
	}

	public static synchronized void DisableMenuItem(int menu, short item) {
		if (item == 0)
			sMenus.get(menu).enabled = false;
		else
			item(menu, item).enabled = false;
	}

	public static synchronized boolean IsMenuItemEnabled(int menu, short item) {
		return item == 0 ? sMenus.get(menu).enabled : item(menu, item).enabled;
	}

	public static synchronized void SetItemMark(int menu, short item, short mark) {
		item(menu, item).mark = mark;
	}

	public static synchronized void SetItemCmd(int menu, short item, short command) {
		item(menu, item).command = command;
	}

	public static synchronized short SetMenuItemModifiers(int menu, short item, byte modifiers) {
		item(menu, item).modifiers = modifiers;
		return 0;
	}

	public static synchronized short SetMenuItemKeyGlyph(int menu, short item, short glyph) {
		item(menu, item).glyph = glyph;
		return 0;
	}

	public static synchronized short SetMenuItemHierarchicalID(int menu, short item, short hierID) {
		item(menu, item).submenu = hierID;
		return 0;
	}

	public static synchronized short GetMenuItemHierarchicalID(int menu, short item, short[] outHierID) {
		outHierID[0] = item(menu, item).submenu;
		return 0;
	}

	/**
	 * Shows the menu at a global point, top-left, and waits for the user to choose.
	 */
	public static synchronized int PopUpMenuSelect(int menu, short top, short left, short popUpItem) {
		// popUpItem is ignored and only the point is recorded, unlike the Menu Manager, which
		// places that item at the given point.
		sPopup = menu;
		sPopupAt = new Point(left, top);
		Menus.class.notifyAll();
		while (sPopup != 0) {
			try {
				Menus.class.wait();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return sChoice;
	}
}
