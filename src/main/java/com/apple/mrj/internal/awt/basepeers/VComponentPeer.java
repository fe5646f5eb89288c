/*
 * Serves as the base peer for AWT components. It attaches itself to its place on initialize and
 * pushes notification keys, foreground colors and fonts down the fChildren list by index. It
 * shifts bounds by the parent's child offset and reports reshapes to the nearest validating
 * ancestor. It also sends native drag-and-drop calls to the component under the pointer, creating
 * a drop target context peer when one is needed. The fSyncInit lock guards placement and
 * notification. Teardown runs disposeOwnedResources before the superclass initiateDispose.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.dnd.Drag;
import com.apple.mrj.dnd.DragEvent;
import com.apple.mrj.dnd.IncomingDrag;
import com.apple.mrj.internal.awt.events.DragWrapperEvent;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VScrollPanePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.LightweightPeer;
import java.util.Vector;

import sun.awt.AWTAccessor;
import jdk13.sun.awt.ScreenUpdater;
import jdk13.sun.awt.UpdateClient;

/**
 * <p>
 * VAWT: Base of all component peers from which custom peers descend
 */
public class VComponentPeer extends SimpleContainerPeer implements ComponentPeer, UpdateClient, NotifyConstants {
    static final boolean DEBUG = false;
    
    /**
     * Per-peer lock object. It is taken around addToProperPlace in initialize and around notify in
     * notifyAll, so placing a peer and notifying it never overlap. Because new Integer makes a
     * distinct instance, each peer has its own lock.
     */
    protected Integer fSyncInit = new Integer(0xDEAD);

    public VComponentPeer(Canvas target) {
        this((Component) target);
    }
    
    /**
     * fComponent is assigned before initializeSetComponent runs, and the peer is then marked as
     * needing a flush.
     */
    protected VComponentPeer(Component target) {
        super();
        fComponent = target;
        initializeSetComponent(target);
        
        setNeedsFlush(true);
    }
    
    /**
     * The peer is placed under fSyncInit first. Only then does it copy the component's current
     * enabled and visible state.
     */
    public synchronized void initialize() {
        synchronized (fSyncInit) {
            addToProperPlace();
        }
        setEnabled(fComponent.isEnabled()); 
        setVisible(fComponent.isVisible());
    }

    public void doDispose() {}
    
    /**
     * Owned resources are released while the peer is still set up, before the superclass teardown
     * runs.
     */
    public void initiateDispose() {
        //Dispose all resources owned by the component
        disposeOwnedResources();
        super.initiateDispose();
    }
    
    public void dispose() {
        super.dispose();
    }
    
    /**
     * Clears the owning window's focus only when this peer holds it. It unregisters from
     * ScreenUpdater, resets any cursor through setCursor(null), and detaches the drag ring only if
     * the ring is attached to this peer.
     */
    void disposeOwnedResources() {
        if (fHasFocus) {
            getOwningWindow().setFocus(null);
        }
        
        ScreenUpdater.updater.removeClient(this);
        
        // Dispose cursor
        if (fCursor != null) {
            setCursor(null);
        }
        
        if (getDragRing().getClient() == this)
            getDragRing().removeFromClient();
    }
    
    /**
    * Detaches the drag ring if it is currently attached to this peer.
    */
    public void remove() {
        // sDragRing is checked for null first, so nothing is touched while the static ring field
        // is unset.
        if (sDragRing != null && getDragRing().getClient() == this)
            getDragRing().removeFromClient();
    }
    
    /**
     * Delivers the key to this peer, then recursively to every child that is a VComponentPeer.
     * Work happens only when markInUse() succeeds, and the finally block always pairs it with
     * doneUsingIt(). Locks are taken tree lock first, then fSyncInit, and the children are visited
     * outside both locks.
     */
    public void notifyAll(int fn) {
        if (markInUse()) {
            try {
                synchronized (fComponent.getTreeLock()) {
                    synchronized (fSyncInit) { 
                        notify(fn);
                    }
                }
                if (fChildren != null) {
                    Vector childLock = fChildren;
                    for (int i = 0, sz = childLock.size(); i < sz; i++) {
                        SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                        if (peer instanceof VComponentPeer) {
                            ((VComponentPeer) peer).notifyAll(fn);
                        }
                    }
                }
            } finally {
                doneUsingIt();
            }
        }
    }
    
    public void notify(int key) {
        super.notify(key);
        // Only kCoreGraphicsNeedsLocationUpdate gets extra handling here; every other key reaches
        // just the superclass.
        switch (key) {
            case kCoreGraphicsNeedsLocationUpdate:
                setPenNeedsUpdate();
                break;
        }
    }
    
    /**
     * Hook with an empty body; subclasses may override it.
     */
    public void childAdded(VComponentPeer child) { }

    /**
     * The VM has drawn bits into the window using QD.
     * Schedules a QuickDraw flush on the window unless a paint is in progress.
     */ 
    public final void qdDrawnIn() {
        if (!fPainting) ((VFramePeer) getOwningWindow()).scheduleQDFlush();
    }
    
    public void setForeground(Color aColor) { 
        super.setForeground(aColor);
        
        // Each child is given its own component's getForeground(), not aColor, so a child keeps
        // whatever that call returns for it.
        if (fChildren != null) {
            Vector childLock = fChildren;
            for (int i = 0, sz = childLock.size(); i < sz; i++) {
                SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                peer.setForeground(peer.fComponent.getForeground());
            }
        }
    }
    
    /**
     * Returns the first VComponentPeer in fChildren order. It returns null when there is no child
     * list or when no child matches.
     */
    public VComponentPeer getFirstComponentPeerChild() {
            if (fChildren != null) {
                    Vector childLock = fChildren;
                    for (int i = 0, sz = childLock.size(); i < sz; i++) {
                            SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                            if (peer instanceof VComponentPeer) {
                                    return (VComponentPeer) peer;
                            }
                    }
                    return null;
            } else {
                    return null;
            }
    }
    
    public void setBackground(Color aColor) { 
        // Computed before super.setBackground runs, so it reflects getExplicitBackground() as it
        // is at call time.
        fExplicitBackground = getExplicitBackground() != null;
        super.setBackground(aColor);
    }

    public void setFont(Font aFont) {
        // Children are updated only when _setFont reports a change. Each child receives its own
        // component's font and recurses the same way.
        if (_setFont(aFont)) {
            if (fChildren != null) {
                Vector childLock = fChildren;
                for (int i = 0, sz = childLock.size(); i < sz; i++) {
                    SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                    if (peer instanceof VComponentPeer) {
                        ((VComponentPeer) peer).setFont(((VComponentPeer) peer).fComponent.getFont());
                    }
                }
            }
        }
    }

    synchronized public boolean _setFont(Font aFont) {
        // Uses reference comparison, so an equal but distinct Font object still counts as a change
        // and returns true.
        if (aFont == fFont) return false;
        fFont = aFont;
        return true;
    }

    public void setBounds(int x, int y, int w, int h) {    
        synchronized (this) {
            
            // Coordinates are shifted by the parent's child offset. For example, an offset of
            // (3,4) turns setBounds(10,10,w,h) into (13,14).
            VComponentPeer parent = (VComponentPeer) getParent();
            if (parent instanceof VComponentPeer) {
                Point offset = parent.getChildOffset();
                if (offset != null) {
                    x += offset.x;
                    y += offset.y;
                }
            }
            
            boolean reshaped = (w != fBounds.width) || (h != fBounds.height);        
            
            // Reports the reshape to a validating ancestor, if any
            if (isBeingValidated(x, y, w, h)) {
            }
        }
        // Called outside the lock with the shifted coordinates.
        super.setBounds(x, y, w, h);        
    }
    
    /**
     * Walks up the ancestors and stops at the first one that is validating. That ancestor gets two
     * childReshaped calls, old bounds then new bounds, in its own coordinates. If the parent sits
     * at (5,5) and the grandparent validates, a child x of 10 is reported as 15. Returns false if
     * no ancestor is validating.
     */
    private boolean isBeingValidated(int x, int y, int w, int h) {
        int offset_x = 0;
        int offset_y = 0;
        for (VComponentPeer parent = (VComponentPeer) getParent(); parent != null; parent = (VComponentPeer) parent.getParent()) {
            if (parent.isValidating()) {
                VComponentPeer container = parent;
                // Report the old bounds, then the new bounds, relative to the validating ancestor
                container.childReshaped(
                    offset_x + fBounds.x, offset_y + fBounds.y, 
                    fBounds.width, fBounds.height);
                    
                container.childReshaped(offset_x + x, offset_y + y, w, h);
                    
                return true;
            }
            // Each ancestor passed adds its origin, so the offsets are in the space of the next
            // ancestor up.
            offset_x += parent.fBounds.x;
            offset_y += parent.fBounds.y;
        }
        return false;
    }
    
    Region getChildRegion() {
        return QuickDrawView.kUseFullRegion;
    }
    
    public void getParentPointInChildSpace(Component parent, Component child, Point p) {
        VToolkit.sVAWTSpy.getParentPointInChildSpace(parent, child, p);
    }
    
    /**
     * For flavour 186003, the last target is reused and cleared, and the call returns if there was
     * none. Otherwise the component under the pointer is hit-tested. When it differs from the last
     * target, the old target gets exit notifications and an event with flavour 186003. The new
     * target then continues with flavour 186000.
     */
    public final void handleDragAndDrop(Point where, int modifiers, int dragFlavour, IncomingDrag dragRef, boolean
    dragChangedModifiers, boolean dragMotion) {
        Component topTarget;
        
        if (dragFlavour == 186003) {
            topTarget = fLastDragTarget;
            fLastDragTarget = null;
            if (topTarget == null) return;
        } else {
            topTarget = getMouseEventTarget(fComponent, where.x, where.y);
            if (topTarget != fLastDragTarget) {
                if (fLastDragTarget != null) { // Send drag exit.
                    if (EventHandlingComponentPeer.getDragSourceContextPeer() != null)
                        EventHandlingComponentPeer.getDragSourceContextPeer().fireDragExitEvent(modifiers);
                    if (fLastDragTarget.getDropTarget() != null && getDropTargetContextPeer() != null) getDropTargetContextPeer().fireDropExitEvent();
                    if (AWTAccessor.getComponentAccessor().getPeer(fLastDragTarget) instanceof LightweightPeer) {
                        // getParentPointInChildSpace rewrites where in place, so the caller's
                        // point is saved and restored around it.
                        int ox = where.x;
                        int oy = where.y;
                        VToolkit.sVAWTSpy.getParentPointInChildSpace(fComponent, fLastDragTarget, where);
                        new DragWrapperEvent(fLastDragTarget, 186003, System.currentTimeMillis(), modifiers, where.x, where.y, dragRef).dispatch();
                        where.x = ox;
                        where.y = oy;
                    } else
                        fLastDragTarget.dispatchEvent(new DragEvent(fLastDragTarget, 186003, System.currentTimeMillis(), modifiers, where.x, where.y, dragRef));
                }
                dragFlavour = 186000;
                fLastDragTarget = topTarget;
            }
        }

        // where is converted into the target's space only for lightweight targets, and the
        // original values are put back at the end.
        int ox = where.x;
        int oy = where.y;
        if (AWTAccessor.getComponentAccessor().getPeer(topTarget) instanceof LightweightPeer) getParentPointInChildSpace(fComponent, topTarget, where);
        DropTarget dt = topTarget.getDropTarget();
        if (dt != null) {
            // A drop is attempted only when a drop target context peer exists. An exit always
            // follows, whether or not a drop event was built.
            if (dragFlavour == 186002) {
                // A drop is delivered only if an event could be built, and is always followed by
                // an exit; a drag that the gate below made no drop side for is not dropped.
                if (getDropTargetContextPeer() != null) {
                    DropTargetDropEvent dgd = getDropTargetContextPeer().getDropDropEvent(topTarget, where, dragRef, dt);
                    if (dgd != null) dt.drop(dgd);
                    getDropTargetContextPeer().fireDropExitEvent();
                }
            } else {
                // The drop target's default actions serve as the suggested action for both motion
                // and modifier-change notifications.
                int suggestedAction = dt.getDefaultActions();
                if (dragMotion) {
                    if (EventHandlingComponentPeer.getDragSourceContextPeer() != null) EventHandlingComponentPeer.getDragSourceContextPeer().fireDragMotionEvent(suggestedAction, modifiers, dragFlavour != 186003);
                    // If no DropTargetContextPeer has been created, create one when the drag holds a single item
                    // or only HFS file items
                    if (getDropTargetContextPeer() == null
                        && (((Drag) dragRef).getItemCount() == 1
                        || ((Drag) dragRef).allItemsContainFlavors(OSTypeFlavor.kHFSFileFlavorArray))) {
                        // Uses the drag source's actions when a source context peer exists,
                        // otherwise ACTION_COPY.
                        int actions = EventHandlingComponentPeer.getDragSourceContextPeer() != null ? EventHandlingComponentPeer.getDragSourceContextPeer().getSourceActions() : DnDConstants.ACTION_COPY;
                        setDropTargetContextPeer(VToolkit.createDropTargetContextPeer(dragRef, actions));
                    }
                    if (getDropTargetContextPeer() != null) {
                        if (dragFlavour != 186003) {
                            getDropTargetContextPeer().fireDropMotionEvent(topTarget, dt, suggestedAction, where, modifiers);
                        } else
                            getDropTargetContextPeer().fireDropExitEvent();
                    }
                }
                if (dragChangedModifiers && EventHandlingComponentPeer.getDragSourceContextPeer() != null) EventHandlingComponentPeer.getDragSourceContextPeer().fireDragModifiersChanged(suggestedAction, modifiers);
            }
        }    
        // Flavour 186002 sends a DragEvent with topTarget as source through fComponent. Other
        // flavours use a DragWrapperEvent for lightweight targets, or a DragEvent sourced from
        // fComponent.
        if (dragFlavour == 186002) {
            DragEvent dge = new DragEvent(topTarget, dragFlavour, System.currentTimeMillis(), modifiers, where.x, where.y, dragRef);
            fComponent.dispatchEvent(dge);
        } else {
            if (AWTAccessor.getComponentAccessor().getPeer(topTarget) instanceof LightweightPeer) {
                new DragWrapperEvent(topTarget, dragFlavour, System.currentTimeMillis(), modifiers, where.x, where.y, dragRef).dispatch();
            } else {
                fComponent.dispatchEvent(new DragEvent(fComponent, dragFlavour, System.currentTimeMillis(), modifiers, where.x, where.y, dragRef));
            }
        }
        where.x = ox;
        where.y = oy;
    }
    
    public void showDragHighlight() {
        boolean showInside = false;
        EventHandlingComponentPeer parentPeer = getParent();
        if (parentPeer != null) {
            // The ring is drawn inside only when a 2-pixel margin fits on all sides within the
            // parent. For example, a 10x10 child at (2,2) fits a 14x14 parent, since 2+10+2 = 14.
            if (fBounds.x >= 2 && fBounds.y >= 2 &&
                fBounds.x + fBounds.width + 2 <= parentPeer.fBounds.width && fBounds.y + fBounds.height + 2 <= parentPeer.fBounds.height) {
                showInside = true;
            }
        }
        getDragRing().setClient(this, showInside);
        fDragHighlight = true; // paint the highlight right away
        // Repaints at once, not waiting for a later paint pass.
        paintImmediately();
    }
    
    public Shape getClip() {
        return getPaintingClip();
    }

    /**
     * Walks up to the nearest VScrollPanePeer ancestor. If the root is reached first, it searches
     * this peer's descendants instead, and may return null.
     */
    protected VScrollPanePeer findScrollPane() {
        VComponentPeer peer = this;
        do {
            if ((peer = (VComponentPeer) peer.getParent()) == null) {
                return findChildScrollPane();
            }
        } while (!(peer instanceof VScrollPanePeer));
        
        return (VScrollPanePeer) peer;
    }
    
    /**
     * Assumes the owning window is a VFramePeer; the cast throws otherwise.
     */
    public int getMacWindowPort() {
      return ((VFramePeer) fOwningWindow).getWindowPort();
    }
    
    /**
     * Checks the direct children first. It then searches each VComponentPeer child's subtree in
     * order and returns the first match, or null.
     */
    private VScrollPanePeer findChildScrollPane() {
        if (fChildren != null) {
            Vector childLock = fChildren;
            
            // Search direct contained children
            for (int i = 0, sz = childLock.size(); i < sz; i++) {
                SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                if (peer instanceof VScrollPanePeer) return (VScrollPanePeer) peer;    
            }
            
            // Search more indirect contained children
            for (int i = 0, sz = childLock.size(); i < sz; i++) {
                SimpleContainerPeer peer = (SimpleContainerPeer) childLock.elementAt(i);
                if (peer instanceof VComponentPeer) {
                    VScrollPanePeer foundScrollPanePeer;
                    if ((foundScrollPanePeer = ((VComponentPeer) peer).findChildScrollPane()) != null) {
                        return foundScrollPanePeer;
                    }
                }
            }   
            return null;      
        }
        return null;
    }
    
    public void sync() { }

    /**
     * Notification key handled in notify by marking the pen for update.
     */
    public static final int kCoreGraphicsNeedsLocationUpdate = 10002;
    
    public WindowPtrOpaque getMacWindow() {
        return ((VFramePeer) fOwningWindow).getWindowPtrOpaque();
    }
}
