/*
 * Tests the text field and text area peers. Components are shown with Shown, changed from Java,
 * and edited by keys sent with virtual key codes and modifiers. The text listeners record the
 * whole text after every change. The toolkit's system clipboard is read to check what cut and copy
 * left there.
 */
package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Text fields and areas, laid out with the components after them, changed from Java and edited by
 * the user's typing, cutting and pasting.
 */
class LWTextComponentPeerTest {
	private static final int kZKey = 6, kXKey = 7, kCKey = 8, kVKey = 9, kGKey = 5;
	private static final int kCommandKey = 0x100, kOptionKey = 0x800;

	@Test
	void typingEditsTheTextAndCutAndPasteGoThroughTheToolkitsClipboard() throws Exception {
		TextField field = new TextField("hello", 20);
		TextArea area = new TextArea("one\ntwo", 4, 20);
		Button after = new Button("After");
		List<String> texts = new ArrayList<String>();
		field.addTextListener(e -> texts.add(field.getText()));
		area.addTextListener(e -> texts.add(area.getText()));
		try (Shown shown = new Shown(field, after, area)) {
			// The button shown between the two text components keeps its preferred size under the
			// frame's flow layout.
			assertEquals(after.getPreferredSize(), after.getSize());
			field.setText("abc");
			area.insert("x", 0);

			// Traced: the click near the left end puts the caret at 0, so z gives "zabc".
			// Selecting 1 to 3 and cutting with control leaves "zc" and puts "ab" on the
			// clipboard. Pasting "ab" over "one" in "xone\ntwo" then gives "xab\ntwo".
			Shown.click(field, 3, field.getHeight() / 2);
			Shown.key(kZKey, 'z', 0);
			field.select(1, 3);
			Shown.key(kXKey, (char) 0x18, Shown.kControlKey);
			Shown.click(area, 10, 10);
			area.select(1, 4);
			Shown.key(kVKey, (char) 0x16, Shown.kControlKey);

			assertEquals(List.of("abc", "xone\ntwo", "zabc", "zc", "xab\ntwo"), texts);
			assertEquals("ab", VToolkit.sToolkit.getSystemClipboard().getData(DataFlavor.stringFlavor));
		}
	}

	@Test
	void commandTypesNoTextOptionTypesItsCharacterAndControlCopies() throws Exception {
		TextField field = new TextField("Hopper", 20);
		try (Shown shown = new Shown(field)) {
			Shown.click(field);
			field.selectAll();
			// Command with c changes nothing in the field. The same key with control copies the
			// selection to the clipboard. Option types the key's character at the caret, set to
			// the end first.
			Shown.key(kCKey, 'c', kCommandKey);
			assertEquals("Hopper", field.getText());
			Shown.key(kCKey, (char) 0x03, Shown.kControlKey);
			assertEquals("Hopper", VToolkit.sToolkit.getSystemClipboard().getData(DataFlavor.stringFlavor));
			field.setCaretPosition(6);
			Shown.key(kGKey, '\u00a9', kOptionKey);
			assertEquals("Hopper\u00a9", field.getText());
		}
	}
}
