package macosx;

import java.nio.ByteBuffer;

/**
 * The Mac OS X stand-in's QuickDraw regions and rectangles. A region is a handle to a block in
 * QuickDraw's format: its size, then its bounding box (top, left, bottom, right), all shorts.
 * The stand-in makes rectangular regions only, so every block is 10 bytes.
 */
public class Regions {
	public static int NewRgn() {
		int rgn = Memory.newHandle(10);
		setRect(rgn, 0, 0, 0, 0);
		return rgn;
	}

	public static void DisposeRgn(int rgn) {
		Memory.DisposePtr(Memory.getInt(rgn));
		Memory.DisposePtr(rgn);
	}

	public static void SetRectRgn(int rgn, short left, short top, short right, short bottom) {
		setRect(rgn, top, left, bottom, right);
	}

	/**
	 * The region of the Rect bytes (top, left, bottom, right).
	 */
	public static void RectRgn(int rgn, byte[] rect) {
		ByteBuffer r = ByteBuffer.wrap(rect);
		setRect(rgn, r.getShort(), r.getShort(), r.getShort(), r.getShort());
	}

	/**
	 * Moves the Rect bytes by dh, dv.
	 */
	public static void OffsetRect(byte[] rect, short dh, short dv) {
		ByteBuffer r = ByteBuffer.wrap(rect);
		for (int i = 0; i < 8; i += 2)
			r.putShort(i, (short) (r.getShort(i) + (i % 4 == 0 ? dv : dh)));
	}

	public static int GetRegionBounds(int rgn, byte[] bounds) {
		System.arraycopy(Memory.read(Memory.getInt(rgn) + 2, 8), 0, bounds, 0, 8);
		// Always 0 here, where the Carbon accessor returns the pointer to the bounds it was given.
		return 0;
	}

	/**
	 * Makes rgn the rectangle, or the empty region when it has no area.
	 */
	static void setRect(int rgn, int top, int left, int bottom, int right) {
		if (bottom <= top || right <= left)
			top = left = bottom = right = 0;
		ByteBuffer b = ByteBuffer.allocate(10);
		b.putShort((short) 10).putShort((short) top).putShort((short) left).putShort((short) bottom).putShort((short) right);
		Memory.write(Memory.getInt(rgn), b.array());
	}
}
