/*
 * Holds a 16-byte printing resolution as two doubles, horizontal at offset 0 and vertical at 8.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class PMResolutionStruct extends ByteArrayStruct
{
  public static final int sizeOfPMResolution = 16;

  public PMResolutionStruct()
  {
    super(16);
  }
  
  /**
   * Fills itself from the 16 bytes that start at offset within parent.
   */
  public PMResolutionStruct(Struct parent, int offset)
  {
    super(16);
    setBytesAt(0, parent.getBytesAt(offset, 16));
  }
  
  protected PMResolutionStruct(int size)
  {
    super(size);
  }
  
  public final double getHRes()
  {
    return getDoubleAt(0);
  }

  public final double getVRes()
  {
    return getDoubleAt(8);
  }

}
