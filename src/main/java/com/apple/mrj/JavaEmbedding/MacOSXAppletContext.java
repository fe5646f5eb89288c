/*
 * Routes an applet's showDocument and showStatus requests to the static JavaEmbedding methods,
 * passing the wrapped JE_AppletViewer as the frame along with that viewer's callback, user-data
 * and mode values.
 */
package com.apple.mrj.JavaEmbedding;

import java.net.URL;

import sun.plugin.ActivatorAppletContext;

public class MacOSXAppletContext extends ActivatorAppletContext { 
    private JE_AppletViewer mAppletViewer = null;
    
    protected MacOSXAppletContext(JE_AppletViewer appletViewer) {
	       super();
           mAppletViewer = appletViewer;
    }

	JE_AppletViewer getAppletViewer() {return mAppletViewer;}

    /**
     * The one-argument form passes an empty target string.
     */
    public void showDocument(final URL url) {
		JavaEmbedding.showDocument(url.toString(), "", mAppletViewer,
                                   mAppletViewer.getShowDocumentCallback(), mAppletViewer.getShowDocumentUserData(),
                                   mAppletViewer.getShowDocumentIsMachO());
    }

    public void showDocument(URL url, String target) {
		JavaEmbedding.showDocument(url.toString(), target, mAppletViewer,
                                   mAppletViewer.getShowDocumentCallback(), mAppletViewer.getShowDocumentUserData(),
                                   mAppletViewer.getShowDocumentIsMachO());
    }

    /**
     * Shows a status string in the status bar of the web browser.
     * @param status        a string to display in the statusbar
     */
    public void showStatus(String status) {
		// Uses the viewer's status callback, user data and flag, which are separate from the ones
		// used for documents.
		JavaEmbedding.showStatus(status, mAppletViewer,
                                 mAppletViewer.getStatusCallback(), mAppletViewer.getStatusUserData(),
                                 mAppletViewer.getStatusIsMachO());
    }
}
