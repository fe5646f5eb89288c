/*
 * Callback that Dispatcher runs on the event thread for application reopen events.
 */
package com.apple.mrj.application;

public interface ReOpenApplicationHandler {
    abstract public void handleReOpenApplication();
}
