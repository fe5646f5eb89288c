package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;

import jdk13.java.awt.AddNotify;
import macosx.Events;
import macosx.Windows;

/**
 * Plays the host and the user for the tests of the peers: shows components laid out in a frame
 * through the toolkit, with the update event the Window Manager sends a window shown, and clicks
 * them through the stand-in's Carbon events.
 */
class Shown implements AutoCloseable {
	private static final int kEventClassWindow = 0x77696E64;	// 'wind'
	private static final int kEventWindowUpdate = 1;

	final Frame fFrame = new Frame("Shown");

	Shown(Component... components) throws Exception {
		VToolkitTest.toolkit();
		fFrame.setLayout(new FlowLayout());
		for (Component c : components)
			fFrame.add(c);
		fFrame.setBounds(100, 100, 400, 300);
		AddNotify.addNotify(fFrame);
		fFrame.setVisible(true);
		Events.send(Events.newEvent(kEventClassWindow, kEventWindowUpdate), Windows.windowAt(200, 200));
		flush();
	}

	static void flush() throws Exception {
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(() -> {});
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

	public void close() {
		fFrame.dispose();
	}
}
