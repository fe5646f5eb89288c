/*
 * Calls generated binding functions and toolbox wrappers, then inspects what macosx.MacOSX
 * recorded of each native call, to see that wrapper objects arrive unwrapped and that FSRef and
 * TranslateString give back their inputs.
 */
package com.apple.mrj.macos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.ControlRefOpaque;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.toolbox.FSRef;
import com.apple.mrj.macos.toolbox.TranslateString;

import macosx.MacOSX;

/**
 * The generated bindings reach the Mac OS X stand-in through the native linker, and the toolbox
 * wrappers compute their results through it.
 */
class BindingsTest {

	@Test
	void wrappersHandTheirUnwrappedArgumentsToTheNative() {
		ControlFunctions.DrawControlInCurrentPort(new ControlRefOpaque(0x1234));
		RectStruct r = new RectStruct();
		QuickdrawFunctions.SetRect(r, (short) 1, (short) 2, (short) 3, (short) 4);
		QuickdrawFunctions.EraseRect(r);

		assertEquals(0x1234, last("DrawControlInCurrentPort").arg(0));
		// SetRect's first argument is the rectangle; arguments 1 to 4 are the four shorts in
		// order.
		assertEquals(List.of((short) 1, (short) 2, (short) 3, (short) 4), List.of(last("SetRect").args).subList(1, 5));
		// EraseRect receives the RectStruct's own array, the very same object.
		assertSame(r.getArray(), last("EraseRect").arg(0));
	}

	@Test
	void fsRefFindsItsFileThroughOutArraysAndCFStrings() throws Exception {
		// Canonical, so the comparison is not upset by symbolic links or relative parts in the
		// temp directory path.
		File dir = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();

		assertEquals(dir, new FSRef(dir.getPath()).getFile());
	}

	@Test
	void pascalBytesKeepLengthsPast127() {
		String name = "x".repeat(200);

		byte[] pascal = TranslateString.asPascalBytes(name, new short[1], false);

		// 200 is negative as a signed byte, so the length byte is read unsigned; a 200-character
		// string proves lengths past 127 survive the round trip.
		assertEquals(200, pascal[0] & 0xFF);
		assertEquals(name, TranslateString.pascalByteArrayToString(pascal, (short) 0));
	}

	private static MacOSX.Call last(String function) {
		// The most recent recorded call to the function; with none recorded, get(-1) throws.
		List<MacOSX.Call> calls = MacOSX.callsTo(function);
		return calls.get(calls.size() - 1);
	}
}
