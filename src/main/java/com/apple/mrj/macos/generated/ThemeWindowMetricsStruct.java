/*
 * Wraps a 12-byte buffer and offers only setters for three shorts at offsets 0, 2 and 4, so the
 * struct is filled from Java and read elsewhere.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ThemeWindowMetricsStruct extends ByteArrayStruct {

	public ThemeWindowMetricsStruct() {
		super(12);
	}

	public ThemeWindowMetricsStruct(Struct struct, int i) {
		super(12);
		setBytesAt(0, struct.getBytesAt(i, 12));
	}

	protected ThemeWindowMetricsStruct(int i) {
		super(i);
	}

	public static final int sizeOfThemeWindowMetrics = 12;

	public final void setMetricSize(short value) {
		setShortAt(0, value);
	}

	public final void setTitleHeight(short value) {
		setShortAt(2, value);
	}

	public final void setTitleWidth(short value) {
		setShortAt(4, value);
	}
}
