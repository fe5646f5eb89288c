/*
 * Keeps a copy of the state last pushed into one pen, so that syncTo can skip every setter whose
 * value has not changed. The flags fKnown and fFontKnown choose between a full push and a push of
 * differences. A pen calls resetToSystemDefaults when its context is new and resetForNewClient
 * when another client draws, then calls syncTo before each draw. The getters answer from this
 * copy, not from the client. Clip, composite, hints and font are compared by reference, so only a
 * new object counts as a change.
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
import java.awt.geom.AffineTransform;

/**
 * What is set in a pen's native context: syncTo compares it with a client's state and pushes
 * only what differs through the pen's setters. After a new context or for a new client nothing
 * is known, and everything is pushed again. Fonts are pushed only for text.
 */
final class PenGraphicsState {
	/**
	 * The stroke assumed before the first sync, and so the one the stroke getters see until then.
	 */
	static final Stroke kDefaultStroke = new BasicStroke();

	final StateSettablePen fPen;
	/**
	 * False means the native context is unknown, so the next syncTo pushes every value.
	 */
	boolean fKnown = false;
	/**
	 * Kept apart from fKnown because fonts are synced only when syncFonts is true.
	 */
	boolean fFontKnown = false;

	Color fColor;
	Color fBackground;
	Paint fPaint;
	Composite fComposite;
	Stroke fStroke = kDefaultStroke;
	Font fFont;
	boolean fTextAntialiased, fFractionalMetrics;
	RenderingHints fHints;
	boolean fAntialiased;
	AffineTransform fTransform = new AffineTransform();
	Shape fClip;
	/**
	 * The device clip used when the client has no clip of its own.
	 */
	Rectangle fMaxClip = new Rectangle();
	/**
	 * Copied from the client only when the clip or transform block runs.
	 */
	int fXOffset, fYOffset;

	PenGraphicsState(StateSettablePen pen) {
		fPen = pen;
	}

	void resetToSystemDefaults() {
		fKnown = false;
		fFontKnown = false;
	}

	void resetForNewClient(ClientGraphicsState cs) {
		resetToSystemDefaults();
		fMaxClip = cs.fMaxClip;
	}

	/**
	 * A change of transform or clip sets both anew: the clip in device space, then the
	 * transform, a translation alone where that is all it is.
	 */
	void syncTo(ClientGraphicsState cs, boolean syncFonts) {
		// Read before fKnown is set, so this one call still pushes everything.
		boolean all = !fKnown;
		fKnown = true;
		fMaxClip = cs.fMaxClip;

		if (all || cs.fClip != fClip || !cs.fTransform.equals(fTransform)) {
			fClip = cs.fClip;
			fTransform = cs.fTransform;
			fXOffset = cs.fXOffset;
			fYOffset = cs.fYOffset;
			// The transform is reset to device space first, so the clip below is set untransformed
			// and the client's transform is then built on identity.
			fPen.setDeviceCTM();
			if (fClip == null)
				fPen.setRectangleClip(fMaxClip.x, fMaxClip.y, fMaxClip.width, fMaxClip.height, true);
			else
				fPen.setShapeClip(fClip, true);
			// For example, a pure translation by (10, 20) becomes setTranslateOnlyTransform(10,
			// 20), while adding any scale makes the transform generic.
			if (getTransformGeneric())
				fPen.setCTMTransform(fTransform);
			else
				fPen.setTranslateOnlyTransform((float) fTransform.getTranslateX(), (float) fTransform.getTranslateY());
		}
		if (all || !cs.fColor.equals(fColor)) {
			fColor = cs.fColor;
			fPen.setColor(fColor);
		}
		// Paint and background are only recorded here and never pushed through a setter.
		fPaint = cs.fPaint;
		fBackground = cs.fBackground;
		if (all || cs.fComposite != fComposite) {
			fComposite = cs.fComposite;
			fPen.setComposite(fComposite);
		}
		// BasicStroke.equals compares width, cap, join and dashes, so an equal new stroke pushes
		// nothing.
		if (all || !cs.fStroke.equals(fStroke)) {
			fStroke = cs.fStroke;
			fPen.setShapeStroke(fStroke);
			if (fStroke instanceof BasicStroke) {
				BasicStroke stroke = (BasicStroke) fStroke;
				// getLineWidth reads the stroke just stored, so a width of 0.5 goes out as 1.
				fPen.setLineProperties(getLineWidth(), stroke.getLineJoin(), stroke.getEndCap());
				fPen.setLineDash(stroke.getDashPhase(), stroke.getDashArray(), 0);
			}
		}
		if (all || cs.fHints != fHints) {
			fHints = cs.fHints;
			// Any value other than ON, including no value, counts as off.
			boolean antialiased = fHints.get(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON;
			// A new hints object with the same antialiasing value pushes nothing.
			if (all || antialiased != fAntialiased) {
				fAntialiased = antialiased;
				fPen.setPrimitiveAntiAliasing(antialiased);
			}
		}
		if (syncFonts && (!fFontKnown || cs.fFont != fFont || cs.getTextAntialiased() != fTextAntialiased || cs.getFractionalMetrics() != fFractionalMetrics)) {
			fFontKnown = true;
			fFont = cs.fFont;
			fTextAntialiased = cs.getTextAntialiased();
			fFractionalMetrics = cs.getFractionalMetrics();
			fPen.setFont(fFont);
			fPen.setFontRenderingHints(fTextAntialiased, fFractionalMetrics);
		}
	}

	/**
	 * Narrows the clip to the shape, or for drawing to the shape's outline under the stroke.
	 */
	void setClipFocusToShape(Shape shape, boolean isRelativeTransform, boolean draw) {
		// The outline comes from the stroke last synced, so syncTo must already have run for this
		// client.
		fPen.setShapeClip(draw ? fStroke.createStrokedShape(shape) : shape, isRelativeTransform);
	}

	Color getColor() {
		return fColor;
	}

	Color getBackground() {
		return fBackground;
	}

	Paint getPaint() {
		return fPaint;
	}

	Composite getComposite() {
		return fComposite;
	}

	Stroke getStroke() {
		return fStroke;
	}

	RenderingHints getRenderingHints() {
		return fHints;
	}

	AffineTransform getStateTransform() {
		return fTransform;
	}

	Rectangle getMaxClip() {
		return fMaxClip;
	}

	int getOffsetX() {
		return fXOffset;
	}

	int getOffsetY() {
		return fYOffset;
	}

	/**
	 * More than a translation.
	 */
	boolean getTransformGeneric() {
		// The translation bit is masked out: identity or a pure translation gives 0 and false,
		// while a scale sets TYPE_UNIFORM_SCALE and gives true.
		return (fTransform.getType() & ~AffineTransform.TYPE_TRANSLATION) != 0;
	}

	boolean getPaintIsBasic() {
		// A ThemeBrush is a Color, so it counts as basic here too.
		return fPaint instanceof Color;
	}

	boolean getThemeBrushActive() {
		return fPaint instanceof ThemeBrush && ((ThemeBrush) fPaint).getTexturePaint() != null;
	}

	boolean getBackgroundThemeBrushActive() {
		return fBackground instanceof ThemeBrush && ((ThemeBrush) fBackground).getTexturePaint() != null;
	}

	/**
	 * Alpha composites are drawn natively; others, XOR among them, through the host's pixels.
	 */
	boolean getCompositeIsBasic() {
		// A null composite counts as basic, matching the SrcOver that SetRGBPen uses for null.
		return fComposite == null || fComposite instanceof AlphaComposite;
	}

	/**
	 * A BasicStroke without dashes and with the default cap and join.
	 */
	boolean getStrokeIsDefault() {
		if (!(fStroke instanceof BasicStroke))
			return false;
		BasicStroke stroke = (BasicStroke) fStroke;
		// These are BasicStroke's default cap and join; the width is not checked.
		return stroke.getDashArray() == null && stroke.getEndCap() == BasicStroke.CAP_SQUARE && stroke.getLineJoin() == BasicStroke.JOIN_MITER;
	}

	float getStrokeLineWidth() {
		// A stroke that is not a BasicStroke is treated as one unit wide.
		return (fStroke instanceof BasicStroke) ? ((BasicStroke) fStroke).getLineWidth() : 1f;
	}

	/**
	 * The width native lines are drawn with: the stroke's, but a thin line is one unit wide.
	 */
	float getLineWidth() {
		// For example, 0 and 0.5 both give 1, and 3 gives 3.
		return Math.max(1f, getStrokeLineWidth());
	}
}
