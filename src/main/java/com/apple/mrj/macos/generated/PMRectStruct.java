/*
 * Holds a 32-byte printing rectangle as four doubles at fixed offsets: top at 0, left at 8, bottom
 * at 16 and right at 24.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class PMRectStruct extends ByteArrayStruct
{
  public static final int sizeOfPMRect = 32;

  public PMRectStruct()
  {
    super(32);
  }
  
  /**
   * Fills itself from the 32 bytes that start at offset within parent.
   */
  public PMRectStruct(Struct parent, int offset)
  {
    super(32);
    setBytesAt(0, parent.getBytesAt(offset, 32));
  }
  
  protected PMRectStruct(int size)
  {
    super(size);
  }
  
  public final double getTop()
  {
    return getDoubleAt(0);
  }

  public final double getLeft()
  {
    return getDoubleAt(8);
  }

  public final double getBottom()
  {
    return getDoubleAt(16);
  }

  public final double getRight()
  {
    return getDoubleAt(24);
  }

}
