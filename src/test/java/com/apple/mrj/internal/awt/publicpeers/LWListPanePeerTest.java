package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.List;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * A list whose rows and selection change, scrolled to a row and clicked by the user.
 */
class LWListPanePeerTest {
	@Test
	void aClickSelectsTheRowShownThereAndADoubleClickSendsItsAction() throws Exception {
		List list = new List(4);
		for (String item : new String[] { "a", "b", "c", "d", "e", "f", "g", "h" })
			list.add(item);
		java.util.List<String> events = new ArrayList<String>();
		list.addItemListener(e -> events.add(e.getItem() + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off")));
		list.addActionListener(e -> events.add(e.getActionCommand()));
		try (Shown shown = new Shown(list)) {
			list.add("z", 0);
			list.remove(1);
			list.select(2);
			list.setMultipleMode(true);
			list.select(4);
			list.deselect(2);
			assertArrayEquals(new int[] { 4 }, list.getSelectedIndexes());

			list.makeVisible(7);
			Shown.click(list, 10, 25);
			Shown.click(list, 10, 25);

			assertEquals(java.util.List.of("4 off", "5 on", "f"), events);
			assertArrayEquals(new int[] { 5 }, list.getSelectedIndexes());
		}
	}
}
