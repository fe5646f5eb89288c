/*
 * Swing look-and-feel delegate for a JScrollBar that hands geometry, hit testing, drawing and drag
 * sounds to the ThemeTrack returned by getTheme(). installUI stores the scroll bar, reads the
 * paging preference into a static once, and registers a TrackListener for mouse and motion events,
 * a model listener, a property listener and a repeating Timer driven by ScrollListener;
 * uninstallUI undoes this and expects installUI to have run first. A press is hit-tested into the
 * arrows or the track: arrows scroll by unit, page areas scroll by block, and the thumb, or a
 * scroll-to-here click, starts a drag that maps mouse offsets to values. While the button is held,
 * the timer repeats the chosen scroll. The shared rectangles, the one-element part-code arrays and
 * fTrackHighlight are written by the mouse code and read back by the theme through the TrackClient
 * accessors when painting.
 */
package com.apple.mrj.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ScrollBarUI;

public class MacScrollBarUI extends ScrollBarUI
                                implements TrackClient, ThemeConstants
{
  /**
   * Every geometry, drawing, hit-test and sound call in this class goes through the object
   * returned here.
   */
  ThemeTrack getTheme()  { return ThemeTrack.scrollBar(); }

  /**
   * A new delegate is made per call, so fScrollBar, the rectangles and the listeners are per
   * component, while sScrollToHere is shared by all instances.
   */
  public static ComponentUI createUI(JComponent c) {
    return new MacScrollBarUI();
  }

  public void installUI(JComponent c) {
    // The cast throws ClassCastException for anything but a JScrollBar, and the field must be set
    // before installListeners registers on it.
    fScrollBar = (JScrollBar)c;
    // Only the first installUI in the process actually reads the preference, because sScrollToHere
    // is static and read only while null.
    installSystemPrefs();
    installListeners();
  }

  public void uninstallUI (JComponent c) {
    uninstallListeners();
    // From here until the next installUI, the TrackClient accessors and any method that reads
    // fScrollBar throw NullPointerException.
    fScrollBar = null;
  }

  /**
   * Read in system preference - let users hold down the
   * alt or option key to invert to the opposite behavior.
   */
  void installSystemPrefs()
  {
    // A missing key or a non-Boolean value leaves the default FALSE, and once set, the static is
    // never reread, so later UIManager changes have no effect.
    if (sScrollToHere == null)
    {
	    Object behavior = UIManager.get("com.apple.macos.AppleScrollerPagingBehavior");
      if ((behavior != null) && (behavior instanceof Boolean))
        sScrollToHere = (Boolean)behavior;
      else
        sScrollToHere = Boolean.FALSE;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                   Initialization Methods                         ////
  //////////////////////////////////////////////////////////////////////////

  protected TrackListener createTrackListener() {
    return new TrackListener(this);
  }

  protected ScrollListener createScrollListener() {
    return new ScrollListener();
  }

  /**
   * Listeners are created before they are registered, and the timer comes last because it needs
   * fScrollListener.
   */
  protected void installListeners()  {
    fTrackListener = createTrackListener();
    fModelListener = createModelListener();
    fPropertyChangeListener = createPropertyChangeListener();

    fScrollBar.addMouseListener(fTrackListener);
    fScrollBar.addMouseMotionListener(fTrackListener);
    fScrollBar.getModel().addChangeListener(fModelListener);
    fScrollBar.addPropertyChangeListener(fPropertyChangeListener);

    fScrollListener = createScrollListener();
    // Once started, the timer waits 300 ms and then fires every 100 ms, calling
    // ScrollListener.actionPerformed. Only the press and drag handlers start it.
    fScrollTimer = new Timer(100, fScrollListener);
    fScrollTimer.setInitialDelay(300);
  }

  protected void uninstallListeners()
  {
    // The timer is stopped first so no further actionPerformed call reaches scroll code that reads
    // fScrollBar after uninstallUI clears it.
    fScrollTimer.stop();
    fScrollTimer = null;

    // The listener is removed from the current model, which PropertyChangeHandler keeps as the one
    // holding fModelListener.
    fScrollBar.getModel().removeChangeListener(fModelListener);
    fScrollBar.removeMouseListener(fTrackListener);
    fScrollBar.removeMouseMotionListener(fTrackListener);
    fScrollBar.removePropertyChangeListener(fPropertyChangeListener);
  }

  protected PropertyChangeListener createPropertyChangeListener() {
    return new PropertyChangeHandler();
  }

  /**
   * Listen for changes to the model.
   */
  protected ModelListener createModelListener() {
    return new ModelListener();
  }

  public class PropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String propertyName = e.getPropertyName();
      if ("Frame.active".equals(
          propertyName))  {
      }
      // When the scroll bar gets a new model, the model listener moves from the old model to the
      // new one, so value changes keep triggering layoutContainer.
      if ("model".equals(propertyName)) {
        BoundedRangeModel oldModel = (BoundedRangeModel)e.getOldValue();
        BoundedRangeModel newModel = (BoundedRangeModel)e.getNewValue();
        oldModel.removeChangeListener(fModelListener);
        newModel.addChangeListener(fModelListener);
        fScrollBar.repaint();
        fScrollBar.revalidate();
      }
    }
  }

  /**
   * Listen for changes to the model.
   */
  protected class ModelListener implements ChangeListener  {
    public void stateChanged(ChangeEvent e)  {
      // Any change to value, extent, minimum or maximum ends in a repaint and revalidate of the
      // scroll bar.
      layoutContainer(fScrollBar);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                         Painting Methods                         ////
  //////////////////////////////////////////////////////////////////////////

  public void paint(Graphics g, JComponent c) {
    // The theme draws the whole bar from the last computed track rectangle, the current arrow part
    // code (kNothingPressed when no arrow is held) and a freshly computed thumb rectangle.
    getTheme().drawScrollBar(this, g, 0, 0, c.getWidth(), c.getHeight(),
                             fTrackRect, fArrowPartCode[0], getThumbBounds());
  }

  /**
   * The argument is ignored, and no child layout is done; this only schedules a repaint and a
   * revalidate of this delegate's scroll bar.
   */
  public void layoutContainer(Container scrollbarContainer) {
    fScrollBar.repaint();
    fScrollBar.revalidate();
  }
  //////////////////////////////////////////////////////////////////////////
  ////                           Helper Methods                         ////
  //////////////////////////////////////////////////////////////////////////
  protected Rectangle getThumbBounds()
  {
    // The same fThumbRect object is passed to the theme and returned on every call, so a later
    // call changes what earlier callers hold.
    getTheme().getThumbRect(this, 0, 0, fScrollBar.getWidth(), fScrollBar.getHeight(), fThumbRect);
    return fThumbRect;
  }
  protected Rectangle getTrackBounds()
  {
    // The part code from the most recent track hit test is passed in along with the bounds.
    getTheme().getScrollBarTrackRect(this, 0, 0, fScrollBar.getWidth(), fScrollBar.getHeight(), fTrackRect, fTrackPartCode[0]);
    return fTrackRect;
  }
  protected Rectangle getDragBounds()
  {
    getTheme().getTrackDragRect(this, 0, 0, fScrollBar.getWidth(), fScrollBar.getHeight(), fDragRect);
    return fDragRect;
  }

  //////////////////////////////////////////////////////////////////////////
  ////                   Scrolling Helper Methods                       ////
  //////////////////////////////////////////////////////////////////////////

  protected void scrollByBlock(int direction)
  {
    // Holding the scroll bar's monitor serializes this read-modify-write of the value with
    // scrollByUnit.
    synchronized (fScrollBar)
    {
      int oldValue = fScrollBar.getValue();
      int blockIncrement = fScrollBar.getBlockIncrement(direction);
      // Only the sign of direction matters. For example, with value 100, block increment 50 and
      // direction -1, the new value is 50.
      int delta = blockIncrement * ((direction > 0) ? +1 : -1);
      int newValue = oldValue + delta;
      fScrollBar.setValue(newValue);
      // The highlight is 16 when paging forward and 4 when paging backward; the theme reads it
      // through getTrackHighlight.
      fTrackHighlight = (direction > 0) ? 16 : 4;

      Rectangle trackBounds = getTrackBounds();
      // Only the track area is repainted, not the whole bar.
      fScrollBar.repaint(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
    }
  }

  protected void scrollByUnit(int direction)
  {
    synchronized (fScrollBar)
    {
      int delta;

      // The unit increment for the given direction is negated for backward moves. For example,
      // with value 30, unit 10 and direction -1, the new value is 20.
      if (direction > 0)
        delta = fScrollBar.getUnitIncrement(direction);
      else
        delta = -fScrollBar.getUnitIncrement(direction);

      fScrollBar.setValue(delta + fScrollBar.getValue());
 
      Rectangle trackBounds = getTrackBounds();
      fScrollBar.repaint(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
    }
  }

  /**
   * These are reused output rectangles that the theme calls fill, shared between painting, hit
   * testing and scrolling so each call allocates nothing.
   */
  Rectangle fThumbRect = new Rectangle();
  Rectangle fTrackRect = new Rectangle();
  Rectangle fDragRect = new Rectangle();

  /**
   * TRUE makes a plain track click jump the thumb to the mouse, and holding Alt swaps the two
   * behaviours. It stays null until the first installUI.
   */
  static Boolean            sScrollToHere = null;

  JScrollBar fScrollBar;                   // The component being delegated to
  protected ModelListener fModelListener;  // Listens to Model property changes
  protected PropertyChangeListener  fPropertyChangeListener;

  /**
   * This is handed to the theme as a byte; the mouse code sets it to 0 for no highlight, or to 4,
   * 8 or 16.
   */
  protected int fTrackHighlight;           // Mac appearance manager
  /**
   * While true, mouseDragged sends drags to mouseDraggedInTrack, and mouseReleasedInTrack ends the
   * drag sound.
   */
  protected boolean fIsDragging = false;   // ScrollBox is being dragged

  protected Timer fScrollTimer;                // Fires scrollBy messages
  protected ScrollListener fScrollListener;    // Receives Timer Events for scrolling
  protected TrackListener fTrackListener;      // Mouse/motion listener

  /**
   * These are one-element arrays so the theme's hit-test calls can write the part code back
   * through the argument.
   */
  protected short[] fArrowPartCode = {kNothingPressed};
  protected short[] fTrackPartCode = {kNothingPressed};
  static final int  kNothingPressed = 0;   // Not dragging anything

  //////////////////////////////////////////////////////////////////////////
  ////                        TRACKING STUFF                            ////
  //////////////////////////////////////////////////////////////////////////

  /**
   * This is where all the mouse events end up.
   */
  static class TrackListener extends MouseAdapter implements MouseMotionListener
  {
    /**
     * This static nested class reaches the scroll bar, timer, rectangles and highlight only
     * through this owning delegate.
     */
    private final MacScrollBarUI scrollBarUI;
    
    // These fields are set from mousePressed() then
    // used from mouseDragged().
    protected transient int      fCurrentMouseX;
    /**
     * Besides drag tracking, ScrollListener reads these to stop block scrolling once the thumb
     * reaches the pressed point.
     */
    protected transient int      fCurrentMouseY;
    
    protected transient boolean  fInArrows;
    protected transient boolean  fStillInArrow;
    protected transient boolean  fStillInTrack;
    
    // Clicking on the thumb, not the arrows or page up/down regions.
    protected transient int      fFirstMouseX;
    protected transient int      fFirstMouseY;
    /**
     * moveToMouse turns the mouse offset from fFirstMouseX/Y into a value relative to this
     * starting value.
     */
    protected transient int      fFirstValue;
    
    // Clicking on the arrows, not the thumb.
    protected transient short    fMousePart;
    
    // Set while an arrow press is being tracked
    boolean               fHandledEvent;
    
    TrackListener(MacScrollBarUI scrollBarUI) {
      this.scrollBarUI = scrollBarUI;
      fStillInArrow   = false;
      fStillInTrack   = false;
    }

    /**
     * The release is routed by fInArrows as set by the latest press, then the whole bar is
     * repainted to clear pressed parts and highlights.
     */
    public void mouseReleased(MouseEvent e)
    {
      if (!scrollBarUI.fScrollBar.isEnabled())
        return;

      if (fInArrows)
        mouseReleasedInArrows(e);
      else
        mouseReleasedInTrack(e);
  
      scrollBarUI.fScrollBar.repaint();
      scrollBarUI.fScrollBar.revalidate();
    }
  
    public void mousePressed(MouseEvent e) {
      if (!scrollBarUI.fScrollBar.isEnabled()) {
        return;
      }
        
      // Get the proper hit region so we know exactly what has been clicked.
      
      fInArrows = 
          scrollBarUI.getTheme().hitTestArrows(scrollBarUI,
                          0, 0, scrollBarUI.fScrollBar.getWidth(), scrollBarUI.fScrollBar.getHeight(),
                          e.getX(), e.getY(), 
                          scrollBarUI.fArrowPartCode, scrollBarUI.fTrackRect);

      if (fInArrows) {
        mousePressedInArrows(e, scrollBarUI.fArrowPartCode[0]);
      } else if (scrollBarUI.getTheme().hitTestTrack(scrollBarUI,
                       e.getX(), e.getY(), scrollBarUI.fTrackPartCode, scrollBarUI.fTrackRect)) {
        mousePressedInTrack(e, scrollBarUI.fTrackPartCode[0]);
      } else {
        scrollBarUI.fTrackHighlight = 0;
      }   
    }
  
    public void mouseDragged(MouseEvent e)
    {
      if (!scrollBarUI.fScrollBar.isEnabled())
        return;
  
      // Drags when button held within arrows or page-up/page-down area.
      // Need to be able to easily stop and start the timer. Such that
      // scrolling starts only if you're hot, not cold, still in the area you
      // clicked.
      if (fInArrows) {
        mouseDraggedInArrows(e);
      
      // Drags when button held within thumb itself.
      } else if (scrollBarUI.fIsDragging) {
        mouseDraggedInTrack(e);
      
      // Still dragging with mouse not in the arrowed region.
      } else {
        // A local array is used so this hit test leaves fTrackPartCode untouched.
        boolean isInTrack;
        short[] outPartCode = {kNothingPressed};
        
        isInTrack = scrollBarUI.getTheme().hitTestTrack(scrollBarUI,
                      e.getX(), e.getY(), outPartCode, scrollBarUI.fTrackRect);
        
        // Only transitions act: leaving the track stops the repeating page scroll, and re-entering
        // restarts it.
        if (isInTrack != fStillInTrack) {
          fStillInTrack = isInTrack;
          if (!fStillInTrack) {
            scrollBarUI.fScrollTimer.stop();
          } else {
            scrollBarUI.fScrollTimer.start();
          }
        }
      }
    }
  
    public void mouseMoved(MouseEvent e)
    {
    }

    //////////////////////////////////////////////////////////////////////////
    ////                       Tracking Arrows                            ////
    //////////////////////////////////////////////////////////////////////////

    public void mousePressedInArrows(MouseEvent e, short mousePart)
    {
      int direction;

      // Part codes 21 and 29 scroll toward larger values; every other arrow part scrolls toward
      // smaller values.
      if ((mousePart == 21) ||
          (mousePart == 29))
        direction = +1; else direction = -1;

      // Execute an immediate scroll of one unit and then
      // wait a short period for additional repeats.

      scrollBarUI.scrollByUnit(direction);

      // Stop any old scrollTimers.
      scrollBarUI.fScrollTimer.stop();

      // Listen for events while the mouse is down.
      scrollBarUI.fScrollListener.setDirection(direction);
      // Unit mode makes each timer tick call scrollByUnit instead of block scrolling.
      scrollBarUI.fScrollListener.setScrollByBlock(false);
      fMousePart = mousePart;

      // After the first immediate step, the timer repeats unit scrolling until release or until
      // the mouse leaves this arrow.
      scrollBarUI.fScrollTimer.start();

      // Prevent a MouseDown from driving the scroller.
      fHandledEvent = true;
      fStillInArrow = true;

      // Inform system that we're tracking.
      scrollBarUI.getTheme().playSoundForAction(0);
      scrollBarUI.getTheme().beginDragSound(mousePart);
    }

    public void mouseReleasedInArrows(MouseEvent e)
    {
      scrollBarUI.fScrollTimer.stop();
      fHandledEvent = false;
      fMousePart = kNothingPressed;
      // Clearing the shared part code makes the next paint show no arrow pressed.
      scrollBarUI.fArrowPartCode[0] = kNothingPressed;
      scrollBarUI.fScrollBar.setValueIsAdjusting(false);

      // Inform system that mouse is not tracking anymore.
      if (fStillInArrow)
      {
        // The end sounds play only if the release comes while the mouse is still over the arrow
        // that was pressed.
        scrollBarUI.getTheme().endDragSound();
        scrollBarUI.getTheme().playSoundForAction(3);
      }
    }
    public void mouseDraggedInArrows(MouseEvent e)
    {
      // A fresh array keeps this test from overwriting fArrowPartCode, which paint uses to draw
      // the pressed arrow.
      short partCode[] = {kNothingPressed};

      scrollBarUI.getTheme().hitTestArrows(scrollBarUI,
                          0, 0, scrollBarUI.fScrollBar.getWidth(), scrollBarUI.fScrollBar.getHeight(),
                          e.getX(), e.getY(), partCode, scrollBarUI.fTrackRect);
  
      // Nothing changes while the mouse stays on the pressed arrow. Moving off it stops the timer,
      // and coming back onto the same part restarts it.
      if ((fMousePart == partCode[0]) && fStillInArrow)
        return;
  
      if (fMousePart != partCode[0])
      {
        // hit region is changing
        scrollBarUI.fScrollTimer.stop();
        fStillInArrow = false;
      }
      else
      {
        fStillInArrow = true;
        scrollBarUI.fScrollTimer.start();
      }
    }

    //////////////////////////////////////////////////////////////////////////
    ////                       Tracking PageUp/Down                       ////
    //////////////////////////////////////////////////////////////////////////

    public void mouseReleasedInTrack(MouseEvent e) {
      // A full repaint happens only if a highlight was showing.
      if (scrollBarUI.fTrackHighlight != 0)
        scrollBarUI.fScrollBar.repaint();

      scrollBarUI.fTrackHighlight = 0;

      // The drag sound is ended only if a thumb drag began it.
      if (scrollBarUI.fIsDragging) {
        scrollBarUI.getTheme().endDragSound();
      }
        
      scrollBarUI.fIsDragging = false;
      scrollBarUI.fScrollTimer.stop();

      scrollBarUI.fScrollBar.setValueIsAdjusting(false);
    }

    public void mousePressedInTrack(MouseEvent e, short trackhit)
    {
      // The value is marked as adjusting for the whole press, and every release path in the track
      // clears it.
      scrollBarUI.fScrollBar.setValueIsAdjusting(true);

      boolean superScrollBehavior;
      
      if (e.isAltDown()) 
      {
        // Alt inverts the preference. For example, with sScrollToHere FALSE and Alt held, the
        // thumb jumps to the mouse.
        superScrollBehavior = sScrollToHere != Boolean.TRUE;
      }
      else
      {
        superScrollBehavior = sScrollToHere == Boolean.TRUE;
      }

      if (superScrollBehavior) 
      {
        Point scrollToHereStartPoint;
        // The start point is chosen on the current thumb so that the offset from it to the mouse,
        // given to getValueFromOffset in moveToMouse, moves the thumb toward the click.
        scrollToHereStartPoint = scrollBarUI.getScrollToHereStartPoint(e.getX(), e.getY());
        fFirstMouseX = scrollToHereStartPoint.x;
        fFirstMouseY = scrollToHereStartPoint.y;
        fFirstValue = scrollBarUI.fScrollBar.getValue();
        moveToMouse(e);
        // The same part code, highlight and dragging flag are set as for a thumb press, so later
        // drags continue through mouseDraggedInTrack.
        scrollBarUI.fTrackPartCode[0] = 129;
        scrollBarUI.fTrackHighlight = 8;
        scrollBarUI.fIsDragging = true;
        scrollBarUI.getTheme().beginDragSound();
      } 
      else 
      {
        int direction;
  
        fCurrentMouseX = e.getX();
        fCurrentMouseY = e.getY();
        
        // The result is discarded; the call only refreshes fThumbRect.
        scrollBarUI.getThumbBounds();
  
        // Part 22 pages backward and part 23 pages forward. Any other part starts a thumb drag
        // anchored at the press point and returns without starting the timer.
        switch (trackhit)
        {
          case 22:
          {
            scrollBarUI.fTrackHighlight = 4;
            direction = -1;
          }
          break;
          case 23:
          {
            scrollBarUI.fTrackHighlight = 16;
            direction = +1;
          }
          break;
          default:
            fFirstValue = scrollBarUI.fScrollBar.getValue();
            fFirstMouseX = fCurrentMouseX;
            fFirstMouseY = fCurrentMouseY;
            scrollBarUI.fTrackHighlight = 8;
            scrollBarUI.fIsDragging = true;
            scrollBarUI.getTheme().beginDragSound();                        
            return;
        }

        scrollBarUI.fIsDragging = false;
        // Marking the mouse as in the track lets mouseDragged stop the timer only when the mouse
        // leaves.
        fStillInTrack = true;
  
        // Execute an immediate scroll and then
        // give a short pause for additional repeats.
  
        scrollBarUI.scrollByBlock(direction);
  
        // Hit test again, and adjust scrollHighlight region.
        scrollBarUI.getTheme().hitTestTrack(scrollBarUI,
                        fCurrentMouseX, fCurrentMouseY, 
                        scrollBarUI.fTrackPartCode, scrollBarUI.fTrackRect);
        // After the immediate page, the track is hit-tested again. If the mouse now falls in part
        // 129, no repeat starts; otherwise the timer repeats block scrolling in the same
        // direction.
        if (scrollBarUI.fTrackPartCode[0] != 129)
        {
          // Stop any old scrollTimers.
          scrollBarUI.fScrollTimer.stop();
  
          // Listen for events while the mouse is down.
          scrollBarUI.fScrollListener.setDirection(direction);
          scrollBarUI.fScrollListener.setScrollByBlock(true);
          scrollBarUI.fScrollTimer.start();       
        }
      }
    }
    public void mouseDraggedInTrack(MouseEvent e)
    {
      // With Alt held, each drag event moves exactly one unit toward the motion along the bar's
      // axis, whatever the distance. For example, a vertical move from y 40 to 55 scrolls one unit
      // forward. Without Alt, the thumb follows the mouse.
      if (e.isAltDown()) {
        int nowX;
        int nowY;
        
        nowX = e.getX();
        nowY = e.getY();
  
        if (scrollBarUI.fScrollBar.getOrientation() == JScrollBar.HORIZONTAL) {
          if (nowX < fCurrentMouseX)
            scrollBarUI.scrollByUnit(-1);
          else if (nowX > fCurrentMouseX)
            scrollBarUI.scrollByUnit(+1);
        } else {
          if (nowY < fCurrentMouseY)
            scrollBarUI.scrollByUnit(-1);
          else if (nowY > fCurrentMouseY)
            scrollBarUI.scrollByUnit(+1);
        }
  
        // Each event is compared with the previous one, not with the press point.
        fCurrentMouseX = nowX;
        fCurrentMouseY = nowY;
      } else {
        moveToMouse(e);
      }
    }
    void moveToMouse(MouseEvent e) {
      int[] outValueArray = new int[1];
      int rc;
      int oldValue;
  
      fCurrentMouseX = e.getX();
      fCurrentMouseY = e.getY();
      oldValue = scrollBarUI.fScrollBar.getValue();
  
      // The theme computes the value for the offset from the anchor point relative to fFirstValue;
      // a nonzero rc means no usable value.
      rc = scrollBarUI.getTheme().getValueFromOffset(scrollBarUI,
               scrollBarUI.fScrollBar.getBounds(),
               fCurrentMouseX - fFirstMouseX, fCurrentMouseY - fFirstMouseY,
               fFirstValue, outValueArray);
  
      // The value is set and the track repainted only when the theme succeeds and the value
      // actually changes.
      if ((rc == 0) && (outValueArray[0] != oldValue)) {
        scrollBarUI.fScrollBar.setValue(outValueArray[0]);
        Rectangle trackBounds = scrollBarUI.getTrackBounds();
        scrollBarUI.fScrollBar.repaint(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                    Continuous Scrolling Timer                    ////
  //////////////////////////////////////////////////////////////////////////

  /**
   * Scrolls until the desired view is found.
   *
   * Note: direction
   *      -1 scrolls toward smaller values.
   *      +1 scrolls toward larger values.
   */
  protected class ScrollListener implements ActionListener
  {
    /**
     * The no-argument constructor sets the same defaults; the press handlers overwrite both fields
     * before each timer start.
     */
    int fDirection = 1;
    boolean fUseBlockIncrement;

    public ScrollListener() { fDirection = +1; fUseBlockIncrement = false; }
    public ScrollListener(int direction, boolean useBlockIncrement)
    {
      fDirection = direction;
      fUseBlockIncrement = useBlockIncrement;
    }
    public void setDirection(int direction) { fDirection = direction; }
    public void setScrollByBlock(boolean block) { fUseBlockIncrement  = block; }

    public void actionPerformed(ActionEvent e)
    {
      // Scroll one block deep and
      // continue until scrolling hits the current thumb location.
      if (fUseBlockIncrement)
      {
        // In block mode, the timer is stopped once the thumb's edge reaches the saved mouse
        // position. For example, for vertical forward paging with thumb y 100 and height 30 and
        // the mouse at 120, 130 >= 120 stops it.
        scrollByBlock(fDirection);
        boolean stopScrolling = false;
        Rectangle thumbR = getThumbBounds();
        if (fScrollBar.getOrientation() == JScrollBar.VERTICAL)
        {
          if (fDirection > 0)
          {
            if ((thumbR.y + thumbR.height) >= fTrackListener.fCurrentMouseY)
            {
              stopScrolling = true;
            }
          }
          else
          {
            if ((thumbR.y) <= fTrackListener.fCurrentMouseY)
            {
              stopScrolling = true;
            }
          }
        }
        else
        {
          if (fDirection > 0)
          {
            if ((thumbR.x + thumbR.width) >= fTrackListener.fCurrentMouseX)
            {
              stopScrolling = true;
            }
          }
          else
          {
            if ((thumbR.x) <= fTrackListener.fCurrentMouseX)
            {
              stopScrolling = true;
            }
          }
        }
        // if inside the thumb, then stop scrolling
        if (stopScrolling)
        {
          ((Timer)e.getSource()).stop();
        }
      }
      else
      {
        scrollByUnit(fDirection);
      }
  
      // If maximizing, then stop at the bottom...

      if (fDirection > 0)
      {
        // In either mode, scrolling stops at the ends. For example, value 80 plus visible 20
        // reaching maximum 100 stops it. A direction of 0 is never stopped here.
        if (fScrollBar.getValue() + fScrollBar.getVisibleAmount() >=
            fScrollBar.getMaximum())
          ((Timer)e.getSource()).stop();
      } else if (fDirection < 0) {
        // If minimizing, then stop at the minimum.
        if (fScrollBar.getValue() <= fScrollBar.getMinimum())
          ((Timer)e.getSource()).stop();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                        DIMENSIONS                                ////
  //////////////////////////////////////////////////////////////////////////

  public Dimension getPreferredSize(JComponent c) {
    // The bar is a fixed 16 pixels thick and 48 long. The minimum size is the same, and the
    // maximum is unbounded.
    return (fScrollBar.getOrientation() ==
        JScrollBar.VERTICAL) ? new Dimension(16, 48) :
      new Dimension(48, 16);
  }

  public Dimension getMinimumSize(JComponent c) {
    return getPreferredSize(c);
  }

  public Dimension getMaximumSize(JComponent c) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * This maps the mouse to a point on the current thumb, kept clear of the drag-area ends. For
   * example, horizontally, with the drag area at x 16 and width 200 and the thumb at x 50 and
   * width 40, mouse 100 gives 70, mouse 210 gives 90-6-1=83, and mouse 20 gives 50+4=54.
   */
  Point getScrollToHereStartPoint(int mouseX, int mouseY)
  {
    Rectangle dragRect = getDragBounds();
    Rectangle thumbRect =  getThumbBounds();
    Point jumpPoint = new Point(mouseX, mouseY);

    if (fScrollBar.getOrientation() == JScrollBar.HORIZONTAL)
    {
      int halfWidthOfThumb = thumbRect.width >> 1;
      int dragRectRight = dragRect.x + dragRect.width;
      if ((mouseX + halfWidthOfThumb) > dragRectRight)
      {
        jumpPoint.x = (thumbRect.x + thumbRect.width) - (dragRectRight - mouseX) - 1;
      }
      else if ((mouseX - halfWidthOfThumb) < dragRect.x)
      {
        jumpPoint.x = thumbRect.x + (mouseX - dragRect.x);
      }
      else
      {
        jumpPoint.x = thumbRect.x + halfWidthOfThumb;
      }
      jumpPoint.y = (thumbRect.y + thumbRect.height) >> 1;
    }
    else
    {
      int halfHeightOfThumb = thumbRect.height >> 1;
      int dragRectBottom = dragRect.y + dragRect.height;
      if ((mouseY + halfHeightOfThumb) > dragRectBottom)
      {
        jumpPoint.y = (thumbRect.y + thumbRect.height) - (dragRectBottom - mouseY) - 1;
      }
      else if ((mouseY - halfHeightOfThumb) < dragRect.y)
      {
        jumpPoint.y = thumbRect.y + (mouseY - dragRect.y);
      }
      else
      {
        jumpPoint.y = thumbRect.y + halfHeightOfThumb;
      }
      jumpPoint.x = (thumbRect.x + thumbRect.width) >> 1;
    }
    return jumpPoint;
  }
  //////////////////////////////////////////////////////////////////////////
  ////                  TrackClient Protocol                            ////
  //////////////////////////////////////////////////////////////////////////

  public BoundedRangeModel getModel() {
    return fScrollBar.getModel();
  }
  public boolean isEnabled() {
    return fScrollBar.isEnabled();
  }
  public int getOrientation() {
    return fScrollBar.getOrientation();
  }
  public Object getClientProperty(Object property) {
    return fScrollBar.getClientProperty(property);
  }
  public JComponent getComponent() {
    return fScrollBar;
  }
  /**
   * The narrowing cast keeps the highlight values set here (0, 4, 8, 16) unchanged.
   */
  public byte getTrackHighlight() {
    return (byte) fTrackHighlight;
  }
}
