/*
 * Reads a file's Finder type and creator by building an FSSpec for it after checking that the file
 * exists; each call builds its own FSSpec, so fetching both codes resolves the file twice.
 */
package com.apple.mrj;

import com.apple.mrj.macos.toolbox.FSSpec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The type and creator codes that the Finder keeps for a file.
 */
public class MRJFileUtils {
    public static MRJOSType getFileType(File file) throws IOException {
        return new MRJOSType(getSpec(file).getType());
    }

    public static MRJOSType getFileCreator(File file) throws IOException {
        return new MRJOSType(getSpec(file).getCreator());
    }

    private static FSSpec getSpec(File file) throws FileNotFoundException {
        // Checked first so that a missing file fails with a FileNotFoundException carrying its
        // path.
        if (!file.exists()) {
            throw new FileNotFoundException(file.toString());
        }
        return new FSSpec(file);
    }
}
