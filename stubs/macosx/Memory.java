/*
 * Blocks are 8-byte aligned from 0x1000 on and zeroed on every allocation. The byte space at least
 * doubles when it is outgrown, and a freed block is reused only for a request of exactly its size.
 */
package macosx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The Mac OS X stand-in's memory: one big-endian byte space. Pointers and handles are int
 * addresses into it; a handle is the address of a master pointer to its block. A disposed block
 * is given out again for the next block of its size.
 */
public class Memory {
	private static byte[] sBytes = new byte[1 << 20];
	private static int sNext = 0x1000;
	private static final Map<Integer, Integer> sSizes = new HashMap<Integer, Integer>();
	private static final Map<Integer, LinkedList<Integer>> sFree = new HashMap<Integer, LinkedList<Integer>>();

	public static synchronized int allocate(int size) {
		Integer p = sFree.getOrDefault(size, new LinkedList<Integer>()).poll();
		if (p == null) {
			p = sNext;
			sNext += (Math.max(size, 0) + 7) & ~7;
		}
		if (sNext > sBytes.length) {
			byte[] b = new byte[Math.max(sNext, sBytes.length) * 2];
			System.arraycopy(sBytes, 0, b, 0, sBytes.length);
			sBytes = b;
		}
		java.util.Arrays.fill(sBytes, p, p + size, (byte) 0);
		sSizes.put(p, size);
		return p;
	}

	public static synchronized byte[] read(int address, int length) {
		byte[] b = new byte[length];
		System.arraycopy(sBytes, address, b, 0, length);
		return b;
	}

	public static synchronized void write(int address, byte[] b) {
		System.arraycopy(b, 0, sBytes, address, b.length);
	}

	public static synchronized int getInt(int address) {
		return java.nio.ByteBuffer.wrap(sBytes, address, 4).getInt();
	}

	public static synchronized void setInt(int address, int v) {
		java.nio.ByteBuffer.wrap(sBytes, address, 4).putInt(v);
	}

	public static synchronized int getSize(int address) {
		Integer size = sSizes.get(address);
		return size == null ? 0 : size;
	}

	/**
	 * A new handle: a master pointer to a new block of size bytes.
	 */
	public static int newHandle(int size) {
		int h = allocate(4);
		setInt(h, allocate(size));
		return h;
	}

	// MemoryFunctions

	public static int NewPtr(int byteCount) {
		return allocate(byteCount);
	}

	public static synchronized void DisposePtr(int p) {
		Integer size = sSizes.remove(p);
		if (size != null)
			sFree.computeIfAbsent(size, s -> new LinkedList<Integer>()).add(p);
	}
}
