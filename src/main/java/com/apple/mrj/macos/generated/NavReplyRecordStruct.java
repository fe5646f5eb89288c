/*
 * Holds a 256-byte navigation reply record in a byte array and reads three fields from it: a
 * validity boolean at offset 2, a selection list starting at offset 6, and an int at offset 24.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class NavReplyRecordStruct extends ByteArrayStruct {
    public static final int sizeOfNavReplyRecord= 256;
    public                   NavReplyRecordStruct() { super(sizeOfNavReplyRecord); }
    public                   NavReplyRecordStruct(Struct original, int byteOffset)              { super(sizeOfNavReplyRecord); setBytesAt(0,original.getBytesAt(byteOffset,sizeOfNavReplyRecord)); }
    protected                NavReplyRecordStruct(int variableLength)                           { super(variableLength); }
    public final boolean     getValidRecord()                                        { return getBooleanAt  (2); }
    /**
     * Builds a new AEDescListStruct from this record at offset 6 on each call.
     */
    public final AEDescListStruct getSelection()                                     { return new AEDescListStruct(this,6); }
    public final int         getSaveFileName()                                       { return getIntAt (24); }
}
