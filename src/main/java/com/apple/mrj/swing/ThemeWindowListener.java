/*
 * Runs the mouse handling of a theme-drawn internal frame or its desktop icon. Moves set fRollover
 * while the pointer is over a widget region. A press selects the frame, then either arms a widget
 * (fWidget set, fWidgetState 2) or, in regions 0, 1 and 5, starts a drag through the desktop
 * manager. Later drags toggle the armed state as the pointer leaves or re-enters the pressed
 * region, or they move the component. Release runs the widget's action if it is still armed, or
 * ends the drag. Each state change repaints the widgets through the component's ThemeWindow
 * border, which reads the state back through the client.
 */
package com.apple.mrj.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Tracks the mouse over an internal frame or desktop icon whose border is a ThemeWindow: the
 * title-bar widgets show their rollover while the pointer is on one of them and their pressed
 * look while it stays on the one pressed; releasing there closes, zooms or collapses the frame.
 * A press elsewhere in the title bar drags the component.
 */
public class ThemeWindowListener extends MouseInputAdapter {

    /**
     * The UI of a component drawn by a ThemeWindow, which reads from it how to draw the widgets.
     */
    public interface ThemeWindowClient {
        boolean getRolloverState();
        int getWidgetState();
        short whichWidget();
    }

    /**
     * c is the component that receives events and is moved; f is the frame acted on. They are the
     * same frame for an internal frame, or a desktop icon and its frame.
     */
    public ThemeWindowListener(JComponent c, JInternalFrame f, ThemeWindowClient client) {
        fComponent = c;
        fFrame = f;
        fClient = client;
    }

    boolean getRolloverState() {
        return fRollover;
    }

    int getWidgetState() {
        return fWidgetState;
    }

    short whichWidget() {
        return fWidget;
    }

    /**
     * The window region at the event, or -1 off the window or when the component's border is no
     * ThemeWindow.
     */
    short getRegionHit(MouseEvent e) {
        short[] region = { -1 };
        // Both checks guard the cast: with another border, or when the theme reports a miss, the
        // result is -1.
        if (!(fComponent.getBorder() instanceof ThemeWindow)
                || !((ThemeWindow) fComponent.getBorder()).getRegionHit(fComponent, e.getX(), e.getY(), region)) {
            return -1;
        }
        return region[0];
    }

    /**
     * The widget of a region: the close box (2), the zoom box (3) or the collapse box (7); -1 for
     * the others.
     */
    static short getWidget(short region) {
        // The widget numbers are what mouseReleased switches on: 0 closes, 1 toggles maximized, 2
        // toggles iconified.
        switch (region) {
            case 2: return 0;
            case 3: return 1;
            case 7: return 2;
        }
        return -1;
    }

    void repaintWidgets() {
        ((ThemeWindow) fComponent.getBorder()).repaintWidgets(fFrame, fComponent, fClient);
    }

    public void mouseMoved(MouseEvent e) {
        // One flag covers all widgets: moving from the close box to the zoom box keeps it true and
        // does not repaint.
        boolean rollover = getWidget(getRegionHit(e)) >= 0;
        if (rollover != fRollover) {
            fRollover = rollover;
            repaintWidgets();
        }
    }

    public void mouseExited(MouseEvent e) {
        // Rollover is kept while fWidgetState is 2.
        if (fRollover && fWidgetState == 0) {
            fRollover = false;
            repaintWidgets();
        }
    }

    public void mousePressed(MouseEvent e) {
        try {
            // Any press selects the frame first; a veto is ignored and handling goes on.
            fFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
        fRegion = getRegionHit(e);
        short widget = getWidget(fRegion);
        if (widget >= 0) {
            fWidget = widget;
            fWidgetState = 2;
            repaintWidgets();
        } else if (fRegion == 0 || fRegion == 1 || fRegion == 5) {
            // The press point is kept so the component stays at the same distance from the pointer
            // while dragging.
            fDragOffset = e.getPoint();
            // The frame must be inside a desktop pane, whose manager performs the drag.
            fFrame.getDesktopPane().getDesktopManager().beginDraggingFrame(fComponent);
        }
    }

    public void mouseDragged(MouseEvent e) {
        // fRegion from the press decides the mode: a widget region tracks the armed state, and any
        // other region moves the component if a drag began.
        if (getWidget(fRegion) >= 0) {
            // Pressing the close box (region 2) and dragging off it sets 0 and repaints it
            // unpressed; dragging back onto it sets 2 again.
            int state = (getRegionHit(e) == fRegion) ? 2 : 0;
            if (state != fWidgetState) {
                fWidgetState = state;
                repaintWidgets();
            }
        } else if (fDragOffset != null) {
            // The pointer is converted to the parent's coordinates and the grab offset subtracted:
            // a pointer at 300,150 with an offset of 40,10 puts the component at 260,140.
            Point p = SwingUtilities.convertPoint(fComponent, e.getPoint(), fComponent.getParent());
            fFrame.getDesktopPane().getDesktopManager().dragFrame(fComponent, p.x - fDragOffset.x, p.y - fDragOffset.y);
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Only an armed widget acts; a release after dragging off it runs no action, though
        // fWidget keeps its value.
        if (fWidgetState == 2) {
            fWidgetState = 0;
            // The widget is repainted unpressed before its action runs.
            repaintWidgets();
            try {
                switch (fWidget) {
                    case 0:
                        fFrame.doDefaultCloseAction();
                        break;
                    case 1:
                        fFrame.setMaximum(!fFrame.isMaximum());
                        break;
                    case 2:
                        fFrame.setIcon(!fFrame.isIcon());
                        break;
                }
            } catch (PropertyVetoException ex) {
            }
        } else if (fDragOffset != null) {
            // Cleared so that drag events without a new press do not move the component.
            fDragOffset = null;
            fFrame.getDesktopPane().getDesktopManager().endDraggingFrame(fComponent);
        }
        // Reset so that a drag with no matching press falls to the drag branch, which does nothing
        // without an offset.
        fRegion = -1;
    }

    JComponent fComponent;
    JInternalFrame fFrame;
    ThemeWindowClient fClient;

    /**
     * One flag for whether the pointer was last over any widget.
     */
    boolean fRollover;
    // 2 (pressed) while the pointer is on the pressed widget, else 0
    int fWidgetState;
    short fWidget;
    // the region of the last press, -1 once released
    short fRegion = -1;
    // where in the component the title bar was grabbed, while it is dragged
    Point fDragOffset;
}
