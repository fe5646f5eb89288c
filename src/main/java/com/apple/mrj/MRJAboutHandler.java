/*
 * One no-argument callback with no result, for the About command.
 */
package com.apple.mrj;

/**
 * Called on the AWT event dispatch thread when the user chooses About in the application menu.
 */
public interface MRJAboutHandler {
    abstract public void handleAbout();
}
