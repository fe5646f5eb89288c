/*
 * Wraps an incoming drag whose items all carry the HFS flavor, and exposes it as a Transferable
 * that offers both the raw HFS items and a Java file list. The constructor takes a snapshot of the
 * drag's items once. Requests for the file-list flavor go through a TranslationSet that every
 * instance shares and that holds a single FileTranslator. Requests for the HFS flavor return the
 * snapshot array itself.
 */
package com.apple.mrj.datatransfer;

import com.apple.mrj.datatransfer.translators.FileTranslator;
import com.apple.mrj.dnd.IncomingDrag;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class FileTransferable implements Transferable {
    private static final TranslationSet fileTranslationSet = new TranslationSet();

    static {
        fileTranslationSet.addTranslator(new FileTranslator());
    }

    private final TranslationSet translationSet;

    private Transferable[] items;

    /**
     * Throws UnsupportedFlavorException with a null flavor when the drag fails the all-items HFS
     * check, so no instance is ever built for a drag that is mixed or has no files.
     */
    public FileTransferable(IncomingDrag d) throws UnsupportedFlavorException {
        if (!d.allItemsContainFlavors(kHFSFileFlavorArray)) {
            throw new UnsupportedFlavorException(null);
        }

        int itemCount = d.getItemCount();
        items = new Transferable[itemCount];
        for (int i = 0; i < itemCount; i++) {
            items[i] = d.getItem(i);
        }
        translationSet = fileTranslationSet;
    }

    public TranslationSet getTranslationSet() {
        return translationSet;
    }

    public Transferable[] getItems() {
        return items;
    }

    /**
     * Only the file-list flavor is produced by translation; the HFS flavor is served directly from
     * the stored items.
     */
    public boolean isFlavorTranslated(DataFlavor f) {
        return f.equals(DataFlavor.javaFileListFlavor);
    }

    private static final DataFlavor[] kSupportedFlavorArray = {
        OSTypeFlavor.kTypeHFS,
        DataFlavor.javaFileListFlavor
    };

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return kSupportedFlavorArray;
    }

    private static final DataFlavor[] kHFSFileFlavorArray = {
        OSTypeFlavor.kTypeHFS
    };

    public synchronized boolean isDataFlavorSupported(DataFlavor f) {
        for (int i = 0; i < kSupportedFlavorArray.length; i++) {
            if (f.equals(kSupportedFlavorArray[i])) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
        if (f.equals(DataFlavor.javaFileListFlavor)) {
            try {
                // This method declares only UnsupportedFlavorException, so an I/O failure during
                // translation has to be reported as that exception for the requested flavor.
                return translationSet.translate(this, DataFlavor.javaFileListFlavor);
            }
            catch (IOException e) {
                throw new UnsupportedFlavorException(f);
            }
        }
        else if (f.equals(OSTypeFlavor.kTypeHFS)) {
            return items;
        }
        throw new UnsupportedFlavorException(f);
    }
}
