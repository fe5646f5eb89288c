/*
 * Maps locales to Mac script codes and converts text both ways through the Java charset that
 * kScripts and kCharsets pair with each script. MapOSLocaleInfo picks the two scripts a caller can
 * pass as the first and second codes of ConvertUnicodeToMacRegionalText, which reports in
 * macCodes[0] the script it used. ConvertMacintoshCodeToUnicodes decodes back for a given script.
 * Every lookup goes through charsetOf, so a script missing from the table, or one whose charset
 * the JVM lacks, is skipped.
 */
package com.apple.mrj.macos.toolbox;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.Charset;

/**
 * Converts between Unicode and the Mac text encodings, chosen by Mac script code. A code of -128
 * means none was chosen.
 */
public class ConvertMacAndUnicode {
	/**
	 * Script codes (smRoman, smJapanese, ...) and the Java charsets of their encodings.
	 */
	private static final short[] kScripts = { 0, 1, 2, 3, 4, 5, 6, 7, 21, 25, 29 };
	private static final String[] kCharsets = { "x-MacRoman", "Shift_JIS", "Big5", "EUC-KR", "x-MacArabic", "x-MacHebrew",
		"x-MacGreek", "x-MacCyrillic", "x-MacThai", "GB2312", "x-MacCentralEurope" };

	/**
	 * Two-letter ISO language codes, packed into a char as high and low byte, and their scripts.
	 */
	private static final String[] kLanguages = { "ja", "zh", "ko", "ar", "he", "el", "ru", "uk", "bg", "be", "sr", "mk", "th", "cs", "pl", "hu", "sk", "sl", "hr", "ro" };
	private static final short[] kLanguageScripts = { 1, 2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 21, 29, 29, 29, 29, 29, 29, 29 };

	/**
	 * Sets firstMacCode[0] to the script of the locale's language and secondMacCode[0] to Roman,
	 * the fallback; Chinese in China is simplified Chinese.
	 */
	public static void MapOSLocaleInfo(short[] firstMacCode, short[] secondMacCode, char[] countryCode, char[] languageCode, boolean force) {
		// Unpacks the high and low bytes into a two-letter string, so ('j' << 8) + 'a' gives "ja"
		// and the loop maps it to script 1; an unlisted language leaves script 0.
		String language = "" + (char) (languageCode[0] >> 8) + (char) (languageCode[0] & 0xFF);
		short script = 0;
		for (int i = 0; i < kLanguages.length; i++)
			if (kLanguages[i].equals(language))
				script = kLanguageScripts[i];
		// Example: "zh" with country ('C' << 8) + 'N' moves script 2 to 25, the GB2312 entry.
		if (script == 2 && countryCode[0] == ('C' << 8) + 'N')
			script = 25;
		firstMacCode[0] = script;
		secondMacCode[0] = 0;
	}

	/**
	 * Converts nChars chars into buf from offset, in the script macCodes[0] names, else the first
	 * then the second code whose encoding holds every char. The script used goes back into
	 * macCodes[0]. Returns the byte count, or -1 when no encoding holds the text; with force,
	 * the first encoding is used with its replacement bytes.
	 */
	public static int ConvertUnicodeToMacRegionalText(char[] chars, short nChars, byte[] buf, short bufLen, short offset, short firstMacCode, short secondMacCode, short[] macCodes, boolean force) {
		// Order of preference: the caller's current script, then the two fallbacks. A code with no
		// charset, such as -128, is skipped.
		short[] tried = { macCodes[0], firstMacCode, secondMacCode };
		// Pass 0 reports any unmappable char, so an encoding is accepted only if it holds all the
		// text. Pass 1 runs only with force, and it replaces such chars instead.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < tried.length; i++) {
				Charset charset = charsetOf(tried[i]);
				if (charset == null)
					continue;
				CharsetEncoder encoder = charset.newEncoder();
				CodingErrorAction action = (pass == 0) ? CodingErrorAction.REPORT : CodingErrorAction.REPLACE;
				encoder.onUnmappableCharacter(action).onMalformedInput(action);
				// The view starts at offset and ends at bufLen, so out.position() - offset is the
				// byte count; offset 4 with 10 bytes written gives position 14 and a return of 10.
				ByteBuffer out = ByteBuffer.wrap(buf, offset, bufLen - offset);
				CoderResult result = encoder.encode(CharBuffer.wrap(chars, 0, nChars), out, true);
				// Overflow, when the text does not fit in bufLen - offset bytes, also counts as
				// failure and moves on to the next script.
				if (result.isUnderflow()) {
					macCodes[0] = tried[i];
					return out.position() - offset;
				}
			}
			if (!force)
				break;
		}
		return -1;
	}

	/**
	 * Converts srcLen - srcOffset bytes from srcOffset in the encoding of script into out.
	 * Returns the char count.
	 */
	public static int ConvertMacintoshCodeToUnicodes(char[] out, short outLen, byte[] src, short srcLen, short srcOffset, short script) {
		Charset charset = charsetOf(script);
		// Charset.decode replaces malformed bytes, and a script with no charset is decoded as
		// Roman (script 0).
		CharBuffer chars = (charset != null ? charset : charsetOf((short) 0)).decode(ByteBuffer.wrap(src, srcOffset, srcLen - srcOffset));
		// Chars past outLen are dropped, so the return is at most outLen.
		int n = Math.min(chars.remaining(), outLen);
		chars.get(out, 0, n);
		return n;
	}

	/**
	 * Returns null for a script not in kScripts or one whose charset this JVM does not support.
	 */
	private static Charset charsetOf(short script) {
		for (int i = 0; i < kScripts.length; i++)
			if (kScripts[i] == script && Charset.isSupported(kCharsets[i]))
				return Charset.forName(kCharsets[i]);
		return null;
	}
}
