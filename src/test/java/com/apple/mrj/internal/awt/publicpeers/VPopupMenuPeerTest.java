/*
 * Builds a pop-up menu of a plain item, a checkbox item, a submenu and a disabled item, attaches
 * it to a shown button, and drives it through the macosx.Menus calls. showPopup asks the event
 * thread to show the menu at (5, 7) within the button, then takes from Menus.popup the value that
 * Menus.choose and Menus.menu accept. Choosing an item by its one-based position fires the AWT
 * listeners that listen hooks up, and each one records its event as a string in fEvents.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import macosx.Menus;

/**
 * A pop-up menu shown over a button, and the items the user chooses from it.
 */
class VPopupMenuPeerTest {
	/**
	 * Action commands, and checkbox state changes as the item's label plus " on" or " off", in the
	 * order the listeners ran.
	 */
	private final List<String> fEvents = new ArrayList<String>();
	private Shown fShown;
	private final Button fButton = new Button("Text");
	private final PopupMenu fPopup = new PopupMenu("Edit");
	private final CheckboxMenuItem fWrap = new CheckboxMenuItem("Wrap");

	@BeforeEach
	void showButtonWithPopup() throws Exception {
		fPopup.add(listen(new MenuItem("Cut")));
		fPopup.add(listen(fWrap));
		Menu more = new Menu("More");
		more.add(listen(new MenuItem("Deep")));
		fPopup.add(more);
		// add returns the item it was given, so this disables Paste, the fourth item, after its
		// listener is set.
		fPopup.add(listen(new MenuItem("Paste"))).setEnabled(false);
		fButton.add(fPopup);
		fShown = new Shown(fButton);
	}

	@AfterEach
	void disposeWindow() throws Exception {
		fShown.close();
	}

	private MenuItem listen(MenuItem item) {
		item.addActionListener(e -> fEvents.add(e.getActionCommand()));
		if (item instanceof CheckboxMenuItem)
			((CheckboxMenuItem) item).addItemListener(e -> fEvents.add(e.getItem() + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off")));
		return item;
	}

	private int showPopup() throws Exception {
		// The show is posted with invokeLater rather than called here, which leaves this thread
		// free to call Menus.popup.
		EventQueue.invokeLater(() -> fPopup.show(fButton, 5, 7));
		return Menus.popup();
	}

	@Test
	void anItemChosenFromThePopupMenuSendsItsAction() throws Exception {
		Point at = fButton.getLocationOnScreen();
		at.translate(5, 7);
		int popup = showPopup();
		assertEquals(at, Menus.popupAt());

		// Positions count from 1, so 1 is Cut.
		Menus.choose(popup, 1);
		Shown.flush();

		assertEquals(List.of("Cut"), fEvents);
	}

	@Test
	void aCheckboxItemTogglesOnceASubmenusItemIsFoundAndADisabledItemSendsNothing() throws Exception {
		// Position 2 is Wrap; its action arrives and then its item event, hence "Wrap" before
		// "Wrap on".
		Menus.choose(showPopup(), 2);
		int popup = showPopup();
		// items.get(2) is zero-based, so it is the More entry at position 3, whose submenu is
		// chosen at its first item, Deep.
		Menus.choose(Menus.GetMenuHandle(Menus.menu(popup).items.get(2).submenu), 1);
		// Position 4 is the disabled Paste, which adds nothing to fEvents.
		Menus.choose(showPopup(), 4);
		Shown.flush();

		assertEquals(List.of("Wrap", "Wrap on", "Deep"), fEvents);
		assertTrue(fWrap.getState());
	}
}
