/*
 * Shows the given components in a 400 by 300 frame with a flow layout and drives them as a user
 * would. click and key send events through macosx.Events at screen coordinates, then flush, so
 * every resulting AWT event is handled before they return. The constructor boots the toolkit first
 * and flushes until the frame is shown. close disposes the frame and flushes again, so a
 * try-with-resources block leaves no window behind.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.lang.reflect.Field;

import macosx.EventLoop;
import macosx.Events;

/**
 * Plays the host and the user for the tests of the peers: shows components laid out in a frame
 * through the toolkit, and clicks them and types through the stand-in's Carbon events.
 */
class Shown implements AutoCloseable {
	static final int kControlKey = 0x1000;

	final Frame fFrame;

	Shown(Component... components) throws Exception {
		VToolkitTest.toolkit();
		fFrame = new Frame("Shown");
		fFrame.setLayout(new FlowLayout());
		for (Component c : components)
			fFrame.add(c);
		fFrame.setBounds(100, 100, 400, 300);
		fFrame.setVisible(true);
		flush();
	}

	/**
	 * The toolkit reads com.apple.macosx.useLWScrollbar once, when it loads; this sets what it
	 * read, and returns what it was.
	 */
	static boolean useLWScrollbar(boolean lightweight) throws Exception {
		VToolkitTest.toolkit();
		// The field is private and static, so it is reached by reflection and read and written
		// with a null instance.
		Field f = VToolkit.class.getDeclaredField("sUseLWScrollbar");
		f.setAccessible(true);
		boolean was = f.getBoolean(null);
		f.setBoolean(null, lightweight);
		return was;
	}

	/**
	 * Waits for the events the stand-in queued, and for the event thread.
	 */
	static void flush() throws Exception {
		// Each round waits for the macosx event loop and then the AWT event queue. An event one
		// side posts to the other, and what that posts back, are handled before flush returns.
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
	}

	/**
	 * Clicks at a point of the component.
	 */
	static void click(Component c, int x, int y) throws Exception {
		Point p = c.getLocationOnScreen();
		Events.click(p.x + x, p.y + y);
		flush();
	}

	static void click(Component c) throws Exception {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/**
	 * Presses and lets go a key, given by its virtual key code, the character it gives and the
	 * modifier keys held: the active window gets the key down and up.
	 */
	static void key(int keyCode, char c, int modifiers) throws Exception {
		// The modifiers are held only for this key and cleared afterwards, so later events see
		// none held.
		Events.modifiers(modifiers);
		Events.key(keyCode, c);
		Events.modifiers(0);
		flush();
	}

	public void close() throws Exception {
		fFrame.dispose();
		flush();
	}
}
