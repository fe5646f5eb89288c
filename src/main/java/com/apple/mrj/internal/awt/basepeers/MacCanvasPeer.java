package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.macos.carbon.CarbonLock;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.peer.CanvasPeer;

import jdk13.sun.awt.DrawingSurface;
import jdk13.sun.awt.DrawingSurfaceInfo;
import jdk13.sun.awt.PhysicalDrawingSurface;

public class MacCanvasPeer extends QuickDrawView implements CanvasPeer, DrawingSurface, DrawingSurfaceInfo {

	public MacCanvasPeer(Component component)
	{
		super(component);
	}

	public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc)
	{
		return gc;
	}
	
	// Return our DrawingSurfaceInfo
	public DrawingSurfaceInfo getDrawingSurfaceInfo() {
		if (fDrawingSurfaceInfo == null)
			fDrawingSurfaceInfo = new MacCanvasPeerDrawingSurfaceInfo();
		return fDrawingSurfaceInfo;
	}

	// Return the 'real' drawing surface which corresponds to this peer
	public PhysicalDrawingSurface getSurface() {
		// Only the first call flips fUsedSurface, so redoGLDecision() runs once per peer.
		boolean held_UsedSurface = fUsedSurface;
		fUsedSurface = true;
		if (held_UsedSurface != fUsedSurface) {
			redoGLDecision();
		}
		initializePortManager();
		return fPortManager;
	}

	// Lock the drawing surface
	public int lock() throws OutOfMemoryError {
		// Pending drawing is synced before the port is set up for the surface client.
		sync();
		try {
			CarbonLock.acquire();
			setPort(PortManager.kSetClip);
		} finally {
			CarbonLock.release();
		}
		
		// A client can compare this seed with the one from its previous lock() to see whether the
		// bounds changed in between.
		return fDrawingSurfaceSeed;
	}
	
	// Unlock the drawing surface
	public void unlock() {
		// Nothing for now
	}

	public synchronized void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);

		// Every bounds change bumps the seed, so the next lock() returns a different value.
		fDrawingSurfaceSeed++;

		// The port is only re-set once a client has taken the drawing surface.
		if (isVisible() && fComponent instanceof Canvas && fUsedSurface == true) {
			setPort();
		}
	}

	class MacCanvasPeerDrawingSurfaceInfo implements DrawingSurfaceInfo {
		// Lock the drawing surface
		public int lock() {
			return MacCanvasPeer.this.lock();
		}

		// Unlock the drawing surface
		public void unlock() {
			MacCanvasPeer.this.unlock();
		}
		
		// Get the bounds of the drawing surface
		public Rectangle getBounds() {
			Rectangle tempRectangle = fBounds;
			// Bounds are reported relative to the surface itself, so the origin is always 0,0.
			return new Rectangle(0, 0, tempRectangle.width, tempRectangle.height);
		}
		
		// Get the AWTSurface structure corresponding to the underlying drawing surface
		public PhysicalDrawingSurface getSurface() {
			return MacCanvasPeer.this.getSurface();
		}
		
		// Get the valid clip
		public Shape getClip() {
			return MacCanvasPeer.this.getClip();
		}
	};
	
	public void notify(int what)
	{
		
		switch (what) {
		case NotifyConstants.kResumed:
			if (fForeground instanceof SystemColor) {
				// Since this color is system-defined, force an update in the native color
				fPendingPortChanges |= PortManager.kSetFgColor;
			}
			
			if (fBackground instanceof SystemColor) {
				// Since this color is system-defined, force an update in the native color
				fPendingPortChanges |= PortManager.kSetBgColor;
			}
			break;
		case 10001:	// port changed
			if (fPortManager != null) {
				// Only retargets an existing manager; none is created here.
				fPortManager.setPortAndDevice(getGrafPort(), getGDevice(), getMacWindow());
			}
			break;
		}
	}
	
	public void initiateDispose() {
		// Local copy, so the null check and sync() use the same reference.
		PortManager portManager = fPortManager;
		if (portManager != null)
			portManager.sync();
		
		try {
			CarbonLock.acquire();
			// Cleared while holding the Carbon lock, the same lock lock() holds while it sets the
			// port.
			fPortManager = null;
		} finally {
			CarbonLock.release();
		}
		super.initiateDispose();
	}

	public void sync() {
		if (fPortManager != null)
			fPortManager.sync();
		super.sync();
	}

	public void initializePortManager() {
		// Causes native port manager to know about the current port
		if (fPortManager == null) {
			// setSubPort must follow at once, because getWindowID() and the other Quartz getters
			// read the sub port.
			fPortManager = new PortManager(getGrafPort(), getGDevice() , getMacWindow(), PortManager.kSubPorts);
			fPortManager.setSubPort(getSubPort());
		}
	}
	
	PortManager getPortManager() {
		initializePortManager();
		return fPortManager;
	}
	
	public void remove() {
		if (fPortManager != null)
			fPortManager.sync();
		super.remove();
	}
	
	protected MacCanvasPeerDrawingSurfaceInfo fDrawingSurfaceInfo;

	private PortManager fPortManager;
	protected int fDrawingSurfaceSeed = 0;		// Updated whenever the drawing surface changes
}
