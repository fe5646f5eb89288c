/*
 * Tests the list peer. Each test builds a java.awt.List and shows it through Shown. It drives
 * clicks, with or without held modifier keys, through macosx.Events, then checks the selection and
 * the item, action and mouse events the listeners recorded. Shown.useLWScrollbar sets the
 * toolkit's static scroll-bar choice and returns the old value. Every test that sets it puts the
 * old value back in a finally block, so later tests see the setting they expect.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Adjustable;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import macosx.Events;
import sun.awt.AWTAccessor;

/**
 * A list whose rows and selection change, scrolled to a row and clicked by the user.
 */
class LWListPanePeerTest {
	private static final int kCmdKey = 0x100;
	private static final int kOptionKey = 0x800;

	/**
	 * The modifiers are held only for this one click and cleared after, so a held key never
	 * carries over into the next click. Shown.click has already flushed the queues by the time
	 * they are cleared, so the click's events see them.
	 */
	private static void click(List list, int x, int y, int modifiers) throws Exception {
		macosx.Events.modifiers(modifiers);
		Shown.click(list, x, y);
		macosx.Events.modifiers(0);
	}

	@Test
	void inBothPeersACommandClickTogglesARowAndOnlyTwoClicksAtOnePlaceMakeADoubleClick() throws Exception {
		// Runs the same script twice, with useLWScrollbar first true and then false. Each pass
		// restores the previous setting in its own finally block.
		for (boolean lightweight : new boolean[] { true, false }) {
			boolean read = Shown.useLWScrollbar(lightweight);
			List list = new List(4);
			for (String item : new String[] { "a", "b", "c", "d" })
				list.add(item);
			java.util.List<String> events = new ArrayList<String>();
			list.addActionListener(e -> events.add(e.getActionCommand()));
			list.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					events.add(e.getButton() + (e.isMetaDown() ? " meta" : "") + (e.isAltDown() ? " alt" : ""));
				}
			});
			try (Shown shown = new Shown(list)) {
				// Two clicks at the same point make a double click on the row at y 25, whose
				// action sends "b". The next click lands at y 8, on the first row and at another
				// place, so it only selects that row.
				click(list, 10, 25, 0);
				click(list, 10, 25, 0);
				click(list, 10, 8, 0);
				assertEquals(0, list.getSelectedIndex());
				// Command shows as meta in the mouse event and toggles the selected first row off,
				// leaving no row selected.
				click(list, 20, 8, kCmdKey);
				assertEquals(-1, list.getSelectedIndex());
				// Option shows as alt; this click, at yet another x, selects the first row again
				// without any action.
				click(list, 30, 8, kOptionKey);

				// Each press adds the button number and the held modifiers, in order, around the
				// single action "b" from the double click.
				assertEquals(java.util.List.of("1", "1", "b", "1", "1 meta", "1 alt"), events);
				assertEquals(0, list.getSelectedIndex());
			} finally {
				Shown.useLWScrollbar(read);
			}
		}
	}

	@Test
	void aClickOnAListEmptiedByRemoveAllSelectsNothing() throws Exception {
		List list = new List(4);
		list.add("a");
		java.util.List<Object> events = new ArrayList<Object>();
		list.addItemListener(e -> events.add(e.getItem()));
		try (Shown shown = new Shown(list)) {
			// The rows are removed after the list shows, so the click at the old first row finds
			// no row: no item event is sent and nothing is selected.
			list.removeAll();
			Shown.click(list, 10, 8);

			assertEquals(java.util.List.of(), events);
			assertArrayEquals(new int[0], list.getSelectedIndexes());
		}
	}

	@Test
	void aClickSelectsTheRowShownThereAndADoubleClickSendsItsAction() throws Exception {
		List list = new List(4);
		for (String item : new String[] { "a", "b", "c", "d", "e", "f", "g", "h" })
			list.add(item);
		java.util.List<String> events = new ArrayList<String>();
		list.addItemListener(e -> events.add(e.getItem() + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off")));
		list.addActionListener(e -> events.add(e.getActionCommand()));
		try (Shown shown = new Shown(list)) {
			// The edits, traced: inserting z at 0 and removing index 1 leaves z b c d e f g h.
			// Selecting 2, then 4 in multiple mode, then deselecting 2 leaves only row 4, "e",
			// selected. The expected events show that none of these calls sends an item event.
			list.add("z", 0);
			list.remove(1);
			list.select(2);
			list.setMultipleMode(true);
			list.select(4);
			list.deselect(2);
			assertArrayEquals(new int[] { 4 }, list.getSelectedIndexes());

			// With four rows shown, making row 7 visible brings rows 4 to 7 into view. The second
			// shown row, where y 25 falls, is therefore row 5, "f". Item events name rows by
			// index, so the clicks turn 4 off and 5 on, and the double click sends "f".
			list.makeVisible(7);
			Shown.click(list, 10, 25);
			Shown.click(list, 10, 25);

			assertEquals(java.util.List.of("4 off", "5 on", "f"), events);
			assertArrayEquals(new int[] { 5 }, list.getSelectedIndexes());
		}
	}

	@Test
	void theControlManagerListScrollsByItsArrowAndThumbWhileEnabled() throws Exception {
		boolean read = Shown.useLWScrollbar(false);
		List list = new List(10);
		for (int i = 0; i < 40; i++)
			list.add("row " + i);
		try (Shown shown = new Shown(list)) {
			// The peer is reached through AWTAccessor and cast to VListPanePeer, to read the
			// vertical scroll bar's Adjustable directly.
			Adjustable rows = ((VListPanePeer) AWTAccessor.getComponentAccessor().getPeer(list)).getVAdjustable();
			// the vertical scroll bar, its arrows at its ends, above the horizontal one
			int x = list.getWidth() - 10, up = 10, down = list.getHeight() - 28;
			// A click on the lower arrow steps the value from 0 by exactly one unit increment.
			Shown.click(list, x, down);
			assertEquals(rows.getUnitIncrement(), rows.getValue());

			Point p = list.getLocationOnScreen();
			// The press starts on the thumb near the top, and the drag runs past the list's bottom
			// edge. The value stops at its largest allowed value, maximum minus visible amount.
			Events.press(p.x + x, p.y + 30);
			Events.drag(p.x + x, p.y + 40);
			Events.drag(p.x + x, p.y + 30 + list.getHeight());
			Events.release(p.x + x, p.y + 30 + list.getHeight());
			// Events.press, drag and release do not flush on their own, so flush here before
			// reading the value.
			Shown.flush();
			int end = rows.getMaximum() - rows.getVisibleAmount();
			assertEquals(end, rows.getValue());

			// Once the list is disabled, a click on the upper arrow leaves the value at the end.
			list.setEnabled(false);
			Shown.click(list, x, up);
			assertEquals(end, rows.getValue());
		} finally {
			Shown.useLWScrollbar(read);
		}
	}
}
