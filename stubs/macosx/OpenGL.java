package macosx;

/**
 * The Mac OS X stand-in's OpenGL: it has no renderer, so it reports the machine as one OpenGL
 * does not support, and the toolkit draws with Quartz alone.
 */
public class OpenGL {
	public static String GetMachineType() {
		return "unsupported";
	}
}
