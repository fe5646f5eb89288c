/*
 * Maps a 36-byte buffer with fixed offsets: a short kind, a bounds rectangle copied in at offset
 * 2, int min, max and value at 10, 14 and 18, a short attributes at 26 and an enable-state byte at
 * 28. The scrollbar, slider and progress setters all write at offset 30, so only the last one
 * written remains.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ThemeTrackDrawInfoStruct extends ByteArrayStruct {

	public ThemeTrackDrawInfoStruct() {
		super(36);
	}

	/**
	 * Copies 36 bytes from the source struct starting at offset i into this struct's own buffer.
	 */
	public ThemeTrackDrawInfoStruct(Struct struct, int i) {
		super(36);
		setBytesAt(0, struct.getBytesAt(i, 36));
	}

	protected ThemeTrackDrawInfoStruct(int i) {
		super(i);
	}

	public static final int sizeOfThemeTrackDrawInfo = 36;

	public final short getKind() {
		return getShortAt(0);
	}

	public final void setKind(short value) {
		setShortAt(0, value);
	}

	public final void setBounds(RectStruct rectstruct) {
		setStructAt(2, rectstruct);
	}

	public final int getMin() {
		return getIntAt(10);
	}

	public final void setMin(int value) {
		setIntAt(10, value);
	}

	public final int getMax() {
		return getIntAt(14);
	}

	public final void setMax(int value) {
		setIntAt(14, value);
	}

	public final int getValueField() {
		return getIntAt(18);
	}

	public final void setValueField(int value) {
		setIntAt(18, value);
	}

	public final void setAttributes(short value) {
		setShortAt(26, value);
	}

	public final byte getEnableState() {
		// Reads the backing array directly, because a single byte needs no multi-byte accessor.
		return super.bytes[28];
	}

	public final void setEnableState(byte value) {
		super.bytes[28] = value;
	}

	public final void setScrollbar(ScrollBarTrackInfoStruct scrollbartrackinfostruct) {
		setStructAt(30, scrollbartrackinfostruct);
	}

	public final void setSlider(SliderTrackInfoStruct slidertrackinfostruct) {
		setStructAt(30, slidertrackinfostruct);
	}

	public final void setProgress(ProgressTrackInfoStruct progresstrackinfostruct) {
		setStructAt(30, progresstrackinfostruct);
	}
}
