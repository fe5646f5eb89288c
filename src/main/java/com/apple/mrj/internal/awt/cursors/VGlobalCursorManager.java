/*
 * Adapts GlobalCursorManager to the toolkit: a cursor change goes straight to CursorManager
 * whatever the component or cache flag, and the component under the mouse is whichever
 * CursorManager last recorded, with no hit test of its own.
 */
package com.apple.mrj.internal.awt.cursors;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import sun.awt.GlobalCursorManager;

/**
 * Shows the cursor of the component under the mouse, as the toolkit's mouse tracking last found
 * it.
 */
public class VGlobalCursorManager extends GlobalCursorManager {
	protected void setCursor(Component comp, Cursor cursor, boolean useCache) {
		CursorManager.setCursor(cursor);
	}

	/**
	 * The mouse in global coordinates.
	 */
	public void getCursorPos(Point p) {
		PointStruct where = new PointStruct();
		try {
			CarbonLock.acquire();
			EventFunctions.GetMouse(where);
			// LocalToGlobal converts the point GetMouse gave, local to the current port, within
			// the same CarbonLock hold.
			QuickdrawFunctions.LocalToGlobal(where);
		} finally {
			CarbonLock.release();
		}
		p.setLocation(where.getH(), where.getV());
	}

	protected Point getLocationOnScreen(Component c) {
		return c.getLocationOnScreen();
	}

	protected Component findHeavyweightUnderCursor(boolean useCache) {
		return CursorManager.getCurrentComponent();
	}
}
