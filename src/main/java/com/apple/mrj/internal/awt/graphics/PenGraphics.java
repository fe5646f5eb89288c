/*
 * Implements Graphics2D by keeping all settings in one ClientGraphicsState and forwarding each
 * drawing call, with that state, to a pen fetched from the host at the time of the call. Transform
 * and clip live in the state, with the clip stored in device space and mapped back to user space
 * on request. XOR mode is kept as a composite whose colours follow setColor. Images are first
 * resolved to a single drawable form, and toolkit images are handed to their image representation.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.MultiResolutionImage;
import java.awt.image.RenderedImage;
import java.awt.image.VolatileImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import sun.awt.image.ToolkitImage;

/**
 * The toolkit's Graphics2D: it keeps one client state and has its host's pen draw each call for
 * that state. The quality rendering hint asks the host for its quality pen (0), anything else
 * for its speed pen (1). Images a toolkit made are drawn once loaded, through their
 * BufferedImage; XOR mode is an XORComposite of the XOR colour and the current colour.
 */
public class PenGraphics extends Graphics2D {
	/**
	 * Shared by copies made with create(); only the state belongs to each graphics.
	 */
	GraphicsHost fHost;
	ClientGraphicsState fState;
	/**
	 * Non-null exactly while XOR mode is on; setColor, setPaintMode and setComposite rely on this.
	 */
	XORComposite fXORComposite = null;
	/**
	 * Kept so that create() can rebuild XOR mode on a copy.
	 */
	Color fXORColor;

	public PenGraphics(GraphicsHost host, int x, int y, int width, int height, Color foreground, Font font) {
		// The rectangle, in host coordinates, bounds the clip. The translate then puts the
		// caller's origin at its corner, so with x 10 and y 20, drawing at (0, 0) lands at (10,
		// 20).
		this(host, new Rectangle(x, y, width, height), foreground, font);
		translate(x, y);
	}

	public PenGraphics(GraphicsHost host) {
		// Takes the host's whole bounds, foreground and font.
		this(host, host.getBounds(), host.getForeground(), host.getFont());
	}

	private PenGraphics(GraphicsHost host, Rectangle maxClip, Color foreground, Font font) {
		fHost = host;
		Color background = host.getBackground();
		// A missing foreground falls back to black, a missing background to white and a missing
		// font to the default window font. The background always comes from the host.
		fState = new ClientGraphicsState(this, maxClip, (foreground != null) ? foreground : Color.black, (background != null) ? background : Color.white, (font != null) ? font : VFontPeer.getDefaultWindowFont());
	}

	private PenGraphics(PenGraphics g) {
		fHost = g.fHost;
		// The copy gets its own state, built from this one's.
		fState = new ClientGraphicsState(this, g.fState);
		// XOR mode is rebuilt with a new composite. setColor changes a composite's colours in
		// place, so a shared one would let the copies change each other.
		if (g.fXORComposite != null)
			setXORMode(g.fXORColor);
	}

	/**
	 * What BufferedImage.getGraphics() gave on Java 1.3: drawing through the image's own
	 * configuration.
	 */
	public static PenGraphics forImage(BufferedImage image) {
		// The configuration must also be a GraphicsHost, or the cast throws ClassCastException.
		return new PenGraphics((GraphicsHost) MacDirectColorModel.GetImageConfiguration(image));
	}

	Pen getPen() {
		// Hint values are shared constants, so == is enough, and with no rendering hint set the
		// speed pen is used. The pen is chosen on every call, so a hint change applies to the next
		// drawing.
		return fHost.getPen((fState.fHints.get(RenderingHints.KEY_RENDERING) == RenderingHints.VALUE_RENDER_QUALITY) ? 0 : 1);
	}

	public boolean isBigEndian() {
		return fHost.isBigEndian();
	}

	public Graphics create() {
		return new PenGraphics(this);
	}

	public void dispose() {
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return fHost.getConfiguration();
	}

	// ------ host pixels

	public void copyRectFromHost(Rectangle r, GraphicsHost host) {
		// The host to copy from is passed in, so it may differ from fHost.
		getPen().copyRectFromHost(fState, r, host);
	}

	public void getOnscreenBits(BufferedImage image, Rectangle r, GraphicsHost host) {
		getPen().getOnscreenBits(image, r, host);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		getPen().copyArea(fState, x, y, width, height, dx, dy);
	}

	// ------ colours, paint, composite, stroke, font, hints

	public Color getColor() {
		return fState.fColor;
	}

	public void setColor(Color c) {
		// A null colour leaves both colour and paint unchanged.
		if (c == null)
			return;
		fState.fColor = c;
		// The paint follows the colour, so a fill after setColor uses it even if a gradient paint
		// was set before.
		fState.fPaint = c;
		// In XOR mode the composite pairs the XOR colour with the new current colour.
		if (fXORComposite != null)
			fXORComposite.setColors(fXORColor, c);
	}

	public void setPaintMode() {
		// Dropping the XOR composite stops setColor from updating it.
		fXORComposite = null;
		fState.fComposite = AlphaComposite.SrcOver;
	}

	public void setXORMode(Color c) {
		fXORColor = c;
		fXORComposite = new XORComposite();
		// Starts from the current colour; later setColor calls keep the composite in step.
		fXORComposite.setColors(c, fState.fColor);
		fState.fComposite = fXORComposite;
	}

	public Paint getPaint() {
		return fState.fPaint;
	}

	public void setPaint(Paint paint) {
		// A Color goes through setColor, so getColor and XOR mode follow it. Any other paint
		// leaves getColor at the last colour, and null is ignored.
		if (paint instanceof Color)
			setColor((Color) paint);
		else if (paint != null)
			fState.fPaint = paint;
	}

	public Color getBackground() {
		return fState.fBackground;
	}

	public void setBackground(Color color) {
		fState.fBackground = color;
	}

	public Composite getComposite() {
		return fState.fComposite;
	}

	public void setComposite(Composite composite) {
		// Any composite set here ends XOR mode, so setColor no longer changes it.
		fXORComposite = null;
		fState.fComposite = composite;
	}

	public Stroke getStroke() {
		return fState.fStroke;
	}

	public void setStroke(Stroke stroke) {
		fState.fStroke = stroke;
	}

	public Font getFont() {
		return fState.fFont;
	}

	public void setFont(Font font) {
		// A null font leaves the font unchanged.
		if (font != null)
			fState.fFont = font;
	}

	public FontMetrics getFontMetrics(Font font) {
		// Metrics come from the font peer, independent of this graphics' hints and transform.
		return VFontPeer.getMetrics(font);
	}

	public FontRenderContext getFontRenderContext() {
		return fState.getFontRenderContext();
	}

	public Object getRenderingHint(RenderingHints.Key key) {
		return fState.fHints.get(key);
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
		// Hints are never changed in place: each change copies the set, edits the copy and passes
		// it to setHints.
		RenderingHints hints = (RenderingHints) fState.fHints.clone();
		hints.put(key, value);
		fState.setHints(hints);
	}

	public void setRenderingHints(Map hints) {
		fState.setHints(new RenderingHints(hints));
	}

	public void addRenderingHints(Map hints) {
		RenderingHints newHints = (RenderingHints) fState.fHints.clone();
		newHints.putAll(hints);
		fState.setHints(newHints);
	}

	public RenderingHints getRenderingHints() {
		// Returns a copy, so callers cannot change the state's hints except through a setter.
		return (RenderingHints) fState.fHints.clone();
	}

	// ------ transform

	public AffineTransform getTransform() {
		return fState.getTransform();
	}

	public void setTransform(AffineTransform transform) {
		fState.setTransform(transform);
	}

	public void transform(AffineTransform transform) {
		// Concatenation applies the new transform first, in user space. For example, translate(10,
		// 0) then scale(2, 2) sends (1, 0) to (2, 0) and then to (12, 0).
		AffineTransform t = fState.getTransform();
		t.concatenate(transform);
		fState.setTransform(t);
	}

	public void translate(int x, int y) {
		transform(AffineTransform.getTranslateInstance(x, y));
	}

	public void translate(double x, double y) {
		transform(AffineTransform.getTranslateInstance(x, y));
	}

	public void rotate(double theta) {
		transform(AffineTransform.getRotateInstance(theta));
	}

	public void rotate(double theta, double x, double y) {
		transform(AffineTransform.getRotateInstance(theta, x, y));
	}

	public void scale(double sx, double sy) {
		transform(AffineTransform.getScaleInstance(sx, sy));
	}

	public void shear(double shx, double shy) {
		transform(AffineTransform.getShearInstance(shx, shy));
	}

	// ------ clip, kept in device space; a rectangle stays one unless it is rotated

	Shape transformed(Shape s, AffineTransform transform) {
		// Translations, scales and flips keep a rectangle axis-aligned, so its bounding box is
		// exact and it stays a Rectangle2D. Under a transform that scales by 2 and then moves by
		// 5, (0, 0, 10, 10) becomes (5, 5, 20, 20). Any rotation or general transform gives a
		// path.
		if (s instanceof Rectangle2D && (transform.getType() & (AffineTransform.TYPE_GENERAL_ROTATION | AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_TRANSFORM)) == 0)
			return transform.createTransformedShape(s).getBounds2D();
		return transform.createTransformedShape(s);
	}

	public Shape getClip() {
		if (fState.fClip == null)
			return null;
		try {
			// The clip is kept in device space, so the inverse maps it back to user space. A
			// transform with no inverse, such as a zero scale, gives null, the same answer as no
			// clip.
			return transformed(fState.fClip, fState.fTransform.createInverse());
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	public Rectangle getClipBounds() {
		Shape clip = getClip();
		// Gives the enclosing integer rectangle of the user-space clip.
		return (clip != null) ? clip.getBounds() : null;
	}

	public void setClip(Shape clip) {
		// The clip is mapped into device space with the transform current at this moment, so later
		// transform changes do not move it. Null removes the clip.
		fState.fClip = (clip != null) ? transformed(clip, fState.fTransform) : null;
	}

	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x, y, width, height));
	}

	public void clip(Shape s) {
		if (fState.fClip == null) {
			// With no clip, the shape simply becomes the clip.
			setClip(s);
		} else {
			Shape clip = transformed(s, fState.fTransform);
			if (clip instanceof Rectangle2D && fState.fClip instanceof Rectangle2D) {
				// Two rectangles intersect as a rectangle, keeping the cheap form; disjoint ones
				// give an empty rectangle.
				fState.fClip = ((Rectangle2D) clip).createIntersection((Rectangle2D) fState.fClip);
			} else {
				// Otherwise the intersection is an Area, and it stays one for later clips.
				Area area = new Area(fState.fClip);
				area.intersect(new Area(clip));
				fState.fClip = area;
			}
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle(x, y, width, height));
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// The stroke widens the shape in user space, and the transform then maps it to device
		// space, where rect is tested.
		if (onStroke)
			s = fState.fStroke.createStrokedShape(s);
		return fState.fTransform.createTransformedShape(s).intersects(rect);
	}

	// ------ shapes

	public void alphaClearRect(int x, int y, int width, int height) {
		getPen().alphaClearRect(fState, x, y, width, height);
	}

	public void clearRect(int x, int y, int width, int height) {
		getPen().clearRect(fState, x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height) {
		getPen().fillRect(fState, x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		getPen().drawRect(fState, x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		getPen().drawLine(fState, x1, y1, x2, y2);
	}

	public void drawOval(int x, int y, int width, int height) {
		getPen().drawOval(fState, x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height) {
		getPen().fillOval(fState, x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Rounded rectangles and arcs go through draw and fill as shapes, so the stroke rule in
		// draw applies to them too.
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// An open arc is drawn, while fillArc fills a pie slice reaching the centre.
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		getPen().drawPolyline(fState, xPoints, yPoints, nPoints);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Polygon's constructor throws when nPoints is negative or longer than either array.
		getPen().drawPolygon(fState, new Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		getPen().fillPolygon(fState, new Polygon(xPoints, yPoints, nPoints));
	}

	/**
	 * A stroke other than a BasicStroke is filled as its outline.
	 */
	public void draw(Shape s) {
		if (fState.fStroke instanceof BasicStroke)
			getPen().draw(fState, s);
		else
			getPen().fill(fState, fState.fStroke.createStrokedShape(s));
	}

	public void fill(Shape s) {
		getPen().fill(fState, s);
	}

	// ------ text

	public void drawString(String s, int x, int y) {
		// The int position widens to the pen's float overload.
		getPen().drawString(fState, s, x, y);
	}

	public void drawString(String s, float x, float y) {
		getPen().drawString(fState, s, x, y);
	}

	public void drawChars(char[] chars, int offset, int length, int x, int y) {
		getPen().drawChars(fState, chars, offset, length, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// TextLayout draws back through this graphics, so the text reaches the pen through this
		// object's own methods with the current state. An empty iterator makes TextLayout throw
		// IllegalArgumentException.
		new TextLayout(iterator, getFontRenderContext()).draw(this, x, y);
	}

	/**
	 * A glyph vector is drawn in its own font, not in the current one.
	 */
	public void drawGlyphVector(GlyphVector gv, float x, float y) {
		Font font = fState.fFont;
		fState.fFont = gv.getFont();
		getPen().drawGlyphVector(fState, gv, x, y);
		// The font is restored so later strings keep the current one.
		fState.fFont = font;
	}

	// ------ images

	/**
	 * Java 17's Swing hands in images of several resolutions, and volatile images: the toolkit's
	 * devices are 72 dpi, so the variant at the image's own size is drawn, and of a volatile
	 * image its contents.
	 */
	Image resolved(Image img) {
		// A width or height of zero or less, as an unloaded image reports, skips the variant
		// choice. A 16 by 16 image with a 32 by 32 variant asks for its 16 by 16 variant.
		if (img instanceof MultiResolutionImage && img.getWidth(null) > 0 && img.getHeight(null) > 0)
			img = ((MultiResolutionImage) img).getResolutionVariant(img.getWidth(null), img.getHeight(null));
		// A volatile image is drawn from a snapshot of its current contents.
		return (img instanceof VolatileImage) ? ((VolatileImage) img).getSnapshot() : img;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, x, y, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		img = resolved(img);
		// Toolkit images are handed to their image representation, which draws through this
		// graphics. A null image draws nothing and reports true.
		if (img instanceof ToolkitImage)
			return ((ToolkitImage) img).getImageRep().drawToBufImage(this, (ToolkitImage) img, x, y, bgcolor, observer);
		return img == null || getPen().drawImage(fState, img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		img = resolved(img);
		if (img instanceof ToolkitImage)
			return ((ToolkitImage) img).getImageRep().drawToBufImage(this, (ToolkitImage) img, x, y, width, height, bgcolor, observer);
		return img == null || getPen().drawImage(fState, img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		img = resolved(img);
		if (img instanceof ToolkitImage)
			return ((ToolkitImage) img).getImageRep().drawToBufImage(this, (ToolkitImage) img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
		return img == null || getPen().drawImage(fState, img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public boolean drawImage(Image img, AffineTransform transform, ImageObserver observer) {
		img = resolved(img);
		if (img instanceof ToolkitImage)
			return ((ToolkitImage) img).getImageRep().drawToBufImage(this, (ToolkitImage) img, transform, observer);
		return img == null || getPen().drawImage(fState, img, transform, observer);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// No resolving here: the BufferedImage goes straight to the pen together with the filter
		// to apply.
		getPen().drawImage(fState, img, op, x, y);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform transform) {
		BufferedImage bi;
		if (img instanceof BufferedImage) {
			bi = (BufferedImage) img;
		} else {
			// Any other rendered image is copied into a raster of its own colour model and size,
			// so the pen only ever sees a BufferedImage.
			WritableRaster raster = img.getColorModel().createCompatibleWritableRaster(img.getWidth(), img.getHeight());
			// The translated child makes the raster answer to the image's coordinates, so copyData
			// fills it from its corner. With minX 5, image x 5 lands in raster column 0.
			img.copyData(raster.createWritableTranslatedChild(img.getMinX(), img.getMinY()));
			bi = new BufferedImage(img.getColorModel(), raster, img.getColorModel().isAlphaPremultiplied(), null);
		}
		// With no observer passed, the boolean result is not used.
		drawImage(bi, transform, null);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform transform) {
		// The default rendering is drawn like any other rendered image.
		drawRenderedImage(img.createDefaultRendering(), transform);
	}
}
