/*
 * Shows a frame with one button and drives it through java.awt.Robot, checking that a mouse click
 * yields the button's action and that key presses yield typed characters with Shift honoured. It
 * also writes a pixel through macosx.Robot.screen and reads it back with getPixelColor, so the
 * robot's screen reading sees that surface.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.EventLoop;
import macosx.Robot;

/**
 * java.awt.Robot's input and screen reading, through the toolkit's robot.
 */
class VRobotPeerTest {
	@Test
	void robotInputReachesTheComponentsAsTheUsersDoes() throws Exception {
		// Makes sure the VToolkit exists before any AWT object is built.
		VToolkitTest.toolkit();
		List<String> heard = new ArrayList<String>();
		Frame frame = new Frame("Robot");
		Button button = new Button("Press");
		button.addActionListener(e -> heard.add(e.getActionCommand()));
		button.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { heard.add("typed " + e.getKeyChar()); }
		});
		frame.setLayout(new FlowLayout());
		frame.add(button);
		frame.setBounds(200, 700, 200, 100);
		frame.setVisible(true);
		try {
			// Runs an empty task through the native loop and then through the AWT queue, so the
			// frame's showing has been handled before the button's location is read.
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
			java.awt.Robot robot = new java.awt.Robot();
			Point p = button.getLocationOnScreen();

			robot.mouseMove(p.x + 5, p.y + 6);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			// Shift held across A gives "typed A"; B pressed alone gives "typed b".
			robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(KeyEvent.VK_A);
			robot.keyRelease(KeyEvent.VK_A);
			robot.keyRelease(KeyEvent.VK_SHIFT);
			robot.keyPress(KeyEvent.VK_B);
			robot.keyRelease(KeyEvent.VK_B);
			// 0xff0000 is the RGB of Color.red, which getPixelColor must then return at that
			// point.
			Robot.screen().setRGB(p.x + 1, p.y + 2, 0xff0000);
			robot.waitForIdle();

			assertEquals(List.of("Press", "typed A", "typed b"), heard);
			assertEquals(Color.red, robot.getPixelColor(p.x + 1, p.y + 2));
		} finally {
			frame.dispose();
		}
	}
}
