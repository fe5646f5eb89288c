/*
 * Turns on the text component's drag support when this caret is installed and turns it off on
 * deinstall, so dragging lasts as long as the caret.
 */
package com.apple.mrj.swing;

import javax.swing.text.JTextComponent;

/**
 * Caret of editable text components: a press inside the selection keeps it and a drag from there
 * drags the selected text, which the component's transfer handler exports.
 */
public class MacDnDCaret extends MacCaret {
    public void install(JTextComponent c) {
        super.install(c);
        c.setDragEnabled(true);
    }

    public void deinstall(JTextComponent c) {
        c.setDragEnabled(false);
        super.deinstall(c);
    }
}
