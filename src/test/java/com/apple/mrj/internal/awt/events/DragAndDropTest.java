/*
 * Drives drag and drop through a frame built by show, in two directions. Drags start inside the
 * program when a gesture recognizer sees synthetic mouse events from Events. Drags also come from
 * outside, built and moved with Drags, and are answered by a DropTarget or by a component's
 * DragEvents. Listeners run on the event thread or on a drag's own dispatch thread and record what
 * they see in fHeard, which the test thread polls through heard before asserting on the exact
 * order. Each test calls show first, because close disposes the frame that show sets.
 */
package com.apple.mrj.internal.awt.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.Translation;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.datatransfer.translators.FileTranslator;
import com.apple.mrj.dnd.DragEvent;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import macosx.Drags;
import macosx.EventLoop;
import macosx.Events;
import macosx.MacOSX;
import sun.awt.AWTAccessor;

/**
 * Drags from a component of a frame, and drags from other applications onto one.
 */
class DragAndDropTest {
	/**
	 * Modifier mask passed to Events.modifiers. The first test holds it down for its whole drag,
	 * so the gesture's action narrows from copy-or-move to copy.
	 */
	private static final int kOptionKey = 0x0800;

	/**
	 * JUnit gives each test a fresh directory here. It holds the files whose HFS data is put into
	 * the simulated drags.
	 */
	@TempDir
	File fDir;
	/**
	 * Synchronized because drop listeners add to it on the event thread or a drag's dispatch
	 * thread while the test thread reads its size in heard.
	 */
	private final List<String> fHeard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Set by show and disposed by close after every test.
	 */
	private Frame fFrame;

	/**
	 * A frame with a canvas, and the components given at its left.
	 */
	private Canvas show(int x, int y, Component... west) throws Exception {
		VToolkit tk = VToolkit.sToolkit;
		fFrame = new Frame("Drags");
		Canvas canvas = new Canvas();
		fFrame.add(canvas);
		for (Component c : west)
			fFrame.add(c, BorderLayout.WEST);
		// The frame is 200 by 100 at the given screen point. show callers pass different
		// positions, so frames from successive tests land at different screen points.
		fFrame.setBounds(x, y, 200, 100);
		fFrame.setVisible(true);
		// The frame must reach the screen before callers read getLocationOnScreen. The two empty
		// round trips let the native event loop and then the AWT event queue handle the showing
		// first.
		EventLoop.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
		return canvas;
	}

	/**
	 * Waits up to 5 s for n things heard: a drag ends on the event thread once the Drag Manager
	 * is done with it.
	 */
	private void heard(int n) throws InterruptedException {
		// Polls every 50 ms for at most 100 rounds, about 5 s. It returns quietly on timeout, so
		// the following assertEquals reports what was actually heard.
		for (int i = 0; i < 100 && fHeard.size() < n; i++)
			Thread.sleep(50);
	}

	@AfterEach
	void close() {
		fFrame.dispose();
	}

	@Test
	void draggingPastTheThresholdWithOptionDownStartsACopy() throws Exception {
		// The canvas fills the whole frame, so it is the drag source here.
		Canvas source = show(300, 500);
		List<DragGestureEvent> gestures = new ArrayList<DragGestureEvent>();
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(source, DnDConstants.ACTION_COPY_OR_MOVE, e -> {
			gestures.add(e);
			e.startDrag(DragSource.DefaultCopyDrop, new StringSelection("dragged"), new DragSourceAdapter() {
				public void dragDropEnd(DragSourceDropEvent end) {
					fHeard.add("end");
				}
			});
		});
		Point p = source.getLocationOnScreen();
		MacOSX.clearCalls();
		Events.modifiers(kOptionKey);
		Events.move(p.x + 10, p.y + 10);
		// Pressed at (10, 10) inside the canvas, which becomes the gesture's drag origin.
		Events.press(p.x + 10, p.y + 10);
		// A move of 5 pixels from the press point is still under the threshold, so no gesture is
		// recognized yet.
		Events.drag(p.x + 15, p.y + 10);
		EventQueue.invokeAndWait(() -> {});
		assertEquals(0, gestures.size());
		// One pixel further, 6 from the press point, passes the threshold and starts the drag.
		Events.drag(p.x + 16, p.y + 10);
		Events.release(p.x + 16, p.y + 10);
		// Releasing the modifier here keeps it from leaking into the next drag or the next test.
		Events.modifiers(0);
		heard(1);

		assertEquals(1, gestures.size());
		assertEquals(DnDConstants.ACTION_COPY, gestures.get(0).getDragAction());
		assertEquals(new Point(10, 10), gestures.get(0).getDragOrigin());
		// The drag is handed to the Drag Manager exactly once, as a single TrackDrag call.
		assertEquals(1, MacOSX.callsTo("TrackDrag").size());
		assertEquals(List.of("end"), fHeard);

		// The drag's end lets the next one start.
		Events.press(p.x + 10, p.y + 10);
		Events.drag(p.x + 20, p.y + 10);
		Events.release(p.x + 20, p.y + 10);
		heard(2);
		assertEquals(List.of("end", "end"), fHeard);
	}

	/**
	 * The program's own drag, recognized on the event thread and tracked by the Drag Manager while
	 * the drop side's events are dispatched on a thread of their own.
	 */
	@Test
	void textDraggedFromOneComponentIsDroppedOnTheOthersDropTarget() throws Exception {
		// The source sits at the frame's west edge at 80 wide, and the target canvas fills the
		// rest.
		Canvas source = new Canvas();
		source.setPreferredSize(new Dimension(80, 100));
		Canvas target = show(300, 300, source);
		new DropTarget(target, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					fHeard.add("drop " + e.getLocation().x + "," + e.getLocation().y + " " + e.getTransferable().getTransferData(DataFlavor.stringFlavor));
				} catch (Exception x) {
					fHeard.add(x.toString());
				}
				e.dropComplete(true);
			}
		});
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(source, DnDConstants.ACTION_COPY_OR_MOVE, e -> {
			e.startDrag(DragSource.DefaultCopyDrop, new StringSelection("dragged"), new DragSourceAdapter() {
				public void dragDropEnd(DragSourceDropEvent end) {
					fHeard.add("end " + end.getDropSuccess() + " " + end.getDropAction());
				}
			});
		});
		Point from = source.getLocationOnScreen(), to = target.getLocationOnScreen();
		MacOSX.clearCalls();

		Events.move(from.x + 10, from.y + 10);
		Events.press(from.x + 10, from.y + 10);
		Events.drag(from.x + 20, from.y + 10);
		// Waits, for up to 5 s, until the drag is under TrackDrag. Only after that do further
		// mouse events go to the tracked drag rather than to the source canvas.
		for (int i = 0; i < 100 && MacOSX.callsTo("TrackDrag").isEmpty(); i++)
			Thread.sleep(50);
		Events.drag(to.x + 30, to.y + 40);
		Events.release(to.x + 30, to.y + 40);
		heard(2);

		// The drop location (30, 40) is relative to the target canvas, not the screen. The source
		// then hears success with the copy action.
		assertEquals(List.of("drop 30,40 dragged", "end true " + DnDConstants.ACTION_COPY), fHeard);
	}

	@Test
	void filesDraggedInFromTheFinderReachTheDropTarget() throws Exception {
		Canvas target = show(600, 500);
		File file = new File(fDir, "a.txt");
		file.createNewFile();
		List<Object> dropped = new ArrayList<Object>();
		new DropTarget(target, new DropTargetAdapter() {
			public void dragEnter(DropTargetDragEvent e) {
				fHeard.add("enter " + e.getLocation().x + "," + e.getLocation().y + " " + e.getDropAction());
			}

			public void dragOver(DropTargetDragEvent e) {
				fHeard.add("over " + e.getLocation().x + "," + e.getLocation().y);
			}

			public void dragExit(DropTargetEvent e) {
				fHeard.add("exit");
			}

			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(e.getDropAction());
				try {
					dropped.add(e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
				} catch (Exception x) {
					dropped.add(x);
				}
				e.dropComplete(true);
			}
		});
		// Builds a drag from outside with one item carrying the file's HFS data, as a drag from
		// the Finder would.
		int drag = Drags.newDrag();
		InputStream hfs = (InputStream) new FileTranslator().translate(file, new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS));
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("hfs ").toInt(), hfs.readAllBytes(), 0);
		Point p = target.getLocationOnScreen();

		// The four moves trace enter at (10, 20) and over at (30, 20). They then move to 100
		// pixels left of the canvas, which gives exit, and re-enter at (40, 25). The drop happens
		// at that last point.
		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);
		Drags.moveTo(drag, p.x + 30, p.y + 20, 0);
		Drags.moveTo(drag, p.x - 100, p.y + 20, 0);
		Drags.moveTo(drag, p.x + 40, p.y + 25, 0);
		short result = Drags.drop(drag);

		// The 1 after each enter is DnDConstants.ACTION_COPY, the drop action offered to
		// dragEnter.
		assertEquals(List.of("enter 10,20 1", "over 30,20", "exit", "enter 40,25 1"), fHeard);
		// The HFS flavor is turned back into a one-file list under javaFileListFlavor.
		assertEquals(List.of(List.of(file)), dropped);
		assertEquals(0, result);
	}

	@Test
	void aDropTheTargetRejectsIsNotAccepted() throws Exception {
		Canvas target = show(600, 300);
		new DropTarget(target, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				fHeard.add("drop");
				e.rejectDrop();
			}
		});
		int drag = Drags.newDrag();
		// An item with a single TEXT flavor, whose data is the four bytes of "text".
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		Point p = target.getLocationOnScreen();

		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);

		// The drop listener still runs once, but rejectDrop makes the drag's drop return a nonzero
		// result instead of 0.
		assertEquals(-1857, Drags.drop(drag));
		assertEquals(List.of("drop"), fHeard);
	}

	@Test
	void aTextDragWithNoMimeMapGivesTheDropTargetPlainText() throws Exception {
		Canvas target = show(600, 300);
		new DropTarget(target, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					// Reads the first flavor offered. With no MIME mapping for TEXT, that flavor
					// is text/plain delivered as an InputStream of the raw bytes.
					DataFlavor f = e.getCurrentDataFlavors()[0];
					fHeard.add(f.getMimeType().split(";")[0] + " " + new String(((InputStream) e.getTransferable().getTransferData(f)).readAllBytes()));
				} catch (Exception x) {
					fHeard.add(x.toString());
				}
				e.dropComplete(true);
			}
		});
		int drag = Drags.newDrag();
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		Point p = target.getLocationOnScreen();

		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);

		assertEquals(0, Drags.drop(drag));
		assertEquals(List.of("text/plain text"), fHeard);
	}

	@Test
	void aComponentADragPassesOverIsGivenTheDragInItsDragEvents() throws Exception {
		Canvas receiver = new Canvas() {
			{
				// Without the mouse event mask, processEvent would not receive the DragEvents,
				// which are MouseEvents.
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}

			protected void processEvent(AWTEvent e) {
				if (e instanceof DragEvent)
					fHeard.add(e.getID() + " " + ((DragEvent) e).getDrag().getItemCount());
				super.processEvent(e);
			}
		};
		receiver.setPreferredSize(new Dimension(50, 100));
		Canvas other = show(600, 300, receiver);
		int drag = Drags.newDrag();
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		Point p = receiver.getLocationOnScreen();

		// Moving in gives enter then over, and moving onto the other canvas gives leave. Each
		// event carries the drag with its one item.
		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);
		Drags.moveTo(drag, other.getLocationOnScreen().x + 10, p.y + 20, 0);

		assertEquals(List.of("186000 1", "186001 1", "186003 1"), fHeard);
	}

	@Test
	void aFinderDragWithAnItemThatIsNoFileIsRefusedWithNoException() throws Exception {
		show(600, 300);
		fFrame.removeAll();
		// Replaces the canvas with a two-column grid. The drop target is the left container, and
		// the right one gives the drag somewhere else in the frame to go.
		fFrame.setLayout(new GridLayout(1, 2));
		Container target = new Container();
		fFrame.add(target);
		fFrame.add(new Container());
		fFrame.validate();
		new DropTarget(target, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				fHeard.add("drop");
			}
		});
		File file = new File(fDir, "a.txt");
		file.createNewFile();
		int drag = Drags.newDrag();
		InputStream hfs = (InputStream) new FileTranslator().translate(file, new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS));
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("hfs ").toInt(), hfs.readAllBytes(), 0);
		// A second item that carries only TEXT, so the drag is not purely files.
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		Point p = target.getLocationOnScreen();
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread that reaches the default handler. A failure on a
		// dispatch thread would otherwise be printed and go unseen by the test.
		Thread.setDefaultUncaughtExceptionHandler((t, x) -> thrown.add(x));
		try {
			Drags.moveTo(drag, p.x + 10, p.y + 20, 0);
			Drags.moveTo(drag, p.x + target.getWidth() + 10, p.y + 20, 0);
			Drags.moveTo(drag, p.x + 10, p.y + 20, 0);
			assertEquals(-1857, Drags.drop(drag));
			// Lets anything still queued run before the handler is restored, so its exceptions are
			// collected too.
			EventQueue.invokeAndWait(() -> {});
		} finally {
			// Restores the previous handler even when an assertion above fails.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// The drag is refused without any exception and without the DropTarget's drop being
		// called.
		assertEquals(List.of(), thrown);
		assertEquals(List.of(), fHeard);
	}

	/**
	 * The Drag Manager tracks a drag that starts on the event thread there, calling the window's
	 * tracking handler as the drag enters and leaves it; the drag's events are dispatched on a
	 * thread of their own meanwhile.
	 */
	@Test
	void aDragTrackedOnTheEventThreadHasItsEventsDispatchedOnAThreadOfTheirOwn() throws Exception {
		show(300, 300);
		// The frame's peer is reached through AWTAccessor so its tracking handler can be called
		// directly, as the Drag Manager would.
		VFramePeer peer = (VFramePeer) AWTAccessor.getComponentAccessor().getPeer(fFrame);
		int drag = Drags.newDrag();
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		List<Integer> results = new ArrayList<Integer>();
		// The handler is called on the event thread itself. The preemptive timeout turns a wait on
		// that thread into a failure after 5 s instead of a hung run.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> EventQueue.invokeAndWait(() -> {
			results.add(peer.handleDragTracking(1, drag));
			results.add(peer.handleDragTracking(5, drag));
		}));
		// Drains anything the two calls queued before the results are checked.
		EventQueue.invokeAndWait(() -> {});
		assertEquals(List.of(0, 0), results);
	}
}
