package sun.awt.font;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

/**
 * Stand-in for Java 1.3's font rasterizer glue, for the metrics of a font under a glyph matrix
 * (the point size folded in), measured by Java 2D's own fonts.
 */
public class NativeFontWrapper {
	/**
	 * Fills out with ascent, descent, leading and the largest advance.
	 */
	public static void getFontMetrics(Font font, double[] matrix, float[] out) {
		Font f = font.deriveFont(1f).deriveFont(new AffineTransform(matrix));
		FontRenderContext frc = new FontRenderContext(null, false, false);
		LineMetrics lm = f.getLineMetrics("", frc);
		out[0] = lm.getAscent();
		out[1] = lm.getDescent();
		out[2] = lm.getLeading();
		out[3] = (float) f.getMaxCharBounds(frc).getWidth();
	}
}
