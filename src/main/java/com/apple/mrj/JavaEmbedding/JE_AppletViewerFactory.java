/*
 * Creates at most one JE_AppletViewer and holds the native callback values that the viewer copies
 * when it is constructed. Both constructors reject a null status stream and obtain the default AWT
 * toolkit; only the four-argument constructor sets callbacks, and the other leaves them 0.
 * createAppletViewer builds the viewer on its first call and returns that same instance on every
 * later call, ignoring the new arguments.
 */
package com.apple.mrj.JavaEmbedding;

import java.awt.MenuBar;
import java.awt.Toolkit;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * Constructs the applet viewer frame.
 */
public class JE_AppletViewerFactory {
    private static final boolean DEBUG = false;
    private static void LOG(String method, String log) {
	// DEBUG is a constant false, so LOG never prints.
	if (DEBUG) {
	    System.out.println("In " + method + ":  " + log);
	}
    }

    /**
     * The Stream to which the appletviewer's status messages will be sent
     */
    final PrintStream fStatusStream;
    /**
     * Handle to the JE_AppletViewer created by this Factory. Only one viewer
     * is created; later requests return the same one.
     */
    JE_AppletViewer fAppletFrame = null;
    int fStatusCallback;
    int fShowDocumentCallback;
    int fCallbackUserData;

    /**
     * Initialize the factory without callbacks.
     * 
     * @param statusStream the stream to which the appletviewer's status messages will be sent
     */
    public JE_AppletViewerFactory(PrintStream statusStream) {
	if (statusStream == null)
	    throw new NullPointerException();
	fStatusStream = statusStream;

	// getDefaultToolkit loads the AWT toolkit before any viewer frame is built.
	Toolkit.getDefaultToolkit();
    }
  public int getStatusCallback() {
    return fStatusCallback;
  }
  public int getShowDocumentCallback() {
    return fShowDocumentCallback;
  }
  public int getCallbackUserData() {
    return fCallbackUserData;
  }

public JE_AppletViewerFactory(PrintStream statusStream, int stproc, int dcproc, int userData) {
    // The handles are stored as given; each viewer created afterwards copies them in its own
    // constructor.
    fStatusCallback = stproc;
    fShowDocumentCallback = dcproc;
    fCallbackUserData = userData;
    if (statusStream == null)
	    throw new NullPointerException();
	fStatusStream = statusStream;
   
	Toolkit.getDefaultToolkit();
  }
    /**
     * Create a {@link JE_AppletViewer} with the given document base and attributes,
     * or return the one already created.
     *
     * @param x unused position
     * @param y unused position
     * @param url the document base url
     * @param atts the applet attributes
     */
    public JE_AppletViewer createAppletViewer(int x, int y, URL url, Hashtable atts) {
      if (fAppletFrame == null) {
        LOG("createAppletViewer", "Creating new JE_AppletViewer");
        fAppletFrame = new JE_AppletViewer(x, y, url, atts, fStatusStream, this);
        LOG("createAppletViewer", "Created new JE_AppletViewer, returning appletFrame");
      } else {
        LOG("createAppletViewer", "There's already a JE_AppletViewer");
      }
      return fAppletFrame;
    }

    /**
     * Always returns false.
     */
    public boolean isStandalone() {
	return false;
    }

       /**
     * Returns the base menubar used for every applet viewer window.
     * <p>
     * @return <code> an empty appletviewer MenuBar. </code>
     */
    public MenuBar getBaseMenuBar()
    {
	// Each call builds a new empty MenuBar, so no two windows share one.
	MenuBar mb = new MenuBar();
	
	return mb;
    }
}
