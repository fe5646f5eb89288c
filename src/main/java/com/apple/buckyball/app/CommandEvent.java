/*
 * Wraps a Carbon command event and reads its HICommand direct-object parameter into an
 * HICommandStruct, from which the command ID, menu and menu item are taken. Every accessor calls
 * getHICommand again, so each call re-reads the parameter under CarbonLock. getModifiers instead
 * reads the key-modifiers parameter as a UInt32.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Token;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.HICommandStruct;

public class CommandEvent extends Event
{
	CommandEvent (int eventKind, int eventTime, boolean inSystemEventQueue)
	{
		super (eventKind, eventTime, inSystemEventQueue, kEventClass);
	}
	public HICommandStruct getHICommand ()
	{
		HICommandStruct	command;

		try
		{
			CarbonLock.acquire();
			int[] dataSize= new int [1];
			command = new HICommandStruct();
			// getParameter writes straight into the struct's backing array; the size it reports in
			// dataSize is not read.
			getParameter (kEventParamDirectObject, typeHICommand, dataSize, command.getArray());
		}
		finally
		{
			CarbonLock.release ();
		}
		return command;
	}
	public Token getCommand()
	{
		HICommandStruct command= getHICommand ();
		
		// Token.of wraps the raw command ID from the struct.
		return Token.of(command.getCommandID());
	}
	public boolean isMenuCommand()
	{
		HICommandStruct command= getHICommand ();
		
		return (command.getAttributes() & kHICommandFromMenu) != 0;
	}
	public Menu getMenu()
	{
		HICommandStruct command= getHICommand ();
		
		// The menu fields are valid only when kHICommandFromMenu is set; otherwise getMenu returns
		// null and getMenuItem returns 0.
		if ((command.getAttributes() & kHICommandFromMenu) != 0)
			return Menu.getMenuFromHandle(command.getMenuRef());
		else
			return null;
	}
	public int getModifiers()
	{
		int					modifiers;
		
		modifiers = getParameterInt(kEventParamKeyModifiers, typeUInt32);
		return modifiers;
	}
	public int getMenuItem()
	{
		HICommandStruct command= getHICommand ();
		
		if ((command.getAttributes() & kHICommandFromMenu) != 0)
			return command.getMenuItemIndex();
		else
			return 0;
	}	

    public static final Token kEventClass= Token.of (kEventClassCommand);	// 'cmds'
}
