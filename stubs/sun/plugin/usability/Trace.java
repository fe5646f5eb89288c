package sun.plugin.usability;

/**
 * Stand-in for the Java Plug-in's trace output, which is off.
 */
public class Trace {

	public static void println(String message, Object source) {
	}
}
