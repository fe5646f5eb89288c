/*
 * Keeps a map from MenuRef to wrapper so a ref can be turned back into its Java object; a wrapper
 * is added in the constructor and removed in dispose. createMenu takes a fresh menu ID under the
 * map's lock, then creates and titles the menu under the Carbon lock, then wraps it. Command
 * handlers install on the event target this class returns.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.CFStringRef;
import com.apple.buckyball.util.TB;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CFBaseFunctions;
import com.apple.mrj.macos.generated.CarbonEventFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuHandleOpaque;

import java.util.HashMap;
import java.util.Map;

// A Carbon menu; the command events of its items go to its event target.
public class Menu extends EventSource
{
	// each wrapped menu by its MenuRef
	private static final Map sMenus= new HashMap ();
	// menu IDs handed to menus made here
	private static short sNextMenuID= 1000;

	private MenuHandleOpaque fMenu;

	// wraps a menu that exists already
	public Menu (MenuHandleOpaque menu)
	{
		fMenu= menu;
		synchronized (sMenus) {
			// A second wrapper for the same MenuRef replaces the first in the map.
			sMenus.put (Integer.valueOf (menu.getPointer ()), this);
		}
	}
	// a new empty menu with a menu ID of its own
	public static Menu createMenu (String title)
	{
		short menuID;
		synchronized (sMenus) {
			// IDs go 1000, 1001, 1002 and so on, one per call, and are not given back on dispose.
			menuID= sNextMenuID++;
		}
		int[] menuRef= new int[1];
		CFStringRef cfTitle= new CFStringRef (title);
		try
		{
			CarbonLock.acquire ();
			TB.check (MenuFunctions.CreateNewMenu (menuID, 0, menuRef));
			TB.check (MenuFunctions.SetMenuTitleWithCFString (menuRef[0], cfTitle.getRef ()));
			// Released here because this method created the string.
			CFBaseFunctions.CFRelease (cfTitle.getRef ());
		}
		finally
		{
			CarbonLock.release ();
		}
		return new Menu (new MenuHandleOpaque (menuRef[0]));
	}
	// null for a menu that was never wrapped or is disposed
	public static Menu getMenuFromHandle (int menuRef)
	{
		synchronized (sMenus) {
			return (Menu) sMenus.get (Integer.valueOf (menuRef));
		}
	}
	public int getMenuHandle ()
	{
		return fMenu.getPointer ();
	}
	public void dispose ()
	{
		synchronized (sMenus) {
			// Removed from the map before the native menu is disposed, so lookups stop finding it.
			sMenus.remove (Integer.valueOf (getMenuHandle ()));
		}
		try
		{
			CarbonLock.acquire ();
			MenuFunctions.DisposeMenu (getMenuHandle ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// takes the highlight off the menu bar's titles after a menu command
	public static void clearMenuBarHighlight ()
	{
		try
		{
			CarbonLock.acquire ();
			MenuFunctions.HiliteMenu ((short) 0);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	int getEventTargetRef ()
	{
		try
		{
			CarbonLock.acquire ();
			return CarbonEventFunctions.GetMenuEventTarget (getMenuHandle ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
}
