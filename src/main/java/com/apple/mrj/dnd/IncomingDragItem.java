/*
 * Represents one item of an incoming Carbon drag as a Transfer whose flavors are learned at
 * construction and whose data is fetched only when asked for. The constructor resolves the item
 * reference and reads an optional MIME mapping flavor. It then lists the item's OS flavor types
 * and registers, with its flags, each one that the mapper turns into a DataFlavor, and freezes the
 * item last. A data request maps the DataFlavor back to an OS type and returns a buffered stream
 * that pulls bytes from the drag on demand. Every Drag Manager call, and every read of the shared
 * Drag.sOutInt and Drag.sOutShort output slots, happens between CarbonLock.acquire and release.
 */
package com.apple.mrj.dnd;

import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.MimeToOSTypeMapper;
import com.apple.mrj.datatransfer.OSTypeToMimeMapper;
import com.apple.mrj.datatransfer.Transfer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.DragFunctions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A drag item pending from an incoming drag. Promised data is read
 * through Carbon Drag Manager calls.
 */
class IncomingDragItem extends Transfer {
    /**
     * Holds the drag reference; zero marks the item as disposed, and checkRef and the stream's
     * read test for that before touching the drag.
     */
    private int fRef;
    private int fItemRef;
    private OSTypeToMimeMapper fMimeMap;

    IncomingDragItem(int ref, int i) {
        fRef = ref;

        byte[] mimeStr = null;
        try {
            CarbonLock.acquire();
            // The item index i is zero-based here, while this call takes a one-based index, hence
            // i + 1.
            Drag.check(DragFunctions.GetDragItemReferenceNumber(ref, (short) (i + 1), Drag.sOutInt));
            fItemRef = Drag.sOutInt[0];

            // Reads the size first so the MIME buffer can be allocated to fit. One specific error
            // code is tolerated silently, and any other nonzero code only logs a warning; in both
            // cases mimeStr stays null.
            short err = DragFunctions.GetFlavorDataSize(ref, fItemRef, MimeToOSTypeMapper.kTypeMimeMap.toInt(), Drag.sOutInt);

            if (err == 0) {
                mimeStr = new byte[Drag.sOutInt[0]];
                Drag.check(DragFunctions.GetFlavorData(ref, fItemRef, MimeToOSTypeMapper.kTypeMimeMap.toInt(), mimeStr, Drag.sOutInt, 0));
            } else if (err != -1852) {
                System.err.println("Warning: IncomingDragItem: GetFlavorData returned " + err + " for 'mime' flavor");
            }
        } finally {
            CarbonLock.release();
        }

        // A malformed mapping is logged and replaced by a mapper built with no data, so the item
        // is still constructed.
        try {
            fMimeMap = new OSTypeToMimeMapper(mimeStr);
        } catch (IOException ioe) {
            System.err.println("Unexpected error reading MIME mapping from drag:");
            ioe.printStackTrace(System.err);
            fMimeMap = new OSTypeToMimeMapper();
        }

        short flavor;
        short flavorCount;
        MRJOSType type;

        try {
            CarbonLock.acquire();
            Drag.check(DragFunctions.CountDragItemFlavors(ref, fItemRef, Drag.sOutShort));
            flavorCount = Drag.sOutShort[0];
        } finally {
            CarbonLock.release();
        }

        // Flavor indexes run from 1 to the count; the code skips any type the mapper cannot turn
        // into a DataFlavor.
        for (flavor = 1; flavor <= flavorCount; flavor++) {
            int flags;
            try {
                CarbonLock.acquire();
                Drag.check(DragFunctions.GetFlavorType(ref, fItemRef, flavor, Drag.sOutInt));
                type = new MRJOSType(Drag.sOutInt[0]);

                Drag.check(DragFunctions.GetFlavorFlags(ref, fItemRef, type.toInt(), Drag.sOutInt));
                flags = Drag.sOutInt[0];
            } finally {
                CarbonLock.release();
            }

            DataFlavor f = fMimeMap.mapOSType(type);
            if (f != null) {
                addFlavor(f, null);
                try {
                    setDataFlavorFlags(f, flags);
                } catch (UnsupportedFlavorException ufe) {
                    // shouldn't really be thrown here
                }
            }
        }
        // Called only after every mapped flavor and its flags have been added.
        freeze();
    }

    /**
     * Only clears the reference. After this, getPromiseData throws IllegalStateException, and
     * reads on streams that are already open throw IOException.
     */
    synchronized void dispose() {
        fRef = 0;
    }

    private void checkRef() {
        if (fRef == 0) {
            throw new IllegalStateException("Drag has been disposed");
        }
    }

    protected Object getPromiseData(DataFlavor f) throws IOException {
        MRJOSType type = fMimeMap.unmapFlavor(f);

        // Flavors with no OS type mapping fall back to the parent Transfer's own promise handling,
        // which does not need a live drag.
        if (type == null) {
            return super.getPromiseData(f);
        }

        checkRef();
        return new BufferedInputStream(new DragFlavorInputStream(this, type.toInt()));
    }

    static class DragFlavorInputStream extends InputStream {
        private int fFlavor;
        private int fLength;
        private int fPos;
        private final IncomingDragItem outer;

        DragFlavorInputStream(IncomingDragItem dragItem, int theFlavor) throws IOException {
            outer = dragItem;
            fFlavor = theFlavor;
            try {
                CarbonLock.acquire();
                // Queries the flavor's total size once; reads report end of data when the position
                // reaches this length.
                short err = DragFunctions.GetFlavorDataSize(outer.fRef, outer.fItemRef, fFlavor, Drag.sOutInt);

                if (err == -1854) {
                    throw new IOException("Can't get flavor data");
                }
                Drag.check(err);
                fLength = Drag.sOutInt[0];
            } finally {
                CarbonLock.release();
            }
        }

        @Override
        public int read() throws IOException {
            // Delegates to the block read; masking turns a byte such as 0xFF into 255, so it
            // cannot be mistaken for the -1 end-of-stream value.
            byte[] b = new byte[1];
            if (read(b, 0, 1) >= 1) {
                return b[0] & 0xFF; // compensate for signage
            }
            return -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                CarbonLock.acquire();
                if (outer.fRef == 0) {
                    throw new IOException("Drag has been disposed, data is no longer available");
                }

                if (fPos >= fLength) {
                    // End of data
                    return -1;
                }
                // Clips the request to the room left in b after off; for example, b of length 10,
                // off 7 and len 5 gives 3. A negative result means off lies past the end of b.
                int bytesReadThisTime = Math.min(len, b.length - off);

                if (bytesReadThisTime < 0) {
                    throw new IllegalArgumentException();
                }

                if (bytesReadThisTime > 0) {
                    outer.checkRef();

                    Drag.sOutInt[0] = bytesReadThisTime; // input parameter

                    byte[] data = new byte[bytesReadThisTime];
                    // Passing fPos as the offset makes each read continue where the previous one
                    // stopped.
                    short err = DragFunctions.GetFlavorData(outer.fRef, outer.fItemRef, fFlavor, data, Drag.sOutInt, fPos);
                    if (err == -1854) {
                        throw new IOException("Can't get drag flavor data");
                    }
                    Drag.check(err);

                    bytesReadThisTime = Drag.sOutInt[0]; // Size back in output parameter
                    System.arraycopy(data, 0, b, off, bytesReadThisTime);

                    fPos += bytesReadThisTime;
                }

                if (bytesReadThisTime == 0) {
                    // nothing was read
                    return -1;
                } else {
                    return bytesReadThisTime;
                }
            } finally {
                CarbonLock.release();
            }
        }

        @Override
        public long skip(long n) throws IOException {
            // Clamps the skip to the bytes that remain, without touching the drag; for example,
            // fLength 40, fPos 30 and n 100 skips 10 and leaves fPos at 40.
            long bytesToSkip = Math.min(n, fLength - fPos);

            fPos += bytesToSkip;
            return bytesToSkip;
        }

    }

}
