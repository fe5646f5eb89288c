/*
 * Renders shapes and glyph vectors through offscreen images when they are not drawn by native GL
 * path calls, then blits those images onto the GL surface owned by fPen. fill and draw either pass
 * fPen's flattened shape segments straight to GLPen, or route to
 * fullCompositePaintDrawOrFillBackOff, which draws into a cached image and blits it back.
 * setShapeClip and drawGlyphVector use backOffGetImageForBounds, which takes an image from one of
 * three static, size-keyed pools and sets up its graphics to map user coordinates into the padded
 * image. Several arrays and rectangles are reused across calls, so results must be read before the
 * next call; every blit is bracketed by a CTM push and pop on fPen.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

public final class GLImageBasedBackOffSystem 
{	
    /**
     * Shared by every image from CreateNativeMallocImage; created on the first call there and then
     * reused.
     */
    static MacDirectColorModel sNativeMallocBitMapColorModel = null;
    
	static 
	{
		// Runs once, when the class is initialized, so the awt native library is loaded before any
		// method of this class can run.
		AccessController.doPrivileged(new LoadLibraryAction("awt"));
	}
	
	/**
	 * Supplies the GL context, the cached segment arrays, the CTM stack, on-screen pixel reads and
	 * the final image draws used by every method here.
	 */
	GLPen fPen = null;

	GLImageBasedBackOffSystem(GLPen pen)
	{
		fPen = pen;
	}
	
	/**
	 * Capacity of each static pool; because the counts are capped at kCacheSize - 1, once 49 slots
	 * are filled each new image keeps replacing slot 49.
	 */
	static final int kCacheSize = 50;
	static final boolean kComposite = true;
	static final boolean kDontComposite = false;
	static final boolean kClip = true;
	static final boolean kNoClip = false;
	/**
	 * kFill and kDraw select the operation in fullCompositePaintDrawOrFillBackOff and the padding
	 * rule in adjustForCurrentMode.
	 */
	static final int kFill = 0;
	static final int kDraw = 1;
	/**
	 * Shared instance handed to setTransform to reset offscreen graphics before clearing; it must
	 * not be mutated.
	 */
	static final AffineTransform kIdentityTransform = new AffineTransform();
	/**
	 * Created on first use in setShapeClip; SRC at alpha 1.0 writes the mask colour over whatever
	 * the cleared image holds.
	 */
	static AlphaComposite sCompositeSrcOneDstZero = null;
	/**
	 * Opaque white, the colour in which setShapeClip paints the clip shape into its mask image.
	 */
	static Color sOpaqueColor = new Color(255, 255, 255, 255);
	/**
	 * Default stroke, used only to get non-empty bounds for shapes whose own bounds have zero
	 * width or height.
	 */
	static BasicStroke sBasicStroke = new BasicStroke();

	// fill through GL paths when available, otherwise through the back off system
	public void fill(ClientGraphicsState clientGraphicsState, Shape s)
	{
		// GLPen.fUseGLPaths is a static switch, so one setting decides the route for every
		// instance.
		if (!GLPen.fUseGLPaths)
		{
			drawOrFillBackOff(clientGraphicsState, s, kFill);
		}
		else
		{
			// Returns the segment count and leaves the segment data in fPen's cached arrays, which
			// the GL call below reads, so this must come first.
			int segments = fPen.getShapeSegments(s);
			GLPen.glFillShape(fPen.fGLContext, segments, fPen.fCachedSegmentTypes,
							  fPen.fCachedSegmentCoordinates, fPen.fCachedSegmentX,
							  fPen.fCachedSegmentY, fPen.fCachedSegmentWidth,
							  fPen.fCachedSegmentHeight, -1, true);
		}
	}
		
	public void draw(ClientGraphicsState clientGraphicsState, Shape s)
	{
		if (!GLPen.fUseGLPaths)
		{
			drawOrFillBackOff(clientGraphicsState, s, kDraw);
		}
		else
		{
			// Any Stroke that is not a BasicStroke makes this cast throw ClassCastException.
			BasicStroke stroke = (BasicStroke) clientGraphicsState.getStroke();
			int segments = fPen.getShapeSegments(s);
			// With no stroke set, the line width is taken from the client state instead.
			if (stroke == null)
			{
				GLPen.glDrawShape(fPen.fGLContext, segments, fPen.fCachedSegmentTypes,
								  fPen.fCachedSegmentCoordinates,
								  clientGraphicsState.getLineWidth(), -1, true);
			}
			else
			{
				GLPen.glDrawShape(fPen.fGLContext, segments,
								  fPen.fCachedSegmentTypes,
								  fPen.fCachedSegmentCoordinates,
								  stroke.getLineWidth(), -1, true);
			}
		}
	}

	// transform all draw/fill operations into composite ones so the back
	// off system works completely
	public void drawOrFillBackOff(ClientGraphicsState clientGraphicsState, Shape s, int drawOrFill)
	{
		// Every back-off draw or fill goes through the full composite path.
		fullCompositePaintDrawOrFillBackOff(clientGraphicsState, s, drawOrFill);
	}

	/**
	 * Per-instance pool used only by fullCompositePaintDrawOrFillBackOff; it is separate from the
	 * static pools used by the other methods.
	 */
	CachedImages fCachedImages = new CachedImages();

	/**
	 * Device-space rectangle of the current blit, overwritten on each call.
	 */
	Rectangle fBlitRect = new Rectangle(0, 0, 0, 0);

	public void fullCompositePaintDrawOrFillBackOff(ClientGraphicsState clientGraphicsState, Shape s, int drawOrFill)
	{
		// Padding keeps stroke edges inside the image; for example, bounds (10,10,20,20) with
		// stroke width 3 become (7,7,26,26).
		int expand = adjustForCurrentMode(clientGraphicsState, drawOrFill);
		int expandDouble = expand * 2;
		Rectangle compositeRect = clientGraphicsState.internalGetMaxClip();
		Rectangle bounds = s.getBounds();
		bounds.x -= expand;
		bounds.y -= expand;
		bounds.width += expandDouble;
		bounds.height += expandDouble;
		// Bounds go through the mother graphics' transform into device space and are then limited
		// to the maximum clip.
		AffineTransform ctm = clientGraphicsState.fMother.getTransform();
		Shape tmpShape = ctm.createTransformedShape(bounds);
		Rectangle devBounds = tmpShape.getBounds();
		// Rectangle.createIntersection returns a Rectangle when given a Rectangle, which this cast
		// relies on.
		Rectangle intersection = (Rectangle) devBounds.createIntersection(compositeRect);
		// Width and height pass through GetGoodTextureSize, so the cache key and the blit extent
		// are those adjusted sizes and not the raw intersection; the origin is kept.
		fBlitRect.setBounds(intersection.x, intersection.y, GLImageBlitter.GetGoodTextureSize(intersection.width), GLImageBlitter.GetGoodTextureSize(intersection.height));
		int x = fBlitRect.x;
		int y = fBlitRect.y;
		int width = fBlitRect.width;
		int height = fBlitRect.height;
		// The returned array is CachedImages' shared fEntry, so both slots are read out at once.
		Object[] retVal = fCachedImages.getEntry(width, height);
		BufferedImage devImage = (BufferedImage) retVal[CachedImages.IMAGE_INDEX];
		PenGraphics devGraphics = (PenGraphics) retVal[CachedImages.PEN_INDEX];
		// Identity first, so alphaClearRect below clears image pixels from (0,0) to (width,height)
		// and not a transformed area.
		devGraphics.setTransform(kIdentityTransform);

		Composite composite = clientGraphicsState.fMother.getComposite();
		boolean noComposite = (composite == null);
		// With a composite set, the image starts fully transparent and the shape is drawn SrcOver
		// into it; with none, the current on-screen pixels under fBlitRect are copied in first and
		// the shape is drawn over them.
		if (!noComposite)
		{
			devGraphics.alphaClearRect(0, 0, width, height);
			devGraphics.setComposite(AlphaComposite.SrcOver);
		}
		else
		{
			// capture which pixels we might be drawing over...
			fPen.getOnscreenBits(devImage, fBlitRect, null);
			devGraphics.setComposite(composite);
		}

		// pass everything into the tmp offscreen
		devGraphics.setColor(clientGraphicsState.getColor());
		devGraphics.setFont(clientGraphicsState.getFont());
		devGraphics.setBackground(clientGraphicsState.getBackground());
		devGraphics.setPaint(clientGraphicsState.getPaint());
		devGraphics.setRenderingHints(clientGraphicsState.getRenderingHints());
		devGraphics.setStroke(clientGraphicsState.getStroke());
		// Translating by -x,-y before the client transform makes device point (x,y) image pixel
		// (0,0); for example, with the blit at (100,40), a point that maps to device (110,45)
		// lands at pixel (10,5).
		devGraphics.setTransform(AffineTransform.getTranslateInstance(-x, -y));
		devGraphics.transform(clientGraphicsState.getTransform());
		// The client's clip also applies offscreen, so pixels outside it stay as they were set
		// above.
		devGraphics.setClip(clientGraphicsState.fMother.getClip());
		if (drawOrFill == kDraw)
			devGraphics.draw(s);
		else
			devGraphics.fill(s);

		// The device CTM makes the blit coordinates below plain device pixels; popCTM at the end
		// must balance this push.
		fPen.GLImageBasedBackOffSystem_pushCTM();
		fPen.GLImageBasedBackOffSystem_setDeviceCTM();
		
		if (!noComposite)
		{
			boolean flipY = false;
			// Destination (x,y)-(x+width,y+height) and source (0,0)-(width,height) have the same
			// size, so the image is copied 1:1.
			GLImageBlitter.masterDrawImage(fPen, devImage, x, y, x + width, y + height, 0, 0, width, height, flipY);
		}
		else
			fPen.internalDrawImage(clientGraphicsState, devImage, fBlitRect);
		
		fPen.GLImageBasedBackOffSystem_popCTM();
	}

	/**
	 * Size-keyed pool of images with their graphics; once all slots are used, the arrays are
	 * replaced by larger, empty ones, so every earlier entry is dropped, e.g. the 51st new size
	 * clears the pool and raises capacity to 100.
	 */
	private class CachedImages
	{
		public final static int IMAGE_INDEX = 0;
		public final static int PEN_INDEX = 1;
		/**
		 * Same value as the outer kCacheSize, which it hides inside this class.
		 */
		static final int kCacheSize = 50;

		BufferedImage[] fImages = null;
		PenGraphics[] fPens = null;
		/**
		 * Reused return array: each getEntry call overwrites both slots.
		 */
		Object[] fEntry = new Object[2];
		/**
		 * Count of filled slots and also the index where the next new image is stored.
		 */
		int fLastEntryIndex;
		int fSize;

		public CachedImages()
		{
			this(kCacheSize);
		}

		public CachedImages(int size)
		{
			fSize = size;
			fLastEntryIndex = 0;
			fImages = new BufferedImage[fSize];
			fPens = new PenGraphics[fSize];
		}

		public Object[] getEntry(int width, int height)
		{
			fEntry[CachedImages.IMAGE_INDEX] = null;
			fEntry[CachedImages.PEN_INDEX] = null;
			// Linear search; the first image whose width and height both match is reused together
			// with its graphics.
			for (int i = 0; i < fLastEntryIndex; i++)
			{
				BufferedImage cachedImage = fImages[i];
				if (cachedImage != null)
				{
					if ((cachedImage.getWidth() == width) && (cachedImage.getHeight() == height))
					{
						fEntry[CachedImages.IMAGE_INDEX] = cachedImage;
						fEntry[CachedImages.PEN_INDEX] = fPens[i];
						break;
					}
				}
			}
			if (fEntry[CachedImages.IMAGE_INDEX] == null)
			{
				// A full pool is not searched again; capacity grows by kCacheSize and filling
				// restarts at slot 0.
				if (fLastEntryIndex == fSize)
				{
					fSize = fSize + kCacheSize;
					fLastEntryIndex = 0;
					fImages = new BufferedImage[fSize];
					fPens = new PenGraphics[fSize];
				}
				BufferedImage img = CreateNativeMallocImage(width, height);
				// The image's configuration is marked writable before its graphics is handed out.
				VBIGraphicsConfiguration vbi = (VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(img);
				vbi.setWritable(true);
				fEntry[CachedImages.IMAGE_INDEX] = img;
				fEntry[CachedImages.PEN_INDEX] = PenGraphics.forImage(img);
				fImages[fLastEntryIndex] = (BufferedImage) fEntry[CachedImages.IMAGE_INDEX];
				fPens[fLastEntryIndex] = (PenGraphics) fEntry[CachedImages.PEN_INDEX];
				fLastEntryIndex++;
			}
			return fEntry;
		}
	}
	
	/**
	 * Callers pass -expand, -expand, expand, expand, so the destination is bounds grown on each
	 * side; e.g. bounds (10,20,30,40) with expand 2 give destination (8,18)-(42,62) and, for a
	 * 30x40 intersection, source (0,0)-(34,44). pristine is passed through as masterDrawImage's
	 * final flag.
	 */
	private final void backOffBlitToMain(BufferedImage drawOrFillBackOffImage, float xl, float xt, float xr, float xb, float expandDouble, Rectangle bounds, Rectangle2D intersection, boolean pristine)
	{
		int dx1 = (int) (xl + bounds.x);
		int dy1 = (int) (xt + bounds.y);
		int dx2 = (int) (xr + bounds.x + bounds.width);
		int dy2 = (int) (xb + bounds.y + bounds.height);

		int sx1 = 0;
		int sy1 = 0;
		int sx2 = (int) (intersection.getWidth() + expandDouble);
		int sy2 = (int) (intersection.getHeight() + expandDouble);

		GLImageBlitter.masterDrawImage(fPen, drawOrFillBackOffImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, pristine);
	}
	
	/**
	 * Pristine images already hold on-screen pixels, so they are not cleared and take the client's
	 * composite if it has one; other images are cleared to transparent and drawn SrcOver. The
	 * transform is reset first so the clear covers the whole image and the translate and scale
	 * added by backOffGetImageForBounds start from identity.
	 */
	final void prepareGraphicsForOffscreenDrawing(ClientGraphicsState fState,
												  PenGraphics offScreenGraphics,
												  int width, int height,
												  boolean pristine) 
	{
		// clear out the image
		offScreenGraphics.setTransform(kIdentityTransform);
		if (!pristine)
			offScreenGraphics.alphaClearRect(0, 0, width, height);
		offScreenGraphics.setColor(fState.getColor());
		offScreenGraphics.setFont(fState.getFont());
		offScreenGraphics.setBackground(fState.getBackground());
		if (pristine)
		{
			Composite composite = fState.getComposite();
			if (composite != null)
				offScreenGraphics.setComposite(composite);
		}
		else
			offScreenGraphics.setComposite(AlphaComposite.SrcOver);
		offScreenGraphics.setPaint(fState.getPaint());
		offScreenGraphics.setRenderingHints(fState.getRenderingHints());
		offScreenGraphics.setStroke(fState.getStroke());
	}
	
	/**
	 * Reused four-slot result of backOffGetImageForBounds: image, graphics, device bounds and
	 * scale ratios.
	 */
	Object[] fOutObjects = new Object[4];
	Point2D fOutRatios = new Point2D.Float();

	private Object[] backOffGetImageForBounds(ClientGraphicsState fState,
											  Rectangle bounds,
											  int expandDouble,
											  boolean pristine)
	{
		return backOffGetImageForBounds(fState, bounds, expandDouble, pristine, false);
	}

	private Object[] backOffGetImageForBounds(ClientGraphicsState fState,
											  Rectangle bounds,
											  int expandDouble,
											  boolean pristine, boolean clip)
	{
		float expand = (float) expandDouble / 2.0f;
		Object[] outObjects = fOutObjects;
		Point2D outRatios = fOutRatios;
		// Device-space bounds of the user rectangle under fPen's state transform; these set the
		// image size and the blit source extent.
		Rectangle2D intersection = (Rectangle2D) fPen.fGraphicsState.getStateTransform().createTransformedShape(bounds).getBounds2D();
		intersection.createIntersection(fState.getClipRect());
		// The padded size is truncated and adjusted by GLImageBlitter before it is used as the
		// pool lookup size.
		float fWidth = (float) intersection.getWidth() + expandDouble;
		float fHeight = (float) intersection.getHeight() + expandDouble;
		int width = GLImageBlitter.GetGoodTextureHeight((int) fWidth);
		int height = GLImageBlitter.GetGoodTextureHeight((int) fHeight);
		// The device origin is passed so that pristine images can copy on-screen pixels from that
		// spot.
		Object[] retVal = getDrawOrFillBackOffImageAndGraphics((int) intersection.getX(), (int) intersection.getY(), width, height, pristine, clip);
		final int IMAGE_INDEX = 0;
		final int PEN_INDEX = 1;
		BufferedImage drawOrFillBackOffImage = (BufferedImage) retVal[IMAGE_INDEX];
		PenGraphics drawOrFillBackOffGraphics = (PenGraphics) retVal[PEN_INDEX];

		VBIGraphicsConfiguration vbi = (VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(drawOrFillBackOffImage);
		vbi.setWritable(true);
		prepareGraphicsForOffscreenDrawing(fState, drawOrFillBackOffGraphics, width, height, pristine);
		
		// Ratio of device to user size; for example, a 20-wide user rectangle under a 2x transform
		// gives 40, fWidth 44 with expandDouble 4, and scaleX (44-4)/20 = 2. Callers check that
		// bounds are non-empty, so the division has a non-zero divisor.
		float scaleX = (fWidth - expandDouble) / (float) bounds.width;
		float scaleY = (fHeight - expandDouble) / (float) bounds.height;

		// draw into BackOff via main coords with scale factor
		drawOrFillBackOffGraphics.translate(expand, expand);
		drawOrFillBackOffGraphics.scale(scaleX, scaleY);
		drawOrFillBackOffGraphics.translate(-bounds.x, -bounds.y);
		outRatios.setLocation(scaleX, scaleY);
		
		outObjects[0] = drawOrFillBackOffImage;
		outObjects[1] = drawOrFillBackOffGraphics;
		outObjects[2] = intersection;
		// Same object as outRatios, so the caller reads the ratios set just above.
		outObjects[3] = fOutRatios;
		return outObjects;
	}

	public void setShapeClip(Shape s, boolean cachedBounds)
	{
		Rectangle2D intersection = null;
		if (s != null)
		{
			intersection = (Rectangle2D) s.getBounds2D();
			// Shapes such as a horizontal line have zero-height bounds; stroking with the default
			// width gives them a non-zero extent.
			if ((intersection.getWidth() <= 0.0) || (intersection.getHeight() <= 0.0))
			{
				intersection = sBasicStroke.createStrokedShape(s).getBounds();
			}
			Rectangle bounds = fCACHEUserBoundsRectangle;
			// Each of x, y, width and height is rounded separately, so a shape narrower than half
			// a unit rounds to empty and is skipped below.
			bounds.setBounds((int) Math.round(intersection.getX()), (int) Math.round(intersection.getY()), (int) Math.round(intersection.getWidth()), (int) Math.round(intersection.getHeight()));
			if ((bounds.getWidth() > 0.0) && (bounds.getHeight() > 0.0))
			{
				// Need to reset the clip to the max clip
				Rectangle maxClip = fPen.fGraphicsState.getMaxClip();
				// The clip is widened back to the maximum clip first, then narrowed to the shape's
				// bounds.
				GLPen.glClipRectXYWH(fPen.fGLContext, maxClip.x, maxClip.y, maxClip.width, maxClip.height, 
									fPen.fHostHeight, fPen.fHostTopOffset);

				// First set the clip, then mask it out					
				GLPen.glClipRectXYWH(fPen.fGLContext, (int) bounds.getX(), (int) bounds.getY(), 
									(int) bounds.getWidth(), (int) bounds.getHeight(), fPen.fHostHeight, fPen.fHostTopOffset);

				// Fixed two-pixel padding on each side of the mask image.
				int expand = 2;
				int expandDouble = expand * 2;

				// kClip selects the clip pool of TYPE_INT_ARGB images; kDontComposite leaves them
				// non-pristine, so nothing is read from the screen.
				Object[] retVal = backOffGetImageForBounds(fPen.fCurrentClient, bounds, expandDouble, kDontComposite, kClip);
				final int IMAGE_INDEX = 0;
				final int GRAPHICS_INDEX = 1;
				final int INTERSECTION_INDEX = 2;
						
				BufferedImage image = (BufferedImage) retVal[IMAGE_INDEX];
				PenGraphics graphics = (PenGraphics) retVal[GRAPHICS_INDEX];
				intersection = (Rectangle2D) retVal[INTERSECTION_INDEX];

				// Clear the bitmap, ignoring the clip										
				graphics.alphaClearRect(0, 0, image.getWidth(null), image.getHeight(null));
				
				// Draw the clip, opaque
				if (sCompositeSrcOneDstZero == null)
					sCompositeSrcOneDstZero = AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f);
				// SRC at alpha 1.0 replaces pixels with opaque white inside the shape, while the
				// rest of the image stays cleared.
				graphics.setComposite(sCompositeSrcOneDstZero);
				graphics.setColor(sOpaqueColor);
				graphics.fill(s);

				// Unset the clip
				fPen.glClip(fPen.fGLContext, false);

				// Mask the image with the clip
				backOffBlitToMain(image, -expand, -expand, expand, expand, expandDouble, bounds, intersection, true);

				// Reset the clip
				fPen.glClip(fPen.fGLContext, true);
			}
		}
	}

	/**
	 * Reused two-slot result: image then graphics, overwritten by each call.
	 */
	Object[] fCACHEReturnValues = new Object[2];
	
	private Object[] getDrawOrFillBackOffImageAndGraphics(int x, int y, int width, int height, boolean pristine)
	{
		return getDrawOrFillBackOffImageAndGraphics(x, y, width, height, pristine, kNoClip);
	}
	
	private Object[] getDrawOrFillBackOffImageAndGraphics(int x, int y, int width, int height, boolean pristine, boolean clip)
	{
		return getDrawOrFillBackOffImageAndGraphics(x, y, width, height, pristine, clip, true);
	}

	/**
	 * Chooses a pool: clip when clip is set, else the native pool when useNative holds and the
	 * image is not pristine, else the plain ARGB pool.
	 */
	private Object[] getDrawOrFillBackOffImageAndGraphics(int x, int y, int width, int height, boolean pristine, boolean clip, boolean useNative)
	{
		// pristine images never come from the native cache
		useNative = useNative && !pristine;
		BufferedImage image = null;
		PenGraphics graphics = null;

		// All six pool arrays are created together, the first time any caller gets here.
		if ((sDrawOrFillBackOffImages == null))
		{
			sDrawOrFillBackOffImages = new BufferedImage[kCacheSize];
			sNativeDrawOrFillBackOffImages = new BufferedImage[kCacheSize];
			sClipImages = new BufferedImage[kCacheSize];
			sDrawOrFillBackOffGraphics = new PenGraphics[kCacheSize];
			sNativeDrawOrFillBackOffGraphics = new PenGraphics[kCacheSize];
			sClipGraphics = new PenGraphics[kCacheSize];
		}
		
		int sampleX;
		int sampleY;
		BufferedImage[] currentBackOffImages = null;
		PenGraphics[] currentBackOffGraphics = null;
		int currentBackOffImagesSize = -1;
		if (clip)
		{
			currentBackOffImages = sClipImages;
			currentBackOffGraphics = sClipGraphics;
			currentBackOffImagesSize = sClipImagesSize;
		}
		else if (useNative)
		{
			currentBackOffImages = sNativeDrawOrFillBackOffImages;
			currentBackOffGraphics = sNativeDrawOrFillBackOffGraphics;
			currentBackOffImagesSize = sNativeDrawOrFillBackOffImagesSize;
		}
		else
		{
			currentBackOffImages = sDrawOrFillBackOffImages;
			currentBackOffGraphics = sDrawOrFillBackOffGraphics;
			currentBackOffImagesSize = sDrawOrFillBackOffImagesSize;
		}

		sampleX = width;
		sampleY = height;
		// Only native images get texture-adjusted sizes; the others are keyed on the exact width
		// and height.
		if (useNative)
		{
			sampleX = GLImageBlitter.GetGoodTextureWidth(width);
			sampleY = GLImageBlitter.GetGoodTextureHeight(height);
		}
			
		// The loop has no break, so when several slots match, the last one is used.
		for (int i = 0; i < currentBackOffImagesSize; i++)
		{
			BufferedImage img = currentBackOffImages[i];
			if (img != null)
			{
				if ((img.getWidth() == sampleX) && (img.getHeight() == sampleY))
				{
					image = img;
					graphics = currentBackOffGraphics[i];
				}
			}
		}
		// A new image goes in the slot at the pool's count; the count then stops at kCacheSize -
		// 1, so later new sizes overwrite that last slot.
		if (image == null)
		{
			if (clip)
			{
				image = new BufferedImage(sampleX, sampleY, BufferedImage.TYPE_INT_ARGB);
				graphics = PenGraphics.forImage(image);
				sClipImages[sClipImagesSize] = image;
				sClipGraphics[sClipImagesSize] = graphics;
				sClipImagesSize++;
				if (sClipImagesSize >= (kCacheSize - 1))
				{
					sClipImagesSize = kCacheSize - 1;
				}
			}
			else if (useNative)
			{
				image = CreateNativeMallocImage(sampleX, sampleY);
				graphics = PenGraphics.forImage(image);
				sNativeDrawOrFillBackOffImages[sNativeDrawOrFillBackOffImagesSize] = image;
				sNativeDrawOrFillBackOffGraphics[sNativeDrawOrFillBackOffImagesSize] = graphics;
				sNativeDrawOrFillBackOffImagesSize++;
				if (sNativeDrawOrFillBackOffImagesSize >= (kCacheSize-1))
				{
					sNativeDrawOrFillBackOffImagesSize = kCacheSize-1;
				}
			}
			else
			{
				image = new BufferedImage(sampleX, sampleY, BufferedImage.TYPE_INT_ARGB);
				graphics = PenGraphics.forImage(image);
				sDrawOrFillBackOffImages[sDrawOrFillBackOffImagesSize] = image;
				sDrawOrFillBackOffGraphics[sDrawOrFillBackOffImagesSize] = graphics;
				sDrawOrFillBackOffImagesSize++;
				if (sDrawOrFillBackOffImagesSize >= (kCacheSize-1))
				{
					sDrawOrFillBackOffImagesSize = kCacheSize-1;
				}
			}
		}

		// Pristine images are filled with the current on-screen pixels at (x,y), over which the
		// caller then draws.
		if (pristine)
		{
			fPen.getOnscreenBits(image, new Rectangle(x, y, sampleX, sampleY), null);
		}

		Object[] ret = fCACHEReturnValues;
		ret[0] = image;
		ret[1] = graphics;
		return ret;
	}
	
	static BufferedImage sCurrentImage = null;
	/**
	 * Three pools of parallel image and graphics arrays; each count holds the number of filled
	 * slots and is the index where the next new image goes.
	 */
	static BufferedImage[] sDrawOrFillBackOffImages = null;
	static PenGraphics[] sDrawOrFillBackOffGraphics = null;
	static int sDrawOrFillBackOffImagesSize = 0;
	static BufferedImage[] sNativeDrawOrFillBackOffImages = null;
	static PenGraphics[] sNativeDrawOrFillBackOffGraphics = null;
	static int sNativeDrawOrFillBackOffImagesSize = 0;
	static BufferedImage[] sClipImages = null;
	static PenGraphics[] sClipGraphics = null;	
	static int sClipImagesSize = 0;
	
	public static BufferedImage CreateNativeMallocImage(int width, int height)
	{
		// The model is created once and shared, so every native image has the same pixel layout.
		if (sNativeMallocBitMapColorModel == null)
			sNativeMallocBitMapColorModel = new MacDirectColorModel(false, 32,
																	0x00FF0000,
																	0x0000FF00,
																	0x000000FF,
																	0xFF000000,
																	true);

		WritableRaster raster = sNativeMallocBitMapColorModel.createCompatibleMacWritableRaster(width, height, true);
		// The third argument marks the raster's data as alpha-premultiplied.
		BufferedImage newImage = new BufferedImage(sNativeMallocBitMapColorModel, raster, true, null);
		return newImage;
	}
	
	public void drawGlyphVector(ClientGraphicsState clientGraphicsState, GlyphVector g, float x, float y)
	{
		// First compute bounds
		RectangularShape shape = g.getVisualBounds();

		Rectangle bounds = fCACHEUserBoundsRectangle;
		// Visual bounds are relative to the glyph origin, so (x,y) is added to place them in user
		// space.
		bounds.setBounds((int) Math.round(shape.getX() + x), (int) Math.round(shape.getY() + y), (int) Math.round(shape.getWidth()), (int) Math.round(shape.getHeight()));
		if ((bounds.getWidth() > 0.0) && (bounds.getHeight() > 0.0))
		{
			// Draw mode pads by the truncated stroke width, and bold or italic fonts add a third
			// of the point size; e.g. a 12-point bold font with stroke width 1 gives 1 + 4 = 5, so
			// expandDouble is 10.
			int expand = adjustForCurrentMode(clientGraphicsState, kDraw);
			// adjust further if bold or italics
			Font font = clientGraphicsState.getFont();
			if (font.isItalic() || font.isBold())
			{
				expand += (int) (font.getSize2D() / 3.0f);
			}
			int expandDouble = expand * 2;
			
			// Non-pristine and not a clip, so the image comes from the native pool and starts
			// transparent.
			Object[] retVal = backOffGetImageForBounds(clientGraphicsState, bounds, expandDouble, kDontComposite);
			final int IMAGE_INDEX = 0;
			final int GRAPHICS_INDEX = 1;
			final int INTERSECTION_INDEX = 2;
			final int RATIO_INDEX = 3;
			
			BufferedImage image = (BufferedImage) retVal[IMAGE_INDEX];
			Graphics2D graphics = (Graphics2D) retVal[GRAPHICS_INDEX];
			Rectangle2D intersection = (Rectangle2D) retVal[INTERSECTION_INDEX];
			Point2D ratio = (Point2D) retVal[RATIO_INDEX];
			
			float scaleX = (float) ratio.getX();
			float scaleY = (float) ratio.getY();

			// Glyphs are drawn in user coordinates; the offscreen transform scales and shifts them
			// into the padded image.
			graphics.drawGlyphVector(g, x, y);
			// With a non-unit ratio, bounds are multiplied by it while the pen's CTM is scaled by
			// its inverse; e.g. with ratio 2, bounds.x 10 becomes 20 under a CTM scaled by 0.5.
			// The push and pop restore the CTM afterwards.
			if ((scaleX != 1.0f) || (scaleY != 1.0f))
			{
				fPen.GLImageBasedBackOffSystem_pushCTM();
				fPen.GLImageBasedBackOffSystem_scaleCTM(1.0f / scaleX, 1.0f / scaleY);
				bounds.x = (int) (bounds.getX() * scaleX);
				bounds.y = (int) (bounds.getY() * scaleY);
				bounds.width = (int) (bounds.getWidth() * scaleX);
				bounds.height = (int) (bounds.getHeight() * scaleY);
				backOffBlitToMain(image, -expand, -expand, expand, expand, expandDouble, bounds, intersection, kDontComposite);						
				fPen.GLImageBasedBackOffSystem_popCTM();
			}
			else
				backOffBlitToMain(image, -expand, -expand, expand, expand, expandDouble, bounds, intersection, kDontComposite);						
		}
	}

	public void drawGlyphVector2(ClientGraphicsState clientGraphicsState, GlyphVector g, float x, float y)
	{
	}
	
	/**
	 * Scratch rectangle shared by setShapeClip and drawGlyphVector; each call overwrites it.
	 */
	Rectangle fCACHEUserBoundsRectangle = new Rectangle(0, 0, 0, 0);

	/**
	 * Padding in pixels: 5 for fill, and for draw the stroke width from fPen's graphics state
	 * truncated to an int, so width 2.7 gives 2 and width 0.5 gives no padding.
	 */
	private int adjustForCurrentMode(ClientGraphicsState clientGraphicsState, int mode)
	{
		int result = 5;
		if (mode == kDraw)
		{
			result = (int) fPen.fGraphicsState.getStrokeLineWidth();
		}
		return result;
	}
}
