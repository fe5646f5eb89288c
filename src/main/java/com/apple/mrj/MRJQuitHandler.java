/*
 * One no-argument callback whose only ways to answer are returning or throwing.
 */
package com.apple.mrj;

/**
 * Called on the AWT event dispatch thread when the application is asked to quit. Throwing
 * IllegalStateException vetoes the quit.
 */
public interface MRJQuitHandler {
    abstract public void handleQuit();
}
