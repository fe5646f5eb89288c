/*
 * Implements an AWT TextField peer with a JTextFieldOrphan that serves as both the Swing text
 * component and the orphan container. initialize runs from the superclass constructor and copies
 * the text and column count, sizes the field and applies the echo character. The echo character
 * also picks the caret and whether cut and copy are allowed. Size queries come from font metrics
 * and the shared margins.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.TextField;
import java.awt.peer.TextFieldPeer;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public final class LWTextFieldPeer extends LWTextComponentPeer implements TextFieldPeer, ToolkitPeer {
    
    JTextFieldOrphan fTextField;

    public LWTextFieldPeer(TextField target, VClipboard clipboard) {
        super(target, clipboard);
    }
    
    protected void initialize(Component target, VClipboard clipboard) {
        fTextField = new JTextFieldOrphan(((TextField) target).getText(), target, this, clipboard);
        fTextField.setColumns(((TextField) target).getColumns());
        fTextField.setSize(getPreferredSize(fTextField.getColumns()));
        setEchoChar(((TextField) target).getEchoChar());
    }

    public JTextComponent getSwingTextComponent() {
        return fTextField;
    }

    public JComponent getOrphanContainer() {
        return fTextField;
    }

    public void setEchoChar(char c) {
        // A non-zero echo character turns off cut and copy and uses the stock caret, and zero
        // restores both; the constructor relies on this call for the field's first caret.
        if (c != 0) {
            // disable copy/cut for echoing text fields
            uninstallDnDCaret();            
            fTextField.fSupportCutCopy = false;
        }
        else {
            installDnDCaret();
            fTextField.fSupportCutCopy = true;
        }

        fTextField.setEchoChar(c);
    }

    public Dimension getMinimumSize() {
        Font f = getFont();
        FontMetrics fm = getFontMetrics(f);
        // Sized to the current text: text 80 pixels wide with a font height of 15 gives 90x21.
        return new Dimension(fm.stringWidth(((TextField) fComponent).getText()) + kHorizontalMargin, fm.getHeight() + kVerticalMargin);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public Dimension getMinimumSize(int numcols) {
        Font f = getFont();
        FontMetrics fm = getFontMetrics(f);
        // fudge factor to prevent the unit '9' from being clipped after this computation
        int w = fm.charWidth('9') * numcols * 11 / 10;
        return new Dimension(w + kHorizontalMargin, fm.getHeight() + kVerticalMargin);
    }

    public Dimension getPreferredSize(int numcols) {
        return getMinimumSize(numcols);
    }

    public void setEchoCharacter(char c) {
        setEchoChar(c);
    }

    public Dimension preferredSize(int numcols) {
        return getPreferredSize(numcols);
    }

    public Dimension minimumSize(int numcols) {
        return getMinimumSize(numcols);
    }

}
