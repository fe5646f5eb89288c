/*
 * Chooses a ThemeButton for each button and paints the button with it. installDefaults makes the
 * button non-opaque and calls updateBorder. updateBorder takes the theme from setButtonType's
 * type, else from a tool-bar parent or icon-only content, and installs it as the border when the
 * current border is absent or a UIResource. paint draws that theme over the full bounds before the
 * basic UI paints text and icon. The listener from createButtonListener is kept in fListener and
 * is also registered for hierarchy events.
 */
package com.apple.mrj.swing;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI that draws the button with its ThemeButton, the default ring included, and lays out
 * the label inside the theme's border insets. The theme is the one set as the BUTTON_TYPE client
 * property, else the bevel button in a tool bar, the icon push button for an icon without text,
 * or the push button.
 */
public class MacButtonUI extends BasicButtonUI implements ThemeButton.ThemeButtonClient {
    public static final String BUTTON_TYPE = "MacButton.type";

    public static ComponentUI createUI(JComponent c) {
        return new MacButtonUI();
    }

    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // The theme draws the whole button, so nothing behind it is filled.
        b.setOpaque(false);
        updateBorder(b);
    }

    protected BasicButtonListener createButtonListener(AbstractButton b) {
        fListener = new ThemeButtonListener(b);
        return fListener;
    }

    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        // BasicButtonUI's installListeners calls createButtonListener, so fListener is set only
        // after the super call; adding it before that would add no listener.
        b.addHierarchyListener(fListener);
    }

    protected void uninstallListeners(AbstractButton b) {
        b.removeHierarchyListener(fListener);
        super.uninstallListeners(b);
    }

    public void paint(Graphics g, JComponent c) {
        fTheme.draw(c, g, 0, 0, c.getWidth(), c.getHeight());
        super.paint(g, c);
    }

    public ThemeButton getTheme() {
        return fTheme;
    }

    /**
     * A button of this UI carries no arrow.
     */
    public int getDirection() {
        return 0;
    }

    /**
     * type is the ThemeButton to draw b with, or anything else to go back to the one b's place
     * and content choose.
     */
    public static void setButtonType(JButton b, Object type) {
        ((MacButtonUI) b.getUI()).fType = (type instanceof ThemeButton) ? (ThemeButton) type : null;
        updateBorder(b);
    }

    /**
     * Chooses b's theme again and makes it b's border unless the application set its own.
     */
    public static void updateBorder(AbstractButton b) {
        // b must already use this UI, or the cast throws ClassCastException; that is why
        // installDefaults calls this after the UI is in place.
        MacButtonUI ui = (MacButtonUI) b.getUI();
        String text = b.getText();
        if (ui.fType != null) {
            ui.fTheme = ui.fType;
        } else if (b.getParent() instanceof JToolBar) {
            ui.fTheme = ThemeButton.toolBarButton();
        } else if (b.getIcon() != null && (text == null || text.length() == 0)) {
            ui.fTheme = ThemeButton.iconPushButton();
        } else {
            ui.fTheme = ThemeButton.pushButton();
        }
        // A border the application set is kept, but fTheme still changes, and paint draws the new
        // theme.
        if (b.getBorder() == null || b.getBorder() instanceof UIResource) {
            b.setBorder(ui.fTheme);
        }
    }

    ThemeButton fType;
    /**
     * Null until installDefaults has run; paint and getTheme read it.
     */
    ThemeButton fTheme;
    ThemeButtonListener fListener;
}
