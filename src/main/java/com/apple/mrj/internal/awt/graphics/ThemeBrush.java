/*
 * GetThemeBrushAsColor asks the theme for a brush colour while holding the Carbon lock, then turns
 * the 16-bit result into an opaque Color through RGBColorValue.computeRGB. PenGraphicsState checks
 * getTexturePaint to decide whether a brush is drawn as a texture or as its plain colour.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;

import java.awt.Color;
import java.awt.Paint;

/**
 * An Appearance Manager theme brush as the colour the theme gives for it. A brush with a
 * texture paints with it, and pens keep the Quartz pattern made from it here; the theme calls
 * used here give colours only, so the texture stays null.
 */
public class ThemeBrush extends Color {
	Paint fTexturePaint = null;
	/**
	 * -1 until a pen stores its pattern through setPattern.
	 */
	int fPattern = -1;

	ThemeBrush(int rgb) {
		super(rgb);
	}

	/**
	 * Returns null when the theme has no colour for the brush.
	 */
	public static ThemeBrush GetThemeBrushAsColor(int brush) {
		RGBColorValue color = new RGBColorValue();
		int err;
		try {
			CarbonLock.acquire();
			err = AppearanceFunctions.GetThemeBrushAsColor((short) brush, (short) 32, true, color);
		} finally {
			CarbonLock.release();
		}
		// Any nonzero result gives null, so callers must handle a missing colour.
		return (err == 0) ? new ThemeBrush(color.computeRGB()) : null;
	}

	public Paint getTexturePaint() {
		return fTexturePaint;
	}

	public int getPattern() {
		return fPattern;
	}

	public void setPattern(int pattern) {
		fPattern = pattern;
	}
}
