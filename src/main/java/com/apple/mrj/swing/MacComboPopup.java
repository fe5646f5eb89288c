package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box popup that scrolls with arrow buttons instead of scroll bars and places the list so
 * the selected item lies over the combo box.
 */
public class MacComboPopup extends BasicComboPopup implements AutoscrollPane.Autoscroller
{
  /**
   * <p>Constructs a new instance of <code>MacComboPopup</code> with the 
   * combo and its UI.</p>
   *
   * @param combo the combo object to reference
   */
  public MacComboPopup(JComboBox combo, MacComboBoxUI comboUI)
  {
    super(combo);
    fComboBoxUI = comboUI;
  }
  
  void initIcons() {
    sUpIcon = (Icon) UIManager.get("PopupMenu.upIcon");
    sDownIcon = (Icon) UIManager.get("PopupMenu.downIcon");
    sInactiveUpIcon = (Icon) UIManager.get("PopupMenu.inactiveUpIcon");
    sInactiveDownIcon = (Icon) UIManager.get("PopupMenu.inactiveDownIcon");
  }

  /*
   * Create our scroller here instead of the basic popups constructor. 
   * It is called by the super class' constructor.
   */
  protected JScrollPane createScroller()
  {
    // Called during the superclass constructor, so fields of this class such as fComboBoxUI are
    // not yet set here.
    // The icons are static, so they are read from the UIManager once, by the first popup created,
    // before its scroll buttons are built.
    if (sUpIcon == null)
      initIcons();
    JScrollPane scroller = new AutoscrollPane(list, this);
    return scroller;
  }
  
  /*
   * The scroller never shows scroll bars; scrolling is done by the scroll buttons.
   */
  protected void configureScroller()
  {
    super.configureScroller();
    // Assumes the scroll pane still uses a ScrollPaneLayout.
    ScrollPaneLayout layout = (ScrollPaneLayout) scroller.getLayout();
    layout.setVerticalScrollBarPolicy(ScrollPaneLayout.VERTICAL_SCROLLBAR_NEVER);
    layout.setHorizontalScrollBarPolicy(ScrollPaneLayout.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.invalidate();
  }
  
  /*
   * Configures the popup portion of the combo box. This method is called when 
   * the UI class is created.
   */
  protected void configurePopup() 
  {
    setLayout(new BoxLayout( this, BoxLayout.Y_AXIS ) );
    setBorderPainted( true );
    setOpaque(false);
    add( scroller );
    setDoubleBuffered( true );
    setRequestFocusEnabled( false );
  }
  
  /**
   * <p>Creates an instance of <code>MouseListener</code>
   * that's added to the combo box.</p>
   *
   * @return an instance of a <code>MouseListener</code>
   *         or null if you don't want any listener added
   */
  protected MouseListener createMouseListener()
  {
    return new InvocationMouseHandler(this);
  }
  
  /**
   * <p>Creates an instance of <code>MouseListener</code>
   * that's added to the list.</p>
   *
   * @return an instance of a <code>MouseListener</code>
   *         or <code>null</code> if you don't want any listener added
   */
  protected MouseListener createListMouseListener( ) 
  {
    return new ListMouseHandler(this);
  }
  
  /**
   * <p>Sets the selected index in the JList in response to a mouse event.</p>
   *
   * @param anEvent a mouse event in the coordinates of the list.
   * @param shouldScroll whether the list should scroll to the selection.
   */
  protected void updateListBoxSelectionForEvent( MouseEvent anEvent,
                                                 boolean shouldScroll )
  {
    super.updateListBoxSelectionForEvent(anEvent, shouldScroll);
  }
  
  /*
   * To implement the ability for the user to drag the mouse down from the combo box
   * to the popup list, and select an item we need to make sure that the popup doesn't
   * use more space than the visible display.
   */
  void fixSizes(Dimension size)
  {
    // Every size is set to the same value so a later layout cannot grow the popup past the space
    // worked out for it.
    setSize(size);
    scroller.setMaximumSize(size);
    scroller.setPreferredSize(size);
    scroller.setMinimumSize(size);
    scroller.setSize(size);
    scroller.getViewport().setSize(size);
  }
  
  /*
   * Places the popup so that item n lies over the combo box, kept within
   * the top and bottom of the screen.
   */
  protected Rectangle computePopupBoundsRelative(
    int x, int y, int width, int height, int itemHeight, int n)
  {
    // The x argument is ignored, so the popup is left aligned with the combo box. The y argument
    // is replaced in every branch below.
    Rectangle r = new Rectangle(0, y, width, height);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Pixels above item n; for example n = 3 with 20 pixel items gives 60.
    int offset = itemHeight * n;
    Point top = new Point(0,0);
    SwingUtilities.convertPointFromScreen(top, comboBox);
    // The bottom limit lies 20 pixels above the screen's bottom edge. Both limits are in combo box
    // coordinates.
    Point bottom = new Point(0, screen.height - 20);
    SwingUtilities.convertPointFromScreen(bottom, comboBox);
    int delta = height - offset;
    // True when putting item n on the combo box would push the popup's top above the screen. This
    // check wins if both edges overflow.
    boolean topOK = offset > -top.y;
    boolean bottomOK = delta > bottom.y;
    if (topOK)
    {
      int off = (top.y + 1);
      // Division truncates toward zero, so the top is snapped to a whole row just inside the
      // screen. For example, top.y = -95 with 20 pixel rows gives -80.
      r.y = (off / itemHeight) * itemHeight;
    }
    else if (bottomOK)
    {
      // The bottom would pass the limit, so the popup's bottom edge is pinned to it.
      r.y = bottom.y - r.height;
    }
    else
    {
      // Both edges fit, so item n lands exactly over the combo box.
      r.y = -offset;
    }
    return r;
  }
  
  /*
   * Try to get our ideal popup rectangle when we can contain the whole list.
   */
  protected Rectangle computePopupBoundsNormal(
    int x, int y, int width, int height, int itemHeight)
  {
    int selected = comboBox.getSelectedIndex() ;
    // With no selection the first item is placed over the combo box; the list highlight starts on
    // that item too.
    if (selected < 0)
      selected = 0;
    list.setSelectedIndex(selected);
    return computePopupBoundsRelative(x, y, width, height, itemHeight, selected);
  }

  /*
   * We don't fit on the desktop completely, so lets try and
   * get on as "best" as we can.
   */
  protected Rectangle computePopupBounds(int x, int y, int width, int height,
    int itemHeight, int rowCount)
  {
    int selected = comboBox.getSelectedIndex() ;
    if (selected < 0)
      selected = 0;
    list.setSelectedIndex(selected);
    int firstVisible = list.getFirstVisibleIndex();
    int count = comboBox.getModel().getSize();
    // n is the row within the popup where the selected item should appear.
    int n = -1;
    if (firstVisible > 0)
      n = selected - firstVisible;
    // If that row is unknown or out of range, infer it. Early items keep their own row, the last
    // rowCount items sit near the bottom, and anything else goes to the top row. For example,
    // count 30, rowCount 16 and selected 25 give n = 11.
    if (n < 0 || n > rowCount) {
      if (selected < rowCount)
        n = selected;
      else if (selected > (count - rowCount))
        n = selected - (count - rowCount);
      else
        n = 0;
    }
    Rectangle r = computePopupBoundsRelative(x, y, width, height, itemHeight, n);
    /*
     * Determine the number of visible items above and number below the 
     * selected item and then reposition the scroll pane.
     */
    int visAbove = Math.abs(r.y / itemHeight);
    int scrollHeight = ((AutoscrollPane)scroller).getScrollButtonHeight();
    int x1 = selected - visAbove;
    JViewport view = scroller.getViewport();
    Point pos = view.getViewPosition();
    int y1 = x1 * itemHeight;
    // A visible up button pushes the view down by its height, so the view offset grows by it; the
    // down button takes its space at the bottom and moves nothing.
    boolean needsScrollUp = x1 > 0;
    ((AutoscrollPane)scroller).enableScrolling(SCROLL_UP, needsScrollUp);
    if (needsScrollUp)
      y1 += scrollHeight;
    boolean needsScrollDown = selected < (count - rowCount);
    ((AutoscrollPane)scroller).enableScrolling(SCROLL_DOWN, needsScrollDown);
    fixSizes(r.getSize());
    Point newPos = new Point(pos.x, y1);
    view.setViewPosition(newPos);
    return r;
  }
  
  /**
   * Show the popup
   */
  public void show() 
  {
    int listCount = comboBox.getItemCount();
    // An empty combo box shows no popup, which also means getCellBounds(0, 0) below always has a
    // row.
    if (listCount == 0) // nothing to display
      return;
    comboBox.firePopupMenuWillBecomeVisible();
    int popupWidth = fComboBoxUI.getPopupWidth();
    // At least 16 rows are used even if the combo box asks for fewer, and rows are at least 20
    // pixels high.
    int displayRows = Math.max(comboBox.getMaximumRowCount(), 16);
    int cellHeight = Math.max(list.getCellBounds(0,0).height, 20); 
    list.setSize(new Dimension(popupWidth, getPopupHeightForRowCount(listCount)));
    Rectangle r;
    // The whole list is shown only when it fits and the combo box is not inside a Dialog;
    // otherwise the scrolling layout is used.
    if (!(listCount > displayRows) && !inModalDialog())
    {
      r = computePopupBoundsNormal(
          0
        , comboBox.getBounds().height
        , popupWidth
        , getPopupHeightForRowCount(listCount)
        , cellHeight
      );
      fixSizes(r.getSize());
    }
    else
      r = computePopupBounds(
          0
        , comboBox.getBounds().height
        , popupWidth
        , getPopupHeightForRowCount(displayRows)
        , cellHeight
        , displayRows
      );
    show(comboBox, r.x, r.y); 
  }
  
  /**
   * <p>Get a dialog for the combo box. May return null.</p>
   */
  private Dialog getDialog() 
  {
    // Stops at the nearest Window ancestor and returns it only if it is a Dialog, modal or not.
    Component c = comboBox.getParent();
    while (   c != null
           && !(c instanceof Dialog)
           && !(c instanceof Window))
      c = c.getParent();
    if (c instanceof Dialog)
      return (Dialog) c;
    return null;
  }
  
  private boolean inModalDialog() 
  {
    return (getDialog() != null);
  }

  public void delegateFocus(MouseEvent e) 
  {
    // nothing to do here.
  }
  
  public void enableScroller(AbstractButton scroller, boolean enable) 
  {
     scroller.setVisible(enable);
  }
  
  public AbstractButton createScrollButton(int direction) 
  {
    boolean isUp = direction == SCROLL_UP;
    // Menu items give the buttons a menu look; the inactive icons show while a button is disabled.
    AbstractButton b = new JMenuItem(isUp ? sUpIcon : sDownIcon);
    b.setBorderPainted(false);
    b.setDisabledIcon(isUp ? sInactiveUpIcon : sInactiveDownIcon);
    return b;
  }
    
  public boolean needsScroller(int direction) 
  {
    boolean needsScroller = false;
    
    if (direction == SCROLL_UP) 
    {
      int firstVisible = list.getFirstVisibleIndex();
      needsScroller = (firstVisible > 0);
    } 
    else 
    {
      int lastVisible = list.getLastVisibleIndex();
      // A last visible index of -1 means no rows are shown, so no down button is needed.
      needsScroller =    lastVisible >= 0
                      && lastVisible < (list.getModel().getSize() - 1);
    }
    return needsScroller;
  }
  
  public void startAutoScrolling(int direction)
  {
    // Stop the running timer first so two timers never step the list at once.
    if (isAutoScrolling)
      autoscrollTimer.stop();
    isAutoScrolling = true;
    if (direction == SCROLL_UP) {
      scrollDirection = SCROLL_UP;
      // The selection jumps to the row at the scroller's top edge, so the timer steps outward from
      // what the user sees.
      Point topPoint = SwingUtilities.convertPoint(scroller, new Point(1, 1), list);
      int topRow = list.locationToIndex(topPoint);
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(topRow);
      valueIsAdjusting = false;
      // The timer fires every 100 ms, about ten rows per second.
      autoscrollTimer = new Timer(100 /* 0.1 seconds */, new AbstractAction() { public void actionPerformed(ActionEvent e) { autoScrollUp(); } public boolean isEnabled() { return true; }});
    } 
    else if (direction == SCROLL_DOWN) 
    {
      scrollDirection = SCROLL_DOWN;
      Dimension size = scroller.getSize();
      // Sample 3 pixels inside the bottom edge so the point falls within the last visible row.
      Point bottomPoint = SwingUtilities.convertPoint(scroller, new Point(1, size.height - 1 - 2), list);
      int bottomRow = list.locationToIndex(bottomPoint);
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(bottomRow);
      valueIsAdjusting = false;
      autoscrollTimer = new Timer(100 /* 0.1 seconds */, new AbstractAction() { public void actionPerformed(ActionEvent e) { autoScrollDown(); } public boolean isEnabled() { return true; }});
    }
    ((AutoscrollPane)scroller).hiliteScrolling(scrollDirection, true);
    autoscrollTimer.start();
  }
  
  public void stopAutoScrolling() 
  {
    ((AutoscrollPane)scroller).hiliteScrolling(scrollDirection, false);
    super.stopAutoScrolling();
  }
  
  protected void autoScrollUp() 
  {
    int i = list.getSelectedIndex();
    // Each tick moves up one row and enables the down button, since an item now lies below. At row
    // 0, or with no selection, it selects row 0 and stops.
    if (i > 0) 
    {
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(i - 1);
      valueIsAdjusting = false;
      list.ensureIndexIsVisible(i - 1);
      ((AutoscrollPane)scroller).enableScrolling(SCROLL_DOWN, true);
    } 
    else 
    {
      ((AutoscrollPane)scroller).enableScrolling(SCROLL_UP, false);
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(0);
      valueIsAdjusting = false;
      list.ensureIndexIsVisible(0);
      stopAutoScrolling();
    }
  }
    
  protected void autoScrollDown() 
  {
    int i = list.getSelectedIndex();
    int model = list.getModel().getSize() - 1;
    // Mirrors autoScrollUp. With no selection (-1) it jumps straight to the last item and stops.
    if (i >= 0 && i < model) 
    {
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(i + 1);
      valueIsAdjusting = false;
      list.ensureIndexIsVisible(i + 1);
      ((AutoscrollPane)scroller).enableScrolling(SCROLL_UP, true);
    } 
    else 
    {
      ((AutoscrollPane)scroller).enableScrolling(SCROLL_DOWN, false);
      valueIsAdjusting = true; // to supress event propagation
      list.setSelectedIndex(model);
      valueIsAdjusting = false;
      list.ensureIndexIsVisible(model);
      stopAutoScrolling();
    }
  }

  /************************************************************************************************
   * <p>Data members</p>
   ************************************************************************************************/
  
  /**
   * <p><code>MouseListener</code> that is added to the combo box.
   * A quick press and release on the combo leaves the popup open;
   * otherwise, when the mouse is released over the visible part of
   * the list, the item under it is selected, and the popup is closed.</p>
   */
  protected static class InvocationMouseHandler
    extends BasicComboPopup.InvocationMouseHandler
  {
    protected InvocationMouseHandler(MacComboPopup that)
    {
      // Handlers extend inner classes of BasicComboPopup, so they are built on the popup instance.
      that.super();
      fPopup = that;
      fWhenShown = 0;
    }
    
    public void mousePressed(MouseEvent e) 
    {
      super.mousePressed(e);
      fWhenShown = e.getWhen();
      fWhere = e.getPoint();
    }
    
    public void mouseReleased(MouseEvent anEvent) 
    {
      fPopup._hasEntered(false);
      fPopup.stopAutoScrolling();
      final int deltaX = Math.abs(anEvent.getX() - fWhere.x);
      final int deltaY = Math.abs(anEvent.getY() - fWhere.y);
      // A release within 4 pixels and 300 ms of the press counts as a click that opens the popup,
      // so it stays open.
      final long deltaTime = Math.abs(anEvent.getWhen() - fWhenShown);
      /*
       * kMinToggleMillis is use here to reasonably determine if the user invoked
       * the pop up by pressing and releasing the combined box quickly to 
       * show the drop down.
       */
      if (   deltaX < 4 
          && deltaY < 4 
          && deltaTime < kMinToggleMillis)
        return;
      /* The mouse was dragged into the popup: select the item under the
       * release point if it is within the visible part of the list.
       */
      MouseEvent e = fPopup.convertMouseEvent(anEvent);
      Point where = e.getPoint();
      Rectangle visible = new Rectangle();
      fPopup._list().computeVisibleRect(visible);
      // Only a release over the visible list commits the item to the combo box. Any other release
      // just closes the popup.
      if (visible.contains(where))
      {
        fPopup.updateListBoxSelectionForEvent(e, false);
        fPopup._comboBox().setSelectedIndex(fPopup._list().getSelectedIndex());
      }
      fPopup.hide();        
    } // mouseReleased
    
    private final MacComboPopup fPopup;
    protected long fWhenShown;
    protected Point fWhere;
    
    static final int kMinToggleMillis = 300;
  } // InvocationMouseHandler
  
  /**
   * <p><code>MouseListener</code> that is added to the list.
   * When the mouse leaves the list above or below it, the list
   * scrolls automatically in that direction; when it leaves at
   * the sides, the selection is cleared.</p>
   */
  protected static class ListMouseHandler 
    extends BasicComboPopup.ListMouseHandler
  {
    protected ListMouseHandler(MacComboPopup that)
    {
      that.super();
      fPopup = that;
    }
    
    /**
     * Moving back into the list stops scrolling, so normal mouse tracking takes over.
     */
    public void mouseEntered(MouseEvent e)
    {
      if (fPopup._isAutoScrolling())
        fPopup.stopAutoScrolling();
    }
    
    public void mouseExited(MouseEvent anEvent) 
    {
      MouseEvent e = fPopup.convertMouseEvent(anEvent);
      Point where = e.getPoint();
      Rectangle visible = new Rectangle();
      fPopup._list().computeVisibleRect(visible);
      // Leaving through the top or bottom scrolls in that direction; leaving through a side clears
      // the highlight and stops scrolling.
      if (   where.x >= visible.x
          && where.x <= visible.x + visible.width )
      {
        if (   where.y >= visible.y
            && where.y <= visible.y + visible.height )
        {
          if (fPopup._isAutoScrolling())
            fPopup.stopAutoScrolling();
        }
        else
        {
          int direction = (where.y < visible.y) ? MacComboPopup.SCROLL_UP : MacComboPopup.SCROLL_DOWN;
          // When the direction changes, the scroll is restarted; a scroll already running the same
          // way keeps going.
          if (   fPopup._isAutoScrolling()
              && fPopup._scrollDirection() != direction)
          {
            // different direction
            fPopup.stopAutoScrolling();
            fPopup.startAutoScrolling(direction);
          }
          else if (!fPopup._isAutoScrolling())
            fPopup.startAutoScrolling(direction);
        }
      }
      else
      {
        fPopup._list().getSelectionModel().clearSelection();
        if (fPopup._isAutoScrolling())
          fPopup.stopAutoScrolling();
      }
    }
    
    private final MacComboPopup fPopup;
  } // ListMouseHandler
  
  /*
   * The "up" and "down" icons used in the scroller buttons at the top and bottom edges of the popup window.
   */
  
  static Icon sUpIcon;
  static Icon sDownIcon;
  static Icon sInactiveUpIcon;
  static Icon sInactiveDownIcon;
  protected final static int SCROLL_DOWN = 1;
  protected final static int SCROLL_UP = 0;

  /** <p>The UI delegate of the combo box; it supplies the popup width.</p>
   */
  protected MacComboBoxUI fComboBoxUI;

  /**
   * <p>The method <code>convertMouseEvent</code> converts from
   * the <code>MouseEvent</code> object reported by
   * <code>MouseListener</code>s added to the combo box or the
   * <code>JList</code> to a <code>MouseEvent</code> object with
   * the coordinates mapped to the <code>JList</code> component.</p>
   *
   * <p>This is a default implementation which just changes the
   * source and the coordinates.</p>
   */
  protected MouseEvent convertMouseEvent(MouseEvent anEvent) 
  {
    return super.convertMouseEvent(anEvent);
  }

  /*
   * This lets us get values from the superclass.
   */
  boolean _isAutoScrolling()
  {
    return isAutoScrolling;
  }

  /*
   * This lets us set values in the superclass.
   */
  void _hasEntered(boolean yes)
  {
    hasEntered = yes;
  }

  /*
   * This lets us get values from the superclass.
   */
  boolean _hasEntered()
  {
    return hasEntered;
  }

  /*
   * This lets us set values in the superclass.
   */
  void _valueIsAdjusting(boolean yes)
  {
    valueIsAdjusting = yes;
  }

  /*
   * This lets us get values from the superclass.
   */
  boolean _valueIsAdjusting()
  {
    return valueIsAdjusting;
  }

  /*
   * This lets us get values from the superclass.
   */  
  int _scrollDirection()
  {
    return scrollDirection;
  }

  /*
   * This lets us get values from the superclass.
   */    
  JList _list()
  {
    return list;
  }

  /*
   * This lets us get values from the superclass.
   */  
  JComboBox _comboBox()
  {
    return comboBox;
  }

} /* MacComboPopup */
