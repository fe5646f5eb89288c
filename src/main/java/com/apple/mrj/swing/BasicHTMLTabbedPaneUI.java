/*
 * Collects, for each tab, the text view that the basic UI keeps for an HTML title.
 */
package com.apple.mrj.swing;

import java.util.Vector;

import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

/**
 * Tabbed pane UI that hands its subclasses the HTML views of the tab titles.
 */
public class BasicHTMLTabbedPaneUI extends BasicTabbedPaneUI {
    /**
     * Element i is the view of tab i's HTML title, or null for a plain title; the vector is null
     * when no title is HTML.
     */
    protected Vector getHtmlViews() {
        Vector views = null;
        int count = tabPane.getTabCount();
        for (int i = 0; i < count; i++) {
            View v = getTextViewForTab(i);
            if (v != null) {
                // The vector is made only at the first HTML title and sized to the tab count. With
                // three tabs and only tab 1 in HTML, it is [null, view, null].
                if (views == null) {
                    views = new Vector(count);
                    views.setSize(count);
                }
                views.setElementAt(v, i);
            }
        }
        return views;
    }
}
