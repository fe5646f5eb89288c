/*
 * Converts between HFS flavor records and java.io.File values in both directions. translate
 * chooses the conversion from the destination flavor of the requested Translation. An HFS record
 * stream becomes a File, and an array of drag items that each offer HFS data becomes a list of
 * Files. An existing File becomes a stream over a newly filled HFS record. getTranslations
 * advertises these three source and destination pairs.
 */
package com.apple.mrj.datatransfer.translators;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.Translation;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.datatransfer.Translator;
import com.apple.mrj.macos.generated.FSSpecStruct;
import com.apple.mrj.macos.generated.HFSFlavorStruct;
import com.apple.mrj.macos.toolbox.FSSpec;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * java.io.File <-> HFS Flavor translation
 */
public class FileTranslator implements Translator {
    public Translation[] getTranslations() {
        // Returns a copy of the array, so callers cannot reorder or replace entries in the shared
        // static table.
        return (Translation[]) kTranslations.clone();
    }

    public Object translate(Object o, Translation translation) throws IOException, UnsupportedFlavorException {
        if (translation.destination.equals(TranslationUtils.kTypeJavaFile)) {
            return hfsToFile((InputStream) o);
        } else if (translation.destination.equals(DataFlavor.javaFileListFlavor)) {
            return hfsToFileList((Transferable[]) o);
        } else if (translation.destination.equals(OSTypeFlavor.kTypeHFS)) {
            return fileToHFS((File) o);
        }
        throw new UnsupportedFlavorException(translation.destination);
    }

    private File hfsToFile(InputStream in) throws IOException {
        byte[] bytes = TranslationUtils.toByteArray(in);
        HFSFlavorStruct s = new HFSFlavorStruct();

        // Copies at most the record's size, so extra trailing bytes in the stream are ignored and
        // a short stream fills only the leading part of the record.
        System.arraycopy(bytes, 0, s.getArray(), 0, Math.min(s.getSize(), bytes.length));
        return new FSSpec(s.getFileSpec()).toFile();
    }

    private List hfsToFileList(Transferable[] items) throws IOException, UnsupportedFlavorException {
        List list = new ArrayList(items.length);

        for (int i = 0; i < items.length; i++) {
            // Asks each item for its HFS data and decodes it in turn, so the list order matches
            // the item order and the first item that fails aborts the whole list.
            list.add(hfsToFile((InputStream) items[i].getTransferData(OSTypeFlavor.kTypeHFS)));
        }
        return list;
    }

    private ByteArrayInputStream fileToHFS(File f) throws IOException {
        if (!f.exists()) {
            throw new FileNotFoundException(f.toString());
        }

        FSSpec fs = new FSSpec(f);
        FSSpecStruct fss = new FSSpecStruct();

        // Copies exactly fss.getSize() bytes, so the byte form of the FSSpec must be at least that
        // long.
        System.arraycopy(fs.getBytes(), 0, fss.getArray(), 0, fss.getSize());

        HFSFlavorStruct hs = new HFSFlavorStruct();

        hs.setFileSpec(fss);

        // Directories get a fixed creator, a folder or volume type and fdFlags of zero, instead of
        // metadata queried from the file.
        if (f.isDirectory()) {
            hs.setFileCreator(kFolderCreator);

            // a parent ID of 1 marks the root directory of a volume
            if (fs.getParID() == 1) {
                hs.setFileType(kVolumeType);
            } else {
                hs.setFileType(kFolderType);
            }
            hs.setFdFlags((short) 0);
        } else {
            try {
                hs.setFileCreator(MRJFileUtils.getFileCreator(f).toInt());
                hs.setFileType(MRJFileUtils.getFileType(f).toInt());
                hs.setFdFlags(fs.getFInfo().getFdFlags());
            } catch (IOException ioe) {
                // If reading the file's creator, type or flags fails, the method returns null
                // rather than throwing, so callers of translate must handle a null stream for a
                // File source.
                return null;
            }
        }
        return new ByteArrayInputStream(hs.getArray());
    }

    /**
     * Four-character codes, packed into ints once when the class loads, for the directory branch
     * above.
     */
    private static final int kFolderCreator = new MRJOSType("MACS").toInt();
    private static final int kFolderType = new MRJOSType("fold").toInt();
    private static final int kVolumeType = new MRJOSType("disk").toInt();

    private static final Translation[] kTranslations = {
        new Translation(OSTypeFlavor.kTypeHFS, TranslationUtils.kTypeJavaFile),
        new Translation(OSTypeFlavor.kTypeHFS, DataFlavor.javaFileListFlavor),
        new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS)
    };
}
