package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;

/**
 * Native bindings for Font Manager calls.
 */
public class FontFunctions extends Linker implements ApplicationServices
{
	/**
	 * The single instance is made when the class loads. The one-element arrays in GetFNum and
	 * FMGetFontFromFontFamilyInstance are out-parameters, so each needs length at least 1.
	 */
	static private Object linkage;
	static {
		linkage = new FontFunctions();
	}

	private FontFunctions()
	{
	}
	/**
	 * Writes the name of font fontNum into name.
	 */
	static public native void GetFontName(short fontNum, byte[] name);
	/**
	 * Looks up the number of the font named fontName and stores it in fontNum[0].
	 */
	static public native void GetFNum(byte[] fontName, short[] fontNum);
	/**
	 * Stores the font matching the family and style in fontID[0] and the style used in actualStyle[0].
	 */
	static public native int FMGetFontFromFontFamilyInstance(short fontFamilyID, short fontStyle, int[] fontID, short[] actualStyle);
}
