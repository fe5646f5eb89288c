/*
 * A one-shot timer that deletes a native text services document when it fires, then stops and
 * disposes itself so it does not run again.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.buckyball.app.Timer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.TSMDocumentIDOpaque;
import com.apple.mrj.macos.generated.TextServiceFunctions;

class TSMDocumentDeleter extends Timer {
    TSMDocumentIDOpaque fDocPtr;
    private final VInputMethod inputMethod;

    TSMDocumentDeleter(VInputMethod vIMAdaptor, TSMDocumentIDOpaque docPtr) {
        super(0.0, null);
        this.inputMethod = vIMAdaptor;
        fDocPtr = docPtr;
    }

    public void run() {
        try {
            CarbonLock.acquire();
            TextServiceFunctions.DeleteTSMDocument(fDocPtr);
        } finally {
            // Release sits in finally so the Carbon lock is freed even if the delete throws.
            CarbonLock.release();
        }
        stop();
        dispose();
    }
}
