/*
 * Bridges an AWT component to a pair of Swing components: an orphan container and an orphan
 * component, which may be the same object. Visibility, bounds, painting, repaint, cursor, sizes
 * and graphics configuration go to the container. Font, font metrics and focus traversability come
 * from the component. Colors and enabled state go to both. In handleEvent, mouse moves set the
 * cursor from the deepest Swing component under the pointer. Focus events go to the orphan, input
 * method events go to the component alone, and any other event goes to the container and then, if
 * it is an input event, to the component.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleContainerPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.LightweightPeer;

import javax.swing.JComponent;

import sun.awt.AWTAccessor;

public abstract class OrphanagePeer extends VComponentPeer implements OrphanContainerPeer {
    public OrphanagePeer(Component component)
    {
        super(component);
    }

    public abstract JComponent getOrphanComponent();
    abstract public JComponent getOrphanContainer();
    /**
     * The cast needs the container returned by getOrphanContainer to implement Orphan; any other
     * container throws ClassCastException here.
     */
    public Orphan getOrphan() { return (Orphan) getOrphanContainer(); }
    
    public void setVisible(boolean visible)
    {
        // The base peer records the new state first, then the Swing container mirrors it.
        super.setVisible(visible);
        getOrphanContainer().setVisible(visible);
    }
    
    public void setEnabled(boolean enabled)
    {
        getOrphanContainer().setEnabled(enabled);
        getOrphanComponent().setEnabled(enabled);
        // After both Swing components change, this peer is reported as a changed child, as a
        // visibility change is.
        notifyChildChangedVisibility(this);
    }
    
    public void paint(Graphics g)
    {
        // Painting is bracketed by the base peer's begin and end calls, and Swing paints the
        // container and its children.
        beginPainting();
        getOrphanContainer().paint(g);
        endPainting();
    }
    
    public void repaint(long tm, int x, int y, int width, int height)
    {
        getOrphanContainer().repaint(tm, x, y, width, height);
    }
    
    public void setBounds(int x, int y, int width, int height)
    {
        // The container is resized before the base peer, and doLayout then lays out the Swing
        // children to the new size.
        getOrphanContainer().setBounds(x, y, width, height);
        super.setBounds(x, y, width, height);
        getOrphanContainer().doLayout();
    }
    
    public void handleEvent(AWTEvent e)
    {
        // The MOUSE_MOVED case has no break and nothing follows it in the switch, so the event
        // still reaches the dispatch below.
        switch (e.getID()) {
            case MouseEvent.MOUSE_MOVED:
                MouseEvent mouseEvt = (MouseEvent) e;
                // find the most specific Swing component under the mouse
                Component swingFoundComponent = getOrphanContainer().findComponentAt(mouseEvt.getX(), mouseEvt.getY());
                
                // try to apply the cursor for the found component
                if (swingFoundComponent != null) {
                    // The cursor goes on the AWT target, so a child such as a text field shows its
                    // own cursor while the pointer is over it.
                    fComponent.setCursor(swingFoundComponent.getCursor());
                }
        }
        
        if (e instanceof FocusEvent) {
            getOrphan().processOrphanageFocusEvent((FocusEvent) e);
        }
        // Input method events go to the orphan component alone, where the text is composed: a
        // container with no text of its own would take them into a composition window.
        else if (e instanceof InputMethodEvent) {
            e.setSource(getOrphanComponent());
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(getOrphanComponent(), e);
        }
        else {
            // The same event object is sent to each receiver in turn, and its source is reset
            // before each send.
            handleOrphanContainerEvent(e);
            handleOrphanComponentEvent(e);
        }
    }
    
    protected void handleOrphanContainerEvent(AWTEvent e)
    {
        e.setSource(getOrphanContainer());
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(getOrphanContainer(), e);
    }
    
    protected void handleOrphanComponentEvent(AWTEvent e)
    {
        // When container and component are one object, the event has already reached it, so it is
        // not sent a second time.
        if (getOrphanContainer() != getOrphanComponent()) {
            // only input events are forwarded to the orphan component
            if (e instanceof InputEvent) {
                e.setSource(getOrphanComponent());
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(getOrphanComponent(), e);
            }
        }
    }
    
    public Dimension getPreferredSize()
    {
        return getOrphanContainer().getPreferredSize();
    }
    
    public Dimension getMinimumSize()
    {
        return getOrphanContainer().getMinimumSize();
    }
    
    public FontMetrics getFontMetrics(Font font)
    {
        // Font metrics come from the component because setFont sets the font only there.
        return getOrphanComponent().getFontMetrics(font);
    }
    
    public void setForeground(Color c)
    {
        getOrphanContainer().setForeground(c);
        getOrphanComponent().setForeground(c);
    }
    
    public void setBackground(Color c)
    {
        getOrphanContainer().setBackground(c);
        getOrphanComponent().setBackground(c);
    }
    
    public void setFont(Font font)
    {
        getOrphanComponent().setFont(font);
    }
    
    public void setCursor(Cursor cursor)
    {
        getOrphanContainer().setCursor(cursor);
    }
    
    public Cursor getCursor()
    {
        return getOrphanContainer().getCursor();
    }
    
    public boolean isFocusTraversable()
    {
        return getOrphanComponent().isFocusTraversable();
    }
    
    public GraphicsConfiguration getGraphicsConfiguration()
    {
        return getOrphanContainer().getGraphicsConfiguration();
    }
    
    /**
     * The old AWT names delegate to the current ones, so subclasses need to override only the new
     * methods.
     */
    public Dimension preferredSize() { return getPreferredSize(); }

    public Dimension minimumSize() { return getMinimumSize(); }
    
    public void show()
    {
        setVisible(true);
    }
    
    public void hide()
    {
        setVisible(false);
    }
    
    public void enable()
    {
        setEnabled(true);
    }
    
    public void disable()
    {
        setEnabled(false);
    }
    
    public void getParentPointInChildSpace(Component tickleTarget, Component tickleParent, Point point)
    {
        // A lightweight parent outside any orphan uses the base behaviour. A lightweight parent
        // inside an orphan, but not the orphan itself, is mapped through VToolkit.sVAWTSpy from
        // the orphan. In any other case the point is left unchanged.
        if ((AWTAccessor.getComponentAccessor().getPeer(tickleParent) instanceof LightweightPeer) && (Utilities.findOrphan(tickleParent) == null)) {
            super.getParentPointInChildSpace(tickleTarget, tickleParent, point);
        }
        else if ((AWTAccessor.getComponentAccessor().getPeer(tickleParent) instanceof LightweightPeer) && Utilities.findOrphan(tickleParent) != tickleParent) {
            VToolkit.sVAWTSpy.getParentPointInChildSpace(Utilities.findOrphan(tickleParent), tickleParent, point);
        }
    }
    
    public Component getMouseEventTarget(Component outerVectoredComponent, int x, int y)
    {
        // The point is in container coordinates. The result is the deepest Swing component there,
        // or null when the point is outside.
        Component foundComponent = getOrphanContainer().findComponentAt(x, y);
        return foundComponent;
    }

    public void invalidateFamilyVisibility()
    {
        // Reapplying the target's current bounds resizes and lays out the container before the
        // base peer invalidates visibility.
        setBounds(fComponent.getX(), fComponent.getY(), fComponent.getWidth(), fComponent.getHeight());
        super.invalidateFamilyVisibility();
    }
}
