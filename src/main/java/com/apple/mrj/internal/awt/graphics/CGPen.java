/*
 * Renders AWT and Java 2D drawing calls into a native Core Graphics context obtained from a
 * GraphicsHost, with every y coordinate negated because the context's y axis points the other way.
 * Each public drawing method runs the same loop: beginDraw acquires or reuses the context,
 * restores the device transform, applies the clip and syncs the client's state, then native calls
 * draw and endDraw may flush. When a native call returns false, the loop calls beginDraw again
 * with checkClipAndIntersection set, which retires the context and fetches a fresh one before
 * retrying. The context handle, the saved device transform and the font matrix are shared by all
 * methods, which synchronize on the pen itself.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

public class CGPen extends BasicPen implements Pen, StateSettablePen {

	/**
	 * Source-over is the default composite: it is used when setComposite gets null, around
	 * internalDrawImage, and by setSOverAlpha; kCGSCompositeCopy serves setCopyAlpha and
	 * AlphaComposite.SRC.
	 */
	static final int kCGSCompositeSover = 2;
	static final int kCGSCompositeCopy = 1;
	/**
	 * Native context handle; only values above zero count as live in disposeContext, flush and
	 * clientBeginDrawGetContext, and -1 marks no context.
	 */
	int fCGContext = -1;
	/**
	 * Handle to the device transform captured by GetCTM right after a fresh context is acquired;
	 * SetCTM reapplies it before client clipping and before copies, and only dispose frees it.
	 */
	int fDeviceCTM = -1;
	/**
	 * Font transform with its y terms negated, filled by setFont and passed to the transformed
	 * glyph natives when fFontMatrixIsIdentity is false.
	 */
	float fFontMatrixA, fFontMatrixB, fFontMatrixC, fFontMatrixD, fFontMatrixTx,
			fFontMatrixTy;
	/**
	 * Reusable position buffer, grown to twice the glyph count plus one floats.
	 */
	float[ ] fGlyphPositions;
	boolean fFontMatrixIsIdentity;
	/**
	 * When false, beginDraw declines every request, so each retry loop ends after one pass without
	 * drawing.
	 */
	boolean fActive = true;

	/**
	 * Each boolean native reports whether the draw reached the context; the callers' retry loops
	 * treat false as a stale context and reacquire before trying again.
	 */
	protected native boolean CGFillRectXYWH(int context, int x, int y, int w, int h);

	protected native boolean CGAlphaClearRectXYWH(int context, int x, int y, int w, int h);

	protected native boolean CGStrokeRectXYWH(int context, boolean useFuzzy, float x, float y, float w, float h, float lineWidth);

	protected native boolean CGFillCurrentPath(int context, boolean eoFill);

	protected native boolean CGStrokeCurrentPath(int context);

	public static native void CGStaticDrawImage(int context, int cgsImage, float x, float y);

	protected native boolean CGDrawImage(int context, int cgsImage, Object pixelArray, float x, float y);

	protected native boolean CGDrawSizedImage(int context, int cgsImage, Object pixelArray, float x, float y, float w, float h);

	protected native boolean CGDrawSizedScaledImage(int context, int cgsImage, Object pixelArray, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh);

	protected native boolean CGDrawLine(int context, boolean useFuzzy, float x1, float y1, float x2, float y2, float lineWidth);

	protected native boolean CGCopyImage(int context, int cgsImageDict, int imageHeight, float dstX, float dstY, float width, float height, float dx, float dy);

	/**
	 * Takes the host's image dictionary and height plus the source rectangle and the displacement
	 * to apply to it.
	 */
	protected native boolean CGCopyArea(int context, int cgsImageDict, int imageHeight, float dstX, float dstY, float width, float height, float dx, float dy);

	protected native boolean CGDrawGlyphVector(int context, float[ ] positions, int nativeGlyphVector, float x, float y);

	protected native boolean CGDrawStyledGlyphVector(int context, float[ ] positions, boolean bold, boolean italic, int nativeGlyphVector, float x, float y);

	protected native boolean CGDrawGlyphs(int context, float x, float y, short[ ] glyphs, int numGlyphs);

	protected native boolean CGDrawStyledGlyphs(int context, float fontSize, boolean bold, boolean italic, float x, float y, short[ ] glyphs, int numGlyphs);

	protected native boolean CGDrawTransformedGlyphs(int context, float x, float y, float a, float b, float c, float d, float tx, float ty, short[ ] glyphs, int numGlyphs);

	protected native boolean CGDrawStyledTransformedGlyphs(int context, float fontSize, boolean bold, boolean italic, float x, float y, float a, float b, float c, float d, float tx, float ty, short[ ] glyphs, int numGlyphs);

	/**
	 * The mode argument receives 0, 1 or 2 from the horizontal, vertical and two-way tiling
	 * wrappers below.
	 */
	protected native boolean CGTileFillImage(int context, int cgsImage, Object pixelArray, int imgWidth, int imgHeight, int x, int y, int w, int h, int imgOffsetX, int imgOffsetY, int mode);

	/**
	 * The result is cached on a ThemeBrush; -1 is treated by internalDrawWhiteTilesOnlyInRect as
	 * "no pattern".
	 */
	protected native int CGGetPatternForImage(int cgsImage, int imgWidth, int imgHeight);

	protected native boolean CGTileFillImageWhiteStripes(int context, int cgsImage, Object pixelArray, int imgWidth, int imgHeight, int x, int y, int w, int h, int imgOffsetX, int imgOffsetY);

	protected native boolean CGTileFillImageWithPattern(int context, int pattern, int x, int y, int w, int h);

	protected native void CGTurnOnFuzzyMode(int context);

	protected native static void CGFlushContext(int context);

	protected native void CGSetClipFromRectangleList(int context, int[ ] rectList, int deviceBounds);

	protected native static void ClipRect(int context, float x, float y, float w, float h);

	protected native static void SetCTM(int context, int deviceCTM);

	/**
	 * Receives the existing handle and returns the one to keep, so beginDraw stores the result
	 * back into fDeviceCTM.
	 */
	protected native static int GetCTM(int context, int deviceCTM);

	protected native static void DisposeCTM(int deviceCTM);

	public CGPen(GraphicsHost graphicsHost) {
		super(graphicsHost);
	}

	public String toString() {
		return "CGPen " + fID + "\n host = " + fGraphicsHost + "\n"
				+ fGraphicsState + "\n--------";
	}

	/**
	 * Asks the host for a context sized to the rectangle's extent, passing 0 as the first
	 * argument.
	 */
	int getContext(Rectangle clipRect) {
		return fGraphicsHost.getContext(0, clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	}

	/**
	 * Releases the native context and transform before the superclass finalizer runs.
	 */
	public synchronized void finalize() throws Throwable {
		dispose();

		super.finalize();
	}

	/**
	 * Resets fDeviceCTM to -1 after freeing it, so a second call skips DisposeCTM.
	 */
	public synchronized void dispose() {
		super.dispose();

		disposeContext();
		if (fDeviceCTM != -1) {
			DisposeCTM(fDeviceCTM);
			fDeviceCTM = -1;
		}
	}

	/**
	 * Drops only the context; fDeviceCTM is kept so the next GetCTM in beginDraw can reuse the
	 * handle.
	 */
	public synchronized void retire() {
		disposeContext();
	}

	/**
	 * The field is cleared before the release so the pen never holds a released handle; when
	 * fHostType is 2 the context is neither released nor cleared here.
	 */
	public synchronized void disposeContext() {
		if (fCGContext > 0 && fHostType != 2) {
			int cgContext = fCGContext;
			fCGContext = -1;
			CGSGraphics.CGContextRelease(cgContext);
		}
	}

	/**
	 * Skipped while fNeedsUpdate is set, because the next beginDraw will replace the context
	 * anyway.
	 */
	public final synchronized void flush() {
		if (fCGContext > 0 && !fNeedsUpdate)
			CGFlushContext(fCGContext);
	}

	/**
	 * Passes false as the flag that beginDraw hands on to syncTo.
	 */
	final boolean beginDraw(ClientGraphicsState client, boolean checkClipAndIntersection) {
		return beginDraw(client, checkClipAndIntersection, false);
	}

	/**
	 * Returns true only when the context is ready for this client: a live, up-to-date context, a
	 * non-empty device clip, and the client's state pushed into it; false means the caller should
	 * not draw.
	 */
	final synchronized boolean beginDraw(ClientGraphicsState client, boolean checkClipAndIntersection, boolean take_this_out_eventually) {
		if (!fActive)
			return false;

		// A fully clipped pen with no pending update has nothing to draw, so the whole setup is
		// skipped.
		boolean didIt = fNeedsUpdate || !fFullyClipped;

		Rectangle clipRect = fGraphicsHost.getBoundsNoCopy();

		if (didIt) {
			if (checkClipAndIntersection || fNeedsUpdate) {
				int hostType = fHostType;

				// The client's maximum clip is resized to the host bounds before the context is
				// requested at that size.
				fHostHeight = clipRect.height;
				client.fMaxClip.width = clipRect.width;
				client.fMaxClip.height = clipRect.height;
				retire();

				// getContext reads the rectangle after the width and height above were set, so the
				// new context covers the whole host.
				fCGContext = getContext(client.getMaxClip());

				if (fCGContext > 0) {
					setNeedsUpdate(false);
					fGraphicsState.resetToSystemDefaults();
					// Capturing the CTM of the fresh context gives the device transform that later
					// clients and copies start from.
					fDeviceCTM = GetCTM(fCGContext, fDeviceCTM);
					// Clearing the current client forces the per-client setup below to run on the
					// new context.
					setCurrentClient(null);
				} else {
					didIt = false;
				}
			}

			if (didIt) {
				if (getCurrentClient() != client) {
					client.fMaxClip.width = clipRect.width;
					client.fMaxClip.height = clipRect.height;
					// Returning to the device transform first means the new client's clip is set
					// in device space, not under the previous client's transform.
					SetCTM(fCGContext, fDeviceCTM);
					// initClip returns true when the host's device clip is empty, in which case
					// nothing is drawn.
					if (initClip(client.getMaxClip()))
						didIt = false;
					else {
						setCurrentClient(client);
						fGraphicsState.resetForNewClient(client);
					}
				}

				// Pushes the client's colour, transform, stroke and other state into the context
				// before any native draw.
				if (didIt) 
					fGraphicsState.syncTo(client, take_this_out_eventually);
			}
		}
 
		return didIt;
	}

	/**
	 * Only pens with fFlushSelf set push their drawing out here; others rely on flush being
	 * called.
	 */
	final void endDraw() {
		if (fFlushSelf)
			maybeFlush();
	}

	/**
	 * Lock count for the window's visible region; lockSurface raises it only from 0 and only for
	 * host type 0, so at most one lock is outstanding.
	 */
	int fLocked = 0;
	public synchronized void unlockSurface() {
		if (fLocked > 0 && fHostType == 0) {
			CGSGraphics.AWT2QuartzUnlockWindowFullVisibleRegion(((MacCompPeerGraphicsConfig) fGraphicsHost).fWindowID);
			fLocked--;
		}
	}

	public synchronized void lockSurface() {
		if (fLocked < 1 && fHostType == 0) {
			CGSGraphics.AWT2QuartzLockWindowFullVisibleRegion(((MacCompPeerGraphicsConfig) fGraphicsHost).fWindowID);
			fLocked++;
		}
	}

	/**
	 * A NullPointerException from markInUse is logged with the host and pen; it yields false when
	 * the host itself is null and is rethrown otherwise.
	 */
	protected final boolean internalMarkHostInUse() {
		try {
			return fGraphicsHost.markInUse();
		} catch (NullPointerException e) {
			System.err.println("problem with host " + e);
			System.err.println("host = " + fGraphicsHost);
			System.err.println("for graphics object " + this);
			Thread.dumpStack();

			if (fGraphicsHost == null)
				return false;

			throw e;
		}
	}

	/**
	 * Returns the pen itself, so a caller that synchronizes on it excludes every synchronized pen
	 * method while it draws natively.
	 */
	public synchronized Object clientBeginDrawGetLock() {
		return this;
	}

	/**
	 * Returns the prepared context handle, or 0 when beginDraw declines; a caller that draws
	 * directly must finish with clientEndDraw.
	 */
	public synchronized int clientBeginDrawGetContext(ClientGraphicsState client) {
		if (beginDraw(client, false))
			return fCGContext;

		return 0;
	}

	public synchronized void clientEndDraw(ClientGraphicsState client) {
		endDraw();
	}

	protected void internalDoneUsingHost() {
		fGraphicsHost.doneUsingIt();
	}

	/**
	 * Draws at alpha 1 with source-over; the y origin is -(height + clip.y), so an image 20 high
	 * at clip y 5 starts at CG y -25 and its top edge lands at flipped y -5.
	 */
	boolean internalDrawImage(ClientGraphicsState client, BufferedImage image, Rectangle clipRect) {
		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				try {
					CGSGraphics.CGContextSaveGState(fCGContext);
					CGSGraphics.AWT2QuartzSetComposite(fCGContext, kCGSCompositeSover, 1f);

					synchronized (image) {
						didIt = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(image)).getCGSImage(), BasicPen.getPixels(image.getType(), BasicPen.getRaster(image).getDataBuffer()), clipRect.x, -(image.getHeight() + clipRect.y));
					}

					// On failure the state is left unbalanced, since the next pass's beginDraw
					// discards this context.
					if (didIt)
						CGSGraphics.CGContextRestoreGState(fCGContext);
				} finally {
					endDraw();
				}
			}
		} while (!didIt);

		return didIt;
	}

//-------------- Clipping ------------------------------------------------------------------------------------

	protected boolean initClip(Rectangle maxClipRect) {
		// Reports true when the host's device clip area exists but is empty; a null area leaves
		// only the maximum-clip rectangle in force.
		boolean fullyClipped = false;

		AreaWithRectangleList dcr = (AreaWithRectangleList) fGraphicsHost.setDeviceClip(fCGContext);

		// Height is negated with y, so a rectangle at (0, 10) sized 100 by 50 becomes (0, -10,
		// 100, -50) and spans CG y -10 to -60.
		ClipRect(fCGContext, maxClipRect.x, -maxClipRect.y, maxClipRect.width, -maxClipRect.height);

		if (dcr != null) {
			if (!dcr.isEmpty())
				internalDoJustShapeClip(dcr);
			else
				fullyClipped = true;
		}

		return fullyClipped;
	}

	/**
	 * With isRelativeTransform the clip is rebuilt from the device and maximum clip before the
	 * rectangle is applied; otherwise the rectangle goes on top of whatever clip the context
	 * holds.
	 */
	public synchronized void setRectangleClip(float x, float y, float width, float height, boolean isRelativeTransform) {
		if (isRelativeTransform)
			initClip(fGraphicsState.getMaxClip());

		ClipRect(fCGContext, x, -y, width, -height);
	}

	/**
	 * A shape with an empty path leaves the clip untouched; otherwise its outline is loaded,
	 * closed and made the clip.
	 */
	protected void internalDoJustShapeClip(Shape shape) {
		if (shape != null) {
			boolean clipped = true;
			PathIterator iterator = shape.getPathIterator(null);

			if (clipped && !iterator.isDone()) {
				CGSGraphics.CGContextBeginPath(fCGContext);
				loadPathToContext(fCGContext, iterator);

				CGSGraphics.CGContextClosePath(fCGContext);
				CGSGraphics.CGContextClip(fCGContext);
			}
		}
	}

	/**
	 * Rectangles take the cheaper rectangle path, their double coordinates cast to float.
	 */
	public synchronized void setShapeClip(Shape shape, boolean isRelativeTransform) {
		if (shape instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) shape;
			setRectangleClip((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight(), isRelativeTransform);
		} else {
			if (isRelativeTransform)
				initClip(fGraphicsState.getMaxClip());
			internalDoJustShapeClip(shape);
		}
	}

//-------------- Stroke, Color, Composite, and other State ---------------------------------------------------

	public synchronized void setXORMode(Color color, Color altColor) {
	}

	/**
	 * Leaves the context unchanged; the colour argument is not applied.
	 */
	public synchronized void setPaintMode(Color color) {
	}

	/**
	 * An AlphaComposite is mapped through the rule table with its own alpha; null resets to
	 * source-over at alpha 1; any other Composite leaves the context as it is.
	 */
	public synchronized void setComposite(Composite composite) {
		if (composite != null && composite instanceof AlphaComposite) {
			AlphaComposite ac = (AlphaComposite) composite;
			int j2dCompRule = ac.getRule();
			float alpha = ac.getAlpha();

			CGSGraphics.AWT2QuartzSetComposite(fCGContext, Java2DCompositeRuleToCGCompositeMode(j2dCompRule), alpha);
		} else if (composite == null) {
			CGSGraphics.AWT2QuartzSetComposite(fCGContext, kCGSCompositeSover, 1f);
		}
	}

	public synchronized void setTranslateOnlyTransform(int offsetX, int offsetY) {
		setTranslateOnlyTransform((float) offsetX, (float) offsetY);
	}

	/**
	 * Only y is negated; translating by (10, 20) moves the CG origin by (10, -20).
	 */
	public synchronized void setTranslateOnlyTransform(float offsetX, float offsetY) {
		CGSGraphics.CGContextTranslateCTM(fCGContext, offsetX, -offsetY);
	}

	public synchronized void setScaleOnlyTransform(int scaleX, int scaleY) {
		setScaleOnlyTransform((float) scaleX, (float) scaleY);
	}

	/**
	 * Leaves the context transform unchanged.
	 */
	public synchronized void setScaleOnlyTransform(float scaleX, float scaleY) {
	}

	/**
	 * The drawImage variants that call this wrap it in a save and restore, so the concatenated
	 * transform lasts only for that draw.
	 */
	public synchronized void setCTMTransform(AffineTransform xform) {
		// The y components are negated for CG's flipped coordinate space.
		CGSGraphics.AWT2QuartzConcatCTMP(fCGContext,
				(float) xform.getScaleX(), -(float) xform.getShearY(),
				-(float) xform.getShearX(), (float) xform.getScaleY(),
				(float) xform.getTranslateX(), -(float) xform.getTranslateY());
	}

	boolean fSetFontOnce = true;

	/**
	 * Needs a current client, whose FontRenderContext chooses the antialiased or
	 * fractional-metrics Quartz font; the style flags and matrix kept here are what drawGlyphs
	 * later uses.
	 */
	public synchronized void setFont(Font font) {
		FontRenderContext frc = getCurrentClient().getFontRenderContext();

		fFontIsPlain = font.isPlain();
		fFontIsBold = font.isBold();
		fFontIsItalic = font.isItalic();
		fFontPeer = VFontPeer.getPeer(font);

		fQuartzFontID = fFontPeer.getQuartzFont(frc.isAntiAliased(), frc.usesFractionalMetrics());
		fFontSize = font.getSize2D();

		// Italics are synthesized with a shear
		AffineTransform at = font.getTransform();
		// The shear moves x by -0.2079 times y, so a point 10 units above the baseline (y = -10)
		// shifts 2.079 to the right, slanting glyph tops forward.
		if (fFontIsItalic)
			at.shear(-0.2079116908, 0.0);
		fFontMatrixA = (float) at.getScaleX();
		fFontMatrixB = -(float) at.getShearY();
		fFontMatrixC = -(float) at.getShearX();
		fFontMatrixD = (float) at.getScaleY();
		fFontMatrixTx = (float) at.getTranslateX();
		fFontMatrixTy = -(float) at.getTranslateY();
		// An italic font always takes the transformed glyph path, because the shear makes the
		// matrix non-identity.
		fFontMatrixIsIdentity = at.getType() == AffineTransform.TYPE_IDENTITY;

		// Bold and italic are passed as false because drawGlyphs applies the style through its
		// styled natives.
		CGSGraphics.AWT2QuartzSetFont(fCGContext, fQuartzFontID, fFontSize, false, false);
	}

	/**
	 * Non-basic composites go through compositeDrawOrFill inside a saved state; basic paint
	 * strokes the path natively; any other paint fills the stroke's outline with that paint. An
	 * empty path draws nothing and counts as done.
	 */
	public synchronized void draw(ClientGraphicsState client, Shape shape) {
		if (shape != null) {
			boolean didIt = true;

			do {
				if (beginDraw(client, !didIt)) {
					try {
						if (!fGraphicsState.getCompositeIsBasic()) {
							// Composite drawing changes the context state, so save and restore it
							CGSGraphics.CGContextSaveGState(fCGContext);
							didIt = compositeDrawOrFill(client, shape, true);
							if (didIt)
								CGSGraphics.CGContextRestoreGState(fCGContext);
						} else if (fGraphicsState.getPaintIsBasic()) {
							if (!shape.getPathIterator(null).isDone()) {
								CGSGraphics.CGContextBeginPath(fCGContext);

								loadPathToContext(fCGContext, shape.getPathIterator(null));
								didIt = CGStrokeCurrentPath(fCGContext);
							}
						} else {
							Shape strokedShape = fGraphicsState.fStroke.createStrokedShape(shape);

							didIt = drawWithPaint(client, strokedShape);
						}
					} catch (Exception e) {
						// The exception is only printed, and the loop then ends or retries
						// according to the didIt value it already had.
						System.err.println(e);
					} finally {
						endDraw();
					}
				}
			} while (!didIt);
		}
	}

	/**
	 * Last move-to point in Java coordinates, used to restart a subpath when a line follows a
	 * close.
	 */
	float[] fLastMove = new float[2];
	/**
	 * Feeds every path segment into the context with y negated, e.g. lineTo (10, 20) becomes (10,
	 * -20), and returns true for the even-odd winding rule so fill can choose even-odd filling;
	 * coords is the shared fCurrentSegment buffer, which must hold six floats.
	 */
	private final synchronized boolean loadPathToContext(int cgPath, PathIterator pi) {
		boolean isEvenOdd = pi.getWindingRule() == PathIterator.WIND_EVEN_ODD;
		float[] coords = fCurrentSegment;
		int prevType = -1;

		while (!pi.isDone()) {
			int pathSegType = pi.currentSegment(coords);
			switch (pathSegType) {
			case PathIterator.SEG_MOVETO:
				CGSGraphics.CGContextMoveToPoint(cgPath, coords[0], -coords[1]);
				fLastMove[0] = coords[0];
				fLastMove[1] = coords[1];
				break;
			case PathIterator.SEG_LINETO:
				// after a close, restart the subpath at the last move point
				if (prevType == PathIterator.SEG_CLOSE)
					CGSGraphics.CGContextMoveToPoint(cgPath, fLastMove[0], -fLastMove[1]);
				CGSGraphics.CGContextAddLineToPoint(cgPath, coords[0], -coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				CGSGraphics.CGContextAddQuadCurveToPoint(cgPath, coords[0], -coords[1], coords[2], -coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				CGSGraphics.CGContextAddCurveToPoint(cgPath, coords[0], -coords[1], coords[2], -coords[3], coords[4], -coords[5]);
				break;
			case PathIterator.SEG_CLOSE:
				CGSGraphics.CGContextClosePath(cgPath);
				break;
			default:
				System.err.println("unknown path segment encountered while digesting java path");
				Thread.dumpStack();
				break;
			}

			// Remembering the previous segment type lets the line-to case detect a preceding
			// close.
			prevType = pathSegType;
			pi.next();
		}

		return isEvenOdd;
	}

	/**
	 * Same conversion as loadPathToContext but logs each segment, and a line after a close is
	 * added without restarting at the move point.
	 */
	private final synchronized boolean debugLoadPathToContext(int cgPath, PathIterator pi) {
		System.err.println("debugLoadPathToContext " + pi);
		boolean isEvenOdd = pi.getWindingRule() == PathIterator.WIND_EVEN_ODD;
		boolean reallyDebug = true;

		System.err.println(" eofill " + isEvenOdd);

		float[] coords = fCurrentSegment;
		while (!pi.isDone()) {
			switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				CGSGraphics.CGContextMoveToPoint(cgPath, coords[0], -coords[1]);
				System.err.println("Move to (" + coords[0] + ", " + coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				CGSGraphics.CGContextAddLineToPoint(cgPath, coords[0], -coords[1]);
				System.err.println("Line to (" + coords[0] + ", " + coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				CGSGraphics.CGContextAddQuadCurveToPoint(cgPath, coords[0], -coords[1], coords[2], -coords[3]);
				System.err.println("Quad to");
				break;
			case PathIterator.SEG_CUBICTO:
				CGSGraphics.CGContextAddCurveToPoint(cgPath, coords[0], -coords[1], coords[2], -coords[3], coords[4], -coords[5]);
				System.err.println("Cubic to");
				break;
			case PathIterator.SEG_CLOSE:
				CGSGraphics.CGContextClosePath(cgPath);
				System.err.println("Path Close");
				break;
			default:
				System.err.println("unknown path segment encountered while digesting java path");
				Thread.dumpStack();
				break;
			}

			if (reallyDebug)
				reallyDebug = false;

			pi.next();
		}

		return isEvenOdd;
	}

	/**
	 * Simple drawing fills the path natively with the path's winding rule; a non-basic composite
	 * goes through compositeDrawOrFill in a saved state; any other paint goes to fillWithPaint.
	 */
	public synchronized void fill(ClientGraphicsState client, Shape shape) {
		boolean didIt = true, eoFill;
		do {
			if (beginDraw(client, !didIt)) {
				Rectangle deviceBounds = null;
				Rectangle userBounds = null;

				try {
					if (getSimpleDraw()) {
						if (!shape.getPathIterator(null).isDone()) {
							CGSGraphics.CGContextBeginPath(fCGContext);

							eoFill = loadPathToContext(fCGContext, shape.getPathIterator(null));
							didIt = CGFillCurrentPath(fCGContext, eoFill);
						}
					} else {
						if (!fGraphicsState.getCompositeIsBasic()) {
							// Composite drawing changes the context state, so save and restore it
							CGSGraphics.CGContextSaveGState(fCGContext);

							didIt = compositeDrawOrFill(client, shape, false);
						
							if (didIt)
								CGSGraphics.CGContextRestoreGState(fCGContext);
						} else
							didIt = fillWithPaint(client, shape);
					}
				} catch (Exception e) {
					// Diagnostics are printed and the loop's outcome is left to the didIt value
					// already held.
					System.err.println("Exception occurred = " + e);
					System.err.println("shape = " + shape);
					System.err.println("deviceBounds = " + deviceBounds);
					System.err.println("userBounds = " + userBounds);
					e.printStackTrace();
				} finally {
					endDraw();
				}
			}
		} while (!didIt);
	}

	/**
	 * Cycles through the five debug colours with a shared static counter, wrapping with the
	 * modulus.
	 */
	protected final Color getDebugColor() {
		return fDebugColor[fNextColor++ % fDebugColor.length];
	}

	static {
		// Loads the awt native library with privileges when the class initializes, so the native
		// methods resolve before first use.
		AccessController.doPrivileged(new LoadLibraryAction("awt"));
	}

	static Color[ ] fDebugColor = { Color.red, Color.blue, Color.black, Color.green, Color.yellow };
	static int fNextColor = 0;

	/**
	 * Filling is used because draw has already turned the stroke into an outline shape.
	 */
	protected boolean drawWithPaint(ClientGraphicsState client, Shape shape) {
		return fillWithPaint(client, shape, false);
	}

	protected final boolean fillWithPaint(ClientGraphicsState client, Shape shape) {
		return fillWithPaint(client, shape, false);
	}

	/**
	 * One-element out parameter reused across calls, through which fillWithTexturePaint reports
	 * the tiled draw's result.
	 */
	boolean[ ] fCACHEFILLWITHPAINTReallyWorkedOut = new boolean[1];

	/**
	 * Rasterizes the paint over the shape's device bounds clipped to the host; e.g. drawBounds
	 * (-10, 5, 50, 50) against host (0, 0, 200, 100) gives boundsDraw (0, 5, 40, 50) and origin
	 * (-10, 0), and state offsets (3, 4) then make boundsDraw (-3, 1, 40, 50). An empty
	 * intersection or a null shape counts as done.
	 */
	protected final boolean fillWithPaint(ClientGraphicsState client, Shape shape, boolean focusOnShape) {
		boolean didIt = false;
		if (shape != null) {
			Rectangle bounds = shape.getBounds();
			Rectangle drawBounds = fGraphicsState.getStateTransform().createTransformedShape(bounds).getBounds();
			Rectangle boundsDraw = fGraphicsHost.getBoundsNoCopy();
			boundsDraw = boundsDraw.intersection(drawBounds);
			Point origin = new Point(drawBounds.x - boundsDraw.x, drawBounds.y - boundsDraw.y);
			boundsDraw.x -= fGraphicsState.fXOffset;
			boundsDraw.y -= fGraphicsState.fYOffset;

			if (boundsDraw.getWidth() > 0 && boundsDraw.getHeight() > 0) {
				CGSGraphics.CGContextSaveGState(fCGContext);
				try {
					// Non-rectangular shapes clip the paint to the shape's outline; rectangles
					// rely on the bounds alone.
					if (!(shape instanceof Rectangle))
						fGraphicsState.setClipFocusToShape(shape, false, focusOnShape);

					// Under rotation, scale or shear the paint image is built at the shape's
					// user-space size and drawn through the current transform; a zero width or
					// height draws nothing and counts as done.
					if (fGraphicsState.getStateTransform().getType() > AffineTransform.TYPE_TRANSLATION) {
						if ((int) bounds.getWidth() != 0 && (int) bounds.getHeight() != 0) {
							BufferedImage bi = getPaintImage(getPaint(), new Rectangle(0, 0, (int) bounds.getWidth(), (int) bounds.getHeight()), bounds);

							synchronized (bi) {
								didIt = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), bounds.x, -(bi.getHeight() + bounds.y));
							}
						} else
							didIt = true;
					} else {
						// Shifting by -origin moves the drawing point right or down by the part
						// cut off at the host's left or top edge.
						bounds.x -= origin.x;
						bounds.y -= origin.y;

						boolean tpmulet = false;
						Paint paint = getPaint();
						final boolean[ ] reallyWorkedOut = fCACHEFILLWITHPAINTReallyWorkedOut;
						if (paint instanceof TexturePaint)
							tpmulet = fillWithTexturePaint(client, shape, paint, new Rectangle(-fGraphicsState.fXOffset, -fGraphicsState.fYOffset, (int) boundsDraw.getWidth(), (int) boundsDraw.getHeight()), boundsDraw, focusOnShape, reallyWorkedOut);
						// Records the tiled draw's result; when the texture path did not handle
						// the paint, the image drawn below overwrites it.
						didIt = reallyWorkedOut[0];

						if (!tpmulet) {
							BufferedImage bi = getPaintImage(paint, boundsDraw, boundsDraw);

							synchronized (bi) {
								didIt = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), bounds.x, -(bi.getHeight() + bounds.y));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reporting success after an exception stops the caller's loop from retrying
					// the same failure.
					didIt = true;
				} finally {
					// The saved state is restored only on success; on failure the caller's next
					// beginDraw replaces the context.
					if (didIt)
						CGSGraphics.CGContextRestoreGState(fCGContext);
				}
			} else
				didIt = true;
		} else
			didIt = true;

		return didIt;
	}

	/**
	 * Handles only a texture whose anchor rectangle matches the image size and returns false
	 * otherwise, leaving the caller to rasterize; with anchor x 5, tile width 16 and dest x 40,
	 * tilesX is -1, tiling starts at x 21 on the anchor grid, and a 40-wide dest spans 64 pixels,
	 * reaching 85.
	 */
	final boolean fillWithTexturePaint(ClientGraphicsState client, Shape focus, Paint paint, Rectangle clipRect, Rectangle destRect, boolean focusShape, boolean[ ] success) {
		boolean didIt = false;
		fGraphicsState.setClipFocusToShape(focus, false, focusShape);

		TexturePaint tp = (TexturePaint) paint;
		BufferedImage bi = tp.getImage();

		RectangularShape anchorRect = tp.getAnchorRect();
		if (anchorRect.getWidth() == bi.getWidth() && anchorRect.getHeight() == bi.getHeight()) {
			int tilesX, tilesY;

			bi = BasicPen.backoffToOtherImageIfNecessary(tp.getImage());
			tilesX = (int) ((anchorRect.getX() - destRect.x) / anchorRect.getWidth()) + 1;
			tilesY = (int) ((anchorRect.getY() - destRect.y) / anchorRect.getHeight()) + 1;

			int paintRectWidth = (int) (destRect.width / anchorRect.getWidth()) + 2;
			int paintRectHeight = (int) (destRect.height / anchorRect.getHeight()) + 2;

			// Tiles in both directions with zero phase offsets, since the start position is
			// already aligned to the anchor.
			success[0] = internalDrawTiledImageInRect(client, bi, (int) (anchorRect.getX() - bi.getWidth() * tilesX), (int) (anchorRect.getY() - bi.getHeight() * tilesY), bi.getWidth() * (paintRectWidth), (bi.getHeight()) * (paintRectHeight), 0, 0, 2);

			didIt = true;
		}

		return didIt;
	}

	/**
	 * The image must be a BufferedImage; returns true once a draw pass ran and false when
	 * beginDraw declined.
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image imageRef, int x, int y, ImageObserver observer) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary((BufferedImage) imageRef);
		boolean paintIt = false;

		boolean didIt = true;

		do {
			if (beginDraw(client, !didIt)) {
				try {

					// Fuzzy mode is switched on inside a saved state so it ends with this draw.
					if (client.fFuzzy) {
						CGSGraphics.CGContextSaveGState(fCGContext);
						CGTurnOnFuzzyMode(fCGContext);
					}

					synchronized (bi) {
						didIt = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), x, -(bi.getHeight() + y));
					}

					if (client.fFuzzy && didIt) 
						CGSGraphics.CGContextRestoreGState(fCGContext);

					paintIt = true;
				} finally {
					endDraw();
				}
			}
		} while (!didIt);

		return paintIt;
	}

	/**
	 * The y origin is -(height + y), so the scaled image's top edge lands at flipped y and its
	 * bottom at -(y + height).
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image imageRef, int x, int y, int width, int height, ImageObserver observer) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary((BufferedImage) imageRef);
		boolean paintIt = false;

		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				try {

					synchronized (bi) {
						didIt = CGDrawSizedImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), x, -(height + y), width, height);
						paintIt = true;
					}
				} catch (Exception e) {
					System.err.println(e);
					e.printStackTrace();
				} finally {
					endDraw();
				}
			}
		} while (!didIt);

		return paintIt;
	}

	// The background color is ignored.
	public synchronized boolean drawImage(ClientGraphicsState client, Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(client, img, x, y, observer);
	}

	/**
	 * The background colour is ignored here too.
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return drawImage(client, img, x, y, width, height, observer);
	}

	/**
	 * The boolean flag and the background colour are ignored.
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image img, int x, int y, boolean fooFlag, int width, int height, Color bgcolor, ImageObserver observer) {
		return drawImage(client, img, x, y, width, height, observer);
	}

	/**
	 * Source width and height are sx2 - sx1 and sy2 - sy1; the destination origin is -dy2 because
	 * the bottom edge sits lowest in CG space, so dy1 10 and dy2 30 give y -30 with height 20.
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image imageRef, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary((BufferedImage) imageRef);
		boolean paintIt = false;

		boolean didIt = true;

		do {
			if (beginDraw(client, !didIt)) {
				try {
					try {

						// A zero-height image draws nothing and counts as done.
						if (bi.getHeight() > 0) {
							didIt = true;

							synchronized (bi) {
								didIt = CGDrawSizedScaledImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), sx1, sy1, sx2 - sx1, sy2 - sy1, dx1, -dy2, dx2 - dx1, dy2 - dy1);
							}
						} else
							didIt = true;
					} catch (Exception e) {
						System.err.println(e);
						e.printStackTrace();
						// continue jumps to the loop condition, so paintIt stays false while the
						// finally block still ends the draw.
						continue;
					}

					paintIt = true;
				} finally {
					endDraw();
				}
			}
		} while (!didIt);

		return paintIt;
	}

	/**
	 * Same mapping as the variant above, without the zero-height check; the background colour is
	 * ignored.
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image imageRef, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary((BufferedImage) imageRef);
		boolean didIt = true, paintIt = false;

		do {
			if (beginDraw(client, !didIt)) {
				try {

					synchronized (bi) {
						didIt = CGDrawSizedScaledImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), sx1, sy1, sx2 - sx1, sy2 - sy1, dx1, -dy2, dx2 - dx1, dy2 - dy1);

						paintIt = true;
					}
				} catch (Exception e) {
					System.err.println(e);
					e.printStackTrace();
				} finally {
					endDraw();
				}
			}
		} while (!didIt);

		return paintIt;
	}

	/**
	 * Draws at the user-space origin with y -height, so under the given transform the image's
	 * top-left maps where the transform puts (0, 0).
	 */
	public synchronized boolean drawImage(ClientGraphicsState client, Image imgRef, AffineTransform xForm, ImageObserver observer) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary((BufferedImage) imgRef);

		boolean doit = true, paintit = false;

		do {
			if (beginDraw(client, !doit)) {
				try {
					if (client.fFuzzy || xForm != null) {
						CGSGraphics.CGContextSaveGState(fCGContext);
						if (client.fFuzzy)
							CGTurnOnFuzzyMode(fCGContext);
						if (xForm != null)
							setCTMTransform(xForm);
					}

					synchronized (bi) {
						doit = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), 0f, -bi.getHeight());
					}

					if ((client.fFuzzy || xForm != null) && doit) 
						CGSGraphics.CGContextRestoreGState(fCGContext);

					paintit = true;
				} finally {
					endDraw();
				}
			}
		} while (!doit);

		return paintit;
	}

	/**
	 * An AffineTransformOp becomes a context transform; any other op filters the image into a new
	 * one first; fuzzy mode may add a second saved state, and the two are restored in reverse
	 * order.
	 */
	public synchronized void drawImage(ClientGraphicsState client, BufferedImage imageRef, BufferedImageOp imageOp, int x, int y) {
		BufferedImage bi = BasicPen.backoffToOtherImageIfNecessary(imageRef);
		boolean didIt = false, doit = true;

		do {
			if (beginDraw(client, !doit)) {
				try {
					if (imageOp != null) {
						if (imageOp instanceof AffineTransformOp) {
							CGSGraphics.CGContextSaveGState(fCGContext);
							setCTMTransform(((AffineTransformOp) imageOp).getTransform());
						} else
							bi = imageOp.filter(bi, null);
					}

					if (client.fFuzzy) {
						CGSGraphics.CGContextSaveGState(fCGContext);
						CGTurnOnFuzzyMode(fCGContext);
					}

					synchronized (bi) {
						doit = CGDrawImage(fCGContext, ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage(), BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer()), x, -(bi.getHeight() + y));
					}

					if (client.fFuzzy && doit) 
						CGSGraphics.CGContextRestoreGState(fCGContext);
					if (imageOp instanceof AffineTransformOp && doit)
						CGSGraphics.CGContextRestoreGState(fCGContext);
					didIt = true;
				} finally {
					endDraw();
				}
			}
		} while (!doit);
	}

//-------------- Draw commands -------------------------------------------------------------------------------

	protected int Java2DCompositeRuleToCGCompositeMode(int j2dCompRule) {
		int compModeCG = -1;

		switch (j2dCompRule) {
		case AlphaComposite.CLEAR:
			compModeCG = 0;
			break;
		case AlphaComposite.SRC:
			compModeCG = kCGSCompositeCopy;
			break;
		case AlphaComposite.SRC_OVER:
			compModeCG = kCGSCompositeSover;
			break;
		case AlphaComposite.DST_OVER:
			compModeCG = 6;
			break;
		case AlphaComposite.SRC_IN:
			compModeCG = 3;
			break;
		case AlphaComposite.DST_IN:
			compModeCG = 7;
			break;
		case AlphaComposite.SRC_OUT:
			compModeCG = 4;
			break;
		case AlphaComposite.DST_OUT:
			compModeCG = 8;
			break;
		}

		return compModeCG;
	}

	/**
	 * Cap and join pass through the identity mappers below, so the Java constants reach the
	 * context unchanged.
	 */
	public synchronized void setLineProperties(float width, int lineJoin, int lineCap) {
		CGSGraphics.CGContextSetLineWidth(fCGContext, width);
		CGSGraphics.CGContextSetLineCap(fCGContext, J2DtoCGSEndCap(lineCap));
		CGSGraphics.CGContextSetLineJoin(fCGContext, J2DtoCGSLineJoin(lineJoin));
	}

	/**
	 * A null dash array sets a count of 0, turning dashing off.
	 */
	public synchronized void setLineDash(float dashPhase, float[ ] dashes, int dashStyle) {
		if (dashes != null)
			CGSGraphics.CGContextSetLineDash(fCGContext, dashPhase, dashes, dashes.length);
		else
			CGSGraphics.CGContextSetLineDash(fCGContext, dashPhase, null, 0);
	}

	/**
	 * Captures the context's current transform into the given handle and returns the handle to
	 * keep.
	 */
	public synchronized int getCTM(int ctmRef) {
		return GetCTM(fCGContext, ctmRef);
	}

	public synchronized void setCTM(int ctmRef) {
		SetCTM(fCGContext, ctmRef);
	}

	/**
	 * Returns the context to the transform captured when it was acquired.
	 */
	public synchronized void setDeviceCTM() {
		SetCTM(fCGContext, fDeviceCTM);
	}

	public synchronized void setShapeStroke(Stroke value) {
	}

	public synchronized void setPrimitiveAntiAliasing(boolean on) {
		if (on)
			CGSGraphics.CGContextSetShouldAntialias(fCGContext, 1);
		else
			CGSGraphics.CGContextSetShouldAntialias(fCGContext, 0);
	}

	/**
	 * Scales each 0 to 255 component to 0 to 1, so 128 becomes about 0.502; red and blue are
	 * swapped when the current client's mother is not big-endian, and both fill and stroke are
	 * set.
	 */
	public synchronized void setColor(Color color) {
		final float get255 = 1f / 255;
		float alpha = (color.getAlpha() * get255);
		float red = (color.getRed() * get255);
		float green = (color.getGreen() * get255);
		float blue = (color.getBlue() * get255);

		if (fCurrentClient.fMother.isBigEndian()) {
			CGSGraphics.CGContextSetRGBFillColor(fCGContext, red, green, blue, alpha);
			CGSGraphics.CGContextSetRGBStrokeColor(fCGContext, red, green, blue, alpha);
		} else {
			CGSGraphics.CGContextSetRGBFillColor(fCGContext, blue, green, red, alpha);
			CGSGraphics.CGContextSetRGBStrokeColor(fCGContext, blue, green, red, alpha);
		}
	}

	/**
	 * Returns the Java constant unchanged; a subclass can override it to remap.
	 */
	protected int J2DtoCGSEndCap(int cap) {
		return cap;
	}

	protected int J2DtoCGSLineJoin(int join) {
		return join;
	}

	/**
	 * Copies glyph codes into fGlyphs, growing it as needed, and draws them with the font state
	 * from setFont; non-simple paint or composite fills the glyph outline at (x, y) instead, and
	 * that fill runs its own beginDraw.
	 */
	public synchronized void drawGlyphVector(ClientGraphicsState client, GlyphVector gv, float x, float y) {
		boolean didIt = true;

		do {
			try {
				// The true flag is handed on to syncTo for glyph drawing.
				if (beginDraw(client, !didIt, true)) {
					GlyphVector unsafe = gv;
					// Java 17's glyph vectors carry no native glyph vector
					final int nativeGlyphVector = 0;

					if (getSimpleDraw())
						if (nativeGlyphVector == 0) {
							int count = unsafe.getNumGlyphs();

							if (fGlyphs.length < count)
								fGlyphs = new short[count];

							for (int loop = 0; loop < count; loop++)
								fGlyphs[loop] = (short) unsafe.getGlyphCode(loop);

							didIt = drawGlyphs(fGlyphs, count, x, y);
						} else {
							int neededSize = unsafe.getNumGlyphs() * 2 + 1;
							if (fGlyphPositions == null || fGlyphPositions.length < neededSize)
								fGlyphPositions = new float[neededSize];

							float[ ] positions = gv.getGlyphPositions(0, unsafe.getNumGlyphs(), fGlyphPositions);
							Font font = gv.getFont();

							if (font.isPlain())
								didIt = CGDrawGlyphVector(fCGContext, positions, nativeGlyphVector, x, -y);
							else
								didIt = CGDrawStyledGlyphVector(fCGContext, positions, font.isBold(), font.isItalic(), nativeGlyphVector, x, -y);
						}
					else
						fill(client, unsafe.getOutline(x, y));
				}
			} finally {
				// endDraw runs even on passes where beginDraw declined.
				endDraw();
			}
		} while (!didIt);
	}

	/**
	 * Picks one of four natives by plain versus styled and identity versus transformed font
	 * matrix; styled ones get the size and bold and italic flags, and y is negated in all of them.
	 */
	final boolean drawGlyphs(short[ ] glyphs, int count, float x, float y) {
		boolean answer = true;
		if (fFontIsPlain) {
			if (fFontMatrixIsIdentity)
				answer = CGDrawGlyphs(fCGContext, x, -y, glyphs, count);
			else
				answer = CGDrawTransformedGlyphs(fCGContext, x, -y, fFontMatrixA, fFontMatrixB, fFontMatrixC, fFontMatrixD, fFontMatrixTx, fFontMatrixTy, glyphs, count);
		} else {
			if (fFontMatrixIsIdentity)
				answer = CGDrawStyledGlyphs(fCGContext, fFontSize, fFontIsBold, fFontIsItalic, x, -y, glyphs, count);
			else
				answer = CGDrawStyledTransformedGlyphs(fCGContext, fFontSize, fFontIsBold, fFontIsItalic, x, -y, fFontMatrixA, fFontMatrixB, fFontMatrixC, fFontMatrixD, fFontMatrixTx, fFontMatrixTy, glyphs, count);
		}

		return answer;
	}

	/**
	 * Wraps the destination image in a PenGraphics and copies the host rectangle into it.
	 */
	public synchronized void getOnscreenBits(BufferedImage bi, Rectangle srcRect, GraphicsHost host) {
		PenGraphics destGraphics = PenGraphics.forImage(bi);
		destGraphics.copyRectFromHost(srcRect, host);
	}

	/**
	 * Copies in device space, so the state offsets are added by hand; source (10, 20) with offsets
	 * (5, 5) becomes (15, 25), and the negated displacement (-15, -25) lands the copy at the
	 * destination's origin.
	 */
	public synchronized void copyRectFromHost(ClientGraphicsState client, Rectangle srcRect, GraphicsHost host) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					lockSurface();
					int dictionary = host.getImageDictionary();
					int headerHeight = host.getHeight();
					int transformedSx = srcRect.x + fGraphicsState.getOffsetX();
					int transformedSy = srcRect.y + fGraphicsState.getOffsetY();

					CGSGraphics.CGContextSaveGState(fCGContext);
					SetCTM(fCGContext, fDeviceCTM);
					doIt = CGCopyArea(fCGContext, dictionary, headerHeight, transformedSx, transformedSy, srcRect.width, srcRect.height, -transformedSx, -transformedSy);

					if (doIt)
						CGSGraphics.CGContextRestoreGState(fCGContext);
				} finally {
					// The surface is unlocked in every case, including when the copy throws.
					unlockSurface();
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * Locks the window surface, switches to the device transform and shifts the offset source
	 * rectangle by (dx, dy); the saved state is restored only when the copy succeeded.
	 */
	public synchronized void copyArea(ClientGraphicsState client, int sx, int sy, int width, int height, int dx, int dy) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					lockSurface();
					int dictionary = fGraphicsHost.getImageDictionary();
					int headerHeight = fGraphicsHost.getHeight();
					int offsetX = fGraphicsState.getOffsetX();
					int offsetY = fGraphicsState.getOffsetY();
					Rectangle srcRect = new Rectangle(sx + offsetX, sy + offsetY, width, height);

					CGSGraphics.CGContextSaveGState(fCGContext);
					try {
						SetCTM(fCGContext, fDeviceCTM);
						doIt = CGCopyArea(fCGContext, dictionary, headerHeight, sx + offsetX, sy + offsetY, width, height, dx, dy);
					} finally {
						if (doIt)
							CGSGraphics.CGContextRestoreGState(fCGContext);
					}
				} finally {
					unlockSurface();
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * Strokes an open path through the points; the first point is read unconditionally, so the
	 * arrays must hold at least one point.
	 */
	public synchronized void drawPolyline(ClientGraphicsState client, int[ ] xPoints, int[ ] yPoints, int nPoints) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					CGSGraphics.CGContextBeginPath(fCGContext);
					CGSGraphics.CGContextMoveToPoint(fCGContext, xPoints[0], -yPoints[0]);
					for (int loop = 1; loop < nPoints; loop++)
						CGSGraphics.CGContextAddLineToPoint(fCGContext, xPoints[loop], -yPoints[loop]);

					doIt = CGStrokeCurrentPath(fCGContext);
				} finally {
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * With simple drawing and the default stroke, the outline is closed with an explicit line back
	 * to the first point; otherwise the points become a Polygon drawn with the full stroke and
	 * paint.
	 */
	synchronized void drawPoly(ClientGraphicsState client, int[ ] xPoints, int[ ] yPoints, int nPoints, int verifiedCount) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					if (!getSimpleDraw() || !fGraphicsState.getStrokeIsDefault())
						draw(client, getShapeFromPolygon(xPoints, yPoints, nPoints));
					else {					
						CGSGraphics.CGContextBeginPath(fCGContext);
						CGSGraphics.CGContextMoveToPoint(fCGContext, xPoints[0], -yPoints[0]);
						for (int loop = 1; loop < nPoints; loop++)
							CGSGraphics.CGContextAddLineToPoint(fCGContext, xPoints[loop], -yPoints[loop]);

						CGSGraphics.CGContextAddLineToPoint(fCGContext, xPoints[0], -yPoints[0]);
						doIt = CGStrokeCurrentPath(fCGContext);
					}
				} finally {
					endDraw();
				}
			}
		} while (!doIt);
	}

	protected Shape getShapeFromPolygon(int[ ] xPoints, int[ ] yPoints, int nPoints) {
		return new Polygon(xPoints, yPoints, nPoints);
	}

	/**
	 * Same closing logic as drawPoly: an explicit line back to the first point, or a Polygon
	 * through draw when paint, composite or stroke is not basic.
	 */
	public synchronized void drawPolygon(ClientGraphicsState client, int[ ] xPoints, int[ ] yPoints, int nPoints) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					if (!getSimpleDraw() || !fGraphicsState.getStrokeIsDefault())
						draw(client, getShapeFromPolygon(xPoints, yPoints, nPoints));
					else {						
						CGSGraphics.CGContextBeginPath(fCGContext);
						CGSGraphics.CGContextMoveToPoint(fCGContext, xPoints[0], -yPoints[0]);
						for (int loop = 1; loop < nPoints; loop++)
							CGSGraphics.CGContextAddLineToPoint(fCGContext, xPoints[loop], -yPoints[loop]);

						CGSGraphics.CGContextAddLineToPoint(fCGContext, xPoints[0], -yPoints[0]);
						doIt = CGStrokeCurrentPath(fCGContext);
					}
				} finally {
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * Sets only the fill colour, red and blue swapped as setColor swaps them.
	 */
	protected synchronized void internalSetFILLColor(Color color) {
		final float get255 = 1f / 255;
		float alpha = (color.getAlpha() * get255);
		float red = (color.getRed() * get255);
		float green = (color.getGreen() * get255);
		float blue = (color.getBlue() * get255);

		// Uses the same byte-order test on the current client's mother as setColor.
		if (fCurrentClient.fMother.isBigEndian())
			CGSGraphics.CGContextSetRGBFillColor(fCGContext, red, green, blue, alpha);
		else
			CGSGraphics.CGContextSetRGBFillColor(fCGContext, blue, green, red, alpha);
	}

	/**
	 * Sets an all-zero fill colour with zero alpha.
	 */
	protected synchronized void internalSetALPHACLEAR() {
		CGSGraphics.CGContextSetRGBFillColor(fCGContext, 0f, 0f, 0f, 0f);
	}

	/**
	 * The negation that every drawing call here applies to y.
	 */
	protected final static float java2DYToCGY(float y) {
		return -y;
	}

	protected final static float java2DYToCGY(int y) {
		return -y;
	}

	/**
	 * The native line gets a fuzzy flag that is true whenever the transform is not generic; a
	 * non-simple draw or a non-default stroke goes through draw with a line shape.
	 */
	public synchronized void drawLine(ClientGraphicsState client, float x1, float y1, float x2, float y2) {
		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				try {
					if (!getSimpleDraw() || !fGraphicsState.getStrokeIsDefault()) {
						draw(client, getLineShape(x1, y1, x2, y2));
						didIt = true;
					} else
						didIt = CGDrawLine(fCGContext, !fGraphicsState.getTransformGeneric(), x1, -y1, x2, -y2, fGraphicsState.getLineWidth());
				} finally {
					endDraw();
				}
			}
		} while (!didIt);
	}

	/**
	 * Same choice as drawLine: a native stroked rectangle for simple drawing with the default
	 * stroke, otherwise draw with a Rectangle2D.Float.
	 */
	public synchronized void drawRect(ClientGraphicsState client, float x, float y, float width, float height) {
		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				try {
					if (getSimpleDraw() && fGraphicsState.getStrokeIsDefault())
						didIt = CGStrokeRectXYWH(fCGContext, !fGraphicsState.getTransformGeneric(), x, -y, width, height, fGraphicsState.getLineWidth());
					else
						draw(client, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
				} finally {
					endDraw();
				}
			}
		} while (!didIt);
	}

	/**
	 * Switches to copy mode at alpha 1.
	 */
	public synchronized void setCopyAlpha() {
		CGSGraphics.AWT2QuartzSetComposite(fCGContext, kCGSCompositeCopy, 1f);
	}

	public synchronized void setSOverAlpha() {
		CGSGraphics.AWT2QuartzSetComposite(fCGContext, kCGSCompositeSover, 1f);
	}

	public synchronized void alphaClearRect(ClientGraphicsState client, int x, int y, int width, int height) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					doIt = CGAlphaClearRectXYWH(fCGContext, x, -y, width, height);
				} finally {
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * A theme-brush background is tiled with its pattern; otherwise the background fills the
	 * rectangle and the fill colour is then set back to the current colour so later fills are
	 * unaffected.
	 */
	public synchronized void clearRect(ClientGraphicsState client, int x, int y, int width, int height) {
		boolean doIt = true;
		do {
			if (beginDraw(client, !doIt)) {
				try {
					if (fGraphicsState.getBackgroundThemeBrushActive()) {
						internalDrawWhiteTilesOnlyInRect(client, (ThemeBrush) fGraphicsState.getBackground(), ((TexturePaint) getBackgroundPaint()).getImage(), x, y, width, height);
					} else {
						internalSetFILLColor(fGraphicsState.getBackground());
						doIt = CGFillRectXYWH(fCGContext, x, -y, width, height);
						internalSetFILLColor(fGraphicsState.getColor());
					}
				} finally {
					endDraw();
				}
			}
		} while (!doIt);
	}

	/**
	 * An active theme brush counts as non-basic paint even when the paint itself is basic.
	 */
	protected boolean getPaintIsBasic() {
		return fGraphicsState.getPaintIsBasic() && !fGraphicsState.getThemeBrushActive();
	}

	/**
	 * True only when both paint and composite are basic; only then do the native fast paths apply.
	 */
	protected boolean getSimpleDraw() {
		return getPaintIsBasic() && fGraphicsState.getCompositeIsBasic();
	}

	/**
	 * setColor runs inside a saved state, so the current colours come back after the rectangle is
	 * filled.
	 */
	protected void DebugFillRect(Color color, int x, int y, int width, int height) {
		CGSGraphics.CGContextSaveGState(fCGContext);
		setColor(color);
		CGFillRectXYWH(fCGContext, x, -y, width, height);
		CGSGraphics.CGContextRestoreGState(fCGContext);
	}

	/**
	 * The simple path truncates to int, so (2.7, 3.9, 10.5, 4.2) fills at (2, -3) with size 10 by
	 * 4; otherwise a theme brush tiles its pattern and any other paint fills a Rectangle2D.Float.
	 */
	public synchronized void fillRect(ClientGraphicsState client, float x, float y, float width, float height) {
		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				if (!getSimpleDraw()) {
					if (fGraphicsState.getThemeBrushActive())
						internalDrawWhiteTilesOnlyInRect(client, ((ThemeBrush) fGraphicsState.getPaint()), ((TexturePaint) getPaint()).getImage(), (int) x, (int) y, (int) width, (int) height);
					else
						fill(client, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
				} else {
					try {
						didIt = CGFillRectXYWH(fCGContext, (int) x, (int) -y, (int) width, (int) height);
					} finally {
						endDraw();
					}
				}
			}
		} while (!didIt);
	}

	/**
	 * Tiling option 0 is the horizontal mode.
	 */
	public synchronized void drawHorizontallyTiledImageInRect(ClientGraphicsState client, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		drawTiledImageInRect(client, image, x, y, width, height, originOffsetX, originOffsetY, 0);
	}

	/**
	 * Tiling option 1 is the vertical mode.
	 */
	public synchronized void drawVerticallyTiledImageInRect(ClientGraphicsState client, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		drawTiledImageInRect(client, image, x, y, width, height, originOffsetX, originOffsetY, 1);
	}

	/**
	 * Tiling option 2 is the two-way mode, also used for texture paints.
	 */
	public synchronized void drawTiledImageInRect(ClientGraphicsState client, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY) {
		drawTiledImageInRect(client, image, x, y, width, height, originOffsetX, originOffsetY, 2);
	}

	/**
	 * The native result is not checked and didIt is set to true, so the loop runs a single pass.
	 */
	public synchronized void drawTiledImageInRect(ClientGraphicsState client, Image image, int x, int y, int width, int height, int originOffsetX, int originOffsetY, int tilingOptions) {
		boolean didIt = true;
		do {
			if (beginDraw(client, !didIt)) {
				internalDrawTiledImageInRect(client, (BufferedImage) image, x, y, width, height, originOffsetX, originOffsetY, tilingOptions);
				didIt = true;
			}
		} while (!didIt);
	}

	/**
	 * An offset of -1 is derived from the client offset plus the position, taken modulo the image
	 * size; client x offset 5 at x 30 with a 16-wide image gives 35 % 16 = 3.
	 */
	protected final boolean internalDrawTiledImageInRect(ClientGraphicsState client, BufferedImage imageRef, int x, int y, int width, int height, int originOffsetX, int originOffsetY, int tilingOptions) {
		BufferedImage bi = imageRef;
		int imgWidth = bi.getWidth();
		int imgHeight = bi.getHeight();
		int bitsPerPixel = BasicPen.getBitsPerPixel(bi);
		Object imageData = BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer());

		boolean success = true;
		synchronized (bi) {
			int iref = ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage();

			// -1 means the offset is derived from the client offset
			if (originOffsetY == -1)
				originOffsetY = (client.fYOffset + y) % imgHeight;
			if (originOffsetX == -1)
				originOffsetX = (client.fXOffset + x) % imgWidth;

			success = CGTileFillImage(fCGContext, iref, imageData, imgWidth, imgHeight, x, y, width, height, originOffsetX, originOffsetY, tilingOptions);
		}

		return success;
	}

	/**
	 * Creates and caches a pattern on the brush only when none exists and no pixel array was
	 * found, then tiles that pattern over the intersection of the client clip and the rectangle;
	 * success never changes, so the loop runs once.
	 */
	final void internalDrawWhiteTilesOnlyInRect(ClientGraphicsState client, ThemeBrush whiteBrush, Image imageRef, int x, int y, int width, int height) {
		boolean success = true;
		do {
			BufferedImage bi = (BufferedImage) imageRef;
			int imgWidth = bi.getWidth();
			int imgHeight = bi.getHeight();
			int originOffsetY = (client.fYOffset + y) % imgHeight;
			int originOffsetX = (client.fXOffset + x) % imgWidth;
			Object imageData = BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer());

			int pattern = whiteBrush.getPattern();
			synchronized (bi) {
				// create and cache the pattern on first use
				if (pattern == -1 && imageData == null) { 
					int iref = ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage();
					pattern = CGGetPatternForImage(iref, imgWidth, imgHeight);
					whiteBrush.setPattern(pattern);
				}

				if (pattern != -1) {
					Rectangle clipRect = client.getClipRect();
					Rectangle drawRect = new Rectangle(x, y, width, height);
					Rectangle realRect = clipRect.intersection(drawRect);

					CGTileFillImageWithPattern(fCGContext, pattern, realRect.x, realRect.y, realRect.width, realRect.height);
				}
			}
		} while (!success);
	}

	/**
	 * Walks the rectangle in image-sized steps and trims the last column and row; width 40 with a
	 * 16-wide image draws tiles 16, 16 and 8 wide.
	 */
	private void tileFillWithImageOLD(ClientGraphicsState client, int x, int y, int width, int height, TexturePaint paint) {
		BufferedImage bi = paint.getImage();
		int imgWidth = bi.getWidth();
		int imgHeight = bi.getHeight();
		int bitsPerPixel = BasicPen.getBitsPerPixel(bi);
		Object imageData = BasicPen.getPixels(bi.getType(), BasicPen.getRaster(bi).getDataBuffer());
		int startX, startY, finalX, finalY;

		synchronized (bi) {
			int iref = ((VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(bi)).getCGSImage();

			finalX = x + width;
			finalY = y + height;

			for (startX = x; startX < x + width; startX += imgWidth) {
				int widthBounds = finalX - startX;
				for (startY = y; startY < y + height; startY += imgHeight) {
					int heightBounds = finalY - startY;

					int clippedImageWidth = Math.min(widthBounds, imgWidth);
					int clippedImageHeight = Math.min(heightBounds, imgHeight);

					int dx1 = startX;
					int dx2 = dx1 + clippedImageWidth;
					int dy1 = startY;
					int dy2 = dy1 + clippedImageHeight;

					int sx1 = 0;
					int sx2 = sx1 + clippedImageWidth;
					int sy1 = 0;
					int sy2 = sy1 + clippedImageHeight;

					CGDrawSizedScaledImage(fCGContext, iref, imageData, sx1, sy1, sx2, sy2, dx1, dy1, dx2, dy2);
				}
			}
		}
	}

	/**
	 * For a MacGWorldDataBuffer the row width is its scanline stride divided by 4, e.g. 416 gives
	 * 104; other buffers report the image width.
	 */
	protected int getImageRowPixelWidth(BufferedImage bi) {
		if (BasicPen.getRaster(bi).getDataBuffer() instanceof MacGWorldDataBuffer)
			return ((MacGWorldDataBuffer) BasicPen.getRaster(bi).getDataBuffer()).getScanlineStride() / 4;
		else
			return bi.getWidth();
	}
}
