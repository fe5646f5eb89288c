/*
 * Holds a twelve-byte text-range list: a short range count at offset 0, followed by ten-byte
 * TextRangeStruct entries.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class TextRangeArrayStruct extends ByteArrayStruct {
	static public final int sizeOfTextRangeArray = 12;
	public TextRangeArrayStruct() {
		super(sizeOfTextRangeArray);
	}
	public TextRangeArrayStruct(Struct toBeCloned, int offset) {
		super(sizeOfTextRangeArray);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfTextRangeArray));
	}
	protected TextRangeArrayStruct(int len) {
		super(len);
	}
	public final short getFNumOfRanges() {
		return (short)getShortAt(0);
	}
	/**
	 * Builds each entry from the bytes at 2 plus 10 times arrayIndex, so index 0 covers bytes 2 to
	 * 11, which is the only entry that fits in this struct's twelve bytes.
	 */
	public final TextRangeStruct getFRange(int arrayIndex) {
		return new TextRangeStruct(this, 2 + TextRangeStruct.sizeOfTextRange*arrayIndex);
	}
}
