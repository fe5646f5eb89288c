/*
 * Listens to mouse, property, focus and hierarchy events for theme-drawn buttons. It turns changes
 * in the armed state into theme sounds and keeps one static record of the plain JButton being
 * pressed. It also refreshes button borders when the button type, icon or parent changes. The
 * record is set on press and cleared on release, and ThemeButton.draw reads it through
 * isTrackingOtherButton.
 */
package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonListener;

public class ThemeButtonListener extends BasicButtonListener implements ThemeConstants, HierarchyListener {

    ThemeButton.ThemeButtonClient fButtonUI;

    /**
     * The button's UI must implement ThemeButtonClient at construction, or the cast throws. The UI
     * is kept, so a later UI change is not seen here.
     */
    public ThemeButtonListener(AbstractButton b) {
        super(b);
        fButtonUI = (ThemeButton.ThemeButtonClient) b.getUI();
    }

    /**
     * Left empty, so the inherited opacity adjustment never runs.
     */
    protected void checkOpacity(AbstractButton b) {
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        // A "Frame.active" change returns before the inherited property handling runs.
        if(propertyName.equals("Frame.active")) {
            AbstractButton btn = (AbstractButton) e.getSource();
            return;
        }
        JComponent b = (JComponent) e.getSource();
        if (b instanceof JButton) {
            if (propertyName.equals(MacButtonUI.BUTTON_TYPE)) {
                MacButtonUI.setButtonType((JButton) b, e.getNewValue());
            } else if (propertyName.equals("icon")) {
                MacButtonUI.updateBorder((JButton) b);
            }
        }

        super.propertyChange(e);
    }

    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
            MacButtonUI.updateBorder((AbstractButton) e.getSource());
        }
    }
    /**
     * Shared by every listener, so at most one button is tracked at a time.
     */
    static AbstractButton sCurrentTrackedButton = null;

    public static boolean isTrackingOtherButton(Component button) {
        return (sCurrentTrackedButton != null && sCurrentTrackedButton != button);
    }
    static Class jButtonClass;

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        AbstractButton button = (AbstractButton) e.getSource();
        
        // Only plain JButtons are tracked (no subclasses, radios, checkboxes or toggles)
        if (button.getClass() == (jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")) : jButtonClass)) {
            sCurrentTrackedButton = button;
        }

        if ((button.getModel()).isArmed()) {
            playSound(e, 0);
        }
    }

    public void mouseReleased(MouseEvent e) {
        AbstractButton button = (AbstractButton) e.getSource();
        sCurrentTrackedButton = null;
        // The armed state is read before the inherited release, because the release clears it.
        boolean wasArmed = button.getModel().isArmed();
        
        // Tracking is cleared before the model changes and triggers repaints.
        super.mouseReleased(e);
        if (wasArmed) {
            playSound(e, 3);
        }
    }

    public void mouseDragged(MouseEvent e) {
        ButtonModel model = ((AbstractButton) e.getSource()).getModel();
        boolean oldArmed = model.isArmed();

        super.mouseDragged(e);

        boolean newArmed = model.isArmed();
        if (oldArmed != newArmed) {
            // Dragging in or out flips the armed state. Sound 1 plays when the button becomes
            // armed and sound 2 when it stops.
            playSound(e, newArmed ? 1 : 2);
        }
    }

    void playSound(MouseEvent e, int soundOffset) {
        AbstractButton ctx = (AbstractButton) e.getSource();
        fButtonUI.getTheme().playSoundForAction(soundOffset);
    }

    /**
     * Only repaints; the inherited focus handling does not run.
     */
    public void focusGained(FocusEvent e) {
        ((AbstractButton) e.getSource()).repaint();
    }
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A lookup failure is rethrown as NoClassDefFoundError, carrying the original message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
