/*
 * Tests the toolkit's input method with Text Services events sent through macosx.TextServices.
 * Inline text updates become InputMethodEvents on the client, and the location, offset and
 * selection requests are answered from the client's InputMethodRequests. A second test sends the
 * same events through a TextField and then a TextArea. Each test clears the recorded calls before
 * showing its frame and waits for ActivateTSMDocument, so no event is sent before a document is
 * active.
 */
package com.apple.mrj.internal.awt.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodHighlight;
import java.awt.im.InputMethodRequests;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;


import macosx.EventLoop;
import macosx.Events;
import macosx.MacOSX;
import macosx.TextServices;

/**
 * Inline input of a system input method, through the toolkit's input method that the input
 * context of the focused component asks for, in a component that draws the text being composed
 * itself.
 */
class VInputMethodTest {
	private static final int typeTextRangeArray = 0x74726179;	// 'tray'

	/**
	 * A client that composes in place: the character at x is x / 10, and "sel" is selected.
	 */
	static class Client extends Canvas implements InputMethodRequests, InputMethodListener {
		/**
		 * Holds events in arrival order; they are added on the event thread and read after
		 * invokeAndWait.
		 */
		final List<InputMethodEvent> fEvents = new ArrayList<InputMethodEvent>();

		Client() {
			addInputMethodListener(this);
			// A component gets input methods when it takes keys.
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}

		/**
		 * Answering with itself gives the input method the request handlers this class implements.
		 */
		public InputMethodRequests getInputMethodRequests() {
			return this;
		}

		public void inputMethodTextChanged(InputMethodEvent e) {
			fEvents.add(e);
		}

		public void caretPositionChanged(InputMethodEvent e) {
		}

		/**
		 * The offset depends only on x: each 10 pixels is one character, hit on its trailing edge.
		 */
		public TextHitInfo getLocationOffset(int x, int y) {
			return TextHitInfo.trailing(x / 10);
		}

		public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
			return new AttributedString("sel").getIterator();
		}

		public Rectangle getTextLocation(TextHitInfo offset) { return null; }
		public int getInsertPositionOffset() { return 0; }
		public AttributedCharacterIterator getCommittedText(int b, int e, AttributedCharacterIterator.Attribute[] a) { return null; }
		public int getCommittedTextLength() { return 0; }
		public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] a) { return null; }
	}

	@Test
	void inlineInputReachesTheClientAndItsRequestsAreAnswered() throws Exception {
		Frame frame = new Frame("Input");
		Client client = new Client();
		frame.add(client);
		frame.setBounds(100, 100, 200, 100);
		MacOSX.clearCalls();
		frame.setVisible(true);
		client.requestFocus();
		// Waits up to 5 s (250 × 20 ms) for the focused client's document to be activated.
		for (int i = 0; i < 250 && MacOSX.callsTo("ActivateTSMDocument").isEmpty(); i++)
			Thread.sleep(20);
		// Argument 1 of the first UseInputWindow is false, asking for inline input instead of an
		// input window.
		assertEquals(false, MacOSX.callsTo("UseInputWindow").get(0).arg(1));

		// One range record of 12 bytes: a 16-bit count of 1, start 2, end 4 and a 16-bit 5; the
		// offsets are in bytes, so 2 to 4 covers the second UTF-16 character.
		byte[] hilite = ByteBuffer.allocate(12).putShort((short) 1).putInt(2).putInt(4).putShort((short) 5).array();
		// A fixed length of 2 bytes commits one character, which the assertions below check
		// together with the highlight of the second character.
		TextServices.send(1, 0x74737478, 0x75747874, "\u6f22\u5b57".toCharArray(), 0x74736678, 0x6C6F6E67, 2, 0x74736869, typeTextRangeArray, hilite);
		EventQueue.invokeAndWait(() -> {});
		InputMethodEvent e = client.fEvents.get(0);
		assertEquals(1, e.getCommittedCharacterCount());
		AttributedCharacterIterator text = e.getText();
		assertEquals('\u6f22', text.first());
		text.next();
		assertEquals(InputMethodHighlight.SELECTED_CONVERTED_TEXT_HIGHLIGHT, text.getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT));

		Events.move(191, 152);
		// The position reply holds the last mouse point, vertical first: Events.move(191, 152)
		// comes back as 152 then 191.
		int position = TextServices.send(3, 0x74736F66, 0x6C6F6E67, 0);
		ByteBuffer point = ByteBuffer.wrap(Events.parameter(position, 0x74727074));
		assertEquals(List.of((short) 152, (short) 191), List.of(point.getShort(0), point.getShort(2)));

		// The point is passed vertical first as well; the reply carries offset 4 and a zero byte
		// in a second parameter.
		int offset = TextServices.send(4, 0x74736370, 0x51447074, new short[] { 5, 25 });
		assertEquals(4, ByteBuffer.wrap(Events.parameter(offset, 0x7472746F)).getInt());
		assertEquals(0, Events.parameter(offset, 0x74726C65)[0]);

		int selected = TextServices.send(6);
		// The selected text comes back as UTF-16 big-endian bytes of the client's "sel".
		assertEquals("sel", new String(Events.parameter(selected, 0x74727478), StandardCharsets.UTF_16BE));
		frame.dispose();
	}

	/**
	 * Gives the component the focus, and waits until its input method has made a document the
	 * active one since the calls were cleared.
	 */
	private static void focus(TextComponent c) throws Exception {
		c.requestFocus();
		// Relies on the caller clearing the calls first; otherwise an earlier activation ends the
		// wait at once.
		for (int i = 0; i < 250 && MacOSX.callsTo("ActivateTSMDocument").isEmpty(); i++)
			Thread.sleep(20);
		// Draining the platform loop lets the activation finish before text is sent.
		EventLoop.invokeAndWait(() -> {});
	}

	private static void compose(String text, int fixLength) throws Exception {
		// fixLength is the committed part of the text in bytes; here 0 commits nothing, and 4 and
		// -1 both commit both characters.
		TextServices.send(1, 0x74737478, 0x75747874, text.toCharArray(), 0x74736678, 0x6C6F6E67, fixLength);
		EventQueue.invokeAndWait(() -> {});
	}

	@Test
	void kanaCommittedLandsInATextFieldAndATextAreaAndTheFieldAnswersWhereItsComposedTextIs() throws Exception {
		Frame frame = new Frame("Kana");
		frame.setLayout(new FlowLayout());
		TextField field = new TextField(20);
		TextArea area = new TextArea(4, 20);
		List<Integer> committed = new ArrayList<Integer>();
		area.addInputMethodListener(new InputMethodListener() {
			public void inputMethodTextChanged(InputMethodEvent e) {
				// Only the area's committed counts are recorded, so the list shows how many
				// characters one event committed.
				committed.add(e.getCommittedCharacterCount());
			}

			public void caretPositionChanged(InputMethodEvent e) {
			}
		});
		frame.add(field);
		frame.add(area);
		frame.setBounds(100, 100, 400, 300);
		MacOSX.clearCalls();
		frame.setVisible(true);
		focus(field);

		compose("\u5bcc", 0);
		Point p = field.getLocationOnScreen();
		long start = System.currentTimeMillis();
		// Asks for the offset at the field's vertical middle and 5 pixels from its right edge,
		// vertical coordinate first.
		int offset = TextServices.send(4, 0x74736370, 0x51447074, new short[] { (short) (p.y + field.getHeight() / 2), (short) (p.x + field.getWidth() - 5) });
		assertEquals(2, ByteBuffer.wrap(Events.parameter(offset, 0x7472746F)).getInt());
		// The answer must come within a second, so the request may not wait on anything slow.
		assertTrue(System.currentTimeMillis() - start < 1000);
		compose("\u5bcc\u58eb", 4);
		// Clearing again makes focus(area) wait for the area's own activation instead of the
		// field's earlier one.
		MacOSX.clearCalls();
		focus(area);
		compose("\u5bcc\u58eb", -1);

		assertEquals("\u5bcc\u58eb", field.getText());
		assertEquals("\u5bcc\u58eb", area.getText());
		// A single event committed both characters to the area.
		assertEquals(List.of(2), committed);
		frame.dispose();
	}
}
