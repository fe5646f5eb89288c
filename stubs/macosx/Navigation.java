package macosx;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Navigation Services: Open, Save and Choose Folder dialogs. Running one
 * starts it (its event proc gets kNavCBStart with the dialog as the context of its NavCBRec); an
 * Open or Choose Folder dialog shows the folder of the file that the host's setting names
 * (setChoice), each item of it filtered by the dialog's filter proc. The user then chooses that
 * file where it is shown, or cancels when the setting names none or the filter hides it. The
 * reply holds the chosen item as an FSRef; a Save dialog's is the folder, with the file's name as
 * saveFileName.
 */
public class Navigation {
	private static final int kNavCBStart = 2;
	private static final int kNavUserActionCancel = 1;
	private static final int kNavUserActionOpen = 2;
	private static final int kNavUserActionSaveAs = 3;
	private static final int kNavUserActionChoose = 4;
	private static final int kNavCBRecSize = 254;
	private static final int kNavFileOrFolderInfoSize = 268;
	private static final short kNavFilteringBrowserList = 0;

	private static final Map<Integer, Dialog> sDialogs = new HashMap<Integer, Dialog>();
	private static File sChoice;

	private static class Dialog {
		int eventProc, filterProc, userData, action, chosenAction;
		File chosen;
	}

	/**
	 * Host side: the user chooses this file in the dialogs run from now on; null cancels them.
	 */
	public static synchronized void setChoice(File file) {
		sChoice = file;
	}

	private static synchronized int newDialog(int eventProc, int filterProc, int userData, int chosenAction, int[] outDialog) {
		Dialog d = new Dialog();
		d.eventProc = eventProc;
		d.filterProc = filterProc;
		d.userData = userData;
		d.chosenAction = chosenAction;
		outDialog[0] = MacOSX.newRef();
		sDialogs.put(outDialog[0], d);
		return 0;
	}

	/**
	 * An FSRef AEDesc of the file.
	 */
	private static byte[] fileDesc(File file) {
		byte[] ref = ByteBuffer.allocate(80).putInt(Files.nodeOf(file)).array();
		byte[] desc = new byte[8];
		AppleEvents.AECreateDesc(0x66737266, ref, ref.length, desc);	// 'fsrf'
		return desc;
	}

	/**
	 * Whether the dialog shows the file among the items of its folder: every item of the folder
	 * is put to the filter proc, if there is one.
	 */
	private static boolean shows(Dialog d, File file) {
		File[] items = file.getAbsoluteFile().getParentFile().listFiles();
		boolean shown = false;
		for (File item : items != null ? items : new File[0]) {
			boolean passes = true;
			if (d.filterProc != 0) {
				int desc = Memory.allocate(8), info = Memory.allocate(kNavFileOrFolderInfoSize);
				Memory.write(desc, fileDesc(item));
				Memory.write(info + 2, new byte[] { (byte) (item.isDirectory() ? 1 : 0) });
				passes = (Boolean) Procs.call(d.filterProc, desc, info, d.userData, kNavFilteringBrowserList);
				Memory.DisposePtr(info);
				Memory.DisposePtr(desc);
			}
			shown |= passes && item.getName().equals(file.getName());
		}
		return shown;
	}

	// NavigationFunctions

	public static int NavCreateGetFileDialog(byte[] options, int typeList, int eventProc, int previewProc, int filterProc, int userData, int[] outDialog) {
		// The creation options, type list and preview proc are ignored here, whereas real
		// Navigation Services applies the options and lists only files of the given types.
		return newDialog(eventProc, filterProc, userData, kNavUserActionOpen, outDialog);
	}

	public static int NavCreatePutFileDialog(byte[] options, int fileType, int creator, int eventProc, int userData, int[] outDialog) {
		return newDialog(eventProc, 0, userData, kNavUserActionSaveAs, outDialog);
	}

	public static int NavCreateChooseFolderDialog(byte[] options, int eventProc, int filterProc, int userData, int[] outDialog) {
		return newDialog(eventProc, filterProc, userData, kNavUserActionChoose, outDialog);
	}

	public static int NavDialogRun(int dialog) {
		Dialog d;
		synchronized (Navigation.class) {
			d = sDialogs.get(dialog);
		}
		if (d.eventProc != 0) {
			int rec = Memory.allocate(kNavCBRecSize);
			Memory.write(rec + 2, ByteBuffer.allocate(4).putInt(dialog).array());
			// Only kNavCBStart reaches the event proc in this stub, while real Navigation Services
			// also calls it with kNavCBUserAction and kNavCBTerminate as the user acts and the
			// dialog closes.
			Procs.call(d.eventProc, kNavCBStart, rec, d.userData);
			Memory.DisposePtr(rec);
		}
		File choice;
		// No window appears and nothing waits for the user, so the outcome is fixed as soon as the
		// run starts, unlike the real modal dialog, which returns only once the user dismisses it.
		synchronized (Navigation.class) {
			choice = sChoice;
		}
		if (choice != null && d.chosenAction != kNavUserActionSaveAs && !shows(d, choice))
			choice = null;
		synchronized (Navigation.class) {
			d.chosen = choice;
			d.action = choice != null ? d.chosenAction : kNavUserActionCancel;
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
		byte[] item = fileDesc(save ? d.chosen.getAbsoluteFile().getParentFile() : d.chosen);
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
