/*
 * Wraps the non-interactive Carbon printing calls. These create sessions, page formats and print
 * settings, fill them with defaults and validate them. They also read or set scale, resolution,
 * paper and page rectangles, orientation, copies, page range and job name. The Create methods
 * return their new reference through an int[], and the typed methods expect that reference inside
 * the matching opaque object, which they unwrap with getPointer() before calling the native
 * overload. Objects from the Create methods are released with PMRelease, which takes the raw int.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.ApplicationServices;

public class PMCoreFunctions extends Linker implements ApplicationServices
{
  private static Object linkage = new PMCoreFunctions();

  private PMCoreFunctions()
  {
  }

  public native static int NewPMIdleUPP(int p0);

  public native static void DisposePMIdleUPP(int p0);

  public native static int PMRelease(int p0);

  /**
   * Writes the new session reference into p0 and returns a status code; the session then needs a
   * page format and print settings before a document can begin.
   */
  public native static int PMCreateSession(int[] p0);

  public native static int PMCreatePageFormat(int[] p0);

  /**
   * Resets the page format to the session's defaults, which a freshly created page format needs
   * before it is validated or read.
   */
  public static int PMSessionDefaultPageFormat(PMPrintSessionOpaque p0, PMPageFormatOpaque p1)
  {
    return PMSessionDefaultPageFormat(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer());
  }
  
  public native static int PMSessionDefaultPageFormat(int p0, int p1);

  /**
   * The byte[] receives whether validation changed the format; it passes through
   * NonNullArray.assert_ first, as every array argument in this class does.
   */
  public static int PMSessionValidatePageFormat(PMPrintSessionOpaque p0, PMPageFormatOpaque p1, byte[] p2)
  {
    return PMSessionValidatePageFormat(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),NonNullArray.assert_(p2));
  }
  
  public native static int PMSessionValidatePageFormat(int p0, int p1, byte[] p2);

  public native static int PMCreatePrintSettings(int[] p0);

  public static int PMSessionDefaultPrintSettings(PMPrintSessionOpaque p0, PMPrintSettingsOpaque p1)
  {
    return PMSessionDefaultPrintSettings(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer());
  }
  
  public native static int PMSessionDefaultPrintSettings(int p0, int p1);

  public static int PMSessionValidatePrintSettings(PMPrintSessionOpaque p0, PMPrintSettingsOpaque p1, byte[] p2)
  {
    return PMSessionValidatePrintSettings(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),NonNullArray.assert_(p2));
  }
  
  public native static int PMSessionValidatePrintSettings(int p0, int p1, byte[] p2);

  /**
   * p1 names the kind of graphics context wanted and p2 receives the context reference, which
   * Carbon only provides between PMSessionBeginPage and PMSessionEndPage.
   */
  public static int PMSessionGetGraphicsContext(PMPrintSessionOpaque p0, CFStringRefOpaque p1, int[] p2)
  {
    return PMSessionGetGraphicsContext(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer(),NonNullArray.assert_(p2));
  }
  
  public native static int PMSessionGetGraphicsContext(int p0, int p1, int[] p2);

  public static int PMGetScale(PMPageFormatOpaque p0, double[] p1)
  {
    return PMGetScale(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetScale(int p0, double[] p1);

  public static int PMSetScale(PMPageFormatOpaque p0, double p1)
  {
    return PMSetScale(((OpaqueStruct)p0).getPointer(),p1);
  }
  
  public native static int PMSetScale(int p0, double p1);

  /**
   * The resolution and rect getters fill the byte array behind the struct, which
   * PMResolutionStruct and PMRectStruct then read back as doubles.
   */
  public static int PMGetResolution(PMPageFormatOpaque p0, PMResolutionStruct p1)
  {
    return PMGetResolution(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int PMGetResolution(int p0, byte[] p1);

  public static int PMGetAdjustedPaperRect(PMPageFormatOpaque p0, PMRectStruct p1)
  {
    return PMGetAdjustedPaperRect(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int PMGetAdjustedPaperRect(int p0, byte[] p1);

  public static int PMGetAdjustedPageRect(PMPageFormatOpaque p0, PMRectStruct p1)
  {
    return PMGetAdjustedPageRect(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int PMGetAdjustedPageRect(int p0, byte[] p1);

  public static int PMGetUnadjustedPaperRect(PMPageFormatOpaque p0, PMRectStruct p1)
  {
    return PMGetUnadjustedPaperRect(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int PMGetUnadjustedPaperRect(int p0, byte[] p1);

  public static int PMGetUnadjustedPageRect(PMPageFormatOpaque p0, PMRectStruct p1)
  {
    return PMGetUnadjustedPageRect(((OpaqueStruct)p0).getPointer(),((ByteArrayStruct)p1).getArray());
  }
  
  public native static int PMGetUnadjustedPageRect(int p0, byte[] p1);

  public static int PMGetOrientation(PMPageFormatOpaque p0, short[] p1)
  {
    return PMGetOrientation(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetOrientation(int p0, short[] p1);

  public static int PMSetOrientation(PMPageFormatOpaque p0, short p1, boolean p2)
  {
    return PMSetOrientation(((OpaqueStruct)p0).getPointer(),p1,p2);
  }
  
  public native static int PMSetOrientation(int p0, short p1, boolean p2);

  public static int PMGetCopies(PMPrintSettingsOpaque p0, int[] p1)
  {
    return PMGetCopies(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetCopies(int p0, int[] p1);

  public static int PMSetCopies(PMPrintSettingsOpaque p0, int p1, boolean p2)
  {
    return PMSetCopies(((OpaqueStruct)p0).getPointer(),p1,p2);
  }
  
  public native static int PMSetCopies(int p0, int p1, boolean p2);

  public static int PMGetFirstPage(PMPrintSettingsOpaque p0, int[] p1)
  {
    return PMGetFirstPage(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetFirstPage(int p0, int[] p1);

  public static int PMGetLastPage(PMPrintSettingsOpaque p0, int[] p1)
  {
    return PMGetLastPage(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetLastPage(int p0, int[] p1);

  /**
   * p1 and p2 are the lowest and highest allowed page numbers and pass through unchanged.
   */
  public static int PMSetPageRange(PMPrintSettingsOpaque p0, int p1, int p2)
  {
    return PMSetPageRange(((OpaqueStruct)p0).getPointer(),p1,p2);
  }
  
  public native static int PMSetPageRange(int p0, int p1, int p2);

  /**
   * p1 receives the job name's string reference as a raw int, not wrapped in a CFStringRefOpaque.
   */
  public static int PMGetJobNameCFString(PMPrintSettingsOpaque p0, int[] p1)
  {
    return PMGetJobNameCFString(((OpaqueStruct)p0).getPointer(),NonNullArray.assert_(p1));
  }
  
  public native static int PMGetJobNameCFString(int p0, int[] p1);

  /**
   * The job name arrives as a CFStringRefOpaque and is unwrapped with getPointer(), the reverse of
   * the raw int that PMGetJobNameCFString hands back.
   */
  public static int PMSetJobNameCFString(PMPrintSettingsOpaque p0, CFStringRefOpaque p1)
  {
    return PMSetJobNameCFString(((OpaqueStruct)p0).getPointer(),((OpaqueStruct)p1).getPointer());
  }
  
  public native static int PMSetJobNameCFString(int p0, int p1);
}
