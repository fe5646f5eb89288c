/*
 * Abstract base for a pen that renders onto a GraphicsHost for a ClientGraphicsState. Integer and
 * convenience calls are widened to float or wrapped as Shapes and forwarded to abstract draw,
 * fill, line, rect and image methods that subclasses implement. Text goes through drawChars, which
 * tries a glyph path bracketed by beginDraw and endDraw and otherwise draws a TextLayout on the
 * client's graphics. compositeDrawOrFill paints a shape with Java2D into host pixels or an
 * offscreen image, then hands the pixels to internalDrawImage. Static helpers classify
 * BufferedImage types and copy some formats into a premultiplied 32-bit ARGB image.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.awt.guirenderer.NativePixelsDataBuffer;
import com.apple.mrj.internal.awt.guirenderer.NativeRGBAColorModel;
import com.apple.mrj.internal.awt.guirenderer.NativeRGBARaster;

import java.awt.AWTError;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.color.ColorSpace;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

abstract class BasicPen implements Pen {

	static final boolean kSyncFonts = true;
	static final boolean kDontSyncFonts = false;

	/**
	 * Each new pen takes the current sID and advances it, so the first pen gets fID 0 and the
	 * second gets 1.
	 */
	static int sID = 0;
	int fID = sID++;

	GraphicsHost fGraphicsHost;
	/**
	 * A value of -1 means not yet known; the constructor fills fHostType from the host.
	 */
	int fHostType = -1;
	int fHostHeight = -1;

	PenGraphicsState fGraphicsState;	
	ClientGraphicsState fCurrentClient; 
	
	/**
	 * Font data for the glyph text path; fFontPeer maps chars to glyphs in drawChars, and
	 * setFontRenderingHints does nothing while it is null.
	 */
	int fQuartzFontID; 
	VFontPeer fFontPeer;
	float fFontSize; 
	boolean fFontIsPlain; 
	boolean fFontIsBold, fFontIsItalic; 		
	/**
	 * Reused glyph buffer; drawChars grows it to exactly numChars when a run is longer, and it
	 * never shrinks.
	 */
	short[] fGlyphs = new short[255];
	
	boolean fNeedsUpdate = true; 
	/**
	 * Set by setVisRgn for a zero region and by initiateDispose, and cleared by every
	 * setNeedsUpdate call made while updates are allowed.
	 */
	boolean fFullyClipped = false; 
	
	/**
	 * When true, drawChars skips the glyph path and always uses TextLayout.
	 */
	boolean fUseTextBackOffPath = false; 
	/**
	 * Six floats hold the largest segment PathIterator.currentSegment writes (a cubic's three
	 * points); debugPrintPath reuses this buffer.
	 */
	float[] fCurrentSegment = new float[6];
	
	static final boolean kSameThreadFlushing = false;
	static final long kFlushPeriod = 50;	 
	long fLastFlush = -1;
	/**
	 * Values for the draw argument of compositeDrawOrFill and paintShapeToImage: true strokes the
	 * outline, false fills.
	 */
	static final boolean kDraw = true;
	static final boolean kFill = false;
	
	/**
	 * The host must be stored before initGraphicsState runs, and that call casts this pen to
	 * StateSettablePen, so a subclass that does not implement it fails with a ClassCastException
	 * here.
	 */
	public BasicPen(GraphicsHost graphicsHost) {
		fGraphicsHost = graphicsHost;
		fHostType = fGraphicsHost.getHostType();
		initGraphicsState(); 
	}

	public synchronized void resetToSystemDefaults() {
		fGraphicsState.resetToSystemDefaults();
	}
	
	synchronized void initGraphicsState() {
		fGraphicsState = new PenGraphicsState((StateSettablePen)this);
	}
	
	abstract boolean internalDrawImage(ClientGraphicsState clientState, BufferedImage bi, Rectangle bounds);
	abstract boolean getSimpleDraw();	
	abstract void setPrimitiveAntiAliasing(boolean useAA);

	/**
	 * drawChars treats a true result as permission to draw and pairs each successful beginDraw
	 * with endDraw in a finally block.
	 */
	abstract boolean beginDraw(ClientGraphicsState cs, boolean starting, boolean aa);
	abstract void endDraw();
	abstract boolean drawGlyphs(short[] glyphs, int numGlyphs, float x, float y);
	
	public abstract void draw(ClientGraphicsState cs, Shape shape);
	public abstract void fill(ClientGraphicsState cs, Shape shape);

	boolean fFlushSelf = true;
	
	/**
	 * Any nonzero region handle clears the fully clipped flag; only 0 sets it, so setVisRgn(0)
	 * marks everything clipped and setVisRgn(5) does not.
	 */
	public final void setVisRgn(int visRgn) {
		if (visRgn == 0) {
			fFullyClipped = true;
		} else {
			fFullyClipped = false;	
		}
	}
	
  	public final synchronized void tileFillWithImage(
  		ClientGraphicsState clientState, int aLeft, int aTop, int aWidth, int aHeight, 
  		TexturePaint paint) {
  		// Passes -1 for both blt origins to the tiling call.
  		drawTiledImageInRect(clientState, paint.getImage(), aLeft, aTop, aWidth, aHeight, -1, -1);
  	}
  	
  	public abstract void drawTiledImageInRect(ClientGraphicsState clientState, Image image, int x, int y,
		  			  int w, int h, int bltX, int bltY);
  			  			  
 	public final synchronized void setFlushSelf(boolean flushSelf) {
		fFlushSelf = flushSelf;
	}
	
	public abstract void copyRectFromHost(ClientGraphicsState clientState, Rectangle r, GraphicsHost w);
	
	boolean fCanUpdate = true;
	
	/**
	 * The order matters: when disabling, setNeedsUpdate(true) runs while fCanUpdate is still true,
	 * so the flag is raised and retire runs before updates freeze. Re-enabling only lifts the
	 * freeze and leaves fNeedsUpdate as it was.
	 */
	synchronized void setPenCanUpdate(boolean canUpdate) {
		if (!canUpdate) setNeedsUpdate(true);		
		fCanUpdate = canUpdate;
	}
	
	/**
	 * While fCanUpdate is false the call is ignored. Otherwise it stores the flag, clears full
	 * clipping, and calls retire only when an update is requested.
	 */
	public synchronized void setNeedsUpdate(boolean aNeedsUpdate) {
		if (fCanUpdate) { 
			fNeedsUpdate = aNeedsUpdate;
			fFullyClipped = false; 
			if (aNeedsUpdate) {
				retire();
			}			
		}
	}
	
 	int fPrimitivesSinceCheck = 0;

	/**
	 * Only notifies the host that it was drawn into.
	 */
	void maybeFlush() {
	    fGraphicsHost.drawnIn();
	}
	
	public abstract void flush();

	/**
	 * Empty hook that subclasses may override; setNeedsUpdate calls it each time an update is
	 * requested.
	 */
	synchronized void retire() {};

	public synchronized void lockSurface() {}
	public synchronized void unlockSurface() {}
	
	public synchronized void syncTo(ClientGraphicsState cs, boolean printing) {
		this.fGraphicsState.syncTo(cs, printing);
	}
	
    public void setFontRenderingHints(boolean aaTextInfo, boolean fractionMetrics) {
     	if (fFontPeer != null) fFontPeer.setRenderingHints(aaTextInfo, fractionMetrics);
    }
    
	/**
	 * The int overloads widen to float and forward to the abstract float versions; int to float is
	 * exact only up to magnitude 2^24.
	 */
	public synchronized void fillRect(ClientGraphicsState cs, int x, int y, int w, int h) {
		fillRect(cs, (float)x, (float)y, (float)w, (float)h);
	}
	
	public synchronized void drawRect(ClientGraphicsState cs, int x, int y, int w, int h) {
		drawRect(cs, (float)x, (float)y, (float)w, (float)h);
	}

	public synchronized void drawLine(ClientGraphicsState cs, int x1, int y1, int x2, int y2) {
		drawLine(cs, (float)x1, (float)y1, (float)x2, (float)y2);
	}

	Shape getLineShape(int x1, int y1, int x2, int y2) {
		return getLineShape((float)x1, (float)y1, (float)x2, (float)y2);
	}

	Shape getLineShape(float x1, float y1, float x2, float y2) {
		return new Line2D.Float(x1, y1, x2, y2);
	}
		
	/**
	 * Lines are rebuilt from their integer bounding box, corner to corner, which snaps ends
	 * outward: (2.5,3)-(7,9.5) has bounds x=2, y=3, w=5, h=7 and becomes (2,3)-(7,10). Any other
	 * shape is returned unchanged.
	 */
	Shape getLineShape(Shape s) {
		if (s instanceof Line2D.Float || s instanceof Line2D.Double) {
			Rectangle bounds = s.getBounds();
			return getLineShape(bounds.x, bounds.y, (bounds.x + bounds.width), (bounds.y + bounds.height));
		}
		return s;
	}
		
	/**
	 * A horizontal or vertical line under the default stroke becomes a rectangle at least one line
	 * width thick, anchored at its smaller x and y. Example: (5,10)-(5,40) with width 1 gives x=5,
	 * y=10, w=1, h=30. Under any other stroke the line becomes the stroke's outline. Diagonal lines
	 * are returned unchanged.
	 */
	Shape prepareLineShape(Line2D lineShape) {
		// horizontal and vertical lines become rects at least one line width thick
		
		double x1, x2, y1, y2;
		x1 = lineShape.getX1();
		x2 = lineShape.getX2();
		y1 = lineShape.getY1();
		y2 = lineShape.getY2();
		
		if (x1==x2 || y1 == y2) {
			if (fGraphicsState.getStrokeIsDefault()) {
				float thick = fGraphicsState.getLineWidth();
				return new Rectangle2D.Double(Math.min(x1, x2),
																											Math.min(y1, y2),
																											Math.max(thick, Math.abs(x1-x2)),
																											Math.max(thick, Math.abs(y1-y2)));
			} else {
				return fGraphicsState.fStroke.createStrokedShape(lineShape);
			}
		} 
		return lineShape;
	}
		  	
	/**
	 * Clips the shape's bounds against the host in shape space and draws nothing when no area
	 * remains. For a null or AlphaComposite, the shape is painted straight into a copy of the
	 * visible host pixels. For other composites it is painted into a separate image and merged
	 * with the host pixels through a CompositeContext; for XORComposite the host raster is
	 * composed in place with no source. Exceptions are printed and swallowed, and the method
	 * returns true.
	 */
	synchronized final boolean compositeDrawOrFill(ClientGraphicsState clientState, Shape shape, boolean draw) {

		boolean done = true;
		
		try {
			if (shape instanceof Line2D) {
				shape = prepareLineShape((Line2D)shape);
			}
			// getBounds gives the smallest integer rectangle enclosing the shape.
			Rectangle deviceBoundsInShapeSpace = shape.getBounds();
			Rectangle screenDimensions = fGraphicsHost.getBoundsNoCopy();			
			// An empty intersection has zero or negative width or height, which the next test
			// rejects.
			Rectangle visibleDeviceBoundsInShapeSpace = screenDimensions.intersection(deviceBoundsInShapeSpace);

			if (visibleDeviceBoundsInShapeSpace.width > 0 && visibleDeviceBoundsInShapeSpace.height > 0) {
				
				Composite composite = (Composite) fGraphicsState.getComposite();

				if (composite == null || composite instanceof AlphaComposite) {
					
					// Maps the shape-space bounds through the state transform to find the covered
					// device rectangle.
					Rectangle deviceBoundsInDeviceSpace = fGraphicsState.getStateTransform().createTransformedShape(deviceBoundsInShapeSpace).getBounds();
					Rectangle visibleDeviceBoundsInDeviceSpace = fGraphicsHost.getBoundsNoCopy().intersection(deviceBoundsInDeviceSpace);
	
					// p is how far the full device bounds start before the visible part. With an
					// identity transform and bounds starting at x=-10, the visible part starts at
					// 0, so p.x is -10.
					Point p = new Point(deviceBoundsInDeviceSpace.x - visibleDeviceBoundsInDeviceSpace.x, 
												  		deviceBoundsInDeviceSpace.y - visibleDeviceBoundsInDeviceSpace.y); 
		
					if (visibleDeviceBoundsInDeviceSpace.width > 0 && visibleDeviceBoundsInDeviceSpace.height > 0) {
					
						// Formats that backoffToOtherImageIfNecessary converts give a new image
						// here rather than the host's pixels.
						BufferedImage imgDest = backoffToOtherImageIfNecessary(fGraphicsHost.getImage(visibleDeviceBoundsInDeviceSpace));
						
						// Shifts the image origin to the visible edge: in the example, -10 minus
						// -10 gives 0, so image pixel 0 is shape x 0.
						deviceBoundsInShapeSpace.x -= p.x;
						deviceBoundsInShapeSpace.y -= p.y;
							
						// stroke image 

						paintShapeToImage(shape, imgDest, draw, deviceBoundsInShapeSpace);
		
						// The shape is already rasterized into imgDest, so the image is drawn back
						// with primitive antialiasing off.
						setPrimitiveAntiAliasing(false);
						
						fGraphicsState.setClipFocusToShape(shape, false, draw);
						internalDrawImage(clientState, imgDest, visibleDeviceBoundsInDeviceSpace);			
					} 
				} else {

					BufferedImage deviceImage = null;
					
					// XOR composes straight onto the host raster, so no source image is painted.
					if (!(composite instanceof XORComposite)) {
						// The offscreen source is sized to the visible shape-space bounds, with
						// getWidth and getHeight truncated to int.
						deviceImage = fGraphicsHost.createCompatibleImage((int)visibleDeviceBoundsInShapeSpace.getWidth(), (int)visibleDeviceBoundsInShapeSpace.getHeight());
						paintShapeToImage(shape, deviceImage, draw, visibleDeviceBoundsInShapeSpace);										
					} // else, our draw surface is the screen
					
					Rectangle deviceBoundsInDeviceSpace = fGraphicsState.getStateTransform().createTransformedShape(deviceBoundsInShapeSpace).getBounds();
					Rectangle visibleDeviceBoundsInDeviceSpace = fGraphicsHost.getBoundsNoCopy().intersection(deviceBoundsInDeviceSpace);
					
					Point p = new Point(deviceBoundsInDeviceSpace.x - visibleDeviceBoundsInDeviceSpace.x, 
												  		deviceBoundsInDeviceSpace.y - visibleDeviceBoundsInDeviceSpace.y); 
		
					if (visibleDeviceBoundsInDeviceSpace.width > 0 && visibleDeviceBoundsInDeviceSpace.height > 0) {
					
						BufferedImage imgDest = fGraphicsHost.getImage(visibleDeviceBoundsInDeviceSpace); 
						
						deviceBoundsInShapeSpace.x -= p.x;
						deviceBoundsInShapeSpace.y -= p.y;
							
						// composite onto the device image
						ColorModel dstModel = imgDest.getColorModel();
						// The host image's color model serves as both source and destination
						// model.
						CompositeContext cc = composite.createContext(dstModel, dstModel, fGraphicsState.getRenderingHints());
						if (!(composite instanceof XORComposite)) {
							// Source and destination are the same raster, so the result overwrites
							// the host pixels in place.
							cc.compose(deviceImage.getRaster(), imgDest.getRaster(), imgDest.getRaster());	
						} else {
							cc.compose(null, imgDest.getRaster(), imgDest.getRaster());
						}
							
						setPrimitiveAntiAliasing(false);
					
						fGraphicsState.setClipFocusToShape(shape, false, draw);
						
						internalDrawImage(clientState, imgDest, deviceBoundsInShapeSpace);
					}
				}
			} 
			done = true;
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		return done;
	}						
  			
  	/**
  	 * Applies the pen's color, paint and stroke to a fresh Graphics2D on im. The later setPaint
  	 * replaces the paint that setColor set. The translation places shape point (bounds.x,
  	 * bounds.y) at image pixel (0,0).
  	 */
  	final void paintShapeToImage(Shape shape, BufferedImage im, boolean draw, Rectangle deviceBoundsInShapeSpace) {
  		Graphics2D gInner = (Graphics2D) im.getGraphics(); 
		gInner.setColor(fGraphicsState.getColor());
		gInner.setPaint(fGraphicsState.getPaint());
		gInner.setStroke(fGraphicsState.getStroke());
		gInner.translate(-deviceBoundsInShapeSpace.x, -deviceBoundsInShapeSpace.y); // translate for image origin
		if (draw) gInner.draw(shape);
		else gInner.fill(shape);
  	}
  	
 	/**
 	 * Maps a direct color model's pixel size to an image type: 15 gives 555 RGB, 24 INT_RGB, 32
 	 * INT_ARGB. Any other size, and any model that is not a DirectColorModel, throws AWTError; the
 	 * raster argument is not read.
 	 */
 	static final int GetBIImageTypeFromRasterAndColorModel(Raster rast, ColorModel cm) {
 		if (cm instanceof DirectColorModel) {
 			DirectColorModel dc = (DirectColorModel)cm;
 			switch (dc.getPixelSize()) {
 				case 15 : return BufferedImage.TYPE_USHORT_555_RGB;
 				case 24 : return BufferedImage.TYPE_INT_RGB;
 				case 32 : return BufferedImage.TYPE_INT_ARGB;
 				default: throw new AWTError("FINISH THIS");
 			}
 		} else {
 			throw new AWTError("FINISH THIS");
 		}
 	}
 	
	/**
	 * Int-packed types count 32 bits even for INT_RGB, because each pixel occupies a whole int.
	 * Unknown types print a message, dump the stack and return -1, so callers must check for -1.
	 */
	static final int GetBitsPerPixel(int imageType) {
		int S;
		switch (imageType) {
			case BufferedImage.TYPE_INT_ARGB :
			case BufferedImage.TYPE_INT_ARGB_PRE :
			case BufferedImage.TYPE_INT_BGR :
			case BufferedImage.TYPE_INT_RGB : S = 32; break;
			case BufferedImage.TYPE_USHORT_555_RGB: 
			case BufferedImage.TYPE_USHORT_565_RGB: S = 16; break;				
	 		case BufferedImage.TYPE_3BYTE_BGR: S = 24; break;			
	 		
			default:
				System.out.println("unsupported image type : "+imageType);
				Thread.dumpStack();
	 			S = -1;
		}
		return S;
	}
		
	/**
	 * Native RGBA rasters always report 32 bits, whatever the image type says.
	 */
	static final int getBitsPerPixel(BufferedImage im) {
			Raster r = getRaster(im);
			if (r instanceof NativeRGBARaster) {
				return 32;
			}
			return GetBitsPerPixel(im.getType());
	}	
		
	/**
	 * Native RGBA rasters and four packed types are accepted; every other type, including
	 * TYPE_CUSTOM, returns false.
	 */
	static final boolean getSupportedByGL(BufferedImage im) {
			Raster r = getRaster(im);
			if (r instanceof NativeRGBARaster) {
				return true;
			}
			
			switch (im.getType()) {
				case BufferedImage.TYPE_INT_RGB :
				case BufferedImage.TYPE_INT_ARGB :
				case BufferedImage.TYPE_INT_ARGB_PRE :
				case BufferedImage.TYPE_USHORT_555_RGB: return true;
				case BufferedImage.TYPE_CUSTOM :
				default:
				break;
			}
			return false;
		}

 	/**
 	 * Returns the DataBuffer's backing array, so writes through it change the image. Native and
 	 * MacGWorld buffers and unlisted types give null. A buffer whose class does not match the
 	 * type's array kind throws ClassCastException.
 	 */
 	static final Object getPixels(int type, DataBuffer db) {
 			Object pixels = null;
 			if (db instanceof NativePixelsDataBuffer || db instanceof MacGWorldDataBuffer) {
 				return null;
 			}
			switch (type) {
 				case BufferedImage.TYPE_INT_ARGB:
 				case BufferedImage.TYPE_INT_ARGB_PRE:
 				case BufferedImage.TYPE_INT_RGB:
 				case BufferedImage.TYPE_INT_BGR: 	pixels = ((DataBufferInt)db).getData(); break;
 			
 				case BufferedImage.TYPE_USHORT_GRAY:
 				case BufferedImage.TYPE_USHORT_555_RGB:
 				case BufferedImage.TYPE_USHORT_565_RGB: pixels = ((DataBufferUShort)db).getData(); break;
 				
 				case BufferedImage.TYPE_BYTE_BINARY:
 				case BufferedImage.TYPE_BYTE_GRAY:
 				case BufferedImage.TYPE_3BYTE_BGR:
 				case BufferedImage.TYPE_4BYTE_ABGR: 
 				case BufferedImage.TYPE_4BYTE_ABGR_PRE: 	
 				case BufferedImage.TYPE_BYTE_INDEXED : 		pixels = ((DataBufferByte)db).getData(); break;
 				
				default: break;				
 			}
 			return pixels;
 	}
 	
	public synchronized void drawPolygonalShape(ClientGraphicsState cs, Shape shape) {
		draw(cs, shape);
	}
	
	public synchronized void fillPolygonalShape(ClientGraphicsState cs, Shape shape) {
		fill(cs, shape);
	}
	
	public synchronized void drawPolygon(ClientGraphicsState cs, Polygon p) {
		draw(cs, p);		
	}
			
	public synchronized void fillPolygon(ClientGraphicsState cs, Polygon p) {
		fill(cs, p);
	}
	
	public synchronized void drawOval(ClientGraphicsState cs, int x, int y, int w, int h) {
		drawOval(cs, (float)x, (float)y, (float)w, (float)h);
	}
	
	public synchronized void drawOval(ClientGraphicsState cs, float x, float y, float w, float h) {
		draw(cs, new Ellipse2D.Double(x, y, w, h));		
	}
	
	public synchronized void fillOval(ClientGraphicsState cs, int x, int y, int w, int h) {
		fillOval(cs, (float)x, (float)y, (float)w, (float)h);
	}

	public synchronized void fillOval(ClientGraphicsState cs, float x, float y, float w, float h) {
		fill(cs, new Ellipse2D.Double(x, y, w, h));		
	}
	
	/**
	 * Created on first use and shared by every caller.
	 */
	static ColorModel sRGBDefaultColorModel = null; 

	static final ColorModel getRGBDefaultDirectColorModel() {
		if (sRGBDefaultColorModel == null) {
			// Packs pixels as 0xAARRGGBB with premultiplied alpha, so half-transparent pure red is
			// stored as 0x80800000.
			sRGBDefaultColorModel = new DirectColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB),
				32, 
				0x00FF0000, 	// Red
 				0x0000FF00, 	// Green
 				0x000000FF, 	// Blue
 				0xFF000000, 	// Alpha
				true,      		// Alpha Premultiplied
 				DataBuffer.TYPE_INT
			);
		}
		return sRGBDefaultColorModel;
	}
	
	/**
	 * Copies bi into a new image using the premultiplied default model. getRGB converts each pixel
	 * to default sRGB ARGB and setRGB converts it into the new model, so the source is never
	 * altered. The scratch array needs w*h ints, about 4 MB for 1000x1000.
	 */
	static BufferedImage createTempBackoffARGBImage(BufferedImage bi) {
		
		int w = bi.getWidth();
		int h = bi.getHeight();

		ColorModel cm = bi.getColorModel();
		
		Raster r = getRaster(bi);
		
		ColorModel dcm = getRGBDefaultDirectColorModel();
		WritableRaster aRast = dcm.createCompatibleWritableRaster(w, h);
		BufferedImage convBi = new BufferedImage(dcm, aRast, dcm.isAlphaPremultiplied(),null);

		int sw = bi.getWidth();
		int sh = bi.getHeight();
		int[] bgArray = new int[sw*sh];
		bi.getRGB(0, 0, sw, sh, bgArray, 0, sw);				
		convBi.setRGB(0, 0, sw, sh, bgArray, 0, sw);
		
		return convBi;
		
	}
	
	/**
	 * Asks MacDirectColorModel for the image's configuration and casts it to
	 * VBIGraphicsConfiguration, throwing ClassCastException for any other kind.
	 */
	static final Raster getRaster(BufferedImage bi) {
		VBIGraphicsConfiguration config = (VBIGraphicsConfiguration)MacDirectColorModel.GetImageConfiguration(bi);
		return config.getRaster();
	}
	
	public synchronized void drawChars(ClientGraphicsState cs, char[] fonts, int charOffset, int numChars, int x, int y) {
		drawChars(cs, fonts, charOffset, numChars, (float)x, (float)y);
	}

	/**
	 * Stops at the first char at or above 256: "café" gives false, while a run holding U+20AC
	 * (8364) gives true.
	 */
	boolean areComplexCharacters(char[] chars, int offset, int numChars) {
		boolean areComplexCharacters = false;
		for (int i = offset; !areComplexCharacters && i < offset + numChars; i++) {
			if ((int) chars[i] >= 256) {
				areComplexCharacters = true;
			}
		}
		return areComplexCharacters;
	}
		
	/**
	 * The glyph path needs getSimpleDraw, no char at or above 256, and fUseTextBackOffPath false;
	 * otherwise the text is drawn as a TextLayout on the client's mother graphics.
	 */
	synchronized final void drawChars(ClientGraphicsState cs, char[] chars, int charOffset, int numChars, float x, float y) {
		// An empty run returns before beginDraw, so no begin/end pair runs.
		if (numChars == 0) return;
		boolean fastTextPath = !fUseTextBackOffPath;
		boolean areComplexCharacters = areComplexCharacters(chars, charOffset, numChars);
		fastTextPath = getSimpleDraw() && !areComplexCharacters && fastTextPath;
		if (fastTextPath) {
			boolean done = true; 
			// done starts true, so beginDraw's starting argument is false. A false result from
			// drawGlyphs falls back to TextLayout and sets done, so the loop body runs once.
			do {
				if (beginDraw(cs, true && !done, true)) {
					try {
						if (this.fGlyphs.length < numChars) {
							fGlyphs = new short[numChars];
						}
						
						// Converts the chars to glyphs in the reused fGlyphs buffer and draws
						// them; a false result sends the run to the TextLayout fallback.
						done = drawGlyphs(fFontPeer.getGlyphsFromUnicodes(chars, fGlyphs, charOffset, numChars), numChars,  x, y);
					} finally {
						endDraw();
					}
				}
				if (!done) {
					(new TextLayout(new String(chars, charOffset, numChars), cs.getFont(), cs.getFontRenderContext())).draw(cs.getMotherGraphics(), x, y);
					done = true;
				}
			} while(!done);
		} else {
			(new TextLayout(new String(chars, charOffset, numChars), cs.getFont(), cs.getFontRenderContext())).draw(cs.getMotherGraphics(), x, y);
		}				
	}
		
	char[] fDrawStringCharsCache;
	
	/**
	 * Returns a shared buffer of at least 25 chars: "hi" yields a 25-char array with only the
	 * first 2 filled. Chars past numChars may be left over from earlier strings, so callers must
	 * pass numChars along with it.
	 */
	final char[] getStringChars(String s, int numChars) {
		if (fDrawStringCharsCache == null || fDrawStringCharsCache.length < numChars) {
			fDrawStringCharsCache = new char[Math.max(25, numChars)];
		}
		s.getChars(0, numChars, fDrawStringCharsCache, 0);	
		return fDrawStringCharsCache;
	}
	
	public synchronized void drawString(ClientGraphicsState cs, String s, float x, float y) {
		// The null check runs first, so a null string throws before the char cache is touched.
		if (s == null) throw new NullPointerException("string is null");
		int numChars = s.length();
		char[] chars = getStringChars(s, numChars);
		drawChars(cs, chars, 0, numChars, x, y);
	}
						
	/**
	 * When a theme brush is active, the state's paint must be a ThemeBrush; its texture paint is
	 * returned in place of the brush.
	 */
	Paint getPaint() {
		Paint p = fGraphicsState.getPaint();					
		if (fGraphicsState.getThemeBrushActive()) {
			p = ((ThemeBrush)p).getTexturePaint();
		}
		return p;		
	}
	
	/**
	 * Same substitution as getPaint, applied to the background paint.
	 */
	Paint getBackgroundPaint() {
		Paint p = fGraphicsState.getBackground();
		if (fGraphicsState.getBackgroundThemeBrushActive()) {
			p = ((ThemeBrush)p).getTexturePaint();
		}
		return p;
	}
					
	/**
	 * Passed to PaintContext so no extra transform is applied when the paint is rasterized.
	 */
	final static AffineTransform kIdentityTransform = new AffineTransform(); 
		
	/**
	 * Rasterizes the paint over the clip rectangle. A BufferedImage needs a raster starting at
	 * 0,0, so an offset raster is rebased first; the cast assumes the context returned a writable
	 * raster. The image is then passed through backoffToOtherImageIfNecessary.
	 */
	final BufferedImage getPaintImage(Paint p, Rectangle deviceBounds, Rectangle shapeSpaceClipRectange) {		
		
		ColorModel cm = getRGBDefaultDirectColorModel();		
		PaintContext pc = p.createContext(cm, deviceBounds, 
																		  shapeSpaceClipRectange, 
																		  kIdentityTransform, 
																			fGraphicsState.getRenderingHints());
										
		Raster raster = pc.getRaster(shapeSpaceClipRectange.x, 
																	shapeSpaceClipRectange.y, 
																	shapeSpaceClipRectange.width, 
																	shapeSpaceClipRectange.height);
		if (raster.getMinX() != 0 || raster.getMinY() != 0) {
			raster = raster.createTranslatedChild(0,0);
		}
		BufferedImage bi = new BufferedImage(pc.getColorModel(), (WritableRaster)raster, false, null);
		return backoffToOtherImageIfNecessary(bi);
	}
	
	/**
	 * Same rasterizing as getPaintImage, but returns the raster in out[0] and the context's color
	 * model in out[1], so out needs at least two slots.
	 */
	final void getPaintRasterAndColorModel(Paint p, Rectangle deviceBounds, Rectangle shapeSpaceClipRectange, Object[] out) {
		ColorModel cm = getRGBDefaultDirectColorModel();		
		PaintContext pc = p.createContext(cm, deviceBounds, 
																		  shapeSpaceClipRectange, 
																		  kIdentityTransform, 
																			fGraphicsState.getRenderingHints());
										
		Raster raster = pc.getRaster(shapeSpaceClipRectange.x, 
																	shapeSpaceClipRectange.y, 
																	shapeSpaceClipRectange.width, 
																	shapeSpaceClipRectange.height);
		if (raster.getMinX() != 0 || raster.getMinY() != 0) {
			raster = raster.createTranslatedChild(0,0);
		}
		out[0] = raster;
		out[1] = pc.getColorModel();
	}			
	
	/**
	 * MacGWorld-backed images are always accepted; otherwise the result comes from the image type
	 * alone.
	 */
	public static boolean isSupportedByCGAsSource(BufferedImage bi) {		
		Raster r = getRaster(bi);
		DataBuffer db = r.getDataBuffer();		
		if (db instanceof MacGWorldDataBuffer) {
			 return true;
		}
		switch (bi.getType()) {
			case BufferedImage.TYPE_INT_BGR:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_USHORT_555_RGB:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_INT_RGB:
				return true;
		}
		return false;
	}				
	
	/**
	 * Accepts the same nine types as isSupportedByCGAsSource, plus any MacGWorld-backed image.
	 */
	public static boolean isSupportedByCGAsDestination(BufferedImage bi) {
		Raster r = getRaster(bi);
		DataBuffer db = r.getDataBuffer();		
		if (db instanceof MacGWorldDataBuffer) {
			 return true;
		}		
	
		switch (bi.getType()) {
			case BufferedImage.TYPE_INT_BGR:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_USHORT_555_RGB:
			case BufferedImage.TYPE_INT_RGB:
			case BufferedImage.TYPE_BYTE_GRAY:
				return true;
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:			
				return true;
		}
			
		return false;
	}
	
	/**
	 * Byte, gray, indexed, binary and custom types report 32 bits; others use GetBitsPerPixel,
	 * which can return -1.
	 */
	static int GetBackOffBitsPerPixel(BufferedImage bi) {
		int bpp = -1;
		switch(bi.getType()) {
			case BufferedImage.TYPE_3BYTE_BGR :
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
			case BufferedImage.TYPE_BYTE_INDEXED:
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_BYTE_BINARY:
				bpp = 32;
				break;
			default:
				bpp = GetBitsPerPixel(bi.getType());
		}
		return bpp;
	}					
 			
	/**
	 * USHORT_GRAY maps to INT_ARGB_PRE. TYPE_CUSTOM stays custom only with a NativeRGBAColorModel
	 * and otherwise maps to INT_ARGB_PRE. Every other type is kept.
	 */
	static int GetBackOffImageType(BufferedImage bi) {
		int type = -1;
		switch(bi.getType()) {
			case BufferedImage.TYPE_USHORT_GRAY:
				type = BufferedImage.TYPE_INT_ARGB_PRE;
				break;
			case BufferedImage.TYPE_CUSTOM:
				ColorModel cm = bi.getColorModel();
				if (cm instanceof NativeRGBAColorModel) {
					type = BufferedImage.TYPE_CUSTOM;
				} else {
					type = BufferedImage.TYPE_INT_ARGB_PRE;
				}
				break;
 				default: type = bi.getType();
		}
		return type;
	}			
		
	static BufferedImage fLastBackOff = null;				

  /**
   * Only 565, USHORT_GRAY, BYTE_BINARY and BYTE_INDEXED images are copied to premultiplied ARGB,
   * and changes to the copy do not reach b. The latest copy is also held in the static
   * fLastBackOff. Other images are returned as the same object.
   */
  static final BufferedImage backoffToOtherImageIfNecessary(BufferedImage b) { 		
	
		BufferedImage copyBack =  b;
						
		switch (b.getType()) {
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_GRAY:
			case BufferedImage.TYPE_BYTE_BINARY:
			case BufferedImage.TYPE_BYTE_INDEXED:
				copyBack = createTempBackoffARGBImage(b);
				fLastBackOff = copyBack;
				break;
		}
		return copyBack;
	}
	
  static BufferedImage glBackoffToOtherImageIfNecessary(BufferedImage b) { 		
		// Images that getSupportedByGL accepts are returned as is; any other image is copied to
		// premultiplied ARGB.
		return (getSupportedByGL(b)) ? b : createTempBackoffARGBImage(b);
	}
	
  	protected final synchronized void setCurrentClient(ClientGraphicsState aClientState) {
	  	if (aClientState != fCurrentClient) {
  			
  			fCurrentClient = aClientState;
  		}
  	}
    	
  	protected final synchronized ClientGraphicsState getCurrentClient() {
  		return fCurrentClient;
  	}
  	
  	/**
  	 * Marks the pen fully clipped before dispose clears its references.
  	 */
  	public synchronized void initiateDispose() {
  		fFullyClipped = true;
  		dispose();
	}

	/**
	 * Drops the host, state, client, font peer and glyph buffer.
	 */
	public synchronized void dispose() {
  		fGraphicsState = null; 
  		fCurrentClient = null;
  		fGraphicsHost = null;
 		fFontPeer = null; 
 		fGlyphs = null;  		
  	}
  	
  // DEBUGHOOKS
  	
   protected final synchronized boolean debugPrintPath(PathIterator pi) {
   	
   		// Prints each segment to standard error and advances pi to its end, so the iterator is
   		// used up afterwards. It returns true for the even-odd winding rule; quad and cubic
   		// segments print no coordinates.
   		System.err.println("----------debugPrintPath---------- "+pi);
			boolean eofill = pi.getWindingRule() == PathIterator.WIND_EVEN_ODD;
			System.err.println(" eofill "+eofill);
			int segType;
   		float[] c = fCurrentSegment;
   		while (!pi.isDone()) { 
   			segType = pi.currentSegment(c);
   			switch (segType) {
   			
   				case PathIterator.SEG_MOVETO: 
   					System.err.println("Move to ("+c[0]+", "+c[1]);
   					break;
					case PathIterator.SEG_LINETO:
	   				System.err.println("Line to ("+c[0]+", "+c[1]);
   					break;
					case PathIterator.SEG_QUADTO: 
	   				System.err.println("Quad to");
   					break;
					case PathIterator.SEG_CUBICTO:
	   				System.err.println("Cubic to");
 						break;
					case PathIterator.SEG_CLOSE:  
	   				System.err.println("Path Close");
 						break;
 					default:
 						System.err.println("unknown path segment encountered while digesting java path");
 						Thread.dumpStack();
 				}
	   		pi.next();
   			}
   			return eofill;
   	}	
  
  // CLIENT CALLBACK 
  
  public abstract void clientEndDraw(ClientGraphicsState cs);
  public abstract int clientBeginDrawGetContext(ClientGraphicsState sstate); 
  public abstract Object clientBeginDrawGetLock();
  
	public abstract void getOnscreenBits(BufferedImage fBackup, Rectangle bounds, GraphicsHost fRealSurface);
	public abstract void copyArea(ClientGraphicsState cs, int x, int y, int width, int height, int dx, int dy);
	
  // REST OF PEN INTERFACE
  
	public abstract boolean drawImage(ClientGraphicsState cs, Image img, int x, int y, ImageObserver observer);
	public abstract void drawVerticallyTiledImageInRect(ClientGraphicsState clientState, Image image, int x, int y,
													  int w, int h, int signedYOffset, int tiledImageHeight);
	public abstract void drawHorizontallyTiledImageInRect(ClientGraphicsState clientState, Image image, int x, int y,
														int w, int h, int signedXOffset, int tiledImageWidth);
	
	public abstract boolean drawImage(ClientGraphicsState clientState, Image image, int x1, int y1, int x2, int y2,
									int sx1, int sy1, int sx2, int sy2, Color bgcolor, java.awt.image.ImageObserver observer);
	public abstract boolean drawImage(ClientGraphicsState clientState, Image image, int x1, int y1, int x2, int y2,
									int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer);

	public abstract boolean drawImage(ClientGraphicsState clientState, Image image, int x, int y, int width, int height,
									Color bgcolor, java.awt.image.ImageObserver observer);
	public abstract boolean drawImage(ClientGraphicsState cs, Image image, int x, int y, Color bgcolor, java.awt.image.ImageObserver observer);
    public abstract boolean drawImage(ClientGraphicsState cs, Image image, int x, int y, int width, int height, java.awt.image.ImageObserver observer);

	public abstract void drawImage(ClientGraphicsState clientState, BufferedImage image, BufferedImageOp bufferedImageOp, int x,
								 int y);
	public abstract boolean drawImage(ClientGraphicsState clientState, Image image, AffineTransform transform,
									java.awt.image.ImageObserver observer);
	
	public abstract void clearRect(ClientGraphicsState cs, int x, int y, int w, int h);
	public abstract void alphaClearRect(ClientGraphicsState cs, int x, int y, int w, int h);
	/**
	 * Float forms reached from the int fillRect and drawRect overloads.
	 */
	public abstract void fillRect(ClientGraphicsState cs, float x, float y, float w, float h);
	public abstract void drawRect(ClientGraphicsState cs, float x, float y, float w, float h);
		
	/**
	 * Float form reached from the int drawLine overload.
	 */
	public abstract void drawLine(ClientGraphicsState cs, float x1, float y1, float x2, float y2);
	
	public abstract void drawPolyline(ClientGraphicsState cs, int[] xPoints, int[] yPoints, int nPoints);
	public abstract void drawGlyphVector(ClientGraphicsState cs, GlyphVector gv, float x, float y);
	
}
