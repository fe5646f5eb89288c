package com.apple.mrj.internal.awt.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.Translation;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.datatransfer.translators.FileTranslator;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import jdk13.java.awt.AddNotify;
import macosx.Drags;
import macosx.EventLoop;
import macosx.Events;

/**
 * Drags from a component of a frame, and drags from other applications onto one.
 */
class DragAndDropTest {
	private static final int kOptionKey = 0x0800;

	@TempDir
	File fDir;
	private final List<String> fHeard = new ArrayList<String>();
	private Frame fFrame;

	/**
	 * A frame with a canvas, and the components given at its left.
	 */
	private Canvas show(int x, int y, Component... west) throws Exception {
		VToolkit tk = VToolkit.sToolkit != null ? VToolkit.sToolkit : new VToolkit();
		fFrame = new Frame("Drags");
		Canvas canvas = new Canvas();
		fFrame.add(canvas);
		for (Component c : west)
			fFrame.add(c, BorderLayout.WEST);
		fFrame.setBounds(x, y, 200, 100);
		AddNotify.addNotify(fFrame);
		fFrame.setVisible(true);
		EventLoop.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
		return canvas;
	}

	@AfterEach
	void close() {
		fFrame.dispose();
	}

	@Test
	void draggingPastTheThresholdWithOptionDownStartsACopy() throws Exception {
		Canvas source = show(300, 500);
		List<DragGestureEvent> gestures = new ArrayList<DragGestureEvent>();
		VToolkit.sToolkit.createDragGestureRecognizer(MouseDragGestureRecognizer.class, DragSource.getDefaultDragSource(), source, DnDConstants.ACTION_COPY_OR_MOVE, gestures::add);
		Point p = source.getLocationOnScreen();
		Events.modifiers(kOptionKey);
		Events.move(p.x + 10, p.y + 10);
		Events.press(p.x + 10, p.y + 10);
		Events.drag(p.x + 15, p.y + 10);
		EventQueue.invokeAndWait(() -> {});
		assertEquals(0, gestures.size());
		Events.drag(p.x + 16, p.y + 10);
		Events.release(p.x + 16, p.y + 10);
		Events.modifiers(0);
		EventQueue.invokeAndWait(() -> {});

		assertEquals(1, gestures.size());
		assertEquals(DnDConstants.ACTION_COPY, gestures.get(0).getDragAction());
		assertEquals(new Point(10, 10), gestures.get(0).getDragOrigin());
	}

	@Test
	void textDraggedFromOneComponentIsDroppedOnTheOthersDropTarget() throws Exception {
		Canvas source = new Canvas();
		source.setPreferredSize(new Dimension(80, 100));
		Canvas target = show(300, 300, source);
		new DropTarget(target, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				fHeard.add("drop " + e.getLocation().x + "," + e.getLocation().y);
				e.acceptDrop(DnDConstants.ACTION_COPY);
				e.dropComplete(true);
			}
		});
		List<Boolean> ends = new ArrayList<Boolean>();
		MouseEvent press = new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false);
		DragGestureEvent gesture = new DragGestureEvent(new Pressed(press), DnDConstants.ACTION_COPY, press.getPoint(), List.of(press));
		Point from = source.getLocationOnScreen(), to = target.getLocationOnScreen();

		Events.press(from.x + 10, from.y + 10);
		Thread program = new Thread(() -> new VDragSourceContextPeer().startDrag(new DragSourceContext(gesture, null, null, null, new StringSelection("dragged"), new DragSourceAdapter() {
			public void dragDropEnd(DragSourceDropEvent e) {
				ends.add(e.getDropSuccess());
			}
		}), null, null, null));
		program.start();
		Events.drag(from.x + 20, from.y + 10);
		Events.drag(to.x + 30, to.y + 40);
		Events.release(to.x + 30, to.y + 40);
		program.join(5000);

		assertEquals(List.of("drop 30,40"), fHeard);
		assertEquals(List.of(true), ends);
	}

	/**
	 * The drag gesture the program recognized: a press on the component.
	 */
	private static class Pressed extends MouseDragGestureRecognizer {
		Pressed(MouseEvent press) {
			super(DragSource.getDefaultDragSource(), press.getComponent(), DnDConstants.ACTION_COPY);
			appendEvent(press);
		}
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
		int drag = Drags.newDrag();
		InputStream hfs = (InputStream) new FileTranslator().translate(file, new Translation(TranslationUtils.kTypeJavaFile, OSTypeFlavor.kTypeHFS));
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("hfs ").toInt(), hfs.readAllBytes(), 0);
		Point p = target.getLocationOnScreen();

		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);
		Drags.moveTo(drag, p.x + 30, p.y + 20, 0);
		Drags.moveTo(drag, p.x - 100, p.y + 20, 0);
		Drags.moveTo(drag, p.x + 40, p.y + 25, 0);
		short result = Drags.drop(drag);

		assertEquals(List.of("enter 10,20 1", "over 30,20", "exit", "enter 40,25 1"), fHeard);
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
		Drags.addFlavor(drag, Drags.newItem(drag), new MRJOSType("TEXT").toInt(), "text".getBytes(), 0);
		Point p = target.getLocationOnScreen();

		Drags.moveTo(drag, p.x + 10, p.y + 20, 0);

		assertEquals(-1857, Drags.drop(drag));
		assertEquals(List.of("drop"), fHeard);
	}
}
