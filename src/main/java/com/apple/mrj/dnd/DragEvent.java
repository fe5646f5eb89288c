package com.apple.mrj.dnd;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event of an incoming drag over a component. Its id is 186000 when the drag enters the
 * component, 186001 when it moves over it, 186002 when it is dropped and 186003 when it leaves.
 */
public class DragEvent extends MouseEvent {
    private IncomingDrag fDrag;

    public DragEvent(Component source, int id, long when, int modifiers, int x, int y, IncomingDrag drag) {
        super(source, id, when, modifiers, x, y, 0, false);
        fDrag = drag;
    }

    /**
     * The drag the event is about, whose items its receiver reads.
     */
    public IncomingDrag getDrag() {
        return fDrag;
    }
}
