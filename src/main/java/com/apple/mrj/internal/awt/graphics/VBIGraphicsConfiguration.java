/*
 * Makes a BufferedImage usable as a drawing target for the Mac graphics code. It picks a pen from
 * the kind of the raster's data buffer, builds native destination and source dictionaries and a
 * drawing surface only on first request, and tracks a dirty flag and texture state for later
 * consumers. Dictionary fields start at kNotInit and hold -1 once creation is known to be
 * impossible, so each buffer is probed once. Every native handle is also copied into a
 * NaroffDisposeWrapper, whose finalizer releases it when this object is collected. getPen and
 * getContext call initDictionary first, and getCGSImage and getImageDictionary call
 * initImageDictionary.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.awt.guirenderer.NativePixelsDataBuffer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

import jdk13.sun.awt.DrawingSurface;
import jdk13.sun.awt.DrawingSurfaceInfo;
import jdk13.sun.awt.MacDrawingSurface;
import jdk13.sun.awt.PhysicalDrawingSurface;

public final class VBIGraphicsConfiguration extends MacGraphicsConfig implements GraphicsHost, DrawingSurface,
        DrawingSurfaceInfo {
    /**
     * Marks a handle as not yet computed; it differs from -1, which the init methods store when no
     * dictionary can be made.
     */
    private static final int kNotInit = -2;

    BufferedImage fImage;

    Raster fRaster;
    /**
     * Topmost ancestor of fRaster, filled by getMotherRaster; its size drives getHeight,
     * setDeviceClip and getContext.
     */
    Raster fMotherRaster;
    
    Pen fPen = null;
    Rectangle fBounds;

    
    private boolean fDictionariesInitted = false;
    private int fDictionary = kNotInit;
    private int fImageDictionary = kNotInit;
    
    int fTextureID = -1;
    int fTextureSeed = -1;
    
    /**
     * Starts true so the first consumer treats the pixels as changed.
     */
    boolean fPixelsDirty = true;
    
    boolean fBigEndian = true;
    
    // Makes sure the dictionaries and texture are released when this object is gc-ed
    private NaroffDisposeWrapper fDisposeWrapper = new NaroffDisposeWrapper();

    MacDrawingSurface fSurface;

    /**
     * Byte order comes from the image type: for example TYPE_INT_BGR gives little endian, while
     * TYPE_INT_ARGB falls to the default and stays big endian.
     */
    public VBIGraphicsConfiguration(BufferedImage image, Raster raster, MacGraphicsDevice device, int depth,
            Rectangle bounds) {
        super(device, depth, bounds);
        fImage = image;
        fRaster = raster;
        fBounds = bounds;

        // BGR-ordered image types are little endian
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                fBigEndian = false;
                break;
            default:
                fBigEndian = true;
                break;
        }
    }

    Raster internalGetRaster() {
        return fRaster;
    }

    Raster internalGetMotherRaster() {
        return fMotherRaster;
    }

    BufferedImage internalGetImage() {
        return fImage;
    }
    
    void disposeDictionaries() {
        // the dictionaries are released by NaroffDisposeWrapper when this object is gc-ed
    }
    
    /**
     * Tries native pixel buffers, then GWorld buffers, then images CG can draw into, and records
     * each handle in fDisposeWrapper so it is released at collection. If the native buffer throws,
     * the trace is printed and fDictionary stays kNotInit, so the next call tries again.
     */
    void initDictionary() {
        if (  fDictionary == kNotInit ) {
            DataBuffer db = internalGetRaster().getDataBuffer();
            
            if (db instanceof NativePixelsDataBuffer) {
                try {
                    fDictionary = ((NativePixelsDataBuffer)db).getDictionary();
                    fDisposeWrapper.fDictionary = fDictionary;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (db instanceof MacGWorldDataBuffer) {

                fDictionary = ((MacGWorldDataBuffer)db).getDictionary();
                fDisposeWrapper.fDictionary = fDictionary;
            } else if (BasicPen.isSupportedByCGAsDestination(internalGetImage())) {
                fDictionary = CGJavaPixelsPen.getDictionaryForBufferedImage(internalGetImage(), internalGetRaster());
                fDisposeWrapper.fDictionary = fDictionary;
            } else {
                fDictionary = -1;
            }
        }
    }
    
    /**
     * Same probing order as initDictionary, but for a source dictionary; a handle equal to
     * fDictionary is disposed only once by the wrapper.
     */
    void initImageDictionary() {
        if (  fImageDictionary == kNotInit ) {
            DataBuffer db = internalGetRaster().getDataBuffer();
            
            if (db instanceof NativePixelsDataBuffer) {
                try {
                    fImageDictionary = ((NativePixelsDataBuffer)db).getImageDictionary();
                    fDisposeWrapper.fImageDictionary = fImageDictionary;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (db instanceof MacGWorldDataBuffer) {

                fImageDictionary = ((MacGWorldDataBuffer)db).getImageDictionary();
                fDisposeWrapper.fImageDictionary = fImageDictionary;
            } else if (BasicPen.isSupportedByCGAsSource(internalGetImage())) {
                fImageDictionary = CGJavaPixelsPen.getImageDictionaryForBufferedImage(internalGetImage(), internalGetRaster());
                fDisposeWrapper.fImageDictionary = fImageDictionary;
            } else {
                fImageDictionary = -1;
            }
        }
    }

    BufferedImage getImage() {
        return internalGetImage();
    }
    
    public final GraphicsConfiguration getConfiguration() {
        return this;
    }
    
    public Rectangle getBoundsNoCopy() {
        return fBounds;
    }
    
    /**
     * Returns a copy so callers can change it; getBoundsNoCopy hands out the shared field instead.
     */
    public Rectangle getBounds() {
        return fBounds.getBounds();
    }
 
    public Font getFont() {
        return null;
    }
    
    public Color getForeground() {
        return Color.black;
    }
    
    public Color getBackground() {
        return Color.white;
    }
    
    public RGBColorValue getBackgroundRGB() {
        return new RGBColorValue(Color.white);
    }
    
    /**
     * Uses the mother raster, so a child raster reports the height of its whole backing buffer.
     */
    public int getHeight() {
        return getMotherRaster().getHeight();
    }
    
    public final int getCGSImage() {
        initImageDictionary();
        return fImageDictionary;
    }
    
    public final int getHostType() { return 1; }

    public synchronized void doneUsingIt() {
    }

    public void sync() {
    }
    
    public void drawnIn(int x, int y, int width, int height) {
        fPixelsDirty = true;
    }
    
    public synchronized void drawnIn() {
        fPixelsDirty = true;
    }
    
    public synchronized void setPixelsDirty(boolean dirty) {
        fPixelsDirty = dirty;
    }
    
    /**
     * Returns the previous flag and stores the new one; unlike setPixelsDirty it does not lock
     * this object.
     */
    final boolean testAndSetPixelsDirty(boolean dirty) {
        boolean oldValue = fPixelsDirty;
        fPixelsDirty = dirty;
        return oldValue;
    }
    
    public final synchronized boolean getPixelsDirty() {
        return fPixelsDirty;
    }

    public final boolean isBigEndian() {
        return fBigEndian;
    }
    
    public synchronized boolean markInUse() {
        return true;
    }
    
    /**
     * returns a COPY of the given region.  Don't modify.
     */ 
    public BufferedImage getImage(Rectangle rect) {
        // getSubimage shares pixels with the source, so drawing it into a fresh ARGB_PRE image is
        // what detaches the copy. For rect (10, 20, 5, 5) the result is 5 by 5 and its (0, 0)
        // holds source pixel (10, 20).
        BufferedImage bi = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB_PRE);
        
        Graphics g = bi.getGraphics();
        BufferedImage biSub = internalGetImage().getSubimage(rect.x, rect.y, rect.width, rect.height);
        
        g.drawImage(biSub, 0, 0, null);
        
        return bi;
    }
    
    /**
     * returns true if the seed was never initialized.
     */
    public boolean needsUpdate(int seed) {
        // Only the kNotInit seed needs an update; any other value, -1 included, counts as current.
        return seed == kNotInit;
    }
    
    
    public final int getGeometrySeed() { return 0; }

    public final int getImageDictionary() {
        initImageDictionary();
        return fImageDictionary;
    }
    
    public final Area setDeviceClip(int aEDT) {
        // The clip is sized from the mother raster because the context covers the whole backing
        // buffer.
        CGSGraphics.AWT2QuartzClipContextToOffscreenDevice(aEDT, getMotherRaster().getWidth(), getMotherRaster().getHeight());
        
        return null;
    }

    public final synchronized int getGLContext(int aGWorld, int pbuffer, int pbufferGLContext, int pixelFormat, int destType) {
        return -1;
    }
    
    public int getTopInset() {
        return 0;
    }
    
    public void deactivatePen(Pen pen) {
        return;
    }

    /**
     * The pen is built once and cached, and the type argument is not consulted: GWorld buffers get
     * a CGPen, images CG can draw into get a CGJavaPixelsPen with the destination dictionary, and
     * all others get a SetRGBPen.
     */
    public Pen getPen(int type) {
        if (fPen == null) {
            DataBuffer db = internalGetRaster().getDataBuffer();
            
            if (db instanceof MacGWorldDataBuffer) {
                fPen = new CGPen(this);
            } else if (BasicPen.isSupportedByCGAsDestination(internalGetImage())) {
                initDictionary();
                fPen = new CGJavaPixelsPen(this, fDictionary);
            } else {
                fPen = new SetRGBPen(this);
            }
        }
        
        return fPen;
    }
    
    /**
     * Follows getParent until null, keeping the last non-null raster; a raster with no parent is
     * its own mother.
     */
    Raster getMotherRaster() {
        if (fMotherRaster == null) {
            Raster r = internalGetRaster();
            Raster r2 = internalGetRaster();
            
            // walk up to the topmost parent raster
            while (r != null) {
                r2 = r;
                r = r.getParent();
            }
            
            fMotherRaster = r2;
        }
        
        return internalGetMotherRaster();
    }
    
    /** 
     * gets a CG context for GWorld-backed images, -1 otherwise.
     */
     public final synchronized int getContext(int accelerationMask, int mipMapLevel, int face, int width, int height) {
        // The dictionary is prepared even when no context results; only GWorld-backed buffers
        // yield a context ID, and every other buffer returns -1.
        initDictionary();
        Raster r = getRaster();
        int gcTranslateX = r.getSampleModelTranslateX();
        int gcTranslateY = r.getSampleModelTranslateY();
        
        DataBuffer db = internalGetRaster().getDataBuffer();
        
        int ret_contextID = -1;
        
        if (db instanceof MacGWorldDataBuffer) {
            ret_contextID = CGSGraphics.AWT2QuartzNewContext(fDictionary,
                                        gcTranslateX + mipMapLevel, gcTranslateY + face, width, height, getMotherRaster().getHeight());
        }
        
        return ret_contextID;
     }
     
     public DrawingSurface getDrawingSurface() {
        return this;
    }
     
     public DrawingSurfaceInfo getDrawingSurfaceInfo() { return this; }
     
     /**
      * Sets the QuickDraw port to the surface's port while holding CarbonLock, and releases the
      * lock in finally even if SetPort throws. Without a surface nothing is set; the result is 1
      * in both cases.
      */
     public int lock() throws OutOfMemoryError {
        sync();
        
        
        BIMacDrawingSurface mds = (BIMacDrawingSurface) getSurface();
        if (mds != null) {
            try {
                CarbonLock.acquire();
                QuickdrawFunctions.SetPort(mds.getPort());
            } finally {
                CarbonLock.release();
            }
        }

        return 1;
    }
     
     public void unlock() {
        sync();
    }
     
     /** 
      * unclipped GC
      */
     public Shape getClip() {
        return null;
    }
    
    /**
     * Only GWorld-backed buffers get a surface, created once and cached; for other buffers it
     * returns null, so lock skips SetPort.
     */
    public PhysicalDrawingSurface getSurface() {
        if (internalGetRaster().getDataBuffer() instanceof MacGWorldDataBuffer) {
            if (fSurface == null) {
                fSurface = new BIMacDrawingSurface(internalGetImage());
            }
        
            return fSurface;
        } else {
            return null;
        }
    }
    
   int[] fTextureCache = null;
   
   public void setTextureCache(int[] i) {
      fTextureCache = i;
   }
   
   public int[] getTextureCache() {
      return fTextureCache;
   }
   
   public int getTextureID() {
      return fTextureID;
   }
   
   public int getTextureSeed() {
      return fTextureSeed;
   }
   
   public void setTextureSeed(int seed) {
        fTextureSeed = seed;
    }
    
   /**
    * Copies the ID into the dispose wrapper so the texture is deleted at collection;
    * setTextureSeed alone does not touch the wrapper.
    */
   public void setTextureID(int i, int seed) {
      fTextureID = i;
      fTextureSeed = seed;
      
      fDisposeWrapper.fTextureID = i;
   }
   
   boolean fWritable = true;
   
   public void setWritable(boolean isWritable) {
      fWritable = isWritable;
   }
   
   /**
    * Clears the texture ID and cache here but leaves the seed and the wrapper's recorded ID as
    * they are.
    */
   public void refresh() {
      fTextureID = -1;
      fTextureCache = null;
   }

   public boolean getWritable() {
      return fWritable;
   }

	public void repaint() {
	}
    
    class BIMacDrawingSurface implements MacDrawingSurface {
        BufferedImage fImage;
    
        BIMacDrawingSurface(BufferedImage img) {
            this.fImage = img;
        }
    
        /**
         * Reads the outer configuration's raster rather than fImage; for non-GWorld buffers it
         * prints a message and returns -1.
         */
        public final int getPort() {
            DataBuffer db = internalGetRaster().getDataBuffer();
            if (db instanceof MacGWorldDataBuffer) {
                return ((MacGWorldDataBuffer)db).getPort();
            } else {
                System.out.println("removing ability to get port out of here directly- so if image is not native based, no port. buffer=" + db);
                return -1;
            }
        }
    
        public int getWindowID() {
            return -1;
        }
        
        public int getConnectionID() {
            return -1;
        }
        
        public Rectangle getLocationInParent() {
            return null;
        }
        
        public int getDevice() {
            return 0;
        }
        
        public int getWindow() {
            return -1;
        }
    }

	public Raster getRaster() {
		return internalGetRaster();
	}
	
	public String toString() {
	    StringBuffer sb = new StringBuffer();

        sb.append(super.toString());
        sb.append(" image : ");
        sb.append(internalGetImage());
        
        return sb.toString();
    }
    
    
    /** The only thing this is used for is to make sure the dictionaries
     *  and texture are released when this object is gc-ed.
     */ 
    static class NaroffDisposeWrapper {
        int fDictionary = kNotInit;
        int fImageDictionary = kNotInit;
        int fTextureID = kNotInit;
        
        protected void finalize() {
            // Compared before any field is reset, so a handle shared by both dictionaries, say 7
            // and 7, is disposed once.
            boolean sameDictionary = fDictionary == fImageDictionary;
            
            if (fDictionary != kNotInit) {
                CGJavaPixelsPen.DisposeDictionary(fDictionary);
                fDictionary = kNotInit;
            }

            if (!sameDictionary && fImageDictionary != kNotInit) {
                CGJavaPixelsPen.DisposeDictionary(fImageDictionary);
                fImageDictionary = kNotInit;
            }
            
            // The texture field is never reset, unlike the dictionary fields.
            if (fTextureID != kNotInit) {
                GLImageBlitter.DeleteTexture(fTextureID);
            }
        }
    }
}
