/*
 * Holds an 8-byte mouse tracking region ID in a byte array: an int signature at offset 0 that can
 * be read and written, and an int id at offset 4 that can only be set.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class MouseTrackingRegionIDStruct extends ByteArrayStruct {
    public static final int sizeOfMouseTrackingRegionID= 8;
    public                   MouseTrackingRegionIDStruct() { super(sizeOfMouseTrackingRegionID); }
    /**
     * Copies 8 bytes of original from byteOffset onward into a fresh record, so original must hold
     * at least byteOffset plus 8 bytes.
     */
    public                   MouseTrackingRegionIDStruct(Struct original, int byteOffset)          { super(sizeOfMouseTrackingRegionID); setBytesAt(0,original.getBytesAt(byteOffset,sizeOfMouseTrackingRegionID)); }
    protected                MouseTrackingRegionIDStruct(int variableLength)                      { super(variableLength); }
    public final int         getSignature()                                          { return getIntAt (0); }
    public final void        setSignature(int signature)                             { setIntAt (0,signature); }
    public final void        setId(int id)                                           { setIntAt (4,id); }
    public long              getValue()                                              { return getLongAt (0); }
}
