package com.apple.buckyball.util;

import java.util.HashMap;
import java.util.Map;

// A four-character code such as an event class or a command ID. Tokens are interned, so two
// tokens of the same code are the same object.
public class Token
{
	private static final Map sTokens= new HashMap ();

	private final int fCode;

	private Token (int code)
	{
		fCode= code;
	}
	public static Token of (int code)
	{
		synchronized (sTokens) {
			Integer key= Integer.valueOf (code);
			Token token= (Token) sTokens.get (key);
			if (token == null)
			{
				token= new Token (code);
				sTokens.put (key, token);
			}
			return token;
		}
	}
	public String toString ()
	{
		return "'" + (char) (fCode >>> 24) + (char) ((fCode >> 16) & 0xFF) + (char) ((fCode >> 8) & 0xFF) + (char) (fCode & 0xFF) + "'";
	}
}
