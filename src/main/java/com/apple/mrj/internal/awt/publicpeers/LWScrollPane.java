/*
 * Wraps the given view in a JScrollPane with the two scroll bar policies, and keeps the view so
 * that focus events sent to the pane go on to it.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.TextArea;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;

/**
 * The Swing scroll pane around the text of a TextArea; the focus events of the TextArea go on to
 * the text.
 */
final class LWScrollPane extends JScrollPane implements Orphan {
	private ScrollableTextArea fView;

	/**
	 * The peer and target arguments are not kept.
	 */
	LWScrollPane(LWTextAreaPeer peer, TextArea target, ScrollableTextArea view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		fView = view;
	}

	public void processOrphanageFocusEvent(FocusEvent event) {
		fView.processOrphanageFocusEvent(event);
	}
}
