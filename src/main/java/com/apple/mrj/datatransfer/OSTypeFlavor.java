/*
 * Builds data flavors whose MIME type is application/x-mac-ostype- followed by the Mac OS type in
 * hex; the constructor is private, so only the flavors declared here exist.
 */
package com.apple.mrj.datatransfer;

import com.apple.mrj.MRJOSType;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavor of data that the Mac OS marks with a four-character type, read as an InputStream.
 */
public class OSTypeFlavor extends DataFlavor {
    /**
     * 'hfs ': an HFSFlavor record, the FSSpec of a file with its type, creator and Finder flags.
     */
    public static final DataFlavor kTypeHFS = new OSTypeFlavor(new MRJOSType("hfs "), "HFS File");

    /**
     * The HFS flavor alone, in array form for callers that take a flavor list.
     */
    public static final DataFlavor[] kHFSFileFlavorArray = { kTypeHFS };

    private OSTypeFlavor(MRJOSType type, String humanPresentableName) {
        super("application/x-mac-ostype-" + Integer.toHexString(type.toInt()), humanPresentableName);
    }
}
