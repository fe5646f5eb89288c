/*
 * Checks the Dispatcher against Apple events and against the application menu of a standalone
 * application made once for the class. Tests register lambda handlers that log what they got
 * through received, which tags any call made off the AWT event thread. After Apple events are
 * sent, a round trip through the event queue lets the queued handler calls run before the log is
 * compared. After each test every handler is removed, so none leaks into the next.
 */
package com.apple.mrj.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.apple.buckyball.app.Application;
import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJOpenApplicationHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;

import macosx.AppleEvents;
import macosx.Menus;

/**
 * The standalone application's menu, and Apple events from the Mac OS X stand-in reaching the
 * handlers registered with the Dispatcher.
 */
class DispatcherTest {
	/**
	 * One Dispatcher serves all tests; it is shared state that removeHandlers empties after each
	 * one.
	 */
	private static final Dispatcher sDispatcher = Dispatcher.getDispatcher();
	private final List<String> fReceived = new ArrayList<String>();

	@BeforeAll
	static void startApplication() {
		Application.createStandalone();
	}

	@AfterEach
	void removeHandlers() {
		for (Object h : sDispatcher.getAboutListeners())
			sDispatcher.removeAboutListener((MRJAboutHandler) h);
		for (Object h : sDispatcher.getOpenApplicationListeners())
			sDispatcher.removeOpenApplicationListener((MRJOpenApplicationHandler) h);
		for (Object h : sDispatcher.getOpenDocumentsListeners())
			sDispatcher.removeOpenDocumentsListener((MRJOpenDocumentHandler) h);
		for (Object h : sDispatcher.getPreferencesListeners())
			sDispatcher.removePreferencesListener((MRJPrefsHandler) h);
		for (Object h : sDispatcher.getPrintDocumentsListeners())
			sDispatcher.removePrintDocumentsListener((MRJPrintDocumentHandler) h);
		for (Object h : sDispatcher.getReOpenApplicationListeners())
			sDispatcher.removeReOpenApplicationListener((ReOpenApplicationHandler) h);
		for (Object h : sDispatcher.getQuitApplicationListeners())
			sDispatcher.removeQuitApplicationListener((MRJQuitHandler) h);
	}

	@Test
	void eachAppleEventReachesItsHandlersOnTheEventThread() throws Exception {
		File a = new File("/tmp/a.txt"), b = new File("/tmp/b.txt");
		sDispatcher.addAboutListener(() -> received("about"));
		sDispatcher.addOpenApplicationListener(() -> received("open application"));
		sDispatcher.addOpenDocumentsListener(f -> received("open " + f.getName()));
		sDispatcher.addPreferencesListener(() -> received("preferences"));
		sDispatcher.addReOpenApplicationListener(() -> received("reopen"));
		// Throws IllegalStateException so that the quit is vetoed and the VM keeps running.
		sDispatcher.addQuitApplicationListener(() -> {
			received("quit");
			throw new IllegalStateException();
		});

		AppleEvents.send(AppleEvents.kAboutApplication);
		AppleEvents.send(AppleEvents.kOpenApplication);
		// One Open Documents event with two files gives one handler call per file, in order.
		AppleEvents.send(AppleEvents.kOpenDocuments, a, b);
		AppleEvents.send(AppleEvents.kPreferences);
		AppleEvents.send(AppleEvents.kPrintDocuments, b);
		AppleEvents.send(AppleEvents.kReopenApplication);
		AppleEvents.send(AppleEvents.kQuitApplication);
		// a Print Documents event that came before any handler reaches the first one registered
		sDispatcher.addPrintDocumentsListener(f -> received("print " + f.getName()));
		// Lets the handler calls queued on the event thread run before the log is read.
		EventQueue.invokeAndWait(() -> {});

		assertEquals(List.of("about", "open application", "open a.txt", "open b.txt", "preferences", "reopen", "quit", "print b.txt"), fReceived);
	}

	@Test
	void aHandlerThatThrowsIllegalStateExceptionVetoesQuitAndTheOthersStillRun() throws Exception {
		// The veto is registered first, yet the handler after it still runs and logs quit.
		MRJQuitHandler veto = () -> {
			throw new IllegalStateException();
		};
		MRJQuitHandler after = () -> received("quit");
		sDispatcher.addQuitApplicationListener(veto);
		sDispatcher.addQuitApplicationListener(after);

		AppleEvents.send(AppleEvents.kQuitApplication);
		EventQueue.invokeAndWait(() -> {});

		// without the veto the VM would have exited
		assertEquals(List.of("quit"), fReceived);
	}

	@Test
	void aboutAndPreferencesItemsAreEnabledExactlyWhileHandlersAreRegistered() {
		int menu = Menus.applicationMenu();
		MRJAboutHandler about = () -> {};
		MRJPrefsHandler prefs = () -> {};
		assertEquals("Tester", Menus.title(menu));

		// Each item is enabled only while a handler of its own kind is registered, so adding an
		// about handler leaves preferences disabled.
		sDispatcher.addAboutListener(about);
		assertTrue(enabled(Menus.kAboutItem));
		assertFalse(enabled(Menus.kPreferencesItem));
		sDispatcher.addPreferencesListener(prefs);
		assertTrue(enabled(Menus.kPreferencesItem));
		sDispatcher.removeAboutListener(about);
		assertFalse(enabled(Menus.kAboutItem));
		sDispatcher.removePreferencesListener(prefs);
		assertFalse(enabled(Menus.kPreferencesItem));
	}

	@Test
	void choosingAboutFromTheApplicationMenuCallsTheAboutHandler() throws Exception {
		sDispatcher.addAboutListener(() -> received("about"));

		// Choosing the item calls the about handler on the event thread, as the expected log
		// without a suffix shows.
		Menus.choose(Menus.applicationMenu(), Menus.kAboutItem);
		EventQueue.invokeAndWait(() -> {});

		assertEquals(List.of("about"), fReceived);
	}

	private void received(String what) {
		// Any call off the event thread is logged with a suffix, so the exact-match assertions
		// also check which thread ran the handler.
		fReceived.add(EventQueue.isDispatchThread() ? what : what + " off the event thread");
	}

	/**
	 * Asks the menu whether the given item of the application menu is enabled; the item number is
	 * narrowed to the short the call takes.
	 */
	private static boolean enabled(int item) {
		return Menus.IsMenuItemEnabled(Menus.applicationMenu(), (short) item);
	}
}
