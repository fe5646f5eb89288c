/*
 * Draws an AWT Checkbox with the theme renderer, as a check box or, while it belongs to a
 * CheckboxGroup, as a radio button. A native control whose proc ID follows the group holds the
 * value; setState writes it and handleTrackResult reads it, each under CarbonLock. Input runs
 * through handleEvent to handleKey or the mouse handlers, which hilite through
 * hiliteControl(boolean) and, on a completed click or space release, call handleTrackResult. That
 * method sets the Checkbox state and posts an ItemEvent. Drawing goes through paint(Graphics,
 * int), with the check mark taken from the Checkbox state.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.macos.carbon.CarbonLock;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.CheckboxPeer;

public class VCheckboxPeer extends VControlPeer implements CheckboxPeer, ToolkitPeer 
{   
    /** The group this checkbox belongs to (could be null for a stand-alone). */
    CheckboxGroup fGroup;
    
    /** The checkbox we are a peer for. */
    private final Checkbox fCheckbox; 

    /**
     * Holds a set of extra flags that affect the way the control is
     * to be rendered.
     */
    protected int fAdornment = 0;
    
    /** 
     * True when the checkbox belongs to a group and is drawn as a radio button.
     */
    boolean fRadioButton = false;
    
    /**
     * @param target is a Checkbox.
     */
    protected VCheckboxPeer(Component target) {
        // The proc ID is computed from the target's group because fields such as fGroup are not
        // set until after the superclass constructor.
        super(target, procID(((Checkbox) target).getCheckboxGroup()));
 
        fCheckbox = (Checkbox) fComponent;
        fGroup = fCheckbox.getCheckboxGroup();

        fRadioButton = fGroup != null;
    }
    
    // 369 is the check box control, 370 the radio button control
    static short procID(CheckboxGroup group) {
        // Check box when there is no group, radio button otherwise.
        return group == null ? (short) 369 : (short) 370;
    }

    /**
     * Sets the control value and repaints if visible.
     */
    public void setState(boolean state) {
        // If we are already attached to a checkbox control, go ahead and set
        // the state.
        try {
            // The value is written under CarbonLock, and the finally block releases it even if the
            // write throws; before a control exists, only the repaint happens.
            CarbonLock.acquire();
    
            if (fControl != null) {
                fControl.set32BitValue(state ? 1 : 0);
            }
        }
        finally {
            CarbonLock.release();
        }

        if (isFamilyVisible())
            paint(null, false);
    }

    public void setCheckboxGroup(CheckboxGroup newGroup) {
        // A group change swaps the control kind, so the native control is disposed and a new one
        // is created with the new proc ID. fControl is cleared first so createControl starts from
        // nothing.
        if (fGroup != newGroup) {
            disposeControl();

            fProcID = procID(newGroup);
            fGroup = newGroup;
            fRadioButton = fGroup != null;
            fControl = null;
            createControl();
        }
        // Runs even when the group is unchanged, so the control value and drawing are resynced
        // every time.
        setState(fCheckbox.getState());
    }
    
    /**
     * Gives the new control the Checkbox's current state as 1 or 0.
     */
    protected short getInitialValue() {
        return fCheckbox.getState() ? (short) 1 : (short) 0;
    }

    String getLabel() {
        return fCheckbox.getLabel();
    }
    
    public void setLabel(String label) {
        setTitle(label);
        
        if (isFamilyVisible())
            paint(null, false);
    }


    protected String getTitle() {
        // May return null; paint skips the title in that case.
        return fCheckbox.getLabel();
    }
    
    public boolean isFocusTraversable() {
        return VToolkit.sAllowKeyboardNavigation;
    }
    
    public void gotFocus() {
        if (isFocusTraversable()) {
            // 4 is the focus adornment bit
            fAdornment |= 4;
            repaint();
        }
        super.gotFocus();
    }
    
    public void lostFocus(boolean deikonifying) {
        if (isFocusTraversable()) {
            fAdornment &= ~4;
            repaint();
        }
        super.lostFocus(deikonifying);
    }
    
    /**
     * Forwards to the two-argument form, which ignores both flags and repaints.
     */
    protected void doPaint(boolean dontRedraw) {
        doPaint(dontRedraw, true);
    }
    
    
    /**
     * With no control, gotValue stays false and neither the state nor any event changes.
     */
    protected void handleTrackResult(int partID, int modifiers) {
        int value = 0;
        boolean gotValue = false;
        
        try {
            CarbonLock.acquire();
    
            if (fControl != null) {
                value = fControl.get32BitValue();
                gotValue = true;
            }
        }
        finally {
            CarbonLock.release();
        }
        
        if (gotValue) {
            // change the value state of the checkbox; a radio button always becomes selected
            boolean newState = true;
            if (fGroup == null) {
                // A lone check box takes the inverse of the control's value: value 1 gives false
                // and value 0 gives true. A radio button always ends selected.
                newState = value == 0;
            }

            // update the AWT checkbox
            fCheckbox.setState(newState);
            postEventForComponent(new ItemEvent(fCheckbox, ItemEvent.ITEM_STATE_CHANGED, getLabel(), newState ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }   
    }
    
    // rendering states: 0 disabled, 1 normal, 2 pushed
    int getButtonRenderingState() {
        // A disabled checkbox or an inactive window draws as disabled, ahead of the pushed state.
        if (!isEnabled() || !fWindowActive)
            return 0;
            
        if (stillDown())
            return 2;
        
        return 1;
    }
    
    protected void doPaint(boolean inUpdate, boolean ignored) {
        paint();
    }
    
    public void internalPaintImmediately(Graphics g) {
        paint(g, getButtonRenderingState());
    }

    /**
     * Uses the same markInUse and doneUsingIt guard as handleEvent, delegating to
     * mousePressedNoTrackControl.
     */
    public void mousePressed(Point p, int modifiers, long when) {
        if (markInUse()) {
            try {
                mousePressedNoTrackControl(p, modifiers, when);
            } finally {
                doneUsingIt();
            }
        }
    }

    public void handleEvent(AWTEvent anEvent) {
        // watch for re-entrancy
        if (markInUse()) {
            // When markInUse refuses, the event is dropped; disabled checkboxes drop key and mouse
            // events instead of passing them to the superclass.
            try {
                switch (anEvent.getID()) {
                    case KeyEvent.KEY_PRESSED:
                    case KeyEvent.KEY_RELEASED:
                        if (isEnabled())
                            handleKey((KeyEvent) anEvent);
                        break;
                    case MouseEvent.MOUSE_PRESSED:
                    case MouseEvent.MOUSE_RELEASED:
                    case MouseEvent.MOUSE_DRAGGED:
                        if (isEnabled())
                            handleEvent((MouseEvent) anEvent);
                        break;
                    default:
                        super.handleEvent(anEvent);
                        break;
                }
            } finally {
                doneUsingIt();
            }
        }
    }    

    public void handleEvent(MouseEvent anEvent) {
        switch (anEvent.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                mousePressed(anEvent);
                break;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(anEvent);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                mouseDragged(anEvent);
                break;
        }
    }    

    protected void handleKey(KeyEvent keyEvent) {
        // Only space acts, and only with focus: a press hilites, and a release unhilites and
        // toggles through handleTrackResult.
        if (fCheckbox.hasFocus() && keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
            switch (keyEvent.getID()) {
                case KeyEvent.KEY_PRESSED:
                    hiliteControl(true);
                    break;
                case KeyEvent.KEY_RELEASED:
                    hiliteControl(false);
                    handleTrackResult(-1, keyEvent.getModifiers());
                    break;
                default:
                    break;
            }
        }
    }    

    boolean fPressedInMe = false;
    void mousePressed(MouseEvent e) {
        // Clearing the cached hilite makes the next hiliteControl(true) repaint.
        fLastRenderedInButton = false;
        
        if (e.isConsumed())
            return;

        if (isFocusTraversable())
            requestFocus();
        
        fPressedInMe = isEventInMe(e);
        hiliteControl(fPressedInMe);
    }

    void mouseReleased(MouseEvent e) {
        boolean usedToBeInMe = isEventInMe(e);

        // The inherited fMouseIsDown flag is cleared before the unhilite repaint.
        fMouseIsDown = false;
        hiliteControl(false);

        // did they cancel this operation?
        if (e.isConsumed())
            return;

        // Toggles only when both the press and the release fall inside the bounds.
        if (usedToBeInMe && fPressedInMe) {
            handleTrackResult(-1, e.getModifiers());
        }
        
        fPressedInMe = false;
    }

    boolean isEventInMe(MouseEvent e) {
        // Adds the origin because event coordinates are component-relative while fBounds is in
        // parent coordinates.
        return fBounds.contains(e.getX() + fBounds.x, e.getY() + fBounds.y);
    }
    
    void mouseDragged(MouseEvent e) {
        // did they cancel this operation?
        if (e.isConsumed())
            return;

        hiliteControl(isEventInMe(e));
    }


    void hiliteControl(short part) {
        paint();
    }
    
    boolean fLastRenderedInButton = false;
    
    void hiliteControl(boolean inButton) {
        // Repaints only when the inside or outside status changes, drawing state 2 inside and 1
        // outside.
        if (inButton != fLastRenderedInButton) {
            fLastRenderedInButton = inButton;
            int newRenderingState = -1;
            if (!inButton)
                newRenderingState = 1;
            else
                newRenderingState = 2;
            
            beginPainting();
            paint(newRenderingState);
            endPainting();
        }
    }
    
    void paint() {
        // Draws without a visibility check; setState, setLabel and reallyDoThePaintOrUpdate do the
        // checking before calling.
        paint(null, getButtonRenderingState());
    }

    void paint(int newRenderingState) {
        paint(null, newRenderingState);
    }
    
    void paint(Graphics g, int newRenderingState) {
        if (g == null) {
            // Unlike the button peer, a fresh Graphics is fetched on each paint without one.
            g = getGraphics();
        }

        // paint background
        g.setColor(getBackground());
        g.fillRect(0, 0, fBounds.width, fBounds.height);
        
        Rectangle textRect = new Rectangle();
        
        // paint the button
        g.setColor(Color.black);
        // The check mark comes from the AWT Checkbox state, not from the native control value;
        // textRect is filled with the label area.
        GUIRenderer.DrawCheckbox(g, 0, 0, fBounds.width, fBounds.height, textRect, newRenderingState, fCheckbox.getState() ? 1 : 0, fAdornment, fRadioButton);

        String label = getTitle();
        if (label != null) {
            Font myFont = getFont();
            FontMetrics fm = getFontMetrics(myFont);
    
            GUIRenderer.DrawTitle(g, getForeground(), myFont, fm, label, 1, textRect.x, textRect.y, textRect.width, textRect.height);
        }
    }

    public void reallyDoThePaintOrUpdate(boolean inUpdate) {
        if (isVisibleAndExposed())
            paint();
    }

}
