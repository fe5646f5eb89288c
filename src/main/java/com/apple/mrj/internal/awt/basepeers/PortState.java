/*
 * Wraps a native port-state pointer that carries a clip rectangle, a foreground color and a font
 * for drawing into a port, together with the graphics host and port manager it belongs to. A state
 * is built either for a port directly or from a parent state, and in the second case it takes the
 * host and manager from the parent. The Java objects are pooled: reallyDispose frees the native
 * pointer and returns the instance to a fixed stack of up to sixteen, which the private create
 * pops before it allocates a new one.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.graphics.GraphicsHost;
import com.apple.mrj.internal.awt.graphics.VFontPeer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

final class PortState {

	public static PortState create(int port, GraphicsHost host, PortManager mgr, Rectangle clip, Color fg, boolean isClassic) {
		PortState result = create();
		
		// This form passes 0 as the parent pointer, while the child form below passes 0 for the
		// port and the manager instead.
		result.fPointer = VAWTDirect.PortState_Init(0, port, mgr.fNativePortManager, clip.x, clip.y, clip.width, clip.height, fg.getRGB(), isClassic);
		// If no native pointer is obtained, the instance taken from the pool is dropped rather
		// than returned to the pool.
		if (result.fPointer == 0) throw new OutOfMemoryError();
		result.fHost = host;
		result.fMgr = mgr;

		return result;
	}
	
	public static PortState create(PortState parent, Rectangle clip, Color fg, boolean isClassic) {
		PortState result = create();
		
		result.fPointer = VAWTDirect.PortState_Init(parent.getPointer(), 0, 0, clip.x, clip.y, clip.width, clip.height, fg.getRGB(), isClassic);
		if (result.fPointer == 0) throw new OutOfMemoryError();
		result.fHost = parent.getHost();
		result.fMgr = parent.getPortManager();
		
		return result;
	}

	public static PortState create(QuickDrawView parent) {
		return null;
	}

	private static PortState create() {
		PortState result = null;

		synchronized (sRecycler) {
			if (sRecyclerLen > 0) {
				// Pops from the top of the stack and nulls the slot, so the pool no longer refers
				// to an instance that is now in use.
				result = sRecycler[--sRecyclerLen];
				sRecycler[sRecyclerLen] = null;
			}
		}

		if (result == null) {
			result = new PortState();
		}

		return result;
	}
	
	private PortState() {
		
	}
	
	public void dispose() {
		// Cleared before reallyDispose pools this instance, which another thread's create may then
		// take and fill.
		fHost = null;
		fMgr = null;
		reallyDispose();
	}
	
	void reallyDispose() {
		VAWTDirect.PortState_Dispose(fPointer);
		fPointer = 0;

		synchronized (sRecycler) {
			// When all sixteen slots are full, the instance is simply left for garbage collection.
			if (sRecyclerLen < kRecyclerSize) {
				sRecycler[sRecyclerLen++] = this;
			}
		}
	}
	
	public int getPointer() {
		return fPointer;
	}

	public GraphicsHost getHost() {
		return fHost;
	}
	
	public PortManager getPortManager() {
		return fMgr;
	}

	public void setForeground(Color c) {
		VAWTDirect.PortState_SetForeground(fPointer, c.getRGB());
	}
	
	public void setFont(Font font) {
		VFontPeer peer = ( VFontPeer)VFontPeer.getPeer(font);
		
		// The size is cast to short, so sizes above 32767 wrap.
		VAWTDirect.PortState_SetFont(fPointer, peer.fMacFont, ( short) font.getSize(), peer.fMacFace);
	}
	
	public int setup(int mode) {
		return VAWTDirect.PortState_Setup(fPointer, mode);
	}

	public void restore() {
		VAWTDirect.PortState_Restore(fPointer);
	}

	public void defocus(int port) {
		VAWTDirect.PortState_Defocus(fPointer, port);
	}


	// State

	private int fPointer;
	private GraphicsHost fHost;
	private PortManager fMgr;

	// Recycling Code

	private static final int kRecyclerSize = 16;

	private static PortState[] sRecycler = new PortState[kRecyclerSize];
	private static int sRecyclerLen = 0;

	// Debugging Code

	private static final boolean DEBUG = false;
	private static final boolean DEBUG_COUNT = false;

	// Debugging constants

	private static final Rectangle kWideOpen = new Rectangle(-32767, -32767, 65534, 65534);

	// Debugging code

	private static int sInstCount = 0;
	private static int sLastCount = 0;
	private static int sMaxCount = 0;
	private static long sLastTime = 0;

	private synchronized static void instCount(int delta) {
		sInstCount += delta;
		
		long now = System.currentTimeMillis();
		if (sInstCount > sMaxCount || ((now - sLastTime) > 1000 && sInstCount != sLastCount)) {
			System.out.println("PortState: now " + sInstCount + " instances");
			sLastTime = now;
			sLastCount = sInstCount;
			sMaxCount = Math.max(sMaxCount, sInstCount);
		}
	}
}
