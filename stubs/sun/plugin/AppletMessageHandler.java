package sun.plugin;

/**
 * Stand-in for the Java Plug-in's applet messages. The Plug-in's message texts are not here, so a
 * message is its full key.
 */
public class AppletMessageHandler {
	private String fBaseKey;

	public AppletMessageHandler(String baseKey) {
		fBaseKey = baseKey;
	}

	public String getMessage(String key) {
		return fBaseKey + "." + key;
	}
}
