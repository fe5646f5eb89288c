/*
 * Exposes Navigation Services dialog calls as static methods. Each native entry takes raw ints and
 * primitive arrays, and each typed overload unwraps struct, handle, opaque and callback objects
 * into those values before delegating. A dialog's life runs as follows:
 * NavGetDefaultDialogCreationOptions fills the options, a create call returns the dialog reference
 * through its trailing int[], and NavDialogRun, NavDialogGetUserAction and NavDialogGetReply
 * follow. NavDisposeReply and NavDialogDispose end it.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.HandleStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

public class NavigationFunctions extends Linker implements Carbon
{
  /**
   * Created during class initialization, which Java finishes before any static method here can
   * run, so whatever the Linker constructor sets up is done before the first native call.
   */
  private static Object linkage = new NavigationFunctions();

  private NavigationFunctions()
  {
  }

  /**
   * Each New...UPP turns a procedure pointer given as an int into a callback handle, and every
   * handle made here should later go to the Dispose...UPP of the same kind.
   */
  public native static int NewNavEventUPP(int p0);

  public native static int NewNavPreviewUPP(int p0);

  public native static int NewNavObjectFilterUPP(int p0);

  public native static void DisposeNavEventUPP(int p0);

  public native static void DisposeNavPreviewUPP(int p0);

  public native static void DisposeNavObjectFilterUPP(int p0);

  /**
   * The third argument is the control's data as a raw int address; the array overloads below
   * accept a primitive array of any element type in that slot instead.
   */
  public native static short NavCustomControl(int p0, int p1, int p2);

  public native static short NavCustomControl(int p0, int p1, byte[] p2);

  public native static short NavCustomControl(int p0, int p1, short[] p2);

  public native static short NavCustomControl(int p0, int p1, char[] p2);

  public native static short NavCustomControl(int p0, int p1, int[] p2);

  public native static short NavCustomControl(int p0, int p1, long[] p2);

  public native static short NavCustomControl(int p0, int p1, float[] p2);

  public native static short NavCustomControl(int p0, int p1, double[] p2);

  /**
   * Casting null is legal, so a null reply reaches getArray() and throws NullPointerException;
   * every wrapper here that casts without a null check behaves the same way.
   */
  public static short NavDisposeReply(NavReplyRecordStruct p0)
  {
    return NavDisposeReply(((ByteArrayStruct)p0).getArray());
  }
  
  public native static short NavDisposeReply(byte[] p0);

  public static int NavGetDefaultDialogCreationOptions(NavDialogCreationOptionsStruct p0)
  {
    return NavGetDefaultDialogCreationOptions(((ByteArrayStruct)p0).getArray());
  }
  
  public native static int NavGetDefaultDialogCreationOptions(byte[] p0);

  /**
   * Each optional object here may be null: a null options struct becomes a null array, and a null
   * type list or callback becomes 0. p5 passes through untouched, and p6 goes through
   * NonNullArray.assert_ before the native call stores the new dialog reference in it.
   */
  public static int NavCreateGetFileDialog(NavDialogCreationOptionsStruct p0, NavTypeListStruct p1, NavEventClosureUPP p2, NavPreviewClosureUPP p3, NavObjectFilterClosureUPP p4, int p5, int[] p6)
  {
    return NavCreateGetFileDialog(p0 != null ? ((ByteArrayStruct)p0).getArray() : null,p1 != null ? ((HandleStruct)p1).getHandle() : 0,p2 != null ? p2.getProc() : 0,p3 != null ? p3.getProc() : 0,p4 != null ? p4.getProc() : 0,p5,NonNullArray.assert_(p6));
  }
  
  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, int p5, int[] p6);

  /**
   * These overloads take the p5 slot as a primitive array rather than an int and have no typed
   * wrapper, so callers unwrap options, type list and callbacks themselves.
   */
  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, byte[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, short[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, char[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, int[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, long[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, float[] p5, int[] p6);

  public native static int NavCreateGetFileDialog(byte[] p0, int p1, int p2, int p3, int p4, double[] p5, int[] p6);

  /**
   * p1, p2 and p4 pass through as raw ints; only the options struct and the event callback are
   * null-tolerant, mapping to null and 0.
   */
  public static int NavCreatePutFileDialog(NavDialogCreationOptionsStruct p0, int p1, int p2, NavEventClosureUPP p3, int p4, int[] p5)
  {
    return NavCreatePutFileDialog(p0 != null ? ((ByteArrayStruct)p0).getArray() : null,p1,p2,p3 != null ? p3.getProc() : 0,p4,NonNullArray.assert_(p5));
  }
  
  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, int p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, byte[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, short[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, char[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, int[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, long[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, float[] p4, int[] p5);

  public native static int NavCreatePutFileDialog(byte[] p0, int p1, int p2, int p3, double[] p4, int[] p5);

  public static int NavCreateChooseFolderDialog(NavDialogCreationOptionsStruct p0, NavEventClosureUPP p1, NavObjectFilterClosureUPP p2, int p3, int[] p4)
  {
    return NavCreateChooseFolderDialog(p0 != null ? ((ByteArrayStruct)p0).getArray() : null,p1 != null ? p1.getProc() : 0,p2 != null ? p2.getProc() : 0,p3,NonNullArray.assert_(p4));
  }
  
  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, int p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, byte[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, short[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, char[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, int[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, long[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, float[] p3, int[] p4);

  public native static int NavCreateChooseFolderDialog(byte[] p0, int p1, int p2, double[] p3, int[] p4);

  public static int NavDialogRun(NavDialogRefOpaque p0)
  {
    return NavDialogRun(((OpaqueStruct)p0).getPointer());
  }
  
  public native static int NavDialogRun(int p0);

  /**
   * Afterwards the opaque's pointer no longer names a live dialog, so it must not be passed to
   * NavDialogRun, NavDialogGetUserAction or NavDialogGetReply again.
   */
  public static void NavDialogDispose(NavDialogRefOpaque p0)
  {
    NavDialogDispose(((OpaqueStruct)p0).getPointer());
  }
  
  public native static void NavDialogDispose(int p0);

  public static int NavDialogGetUserAction(NavDialogRefOpaque p0)
  {
    return NavDialogGetUserAction(((OpaqueStruct)p0).getPointer());
  }
  
  public native static int NavDialogGetUserAction(int p0);

  /**
   * Fills the reply struct's bytes; that same struct is later handed to NavDisposeReply to release
   * what the reply holds.
   */
  public static int NavDialogGetReply(NavDialogRefOpaque p0, NavReplyRecordStruct p1)
  {
    return NavDialogGetReply(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int NavDialogGetReply(int p0, byte[] p1);
}
