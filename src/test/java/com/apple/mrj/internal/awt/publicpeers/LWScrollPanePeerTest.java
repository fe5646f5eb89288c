package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A scroll pane scrolled from Java and by a click on its scroll bar, and its child resized.
 */
class LWScrollPanePeerTest {
	private static Point offset(Canvas child, ScrollPane pane) {
		Point c = child.getLocationOnScreen(), p = pane.getLocationOnScreen();
		return new Point(c.x - p.x, c.y - p.y);
	}

	@Test
	void theChildMovesWithTheScrollPositionAndTheScrollBarsGoWhenItFits() throws Exception {
		ScrollPane pane = new ScrollPane();
		Canvas child = new Canvas();
		child.setSize(400, 300);
		pane.add(child);
		pane.setSize(200, 150);
		List<Integer> values = new ArrayList<Integer>();
		pane.getVAdjustable().addAdjustmentListener(e -> values.add(e.getValue()));
		try (Shown shown = new Shown(pane)) {
			pane.setScrollPosition(10, 20);
			assertEquals(new Point(-10, -20), offset(child, pane));

			Shown.click(pane, 192, 125);
			assertEquals(new Point(10, 21), pane.getScrollPosition());
			assertEquals(new Point(-10, -21), offset(child, pane));
			assertEquals(List.of(20, 21), values);

			child.setSize(100, 100);
			pane.validate();
			assertEquals(new Point(0, 0), pane.getScrollPosition());
			assertEquals(new Point(0, 0), offset(child, pane));
		}
	}
}
