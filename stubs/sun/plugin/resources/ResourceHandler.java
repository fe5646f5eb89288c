package sun.plugin.resources;

/**
 * Stand-in for the Java Plug-in's message resources. The Plug-in's texts are not here, so a
 * message is its key.
 */
public class ResourceHandler {

	public static String getMessage(String key) {
		return key;
	}
}
