package com.apple.mrj.internal.awt.guirenderer;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class NativeRGBARaster extends WritableRaster
{
    /**
     * Band masks, highest byte first: 0xFF000000 is band 0 and 0xFF is band 3.
     */
    static final int[] kBandMasks = {0xFF000000,0xFF0000,0xFF00,0xFF};

	static SinglePixelPackedSampleModel[] sResusableModels = new SinglePixelPackedSampleModel[500];
	static int sNumberOfModels = 0;

	static final Point kReusedZeroZero = new Point(0,0);
	
	public NativeRGBARaster (int pixels, int width, int height,int rowBytes)
	{
		super(
				getStaticSinglePixelPackedSampleModel(width,height,rowBytes),
				new NativePixelsDataBuffer (pixels,rowBytes * height,width,height,rowBytes,32),
				kReusedZeroZero);
	}
	
	/**
	 * Returns the shared sample model for a width and height, creating it on first request;
	 * synchronized so two callers can't claim the same slot. Once every slot is taken, new sizes
	 * get models of their own.
	 */
	synchronized static SinglePixelPackedSampleModel getStaticSinglePixelPackedSampleModel (int width,int height,int scanlineStride)
	{
		for (int i = 0 ; i < sNumberOfModels; i++) {
			SinglePixelPackedSampleModel hit = sResusableModels[i];
			if (hit.getWidth() == width && hit.getHeight() == height) return hit;
		}
		SinglePixelPackedSampleModel model = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT , width, height, scanlineStride, kBandMasks);
		if (sNumberOfModels < sResusableModels.length)
			sResusableModels[sNumberOfModels++] = model;
		return model;
	}
}
