/*
 * Adds keyboard parameters to Event and keeps the handler call ref, so callNextHandler can pass
 * the event down the handler chain. The from-user flag is stored as a parameter on the event
 * itself: setFromUser writes it, and getFromText reads it back.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.TB;
import com.apple.buckyball.util.Token;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventsCoreFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;

public class KeyEvent extends Event
{
	private static final int kEventParamKeyMacCharCodes= 0x6B636872;	// 'kchr'
	private static final int kEventParamKeyCode= 0x6B636F64;	// 'kcod'
	private static final int kEventParamKeyUnicodes= 0x6B756E69;	// 'kuni'
	private static final int typeChar= 0x54455854;	// 'TEXT'
	// this framework's own parameter, set on an event that key handling has taken from the user
	private static final int kEventParamFromUser= 0x6A757372;	// 'jusr'
	private static final int cmdKey= 0x100;
	private static final int kMenuEventQueryOnly= 1;

	/**
	 * 0 for the key events that TextInputEvent.getKeyEvent builds.
	 */
	private int fCallRef;

	// callRef is the handler call the event came with, or 0 when it came inside another event
	KeyEvent (int eventKind, int eventRef, int callRef)
	{
		super (eventKind, eventRef, true, Token.of (kEventClassKeyboard));
		fCallRef= callRef;
	}
	// true when the key is the shortcut of a menu item
	public boolean isMenuCommand ()
	{
		try
		{
			CarbonLock.acquire ();
			return MenuFunctions.IsMenuKeyEvent (0, getRef (), kMenuEventQueryOnly, null, null);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// true while the command key is down
	public boolean isApplicationCommand ()
	{
		// Tests bit 0x100 of the modifiers, so modifiers 0x0300 count as a command and 0x0200 do
		// not.
		return (getModifiers () & cmdKey) != 0;
	}
	public int getChar ()
	{
		byte[] c= new byte[1];
		TB.check (getParameter (kEventParamKeyMacCharCodes, typeChar, new int[1], c));
		// Masks the signed byte to the range 0 to 255, so byte -23 becomes 233.
		return c[0] & 0xFF;
	}
	public int getKeyCode ()
	{
		return getParameterInt (kEventParamKeyCode, typeUInt32);
	}
	// the characters of the key, or null when the event carries none
	public String getText ()
	{
		return getParameterText (kEventParamKeyUnicodes);
	}
	// A key event already taken from the user that reaches a key handler again was sent on by
	// the text services.
	public boolean getFromText ()
	{
		byte[] fromUser= new byte[1];
		// A missing parameter gives a nonzero result and so false, as does a stored 0.
		return getParameter (kEventParamFromUser, typeBoolean, new int[1], fromUser) == 0 && fromUser[0] != 0;
	}
	public void setFromUser (boolean fromUser)
	{
		setParameterBoolean (kEventParamFromUser, fromUser);
	}
	// Offers the event to the handlers installed before this one; true when one of them handled it.
	public boolean callNextHandler ()
	{
		try
		{
			CarbonLock.acquire ();
			// A result of 0 means a later handler handled the event.
			return CarbonEventsCoreFunctions.CallNextEventHandler (fCallRef, getRef ()) == 0;
		}
		finally
		{
			CarbonLock.release ();
		}
	}
}
