package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.MenuFunctions;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.peer.MenuBarPeer;
import java.util.Vector;

import sun.awt.AWTAccessor;

/*  Implementation Notes:

	VMenuBarPeer represents the real AWT MenuBar peer in terms of 
	the Mac toolbox.  VMenuPeer does the same for the AWT Menu peer. 
	The actual AWT menu structure is preserved, and just mirrored 
	into the Mac world, to allow it to be converted back into Java 
	events when the user does menu things.  VMenuPeer peers remain 
	around even when the menus are not installed.

	The installMenus() method takes a fEnabled argument that 
	tells whether the menus should be enabled or disabled.  This 
	will be true if the menu bar is associated with the active frame, 
	false if it is associated with an inactive frame.  This means that 
	the contents of VMenuBarPeer.installMenus() are not static, 
	so it cannot be cached.
	
	Public VMenuBarPeer methods:
	
		public VMenuBarPeer(MenuBar)
			Create new VMenuBarPeer as a representative of the MenuBar.

		public synchronized void dispose()
			Free all allocated resources.
			
		VFramePeer getFramePeer() 
			Return the frame peer of the menubar's owner frame.
			
		public synchronized void addMenu(Menu m)
			Add the Menu to the MenuBar.  The Menu will be installed 
			and enabled only if the MenuBar is installed.
			
		public synchronized void delMenu(int index)
			Remove the Menu from the MenuBar.
			
		public synchronized void addHelpMenu(Menu m)
			Designate the Menu a Help menu and invalidate the menu bar 
			if it is installed.
			
		public synchronized void installMenus(boolean fEnabled)
			Insert all the menus into the system menu bar.  Tell the MRJ 
			shell whether they should be enabled or disabled.
			
		public synchronized void removeMenus()
			Remove from the system menu bar.
			
        public static void deinstallMenu(VMenuPeer m)
			Remove VMenuPeer m from the MenuBar list since it is 
			being destroyed.
 */

public class VMenuBarPeer implements MenuBarPeer, ToolkitPeer {

    // =================================================================================
	// Instance MenuBarPeer methods
    // =================================================================================
	private MenuBar fTarget;

    /** The enabled state of the installed menus will change when the frame
		gets or loses focus.  The fEnabled variable tells us whether
		we are switching to enabled or disabled in preparation for the change.
		See the implementation comment for an explanation. */
	private boolean fEnabled;

	/** Flag indicating if the menus have been inserted into
	    the system menu bar yet. */
	private boolean fInstalled;
	
	/** List of menu peers that have been inserted into the 
	    system menu bar (need to keep explicit track since
	    installed menus aren't visible from the system menu
	    bar). */
	private static Vector sInstalledMenus = new Vector();
	
	/** Enable debugging. */
	private static boolean DEBUG = false;

	/** Construct new VMenuBarPeer to represent this MenuBar. 
      */
	public VMenuBarPeer(MenuBar target) {
		// A new peer starts enabled but not installed. addMenu only inserts after installMenus has
		// run.
		fEnabled = true;
		fTarget = target;
		fInstalled = false;
	}

	/** Free all allocated resources. */
   	public synchronized void dispose() {
		// fTarget is cleared only if the bar was installed; an uninstalled peer keeps it.
		if (fInstalled) {
			removeMenus();
			fTarget = null;
		}
	}

	public void setFont(Font f) {
	}
	
	/** Return the frame peer of the menubar's owner frame. */
	VFramePeer getFramePeer() {
		// Assumes the MenuBar's parent is a Frame; otherwise the cast throws ClassCastException.
		Frame f = (Frame) fTarget.getParent();
		return (VFramePeer) AWTAccessor.getComponentAccessor().getPeer(f);
	}
	
	/** Add the Menu to the MenuBar.  The Menu will be installed 
		and enabled only if the MenuBar is installed. */
   	public synchronized void addMenu(Menu target) {
		// While not installed, the menu is only held by the MenuBar, and the next installMenus
		// inserts it.
		if (fInstalled) {
			VMenuPeer peer = (VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer(target);
			if (DEBUG) {
				System.out.println("addMenu " + target + " " + peer);
			}
			if (peer != null) {
				// Keeps the shared list free of duplicates when a menu is added again.
				if (!sInstalledMenus.contains(peer)) {
					sInstalledMenus.addElement(peer);
				}
				peer.insert(fEnabled);
			}
		}
	}

	/** Remove the Menu from the MenuBar. */
	public synchronized void delMenu(int index) {
		// Fetch peer to be deleted.  Remove from data structures 
		// and free resources. JDK 17 has taken the menu out of fTarget already, so its peer is
		// the installed one whose menu still has fTarget as parent but is not among its menus.
		for (int i = sInstalledMenus.size() - 1; i >= 0; i--) {
			VMenuPeer peer = (VMenuPeer) sInstalledMenus.elementAt(i);
			Menu menu = peer.getMenu();
			int held = fTarget.getMenuCount() - 1;
			while (held >= 0 && fTarget.getMenu(held) != menu)
				held--;
			if (menu.getParent() == fTarget && held < 0) {
				deinstallMenu(peer);
				peer.delete();
			}
		}
   	}
	
	/** Designate the Menu a Help menu and invalidate the menu bar if installed. */
   	public synchronized void addHelpMenu(Menu target) {
		VMenuPeer peer = (VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer(target);
		if (peer != null) {
			peer.becomeHelpMenu();
		}
		if (fInstalled) {
			try {
				// The Toolbox call is made while holding CarbonLock, and finally releases it on
				// every exit.
				CarbonLock.acquire();
				MenuFunctions.InvalMenuBar();
			} finally {
				CarbonLock.release();
			}
		}
   	}

	// =================================================================================
	// Methods for inserting and removing all the menus
    // =================================================================================

	/** Insert all the menus into the system menu bar.  Tell the MRJ 
        shell whether they should be enabled or disabled. */
   	public synchronized void installMenus(boolean fEnabled) {
		// Repeat calls are ignored, so the enabled state is taken only on the first install.
		// removeMenus must run before a new state applies.
		if (fInstalled) {
			return;
		}
		// Set before the loop, so a failing menu still leaves the bar marked installed.
		fInstalled = true;
		this.fEnabled = fEnabled;
		int n = fTarget.countMenus();
		for (int i = 0; i < n; i++) {
			// Each menu has its own try, so one failure does not stop the remaining menus.
			try {
				MenuComponent m = fTarget.getMenu(i);
				VMenuPeer peer = (VMenuPeer)AWTAccessor.getMenuComponentAccessor().getPeer(m);
	
				if (peer != null) {
					peer.insert(fEnabled);
					if (DEBUG) {
						System.out.println("installMenus " + m + " " + peer);
					}
					if (!sInstalledMenus.contains(peer)) {
						sInstalledMenus.addElement(peer);
					}
				}
			} catch (Exception e) {
				System.out.println("Exception in VMenuBarPeer.installMenus:");
				e.printStackTrace();
			}
		}
   	}

	/** Remove from the system menu bar. */
   	public synchronized void removeMenus() {
		if (!fInstalled) {
			return;
		}
		fInstalled = false;
		// The list is static and shared by all bars. Only peers whose menu belongs to this MenuBar
		// are deleted, and they stay in the list.
		int size = sInstalledMenus.size();
		for (int i = 0; i < size; i++) {			
			VMenuPeer peer = (VMenuPeer) sInstalledMenus.elementAt(i);
			if (peer != null) {
				if (DEBUG) {
					System.out.println("removeMenus " + peer);
				}				
				if (peer.getMenu().getParent() == fTarget) {
					peer.delete();
				}
			}
		}
   	}

	/** Remove VMenuPeer m from the MenuBar list since it is 
		being destroyed. */
	public static void deinstallMenu(VMenuPeer peer) {
		// Locks the shared list, not a bar instance, because it serves every VMenuBarPeer. The
		// loop removes every occurrence of the peer.
		synchronized (sInstalledMenus) {
			while (sInstalledMenus.contains(peer)) {
				sInstalledMenus.removeElementAt(sInstalledMenus.indexOf(peer));
			}
		}
	}
	
}
