/*
 * Implements an AWT TextArea peer on a Swing text component held in an LWScrollPane. The
 * superclass constructor calls initialize, which builds the ScrollableTextArea and a pane whose
 * scroll bar policies and line wrapping follow the target's scrollbar visibility. Colour, border
 * and bounds changes are applied to the pane and its viewport as well as passed up. insert and
 * replaceRange edit the Swing text, move the caret to the end and fire any pending text event.
 * Size queries come from font metrics, the shared margins and the scroll bar width.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.TextArea;
import java.awt.peer.TextAreaPeer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class LWTextAreaPeer extends LWTextComponentPeer implements TextAreaPeer, ToolkitPeer {
 
    /**
     * Both fields are assigned in initialize while the superclass constructor runs. They have no
     * initializers, because Java would run those after that constructor and reset the values.
     */
    ScrollableTextArea fTextArea;
    LWScrollPane fContainer;

    private static final int kScrollDimension = 16;

    public LWTextAreaPeer(TextArea target, VClipboard clipboard) {
        super(target, clipboard);
        
        // Runs after super, so the text component already exists; editable areas start with the
        // drag-and-drop caret.
        installDnDCaret();
    }

    public void setForeground(Color c) {
        fContainer.getViewport().setForeground(c);
        super.setForeground(c);
    }

    public void setBackground(Color c) {
        fContainer.setBackground(c);
        fContainer.getViewport().setBackground(c);
        super.setBackground(c);
    }

    /**
     * The text area only grows here: a 100x50 text area in a 300x40 viewport becomes 300x50.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        Dimension viewportDimension = fContainer.getViewport().getExtentSize();

        int w = fTextArea.getWidth();
        int h = fTextArea.getHeight();

        // expand the text area to match the viewport when there's not enough text to fill it
        if (viewportDimension.width > w) w = viewportDimension.width;
        if (viewportDimension.height > h) h = viewportDimension.height;
        fTextArea.setSize(w, h);

        // necessary for proper scrolling and hittesting
        fContainer.revalidate();
        fTextArea.revalidate();
    }

    protected void initialize(Component target, VClipboard clipboard) {
        TextArea ta = (TextArea) target;
        fTextArea = new ScrollableTextArea(target, ta.getText(), ta.getRows(), ta.getColumns(), clipboard);
        // Only SCROLLBARS_BOTH and HORIZONTAL_ONLY can scroll sideways. The other two never show a
        // horizontal bar and wrap at word boundaries so long lines stay visible. Unknown values
        // get the same settings as SCROLLBARS_NONE, where a vertical bar still appears when
        // needed.
        switch (ta.getScrollbarVisibility()) {
            case TextArea.SCROLLBARS_BOTH:
                fContainer = new LWScrollPane(this, ta, fTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                break;
            case TextArea.SCROLLBARS_HORIZONTAL_ONLY:
                fContainer = new LWScrollPane(this, ta, fTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                break;
            case TextArea.SCROLLBARS_VERTICAL_ONLY:
                fContainer = new LWScrollPane(this, ta, fTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                fTextArea.setLineWrap(true);
                fTextArea.setWrapStyleWord(true);
                break;
            case TextArea.SCROLLBARS_NONE:
            default:
                fContainer = new LWScrollPane(this, ta, fTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                fTextArea.setLineWrap(true);
                fTextArea.setWrapStyleWord(true);
                break;
        } 
        // The starting border is black; setEnabledEditableBorder changes it later.
        fContainer.setBorder(BorderFactory.createLineBorder(Color.black));
        fContainer.setBackground(Color.white);
        fContainer.setAutoscrolls(true);
        fTextArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public void setEditable(boolean editable) {
        // Combines the pane's current enabled state with the new editable value.
        setEnabledEditableBorder(fContainer.isEnabled(), editable);
        super.setEditable(editable);
    }

    public void setEnabled(boolean enable) {
        setEnabledEditableBorder(enable, fTextArea.isEditable());
        super.setEnabled(enable);
    }

    public void setEnabledEditableBorder(boolean enable, boolean editable) {
        // The border is black only when the area is both enabled and editable; any other
        // combination is gray.
        if (enable && editable) {
            fContainer.setBorder(BorderFactory.createLineBorder(Color.black));
        } else {
            fContainer.setBorder(BorderFactory.createLineBorder(Color.gray));
        }
    }

    public JTextComponent getSwingTextComponent() {
        return fTextArea;
    }

    public JComponent getOrphanContainer() {
        return fContainer;
    }
    
    /**
     * The caret moves to the end of the document, not to pos, and fireTextEvent delivers only if a
     * document change raised the flag.
     */
    public void insert(String text, int pos) {
        fTextArea.insert(text, pos);
        scrollToCaret();
        fireTextEvent();
    }

    public void replaceRange(String text, int start, int end) {
        fTextArea.replaceRange(text, start, end);
        scrollToCaret();
        fireTextEvent();
    }

    /**
     * Example: charWidth('9') of 7, height 15, 10 rows, 60 columns and both bars give w =
     * 7*60*11/10 = 462, then +16 and +10 = 488, and h = 150, then +16 and +6 = 172. Multiplying
     * before dividing keeps integer precision.
     */
    public Dimension getPreferredSize(int rows, int cols) {
        Font f = getFont();
        int scrollbars = ((TextArea) fComponent).getScrollbarVisibility();
        boolean insertHorizontalBar = false;
        boolean insertVerticalBar = false;
        if (scrollbars == TextArea.SCROLLBARS_BOTH) {
           insertHorizontalBar = true;
           insertVerticalBar = true;
        } else if (scrollbars == TextArea.SCROLLBARS_HORIZONTAL_ONLY) {
            insertHorizontalBar = true;
        } else if (scrollbars == TextArea.SCROLLBARS_VERTICAL_ONLY) {
            insertVerticalBar = true;
        }
        FontMetrics fm = getFontMetrics(f);
        // fudge factor to prevent the unit '9' from being clipped after this computation
        int w = fm.charWidth('9') * cols * 11 / 10;
        int h = fm.getHeight() * rows;
        if (insertHorizontalBar) w = Math.max(w, 3 * 16);           // w = max(w, kbarwidth * 3)
        if (insertVerticalBar) h = Math.max(h, 3 * 16);             // h = max(h, kbarwidth * 3)
        if (insertVerticalBar) w += kScrollDimension;               // w += kbarwidth
        if (insertHorizontalBar) h += kScrollDimension;             // h += kbarwidth
        w += kHorizontalMargin;
        h += kVerticalMargin;
        return new Dimension(w, h);
    }

    public Dimension getMinimumSize(int rows, int cols) {
        return getPreferredSize(rows, cols);
    }

    public Dimension getMinimumSize() {
        // With no arguments the minimum is the size of 10 rows by 60 columns.
        return getPreferredSize(10, 60);
    }

    public void insertText(String str, int pos) {
        insert(str, pos);
    }

    public void replaceText(String str, int start, int end) {
        replaceRange(str, start, end);
    }

    public Dimension preferredSize(int rows, int cols) {
        return getPreferredSize(rows, cols);
    }

    public Dimension minimumSize(int rows, int cols) {
        return getMinimumSize(rows, cols);
    }

    /**
     * Errors from the document or caret are printed rather than thrown, so an edit still goes on
     * to fire its text event.
     */
    private void scrollToCaret() {
        try {
            Document d = fTextArea.getDocument();
            int end = d.getLength();
            fTextArea.getCaret().setDot(end);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
