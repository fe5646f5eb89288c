/*
 * An immutable pair of flavors; TranslationSet matches destination against the flavor asked for
 * and source against what a transferable supports.
 */
package com.apple.mrj.datatransfer;

import java.awt.datatransfer.DataFlavor;

/**
 * One conversion, from data of the source flavor to data of the destination flavor.
 */
public class Translation {
    public final DataFlavor source;
    public final DataFlavor destination;

    public Translation(DataFlavor source, DataFlavor destination) {
        this.source = source;
        this.destination = destination;
    }
}
