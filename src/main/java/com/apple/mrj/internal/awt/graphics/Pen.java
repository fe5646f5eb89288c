/*
 * Lists the drawing operations a host's pen performs for PenGraphics. Each call carries the
 * caller's ClientGraphicsState, whose colour, paint, composite, stroke, font, hints, transform and
 * device-space clip go with it. One pen can therefore serve many graphics with different settings.
 * PenGraphics fetches the pen anew for every call, according to its rendering hint.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Color;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;

/**
 * What a graphics host hands out for drawing: each call draws for one client state.
 */
public interface Pen {
	public void setFlushSelf(boolean flushSelf);
	public void flush();
	public void initiateDispose();
	/**
	 * Takes no client state, only the image to fill, the area and the host to read from.
	 */
	public void getOnscreenBits(BufferedImage bi, Rectangle bounds, GraphicsHost host);
	public void copyRectFromHost(ClientGraphicsState cs, Rectangle r, GraphicsHost host);
	public void copyArea(ClientGraphicsState cs, int x, int y, int width, int height, int dx, int dy);

	public void fillRect(ClientGraphicsState cs, int x, int y, int w, int h);
	public void drawRect(ClientGraphicsState cs, int x, int y, int w, int h);
	public void clearRect(ClientGraphicsState cs, int x, int y, int w, int h);
	public void alphaClearRect(ClientGraphicsState cs, int x, int y, int w, int h);
	public void drawLine(ClientGraphicsState cs, int x1, int y1, int x2, int y2);
	public void drawOval(ClientGraphicsState cs, int x, int y, int w, int h);
	public void fillOval(ClientGraphicsState cs, int x, int y, int w, int h);
	/**
	 * PenGraphics builds the Polygon from its coordinate arrays before calling.
	 */
	public void drawPolygon(ClientGraphicsState cs, Polygon p);
	public void fillPolygon(ClientGraphicsState cs, Polygon p);
	public void drawPolyline(ClientGraphicsState cs, int[] xPoints, int[] yPoints, int nPoints);
	/**
	 * PenGraphics calls draw only when the stroke is a BasicStroke; for other strokes it calls
	 * fill with the stroked outline.
	 */
	public void draw(ClientGraphicsState cs, Shape shape);
	public void fill(ClientGraphicsState cs, Shape shape);

	public void drawChars(ClientGraphicsState cs, char[] chars, int offset, int length, int x, int y);
	public void drawString(ClientGraphicsState cs, String s, float x, float y);
	/**
	 * During this call the state's font is the glyph vector's own font.
	 */
	public void drawGlyphVector(ClientGraphicsState cs, GlyphVector gv, float x, float y);

	/**
	 * The boolean results are what PenGraphics returns from its Graphics.drawImage methods.
	 */
	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, Color bgcolor, ImageObserver observer);
	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer);
	public boolean drawImage(ClientGraphicsState cs, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer);
	public boolean drawImage(ClientGraphicsState cs, Image img, AffineTransform xform, ImageObserver observer);
	public void drawImage(ClientGraphicsState cs, BufferedImage img, BufferedImageOp op, int x, int y);
}
