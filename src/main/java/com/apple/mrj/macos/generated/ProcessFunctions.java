/*
 * Exposes GetCurrentProcess and SetFrontProcess; each hands a ProcessSerialNumberStruct's byte
 * array to the native call and returns a short status.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;

public class ProcessFunctions extends Linker implements ApplicationServices
{
  private static Object linkage = new ProcessFunctions();

  private ProcessFunctions()
  {
  }

  /**
   * The native side writes the current process's serial number into the struct, which can then be
   * passed to SetFrontProcess.
   */
  public static short GetCurrentProcess(ProcessSerialNumberStruct p0)
  {
    return GetCurrentProcess(((ByteArrayStruct)p0).getArray());
  }
  
  public native static short GetCurrentProcess(byte[] p0);

  public static short SetFrontProcess(ProcessSerialNumberStruct p0)
  {
    return SetFrontProcess(((ByteArrayStruct)p0).getArray());
  }
  
  public native static short SetFrontProcess(byte[] p0);
}
