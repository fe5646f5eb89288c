package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Java Plug-in's applet context. Documents and status go nowhere unless a
 * subclass sends them to the browser.
 */
public class ActivatorAppletContext implements AppletContext {
	private Map<String, InputStream> fStreams = new HashMap<String, InputStream>();

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Gives null for any name in this stub, unlike the AppletContext contract, which finds the
	 * applet of that name in the document.
	 */
	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void setStream(String key, InputStream stream) {
		fStreams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return fStreams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return fStreams.keySet().iterator();
	}
}
