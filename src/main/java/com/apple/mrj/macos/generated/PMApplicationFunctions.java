/*
 * Wraps the Carbon printing calls tied to the user interface: New and Dispose pairs for printing
 * callback handles, the page setup and print dialogs, sheet mode, and the document and page
 * brackets. Each typed method turns its opaque arguments into raw pointers with getPointer() and
 * calls the native overload of the same name. PMSessionBeginDocument comes before any
 * PMSessionBeginPage, each page closes with PMSessionEndPage, and PMSessionEndDocument closes the
 * job.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

public class PMApplicationFunctions extends Linker implements Carbon
{
  private static Object linkage = new PMApplicationFunctions();

  private PMApplicationFunctions()
  {
  }

  public native static int NewPMItemUPP(int p0);

  public native static int NewPMPrintDialogInitUPP(int p0);

  public native static int NewPMPageSetupDialogInitUPP(int p0);

  public native static int NewPMSheetDoneUPP(int p0);

  public native static void DisposePMItemUPP(int p0);

  public native static void DisposePMPrintDialogInitUPP(int p0);

  public native static void DisposePMPageSetupDialogInitUPP(int p0);

  public native static void DisposePMSheetDoneUPP(int p0);

  public static int PMSessionBeginDocument(PMPrintSessionOpaque p0, PMPrintSettingsOpaque p1, PMPageFormatOpaque p2)
  {
    return PMSessionBeginDocument(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),((OpaqueStruct)p2).getPointer());
  }
  
  public native static int PMSessionBeginDocument(int p0, int p1, int p2);

  public static int PMSessionEndDocument(PMPrintSessionOpaque p0)
  {
    return PMSessionEndDocument(((OpaqueStruct)p0).getPointer());
  }
  
  public native static int PMSessionEndDocument(int p0);

  /**
   * The rect's byte array is passed as it is, so a null PMRectStruct throws NullPointerException
   * here instead of reaching the native side.
   */
  public static int PMSessionBeginPage(PMPrintSessionOpaque p0, PMPageFormatOpaque p1, PMRectStruct p2)
  {
    return PMSessionBeginPage(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),((ByteArrayStruct)p2).getArray());
  }
  
  public native static int PMSessionBeginPage(int p0, int p1, byte[] p2);

  public static int PMSessionEndPage(PMPrintSessionOpaque p0)
  {
    return PMSessionEndPage(((OpaqueStruct)p0).getPointer());
  }
  
  public native static int PMSessionEndPage(int p0);

  /**
   * The byte[] receives whether the user accepted the dialog, after it passes through
   * NonNullArray.assert_.
   */
  public static int PMSessionPageSetupDialog(PMPrintSessionOpaque p0, PMPageFormatOpaque p1, byte[] p2)
  {
    return PMSessionPageSetupDialog(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),NonNullArray.assert_(p2));
  }
  
  public native static int PMSessionPageSetupDialog(int p0, int p1, byte[] p2);

  public static int PMSessionPrintDialog(PMPrintSessionOpaque p0, PMPrintSettingsOpaque p1, PMPageFormatOpaque p2, byte[] p3)
  {
    return PMSessionPrintDialog(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),((OpaqueStruct)p2).getPointer(),NonNullArray.assert_(p3));
  }
  
  public native static int PMSessionPrintDialog(int p0, int p1, int p2, byte[] p3);

  /**
   * p2.getProc() runs without a null check, so a null done callback throws NullPointerException,
   * unlike the Navigation wrappers that map a null callback to 0.
   */
  public static int PMSessionUseSheets(PMPrintSessionOpaque p0, WindowPtrOpaque p1, PMSheetDoneClosureUPP p2)
  {
    return PMSessionUseSheets(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),p2.getProc());
  }
  
  public native static int PMSessionUseSheets(int p0, int p1, int p2);
}
