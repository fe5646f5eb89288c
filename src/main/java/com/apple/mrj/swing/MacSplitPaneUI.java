/*
 * Gives the split pane a MacSplitPaneDivider, which BasicSplitPaneUI requests through
 * createDefaultDivider when it installs; everything else stays basic.
 */
package com.apple.mrj.swing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane UI whose divider is the themed MacSplitPaneDivider.
 */
public class MacSplitPaneUI extends BasicSplitPaneUI {
    public static ComponentUI createUI(JComponent c) {
        return new MacSplitPaneUI();
    }

    public BasicSplitPaneDivider createDefaultDivider() {
        return new MacSplitPaneDivider(this);
    }
}
