/*
 * Shared base for text peers that pass their work to a Swing JTextComponent kept in an orphan
 * container. The constructor has the subclass build the Swing component and copies font,
 * editability, enabled state, bounds and colours from the AWT target. It then links the container
 * to the target's parent by reflection and registers as a document listener. Document changes only
 * raise a flag; setText, handleEvent and subclass edits call fireTextEvent, which turns the flag
 * into one TEXT_VALUE_CHANGED per listener. Caret and selection queries pass straight through, and
 * changes of editability swap between the drag-and-drop caret and the stock caret.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.im.InputMethodRequests;
import java.awt.peer.TextComponentPeer;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

abstract class LWTextComponentPeer extends OrphanagePeer implements DocumentListener, TextComponentPeer, ToolkitPeer {
    protected static short kHorizontalMargin = 10;
    protected static short kVerticalMargin = 6;

    /**
     * Raised by any document change and cleared only after listeners have received an event.
     */
    protected boolean mShouldFireTextEvent = false;

    /**
     * initialize runs inside this constructor, before any subclass field initializers, so
     * subclasses must not give their Swing fields initializers.
     */
    protected LWTextComponentPeer(Component target, VClipboard clipboard) {
        super(target);

        // Must come first, because every later step reads getSwingTextComponent or
        // getOrphanContainer.
        initialize(target, clipboard);

        JTextComponent jtc = getSwingTextComponent();
        jtc.setFont(target.getFont());

        jtc.setEditable(((TextComponent) target).isEditable());
        jtc.setEnabled(((TextComponent) target).isEnabled());
        getOrphanContainer().setBounds(target.getBounds());
        jtc.setBackground(target.getBackground());
        jtc.setForeground(target.getForeground());
        addParentAndNotify(target.getParent());

        super.initialize();

        // The listener is added last, so the text loaded during initialize does not raise the
        // flag.
        jtc.getDocument().addDocumentListener(this);
    }

    /* Installs a custom Caret implementation for platform-consistent Drag&Drop Text Selection feedback */
    protected void installDnDCaret() {
        JTextComponent jtc = getSwingTextComponent();
        Caret newCaret = new com.apple.mrj.swing.MacDnDCaret();
        // The blink rate is copied from the current caret so the swap keeps the same timing.
        newCaret.setBlinkRate(jtc.getCaret().getBlinkRate());
        jtc.setCaret(newCaret);
    }

    /* Uninstalls a custom Caret implementation for platform-consistent Drag&Drop Text Selection feedback */
    protected void uninstallDnDCaret() {
        JTextComponent jtc = getSwingTextComponent();
        Caret newCaret = new com.apple.mrj.swing.MacCaret();
        newCaret.setBlinkRate(jtc.getCaret().getBlinkRate());
        jtc.setCaret(newCaret);
    }

    /**
     * Writes the private parent field of java.awt.Component on the orphan container, so it acts as
     * a child of the AWT parent without being added to it, then calls addNotify and validates the
     * parent. A reflection failure is printed and the remaining steps still run; failures in
     * addNotify or validate are printed too.
     */
    private void addParentAndNotify(final Container parent) {
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    try {
                        // The Class object is loaded once and cached in the static field.
                        Field f = (componentClass == null ? (componentClass = loadClass("java.awt.Component")) : componentClass).getDeclaredField("parent");
                        f.setAccessible(true);
                        f.set(getOrphanContainer(), parent);
                        // Access is turned off again after the write.
                        f.setAccessible(false);
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return null;
                }
                static Class loadClass(String n) {
                    try {
                        return Class.forName(n);
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                static Class componentClass;
            });
            getOrphanContainer().addNotify();
            parent.validate();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // Inserts, removals and attribute changes all just raise the flag.
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void changedUpdate(DocumentEvent e) {
        mShouldFireTextEvent = true;
    }

    protected void fireTextEvent() {
        if (mShouldFireTextEvent) {
            TextComponent component = (TextComponent) fComponent;
            TextListener[] tla = (TextListener[]) component.getListeners(textListenerClass == null ? (textListenerClass = loadClass("java.awt.event.TextListener")) : textListenerClass);
            // The flag is cleared only when at least one listener exists. With no listeners the
            // change stays pending, and a listener added later gets an event on the next
            // fireTextEvent call.
            if (tla != null && tla.length != 0) {
                TextEvent ev = new TextEvent(component, TextEvent.TEXT_VALUE_CHANGED);
                for (int i = 0; i < tla.length; i++)
                    tla[i].textValueChanged(ev);
                mShouldFireTextEvent = false;
            }
        }
    }

    protected abstract void initialize(Component target, VClipboard clipboard);
    public abstract JTextComponent getSwingTextComponent();

    public JComponent getOrphanComponent() {
        return getSwingTextComponent();
    }

    public void internalPaintImmediately(Graphics graphics) {
        getOrphanContainer().paint(graphics);
    }

    Graphics fGraphics = null;

    public void reallyDoThePaintOrUpdate(boolean calledFromPaintMessage) {
        // The Graphics is fetched once and reused for every later paint.
        if (fGraphics == null) {
            fGraphics = getGraphics();
        }
        getOrphanContainer().paint(fGraphics);
    }

    public void setEditable(boolean editable) {
        // The caret is swapped only when editability really changes, and a call with the current
        // value just sends the visibility notification.
        if (getSwingTextComponent().isEditable() && !editable) {
            getSwingTextComponent().setEditable(false);
            // restore the stock Caret for non-editable text components
            uninstallDnDCaret();
        }
        else if (!getSwingTextComponent().isEditable() && editable) {
            getSwingTextComponent().setEditable(true);
            // install the custom Caret for editable TextComponents only
            installDnDCaret();
        }
        notifyChildChangedVisibility(this);
    }

    public String getText() {
        return getSwingTextComponent().getText();
    }

    public void setText(String s) {
        getSwingTextComponent().setText(s);
        fireTextEvent();
    }

    public void handleEvent(AWTEvent e) {
        super.handleEvent(e);
        fireTextEvent();
    }

    public int getSelectionStart() {
        return getSwingTextComponent().getSelectionStart();
    }

    public int getSelectionEnd() {
        return getSwingTextComponent().getSelectionEnd();
    }

    public void select(int start, int end) {
        getSwingTextComponent().select(start, end);
    }

    public void setCaretPosition(int pos) {
        getSwingTextComponent().setCaretPosition(pos);
    }

    public int getCaretPosition() {
        return getSwingTextComponent().getCaretPosition();
    }

    public int getIndexAtPoint(int x, int y) {
        return getSwingTextComponent().viewToModel(new Point(x, y));
    }

    public Rectangle getCharacterBounds(int pos) {
        // This cast requires the Swing component's accessible context to be an
        // AccessibleJTextComponent.
        return ((JTextComponent.AccessibleJTextComponent)getSwingTextComponent().getAccessibleContext())
            .getCharacterBounds(pos);
    }

    /**
     * Every event type passes through unfiltered.
     */
    public long filterEvents(long eventMask) { return eventMask; }

    public InputMethodRequests getInputMethodRequests() {
        return getSwingTextComponent().getInputMethodRequests();
    }

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError.
     */
    static Class loadClass(String n) {
        try {
            return Class.forName(n);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class textListenerClass;

}
