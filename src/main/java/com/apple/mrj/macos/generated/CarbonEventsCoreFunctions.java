package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

public class CarbonEventsCoreFunctions extends Linker implements Carbon
{

	/**
	 * Private, so the only instance is the one made for linkage below.
	 */
	private CarbonEventsCoreFunctions()
	{
	}

	/**
	 * Never read. It exists so that a Linker instance is built during class initialization, before
	 * any native method here runs.
	 */
	private static Object linkage = new CarbonEventsCoreFunctions ();

	/** <code>int GetMainEventLoop()</code> */
	public static native int GetMainEventLoop ();

	/**
	 * <code>int CreateEvent(CFAllocatorRef inAllocator, UInt32 inClassID, UInt32 inKind, EventTime inWhen, OptionBits inAttributes, EventRef[] outEvent)</code>
	 */
	public static int CreateEvent (CFAllocatorRefOpaque inAllocator, int inClassID, int inKind, double inWhen, int inAttributes, int[] outEvent)
	{
		// A null allocator becomes address 0, which Core Foundation treats as the default
		// allocator. outEvent goes through NonNullArray.assert_, and its element 0 receives the
		// new EventRef. The caller owns that EventRef and must release it with ReleaseEvent.
		return CreateEvent (
			((inAllocator == null) ? 0 : ((OpaqueStruct) inAllocator).getPointer ()),
			inClassID,
			inKind,
			inWhen,
			inAttributes,
			NonNullArray.assert_ (outEvent));
	}

	/**
	 * <code>int CreateEvent(CFAllocatorRef inAllocator, UInt32 inClassID, UInt32 inKind, EventTime inWhen, OptionBits inAttributes, NonNull EventRef[] outEvent)</code>
	 */
	public static native int CreateEvent (int inAllocator, int inClassID, int inKind, double inWhen, int inAttributes, int[] outEvent);

	/** <code>int CopyEvent(EventRef inOther)</code> */
	public static native int CopyEvent (int inOther);

	/** <code>EventRef RetainEvent(EventRef inEvent)</code> */
	public static native int RetainEvent (int inEvent);

	/** <code>int GetEventRetainCount(EventRef inEvent)</code> */
	public static native int GetEventRetainCount (int inEvent);

	/** <code>void ReleaseEvent(EventRef inEvent)</code> */
	public static native void ReleaseEvent (int inEvent);

	/**
	 * <code>int SetEventParameter(EventRef inEvent, UInt32 inName, UInt32 inType, UInt32 inSize, int inDataPtr)</code>
	 */
	public static native  int SetEventParameter (int inEvent, int inName, int inType, int inSize, int inDataPtr);

	/** A varient of SetEventParameter that accepts a byte array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, byte[] inDataPtr);

	/** A varient of SetEventParameter that accepts a short array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, short[] inDataPtr);

	/** A varient of SetEventParameter that accepts a char array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, char[] inDataPtr);

	/** A varient of SetEventParameter that accepts an int array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, int[] inDataPtr);

	/** A varient of SetEventParameter that accepts a long array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, long[] inDataPtr);

	/** A varient of SetEventParameter that accepts a float array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, float[] inDataPtr);

	/** A varient of SetEventParameter that accepts a double array as a value */
	public static native int SetEventParameter (int inEvent, int inName, int inType, int inSize, double[] inDataPtr);

	/**
	 * <code>int GetEventParameter(EventRef inEvent, UInt32 inName, UInt32 inDesiredType, UInt32[] outActualType, UInt32 inBufferSize, UInt32[] outActualSize, int outDataPtr)</code>
	 */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, int outDataPtr);

	/** A varient of GetEventParameter that accepts a byte array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, byte[] outDataPtr);

	/** A varient of GetEventParameter that accepts a short array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, short[] outDataPtr);

	/** A varient of GetEventParameter that accepts a char array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, char[] outDataPtr);

	/** A varient of GetEventParameter that accepts an int array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, int[] outDataPtr);

	/** A varient of GetEventParameter that accepts a long array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, long[] outDataPtr);

	/** A varient of GetEventParameter that accepts a float array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, float[] outDataPtr);

	/** A varient of GetEventParameter that accepts a double array as an input */
	public static native int GetEventParameter (int inEvent, int inName, int inDesiredType, int[] outActualType, int inBufferSize, int[] outActualSize, double[] outDataPtr);

	/** <code>UInt32 GetEventClass(EventRef inEvent)</code> */
	public static native int GetEventClass (int inEvent);

	/** <code>UInt32 GetEventKind(EventRef inEvent)</code> */
	public static native int GetEventKind (int inEvent);

	/** <code>EventTime GetEventTime(EventRef inEvent)</code> */
	public static native double GetEventTime (int inEvent);

	/** <code>int GetMainEventQueue()</code> */
	public static native int GetMainEventQueue ();

	/** <code>int NewEventComparatorUPP(EventComparatorProcPtr userRoutine)</code> */
	public static native int NewEventComparatorUPP (int userRoutine);

	/** <code>void DisposeEventComparatorUPP(EventComparatorUPP userUPP)</code> */
	public static native void DisposeEventComparatorUPP (int userUPP);

	/** <code>int PostEventToQueue(EventQueueRef inQueue, EventRef inEvent, UInt16 inPriority)</code> */
	public static native int PostEventToQueue (int inQueue, int inEvent, short inPriority);

	/** <code>int NewEventLoopTimerUPP(EventLoopTimerProcPtr userRoutine)</code> */
	public static native int NewEventLoopTimerUPP (int userRoutine);

	/** <code>int NewEventLoopIdleTimerUPP(EventLoopIdleTimerProcPtr userRoutine)</code> */
	public static native int NewEventLoopIdleTimerUPP (int userRoutine);

	/** <code>void DisposeEventLoopTimerUPP(EventLoopTimerUPP userUPP)</code> */
	public static native void DisposeEventLoopTimerUPP (int userUPP);

	/** <code>void DisposeEventLoopIdleTimerUPP(EventLoopTimerUPP userUPP)</code> */
	public static native void DisposeEventLoopIdleTimerUPP (int userUPP);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, int inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, int inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, byte[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, byte[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, short[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, short[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, char[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, char[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, int[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, int[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, long[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, long[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, float[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, float[] inTimerData, int[] outTimer);

	/**
	 * <code>int InstallEventLoopTimer(EventLoopRef inEventLoop, EventTimerInterval inFireDelay, EventTimerInterval inInterval, EventLoopTimerUPP inTimerProc, double[] inTimerData, EventLoopTimerRef[] outTimer)</code>
	 */
	public static native int InstallEventLoopTimer (int inEventLoop, double inFireDelay, double inInterval, int inTimerProc, double[] inTimerData, int[] outTimer);

	/** <code>int RemoveEventLoopTimer(EventLoopTimerRef inTimer)</code> */
	public static native int RemoveEventLoopTimer (int inTimer);

	/**
	 * <code>int SetEventLoopTimerNextFireTime(EventLoopTimerRef inTimer, EventTimerInterval inNextFire)</code>
	 */
	public static native int SetEventLoopTimerNextFireTime (int inTimer, double inNextFire);

	/** <code>int NewEventHandlerUPP(EventHandlerProcPtr userRoutine)</code> */
	public static native int NewEventHandlerUPP (int userRoutine);

	/** <code>void DisposeEventHandlerUPP(EventHandlerUPP userUPP)</code> */
	public static native void DisposeEventHandlerUPP (int userUPP);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerUPP inHandler, UInt32 inNumTypes, EventTypeSpec* inTypeList, int inUserData, EventHandlerRef* outRef)</code>
	 */
	public static int InstallEventHandler (EventTargetRefOpaque inTarget, EventHandlerClosureUPP inHandler, int inNumTypes, EventTypeSpecStruct inTypeList, int inUserData, int[] outRef)
	{
		// inTarget and inHandler have no null check, so null throws NullPointerException. getProc
		// supplies the routine address. inTypeList must hold inNumTypes EventTypeSpec entries of 8
		// bytes each, one UInt32 for the class and one for the kind. For example, 3 types need a
		// 24-byte list. outRef passes straight through without NonNullArray. Its element 0
		// receives the EventHandlerRef that RemoveEventHandler later takes.
		return InstallEventHandler (
			((OpaqueStruct) inTarget).getPointer (),
			inHandler.getProc (),
			inNumTypes,
			((ByteArrayStruct) inTypeList).getArray (),
			inUserData,
			outRef);
	}

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, int inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, int inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, byte[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, byte[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, short[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, short[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, char[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, char[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, int[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, int[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, long[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, long[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, float[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, float[] inUserData, int[] outRef);

	/**
	 * <code>int InstallEventHandler(EventTargetRef inTarget, EventHandlerProcPtr inHandler, UInt32 inNumTypes, byte[] inTypeList, double[] inUserData, EventHandlerRef* outRef)</code>
	 */
	public static native int InstallEventHandler (int inTarget, int inHandler, int inNumTypes, byte[] inTypeList, double[] inUserData, int[] outRef);

	/** <code>int RemoveEventHandler(EventHandlerRef inHandlerRef)</code> */
	public static native int RemoveEventHandler (int inHandlerRef);

	/**
	 * <code>int AddEventTypesToHandler(EventHandlerRef inHandlerRef, UInt32 inNumTypes, byte[] inList)</code>
	 */
	public static native int AddEventTypesToHandler (int inHandlerRef, int inNumTypes, byte[] inList);

	/** <code>int CallNextEventHandler(EventHandlerCallRef inCallRef, EventRef inEvent)</code> */
	public static native int CallNextEventHandler (int inCallRef, int inEvent);

	/** <code>int SendEventToEventTarget(EventRef inEvent, EventTargetRef inTarget)</code> */
	public static native int SendEventToEventTarget (int inEvent, int inTarget);

}
