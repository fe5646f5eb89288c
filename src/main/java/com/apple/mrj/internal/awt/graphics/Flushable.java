/*
 * Two flush calls; FlushableFrame extends them with a flushAll that takes a force flag.
 */
package com.apple.mrj.internal.awt.graphics;

/**
 * A peer whose drawing can be sent to the screen.
 */
public interface Flushable {
	public void flush();
	public void flushAll();
}
