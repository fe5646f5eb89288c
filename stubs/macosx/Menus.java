package macosx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.apple.mrj.application.SystemMenu;

/**
 * The Mac OS X stand-in's Menu Manager: each menu has a title and items that are enabled or
 * not. The application menu, made by SystemMenu's natives, has the About item first and the
 * Preferences item second.
 */
public class Menus {
	public static final int kAboutItem = 1;
	public static final int kPreferencesItem = 2;

	private static final Map<Integer, Menu> sMenus = new HashMap<Integer, Menu>();
	private static int sApplicationMenu;

	private static class Menu {
		String title;
		List<Boolean> enabled = new ArrayList<Boolean>();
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
