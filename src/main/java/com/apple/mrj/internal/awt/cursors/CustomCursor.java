/*
 * Holds either a theme cursor index for the drag and drop cursors or a packed 16x16 QuickDraw
 * cursor record drawn from an image; fThemeCursor stays -1 for image cursors, and show() uses that
 * to choose which one to send to the screen under CarbonLock.
 */
package com.apple.mrj.internal.awt.cursors;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * A cursor of the application's own: a 16x16 black and white QuickDraw cursor made from an
 * image, or one of the theme cursors that stand for the drag and drop cursors.
 */
public class CustomCursor extends Cursor {
	static final int kSize = 16;

	/**
	 * Names and theme cursors of the drag and drop cursors, by index: copy, move and link over a
	 * target that takes the drop, the same over one that does not, and invalid.
	 */
	private static final String[] kDnDNames = { "CopyDrop", "MoveDrop", "CopyNoDrop", "MoveNoDrop", "LinkDrop", "LinkNoDrop", "Invalid" };
	private static final int[] kDnDThemeCursors = { 1, 0, 0, 0, 2, 0, 0 };

	private int fThemeCursor = -1;
	/**
	 * The QuickDraw Cursor record: 16 rows of data, 16 rows of mask, the hot spot as v and h.
	 */
	private long[] fData;

	/**
	 * Black pixels of the image draw black, any other opaque pixel draws white, and transparent
	 * pixels are left out. The image is used from its top left corner, up to 16x16, once it has
	 * loaded.
	 */
	public CustomCursor(Image cursor, Point hotspot, String name) throws IndexOutOfBoundsException {
		super(name);
		// The hot spot must lie within the 16x16 grid, 0 to 15 on each axis.
		if (hotspot.x < 0 || hotspot.y < 0 || hotspot.x >= kSize || hotspot.y >= kSize)
			throw new IndexOutOfBoundsException("invalid hotspot " + hotspot);
		// Waits for the image to load fully so drawImage below has its pixels; an interruption
		// goes on without waiting further.
		MediaTracker tracker = new MediaTracker(new Canvas());
		tracker.addImage(cursor, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
		BufferedImage image = new BufferedImage(kSize, kSize, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.drawImage(cursor, 0, 0, null);
		g.dispose();

		byte[] record = new byte[72];
		for (int y = 0; y < kSize; y++) {
			for (int x = 0; x < kSize; x++) {
				int argb = image.getRGB(x, y);
				// Alpha of 128 or more counts as opaque and sets the mask bit, 32 bytes further
				// on; a pure black pixel sets the data bit too. Example: x=10, y=3 gives bit 0x20
				// in data byte 7 and mask byte 39.
				if ((argb >>> 24) >= 128) {
					int bit = 0x80 >> (x & 7);
					record[32 + y * 2 + x / 8] |= bit;
					if ((argb & 0xffffff) == 0)
						record[y * 2 + x / 8] |= bit;
				}
			}
		}
		// The hot spot is two big-endian shorts, v at bytes 64 and 65, h at 66 and 67; values
		// under 16 need only the low bytes.
		record[65] = (byte)hotspot.y;
		record[67] = (byte)hotspot.x;
		// Packs the 72 bytes big-endian, eight to a long, byte 0 ending in the top byte of
		// fData[0].
		fData = new long[9];
		for (int i = 0; i < 72; i++)
			fData[i / 8] = (fData[i / 8] << 8) | (record[i] & 0xff);
	}

	/**
	 * dndIndex indexes both tables, 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public CustomCursor(int dndIndex) {
		super(kDnDNames[dndIndex]);
		fThemeCursor = kDnDThemeCursors[dndIndex];
	}

	public static Dimension getBestCursorSize(int preferredWidth, int preferredHeight) {
		return new Dimension(kSize, kSize);
	}

	public static int getMaximumCursorColors() {
		return 2;
	}

	/**
	 * Makes this the cursor on the screen.
	 */
	public void show() {
		try {
			CarbonLock.acquire();
			if (fThemeCursor >= 0)
				AppearanceFunctions.SetThemeCursor(fThemeCursor);
			else
				CursorManager.MoreQuickdrawFunctions.SetCursor(fData);
		} finally {
			CarbonLock.release();
		}
	}
}
