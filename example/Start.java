/*
 * Runs everything on the main thread in a fixed order. The toolkit is created before any
 * dispatcher or menu call. The listeners are added before the three events are sent, and the frame
 * is shown before its button has a screen location to click. Waiting is done two ways:
 * invokeAndWait drains the AWT event queue after the events, and a latch that the button's
 * listener counts down limits the wait for the click to ten seconds.
 */
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.apple.buckyball.app.Application;
import com.apple.mrj.application.Dispatcher;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import macosx.AppleEvents;
import macosx.Events;
import macosx.MacOSX;
import macosx.Menus;
import macosx.Windows;

/**
 * The start: plays the host. It boots the toolkit as the VM did for awt.toolkit, which makes the
 * standalone application; registers About, Open Documents and Quit handlers, lets the Mac OS X
 * stand-in send About, Open Documents with two files and Quit, which a handler vetoes, and prints
 * what the handlers received. Then it builds a Frame titled by its arguments with a Button,
 * shows the frame, lets the stand-in click the button, and prints the
 * window the stand-in saw created, the ActionEvent the button's listener received and whether
 * the stand-in was asked to draw the push button pressed.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		// The property is set before the toolkit is constructed on the next line.
		System.setProperty(Application.kPropAppName, "Start");
		new VToolkit();

		Dispatcher dispatcher = Dispatcher.getDispatcher();
		int menu = Menus.applicationMenu();
		// The About item's state is printed before and after the listeners are added, so the two
		// lines show whether adding them changed it.
		System.out.println("Application menu \"" + Menus.title(menu) + "\", About item enabled: " + Menus.IsMenuItemEnabled(menu, (short) Menus.kAboutItem));
		dispatcher.addAboutListener(() -> System.out.println("About handler called"));
		dispatcher.addOpenDocumentsListener(file -> System.out.println("Open Documents handler got " + file));
		// Throws to refuse the quit; the program then goes on to print that it is still running.
		dispatcher.addQuitApplicationListener(() -> {
			System.out.println("Quit handler vetoes the quit");
			throw new IllegalStateException();
		});
		System.out.println("About item enabled: " + Menus.IsMenuItemEnabled(menu, (short) Menus.kAboutItem));

		AppleEvents.send(AppleEvents.kAboutApplication);
		AppleEvents.send(AppleEvents.kOpenDocuments, new File("/tmp/letter.txt"), new File("/tmp/photo.jpg"));
		AppleEvents.send(AppleEvents.kQuitApplication);
		// An empty task run with invokeAndWait returns only after everything queued on the AWT
		// event queue ahead of it has been dispatched.
		EventQueue.invokeAndWait(() -> {});
		System.out.println("Still running after the vetoed quit");

		// Arguments are joined with single spaces, so args "My" and "Frame" give the title "My
		// Frame"; with no arguments the title is "Start".
		Frame frame = new Frame(args.length > 0 ? String.join(" ", args) : "Start");
		Button button = new Button("OK");
		// A count of one: the listener runs on the AWT event thread while the main thread waits on
		// this latch at the await below.
		CountDownLatch clicked = new CountDownLatch(1);
		button.addActionListener(e -> {
			System.out.println("The button's listener received " + e.paramString());
			clicked.countDown();
		});
		frame.add(button);
		frame.setBounds(100, 100, 300, 200);
		frame.setVisible(true);

		Point p = button.getLocationOnScreen();
		// Moves the point to the button's centre; for example, a 300 by 178 button at 100,122 is
		// clicked at 250,211.
		p.translate(button.getWidth() / 2, button.getHeight() / 2);
		int window = Windows.windowAt(p.x, p.y);
		System.out.println("Window \"" + Windows.title(window) + "\" at " + Windows.bounds(window));
		System.out.println("Clicking the button at " + p.x + "," + p.y);
		Events.click(p.x, p.y);
		if (!clicked.await(10, TimeUnit.SECONDS))
			System.out.println("The button's listener received nothing");
		// The button is a push button the theme draws, not a control of the Control Manager.
		boolean pressed = MacOSX.callsTo("DrawThemeButton").stream().anyMatch(c -> ((byte[]) c.arg(2))[3] == 2);
		// pressed is true when any recorded DrawThemeButton call had 2 in byte 3 of its third
		// argument.
		System.out.println("The theme drew the push button pressed while the mouse was down: " + pressed);
		// Exits explicitly, because the visible frame keeps the AWT threads, and so the VM,
		// running.
		System.exit(0);
	}
}
