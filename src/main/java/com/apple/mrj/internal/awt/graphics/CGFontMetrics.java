/*
 * Builds AWT font metrics from native font data. The constructor asks NativeFontWrapper for
 * ascent, descent, leading and max advance, and fills a table with the widths of the first 256
 * characters. Characters at or above 256 are measured natively on each call. A static Hashtable
 * keeps one array of instances per Font, so each integral point size from 9 to 23 is built once
 * and reused; getFontMetrics falls back to a fresh uncached instance otherwise. Every int metric
 * is Math.round of a stored float.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

import sun.awt.font.NativeFontWrapper;

final class CGFontMetrics extends FontMetrics
{

	private static final int kMetricsCacheSize = 256;
	private static final int kMinCacheFontSize = 9;
	private static final int kMaxCacheFontSize = 24;
	/**
	 * Gives 15 slots, indexed by size minus 9, so sizes 9 through 23 fit; size 24 gives index 15
	 * and falls outside the cache.
	 */
	private static final int kCacheSize = kMaxCacheFontSize - kMinCacheFontSize;
	/**
	 * Keyed by Font equality, and each value is a kCacheSize array. Entries are added by
	 * GetCacheForFont and never removed.
	 */
	private static Hashtable /* Font, CGFontMetrics[] */sPerFontCache = new Hashtable();
	private final VFontPeer fFontPeer;
	private final float/* CGFloat */fSize;
	/**
	 * Filled lazily by getIdentityMatrix; the constructor calls that before any native width
	 * query, so internalCharsWidth can read the field directly.
	 */
	private double[] fIdentityMatrix;

	/*
	    Widths of the first kMetricsCacheSize characters, filled in natively.
	*/

	private final/* CGFloat */float[] fWidths;
	private final/* CGFloat */float fAscent;
	private final/* CGFloat */float fDescent;
	private final/* CGFloat */float fLeading;
	private final/* CGFloat */float fMaxAdvance;
	private final/* CGFloat */float fMaxAscent;
	private final/* CGFloat */float fMaxDescent;

	/**
	 * The class lock covers the check-then-store in GetCachedMetrics; a null from the cache
	 * (fractional or out-of-range size) means a new, uncached instance on every call.
	 */
	public static synchronized CGFontMetrics getFontMetrics(Font font)
	{
		CGFontMetrics newFontInstance = GetCachedMetrics(font);
		if (newFontInstance == null)
		{
			newFontInstance = new CGFontMetrics(font);
		}
		return newFontInstance;
	}

	public static CGFontMetrics GetCachedMetrics(Font font)
	{
		/* only return cached instances using integral font sizes */
		CGFontMetrics result = null;
		// The per-font array is created and stored before the size checks, so even a Font with an
		// uncacheable size gets an empty entry.
		CGFontMetrics[] perFontCache = GetCacheForFont(font);
		int integerFontSize = font.getSize();
		// A fractional size such as 12.5 differs from its int size and is never cached.
		if (integerFontSize == font.getSize2D())
		{
			// Example: size 12 gives slot 3.
			int whichSize = integerFontSize - kMinCacheFontSize;
			if (whichSize < kCacheSize && whichSize >= 0)
			{
				try
				{
					result = perFontCache[integerFontSize - kMinCacheFontSize];
					if (result == null)
					{
						result = new CGFontMetrics(font);
						perFontCache[integerFontSize - kMinCacheFontSize] = result;
					}
				}
				catch (Exception ex)
				{
					// Any failure while filling the slot returns null, so getFontMetrics builds an
					// uncached instance instead.
					result = null;
					System.out.println("integerFontSize = " + integerFontSize);
					System.out.println("kMinCacheFontSize = " + kMinCacheFontSize);
					System.out.println("kMaxCacheFontSize = " + kMaxCacheFontSize);
					ex.printStackTrace();
				}
			}
		}
		return result;
	}

	public static CGFontMetrics[] GetCacheForFont(Font font)
	{
		CGFontMetrics[] result = (CGFontMetrics[]) sPerFontCache.get(font);
		if (result == null)
		{
			result = new CGFontMetrics[kCacheSize];
			sPerFontCache.put(font, result);
		}
		return result;
	}

	protected CGFontMetrics(Font font)
	{
		super(font);
		// Stores the integral size, so getSize reports it even for fractional fonts.
		fSize = font.getSize();
		fFontPeer = VFontPeer.getPeer(font);

		// ascent, descent, leading, max advance
		float[] fontMetrics = new float[4];
		// The native call writes the four values in the order given above, measured through the
		// size-scaled matrix.
		NativeFontWrapper.getFontMetrics(font, getIdentityMatrix(), fontMetrics);
		fAscent = fontMetrics[0];
		fDescent = fontMetrics[1];
		fLeading = fontMetrics[2];
		fMaxAdvance = fontMetrics[3];
		/* max ascent and descent are taken to be the plain ascent and descent */
		fMaxAscent = fAscent;
		fMaxDescent = fDescent;

		fWidths = new/* Cg */float[kMetricsCacheSize];
		// Widths are taken at the exact float size, so fractional sizes keep their fractional
		// advances.
		AWT2ATSUIFont.AWT2QuartzGetCharWidths(fFontPeer.getQuartzFont(), fWidths, fWidths.length, font.getSize2D());
	}

	/**
	 * Only indices 0 and 3 get the point size, and the rest are zero: a uniform scale with no
	 * translation in a, b, c, d, tx, ty order.
	 */
	double[] getIdentityMatrix()
	{
		if (fIdentityMatrix == null)
		{
			fIdentityMatrix = new double[6];
			fIdentityMatrix[0] = font.getSize2D();
			fIdentityMatrix[1] = 0;
			fIdentityMatrix[2] = 0;
			fIdentityMatrix[3] = font.getSize2D();
			fIdentityMatrix[4] = 0;
			fIdentityMatrix[5] = 0;
		}
		return fIdentityMatrix;
	}

	public int getSize()
	{
		return roundFloat(fSize);
	}

	public int stringWidth(String s)
	{
		char[] text = s.toCharArray();
		return charsWidth(text, 0, text.length);
	}

	/* internal use only */
	private final/* CGFloat */float internalCharWidth(char c)
	{
		return internalCharsWidth(new char[] { c }, 0, 1);
	}

	private final/* CGFloat */float internalCharsWidth(char[] chars, int offset, int length)
	{
		return AWT2ATSUIFont.AWT2QuartzGetCharsTotalAdvance(fFontPeer.getQuartzFont(), offset, length, font.getSize2D(), fIdentityMatrix, false, false, chars);
	}

    /*
     * charsWidth(char[] data, int off, int len);
     */
    public int charsWidth(char[] chars, int offset, int length) {
        // Adds the float widths and rounds only once at the end, so per-character rounding errors
        // don't accumulate.
        float result = 0;
		int i;
		for (i = offset; i < (offset + length); i++) {
			char c = chars[i];
			if (c < kMetricsCacheSize)
			    result += fWidths[c];
			else
			    result += internalCharWidth(c);
		}
		// A nonzero total below half a pixel would round to 0; example: 0.3 becomes 0.8, which
		// rounds to 1.
		if (result > 0 && result < 0.5) result += 0.5;
        return roundFloat(result);
    }

    /*
     * bytesWidth(byte[] data, int off, int len);
     */
    public int bytesWidth(byte[] bytes, int off, int len)
    {
		float result = 0;
		int i;
		for (i = off; i < (off + len); i++) {
			// The mask maps each byte to 0–255, so every byte is found in fWidths.
			char c = (char) (bytes[i] & 0xff);
			if (c < kMetricsCacheSize)
			    result += fWidths[c];
			else
			    result += internalCharWidth(c);
		}
		if (result > 0 && result < 0.5) result += 0.5;
        return roundFloat(result);
    }

    /*
     * charWidth(int ch) & charWidth(char ch) (sub-class)
     */
    public int charWidth(char chars) {
		float result = 0;
		if (chars < kMetricsCacheSize)
		    result = fWidths[chars];
		else
		    result = internalCharWidth(chars);
		if (result > 0 && result < 0.5) result += 0.5;
        return roundFloat(result);
    }
 
    public int charWidth(int chars) {
        // The cast keeps the low 16 bits; example: 0x1F600 is measured as 0xF600.
        return charWidth((char)chars);
    }

    /*
     * getMaxAscent()
     */
    public int getMaxAscent() {
		return roundFloat(fMaxAscent);
	}

    /*
     * getMaxDescent()
     */
    public int getMaxDescent() {
		return roundFloat(fMaxDescent);
	}

    /*
     * getAscent()
     */
    public int getAscent() {
		return roundFloat(fAscent);
    }

    /*
     * getDescent()
     */
    public int getDescent() {
		return roundFloat(fDescent);
    }

    /*
     * getLeading()
     */
    public int getLeading() {
		return roundFloat(fLeading);
    }

    /*
     * getMaxAdvance()
     */
    public int getMaxAdvance() {
		return roundFloat(fMaxAdvance);
    }

	private final int roundFloat(float fcgfloat)
	{
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return Math.round(fcgfloat);
	}

}
