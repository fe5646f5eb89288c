/*
 * Shows frames that hold one button each and checks, through macosx.Windows and the call record,
 * the Carbon window the host gives each frame and how clicks on them are delivered. show records
 * each action command and mouse release of its button in fActions and keeps every frame in
 * fFrames, so dispose can close them all after each test. Further tests cover the naked window's
 * bounds, a failing icon image and a modal dialog shown as a sheet.
 */
package com.apple.mrj.internal.awt.framehosts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.apple.buckyball.app.NakedWindow;
import com.apple.buckyball.util.Rect;

import macosx.Events;
import macosx.MacOSX;
import macosx.Windows;

/**
 * A frame with a button shown in a Carbon window, and the clicks its frame host takes from the
 * stand-in; the naked window it makes for a window of no frame.
 */
class CarbonWindowFrameHostTest {
	private final List<String> fActions = new ArrayList<String>();
	private final List<Frame> fFrames = new ArrayList<Frame>();

	private Button show(String title, int x, int y) {
		Frame frame = new Frame(title);
		fFrames.add(frame);
		Button button = new Button(title);
		// The action command is the button's label, which is the frame's title.
		button.addActionListener(e -> fActions.add(e.getActionCommand()));
		button.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				fActions.add("released " + title);
			}
		});
		frame.add(button);
		frame.setBounds(x, y, 300, 200);
		frame.setVisible(true);
		return button;
	}

	private void click(Button button) throws Exception {
		Point p = button.getLocationOnScreen();
		// Clicks in the middle of the button, then drains the queue three times for release and
		// action to arrive.
		Events.click(p.x + button.getWidth() / 2, p.y + button.getHeight() / 2);
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(() -> {});
	}

	@AfterEach
	void dispose() {
		for (Frame frame : fFrames)
			frame.dispose();
	}

	@Test
	void theFrameGetsItsWindowAndAClickOnItsButtonFiresTheAction() throws Exception {
		Button button = show("Shown", 100, 100);
		// 150,150 lies inside the frame placed at 100,100, so the window found there is that
		// frame's.
		int window = Windows.windowAt(150, 150);
		assertEquals("Shown", Windows.title(window));
		assertEquals(new Rectangle(100, 100, 300, 200), Windows.bounds(window));

		click(button);

		// The mouse release is heard before the action it fires.
		assertEquals(List.of("released Shown", "Shown"), fActions);
	}

	@Test
	void anIconImageThatFailsToLoadTakesTheWindowsIconAway() throws Exception {
		show("Icon", 100, 100);
		MacOSX.clearCalls();

		// Three bytes cannot load as an image, so the icon is expected to be taken away with a
		// single RemoveWindowProxy.
		fFrames.get(0).setIconImage(Toolkit.getDefaultToolkit().createImage(new byte[] { 1, 2, 3 }));

		assertEquals(1, MacOSX.callsTo("RemoveWindowProxy").size());
	}

	@Test
	void aFrameAskedForUnderTheMenuBarIsPutBelowIt() throws Exception {
		Button button = show("High", 100, 6);
		int window = Windows.windowAt(150, 150);

		// Asked for y 6, the window is put at 22, and the frame's own y follows it.
		assertEquals(new Rectangle(100, 22, 300, 200), Windows.bounds(window));
		assertEquals(22, button.getParent().getY());
	}

	@Test
	void aNakedWindowsDefinitionMakesItsStructureItsContentWhereverItIs() {
		NakedWindow window = new NakedWindow(null, new Rect(100, 50, 300, 250), 5, 0);
		try {
			// After the move, structure and content bounds are both expected to equal the new
			// left, top, right and bottom.
			window.setBounds(120, 60, 320, 160, true);

			for (boolean structure : new boolean[] { true, false }) {
				Rect r = window.getBounds(structure);
				assertEquals(List.of(120, 60, 320, 160), List.of(r.left, r.top, r.right, r.bottom));
			}
		} finally {
			window.dispose();
		}
	}

	@Test
	void aClickInAWindowThatIsNotActiveReachesNoButtonNorTheOneLastPressed() throws Exception {
		Button behind = show("Behind", 500, 100);
		Button front = show("Front", 500, 400);
		// Clicking front first makes its window the active one.
		click(front);

		// The click on the inactive window must fire nothing and not repeat Front's release.
		click(behind);

		assertEquals(List.of("released Front", "Front"), fActions);
	}

	@Test
	void aModalDialogShownAsASheetOfItsFrameTakesItsWindowAwayWhenDisposed() throws Exception {
		show("Owner", 100, 100);
		// Set before the dialog is made and cleared in the finally, so other tests get no sheets.
		System.setProperty(CarbonWindowFrameHost.kPropUseSheets, "true");
		Dialog sheet = new Dialog(fFrames.get(0), "Sheet", true);
		sheet.setSize(200, 100);
		try {
			MacOSX.clearCalls();
			// setVisible on a modal dialog blocks until it is dismissed, so it runs later on the
			// event thread while this thread polls up to 2 s for ShowSheetWindow.
			EventQueue.invokeLater(() -> sheet.setVisible(true));
			for (int i = 0; i < 100 && MacOSX.callsTo("ShowSheetWindow").isEmpty(); i++)
				Thread.sleep(20);
			int window = (Integer) MacOSX.callsTo("ShowSheetWindow").get(0).arg(0);

			sheet.dispose();

			// Disposing the sheet is expected to free the window that ShowSheetWindow was given.
			assertFalse(Windows.IsValidWindowPtr(window));
		} finally {
			System.clearProperty(CarbonWindowFrameHost.kPropUseSheets);
		}
	}
}
