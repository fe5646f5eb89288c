/*
 * Drives the DropTargets of this application during one incoming drag. Each motion over a target
 * computes the drop action and sends dragEnter, dropActionChanged or dragOver, leaving the
 * previous target first. Listeners' acceptDrag and rejectDrag set fAcceptedAction, which
 * getDropDropEvent checks before building the drop event. acceptDrop, rejectDrop and dropComplete
 * pass the outcome to the underlying Drag. fDropped, set by the drop, makes the following exit
 * skip dragExit.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.datatransfer.FileTransferable;
import com.apple.mrj.dnd.Drag;
import com.apple.mrj.dnd.IncomingDrag;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.peer.DropTargetContextPeer;

import sun.awt.AWTAccessor;

/**
 * The drop side of a drag that came in through the Drag Manager: it takes the drag from one
 * DropTarget of this application to the next, with the events the targets' listeners expect,
 * and tells the drag whether its drop was accepted.
 */
public class VDropTargetContextPeer implements DropTargetContextPeer {
	private IncomingDrag fDrag;
	private int fSourceActions;
	private int fTargetActions;
	/**
	 * The target the drag is over, null while it is over none.
	 */
	private DropTarget fDropTarget;
	private int fDropAction;
	/**
	 * The action the target accepted the drag with; NONE once it rejected it.
	 */
	private int fAcceptedAction;
	private boolean fDropped;

	public static VDropTargetContextPeer getDropTargetContextPeer(IncomingDrag drag, int sourceActions) {
		return new VDropTargetContextPeer(drag, sourceActions);
	}

	private VDropTargetContextPeer(IncomingDrag drag, int sourceActions) {
		fDrag = drag;
		fSourceActions = sourceActions;
	}

	/**
	 * Enters dt, or drags over it. The drop action is the one the modifiers ask for where both
	 * the source and dt allow it, else the first action they both allow.
	 */
	public void fireDropMotionEvent(Component c, DropTarget dt, int actions, Point where, int modifiers) {
		int dropAction = DragActions.getActionForModifiers(modifiers) & fSourceActions & actions;
		if (dropAction == DnDConstants.ACTION_NONE)
			dropAction = Integer.lowestOneBit(fSourceActions & actions);
		DropTargetDragEvent e = new DropTargetDragEvent(dt.getDropTargetContext(), where, dropAction, fSourceActions);
		// The proposed action counts as accepted until a listener calls rejectDrag or acceptDrag
		// during the event sent below.
		fAcceptedAction = dropAction;
		if (dt != fDropTarget) {
			// The old target gets its exit, and its context is reset, before the new one is
			// entered.
			fireDropExitEvent();
			fDropTarget = dt;
			fTargetActions = actions;
			fDropAction = dropAction;
			// Registers this peer with the target's context so that the listener's accept and
			// reject calls on that context reach this peer.
			AWTAccessor.getDropTargetContextAccessor().setDropTargetContextPeer(dt.getDropTargetContext(), this);
			dt.dragEnter(e);
		} else if (dropAction != fDropAction) {
			fDropAction = dropAction;
			dt.dropActionChanged(e);
		} else {
			dt.dragOver(e);
		}
	}

	/**
	 * The drag leaves the target it is over; after a drop the target only lets go of it.
	 */
	public void fireDropExitEvent() {
		if (fDropTarget != null) {
			DropTargetContext dtc = fDropTarget.getDropTargetContext();
			if (!fDropped)
				fDropTarget.dragExit(new DropTargetEvent(dtc));
			// The context is reset in both cases, so it no longer refers to this peer.
			AWTAccessor.getDropTargetContextAccessor().reset(dtc);
			fDropTarget = null;
			fDropped = false;
		}
	}

	/**
	 * The drop on dt, or null when the drag is not over dt or dt rejected it.
	 */
	public DropTargetDropEvent getDropDropEvent(Component c, Point where, IncomingDrag drag, DropTarget dt) {
		if (dt != fDropTarget || fAcceptedAction == DnDConstants.ACTION_NONE)
			return null;
		// Marks the drop so that the exit which follows resets the target without sending
		// dragExit.
		fDropped = true;
		return new DropTargetDropEvent(dt.getDropTargetContext(), where, fAcceptedAction, fSourceActions);
	}

	public void setTargetActions(int actions) {
		fTargetActions = actions;
	}

	public int getTargetActions() {
		return fTargetActions;
	}

	public DropTarget getDropTarget() {
		return fDropTarget;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return getTransferable().getTransferDataFlavors();
	}

	/**
	 * Files as a file list; any other single item as it comes.
	 */
	public Transferable getTransferable() {
		// A local drag hands over the source's own transferable in place of the Drag Manager data.
		if (isTransferableJVMLocal())
			return VDragSourceContextPeer.sActivePeer.getTransferable();
		try {
			return new FileTransferable(fDrag);
		} catch (UnsupportedFlavorException e) {
			return fDrag.getItem(0);
		}
	}

	/**
	 * A drag that one of this application's components started.
	 */
	public boolean isTransferableJVMLocal() {
		return VDragSourceContextPeer.sActivePeer != null;
	}

	public void acceptDrag(int dragAction) {
		fAcceptedAction = dragAction;
	}

	public void rejectDrag() {
		fAcceptedAction = DnDConstants.ACTION_NONE;
	}

	/**
	 * fDrag must also be a Drag here; the cast throws otherwise.
	 */
	public void acceptDrop(int dropAction) {
		((Drag) fDrag).setDropAccepted(true);
	}

	public void rejectDrop() {
		((Drag) fDrag).setDropAccepted(false);
	}

	/**
	 * The drop's success is the final word on acceptance and replaces whatever acceptDrop or
	 * rejectDrop set.
	 */
	public void dropComplete(boolean success) {
		((Drag) fDrag).setDropAccepted(success);
	}
}
