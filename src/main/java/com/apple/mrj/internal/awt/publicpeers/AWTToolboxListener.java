/*
 * Wraps a listener object in a MethodClosure that calls its ToolboxListener method, then hands the
 * closure's proc to the native registration together with a selector and a refCon.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.jdirect.MethodClosure;

/**
 * Toolbox notifications to the toolkit, such as a change of the keyboard navigation mode,
 * delivered by the library "awt" to a registered listener.
 */
class AWTToolboxListener {
	interface ToolboxListenerInterface {
		void ToolboxListener(int selector, int value1, int value2);
	}

	static class ToolboxListenerClosure extends MethodClosure {
		ToolboxListenerClosure(ToolboxListenerInterface listener) {
			// The signature string describes three int parameters and a void return, matching
			// ToolboxListener.
			super(listener, "ToolboxListener", "(III)V");
		}
	}

	/**
	 * The listener hears the notifications of the class selector.
	 */
	static void RegisterToolboxListener(ToolboxListenerClosure closure, int selector, int refCon) {
		RegisterToolboxListener(closure.getProc(), selector, refCon);
	}

	static native void RegisterToolboxListener(int proc, int selector, int refCon);
}
