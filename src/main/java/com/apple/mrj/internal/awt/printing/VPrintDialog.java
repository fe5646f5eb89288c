/*
 * show() takes the Carbon lock, attaches a sheet-done closure when a window is given, and runs the
 * Page Setup or Print dialog on the job's session, settings and the given page format. Without a
 * sheet, the answer is read from the filled byte as soon as the call returns. With a sheet, the
 * calling thread waits on this object until PMSheetDone records the answer and wakes it. Callers
 * then read getStatus and isAccepted.
 */
package com.apple.mrj.internal.awt.printing;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.PMApplicationFunctions;
import com.apple.mrj.macos.generated.PMPageFormatOpaque;
import com.apple.mrj.macos.generated.PMSheetDoneClosureUPP;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The Printing Manager's Print or Page Setup dialog for a job, as a sheet on the parent's window
 * when one is given. Showing it runs the dialog modally; the status is the Printing Manager's.
 */
public class VPrintDialog extends Dialog {
	MacPrinterJob fJob;
	PMPageFormatOpaque fPageFormat;
	boolean fPageSetup;
	WindowPtrOpaque fWindow;
	/**
	 * Stays 0 unless a Printing Manager call returns non-zero, which skips the dialog call and
	 * ends any wait.
	 */
	int fStatus = 0;
	boolean fAccepted = false;
	/**
	 * Set only by PMSheetDone; read and written under this object's monitor together with
	 * fAccepted.
	 */
	boolean fSheetDone = false;

	public VPrintDialog(MacPrinterJob job, PMPageFormatOpaque pageFormat, boolean pageSetup) {
		// No window is given, so show() never attaches a sheet.
		super((Frame) null, true);
		init(null, job, pageFormat, pageSetup);
	}

	public VPrintDialog(Frame parent, WindowPtrOpaque window, MacPrinterJob job, PMPageFormatOpaque pageFormat, boolean pageSetup) {
		super(parent, true);
		init(window, job, pageFormat, pageSetup);
	}

	public VPrintDialog(Dialog parent, WindowPtrOpaque window, MacPrinterJob job, PMPageFormatOpaque pageFormat, boolean pageSetup) {
		super(parent, null, true);
		init(window, job, pageFormat, pageSetup);
	}

	private void init(WindowPtrOpaque window, MacPrinterJob job, PMPageFormatOpaque pageFormat, boolean pageSetup) {
		fWindow = window;
		fJob = job;
		fPageFormat = pageFormat;
		fPageSetup = pageSetup;
	}

	/**
	 * Runs the dialog itself rather than through a peer: Java 17 never asks the toolkit for this
	 * dialog's peer. A sheet ends when the Printing Manager calls PMSheetDone.
	 */
	public void show() {
		PMSheetDoneClosureUPP sheetDone = null;
		// The Printing Manager call fills this one byte; non-zero means the user accepted.
		byte[] accepted = new byte[1];
		try {
			CarbonLock.acquire();
			if (fWindow != null) {
				sheetDone = new PMSheetDoneClosureUPP(this);
				fStatus = PMApplicationFunctions.PMSessionUseSheets(fJob.fPrintSession, fWindow, sheetDone);
			}
			// Skipped when attaching the sheet failed, so that error remains the status.
			if (fStatus == 0) {
				if (fPageSetup)
					fStatus = PMApplicationFunctions.PMSessionPageSetupDialog(fJob.fPrintSession, fPageFormat, accepted);
				else
					fStatus = PMApplicationFunctions.PMSessionPrintDialog(fJob.fPrintSession, fJob.fPrintSettings, fPageFormat, accepted);
			}
		} finally {
			CarbonLock.release();
		}

		// No closure means no sheet: the dialog call has already returned and filled the byte.
		if (sheetDone == null) {
			fAccepted = accepted[0] != 0;
		} else {
			synchronized (this) {
				try {
					// The loop guards against spurious wakeups and a PMSheetDone that came before
					// the wait; a non-zero status ends it at once, and an interrupt also ends it,
					// leaving fAccepted as it was.
					while (fStatus == 0 && !fSheetDone)
						wait();
				} catch (InterruptedException e) {
				}
			}
			// Freed once the waiting ends.
			sheetDone.dispose();
		}
	}

	/**
	 * Reached through the sheet-done closure; the session and window arguments are ignored.
	 */
	synchronized void PMSheetDone(int session, int window, boolean accepted) {
		fAccepted = accepted;
		fSheetDone = true;
		notifyAll();
	}

	public int getStatus() {
		return fStatus;
	}

	public boolean isAccepted() {
		return fAccepted;
	}
}
