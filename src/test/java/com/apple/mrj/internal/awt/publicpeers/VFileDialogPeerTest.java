/*
 * Tests the file dialog peer. show sets the file macosx.Navigation will return, then shows a modal
 * FileDialog over a throwaway frame from the event thread. It returns once the dialog has closed,
 * so its directory and file can be read. A null choice gives a cancelled dialog.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macosx.Navigation;

/**
 * File dialogs shown through Navigation Services: the file the user chooses, where the dialog's
 * filter shows it, becomes the dialog's directory and file.
 */
class VFileDialogPeerTest {
	@TempDir
	File fDir;

	private FileDialog show(int mode, File choice) throws Exception {
		return show(mode, choice, null);
	}

	private FileDialog show(int mode, File choice, FilenameFilter filter) throws Exception {
		VToolkitTest.toolkit();
		Frame frame = new Frame();
		FileDialog dialog = new FileDialog(frame, "Choose", mode);
		dialog.setFilenameFilter(filter);
		Navigation.setChoice(choice);
		// From the event thread, as a program shows it: JDK 17's modal loop, begun on another
		// thread, waits for ever when the peer's thread disposed the dialog before it began.
		EventQueue.invokeAndWait(() -> dialog.setVisible(true));
		// By now the modal dialog has returned, so its frame can be disposed.
		frame.dispose();
		return dialog;
	}

	@Test
	void openAndSaveGiveTheChosenFileAndCancelGivesNone() throws Exception {
		File chosen = new File(fDir, "a.txt");
		chosen.createNewFile();

		FileDialog open = show(FileDialog.LOAD, chosen);
		// The directory comes back as the folder's path with a trailing separator, and the file as
		// the bare name.
		assertEquals(fDir.getPath() + File.separator, open.getDirectory());
		assertEquals("a.txt", open.getFile());

		// A save dialog accepts a name that does not exist yet.
		FileDialog save = show(FileDialog.SAVE, new File(fDir, "new.txt"));
		assertEquals(fDir.getPath() + File.separator, save.getDirectory());
		assertEquals("new.txt", save.getFile());

		FileDialog cancelled = show(FileDialog.LOAD, null);
		assertNull(cancelled.getDirectory());
		assertNull(cancelled.getFile());
	}

	@Test
	void aFileTheFilenameFilterRefusesCannotBeChosen() throws Exception {
		File refused = new File(fDir, "b.txt");
		refused.createNewFile();

		// The filter refuses b.txt, so choosing it gives the dialog no file.
		FileDialog open = show(FileDialog.LOAD, refused, (dir, name) -> !name.equals("b.txt"));

		assertNull(open.getFile());
	}
}
