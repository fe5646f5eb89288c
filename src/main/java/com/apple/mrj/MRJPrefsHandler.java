/*
 * One no-argument, no-result callback for the Preferences command.
 */
package com.apple.mrj;

/**
 * Called on the AWT event dispatch thread when the user chooses Preferences.
 */
public interface MRJPrefsHandler {
    abstract public void handlePrefs();
}
