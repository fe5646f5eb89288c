/*
 * Reports a device configuration's depth and colour model, caching the model until the depth is
 * changed. The 32-bit override wins over the stored depth.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * A configuration of a MacGraphicsDevice at a bit depth: thousands of colours (555) at 15 or 16
 * bits unless 32 bits are forced, ARGB otherwise; 72 dpi, so both transforms are the identity.
 */
public abstract class MacGraphicsConfig extends java.awt.GraphicsConfiguration {
	MacGraphicsDevice fDevice;
	int fBitDepth;
	boolean f32BitOverride = false;
	ColorModel fColorModel;

	protected MacGraphicsConfig(MacGraphicsDevice device, int depth, Rectangle bounds) {
		fDevice = device;
		fBitDepth = depth;
	}

	public GraphicsDevice getDevice() {
		return fDevice;
	}

	public int getBitDepth() {
		return f32BitOverride ? 32 : fBitDepth;
	}

	void internalForceCheckBitDepth(int depth) {
		fBitDepth = depth;
		// Dropping the cached model makes the next getColorModel rebuild it for the new depth.
		fColorModel = null;
	}

	public ColorModel getColorModel() {
		if (fColorModel == null) {
			int depth = getBitDepth();
			// Masks 0x7C00, 0x03E0 and 0x001F give red, green and blue five bits each, at bits 10
			// to 14, 5 to 9 and 0 to 4. The top bit is left unused.
			fColorModel = (depth == 15 || depth == 16) ? new DirectColorModel(16, 0x7C00, 0x03E0, 0x001F) : ColorModel.getRGBdefault();
		}
		return fColorModel;
	}

	public ColorModel getColorModel(int transparency) {
		// Translucent always gets ARGB, even at 16 bits, since the 555 model has no alpha.
		return (transparency == Transparency.TRANSLUCENT) ? ColorModel.getRGBdefault() : getColorModel();
	}

	public AffineTransform getDefaultTransform() {
		return new AffineTransform();
	}

	public AffineTransform getNormalizingTransform() {
		return new AffineTransform();
	}
}
