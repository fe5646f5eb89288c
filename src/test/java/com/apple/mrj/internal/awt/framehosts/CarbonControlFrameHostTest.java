/*
 * Creates a Carbon window with macosx.Windows, embeds an AWT frame in it through
 * CarbonControlFrameHost, and checks drawing placement and keyboard focus from the recorded calls
 * and the window's focus control. The frame is embedded before it is shown, and frameToControlRef
 * and controlRefToFrame are expected to map between frame and control in both directions.
 */
package com.apple.mrj.internal.awt.framehosts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.frames.VFramePeer;

import macosx.Controls;
import macosx.MacOSX;
import macosx.Windows;
import sun.awt.AWTAccessor;

/**
 * A frame embedded in a window of the host application, drawn where and as far as the host
 * places and clips it.
 */
class CarbonControlFrameHostTest {
	@Test
	void anEmbeddedFrameDrawsInTheHostWindowWhereTheHostPlacesAndClipsIt() throws Exception {
		int[] window = new int[1];
		// The window's bounds are four shorts written into 8 bytes; the new window comes back in
		// window[0].
		Windows.CreateNewWindow(6, 0, ByteBuffer.allocate(8).putShort((short) 100).putShort((short) 100).putShort((short) 400).putShort((short) 500).array(), window);
		Windows.ShowWindow(window[0]);
		Frame frame = new Frame();
		frame.add(new Canvas() {
			public void paint(Graphics g) {
				g.fillRect(1, 2, 3, 4);
			}
		});
		frame.setSize(200, 100);
		// Embedding in window 0 is refused and returns false; a real window returns true.
		assertFalse(CarbonControlFrameHost.embedFrameInWindow(frame, 0));
		assertTrue(CarbonControlFrameHost.embedFrameInWindow(frame, window[0]));
		frame.setVisible(true);
		assertEquals(frame, CarbonControlFrameHost.controlRefToFrame(CarbonControlFrameHost.frameToControlRef(frame)));

		VFramePeer peer = (VFramePeer) AWTAccessor.getComponentAccessor().getPeer(frame);
		MacOSX.clearCalls();
		// Moves the frame to 20,30 in the window's port with a 150 by 80 clip, then paints at once
		// so that the drawing is recorded straight away.
		peer.embeddedFrameMoveAndClip(Windows.GetWindowPort(window[0]), 20, 30, 20, 30, 150, 80);
		peer.embeddingPaintImmediately();

		// Turns each call into a short tag for the context origin, a line point or a fill; other
		// calls become empty strings, so order is kept for indexOf and subList.
		List<String> drawn = MacOSX.calls().stream().map(c -> c.function.equals("AWT2QuartzChildContextForWindow") ? "at " + List.of(c.args).subList(2, 5)
			: c.function.equals("CGContextAddLineToPoint") ? "to " + c.arg(1) + "," + c.arg(2) : c.function.equals("CGFillRectXYWH") ? "fill " + List.of(c.args).subList(1, 5) : "").toList();
		int top = 30 + 22;	// below the menu bar
		// The expected origin is 20 across and 300 − 52 − 100 = 148 up, since the host's 30 plus
		// 22 gives a top of 52.
		int at = drawn.indexOf("at " + List.of(20, 300 - top - 100, top));
		assertTrue(at >= 0);
		// The clip's corner and the canvas's fill both appear after that origin, with their y
		// negated: 150,80 as 150,-80 and 1,2 as 1,-2.
		assertTrue(drawn.subList(at, drawn.size()).contains("to 150.0,-80.0"));
		assertTrue(drawn.subList(at, drawn.size()).contains("fill " + List.of(1, -2, 3, 4)));
		frame.dispose();
		Windows.DisposeWindow(window[0]);
	}

	@Test
	void aButtonOfAnEmbeddedFrameAskedForFocusGivesTheHostsControlTheKeyboardFocus() throws Exception {
		int[] window = new int[1];
		Windows.CreateNewWindow(6, 0, ByteBuffer.allocate(8).putShort((short) 100).putShort((short) 100).putShort((short) 400).putShort((short) 500).array(), window);
		Windows.ShowWindow(window[0]);
		Frame frame = new Frame();
		Button button = new Button("Focus");
		frame.add(button);
		frame.setSize(200, 100);
		CarbonControlFrameHost.embedFrameInWindow(frame, window[0]);
		frame.setVisible(true);
		EventQueue.invokeAndWait(() -> {});

		button.requestFocus();
		EventQueue.invokeAndWait(() -> {});
		// A second drain dispatches any events the first one posted while focus moved.
		EventQueue.invokeAndWait(() -> {});

		int[] focused = new int[1];
		Controls.GetKeyboardFocus(window[0], focused);
		// The host window's keyboard focus is the frame's control, while AWT still shows the
		// button as the focus owner.
		assertEquals(CarbonControlFrameHost.frameToControlRef(frame), focused[0]);
		assertTrue(button.isFocusOwner());
		frame.dispose();
		Windows.DisposeWindow(window[0]);
	}
}
