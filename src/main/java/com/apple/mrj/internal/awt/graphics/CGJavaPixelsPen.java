/*
 * Draws into the Java-heap pixels of a BufferedImage through native Quartz calls keyed by an int
 * dictionary handle. Class initialization loads the awt library, reads the alpha property and
 * calls initIDs. The constructor collects the image, raster, data buffer and pixel array from its
 * VBIGraphicsConfiguration host. It computes row bytes from a padded pixel size and the mother
 * raster's width. A handle of -1 leaves the pen fully clipped and inactive. Static helpers make
 * dictionaries for arbitrary images, getContext turns the handle into a drawing context, and the
 * client-drawing entry points throw AWTError.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AWTError;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.security.AccessController;
import java.security.PrivilegedAction;

import jdk13.sun.security.action.LoadLibraryAction;

public class CGJavaPixelsPen extends CGPen {
	static final boolean sSetAlphaForRGBImages;

	static
	{
		// alpha is set for RGB images unless the property is "false"
		AccessController.doPrivileged(new LoadLibraryAction("awt"));
		// Running the read inside doPrivileged lets it use this class's permissions when a
		// security manager is installed.
		String setAlphaForRGBImages = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty("com.apple.SetAlphaForRGBImages");
			}
		});
		// The comparison is case-sensitive, so a value such as "FALSE" still leaves alpha on.
		sSetAlphaForRGBImages = (setAlphaForRGBImages == null || !setAlphaForRGBImages.equals("false"));
		// Runs after the awt library load above, so the native method can link.
		initIDs();
	}

	/**
	 * Native handle from the caller; -1 means there is no dictionary and drawing is suppressed.
	 */
	int fDictionary;
	BufferedImage fBufferedImage;
	Raster fRaster;
	DataBuffer fDataBuffer;
	int fBufferedImageType;
	int fWidth;
	int fHeight;
	/**
	 * Bytes per row of the mother raster at the padded pixel size; see the constructor.
	 */
	int fRowBytes;
	Object fPixels;
	/**
	 * Set to -1 in the constructor and only read by toString.
	 */
	int fBaseAddr;

	private static native void initIDs();
	/**
	 * getContext calls this with -1 for every size and offset argument.
	 */
	synchronized native int UpdateContext(int fDictionary,int effWidth, int effHeight, int theSampleModelTranslateX, int theSampleModelTranslateY);
	synchronized  static native int GetDictionary(int theBufferedImageType,int fWidth, int fHeight, int theRowBytes, Object thePixels);
	/**
	 * Unlike GetDictionary, this also receives the component count, the scanline stride and the
	 * raster's offset within its parent.
	 */
	synchronized  static native int GetImageDictionary(int theBufferedImageType,int theNumColorComponents,int theScanlineStride, int theSampleModelTranslateX, int theSampleModelTranslateY, int theWidth, int theHeight, int theRowBytes, Object thePixels);
	synchronized  static native void DisposeDictionary(int fDictionary);
	protected synchronized native boolean CGFillRectXYWH(int theDictionary, int theX, int theY, int theW, int theH);
	protected synchronized native boolean CGAlphaClearRectXYWH(int theDictionary, int theX, int theY, int theW, int theH);
	protected synchronized native boolean CGStrokeRectXYWH(int theDictionary, boolean rectAA, float theX, float theY, float theW, float theH, float theLineWidth);
	protected synchronized native boolean CGFillCurrentPath(int theDictionary, boolean pathAA);
	protected synchronized native boolean CGStrokeCurrentPath(int theDictionary);
	protected synchronized native boolean CGDrawImage(int theDictionary, int theBufferedImageType, Object thePixels, float srcX, float srcY);
	protected synchronized native boolean CGDrawSizedImage(int theDictionary,  int theBufferedImageType, Object thePixels, float destX, float destY, float theW,  float theH);
	protected synchronized native boolean CGDrawSizedScaledImage(int theDictionary,  int theBufferedImageType, Object thePixels, float destX, float destY, float theW,  float theH, float srcX, float srcY, float srcW, float srcH);
	protected synchronized native boolean CGDrawLine(int theDictionary, boolean lineAA, float theX1,  float theY1,  float theX2,  float theY2, float theLineWidth);
	protected synchronized native boolean CGCopyImage(int fDictionary,int theJavaSamplesDictionary,int theAwtImageDictionary,float theRectToBeCopiedX,float theRectToBeCopiedY,float theRectToBeCopiedW, float theRectToBeCopiedH,float theDestinationPointX, float theDestinationPointY);
	protected synchronized native boolean CGCopyArea(int fDictionary,int theJavaSamplesDictionary,int theAwtImageDictionary,float theRectToBeCopiedX,float theRectToBeCopiedY,float theRectToBeCopiedW, float theRectToBeCopiedH,float theDestinationPointX, float theDestinationPointY);
	protected synchronized native boolean CGDrawGlyphVector(int theDictionary, float[] thePositions, int theNumGlyphs, float theX,  float theY);
	protected synchronized native boolean CGDrawStyledGlyphVector(int theDictionary,  float[] thePositions, boolean draw_aa, boolean fractional_metrics, int theNumGlyphs, float theX,  float theY);
	protected synchronized native boolean CGDrawGlyphs( int theDictionary, float theX,  float theY, short[] glyphCode, int theNumGlyphs);
	protected synchronized native boolean CGDrawStyledGlyphs( int theDictionary, float position, boolean draw_aa, boolean fractional_metrics, float theX,  float theY, short[] glyphCode, int theNumGlyphs);
	protected synchronized native boolean CGDrawTransformedGlyphs( int theDictionary, float position, float m00, float m01, float m10, float m11, float tx, float ty, float theWidth, short[] glyphCode, int theNumGlyphs);
	protected synchronized native boolean CGDrawStyledTransformedGlyphs( int theDictionary, float position, boolean draw_aa, boolean fractional_metrics, float m00, float m01, float m10, float m11, float tx, float ty, float theWidth, float theHeight, short[] glyphCode, int theNumGlyphs);

	protected synchronized native boolean CGTileFillImage(int theDictionary,  int theBufferedImageType, Object thePixels, int theZoomScale, int theITileLeft, int theITileTop, int theClipLeft, int theClipTop, int theClipRight, int theClipBottom, int theSampleSize, int theRowBytes);

	protected synchronized native int CGGetPatternForImage(int theDictionary,  int theBufferedImageType, int theSampleSize);
	protected synchronized native boolean CGTileFillImageWhiteStripes(int theDictionary,  int theBufferedImageType, Object thePixels, int theZoomScale, int theITileLeft, int theITileTop, int theClipLeft, int theClipTop, int theClipRight, int theClipBottom, int theSampleSize);
	protected synchronized native boolean CGTileFillImageWithPattern(int theDictionary,  int thePattern, int theITileLeft, int theITileTop, int theClipLeft, int theClipTop);

	public CGJavaPixelsPen(GraphicsHost graphicsHost, int theDictionary) {
		super(graphicsHost);
		// The host must be a VBIGraphicsConfiguration; any other host throws ClassCastException
		// here.
		VBIGraphicsConfiguration vbigc = (VBIGraphicsConfiguration) graphicsHost;
		
		fBufferedImage = ((VBIGraphicsConfiguration) graphicsHost).getImage();
		BufferedImage bi = fBufferedImage;
		ColorModel cm = bi.getColorModel();
		Raster r = BasicPen.getRaster(bi);
		DataBuffer db = r.getDataBuffer();
		fRaster = r;
 		fDataBuffer = db;
		fBufferedImageType = bi.getType();
		// Width and height come from the mother raster, not the image, so the row length matches
		// the full backing store.
		fWidth = vbigc.getMotherRaster().getWidth();
		fHeight = vbigc.getMotherRaster().getHeight();
		fPixels = BasicPen.getPixels(fBufferedImageType, db);
		int fPixelSize = cm.getPixelSize();
		// round the pixel size up to what the native side stores per pixel; 3-byte pixels stay 24 bits
		if(fPixelSize == 24 && fBufferedImageType != BufferedImage.TYPE_3BYTE_BGR){
	    	fPixelSize = 32;
	    }else 
	    if(fPixelSize == 15){
	    	fPixelSize = 16;
	    }else 
	    if(fPixelSize  == 1){
	    	fPixelSize = 8;
	    }
		// Example: width 100 at 24 bits becomes 32 bits, giving 400; TYPE_3BYTE_BGR stays at 24,
		// giving 300; 1-bit becomes 8, giving 100. Division truncates, so a 4-bit width of 3 gives
		// 1.
		fRowBytes = (fWidth * fPixelSize )/ 8;
		this.fBaseAddr = -1;
		fDictionary = theDictionary;
		// CGPen's fFullyClipped and fActive flags then keep this pen from drawing.
		if (fDictionary == -1)
		{
			this.fFullyClipped = true;
			this.fActive = false;
		}
	}

	public static int getDictionaryForBufferedImage(BufferedImage theBufferedImage){
		// Uses the raster that BasicPen picks for the image, then defers to the two-argument form.
		Raster r = BasicPen.getRaster(theBufferedImage);
		return getDictionaryForBufferedImage(theBufferedImage,r);
	}

	public static int getDictionaryForBufferedImage(BufferedImage theBufferedImage, Raster theBufferedRaster){
		ColorModel cm = theBufferedImage.getColorModel();
		int fPixelSize = cm.getPixelSize();
		// Same pixel-size padding as the constructor, so a dictionary built here has the same row
		// bytes a pen would compute.
		if(fPixelSize == 24 && theBufferedImage.getType() != BufferedImage.TYPE_3BYTE_BGR){
	    	fPixelSize = 32;
	    }else if(fPixelSize == 15){
	    	fPixelSize = 16;
	    }else if(fPixelSize  == 1){
	    	fPixelSize = 8;
	    }
		int fWidth = 0;
		int fHeight = 0;
		// size of the outermost parent raster
		Raster r = theBufferedRaster;
		// A raster from createChild or getSubimage shares its parent's buffer, so the root's width
		// gives the real row length. A root raster just reports its own size.
		while (r != null) {
			fWidth = r.getWidth();
			fHeight = r.getHeight();
			r = r.getParent();
		}
 		// Holds the image's monitor during the native call, so other code synchronized on the same
 		// image waits for it.
 		synchronized (theBufferedImage) {
			return GetDictionary(theBufferedImage.getType(),fWidth, fHeight, (fWidth * fPixelSize )/ 8,BasicPen.getPixels(theBufferedImage.getType(), theBufferedRaster.getDataBuffer()));
		}
	}

	public static int getImageDictionaryForBufferedImage(BufferedImage theBufferedImage, Raster theBufferedRaster){
		ColorModel cm = theBufferedImage.getColorModel();
		int fPixelSize = cm.getPixelSize();
		if(fPixelSize == 24 && theBufferedImage.getType() != BufferedImage.TYPE_3BYTE_BGR){
	    	fPixelSize = 32;
	    }else if(fPixelSize == 15){
	    	fPixelSize = 16;
	    }else 
	    if(fPixelSize  == 1){
	    	fPixelSize = 8;
	    }
		int fWidth = 0;
		int fHeight = 0;
		Raster r = theBufferedRaster;
		while (r != null) {
			fWidth = r.getWidth();
			fHeight = r.getHeight();
			r = r.getParent();
		}

 		synchronized (theBufferedImage) {
			// Negating the sample-model translation gives the child's position in its parent.
			// Example: a subimage at (10, 5) has translation (-10, -5) and passes 10, 5. Width and
			// height are the child's own, and the stride is the root's width.
			return GetImageDictionary(theBufferedImage.getType(), fPixelSize/8,fWidth,-theBufferedRaster.getSampleModelTranslateX(),-theBufferedRaster.getSampleModelTranslateY(),theBufferedRaster.getWidth(),theBufferedRaster.getHeight(), (fWidth * fPixelSize )/ 8,BasicPen.getPixels(theBufferedImage.getType(), theBufferedRaster.getDataBuffer()));
		}
	}

	public synchronized void retire() {
	}

	public String toString() {
	    return "CGJavaPixelsPen " + "" +
	            "fDictionary = " + fDictionary + " fBaseAddr(" + fBaseAddr + ") image = " + fBufferedImage;
	}

	/**
	 * Returns -1 without any native call when there is no dictionary. Otherwise it stores the new
	 * context in fCGContext and shifts drawing by the raster's offset, so coordinate (0, 0) lands
	 * on the subimage origin.
	 */
	synchronized int getContext(Rectangle theSamplesRect) {
		if (fDictionary == -1) {
			return -1;
		}
		fCGContext = UpdateContext(fDictionary,-1,-1,-1,-1);
	   this.setTranslateOnlyTransform(-fRaster.getSampleModelTranslateX(),-fRaster.getSampleModelTranslateY()); ;
		return fCGContext;
	}

	// These should never be called on a JavaPixelsPen...
	public synchronized/* Cg */Object clientBeginDrawGetLock() {
		// Client-managed drawing isn't supported on these images; each of the three client entry
		// points throws AWTError.
		throw new AWTError("No client rendering on JavaPixel based Images");
	};
	public synchronized int clientBeginDrawGetContext(ClientGraphicsState theClientGraphics) {
		throw new AWTError("No client rendering on JavaPixel based Images");
	};
	public synchronized void clientEndDraw(ClientGraphicsState state) {
		throw new AWTError("No client rendering on JavaPixel based Images");
	};

	/**
	 * Drops only the Java-side references; fDictionary is left as it is.
	 */
	public void dispose()
	{
		fBufferedImage = null;
		fDataBuffer = null;
		fRaster = null;
		fPixels = null;
	}
}
