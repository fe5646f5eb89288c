/*
 * Mirrors an AWT Menu as a Carbon menu, either a top-level menu-bar menu, a hierarchical submenu,
 * or the contents of the shared system help menu. AWT items are kept in fItems, and the native
 * item for list position n is numbered fIndexBase + n, so every item operation looks the item up
 * by identity and then adds that base. Native calls are bracketed by CarbonLock.acquire/release.
 * insert and delete show and hide the menu and recurse into submenu peers. Item choices come back
 * through a CommandEventHandler to handleCommand, or to HelpCommandEventHandler for the help menu,
 * which turns them into AWT events via VMenuItemPeer.generateEvent.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.buckyball.app.CommandEvent;
import com.apple.buckyball.app.CommandEventHandler;
import com.apple.buckyball.app.CommandEventListener;
import com.apple.buckyball.app.EventHandler;
import com.apple.buckyball.app.Menu;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.events.MacKeyboard;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.toolbox.MenuRef;

import java.awt.AWTError;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Font;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.InputEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.MenuComponentPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.util.Vector;

import javax.swing.KeyStroke;

import sun.awt.AWTAccessor;

public class VMenuPeer implements MenuPeer, CommandEventListener, ToolkitPeer
{
	/**
	 * Native menu this peer edits; for a help menu this is the shared system help menu from
	 * getHelpMenuRef, and it is nulled by dispose.
	 */
	public MenuRef fMenu;

	protected java.awt.Menu fTarget;
	/**
	 * fInserted is true while the menu is shown in the menu bar or as a submenu; fNeedPatchup
	 * records that a submenu item was added before its peer existed, so its hierarchical ID still
	 * has to be set by patchup.
	 */
	private boolean fInserted = false, fNeedPatchup = false; 
	/**
	 * Native item number of fItems element 0. It is 1 for ordinary menus. A help menu holds -1
	 * until addAll places its items after the system ones: with 3 system items the base becomes 4,
	 * the separator goes at 4 and the base moves to 5.
	 */
	private int fIndexBase = 1;
	private boolean fIsHelpMenu = false;
	private boolean fMBarEnabled = true;
	protected boolean fIsHier = false;
	private CommandEventHandler fHandler = null;
	protected Menu fBuckyballMenu;
	/**
	 * AWT items in native order; for a help menu that is not shown, items wait here and reach the
	 * native menu only through addAll.
	 */
	Vector fItems = new Vector();

	/**
	 * Menu ID used to fetch the system help menu and reported by getMenuID for every help peer.
	 */
	private static final short kHMHelpMenuID = -16490;

	private static Menu gBuckyballHelpMenu = null;
	private static MenuRef gHelpMenu = null;
	/**
	 * The help peer whose items currently sit in the shared help menu; insert evicts any other one
	 * first.
	 */
	private static VMenuPeer gCurrentHelpMenu;

	private static final boolean DEBUG = false;

	/**
	 * Creates the shared help menu reference and its buckyball wrapper once, trying GetMenuHandle
	 * and then GetMenu, and throws AWTError if both return 0.
	 */
	private synchronized static MenuRef getHelpMenuRef()
	{
		if (gHelpMenu == null)
		{
			int mhRef = 0;
			try
			{
				CarbonLock.acquire();

				mhRef = MenuFunctions.GetMenuHandle(kHMHelpMenuID);
				if (mhRef == 0)
					mhRef = MenuFunctions.GetMenu(kHMHelpMenuID);
			}
			finally
			{
				CarbonLock.release();
			}

			if (mhRef == 0)
				throw new AWTError("System help menu not found!");
				
			gHelpMenu = new MenuRef(mhRef);
			gBuckyballHelpMenu = new Menu(gHelpMenu.getMenu());
		}

		return gHelpMenu;
	}

	protected VMenuPeer()
	{
	}

	/**
	 * A menu whose parent is not a MenuBar is treated as a submenu, and owner is then cast to
	 * java.awt.Menu to find the parent peer; if that parent is already shown, the new submenu is
	 * inserted at once.
	 */
	VMenuPeer(java.awt.Menu were)
	{
		fTarget = were;
		MenuContainer owner = fTarget.getParent();

		fIsHier = !(owner instanceof MenuBar);
		
		if (owner instanceof MenuBar)
			fIsHelpMenu = ((MenuBar)owner).getHelpMenu() == fTarget;
			
		createMenuHandle();
		
		if (fIsHier) {
			VMenuPeer parentPeer = (VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer((java.awt.Menu)owner);	
			if (parentPeer != null && parentPeer.fInserted)
				insert(true);	// parent is already shown, so show the new submenu too
		}
	}
		
	/**
	 * Climbs past menu containers to the first non-menu container, then up the component tree to
	 * the first component with a VComponentPeer, and returns its owning window; null when no such
	 * component is found.
	 */
	VFramePeer getFramePeer()
	{
		VFramePeer realParent = null;
		MenuContainer possParent = fTarget.getParent();

		while (possParent instanceof MenuComponent)
			possParent = ((MenuComponent)possParent).getParent();

		Component c = (Component)possParent;

		while (c != null) {
			ComponentPeer cp = AWTAccessor.getComponentAccessor().getPeer(c);
			if (cp instanceof VComponentPeer) {
				realParent = (VFramePeer) ((VComponentPeer) cp).getOwningWindow();
				break;
			}

			c = c.getParent();
		}
			
		return realParent;
	}

	public java.awt.Menu getMenu()
	{
		return fTarget;
	}

	/**
	 * Ignores commands for other menus. Native item numbers start at 1, so item 3 maps to AWT item
	 * 2.
	 */
	public boolean handleCommand(CommandEvent e)
	{
		Menu buckEventMenu = e.getMenu();
		if (buckEventMenu != fBuckyballMenu)
			return false;

		boolean handled = false;
		
		if (buckEventMenu != null) {
    		MenuItem mi = fTarget.getItem(e.getMenuItem()-1);
    		MenuComponentPeer mip = AWTAccessor.getMenuComponentAccessor().getPeer(mi);
    		if (mip instanceof VMenuItemPeer)
    			((VMenuItemPeer) mip).generateEvent(getFramePeer(), MacKeyboard.mac2awtModifiers((short)e.getModifiers()));

		    Menu.clearMenuBarHighlight();
		
		    handled = true;    	
    	}
		
		return handled;
	}

	/**
	 * Help menus share the system menu and use the static help handler. Every target item is
	 * passed through addItem: ordinary menus append it at once, while a help menu only queues it.
	 */
	void createMenuHandle()
	{
		if (fIsHelpMenu)
		{
			fMenu = getHelpMenuRef();
			fHandler = new CommandEventHandler(gBuckyballHelpMenu, new HelpCommandEventHandler());
			gCurrentHelpMenu = this;
			fIndexBase = -1;
		}
		else
		{
			fBuckyballMenu = Menu.createMenu(fTarget.getLabel());
			
			fHandler = new CommandEventHandler(fBuckyballMenu, this);
			fMenu = new MenuRef(fBuckyballMenu.getMenuHandle());
			fIndexBase = 1;
		}

		int itemCount = fTarget.countItems();
		for (int itemIndex = 0; itemIndex < itemCount; itemIndex++)
			addItem(fTarget.getItem(itemIndex));
			
		// Help menus are skipped because setEnabled does nothing for them.
		if (!fTarget.isEnabled() && !fIsHelpMenu)
			setEnabled(false);
	}
	
	/**
	 * Takes the menu out of the bar if shown, drops the item list so createMenuHandle can refill
	 * it, rebuilds on the shared help menu and shows it again if it was shown before.
	 */
	void becomeHelpMenu()
	{
		if (!fIsHelpMenu)
		{
			boolean wasInserted = fInserted;

			if (fInserted)
				delete();
				
			fItems = new Vector();

			fIsHelpMenu = true;
				
			createMenuHandle();
			
			if (wasInserted)
				insert(true);
		}
	}

	public void addSeparator()
	{
		// A "-" label makes setItemString disable the item.
		addItem(new MenuItem("-"));
	}

	public void addItem(MenuItem item)
	{
		fItems.addElement(item);
		// A help menu that is not shown only queues the item; addAll appends it on insert.
		if (fInserted || !fIsHelpMenu)
			addItemNow(item);
	}

	/**
	 * The item must already be in fItems, because setItemString finds its position there. A blank
	 * " " item is appended first and then given its real label.
	 */
	protected void addItemNow(MenuItem item)
	{
		try
		{
			CarbonLock.acquire();
			
			int index = fMenu.append(" ");
			setItemString(item, item.getLabel());
			if (item instanceof CheckboxMenuItem)
				fMenu.setItemMark(index, ((CheckboxMenuItem) item).getState() ? (short) 18 : (short) 0);
			if (item instanceof java.awt.Menu)
			{
 				VMenuPeer mp = (VMenuPeer)((MenuItemPeer)AWTAccessor.getMenuComponentAccessor().getPeer(item));
 				if (mp == null)
 					fNeedPatchup = true;
 				else
				    fMenu.setItemHierarchicalID((short)index, (short)mp.getMenuID());
    		}
		}
		finally
		{
			CarbonLock.release();
		}
	}

	protected void addAll()
	{
		// Help items go after whatever the system help menu already holds, behind a "-" separator;
		// with no system items the base stays 1 and no separator is added.
		if (fIsHelpMenu)
		{
			try
			{
				CarbonLock.acquire();
				
				fIndexBase = fMenu.countItems() + 1;
				if (fIndexBase > 1)
				{
					fMenu.append("-");
					fIndexBase++;
				}
			}
			finally
			{
				CarbonLock.release();
			}
		}

		for (int i = 0, len = fItems.size(); i < len; i++)
			addItemNow((MenuItem) fItems.elementAt(i));
	}

	public void delItem(int index)
	{
		// The native item at the old position is still present, so it is removed with the same
		// index after the list entry goes.
		fItems.removeElementAt(index);
		if (fInserted || !fIsHelpMenu)
			delItemNow(index);
	}

	protected void delItemNow(int index)
	{
		try
		{
			CarbonLock.acquire();
			
			fMenu.deleteItem(fIndexBase + index);
		}
		finally
		{
			CarbonLock.release();
		}
	}

	/**
	 * Deletes only native items, leaving fItems intact so addAll can restore them; deletion runs
	 * from the last item down, so the numbers of the items still to delete do not shift.
	 */
	protected void deleteAll()
	{
		int menuCount = fItems.size();
		
		if (menuCount != 1) {
			for (int item = menuCount-1; item >= 0; --item)
				delItemNow(item);
		}
		else
			delItemNow(0);

		// Also removes the separator that addAll placed just before the help items.
		if (fIsHelpMenu && fIndexBase > 1)
		{
			try
			{
				CarbonLock.acquire();
				fMenu.deleteItem(fIndexBase - 1);
			}
			finally
			{
				CarbonLock.release();
			}
		}
	}

	public void setLabel(String lbl)
	{
		// The shared help menu keeps its system title.
		if (!fIsHelpMenu)
		{
			try
			{
				CarbonLock.acquire();
				
				fMenu.setTitle(lbl);
				if (fInserted)
					MenuFunctions.InvalMenuBar();
			}
			finally
			{	
				CarbonLock.release();
			}
		}
	}

	public void setEnabled(boolean e)
	{
		try
		{
			CarbonLock.acquire();
			if (!fIsHelpMenu)
			{
				// The title is enabled only if both the AWT menu and the menu bar allow it; item 0
				// is the title.
				boolean actuallyEnabled = e && fMBarEnabled;
				if (actuallyEnabled != fMenu.isItemEnabled(0))					// no need to "set" if already done
				{
					fMenu.enableItem(0, actuallyEnabled);				// 0 means menu title
					
					MenuContainer superMC = fTarget.getParent();
					
					if (superMC instanceof java.awt.Menu)			// we are a submenu
					{
						VMenuPeer vmp = (VMenuPeer)AWTAccessor.getMenuComponentAccessor().getPeer((java.awt.Menu) superMC);
						if (vmp != null) {
							// The parent's item follows e alone, not the menu-bar state.
							if (e)
								vmp.enableItem(fTarget);
							else
								vmp.disableItem(fTarget);
						}
					}
					else
					if (fInserted)
					{
						MenuFunctions.InvalMenuBar();
					}
				}
			}
		}
		finally
		{
			CarbonLock.release();
		}
	}

	/**
	 * For a help menu only its own items and separator are removed, so the shared system menu
	 * stays in place.
	 */
	public void dispose()
	{
		if (fHandler != null)
		{
			((EventHandler) fHandler).dispose();
			fHandler = null;
		}
		
		VMenuBarPeer.deinstallMenu(this);

		if (fInserted)
		{
			if (fIsHelpMenu)
				deleteAll();
			else
				delete();
			fInserted = false;
		}

		fMenu = null;

		if (fBuckyballMenu != null) {
			fBuckyballMenu.dispose();
			fBuckyballMenu = null;
		}
	}

	public void setFont(Font f)
	{
	}

	/**
	 * Returns -1 for an item with no parent or not in this menu's list.
	 */
	int getItemIndex(MenuItem item)
	{
		if (item.getParent() == null)
			return -1;

		return fItems.indexOf(item);
	}

	void enableItem(MenuItem item)
	{
		// A help menu that is not shown has none of its items in the native menu, so there is
		// nothing to change.
		if (fInserted || !fIsHelpMenu)
		{
			int index = getItemIndex(item);
			if (index != -1)
			{
				try
				{
					CarbonLock.acquire();
				
					fMenu.enableItem(index + fIndexBase);
				}
				finally
				{
					CarbonLock.release();
				}		
			}
		}
	}

	void disableItem(MenuItem item)
	{
		if (fInserted || !fIsHelpMenu)
		{
			int index = getItemIndex(item);
			if (index != -1)
			{
				try
				{
					CarbonLock.acquire();
	
					fMenu.disableItem(index + fIndexBase);
				}
				finally
				{
					CarbonLock.release();
				}		
			}
		}
	}

	void disposeItem(MenuItem item)
	{
		int index = getItemIndex(item);
		if (index != -1)
			delItem(index);
	}

	void setItemString(MenuItem item, String lbl)
	{
		int index = getItemIndex(item);
		if (index == -1)
			return;

		if ("".equals(lbl))		// need to do actual comparison, it's a java String
			lbl = " ";		// can't put in empty string
			
		try
		{
			CarbonLock.acquire();
			
			fMenu.setItemText(index + fIndexBase, lbl);
			// Reapplies the item's enabled state and keeps "-" separators disabled.
			fMenu.enableItem(index + fIndexBase, item.isEnabled() && !item.getLabel().equals("-"));
		}
		finally
		{
			CarbonLock.release();
		}
		
		setItemModifiers(item, item.getShortcut());
	}

	public void setItemMark(MenuItem item, short mark)
	{
		int index = getItemIndex(item);
		if (index != -1)
		{
			try
			{
				CarbonLock.acquire();
	
				fMenu.setItemMark(index + fIndexBase, mark);
			}
			finally
			{
				CarbonLock.release();
			}
		}
	}

	/**
	 * With no shortcut, the key, modifiers and glyph are cleared unless the item carries a
	 * submenu. Otherwise a character mapping is tried first and a key glyph second; if neither
	 * exists, nothing is set.
	 */
	void setItemModifiers(MenuItem item, MenuShortcut menuShortcut)
	{
		int index = getItemIndex(item);
		if (index == -1)
			return;
			
		try
		{
			CarbonLock.acquire();
			
			if (menuShortcut == null) {
				if (!fMenu.hasHierarchicalMenu((short)(index + fIndexBase))) {
					fMenu.setItemModifiers((short)(index + fIndexBase), (byte)0x00);		// command key
					fMenu.setItemCmd((short)(index + fIndexBase), (char)0x00);		// null == not used
					fMenu.setItemKeyGlyph((short)(index + fIndexBase), (short)0x00);
				}
			} else {
				boolean useShift = menuShortcut.usesShiftModifier();
				
				int cha = MacKeyboard.awt2menuCmd(menuShortcut.getKey(), useShift);
				if (cha != -1)
				{
					fMenu.setItemCmd(index + fIndexBase, (char)cha);
					fMenu.setItemKeyGlyph((short)(index + fIndexBase), (short)0x00);
					fMenu.setItemModifiers((short)(index + fIndexBase), (byte)(useShift ? 0x01 : 0x00));
				} else {
					int[] keyg = MacKeyboard.awt2menuKeyGlyph(menuShortcut.getKey());
					if (keyg[0] != -1) {
						fMenu.setItemCmd((short)(index + fIndexBase), (char)keyg[0]);
						fMenu.setItemKeyGlyph((short)(index + fIndexBase), (short)(keyg[1] != -1 ? keyg[1] : 0x00));
						fMenu.setItemModifiers((short)(index + fIndexBase), (byte)(useShift ? 0x01 : 0x00));
					}
				}
			}
		}
		finally
		{
			CarbonLock.release();
		}
	}

	public void setItemKeyStroke(MenuItem item, KeyStroke stroke)
	{
		int index = getItemIndex(item);
		if (index == -1)
			return;
			
		if (stroke == null)
		{
			setItemModifiers(item, null);
			return;			
		}
			
		try
		{
			CarbonLock.acquire();
			
			// Modifier bits: shift 0x01, alt 0x02, ctrl 0x04, and 0x08 exactly when META is
			// absent. A ctrl+shift stroke without META gives 0x01|0x04|0x08 = 0x0D.
			int mods = stroke.getModifiers();
			boolean useShift = (mods & InputEvent.SHIFT_MASK) > 0;
			int cha = MacKeyboard.awt2menuCmd(stroke.getKeyCode(), useShift);
			
			if (cha == -1)
			{
				// No character exists for this key, so its glyph code is used; the glyph is set
				// only on this path.
				int[] keyg = MacKeyboard.awt2menuKeyGlyph(stroke.getKeyCode());
				if (keyg[0] != -1) {
					cha = keyg[0];
					if (keyg[1] != -1)
						fMenu.setItemKeyGlyph((short)(index + fIndexBase), (short)keyg[1]);
				}
			}
			
			if (cha != -1)
			{
				fMenu.setItemCmd(index + fIndexBase, (char)cha);
				
				byte modifs = 0x00;
				
				if (useShift)
					modifs |= 0x01;
				if ((mods & InputEvent.CTRL_MASK) > 0)
					modifs |= 0x04;
				if ((mods & InputEvent.ALT_MASK) > 0)
					modifs |= 0x02;
				if ((mods & InputEvent.META_MASK) == 0)
					modifs |= 0x08;
					
				fMenu.setItemModifiers((short)(index + fIndexBase), modifs);
			}
		}
		finally
		{
			CarbonLock.release();
		}
	}

	private void patchup(boolean recursive)
	{
		patchup(recursive, null);
	}

	/**
	 * Sets the hierarchical ID of each submenu item whose peer can be found. thisToo stands in for
	 * a submenu peer the accessor does not return yet, such as one still being inserted.
	 * fNeedPatchup stays true while any peer is missing.
	 */
	private void patchup(boolean recursive, VMenuPeer thisToo)
	{
		try
		{
			CarbonLock.acquire();
			
			if (fNeedPatchup || recursive)
			{
				fNeedPatchup = false;
	
				for (int i = 0, len = fItems.size(); i < len; i++)
				{
					MenuItem mi = (MenuItem) fItems.elementAt(i);
					if (mi instanceof java.awt.Menu)
					{
		    			VMenuPeer mp = (VMenuPeer)((MenuItemPeer)AWTAccessor.getMenuComponentAccessor().getPeer(mi));
		    			
		    			if (mp == null && thisToo != null) {
		    				if (mi == thisToo.fTarget)
		    					mp = thisToo;
		    			}
		    			
		    			if (mp != null)
						    fMenu.setItemHierarchicalID((short)(i + fIndexBase), (short)mp.getMenuID());
						else
						    fNeedPatchup = true;
					}
				}
			}
		}
		finally
		{	
			CarbonLock.release();
		}
	}

	void insert(boolean mBarEnabled)
	{
		// Only one help peer can fill the shared help menu, so the previous one is removed before
		// this one's items are appended.
		if (!fInserted && fIsHelpMenu)
		{
			if (gCurrentHelpMenu != null && gCurrentHelpMenu != this)
				gCurrentHelpMenu.delete();
			gCurrentHelpMenu = this;
			addAll();
		}

		patchup(false);		

		fMBarEnabled = mBarEnabled;
		// Reapplies the AWT enabled state now that fMBarEnabled may have changed.
		setEnabled(fTarget.isEnabled());		// let mBarEnabled matter

		if (!fInserted)
		{
			fInserted = true;
			
			MenuContainer superMC = fTarget.getParent();

			// Lets the parent link its item to this submenu even though this peer may not be
			// registered yet.
			if (superMC instanceof java.awt.Menu)
				((VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer((java.awt.Menu) superMC)).patchup(true, this);		// catch THIS menu changes too!

			try
			{
				CarbonLock.acquire();
				// Submenus are inserted with -1 and top-level menus with 0.
				if (fIsHier)
					fMenu.insert(-1);
				else
					fMenu.insert(0);

				MenuFunctions.InvalMenuBar();
			}
			finally
			{
				CarbonLock.release();
			}

			int itemCount = fMenu.countItems();

			// After this menu is shown, each submenu peer found on its items is shown too.
			for (int i = fIndexBase; i <= itemCount; i++)
			{
				if (fMenu.hasHierarchicalMenu((short)i))
				{
					MenuItemPeer mp = (MenuItemPeer) AWTAccessor.getMenuComponentAccessor().getPeer(fTarget.getItem(i - fIndexBase));
					if (mp instanceof VMenuPeer)
						((VMenuPeer) mp).insert(true);
				}
			}
		}
	}

	void delete()
	{
		if (fInserted)
		{
			fInserted = false;

			int itemCount = fMenu.countItems();
			// Submenus are hidden first, recursively.
			for (int i = fIndexBase; i <= itemCount; i++)
			{
				if (fMenu.hasHierarchicalMenu((short)i))
				{
					MenuItemPeer mp = (MenuItemPeer) AWTAccessor.getMenuComponentAccessor().getPeer(fTarget.getItem(i - fIndexBase));
					if (mp instanceof VMenuPeer)
						((VMenuPeer) mp).delete();
				}
			}

			boolean doControlDelete = true;

			if (fIsHelpMenu)
			{
				deleteAll();
				gCurrentHelpMenu = null;
				
				// A help menu with a separator had system items before it, so the shared menu
				// itself stays in the bar.
				if (fIndexBase > 1)
					doControlDelete = false;	// don't control delete help menus with separator
			}
					
			if (doControlDelete)
			{
				try
				{
					CarbonLock.acquire();
					fMenu.delete();
					MenuFunctions.InvalMenuBar();
				}
				finally
				{
					CarbonLock.release();
				}
			}
		}
		// Reset even when the menu was not shown, so a later insert starts from an enabled menu
		// bar.
		fMBarEnabled = true;
	}

	int getMenuID()
	{
		if (fIsHelpMenu)
			return kHMHelpMenuID;
		else
			return fMenu.getMenuID();
	}

	/**
	 * Maps a native item number to the AWT item; numbers below fIndexBase, such as system help
	 * items or the separator, give null.
	 */
	MenuItem getItem(int index)
	{
		if (index >= fIndexBase)
			return fTarget.getItem(index - fIndexBase);
			
		return null;
	}

	/**
	 * Depth-first search through this menu and its shown submenus for a menu ID; hidden or
	 * disposed menus give null.
	 */
	synchronized java.awt.Menu findMenu(int menuID)
	{
		java.awt.Menu result = null;
		
		if (fMenu != null && fInserted)
		{
			if (getMenuID() == menuID)
				return fTarget;
				
			int itemCount = fMenu.countItems();
			for (int i = fIndexBase; i <= itemCount; i++)
			{
				if (fMenu.hasHierarchicalMenu((short)i))
				{
					MenuItemPeer mp = (MenuItemPeer) AWTAccessor.getMenuComponentAccessor().getPeer(fTarget.getItem(i - fIndexBase));
					if (mp != null && mp instanceof VMenuPeer)
					{
						result = ((VMenuPeer) mp).findMenu(menuID);
						if (result != null)
							return result;
					}
				}
			}
		}

		return null;
	}

	public final void enable()
	{
		setEnabled(true);
	}

	public final void disable()
	{
		setEnabled(false);
	}

	/**
	 * Routes choices in the shared help menu to the current help peer; getItem subtracts
	 * fIndexBase, so system help items are left unhandled. Events carry no modifiers.
	 */
	static class HelpCommandEventHandler implements CommandEventListener
	{
		public boolean handleCommand(CommandEvent e)
		{
			boolean handled = false;
			Menu buckEventMenu = e.getMenu();
			if (buckEventMenu != null)
			{
				if (gCurrentHelpMenu != null)
				{
					MenuComponent mc = gCurrentHelpMenu.getItem(e.getMenuItem());
					
					if (mc != null)
	    			{
	    				MenuComponentPeer mcp = AWTAccessor.getMenuComponentAccessor().getPeer(mc);
	    				if (mcp instanceof VMenuItemPeer)
	    					((VMenuItemPeer) mcp).generateEvent(gCurrentHelpMenu.getFramePeer(), 0);
	
		    			Menu.clearMenuBarHighlight();
		
		    			handled = true;
	    			}
				}
			}
			
			return handled;
		}
	}
}
