/*
 * Holds an 8-byte descriptor in a byte array and reads its fields by offset. The copy constructor
 * fills a new struct from the 8 bytes of another struct starting at offset; with offset 16, that
 * is bytes 16 through 23.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * The AEDescStruct class represents an 8-byte mac struct.
 *
 */
public class AEDescStruct extends ByteArrayStruct
{ 
  public static final int sizeOfAEDesc = 8;

  public AEDescStruct()
  {  super(sizeOfAEDesc);
  }
  
  public AEDescStruct(Struct source, int offset)
  {  super(sizeOfAEDesc);
     setBytesAt(0, source.getBytesAt(offset, sizeOfAEDesc));
  }
  
  protected AEDescStruct(int size)
  { super(size);
  }
  public final int getDescriptorType() { return getIntAt(0); }
  /**
   * Reads all 8 bytes from offset 0 as one long, so the int returned by getDescriptorType forms
   * part of this value.
   */
  public long getValue() { return getLongAt(0) ; }
}
