package jdk13.sun.security.action;

import java.security.PrivilegedAction;

/**
 * Stand-in for Java 1.3's sun.security.action.LoadLibraryAction, which loaded a native library
 * with privileges. The toolkit's library "awt" is the Mac OS X stand-in here, whose functions the
 * native linker binds as each class loads, so there is nothing left to load.
 */
public class LoadLibraryAction implements PrivilegedAction {
	public LoadLibraryAction(String name) {
	}

	public Object run() {
		return null;
	}
}
