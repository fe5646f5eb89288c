package sun.plugin;

/**
 * Stand-in for the Java Plug-in's runtime set-up, which the embedding extends. The JDK here needs
 * no set-up of its paths.
 */
public class JavaRunTime {

	public static void initEnvironment(String javaHome, String jarPath, String userHome) {
	}
}
