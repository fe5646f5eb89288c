/*
 * Keeps a table from event ID to that ID's listeners and changes it only under the class lock. The
 * native handler for an ID calls handleAE, which passes the event to a snapshot of the listeners
 * for that ID.
 */
package com.apple.mrj.swing;

import java.security.AccessController;
import java.util.Hashtable;
import java.util.Vector;

import jdk13.sun.security.action.LoadLibraryAction;

/**
 * Hands the appearance Apple events (theme font and colour changes) to the AEListeners registered
 * for their event ID. The host handler for an ID is installed with its first listener and removed
 * with its last.
 */
public class AppearanceEventHandlers {
    static {
        // Loads the library behind installHandler and removeHandler before any native call can
        // run.
        AccessController.doPrivileged(new LoadLibraryAction("awt"));
    }

    // 'appr', the event class of the appearance events
    static final int kAppearanceEventClass = 0x61707072;

    /**
     * Maps an Integer event ID to a Vector of AEListener; an ID is present only while its vector
     * is nonempty.
     */
    private static Hashtable sListeners = new Hashtable();

    public static synchronized void addAEListener(int eventID, AEListener listener) {
        Integer key = new Integer(eventID);
        Vector listeners = (Vector) sListeners.get(key);
        if (listeners == null) {
            listeners = new Vector();
            sListeners.put(key, listeners);
            installHandler(kAppearanceEventClass, eventID);
        }
        // A listener added twice is held twice, so it is called twice for each event.
        listeners.addElement(listener);
    }

    public static synchronized void removeAEListener(int eventID, AEListener listener) {
        Integer key = new Integer(eventID);
        Vector listeners = (Vector) sListeners.get(key);
        // removeElement drops one occurrence, so the handler goes only when the last listener is
        // removed; an unknown ID or listener changes nothing.
        if (listeners != null && listeners.removeElement(listener) && listeners.isEmpty()) {
            sListeners.remove(key);
            removeHandler(kAppearanceEventClass, eventID);
        }
    }

    /** Called by the host handler installed for eaID */
    private static void handleAE(int eaClass, int eaID, int replyAE, int handlerRefCon) {
        Object[] listeners;
        synchronized (AppearanceEventHandlers.class) {
            Vector v = (Vector) sListeners.get(new Integer(eaID));
            if (v == null) return;
            // The copy lets the listeners be called outside the lock, so a listener may add or
            // remove listeners while the event is being handed out.
            listeners = v.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            ((AEListener) listeners[i]).handleAE(eaClass, eaID, replyAE, handlerRefCon);
        }
    }

    private static native void installHandler(int eventClass, int eventID);
    private static native void removeHandler(int eventClass, int eventID);
}
