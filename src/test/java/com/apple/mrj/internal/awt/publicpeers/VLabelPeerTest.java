/*
 * Tests the label peer. After the text and alignment change, the last text drawn must be the new
 * glyphs at the x that right alignment gives. lastText reads both from the newest CGDrawGlyphs
 * call MacOSX recorded.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Label;
import java.awt.font.FontRenderContext;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.MacOSX;

/**
 * A label's text, drawn where its alignment puts it.
 */
class VLabelPeerTest {
	/**
	 * The glyphs and the x of the text drawn last, or null.
	 */
	private static List<Object> lastText() {
		List<MacOSX.Call> drawn = MacOSX.callsTo("CGDrawGlyphs");
		if (drawn.isEmpty())
			return null;
		MacOSX.Call text = drawn.get(drawn.size() - 1);
		// The glyph array in argument 3 is cut to the count in argument 4, and paired with the x
		// in argument 1.
		return List.of(Arrays.toString(Arrays.copyOf((short[]) text.arg(3), (Integer) text.arg(4))), text.arg(1));
	}

	@Test
	void newTextIsDrawnWhereTheAlignmentPutsIt() throws Exception {
		Label label = new Label("Hello");
		try (Shown shown = new Shown(label)) {
			// The expected glyphs are the label font's codes for "Hi". The expected x, as a float,
			// is the label's width minus the toolkit's width for "Hi".
			int[] glyphs = label.getFont().createGlyphVector(new FontRenderContext(null, false, false), "Hi").getGlyphCodes(0, 2, null);
			List<Object> right = List.of(Arrays.toString(new short[] { (short) glyphs[0], (short) glyphs[1] }),
				(float) (label.getWidth() - VToolkit.sToolkit.getFontMetrics(label.getFont()).stringWidth("Hi")));
			// Older draws of "Hello" are cleared so that only the repaint after the changes can
			// match.
			MacOSX.clearCalls();
			label.setText("Hi");
			label.setAlignment(Label.RIGHT);

			// The peer repaints a moment later
			for (int i = 0; i < 100 && !right.equals(lastText()); i++)
				Thread.sleep(50);
			assertEquals(right, lastText());
		}
	}
}
