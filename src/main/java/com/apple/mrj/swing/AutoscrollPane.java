package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A JScrollPane without scroll bars whose scroll buttons scroll automatically while the mouse is over them.
 */
public class AutoscrollPane extends JScrollPane {

    //--PUBLIC INTERFACE------------------------------------------

    /**
     * Interface providing the scroll buttons and the automatic scrolling.
     */
    public interface Autoscroller {
        /**
         * The constructor passes the literals 0 and 1 to createScrollButton, so these values must
         * stay 0 and 1.
         */
        public static final int SCROLL_UP = 0;
        public static final int SCROLL_DOWN = 1;

        void startAutoScrolling(int direction);
        void stopAutoScrolling();
        void enableScroller(AbstractButton button, boolean enable);
        AbstractButton createScrollButton(int direction);
        boolean needsScroller(int direction);
    }

    /**
     * Construct a new AutoscrollPane with the specified component and Autoscroller.
     */
    AutoscrollPane(Component component, Autoscroller autoscroller) {
        // Both scroll bars are turned off, so the view moves only through the two scroll buttons.
        super(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Must be set before the buttons and the layout are created, since both use it.
        fAutoscroller = autoscroller;

        fUpScroller = fAutoscroller.createScrollButton(0);
        fUpScroller.addMouseListener(new ScrollListener(this, Autoscroller.SCROLL_UP));
        fDownScroller = fAutoscroller.createScrollButton(1);
        fDownScroller.addMouseListener(new ScrollListener(this, Autoscroller.SCROLL_DOWN));

        // Installed before the add calls below, so the layout receives each constraint string.
        setLayout(new AutoscrollPaneLayout(fAutoscroller));

        add(viewport, ScrollPaneConstants.VIEWPORT);
        // A null component leaves the viewport empty.
        if(component != null) setViewportView(component);

        add(fUpScroller, TOP_SCROLLER);
        add(fDownScroller, BOTTOM_SCROLLER);

        // Called after all children are in place.
        updateUI();
    }

    /**
     * Set the highlighting on a scroll button.
     */
    public void hiliteScrolling(int direction, boolean enable) {
        // Directions other than SCROLL_UP and SCROLL_DOWN are ignored.
        if(direction == Autoscroller.SCROLL_UP) {
            fUpScroller.setSelected(enable);
        } else if(direction == Autoscroller.SCROLL_DOWN) {
            fDownScroller.setSelected(enable);
        }
    }

    /**
     * Enable or disable scrolling.
     */
    public void enableScrolling(int direction, boolean enable) {
        // Any direction other than SCROLL_UP selects the down button.
        fAutoscroller.enableScroller(direction == Autoscroller.SCROLL_UP ? fUpScroller : fDownScroller, enable);
    }

    /**
     * Enable each scroll button according to whether the autoscroller needs it.
     */
    public void fixup() {
        fAutoscroller.enableScroller(fUpScroller, fAutoscroller.needsScroller(Autoscroller.SCROLL_UP));
        fAutoscroller.enableScroller(fDownScroller, fAutoscroller.needsScroller(Autoscroller.SCROLL_DOWN));
    }

    /**
     * Get the height of the scrollers (for layout)
     */
    public int getScrollButtonHeight() {
        // Returns 0 while the button is missing, and whatever height it has before layout.
        return fUpScroller == null ? 0 : fUpScroller.getHeight();
    }

    //--PRIVATE IMPLEMENTATION & HELPERS--------------------------
    AbstractButton fUpScroller;
    AbstractButton fDownScroller;
    Autoscroller fAutoscroller;

    /**
     * Constraint keys passed with the buttons when they are added.
     */
    static String TOP_SCROLLER = "TOP_SCROLLER";
    static String BOTTOM_SCROLLER = "BOTTOM_SCROLLER";

    /**
     * Hovering alone drives scrolling: entering a button starts it in that button's direction.
     * Leaving stops it without regard to direction.
     */
    static class ScrollListener extends java.awt.event.MouseAdapter {
        int fDirection;

        private final AutoscrollPane autoscrollPane;

        ScrollListener(AutoscrollPane autoscrollPane, int direction) {
            this.autoscrollPane = autoscrollPane;
            fDirection = direction;
        }

        public void mouseEntered(MouseEvent e) {
            autoscrollPane.fAutoscroller.startAutoScrolling(fDirection);
        }

        public void mouseExited(MouseEvent e) {
            autoscrollPane.fAutoscroller.stopAutoScrolling();
        }
    }

}
