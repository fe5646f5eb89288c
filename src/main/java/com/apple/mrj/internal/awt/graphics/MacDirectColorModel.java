/*
 * Supplies a direct colour model whose compatible rasters can live in GWorld memory, and a cache
 * from each BufferedImage to the configuration its graphics draw through. The cache holds the
 * image as a weak key and the configuration only through a weak reference. Either can therefore be
 * reclaimed, and a new configuration is built on the next request.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.GraphicsConfiguration;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A 32-bit direct colour model, in linear or standard RGB, whose rasters may keep their pixels
 * in a native GWorld; and the configurations through which BufferedImages are drawn, one an
 * image, made on first use and kept while something uses it.
 */
public class MacDirectColorModel extends DirectColorModel {
	static WeakHashMap sImageConfigurations = new WeakHashMap();

	public MacDirectColorModel(boolean linearRGB, int bits, int rmask, int gmask, int bmask, int amask, boolean isAlphaPremultiplied) {
		super(ColorSpace.getInstance(linearRGB ? ColorSpace.CS_LINEAR_RGB : ColorSpace.CS_sRGB), bits, rmask, gmask, bmask, amask, isAlphaPremultiplied, DataBuffer.TYPE_INT);
	}

	public WritableRaster createCompatibleMacWritableRaster(int width, int height, boolean inGWorld) {
		if (!inGWorld)
			return createCompatibleWritableRaster(width, height);
		MacGWorldDataBuffer pixels = new MacGWorldDataBuffer(width, height);
		// The scanline stride is width, counted in elements, and the masks give the band layout.
		// The GWorld buffer is therefore read through the same bit fields as an ordinary raster.
		return Raster.createPackedRaster(pixels, width, height, width, getMasks(), null);
	}

	public static synchronized GraphicsConfiguration GetImageConfiguration(BufferedImage image) {
		WeakReference ref = (WeakReference) sImageConfigurations.get(image);
		GraphicsConfiguration config = (ref != null) ? (GraphicsConfiguration) ref.get() : null;
		if (config == null) {
			config = new VBIGraphicsDevice(image, image.getRaster()).getDefaultConfiguration();
			sImageConfigurations.put(image, new WeakReference(config));
		}
		return config;
	}
}
