/*
 * Holds one ten-byte text range, with an int start at offset 0, an int end at 4 and a short
 * highlight style at 8, as produced by getFRange in TextRangeArrayStruct; only getters are
 * provided.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class TextRangeStruct extends ByteArrayStruct {
	static public final int sizeOfTextRange = 10;
	public TextRangeStruct() {
		super(sizeOfTextRange);
	}
	public TextRangeStruct(Struct toBeCloned, int offset) {
		super(sizeOfTextRange);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfTextRange));
	}
	protected TextRangeStruct(int len) {
		super(len);
	}
	public final int getFStart() {
		return (int)getIntAt(0);
	}
	public final int getFEnd() {
		return (int)getIntAt(4);
	}
	public final short getFHiliteStyle() {
		return (short)getShortAt(8);
	}
}
