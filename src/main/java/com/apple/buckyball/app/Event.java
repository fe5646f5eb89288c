/*
 * Wraps an EventRef and reads or writes its parameters through GetEventParameter and
 * SetEventParameter, with each call taking the Carbon lock for itself. The typed getters all go
 * through getParameter into a buffer sized for their type. getParameterData asks twice: once for
 * the size, then once for the bytes. Subclasses add the parameters of their own event class.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Point;
import com.apple.buckyball.util.TB;
import com.apple.buckyball.util.Token;
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventsCoreFunctions;
import com.apple.mrj.macos.generated.PointStruct;

import java.nio.charset.StandardCharsets;

// A Carbon event that a handler received. Its parameters are read from and written to the native
// event, which lives only while the handler runs.
public class Event
{
	/**
	 * Event class codes that the handler subclasses pass to install.
	 */
	static final int kEventClassMouse= 0x6D6F7573;	// 'mous'
	static final int kEventClassKeyboard= 0x6B657962;	// 'keyb'
	static final int kEventClassTextInput= 0x74657874;	// 'text'
	static final int kEventClassWindow= 0x77696E64;	// 'wind'
	static final int kEventClassCommand= 0x636D6473;	// 'cmds'

	/**
	 * Parameter names and types, as four-character codes held in ints.
	 */
	static final int kEventParamDirectObject= 0x2D2D2D2D;	// '----'
	static final int kEventParamKeyModifiers= 0x6B6D6F64;	// 'kmod'
	static final int kEventParamMouseLocation= 0x6D6C6F63;	// 'mloc'
	static final int kEventParamMouseButton= 0x6D62746E;	// 'mbtn'
	static final int typeHICommand= 0x68636D64;	// 'hcmd'
	static final int typeUInt32= 0x6D61676E;	// 'magn'
	static final int typeSInt32= 0x6C6F6E67;	// 'long'
	static final int typeQDPoint= 0x51447074;	// 'QDpt'
	static final int typeBoolean= 0x626F6F6C;	// 'bool'
	static final int typeUnicodeText= 0x75747874;	// 'utxt'
	static final int typeMouseButton= 0x6D62746E;	// 'mbtn'

	static final int kHICommandFromMenu= 1;

	private int fKind;
	private int fEventRef;

	Event (int eventKind, int eventRef, boolean inSystemEventQueue, Token eventClass)
	{
		fKind= eventKind;
		fEventRef= eventRef;
	}
	public int getKind ()
	{
		return fKind;
	}
	public int getRef ()
	{
		return fEventRef;
	}
	// seconds since the system started
	public double getTime ()
	{
		try
		{
			CarbonLock.acquire ();
			return CarbonEventsCoreFunctions.GetEventTime (fEventRef);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// the mouse location in global coordinates
	public int getX ()
	{
		// getX and getY each fetch the whole point, so reading both costs two native calls.
		return getParameterPoint (kEventParamMouseLocation).x;
	}
	public int getY ()
	{
		return getParameterPoint (kEventParamMouseLocation).y;
	}
	public int getMouseButton ()
	{
		ByteArrayStruct button= new ByteArrayStruct (2);
		TB.check (getParameter (kEventParamMouseButton, typeMouseButton, new int[1], button.getArray ()));
		// The parameter is two bytes, read as a short.
		return button.getShortAt (0);
	}
	public int getModifiers ()
	{
		// Read as an unsigned 32-bit parameter; KeyEvent tests its command key bit.
		return getParameterInt (kEventParamKeyModifiers, typeUInt32);
	}

	// Copies the parameter into data, at most data.length bytes, and returns the result code;
	// outSize gets the parameter's whole size.
	int getParameter (int name, int type, int[] outSize, byte[] data)
	{
		try
		{
			CarbonLock.acquire ();
			// No actual type is asked for, and data.length limits the copy, so an empty array
			// fetches only the size.
			return CarbonEventsCoreFunctions.GetEventParameter (fEventRef, name, type, null, data.length, outSize, data);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// the whole parameter, or null when the event has none of that name
	byte[] getParameterData (int name, int type)
	{
		int[] size= new int[1];
		// A nonzero result, as for an absent parameter, gives null; otherwise a size of 6
		// allocates six bytes, and the second call fills them.
		if (getParameter (name, type, size, new byte[0]) != 0)
			return null;
		byte[] data= new byte [size[0]];
		getParameter (name, type, size, data);
		return data;
	}
	// a Unicode text parameter, or null when the event has none of that name
	String getParameterText (int name)
	{
		byte[] text= getParameterData (name, typeUnicodeText);
		// Big-endian UTF-16, so the bytes 00 48 00 69 decode to "Hi".
		return text != null ? new String (text, StandardCharsets.UTF_16BE) : null;
	}
	public int getParameterInt (int name, int type)
	{
		ByteArrayStruct value= new ByteArrayStruct (4);
		TB.check (getParameter (name, type, new int[1], value.getArray ()));
		// Four bytes are asked for, whatever the type.
		return value.getIntAt (0);
	}
	public int getParameterInt (int name)
	{
		return getParameterInt (name, typeSInt32);
	}
	public Point getParameterPoint (int name)
	{
		PointStruct point= new PointStruct ();
		TB.check (getParameter (name, typeQDPoint, new int[1], point.getArray ()));
		return new Point (point.getH (), point.getV ());
	}

	private void setParameter (int name, int type, byte[] data)
	{
		try
		{
			CarbonLock.acquire ();
			TB.check (CarbonEventsCoreFunctions.SetEventParameter (fEventRef, name, type, data.length, data));
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setParameterInt (int name, int type, int value)
	{
		ByteArrayStruct data= new ByteArrayStruct (4);
		data.setIntAt (0, value);
		setParameter (name, type, data.getArray ());
	}
	public void setParameterBoolean (int name, boolean value)
	{
		setParameter (name, typeBoolean, new byte[] { (byte) (value ? 1 : 0) });
	}
	public void setParameterPoint (int name, Point value)
	{
		PointStruct point= new PointStruct ();
		// Coordinates are cut to shorts, so an x of 40000 is stored as -25536.
		point.setH ((short) value.x);
		point.setV ((short) value.y);
		setParameter (name, typeQDPoint, point.getArray ());
	}
	public void setParameterUnicode (int name, int type, char[] text)
	{
		try
		{
			CarbonLock.acquire ();
			// The byte size is two per char: five chars send ten bytes.
			TB.check (CarbonEventsCoreFunctions.SetEventParameter (fEventRef, name, type, text.length * 2, text));
		}
		finally
		{
			CarbonLock.release ();
		}
	}
}
