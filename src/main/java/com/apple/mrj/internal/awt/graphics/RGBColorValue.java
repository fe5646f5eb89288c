/*
 * set widens Java's 8-bit channels into the struct's 16-bit ones, and computeRGB narrows them back
 * by taking the high bytes, so a round trip returns the same values; alpha always comes back
 * opaque.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.generated.RGBColorStruct;

import java.awt.Color;

/**
 * A QuickDraw colour, 16 bits a channel, made from and read as a Java colour, 8 bits a channel.
 */
public class RGBColorValue extends RGBColorStruct {
	public RGBColorValue() {
	}

	public RGBColorValue(Color c) {
		set(c);
	}

	/**
	 * Each channel is widened by repeating its byte: 0xFF becomes 0xFFFF.
	 */
	public void set(Color c) {
		// The short cast turns 0xFFFF into -1; the masks in computeRGB undo the sign.
		setRed((short) (c.getRed() * 0x101));
		setGreen((short) (c.getGreen() * 0x101));
		setBlue((short) (c.getBlue() * 0x101));
	}

	/**
	 * Opaque ARGB from the high byte of each channel.
	 */
	public int computeRGB() {
		// For example, red 0xABAB masks to 0xAB00 and shifts to 0xAB0000.
		return 0xFF000000 | ((getRed() & 0xFF00) << 8) | (getGreen() & 0xFF00) | ((getBlue() & 0xFF00) >> 8);
	}

	public Color asColor() {
		return new Color(computeRGB());
	}
}
