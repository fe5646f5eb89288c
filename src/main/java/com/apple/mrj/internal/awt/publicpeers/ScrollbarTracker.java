/*
 * Turns a mouse press on a native control into Control Manager tracking. trackControl blocks in
 * TrackControl under the CarbonLock, and each toolbox callback comes back through fActionProc into
 * ControlAction and on to the subclass's action.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.GState;
import com.apple.mrj.internal.awt.basepeers.QuickDrawView;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.ControlActionClosureUPP;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.toolbox.ControlRef;

import java.awt.event.MouseEvent;

/**
 * Tracks a click in a peer's native control through the Control Manager. action runs for the
 * part under the mouse as long as the button is held.
 */
abstract class ScrollbarTracker {
	private QuickDrawView fPeer;
	private ControlRef fControl;
	/**
	 * Bound by name to ControlAction(int, short), so that method must keep its name and signature.
	 */
	private ControlActionClosureUPP fActionProc = new ControlActionClosureUPP(this);

	ScrollbarTracker(QuickDrawView peer, ControlRef control) {
		fPeer = peer;
		fControl = control;
	}

	/**
	 * Returns the part the mouse was released in, 0 for none.
	 */
	short trackControl(MouseEvent e) {
		PointStruct where = new PointStruct();
		where.setH((short)e.getX());
		where.setV((short)e.getY());
		fPeer.sync();
		try {
			CarbonLock.acquire();
			GState state = fPeer.setWindowPort();
			short part = ControlFunctions.TrackControl(fControl.getControl(), where, fActionProc);
			state.restore();
			return part;
		} finally {
			CarbonLock.release();
		}
	}

	void ControlAction(int control, short part) {
		action(part);
	}

	protected abstract void action(short part);
}
