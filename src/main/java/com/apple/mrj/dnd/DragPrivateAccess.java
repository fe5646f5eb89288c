/*
 * Lets the toolkit wrap a DragRef in this package's drag type and read a drag's modifier keys; the
 * native call is made while holding CarbonLock, which the finally block releases even when the
 * call throws.
 */
package com.apple.mrj.dnd;

import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.DragFunctions;

/**
 * The toolkit's access to the drags of this package.
 */
public class DragPrivateAccess {
    public IncomingDrag createIncomingDrag(int dragRef) {
        return new Drag(dragRef);
    }

    /**
     * Told the DragRef of the drag over the application's windows, 0 when there is none; nothing
     * here needs it, as each drag is handed in.
     */
    public void setIncomingDragRef(int dragRef) {
    }

    /**
     * Reads the drag's modifier keys into the arrays that are not null: now, at the mouse-down
     * that started it and at the mouse-up that dropped it.
     */
    public void getModifiers(IncomingDrag drag, short[] modifiers, short[] mouseDownModifiers, short[] mouseUpModifiers) {
        try {
            CarbonLock.acquire();
            // The drag must be a Drag, such as createIncomingDrag makes, or the cast throws
            // ClassCastException; the call's status goes to Drag.check.
            Drag.check(DragFunctions.GetDragModifiers(((Drag) drag).getRef(), modifiers, mouseDownModifiers, mouseUpModifiers));
        } finally {
            CarbonLock.release();
        }
    }
}
