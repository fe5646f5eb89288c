/*
 * Checks the toolkit that serves as the default toolkit: a single instance, its keyboard
 * navigation flag following a preference, its system clipboard kept in step with the scrap across
 * suspend and resume, and its colours, beep, screen, fonts, images and desktop properties. It also
 * shows Swing frames and drives them with macosx.Events presses, drags and releases, checks that a
 * combo box's popup gets a window of its own, and feeds mouse events directly to LWScrollBar. Most
 * tests call toolkit() first so the single VToolkit exists before AWT objects are made.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTError;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.basepeers.NotifyConstants;
import com.apple.mrj.internal.awt.util.Deferred;

import macosx.Events;
import macosx.LibAWT;
import macosx.MacOSX;
import macosx.Scrap;
import sun.awt.AppContext;

/**
 * The toolkit as the VM boots it, JDK 17's default toolkit: the keyboard navigation setting, the
 * system clipboard, colours and other services, work posted to the event thread, Swing in its
 * frames, and the Java-drawn scroll bar.
 */
class VToolkitTest {
	private static final int kKeyboardUIModeChanged = 0x6b75696d; // 'kuim'
	/**
	 * Modifier bits passed to Events.modifiers to hold Command down during a click.
	 */
	private static final int kCommandKey = 0x100;

	/**
	 * Reuses the toolkit in VToolkit.sToolkit when it is set, since a second construction throws
	 * AWTError, as the first test checks.
	 */
	static VToolkit toolkit() {
		return VToolkit.sToolkit != null ? VToolkit.sToolkit : new VToolkit();
	}

	@Test
	void bootMakesTheOneToolkitWhichFollowsTheKeyboardNavigationSetting() {
		assertSame(toolkit(), Toolkit.getDefaultToolkit());
		assertThrows(AWTError.class, VToolkit::new);
		// The preference alone changes nothing; the flag is reread when the toolbox listeners hear
		// of the change, so each setting is followed by a notification.
		LibAWT.setPreference("AppleKeyboardUIMode", 2);
		LibAWT.notifyToolboxListeners(kKeyboardUIModeChanged, 0, 0);
		assertTrue(VToolkit.sAllowKeyboardNavigation);
		LibAWT.setPreference("AppleKeyboardUIMode", 1);
		LibAWT.notifyToolboxListeners(kKeyboardUIModeChanged, 0, 0);
		assertFalse(VToolkit.sAllowKeyboardNavigation);
	}

	@Test
	void copiedTextGoesToTheScrapAndTextAnotherApplicationCopiedComesBackOnResume() throws Exception {
		toolkit();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		boolean[] lost = { false };
		clipboard.setContents(new StringSelection("from Java"), (c, t) -> lost[0] = true);
		// One-element arrays receive the out values of the Scrap calls, here the current scrap.
		int[] scrap = new int[1];
		Scrap.GetCurrentScrap(scrap);
		// size goes in as the room in data, 100 bytes, and comes back as the byte count written,
		// which bounds the UTF-16BE decoding; "from Java" is 18 bytes.
		int[] size = { 100 };
		byte[] data = new byte[100];
		Scrap.GetScrapFlavorData(scrap[0], VClipboard.kUnicodeTextFlavor, size, data);
		assertEquals("from Java", new String(data, 0, size[0], UTF_16BE));

		// Between suspend and resume another application's copy is simulated by clearing the scrap
		// and putting new Unicode text into it.
		VToolkit.notifyToolkit(NotifyConstants.kSuspended);
		Scrap.ClearCurrentScrap();
		Scrap.GetCurrentScrap(scrap);
		byte[] text = "from elsewhere".getBytes(UTF_16BE);
		Scrap.PutScrapFlavor(scrap[0], VClipboard.kUnicodeTextFlavor, 0, text.length, text);
		VToolkit.notifyToolkit(NotifyConstants.kResumed);
		// An empty task run through the event queue, so the work the resume caused there is done
		// before the checks.
		EventQueue.invokeAndWait(() -> {});
		// The StringSelection's owner was told it lost the clipboard once the scrap's new contents
		// replaced it.
		assertTrue(lost[0]);
		assertEquals("from elsewhere", clipboard.getData(DataFlavor.stringFlavor));
	}

	@Test
	void deferredWorkRunsOnTheEventThreadAndASynchronousPostWaitsForIt() {
		boolean[] onEventThread = { false };

		// Posts a Deferred for the current AppContext and waits, with 5000 as the limit, for its
		// dispatch; true means it was dispatched, and the flag shows it ran on the event dispatch
		// thread.
		boolean dispatched = VToolkit.postAndHandleEvent(AppContext.getAppContext(), new Deferred() {
			public void dispatch() {
				onEventThread[0] = EventQueue.isDispatchThread();
			}
		}, 5000);

		assertTrue(dispatched);
		assertTrue(onEventThread[0]);
	}

	@Test
	void theToolkitGivesTheSystemColorsScreenFontsImagesAndDesktopProperties() throws Exception {
		toolkit();
		Toolkit tk = Toolkit.getDefaultToolkit();
		assertEquals(0xffffffff, SystemColor.text.getRGB());
		assertEquals(0xffb5d5ff, SystemColor.textHighlight.getRGB());
		assertEquals(0xff000000, SystemColor.textHighlightText.getRGB());
		MacOSX.clearCalls();
		tk.beep();
		assertEquals(1, MacOSX.callsTo("beep").size());

		// The toolkit's screen size must agree with the bounds GraphicsEnvironment reports for the
		// default screen device.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		assertEquals(screen.getSize(), tk.getScreenSize());
		assertEquals(72, tk.getScreenResolution());
		assertTrue(Arrays.asList(tk.getFontList()).contains("Dialog"));
		Font font = new Font("Dialog", Font.BOLD, 14);
		// The toolkit's metrics must give the width Java 2D measures with an identity transform,
		// no antialiasing and integer metrics, rounded, so the two text paths agree.
		assertEquals(Math.round(font.getStringBounds("Hello", new FontRenderContext(null, false, false)).getWidth()), tk.getFontMetrics(font).stringWidth("Hello"));

		int[] red = new int[12];
		Arrays.fill(red, 0xffff0000);
		// A 4 by 3 image of opaque red pixels with a scan width of 4.
		Image image = tk.createImage(new MemoryImageSource(4, 3, red, 0, 4));
		tk.prepareImage(image, -1, -1, null);
		// Image production may finish later, so ALLBITS is polled at most 250 times 20 ms, five
		// seconds in all.
		for (int i = 0; i < 250 && (tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS) == 0; i++)
			Thread.sleep(20);
		assertEquals(ImageObserver.ALLBITS, tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS);
		assertEquals(4, image.getWidth(null));
		assertEquals(5, tk.getDesktopProperty("DnD.gestureMotionThreshold"));
	}

	/**
	 * A click on a button, a drag of a scroll bar's thumb, a Command-click that adds a table's row
	 * to its selection, and a slider's thumb dragged out of the window to the end of its range.
	 */
	@Test
	void aJFramesSwingComponentsTakeTheUsersClicksAndDrags() throws Exception {
		toolkit();
		JFrame frame = new JFrame("Swing");
		JButton button = new JButton("Go");
		JScrollBar bar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 100);
		bar.setPreferredSize(new Dimension(200, 17));
		JTable table = new JTable(3, 2);
		JSlider slider = new JSlider(0, 100, 0);
		slider.setPreferredSize(new Dimension(150, 30));
		List<String> heard = new ArrayList<String>();
		button.addActionListener(e -> heard.add(e.getActionCommand()));
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(button);
		frame.getContentPane().add(bar);
		frame.getContentPane().add(table);
		frame.getContentPane().add(slider);
		frame.setBounds(100, 100, 400, 300);
		frame.setVisible(true);
		try {
			Shown.flush();
			Shown.click(button);
			// The thumb begins where the left arrow ends.
			Point thumb = bar.getLocationOnScreen();
			// getComponentAt(1, 8) is the left arrow button, so 3 past its width and 8 down lies
			// inside the thumb.
			thumb.translate(bar.getComponentAt(1, 8).getWidth() + 3, 8);
			Events.press(thumb.x, thumb.y);
			Events.drag(thumb.x + 50, thumb.y);
			Events.release(thumb.x + 50, thumb.y);
			Shown.click(table, 5, table.getRowHeight() / 2);
			// Command stays down until reset to 0, so only the second table click carries it; a
			// half row and five half rows down hit rows 0 and 2.
			Events.modifiers(kCommandKey);
			Shown.click(table, 5, table.getRowHeight() * 5 / 2);
			Events.modifiers(0);
			Point knob = slider.getLocationOnScreen();
			Events.press(knob.x + 8, knob.y + 12);
			Events.drag(knob.x + 60, knob.y + 12);
			// Dragging to 400 past the knob goes beyond the slider's end, which pins the value at
			// its maximum of 100.
			Events.drag(knob.x + 400, knob.y + 12);
			Events.release(knob.x + 400, knob.y + 12);
			Shown.flush();

			assertEquals(List.of("Go"), heard);
			assertTrue(bar.getValue() > 20, "value " + bar.getValue());
			assertArrayEquals(new int[] { 0, 2 }, table.getSelectedRows());
			assertEquals(100, slider.getValue());
		} finally {
			frame.dispose();
		}
	}

	/**
	 * The popup of a combo box at the bottom of its frame is a window of its own, which the
	 * user's click reaches; a click in another window ends the popup's grab.
	 */
	@Test
	void aComboBoxPopupTakesThePickAndClosesOnAClickInAnotherWindow() throws Exception {
		toolkit();
		JFrame frame = new JFrame("Combo");
		JComboBox<String> combo = new JComboBox<String>(new String[] { "one", "two", "three", "four", "five", "six" });
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(combo);
		// The frame is only 80 high, so the six-item list cannot open inside it.
		frame.setBounds(100, 100, 150, 80);
		Frame other = new Frame("Other");
		other.setBounds(400, 100, 200, 200);
		other.setVisible(true);
		frame.setVisible(true);
		try {
			Shown.flush();
			Shown.click(combo);
			// The combo's first accessible child is its ComboPopup, whose list holds the cells.
			JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
			assertTrue(SwingUtilities.getWindowAncestor(list) != frame);
			// Cell 4 is the fifth entry, "five".
			Rectangle cell = list.getCellBounds(4, 4);
			Shown.click(list, cell.x + 5, cell.y + 5);
			assertEquals("five", combo.getSelectedItem());
			assertFalse(combo.isPopupVisible());

			Shown.click(combo);
			assertTrue(combo.isPopupVisible());
			// A click in the other Frame closes the popup without a pick.
			Shown.click(other);
			assertFalse(combo.isPopupVisible());
		} finally {
			frame.dispose();
			other.dispose();
		}
	}

	@Test
	void scrollBarArrowsStepAndTheThumbTracksAcrossTheRange() {
		JScrollBar adjustable = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 100);
		int[] last = new int[2];
		// The listener records the tag and value of the last change the bar reports.
		LWScrollBar bar = new LWScrollBar(false, (tag, value) -> { last[0] = tag; last[1] = value; });
		bar.setAdjustable(adjustable);
		bar.setBounds(new Rectangle(0, 0, 16, 116));

		// Pressing at y 110, near the bottom end of a 116 high bar, steps by one unit from 0 to 1
		// and reports tag 0.
		bar.handleScrollEvents(mouse(MouseEvent.MOUSE_PRESSED, 8, 110));
		assertEquals(1, adjustable.getValue());
		assertEquals(0, last[0]);

		bar.handleScrollEvents(mouse(MouseEvent.MOUSE_RELEASED, 8, 110));
		// y 24 lies on the thumb at value 0, so the press starts a thumb drag.
		bar.handleScrollEvents(mouse(MouseEvent.MOUSE_PRESSED, 8, 24));
		assertTrue(bar.isThumbDragging());
		// Moving 34 pixels reports tag 4 and value 45, half of the 0 to 90 span (maximum 100 less
		// extent 10), so the full span is about 68 pixels of travel.
		bar.handleScrollEvents(mouse(MouseEvent.MOUSE_DRAGGED, 8, 24 + 34));
		assertEquals(4, last[0]);
		assertEquals(45, adjustable.getValue());
	}

	private static MouseEvent mouse(int id, int x, int y) {
		// The JPanel only serves as the event's required source component.
		return new MouseEvent(new JPanel(), id, 0, 0, x, y, 1, false);
	}
}
