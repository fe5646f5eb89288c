/*
 * Draws themed push buttons, checkboxes, radio buttons, popups, disclosure arrows and list headers
 * through sAppearanceGraphics, and serves as both the Border and the Icon for such components.
 * getThemeButton caches one instance for each kind number from 0 to 15, so one object is shared by
 * every caller that asks for a kind, along with its draw info struct and cached insets. Each paint
 * or measure call first sets fInBounds, shrunk by the kind's buffer insets, then fills fDrawInfo
 * from the component with setButtonInDrawInfo or setComponentInDrawInfo. It then passes both to
 * the appearance call, so the fill must come right before that call. Border insets are measured
 * once from a sample rectangle, then copied and adjusted for each component's adornments,
 * direction and margins.
 */
package com.apple.mrj.swing;

import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ThemeButtonDrawClosureUPP;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;
import com.apple.mrj.macos.generated.ThemeButtonDrawInterface;
import com.apple.mrj.macos.generated.ThemeEraseClosureUPP;
import com.apple.mrj.macos.generated.ThemeEraseInterface;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * The ThemeButton is responsible for drawing the buttons of every description.  It also
 * handles drawing the default ring for the default button.  Each ThemeButton is constructed
 * with its fThemeKind, and various pieces of the machinery here use this integer to draw
 * in different ways.
 */
public class ThemeButton extends AbstractTheme implements Border, UIResource, ThemeEraseInterface, ThemeButtonDrawInterface, Icon {

    /**
     * Each factory returns the shared instance for one kind number. toggleButton and toolBarButton
     * both ask for kind 3, so they return the same object.
     */
    static public ThemeButton pushButton() {
        return getThemeButton(0);
    }

    static public ThemeButton checkBox() {
        return getThemeButton(1);
    }

    static public ThemeButton radioButton() {
        return getThemeButton(2);
    }

    static public ThemeButton toggleButton() {
        return getThemeButton(3);
    }

    static public ThemeButton toolBarButton() {
        return getThemeButton(3);
    }

    static public ThemeButton popupButton() {
        return getThemeButton(5);
    }

    static public ThemeButton popupArrowButton() {
        return getThemeButton(4);
    }

    static public ThemeButton disclosureButton() {
        return getThemeButton(6);
    }

    static public ThemeButton iconPushButton() {
        return getThemeButton(15);
    }

    static public ThemeButton listHeaderButton() {
        return getThemeButton(10);
    }

    /**
     * Holds one slot for each kind from 0 to 15, filled lazily. A kind outside that range makes
     * getThemeButton throw ArrayIndexOutOfBoundsException.
     */
    static ThemeButton[] themes = new ThemeButton[16];

    static ThemeButton getThemeButton(int themeKind) {
        // The object is created on the first request only. Later calls return the same object, so
        // its draw info and border insets serve every component that gets this kind here.
        if (themes[themeKind] == null) {
            themes[themeKind] = new ThemeButton((short) themeKind);
        }

        return themes[themeKind];
    }

    // Don't allow construction outside of package.
    ThemeButton(short themeKind) {
        fThemeKind = themeKind;
        // Metrics must be set at construction, because paintIcon and the icon size getters read
        // them, and every bounds calculation needs fBufferInsets to be non-null.
        getButtonMetrics(this);
    }

    /**
     * Unlike the kind factories, this builds a new kind-6 object on each call instead of using the
     * cache.
     */
    public static ThemeButton getTreeArrowIcon(boolean expanded) {
        return new ThemeArrowIcon(expanded);
    }

    /**
     * Kinds with no case keep a minimum size of 0 by 0. Kind 0 sets only a minimum height, and
     * only kinds 0, 5, 7 and 15 get buffer insets.
     */
    private static void getButtonMetrics(ThemeButton theTheme) {
        int x = 0;
        int y = 0;

        switch (theTheme.fThemeKind) {
            case 2:
                x = sAppearanceGraphics.getThemeMetric(52);
                y = sAppearanceGraphics.getThemeMetric(3);
                break;
            case 1:
                x = sAppearanceGraphics.getThemeMetric(50);
                y = sAppearanceGraphics.getThemeMetric(2);
                break;
            case 6:
                x = sAppearanceGraphics.getThemeMetric(22);
                y = sAppearanceGraphics.getThemeMetric(17);
                break;
            case 0:
                y = sAppearanceGraphics.getThemeMetric(19);
                // Insets are given as top, left, bottom, right. So a push button's frame sits 2
                // pixels in from the top and left and 3 pixels in from the bottom and right.
                theTheme.fBufferInsets = new Insets(2, 2, 3, 3);
                break;
            case 5:
                theTheme.fBufferInsets = new Insets(1, 1, 1, 1);
                break;
            case 7:
                theTheme.fBufferInsets = new Insets(2, 2, 0, 0);
                break;
            case 10:
                y = sAppearanceGraphics.getThemeMetric(20);
                break;
            case 15:
                theTheme.fBufferInsets = new Insets(0, 0, 0, 1);
                break;
        }
        theTheme.fMinimumWidth = x;
        theTheme.fMinimumHeight = y;

        // Every other kind ends up with zero buffer insets, because later inset arithmetic reads
        // this field without a null check.
        if (theTheme.fBufferInsets == null) {
            theTheme.fBufferInsets = new Insets(0, 0, 0, 0);
        }
    }
    // Sound base for each theme kind, indexed by fThemeKind; later kinds sound like kind 0
    static final int[] kThemeSoundButtons = {
        1651797504, // theme kind 0
        1667787520, // theme kind 1
        1918985216, // theme kind 2
        1650816512, // theme kind 3
        1886351360, // theme kind 4
        1886351360, // theme kind 5
        1685283584 // theme kind 6
    };

    public void playSoundForAction(int action) {
        // Kinds 7 and above use the kind-0 base, and the action's offset is added to the chosen
        // base. For example, kind 2 adds its offset to the third entry.
        playSound(kThemeSoundButtons[fThemeKind < kThemeSoundButtons.length ? fThemeKind : 0] + ThemeConstants.kThemeSoundWidgetActions[action]);
    }

    Insets getBufferInsets() {
        return fBufferInsets;
    }

    // This is the icon implementation for this theme: it draws the button at its
    // minimum size at the given location.
    public void paintIcon(Component ctx, Graphics g, int x, int y) {
        // An icon has no size of its own, so the kind's minimum size is used. A kind that sets no
        // minimum draws into a 0 by 0 rectangle.
        setInBounds(x, y, fMinimumWidth, fMinimumHeight);
        if (ctx instanceof AbstractButton) {
            setButtonInDrawInfo((AbstractButton) ctx, false);
        } else {
            setComponentInDrawInfo(ctx);
        }
        sAppearanceGraphics.drawButton(g, fInBounds, fThemeKind, fDrawInfo, null, null, fDrawProc, 0);
    }

    public int getIconWidth() {
        return fMinimumWidth;
    }

    public int getIconHeight() {
        return fMinimumHeight;
    }

    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * A button whose UI is a ThemeButtonClient draws its own theme frame, so the border does
     * nothing for it. For a JLabel, the UI is kept so the label's content is painted over the
     * frame afterwards.
     */
    public void paintBorder(Component ctx, Graphics g, int x, int y, int width, int height) {
        ComponentUI ui = null;
        if (ctx instanceof AbstractButton) {
            ui = ((AbstractButton) ctx).getUI();
            if (ui instanceof ThemeButtonClient) {
                return;
            }
        }

        if (ctx instanceof JLabel) {
            ui = ((JLabel) ctx).getUI();
        }

        // A list header that is not at x 0 has its frame moved one pixel left and made one pixel
        // wider. For example, x 0 and width 100 at getX 50 become x -1 and width 101, so its left
        // edge covers the column just before it.
        if (fThemeKind == 10) {
            if (((JComponent) ctx).getX() != 0) {
                x--;
                width++;
            }
        }

        // Worked example for kind 0 with bounds 0, 0, 80, 24: the draw rectangle becomes 2, 2, 75,
        // 19, because 80 minus 2 minus 3 is 75 and 24 minus 2 minus 3 is 19.
        setInBounds(x + fBufferInsets.left, y + fBufferInsets.top,
                width - (fBufferInsets.left + fBufferInsets.right),
                height - (fBufferInsets.top + fBufferInsets.bottom));

        setComponentInDrawInfo(ctx); // draw as generically as possible, since I can assume nothing about state here
        sAppearanceGraphics.drawButton(g, fInBounds, fThemeKind, fDrawInfo, null, null, fDrawProc, 0);
        // The label's content is clipped to the border insets so it cannot paint over the frame.
        // This reads fBorderInsets, which the first getBorderInsets call fills in.
        if (ui != null) {
            g.clipRect(x + fBorderInsets.left, y + fBorderInsets.top,
                    width - (fBorderInsets.right + fBorderInsets.left),
                    height - (fBorderInsets.bottom + fBorderInsets.top));
            ui.paint(g, (JComponent) ctx);
        }
    }

    boolean isDefaultButton(Component ctx) {
        // Returns true only when the kind is 0, the component is a JButton, and that button is its
        // root pane's default button. Every other case gives false.
        return (!(fThemeKind != 0
                || !(ctx instanceof JButton)
                || !((JButton) ctx).isDefaultButton()));
    }

    // This draws the button.
    public void draw(Component ctx, Graphics g, int x, int y, int width, int height) {
        // Applies the same buffer-inset shrink as paintBorder, so the border and direct drawing
        // land in the same rectangle.
        setInBounds(x + fBufferInsets.left, y + fBufferInsets.top,
                width - (fBufferInsets.left + fBufferInsets.right),
                height - (fBufferInsets.top + fBufferInsets.bottom));

        if (ctx instanceof AbstractButton) {
            setButtonInDrawInfo((AbstractButton) ctx, false);
        } else {
            setComponentInDrawInfo(ctx); // draw as generically as possible, since I can assume nothing about state here
        }

        // A default push button goes through the default-ring call. That call is told whether this
        // button is pressed and whether another plain JButton is currently held down, as
        // ThemeButtonListener tracks it.
        if (isDefaultButton(ctx)) {
            ButtonModel model = ((AbstractButton) ctx).getModel();
            sAppearanceGraphics.drawDefaultPushButton(g, fInBounds, fThemeKind, fDrawInfo,
                    null, null, fDrawProc, model.isPressed(),
                    ThemeButtonListener.isTrackingOtherButton(ctx), 0);
        } else {

            sAppearanceGraphics.drawButton(g, fInBounds, fThemeKind, fDrawInfo, null, null, fDrawProc, 0);
        }
    }

    /**
     * Draws a disclosure button pointing down for kPopupArrowDown, else right, or left when not
     * ltr.
     */
    public void draw(Component ctx, Graphics g, int x, int y, int width, int height, boolean ltr, int direction) {
        // Only kPopupArrowDown counts as expanded; any other direction draws collapsed. The
        // component must be an AbstractButton, or the cast throws.
        drawArrow(ctx, g, x, y, width, height, direction == kPopupArrowDown,
                ((AbstractButton) ctx).getModel().isPressed(), ltr, false);
    }

    public static final int kPopupArrowDown = 1;

    /**
     * Implemented by button UIs that draw with a ThemeButton. In setButtonInDrawInfo, getDirection
     * values 5 and 7 select adornment bits. When the component itself implements this interface,
     * value 5 also adds trailing room in getBorderInsets.
     */
    public static interface ThemeButtonClient {

        public ThemeButton getTheme();

        public int getDirection();
    }

    /**
     * Reached through fEraseProc and fDrawProc. Both callbacks do nothing, so all pixels come from
     * the appearance calls themselves.
     */
    public void ThemeErase(int x, int y, short bitdepth, boolean isColorDevice) {
        // not needed!    
    }

    public void ThemeButtonDraw(int bounds, short thing, int state, int value, short adornment, boolean isColorDevice) {
        // No custom drawing is needed in the draw callback.
    }

    public void drawArrow(Component arrowComponent, Graphics g, int x, int y, int w, int h,
            boolean isExpanded, boolean isPressed, boolean ltr, boolean isFill) {
        setInBounds(x, y, w, h);

        if (fDrawInfo == null) {
            fDrawInfo = new ThemeButtonDrawInfoStruct();
        }

        // The state is 0 when the component is disabled, 1 when it is enabled, and 2 when it is
        // enabled and pressed.
        int state = 0;
        if (arrowComponent.isEnabled()) {
            state = isPressed ? 2 : 1;
        }
        fDrawInfo.setState(state);

        // The value is 1 when expanded. When collapsed, it is 0 for left-to-right and 2 for
        // right-to-left.
        int value = 0;
        if (isExpanded) {
            value = 1;
        } else {
            value = ltr ? 0 : 2;
        }
        fDrawInfo.setValueField((short) value);

        fDrawInfo.setAdornment((short) 32);

        ThemeButtonDrawInfoStruct prevInfo = null;
        // For a fill, a second struct gets the same state and the opposite value, and is passed as
        // the previous info. Otherwise null is passed in its place.
        if (isFill) {
            if (fPrevDrawInfo == null) {
                fPrevDrawInfo = new ThemeButtonDrawInfoStruct();
            }

            fPrevDrawInfo.setState(state);

            if (isExpanded) {
                fPrevDrawInfo.setValueField((short) (ltr ? 0 : 2));
            } else {
                fPrevDrawInfo.setValueField((short) (1));
            }
            fPrevDrawInfo.setAdornment((short) 32);
            prevInfo = fPrevDrawInfo;
        }
        sAppearanceGraphics.drawArrow(g, x, y, w, h, fThemeKind, fDrawInfo, prevInfo, fEraseProc, fDrawProc, 0);
    }
    /**
     * Looked up by orientation index. The odd slots 1, 3, 5 and 7 give 3, 2, 1 and 0, every even
     * slot gives 0, and an index above 7 throws.
     */
    static int[] mapOrientation = new int[]{
        0, 3,
        0, 2,
        0, 1,
        0, 0
    };

    public void drawPopupArrow(Component arrowComponent, Graphics g, int x, int y, int w, int h, int orientation) {
        setInBounds(x, y, w, h);
        int state = 0;
        int size = 3;

        // The caller must pass an AbstractButton. The state follows its model: 0 when disabled, 1
        // when enabled, 2 when pressed.
        AbstractButton button = (AbstractButton) arrowComponent;
        ButtonModel model = button.getModel();
        
        if(model.isEnabled()) {
            if(model.isPressed()) {
                state = 2;
            }
            else {
                state = 1;
            }
        }
        
        // The size class comes from the smaller side, with a floor of 2. Under 5 gives 0, 5 to 6
        // gives 1, 7 to 8 gives 2, and 9 or more keeps 3. For example, w 10 and h 6 give 6, so
        // size 1.
        int arrowWidth = Math.max(Math.min(h, w), 2);
        if(arrowWidth < 5) {
            size = 0;
        }
        else if(arrowWidth < 7) {
            size = 1;
        }
        else if(arrowWidth < 9) {
            size = 2;
        }
        
        sAppearanceGraphics.drawPopupArrow(g, fInBounds, (short) mapOrientation[orientation], (short) size, state, null, 0);
    }

    // We recalculate our inset every time because the margins can change!  
    public Insets getBorderInsets(Component ctx) {
        // Only AbstractButton, JToolBar and JTextComponent supply margins. For any other
        // component, nothing is added for margins.
        Insets margins = null;

        if (ctx instanceof AbstractButton) {
            margins = ((AbstractButton) ctx).getMargin();
        } else if (ctx instanceof JToolBar) {
            margins = ((JToolBar) ctx).getMargin();
        } else if (ctx instanceof JTextComponent) {
            margins = ((JTextComponent) ctx).getMargin();
        }

        // Measured on the first call, from whichever component asks, then reused for every later
        // component that shares this instance.
        if (fBorderInsets == null) {
            initBorderInsets(ctx);
        }

        // A copy is adjusted and returned, so the per-component changes below never alter the
        // cached insets.
        Insets bi = new Insets(fBorderInsets.top, fBorderInsets.left, fBorderInsets.bottom, fBorderInsets.right);

        boolean ltr = MacLookAndFeel.isLeftToRight(ctx);

        // Make room for an arrow adornment on these kinds
        if (fThemeKind == 3
                || fThemeKind == 8
                || fThemeKind == 9) {
            // A ThemeButtonClient counts as adorned when getDirection returns 5. Another
            // JComponent counts when its "MacButton.adornment" property has bit 0x80, the same bit
            // setButtonInDrawInfo sets for direction 5. The 10 pixels go on the trailing side.
            boolean adorned = false;
            if (ctx instanceof ThemeButtonClient) {
                ThemeButtonClient br = (ThemeButtonClient) ctx;
                adorned = (br.getDirection() == 5);
            } else if (ctx instanceof JComponent) {
                JComponent jc = (JComponent) ctx;
                Object adornment = jc.getClientProperty("MacButton.adornment");
                if (adornment != null && adornment instanceof Integer) {
                    int adornmentInt = ((Integer) adornment).intValue();
                    adorned = (adornmentInt & 0x80) > 0;
                }
            }

            if (adorned) {
                if (ltr) {
                    bi.right = bi.right + 10;
                } else {
                    bi.left = bi.left + 10;
                }
            }

        }

        // The popup kind's wide right inset must stay on the trailing side. So in right-to-left
        // the cached values are swapped; for example, a cached right of 27 becomes the left.
        if (!ltr && fThemeKind == 5) {
            bi.left = fBorderInsets.right;
            bi.right = fBorderInsets.left;
        }

        // UIResource margins are ignored, and only other margins are added. For example, a margin
        // of 2 on every side adds 2 to each inset.
        if (margins != null && !(margins instanceof UIResource)) {
            bi.top += margins.top;
            bi.left += margins.left;
            bi.bottom += margins.bottom;
            bi.right += margins.right;
        }

        return bi;
    }

    void initBorderInsets(Component ctx) {
        // Measures a sample rectangle 72 wide and 26 high, or 16 high for list headers. Measuring
        // mode turns on the default and focus adornments, so the insets leave room for them.
        setInBounds(0, 0, 72, (fThemeKind == 10) ? 16 : 26);
        if (ctx instanceof AbstractButton) {
            setButtonInDrawInfo((AbstractButton) ctx, true);
        } else {
            setComponentInDrawInfo(ctx);
        }

        if (fContent == null) {
            fContent = new RectStruct();
        }

        final short theKind = fThemeKind;
        sAppearanceGraphics.getButtonContentBounds(fInBounds, theKind, fDrawInfo, fContent);
        fBorderInsets = new Insets(0, 0, 0, 0);
        // Each inset is the gap between the sample bounds and the content rectangle that the
        // appearance call reports.
        fBorderInsets.top = fContent.getTop() - fInBounds.getTop();
        fBorderInsets.left = fContent.getLeft() - fInBounds.getLeft();
        fBorderInsets.bottom = fInBounds.getBottom() - fContent.getBottom();
        fBorderInsets.right = fInBounds.getRight() - fContent.getRight();

        // Fixed insets for some kinds.
        if (fThemeKind == 5) {
            fBorderInsets.right = 26;
        } else if (fThemeKind == 10) {
            fBorderInsets.left = 4;
            fBorderInsets.right = 4;
            fBorderInsets.top = 2;
            fBorderInsets.bottom = 2;
        } else if (fThemeKind == 4 || fThemeKind == 7) {
            fBorderInsets.left = (fThemeKind == 4) ? 24 : 16;
            fBorderInsets.right = 0;
            fBorderInsets.top = 0;
            fBorderInsets.bottom = 0;
        }

        // Buffer insets are added after the fixed overrides. For example, kind 5 ends with a right
        // inset of 26 + 1 = 27, and kind 7 with a left inset of 16 + 2 = 18.
        if (fBufferInsets != null) {
            fBorderInsets.top += fBufferInsets.top;
            fBorderInsets.left += fBufferInsets.left;
            fBorderInsets.bottom += fBufferInsets.bottom;
            fBorderInsets.right += fBufferInsets.right;
        }
    }

    /**
     * Chooses a brush key from the kind and the model. Kinds 0, 3 and 5 give 30 when disabled, 31
     * when armed and pressed, and 29 otherwise. Kinds 1 and 2 give 30 when disabled and 29 when
     * enabled, and other kinds give 0. A non-AbstractButton throws ClassCastException.
     */
    public short themeBrushConstant(JComponent ctx) {
        ButtonModel model = ((AbstractButton) ctx).getModel();
        int bColor = 0;

        switch (fThemeKind) {
            case 0:
            case 5:
            case 3:
                bColor = 30;
                if (model.isEnabled()) {
                    if (model.isArmed() && model.isPressed()) {
                        bColor = 31;
                    } else {
                        bColor = 29;
                    }
                }
                break;
            case 1:
            case 2:
                bColor = 30;
                if (model.isEnabled()) {
                    bColor = 29;
                }
                break;
            default:
                break;
        }
        return (short) bColor;
    }

    /**
     * Follows the same pattern for text. Kind 0 uses 13, 14 or 12, kinds 3 and 5 use 16, 17 or 15,
     * kinds 1 and 2 always give -1, and other kinds give 0.
     */
    public short themeTextConstant(JComponent ctx) {
        ButtonModel model = ((AbstractButton) ctx).getModel();

        int textColorKey = 0;
        switch (fThemeKind) {
            case 0:
                textColorKey = 13;
                if (model.isEnabled()) {
                    if (model.isArmed() && model.isPressed()) {
                        textColorKey = 14;
                    } else {
                        textColorKey = 12;
                    }
                }
                break;
            case 5:
            case 3:
                textColorKey = 16;
                if (model.isEnabled()) {
                    if (model.isArmed() && model.isPressed()) {
                        textColorKey = 17;
                    } else {
                        textColorKey = 15;
                    }
                }
                break;
            case 1:
            case 2:
                textColorKey = -1;
                break;
            default:
                break;
        }

        return (short) textColorKey;
    }
    /**
     * These are parallel arrays: the state string at index i maps to sStateMap at the same index.
     * So "disabled" gives 0, just as "inactive" does. Both arrays must keep the same length.
     */
    static final String[] sStateStrings = new String[]{
        "inactive",
        "active",
        "pressed",
        "disabled",
        "unavailable",
        "unavailableInactive"
    };
    static final int[] sStateMap = new int[]{
        0,
        1,
        2,
        0,
        7,
        8
    };
    static final int kMinPopupHeight = 17;

    protected void setComponentInDrawInfo(Component ctx) {
        if (fDrawInfo == null) {
            fDrawInfo = new ThemeButtonDrawInfoStruct();
        }

        // Defaults to state 1, value 0 and adornment 0. These defaults are all that a component
        // that is not a JComponent ever gets.
        int state = 1;
        int valueField = 0;
        int adornment = 0;

        if (ctx instanceof JComponent) {
            JComponent jc = (JComponent) ctx;

            Object value = jc.getClientProperty("MacButton.value");
            if (value != null && value instanceof Integer) {
                valueField = ((Integer) value).intValue();
                // Values outside 0 to 2 fall back to 0; for example, 5 becomes 0.
                if (valueField < 0 || valueField > 2) {
                    valueField = 0;
                }
            }

            Object adornic = jc.getClientProperty("MacButton.adornment");
            if (adornic != null && adornic instanceof Integer) {
                adornment = ((Integer) adornic).intValue();
            }

            Object stateic = jc.getClientProperty("MacButton.state");

            if (stateic != null && stateic instanceof String) {
                String stateString = (String) stateic;
                // A state that is unmatched, or not a String, leaves the default of 1.
                for (int i = 0; i < sStateStrings.length; i++) {
                    if (sStateStrings[i].equals(stateString)) {
                        state = sStateMap[i];
                        break;
                    }
                }
            }
        }

        fDrawInfo.setState(state);
        fDrawInfo.setValueField((short) valueField);
        fDrawInfo.setAdornment((short) adornment);
    }

    protected void setButtonInDrawInfo(AbstractButton ctx, boolean isInitial) {
        if (fDrawInfo == null) {
            fDrawInfo = new ThemeButtonDrawInfoStruct();
        }

        int state = 0;
        int valueField = 0;
        int adornment = 0;
        ButtonModel model = ctx.getModel();
        // If "Frame.active" is set to anything other than Boolean.TRUE, it overrides pressing: the
        // state is 7 when enabled and 8 when disabled. Otherwise the state is 2 when armed and
        // pressed, 1 when enabled, and 0 when disabled.
        Object activeState = ctx.getClientProperty("Frame.active");
        if (activeState != null && activeState != Boolean.TRUE) {
            state = model.isEnabled() ? 7 : 8;
        } else if (model.isEnabled()) {
            if (model.isArmed() && model.isPressed()) {
                state = 2;
            } else {
                state = 1;
            }
        }

        // Default buttons, and default-capable ones while measuring, get the default ring.
        if (ctx instanceof JButton) {
            JButton ac = (JButton) ctx;
            // While measuring, any default-capable button also gets the ring bit, so the cached
            // insets have room for the ring.
            if (ac.isDefaultButton() || (isInitial && ac.isDefaultCapable())) {
                adornment |= 1;
            }
        }

        // The right-to-left bit is skipped while measuring, so the cached insets do not depend on
        // the direction of whichever component is measured first.
        if (!isInitial && !MacLookAndFeel.isLeftToRight(ctx)) {
            adornment |= 0x10;
        }

        // The focus bit 4 is set while measuring, or when the button paints focus and currently
        // has it.
        if (isInitial || (ctx.isFocusPainted() && ctx.hasFocus())) {
            adornment |= 4;
        }

        // Kinds 4 and 10 take fixed bits and ignore the client direction. For other kinds,
        // direction 5 sets 0x80, direction 7 sets 0x40, and any other direction adds nothing.
        if (fThemeKind == 4) {
            adornment |= 0x100;
        } else if (fThemeKind == 10) {
            adornment |= 0x400;
        } else if (ctx instanceof ThemeButtonClient) {
            ThemeButtonClient br = (ThemeButtonClient) ctx;
            switch (br.getDirection()) {
                case 5:
                    adornment |= 0x80;
                    break;
                case 7:
                    adornment |= 0x40;
                    break;
            }
        }

        if (model.isSelected()) {
            valueField = 1;
        }

        fDrawInfo.setState(state);
        fDrawInfo.setValueField((short) valueField);
        fDrawInfo.setAdornment((short) adornment);
    }

    public void getThemeButtonContentBounds(JComponent ctx, Graphics g, Rectangle r,
            int x, int y, int width, int height) {
        setInBounds(x + fBufferInsets.left, y + fBufferInsets.top,
                width - (fBufferInsets.left + fBufferInsets.right),
                height - (fBufferInsets.top + fBufferInsets.bottom));

        if (ctx instanceof AbstractButton) {
            setButtonInDrawInfo((AbstractButton) ctx, false);
        } else {
            setComponentInDrawInfo(ctx); // draw as generically as possible, since I can assume nothing about state here
        }

        if (fContent == null) {
            fContent = new RectStruct();
        }
        sAppearanceGraphics.getButtonContentBounds(fInBounds, fThemeKind, fDrawInfo, fContent);

        // Sets r to the content rectangle in the same coordinate space as x and y. The width is
        // right minus left and the height is bottom minus top.
        r.x = fContent.getLeft();
        r.y = fContent.getTop();
        r.width = fContent.getRight() - r.x;
        r.height = fContent.getBottom() - r.y;
    }
    protected final short fThemeKind;
    /**
     * Overwritten by each fill call and shared by every component using this instance, so it
     * describes only the most recently filled component.
     */
    protected ThemeButtonDrawInfoStruct fDrawInfo;
    /**
     * Created and used only for fill arrows in drawArrow.
     */
    protected ThemeButtonDrawInfoStruct fPrevDrawInfo;
    /**
     * Stays null until getBorderInsets first calls initBorderInsets.
     */
    protected Insets fBorderInsets;
    protected Insets fBufferInsets = null;
    RectStruct fContent;
    protected int fMinimumWidth;
    protected int fMinimumHeight;
    /**
     * Callback wrappers built from this object, which implements the draw and erase callback
     * interfaces. They are passed to the appearance calls.
     */
    protected final ThemeButtonDrawClosureUPP fDrawProc = new ThemeButtonDrawClosureUPP(this);
    protected final ThemeEraseClosureUPP fEraseProc = new ThemeEraseClosureUPP(this);

    /**
     * A kind-6 disclosure icon with a fixed expanded flag, drawn at the kind's minimum size. It
     * draws as pressed only when ctx is an AbstractButton whose model is pressed.
     */
    public static class ThemeArrowIcon extends ThemeButton {

        boolean fIsExpanded;

        public ThemeArrowIcon(boolean isExpanded) {
            super((short) 6);
            fIsExpanded = isExpanded;
        }

        public void paintIcon(Component ctx, Graphics g, int x, int y) {
            boolean pressed = false;
            if (ctx instanceof AbstractButton) {
                pressed = ((AbstractButton) ctx).getModel().isPressed();
            }
            drawArrow(ctx, g, x, y, fMinimumWidth, fMinimumHeight,
                    fIsExpanded, pressed, MacLookAndFeel.isLeftToRight(ctx), false);
        }
    }
}
