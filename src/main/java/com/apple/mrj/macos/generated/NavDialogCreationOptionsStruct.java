/*
 * Holds a 66-byte dialog creation options record in a byte array, with get and set for the option
 * flags and setters for two ints at offsets 26 and 30.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class NavDialogCreationOptionsStruct extends ByteArrayStruct {
    public static final int sizeOfNavDialogCreationOptions= 66;
    public                   NavDialogCreationOptionsStruct() { super(sizeOfNavDialogCreationOptions); }
    public                   NavDialogCreationOptionsStruct(Struct original, int byteOffset)                         { super(sizeOfNavDialogCreationOptions); setBytesAt(0,original.getBytesAt(byteOffset,sizeOfNavDialogCreationOptions)); }
    protected                NavDialogCreationOptionsStruct(int variableLength)                                      { super(variableLength); }
    /**
     * Option flags occupy bytes 2 through 5; bytes 0, 1 and 6 through 25 have no accessor here.
     */
    public final int         getOptionFlags()                                                              { return getIntAt (2); }
    public final void        setOptionFlags(int optionFlags)                                                 { setIntAt (2,optionFlags); }
    public final void        setSaveFileName(int saveFileName)                                               { setIntAt (26,saveFileName); }
    /**
     * Message fills bytes 30 to 33; later bytes up to 65 have no accessor.
     */
    public final void        setMessage(int message)                                                         { setIntAt (30,message); }
}
