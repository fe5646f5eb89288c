package com.apple.mrj.internal.awt.publicpeers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import jdk13.java.awt.AddNotify;
import macosx.EventLoop;
import macosx.Events;

/**
 * Push buttons clicked by the user or pressed with Return when they have the focus.
 */
class VButtonPeerTest {
	private static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventLoop.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> {});
		}
	}

	@Test
	void aClickOrReturnOnTheFocusedButtonSendsItsLabelAsCommand() throws Exception {
		VToolkitTest.toolkit();
		List<String> commands = Collections.synchronizedList(new ArrayList<String>());
		Frame frame = new Frame("Buttons");
		frame.setLayout(new FlowLayout());
		Button ok = new Button("OK"), cancel = new Button("Cancel");
		ok.addActionListener(e -> commands.add(e.getActionCommand()));
		cancel.addActionListener(e -> commands.add(e.getActionCommand()));
		frame.add(ok);
		frame.add(cancel);
		frame.setBounds(100, 100, 300, 200);
		AddNotify.addNotify(frame);
		try {
			frame.setVisible(true);
			flush();
			Point p = cancel.getLocationOnScreen();
			Events.click(p.x + 5, p.y + 5);
			ok.requestFocus();
			flush();
			Events.key(0x24, '\r');
			flush();

			assertEquals(List.of("Cancel", "OK"), commands);
		} finally {
			frame.dispose();
		}
	}
}
