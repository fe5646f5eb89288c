/*
 * Drives AWT frames and dialogs through the toolkit's Carbon window peers and checks both
 * directions: Java calls are read back with the Windows queries, and user actions simulated
 * through Windows and Events come back as AWT bounds, state and window events. Each test shows its
 * windows with show, which attaches a listener that records activation, closing and iconifying
 * into the shared fEvents list. events(n) then drains that list, so each assertion sees only what
 * happened since the previous drain. flush alternates between the native event loop and the AWT
 * event queue so that work posted in one reaches the other before anything is asserted.
 */
package com.apple.mrj.internal.awt.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.framehosts.CarbonWindowFrameHost;

import macosx.EventLoop;
import macosx.Events;
import macosx.MacOSX;
import macosx.Windows;

/**
 * Frames and dialogs shown in Carbon windows, changed from Java and by the user through the
 * stand-in's Window Manager.
 */
class VFramePeerTest {
	/**
	 * Bit of the attributes word filled in by GetWindowAttributes, expected to be cleared once the
	 * frame is made unresizable.
	 */
	private static final int kWindowResizableAttribute = 0x10;
	/**
	 * Modifier mask handed to Events.modifiers to hold the command key down during the key events
	 * that follow.
	 */
	private static final int kCommandKey = 0x100;

	/**
	 * Written on the AWT event thread and read on the test thread, hence the synchronized list;
	 * events copies and clears it under the same lock.
	 */
	private final List<String> fEvents = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The listener is added before the window is made visible, so the first activation is
	 * captured. The fixed 300x200 size is what the tests' lookups rely on: a frame at 100,100
	 * covers the point 150,150 that windowAt is asked about.
	 */
	private <W extends Window> W show(W window, int x, int y) throws Exception {
		window.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) { record(e); }
			public void windowDeactivated(WindowEvent e) { record(e); }
			public void windowClosing(WindowEvent e) { record(e); }
			public void windowIconified(WindowEvent e) { record(e); }
			public void windowDeiconified(WindowEvent e) { record(e); }
		});
		window.setBounds(x, y, 300, 200);
		window.setVisible(true);
		flush();
		return window;
	}

	private void record(WindowEvent e) {
		// paramString starts with the event id's name followed by a comma and details; cutting at
		// the first comma keeps e.g. WINDOW_ACTIVATED, and the window's AWT name is appended so
		// events of two frames can be told apart.
		fEvents.add(e.paramString().replaceAll(",.*", "") + " " + e.getWindow().getName());
	}

	/**
	 * The window events recorded since the last call, once there are n of them or 5 s have
	 * passed: the toolkit posts them on from the events that the stand-in queues.
	 */
	private List<String> events(int n) throws InterruptedException {
		// Polls in 50 ms steps at most 100 times, so if fewer than n events arrive the test waits
		// about 5 s and then gets what is there, letting the assertion show the shortfall rather
		// than hang.
		for (int i = 0; i < 100 && fEvents.size() < n; i++)
			Thread.sleep(50);
		// Copying and clearing under the list's own lock keeps an event recorded in between from
		// being lost or returned twice.
		synchronized (fEvents) {
			List<String> events = new ArrayList<String>(fEvents);
			fEvents.clear();
			return events;
		}
	}

	/**
	 * Three rounds because each hop can post work to the other: a native event handled on the
	 * EventLoop may post an AWT event whose handler calls back into the native loop. Each
	 * invokeAndWait returns only after what was queued before it has run.
	 */
	private static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
	}

	@Test
	void aFrameIsAWindowThatTheUserMovesResizesCollapsesAndCloses() throws Exception {
		Frame frame = show(new Frame("Document"), 100, 100);
		// The frame's native window is found by position: 150,150 lies inside the 300x200 window
		// placed at 100,100.
		int window = Windows.windowAt(150, 150);
		String name = frame.getName();
		// Component events arrive on the AWT thread while the test reads this list, hence
		// synchronized.
		List<String> moves = Collections.synchronizedList(new ArrayList<String>());
		frame.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) { moves.add("moved"); }
			public void componentResized(ComponentEvent e) { moves.add("resized"); }
		});
		try {
			assertEquals("Document", Windows.title(window));
			assertEquals(new Rectangle(100, 100, 300, 200), Windows.bounds(window));
			// The sheet test relies on these insets: its 101 and 122 are the window's 100,100 plus
			// the left and top insets.
			assertEquals(new Insets(22, 1, 1, 1), frame.getInsets());

			// No flush follows these setters, so each must reach the native window before it
			// returns for the checks below to pass.
			frame.setBounds(120, 130, 400, 300);
			frame.setTitle("Renamed");
			frame.setResizable(false);
			assertEquals(new Rectangle(120, 130, 400, 300), Windows.bounds(window));
			assertEquals("Renamed", Windows.title(window));
			int[] attributes = new int[1];
			Windows.GetWindowAttributes(window, attributes);
			assertEquals(0, attributes[0] & kWindowResizableAttribute);

			// Simulated user drag and resize; the AWT side learns of them only once flush has
			// delivered the resulting events.
			Windows.drag(window, 50, 60);
			Windows.resize(window, 350, 250);
			flush();
			assertEquals(new Rectangle(50, 60, 350, 250), frame.getBounds());
			// The first resize and move come from setBounds above; then one move from the drag and
			// one resize from the user's resize.
			assertEquals(List.of("resized", "moved", "moved", "resized"), moves);

			// Drains the activation from showing, so the drains below see only the events that
			// follow it.
			assertEquals(List.of("WINDOW_ACTIVATED " + name), events(1));
			frame.setState(Frame.ICONIFIED);
			flush();
			assertTrue(Windows.IsWindowCollapsed(window));
			// Compared as a set because the iconified and deactivated events may arrive in either
			// order.
			assertEquals(Set.of("WINDOW_ICONIFIED " + name, "WINDOW_DEACTIVATED " + name), new HashSet<String>(events(2)));
			// Collapsing the already collapsed window through the user's path is expected to
			// expand it again, giving the deiconify and activation checked below.
			Windows.collapse(window);
			flush();
			// The close box only posts WINDOW_CLOSING: no listener disposes the frame, so it stays
			// open and NORMAL until the finally block.
			Windows.close(window);
			flush();
			assertEquals(List.of("WINDOW_DEICONIFIED " + name, "WINDOW_ACTIVATED " + name, "WINDOW_CLOSING " + name), events(3));
			assertEquals(Frame.NORMAL, frame.getState());
		} finally {
			frame.dispose();
		}
		assertFalse(Windows.IsValidWindowPtr(window));
	}

	@Test
	void theFrontWindowShownIsActiveAsFramesComeToTheFrontGoBackAndHide() throws Exception {
		Frame first = show(new Frame("First"), 100, 100);
		Frame second = show(new Frame("Second"), 500, 100);
		String a = first.getName(), b = second.getName();
		try {
			first.toFront();
			flush();
			first.toBack();
			flush();
			second.setVisible(false);
			flush();

			assertEquals(0, Windows.windowAt(550, 150));
			assertEquals(Windows.windowAt(150, 150), Windows.active());
			// Traced: showing first activates a; showing second deactivates a and activates b;
			// toFront swaps back to a; toBack swaps to b; hiding second deactivates b and
			// activates a, nine events in that strict order.
			assertEquals(List.of("WINDOW_ACTIVATED " + a, "WINDOW_DEACTIVATED " + a, "WINDOW_ACTIVATED " + b, "WINDOW_DEACTIVATED " + b,
				"WINDOW_ACTIVATED " + a, "WINDOW_DEACTIVATED " + a, "WINDOW_ACTIVATED " + b, "WINDOW_DEACTIVATED " + b,
				"WINDOW_ACTIVATED " + a), events(9));
		} finally {
			first.dispose();
			second.dispose();
		}
	}

	@Test
	void aModalDialogShownAsASheetOnItsOwnerTakesTheClickOnItsButton() throws Exception {
		Frame owner = show(new Frame("Owner"), 100, 100);
		Dialog sheet = new Dialog(owner, "Sheet", true);
		Button ok = new Button("OK");
		ok.addActionListener(e -> {
			fEvents.add("OK");
			sheet.setVisible(false);
		});
		sheet.add(ok);
		sheet.setSize(200, 100);
		// Set only for this test and cleared in finally, so dialogs in later tests are not shown
		// as sheets.
		System.setProperty(CarbonWindowFrameHost.kPropUseSheets, "true");
		try {
			// setVisible on a modal dialog blocks until it is hidden, so it runs later on the
			// event thread while this thread waits up to 100 flush rounds for the button to show.
			EventQueue.invokeLater(() -> sheet.setVisible(true));
			for (int i = 0; i < 100 && !ok.isShowing(); i++)
				flush();
			Point p = ok.getLocationOnScreen();
			// at the top of the owner's content (101, 122, 298 wide), centred
			Rectangle shown = Windows.bounds(Windows.windowAt(p.x + 5, p.y + 5));
			// Centred across the owner's content width: a sheet 200 wide, for example, would start
			// at 101 + (298 - 200) / 2 = 150.
			assertEquals(new Point(101 + (298 - shown.width) / 2, 122), shown.getLocation());

			// Five pixels inside the button's corner lands on the sheet; the button's listener
			// records OK and hides the sheet, which ends the blocked setVisible.
			Events.click(p.x + 5, p.y + 5);

			// Activation events of the owner may be among the three, so only the presence of OK is
			// checked.
			assertTrue(events(3).contains("OK"));
			flush();
		} finally {
			System.clearProperty(CarbonWindowFrameHost.kPropUseSheets);
			owner.dispose();
		}
	}

	/**
	 * Shows a modal dialog of the owner, which its close box or cancel key closes, and waits for
	 * it to begin the app-modal state and to be activated; the answer is counted down when it
	 * returns.
	 */
	private static CountDownLatch showModal(Frame owner) throws Exception {
		// The dialog is local to this method; tests reach its native window through the recorded
		// BeginAppModalStateForWindow call.
		Dialog dialog = new Dialog(owner, "Modal", true);
		dialog.addWindowListener(new WindowAdapter() {
			// Disposing on WINDOW_CLOSING is what lets the close box or cancel key end the modal
			// setVisible; without it the dialog would stay up and the latch would never count
			// down.
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		dialog.setBounds(150, 450, 200, 100);
		CountDownLatch returned = new CountDownLatch(1);
		// Cleared so that the first recorded BeginAppModalStateForWindow call belongs to this
		// dialog, which the tests read with get(0).
		MacOSX.clearCalls();
		// From the event thread, as a program shows it: JDK 17's modal loop, begun on another
		// thread, waits for ever when the dialog was closed before it began.
		EventQueue.invokeLater(() -> {
			dialog.setVisible(true);
			// Reached only once setVisible returns, that is after the dialog has been hidden or
			// disposed.
			returned.countDown();
		});
		// Waits up to 100 flush rounds for the app-modal state to begin, then one more round so
		// the dialog's activation is handled before the test goes on.
		for (int i = 0; i < 100 && MacOSX.callsTo("BeginAppModalStateForWindow").isEmpty(); i++)
			flush();
		flush();
		return returned;
	}

	@Test
	void commandPeriodClosesAModalDialog() throws Exception {
		Frame owner = show(new Frame("Owner"), 100, 400);
		try {
			CountDownLatch returned = showModal(owner);
			// The dialog's native window is the first argument of the recorded modal call.
			int modal = (Integer) MacOSX.callsTo("BeginAppModalStateForWindow").get(0).arg(0);

			// The command key is held only for the key event and released right after, so later
			// events don't carry it.
			Events.modifiers(kCommandKey);
			Events.key(0x2F, '.');
			Events.modifiers(0);

			// The latch proves setVisible returned; flush then lets the disposal reach the native
			// window before the pointer is checked.
			assertTrue(returned.await(5, TimeUnit.SECONDS));
			flush();
			assertFalse(Windows.IsValidWindowPtr(modal));
		} finally {
			owner.dispose();
		}
	}

	@Test
	void aModalDialogKeepsTheUserFromItsOwnerUntilTheCancelKeyClosesIt() throws Exception {
		Frame owner = new Frame("Owner");
		Button behind = new Button("Behind");
		behind.addActionListener(e -> fEvents.add("action"));
		owner.add(behind);
		show(owner, 100, 400);
		try {
			// Read before the dialog is shown, while the owner is the active window.
			int ownerWindow = Windows.active();
			CountDownLatch returned = showModal(owner);
			int modal = (Integer) MacOSX.callsTo("BeginAppModalStateForWindow").get(0).arg(0);
			assertEquals("Modal", Windows.title(modal));
			assertEquals(modal, Windows.active());

			Point p = behind.getLocationOnScreen();
			// A click on the owner's button while the dialog is up must change neither the active
			// window nor the latch, and must record no action, which the exact list of events(3)
			// below would reveal.
			Events.click(p.x + 5, p.y + 5);
			flush();
			assertEquals(modal, Windows.active());
			assertEquals(1, returned.getCount());

			Events.key(0x35, (char) 27);
			assertTrue(returned.await(5, TimeUnit.SECONDS));
			flush();
			assertFalse(Windows.IsValidWindowPtr(modal));
			assertEquals(ownerWindow, Windows.active());
			String name = owner.getName();
			// Activated by show, deactivated when the dialog came up and activated again when it
			// closed; the blocked click added nothing.
			assertEquals(List.of("WINDOW_ACTIVATED " + name, "WINDOW_DEACTIVATED " + name, "WINDOW_ACTIVATED " + name), events(3));
		} finally {
			owner.dispose();
		}
	}
}
