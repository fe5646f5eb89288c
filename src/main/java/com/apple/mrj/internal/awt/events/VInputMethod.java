/*
 * Bridges native text-input events to AWT input-method events for the client component that has
 * focus. activate gives each client one native document, stored in a weak map and also in a map
 * from hash code to component. It then activates that document on a one-shot timer and makes this
 * the static active instance, which dispatchTextInputEvent forwards to. handleTextInputEvent
 * rebuilds the inline composition text from byte-offset ranges, adds highlight attributes and
 * posts InputMethodEvents. It also answers location and selected-text queries by running requests
 * on the client's event thread with a timeout. deactivate undoes activation, and dispose schedules
 * delayed deletion of every document.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.buckyball.app.Event;
import com.apple.buckyball.app.TextInputEvent;
import com.apple.buckyball.app.Timer;
import com.apple.mrj.internal.awt.cursors.VGlobalCursorManager;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.util.Deferred;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.TSMDocumentIDOpaque;
import com.apple.mrj.macos.generated.TextRangeStruct;
import com.apple.mrj.macos.generated.TextServiceFunctions;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodHighlight;
import java.awt.im.InputMethodRequests;
import java.awt.im.spi.InputMethodContext;
import java.lang.ref.WeakReference;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

import sun.awt.AppContext;
import sun.awt.SunToolkit;
import sun.awt.im.InputMethodAdapter;

public class VInputMethod extends InputMethodAdapter {
    /**
     * Document for the current client, set by setClientComponent from TSMDocumentMap; null when
     * there is no client or no document was created for it.
     */
    private TSMDocumentIDOpaque TSMDocument;
    /**
     * Maps each client component to its native document; the weak keys let the entry of an
     * unreferenced component drop out.
     */
    private WeakHashMap TSMDocumentMap = new WeakHashMap();
    /**
     * Maps a component's hash code, the same value passed to createTSMDocument as the
     * insertion-point id, to a weak reference to the component; handleTextInputEvent looks clients
     * up here by the event refcon.
     */
    private HashMap fClientMap = new HashMap();
    /**
     * Once set, activate no longer tries to create documents for this instance.
     */
    private boolean createTSMDocumentFailed = false;
    /**
     * Holds the inline text that is still being composed between update events; committed
     * characters are removed from its front after each update.
     */
    private StringBuffer inlineHoleBuffer = new StringBuffer();

    /**
     * Requests object of the client handling the current event; the deferred queries read it on
     * the event thread.
     */
    InputMethodRequests fInputMethodRequests = null;
    private InputMethodContext fInputContext;

    // per native call-scoped variables
    char[] fSelectedText;
    /**
     * Written by the deferred blocks on the event thread and read back here after
     * postAndHandleEvent returns.
     */
    TextHitInfo fOffsetInfo;
    Rectangle fPositionRect;

    /**
     * Indexed by mapInputMethodHighlight in the order raw unselected, raw selected, converted
     * unselected, converted selected; both raw states share the gray underline.
     */
    private static Map[] highlightStyles = new Map[] {
        Collections.unmodifiableMap(new HashMap() {{
            put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_GRAY);
        }}),
        Collections.unmodifiableMap(new HashMap() {{
            put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_GRAY);
        }}),
        Collections.unmodifiableMap(new HashMap() {{
            put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
        }}),
        Collections.unmodifiableMap(new HashMap() {{
            put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_TWO_PIXEL);
        }})
    };

    /**
     * Receives text events through dispatchTextInputEvent; set by activate and cleared only by a
     * non-temporary deactivate of the same instance.
     */
    private static VInputMethod activeInstance;
    /**
     * Delay in seconds before dispose's TSMDocumentDeleter timers delete their documents.
     */
    private static final double kDocDeleteDelayInSeconds = 30.0;
    /**
     * Milliseconds to wait for a deferred client query on the event thread.
     */
    private static final int kInputMethodRequestsTimeout = 5000;
    /**
     * While true, activate and deactivate return at once, so the current document's state is left
     * alone while a menu is open.
     */
    private static boolean sMenuOpened = false;
    private transient int pData = 0;

    public VInputMethod() throws AWTException {
    }

    // Events are ignored here; text input arrives through dispatchTextInputEvent.
    public void dispatchEvent(AWTEvent aEvent) {
    }

    /**
     * With no active instance the event goes unhandled and false is returned.
     */
    public static boolean dispatchTextInputEvent(TextInputEvent theTextEvent) {
        boolean result = false;
        if (activeInstance != null) {
            result = activeInstance.handleTextInputEvent(theTextEvent);
        }
        return result;
    }

    /**
     * Returns false when the client is gone or for kind 2, and true otherwise. Kind 1 updates the
     * inline text, 3 stores the cursor position, 4 maps a point to a text offset, and 6 returns
     * the selected text.
     */
    public boolean handleTextInputEvent(TextInputEvent theTextEvent) {
        // where we execute the action associated with the event
        boolean result = true;
        Component comp = null;
        // The refcon is matched against the hash-code keys that activate put in fClientMap; a
        // cleared weak reference counts as no client.
        Integer ref = new Integer(theTextEvent.getRefCon());
        WeakReference wr = (WeakReference)fClientMap.get(ref);
        if (wr != null) {
            comp = (Component)wr.get();
        }
        if (comp == null) {
            result = false;
        } else {
            // Refreshed for every event because the deferred requests below read this field.
            fInputMethodRequests = comp.getInputMethodRequests();
            switch (((Event)theTextEvent).getKind()) {
                case 1: {
                    String theNewText = theTextEvent.getText();

                    // Fix length in bytes; -1 means the whole new text, two bytes per char, so
                    // "abc" gives 6 and all 3 chars are committed.
                    int theFixLen = ((Event)theTextEvent).getParameterInt(1953719928);
                    if (theFixLen == -1) {
                        theFixLen = theNewText.length() * 2;
                    }

                    // If the inline hole buffer contains new text, create
                    // an AttributedString and populate it appropriately
                    TextRangeStruct[] destRanges = theTextEvent.getUpdateRanges();
                    if (destRanges != null) {

                        // Ranges come as (destination, source) pairs in byte offsets; apply them back to front
                        for (int i = destRanges.length - 2; i >= 0; i -= 2) {
                            // Byte offsets are halved to char indices, so a range of bytes 4..8
                            // covers chars 2..4. Going from the end means an edit never shifts the
                            // offsets of pairs still to be applied.
                            TextRangeStruct destRange = destRanges[i];
                            TextRangeStruct sourceRange = destRanges[i + 1];
                            // A pair with a negative source offset is skipped.
                            if (sourceRange.getFStart() >= 0 && sourceRange.getFEnd() >= 0) {
                                inlineHoleBuffer.replace(destRange.getFStart() / 2, destRange.getFEnd() / 2, theNewText.substring(sourceRange.getFStart() / 2, sourceRange.getFEnd() / 2));
                            }
                        }
                    } else {
                        // Without update ranges the whole buffer is replaced by the event's text.
                        inlineHoleBuffer = new StringBuffer(theNewText);
                    }

                    // Built before the committed prefix is removed, so the event carries both
                    // committed and composed text.
                    AttributedString as = new AttributedString(inlineHoleBuffer.toString());

                    // Keeps only the text still being composed; a fix length of 4 bytes removes
                    // the first 2 chars.
                    inlineHoleBuffer.delete(0, theFixLen / 2);

                    TextHitInfo imeCaret = null;
                    TextRangeStruct[] hilites = theTextEvent.getHiliteRanges();
                    boolean isComposing = true;

                    if (hilites != null) {
                        for (int i = 0; i < hilites.length; i++) {
                            TextRangeStruct hilite = hilites[i];
                            short hiliteStyle = hilite.getFHiliteStyle();

                            // style 1 marks the caret position
                            if (hiliteStyle == 1) {
                                // Non-positive offsets clamp to a caret before char 0.
                                if (hilite.getFStart() <= 0) {
                                    imeCaret = TextHitInfo.beforeOffset(0);
                                } else {
                                    imeCaret = TextHitInfo.beforeOffset(hilite.getFStart() / 2);
                                }
                            } else {
                                isComposing = true;

                                int hiliteStart = hilite.getFStart() / 2;
                                int hiliteEnd = hilite.getFEnd() / 2;

                                // Empty or negative ranges add no highlight.
                                if (hiliteStart < hiliteEnd && hiliteStart >= 0 && hiliteEnd >= 0) {
                                    // Styles not listed below keep the unselected raw highlight.
                                    Object attr = InputMethodHighlight.UNSELECTED_RAW_TEXT_HIGHLIGHT;

                                    switch (hiliteStyle) {
                                        case 3:
                                        attr = InputMethodHighlight.SELECTED_RAW_TEXT_HIGHLIGHT;
                                            break;
                                        case 2:
                                        attr = InputMethodHighlight.UNSELECTED_RAW_TEXT_HIGHLIGHT;
                                            break;
                                        case 4:
                                        attr = InputMethodHighlight.UNSELECTED_CONVERTED_TEXT_HIGHLIGHT;
                                            break;
                                        case 5:
                                        attr = InputMethodHighlight.SELECTED_CONVERTED_TEXT_HIGHLIGHT;
                                            break;
                                    }

                                    as.addAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT, attr, hiliteStart, hiliteEnd);
                                }
                            }
                        }
                    }

                    // The visible position follows the caret unless the event carries a pin range,
                    // whose start then takes its place.
                    TextHitInfo committed = imeCaret;
                    TextRangeStruct textCaret = theTextEvent.getPinRange();
                    if (textCaret != null) {
                        committed = TextHitInfo.beforeOffset(textCaret.getFStart() / 2);
                    }

                    if (isComposing) {
                        // The committed count is the fix length in chars, so the client takes that
                        // many leading chars of the iterator as final.
                        postInputMethodEvent(comp, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, as.getIterator(), theFixLen / 2, imeCaret, committed);
                    } else {
                        if (imeCaret != null) {
                            postInputMethodEvent(comp, InputMethodEvent.CARET_POSITION_CHANGED, null, 0, imeCaret, committed);
                        }
                    }
                }
                break;

                case 2: {
                    // Kind 2 is reported back as not handled.
                    result = false;
                }
                break;

                case 3: {
                    // The global cursor position is written into the event as its reply.
                    Point p = new Point();
                    VGlobalCursorManager gcm = (VGlobalCursorManager)VToolkit.sToolkit.getGlobalCursorManager();
                    gcm.getCursorPos(p);
                    ((Event)theTextEvent).setParameterPoint(1953656948, new com.apple.buckyball.util.Point(p.x, p.y));
                }
                break;

                case 4: {
                    com.apple.buckyball.util.Point boingPoint = ((Event)theTextEvent).getParameterPoint(1953719152);
                    final Component ctarget = comp;
                    // Stored in a field so the deferred block on the client's event thread can
                    // read it.
                    fPositionRect = new Rectangle(boingPoint.x, boingPoint.y, 0, 0);

                    // Runs the query in the client's app context; a false return is treated as a
                    // timeout, and only a message is printed before processing continues.
                    if (!VToolkit.postAndHandleEvent
                        (SunToolkit.targetToAppContext(ctarget),
                            new Deferred() {
                                public void dispatch() {
                                    fOffsetInfo = fInputMethodRequests.getLocationOffset(fPositionRect.x, fPositionRect.y);
                                }
                            },
                            kInputMethodRequestsTimeout))
                    {
                        System.err.println("VInputMethod: Request for location offset timed out after " + kInputMethodRequestsTimeout + " ms.");
                    }

                    // A null answer becomes offset 0; the reply then doubles the char index back
                    // into bytes, so char 3 becomes 6.
                    if (fOffsetInfo == null) {
                        fOffsetInfo = TextHitInfo.beforeOffset(0);
                    }
                    ((Event)theTextEvent).setParameterInt(1953657447, 1819242087, 3);
                    ((Event)theTextEvent).setParameterInt(1953657967, 1819242087, fOffsetInfo.getCharIndex() * 2);
                    ((Event)theTextEvent).setParameterBoolean(1953655909, fOffsetInfo.isLeadingEdge());
                }
                break;

                case 6: {
                    final Component ctarget = comp;

                    if (!VToolkit.postAndHandleEvent
                        (SunToolkit.targetToAppContext(ctarget),
                            new Deferred() {
                                public void dispatch() {
                                    // An empty attribute list asks for the characters only.
                                    AttributedCharacterIterator.Attribute[] attsToFetch = new AttributedCharacterIterator.Attribute[0];

                                    CharacterIterator p = fInputMethodRequests.getSelectedText(attsToFetch);

                                    // Sized from the iterator's index span and filled by walking
                                    // it until DONE.
                                    fSelectedText = new char[p.getEndIndex() - p.getBeginIndex()];

                                    int i = 0;
                                    for (char c = p.first(); c != CharacterIterator.DONE; c = p.next()) {
                                        fSelectedText[i++] = c;
                                    }
                                }
                            },
                            kInputMethodRequestsTimeout))
                    {
                        System.err.println("VInputMethod: Request for selected text timed out after " + kInputMethodRequestsTimeout + " ms.");
                    }

                    ((Event)theTextEvent).setParameterUnicode(1953657976, 1970567284, fSelectedText);
                    // Reset after use so a later query does not see this text.
                    fSelectedText = null;
                }
                break;

                default: {
                }
                break;
            }
        }
        return result;
    }

    /**
     * Run later through Timer.startOneShot; it reads TSMDocument when it fires and activates that
     * document under the Carbon lock.
     */
    private class TSMActivator implements Runnable {
	     public void run() {
            try {
                CarbonLock.acquire();
                if (TSMDocument != null) {
                    TextServiceFunctions.ActivateTSMDocument(TSMDocument);
                }
            } finally {
                CarbonLock.release();
            }
        }
    }

    /**
     * Counterpart of TSMActivator; it reads TSMDocument at run time and skips the call when the
     * field is null.
     */
    private class TSMDeactivator implements Runnable {
        public void run() {
            try {
                CarbonLock.acquire();
                if (TSMDocument != null) {
                    TextServiceFunctions.DeactivateTSMDocument(TSMDocument);
                }
            } finally {
                CarbonLock.release();
            }
        }
    }

    private static final int[] textServiceType = {1969516387};

    /**
     * The new document id comes back through the one-element out array; any nonzero status returns
     * null.
     */
    private synchronized static TSMDocumentIDOpaque createTSMDocument(int insertionPointID) {
        TSMDocumentIDOpaque docPtr = null;
        int[] docPtrArray = new int[1];
        int status;
        try {
            CarbonLock.acquire();
            status = TextServiceFunctions.NewTSMDocument((short) 1, textServiceType, docPtrArray, insertionPointID);
        } finally {
            CarbonLock.release();
        }

        if (status == 0) {
            docPtr = new TSMDocumentIDOpaque(docPtrArray[0]);
        }

        return docPtr;
    }

    /**
     * A temporary deactivate sets this to false, so the next activate only resets it and leaves
     * the document as it was.
     */
    private boolean fNeedToActivate = true;

    /**
     * Steps in order: resolve the client's document, create and register one if none exists,
     * choose the input-window mode, then activate on a timer and become the active instance.
     */
    public synchronized void activate() {
        if (sMenuOpened) {
            return;
        }

        if (!fNeedToActivate) {
            fNeedToActivate = true;
            return;
        }

        // Picks up the document already mapped to this client, or null if the client has none yet.
        Component comp = getClientComponent();
        setClientComponent(comp);

        if (createTSMDocumentFailed) {
            return;
        }

        if (TSMDocument == null) {
            TSMDocument = createTSMDocument(comp.hashCode());
            if (TSMDocument == null) {
                createTSMDocumentFailed = true;
                return;
            }

            // Registered under the same hash code given as the insertion-point id, so
            // handleTextInputEvent can find the component from the event refcon.
            fClientMap.put(new Integer(comp.hashCode()), new WeakReference(comp));
            TSMDocumentMap.put(comp, TSMDocument);
            // With an active client the system input window is turned off; without one it is
            // turned on.
            if (haveActiveClient()) {
                try {
                    CarbonLock.acquire();
                    TextServiceFunctions.UseInputWindow(TSMDocument, false);
                } finally {
                    CarbonLock.release();
                }

            } else {
                // no active client: let the system show its own input window
                try {
                    CarbonLock.acquire();
                    TextServiceFunctions.UseInputWindow(TSMDocument, true);
                } finally {
                    CarbonLock.release();
                }
            }
        }
        // Activation runs later on a one-shot timer, which reads TSMDocument when it fires.
        Timer.startOneShot(new TSMActivator());

        activeInstance = this;
    }

    /**
     * A temporary deactivate leaves the document active and marks the next activate to be skipped;
     * a permanent one schedules deactivation and clears activeInstance if it is this instance.
     */
    public synchronized void deactivate(boolean isTemporary) {
        if (sMenuOpened) {
            return;
        }

        if (isTemporary) {
            fNeedToActivate = false;
            return;
        }

        fNeedToActivate = true;
        getClientComponent();
        if (TSMDocument != null) {
            Timer.startOneShot(new TSMDeactivator());
        }

        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    public static synchronized void setMenuOpened(boolean opened) {
        sMenuOpened = opened;
    }

    /*package*/ Component getFocussedComponent() {
        return getClientComponent();
    }

    /**
     * Posted to the event queue of the source's app context, so the event is delivered on that
     * context's thread rather than here.
     */
    private void postInputMethodEvent(Component source, int id, java.text.AttributedCharacterIterator text, int commitedCharacterCount, TextHitInfo caret, TextHitInfo visiblePosition) {
        InputMethodEvent e = new InputMethodEvent(source, id, text, commitedCharacterCount, caret, visiblePosition);
        AppContext appContext = SunToolkit.targetToAppContext(source);
        SunToolkit.postEvent(appContext, e);
    }

    /**
     * Sends each char as its own KEY_TYPED event with no modifiers or key code, so "ab" gives two
     * events with the same timestamp.
     */
    void dispatchCommittedText(String committedString, long when) {
        for (int i = 0; i < committedString.length(); i++) {
            VToolkit.postEvent(new KeyEvent(getClientComponent(), KeyEvent.KEY_TYPED, when, 0, 0, committedString.charAt(i)));
        }
    }

    /**
     * A client with no registered document leaves TSMDocument null, and activate then creates one.
     */
    private void setClientComponent(Component client) {
        if (client == null) {
            TSMDocument = null;
        } else {
            TSMDocument = (TSMDocumentIDOpaque) TSMDocumentMap.get(client);
        }
    }

    /**
     * Each mapped document is handed to a TSMDocumentDeleter that fires after
     * kDocDeleteDelayInSeconds, and TSMDocument is cleared after each one; the map entries are
     * kept.
     */
    public void dispose() {
        Iterator it = TSMDocumentMap.keySet().iterator();

        while (it.hasNext()) {
            Component comp = null;
            try {
                comp = (Component)it.next();
            } catch (NoSuchElementException e) {
                comp = null;
            }

            if (comp != null) {
                TSMDocument = (TSMDocumentIDOpaque)TSMDocumentMap.get(comp);
                if (TSMDocument != null) {
                    Timer t = new TSMDocumentDeleter(this, TSMDocument);
                    t.start(kDocDeleteDelayInSeconds);
                    TSMDocument = null;
                }
            }
        }
    }

    /**
     * Schedules deletion of all documents when the collector finalizes this instance.
     */
    public void finalize()
    {
        dispose();
    }

    /**
     * Calls FixTSMDocument on the current document under the Carbon lock, and does nothing when
     * there is no document.
     */
    public void endComposition() {
        if (TSMDocument != null) {
            try {
                CarbonLock.acquire();
                TextServiceFunctions.FixTSMDocument(TSMDocument);
            } finally {
                CarbonLock.release();
            }
        }
    }

    /**
     * Every locale change is refused.
     */
    public boolean setLocale(java.util.Locale aLocale) {
        return false;
    }

    public void setCharacterSubsets(Character.Subset[] subsets) {
    }

    public void removeNotify() {
    }

    public Object getControlObject() {
        return null;
    }

    public void setCompositionEnabled(boolean enable) {
        System.out.println("AWTError void setCompositionEnabled(boolean) not implemented yet");
    }
    
    public boolean isCompositionEnabled() {
        System.out.println("AWTError boolean isCompositionEnabled() not implemented yet");
        return false;
    }

    /**
     * Throws, where the other unsupported methods here only print a message.
     */
    public void reconvert() {
        throw new UnsupportedOperationException("AWTError void reconvert() not implemented yet");
    }

    public java.util.Locale getLocale() {
        System.out.println("AWTError java.util.Locale getLocale() not implemented yet");
        return null;
    }

    public void hideWindows() {
    }

    public void disableInputMethod() {
    }

    public String getNativeInputMethodInfo() {
        return null;
    }

    public void setInputMethodContext(InputMethodContext fInputContext) {
        this.fInputContext = fInputContext;
    }

    /**
     * The index is 2 for converted text plus 1 if selected, so converted and selected gives 3, the
     * two-pixel underline; any other state returns null.
     */
    public static Map mapInputMethodHighlight(InputMethodHighlight highlight) {

        int index = 0;
        switch (highlight.getState()) {
            case InputMethodHighlight.RAW_TEXT:
                index += 0;
                break;
            case InputMethodHighlight.CONVERTED_TEXT:
                index += 2;
                break;
            default:
                return null;
        }

        if (highlight.isSelected()) {
            index += 1;
        }

        return highlightStyles[index];
    }
}
