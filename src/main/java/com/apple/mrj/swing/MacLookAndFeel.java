package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * What the Mac delegates share about the platform's conventions.
 */
public class MacLookAndFeel {

    public static boolean isLeftToRight(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

    /**
     * A press as Swing's selection code must read it on a Mac: Command adds to the selection the
     * way the menu shortcut key does, and Control, which asks for the contextual menu there, does
     * not.
     */
    public static class SelectionMouseEvent extends MouseEvent {
        public SelectionMouseEvent(MouseEvent e) {
            super(e.getComponent(), e.getID(), e.getWhen(), getSelectionModifiers(e), e.getX(), e.getY(),
                    e.getClickCount(), e.isPopupTrigger(), e.getButton());
        }

        static int getSelectionModifiers(MouseEvent e) {
            int modifiers = e.getModifiersEx() & ~(InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK);
            if (e.isMetaDown()) {
                modifiers |= Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            }
            return modifiers;
        }
    }
}
