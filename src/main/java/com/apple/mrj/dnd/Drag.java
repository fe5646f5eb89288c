/*
 * Counts a drag's items once, under CarbonLock, and makes an IncomingDragItem for each index,
 * which later calls reach by position. The drop-accepted flag is only stored here; dispose passes
 * on to every item.
 */
package com.apple.mrj.dnd;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.DragFunctions;
import com.apple.mrj.macos.toolbox.MacOSError;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * A Drag Manager drag, by its DragRef, with one IncomingDragItem per item.
 */
public class Drag implements IncomingDrag {
    // Out-parameters shared by the Drag Manager calls of this package; only the holder of
    // CarbonLock uses them.
    static int[] sOutInt = new int[1];
    static short[] sOutShort = new short[1];

    private int fRef;
    private IncomingDragItem[] fItems;
    private boolean fDropAccepted;

    Drag(int ref) {
        fRef = ref;
        int count;
        try {
            CarbonLock.acquire();
            check(DragFunctions.CountDragItems(ref, sOutShort));
            // Read while the lock is still held, since another holder of CarbonLock could
            // overwrite the shared sOutShort.
            count = sOutShort[0];
        } finally {
            // Released in finally so that a failing count, which check turns into a MacOSError,
            // does not leave the lock held.
            CarbonLock.release();
        }
        fItems = new IncomingDragItem[count];
        for (int i = 0; i < count; i++) {
            fItems[i] = new IncomingDragItem(ref, i);
        }
    }

    /**
     * Throws a MacOSError unless err is noErr.
     */
    static void check(short err) {
        MacOSError.checkResult(err);
    }

    public int getRef() {
        return fRef;
    }

    /**
     * Ends access to the items' data.
     */
    public void dispose() {
        for (int i = 0; i < fItems.length; i++) {
            fItems[i].dispose();
        }
    }

    public boolean isDropAccepted() {
        return fDropAccepted;
    }

    public void setDropAccepted(boolean accepted) {
        fDropAccepted = accepted;
    }

    public int getItemCount() {
        return fItems.length;
    }

    public Transferable getItem(int i) {
        // Indexes run from 0 to getItemCount() - 1; any other index throws
        // ArrayIndexOutOfBoundsException.
        return fItems[i];
    }

    public boolean allItemsContainFlavors(DataFlavor[] flavors) {
        // Returns true when there are no items or no flavors, and false at the first item that
        // lacks any of the flavors.
        for (int i = 0; i < fItems.length; i++) {
            for (int j = 0; j < flavors.length; j++) {
                if (!fItems[i].isDataFlavorSupported(flavors[j])) {
                    return false;
                }
            }
        }
        return true;
    }
}
