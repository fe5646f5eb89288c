/*
 * Acts as the DialogPeer of a VPrintDialog. Making it visible calls the dialog's show(), which
 * blocks until that dialog ends; hiding does nothing. Every other window operation is empty, since
 * there is no window of its own to act on.
 */
package com.apple.mrj.internal.awt.printing;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.peer.DialogPeer;
import java.util.List;

import sun.awt.NullComponentPeer;

/**
 * The peer of a VPrintDialog. The Printing Manager's dialog is the only window, so showing the
 * peer runs it and the window calls have nothing to do.
 */
public class VPrintDialogPeer extends NullComponentPeer implements DialogPeer {
	VPrintDialog fDialog;

	public VPrintDialogPeer(VPrintDialog dialog) {
		fDialog = dialog;
	}

	public void setVisible(boolean visible) {
		// Only showing acts; setVisible(false) does nothing, as show() returns only when the
		// dialog ends.
		if (visible)
			fDialog.show();
	}

	public void setTitle(String title) {}
	public void setResizable(boolean resizable) {}
	public void blockWindows(List<Window> windows) {}
	public void toFront() {}
	public void toBack() {}
	public void updateAlwaysOnTopState() {}
	public void updateFocusableWindowState() {}
	public void setModalBlocked(Dialog blocker, boolean blocked) {}
	public void updateMinimumSize() {}
	public void updateIconImages() {}
	public void setOpacity(float opacity) {}
	public void setOpaque(boolean isOpaque) {}
	public void updateWindow() {}
	public void repositionSecurityWarning() {}
}
