/*
 * Draws for a component peer with OpenGL. Every drawing call first runs beginDraw, which makes or
 * refits the GL context over the peer's surface and syncs the pen's graphics state to the client's
 * ClientGraphicsState. The call then draws and finishes with endDraw. Fills and strokes go through
 * the GLImageBasedBackOffSystem, and images go through GLImageBlitter as textures. The pen's
 * drawing methods are synchronized, so one client draws at a time. Client rendering into a raw
 * context is refused.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AWTError;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;

/**
 * The hardware-accelerated pen of a component peer: it draws with OpenGL into a context over
 * the peer's part of its window. Shapes of a plain colour, composite and stroke are GL paths;
 * text, paints, other composites and strokes go through the image-based back-off system, and
 * images are drawn as textures. A machine whose type is "unsupported" gets no GL pens.
 */
public class GLPen extends BasicPen implements Pen, StateSettablePen {
	static boolean fUseGLPaths = true;
	/**
	 * Coordinate counts per PathIterator segment type: MOVETO and LINETO 2, QUADTO 4, CUBICTO 6,
	 * CLOSE 0.
	 */
	static final int[] kSegmentCoordinates = { 2, 2, 4, 6, 0 };

	/**
	 * Zero means no GL context yet; beginDraw creates one and removeGLContext sets it back to
	 * zero.
	 */
	int fGLContext = 0;
	/**
	 * The host's frame top offset, passed with every rectangle clip.
	 */
	int fHostTopOffset = 0;
	/**
	 * Set when context creation returned zero; beginDraw then draws nothing.
	 */
	boolean fHasErrors = false;
	GLImageBasedBackOffSystem fBackOff;

	/**
	 * Growable buffers reused by getShapeSegments; the coordinate array always holds six floats
	 * per type slot, the most any one segment needs.
	 */
	int[] fCachedSegmentTypes = new int[16];
	float[] fCachedSegmentCoordinates = new float[96];
	float fCachedSegmentX, fCachedSegmentY, fCachedSegmentWidth, fCachedSegmentHeight;

	static native String GetMachineType();
	static native boolean HaveEnoughTextureMemory(int width, int height, int bytesPerPixel);
	static native void glFillShape(int glContext, int segments, int[] types, float[] coordinates, float x, float y, float width, float height, int texture, boolean antialias);
	static native void glDrawShape(int glContext, int segments, int[] types, float[] coordinates, float lineWidth, int texture, boolean antialias);
	static native void glClipRectXYWH(int glContext, int x, int y, int width, int height, int hostHeight, int hostTopOffset);

	native int glNewContext(int cgContext);
	native void glClip(int glContext, boolean on);
	native void glFillRectXYWH(int glContext, float x, float y, float width, float height);
	native void glAlphaClearRectXYWH(int glContext, int x, int y, int width, int height);
	native void glCopyArea(int glContext, int x, int y, int width, int height, int dx, int dy);
	native void glReadPixels(int glContext, int x, int y, int width, int height, int[] pixels);
	native void glFlush(int glContext);
	native void glSetColor(int glContext, float red, float green, float blue, float alpha);
	native void glSetComposite(int glContext, int rule, float alpha);
	native void glSetLineWidth(int glContext, float width);
	native void glSetAntialias(int glContext, boolean on);
	native void glLoadIdentity(int glContext);
	native void glTranslate(int glContext, float x, float y);
	native void glConcat(int glContext, float a, float b, float c, float d, float tx, float ty);
	native void glScale(int glContext, float sx, float sy);
	native void glPushCTM(int glContext);
	native void glPopCTM(int glContext);

	public GLPen(GraphicsHost host) {
		super(host);
		fBackOff = new GLImageBasedBackOffSystem(this);
	}

	boolean penHasNoErrors() {
		return !fHasErrors;
	}

	/**
	 * A GL context is made once, over a Quartz context of the peer's surface, and fitted to the
	 * surface again after each update.
	 */
	final synchronized boolean beginDraw(ClientGraphicsState cs, boolean starting, boolean syncFonts) {
		Rectangle bounds = fGraphicsHost.getBoundsNoCopy();
		// The GL context is rebuilt or refitted when updateSurface has flagged a change, and on
		// first use.
		if (fNeedsUpdate || fGLContext == 0) {
			// A Quartz context of the host's full size; zero or a negative value means none is
			// available now, and nothing is drawn.
			int cgContext = fGraphicsHost.getContext(1, 0, 0, bounds.width, bounds.height);
			if (cgContext <= 0)
				return false;
			if (fGLContext == 0)
				fGLContext = glNewContext(cgContext);
			fHasErrors = fGLContext == 0;
			if (!fHasErrors)
				CGSGraphics.AWT2GLResizeGLContextAndSurface(fGLContext, cgContext, 0, 0, bounds.width, bounds.height);
			// The Quartz context is released on every path that obtained one, whether or not an
			// error occurred.
			CGSGraphics.CGContextRelease(cgContext);
			if (fHasErrors)
				return false;
			fHostHeight = bounds.height;
			// The host must also be a MacCompPeerGraphicsConfig; the cast throws otherwise.
			fHostTopOffset = ((MacCompPeerGraphicsConfig) fGraphicsHost).getFrameTopOffset();
			setNeedsUpdate(false);
			// After a refit, the state is reset and the current client forgotten, so the check
			// below resyncs the client from scratch.
			fGraphicsState.resetToSystemDefaults();
			setCurrentClient(null);
		}
		if (getCurrentClient() != cs) {
			// Each new client's max clip is sized in place to the host's current bounds.
			cs.fMaxClip.width = bounds.width;
			cs.fMaxClip.height = bounds.height;
			setCurrentClient(cs);
			fGraphicsState.resetForNewClient(cs);
		}
		// Runs on every call so that changes made to the client's state since the last draw reach
		// GL; fonts are synced only when the caller draws text.
		fGraphicsState.syncTo(cs, syncFonts);
		return true;
	}

	final void endDraw() {
		if (fFlushSelf)
			maybeFlush();
	}

	public synchronized void removeGLContext() {
		// A second call finds zero and does nothing.
		if (fGLContext != 0) {
			CGSGraphics.AWT2CleanAndDisposeGLContext(fGLContext);
			fGLContext = 0;
		}
	}

	public void updateSurface() {
		setNeedsUpdate(true);
	}

	public final synchronized void flush() {
		// Skipped while a refit is pending, as the context has not yet been fitted to the surface.
		if (fGLContext != 0 && !fNeedsUpdate)
			glFlush(fGLContext);
	}

	boolean getSimpleDraw() {
		// Simple state means a basic paint, no theme brush and a basic composite.
		return fGraphicsState.getPaintIsBasic() && !fGraphicsState.getThemeBrushActive() && fGraphicsState.getCompositeIsBasic();
	}

	boolean drawGlyphs(short[] glyphs, int numGlyphs, float x, float y) {
		return false;
	}

	/**
	 * Loads the shape's path into the cached segment types and coordinates, and its bounds;
	 * returns the number of segments.
	 */
	int getShapeSegments(Shape shape) {
		int segments = 0;
		int coordinates = 0;
		for (PathIterator pi = shape.getPathIterator(null); !pi.isDone(); pi.next()) {
			// When full, both arrays grow to twice the segment count, with coordinates getting 12
			// per old segment so that six per type slot still holds. Example: the 17th segment
			// makes 32 types and 192 coordinates.
			if (segments == fCachedSegmentTypes.length) {
				int[] types = new int[segments * 2];
				float[] coords = new float[segments * 12];
				System.arraycopy(fCachedSegmentTypes, 0, types, 0, segments);
				System.arraycopy(fCachedSegmentCoordinates, 0, coords, 0, coordinates);
				fCachedSegmentTypes = types;
				fCachedSegmentCoordinates = coords;
			}
			// fCurrentSegment receives the segment's points; only as many as the type uses are
			// kept, packed one after another.
			int type = pi.currentSegment(fCurrentSegment);
			fCachedSegmentTypes[segments++] = type;
			System.arraycopy(fCurrentSegment, 0, fCachedSegmentCoordinates, coordinates, kSegmentCoordinates[type]);
			coordinates += kSegmentCoordinates[type];
		}
		Rectangle2D bounds = shape.getBounds2D();
		fCachedSegmentX = (float) bounds.getX();
		fCachedSegmentY = (float) bounds.getY();
		fCachedSegmentWidth = (float) bounds.getWidth();
		fCachedSegmentHeight = (float) bounds.getHeight();
		return segments;
	}

	// ------ state

	public synchronized void setColor(Color color) {
		// GL takes components from 0 to 1, so a red of 128 becomes about 0.502.
		glSetColor(fGLContext, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
	}

	/**
	 * Other composites than alpha ones go through the back-off system.
	 */
	public synchronized void setComposite(Composite composite) {
		// Composites that are neither alpha nor null leave the GL blend as it was.
		if (composite instanceof AlphaComposite)
			glSetComposite(fGLContext, ((AlphaComposite) composite).getRule(), ((AlphaComposite) composite).getAlpha());
		else if (composite == null)
			glSetComposite(fGLContext, AlphaComposite.SRC_OVER, 1f);
	}

	/**
	 * Strokes other than the default one go through the back-off system, and so do dashes.
	 */
	public void setShapeStroke(Stroke stroke) {
	}

	public synchronized void setLineProperties(float width, int lineJoin, int lineCap) {
		// Only the width reaches GL; join and cap are not passed.
		glSetLineWidth(fGLContext, width);
	}

	public void setLineDash(float dashPhase, float[] dashes, int dashStyle) {
	}

	/**
	 * Text goes through the back-off system, which draws it with the client's font; the font's
	 * peer gives the glyphs that drawChars hands to drawGlyphs.
	 */
	public void setFont(Font font) {
		fFontPeer = VFontPeer.getPeer(font);
	}

	public synchronized void setPrimitiveAntiAliasing(boolean on) {
		glSetAntialias(fGLContext, on);
	}

	public synchronized void setDeviceCTM() {
		// Resets the matrix to device space, dropping the client transform.
		glLoadIdentity(fGLContext);
	}

	public synchronized void setTranslateOnlyTransform(float offsetX, float offsetY) {
		// Multiplies onto the current matrix rather than replacing it.
		glTranslate(fGLContext, offsetX, offsetY);
	}

	public synchronized void setCTMTransform(AffineTransform t) {
		// The matrix goes in AffineTransform's m00, m10, m01, m11, tx, ty order and multiplies
		// onto the current one.
		glConcat(fGLContext, (float) t.getScaleX(), (float) t.getShearY(), (float) t.getShearX(), (float) t.getScaleY(), (float) t.getTranslateX(), (float) t.getTranslateY());
	}

	/**
	 * GL clips to one rectangle, in the device space of the host.
	 */
	public synchronized void setRectangleClip(float x, float y, float width, float height, boolean isRelativeTransform) {
		// The coordinates are truncated toward zero, so (10.9, 4.2) clips from (10, 4).
		glClipRectXYWH(fGLContext, (int) x, (int) y, (int) width, (int) height, fHostHeight, fHostTopOffset);
	}

	public synchronized void setShapeClip(Shape shape, boolean isRelativeTransform) {
		// Any Rectangle2D, integer or not, uses the GL rectangle clip; other shapes go to the
		// back-off system.
		if (shape instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) shape;
			setRectangleClip((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight(), isRelativeTransform);
		} else {
			fBackOff.setShapeClip(shape, isRelativeTransform);
		}
	}

	/**
	 * These hooks let the back-off system drive this pen's matrix stack.
	 */
	void GLImageBasedBackOffSystem_pushCTM() {
		glPushCTM(fGLContext);
	}

	void GLImageBasedBackOffSystem_popCTM() {
		glPopCTM(fGLContext);
	}

	void GLImageBasedBackOffSystem_setDeviceCTM() {
		setDeviceCTM();
	}

	void GLImageBasedBackOffSystem_scaleCTM(float sx, float sy) {
		glScale(fGLContext, sx, sy);
	}

	// ------ drawing

	public synchronized void fill(ClientGraphicsState cs, Shape shape) {
		if (beginDraw(cs, true, false)) {
			// Both paths go through fBackOff: simple state uses its direct fill, and other state
			// its image-based kFill path.
			if (getSimpleDraw())
				fBackOff.fill(cs, shape);
			else
				fBackOff.drawOrFillBackOff(cs, shape, GLImageBasedBackOffSystem.kFill);
			endDraw();
		}
	}

	public synchronized void draw(ClientGraphicsState cs, Shape shape) {
		if (beginDraw(cs, true, false)) {
			// Stroking also needs the default stroke, since GL is given only a line width.
			if (getSimpleDraw() && fGraphicsState.getStrokeIsDefault())
				fBackOff.draw(cs, shape);
			else
				fBackOff.drawOrFillBackOff(cs, shape, GLImageBasedBackOffSystem.kDraw);
			endDraw();
		}
	}

	public synchronized void fillRect(ClientGraphicsState cs, float x, float y, float width, float height) {
		// Non-simple state goes through fill as a rectangle shape; simple state fills a GL
		// rectangle directly.
		if (!getSimpleDraw()) {
			fill(cs, new Rectangle2D.Float(x, y, width, height));
		} else if (beginDraw(cs, true, false)) {
			glFillRectXYWH(fGLContext, x, y, width, height);
			endDraw();
		}
	}

	public synchronized void drawRect(ClientGraphicsState cs, float x, float y, float width, float height) {
		draw(cs, new Rectangle2D.Float(x, y, width, height));
	}

	public synchronized void drawLine(ClientGraphicsState cs, float x1, float y1, float x2, float y2) {
		draw(cs, getLineShape(x1, y1, x2, y2));
	}

	public synchronized void drawPolyline(ClientGraphicsState cs, int[] xPoints, int[] yPoints, int nPoints) {
		GeneralPath path = new GeneralPath();
		// The first point is read even when nPoints is 0, so the arrays need at least one entry.
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++)
			path.lineTo(xPoints[i], yPoints[i]);
		draw(cs, path);
	}

	public synchronized void clearRect(ClientGraphicsState cs, int x, int y, int width, int height) {
		if (beginDraw(cs, true, false)) {
			// The background is set only for this fill and the client colour is then restored, so
			// the next draw does not need a resync to get it back.
			setColor(fGraphicsState.getBackground());
			glFillRectXYWH(fGLContext, x, y, width, height);
			setColor(fGraphicsState.getColor());
			endDraw();
		}
	}

	public synchronized void alphaClearRect(ClientGraphicsState cs, int x, int y, int width, int height) {
		if (beginDraw(cs, true, false)) {
			glAlphaClearRectXYWH(fGLContext, x, y, width, height);
			endDraw();
		}
	}

	public synchronized void copyArea(ClientGraphicsState cs, int x, int y, int width, int height, int dx, int dy) {
		if (beginDraw(cs, true, false)) {
			glCopyArea(fGLContext, x, y, width, height, dx, dy);
			endDraw();
		}
	}

	public synchronized void drawGlyphVector(ClientGraphicsState cs, GlyphVector gv, float x, float y) {
		// The only drawing call that syncs fonts, as glyphs need the client's font.
		if (beginDraw(cs, true, true)) {
			fBackOff.drawGlyphVector(cs, gv, x, y);
			endDraw();
		}
	}

	// ------ images

	boolean internalDrawImage(ClientGraphicsState cs, BufferedImage bi, Rectangle r) {
		// Draws without beginDraw, so callers must already be inside one; the whole r-sized source
		// from (0,0) goes to r.
		GLImageBlitter.masterDrawImage(this, bi, r.x, r.y, r.x + r.width, r.y + r.height, 0, 0, r.width, r.height, false);
		return true;
	}

	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, ImageObserver observer) {
		// Only BufferedImages are drawn; other images fail the cast.
		BufferedImage bi = (BufferedImage) img;
		return drawImage(cs, img, x, y, x + bi.getWidth(), y + bi.getHeight(), 0, 0, bi.getWidth(), bi.getHeight(), observer);
	}

	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, int width, int height, ImageObserver observer) {
		BufferedImage bi = (BufferedImage) img;
		// Scales the whole image into the width-by-height rectangle.
		return drawImage(cs, img, x, y, x + width, y + height, 0, 0, bi.getWidth(), bi.getHeight(), observer);
	}

	/**
	 * The background colour is not drawn, as for Quartz pens.
	 */
	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(cs, img, x, y, observer);
	}

	public boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return drawImage(cs, img, x, y, width, height, observer);
	}

	public boolean drawImage(ClientGraphicsState cs, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return drawImage(cs, img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		if (beginDraw(cs, true, false)) {
			GLImageBlitter.masterDrawImage(this, (BufferedImage) img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, false);
			endDraw();
		}
		// Returns true whether or not beginDraw allowed drawing.
		return true;
	}

	public synchronized boolean drawImage(ClientGraphicsState cs, Image img, AffineTransform transform, ImageObserver observer) {
		BufferedImage bi = (BufferedImage) img;
		if (beginDraw(cs, true, false)) {
			// Pushing and popping limits the image transform to this one image; it is multiplied
			// onto the client's matrix rather than replacing it.
			glPushCTM(fGLContext);
			if (transform != null)
				setCTMTransform(transform);
			GLImageBlitter.masterDrawImage(this, bi, 0, 0, bi.getWidth(), bi.getHeight(), 0, 0, bi.getWidth(), bi.getHeight(), false);
			glPopCTM(fGLContext);
			endDraw();
		}
		return true;
	}

	public void drawImage(ClientGraphicsState cs, BufferedImage img, BufferedImageOp op, int x, int y) {
		// The op's result is a new image, drawn at x, y.
		drawImage(cs, (op != null) ? op.filter(img, null) : img, x, y, null);
	}

	/**
	 * Tiles the rectangle with the image from the origin offsets; -1 lines the tiles up with the
	 * client's origin.
	 */
	public synchronized void drawTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		BufferedImage bi = (BufferedImage) image;
		int w = bi.getWidth();
		int h = bi.getHeight();
		// The double modulo keeps the offset in 0..w-1 even for negative sums. With fXOffset 10, x
		// 5 and w 32 the offset is 15, so the first tile starts at x-15; a sum of -40 gives 24.
		int offsetX = (originOffsetX == -1) ? ((cs.fXOffset + x) % w + w) % w : originOffsetX;
		int offsetY = (originOffsetY == -1) ? ((cs.fYOffset + y) % h + h) % h : originOffsetY;
		Rectangle area = new Rectangle(x, y, width, height);
		if (beginDraw(cs, true, false)) {
			for (int tileY = y - offsetY; tileY < y + height; tileY += h) {
				for (int tileX = x - offsetX; tileX < x + width; tileX += w) {
					// Partial tiles at the edges are clipped to the area, and the source rectangle
					// is the same part of the image, measured from the tile's corner.
					Rectangle r = area.intersection(new Rectangle(tileX, tileY, w, h));
					GLImageBlitter.masterDrawImage(this, bi, r.x, r.y, r.x + r.width, r.y + r.height, r.x - tileX, r.y - tileY, r.x - tileX + r.width, r.y - tileY + r.height, false);
				}
			}
			endDraw();
		}
	}

	public void drawVerticallyTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		// Both single-direction forms tile in both directions.
		drawTiledImageInRect(cs, image, x, y, width, height, originOffsetX, originOffsetY);
	}

	public void drawHorizontallyTiledImageInRect(ClientGraphicsState cs, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		drawTiledImageInRect(cs, image, x, y, width, height, originOffsetX, originOffsetY);
	}

	// ------ host pixels

	/**
	 * Copies the host's rectangle, moved by the client's offset, to the surface's origin.
	 */
	public synchronized void copyRectFromHost(ClientGraphicsState cs, Rectangle r, GraphicsHost host) {
		if (beginDraw(cs, true, false)) {
			glPushCTM(fGLContext);
			// Device space makes the copy land at the surface origin whatever the client transform
			// is. Example: r (5,5,20,10) with offsets (100,50) reads the host at (105,55) and
			// draws at (0,0,20,10).
			setDeviceCTM();
			internalDrawImage(cs, host.getImage(new Rectangle(r.x + cs.fXOffset, r.y + cs.fYOffset, r.width, r.height)), new Rectangle(0, 0, r.width, r.height));
			glPopCTM(fGLContext);
			endDraw();
		}
	}

	/**
	 * Reads the surface's pixels in the rectangle into the image.
	 */
	public synchronized void getOnscreenBits(BufferedImage bi, Rectangle r, GraphicsHost host) {
		// Reads without beginDraw, from the context as it stands; bi must be at least as large as
		// r, and the pixels land at its (0,0).
		int[] pixels = new int[r.width * r.height];
		glReadPixels(fGLContext, r.x, r.y, r.width, r.height, pixels);
		bi.setRGB(0, 0, r.width, r.height, pixels, 0, r.width);
	}

	public Object clientBeginDrawGetLock() {
		// All three client-rendering calls throw, so callers cannot get a raw context for a GL
		// surface.
		throw new AWTError("No client rendering on OpenGL surfaces");
	}

	public int clientBeginDrawGetContext(ClientGraphicsState cs) {
		throw new AWTError("No client rendering on OpenGL surfaces");
	}

	public void clientEndDraw(ClientGraphicsState cs) {
		throw new AWTError("No client rendering on OpenGL surfaces");
	}
}
