/*
 * Holds one graphics client's drawing state for the pens: colour, paint, composite, stroke, font,
 * hints, transform and clip. It also caches values derived when they are set, namely the integer
 * translation of the transform and a fuzzy flag from the interpolation hint. The copy constructor
 * shares the objects that are only ever replaced and copies the max clip and transform. Pens in
 * the package read the fields directly.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * The state of one PenGraphics, which pens draw for. The transform maps user space to the
 * host's device space; the clip is kept in device space, null for none, and the max clip is the
 * host's area. Clip, hints and transform objects are replaced, never changed, once a pen has
 * seen them, so pens can tell a change by identity.
 */
public final class ClientGraphicsState {
	final PenGraphics fMother;
	Color fColor;
	Color fBackground;
	Paint fPaint;
	Composite fComposite = AlphaComposite.SrcOver;
	Stroke fStroke = new BasicStroke();
	Font fFont;
	RenderingHints fHints = new RenderingHints(null);
	AffineTransform fTransform;
	Shape fClip = null;
	Rectangle fMaxClip;
	/**
	 * Integer translation of fTransform, kept in step by setTransform.
	 */
	int fXOffset, fYOffset;
	/**
	 * True when the interpolation hint asks for anything other than nearest neighbour.
	 */
	boolean fFuzzy = false;

	ClientGraphicsState(PenGraphics mother, Rectangle maxClip, Color color, Color background, Font font) {
		fMother = mother;
		fMaxClip = maxClip;
		fColor = color;
		fPaint = color;
		fBackground = background;
		fFont = font;
		setTransform(new AffineTransform());
	}

	ClientGraphicsState(PenGraphics mother, ClientGraphicsState cs) {
		fMother = mother;
		fColor = cs.fColor;
		fBackground = cs.fBackground;
		fPaint = cs.fPaint;
		fComposite = cs.fComposite;
		fStroke = cs.fStroke;
		fFont = cs.fFont;
		fHints = cs.fHints;
		fClip = cs.fClip;
		// Copied because a pen sets the width and height of a client's max clip in place; sharing
		// it would resize the other state's area too.
		fMaxClip = new Rectangle(cs.fMaxClip);
		fFuzzy = cs.fFuzzy;
		setTransform(cs.fTransform);
	}

	void setTransform(AffineTransform transform) {
		// The transform is copied in, so later changes to the caller's object do not reach this
		// state. The int casts truncate toward zero: a translation of (10.7, -3.2) gives offsets
		// (10, -3).
		fTransform = new AffineTransform(transform);
		fXOffset = (int) fTransform.getTranslateX();
		fYOffset = (int) fTransform.getTranslateY();
	}

	void setHints(RenderingHints hints) {
		fHints = hints;
		Object interpolation = hints.get(RenderingHints.KEY_INTERPOLATION);
		// When no interpolation hint is set, the state is not fuzzy, the same as with nearest
		// neighbour.
		fFuzzy = interpolation != null && interpolation != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
	}

	public PenGraphics getMotherGraphics() {
		return fMother;
	}

	public Rectangle getMaxClip() {
		return new Rectangle(fMaxClip);
	}

	Rectangle internalGetMaxClip() {
		// The live rectangle, for package code that updates it in place; getMaxClip hands out
		// copies.
		return fMaxClip;
	}

	/**
	 * The user-space bounds of the clip, or of the max clip when there is no clip.
	 */
	public Rectangle getClipRect() {
		try {
			// Example: with a scale-by-2 transform, max clip (0,0,200,100) and no clip, the result
			// is (0,0,100,50).
			return fTransform.createInverse().createTransformedShape((fClip != null) ? fClip : fMaxClip).getBounds();
		} catch (NoninvertibleTransformException e) {
			// A non-invertible transform, such as a zero scale, has no user space to map into, so
			// the clip is empty.
			return new Rectangle();
		}
	}

	public Color getColor() {
		return fColor;
	}

	public Color getBackground() {
		return fBackground;
	}

	public Paint getPaint() {
		return fPaint;
	}

	public Composite getComposite() {
		return fComposite;
	}

	public Stroke getStroke() {
		return fStroke;
	}

	public float getLineWidth() {
		// Other stroke types count as one unit wide.
		return (fStroke instanceof BasicStroke) ? ((BasicStroke) fStroke).getLineWidth() : 1f;
	}

	public Font getFont() {
		return fFont;
	}

	public RenderingHints getRenderingHints() {
		return fHints;
	}

	public AffineTransform getTransform() {
		return new AffineTransform(fTransform);
	}

	boolean getTextAntialiased() {
		return fHints.get(RenderingHints.KEY_TEXT_ANTIALIASING) == RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
	}

	boolean getFractionalMetrics() {
		return fHints.get(RenderingHints.KEY_FRACTIONALMETRICS) == RenderingHints.VALUE_FRACTIONALMETRICS_ON;
	}

	/**
	 * Text is laid out under the transform without its translation.
	 */
	public FontRenderContext getFontRenderContext() {
		// Example: translate (5,5) followed by scale 2 keeps the scale of 2 and drops the
		// translation, so the same text measures the same wherever it is drawn.
		AffineTransform t = new AffineTransform(fTransform.getScaleX(), fTransform.getShearY(), fTransform.getShearX(), fTransform.getScaleY(), 0, 0);
		return new FontRenderContext(t, getTextAntialiased(), getFractionalMetrics());
	}
}
