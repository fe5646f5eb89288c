/*
 * Tests checkbox peers. checkbox builds an unchecked box, grouped or not, whose item listener
 * writes the item and its new state into fItems, shared by the whole test. Clicks go through
 * Shown. The DrawThemeButton calls recorded by MacOSX show which style the peer drew.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.MacOSX;

/**
 * Check boxes and radio buttons clicked by the user.
 */
class VCheckboxPeerTest {
	private static final int kThemeRadioButton = 2;

	private final List<String> fItems = new ArrayList<String>();

	private Checkbox checkbox(String label, CheckboxGroup group) {
		Checkbox c = new Checkbox(label, group, false);
		c.addItemListener(e -> fItems.add(e.getItem() + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off")));
		return c;
	}

	@Test
	void aClickTogglesACheckBoxAndSelectsOneRadioButtonOfItsGroup() throws Exception {
		CheckboxGroup group = new CheckboxGroup();
		Checkbox check = checkbox("check", null), first = checkbox("first", group), second = checkbox("second", group);
		try (Shown shown = new Shown(check, first, second)) {
			// Traced: the box turns on, first turns on, then second turns on. The expected list
			// shows that first turning off is not sent as an event. The last click turns the box
			// off.
			Shown.click(check);
			Shown.click(first);
			Shown.click(second);
			Shown.click(check);

			assertEquals(List.of("check on", "first on", "second on", "check off"), fItems);
			assertFalse(check.getState());
			assertFalse(first.getState());
			assertTrue(second.getState());
		}
	}

	@Test
	void aCheckBoxPutInAGroupIsDrawnAsARadioButton() throws Exception {
		Checkbox check = checkbox("check", null);
		try (Shown shown = new Shown(check)) {
			// On the event thread, where a paint of the shown window still under way ends first:
			// the peer draws the new style at once and does not draw it again
			EventQueue.invokeAndWait(() -> check.setCheckboxGroup(new CheckboxGroup()));

			// Only the newest DrawThemeButton call counts. Its second argument, compared as a
			// short, must be the radio-button style.
			List<MacOSX.Call> drawn = MacOSX.callsTo("DrawThemeButton");
			assertEquals((short) kThemeRadioButton, drawn.get(drawn.size() - 1).arg(1));
		}
	}
}
