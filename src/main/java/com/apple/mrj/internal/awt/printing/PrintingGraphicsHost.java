/*
 * Acts as both the graphics configuration and the graphics host for printing. A CGPen is made on
 * the first getPen and then reused; it draws into whatever context getContext returns, which is
 * read from the job's fCGContext on every call. setBounds sets the rectangle reported as bounds
 * and height, and resetPen marks an existing pen stale so it takes up a fresh context. The other
 * host queries answer fixed values: black on white, no font, no device clip, no image dictionary,
 * and use-tracking calls that do nothing.
 */
package com.apple.mrj.internal.awt.printing;

import com.apple.mrj.internal.awt.graphics.CGPen;
import com.apple.mrj.internal.awt.graphics.GraphicsHost;
import com.apple.mrj.internal.awt.graphics.MacGraphicsConfig;
import com.apple.mrj.internal.awt.graphics.MacGraphicsDevice;
import com.apple.mrj.internal.awt.graphics.Pen;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The page a MacPrinterJob prints: its pen draws into the job's Quartz context of the current
 * page, which the job owns, within the imageable bounds. A printer's pixels cannot be read back.
 */
class PrintingGraphicsHost extends MacGraphicsConfig implements GraphicsHost {
	MacPrinterJob fJob;
	/**
	 * Starts empty, so width and height read 0 until setBounds runs.
	 */
	Rectangle fBounds = new Rectangle();
	CGPen fPen;

	PrintingGraphicsHost(MacPrinterJob job) {
		super(new MacGraphicsDevice(GraphicsDevice.TYPE_PRINTER, "PrintingGraphicsDevice", 32, new Rectangle()), 32, null);
		fJob = job;
	}

	void setBounds(Rectangle2D bounds) {
		// getBounds rounds outward to whole units: 18.5, 18.5 by 575.0 x 756.0 becomes 18, 18 by
		// 576 x 757.
		fBounds = bounds.getBounds();
	}

	/**
	 * Each page has a new context, which the pen takes on its next drawing.
	 */
	void resetPen() {
		if (fPen != null)
			fPen.setNeedsUpdate(true);
	}

	public int getHostType() {
		return 2;
	}

	public GraphicsConfiguration getConfiguration() {
		return this;
	}

	/**
	 * Synchronized so two threads asking at once get one shared pen; the type argument is ignored.
	 */
	public synchronized Pen getPen(int type) {
		if (fPen == null)
			fPen = new CGPen(this);
		return fPen;
	}

	public Rectangle getBounds() {
		// A copy, so callers can't move the bounds through it; getBoundsNoCopy hands out the field
		// itself for callers that only read.
		return new Rectangle(fBounds);
	}

	public Rectangle getBoundsNoCopy() {
		return fBounds;
	}

	public int getHeight() {
		return fBounds.height;
	}

	public Font getFont() {
		return null;
	}

	public Color getForeground() {
		return Color.black;
	}

	public Color getBackground() {
		return Color.white;
	}

	public boolean isBigEndian() {
		return true;
	}

	public int getContext(int accelerationMask, int x, int y, int width, int height) {
		// Every region and acceleration mask gets the same context, the job's current one; the
		// arguments are ignored.
		return fJob.fCGContext;
	}

	public Area setDeviceClip(int context) {
		return null;
	}

	public int getImageDictionary() {
		return -1;
	}

	/**
	 * A blank image of the rectangle's size.
	 */
	public BufferedImage getImage(Rectangle r) {
		return createCompatibleImage(r.width, r.height);
	}

	public boolean markInUse() {
		return true;
	}

	public void doneUsingIt() {
	}

	public void drawnIn() {
	}
}
