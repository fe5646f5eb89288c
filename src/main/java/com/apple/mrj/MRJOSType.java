/*
 * An immutable four-character code stored as an int, built from the int or from four characters,
 * and compared by value so it works as a map key.
 */
package com.apple.mrj;

/**
 * A Mac OS four-character code, such as a file's type or creator.
 */
public class MRJOSType {
    private final int fType;

    public MRJOSType(int type) {
        fType = type;
    }

    /**
     * Packs four characters big-endian, e.g. "TEXT" becomes 0x54455854.
     */
    public MRJOSType(String fourChars) {
        // Only the first four characters are read; a shorter string throws
        // StringIndexOutOfBoundsException.
        this((fourChars.charAt(0) << 24) | (fourChars.charAt(1) << 16) | (fourChars.charAt(2) << 8) | fourChars.charAt(3));
    }

    public int toInt() {
        return fType;
    }

    public boolean equals(Object o) {
        return o instanceof MRJOSType && ((MRJOSType) o).fType == fType;
    }

    public int hashCode() {
        // Consistent with equals: equal codes give equal hashes.
        return fType;
    }
}
