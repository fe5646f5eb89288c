/*
 * Sends focus questions to the orphanage component: hasFocus and requestFocus ask it, and its
 * focus events come in through processOrphanageFocusEvent. Clipboard actions use the given
 * VClipboard rather than Swing's own, and each refused action beeps through VToolkit's toolkit.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * The Swing field that draws and edits a TextField. Focus belongs to the TextField, and cut,
 * copy and paste use the toolkit's clipboard; with an echo character set, cut and copy only beep.
 */
final class JTextFieldOrphan extends JPasswordField implements Orphan {
	/**
	 * Starts true; cut and copy test it before touching the clipboard.
	 */
	boolean fSupportCutCopy = true;
	Component fOrphanage;
	private VClipboard fClipboard;

	/**
	 * The peer argument is not kept.
	 */
	JTextFieldOrphan(String text, Component orphanage, LWTextFieldPeer peer, VClipboard clipboard) {
		super(text);
		fOrphanage = orphanage;
		fClipboard = clipboard;
	}

	public void processOrphanageFocusEvent(FocusEvent event) {
		processFocusEvent(event);
	}

	/**
	 * False while the superclass constructor runs, before there is an orphanage.
	 */
	public boolean hasFocus() {
		if (fOrphanage != null) {
			return fOrphanage.hasFocus();
		}
		return false;
	}

	public void requestFocus() {
		if (fOrphanage != null) {
			fOrphanage.requestFocus();
		}
	}

	/**
	 * The toolkit of the field's peer, as Java 1.3 answered for a component with a peer.
	 */
	public Toolkit getToolkit() {
		return VToolkit.sToolkit;
	}

	public void cut() {
		if (fSupportCutCopy && isEditable() && isEnabled()) {
			// Copies before removing, so the clipboard holds the text before it leaves the field;
			// an empty selection copies nothing and removes nothing.
			copy();
			replaceSelection("");
		} else {
			getToolkit().beep();
		}
	}

	/**
	 * An empty selection leaves the clipboard as it is.
	 */
	public void copy() {
		if (!fSupportCutCopy) {
			getToolkit().beep();
		} else if (getSelectionStart() != getSelectionEnd()) {
			fClipboard.setContents(new StringSelection(getSelectedText()), null);
		}
	}

	public void paste() {
		if (isEditable() && isEnabled()) {
			// Clipboard contents with no string flavor, or any failed read, beep and leave the
			// text as it was; a disabled or read-only field ignores paste without a beep.
			Transferable transferable = fClipboard.getContents(this);
			try {
				replaceSelection((String)transferable.getTransferData(DataFlavor.stringFlavor));
			} catch (Exception e) {
				getToolkit().beep();
			}
		}
	}
}
