/*
 * Adapts the plugin AppletViewer for embedding. The constructor copies every tag attribute into
 * the viewer's parameters, init loads properties before the superclass init, and HTML parameter
 * lookups are answered from the hosting JE_AppletViewer's attribute table, reached through the
 * MacOSXAppletContext. Removing a component is always carried out on the AWT event thread.
 */
package com.apple.mrj.JavaEmbedding;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.plugin.AppletViewer;

public class JE_AppletViewerPanel extends AppletViewer {
private static boolean DEBUG = false;

  protected JE_AppletViewerPanel(Hashtable atts, MacOSXAppletContext context) {
    super(context);
    // Each value is cast to String, so a value of any other type throws ClassCastException here.
    for (Enumeration e = atts.keys(); e.hasMoreElements();) {
      String key = (String)e.nextElement();
      setParameter(key, (String)atts.get(key));
    }
    
  }

  public void init() {
    super.initProperties();
    super.init();
  }

  public String getParameterFromHTML(String name) {
    String returnValue = null;
    // The applet context must be a MacOSXAppletContext or the cast fails. Returns null when the
    // hosting frame has no attribute of that name.
    JE_AppletViewer appletViewer = 
      ((MacOSXAppletContext)this.getAppletContext()).getAppletViewer();
    returnValue = (String) (appletViewer.getAttribute(name));
    if (DEBUG && (returnValue == null)) {
      System.out.println("Trying and failing to get " + name);
    }
    return returnValue;
  }

  /**
     * Remove the specified component from this container.
     * <p>
     * The removal always takes place on the AWT event thread.
     * @param comp the component to be removed
     * @see       java.awt.Container#add(java.awt.Component)
     * @see       java.awt.Container#add(java.awt.Component, int)
     * @see       java.awt.Container#add(java.awt.Component, java.lang.Object)
     * @see       java.awt.Container#add(java.lang.String, java.awt.Component)
     * @see       java.awt.Container#removeAll()
     * @see       java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void remove(final Component finalComp) {
        class RemoveAction implements Runnable {
            public void run() {
                JE_AppletViewerPanel.super.remove(finalComp);
            }
        }

        RemoveAction action = new RemoveAction();
        
        // If invoked on the AWT thread, then just run the action
        if (EventQueue.isDispatchThread()) {
            action.run();
        } else {
            try {
                // The caller blocks until the removal finishes. An interruption, or an exception
                // thrown by the removal, is printed and swallowed, so the caller never sees it.
                EventQueue.invokeAndWait(action);
            } catch(InterruptedException ie) {
                System.err.println("Removal was interrupted:");
                ie.printStackTrace();
            } catch(Exception e) {
                System.err.println("Exception during removal:");
                e.printStackTrace();
            }
        }
    }

}
