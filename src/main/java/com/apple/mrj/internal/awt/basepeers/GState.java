/*
 * Saves QuickDraw drawing state for a port and puts it back later. create makes the given port
 * current and records the previously current port, the clip region, the origin taken from the port
 * bounds, and the background color. restore applies those values to the port again and then
 * switches back to the previous port. One disposed instance is kept in the static sSpare, under a
 * lock on the class, so that the next create can reuse it along with its already allocated clip
 * region.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.macos.generated.GrafPtrOpaque;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RGBColorStruct;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;

public class GState {

	static Class gStateClass;
	
	public static GState create(GrafPtrOpaque port) {
		GState result = null;
		
		synchronized (gStateClass != null ? gStateClass : (gStateClass = classForName("com.apple.mrj.internal.awt.basepeers.GState"))) {
			if (sSpare != null) {
				result = sSpare;
				sSpare = null;
			}
		}

		if (result == null) {
			result = new GState();
		}
		
		result.init(port);
		
		return result;
	}
	
	private GState() {
		fClip = new RgnHandleOpaque(QuickdrawFunctions.NewRgn());
		// A zero pointer means no region was allocated, and this is reported as OutOfMemoryError.
		if (fClip.getPointer() == 0) {
			throw new OutOfMemoryError();
		}
		fBackground = new RGBColorStruct();
	}
	
	private void init(GrafPtrOpaque newPort) {
		fNewPort = newPort;
		fOldPort = new GrafPtrOpaque(QuickdrawFunctions.GetQDGlobalsThePort());
		if (fOldPort.getPointer() != newPort.getPointer())
			QuickdrawFunctions.SetPort(newPort);
		QuickdrawFunctions.GetClip(fClip);
		RectStruct rect = new RectStruct();
		QuickdrawFunctions.GetPortBounds(newPort, rect);
		fXOrg = rect.getLeft();
		fYOrg = rect.getTop();
		QuickdrawFunctions.GetPortBackColor(newPort, fBackground);
	}
	
	public synchronized void restore() {
		// Once dispose has run, fOldPort is null, so a second restore call does nothing.
		if (fOldPort != null) {
			QuickdrawFunctions.SetPort(fNewPort);
			
			QuickdrawFunctions.RGBBackColor(fBackground);
			QuickdrawFunctions.SetOrigin(fXOrg, fYOrg);
			QuickdrawFunctions.SetClip(fClip);
			QuickdrawFunctions.SetPort(fOldPort);
			
			dispose();
		}
	}

	public void dispose() {
		synchronized (gStateClass != null ? gStateClass : (gStateClass = classForName("com.apple.mrj.internal.awt.basepeers.GState"))) {
			// Only one instance is pooled, and it keeps its clip region for reuse; any other
			// disposed instance frees its region at once.
			if (sSpare == null || sSpare == this) {
				sSpare = this;
				_dispose(false);
			} else {
				_dispose(true);
			}
		}
	}
	
	private synchronized void _dispose(boolean disposeClip) {
		if (disposeClip && fClip != null) {
			QuickdrawFunctions.DisposeRgn(fClip);
			fClip = null;
		}
		
		fOldPort = null;
		fNewPort = null;
	}
		
	public void finalize() throws Throwable {
		_dispose(true);
		super.finalize();
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private RGBColorStruct fBackground;
	private GrafPtrOpaque fOldPort;
	private GrafPtrOpaque fNewPort;
	private RgnHandleOpaque fClip;
	private short fXOrg;
	private short fYOrg;

	private static GState sSpare;
}
