/*
 * Implemented by the drags this package creates; receivers look items up by index and can test all
 * of them for flavors in one call.
 */
package com.apple.mrj.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * A drag coming in from the Drag Manager, as its receivers see it: its items, each the
 * Transferable of the flavors it carries.
 */
public interface IncomingDrag {
    int getItemCount();

    Transferable getItem(int i);

    boolean allItemsContainFlavors(DataFlavor[] flavors);
}
