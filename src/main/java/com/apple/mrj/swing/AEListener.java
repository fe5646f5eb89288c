/*
 * Declares the callback that AppearanceEventHandlers calls with each matching event's native
 * arguments.
 */
package com.apple.mrj.swing;

/**
 * Receives the appearance Apple events registered for it with AppearanceEventHandlers.
 */
public interface AEListener {
    void handleAE(int eaClass, int eaID, int replyAE, int handlerRefCon);
}
