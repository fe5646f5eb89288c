package sun.plugin;

import java.applet.AppletContext;
import java.net.URL;
import java.util.Hashtable;

import sun.applet.AppletPanel;

/**
 * Stand-in for the Java Plug-in's applet viewer panel: keeps the applet's parameters (names
 * lower-cased) and document base, asks getParameterFromHTML for the rest, loads the applet when
 * it is initialised, and closes the applet.
 */
public class AppletViewer extends AppletPanel {
	public static boolean javaEnabled;

	private Hashtable fParameters = new Hashtable();
	private URL fDocumentBase;
	private AppletContext fContext;

	public AppletViewer(AppletContext context) {
		fContext = context;
	}

	/**
	 * Sets up the Plug-in's environment; Java is enabled from then on.
	 */
	public static void initEnvironment(int mode, String a, String b) {
		javaEnabled = true;
	}

	public void setParameter(String name, String value) {
		fParameters.put(name.toLowerCase(), value);
	}

	public String getParameter(String name) {
		String value = (String) fParameters.get(name.toLowerCase());
		return value != null ? value : getParameterFromHTML(name);
	}

	public String getParameterFromHTML(String name) {
		return null;
	}

	public void setDocumentBase(URL url) {
		fDocumentBase = url;
	}

	public URL getDocumentBase() {
		return fDocumentBase;
	}

	public AppletContext getAppletContext() {
		return fContext;
	}

	/**
	 * Sizes the panel from the width and height parameters.
	 */
	public void initProperties() {
		setSize(Integer.parseInt(getParameter("width")), Integer.parseInt(getParameter("height")));
	}

	/**
	 * Loads the applet into the panel, so that it gets its peer with the panel's.
	 */
	public void init() {
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the applet if it runs and destroys it; timeout is how long the Plug-in waited for it.
	 */
	public void onClose(int timeout) {
		if (applet != null) {
			if (isActive())
				sendEvent(APPLET_STOP);
			applet.destroy();
			remove(applet);
			applet = null;
		}
	}
}
