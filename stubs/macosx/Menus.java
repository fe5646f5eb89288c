package macosx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.apple.mrj.application.SystemMenu;

/**
 * The Mac OS X stand-in's Menu Manager: each menu has an ID, a title and items that have a text
 * and are enabled or not. The application menu, made by SystemMenu's natives, has the About item
 * first and the Preferences item second. A menu that pops up gives the item the user chooses.
 */
public class Menus {
	public static final int kAboutItem = 1;
	public static final int kPreferencesItem = 2;

	private static final Map<Integer, Menu> sMenus = new HashMap<Integer, Menu>();
	private static int sApplicationMenu;
	private static int sPopUpChoice;
	private static List<String> sPoppedUp;

	private static class Menu {
		short id;
		String title;
		List<Boolean> enabled = new ArrayList<Boolean>();
		List<String> texts = new ArrayList<String>();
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

	/**
	 * The item the user chooses in each menu that pops up, 0 for none (a click outside it).
	 */
	public static synchronized void setPopUpChoice(int item) {
		sPopUpChoice = item;
	}

	/**
	 * The items of the menu that popped up last, as the user saw them.
	 */
	public static synchronized List<String> poppedUp() {
		return sPoppedUp;
	}

	/**
	 * The texts of the items of the menu of the ID, none when there is no such menu.
	 */
	static synchronized List<String> items(short menuID) {
		for (Menu m : sMenus.values())
			if (m.id == menuID)
				return new ArrayList<String>(m.texts);
		return new ArrayList<String>();
	}

	/**
	 * The menu of the ID pops up: the item the user chooses, if the menu has it, or 0.
	 */
	static synchronized int popUp(short menuID) {
		sPoppedUp = items(menuID);
		return sPopUpChoice <= sPoppedUp.size() ? sPopUpChoice : 0;
	}

	private static int newMenu(String title) {
		Menu m = new Menu();
		m.title = title;
		int ref = MacOSX.newRef();
		sMenus.put(ref, m);
		return ref;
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
			sMenus.get(sApplicationMenu).enabled.set(item - 1, f.getBoolean(menu));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// SystemMenu

	public static synchronized void createAppleMenu(SystemMenu menu, String name) {
		sApplicationMenu = newMenu(name);
		Menu m = sMenus.get(sApplicationMenu);
		m.enabled.add(false);
		m.enabled.add(false);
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

	public static synchronized int CreateNewMenu(short menuID, int attributes, int[] outMenu) {
		outMenu[0] = newMenu(null);
		sMenus.get(outMenu[0]).id = menuID;
		return 0;
	}

	public static synchronized short GetMenuID(int menu) {
		return sMenus.get(menu).id;
	}

	public static synchronized short CountMenuItems(int menu) {
		return (short) sMenus.get(menu).texts.size();
	}

	public static synchronized int AppendMenuItemTextWithCFString(int menu, int text, int attributes, int commandID, short[] outNewItem) {
		Menu m = sMenus.get(menu);
		InsertMenuItemTextWithCFString(menu, text, (short) m.texts.size(), attributes, commandID);
		if (outNewItem != null)
			outNewItem[0] = (short) m.texts.size();
		return 0;
	}

	public static synchronized int InsertMenuItemTextWithCFString(int menu, int text, short afterItem, int attributes, int commandID) {
		Menu m = sMenus.get(menu);
		m.texts.add(afterItem, CFStrings.get(text));
		m.enabled.add(afterItem, true);
		return 0;
	}

	public static synchronized void DeleteMenuItem(int menu, short item) {
		DeleteMenuItems(menu, item, 1);
	}

	public static synchronized int DeleteMenuItems(int menu, short first, int count) {
		Menu m = sMenus.get(menu);
		m.texts.subList(first - 1, first - 1 + count).clear();
		m.enabled.subList(first - 1, first - 1 + count).clear();
		return 0;
	}

	public static synchronized void DisposeMenu(int menu) {
		sMenus.remove(menu);
	}

	public static synchronized int SetMenuTitleWithCFString(int menu, int title) {
		sMenus.get(menu).title = CFStrings.get(title);
		return 0;
	}

	/**
	 * Item 0 is the menu itself, which is always enabled here.
	 */
	public static synchronized boolean IsMenuItemEnabled(int menu, short item) {
		return item == 0 || sMenus.get(menu).enabled.get(item - 1);
	}
}
