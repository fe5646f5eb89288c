package macosx;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Navigation Services: Open, Save and Choose Folder dialogs. Running one
 * starts it (its event proc gets kNavCBStart with the dialog as the context of its NavCBRec),
 * then the user chooses the file that the host's setting names (setChoice), or cancels when it
 * names none. The reply holds the chosen item as an FSRef; a Save dialog's is the folder, with
 * the file's name as saveFileName.
 */
public class Navigation {
	private static final int kNavCBStart = 2;
	private static final int kNavUserActionCancel = 1;
	private static final int kNavUserActionOpen = 2;
	private static final int kNavUserActionSaveAs = 3;
	private static final int kNavUserActionChoose = 4;
	private static final int kNavCBRecSize = 254;

	private static final Map<Integer, Dialog> sDialogs = new HashMap<Integer, Dialog>();
	private static File sChoice;

	private static class Dialog {
		int eventProc, userData, action, chosenAction;
		File chosen;
	}

	/**
	 * Host side: the user chooses this file in the dialogs run from now on; null cancels them.
	 */
	public static synchronized void setChoice(File file) {
		sChoice = file;
	}

	private static synchronized int newDialog(int eventProc, int userData, int chosenAction, int[] outDialog) {
		Dialog d = new Dialog();
		d.eventProc = eventProc;
		d.userData = userData;
		d.chosenAction = chosenAction;
		outDialog[0] = MacOSX.newRef();
		sDialogs.put(outDialog[0], d);
		return 0;
	}

	// NavigationFunctions

	public static int NavCreateGetFileDialog(byte[] options, int typeList, int eventProc, int previewProc, int filterProc, int userData, int[] outDialog) {
		return newDialog(eventProc, userData, kNavUserActionOpen, outDialog);
	}

	public static int NavCreatePutFileDialog(byte[] options, int fileType, int creator, int eventProc, int userData, int[] outDialog) {
		return newDialog(eventProc, userData, kNavUserActionSaveAs, outDialog);
	}

	public static int NavCreateChooseFolderDialog(byte[] options, int eventProc, int filterProc, int userData, int[] outDialog) {
		return newDialog(eventProc, userData, kNavUserActionChoose, outDialog);
	}

	public static int NavDialogRun(int dialog) {
		Dialog d;
		synchronized (Navigation.class) {
			d = sDialogs.get(dialog);
		}
		if (d.eventProc != 0) {
			int rec = Memory.allocate(kNavCBRecSize);
			Memory.write(rec + 2, ByteBuffer.allocate(4).putInt(dialog).array());
			Procs.call(d.eventProc, kNavCBStart, rec, d.userData);
			Memory.DisposePtr(rec);
		}
		synchronized (Navigation.class) {
			d.chosen = sChoice;
			d.action = sChoice != null ? d.chosenAction : kNavUserActionCancel;
		}
		return 0;
	}

	public static synchronized int NavDialogGetUserAction(int dialog) {
		return sDialogs.get(dialog).action;
	}

	/**
	 * A valid reply whose selection is a list of one FSRef.
	 */
	public static synchronized int NavDialogGetReply(int dialog, byte[] reply) {
		Dialog d = sDialogs.get(dialog);
		boolean save = d.action == kNavUserActionSaveAs;
		byte[] ref = ByteBuffer.allocate(80).putInt(Files.nodeOf(save ? d.chosen.getAbsoluteFile().getParentFile() : d.chosen)).array();
		byte[] item = new byte[8];
		AppleEvents.AECreateDesc(0x66737266, ref, ref.length, item);	// 'fsrf'
		int list = Memory.newHandle(8);
		Memory.write(Memory.getInt(list), item);
		ByteBuffer r = ByteBuffer.wrap(reply);
		r.put(2, (byte) 1);
		r.putInt(6, 0x6c697374).putInt(10, list);	// 'list'
		r.putInt(24, save ? CFStrings.create(d.chosen.getName()) : 0);
		return 0;
	}

	public static synchronized void NavDialogDispose(int dialog) {
		sDialogs.remove(dialog);
	}
}
