/*
 * Runs a drag that starts in this application. startDrag builds a Drag Manager drag from the
 * transferable, publishes itself in sActivePeer and waits in TrackDrag. Meanwhile, peers under the
 * moving drag call fireDragMotionEvent, fireDragModifiersChanged and fireDragExitEvent, which pass
 * enter, over, action-change and exit events to the DragSourceContext. The drop action chosen
 * during those calls is the one reported when the drag ends. All Carbon calls happen under
 * CarbonLock, and sActivePeer is cleared before the lock is released, so it is non-null only while
 * TrackDrag runs.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.Translation;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.datatransfer.translators.FileTranslator;
import com.apple.mrj.internal.awt.cursors.CursorManager;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.DragFunctions;
import com.apple.mrj.macos.generated.EventRecordStruct;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import sun.awt.dnd.SunDragSourceContextPeer;

/**
 * A drag that starts in one of this application's components: the Drag Manager tracks it with
 * the transferable's files (as HFS items) and text, and the component peers the drag passes
 * over report it back here for the DragSourceContext's listener.
 */
public class VDragSourceContextPeer implements DragSourceContextPeer {
	/**
	 * The peer of the drag being tracked, null between drags.
	 */
	public static VDragSourceContextPeer sActivePeer;

	private DragSourceContext fContext;
	private Cursor fCursor;
	private int fDropAction;
	private boolean fOverTarget;

	/**
	 * Each gesture gets a fresh peer; startDrag sets its fields.
	 */
	public static VDragSourceContextPeer getDragSourceContextPeer(DragGestureEvent dge) {
		return new VDragSourceContextPeer();
	}

	/**
	 * Returns once the drag has ended, after the listener has heard how.
	 */
	public void startDrag(DragSourceContext dsc, Cursor c, Image dragImage, Point imageOffset) throws InvalidDnDOperationException {
		fContext = dsc;
		DragGestureEvent trigger = dsc.getTrigger();
		Component comp = trigger.getComponent();
		Point where = comp.getLocationOnScreen();
		// Out-parameter array that NewDrag fills with the drag reference.
		int[] ref = new int[1];
		boolean dropped = false;
		try {
			CarbonLock.acquire();
			// A non-zero result aborts before any region or item is made; the outer finally still
			// releases the lock.
			if (DragFunctions.NewDrag(ref) != 0)
				throw new InvalidDnDOperationException("NewDrag failed");
			int rgn = QuickdrawFunctions.NewRgn();
			try {
				addFlavors(ref[0], dsc.getTransferable());
				// The region covers the source component in screen coordinates; the short casts
				// keep only the low 16 bits, as QuickDraw coordinates are 16-bit.
				QuickdrawFunctions.SetRectRgn(rgn, (short) where.x, (short) where.y, (short) (where.x + comp.getWidth()), (short) (where.y + comp.getHeight()));

				EventRecordStruct mouseDown = new EventRecordStruct();
				PointStruct mouse = new PointStruct();
				// The starting point is the gesture's origin moved from component to screen
				// coordinates: a component at (100,200) with origin (5,7) gives (105,207).
				mouse.setH((short) (where.x + trigger.getDragOrigin().x));
				mouse.setV((short) (where.y + trigger.getDragOrigin().y));
				mouseDown.setWhat((short) 1);
				mouseDown.setWhere(mouse);
				mouseDown.setModifiers((short) MacKeyboard.awt2macModifiers(trigger.getTriggerEvent().getModifiers()));

				// Published before tracking so that drop-side peers running during TrackDrag can
				// find this drag and its transferable.
				sActivePeer = this;
				setCursor(c);
				CursorManager.setDragging(true);
				// A zero result from TrackDrag counts as a drop; any other result ends the drag
				// with ACTION_NONE and dropped false.
				dropped = DragFunctions.TrackDrag(ref[0], mouseDown.getArray(), rgn) == 0;
			} finally {
				// Cleared whether tracking returned or threw, so a later drop side never sees this
				// finished drag as local.
				sActivePeer = null;
				CursorManager.setDragging(false);
				QuickdrawFunctions.DisposeRgn(rgn);
				DragFunctions.DisposeDrag(ref[0]);
			}
		} finally {
			CarbonLock.release();
		}
		try {
			// Runs after CarbonLock is released, so the listener is never called under the lock;
			// fDropAction is whatever the last motion or modifier event chose.
			dsc.dragDropEnd(new DragSourceDropEvent(dsc, dropped ? fDropAction : DnDConstants.ACTION_NONE, dropped));
		} finally {
			// JDK 17's DragSource holds off other drags until the peer says this one ended.
			SunDragSourceContextPeer.setDragDropInProgress(false);
		}
	}

	/**
	 * Each file of a file list is an item of its own with an HFS flavor; text is item 1's TEXT
	 * flavor, in Mac Roman.
	 */
	private void addFlavors(int drag, Transferable t) {
		try {
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
				Translation toHFS = new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS);
				// Item numbers start at 1, so file i becomes item i+1.
				for (int i = 0; i < files.size(); i++) {
					byte[] hfs = TranslationUtils.toByteArray((InputStream) new FileTranslator().translate((File) files.get(i), toHFS));
					DragFunctions.AddDragItemFlavor(drag, i + 1, 0x68667320, hfs, hfs.length, 0);	// 'hfs '
				}
			}
			if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// getBytes throws when the charset is unavailable, and the catch below turns that
				// into an InvalidDnDOperationException.
				byte[] text = ((String) t.getTransferData(DataFlavor.stringFlavor)).getBytes("x-MacRoman");
				DragFunctions.AddDragItemFlavor(drag, 1, 0x54455854, text, text.length, 0);	// 'TEXT'
			}
		} catch (Exception e) {
			// Any failure reading or translating the data becomes an InvalidDnDOperationException,
			// which leaves startDrag before TrackDrag and runs through its finally blocks.
			throw new InvalidDnDOperationException(e.toString());
		}
	}

	/**
	 * The drop side reads this through sActivePeer while this drag is tracked.
	 */
	Transferable getTransferable() {
		return fContext.getTransferable();
	}

	public Cursor getCursor() {
		return fCursor;
	}

	/**
	 * While the drag lasts, its cursor is the only one the cursor manager shows.
	 */
	public void setCursor(Cursor c) {
		fCursor = c;
		CursorManager.setDragCursor(c);
		CursorManager.setCursor(c);
	}

	public void transferablesFlavorsChanged() {
	}

	public int getSourceActions() {
		return fContext.getSourceActions();
	}

	/**
	 * The drag enters or moves over a drop target that allows actions; leaving it when over is
	 * false.
	 */
	public void fireDragMotionEvent(int actions, int modifiers, boolean over) {
		if (!over) {
			fireDragExitEvent(modifiers);
			return;
		}
		// The action is recomputed on every move, since each target can allow different actions.
		fDropAction = getDropAction(actions, modifiers);
		DragSourceDragEvent e = new DragSourceDragEvent(fContext, fDropAction, getSourceActions() & actions, modifiers);
		// fOverTarget turns the first motion after entering into dragEnter and later ones into
		// dragOver; fireDragExitEvent resets it.
		if (fOverTarget) {
			fContext.dragOver(e);
		} else {
			fOverTarget = true;
			fContext.dragEnter(e);
		}
	}

	/**
	 * The action the modifiers ask for where the source and the target allow it, else the first
	 * action they both allow, as the drop side takes it.
	 */
	private int getDropAction(int actions, int modifiers) {
		int action = DragActions.getActionForModifiers(modifiers) & getSourceActions() & actions;
		// Example: modifiers asking for MOVE (2), source COPY|MOVE (3) and target COPY (1) give
		// 2&3&1 = 0, so the result is lowestOneBit(3&1) = 1, COPY. When nothing is shared, the
		// result is ACTION_NONE.
		return action != DnDConstants.ACTION_NONE ? action : Integer.lowestOneBit(getSourceActions() & actions);
	}

	public void fireDragExitEvent(int modifiers) {
		// An exit is reported only after an enter, so repeated exits stay silent.
		if (fOverTarget) {
			fOverTarget = false;
			fContext.dragExit(new DragSourceEvent(fContext));
		}
	}

	public void fireDragModifiersChanged(int actions, int modifiers) {
		// Changing modifiers can change the chosen action without any motion, and the new action
		// is the one the drop will report.
		fDropAction = getDropAction(actions, modifiers);
		fContext.dropActionChanged(new DragSourceDragEvent(fContext, fDropAction, getSourceActions() & actions, modifiers));
	}
}
