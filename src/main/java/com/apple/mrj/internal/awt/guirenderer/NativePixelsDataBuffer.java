/*
 * Keeps a native pixel address with the image's width, height, row stride and pixel size, and
 * hands them to CGSGraphics once to build a Quartz image handle that is then cached. getElem
 * always returns 0xFF and setElem has an empty body, so element access through the DataBuffer API
 * never reads or writes the native pixels.
 */
package com.apple.mrj.internal.awt.guirenderer;

import com.apple.mrj.internal.awt.graphics.CGSGraphics;

import java.awt.image.DataBuffer;

/*
 * Data buffer that can turn a native buffer into a CGContextRef that wraps those pixels
 */
public class NativePixelsDataBuffer extends DataBuffer
{
	int fPixels;
	int fWidth;
	int fHeight;
	int fRowBytes;
	int fPixelSize;
	
	public NativePixelsDataBuffer (int pixels, int size, int width, int height, int rowBytes, int pixelSize)
	{
		super(DataBuffer.TYPE_INT,size);
		fPixels = pixels;
		fWidth = width;
		fHeight = height;
		fRowBytes = rowBytes;
		fPixelSize = pixelSize;
	}

    public int getElem(int bank, int i) {
		return 0xFF;
    }

	
    public void setElem(int bank, int i, int val) {

    }
    
    public int getRowBytes()
    {
    	return fRowBytes;
    }
    
    public int getPixels()
    {
    	return fPixels;
    }

	/**
	 * A value of -1 means no handle exists yet: the first getDictionary call replaces it with the
	 * native result, and every later call returns that cached value.
	 */
	int fDictionary = -1;
	public int getImageDictionary() {
		return getDictionary();
	}

	public int getDictionary()
	{
		if (fDictionary == -1) {
			fDictionary = CGSGraphics.AWT2QuartzImageContextFromRawArrayPM(fPixels,fWidth,fHeight,fRowBytes,fPixelSize);
		}
		return fDictionary;
	}
}
