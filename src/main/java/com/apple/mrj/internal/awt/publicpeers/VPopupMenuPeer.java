/*
 * Shows an AWT PopupMenu as a hierarchical Carbon menu for one modal selection. show turns the
 * event position into screen coordinates, and showAt inserts the menu, runs the native popup and
 * hides the menu again in a finally block.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.Component;
import java.awt.Event;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.peer.PopupMenuPeer;

import sun.awt.AWTAccessor;

class VPopupMenuPeer extends VMenuPeer implements PopupMenuPeer, ToolkitPeer
{
	public VPopupMenuPeer(PopupMenu were)
	{
		fTarget = were;

		fIsHier = true;
			
		createMenuHandle();
	}

	public void show(Event e)
	{
		Component tgt = (Component) e.target;
		Point pt = tgt.getLocationOnScreen();
		
		// With no screen location, the current mouse position converted to global coordinates is
		// used instead.
		if (pt == null)
		{
			PointStruct p = new PointStruct();
			try
			{
				CarbonLock.acquire();
				
				EventFunctions.GetMouse(p);
				QuickdrawFunctions.LocalToGlobal(p);
			}
			finally
			{
				CarbonLock.release();
			}
			
			showAt(p.getV(), p.getH());
		}
		else
			showAt(e.x + pt.x, e.y + pt.y);
	}
	
	/**
	 * Returns 0 when nothing is picked. Otherwise the high word is the chosen menu ID and the low
	 * word the item number: 0x00050003 means menu 5, item 3, which is fItems element 2.
	 */
	void showAt(int h, int v)
	{
		insert(true);

		int result = 0;
		try
		{
			VToolkit.sToolkit.sync();
			VToolkit.setInterruptable(false);

			try
			{
				CarbonLock.acquire();

				result = fMenu.popupMenuSelect(v, h, 1);
			}
			finally
			{
				CarbonLock.release();
			}
			
			if (result != 0)
			{
				// high word is the menu ID, low word the item number
				int m = (result & 0xffff0000) >>> 16;
				int i = (result & 0x0000ffff);
				
				VMenuPeer mp = this;
				
				if (m != fMenu.getMenuID())
				{
					// The chosen item lies in a submenu, so the matching submenu peer is looked
					// up.
					java.awt.Menu fakeTarget = this.findMenu(m);
					mp = (VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer(fakeTarget);
				}
								
				VMenuItemPeer mip = (VMenuItemPeer) AWTAccessor.getMenuComponentAccessor().getPeer((MenuItem) mp.fItems.elementAt(i-1));
				mip.handleAction(0);
			}
		}
		finally
		{
			VToolkit.setInterruptable(true);
			delete();
		}
	}
}
