package macosx;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Mac OS X stand-in's Quartz and the graphics part of the toolkit's library: a context
 * lives from the call that makes it until it is released, and a drawing call answers whether
 * its context is live; nothing is drawn. An image's bitmap has one context at a time. Native
 * pixel memory is the stand-in's memory, and the XOR blits XOR the pixels.
 */
public class Quartz {
	private static final Set<Integer> sContexts = new HashSet<Integer>();
	private static final Map<Integer, Integer> sBitmapContexts = new HashMap<Integer, Integer>();

	public static synchronized int newContext() {
		int context = MacOSX.newRef();
		sContexts.add(context);
		return context;
	}

	public static synchronized boolean isLive(int context) {
		return sContexts.contains(context);
	}

	public static synchronized void release(int context) {
		sContexts.remove(context);
	}

	// CGSGraphics

	public static int AWT2QuartzChildContextForWindow(int aWindow, int aScreenX, int aScreenY, int aWidth, int aHeight, int parentContext, int aMinDepth) {
		return newContext();
	}

	public static int AWT2QuartzNewContext(int anAWTWindow, int anAWTX, int anAWTY, int anAWTWidth, int anAWTHeight, int aQDBitDepth) {
		return newContext();
	}

	/**
	 * A bitmap context over a GWorld's pixels; 0 for a port that is no GWorld.
	 */
	public static int AWT2QuartzImageContextFromGWorld(int gworld, int left, int top, int width, int height) {
		return Ports.isGWorld(gworld) ? newContext() : 0;
	}

	public static int CGContextRelease(int context) {
		// The context ends on its first release here, whereas real Quartz counts retains and frees
		// a CGContext only when its last reference is released.
		release(context);
		return 0;
	}

	public static int AWT2QuartzAllocationNativeMemory(int size) {
		return Memory.allocate(size);
	}

	public static void AWT2QuartzDisposeNativeMemory(int memory) {
		Memory.DisposePtr(memory);
	}

	// CGJavaPixelsPen: a bitmap over an image's Java pixels, and its context

	public static int GetDictionary(int type, int width, int height, int rowBytes, Object pixels) {
		return MacOSX.newRef();
	}

	/**
	 * The bitmap's context goes with it.
	 */
	public static synchronized void DisposeDictionary(int bitmap) {
		sContexts.remove(sBitmapContexts.remove(bitmap));
	}

	public static synchronized int UpdateContext(Object pen, int bitmap, int width, int height, int translateX, int translateY) {
		Integer context = sBitmapContexts.get(bitmap);
		if (context == null || !isLive(context)) {
			context = newContext();
			sBitmapContexts.put(bitmap, context);
		}
		return context;
	}

	// CGPen and CGJavaPixelsPen drawing

	public static boolean CGFillRectXYWH(Object pen, int c, int x, int y, int w, int h) { return isLive(c); }
	public static boolean CGAlphaClearRectXYWH(Object pen, int c, int x, int y, int w, int h) { return isLive(c); }
	public static boolean CGStrokeRectXYWH(Object pen, int c, boolean fuzzy, float x, float y, float w, float h, float lineWidth) { return isLive(c); }
	public static boolean CGFillCurrentPath(Object pen, int c, boolean eoFill) { return isLive(c); }
	public static boolean CGStrokeCurrentPath(Object pen, int c) { return isLive(c); }
	public static boolean CGDrawImage(Object pen, int c, int image, Object pixels, float x, float y) { return isLive(c); }
	public static boolean CGDrawSizedImage(Object pen, int c, int image, Object pixels, float x, float y, float w, float h) { return isLive(c); }
	public static boolean CGDrawSizedScaledImage(Object pen, int c, int image, Object pixels, float a, float b, float d, float e, float f, float g, float h, float i) { return isLive(c); }
	public static boolean CGDrawLine(Object pen, int c, boolean fuzzy, float x1, float y1, float x2, float y2, float lineWidth) { return isLive(c); }
	public static boolean CGCopyArea(Object pen, int c, int image, int height, float x, float y, float w, float h, float dx, float dy) { return isLive(c); }
	public static boolean CGDrawGlyphVector(Object pen, int c, float[] positions, int vector, float x, float y) { return isLive(c); }
	public static boolean CGDrawStyledGlyphVector(Object pen, int c, float[] positions, boolean bold, boolean italic, int vector, float x, float y) { return isLive(c); }
	public static boolean CGDrawGlyphs(Object pen, int c, float x, float y, short[] glyphs, int count) { return isLive(c); }
	public static boolean CGDrawStyledGlyphs(Object pen, int c, float size, boolean bold, boolean italic, float x, float y, short[] glyphs, int count) { return isLive(c); }
	public static boolean CGDrawTransformedGlyphs(Object pen, int c, float x, float y, float a, float b, float d, float e, float tx, float ty, short[] glyphs, int count) { return isLive(c); }
	public static boolean CGDrawStyledTransformedGlyphs(Object pen, int c, float size, boolean bold, boolean italic, float x, float y, float a, float b, float d, float e, float tx, float ty, short[] glyphs, int count) { return isLive(c); }
	public static boolean CGTileFillImage(Object pen, int c, int image, Object pixels, int a, int b, int d, int e, int f, int g, int h, int i, int j) { return isLive(c); }
	public static boolean CGTileFillImageWithPattern(Object pen, int c, int pattern, int x, int y, int w, int h) { return isLive(c); }

	// XORCompositeContext

	public static void nativeBlitIntRasterRGB(Object context, int[] pixels, int count, int xorColor) {
		for (int i = 0; i < count; i++)
			pixels[i] ^= xorColor;
	}

	public static void nativeBlitShortRasterRGB(Object context, short[] pixels, int count, int xorColor) {
		for (int i = 0; i < count; i++)
			pixels[i] ^= xorColor;
	}
}
