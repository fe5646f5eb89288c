/*
 * An immutable holder for a four-character code packed in an int, used to print it in quotes.
 */
package com.apple.buckyball.util;

// A four-character code such as an event class or a command ID.
public class Token
{
	private final int fCode;

	private Token (int code)
	{
		fCode= code;
	}
	public static Token of (int code)
	{
		return new Token (code);
	}
	public String toString ()
	{
		// Takes the four bytes from high to low, so 0x54455854 prints as 'TEXT'.
		return "'" + (char) (fCode >>> 24) + (char) ((fCode >> 16) & 0xFF) + (char) ((fCode >> 8) & 0xFF) + (char) (fCode & 0xFF) + "'";
	}
}
