/*
 * Runs one click script against a vertical scroll bar in both peer modes, recording each
 * adjustment's type and value.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A scroll bar, drawn in Java and as a Control Manager control, whose arrows and track the user
 * clicks, enabled and disabled.
 */
class ScrollbarPeerTest {
	@Test
	void clicksOnTheArrowsAndTheTrackStepTheValueByTheIncrementsUnlessTheScrollBarIsDisabled() throws Exception {
		for (boolean lightweight : new boolean[] { true, false }) {
			boolean read = Shown.useLWScrollbar(lightweight);
			Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL, 10, 5, 0, 100);
			List<String> events = new ArrayList<String>();
			scrollbar.addAdjustmentListener(e -> events.add(e.getAdjustmentType() + " " + e.getValue()));
			try (Shown shown = new Shown(scrollbar)) {
				// Traced with unit 3 and block 15: the click at y 92, on the lower arrow, takes 20
				// to 23. The click at y 70, on the track below the thumb, takes 23 to 38. The
				// click at y 8, on the upper arrow, takes 38 back to 35.
				scrollbar.setBounds(10, 40, 16, 100);
				scrollbar.setValues(20, 10, 0, 100);
				scrollbar.setUnitIncrement(3);
				scrollbar.setBlockIncrement(15);

				Shown.click(scrollbar, 8, 92);
				Shown.click(scrollbar, 8, 70);
				Shown.click(scrollbar, 8, 8);

				assertEquals(List.of(AdjustmentEvent.UNIT_INCREMENT + " 23", AdjustmentEvent.BLOCK_INCREMENT + " 38", AdjustmentEvent.UNIT_DECREMENT + " 35"), events);
				assertEquals(35, scrollbar.getValue());

				// While disabled, the same arrow and track clicks leave the value at 35.
				scrollbar.setEnabled(false);
				Shown.click(scrollbar, 8, 92);
				Shown.click(scrollbar, 8, 70);
				assertEquals(35, scrollbar.getValue());
			} finally {
				Shown.useLWScrollbar(read);
			}
		}
	}
}
