/*
 * Declares static native bindings for Quartz drawing contexts, window-server windows, displays,
 * paths, raw pixel memory and OpenGL contexts. The class is a Linker, and its one instance is
 * created when the class initializes. A private constructor means no other instance can exist. The
 * Java helpers build a GeneralPath from a native path's segment types and flat coordinates, and
 * read a GWorld's PixMap base address and row bytes. They also make an image context for a
 * rectangle of a GWorld and draw a BufferedImage's cached window-server image into a context.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.libraries.libgraphics;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;
import com.apple.mrj.macos.generated.PixMapStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public final class CGSGraphics extends Linker implements ApplicationServices,libgraphics {
	/**
	 * Created once at class initialization, so the Linker superclass runs for this class before
	 * any of its natives are used.
	 */
	static Object linkage = new CGSGraphics();
	private CGSGraphics() { super(false); }
	
/**
 * Java arrays such as this one let native code write values back to the caller.
 */
public static native  void CGGetGlobalInputPointerPosition(int[] p);
public static native  int GetCGContextForMenu(int menuHandle);
public static native  int GetCGContextForMenuHiliteItem(int menuHandle);
public static native  int GetMainDisplayBitDepth();
public static native  int AWT2QuartzGetDictionaryForComponentFromWindowAndRect(int windowRef,int point_x,int point_y, int width,int height);
public static native  void AWT2QuartzForceUpdate(int windowRef);
public static native  int AWT2QuartzChildContextForWindow(int aWindow,
                                                  int aScreenX, int aScreenY,
                                                  int aWidth, int aHeight,
                                                  int parentContext,
                                                  int aMinDepth);
/**
 * The native code fills dimensionsArray, which the caller must allocate before the call.
 */
public static native  int AWT2QuartzContextGetWindowDimensions(int aContext, 
                                                  int[] dimensionsArray);
public static native  int AWT2QuartzGetWindowID(int aWindow);

public static native  int AWT2QuartzGetConnectionID(int aWindow);

public static native  int AWT2QuartzSetWindowAlpha(int aWindow,double alpha);
public static native  int AWT2QuartzContextGetCGRegionFromQDRegion(int theQDRegion);
public static native  void AWT2QuartzClipContextToDevice(int theQuartzContext,int theQDGDevice);
public static native  void AWT2QuartzClipContextToOffscreenDevice(int aWindow,int theQuartzContext,int theQDGDevice);
public static native  int AWT2QuartzNewContext(int anAWTWindow,int anAWTX,int anAWTY,int anAWTWidth, int anAWTHeight,int aQDBitDepth);
public static native  int CGSSetWindowAutofill(int aWindowID,int aBoolean,int filterType);
public static native  int AllocateGlyphVector();
public static native  void BurkeyUtilPrintPortOffsetInfo(int aPort);
public static native  void AWT2QuartzClipRegion(int aContextRef,int aPixMap, int aRect,int aRgnPtr);
public static native  int BeginCGSContextForPort(int aWindow,int[] _tmpResult);
public static native  void AWT2QuartzSetComposite(int aContext,int rule,float alpha);
public static native  int AWT2QuartzConcatCTMP(int aContext,float a,float b,float c, float d, float tx,float ty);
public static native  int AWT2QuartzDeviceFromWindow(int aWindowContextRef, int quickdrawbitDepth,short x,short y,short height, short width);
	
/**
 * These pixel accessors address memory through a raw base address and row stride passed as ints,
 * not through a Java buffer. The single-pixel forms take a scanline and pixel index; the others
 * take a rectangle plus an offset into the Java array.
 */
public static native  void setIntPixel( int AWTbaseAddr,  int AWTrowBytes,  int AWTscanline,  int AWTpixel,  int value); 
public static native  int getIntPixel( int AWTbaseAddr,  int AWTrowBytes,  int AWTscanline,  int AWTpixel); 
public static native  void setIntPixels(int AWTbaseAddr, int AWTrowBytes, int AWTrx, int AWTry, int AWTrw, int AWTrh, int[] AWTpixels, int AWToff, int AWTscansize) ;
public static native  void getIntPixels(int AWTbaseAddr, int AWTrowBytes, int AWTrx, int AWTry, int AWTrw, int AWTrh, int[]AWTpixels, int AWToff, int AWTscansize) ;
public static native  void setShortPixels(int AWTbaseAddr, int AWTrowBytes, int AWTrx, int AWTry, int AWTrw, int AWTrh, short[]AWTpixels, int AWToff);
public static native  void setBytePixels(int AWTbaseAddr, int AWTrowBytes, int AWTrx, int AWTry, int AWTrw, int AWTrh, byte[]AWTpixels, int AWToff);

public static native  int AWT2QuartzImageContextFromGWorld( int ffGWorld, int left, int top, int width, int height);
public static native  int AWT2QuartzImageFromRawArray( int thePixels,  int theWidth, int theHeight,  int theBytesPerRow,  int bitDepth); 
public static native  int AWT2QuartzImageContextFromRawArray( int thePixels,  int theWidth,  int theHeight,  int theBytesPerRow,  int bitDepth,  int numColorSamples);
public static native  int AWT2QuartzImageContextFromRawArrayPM( int ffGWorld, int left, int top, int width, int height);
public static native  int AWT2QuartzClipRectXYWH(int aContextRef, float x0, float y0, float width, float height);

public static native  boolean CGSPutCStringForCStringKey( int connection,  byte[] key,  byte[] value);
public static native  boolean CGSPutIntegerForCStringKey( int connection,  byte[] key,  int value) ;
public static native  boolean CGSReleaseRegion( int region);
public static native  void CGContextSaveGState(int a);
public static native  void CGContextRestoreGState(int a);
public static native  int  CGContextScaleCTM(int a, float x, float y);
public static native  int  CGContextTranslateCTM(int a, float x, float y);
public static native  int  AWTGetCTM(int cgRef, int result);
public static native  void AWTSetCTM(int cgRef, int matrix);
public static native  void CGContextSetShouldAntialias(int a, int shouldAntiAlias);
public static native  int CGContextSetLineWidth(int a, float lineWidth);
public static native  int CGContextSetLineCap(int a, int lineCap);
public static native  int  CGContextSetLineJoin(int a, int lineJoin);
/**
 * count gives how many entries of data form the dash pattern, starting at phase.
 */
public static native  int CGContextSetLineDash (int a, float phase, float[] data, int count);
public static native  int CGContextFillPath(int a);
public static native  int CGContextStrokePath(int a);
public static native  int CGContextClip(int a);
public static native  void  AWT2QuartzSetFont(int a,
	int fontId, float size, boolean isChar, boolean isFractional) ;

public static native  int CGContextSetRGBFillColor(int   cgRef, float red,   float green, float blue,  float alpha); 
public static native  int CGContextSetRGBStrokeColor(int cgRef, float red, float green, float blue, float alpha);
public static native  int CGContextFlush(int a );
public static native  int CGSDisableUpdate(int a);
public static native  int CGSReenableUpdate(int a);
public static native  int CGContextRelease(int cgRef);
public static native  int AWT2QuartzLockWindowFullVisibleRegion(int theComponentWindow);
public static native  int AWT2QuartzUnlockWindowFullVisibleRegion(int theComponentWindow);
public static native  void DisableScreenUpdates();
public static native int CGContextMoveToPoint(int a, float x, float y);
public static native int CGContextAddLineToPoint(int a, float x, float y) ;
public static native int CGContextAddCurveToPoint(int a,float  cp1x, float  cp1y,float   cp2x, float  cp2y,float   x, float  y) ;
public static native int CGContextAddQuadCurveToPoint(int a,float  cp1x, float  cp1y,float  x, float  y);
public static native void CGContextBeginPath(int cgRef);
public static native int CGContextClosePath(int a) ;
public static native int AWTPathGetNumberOfSegments(int path);
public static native int AWTPathGetNumberOfDataElements(int path);
public static native void AWTPathGetDataElements(int path,float[] data);
public static native void AWTPathGetSegmentTypes(int path,int[] data);

/**
 * Zero is the success status returned by the int-valued natives.
 */
public static final int noErr = 0;


/**
 * These codes must match what AWTPathGetSegmentTypes reports. Each point uses two floats from the
 * coordinate array, so move and line use 2, quad 4, cube 6 and close none.
 */
public static final int kMoveTo = 0;   /* 1 point */
public static final int kLineTo = 1;   /* 1 point */
public static final int kQuadTo = 2;   /* 2 points */
public static final int kCubeTo = 3;   /* 3 points */
public static final int kClosePath = 4;



public static Shape getJavaShapeFromNativeShape(int nativeShapeID
			) {
		
		// rebuild the native path segment by segment from its flat coordinate list
		int numberOfSegments = AWTPathGetNumberOfSegments(nativeShapeID);
		// Counts the floats in the flat coordinate list, not the points.
		int numberOfDataElements = AWTPathGetNumberOfDataElements(nativeShapeID);

		// Both arrays are sized from the counts before the fill calls, since the natives write
		// straight into them.
		int[] theSegmentTypes = new int[numberOfSegments];
		float[] theData = new float[numberOfDataElements];
		AWTPathGetDataElements(nativeShapeID,theData);
		AWTPathGetSegmentTypes(nativeShapeID,theSegmentTypes);
		GeneralPath result = new GeneralPath();
		// Shared read cursor into theData; each case advances it by exactly the floats its segment
		// consumes. Example: a closed triangle with types 0, 1, 1, 4 reads floats 0–1, 2–3 and
		// 4–5, and the close reads none.
		int theCoordIndex = 0;
		for(int i=0;i<numberOfSegments;i++){
			// An unrecognized type matches no case, adds nothing and consumes no coordinates.
			switch(theSegmentTypes[i] ){
				case  kMoveTo:  {
					// Java evaluates arguments left to right, so the successive increments read x
					// and then y in storage order.
					result.moveTo(theData[theCoordIndex++],
										theData[theCoordIndex++]) ;
					break;
				}
				case 	kLineTo:  {
					result.lineTo(theData[theCoordIndex++],
										theData[theCoordIndex++]) ;
					break;
				}
				case	kQuadTo:  {
					result.quadTo(theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++]) ;
					break;
				}
				case	kCubeTo:  {
					result.curveTo(theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++],
										theData[theCoordIndex++]);
					break;
				}
				case	kClosePath:  {
					result.closePath();
					break;
				}
			}
 		}
 		// A GeneralPath made with no arguments uses WIND_NON_ZERO, so the caller gets non-zero
 		// winding.
 		return result;
 }
 
  
public static native int DisplayGetNumDisplays();
public static native int DisplayGetActiveDisplayIndex(int theDisplayID);
public static native int DisplayGetMainDisplayID();
public static native int DisplayGetCurrent(int theDisplayID,int[] width,int[] height);
public static native void DisplayInstallDisplayChangedNotification(int theAE);
public static native void DisplayRemoveDisplayChangedNotification(int uPP);
public static native int CGSWindowGetBitDepth(int cid,int wdk);
public static native int AWT2QuartzAllocationNativeMemory(int size); 
public static native void AWT2QuartzDisposeNativeMemory(int theMemory); 

public static native void AWT2CleanAndDisposeGLContext(int glContext);
public static native void AWT2GLResizeGLContextAndSurface(int glContext,int cgContext,int x,int y,int w,int h);
	/**
	 * Wraps the port's PixMap in the generated struct to read its fields; getGWorldPixMapRowBytes
	 * reads row bytes the same way.
	 */
	static int getGWorldPixMapBaseAddr(int gworld){
		PixMapStruct thePixMapStructure = new PixMapStruct(QuickdrawFunctions.GetPortPixMap(gworld));
		return thePixMapStructure.getBaseAddr();
	}
	static int getGWorldPixMapRowBytes(int gworld){
		PixMapStruct thePixMapStructure = new PixMapStruct(QuickdrawFunctions.GetPortPixMap(gworld));
		return thePixMapStructure.getRowBytes();
	}
	
/**
 * Takes edges and converts them to origin and size; example: top 10, left 20, bottom 110, right
 * 220 becomes x 20, y 10, width 200, height 100.
 */
public static int getNewDictionaryFromBitMap( int gworld, int top, int left, int bottom, int right){
		// A zero GWorld prints a message and a stack trace and returns 0, so callers must treat 0
		// as failure.
		if(gworld != 0x0){
		getGWorldPixMapBaseAddr(gworld);
		return  AWT2QuartzImageContextFromGWorld( gworld,  left,  top,  right - left,  bottom - top);
		}else{
		System.err.println("Native GWorld is null");
		Thread.dumpStack();
		return 0;
		}
}
		

	public static void blitImageToCGContext(BufferedImage theBufferedImage,int theCGContext,float x, float y) {
			// The image's configuration must be a VBIGraphicsConfiguration; its cached
			// window-server image is drawn at (x, y) through CGPen.
			VBIGraphicsConfiguration theVBIGC = (VBIGraphicsConfiguration)MacDirectColorModel.GetImageConfiguration(theBufferedImage);
			int theCGSImage =	 theVBIGC.getCGSImage()	;
			CGPen.CGStaticDrawImage(theCGContext, theCGSImage,x,y);
	}

}
