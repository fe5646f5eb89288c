/*
 * Drives a frame holding a canvas through a series of cursor changes and checks, through the
 * MacOSX call record, what the toolkit sends to the system. The changes are a predefined hand
 * cursor, the animated wait cursor, a custom image cursor turned into a QuickDraw record, and a
 * drag-and-drop desktop cursor. The mouse is first moved over the canvas, so every later setCursor
 * must take effect without another move. Calls are cleared only after the window has settled, so
 * that showing it adds no cursor calls to the record.
 */
package com.apple.mrj.internal.awt.cursors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import macosx.EventLoop;
import macosx.Events;
import macosx.MacOSX;

/**
 * The cursor a component sets is the one on the screen while the mouse is over it.
 */
class CursorManagerTest {
	/**
	 * Gives argument i of the most recent recorded call to function, or null when there was none,
	 * so that an assertion fails by comparison instead of throwing on an empty list.
	 */
	private static Object lastArg(String function, int i) {
		List<MacOSX.Call> calls = MacOSX.callsTo(function);
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).arg(i);
	}

	@Test
	void theCursorOfTheComponentUnderTheMouseIsShown() throws Exception {
		VToolkit tk = VToolkit.sToolkit;
		Frame frame = new Frame("Cursors");
		Canvas canvas = new Canvas();
		canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		frame.add(canvas);
		frame.setBounds(600, 300, 200, 100);
		frame.setVisible(true);
		// Draining the platform loop and then the AWT queue lets the window finish appearing, so
		// the cursor calls it makes are cleared rather than counted.
		EventLoop.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
		MacOSX.clearCalls();

		Point p = canvas.getLocationOnScreen();
		// A point 10 pixels inside the canvas puts it under the mouse, and its hand cursor is
		// expected to reach SetThemeCursor as 10.
		Events.move(p.x + 10, p.y + 10);
		assertEquals(10, lastArg("SetThemeCursor", 0));

		canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		assertEquals(7, lastArg("SetThemeCursor", 0));
		// Polls for up to 5 s (100 × 50 ms) until the wait cursor has stepped its animation at
		// least twice.
		for (int i = 0; i < 100 && MacOSX.callsTo("SetAnimatedThemeCursor").size() < 2; i++)
			Thread.sleep(50);
		assertTrue(MacOSX.callsTo("SetAnimatedThemeCursor").size() >= 2);

		// A black pixel and a white one, in a file the toolkit is still loading: the QuickDraw
		// cursor's data, mask and hot spot
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xff000000);
		image.setRGB(1, 0, 0xffffffff);
		File file = File.createTempFile("cursor", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		canvas.setCursor(tk.createCustomCursor(tk.getImage(file.getPath()), new Point(4, 2), "image"));
		long[] record = (long[]) lastArg("SetCursor", 0);
		// Longs 0 to 3 hold the 16 data rows and longs 4 to 7 the mask, four 16-bit rows per long,
		// so row 0 is each long's top 16 bits: 0x8000 is the black pixel alone, 0xc000 both opaque
		// pixels, and 0x00020004 is hot spot (4, 2) stored with y first.
		assertEquals(List.of(0x8000L, 0xc000L, 0x00020004L), List.of(record[0] >>> 48, record[4] >>> 48, record[8] >>> 32));
		// x 16 is one past the last column of a 16-pixel image, so this hot spot is expected to be
		// refused.
		assertThrows(IndexOutOfBoundsException.class, () -> tk.createCustomCursor(image, new Point(16, 0), "outside"));
		// A step already under way is drawn; then the animation stands still
		Thread.sleep(300);
		// The count is taken after 300 ms so that a step already under way is included, and it
		// must stay the same over the next 300 ms.
		int animated = MacOSX.callsTo("SetAnimatedThemeCursor").size();
		Thread.sleep(300);
		assertEquals(animated, MacOSX.callsTo("SetAnimatedThemeCursor").size());

		canvas.setCursor((Cursor) tk.getDesktopProperty("DnD.Cursor.CopyDrop"));
		// The copy-drop cursor from the desktop properties is expected to map to theme cursor 1.
		assertEquals(1, lastArg("SetThemeCursor", 0));
		frame.dispose();
	}
}
