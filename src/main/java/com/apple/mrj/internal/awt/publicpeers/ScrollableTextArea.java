/*
 * Provides a JTextArea that hands focus to an orphanage component and sends cut, copy and paste
 * through a VClipboard, not the system clipboard. It also scrolls in kInset-pixel steps while a
 * drag nears its viewport edges. Every clipboard write uses one shared owner that ignores loss of
 * ownership. Beeps go through the toolkit returned by getToolkit.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

final class ScrollableTextArea extends JTextArea implements Autoscroll {
  /**
   * Pixel margin used both as the padding of the autoscroll insets and as the step of each
   * autoscroll.
   */
  static final int kInset = 8;
  
  static class ClipboardObserver implements ClipboardOwner {
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }
  }
  
  
  private static Object SandboxClipboardKey = new Object();
  private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();

  /**
   * When false, cut and copy only beep and never touch the clipboard.
   */
  boolean fSupportCutCopy = true;
	Component fOrphanage;
	private VClipboard fClipboard;

    ScrollableTextArea(Component orphanage, String text, int rows, int columns, VClipboard clipboard)
    {
        super(text, rows, columns);
        fOrphanage = orphanage;
        fClipboard = clipboard;
    }

	// autoscroll methods

	public Insets getAutoscrollInsets() {
		Rectangle me = getBounds();
		Rectangle parent = getParent().getBounds();
		Rectangle visible = getVisibleRect();
		
		// Each inset is measured from the area's edge to the parent's visible edge, plus kInset.
		// For example, with the parent at y 0 and the area scrolled to y -40, the top inset is 8 +
		// 0 + 40 = 48.
		return new Insets(
			kInset + (parent.y - me.y),
			kInset + (parent.x - me.x),
			kInset + (me.height - parent.height - parent.y + me.y),
			kInset + (me.width - parent.width - parent.x + me.x));
	}
	
	public void autoscroll(Point location) {
		Rectangle parent = getParent().getBounds();
		Rectangle visible = getVisibleRect();
		
		// Location is compared with the parent's size. Only one direction scrolls per call, with
		// vertical edges checked before horizontal ones.
		if (location.y < kInset) {
			visible.y -= kInset;
			scrollRectToVisible(visible);
		} else if (location.y > parent.height - kInset) {
			visible.y += kInset;
			scrollRectToVisible(visible);
		} else if (location.x < kInset) {
			visible.x -= kInset;
			scrollRectToVisible(visible);
		} else if (location.x > parent.width - kInset) {
			visible.x += kInset;
			scrollRectToVisible(visible);
		}
	}
	
	// focus is delegated to the orphanage
	public void processOrphanageFocusEvent(FocusEvent event)
	{
		// processFocusEvent is protected, so this lets the orphanage forward its focus events into
		// the area.
		processFocusEvent(event);
	}
	
	public boolean hasFocus() {
		// Focus is reported as the orphanage's own; without an orphanage the area never claims
		// focus.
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
	 * The toolkit of the area's peer, as Java 1.3 answered for a component with a peer.
	 */
	public Toolkit getToolkit() {
		return VToolkit.sToolkit;
	}

	// cut, copy, paste methods
	public void cut() {
		if (!fSupportCutCopy) {
			getToolkit().beep();
			return;
		}
		
		if (isEditable() && isEnabled() && fClipboard != null) {
			Transferable transferable = null;
			
			try {
				Caret caret = getCaret();
				
				// Dot and mark are put in order because a selection made backwards has its dot
				// before its mark.
				int start = Math.min(caret.getDot(), caret.getMark());
				int end = Math.max(caret.getDot(), caret.getMark());
				
				if (start != end) {
					Document document = getDocument();
					String alternativeText = document.getText(start, end - start);
					transferable = new StringSelection(alternativeText);
					// The text is on the clipboard before it is removed. If getText throws,
					// neither the clipboard nor the document changes.
					fClipboard.setContents(transferable, defaultClipboardOwner);
					document.remove(start, end - start);
				}
			} catch (BadLocationException exception) {
			}			
		} else {
			getToolkit().beep();
		}
	}

	public void copy() {
		if (!fSupportCutCopy) {
			getToolkit().beep();
			return;
		}
		
		// Unlike cut, copy needs neither editable nor enabled, and with no clipboard it does
		// nothing and does not beep.
		if (fClipboard != null) {
			Transferable transferable = null;
			
			try {
				Caret caret = getCaret();
				
				int start = Math.min(caret.getDot(), caret.getMark());
				int end = Math.max(caret.getDot(), caret.getMark());
				
				if (start != end) {
					Document document = getDocument();
					String alternativeText = document.getText(start, end - start);
					transferable = new StringSelection(alternativeText);
					fClipboard.setContents(transferable, defaultClipboardOwner);
				}
			} catch (BadLocationException exception) {
			}			
		}
	}

	public void paste() {
		if (isEditable() && isEnabled() && fClipboard != null) {
			Transferable transferable = fClipboard.getContents(this);
			
			if (transferable != null) {
				try {
					// The data is cast to String for the string flavor. Any exception, such as an
					// unsupported flavor, ends in a beep.
					replaceSelection((String) transferable.getTransferData(DataFlavor.stringFlavor));
				} catch (Exception exception) {
					getToolkit().beep();
				}
			} else {
				getToolkit().beep();
			}
		}
	}
}
