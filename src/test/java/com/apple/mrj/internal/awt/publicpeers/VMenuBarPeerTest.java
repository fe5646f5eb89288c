/*
 * Tests the menu bar peer against the Menu Manager state that macosx.Menus records. Each test gets
 * a fresh MenuBar from the constructor: File holds Open, a separator, the checked Ruler and a
 * Recent submenu, and the Help menu holds the checked Tips. listen records every action and
 * checkbox change into fEvents. show places windows and remembers them, so disposeWindows can
 * close them after each test. titles, menu and texts read the bar back by title.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import macosx.EventLoop;
import macosx.Events;
import macosx.Menus;

/**
 * A frame's menu bar in the Menu Manager's menu bar while the frame has the focus, the changes
 * made to it after, and the items the user chooses from it.
 */
class VMenuBarPeerTest {
	private static final int kShiftKey = 0x200;
	private static final int kCommandKey = 0x100;

	private final List<String> fEvents = new ArrayList<String>();
	private final List<Window> fWindows = new ArrayList<Window>();
	private final MenuBar fBar = new MenuBar();
	private final Menu fFile = new Menu("File");
	private final CheckboxMenuItem fRuler = new CheckboxMenuItem("Ruler", true);

	/**
	 * JUnit makes a new instance for each test method, so every test starts with this bar
	 * unchanged and fEvents empty.
	 */
	VMenuBarPeerTest() {
		fFile.add(listen(new MenuItem("Open", new MenuShortcut(KeyEvent.VK_O))));
		fFile.addSeparator();
		fFile.add(listen(fRuler));
		Menu recent = new Menu("Recent");
		// The second argument makes Last's F5 shortcut one that uses shift.
		recent.add(listen(new MenuItem("Last", new MenuShortcut(KeyEvent.VK_F5, true))));
		fFile.add(recent);
		fBar.add(fFile);
		Menu help = new Menu("Help");
		help.add(listen(new CheckboxMenuItem("Tips", true)));
		fBar.setHelpMenu(help);
	}

	private MenuItem listen(MenuItem item) {
		item.addActionListener(e -> fEvents.add(e.getActionCommand()));
		if (item instanceof CheckboxMenuItem)
			((CheckboxMenuItem) item).addItemListener(e -> fEvents.add(e.getItem() + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off")));
		return item;
	}

	private Window show(Window window, int x) throws Exception {
		VToolkitTest.toolkit();
		window.setBounds(x, 100, 300, 200);
		window.setVisible(true);
		fWindows.add(window);
		// Waits until the window's showing, and any focus change it brings, has reached both event
		// loops.
		settle();
		return window;
	}

	private Frame showFrame() throws Exception {
		Frame frame = new Frame("Menus");
		frame.setMenuBar(fBar);
		return (Frame) show(frame, 100);
	}

	private static void settle() throws Exception {
		// The same three rounds as Shown.flush.
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
	}

	@AfterEach
	void disposeWindows() throws Exception {
		for (Window w : fWindows)
			w.dispose();
		settle();
	}

	private static List<String> titles() {
		// The application menu is left out, so only the focused frame's menus are listed.
		return Menus.menuBar().stream().filter(m -> m != Menus.applicationMenu()).map(Menus::title).collect(Collectors.toList());
	}

	private static int menu(String title) {
		// findFirst().get() throws NoSuchElementException when no menu in the bar has this title.
		return Menus.menuBar().stream().filter(m -> title.equals(Menus.title(m))).findFirst().get();
	}

	private static List<String> texts(int menu) {
		return Menus.menu(menu).items.stream().map(i -> i.text).collect(Collectors.toList());
	}

	@Test
	void theFocusedFramesMenusAreInTheMenuBarWithTheirItems() throws Exception {
		showFrame();

		assertEquals(List.of("File", "Help"), titles());
		List<Menus.Item> file = Menus.menu(menu("File")).items;
		// The separator appears as an item whose text is a single space.
		assertEquals(List.of("Open", " ", "Ruler", "Recent"), texts(menu("File")));
		assertEquals('O', file.get(0).command);
		assertEquals(0x40, file.get(1).attributes & 0x40); // a separator
		assertEquals(18, file.get(2).mark);
		// The Recent item holds a submenu id, which GetMenuHandle turns into the menu to read Last
		// from.
		Menus.Item last = Menus.menu(Menus.GetMenuHandle(file.get(3).submenu)).items.get(0);
		assertEquals(List.of("Last", 16, 0x73, 1), List.of(last.text, (int) last.command, (int) last.glyph, (int) last.modifiers));
		assertEquals(List.of("Tips"), texts(menu("Help")));
		assertEquals(18, Menus.menu(menu("Help")).items.get(0).mark);

		// A second frame with no menu bar takes the focus, and the first frame's menus leave the
		// bar.
		show(new Frame("Other"), 500);
		assertEquals(List.of(), titles());
	}

	@Test
	void changesAfterTheMenusAreShownFollowInTheMenuBar() throws Exception {
		showFrame();
		Menu edit = new Menu("Edit");

		fFile.getItem(0).setLabel("Open...");
		fFile.getItem(0).setEnabled(false);
		fRuler.setState(false);
		// Index 1 is the separator, so File then reads Open..., Ruler, Recent and Close. Edit is
		// added and removed again, leaving View after Help.
		fFile.remove(1);
		fFile.add(new MenuItem("Close"));
		fBar.add(edit);
		fBar.add(new Menu("View"));
		fBar.remove(edit);

		assertEquals(List.of("File", "Help", "View"), titles());
		assertEquals(List.of("Open...", "Ruler", "Recent", "Close"), texts(menu("File")));
		assertFalse(Menus.menu(menu("File")).items.get(0).enabled);
		assertEquals(0, Menus.menu(menu("File")).items.get(1).mark);

		// After the separator's removal, index 2 of File is the Recent submenu.
		MenuItem lastItem = ((Menu) fFile.getItem(2)).getItem(0);
		// The entry is looked up once before both shortcut changes, so the assertions expect the
		// peer to update that same entry in place.
		Menus.Item last = Menus.menu(Menus.GetMenuHandle(Menus.menu(menu("File")).items.get(2).submenu)).items.get(0);
		lastItem.setShortcut(new MenuShortcut(KeyEvent.VK_F7));
		// F7 without shift gives command 16, glyph 0x75 and modifiers 0; J then gives command 'J'
		// with no glyph.
		assertEquals(List.of(16, 0x75, 0), List.of((int) last.command, (int) last.glyph, (int) last.modifiers));
		lastItem.setShortcut(new MenuShortcut(KeyEvent.VK_J));
		assertEquals(List.of((int) 'J', 0, 0), List.of((int) last.command, (int) last.glyph, (int) last.modifiers));
	}

	@Test
	void aChosenItemSendsItsActionAndACheckboxItemTogglesOnce() throws Exception {
		showFrame();

		// Item 1 is Open, item 3 is Ruler because the separator is item 2, and Help's item 1 is
		// Tips. Both checkbox items start checked, so each choice turns its item off exactly once.
		Menus.choose(menu("File"), 1);
		Menus.choose(menu("File"), 3);
		Menus.choose(menu("Help"), 1);
		settle();

		assertEquals(List.of("Open", "Ruler", "Ruler off", "Tips", "Tips off"), fEvents);
		assertFalse(fRuler.getState());
		assertEquals(0, Menus.menu(menu("File")).items.get(2).mark);
		// After the choices no menu is left highlighted.
		assertEquals(0, Menus.hilitedMenu());
	}

	@Test
	void anItemChosenWithShiftHasItAndOneTypedWithItsCommandKeyIsChosen() throws Exception {
		showFrame();
		List<Integer> modifiers = new ArrayList<Integer>();
		fFile.getItem(0).addActionListener(e -> modifiers.add(e.getModifiers()));

		// Shift is held only while Open is chosen. The key then typed with command is matched to
		// Open's shortcut and chooses it again.
		Events.modifiers(kShiftKey);
		Menus.choose(menu("File"), 1);
		Events.modifiers(0);
		Shown.key(0x1F, 'o', kCommandKey);
		settle();

		assertEquals(List.of("Open", "Open"), fEvents);
		// The two actions carry shift and meta respectively.
		assertEquals(List.of(ActionEvent.SHIFT_MASK, ActionEvent.META_MASK), modifiers);
	}

	@Test
	void aDialogInFrontOfTheFrameLeavesItsMenusDisabled() throws Exception {
		Frame frame = showFrame();
		// The dialog shown in front at x 500 takes the focus, while its owner's menus stay in the
		// bar.
		show(new Dialog(frame, "Find"), 500);

		Menus.choose(menu("File"), 1);
		settle();

		// Choosing Open sends nothing, and item 0 of File reads as disabled.
		assertFalse(Menus.IsMenuItemEnabled(menu("File"), (short) 0));
		assertEquals(List.of(), fEvents);
	}
}
