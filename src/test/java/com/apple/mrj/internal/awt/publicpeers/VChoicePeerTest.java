package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Choice;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.Menus;

/**
 * A choice whose items change, and the item the user chooses from its pop-up menu.
 */
class VChoicePeerTest {
	@Test
	void theItemChosenFromThePopUpMenuIsSelectedAndSent() throws Exception {
		Choice choice = new Choice();
		choice.add("one");
		choice.add("two");
		List<Object> items = new ArrayList<Object>();
		choice.addItemListener(e -> items.add(e.getItem()));
		try (Shown shown = new Shown(choice)) {
			choice.add("three");
			choice.insert("zero", 0);
			choice.remove("two");
			choice.select("one");

			Menus.setPopUpChoice(3);
			Shown.click(choice);

			assertEquals(List.of("zero", "one", "three"), Menus.poppedUp());
			assertEquals(List.of("three"), items);
			assertEquals(2, choice.getSelectedIndex());
		}
	}
}
