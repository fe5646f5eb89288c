/*
 * Supplies this package's popup and renderer, which BasicComboBoxUI requests while installing. The
 * popup is handed this UI, and getPopupWidth gives it a width to use.
 */
package com.apple.mrj.swing;

import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box UI whose popup is a Mac popup menu (MacComboPopup) with checked list items.
 */
public class MacComboBoxUI extends BasicComboBoxUI {
    public static ComponentUI createUI(JComponent c) {
        return new MacComboBoxUI();
    }

    protected ComboPopup createPopup() {
        return new MacComboPopup(comboBox, this);
    }

    protected ListCellRenderer createRenderer() {
        return new MacComboBoxRenderer(comboBox);
    }

    /**
     * The popup is as wide as the combo box, or as its widest item.
     */
    int getPopupWidth() {
        // A 120-pixel combo box whose list prefers 180 pixels gives 180; listBox is only set once
        // installUI has run.
        return Math.max(comboBox.getWidth(), listBox.getPreferredSize().width);
    }
}
