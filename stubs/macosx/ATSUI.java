/*
 * Maps each distinct pair of font and render context to one ref from MacOSX.newRef, kept in sRefs,
 * while sFonts and sContexts give the pair back. Each query derives the ref's font at the size
 * asked for and measures it with Java 2D under the ref's context, except
 * AWT2QuartzGetCharsTotalAdvance, which measures under the settings passed to it.
 */
package macosx;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in's fonts, ATSUI's and Quartz's, over the fonts Java 2D finds on this
 * machine. A font ref names a font, with the antialiasing and fractional-metrics settings it is
 * measured under, one ref for each; widths, advances and glyphs are Java 2D's. Names are C
 * strings in Mac Roman.
 */
public class ATSUI {
	private static final Charset kMacRoman = Charset.forName("x-MacRoman");
	private static final Map<Integer, Font> sFonts = new HashMap<Integer, Font>();
	private static final Map<Integer, FontRenderContext> sContexts = new HashMap<Integer, FontRenderContext>();
	private static final Map<List<Object>, Integer> sRefs = new HashMap<List<Object>, Integer>();

	/**
	 * The one ref of the font under the settings.
	 */
	private static synchronized int fontRef(Font font, FontRenderContext frc) {
		return sRefs.computeIfAbsent(List.of(font, frc), k -> {
			int ref = MacOSX.newRef();
			sFonts.put(ref, font);
			sContexts.put(ref, frc);
			return ref;
		});
	}

	private static synchronized Font font(int ref, float size) {
		return sFonts.get(ref).deriveFont(size);
	}

	private static synchronized GlyphVector glyphs(int ref, float size, char[] chars) {
		return font(ref, size).createGlyphVector(sContexts.get(ref), chars);
	}

	private static char[] firstChars(int count) {
		char[] chars = new char[count];
		for (int i = 0; i < count; i++)
			chars[i] = (char) i;
		return chars;
	}

	public static int AWT2QuartzGetQuartzFont(byte[] name, boolean italic, boolean bold) {
		int length = 0;
		while (name[length] != 0)
			length++;
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		return fontRef(new Font(new String(name, 0, length, kMacRoman), style, 1), new FontRenderContext(null, false, false));
	}

	public static synchronized int AWT2QuartzNativeToQuartzFont(int font, boolean antialiased, boolean fractionalMetrics) {
		return fontRef(sFonts.get(font), new FontRenderContext(null, antialiased, fractionalMetrics));
	}

	public static void AWT2QuartzGetCharWidths(int font, float[] widths, int count, float size) {
		GlyphVector gv = glyphs(font, size, firstChars(count));
		for (int i = 0; i < count; i++)
			widths[i] = gv.getGlyphMetrics(i).getAdvance();
	}

	public static synchronized float AWT2QuartzGetCharsTotalAdvance(int font, int offset, int count, float size, double[] affine, boolean antialiased, boolean fractionalMetrics, char[] chars) {
		return (float) font(font, size).getStringBounds(chars, offset, offset + count, new FontRenderContext(null, antialiased, fractionalMetrics)).getWidth();
	}

	public static void AWT2QuartzGetGlyphCache(int font, short[] cache, int count) {
		GlyphVector gv = glyphs(font, 1, firstChars(count));
		for (int i = 0; i < count; i++)
			cache[i] = (short) gv.getGlyphCode(i);
	}

	public static short AWT2QuartzGetGlyphFromUnicode(int font, char c) {
		return (short) glyphs(font, 1, new char[] { c }).getGlyphCode(0);
	}

	public static int AWT2QuartzGetNumberOfInstalledFonts() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts().length;
	}

	public static void AWT2QuartzGetInstalledFonts(int[] list, int count) {
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (int i = 0; i < count && i < fonts.length; i++)
			list[i] = fontRef(fonts[i], new FontRenderContext(null, false, false));
	}

	/**
	 * Returns the name's length.
	 */
	public static synchronized int AWT2QuartzGetFontFamilyName(int font, byte[] name) {
		byte[] family = sFonts.get(font).getFamily().getBytes(kMacRoman);
		int length = Math.min(family.length, name.length - 1);
		System.arraycopy(family, 0, name, 0, length);
		name[length] = 0;
		return length;
	}
}
