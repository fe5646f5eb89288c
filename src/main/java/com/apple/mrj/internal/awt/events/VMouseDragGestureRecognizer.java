/*
 * Recognizes a mouse drag gesture. A press whose modifiers map to a drag action starts recording
 * events. A later drag past the motion threshold, or leaving the component, fires the gesture at
 * the trigger event's point while the modifiers still give an action. Release and enter clear the
 * recorded events.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;

public class VMouseDragGestureRecognizer extends MouseDragGestureRecognizer {

    /**
     * Read once from the desktop property; any failure, such as a missing value or one that is not
     * an Integer, gives 4.
     */
    protected static final int motionThreshold = getMotionThreshold();

    private static int getMotionThreshold() {
        try {
            return ((Integer)VToolkit.sToolkit.
            getDesktopProperty("DnD.gestureMotionThreshold")).intValue();
        } catch (Exception e) {
            return 4;
        }
    }

    public VMouseDragGestureRecognizer(DragSource ds, Component c, int actions, DragGestureListener dgl) {
        super(ds, c, actions, dgl);
    }

    public VMouseDragGestureRecognizer(DragSource ds, Component c, int actions) {
        this(ds, c, actions, null);
    }

    public VMouseDragGestureRecognizer(DragSource ds, Component c) {
        this(ds, c, DnDConstants.ACTION_NONE);
    }

    public VMouseDragGestureRecognizer(DragSource ds) {
        this(ds, null);
    }

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
        // Each press starts a new sequence, and it is recorded only if the modifiers give a drag
        // action; otherwise later drags and exits find the list empty and do nothing.
        events.clear();

        if (DragActions.getActionForModifiers(e.getModifiers()) != DnDConstants.ACTION_NONE) {
            appendEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        events.clear();
    }

    public void mouseEntered(MouseEvent e) {
        events.clear();
    }

    public void mouseExited(MouseEvent e) {
        // Leaving the component while a press is recorded counts as a gesture if the modifiers
        // still give an action, and clears the list if they do not.
        if (!events.isEmpty()) {
            int action = DragActions.getActionForModifiers(e.getModifiers());

            if (action != DnDConstants.ACTION_NONE) {
                appendEvent(e);

                fireDragGestureRecognized(action, ((MouseEvent)getTriggerEvent()).getPoint());
            } else {
                events.clear();
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (!events.isEmpty()) {
            int action = DragActions.getActionForModifiers(e.getModifiers());

            if (action == DnDConstants.ACTION_NONE) {
                return;
            }

            // Distance is measured from the first recorded event, which is the press.
            Point origin = (((MouseEvent)events.get(0))).getPoint();
            Point current = e.getPoint();

            int dx = Math.abs(origin.x - current.x);
            int dy = Math.abs(origin.y - current.y);

            // Either axis over the threshold fires the gesture: with threshold 4, moving from
            // (10,10) to (15,11) gives dx 5 and fires, while (13,12) is only recorded.
            if (dx > motionThreshold || dy > motionThreshold) {
                fireDragGestureRecognized(action, ((MouseEvent)getTriggerEvent()).getPoint());
            } else {
                appendEvent(e);
            }
        }
    }

    public void mouseMoved(MouseEvent e) {}
}
