/*
 * Holds an 8-byte menu definition record in a byte array, with an int def type at offset 0 and an
 * int def proc at offset 4.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class MenuDefSpecStruct extends ByteArrayStruct {
    public static final int sizeOfMenuDefSpec= 8;
    public                   MenuDefSpecStruct() { super(sizeOfMenuDefSpec); }
    public                   MenuDefSpecStruct(Struct original, int byteOffset)        { super(sizeOfMenuDefSpec); setBytesAt(0,original.getBytesAt(byteOffset,sizeOfMenuDefSpec)); }
    protected                MenuDefSpecStruct(int variableLength)                     { super(variableLength); }
    public final void        setDefType(int defType)                                   { setIntAt (0,defType); }
    public final void        setDefProc(int defProc)                                   { setIntAt (4,defProc); }
    /**
     * Reads the long at offset 0, which spans all 8 bytes, so both fields come back packed
     * together.
     */
    public long              getValue()                                                { return getLongAt (0); }
}
