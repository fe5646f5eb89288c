/*
 * Draws an AWT Button with the theme renderer and turns key and mouse input into action events.
 * handleEvent passes enabled key events to handleKey and mouse events to the press, drag and
 * release handlers. Those handlers change the hilite through hiliteControl(boolean) and, when a
 * click or key press completes, call handleTrackResult to post the action command. All drawing
 * goes through paint(Graphics, int), which clears the bounds and draws either a shadowed push
 * button or a bevel button filling the bounds, then the title. The look is chosen by
 * fUseBevelButtonRendering, which is recomputed on resize and also sets the control insets.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.graphics.ThemeTextColor;
import com.apple.mrj.internal.awt.graphics.VFontPeer;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.OSUtilFunctions;
import com.apple.mrj.macos.generated.RectStruct;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.ButtonPeer;

final class VButtonPeer extends SimpleControlPeer implements ButtonPeer {

    /**
     * Space kept on the right and bottom for the push button's shadow; paint shifts the push
     * button by 5/2 = 2 pixels and shrinks it by 5 in each dimension.
     */
    private static final int kButtonShadow = 5;
    /**
     * Horizontal padding added to the title width, both when choosing bevel rendering and when
     * computing the preferred width.
     */
    private static final int buttonTitlePaddingTotalX = 28;
    private static final int buttonTitlePaddingTotalY = 5;
    
    protected Button fButton;

    /**
     * Flag bits passed to the renderer with each draw; bit 4 is set while the button has keyboard
     * focus.
     */
    protected int fAdornment = 0;

    /**
     * Theme text colors indexed by rendering state (0 disabled, 1 normal, 2 pushed), filled once
     * by initColors.
     */
    private static ThemeTextColor[] sPushButtonColors = null;
    private static ThemeTextColor[] sBevelButtonColors = null;

    static void initColors() {
        // Only sPushButtonColors is tested, so both arrays are filled together on the first call
        // and never again.
        if (sPushButtonColors == null) {
            // allocate the theme text color records, indexed by rendering state
            sPushButtonColors = new ThemeTextColor[3];
            sBevelButtonColors = new ThemeTextColor[3];

            sPushButtonColors[1] = ThemeTextColor.GetThemeTextColor(12);
            sPushButtonColors[2] = ThemeTextColor.GetThemeTextColor(14);
            sPushButtonColors[0] = ThemeTextColor.GetThemeTextColor(13);
            
            sBevelButtonColors[1] = ThemeTextColor.GetThemeTextColor(15);
            sBevelButtonColors[2] = ThemeTextColor.GetThemeTextColor(17);
            sBevelButtonColors[0] = ThemeTextColor.GetThemeTextColor(16);
        }
    }

    /**
     * initColors runs before any paint can need the colors; fixInsets runs while
     * fUseBevelButtonRendering is still false, so a new button starts with push button insets (0,
     * 0, 5, 5).
     */
    protected VButtonPeer(Component target) {
        super(target, null);

        initColors();

        fButton = (Button) fComponent;
        fixInsets();
    }

    void fixInsets() {
        if (!useBevelButtonRendering())
            fControlInsets = new Insets(0, 0, kButtonShadow, kButtonShadow);
        else
            fControlInsets = new Insets(0, 0, 0, 0);
    }
    
    /**
     * Insets and the bevel choice are redone only when the size changes; a pure move skips them.
     * fixInsets runs before recalcUseBevelButtonRendering, so the insets set here follow the flag
     * as it stood before this resize.
     */
    public synchronized void setBounds(int x, int y, int width, int height) {
        if (width != fBounds.width || height != fBounds.height) {
            fixInsets();
            super.setBounds(x, y, width, height);
            recalcUseBevelButtonRendering();
        }
        else {
            super.setBounds(x, y, width, height);
        }
    }

    /**
     * Sets the Button's label to be the supplied string.
     */
    public void setLabel(String label) {
        // Both paint arguments are ignored; the call repaints in the current rendering state.
        setTitle(label);

        if (isFamilyVisible()) {
            paint(null, false);
        }
    }

    public String toString() {
        String s = super.toString();
        if (fButton != null)
            s += "label = " + fButton.getLabel();
        return s;
    }
    
    /**
     * A null label becomes "" so measuring and drawing the title never receive null.
     */
    protected String getTitle() {
        String label = fButton.getLabel();
        return label == null ? "" : label;
    }
    
    // override for keyboard focus
    public boolean isFocusTraversable() {
        // Focus traversal follows the toolkit-wide keyboard navigation setting, so focus adornment
        // is drawn only when that setting is on.
        return VToolkit.sAllowKeyboardNavigation;
    }
    
    public void gotFocus() {
        if (isFocusTraversable()) {
            // 4 is the focus adornment bit
            fAdornment |= 4;
            repaint();
        }
        super.gotFocus();
    }
    
    public void lostFocus(boolean deikonifying) {
        if (isFocusTraversable()) {
            fAdornment &= ~4;
            repaint();
        }
        super.lostFocus(deikonifying);
    }
    
    /**
     * Track a key event. A press of the return key is shown by hiliting the
     * button for half the double-click time.
     */
    protected void handleKey(KeyEvent keyEvent) {
        // return key is magic
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            // hilite
            int tickEnd = EventFunctions.GetDblTime() / 2;
            // tickEnd is now plus half the double-click time in ticks; for example, a double-click
            // time of 30 ticks keeps the button hilited for 15 ticks.
            tickEnd += OSUtilFunctions.TickCount();

            hiliteControl(true);
            
            // Busy-waits on the tick counter, so the thread handles no other events while the
            // hilite shows.
            while (OSUtilFunctions.TickCount() < tickEnd)
                ;

            hiliteControl(false);
            // Now generate a fake track result.
            handleTrackResult(1, keyEvent.getModifiers());
        }
        else if (fButton.hasFocus() && keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
            // Space works only while the button has focus: a press hilites, and a release
            // unhilites and posts the action. Return acts without a focus check.
            switch (keyEvent.getID()) {
                case KeyEvent.KEY_PRESSED:
                    hiliteControl(true);
                    break;
                case KeyEvent.KEY_RELEASED:
                    hiliteControl(false);
                    handleTrackResult(-1, keyEvent.getModifiers());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts an action event for the button.
     */
    protected void handleTrackResult(int partID, int modifiers) {
        // partID is ignored; every completed click, return press or space release posts the
        // button's current action command with the event's modifiers.
        postActionEvent(fButton.getActionCommand(), modifiers);
    }

    /**
     * Process user events.
     */
    public void handleEvent(AWTEvent anEvent) {
        // watch for re-entrancy
        if (markInUse()) {
            // markInUse guards against re-entry; when it refuses, the event is dropped, and
            // finally makes sure doneUsingIt releases the mark even if handling throws.
            try {
                switch (anEvent.getID()) {
                    case KeyEvent.KEY_PRESSED:
                    case KeyEvent.KEY_RELEASED:
                        // A disabled button drops key and mouse events instead of passing them to
                        // the superclass.
                        if (isEnabled())
                            handleKey((KeyEvent) anEvent);
                        break;
                    case MouseEvent.MOUSE_PRESSED:
                    case MouseEvent.MOUSE_RELEASED:
                    case MouseEvent.MOUSE_DRAGGED:
                        if (isEnabled())
                            handleEvent((MouseEvent) anEvent);
                        break;
                    default:
                        super.handleEvent(anEvent);
                        break;
                }
            } finally {
                doneUsingIt();
            }
        }
    }

    /**
     * Other event IDs, such as moves and clicks, are ignored here.
     */
    public void handleEvent(MouseEvent anEvent) {
        switch (anEvent.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                mousePressed(anEvent);
                break;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(anEvent);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                mouseDragged(anEvent);
                break;
        }
    }

    /**
     * True only when the last press landed inside the bounds; a release posts an action only if
     * this is set.
     */
    boolean fPressedInMe = false;
    void mousePressed(MouseEvent e) {
        // Resetting the cached hilite makes the next hiliteControl(true) repaint even if the last
        // drawing was pushed.
        fLastRenderedInButton = false;
        
        if (e.isConsumed())
            return;

        if (isFocusTraversable())
            requestFocus();
        
        fPressedInMe = isEventInMe(e);
        hiliteControl(fPressedInMe);
    }

    void mouseReleased(MouseEvent e) {
        boolean usedToBeInMe = isEventInMe(e);
        
        // The hilite is cleared before the consumed check, so a cancelled release still draws the
        // button unpushed.
        hiliteControl(false);

        // did they cancel this operation?
        if (e.isConsumed())
            return;

        if (usedToBeInMe && fPressedInMe) {
            handleTrackResult(-1, e.getModifiers());
        }
        
        fPressedInMe = false;
    }

    boolean isEventInMe(MouseEvent e) {
        // Event coordinates are relative to the component and fBounds is in parent coordinates, so
        // the origin is added; for example, bounds (10, 20, 80, 30) and an event at (5, 5) test
        // (15, 25), which is inside.
        return fBounds.contains(e.getX() + fBounds.x, e.getY() + fBounds.y);
    }
    
    void mouseDragged(MouseEvent e) {
        // did they cancel this operation?
        if (e.isConsumed())
            return;

        hiliteControl(isEventInMe(e));
    }

    // rendering states: 0 disabled, 1 normal, 2 pushed
    int getButtonRenderingState() {
        // A disabled button or an inactive window draws as disabled, ahead of any pressed state.
        if (!isEnabled() || !fWindowActive)
            return 0;
            
        if (stillDown())
            return 2;
        
        return 1;
    }

    protected void doPaint(boolean justDraw, boolean inUpdate) {
        paint();
    }
    
    void hiliteControl(short position) {
        paint();
    }
    
    /**
     * The hilite last drawn by hiliteControl(boolean), used to skip repaints when a drag stays on
     * the same side of the edge.
     */
    boolean fLastRenderedInButton = false;
    
    void hiliteControl(boolean inButton) {
        // Draws state 2 inside and state 1 outside, without checking enable state; callers reach
        // it only for enabled buttons.
        if (inButton != fLastRenderedInButton) {
            fLastRenderedInButton = inButton;
            int newRenderingState = -1;
            if (!inButton)
                newRenderingState = 1;
            else
                newRenderingState = 2;
            
            beginPainting();
            paint(newRenderingState);
            endPainting();
        }
    }
    
    /**
     * The argument is not read; getButtonRenderingState takes the state from isEnabled. Nothing is
     * drawn before initialisation ends.
     */
    void updateControlEnable(boolean nowEnabled) {
        if (fDoneInitting && isFamilyVisible()) {
            paint();
        }
    }
    
    public void paint(RectStruct clipStruct, boolean inUpdate) {
        paint();
    }
    
    void paint() {
        if (isFamilyVisible()) {
            paint(getButtonRenderingState());
        }
    }

    boolean fUseBevelButtonRendering = false;
    boolean useBevelButtonRendering() {
        return fUseBevelButtonRendering;
    }
    /**
     * A zero width, as before layout, always gives push button rendering; a missing font falls
     * back to the default control font.
     */
    void recalcUseBevelButtonRendering() {
        Button myButton = fButton;
        int width = myButton.getWidth();
        if (width == 0) {
            fUseBevelButtonRendering = false;
            return;
        }
        Font theFont = myButton.getFont();
        if (theFont == null)
            theFont = kDefaultControlFont;
        // Bevel is used when the title doesn't fit with padding; for example, width 100 with an
        // 80-pixel title gives 100 <= 28 + 80, so bevel.
        fUseBevelButtonRendering = width <= buttonTitlePaddingTotalX + VFontPeer.getMetrics(theFont).stringWidth(getTitle());
    }
    
    public void internalPaintImmediately(Graphics g) {
        paint(g, getButtonRenderingState());
    }

    void paint(int newRenderingState) {
        paint(null, newRenderingState);
    }
    
    /**
     * Fetched on the first paint without a Graphics and reused by every later one.
     */
    Graphics fGraphics = null;
    
    void paint(Graphics g, int newRenderingState) {
        if (g == null) {
            if (fGraphics == null)
                fGraphics = getGraphics();
            g = fGraphics;
        }

        g.setColor(getBackground());
        g.fillRect(0, 0, fBounds.width, fBounds.height);
        
        Rectangle textRect = new Rectangle();
        if (!useBevelButtonRendering()) {
            // The renderer fills textRect with the title area; for example, an 80 by 30 button is
            // drawn at (2, 2, 75, 25).
            GUIRenderer.DrawPushButton(g, new Rectangle(kButtonShadow/2, kButtonShadow/2, fBounds.width-kButtonShadow, fBounds.height-kButtonShadow), textRect, newRenderingState, fAdornment);
        }
        else {
            GUIRenderer.DrawMediumBevelButton(g, new Rectangle(0, 0, fBounds.width, fBounds.height), textRect, newRenderingState, fAdornment);
        }

        Font myFont = getFont();
        FontMetrics fm = internalGetFontMetrics();

        GUIRenderer.DrawTitle(g, getForeground(), myFont, fm, getTitle(), 0, textRect.x, textRect.y, textRect.width, textRect.height);
    }

    public void reallyDoThePaintOrUpdate (boolean inUpdate) {
        if (isVisibleAndExposed())
            paint();
    }
    
    /**
     * For example, a 40 by 12 title gives 40 + 28 + 12 + 5 = 85 by 12 + 5 + 5 = 22, and the height
     * is then raised to the 26 minimum. The width minimum is 50.
     */
    public Dimension getPreferredSize() {
        Dimension size = getTitleSize();
        size = new Dimension(
                size.width + buttonTitlePaddingTotalX + 12 + kButtonShadow,
                size.height + buttonTitlePaddingTotalY + kButtonShadow);
        if (size.height < 26) size.height = 26;
        if (size.width < 50) size.width = 50;
        
        return size;
    }
}
