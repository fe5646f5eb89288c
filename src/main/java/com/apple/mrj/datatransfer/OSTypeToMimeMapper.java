/*
 * Keeps two hash maps, type to flavor and flavor to type, both filled through map; the byte-array
 * constructor adds the drag's lines after the fixed pairs, so a line can replace them.
 */
package com.apple.mrj.datatransfer;

import com.apple.mrj.MRJOSType;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the Mac OS types of a drag's flavors to data flavors and back. 'hfs ' is always the HFS
 * flavor and 'TEXT' text/plain; a drag's MIME map adds one type per line: four characters, a
 * space, a MIME type.
 */
public class OSTypeToMimeMapper {
    private final Map fFlavors = new HashMap();
    private final Map fTypes = new HashMap();

    public OSTypeToMimeMapper() {
        map(new MRJOSType("hfs "), OSTypeFlavor.kTypeHFS);
        map(new MRJOSType("TEXT"), new DataFlavor("text/plain", null));
    }

    /**
     * A null map adds nothing; a malformed line throws.
     */
    public OSTypeToMimeMapper(byte[] mimeMap) throws IOException {
        this();
        if (mimeMap == null) {
            return;
        }
        // ISO-8859-1 turns each byte into one char from 0 to 255, so a line's first four chars
        // pack back into its four type bytes.
        BufferedReader lines = new BufferedReader(new StringReader(new String(mimeMap, "ISO-8859-1")));
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            // Four type characters, the space at index 4 and at least one MIME character make six;
            // 'TEXT text/html' maps TEXT to text/html.
            if (line.length() < 6 || line.charAt(4) != ' ') {
                throw new IOException("Bad MIME map line: " + line);
            }
            try {
                map(new MRJOSType(line.substring(0, 4)), new DataFlavor(line.substring(5), null));
            } catch (IllegalArgumentException iae) {
                throw new IOException("Bad MIME type: " + line);
            }
        }
    }

    private void map(MRJOSType type, DataFlavor f) {
        // A repeated type replaces its flavor here, but the older flavor's fTypes entry stays, so
        // unmapFlavor still returns the type for it.
        fFlavors.put(type, f);
        fTypes.put(f, type);
    }

    /**
     * Returns null for an unmapped type.
     */
    public DataFlavor mapOSType(MRJOSType type) {
        return (DataFlavor) fFlavors.get(type);
    }

    /**
     * Returns null for an unmapped flavor.
     */
    public MRJOSType unmapFlavor(DataFlavor f) {
        return (MRJOSType) fTypes.get(f);
    }
}
