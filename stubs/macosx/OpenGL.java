package macosx;

import java.util.HashSet;
import java.util.Set;

/**
 * The Mac OS X stand-in's OpenGL, drawing nothing, as Quartz's draws nothing. The machine is one
 * OpenGL does not support, so the toolkit draws with Quartz unless it is forced to use OpenGL;
 * then the OpenGL pen gets a context over a live Quartz context, which lives until it is
 * disposed, and its drawing calls are recorded.
 */
public class OpenGL {
	private static final Set<Integer> sContexts = new HashSet<Integer>();

	public static String GetMachineType() {
		return "unsupported";
	}

	/**
	 * A new context, or 0 where the Quartz context is not live.
	 */
	public static synchronized int glNewContext(Object pen, int cgContext) {
		if (!Quartz.isLive(cgContext))
			return 0;
		int context = MacOSX.newRef();
		sContexts.add(context);
		return context;
	}

	public static synchronized void AWT2CleanAndDisposeGLContext(int glContext) {
		sContexts.remove(glContext);
	}
}
