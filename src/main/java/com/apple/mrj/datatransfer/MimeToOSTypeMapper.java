/*
 * Holds the four-character type under which a drag carries its MIME map, the text that
 * OSTypeToMimeMapper parses.
 */
package com.apple.mrj.datatransfer;

import com.apple.mrj.MRJOSType;

/**
 * The Mac OS side of a drag's MIME map: the type of the flavor that carries it.
 */
public class MimeToOSTypeMapper {
    public static final MRJOSType kTypeMimeMap = new MRJOSType("mime");
}
