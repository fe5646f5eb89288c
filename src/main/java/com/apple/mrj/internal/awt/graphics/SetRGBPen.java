/*
 * Every drawing call goes through begin, which creates the image's Graphics2D on first use, resets
 * the state cache when the graphics or the client changes, syncs the client's state, and hands
 * back the graphics. After Java 2D draws, the call ends with endDraw. The graphics persists
 * between calls because PenGraphicsState pushes only differences. So a method that changes the
 * graphics directly must restore the value through a setter or reset the cache. Only
 * drawGlyphVector syncs fonts.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AWTError;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;

/**
 * The pen of images that Quartz cannot draw into: it draws with Java 2D into the host's image.
 * Its native context is a Java 2D graphics on that image, which the state setters keep in step.
 */
final class SetRGBPen extends BasicPen implements Pen, StateSettablePen {
	/**
	 * Null until the first beginDraw, then kept for every later draw.
	 */
	Graphics2D fGraphics;

	SetRGBPen(GraphicsHost host) {
		super(host);
	}

	BufferedImage getImage() {
		// The host is cast to VBIGraphicsConfiguration to reach the image this pen draws into.
		return ((VBIGraphicsConfiguration) fGraphicsHost).getImage();
	}

	final boolean beginDraw(ClientGraphicsState cs, boolean starting, boolean syncFonts) {
		if (fGraphics == null) {
			fGraphics = getImage().createGraphics();
			// A new graphics starts with Java 2D's defaults, so the cache is reset and the client
			// is cleared, which makes the check below treat cs as new.
			fGraphicsState.resetToSystemDefaults();
			setCurrentClient(null);
		}
		if (getCurrentClient() != cs) {
			setCurrentClient(cs);
			// Also takes the new client's max clip as the device clip.
			fGraphicsState.resetForNewClient(cs);
		}
		fGraphicsState.syncTo(cs, syncFonts);
		// Pushed on every draw and after syncTo, because syncTo only records the paint and its
		// setColor also replaces the Graphics2D's paint.
		fGraphics.setPaint(getPaint());
		return true;
	}

	final void endDraw() {
		if (fFlushSelf)
			maybeFlush();
	}

	Graphics2D begin(ClientGraphicsState cs) {
		// Fonts are not synced here; shapes and images do not need them.
		beginDraw(cs, true, false);
		return fGraphics;
	}

	public void flush() {
	}

	/**
	 * Glyph codes are not drawn here, so text goes through text layouts.
	 */
	boolean getSimpleDraw() {
		return false;
	}

	boolean drawGlyphs(short[] glyphs, int numGlyphs, float x, float y) {
		return false;
	}

	// ------ state

	public synchronized void setColor(Color color) {
		fGraphics.setColor(color);
	}

	public synchronized void setComposite(Composite composite) {
		// Null is drawn as SrcOver, which getCompositeIsBasic also counts as basic.
		fGraphics.setComposite((composite != null) ? composite : AlphaComposite.SrcOver);
	}

	public synchronized void setShapeStroke(Stroke stroke) {
		fGraphics.setStroke(stroke);
	}

	/**
	 * The whole stroke comes with setShapeStroke.
	 */
	public void setLineProperties(float width, int lineJoin, int lineCap) {
	}

	public void setLineDash(float dashPhase, float[] dashes, int dashStyle) {
	}

	public synchronized void setFont(Font font) {
		fGraphics.setFont(font);
	}

	public synchronized void setFontRenderingHints(boolean antialiased, boolean fractionalMetrics) {
		fGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		fGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetrics ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	}

	public synchronized void setPrimitiveAntiAliasing(boolean on) {
		fGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public synchronized void setDeviceCTM() {
		// The transform setters below compose onto the current transform, so this reset must come
		// first or successive syncs would pile up.
		fGraphics.setTransform(new AffineTransform());
	}

	public synchronized void setTranslateOnlyTransform(float offsetX, float offsetY) {
		// After setDeviceCTM this leaves exactly the client's translation.
		fGraphics.translate(offsetX, offsetY);
	}

	public synchronized void setCTMTransform(AffineTransform transform) {
		fGraphics.transform(transform);
	}

	public synchronized void setRectangleClip(float x, float y, float width, float height, boolean isRelativeTransform) {
		setShapeClip(new Rectangle2D.Float(x, y, width, height), isRelativeTransform);
	}

	/**
	 * Set anew, the clip is the shape within the image.
	 */
	public synchronized void setShapeClip(Shape shape, boolean isRelativeTransform) {
		// A relative clip starts again from the host's bounds; otherwise the shape narrows the
		// current clip, as setClipFocusToShape needs. Graphics2D.clip maps the shape through the
		// current transform, which during syncTo is still identity.
		if (isRelativeTransform)
			fGraphics.setClip(fGraphicsHost.getBoundsNoCopy());
		fGraphics.clip(shape);
	}

	// ------ drawing

	public synchronized void draw(ClientGraphicsState cs, Shape shape) {
		begin(cs).draw(shape);
		endDraw();
	}

	public synchronized void fill(ClientGraphicsState cs, Shape shape) {
		begin(cs).fill(shape);
		endDraw();
	}

	public synchronized void fillRect(ClientGraphicsState cs, float x, float y, float w, float h) {
		fill(cs, new Rectangle2D.Float(x, y, w, h));
	}

	public synchronized void drawRect(ClientGraphicsState cs, float x, float y, float w, float h) {
		draw(cs, new Rectangle2D.Float(x, y, w, h));
	}

	public synchronized void drawLine(ClientGraphicsState cs, float x1, float y1, float x2, float y2) {
		draw(cs, getLineShape(x1, y1, x2, y2));
	}

	public synchronized void drawPolyline(ClientGraphicsState cs, int[] xPoints, int[] yPoints, int nPoints) {
		begin(cs).drawPolyline(xPoints, yPoints, nPoints);
		endDraw();
	}

	public synchronized void clearRect(ClientGraphicsState cs, int x, int y, int w, int h) {
		Graphics2D g = begin(cs);
		// The Graphics2D background is not part of the synced state, so it is set before every
		// clear.
		g.setBackground(fGraphicsState.getBackground());
		g.clearRect(x, y, w, h);
		endDraw();
	}

	public synchronized void alphaClearRect(ClientGraphicsState cs, int x, int y, int w, int h) {
		Graphics2D g = begin(cs);
		// Clear writes transparent pixels whatever the paint is; setComposite then puts back the
		// cached composite so the cache stays true.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(x, y, w, h);
		setComposite(fGraphicsState.getComposite());
		endDraw();
	}

	public synchronized void copyArea(ClientGraphicsState cs, int x, int y, int width, int height, int dx, int dy) {
		begin(cs).copyArea(x, y, width, height, dx, dy);
		endDraw();
	}

	public synchronized void drawGlyphVector(ClientGraphicsState cs, GlyphVector gv, float x, float y) {
		// The only draw that passes syncFonts as true.
		beginDraw(cs, true, true);
		fGraphics.drawGlyphVector(gv, x, y);
		endDraw();
	}

	/**
	 * The offsets place the image's tiles: -1 lines them up with the client's origin.
	 */
	public synchronized void drawTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int w, int h, int bltX, int bltY) {
		BufferedImage bi = (BufferedImage) image;
		// For example, fXOffset 3, x 10 and a tile 8 wide give (3 + 10) % 8 = 5, so the tile is
		// anchored at x 5 and repeats every 8 pixels. Any other bltX is used directly.
		int offsetX = (bltX == -1) ? (cs.fXOffset + x) % bi.getWidth() : bltX;
		int offsetY = (bltY == -1) ? (cs.fYOffset + y) % bi.getHeight() : bltY;
		Graphics2D g = begin(cs);
		// Replaces the paint set in beginDraw; the next begin pushes the state's paint again.
		g.setPaint(new TexturePaint(bi, new Rectangle(x - offsetX, y - offsetY, bi.getWidth(), bi.getHeight())));
		g.fillRect(x, y, w, h);
		endDraw();
	}

	public void drawVerticallyTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int w, int h, int originOffsetX, int originOffsetY) {
		// Both directions tile here, as drawTiledImageInRect does.
		drawTiledImageInRect(cs, image, x, y, w, h, originOffsetX, originOffsetY);
	}

	public void drawHorizontallyTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int w, int h, int originOffsetX, int originOffsetY) {
		drawTiledImageInRect(cs, image, x, y, w, h, originOffsetX, originOffsetY);
	}

	boolean internalDrawImage(ClientGraphicsState cs, BufferedImage bi, Rectangle bounds) {
		// Always reports true, whatever drawImage returned.
		drawImage(cs, bi, bounds.x, bounds.y, null);
		return true;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, x, y, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, x, y, bgcolor, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, int width, int height, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, x, y, width, height, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, x, y, width, height, bgcolor, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
		endDraw();
		return done;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, AffineTransform transform, ImageObserver observer) {
		boolean done = begin(cs).drawImage(img, transform, observer);
		endDraw();
		return done;
	}

	public synchronized void drawImage(ClientGraphicsState cs, BufferedImage img, BufferedImageOp op, int x, int y) {
		begin(cs).drawImage(img, op, x, y);
		endDraw();
	}

	// ------ host pixels

	/**
	 * Copies the host's rectangle, moved by the client's offset, to this image's origin.
	 */
	public synchronized void copyRectFromHost(ClientGraphicsState cs, Rectangle r, GraphicsHost host) {
		Graphics2D g = begin(cs);
		// Identity puts the host's pixels at the image's device origin. This change is made behind
		// the cache, hence the reset below.
		g.setTransform(new AffineTransform());
		g.drawImage(host.getImage(new Rectangle(r.x + cs.fXOffset, r.y + cs.fYOffset, r.width, r.height)), 0, 0, null);
		// Forces the next sync to push everything, including the transform changed above.
		fGraphicsState.resetToSystemDefaults();
		endDraw();
	}

	public synchronized void getOnscreenBits(BufferedImage bi, Rectangle r, GraphicsHost host) {
		// Uses a graphics of its own on bi, not the pen's, and disposes it. Unlike
		// copyRectFromHost, r is used with no client offset.
		Graphics2D g = bi.createGraphics();
		g.drawImage(host.getImage(r), 0, 0, null);
		g.dispose();
	}

	public Object clientBeginDrawGetLock() {
		// Callers asking for a native context get an AWTError instead.
		throw new AWTError("No client rendering on Java 2D based images");
	}

	public int clientBeginDrawGetContext(ClientGraphicsState cs) {
		throw new AWTError("No client rendering on Java 2D based images");
	}

	public void clientEndDraw(ClientGraphicsState cs) {
		throw new AWTError("No client rendering on Java 2D based images");
	}
}
