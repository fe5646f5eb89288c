package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Push buttons clicked by the user or pressed with Return when they have the focus.
 */
class VButtonPeerTest {
	@Test
	void aClickOrReturnOnTheFocusedButtonSendsItsLabelAsCommand() throws Exception {
		List<String> commands = Collections.synchronizedList(new ArrayList<String>());
		Button ok = new Button("OK"), cancel = new Button("Cancel");
		ok.addActionListener(e -> commands.add(e.getActionCommand()));
		cancel.addActionListener(e -> commands.add(e.getActionCommand()));
		try (Shown shown = new Shown(ok, cancel)) {
			Shown.click(cancel, 5, 5);
			ok.requestFocus();
			Shown.flush();
			Shown.key(0x24, '\r', 0);

			assertEquals(List.of("Cancel", "OK"), commands);
		}
	}
}
