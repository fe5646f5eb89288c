/*
 * Binds native calls that build and query glyph vectors: populating one from chars or from glyph
 * codes with a style, size, affine transform and layout flags, then reading outlines, glyph codes,
 * positions and advances. Vectors and outlines are int handles, DisposeGlyphVector and
 * deleteOutline take such handles, and results land in caller-supplied arrays.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.libraries.libgraphics;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;

public final class AWTGlyphVector extends Linker implements ApplicationServices, libgraphics
{

static Object linkage = new AWTGlyphVector();


private AWTGlyphVector() { super(false); }


public static native int CreateAWTGlyphVector(int[] goutline);
public static native int getGlyphOutline(int thisVector, int glyphIndex, double[] xform, int[] goutline);
public static native int getOutline(int thisVector, double[] xform, int[] goutline);
public static native void deleteOutline(int goutline);
public static native int getGlyphCode(int goutline, int glyphIndex, int[] goutline2);
public static native int getGlyphPosition(int goutline, int glyphIndex, float[] gpos);
public static native int getGlyphAdvance(int vector, int glyphIndex, float[] advance);
public static native void DisposeGlyphVector(int thisVector);
public static native int populateGlyphVector(int ATSUStyle,
							int ctx, float size,
							char[] chars, int chars_offset, int alen, int count,
	double[] affine, boolean bantialias, boolean bfracMetrics, boolean bshouldLigate,
	boolean bUseKerning, boolean isRTL, boolean isVertical);

/**
 * Same parameters as populateGlyphVector, except the input is an int array of glyph codes read
 * from glyphs_offset instead of chars.
 */
public static native int populateGlyphVectorWithGlyphs(int ATSUStyle,
							int ctx, float size,
							int[] glyphs, int glyphs_offset, int alen, int count,
	double[] affine, boolean bantialias, boolean bfracMetrics, boolean bshouldLigate,
	boolean bUseKerning, boolean isRTL, boolean isVertical);
}
