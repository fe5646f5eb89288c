/*
 * Wraps a 254-byte navigation callback record reached through a pointer, exposing only the int
 * context at offset 2.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

public class NavCBRecStruct extends PointerStruct {
    public static final int sizeOfNavCBRec= 254;
    public                                NavCBRecStruct(int byteSize)                     { super(byteSize); }
    final    public int                  getContext()                                     { return getIntAt (2); }
    /**
     * Reports 254 whatever byteSize was given.
     */
    public int                            getSize()                                        { return sizeOfNavCBRec; }
}
