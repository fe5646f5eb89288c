/*
 * Declares native entry points only, with no Java logic; the ints passed around are native
 * handles, each Init returning the handle that the other calls of its group take as their first
 * argument.
 */
package com.apple.mrj.internal.awt.basepeers;

/**
 * The native port managers and port states of the toolkit's library "awt", which set up a
 * QuickDraw port for drawing into a peer.
 */
class VAWTDirect {
	static native int PortManager_Init(int type);
	static native void PortManager_Dispose(int manager);
	static native void PortManager_Defocus(int manager, int port);

	static native int PortState_Init(int parent, int port, int manager, int x, int y, int width, int height, int rgb, boolean classic);
	static native void PortState_Dispose(int state);
	static native void PortState_SetForeground(int state, int rgb);
	static native void PortState_SetFont(int state, short macFont, short size, short macFace);
	static native int PortState_Setup(int state, int mode);
	static native void PortState_Restore(int state);
	static native void PortState_Defocus(int state, int port);
}
