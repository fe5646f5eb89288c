/*
 * Tests push button peers. A click or Return on the focused button sends its label as the action
 * command. A button with a null label is sized like one with an empty label. drawnAt searches the
 * native calls MacOSX records for a drawing request at a given window rectangle.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.MacOSX;

/**
 * Push buttons, also one added to a frame already shown, clicked by the user or pressed with
 * Return when they have the focus.
 */
class VButtonPeerTest {
	@Test
	void aClickOrReturnOnTheFocusedButtonSendsItsLabelAsCommand() throws Exception {
		// The list is synchronized because the action listeners add from the event thread while
		// the test thread reads it.
		List<String> commands = Collections.synchronizedList(new ArrayList<String>());
		Button ok = new Button("OK"), cancel = new Button("Cancel");
		ok.addActionListener(e -> commands.add(e.getActionCommand()));
		cancel.addActionListener(e -> commands.add(e.getActionCommand()));
		try (Shown shown = new Shown(ok)) {
			// Calls are cleared before Cancel is added, so only drawing done for the late button
			// can match.
			MacOSX.clearCalls();
			shown.fFrame.add(cancel);
			shown.fFrame.validate();
			Shown.flush();
			// The toolkit draws into the window at Cancel's place.
			List<Object> place = List.of(0, cancel.getX(), cancel.getY(), cancel.getWidth(), cancel.getHeight());
			// Polls for up to 100 rounds of 50 ms, that is five seconds, for the toolkit to draw
			// at Cancel's bounds before clicking it.
			for (int i = 0; i < 100 && !drawnAt(place); i++)
				Thread.sleep(50);
			assertTrue(drawnAt(place));
			Shown.click(cancel, 5, 5);
			ok.requestFocus();
			Shown.flush();
			Shown.key(0x24, '\r', 0);

			assertEquals(List.of("Cancel", "OK"), commands);
		}
	}

	@Test
	void aButtonWithoutALabelIsShownAndSizedForAnEmptyTitle() throws Exception {
		Button none = new Button(null);
		try (Shown shown = new Shown(none, new Button(""))) {
			// Component 1 of the frame is the Button("") created in the constructor call, so both
			// sizes must match.
			assertEquals(shown.fFrame.getComponent(1).getSize(), none.getSize());
		}
	}

	private static boolean drawnAt(List<Object> place) {
		// A call matches only when its full argument list equals place: a 0 followed by x, y,
		// width and height.
		return MacOSX.callsTo("AWT2QuartzGetDictionaryForComponentFromWindowAndRect").stream().anyMatch(c -> List.of(c.args).equals(place));
	}
}
