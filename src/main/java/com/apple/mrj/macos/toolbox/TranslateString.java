/*
 * Converts between Java text and byte-encoded text through ConvertMacAndUnicode. toBytes packs a
 * Locale's country and language into two-letter chars and asks MapOSLocaleInfo for two Mac codes.
 * It then passes those codes with the caller's macCodes to the Unicode-to-regional-text
 * conversion. asPascalBytes turns that output into a length-prefixed array, or uses the default
 * charset when toBytes returns -1. pascalByteArrayToString decodes such an array, starting after
 * its length byte.
 */
package com.apple.mrj.macos.toolbox;

import java.util.Locale;

public class TranslateString {

    static public int toBytes(char chars[], byte buffer[], int offset) {
        // The value -128 is the sentinel the longer overload checks for an unset Mac code.
        return toBytes(chars, buffer, offset, Locale.getDefault(), new short[] {
            (short)-128
        }, false);
    }

    static public int toBytes(char chars[], byte buffer[], int offset, Locale locale, short macCodes[], boolean force) {
        // two-letter codes packed into a char; 0x2A2A ("**") when unknown
        char[] languageCode = { '\u2A2A' } ;
        char[] countryCode = { '\u2A2A' } ;
        short[] firstMacCode = { -128 };
        short[] secondMacCode = { -128 };
        // The default locale is used only when both the locale and the caller's code are unset; a
        // null locale with a real macCodes[0] skips MapOSLocaleInfo, and both looked-up codes stay
        // -128.
        if(locale == null && macCodes[0] == -128) locale = Locale.getDefault();
        if(locale != null) {
            String str = locale.getCountry();
            // Packs two letters into one char, first letter in the high byte ('\b' is 8): country
            // "US" gives ('U' << 8) + 'S' = 0x5553. A shorter string, such as an empty country,
            // leaves 0x2A2A.
            if(2 <= str.length()) countryCode[0] = (char)((str.charAt(0) << '\b') + str.charAt(1));
            str = locale.getLanguage();
            if(2 <= str.length()) languageCode[0] = (char)((str.charAt(0) << '\b') + str.charAt(1));
            // The one-element arrays are how results can come back, since Java passes primitives
            // by value.
            ConvertMacAndUnicode.MapOSLocaleInfo(firstMacCode, secondMacCode, countryCode, languageCode, false);
        }
        // Counts and offset are narrowed to short, so they hold only up to 32767. asPascalBytes
        // treats a result of -1 as failure.
        return ConvertMacAndUnicode.ConvertUnicodeToMacRegionalText(chars, (short) chars.length, buffer, (short) buffer.length, (short) offset, firstMacCode[0], secondMacCode[0], macCodes, force);
    }

    static public String pascalByteArrayToString(byte pascalBytes[], short script) {
        // The first byte is an unsigned length (0–255) and is clamped to the bytes present: a
        // prefix of 10 in a 6-byte array decodes 5 bytes.
        int i = pascalBytes[0] & 0xFF;
        if(pascalBytes.length - 1 < i) i = pascalBytes.length - 1;
        char chars[] = new char[i * 3];
        // Decoding starts at index 1, past the length byte, and the returned count bounds the
        // String.
        int len = ConvertMacAndUnicode.ConvertMacintoshCodeToUnicodes(chars, (short) chars.length, pascalBytes, (short)(i + 1), (short) 1, script);
        return new String(chars, 0, len);
    }

    static public byte[] asPascalBytes(String inString, short[] macCodes, boolean force) {
        byte[] theName;
        int x;

        if(inString == null || inString.length() == 0) {
            theName = new byte[1];
            theName[0] = 0;
            return theName;
        } else {
            // Allows three bytes per char, capped at 255 so the count fits one length byte: 20
            // chars give 60 bytes, and 100 chars give 255.
            int length = inString.length() * 3;
            if(length > 255) length = 255;
            theName = new byte[length];
            Locale locale = Locale.getDefault();
            // Any code the caller passed in is replaced by the -128 sentinel.
            macCodes[0] = -128;
            x = toBytes(inString.toCharArray(), theName, 0, locale, macCodes, force);
            if(x != -1) {
                byte[] pascalBytes = new byte[x + 1];
                for (int b = 0; b < x; b++)
                    pascalBytes[b +1] = theName[b];
                // Counts from 128 to 255 become negative bytes but read back as 128–255 when
                // masked with 0xFF, as pascalByteArrayToString does.
                pascalBytes[0] = (byte) x;
                return pascalBytes;
            } else return TEMPtoUnsignedCharArray(inString);
        }
    }

    static private final byte[] TEMPtoUnsignedCharArray(String inString) {
        int length = inString.length();
        if(length > 254) length = 254;
        byte rawBytes[] = new byte[length];
        // The deprecated getBytes overload keeps only the low eight bits of each char.
        inString.getBytes(0, length, rawBytes, 0);
        byte[] pascalBytes = new byte[length + 1];
        for (int b = 0; b < length; b++)
            pascalBytes[b +1] = rawBytes[b];
        pascalBytes[0] = (byte) length;
        return pascalBytes;

    }
}
