import java.awt.EventQueue;
import java.io.File;

import com.apple.buckyball.app.Application;
import com.apple.mrj.application.Dispatcher;

import macosx.AppleEvents;
import macosx.Menus;

/**
 * The start: plays the host. It boots the application as the toolkit does, registers About, Open
 * Documents and Quit handlers, lets the Mac OS X stand-in send About, Open Documents with two
 * files and Quit, which a handler vetoes, and prints what the handlers received.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		System.setProperty(Application.kPropAppName, "Start");
		Application.createStandalone();

		Dispatcher dispatcher = Dispatcher.getDispatcher();
		int menu = Menus.applicationMenu();
		System.out.println("Application menu \"" + Menus.title(menu) + "\", About item enabled: " + Menus.IsMenuItemEnabled(menu, (short) Menus.kAboutItem));
		dispatcher.addAboutListener(() -> System.out.println("About handler called"));
		dispatcher.addOpenDocumentsListener(file -> System.out.println("Open Documents handler got " + file));
		dispatcher.addQuitApplicationListener(() -> {
			System.out.println("Quit handler vetoes the quit");
			throw new IllegalStateException();
		});
		System.out.println("About item enabled: " + Menus.IsMenuItemEnabled(menu, (short) Menus.kAboutItem));

		AppleEvents.send(AppleEvents.kAboutApplication);
		AppleEvents.send(AppleEvents.kOpenDocuments, new File("/tmp/letter.txt"), new File("/tmp/photo.jpg"));
		AppleEvents.send(AppleEvents.kQuitApplication);
		EventQueue.invokeAndWait(() -> {});
		System.out.println("Still running after the vetoed quit");
	}
}
