/*
 * Holds the flavor for a single File object and a helper that drains an input stream into a byte
 * array.
 */
package com.apple.mrj.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TranslationUtils {
    /**
     * The flavor of one java.io.File.
     */
    public static final DataFlavor kTypeJavaFile = new DataFlavor(File.class, "File");

    /**
     * Reads the stream to its end.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
