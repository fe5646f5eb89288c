package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.AWTError;
import java.awt.Rectangle;
import java.security.AccessController;

import jdk13.sun.awt.MacDrawingSurface;
import jdk13.sun.security.action.LoadLibraryAction;

/**
 * Holds the port, graphics device, window and sub-port handles that describe where a peer draws,
 * and pairs them with a native port manager created by type. That native manager is released by
 * dispose or, failing that, by finalize. The MacDrawingSurface getters give these handles, or
 * Quartz window data, to outside callers, and each of them marks the object as a drawing surface.
 * After dispose sets the port and device to zero, those getters throw AWTError.
 */
public final class PortManager implements MacDrawingSurface {
	public static final int kSubPorts = 1;
	public static final int kAWTImage = 2;
	public static final int kPrinting = 3;

	final static int kSetBgColor = 0x1;
	final static int kSetFgColor = 0x2;
	final static int kSetFont = 0x4;
	final static int kSetPen = 0x8;
	final static int kSetClip = 0x10;

	/**
	 * The value -1 has every bit set, so it selects all of the flag bits above; kSetDefault is
	 * 0x10 | 0x8 | 0x2 = 0x1A.
	 */
	final static int kSetAll = -1;
	final static int kSetDefault = kSetClip | kSetPen | kSetFgColor;

	static {
		// The awt library must be loaded before the native initIDs call on the next line can be
		// resolved.
		AccessController.doPrivileged(new LoadLibraryAction("awt"));
		initIDs();
	}
	
	static native void initIDs();
	
	public PortManager(int port, int gdevice, WindowPtrOpaque window, int type) {
		fPort = port;
		fGDevice = gdevice;
		fWindow = window.getPointer();
		fPortType = type;
		
		fNativePortManager = VAWTDirect.PortManager_Init(type);
	}
	
	public void setPortAndDevice(int port, int gDevice, WindowPtrOpaque window) {
		fPort = port;
		fGDevice = gDevice;
		fWindow = window.getPointer();
	}

	public void dispose() {
		VAWTDirect.PortManager_Dispose(fNativePortManager);
		fNativePortManager = 0;
		
		fPort = 0;
		fGDevice = 0;
	}
	
	public void finalize() {
		// dispose sets the handle to zero, so an instance that was already disposed is not
		// released a second time here.
		if (fNativePortManager != 0)
			VAWTDirect.PortManager_Dispose(fNativePortManager);
	}
	
	public void sync() {
		// NO Sync implemented
	}
	
	public void syncIfDrawingSurface() {
		// Do nothing, don't sync
	}
	
	public void defocus(int port) {
		VAWTDirect.PortManager_Defocus(fNativePortManager, port);
	}
	
	public int getWindowID()
	{
		if (fPort == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		// The value is read from the sub-port set by setSubPort, not from fPort; fPort only
		// decides whether the call is allowed.
		return CGSGraphics.AWT2QuartzGetWindowID(fSubPort);
	}

	public int getConnectionID()
	{
		if (fPort == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		return CGSGraphics.AWT2QuartzGetConnectionID(fSubPort);
	}

	public Rectangle getLocationInParent()
	{
		if (fPort == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		int dimensions[] = new int[4];
		// The four ints are read back as x, y, width and height, in that order.
		CGSGraphics.AWT2QuartzContextGetWindowDimensions(fSubPort, dimensions);
		return new Rectangle(dimensions[0], dimensions[1], dimensions[2], dimensions[3]);
	}

	public int getPort()
	{
		if (fPort == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		return fPort;
	}

	public int getDevice()
	{
		// Unlike the other getters, this one checks the device handle, so it can still throw when
		// a port is set but the device is 0.
		if (fGDevice == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		return (int)fGDevice;
	}

	public int getWindow()
	{
		if (fPort == 0) {
			throw new AWTError("This object cannot function as a MacDrawingSurface");
		}
		fIsDrawingSurface = true;
		return fWindow;
	}

	public void setSubPort(int port)
	{
		fSubPort = port;
	}

	private int fPort;
	private int fSubPort;
	private int fGDevice;
	private int fWindow;
	private final int fPortType;
	private boolean fIsDrawingSurface;					// True if used as MacDrawingSurface
	int fNativePortManager;
}
