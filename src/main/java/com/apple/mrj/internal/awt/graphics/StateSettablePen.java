/*
 * syncTo calls setDeviceCTM, then a clip with isRelativeTransform true, then one of the two
 * transform setters, so implementations may build the client's transform on the device transform.
 * setLineProperties and setLineDash follow setShapeStroke only for a BasicStroke, and their width
 * is already at least 1.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * The setters through which a PenGraphicsState puts a client's state into a pen's native
 * context. Clips given relative are set anew from the device clip; the others narrow the clip.
 */
public interface StateSettablePen {
	public void setColor(Color color);
	public void setComposite(Composite composite);
	public void setShapeStroke(Stroke stroke);
	public void setLineProperties(float width, int lineJoin, int lineCap);
	public void setLineDash(float dashPhase, float[] dashes, int dashStyle);
	public void setFont(Font font);
	public void setFontRenderingHints(boolean antialiased, boolean fractionalMetrics);
	public void setPrimitiveAntiAliasing(boolean on);
	public void setDeviceCTM();
	public void setTranslateOnlyTransform(float offsetX, float offsetY);
	public void setCTMTransform(AffineTransform transform);
	public void setRectangleClip(float x, float y, float width, float height, boolean isRelativeTransform);
	public void setShapeClip(Shape shape, boolean isRelativeTransform);
}
