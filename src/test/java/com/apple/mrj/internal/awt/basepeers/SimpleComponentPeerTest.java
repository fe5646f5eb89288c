/*
 * Checks that components are painted through their peers when the window is shown, repainted or
 * resized by the user. Canvases log each update and paint, with their size, to a synchronized
 * list. painted polls that list, flushes both the Mac event loop and the AWT queue, then takes and
 * clears the list's contents, so each step sees only its own paints.
 */
package com.apple.mrj.internal.awt.basepeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;


import macosx.EventLoop;
import macosx.Windows;

/**
 * Components painted through their peers: when shown, when repainted and when the user resizes
 * their window.
 */
class SimpleComponentPeerTest {
	/**
	 * Synchronized because paints are logged on the event thread while the test thread polls and
	 * clears the list.
	 */
	private final List<String> fPainted = Collections.synchronizedList(new ArrayList<String>());

	private Canvas canvas(String name) {
		return new Canvas() {
			// Logs and then calls the default update, which paints, so a repaint shows up as an
			// update followed by a paint.
			public void update(Graphics g) {
				fPainted.add("update " + name);
				super.update(g);
			}

			public void paint(Graphics g) {
				fPainted.add("paint " + name + " " + getWidth() + "x" + getHeight());
			}
		};
	}

	/**
	 * The paints since the last call, once the expected ones are among them or 5 s have passed:
	 * the screen updater posts each component's paint in turn.
	 */
	private List<String> painted(List<String> expected) throws Exception {
		// Polls every 50 ms up to 100 times, about 5 s, and goes on even if the paints never come;
		// the caller's assertion then fails.
		for (int i = 0; i < 100 && !fPainted.containsAll(expected); i++)
			Thread.sleep(50);
		// Round trips through both loops let any paints still on their way land in the list.
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
		// Copies and clears under the list's lock, so no paint logged in between is lost.
		synchronized (fPainted) {
			List<String> painted = new ArrayList<String>(fPainted);
			fPainted.clear();
			return painted;
		}
	}

	@Test
	void repaintUpdatesTheComponentAndAResizedWindowLaysOutAndPaintsItsChildren() throws Exception {
		Frame frame = new Frame("Painted");
		Panel panel = new Panel(new BorderLayout());
		Canvas center = canvas("center"), south = canvas("south");
		south.setPreferredSize(new Dimension(10, 30));
		panel.add(center, BorderLayout.CENTER);
		panel.add(south, BorderLayout.SOUTH);
		frame.add(panel);
		frame.setBounds(100, 100, 300, 200);
		try {
			frame.setVisible(true);
			// The 300 by 200 frame leaves a 298 by 177 content area: south takes its preferred 30
			// of height and center the remaining 147.
			List<String> shown = List.of("paint center 298x147", "paint south 298x30");
			assertTrue(painted(shown).containsAll(shown));

			center.repaint();
			List<String> repainted = List.of("update center", "paint center 298x147");
			// An exact match: repainting center updates and paints it and nothing else.
			assertEquals(repainted, painted(repainted));

			// The point (150, 150) is inside the frame at (100, 100). Resizing to 400 by 300 gives
			// 398 wide and 277 - 30 = 247 high for center.
			Windows.resize(Windows.windowAt(150, 150), 400, 300);
			List<String> resized = List.of("paint center 398x247", "paint south 398x30");
			assertTrue(painted(resized).containsAll(resized));
		} finally {
			frame.dispose();
		}
	}
}
