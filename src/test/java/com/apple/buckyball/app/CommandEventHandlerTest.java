/*
 * Checks that a command event sent to a menu's event target reaches the listener of the
 * CommandEventHandler made for that menu. The listener gets that menu and the item number packed
 * in the HICommand, and after dispose the same event goes unhandled.
 */
package com.apple.buckyball.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.Events;

/**
 * A command event sent to a menu's target reaches the listener of that menu's handler, until the
 * handler is disposed.
 */
class CommandEventHandlerTest {

	@Test
	void aMenuCommandReachesItsListenerWithItsMenuAndItem() {
		Menu menu = Menu.createMenu("File");
		List<String> received = new ArrayList<String>();
		EventHandler handler = new CommandEventHandler(menu, e -> received.add(e.getMenu() == menu ? "item " + e.getMenuItem() : "another menu"));
		// an HICommand from the menu's second item
		byte[] command = ByteBuffer.allocate(14).putInt(Event.kHICommandFromMenu).putInt(0x6F70656E).putInt(menu.getMenuHandle()).putShort((short) 2).array();

		int handled = send(menu, command);
		handler.dispose();
		int afterDispose = send(menu, command);

		assertEquals(List.of("item 2"), received);
		assertEquals(0, handled);
		assertEquals(-9874, afterDispose); // eventNotHandledErr
	}

	/**
	 * Builds a command-class event of kind 1 whose direct-object parameter holds the 14-byte
	 * HICommand (three ints and a short). It sends the event to the menu's event target and
	 * returns the send status, which is 0 when the event was handled.
	 */
	private static int send(Menu menu, byte[] command) {
		int event = Events.newEvent(Event.kEventClassCommand, 1, Event.kEventParamDirectObject, Event.typeHICommand, command);
		return Events.send(event, menu.getEventTargetRef());
	}
}
