package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.font.FontRenderContext;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jdk13.java.awt.AddNotify;
import macosx.MacOSX;

/**
 * A label's text, drawn where its alignment puts it.
 */
class VLabelPeerTest {
	@Test
	void newTextIsDrawnWhereTheAlignmentPutsIt() throws Exception {
		VToolkit tk = VToolkitTest.toolkit();
		Frame frame = new Frame("Label");
		Label label = new Label("Hello");
		frame.add(label, BorderLayout.NORTH);
		frame.setBounds(100, 100, 300, 200);
		AddNotify.addNotify(frame);
		try {
			frame.setVisible(true);
			EventQueue.invokeAndWait(() -> {});
			int[] glyphs = label.getFont().createGlyphVector(new FontRenderContext(null, false, false), "Hi").getGlyphCodes(0, 2, null);
			MacOSX.clearCalls();
			label.setText("Hi");
			label.setAlignment(Label.RIGHT);

			Thread.sleep(300);
			EventQueue.invokeAndWait(() -> {});

			List<MacOSX.Call> drawn = MacOSX.callsTo("CGDrawGlyphs");
			MacOSX.Call text = drawn.get(drawn.size() - 1);
			short[] codes = Arrays.copyOf((short[]) text.arg(3), (Integer) text.arg(4));
			assertArrayEquals(new short[] { (short) glyphs[0], (short) glyphs[1] }, codes);
			assertEquals((float) (label.getWidth() - tk.getFontMetrics(label.getFont()).stringWidth("Hi")), text.arg(1));
		} finally {
			frame.dispose();
		}
	}
}
