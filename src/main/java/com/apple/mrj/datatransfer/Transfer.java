/*
 * Stores flavor-to-data pairs in a LinkedHashMap, so getTransferDataFlavors lists them in the
 * order they were first added. Subclasses add flavors and then freeze, after which only reads
 * succeed; getTransferData returns the stored data or, for a promise, whatever getPromiseData
 * makes, which by default is an IOException.
 */
package com.apple.mrj.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data in the flavors a subclass adds, in that order, until it freezes them. A flavor added with
 * null data is a promise: its data comes from getPromiseData when it is asked for.
 */
public abstract class Transfer implements Transferable {
    private final Map fData = new LinkedHashMap();
    private boolean fFrozen;

    protected void addFlavor(DataFlavor f, Object data) {
        if (fFrozen) {
            throw new IllegalStateException("Flavors are frozen");
        }
        // Adding a flavor again replaces its data but keeps its first position in the order.
        fData.put(f, data);
    }

    /**
     * Checks that f was added; its Drag Manager flags are not kept, as nothing reads them.
     */
    protected void setDataFlavorFlags(DataFlavor f, int flags) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(f)) {
            throw new UnsupportedFlavorException(f);
        }
    }

    protected void freeze() {
        fFrozen = true;
    }

    /**
     * Reached only for a supported flavor whose stored data is null.
     */
    protected Object getPromiseData(DataFlavor f) throws IOException {
        throw new IOException("No data for " + f.getMimeType());
    }

    public DataFlavor[] getTransferDataFlavors() {
        return (DataFlavor[]) fData.keySet().toArray(new DataFlavor[fData.size()]);
    }

    public boolean isDataFlavorSupported(DataFlavor f) {
        return fData.containsKey(f);
    }

    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
        // Checked first because a missing key and a promise both give null from the map.
        if (!isDataFlavorSupported(f)) {
            throw new UnsupportedFlavorException(f);
        }
        Object data = fData.get(f);
        return data != null ? data : getPromiseData(f);
    }
}
