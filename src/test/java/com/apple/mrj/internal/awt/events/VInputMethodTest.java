package com.apple.mrj.internal.awt.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodHighlight;
import java.awt.im.InputMethodRequests;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import macosx.Events;
import macosx.MacOSX;
import macosx.TextServices;
import sun.awt.im.InputMethodAdapter;

/**
 * Inline input of a system input method, through the toolkit's input method, in a component that
 * draws the text being composed itself.
 */
class VInputMethodTest {
	private static final int typeTextRangeArray = 0x74726179;	// 'tray'

	/**
	 * A client that composes in place: the character at x is x / 10, and "sel" is selected.
	 */
	static class Client extends Canvas implements InputMethodRequests, InputMethodListener {
		final List<InputMethodEvent> fEvents = new ArrayList<InputMethodEvent>();

		Client() {
			addInputMethodListener(this);
		}

		public InputMethodRequests getInputMethodRequests() {
			return this;
		}

		public void inputMethodTextChanged(InputMethodEvent e) {
			fEvents.add(e);
		}

		public void caretPositionChanged(InputMethodEvent e) {
		}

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

	/**
	 * The input context gave the adapter its client through setClientComponent, which JDK 17 keeps
	 * to its own package; it is called here as the input context did.
	 */
	private static void setClientComponent(VInputMethod im, Canvas client) throws Exception {
		Method m = InputMethodAdapter.class.getDeclaredMethod("setClientComponent", Component.class);
		m.setAccessible(true);
		m.invoke(im, client);
	}

	@Test
	void inlineInputReachesTheClientAndItsRequestsAreAnswered() throws Exception {
		VToolkit tk = VToolkit.sToolkit != null ? VToolkit.sToolkit : new VToolkit();
		Client client = new Client();
		VInputMethod im = (VInputMethod) tk.getInputMethodAdapterDescriptor().createInputMethod();
		setClientComponent(im, client);
		MacOSX.clearCalls();
		im.activate();
		for (int i = 0; i < 250 && MacOSX.callsTo("ActivateTSMDocument").isEmpty(); i++)
			Thread.sleep(20);
		assertEquals(false, MacOSX.callsTo("UseInputWindow").get(0).arg(1));

		byte[] hilite = ByteBuffer.allocate(12).putShort((short) 1).putInt(2).putInt(4).putShort((short) 5).array();
		TextServices.send(1, 0x74737478, 0x75747874, "\u6f22\u5b57".toCharArray(), 0x74736678, 0x6C6F6E67, 2, 0x74736869, typeTextRangeArray, hilite);
		EventQueue.invokeAndWait(() -> {});
		InputMethodEvent e = client.fEvents.get(0);
		assertEquals(1, e.getCommittedCharacterCount());
		AttributedCharacterIterator text = e.getText();
		assertEquals('\u6f22', text.first());
		text.next();
		assertEquals(InputMethodHighlight.SELECTED_CONVERTED_TEXT_HIGHLIGHT, text.getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT));

		Events.move(191, 152);
		int position = TextServices.send(3, 0x74736F66, 0x6C6F6E67, 0);
		ByteBuffer point = ByteBuffer.wrap(Events.parameter(position, 0x74727074));
		assertEquals(List.of((short) 152, (short) 191), List.of(point.getShort(0), point.getShort(2)));

		int offset = TextServices.send(4, 0x74736370, 0x51447074, new short[] { 5, 25 });
		assertEquals(4, ByteBuffer.wrap(Events.parameter(offset, 0x7472746F)).getInt());
		assertEquals(0, Events.parameter(offset, 0x74726C65)[0]);

		int selected = TextServices.send(6);
		assertEquals("sel", new String(Events.parameter(selected, 0x74727478), StandardCharsets.UTF_16BE));
		im.deactivate(false);
	}
}
