package com.apple.mrj.jdirect;

/**
 * Stand-in for the native-binding layer: a struct held in a Java byte array. Natives are handed
 * the live array and write their results into it.
 */
public class ByteArrayStruct extends Struct {
	protected byte[] bytes;

	public ByteArrayStruct(int size) {
		bytes = new byte[size];
	}

	public byte[] getArray() {
		return bytes;
	}

	public int getSize() {
		return bytes.length;
	}

	public byte[] getBytesAt(int offset, int length) {
		byte[] b = new byte[length];
		System.arraycopy(bytes, offset, b, 0, length);
		return b;
	}

	public void setBytesAt(int offset, byte[] src) {
		System.arraycopy(src, 0, bytes, offset, src.length);
	}
}
