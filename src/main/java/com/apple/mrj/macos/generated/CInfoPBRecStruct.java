/*
 * Views a 108-byte parameter block through a PointerStruct built from the int passed to the
 * constructor, with each accessor reading or writing a field at a fixed byte offset.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

/**
 * The CInfoPBRecStruct class represents a 108-byte mac struct.
 *
 */
public class CInfoPBRecStruct extends PointerStruct 
{
    public static final int sizeOfCInfoPBRec = 108;
    public CInfoPBRecStruct(int support) { super(support); }
    public final void setIoNamePtr(int ioNamePtr) { setIntAt(18, ioNamePtr); }
    public final void setIoVRefNum(short ioVRefNum) { setShortAt(22, ioVRefNum); }
    public final void setIoFDirIndex(short ioFDirIndex) { setShortAt(28, ioFDirIndex); }
    public final void setIoDirID(int ioDirID) { setIntAt(48, ioDirID); }
    /**
     * Builds a new DInfoStruct from this struct at offset 32 on each call; the setter writes one
     * back at the same offset with setStructAt.
     */
    public final DInfoStruct getIoDrUsrWds() { return new DInfoStruct(this, 32); }
    public final void setIoDrUsrWds(DInfoStruct ioDrUsrWds) { setStructAt(32, ioDrUsrWds); }
    /**
     * Reports the fixed 108-byte size for every instance.
     */
    public int getSize() { return sizeOfCInfoPBRec; }
}
