/*
 * Color model for 32-bit int pixels in sRGB with a premultiplied alpha channel, which accepts only
 * NativeRGBARaster rasters. Its per-pixel component getters return -1, and coerceData returns this
 * same model without touching the raster.
 */
package com.apple.mrj.internal.awt.guirenderer;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/*
 * Lets us use a XRGB perfect RASTER with an ALPHACOLOR COLORSPACE
 */
 
public class NativeRGBAColorModel extends ColorModel
{

    /**
     * One 8-bit entry for each of the three color components plus alpha, which adds up to the
     * 32-bit pixel size passed to the superclass.
     */
    static final int[] kSignificantBitsPerComponent = {8,8,8,8};

	public NativeRGBAColorModel()
	{
		super (32,kSignificantBitsPerComponent,ColorSpace.getInstance(ColorSpace.CS_sRGB),true,true,ColorModel.TRANSLUCENT ,DataBuffer.TYPE_INT);
	}
	
	 public int getRed (int pixel) {return -1;}
	 public int getGreen (int pixel) {return -1;}
	 public int getBlue (int pixel) {return -1;}
	 public int getAlpha (int pixel) {return -1;}
	 
	 public boolean isCompatibleRaster(Raster raster){return raster instanceof NativeRGBARaster;}
	 public ColorModel coerceData(WritableRaster raster,boolean isAlphaPremultiplied){return this;}
}
