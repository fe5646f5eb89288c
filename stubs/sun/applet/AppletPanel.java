package sun.applet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for Java 1.3's sun.applet.AppletPanel: the panel an applet lives in. It loads the
 * applet class named by the "code" parameter from the code base and drives its life cycle as the
 * events it is sent ask.
 */
public abstract class AppletPanel extends Panel implements AppletStub {
	public static final int APPLET_INIT = 2;
	public static final int APPLET_START = 3;
	public static final int APPLET_STOP = 4;

	protected Applet applet;
	private boolean fActive;

	public AppletPanel() {
		super(new BorderLayout());
	}

	public abstract String getParameter(String name);

	public abstract URL getDocumentBase();

	public URL getCodeBase() {
		String codeBase = getParameter("codebase");
		try {
			return new URL(getDocumentBase(), codeBase == null ? "." : codeBase.endsWith("/") ? codeBase : codeBase + "/");
		} catch (MalformedURLException e) {
			return getDocumentBase();
		}
	}

	public boolean isActive() {
		return fActive;
	}

	public void appletResize(int width, int height) {
		setSize(width, height);
	}

	/**
	 * Runs the life-cycle step id on the applet.
	 */
	public void sendEvent(int id) {
		// The step runs at once on the caller's thread here, and ids other than init, start and
		// stop do nothing, where sun.applet.AppletPanel queues each event for the applet's own
		// thread.
		try {
			switch (id) {
			case APPLET_INIT:
				applet.init();
				validate();
				break;
			case APPLET_START:
				fActive = true;
				applet.start();
				break;
			case APPLET_STOP:
				fActive = false;
				applet.stop();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the applet class named by the "code" parameter from the code base into this panel.
	 */
	protected void load() throws Exception {
		String code = getParameter("code");
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - 6);
		ClassLoader loader = new URLClassLoader(new URL[] { getCodeBase() }, getClass().getClassLoader());
		applet = (Applet) loader.loadClass(code.replace('/', '.')).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		add("Center", applet);
	}
}
