/*
 * Plays a Carbon host application that embeds AWT frames and applets in its own window through
 * JavaEmbedding. A one-time setup compiles a Hello applet into a temporary code base and writes
 * the HTML pages. embed makes a host window and embeds, realizes and shows a frame, and drain
 * flushes the AWT event queue. The tests check frame placement and clipping, clicks, the applet
 * life cycle, page parsing, the host's document and status callbacks, and that applet code runs
 * under JE_AppletSecurity.
 */
package com.apple.mrj.JavaEmbedding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.peer.ComponentPeer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.jdirect.MethodClosure;
import com.apple.mrj.jdirect.StringUtil;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.RectStruct;

import macosx.Events;
import macosx.MacOSX;
import sun.awt.AWTAccessor;

/**
 * A host Carbon application, played by the test, embedding an AWT frame and applets in its
 * window through JavaEmbedding as it did through JNI. The applet is compiled for the test into
 * a code base of its own.
 */
class JavaEmbeddingTest {
	/**
	 * Static so that the class and pages written once in compileTheApplet stay for every test.
	 */
	@TempDir
	static Path sDir;

	/**
	 * The host window made by embed, or 0 when a test made none; disposeTheHostWindow only
	 * disposes a nonzero one.
	 */
	private int fWindow;
	private final List<String> fReceived = new ArrayList<String>();

	@BeforeAll
	static void compileTheApplet() throws Exception {
		// The applet logs each life-cycle call to its static calls list. Its start also walks up
		// to the root thread group and logs a refusal if that walk throws SecurityException, which
		// is what the security-manager test looks for.
		Path source = Files.writeString(sDir.resolve("Hello.java"), "@SuppressWarnings(\"removal\") public class Hello extends java.applet.Applet {\n"
			+ "	public static java.util.List<String> calls = new java.util.ArrayList<String>();\n"
			+ "	public void init() { calls.add(\"init \" + getParameter(\"message\")); add(new java.awt.Label(\"Hello\")); }\n"
			+ "	public void start() {\n"
			+ "		calls.add(\"start \" + getWidth() + \"x\" + getHeight());\n"
			+ "		try {\n"
			+ "			for (ThreadGroup g = Thread.currentThread().getThreadGroup(); g != null; g = g.getParent());\n"
			+ "		} catch (SecurityException e) { calls.add(\"refused the system's threads\"); }\n"
			+ "	}\n"
			+ "	public void stop() { calls.add(\"stop \" + getWidth() + \"x\" + getHeight()); }\n"
			+ "	public void destroy() { calls.add(\"destroy\"); }\n"
			+ "}\n");
		// Compiles into classes, the code base named by both the page and createApplet; a nonzero
		// compiler result fails the setup.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", sDir.resolve("classes").toString(), source.toString()));
		// The parameter is named Message while the applet asks for message, so the page test also
		// shows that parameter names are matched without regard to case.
		Files.writeString(sDir.resolve("page.html"), "<html><body>\n<applet code=\"Hello.class\" codebase=\"classes\" width=300 height=200>\n"
			+ "<param name=Message value=\"from the page\">\n</applet>\n</body></html>\n");
		Files.writeString(sDir.resolve("empty.html"), "<html><body>No applet here</body></html>\n");
	}

	@AfterEach
	void disposeTheHostWindow() throws Exception {
		drain();
		if (fWindow != 0)
			MacWindowFunctions.DisposeWindow(fWindow);
	}

	/**
	 * The host's document window, shown, with its content at (50, 100), and the frame embedded in
	 * it, its peers made and shown.
	 */
	private void embed(Frame frame) throws Exception {
		// The content spans (50, 100) to (650, 500), 600 by 400, so positions given to
		// moveAndClipFrame are offsets from (50, 100) on screen.
		RectStruct bounds = new RectStruct();
		bounds.setLeft((short) 50);
		bounds.setTop((short) 100);
		bounds.setRight((short) 650);
		bounds.setBottom((short) 500);
		int[] window = new int[1];
		MacWindowFunctions.CreateNewWindow(6, 0, bounds, window);
		fWindow = window[0];
		MacWindowFunctions.ShowWindow(fWindow);
		// The calls follow the order a host makes them: embed the frame in the window, make its
		// peers, then show it.
		JavaEmbedding.embedFrame(frame, fWindow);
		JavaEmbedding.addNotify(frame);
		JavaEmbedding.showFrame(frame);
	}

	/**
	 * Three empty round trips through the event queue, so events posted while earlier ones were
	 * handled also run before the test goes on.
	 */
	private static void drain() throws Exception {
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(() -> {});
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Hashtable table(String... keysAndValues) {
		Hashtable table = JavaEmbedding.newHashtable();
		for (int i = 0; i < keysAndValues.length; i += 2)
			JavaEmbedding.addElement(table, keysAndValues[i], keysAndValues[i + 1]);
		return table;
	}

	/**
	 * The tag's attributes size the applet 300 by 200, and the WIDTH parameter of 20 does not
	 * resize it, as the start 300x200 call shows. showDocument and userData are the host's
	 * document callback proc and its data.
	 */
	private static JE_AppletViewer createApplet(int showDocument, int userData) throws Exception {
		return (JE_AppletViewer) JavaEmbedding.createApplet(sDir.resolve("page.html").toUri().toString(),
			table("code", "Hello.class", "codebase", "classes", "width", "300", "height", "200"), table("message", "hi", "WIDTH", "20"),
			showDocument, userData, 1);
	}

	/**
	 * The applet is the first child of the viewer's panel.
	 */
	private static Applet applet(JE_AppletViewer viewer) {
		return (Applet) viewer.panel.getComponent(0);
	}

	/**
	 * Reads the field by reflection because Hello is loaded by the applet's class loader and is
	 * not on the test's class path at compile time.
	 */
	private static List calls(Applet applet) throws Exception {
		return (List) applet.getClass().getField("calls").get(null);
	}

	@Test
	void aFrameEmbeddedInAHostWindowIsMovedClippedShownAndHidden() throws Exception {
		int[] paints = new int[1];
		Frame frame = new Frame();
		frame.add(new Canvas() {
			public void paint(Graphics g) {
				paints[0]++;
			}
		});
		frame.setSize(200, 100);
		embed(frame);
		// Places the frame at (10, 20) in the window's content and clips it to 150 by 80 at (10,
		// 20). On screen it lands at (50 + 10, 100 + 20) = (60, 120), and in frame coordinates the
		// clip is (0, 0, 150, 80).
		JavaEmbedding.moveAndClipFrame(fWindow, frame, 10, 20, 10, 20, 150, 80);
		drain();
		VFramePeer peer = (VFramePeer) AWTAccessor.getComponentAccessor().getPeer(frame);
		Rectangle clip = new Rectangle();
		peer.getHostClip(clip);
		assertTrue(frame.isVisible());
		assertEquals(new Point(60, 120), frame.getLocationOnScreen());
		assertEquals(new Rectangle(0, 0, 150, 80), clip);

		// Moving to (30, 40) puts the frame at (80, 140). The clip of 100 by 60 at (40, 50) is
		// then (40 - 30, 50 - 40) = (10, 10) in frame coordinates.
		JavaEmbedding.relocateFrame(fWindow, frame, 30, 40);
		JavaEmbedding.clipFrame(fWindow, frame, 40, 50, 100, 60);
		peer.getHostClip(clip);
		assertEquals(new Point(80, 140), frame.getLocationOnScreen());
		assertEquals(new Rectangle(10, 10, 100, 60), clip);

		// drawControl makes the canvas paint only while the frame is visible; once the frame is
		// hidden, the paint count must not change.
		int before = paints[0];
		JavaEmbedding.drawControl(frame);
		drain();
		assertTrue(paints[0] > before);
		frame.setVisible(false);
		before = paints[0];
		JavaEmbedding.drawControl(frame);
		drain();
		assertEquals(before, paints[0]);
		frame.dispose();
	}

	@Test
	void aClickOnAButtonOfAnEmbeddedFrameGivesItsAction() throws Exception {
		Frame frame = new Frame();
		frame.setLayout(null);
		Button button = new Button("Embedded");
		button.setBounds(10, 20, 80, 30);
		button.addActionListener(e -> fReceived.add(e.getActionCommand()));
		frame.add(button);
		embed(frame);
		JavaEmbedding.moveAndClipFrame(fWindow, frame, 10, 20, 10, 20, 200, 100);
		// The button at (10, 20), sized 80 by 30, lies inside the 200 by 100 frame.
		frame.setSize(200, 100);
		drain();

		// The screen point is the window content (50, 100) plus the frame offset (10, 20) plus a
		// point (40, 30) inside the button, which gives (100, 150).
		Events.click(50 + 10 + 40, 100 + 20 + 30);
		drain();

		assertEquals(List.of("Embedded"), fReceived);
		frame.dispose();
	}

	@Test
	void anAppletFromAttributesIsLoadedInitialisedStartedResizedStoppedAndDestroyed() throws Exception {
		JE_AppletViewer viewer = createApplet(0, 0);
		embed(viewer);
		// start sees the tag's 300 by 200 and stop sees the 400 by 250 from forceResize, so the
		// resize reaches the applet between the two.
		viewer.appletStart();
		viewer.forceResize(400, 250);
		drain();
		viewer.appletStop();
		Applet applet = applet(viewer);
		// The label's peer is taken before close and is expected to be this embedding's
		// VLabelPeer.
		ComponentPeer label = AWTAccessor.getComponentAccessor().getPeer(applet.getComponent(0));
		viewer.appletClose();

		assertEquals(List.of("init hi", "start 300x200", "stop 400x250", "destroy"), calls(applet));
		assertEquals("VLabelPeer", label.getClass().getSimpleName());
	}

	@Test
	void anAppletFromAPageIsSizedByItsTagAndAPageWithoutOneGivesNone() throws Exception {
		// The one-argument form reads the applet tag from the page and sizes the viewer from the
		// tag's width and height.
		JE_AppletViewer viewer = (JE_AppletViewer) JavaEmbedding.createApplet(sDir.resolve("page.html").toUri().toString());
		assertEquals(new Rectangle(0, 0, 300, 200), viewer.getBounds());
		assertEquals("from the page", viewer.panel.getParameter("message"));
		viewer.dispose();

		// A page without an applet tag gives null instead of a viewer.
		assertNull(JavaEmbedding.createApplet(sDir.resolve("empty.html").toUri().toString()));
	}

	/**
	 * Called through a MethodClosure proc as the host's document callback; url and target are
	 * CFString references, turned back into Java strings.
	 */
	void showDocument(int url, int target, int userData) {
		fReceived.add(StringUtil.fromCFString(url) + " in \"" + StringUtil.fromCFString(target) + "\" for " + userData);
	}

	void showStatus(int status, int userData) {
		fReceived.add(StringUtil.fromCFString(status) + " for " + userData);
	}

	@Test
	void theAppletsDocumentsAndStatusReachTheCallbacksTheHostRegistered() throws Exception {
		// The host's data is 7 for documents and 8 for status, so each logged call shows which
		// registration it came through. A showDocument call with no target arrives with an empty
		// target string.
		JE_AppletViewer viewer = createApplet(new MethodClosure(this, "showDocument", "(III)V").getProc(), 7);
		viewer.addStatusCallback(new MethodClosure(this, "showStatus", "(II)V").getProc(), 8, 1);
		AppletContext context = applet(viewer).getAppletContext();
		context.showStatus("Loading");
		context.showDocument(new URL("http://example.com/next.html"), "_blank");
		context.showDocument(new URL("http://example.com/last.html"));
		viewer.appletClose();

		assertEquals(List.of("Loading for 8", "http://example.com/next.html in \"_blank\" for 7", "http://example.com/last.html in \"\" for 7"), fReceived);
		// Every recorded showDocument call for this viewer carries 1 as its sixth argument.
		assertTrue(MacOSX.callsTo("showDocument").stream().filter(c -> c.arg(0) == viewer).allMatch(c -> c.arg(5).equals(1)));
	}

	@Test
	void appletCodeRunsUnderTheEmbeddingsSecurityManager() throws Exception {
		JE_AppletViewer viewer = createApplet(0, 0);
		embed(viewer);
		ClassLoader appletLoader = applet(viewer).getClass().getClassLoader();
		Policy policy = Policy.getPolicy();
		// The host trusts its own code and none of the applet's.
		Policy.setPolicy(new Policy() {
			public boolean implies(ProtectionDomain domain, Permission permission) {
				return domain.getClassLoader() != appletLoader;
			}
		});
		// The security manager is installed only around start and is removed in finally, along
		// with restoring the old policy, so later tests run without a security manager.
		System.setSecurityManager(new JE_AppletSecurity());
		try {
			viewer.appletStart();
			// The same walk from the test's own code passes, while the applet's walk was refused.
			for (ThreadGroup g = Thread.currentThread().getThreadGroup(); g != null; g = g.getParent());
		} finally {
			System.setSecurityManager(null);
			Policy.setPolicy(policy);
		}
		Applet applet = applet(viewer);
		viewer.appletClose();

		assertEquals(List.of("init hi", "start 300x200", "refused the system's threads", "stop 300x200", "destroy"), calls(applet));
	}
}
