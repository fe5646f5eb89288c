/*
 * Allows only one VSpy per run: the first constructor call claims it, and every later call throws
 * SecurityException, because the static flag is never reset here. The other methods reach native
 * menu handles and port values by casting AWT peers and surfaces to the platform classes, or mark
 * a radio menu item.
 */
package com.apple.mrj.internal.awt;

public class VSpy {

	static Class vSpyClass;
	
	private static boolean sInstantiated = false;	// has someone asked for one

	public VSpy() throws SecurityException
	{
		// The lock is the VSpy Class object, loaded once through classForName and then cached, so
		// that checking and setting sInstantiated happen as one step across threads.
		synchronized (vSpyClass != null ? vSpyClass : (vSpyClass = classForName("com.apple.mrj.internal.awt.VSpy"))) {
			if (sInstantiated) {
				throw new SecurityException("VSpy has already been claimed by a prior client");
			} else {
				sInstantiated = true;
			}
		}
	}
	
	final static void doPrivileged(Runnable runnable) {
		runnable.run();
	}

	public boolean isClassicMacOS()
	{
		return false;
	}

	public com.apple.mrj.macos.toolbox.MenuRef getMenuRef(java.awt.peer.MenuPeer menuPeer)
	{
		return (( com.apple.mrj.internal.awt.publicpeers.VMenuPeer ) menuPeer).fMenu;
	}

	public void setRadioMenuMark(java.awt.MenuItem menuItem, boolean mark)
	{
		java.awt.Menu parent = ( java.awt.Menu)menuItem.getParent();
		
		if (parent != null) {
			com.apple.mrj.internal.awt.publicpeers.VMenuPeer parentPeer = ( com.apple.mrj.internal.awt.publicpeers.VMenuPeer)sun.awt.AWTAccessor.getMenuComponentAccessor().getPeer(parent);
			if (parentPeer != null)
				parentPeer.setItemMark(menuItem, mark ? ( short)19 : ( short)0);
		}
	}

	public int getPort(jdk13.sun.awt.DrawingSurfaceInfo info)
	{
		return (( jdk13.sun.awt.MacDrawingSurface)info.getSurface()).getPort();
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
