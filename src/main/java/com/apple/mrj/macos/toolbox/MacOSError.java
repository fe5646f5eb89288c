/*
 * Carries a nonzero Mac OS result code in an unchecked exception; checkResult turns a returned
 * status into either nothing or a throw.
 */
package com.apple.mrj.macos.toolbox;

/**
 * A Mac OS result code other than noErr, thrown as an unchecked exception.
 */
public class MacOSError extends RuntimeException {
	private int fError;

	public MacOSError(int error) {
		super("Mac OS error " + error);
		fError = error;
	}

	public int getError() {
		return fError;
	}

	/**
	 * Throws a MacOSError unless err is noErr (0).
	 */
	public static void checkResult(int err) {
		if (err != 0)
			throw new MacOSError(err);
	}
}
