package com.apple.mrj.internal.awt.cursors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import macosx.MacOSX;

/**
 * A custom cursor made from an image becomes the QuickDraw cursor on the screen.
 */
class CustomCursorTest {

	@Test
	void anImageBecomesAQuickDrawCursorWithItsMaskAndHotSpot() {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xff000000);
		image.setRGB(1, 0, 0xffffffff);

		CursorManager.setCursor(new CustomCursor(image, new Point(3, 5), "dot"));

		List<MacOSX.Call> calls = MacOSX.callsTo("SetCursor");
		long[] record = (long[]) calls.get(calls.size() - 1).arg(0);
		assertEquals(0x8000, record[0] >>> 48);
		assertEquals(0xc000, record[4] >>> 48);
		assertEquals(0x00050003, record[8] >>> 32);
		assertThrows(IndexOutOfBoundsException.class, () -> new CustomCursor(image, new Point(16, 0), "outside"));
	}
}
