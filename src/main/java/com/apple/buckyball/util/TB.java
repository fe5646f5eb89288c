/*
 * Static helpers that turn toolbox result codes into MacOSError exceptions and back, plus a
 * warning printer that writes to standard error.
 */
package com.apple.buckyball.util;

import com.apple.mrj.macos.toolbox.MacOSError;

// Toolbox result codes and Java exceptions.
public class TB
{
	// the result code for a Java exception that carries none
	private static final int kJavaExceptionErr= -50;	// paramErr

	// throws a MacOSError unless the result is noErr
	public static void check (int osStatus)
	{
		MacOSError.checkResult (osStatus);
	}
	public static void WARN (String message)
	{
		System.err.println (message);
	}
	// the result code to hand back to the toolbox for an exception thrown in a callback
	public static int exceptionToOSStatus (Throwable t)
	{
		// A MacOSError hands back its own code; any other throwable, such as a
		// NullPointerException, becomes kJavaExceptionErr.
		return t instanceof MacOSError ? ((MacOSError) t).getError () : kJavaExceptionErr;
	}
}
