/*
 * XORs destination pixels with the mask current color XOR XOR color, reading dstIn and writing
 * dstOut; the source raster is never read. compose picks a path from the destination color model.
 * DirectColorModels of 15 or 16 bits use short pixel arrays, and those of 24 or 32 bits use int
 * arrays, both handled by native loops from the awt library loaded in the static block. All other
 * models go pixel by pixel through the color model. XORing twice with the same mask restores the
 * pixels.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Color;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

final class XORCompositeContext implements CompositeContext {
    Color fXORColor;
    Color fCurrentColor;
    ColorModel fDstColorModel;
    
    private static final int DCM_555_RED_MASK = 0x7C00;
    private static final int DCM_555_GRN_MASK = 0x03E0;
    private static final int DCM_555_BLU_MASK = 0x001F;
    
    static {
        AccessController.doPrivileged(
                new LoadLibraryAction("awt"));
    }
    
    private native void nativeBlitIntRasterRGB(int[] dstPixels, int numPixels, int xorColor);
    private native void nativeBlitShortRasterRGB(short[] dstPixels, int numPixels, int xorColor);
    
    
    public XORCompositeContext(Color xorColorParam, Color currentColorParam,
                               ColorModel srcColorModel,
                               ColorModel dstColorModel,
                               RenderingHints hints) {
        fXORColor = xorColorParam;
        fCurrentColor = currentColorParam;
        fDstColorModel = dstColorModel;
    }
    
    public void dispose() {
    }

    /**
     * Models that are not DirectColorModel, and DirectColorModel sizes other than 15, 16, 24 or
     * 32, leave validColorModel false and take the slow path.
     */
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // for certain DirectColorModel's we can do this really fast.
        // For everything else it will be plenty slow.
        boolean validColorModel = false;
        ColorModel dcm = fDstColorModel;
        
        if (dcm instanceof DirectColorModel) {
            switch (dcm.getPixelSize()) {
                case 15 :
                case 16 :
                    composeShortRasterRGB(src, dstIn, dstOut);
                    validColorModel = true;
                    break;
                case 24 : 
                case 32 :
                    composeIntRasterRGB(src, dstIn, dstOut);
                    validColorModel = true;
                    break;
            }
        }
            
        if (!validColorModel) {
            generalCompose(src, dstIn, dstOut);
        }
    }

    private void generalCompose(Raster src, Raster dstIn, WritableRaster dstOut) {
        ColorModel dcm = fDstColorModel;
        
        // reads each pixel from dstIn, XORs it and writes it to dstOut
        int destRGB = fCurrentColor.getRGB() ^ fXORColor.getRGB();
        
        int w = dstOut.getWidth();
        int h = dstOut.getHeight();
        
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {    
                // Both rasters are walked from their own minimum corner over dstOut's width and
                // height, so dstIn must cover at least that area.
                int rgbNow = dcm.getRGB(dstIn.getDataElements(dstIn.getMinX() + i, dstIn.getMinY() + j, null));
                rgbNow = rgbNow ^ destRGB;
                dstOut.setDataElements(dstOut.getMinX() + i, dstOut.getMinY() + j, dcm.getDataElements(rgbNow, null));
            }
        }
    }
    

    /**
     * Packs the color with the destination color model and returns the first element, cast to
     * short[] as the 15 and 16 bit models in this path produce.
     */
    private final int get555From888Color(Color c) {
        short colors[] = (short[])fDstColorModel.getDataElements(c.getRGB(), null);
        
        return colors[0];
    }
    
    /**
     * XORs the pixels of dstIn's rectangle into dstOut; src is never read.
     */
    private void composeIntRasterRGB(Raster src, Raster dstIn, WritableRaster dstOut) {
        int xorColor = fCurrentColor.getRGB() ^ fXORColor.getRGB();

        // One bulk read of a dstOut-sized block from dstIn, so dstPixels.length is width times
        // height for these one-sample-per-pixel models.
        int dstPixels[] = (int[])dstIn.getDataElements(dstIn.getMinX(), dstIn.getMinY(), dstOut.getWidth(), dstOut.getHeight(), null);
        
        nativeBlitIntRasterRGB(dstPixels, dstPixels.length, xorColor);
        dstOut.setDataElements(dstOut.getMinX(), dstOut.getMinY(), dstOut.getWidth(), dstOut.getHeight(), dstPixels);
    }

    
    private void composeShortRasterRGB(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Both colors are packed into the destination's short layout before XORing, so the mask
        // lines up with the stored bits.
        int xorColor = get555From888Color(fCurrentColor) ^ get555From888Color(fXORColor);
        
        short dstPixels[] = (short[])dstIn.getDataElements(dstIn.getMinX(), dstIn.getMinY(), dstOut.getWidth(), dstOut.getHeight(), null);
        
        nativeBlitShortRasterRGB(dstPixels, dstPixels.length, xorColor);
        dstOut.setDataElements(dstOut.getMinX(), dstOut.getMinY(), dstOut.getWidth(), dstOut.getHeight(), dstPixels);
    }
}
