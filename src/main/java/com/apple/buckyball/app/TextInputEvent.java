/*
 * Reads the parameters of a text input event: the text, its ranges, a refcon and the raw key event
 * the text came from. Range arrays are copied out of the parameter bytes into TextRangeStruct
 * objects, and absent parameters give null.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Token;
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventsCoreFunctions;
import com.apple.mrj.macos.generated.TextRangeStruct;

public class TextInputEvent extends Event
{
	private static final int kEventParamTextInputSendRefCon= 0x74737263;	// 'tsrc'
	private static final int kEventParamTextInputSendText= 0x74737478;	// 'tstx'
	private static final int kEventParamTextInputSendUpdateRng= 0x74737570;	// 'tsup'
	private static final int kEventParamTextInputSendHiliteRng= 0x74736869;	// 'tshi'
	private static final int kEventParamTextInputSendPinRng= 0x7473706E;	// 'tspn'
	private static final int kEventParamTextInputSendKeyboardEvent= 0x74736B65;	// 'tske'
	private static final int typeTextRangeArray= 0x74726179;	// 'tray'
	private static final int typeTextRange= 0x7478726E;	// 'txrn'
	private static final int typeEventRef= 0x65767266;	// 'evrf'

	TextInputEvent (int eventKind, int eventRef)
	{
		super (eventKind, eventRef, true, Token.of (kEventClassTextInput));
	}
	// the raw keyboard event the text was made from
	public KeyEvent getKeyEvent ()
	{
		// The parameter holds the key event's EventRef as an int.
		int keyEvent= getParameterInt (kEventParamTextInputSendKeyboardEvent, typeEventRef);
		int kind;
		try
		{
			CarbonLock.acquire ();
			kind= CarbonEventsCoreFunctions.GetEventKind (keyEvent);
		}
		finally
		{
			CarbonLock.release ();
		}
		return new KeyEvent (kind, keyEvent, 0);
	}
	public int getRefCon ()
	{
		// Read as a signed 32-bit parameter.
		return getParameterInt (kEventParamTextInputSendRefCon, typeSInt32);
	}
	public String getText ()
	{
		return getParameterText (kEventParamTextInputSendText);
	}
	// null when the event carries no update ranges
	public TextRangeStruct[] getUpdateRanges ()
	{
		return getRanges (kEventParamTextInputSendUpdateRng);
	}
	// null when the event carries no hilite ranges
	public TextRangeStruct[] getHiliteRanges ()
	{
		return getRanges (kEventParamTextInputSendHiliteRng);
	}
	// null when the event carries no pin range
	public TextRangeStruct getPinRange ()
	{
		byte[] data= getParameterData (kEventParamTextInputSendPinRng, typeTextRange);
		if (data == null)
			return null;
		TextRangeStruct range= new TextRangeStruct ();
		// The whole parameter is copied in from offset 0.
		range.setBytesAt (0, data);
		return range;
	}
	// a TextRangeArray: a count, then the ranges
	private TextRangeStruct[] getRanges (int name)
	{
		byte[] data= getParameterData (name, typeTextRangeArray);
		if (data == null)
			return null;
		ByteArrayStruct array= new ByteArrayStruct (data.length);
		array.setBytesAt (0, data);
		// The count is the first short; for a count of 2, the ranges start at byte 2 and at 2 plus
		// sizeOfTextRange.
		TextRangeStruct[] ranges= new TextRangeStruct [array.getShortAt (0)];
		for (int i= 0; i < ranges.length; i++)
			ranges[i]= new TextRangeStruct (array, 2 + i * TextRangeStruct.sizeOfTextRange);
		return ranges;
	}
}
