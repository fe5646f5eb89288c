package com.apple.mrj.internal.jdirect;

import java.nio.ByteBuffer;

import macosx.Memory;

/**
 * Stand-in for the native-binding layer: copies between Java arrays and native memory, here the
 * Mac OS X stand-in's memory. Counts are in bytes; array offsets are element indexes; memory
 * keeps its big-endian order.
 */
public class ArrayCopy {

	public static void copyPointerToArray(int src, int srcOffset, byte[] dst, int dstOffset, int byteCount) {
		System.arraycopy(Memory.read(src + srcOffset, byteCount), 0, dst, dstOffset, byteCount);
	}

	public static void copyPointerToArray(int src, int srcOffset, short[] dst, int dstOffset, int byteCount) {
		ByteBuffer.wrap(Memory.read(src + srcOffset, byteCount)).asShortBuffer().get(dst, dstOffset, byteCount / 2);
	}

	public static void copyArrayToPointer(byte[] src, int srcOffset, int dst, int dstOffset, int byteCount) {
		byte[] b = new byte[byteCount];
		System.arraycopy(src, srcOffset, b, 0, byteCount);
		Memory.write(dst + dstOffset, b);
	}

	public static void copyArrayToPointer(int[] src, int srcOffset, int dst, int dstOffset, int byteCount) {
		ByteBuffer b = ByteBuffer.allocate(byteCount);
		b.asIntBuffer().put(src, srcOffset, byteCount / 4);
		Memory.write(dst + dstOffset, b.array());
	}
}
