/*
 * Tests the scroll pane peer. pane wraps a 400 by 300 canvas in a 200 by 150 pane, and offset
 * gives the canvas's place on screen relative to the pane. That offset must always be the negated
 * scroll position. The pane is scrolled from Java, by a click and by a key, and the vertical
 * adjustable's listener records each value it takes.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A scroll pane scrolled from Java, by a click on its scroll bar and from the keyboard, and its
 * child resized.
 */
class ScrollPanePeerTest {
	private static final int kDownArrowKey = 125;

	private static Point offset(Canvas child, ScrollPane pane) {
		Point c = child.getLocationOnScreen(), p = pane.getLocationOnScreen();
		return new Point(c.x - p.x, c.y - p.y);
	}

	private static ScrollPane pane(Canvas child) {
		ScrollPane pane = new ScrollPane();
		child.setSize(400, 300);
		pane.add(child);
		pane.setSize(200, 150);
		return pane;
	}

	@Test
	void theChildMovesWithTheScrollPositionAndTheScrollBarsGoWhenItFits() throws Exception {
		Canvas child = new Canvas();
		ScrollPane pane = pane(child);
		List<Integer> values = new ArrayList<Integer>();
		pane.getVAdjustable().addAdjustmentListener(e -> values.add(e.getValue()));
		try (Shown shown = new Shown(pane)) {
			pane.setScrollPosition(10, 20);
			assertEquals(new Point(-10, -20), offset(child, pane));

			// The point 192,125 lies on the lower arrow of the vertical bar, above the horizontal
			// bar. The click steps the value by the default unit, from 20 to 21, and the canvas
			// follows.
			Shown.click(pane, 192, 125);
			assertEquals(new Point(10, 21), pane.getScrollPosition());
			assertEquals(new Point(-10, -21), offset(child, pane));
			// The first value, 20, comes from setScrollPosition; the second, 21, from the click.
			assertEquals(List.of(20, 21), values);

			// The child is shrunk to fit inside the pane, so after validate the scroll position
			// returns to 0,0 and the child sits at the pane's corner.
			child.setSize(100, 100);
			pane.validate();
			assertEquals(new Point(0, 0), pane.getScrollPosition());
			assertEquals(new Point(0, 0), offset(child, pane));
		}
	}

	@Test
	void theDownArrowScrollsTheControlManagersScrollPaneByAUnit() throws Exception {
		boolean read = Shown.useLWScrollbar(false);
		Canvas child = new Canvas();
		ScrollPane pane = pane(child);
		try (Shown shown = new Shown(pane)) {
			pane.getVAdjustable().setUnitIncrement(10);
			// The pane needs the focus before the key is sent, and the flush lets the focus change
			// land first.
			pane.requestFocus();
			Shown.flush();

			// The down-arrow key moves by the unit increment set above, 10, so y goes from 0 to
			// 10.
			Shown.key(kDownArrowKey, (char) 0x1F, 0);

			assertEquals(new Point(0, 10), pane.getScrollPosition());
			assertEquals(new Point(0, -10), offset(child, pane));
		} finally {
			Shown.useLWScrollbar(read);
		}
	}
}
