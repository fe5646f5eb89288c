/*
 * Extends Swing's basic look and feel. initClassDefaults maps UI class IDs to the delegates in
 * this package, which UIManager then creates through their static createUI methods.
 * initComponentDefaults adds the table entries those delegates look up. It reports itself as
 * native and as always supported. It also holds helpers the delegates share: a left-to-right test
 * and a mouse event whose modifiers are rewritten for selection.
 */
package com.apple.mrj.swing;

import com.apple.mrj.internal.awt.graphics.ThemeFont;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * The look and feel a program sets with UIManager.setLookAndFeel: Swing's basic one, with this
 * package's delegates for the components they draw and the defaults those delegates read. And
 * what the Mac delegates share about the platform's conventions.
 */
public class MacLookAndFeel extends BasicLookAndFeel {

    public String getName() {
        return "Mac OS X";
    }

    public String getID() {
        return "Mac";
    }

    public String getDescription() {
        return "The look and feel of Mac OS X, drawn by its theme";
    }

    public boolean isNativeLookAndFeel() {
        return true;
    }

    public boolean isSupportedLookAndFeel() {
        // Returning true means UIManager.setLookAndFeel never rejects it with
        // UnsupportedLookAndFeelException.
        return true;
    }

    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        // The names are resolved reflectively when a component's UI is first created, so a
        // misspelled entry fails only then.
        String p = "com.apple.mrj.swing.";
        // These entries replace the basic delegates for the same keys; every key not listed keeps
        // its basic delegate.
        table.putDefaults(new Object[] {
            "ButtonUI", p + "MacButtonUI",
            "ComboBoxUI", p + "MacComboBoxUI",
            "DesktopIconUI", p + "MacDesktopIconUI",
            "InternalFrameUI", p + "MacInternalFrameUI",
            "PopupMenuSeparatorUI", p + "MacPopupMenuSeparatorUI",
            "ScrollBarUI", p + "MacScrollBarUI",
            "SeparatorUI", p + "MacSeparatorUI",
            "SliderUI", p + "MacSliderUI",
            "SplitPaneUI", p + "MacSplitPaneUI",
            "TabbedPaneUI", p + "MacTabbedPaneUI",
            "TableUI", p + "MacTableUI",
            "ToolTipUI", p + "MacToolTipUI",
        });
    }

    /**
     * Side tabs have the insets of the others; the check of a combo box's item is the theme's
     * check box, and the scroll arrows of its popup the theme's pop-up arrows.
     */
    protected void initComponentDefaults(UIDefaults table) {
        // super runs first so that table.get("TabbedPane.tabInsets") below reads the basic value
        // for the side tabs.
        super.initComponentDefaults(table);
        // One instance per direction serves both the active and the inactive keys.
        Icon up = new PopupArrowIcon(SwingConstants.NORTH);
        Icon down = new PopupArrowIcon(SwingConstants.SOUTH);
        table.putDefaults(new Object[] {
            "com.apple.macos.AppleScrollerPagingBehavior", Boolean.FALSE,
            "InternalFrame.paletteTitleFont", ThemeFont.GetThemeFont(kThemeUtilityWindowTitleFont),
            "ListItem.checkIcon", ThemeButton.checkBox(),
            "PopupMenu.upIcon", up,
            "PopupMenu.downIcon", down,
            "PopupMenu.inactiveUpIcon", up,
            "PopupMenu.inactiveDownIcon", down,
            "TabbedPane.useSmallLayout", Boolean.FALSE,
            "TabbedPane.smallFont", ThemeFont.GetThemeFont(kThemeSmallSystemFont),
            "TabbedPane.leftTabInsets", table.get("TabbedPane.tabInsets"),
            "TabbedPane.rightTabInsets", table.get("TabbedPane.tabInsets"),
        });
    }

    /**
     * Theme font IDs passed to ThemeFont.GetThemeFont for the small tab font and the palette title
     * font.
     */
    static final int kThemeSmallSystemFont = 1;
    static final int kThemeUtilityWindowTitleFont = 106;

    /**
     * The theme's pop-up arrow pointing NORTH or SOUTH, inactive while its button is disabled.
     */
    static class PopupArrowIcon implements Icon {
        /**
         * direction is passed unchanged to drawPopupArrow.
         */
        PopupArrowIcon(int direction) {
            fDirection = direction;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Always a kSize square at x, y, the same size getIconWidth and getIconHeight report,
            // drawn with the shared popup arrow button theme.
            ThemeButton.popupArrowButton().drawPopupArrow(c, g, x, y, kSize, kSize, fDirection);
        }

        public int getIconWidth() {
            return kSize;
        }

        public int getIconHeight() {
            return kSize;
        }

        static final int kSize = 9;
        final int fDirection;
    }

    public static boolean isLeftToRight(Component c) {
        // Follows the component's orientation as set, for example through setComponentOrientation.
        return c.getComponentOrientation().isLeftToRight();
    }

    /**
     * A press as Swing's selection code must read it on a Mac: Command adds to the selection the
     * way the menu shortcut key does, and Control, which asks for the contextual menu there, does
     * not.
     */
    public static class SelectionMouseEvent extends MouseEvent {
        public SelectionMouseEvent(MouseEvent e) {
            // Copies every field of e except the modifiers, which getSelectionModifiers rewrites;
            // the copy starts unconsumed.
            super(e.getComponent(), e.getID(), e.getWhen(), getSelectionModifiers(e), e.getX(), e.getY(),
                    e.getClickCount(), e.isPopupTrigger(), e.getButton());
        }

        static int getSelectionModifiers(MouseEvent e) {
            // Example: Command-click carries META_DOWN_MASK, which is removed here and then added
            // back below as the menu shortcut mask. Control-click loses CTRL_DOWN_MASK and gains
            // nothing, so it reads as a plain click. Shift, Alt and button masks pass through
            // unchanged.
            int modifiers = e.getModifiersEx() & ~(InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK);
            if (e.isMetaDown()) {
                modifiers |= Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            }
            return modifiers;
        }
    }
}
