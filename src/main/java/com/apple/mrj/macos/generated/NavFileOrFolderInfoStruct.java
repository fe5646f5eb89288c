/*
 * Wraps a 268-byte file or folder info record reached through a pointer, reading only the folder
 * flag as a boolean at offset 2.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

public class NavFileOrFolderInfoStruct extends PointerStruct {
    public static final int sizeOfNavFileOrFolderInfo= 268;
    public                                NavFileOrFolderInfoStruct(int byteSize)          { super(byteSize); }
    final    public boolean               getIsFolder()                                    { return getBooleanAt  (2); }
    /**
     * Fixed at 268 regardless of byteSize.
     */
    public int                            getSize()                                        { return sizeOfNavFileOrFolderInfo; }
}
