/*
 * Sends mouse, wheel and key input through macosx.Events and records what each component hears as
 * "ID name …" strings in one shared list, then compares the list in order. show names the
 * components c0, c1, … in a one-row grid, shows the frame, flushes and clears, so the comparison
 * starts from the input of the test alone. flush alternates the platform loop and the AWT queue
 * three times, since work on either one can post more work to the other.
 */
package com.apple.mrj.internal.awt.framehosts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;


import macosx.EventLoop;
import macosx.Events;

/**
 * The mouse and the keyboard of the user, delivered by the stand-in as Carbon events to the
 * handlers of the frame host, as they reach the components.
 */
class CarbonFrameHostTest {
	/**
	 * Modifier bit for shift as Events.modifiers takes it.
	 */
	private static final int kShiftKey = 0x200;

	/**
	 * Synchronized because listeners add from the event thread while the test thread clears and
	 * reads.
	 */
	private final List<String> fEvents = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Records the mouse, key and focus events of a component as "ID name x,y", with "down" while
	 * the button is, or "ID name char".
	 */
	private class Recorder implements MouseListener, MouseMotionListener, KeyListener, FocusListener {
		public void mousePressed(MouseEvent e) { mouse(e); }
		public void mouseReleased(MouseEvent e) { mouse(e); }
		public void mouseClicked(MouseEvent e) { mouse(e); }
		public void mouseEntered(MouseEvent e) { mouse(e); }
		public void mouseExited(MouseEvent e) { mouse(e); }
		public void mouseMoved(MouseEvent e) { mouse(e); }
		public void mouseDragged(MouseEvent e) { mouse(e); }
		public void keyPressed(KeyEvent e) { key(e); }
		public void keyReleased(KeyEvent e) { key(e); }
		public void keyTyped(KeyEvent e) { key(e); }
		public void focusGained(FocusEvent e) { fEvents.add(id(e) + " " + e.getComponent().getName()); }
		public void focusLost(FocusEvent e) { fEvents.add(id(e) + " " + e.getComponent().getName()); }

		private void mouse(MouseEvent e) {
			// Coordinates are relative to the component that hears the event; " down" is added
			// while button 1 is down in the extended modifiers.
			fEvents.add(id(e) + " " + e.getComponent().getName() + " " + e.getX() + "," + e.getY() + ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 ? " down" : ""));
		}

		private void key(KeyEvent e) {
			fEvents.add(id(e) + " " + e.getComponent().getName() + " " + e.getKeyChar() + (e.isShiftDown() ? " shift" : ""));
		}

		private String id(java.awt.AWTEvent e) {
			// paramString starts with the event ID name, so cutting at the first comma leaves only
			// that, such as MOUSE_PRESSED.
			return e.paramString().replaceAll(",.*", "");
		}
	}

	private Frame show(Component... components) throws Exception {
		Frame frame = new Frame("Input");
		frame.setLayout(new GridLayout(1, components.length));
		Recorder recorder = new Recorder();
		for (int i = 0; i < components.length; i++) {
			components[i].setName("c" + i);
			components[i].addMouseListener(recorder);
			components[i].addMouseMotionListener(recorder);
			components[i].addKeyListener(recorder);
			components[i].addFocusListener(recorder);
			frame.add(components[i]);
		}
		frame.setBounds(100, 100, 300, 200);
		frame.setVisible(true);
		flush();
		fEvents.clear();
		return frame;
	}

	private static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
	}

	@Test
	void theMouseReachesTheComponentUnderItAndTheDragAndReleaseTheOneThatWasPressedWithTheButtonDownEvenOutOfTheWindow() throws Exception {
		Canvas left = new Canvas(), right = new Canvas();
		Frame frame = show(left, right);
		try {
			Point l = left.getLocationOnScreen(), r = right.getLocationOnScreen();
			// The user moves the mouse in the window with no modifier keys down, and out of it:
			// the toolkit keeps the place and the modifiers of the last move, whichever test made it
			Events.move(l.x + 1, l.y + 1);
			Events.move(l.x + 2, l.y + 1);
			Events.move(l.x - 30, l.y + 4);
			// Flushing and clearing keeps the events of these settling moves out of the list.
			flush();
			fEvents.clear();
			Events.move(l.x + 10, l.y + 10);
			Events.move(l.x + 11, l.y + 12);
			// Leaving c0 for c1 gives c0 an exit in its own coordinates: r.x + 5 − l.x, which is 5
			// − dx.
			Events.move(r.x + 5, r.y + 5);
			Events.press(r.x + 5, r.y + 6);
			// After the press on c1, the drag and release over c0 still go to c1, at x dx + 3 in
			// c1's coordinates, while c0 sees the enter.
			Events.drag(l.x + 3, l.y + 4);
			Events.release(l.x + 3, l.y + 4);
			// Press and release on the same component, so a click follows the release.
			Events.click(l.x + 3, l.y + 4);
			Events.press(l.x + 3, l.y + 4);
			// Dragging 30 pixels left of the window keeps the events on c0, at x -30, after an
			// exit.
			Events.drag(l.x - 30, l.y + 4);
			Events.release(l.x - 30, l.y + 4);
			flush();

			int dx = l.x - r.x;
			assertEquals(List.of("MOUSE_ENTERED c0 10,10", "MOUSE_MOVED c0 11,12", "MOUSE_EXITED c0 " + (5 - dx) + ",5",
				"MOUSE_ENTERED c1 5,5", "MOUSE_PRESSED c1 5,6 down", "MOUSE_EXITED c1 " + (dx + 3) + ",4 down", "MOUSE_ENTERED c0 3,4 down",
				"MOUSE_DRAGGED c1 " + (dx + 3) + ",4 down", "MOUSE_RELEASED c1 " + (dx + 3) + ",4", "MOUSE_PRESSED c0 3,4 down",
				"MOUSE_RELEASED c0 3,4", "MOUSE_CLICKED c0 3,4", "MOUSE_PRESSED c0 3,4 down", "MOUSE_EXITED c0 -30,4 down",
				"MOUSE_DRAGGED c0 -30,4 down", "MOUSE_RELEASED c0 -30,4"), fEvents);
		} finally {
			frame.dispose();
		}
	}

	@Test
	void theWheelScrollsTheScrollPaneUnderTheMouse() throws Exception {
		ScrollPane pane = new ScrollPane();
		Canvas child = new Canvas();
		// The child is larger than the pane so that it can scroll, and each wheel unit is 10
		// pixels.
		child.setSize(600, 900);
		pane.add(child);
		pane.getVAdjustable().setUnitIncrement(10);
		Frame frame = show(pane);
		try {
			Point p = pane.getLocationOnScreen();
			// A wheel value of -3 scrolls down 3 units to y 30, and +2 scrolls back 20 to y 10.
			Events.wheel(p.x + 50, p.y + 50, -3);
			flush();
			assertEquals(new Point(0, 30), pane.getScrollPosition());

			Events.wheel(p.x + 50, p.y + 50, 2);
			flush();
			assertEquals(new Point(0, 10), pane.getScrollPosition());
		} finally {
			frame.dispose();
		}
	}

	@Test
	void keysGoToTheFocusedComponentFirstTheWindowsFirstThenTheOneThatRequestsIt() throws Exception {
		Canvas first = new Canvas(), second = new Canvas();
		Frame frame = show(first, second);
		try {
			// The first key goes to c0, the window's first focusable component, before any focus
			// request.
			Events.key(0x00, 'a');
			second.requestFocus();
			flush();
			Events.modifiers(kShiftKey);
			// Pressing shift is itself a key press with no character; its release comes only after
			// modifiers(0), with shift no longer down.
			Events.key(0x0B, 'B');
			Events.modifiers(0);
			flush();

			assertEquals(List.of("KEY_PRESSED c0 a", "KEY_TYPED c0 a", "KEY_RELEASED c0 a", "FOCUS_LOST c0",
				"FOCUS_GAINED c1", "KEY_PRESSED c1 \uffff shift", "KEY_PRESSED c1 B shift", "KEY_TYPED c1 B shift",
				"KEY_RELEASED c1 B shift", "KEY_RELEASED c1 \uffff"), fEvents);
		} finally {
			frame.dispose();
		}
	}
}
