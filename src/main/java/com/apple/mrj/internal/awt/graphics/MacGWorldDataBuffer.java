/*
 * Shares one block of native pixel memory between Java element access, a QuickDraw GWorld built
 * over it, and Quartz dictionaries made on first request. Finalization frees the GWorld and the
 * memory.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.generated.QDOffscreenFunctions;
import com.apple.mrj.macos.generated.RectStruct;

import java.awt.image.DataBuffer;

/**
 * The 32-bit pixels of an offscreen GWorld in native memory, one int element a pixel, rows of
 * getScanlineStride() bytes. The GWorld is its QuickDraw port; Quartz draws into it through its
 * dictionary and reads it through its image dictionary.
 */
public final class MacGWorldDataBuffer extends DataBuffer {
	int fWidth, fHeight, fRowBytes;
	int fPixels;
	int fGWorld;
	int fDictionary = 0;
	int fImageDictionary = 0;

	MacGWorldDataBuffer(int width, int height) {
		super(DataBuffer.TYPE_INT, width * height);
		fWidth = width;
		fHeight = height;
		// Four bytes a pixel with no row padding: width 100 gives 400 bytes a row.
		fRowBytes = width * 4;
		fPixels = CGSGraphics.AWT2QuartzAllocationNativeMemory(fRowBytes * height);

		RectStruct bounds = new RectStruct();
		bounds.setRight((short) width);
		bounds.setBottom((short) height);
		int[] gworld = new int[1];
		QDOffscreenFunctions.NewGWorldFromPtr(gworld, 32, bounds.getArray(), 0, 0, 0, fPixels, fRowBytes);
		fGWorld = gworld[0];
	}

	public int getElem(int bank, int i) {
		// Splits the flat index into row and column: with width 100, index 250 is row 2, column
		// 50. The bank argument is not used.
		return CGSGraphics.getIntPixel(fPixels, fRowBytes, i / fWidth, i % fWidth);
	}

	public void setElem(int bank, int i, int value) {
		CGSGraphics.setIntPixel(fPixels, fRowBytes, i / fWidth, i % fWidth, value);
	}

	public int getScanlineStride() {
		return fRowBytes;
	}

	public int getPort() {
		return fGWorld;
	}

	public synchronized int getDictionary() {
		// Zero means not yet made; the lock keeps two threads from making two.
		if (fDictionary == 0)
			fDictionary = CGSGraphics.getNewDictionaryFromBitMap(fGWorld, 0, 0, fHeight, fWidth);
		return fDictionary;
	}

	public synchronized int getImageDictionary() {
		if (fImageDictionary == 0)
			fImageDictionary = CGSGraphics.AWT2QuartzImageFromRawArray(fPixels, fWidth, fHeight, fRowBytes, 32);
		return fImageDictionary;
	}

	protected void finalize() {
		// The GWorld is built over fPixels, so it is disposed before the memory it points into.
		QDOffscreenFunctions.DisposeGWorld(fGWorld);
		CGSGraphics.AWT2QuartzDisposeNativeMemory(fPixels);
	}
}
