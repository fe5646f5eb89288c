/*
 * Works the same way as ThemeBrush: the theme fills an RGBColorValue while holding the Carbon
 * lock, and a zero result becomes an opaque colour built from the high bytes.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;

import java.awt.Color;

/**
 * An Appearance Manager theme text colour.
 */
public class ThemeTextColor extends Color {
	ThemeTextColor(int rgb) {
		super(rgb);
	}

	/**
	 * Returns null when the theme has no such text colour.
	 */
	public static ThemeTextColor GetThemeTextColor(int textColor) {
		RGBColorValue color = new RGBColorValue();
		int err;
		try {
			CarbonLock.acquire();
			// The lock is released in finally even when the call throws.
			err = AppearanceFunctions.GetThemeTextColor((short) textColor, (short) 32, true, color);
		} finally {
			CarbonLock.release();
		}
		return (err == 0) ? new ThemeTextColor(color.computeRGB()) : null;
	}
}
