/*
 * Holds an 8-byte process serial number, which getValue reads back whole as one long from offset
 * 0.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ProcessSerialNumberStruct extends ByteArrayStruct
{
  public static final int sizeOfProcessSerialNumber = 8;

  public ProcessSerialNumberStruct()
  {
    super(8);
  }
  
  /**
   * Fills itself from the 8 bytes that start at offset within parent.
   */
  public ProcessSerialNumberStruct(Struct parent, int offset)
  {
    super(8);
    setBytesAt(0, parent.getBytesAt(offset, 8));
  }
  
  protected ProcessSerialNumberStruct(int size)
  {
    super(size);
  }
  
  public long getValue()
  {
    return getLongAt(0);
  }

}
