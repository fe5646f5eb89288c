/*
 * Checks file drags and the HFS flavor. A drag whose every item carries an HFS flavor built like
 * the Finder's gives the files in item order, while one item without it makes the drag no file
 * drop. A flavor's bytes can be read into an array at an offset. FileTranslator turns a File into
 * HFS bytes that start with its type and creator codes, and turns those bytes back into the same
 * File.
 */
package com.apple.mrj.dnd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.FileTransferable;
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.Translation;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.datatransfer.translators.FileTranslator;
import com.apple.mrj.macos.generated.FInfoStruct;
import com.apple.mrj.macos.toolbox.FSSpec;

import macosx.Drags;
import macosx.Files;

/**
 * Files dragged in from the Finder come out as Files, and a File goes to the HFS flavor and back.
 */
class FileDragTest {
	/**
	 * The four-character flavor type as the int that the drag calls take.
	 */
	private static final int kHFS = new MRJOSType("hfs ").toInt();
	private static final FileTranslator sTranslator = new FileTranslator();

	@TempDir
	File fDir;

	@Test
	void aDragOfTwoFinderFilesGivesThoseFiles() throws Exception {
		File a = file("a.txt");
		File b = file("b b.txt");
		int drag = Drags.newDrag();
		// Each file goes in an item of its own.
		Drags.addFlavor(drag, Drags.newItem(drag), kHFS, hfsFlavor(a), 0);
		Drags.addFlavor(drag, Drags.newItem(drag), kHFS, hfsFlavor(b), 0);

		IncomingDrag d = new DragPrivateAccess().createIncomingDrag(drag);

		assertEquals(List.of(a, b), new FileTransferable(d).getTransferData(DataFlavor.javaFileListFlavor));
	}

	@Test
	void aDragWithAnItemOfNoFileIsNoFileDrop() throws Exception {
		int drag = Drags.newDrag();
		Drags.addFlavor(drag, Drags.newItem(drag), kHFS, hfsFlavor(file("a.txt")), 0);
		// The second item has only a TEXT flavor, so the FileTransferable constructor rejects the
		// whole drag.
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "a".getBytes(), 0);

		IncomingDrag d = new DragPrivateAccess().createIncomingDrag(drag);

		assertThrows(UnsupportedFlavorException.class, () -> new FileTransferable(d));
	}

	@Test
	void aFlavorIsReadToTheOffsetAsked() throws Exception {
		// 9000 bytes of a repeating pattern, each i * 7 cut to a byte, so a misplaced or missing
		// chunk shows up.
		byte[] data = new byte[9000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		int drag = Drags.newDrag();
		Drags.addFlavor(drag, Drags.newItem(drag), kHFS, data, 0);
		InputStream in = (InputStream) new DragPrivateAccess().createIncomingDrag(drag).getItem(0).getTransferData(OSTypeFlavor.kTypeHFS);

		byte[] b = new byte[9100];
		// Reads all 9000 bytes into b starting at index 100; the first 100 bytes of b stay zero
		// and are not compared.
		int n = in.read(b, 100, 9000);

		assertEquals(9000, n);
		assertArrayEquals(data, Arrays.copyOfRange(b, 100, 9100));
	}

	@Test
	void aFileGoesToTheHFSFlavorWithItsFinderInfoAndBack() throws Exception {
		File f = file("doc.txt");
		FInfoStruct info = new FInfoStruct();
		info.setFdType(new MRJOSType("TEXT").toInt());
		info.setFdCreator(new MRJOSType("ttxt").toInt());
		new FSSpec(f).setFInfo(info);

		byte[] hfs = toHFS(f);

		// The HFS bytes start with the file type and then the creator, as set through setFInfo.
		assertEquals("TEXTttxt", new String(hfs, 0, 8, StandardCharsets.US_ASCII));
		assertEquals(f, sTranslator.translate(new ByteArrayInputStream(hfs), new Translation(OSTypeFlavor.kTypeHFS, TranslationUtils.kTypeJavaFile)));
	}

	@Test
	void foldersAndVolumesGetTheFinderCodes() throws Exception {
		// A folder gets type fold and a volume gets type disk, both with creator MACS.
		assertEquals("foldMACS", new String(toHFS(fDir), 0, 8, StandardCharsets.US_ASCII));
		assertEquals("diskMACS", new String(toHFS(new File("/")), 0, 8, StandardCharsets.US_ASCII));
	}

	private File file(String name) throws Exception {
		File f = new File(fDir, name);
		f.createNewFile();
		return f;
	}

	private static byte[] toHFS(File f) throws Exception {
		InputStream in = (InputStream) sTranslator.translate(f, new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS));
		return in.readAllBytes();
	}

	/**
	 * The HFSFlavor the Finder puts in a drag: type, creator, flags, then the FSSpec (volume, parent
	 * folder's node, name).
	 */
	private static byte[] hfsFlavor(File f) {
		byte[] name = f.getName().getBytes(StandardCharsets.UTF_8);
		// Skips 10 bytes for type, creator and flags, which are left zero, then writes the volume
		// as -100, the parent's node, and the name as a length byte followed by its bytes. The 80
		// bytes leave room for a name of at most 63 bytes; a longer one throws
		// BufferOverflowException.
		return ByteBuffer.allocate(80).position(10).putShort((short) -100).putInt(Files.nodeOf(f.getParentFile())).put((byte) name.length).put(name).array();
	}
}
