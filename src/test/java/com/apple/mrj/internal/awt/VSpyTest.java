/*
 * Checks that a VSpy gives other code the MenuRef behind an AWT menu's peer, and that making
 * another VSpy is refused.
 */
package com.apple.mrj.internal.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.peer.MenuPeer;

import org.junit.jupiter.api.Test;

import com.apple.mrj.macos.toolbox.MenuRef;

import macosx.Menus;
import sun.awt.AWTAccessor;

/**
 * The private access that other code gets from the one VSpy of the VM.
 */
class VSpyTest {

	@Test
	void theOneSpyHandsOutAMenusMenuRef() {
		Frame frame = new Frame();
		MenuBar bar = new MenuBar();
		Menu menu = new Menu("Spied");
		bar.add(menu);
		frame.setMenuBar(bar);
		// pack makes the peers, so the menu has a peer to hand to the spy.
		frame.pack();

		MenuRef ref = new VSpy().getMenuRef((MenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer(menu));

		assertEquals("Spied", Menus.title(ref.getMenu().getPointer()));
		// A further construction throws SecurityException, so only the one spy hands out this
		// access.
		assertThrows(SecurityException.class, VSpy::new);
		frame.dispose();
	}
}
