/*
 * Tests the choice peer. drawnAfterShown reads the recorded native calls to tell whether the title
 * was drawn after the window showed. A click on another thread opens the pop-up menu, whose items
 * the test reads through macosx.Menus before choosing one.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.MacOSX;
import macosx.Menus;

/**
 * A choice shown, whose items change, and the item the user chooses from its pop-up menu.
 */
class VChoicePeerTest {
	@Test
	void aChoiceShownInANewWindowHasItsTitleDrawnOnceTheWindowShows() throws Exception {
		Choice choice = new Choice();
		choice.add("Title");
		MacOSX.clearCalls();
		try (Shown shown = new Shown(choice)) {
			for (int i = 0; i < 50 && !drawnAfterShown("Title"); i++)
				Thread.sleep(100);

			assertTrue(drawnAfterShown("Title"));
		}
	}

	/**
	 * Whether glyphs as many as the title's were drawn since the window was shown.
	 */
	private static boolean drawnAfterShown(String title) {
		// Each call becomes its function name, except that CGDrawGlyphs becomes "glyphs" plus its
		// glyph count from argument 4. The count is then looked for only from the first ShowWindow
		// on; "Title" gives "glyphs 5".
		List<String> drawn = MacOSX.calls().stream().map(c -> c.function.equals("CGDrawGlyphs") ? "glyphs " + c.arg(4) : c.function).toList();
		return drawn.subList(drawn.indexOf("ShowWindow"), drawn.size()).contains("glyphs " + title.length());
	}

	@Test
	void theItemChosenFromThePopUpMenuIsSelectedAndSent() throws Exception {
		Choice choice = new Choice();
		choice.add("one");
		choice.add("two");
		List<Object> items = new ArrayList<Object>();
		choice.addItemListener(e -> items.add(e.getItem()));
		try (Shown shown = new Shown(choice)) {
			// Traced: adding three and inserting zero at 0 give zero one two three. Removing two
			// leaves zero one three, and selecting one makes index 1 the selection.
			choice.add("three");
			choice.insert("zero", 0);
			choice.remove("two");
			choice.select("one");

			// The click runs on its own thread, leaving the test thread free to wait in
			// Menus.popup for the menu and then choose from it.
			Thread user = new Thread(() -> {
				try {
					Shown.click(choice);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			user.start();
			int menu = Menus.popup();
			List<String> shownItems = new ArrayList<String>();
			for (Menus.Item item : Menus.menu(menu).items)
				shownItems.add(item.text);
			// Menu items count from 1, so item 3 is "three", index 2 of the choice, and the only
			// item event sent.
			Menus.choose(menu, 3);
			user.join();
			Shown.flush();

			assertEquals(List.of("zero", "one", "three"), shownItems);
			assertEquals(List.of("three"), items);
			assertEquals(2, choice.getSelectedIndex());
		}
	}
}
