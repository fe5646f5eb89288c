/*
 * Mirrors the AWT system clipboard onto the Mac scrap. setContents stores the contents and writes
 * their text to a freshly cleared scrap. getContents and a resume notification call readScrap,
 * which replaces the contents only when the scrap has changed since it was last written or read.
 * All scrap work runs under the CarbonLock inside this object's monitor.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.NotifyConstants;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.frameworks.Carbon;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.nio.charset.StandardCharsets;

/**
 * The system clipboard. Text goes to the Mac scrap as Unicode text; once another application has
 * put something on the scrap, its text replaces the contents held here.
 */
class VClipboard extends Clipboard {
	static final int kUnicodeTextFlavor = 0x75747874; // 'utxt'

	/**
	 * The scrap last written or read; the Scrap Manager hands out another one when the scrap is
	 * cleared.
	 */
	private int fScrap;

	VClipboard() {
		super("System");
	}

	public synchronized void setContents(Transferable contents, ClipboardOwner owner) {
		// Stores the contents and notifies the old owner first, so both take effect even when
		// writing the scrap fails.
		super.setContents(contents, owner);
		try {
			CarbonLock.acquire();
			ScrapFunctions.ClearCurrentScrap();
			// Recording the new scrap keeps readScrap from reading back the text just written as
			// if another application had put it there.
			fScrap = currentScrap();
			if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// Two bytes per char with no byte order mark; "Hi" gives 4 bytes.
				byte[] text = ((String)contents.getTransferData(DataFlavor.stringFlavor)).getBytes(StandardCharsets.UTF_16BE);
				ScrapFunctions.PutScrapFlavor(fScrap, kUnicodeTextFlavor, 0, text.length, text);
			}
		} catch (Exception e) {
			// contents that cannot give their text leave the scrap empty
		} finally {
			CarbonLock.release();
		}
	}

	public synchronized Transferable getContents(Object requestor) {
		readScrap();
		return contents;
	}

	/**
	 * On resume, the scrap may hold what another application copied while this one was in the
	 * background.
	 */
	public void notify(int msg) {
		if (msg == NotifyConstants.kResumed)
			readScrap();
	}

	private synchronized void readScrap() {
		try {
			CarbonLock.acquire();
			int scrap = currentScrap();
			if (scrap != fScrap) {
				fScrap = scrap;
				Transferable scrapContents = null;
				int[] size = new int[1];
				// A result of 0 means the scrap holds Unicode text; otherwise the contents become
				// null.
				if (ScrapFunctions.GetScrapFlavorSize(scrap, kUnicodeTextFlavor, size) == 0) {
					byte[] text = new byte[size[0]];
					ScrapFunctions.GetScrapFlavorData(scrap, kUnicodeTextFlavor, size, text);
					scrapContents = new StringSelection(new String(text, 0, size[0], StandardCharsets.UTF_16BE));
				}
				// With the null owner, a previous owner is told that it lost ownership.
				super.setContents(scrapContents, null);
			}
		} finally {
			CarbonLock.release();
		}
	}

	private static int currentScrap() {
		// A one-element array serves as the out parameter of the native call.
		int[] scrap = new int[1];
		ScrapFunctions.GetCurrentScrap(scrap);
		return scrap[0];
	}

	public static class ScrapFunctions extends Linker implements Carbon {
		public static native int GetCurrentScrap(int[] scrap);
		public static native int ClearCurrentScrap();
		public static native int PutScrapFlavor(int scrap, int flavorType, int flags, int size, byte[] data);
		public static native int GetScrapFlavorSize(int scrap, int flavorType, int[] size);
		public static native int GetScrapFlavorData(int scrap, int flavorType, int[] size, byte[] data);
		static Object linkage = new ScrapFunctions();
	}
}
