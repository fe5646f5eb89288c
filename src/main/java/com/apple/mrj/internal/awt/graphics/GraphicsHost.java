/*
 * Describes a drawing target: its configuration, bounds, default colours and font, the native
 * context and device clip a pen draws through, and images taken from it or made to match it.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * What pens draw into: a component peer (type 0), a BufferedImage (type 1) or a printed page
 * (type 2), whose context the pen does not release.
 */
public interface GraphicsHost {
	public int getHostType();
	public GraphicsConfiguration getConfiguration();
	/**
	 * PenGraphics passes 0 when the rendering hint asks for quality and 1 otherwise, and asks
	 * again on every drawing call.
	 */
	public Pen getPen(int type);
	public Rectangle getBounds();
	public Rectangle getBoundsNoCopy();
	public int getHeight();
	public Font getFont();
	public Color getForeground();
	public Color getBackground();
	public boolean isBigEndian();

	public int getContext(int accelerationMask, int x, int y, int width, int height);
	public Area setDeviceClip(int context);
	public int getImageDictionary();
	public BufferedImage getImage(Rectangle r);
	public BufferedImage createCompatibleImage(int width, int height);

	public boolean markInUse();
	public void doneUsingIt();
	public void drawnIn();
}
