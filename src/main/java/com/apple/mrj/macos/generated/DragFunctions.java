/*
 * Declares Drag Manager calls of the Carbon framework as native static methods; the class's own
 * Linker instance is created privately while the class initializes. All parameters are raw ints or
 * arrays. Drag, window, item and type references are ints, and results come back through array
 * parameters. Routines are wrapped as UPP ints by the New calls and released by the matching
 * Dispose calls. The install and proc-setting calls take those ints. The drag reference written by
 * NewDrag is the first argument of the flavor, tracking and query calls, and DisposeDrag takes it
 * back. Many calls repeat once per primitive array type, so any Java array can be passed where a
 * pointer is expected.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.Carbon;

/*
 * DragFunctions is a wrapper class for the native Drag Manager shared library.
 */
public class DragFunctions extends Linker implements Carbon
{
	/*
	 * Interface to the Drag Manager shared library.
	 */
	private static Object linkage = new DragFunctions();

	/**
	 * Private, so the linkage instance is the only one ever created.
	 */
	private DragFunctions()
	{
	}

	/**
	 * The two drag handler closure classes keep the int each New call returns and hand it to the
	 * matching Dispose call once, in their dispose methods.
	 */
	public static native int NewDragTrackingHandlerUPP(int userRoutine);
	public static native int NewDragReceiveHandlerUPP(int userRoutine);
	public static native void DisposeDragTrackingHandlerUPP(int userUPP);
	public static native void DisposeDragReceiveHandlerUPP(int userUPP);

	/**
	 * Send-data, input and drawing UPPs follow the same New/Dispose pairing.
	 */
	public static native int NewDragSendDataUPP(int userRoutine);
	public static native int NewDragInputUPP(int userRoutine);
	public static native int NewDragDrawingUPP(int userRoutine);
	public static native void DisposeDragSendDataUPP(int userUPP);
	public static native void DisposeDragInputUPP(int userUPP);
	public static native void DisposeDragDrawingUPP(int userUPP);

	/**
	 * The overloads differ only in the refcon type: the int form passes a value, and each array
	 * form passes a Java array where native code expects a pointer.
	 */
	public static native short InstallTrackingHandler(int trackingHandler, int theWindow, int handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, byte[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, short[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, char[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, int[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, long[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, float[] handlerRefCon);
	public native static short InstallTrackingHandler(int trackingHandler, int theWindow, double[] handlerRefCon);

	/**
	 * Receive handlers accept the same set of refcon forms as tracking handlers.
	 */
	public static native short InstallReceiveHandler(int receiveHandler, int theWindow, int handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, byte[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, short[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, char[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, int[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, long[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, float[] handlerRefCon);
	public native static short InstallReceiveHandler(int receiveHandler, int theWindow, double[] handlerRefCon);

	/**
	 * theDrag is an array because Java has no out-parameters; native code writes the new drag
	 * reference into it.
	 */
	public static native short NewDrag(int[] theDrag);

	public static native short DisposeDrag(int theDrag);

	/**
	 * The flavor data comes from dataPtr, and its size is given separately by dataSize rather than
	 * taken from the array.
	 */
	public static native short AddDragItemFlavor(int theDrag, int theItemRef, int theType, int dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, byte[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, short[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, char[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, int[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, long[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, float[] dataPtr, int dataSize, int theFlags);
	public  native static short AddDragItemFlavor(int theDrag, int theItemRef, int theType, double[] dataPtr, int dataSize, int theFlags);

	/**
	 * Same array overloads as AddDragItemFlavor, with dataOffset in place of theFlags.
	 */
	public static native short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, int dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, byte[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, short[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, char[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, int[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, long[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, float[] dataPtr, int dataSize, int dataOffset);
	public  native static short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, double[] dataPtr, int dataSize, int dataOffset);

	/**
	 * The refcon overloads follow the same pattern as the handler install calls.
	 */
	public static native short SetDragSendProc(int theDrag, int sendProc, int sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, byte[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, short[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, char[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, int[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, long[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, float[] sendRefCon);
	public  native static short SetDragSendProc(int theDrag, int sendProc, double[] sendRefCon);

	/**
	 * The input procedure uses the same refcon overloads as the send procedure.
	 */
	public static native short SetDragInputProc(int theDrag, int inputProc, int inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, byte[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, short[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, char[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, int[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, long[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, float[] inputRefCon);
	public  native static short SetDragInputProc(int theDrag, int inputProc, double[] inputRefCon);

	/**
	 * Only the raw form is declared: the pixmap, the region and the offset point all travel as
	 * ints.
	 */
	public static native short SetDragImage(int theDrag, int imagePixMap, int imageRgn, int imageOffsetPt, int theFlags);

	/**
	 * theEvent is the raw byte array of an event record, the same form EventFunctions.IsCmdChar
	 * takes from EventRecordStruct.getArray().
	 */
	public native static short TrackDrag(int theDrag, byte[] theEvent, int theRegion);

	/**
	 * The count arrives through a short array; item references in the next call arrive through an
	 * int array, with a short index.
	 */
	public native static short CountDragItems(int theDrag, short[] numItems);

	public native static short GetDragItemReferenceNumber(int theDrag, short index, int[] theItemRef);

	/**
	 * Flavor counts and types come back through arrays, as the item calls do.
	 */
	public native static short CountDragItemFlavors(int theDrag, int theItemRef, short[] numFlavors);

	public native static short GetFlavorType(int theDrag, int theItemRef, short index, int[] theType);

	/**
	 * Flags and size come back through int arrays.
	 */
	public native static short GetFlavorFlags(int theDrag, int theItemRef, int theType, int[] theFlags);

	public native static short GetFlavorDataSize(int theDrag, int theItemRef, int theType, int[] dataSize);

	/**
	 * Here dataSize is an int array, unlike the plain int in AddDragItemFlavor, so native code can
	 * write a value back into it.
	 */
	public static native short GetFlavorData(int theDrag, int theItemRef, int theType, int dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, byte[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, short[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, char[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, int[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, long[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, float[] dataPtr, int[] dataSize, int dataOffset);
	public  native static short GetFlavorData(int theDrag, int theItemRef, int theType, double[] dataPtr, int[] dataSize, int dataOffset);

	/**
	 * The drop location and mouse points are byte arrays, the form EventFunctions.GetMouse passes
	 * for its PointStruct.
	 */
	public native static short GetDropLocation(int theDrag, byte[] dropLocation);

	public native static short GetDragAttributes(int theDrag, int[] flags);

	public native static short GetDragMouse(int theDrag, byte[] mouse, byte[] globalPinnedMouse);

	/**
	 * Three short arrays receive three modifier values in one call.
	 */
	public native static short GetDragModifiers(int theDrag, short[] modifiers, short[] mouseDownModifiers, short[] mouseUpModifiers);

}
