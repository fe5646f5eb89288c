/*
 * Declares static native entry points into a graphics library for font work: mapping AWT font
 * codes to native fonts, listing installed fonts, and reading names, glyphs, metrics and advances.
 * Fonts travel as int handles, and most results come back through caller-supplied arrays such as
 * widths, list, fontName or ret_rect. Each String overload turns its text into a zero-terminated
 * byte array with toCharPtr and passes it to the byte[] native of the same name.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.libraries.libgraphics;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;
import com.apple.mrj.macos.toolbox.TranslateString;

public final class AWT2ATSUIFont extends Linker implements ApplicationServices, libgraphics
{

/**
 * Single instance, created when the class is initialized; the private constructor keeps other code
 * from making more.
 */
static Object linkage = new AWT2ATSUIFont();


private AWT2ATSUIFont() { super(false); }


public static native void AWT2QuartzGetCharWidths(int fontID, float[] widths, int location, float fontSize);
public static native int AWT2QuartzNativeToQuartzFont(int fontCode, boolean useAntialiasing, boolean fractionalMetrics);
public static native int AWT2QuartzToQDFont(int fontCode);
public static native void AWT2QuartzGetInstalledFonts(int[] list, int listSize);
public static native int AWT2QuartzGetNumberOfInstalledFonts();
public static native boolean AWT2QuartzGetDefaultAntialiasValue();
public static native boolean AWT2QuartzGetDefaultFractionalMetricsEnabledValue();

/**
 * Converts the font name with toCharPtr, then hands those bytes, the style bytes and the
 * platformFont array to the native overload.
 */
public static int AWT2QuartzCreateQuartzFont(String thisFont, byte[] style, int[] platformFont) {
    return AWT2QuartzCreateQuartzFont(toCharPtr(thisFont), style, platformFont);    
}
public static native int AWT2QuartzCreateQuartzFont(byte[] thisFont, byte[] style, int[] platformFont);

/**
 * Same name conversion as above; the italic and bold flags pass through unchanged.
 */
public static int AWT2QuartzGetQuartzFont(String thisCString, boolean thisItalic, boolean thisBold) {
    return AWT2QuartzGetQuartzFont(toCharPtr(thisCString), thisItalic, thisBold);    
}

public static native int AWT2QuartzGetQuartzFont(byte[] thisCString, boolean thisItalic, boolean thisBold);
public static native int AWT2QuartzGetFontName(int thisFont, byte[] fontName);
public static native int AWT2QuartzGetFontFamilyName(int thisFont, byte[] fontFamily);
public static native int AWT2QuartzGetFontSubFamilyName(int thisFont, byte[] style);
public static native int AWT2QuartzGetPostscriptName(int thisFont, byte[] thisCString);
public static native int AWT2QuartzGetNumberOfGlyphs(int thisFont);
public static native int AWT2QuartzGetMissingGlyph(int thisFont);
public static native void AWT2QuartzGetGlyphCache(int thisFont, short[] glyphCache, int cacheSize);
public static native short AWT2QuartzGetGlyphFromUnicode(int thisFont, char c) ;
public static native boolean AWT2QuartzCanDisplayCharacter(int thisFont, char c) ;
public static native float AWT2QuartzGetItalicAngle(int thisFont);
public static native boolean AWT2QuartzIsMonospaced(int thisATSUFont);

public static native void AWT2QuartzGetFontMetrics(int thisFont, float theFontSize, double[] theAffine,
		boolean inAntiAliasSetting, boolean inFractionalMetricsSetting, float[] atsmetrics);


public static native float AWT2QuartzGetCharsTotalAdvance(int thisFont, int offset, int charCount, 
		float size, double[] affine, boolean antialias, boolean fracmetrics, char[] buff) ;
public static native float AWT2QuartzGetGlyphAdvance(int thisATSUStyle, float size,
		 double[] affine, boolean antialias, boolean fracmetrics, char c) ;
public static native float AWT2QuartzGetGlyphAdvanceFromGID(int thisATSUStyle, float size,
		 double[] affine, boolean antialias, boolean fracmetrics, int gid) ;

public static native void AWT2QuartzGetGlyphBounds(int thisFont, float size, double[] affine,
	boolean antialias, boolean fracmetrics, int gid, float[] ret_rect);

public static native int AWTGetGlyphInfo(int fontID, float size, int[] text, float[] deltas,
		int type, double[] affine, boolean antialias, boolean fracmetrics, float[] glyph_pos);
public static native int AWT2QuartzGetApplicationScript();

static final byte[] toCharPtr(String str)
{
	  // Room for six bytes per char plus one for the terminator; for "Arial" that is 6*5+1 = 31
	  // bytes.
	  byte ret[] = new byte[6*str.length()+1];
	  // toBytes returns how many bytes it wrote, so that count is the index of the first unused
	  // byte, where a 0 ends the C string; if five bytes are written, ret[5] becomes 0.
	  ret[TranslateString.toBytes(str.toCharArray(), ret, 0)] = 0;
	  return ret;
}
	
}
