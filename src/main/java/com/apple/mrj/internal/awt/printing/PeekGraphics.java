/*
 * Wraps a Graphics2D so that every drawing, state and transform call goes straight to the
 * delegate, while the printer-facing queries answer from its own fields: getPrinterJob returns the
 * job, and getDeviceConfiguration asks the host. The delegate, job and host are set once in the
 * constructor and never replaced. create() makes a child that shares the job and host but owns the
 * delegate's own copy, so state set on the child stays off the parent. Nothing here checks for
 * null, so all three must be given for the matching calls to work.
 */
package com.apple.mrj.internal.awt.printing;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The graphics of the first pass over a page, which only finds out whether the page exists: it
 * draws into a throw-away graphics, and shows the Printable the job and the printer's
 * configuration.
 */
class PeekGraphics extends Graphics2D implements PrinterGraphics {
	/**
	 * Receives every drawing and state call and holds the color, font, clip and transform, so each
	 * getter reads back whatever was last set through this object.
	 */
	Graphics2D fDelegate;
	/**
	 * Returned through PrinterGraphics, so a Printable can tell which job it is drawing for.
	 */
	PrinterJob fJob;
	/**
	 * Supplies the configuration reported as the device configuration; the host is kept rather
	 * than the configuration, so it is asked afresh on each call.
	 */
	PrintingGraphicsHost fHost;

	/**
	 * The references are stored as given, so the caller and this object share one delegate and its
	 * state.
	 */
	PeekGraphics(Graphics2D delegate, PrinterJob job, PrintingGraphicsHost host) {
		fDelegate = delegate;
		fJob = job;
		fHost = host;
	}

	/**
	 * A Printable that tests for PrinterGraphics reaches the job here; every child made by
	 * create() returns the same job.
	 */
	public PrinterJob getPrinterJob() {
		return fJob;
	}

	/**
	 * Answers from the host and never from the delegate, so code that inspects the device sees the
	 * host's configuration rather than that of the graphics it really draws into.
	 */
	public GraphicsConfiguration getDeviceConfiguration() {
		return fHost.getConfiguration();
	}

	/**
	 * Wrapping the delegate's copy, rather than returning it bare, keeps the child a
	 * PrinterGraphics with the same job and host; disposing the child disposes only that copy.
	 */
	public Graphics create() {
		return new PeekGraphics((Graphics2D) fDelegate.create(), fJob, fHost);
	}

	/**
	 * Disposes only the delegate; the job and host stay untouched, as the parent and any children
	 * share them.
	 */
	public void dispose() { fDelegate.dispose(); }
	public void draw(Shape s) { fDelegate.draw(s); }
	public void fill(Shape s) { fDelegate.fill(s); }
	/**
	 * Hit testing uses the delegate's current transform, clip and stroke, as set through the
	 * setters below.
	 */
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return fDelegate.hit(rect, s, onStroke); }
	/**
	 * Each drawImage returns the delegate's answer, so a caller waiting on its ImageObserver sees
	 * the delegate's loading state.
	 */
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return fDelegate.drawImage(img, xform, obs); }
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { fDelegate.drawImage(img, op, x, y); }
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) { fDelegate.drawRenderedImage(img, xform); }
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) { fDelegate.drawRenderableImage(img, xform); }
	/**
	 * Text is drawn with the delegate's font and paint, as set through setFont and setPaint or
	 * setColor.
	 */
	public void drawString(String str, int x, int y) { fDelegate.drawString(str, x, y); }
	public void drawString(String str, float x, float y) { fDelegate.drawString(str, x, y); }
	public void drawString(AttributedCharacterIterator iterator, int x, int y) { fDelegate.drawString(iterator, x, y); }
	public void drawString(AttributedCharacterIterator iterator, float x, float y) { fDelegate.drawString(iterator, x, y); }
	public void drawGlyphVector(GlyphVector g, float x, float y) { fDelegate.drawGlyphVector(g, x, y); }
	/**
	 * Composite, paint, stroke and hints live only in the delegate, with no local copy, so the
	 * matching getter always reflects the last setter.
	 */
	public void setComposite(Composite comp) { fDelegate.setComposite(comp); }
	public void setPaint(Paint paint) { fDelegate.setPaint(paint); }
	public void setStroke(Stroke s) { fDelegate.setStroke(s); }
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { fDelegate.setRenderingHint(hintKey, hintValue); }
	public Object getRenderingHint(RenderingHints.Key hintKey) { return fDelegate.getRenderingHint(hintKey); }
	public void setRenderingHints(Map hints) { fDelegate.setRenderingHints(hints); }
	public void addRenderingHints(Map hints) { fDelegate.addRenderingHints(hints); }
	public RenderingHints getRenderingHints() { return fDelegate.getRenderingHints(); }
	/**
	 * Transform calls compose onto the delegate's transform; from identity, translate(10, 20) then
	 * scale(2, 2) leaves getTransform mapping (1, 1) to (12, 22).
	 */
	public void translate(int x, int y) { fDelegate.translate(x, y); }
	public void translate(double tx, double ty) { fDelegate.translate(tx, ty); }
	public void rotate(double theta) { fDelegate.rotate(theta); }
	public void rotate(double theta, double x, double y) { fDelegate.rotate(theta, x, y); }
	public void scale(double sx, double sy) { fDelegate.scale(sx, sy); }
	public void shear(double shx, double shy) { fDelegate.shear(shx, shy); }
	public void transform(AffineTransform tx) { fDelegate.transform(tx); }
	/**
	 * Replaces the whole transform, unlike transform(), which concatenates onto the current one.
	 */
	public void setTransform(AffineTransform tx) { fDelegate.setTransform(tx); }
	public AffineTransform getTransform() { return fDelegate.getTransform(); }
	public Paint getPaint() { return fDelegate.getPaint(); }
	public Composite getComposite() { return fDelegate.getComposite(); }
	public void setBackground(Color color) { fDelegate.setBackground(color); }
	public Color getBackground() { return fDelegate.getBackground(); }
	public Stroke getStroke() { return fDelegate.getStroke(); }
	/**
	 * Intersects the delegate's clip; once it is narrowed, only setClip widens it again.
	 */
	public void clip(Shape s) { fDelegate.clip(s); }
	/**
	 * Reflects the delegate's transform and hints, so text measured here matches how the delegate
	 * would draw it.
	 */
	public FontRenderContext getFontRenderContext() { return fDelegate.getFontRenderContext(); }
	public Color getColor() { return fDelegate.getColor(); }
	public void setColor(Color c) { fDelegate.setColor(c); }
	public void setPaintMode() { fDelegate.setPaintMode(); }
	/**
	 * Switches the delegate's drawing mode; setPaintMode undoes it.
	 */
	public void setXORMode(Color c1) { fDelegate.setXORMode(c1); }
	public Font getFont() { return fDelegate.getFont(); }
	public void setFont(Font font) { fDelegate.setFont(font); }
	/**
	 * Metrics come from the delegate, so text laid out on this graphics is measured with its font
	 * handling.
	 */
	public FontMetrics getFontMetrics(Font f) { return fDelegate.getFontMetrics(f); }
	public Rectangle getClipBounds() { return fDelegate.getClipBounds(); }
	public void clipRect(int x, int y, int width, int height) { fDelegate.clipRect(x, y, width, height); }
	public void setClip(int x, int y, int width, int height) { fDelegate.setClip(x, y, width, height); }
	public Shape getClip() { return fDelegate.getClip(); }
	public void setClip(Shape clip) { fDelegate.setClip(clip); }
	/**
	 * Moves pixels within the delegate's own surface, so it copies whatever earlier calls drew
	 * there.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) { fDelegate.copyArea(x, y, width, height, dx, dy); }
	public void drawLine(int x1, int y1, int x2, int y2) { fDelegate.drawLine(x1, y1, x2, y2); }
	public void fillRect(int x, int y, int width, int height) { fDelegate.fillRect(x, y, width, height); }
	public void clearRect(int x, int y, int width, int height) { fDelegate.clearRect(x, y, width, height); }
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { fDelegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { fDelegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void drawOval(int x, int y, int width, int height) { fDelegate.drawOval(x, y, width, height); }
	public void fillOval(int x, int y, int width, int height) { fDelegate.fillOval(x, y, width, height); }
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { fDelegate.drawArc(x, y, width, height, startAngle, arcAngle); }
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { fDelegate.fillArc(x, y, width, height, startAngle, arcAngle); }
	/**
	 * The arrays pass through untouched; each polygon call reads nPoints entries from both.
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { fDelegate.drawPolyline(xPoints, yPoints, nPoints); }
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { fDelegate.drawPolygon(xPoints, yPoints, nPoints); }
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { fDelegate.fillPolygon(xPoints, yPoints, nPoints); }
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return fDelegate.drawImage(img, x, y, observer); }
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return fDelegate.drawImage(img, x, y, width, height, observer); }
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return fDelegate.drawImage(img, x, y, bgcolor, observer); }
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return fDelegate.drawImage(img, x, y, width, height, bgcolor, observer); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return fDelegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return fDelegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer); }
}
