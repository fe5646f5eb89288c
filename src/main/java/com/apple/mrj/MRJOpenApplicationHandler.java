/*
 * One no-argument, no-result callback for the open-application event.
 */
package com.apple.mrj;

/**
 * Called on the AWT event dispatch thread when the application is opened.
 */
public interface MRJOpenApplicationHandler {
    abstract public void handleOpenApplication();
}
