package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.peer.RobotPeer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.graphics.MacGraphicsDevice;

import macosx.EventLoop;
import macosx.Robot;

/**
 * java.awt.Robot's input and screen reading, through the toolkit's robot.
 */
class VRobotPeerTest {
	@Test
	void robotInputReachesTheComponentsAsTheUsersDoes() throws Exception {
		VToolkit tk = VToolkitTest.toolkit();
		List<String> heard = new ArrayList<String>();
		Frame frame = new Frame("Robot");
		Canvas canvas = new Canvas();
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { heard.add("pressed " + e.getX() + "," + e.getY()); }
			public void mouseEntered(MouseEvent e) { heard.add("entered"); }
		});
		canvas.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { heard.add("typed " + e.getKeyChar()); }
		});
		frame.add(canvas);
		frame.setBounds(200, 700, 200, 100);
		frame.setVisible(true);
		EventLoop.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		RobotPeer robot = tk.createRobot(new MacGraphicsDevice(GraphicsDevice.TYPE_RASTER_SCREEN, "screen", 32, screen));
		Point p = canvas.getLocationOnScreen();

		robot.mouseMove(p.x + 5, p.y + 6);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_B);
		robot.keyRelease(KeyEvent.VK_B);
		Robot.screen().setRGB(p.x + 1, p.y + 2, 0xff0000);
		EventQueue.invokeAndWait(() -> {});

		assertEquals(List.of("entered", "pressed 5,6", "typed A", "typed b"), heard);
		assertArrayEquals(new int[] { 0, 0xff0000 }, robot.getRGBPixels(new Rectangle(p.x, p.y + 2, 2, 1)));
		frame.dispose();
	}
}
