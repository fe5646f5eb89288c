/*
 * Shows the items of an AWT List as a scrolling pane of text rows and turns mouse and key input
 * into selection changes and item events. Two inner Adjustable objects hold the vertical and
 * horizontal scroll range and position. Each value change calls back into adjustmentValueChanged,
 * which moves the virtual child area through yScroll and xScroll and repaints the affected rows
 * and scrollbar strip. Row height and baseline come from the current font through fixCellSize, and
 * fSelected holds the selected indexes that painting, the key handler and the add and delete
 * methods keep in step with the List. initialize creates the adjustables, so it must run before
 * anything that scrolls, sizes or selects.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.graphics.ThemeBrush;
import com.apple.mrj.internal.awt.graphics.ThemeTextColor;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.peer.ListPeer;

public class VListPanePeer extends VScrollContainer implements ListPeer, AdjustmentListener, ToolkitPeer {

  private final static boolean DEBUG = false;

  /**
   * Kept as the item count minus one, so an empty list gives -1 and loops that run up to it draw
   * nothing.
   */
  private int fMaxItem = 0;  //Max item in the list that has been filled
  private int fRowHeight;  //Height of one row in the list
  /**
   * Width of the viewport inside the insets, set by updateDimensions and used as the width of each
   * row repaint.
   */
  private int fRowWidth;

  private int fMaxRowWidth;  //Number of pixels in longest item
  private int fVisStart;  //Index of first visible item
  /**
   * Computed in updateDimensions as inner height divided by row height, so 100 pixels of 16-pixel
   * rows gives 6 and the partial row is dropped.
   */
  private int fVisRows;  //Number of visible rows to the nearest whole
  /**
   * Stays null until initialize copies the List's selection; entries keep the order they were
   * selected in, and single mode holds at most one.
   */
  private int fSelected[] = null;  //Array of currently selected indexes
  private int fMinSel = 0;  //First column in current selection range
  private int fMaxSel = 0;  //Last column in current selection range
  private int fLastClickSel = -1;  //Anchor point for multiple mode selection
  private boolean fMultipleMode = false;  //Can multiple rows be selected
  private boolean fDragging = false;  //Is there a mouse-up pending
  private int fBaseline;  //Pixels from the top of a row to its baseline
  private ScrollPane fScrollPane;
  private final List fList;

  private LCAdjustable fVAdjustable;
  private LCAdjustable fHAdjustable;

  /**
   * An Adjustable with no widget of its own that stores one axis's range and position. Changes to
   * maximum, visible amount, unit increment or value fire an ADJUSTMENT_VALUE_CHANGED event, and
   * the constructor registers the owning peer as the first listener, so that peer hears every
   * change.
   */
  class LCAdjustable implements Adjustable {

    private VListPanePeer sp;
    private int orientation;
    private int minimum = 0;
    private int maximum;
    private int visibleAmount;
    private int unitIncrement = 1;
    private int blockIncrement = 1;
    private int value;
    private AdjustmentListener adjustmentListener;
    private static final long serialVersionUID = -3359745691033257079L;

    public LCAdjustable(VListPanePeer sp, int orientation) {
      this.sp = sp;
      this.orientation = orientation;
      addAdjustmentListener(sp);
    }

    void setSpan(int minimum, int maximum, int visibleAmount) {
      this.minimum = minimum;
      this.maximum = Math.max(maximum, this.minimum + 1);
      this.visibleAmount = Math.min(visibleAmount, this.maximum - this.minimum);
      this.visibleAmount = Math.max(this.visibleAmount, 1);
      this.blockIncrement = Math.max((int) (visibleAmount * 0.90), 1);
      setValue(this.value);
    }

    public int getOrientation() {
      return orientation;
    }

    public void setMinimum(int min) {
      // NOOP
    }

    /**
     * Reports 0 whatever the minimum field holds, and setMinimum above ignores its argument.
     */
    public int getMinimum() {
      return 0;
    }

    /**
     * Keeps the maximum at least one above the minimum, so a request of 0 becomes 1; fires an
     * event even though the value is not re-clamped.
     */
    public void setMaximum(int max) {
      if (max != maximum) {
        maximum = Math.max(max, minimum + 1);
        adjust();
      }
    }

    public int getMaximum() {
      return maximum;
    }

    public synchronized void setUnitIncrement(int u) {
      if (u != unitIncrement) {
        unitIncrement = Math.max(u, unitIncrement + 1);
        adjust();
      }
    }

    public int getUnitIncrement() {
      return unitIncrement;
    }

    /**
     * Stores the increment as given and fires no event, unlike the other setters.
     */
    public synchronized void setBlockIncrement(int b) {
      blockIncrement = b;
    }

    public int getBlockIncrement() {
      return blockIncrement;
    }

    /**
     * The block increment follows at 90 percent, so a visible amount of 160 gives 144 and anything
     * under 2 gives 1.
     */
    public void setVisibleAmount(int v) {
      if (v != visibleAmount) {
        visibleAmount = v;
        blockIncrement = Math.max((int) (v * 0.90), 1);
        adjust();
      }
    }

    public int getVisibleAmount() {
      return visibleAmount;
    }

    /**
     * Clamps to the range from minimum to maximum minus visible amount, with minimum winning when
     * the visible amount exceeds the span. With maximum 320 and visible 96, a request of 300
     * becomes 224. Firing only on a real change is what ends the loop in which yScroll and xScroll
     * call setValue and the resulting event calls them back.
     */
    public void setValue(int v) {
      v = Math.max(Math.min(v, maximum - visibleAmount), minimum);
      if (v != value) {
        value = v;
        adjust();
      }
    }

    /**
     * Sends a TRACK event carrying the current value down the listener chain; the constructor's
     * registration means the chain is never empty here.
     */
    void adjust() {
      AdjustmentEvent e = new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value);
      adjustmentListener.adjustmentValueChanged(e);
    }

    public int getValue() {
      return value;
    }

    /**
     * AWTEventMulticaster chains listeners, so each added listener is called in turn.
     */
    public synchronized void addAdjustmentListener(AdjustmentListener l) {
      adjustmentListener = AWTEventMulticaster.add(adjustmentListener, l);
    }

    public synchronized void removeAdjustmentListener(AdjustmentListener l) {
      adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
    }

    public String toString() {
      return getClass().getName() + "[" + paramString() + "]";
    }

    public String paramString() {
      return (orientation == VERTICAL ? "vertical," : "horizontal,") + "[0.." + maximum + "]," + "val=" + value + ",vis=" + visibleAmount + ",unit=" + unitIncrement + ",block=" + blockIncrement;
    }
    
  }

  protected Insets fControlInsets = kFocusInsets;
  /**
   * Focus ring width on every side; initialize uses it as the border inset and getMinimumSize adds
   * its top and bottom.
   */
  protected static final int kFocusInset = 3;
  protected static final Insets kFocusInsets = new Insets(kFocusInset, kFocusInset, kFocusInset, kFocusInset);
  /**
   * Theme colours used by paintList only when the component has no explicit background or
   * foreground.
   */
  private static ThemeBrush sBackgroundColor = ThemeBrush.GetThemeBrushAsColor(10);
  private static ThemeTextColor sForegroundColor = ThemeTextColor.GetThemeTextColor(22);
  /**
   * Fixed width returned by getMinimumSize and the floor from which getMaxWidth starts.
   */
  private static final int kMinListWidth = 64;
  protected static final int kMinWidth = VScrollbarPeer.kScrollbarWidth * 3;
  protected static final int kMinHeight = 64;
  /**
   * Added to every row height; the selection highlight is drawn that much shorter, which leaves a
   * gap between adjacent highlighted rows.
   */
  private static final int kExtraRowSpace = 2;

  public VListPanePeer(List list) {
    super(list);
    fList = list;
  }

  /**
   * The adjustables are created before super.initialize so they already exist for this class's
   * overrides that use them. Afterwards the vertical step is set to one row and the horizontal
   * maximum to the widest item, the List's mode and selection are copied in, and updateDimensions
   * runs last because it divides by the row height and reads the bounds.
   */
  public synchronized void initialize() {
    fBorderInset = kFocusInset;
    fVAdjustable = new LCAdjustable(this, Adjustable.VERTICAL);
    fHAdjustable = new LCAdjustable(this, Adjustable.HORIZONTAL);
    super.initialize();
    fVAdjustable.setUnitIncrement(fRowHeight);
    fHAdjustable.setMaximum(fMaxRowWidth);

    setVScrollMaximum();
    setMultipleMode(fList.isMultipleMode());
    fSelected = fList.getSelectedIndexes();

    fChildNeedsLayout = true;

    // update the visible amounts of the adjustables
    updateDimensions(fBounds.width, fBounds.height);
  }

  /**
   * Resets scrolling to the top and recomputes row metrics and the widest item before sizing the
   * child; with 10 items of 16 pixels the child height is 9 * 16 = 144.
   */
  protected void initializeChildBounds() {
    fVisStart = 0;
    fMaxItem = fList.getItemCount() - 1;
    fixCellSize();
    getMaxWidth();
    fChildBounds = new Rectangle(0, 0, fMaxRowWidth, fMaxItem * fRowHeight);
  }

  protected void setVScrollMaximum() {
    // Scroll range is item count times row height, so 10 rows of 16 pixels give a maximum of 160.
    fVAdjustable.setMaximum((fMaxItem + 1) * fRowHeight);
  }

  protected int getDisplayPolicy() {
    return 0;
  }

  protected void layoutChild() {
    childResized(fMaxRowWidth, fRowHeight * fMaxItem);
  }

  protected Adjustable getHAdjustable() {
    return fHAdjustable;
  }

  protected Adjustable getVAdjustable() {
    return fVAdjustable;
  }

  /**
   * Draws into the component's own graphics rather than into a child component; the finally block
   * disposes the graphics even if painting throws.
   */
  protected void paintChild(boolean refresh, Component child) {
    Graphics g = fComponent.getGraphics();
    try {
      paintList(g);
    } finally {
      g.dispose();
    }
  }

  protected void finishChildResized(int w, int h) {
    updateChildView();
  }

  protected void updateChildView() {
    // The child origin is the negated scroll values, so scrolling 32 pixels down puts the child at
    // y = -32.
    fChildBounds.setBounds(-fHAdjustable.getValue(), -fVAdjustable.getValue(), fMaxRowWidth, fMaxItem * fRowHeight);
  }

  protected void updateChildPosition() {
    yScroll(fChildBounds.y);
    xScroll(fChildBounds.x);
  }

  public void gotFocus() {
    super.gotFocus();
    // Draws the focus ring on gaining focus; lostFocus below erases it.
    paintBorder(true);
  }

  public void lostFocus(boolean toNonNativeWindow) {
    super.lostFocus(toNonNativeWindow);
    paintBorder(false);
  }

  /**
   * Holds the List's monitor while reading items. Selected rows swap colours: the foreground fills
   * the row and the background colour draws its text. Painting clips to the area inside the border
   * and translates by the child origin plus the inset, so rows are drawn at their full-list y
   * positions.
   */
  public void paintList(Graphics g) {
    synchronized (fList) {
      fixCellSize();
      updateChildView();

      Color background = (Color) getExplicitBackground();
      if (background == null)
        background = (Color) sBackgroundColor;
      Color foreground = (Color) getExplicitForeground();
      if (foreground == null)
        foreground = (Color) sForegroundColor;

      Color unselectedText = foreground;
      Color selectedBackground = foreground;
      Color selectedText = background;

      int clipWidth = fBounds.width - getWidthInset();
      updateChildView();
      g.clearRect(0, 0, fBounds.width, fBounds.height);
      g.clipRect(fBorderInset, fBorderInset, clipWidth, fBounds.height - getHeightInset());
      g.translate(fChildBounds.x + fBorderInset, fChildBounds.y + fBorderInset);
      // Inclusive bound, so one row beyond fVisRows is drawn to fill a partial row at the bottom;
      // with fVisStart 3 and fVisRows 6, rows 3 to 9 are drawn if they exist.
      int maxVis = fVisStart + fVisRows;
      fMaxItem = fList.getItemCount() - 1;
      int maxDisplayIndex = Math.min(fMaxItem, maxVis);  //Fill to the end of the list box
      // Baseline of the first visible row in child coordinates: ascent 12, row height 18 and
      // fVisStart 3 give y = 66 and rowTop = 54.
      int y = fBaseline + fVisStart * fRowHeight;
      int rowTop = y - fBaseline;
      // The child's x offset is zero or negative, so clipWidth minus it widens the highlight to
      // still reach the right edge after horizontal scrolling; clipWidth 100 scrolled 20 pixels
      // gives a 120-pixel fill starting at -20.
      int fTop = fChildBounds.x;
      FontMetrics fontMetrics = getFontMetrics(getFont());
      for (int i = fVisStart; i <= maxDisplayIndex; i++, rowTop += fRowHeight, y += fRowHeight) {
        boolean selected = fList.isIndexSelected(i);
        String lineString = fList.getItem(i);
        if (selected) {
          g.setColor(selectedBackground);
          g.fillRect(0, rowTop, clipWidth - fTop, fRowHeight - kExtraRowSpace);
        }
        g.setColor(selected ? selectedText : unselectedText);
        // Text starts 2 pixels in from the row's left edge.
        g.drawString(lineString, 2, y);
      }
    }
  }

  public boolean containsButNotInChildren(int x, int y) {
    // Hit test against the painting clip, which is expected to be an Area.
    return ((Area) getPaintingClip()).contains(x, y);
  }

  /**
   * Every mouse event stops the autoscroll timer, and a drag that is still outside the viewport
   * restarts it. Events over the scrollbars are left to the superclass. A double click posts an
   * ActionEvent whose command is the item text. The row comes from y minus the child origin, so y
   * 50 with the child at -32 and 16-pixel rows gives row 5.
   */
  protected void handleEvent(MouseEvent e) {
    stopTimer();
    super.handleEvent(e);

    if (fOverScrollbars)
      return;

    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      mousePressed(e.getX(), e.getY(), e.getModifiers());
      break;
    case MouseEvent.MOUSE_CLICKED:
      if (e.getClickCount() > 1) {
        int item = (e.getY() - fChildBounds.y) / fRowHeight;
        if (item >= 0 && item < fList.countItems()) {
          String id = fList.getItem(item);
          postEventForComponent(new ActionEvent(fComponent, ActionEvent.ACTION_PERFORMED, id, e.getModifiers()));
        }
      }
      break;
    case MouseEvent.MOUSE_DRAGGED:
      mouseDragged(e);
    }
  }

  private void startTimer(MouseEvent e) {
    // Only one timer runs at a time; stopTimer clears the field so a later drag can start another.
    if (fAutoscrollTimer == null) {
      fAutoscrollTimer = new AutoscrollTimer(e);
      fAutoscrollTimer.start();
    }
  }

  private void stopTimer() {
    if (fAutoscrollTimer != null) {
      fAutoscrollTimer.stop();
      fAutoscrollTimer = null;
    }
  }

  /**
   * Each timer tick replays the saved drag event, so selection and scrolling keep moving while the
   * pointer is held still outside the list.
   */
  protected void handleAutoscrollEvent(MouseEvent e) {
    mouseDragged(e);
  }

  /**
   * Above the top inset, the row before the first visible one is scrolled into view and selected;
   * below the viewport, the row after the last showing one is. The timer restarts only while more
   * rows remain in that direction. Outside the left or right edge, the horizontal position moves
   * one unit (a row height) the same way.
   */
  protected void mouseDragged(MouseEvent e) {
    int inset = fBorderInset;
    int y = e.getY();
    int item = (y - fChildBounds.y) / fRowHeight;
    if (y < inset) {
      item = fVisStart - 1;
      makeVisible(item);
      if (item > 0)
        startTimer(e);
    } else {
      // With fVisStart 3 and fVisRows 6 this is 9, so a drag below the list targets row 10.
      int lastShowingItem = fVisStart + fVisRows;
      if (y > fBounds.height - getHeightInset()) {
        item = lastShowingItem + 1;
        makeVisible(item);
        if (item < fMaxItem)
          startTimer(e);
      }
    }
    if (item >= 0 && item <= fMaxItem && !fList.isIndexSelected(item))  //When the item == fMaxItem + 1, we're below the end of the list
      mouseSelect(item, e.getModifiers());

    int x = e.getX();
    if (x < fBorderInset || x > (fBounds.width - getWidthInset())) {
      int fUnit = fHAdjustable.getUnitIncrement();
      int cx = fHAdjustable.getValue();
      int tx;
      if (x < fBorderInset) {
        tx = cx - fUnit;
        if (tx > 0)
          startTimer(e);
      } else {
        tx = cx + fUnit;
        if (tx < fChildBounds.width)
          startTimer(e);
      }
      fHAdjustable.setValue(tx);
    }
  }

  protected void mousePressed(int x, int y, int modifiers) {
    int item = (y - fChildBounds.y) / fRowHeight;
    // A click below the last row selects nothing.
    if (item <= fMaxItem)  //Ignore clicks below the last item
      mouseSelect(item, modifiers);
  }

  /**
   * A click on a selected row deselects it only with the meta (Command) key held and otherwise
   * does nothing. A click on an unselected row clears the selection first, posting DESELECTED for
   * each index, unless shift is held in multiple mode, which adds to it instead. fLastClickSel is
   * set after select because select resets it to -1.
   */
  protected void mouseSelect(int item, int modifiers) {
    if (fList.isIndexSelected(item)) {
      if ((modifiers & Event.META_MASK) != 0) { //Command toggles off too
        deselect(item);
        postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(item), ItemEvent.DESELECTED));
      }
    } else {
      if ((modifiers & Event.SHIFT_MASK) == 0 || !fMultipleMode)
        deselectAll(true);
      select(item);
      fLastClickSel = item;
      postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(item), ItemEvent.SELECTED));
    }
  }

  /**
   * Handles only unconsumed KEY_PRESSED events. updateSelectionRange runs first so the arrows move
   * from the top or bottom of the current selection. dy is subtracted from the vertical value at
   * the end, so a positive dy scrolls up: Page Up uses the block increment and Page Down its
   * negation. Keys not listed go to the superclass.
   */
  protected void handleKey(KeyEvent ke) {
    if (ke.isConsumed())
      return;
    if (ke.getID() != KeyEvent.KEY_PRESSED)
      return;
    boolean shift = (ke.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
    updateSelectionRange();
    int dy = 0;
    switch (ke.getKeyCode()) {
    case KeyEvent.VK_PAGE_UP:
      dy = fVScroll.getBlockIncrement();
      break;
    case KeyEvent.VK_PAGE_DOWN:
      dy = -fVScroll.getBlockIncrement();
      break;
    case KeyEvent.VK_END:
      setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getMaximum());
      break;
    case KeyEvent.VK_HOME:
      setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getMinimum());
      break;
    case KeyEvent.VK_UP:
      // Up selects the row above the topmost selected one, with shift extending the selection, and
      // scrolls one unit when that row is above the view.
      if (fMinSel > 0) {
        int newSel = fMinSel - 1;
        if (!shift)
          deselectAll(true);
        select(newSel);
        postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(newSel), ItemEvent.SELECTED));
        if (newSel < fVisStart)
          dy = fVScroll.getUnitIncrement();
      }
      break;
    case KeyEvent.VK_DOWN:
      // Down selects the row below the bottommost selected one and scrolls one unit when it falls
      // past the last fully visible row.
      if (fMaxSel < fMaxItem) {
        int newSel = fMaxSel + 1;
        if (!shift)
          deselectAll(true);
        select(newSel);
        postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(newSel), ItemEvent.SELECTED));
        if (newSel > (fVisStart + fVisRows - 1))
          dy = -fVScroll.getUnitIncrement();
      }
      break;
    default:
      super.handleKey(ke);
      return;
    }
    if (dy != 0)
      setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getValue() - dy);
  }

  /**
   * Ascent 12, descent 3 and leading 1 give a baseline of 12 and a row height of 12 + 3 + 1 + 2 =
   * 18. Both axes step by one row height, but only once the vertical scrollbar exists.
   */
  private void fixCellSize() {
    FontMetrics metrics = getFontMetrics(getFont());
    fBaseline = metrics.getAscent();
    fRowHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading() + kExtraRowSpace;
    if (fVScroll != null) {
      fVAdjustable.setUnitIncrement(fRowHeight);
      fHAdjustable.setUnitIncrement(fRowHeight);
    }
  }

  /**
   * A bar is needed when content exceeds the given size less a scrollbar width plus 3 pixels.
   * Hiding a bar first scrolls that axis back to 0 so the content is not left offset. Height uses
   * the List's current item count, not fMaxItem. Returns whether either bar appeared or vanished.
   */
  protected boolean updateScrollbarVisibility(int width, int height) {
    int lineWidth = fMaxRowWidth;
    boolean hRequired = lineWidth > (width - (VScrollbarPeer.kScrollbarWidth + 3));
    int lineHeight = fRowHeight * fList.getItemCount();
    boolean vRequired = lineHeight > (height - (VScrollbarPeer.kScrollbarWidth + 3));
    boolean changed = false;

    if (fHScrollVis && !hRequired) { // remove horizontal scroll bar
      fHScrollVis = false;
      xScroll(0);
      fHScroll.hide();
      changed = true;
    } else if (!fHScrollVis && hRequired) { // add horizontal scroll bar
      fHScrollVis = true;
      fHScroll.show();
      changed = true;
    }

    if (fVScrollVis && !vRequired) { // remove vertical scroll bar
      fVScrollVis = false;
      yScroll(0);
      fVScroll.hide();
      changed = true;
    } else if (!fVScrollVis && vRequired) { // add vertical scroll bar
      fVScrollVis = true;
      fVScroll.show();
      changed = true;
    }

    return changed;
  }

  /**
   * Repaints the whole component when a bar changed; callers use the result to skip their own row
   * repaint in that case.
   */
  protected boolean updateScrollbarVisibility() {
    boolean changed = updateScrollbarVisibility(fBounds.width, fBounds.height);
    if (changed)
      repaint();
    return changed;
  }

  public void setBounds(int x, int y, int width, int height) {
    // Scrollbar visibility is decided from the new size before the superclass stores it, then the
    // visible rows and amounts are recomputed.
    updateScrollbarVisibility(width, height);
    super.setBounds(x, y, width, height);
    updateDimensions(width, height);
  }

  /**
   * fRowHeight must already be set, since it is the divisor. With height 106 and a height inset of
   * 10, 96 pixels of 16-pixel rows give 6 visible rows and a vertical visible amount of 96.
   */
  void updateDimensions(int width, int height) {
    int bufferHeight = height - getHeightInset();
    fRowWidth = width - getWidthInset();
    fVisRows = bufferHeight / fRowHeight;
    fVAdjustable.setVisibleAmount(fVisRows * fRowHeight);
    fHAdjustable.setVisibleAmount(fRowWidth);
  }

  void repaintFrom(int fromIndex) {
    // Repaints from the given row through the last fully visible row, or through the last item if
    // that comes sooner.
    repaintFrom(fromIndex, Math.min(fMaxItem, fVisStart + fVisRows - 1));
  }

  /**
   * Height uses the absolute difference, but y comes from fromIndex, so fromIndex should be the
   * upper row. Rows 5 to 8 with fVisStart 3 and 16-pixel rows repaint 64 pixels starting at y 32.
   */
  void repaintFrom(int fromIndex, int toIndex) {
    int height = ((Math.abs(toIndex - fromIndex)) + 1) * fRowHeight;
    int y = (fromIndex - fVisStart) * fRowHeight;
    fList.repaint(0, y, fRowWidth, height);
  }

  /**
   * Listener for both adjustables. It copies the adjustable into the matching scrollbar peer and,
   * if the value moved, scrolls the child and repaints the scrollbar strip along that edge. The
   * strip is shortened by a scrollbar width minus 1 when the other bar or the grow zone takes the
   * corner.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    Adjustable src = e.getAdjustable();
    int val = e.getValue();
    switch (src.getOrientation()) {
    case Adjustable.HORIZONTAL:
      fHScroll.setValue(src);
      if (val != fChildBounds.x) {
        xScroll(val);
        // this happens on scrolling
        Rectangle rect = new Rectangle(0, fBounds.height - kScrollbarWidth, fBounds.width - (fVScrollVis || fInGrowZone ? kScrollbarWidth - 1 : 0), kScrollbarWidth);
        fComponent.repaint(rect.x, rect.y, rect.width, rect.height);
      }
      break;
    case Adjustable.VERTICAL:
      fVScroll.setValue(src);
      if (val != fChildBounds.y) {
        yScroll(val);
        Rectangle rect = new Rectangle(fBounds.width - kScrollbarWidth, 0, kScrollbarWidth, fBounds.height - (fHScrollVis || fInGrowZone ? kScrollbarWidth - 1 : 0));
        fComponent.repaint(rect.x, rect.y, rect.width, rect.height);
      }
      break;
    default:
      throw new IllegalArgumentException("Illegal adjustable orientation");
    }
  }

  public void setFont(Font f) {
    super.setFont(f);
    // New font metrics change row height and baseline, so they are recomputed at once.
    fixCellSize();
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public int[] getSelectedIndexes() {
    // Returns the peer's own array, in the order the indexes were selected.
    return fSelected;
  }

  public void add(String item, int index) {
    // Selected indexes at or after index move up by one. A negative index places the item at
    // fMaxItem, before that count grows.
    if (index >= 0) {
      for (int i = 0; i < fSelected.length; i++)
        if (fSelected[i] >= index)
          fSelected[i]++;
    } else {
      index = fMaxItem;
    }
    FontMetrics metrics = getFontMetrics(getFont());
    int itemWidth = metrics.stringWidth(item);
    // The longest width only grows here; a wider item raises the horizontal maximum and marks the
    // child for layout.
    if (itemWidth > fMaxRowWidth) { //Oops. Need a bigger scrollbar.
      fMaxRowWidth = itemWidth;
      fHAdjustable.setMaximum(fMaxRowWidth);
      fChildNeedsLayout = true;
    }
    fMaxItem++;
    setVScrollMaximum();
    // When a scrollbar appears the whole component repaints; otherwise only rows from the
    // insertion point down are redrawn.
    if (!updateScrollbarVisibility())
      repaintFrom(index);
  }

  /**
   * Multiple mode keeps indexes outside start..end and shifts those after the range down by its
   * length, so {1, 4, 9} with rows 3 to 5 deleted becomes {1, 6}. Single mode drops or shifts its
   * one index the same way. Item count and widths are then read from the List's current items.
   */
  public void delItems(int start, int end) {
    if (fMultipleMode) {
      int[] oldArray = new int[fSelected.length];
      int i = 0;  //destructively copy fSelected to oldArray, resize at end.
      int shiftAmount = end - start + 1;  //Number of items in the range.
      for (int j = 0; j < fSelected.length; j++) {
        int oldValue = fSelected[j];
        if (oldValue < start)
          oldArray[i++] = oldValue;
        else if (oldValue > end)  //Copy it, minus the number deleted below it
          oldArray[i++] = oldValue - shiftAmount;
      }
      fSelected = new int[i];
      System.arraycopy(oldArray, 0, fSelected, 0, i);
    } else {
      if (fSelected.length > 0) { //Deselect it if it is deleted
        int oldValue = fSelected[0];
        if (start <= oldValue && oldValue <= end)
          fSelected = new int[0];
        else if (oldValue > end) //Shift it 
          fSelected[0] = oldValue - (end - start + 1);
      }
    }
    fMaxItem = fList.getItemCount() - 1;
    int oldMax = fMaxRowWidth;
    getMaxWidth();
    if (oldMax != fMaxRowWidth) {
      fHAdjustable.setMaximum(fMaxRowWidth);
      fChildNeedsLayout = true;
    }
    updateScrollbarVisibility();
    setVScrollMaximum();
    repaintFrom(start);
  }

  /**
   * Resets to the top with no items and no selection; the vertical maximum is recomputed from
   * fMaxItem = -1.
   */
  public void removeAll() {
    fVisStart = 0;
    fMaxItem = -1;
    setVScrollMaximum();
    fSelected = new int[0];
    if (!updateScrollbarVisibility())
      repaintFrom(0);
  }

  /**
   * Clears the shift anchor, ignores out-of-range indexes and never stores an index twice. Single
   * mode replaces the selection and multiple mode appends to it. Only that row repaints, and no
   * event is posted.
   */
  public void select(int index) {
    fLastClickSel = -1;
    if (index < 0 || index > fMaxItem)
      return;
    synchronized (this) {
      boolean found = false;
      for (int i = 0; i < fSelected.length; i++) {
        if (fSelected[i] == index) {
          found = true;
          break;
        }
      }
      if (!found) { //Add to list
        if (!fMultipleMode) {
          fSelected = new int[1];
          fSelected[0] = index;
        } else {
          int[] newArray = new int[fSelected.length + 1];
          System.arraycopy(fSelected, 0, newArray, 0, fSelected.length);
          newArray[fSelected.length] = index;
          fSelected = newArray;
        }
      }
    }
    repaintFrom(index, index);
  }

  /**
   * Removes the first matching index and closes the gap, keeping the order of the rest.
   */
  public void deselect(int index) {
    if (index < 0 || index > fMaxItem)
      return;
    synchronized (this) {
      if (fSelected.length == 0)
        return;
      else if (fSelected.length != 1) { //Search and destroy
        for (int i = 0; i < fSelected.length; i++) {
          if (fSelected[i] == index) {
            int[] newArray = new int[fSelected.length - 1];
            System.arraycopy(fSelected, 0, newArray, 0, i);
            System.arraycopy(fSelected, i + 1, newArray, i, fSelected.length - (i + 1));
            fSelected = newArray;
            break;
          }
        }
      } else if (fSelected[0] == index)
        fSelected = new int[0];
    }
    repaintFrom(index, index);
  }

  void deselectAll(boolean postItemEvents) {
    updateRangeAndDeselect(postItemEvents, true);
  }

  void updateSelectionRange() {
    updateRangeAndDeselect(false, false);
  }

  //Marks the selection from the list, and optionally clears the list.
  void updateRangeAndDeselect(boolean postItemEvents, boolean deselect) {
    fMinSel = fMaxItem;
    fMaxSel = 0;
    if (!deselect) //not actually deselecting if we don't clear the list, so don't fire events
      postItemEvents = false;
    synchronized (this) {
      for (int i = 0; i < fSelected.length; i++) {
        int col = fSelected[i];
        if (col < fMinSel)
          fMinSel = col;
        if (col > fMaxSel)
          fMaxSel = col;
        if (postItemEvents) {
          postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(col), ItemEvent.DESELECTED));
        }
      }
      if (deselect)
        fSelected = new int[0];
    }
    if (deselect)
      repaintFrom(fMinSel, fMaxSel);
  }

  /**
   * Clamps the index into the list and does nothing if the row is already visible. Scrolling up
   * makes the row the top one. Scrolling down makes it the last fully visible row: with fVisStart
   * 3, fVisRows 6 and index 11 the top becomes 5, and if the inner height is exactly 96 the
   * partial height is 0, so the offset adds 16 and the value 96 shows rows 6 to 11.
   */
  public void makeVisible(int index) {
    if (index > fMaxItem)
      index = fMaxItem;
    if (index < 0)
      index = 0;
    int lastVisRow = Math.min(fMaxItem + 1, fVisStart + fVisRows);
    if (index < fVisStart || index >= lastVisRow) {
      int yOffset = 0;  //Extra offset so a partially shown last row becomes fully visible
      if (index >= lastVisRow) { //Scrolling down: move top row down by exactly enough to make <index'th entry visible
        index = fVisStart + (index - lastVisRow);
        int partialHeight = fBounds.height - getHeightInset() - fVisRows * fRowHeight;
        if (partialHeight < fRowHeight)
          yOffset = fRowHeight - partialHeight;
      }
      fVAdjustable.setValue(index * fRowHeight + yOffset);
    }
  }

  //Sets the y component of the view position of the child
  void yScroll(int y) {
    // The top row is the offset divided by row height, so 40 pixels of 16-pixel rows gives row 2;
    // a negative result resets both to 0. setValue clamps the offset and may fire an event that
    // calls this method once more with the clamped value.
    fVisStart = y / fRowHeight;
    if (fVisStart < 0)
      y = fVisStart = 0;
    if (y != fChildBounds.y) {
      fVAdjustable.setValue(y);
      fChildBounds.y = fVAdjustable.getValue();
      repaintFrom(fVisStart, fVisStart + fVisRows);
    }
  }

  //Sets the x component of the view position of the child
  void xScroll(int x) {
    if (x != fChildBounds.x) {
      // As in yScroll, the adjustable's clamped value becomes the stored x offset.
      fHAdjustable.setValue(x);
      fChildBounds.x = fHAdjustable.getValue();
      repaintFrom(fVisStart, fVisStart + fVisRows);
    }
  }

  public void setMultipleMode(boolean multipleMode) {
    //If turning on multiple mode has to be different from turning off multiple mode,
    //add any necessary code here.
    if (fMultipleMode != multipleMode) {
      if (fMultipleMode) {
      }
      // Only the flag changes; fSelected keeps whatever indexes it already holds.
      fMultipleMode = multipleMode;
    }
  }

  //Cache the maximum width that this can be in this font
  int getMaxWidth() {
    // Starts from kMinListWidth minus the padding, so fMaxRowWidth never falls below that floor.
    // Stores the widest item in fMaxRowWidth and returns it plus padding of 6 + scrollbar width +
    // 6 for the preferred width.
    int extra = 6 + VScrollbarPeer.kScrollbarWidth + 6;
    int max = kMinListWidth - extra;
    FontMetrics metrics = getFontMetrics(getFont());
    String[] list = fList.getItems();
    for (int i = 0; i < list.length; i++)
      max = Math.max(max, metrics.stringWidth(list[i]));
    fMaxRowWidth = max;
    max += extra;
    return max;
  }

  public Dimension getPreferredSize(int rows) {
    // Height comes from the minimum size; width is the widest item plus padding.
    Dimension d = getMinimumSize(rows);
    d.width = getMaxWidth();
    return d;
  }

  public Dimension getMinimumSize(int rows) {
    // Height is the rows times row height plus the top and bottom focus insets, at least 64: 4
    // rows of 16 give 70. Width is always 64.
    int maxHeight = Math.max(kMinHeight, rows * fRowHeight + kFocusInsets.top + kFocusInsets.bottom);
    return new Dimension(kMinListWidth, maxHeight);
  }

  public String toString() {
    return getClass().getName() + "[" + fBounds.x + "," + fBounds.y + ", " + fBounds.width + "," + fBounds.height + "]" + "[" + paramString() + "]";
  }

  String paramString() {
    return "fMaxItem " + fMaxItem + " fVisStart " + fVisStart + " fVisRows " + fVisRows + " fRowHeight " + fRowHeight;
  }

  /**
   * This and the methods below are older ListPeer names that delegate to their newer equivalents.
   */
  public void addItem(String item, int index) {
    add(item, index);
  }

  public void clear() {
    removeAll();
  }

  public void setMultipleSelections(boolean multipleMode) {
    setMultipleMode(multipleMode);
  }

  public Dimension preferredSize(int rows) {
    return getPreferredSize(rows);
  }

  public Dimension minimumSize(int rows) {
    return getMinimumSize(rows);
  }
}
