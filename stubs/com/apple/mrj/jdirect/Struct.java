package com.apple.mrj.jdirect;

/**
 * Stand-in for the native-binding layer: a C struct seen from Java. Fields are read and written
 * at byte offsets, big-endian and packed, as the generated structs lay them out. Subclasses say
 * where the bytes live: in a Java array, at a pointer or behind a handle.
 */
public abstract class Struct {

	public abstract int getSize();

	/**
	 * Returns a copy of length bytes from offset.
	 */
	public abstract byte[] getBytesAt(int offset, int length);

	public abstract void setBytesAt(int offset, byte[] src);

	public void setStructAt(int offset, Struct s) {
		setBytesAt(offset, s.getBytesAt(0, s.getSize()));
	}

	public boolean getBooleanAt(int offset) {
		return getBytesAt(offset, 1)[0] != 0;
	}

	public void setBooleanAt(int offset, boolean b) {
		setBytesAt(offset, new byte[] { (byte) (b ? 1 : 0) });
	}

	public short getShortAt(int offset) {
		return (short) getBits(offset, 2);
	}

	public void setShortAt(int offset, short v) {
		setBits(offset, 2, v);
	}

	public int getIntAt(int offset) {
		return (int) getBits(offset, 4);
	}

	public void setIntAt(int offset, int v) {
		setBits(offset, 4, v);
	}

	public long getLongAt(int offset) {
		return getBits(offset, 8);
	}

	public double getDoubleAt(int offset) {
		return Double.longBitsToDouble(getBits(offset, 8));
	}

	private long getBits(int offset, int n) {
		byte[] b = getBytesAt(offset, n);
		long v = b[0];
		for (int i = 1; i < n; i++)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}

	private void setBits(int offset, int n, long v) {
		byte[] b = new byte[n];
		for (int i = n - 1; i >= 0; i--, v >>= 8)
			b[i] = (byte) v;
		setBytesAt(offset, b);
	}
}
