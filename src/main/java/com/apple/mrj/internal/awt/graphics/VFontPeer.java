/*
 * getPeer caches one peer per name and style in a static table, so all fonts with the same name
 * and style share one mutable peer. Its Quartz font follows the most recent hints. Construction
 * resolves the native font, derives the QuickDraw font, starts from the system's default hints,
 * and loads the Quartz font and its glyph cache.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.toolbox.ConvertMacAndUnicode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.peer.FontPeer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The toolkit's peer of a font name and style: the native font, its QuickDraw font and style,
 * and the Quartz font for the current antialiasing and fractional-metrics hints, with the
 * glyphs of its first 256 characters.
 */
public class VFontPeer implements FontPeer {
	static final int kGlyphCacheSize = 256;
	static Hashtable sPeers = new Hashtable();
	static Font sDefaultWindowFont;

	int fNativeFont;
	public short fMacFont;
	public short fMacFace;
	int fQuartzFont;
	boolean fAntialiased, fFractionalMetrics;
	short[] fGlyphCache = new short[kGlyphCacheSize];

	/**
	 * AWT's BOLD and ITALIC are QuickDraw's bold and italic bits, so the style is the face.
	 */
	VFontPeer(String name, int style) {
		fNativeFont = AWT2ATSUIFont.AWT2QuartzGetQuartzFont(name, (style & Font.ITALIC) != 0, (style & Font.BOLD) != 0);
		fMacFont = (short) AWT2ATSUIFont.AWT2QuartzToQDFont(fNativeFont);
		fMacFace = (short) style;
		fAntialiased = AWT2ATSUIFont.AWT2QuartzGetDefaultAntialiasValue();
		fFractionalMetrics = AWT2ATSUIFont.AWT2QuartzGetDefaultFractionalMetricsEnabledValue();
		loadQuartzFont();
	}

	public static synchronized VFontPeer getPeer(String name, int style) {
		// For example, "Dialog" in bold gives the key "Dialog.1".
		String key = name + '.' + style;
		VFontPeer peer = (VFontPeer) sPeers.get(key);
		if (peer == null) {
			// Created under the class lock, so two threads never build two peers for one key.
			peer = new VFontPeer(name, style);
			sPeers.put(key, peer);
		}
		return peer;
	}

	/**
	 * What Font.getPeer() returned on Java 1.3: a theme font's own peer, else the peer of the
	 * font's name and style.
	 */
	public static VFontPeer getPeer(Font font) {
		if (font instanceof ThemeFont)
			return (VFontPeer) ((ThemeFont) font).getPeer();
		return getPeer(font.getName(), font.getStyle());
	}

	public static FontMetrics getMetrics(Font font) {
		return CGFontMetrics.getFontMetrics(font);
	}

	public static synchronized Font getDefaultWindowFont() {
		if (sDefaultWindowFont == null)
			sDefaultWindowFont = new Font("Dialog", Font.PLAIN, 12);
		return sDefaultWindowFont;
	}

	/**
	 * The family names of the installed fonts, each once.
	 */
	public static String[] getFontList() {
		int count = AWT2ATSUIFont.AWT2QuartzGetNumberOfInstalledFonts();
		int[] fonts = new int[count];
		AWT2ATSUIFont.AWT2QuartzGetInstalledFonts(fonts, count);

		Vector names = new Vector();
		byte[] name = new byte[256];
		char[] chars = new char[256];
		for (int i = 0; i < count; i++) {
			int length = AWT2ATSUIFont.AWT2QuartzGetFontFamilyName(fonts[i], name);
			// The conversion returns the number of chars written, which is used as the string's
			// length.
			String family = new String(chars, 0, ConvertMacAndUnicode.ConvertMacintoshCodeToUnicodes(chars, (short) chars.length, name, (short) length, (short) 0, (short) 0));
			// Several installed fonts can share a family, so duplicates are dropped with a linear
			// search.
			if (!names.contains(family))
				names.addElement(family);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public short getToolboxStyle() {
		return fMacFace;
	}

	public int getQuartzFont() {
		return fQuartzFont;
	}

	public synchronized int getQuartzFont(boolean antialiased, boolean fractionalMetrics) {
		// The hints change the shared peer, so later callers see this Quartz font too.
		setRenderingHints(antialiased, fractionalMetrics);
		return fQuartzFont;
	}

	/**
	 * A change of hints loads the matching Quartz font and its glyphs.
	 */
	public synchronized void setRenderingHints(boolean antialiased, boolean fractionalMetrics) {
		if (antialiased != fAntialiased || fractionalMetrics != fFractionalMetrics) {
			fAntialiased = antialiased;
			fFractionalMetrics = fractionalMetrics;
			loadQuartzFont();
		}
	}

	void loadQuartzFont() {
		fQuartzFont = AWT2ATSUIFont.AWT2QuartzNativeToQuartzFont(fNativeFont, fAntialiased, fFractionalMetrics);
		// The glyph numbers belong to fQuartzFont, so the cache is refilled whenever it changes.
		AWT2ATSUIFont.AWT2QuartzGetGlyphCache(fQuartzFont, fGlyphCache, kGlyphCacheSize);
	}

	public synchronized short[] getGlyphsFromUnicodes(char[] chars, short[] glyphs, int offset, int count) {
		// chars are read from offset, but glyphs are written from index 0, so glyphs needs count
		// entries.
		for (int i = 0; i < count; i++) {
			char c = chars[offset + i];
			// For example, 'A' (65) and 'é' (233) come from the cache, while '€' (8364) is asked
			// of Quartz each time.
			glyphs[i] = (c < kGlyphCacheSize) ? fGlyphCache[c] : AWT2ATSUIFont.AWT2QuartzGetGlyphFromUnicode(fQuartzFont, c);
		}
		return glyphs;
	}
}
