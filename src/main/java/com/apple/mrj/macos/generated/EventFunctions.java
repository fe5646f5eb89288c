/*
 * Exposes Event Manager mouse, timing, modifier and command-key calls of the Carbon framework as
 * native static methods. Java overloads unwrap PointStruct and EventRecordStruct to the byte
 * arrays that the native forms take.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.Carbon;

/*
 * EventFunctions is a wrapper class for the native Event Manager shared library.
 */
public class EventFunctions extends Linker implements Carbon
{
	private static Object linkage = new EventFunctions();

	private EventFunctions()
	{
	}

	public static void GetMouse(PointStruct outMouseLoc)
	{
		// A PointStruct that is not a ByteArrayStruct throws ClassCastException at this cast, and
		// a null one throws NullPointerException.
		GetMouse(((ByteArrayStruct)outMouseLoc).getArray());
	}

	public native static void GetMouse(byte[] outMouseLoc);
	public native static boolean Button();
	public native static boolean StillDown();
	public native static boolean WaitMouseUp();
	public native static int GetDblTime();
	public native static int GetCurrentKeyModifiers();


	public native static boolean IsCmdChar(byte[] event, short charCode);
	public static boolean IsCmdChar(EventRecordStruct event, short charCode)
	{
		return IsCmdChar(((ByteArrayStruct)event).getArray(), charCode);
	}


}
