/*
 * Implements a lightweight peer for a java.awt.List that draws its own rows inside a scroll
 * container and keeps two private LCAdjustable objects as its scroll models. Scrolling always goes
 * through those models: keys, drags, makeVisible and updateChildPosition set an adjustable's
 * value, the adjustable fires an AdjustmentEvent back to this peer, and adjustmentValueChanged
 * calls xScroll or yScroll to move the child origin and repaint rows. Row geometry (fRowHeight,
 * fBaseline) comes from font metrics in fixCellSize, and updateDimensions derives fVisRows from
 * it. Selected indexes live in fSelected, changed under the lock on this, while paintList holds
 * the lock on fList. initialize must finish before adjustment events are acted on.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.graphics.ThemeBrush;
import com.apple.mrj.internal.awt.graphics.ThemeTextColor;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.peer.ListPeer;

public class LWListPanePeer extends LWScrollContainer implements ListPeer, AdjustmentListener, ToolkitPeer										  {
	/**
	 * Stays false until initialize ends, so adjustmentValueChanged ignores the events that
	 * setUnitIncrement and setMaximum fire during setup.
	 */
	boolean						fInitialized = false;
					
	public LWListPanePeer(List list)												{ super(list); fList = list; }
	/**
	 * Creates the adjustables before super.initialize and the scroll calls below, because those
	 * calls reach them through fVAdjustable and fHAdjustable. fInitialized is set last, so none of
	 * the events fired here scroll anything.
	 */
	public synchronized void initialize()											{ 
		super.fBorderInset = 3;
		fVAdjustable = new LCAdjustable(this, Adjustable.VERTICAL);
		fHAdjustable = new LCAdjustable(this, Adjustable.HORIZONTAL);
		
		super.initialize();
		// setUnitIncrement keeps the larger of the request and the old increment plus one, so a
		// starting increment of 1 and a row height of 16 give 16.
		fVAdjustable.setUnitIncrement((int) fRowHeight);
		fHAdjustable.setMaximum((int) fMaxRowWidth);
		setVScrollMaximum();
		setMultipleMode(fList.isMultipleMode());
		fSelected = fList.getSelectedIndexes();
		super.fChildNeedsLayout = true;
		// Needs a nonzero fRowHeight, because updateDimensions divides by it.
		updateDimensions(fBounds.width, fBounds.height);
		fInitialized = true;
	}
	/**
	 * Resets to the top row and re-reads the last index. The child is fMaxItem rows tall, so 5
	 * items of 16 px give fMaxItem 4 and a height of 64.
	 */
	protected void initializeChildBounds() {
		setVisStart(0);
		fMaxItem = fList.getItemCount() - 1;
		fixCellSize();
		getMaxWidth();
		super.fChildBounds = new Rectangle(0, 0, (int) fMaxRowWidth, (int) (fMaxItem * fRowHeight));		
	}
	/**
	 * Covers all fMaxItem + 1 rows, e.g. 5 rows of 16 px give 80. An empty list (fMaxItem -1)
	 * gives 0, which setMaximum raises to 1.
	 */
	protected void	setVScrollMaximum() {
		fVAdjustable.setMaximum((int) ((fMaxItem + 1) * fRowHeight));
	}

	protected int	getDisplayPolicy()												{ return ScrollPane.SCROLLBARS_AS_NEEDED; }
	/**
	 * Passes width first and height second. finishChildResized ignores both and rebuilds the
	 * bounds from the scroll values.
	 */
	protected void layoutChild() { childResized((int) fMaxRowWidth, (int) (fRowHeight * fMaxItem)); }
	protected Adjustable getHAdjustable() { return fHAdjustable; }
	protected Adjustable getVAdjustable() { return fVAdjustable; }
	
	/**
	 * A null Graphics skips painting. The finally block runs endPainting and dispose even if
	 * paintList throws.
	 */
	protected void paintChild(boolean controlUpdateMode, Component list) {
		Graphics g = fComponent.getGraphics();
		if (g != null) {
			try {
				beginPainting(g);
				paintList(g);
			}	finally {
					endPainting(g);
					g.dispose();
			}
		}
	}
		
	protected void finishChildResized(int newChildHeight, int newChildWidth)	{ updateChildView(); }
	/**
	 * The child origin is the negated scroll values, so scrolling 30 px right puts the child at x
	 * = -30.
	 */
	protected void updateChildView() {
		super.fChildBounds.setBounds(-fHAdjustable.getValue(), -fVAdjustable.getValue(), (int) (1 * fMaxRowWidth), 
																															(int) (fMaxItem * fRowHeight));
	}
	/**
	 * Converts the stored origin back to positive offsets. yScroll and xScroll act only when the
	 * offset actually differs.
	 */
	protected void updateChildPosition() {
		yScroll(-super.fChildBounds.y);
		xScroll(-super.fChildBounds.x);
	}
	
	public void gotFocus() { super.gotFocus(); paintBorder(true); }
	public void lostFocus(boolean override) { super.lostFocus(override); paintBorder(false);  }
	
	/**
	 * The lock on fList is reentrant, so this flag is what stops a paint started on the same
	 * thread during painting. Other threads block on the lock instead.
	 */
	private boolean fPaintingList = false;
	public void paintList(Graphics g) {
		synchronized (fList) {
			if (fPaintingList) return;
			try {
				fPaintingList = true;
				fixCellSize();
				updateChildView();
				// Explicit component colors win over the theme defaults held in the static fields.
				Color bg = getExplicitBackground();
				if (bg == null) bg = sBackgroundColor;
				Color fg = getExplicitForeground();
				if (fg == null) fg = sForegroundColor;
				
				int right = fBounds.width - getWidthInset();
				updateChildView();
				
				g.clearRect(0, 0, fBounds.width, fBounds.height);
				
				// Clips to the area inside the border inset, so rows and highlights cannot draw
				// over the border.
				g.clipRect(super.fBorderInset, super.fBorderInset, right, fBounds.height - getHeightInset());
				// After translating, row i is drawn at y = i * fRowHeight. For example, with a 3
				// px border scrolled by 32 px, the offset is -29, and row 2 at y 32 lands at y 3
				// on screen.
				g.translate( super.fChildBounds.x + super.fBorderInset, super.fChildBounds.y + super.fBorderInset);
				
				// The count is re-read because items may have changed since the last add or
				// delItems.
				fMaxItem = fList.getItemCount() - 1;
				int i = fVisStart;
				// Draws fVisRows + 1 rows, covering a partial row at the bottom, capped at the
				// last item. fVisStart 2 with fVisRows 5 draws rows 2 through 7.
				int item = Math.min(fMaxItem, fVisStart + fVisRows);
				int yPos = (int) (i * fRowHeight);
				// xPos is zero or negative, so right - xPos widens the highlight by the horizontal
				// scroll. After translation it still reaches the right edge, e.g. right 100
				// scrolled 30 gives 130.
				int xPos = (int) super.fChildBounds.x;
				int drawStart = yPos + fBaseline;
				getFontMetrics(getFont());
				
				boolean selected;
				String s;
				for (; i <= item; i++) {											
					selected = fList.isIndexSelected(i);
					s = (String) fList.getItem(i);
					if (selected) {
						g.setColor(fg);
						// The highlight is 2 px shorter than the row, leaving the extra spacing
						// that fixCellSize adds between rows.
						g.fillRect(0, yPos, right - xPos, (int) fRowHeight - 2);
					}
					// Selected rows are drawn inverted, with text in the background color on a
					// foreground-colored bar.
					g.setColor(selected ? bg : fg);
					g.drawString(s, kTextStartOffset, drawStart);
					yPos += fRowHeight;
					drawStart += fRowHeight;
				}
			} finally {
				fPaintingList = false;
			}
		}
	}
	
	/**
	 * A point counts as the list's own only when it lies inside the current painting clip, taken
	 * as an Area.
	 */
	public boolean containsButNotInChildren(int x, int y) { return ((Area) getPaintingClip()).contains(x, y); }
	protected void handleEvent(MouseEvent evt) {
		// Every mouse event stops the autoscroll timer, so autoscrolling goes on only while
		// mouseDragged keeps restarting it.
		stopTimer();
		super.handleEvent(evt);
		
		// Row handling is skipped while the pointer is over a scrollbar or a thumb is being
		// tracked.
		if (!fOverScrollbars && !getHandlingScrollbarThumbTracking()) {
			switch (evt.getID()) {
				// An ActionEvent is posted only on a multi-click landing on an existing row.
				case MouseEvent.MOUSE_CLICKED: {
					int index;
					int count;
					if (evt.getClickCount() > 1) {
						// Converts to child coordinates before dividing. y 40 with the child at y
						// -32 and 16 px rows gives row 72 / 16 = 4.
						index = (int) ((evt.getY() - super.fChildBounds.y) / fRowHeight);
						count = fList.countItems();
						if (index >= 0 && index < count) {
							String item = fList.getItem(index);
							// The action command is the clicked item's text.
							postEventForComponent(new ActionEvent(this.fComponent, java.awt.event.ActionEvent.ACTION_PERFORMED, item, evt.getModifiers()));
						}
					}
				}
				break;
				
				case MouseEvent.MOUSE_PRESSED:
					mousePressed(evt.getX(), evt.getY(), evt.getModifiers());
				break;
				
				case MouseEvent.MOUSE_DRAGGED:
					mouseDragged(evt);
				break;
			}
		}
	}
	/**
	 * Timer-driven events replay the drag, so the selection keeps moving while the mouse is held
	 * outside the list.
	 */
	protected void handleAutoscrollEvent(MouseEvent evt) {
		mouseDragged(evt);
	}
	protected void mouseDragged(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();
		int newIndex = (int) ((y - super.fChildBounds.y) / fRowHeight);
		int oldValue;
		int newValue;
		// Above the border, the target is the row before the first visible one, which makeVisible
		// clamps to 0. The timer restarts only while rows remain above.
		if (y < super.fBorderInset) {						// might need to scroll up
			newIndex = fVisStart - 1;
			makeVisible(newIndex);
			if (newIndex > 0) startTimer(evt);	 		
		} else
			if (y > fBounds.height - getHeightInset()) { 	// might need to scroll down
				// Below the content, the target lies past the visible rows, which makeVisible
				// clamps to fMaxItem. The timer restarts while later rows remain.
				newIndex = fVisStart + fVisRows + 1;
				makeVisible(newIndex);
				if (newIndex < fMaxItem) startTimer(evt);
			}
		// Rows already selected are skipped, so dragging within one row does not post the same
		// ItemEvent repeatedly.
		if (newIndex >= 0 && newIndex <= fMaxItem && !fList.isIndexSelected(newIndex))
			mouseSelect(newIndex, evt.getModifiers());
		if (x < super.fBorderInset || x > fBounds.width - getWidthInset()) { // scroll horizontally if necessary
			// oldValue holds the unit increment and newValue the current horizontal offset.
			// setValue later clamps the sum to the scroll range.
			oldValue = fHAdjustable.getUnitIncrement();
			newValue = fHAdjustable.getValue();
			if (x < super.fBorderInset) {
				newValue = newValue - oldValue;
				if (newValue > 0) startTimer(evt);
			} else {
				newValue += oldValue;
				if (newValue < super.fChildBounds.width) startTimer(evt);
			}
			fHAdjustable.setValue(newValue);
		}
	}
	protected void mousePressed(int x, int y, int modifiers) {
		int newIndex = (int) ((y - super.fChildBounds.y) / fRowHeight);
		// Rows past the last item are ignored, so clicks on empty space below the items select
		// nothing.
		if (newIndex <= fMaxItem)
			mouseSelect(newIndex, modifiers);
	}
	/**
	 * Clicking a selected row deselects it only when META is held, and otherwise does nothing.
	 * Clicking an unselected row clears all (posting DESELECTED for each) unless SHIFT is held in
	 * multiple mode, then selects it and posts SELECTED. SHIFT adds only the clicked row, not a
	 * range.
	 */
	protected void mouseSelect(int evtIndex, int modifiers) {
		if (fList.isIndexSelected(evtIndex)) {
			if ((modifiers & InputEvent.META_MASK) != 0) {
				deselect(evtIndex);
				postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(evtIndex), ItemEvent.DESELECTED));
			}
		} else {
			if ((modifiers & InputEvent.SHIFT_MASK) == 0 || !fMultipleMode) {
				deselectAll(true); // true means to send deselect events			
			}
			select(evtIndex);
			postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(evtIndex), ItemEvent.SELECTED));
		}		
	}
	
	protected void handleKey(KeyEvent ke) {
		if (ke.isConsumed()) return;
		switch (ke.getID()) {
		case KeyEvent.KEY_PRESSED: 
			int yNew = 0;
			boolean extend = (ke.getModifiers() & InputEvent.SHIFT_MASK) != 0;
			// Refreshes fMinSel and fMaxSel so the arrows move from the edges of the selection: up
			// from the lowest index, down from the highest.
			updateSelectionRange();
			switch (ke.getKeyCode()) {
				case KeyEvent.VK_UP: {
					// With nothing selected, fMinSel is fMaxItem and fMaxSel is 0, so UP selects
					// the second-to-last row and DOWN selects row 1.
					if (fMinSel > 0) {
						int i = fMinSel - 1;
						if (!extend) deselectAll(true);
						select(i);
						postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(i), ItemEvent.SELECTED));
						// Scrolls by one vertical unit when the new row lies above the first
						// visible row.
						if (i < fVisStart) {
							yNew = getVUnitIncrement();
						}
					}
					break;
				}
				case KeyEvent.VK_DOWN: {
					if (fMaxSel < fMaxItem) {
						int i = fMaxSel + 1;
						if (!extend) deselectAll(true);
						select(i);
						postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(i), ItemEvent.SELECTED));
						// fVisStart + fVisRows - 1 is the last fully visible row.
						if (i > fVisStart + fVisRows - 1) {
							yNew = -getVUnitIncrement();
						}
					}	
					break;
				}
				case KeyEvent.VK_HOME:
					// Home and End only scroll, leaving the selection alone. End's maximum is
					// clamped by setValue to maximum minus the visible amount.
					setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getMinimum());
					break;
				case KeyEvent.VK_END:
					setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getMaximum());
					break;
																												
				// yNew is positive for moving up and negative for moving down, because the final
				// step subtracts it from the current value.
				case KeyEvent.VK_PAGE_UP:
					yNew = getVBlockIncrement();
			 	break;
				case KeyEvent.VK_PAGE_DOWN:
					yNew = - getVBlockIncrement();
					break;
				default:
					super.handleKey(ke);
					return;
			}
			if (yNew != 0) {
				// For example, value 160 with PAGE_UP and a block increment of 90 requests 70.
				setScrollPosition(fHAdjustable.getValue(), fVAdjustable.getValue() - yNew);
			}
		}
	}

	private int fMaxItem = 0;	 																										// last index of list items
	private int fRowHeight;																												// row height (inc linespace incl highlight border)
	private int fRowWidth;																												// row width - how wide we draw the list
	private int fMaxRowWidth;																											// how wide the rows actually are
	private int fVisStart;		 																										// first visible
	private int fVisRows;																													// number visible
	private int fSelected[] = null;																								// selected items 
	private int fMinSel = 0;																											// minimum selected
	private int fMaxSel = 0;																											// maximum selected
	private boolean fMultipleMode = false;																				// true if multiple selections
	private boolean fDragging = false;
	private final List fList;																												// the target list
	private int fBaseline;																												// baseline starts at the top
	private ScrollPane	fScrollPane;
	private LWListPanePeer.LCAdjustable fVAdjustable; 	// vertical scrollbar
	private LWListPanePeer.LCAdjustable fHAdjustable; 	// horizontal scrollbar
	
	/**
	 * Returns the peer's own array, so changes a caller makes to it alter the selection.
	 */
	public int[]	getSelectedIndexes()																				 { return fSelected; }
	
	/**
	 * A non-negative index inserts there and shifts later selections down by one. A negative index
	 * appends, and repainting starts from the previous last index.
	 */
	public void 	add(String name, int index) {
		if (index >= 0) {
			// shift selections at or after the insertion point
			for (int i = 0; i < fSelected.length; i++) if (fSelected[i] >= index) fSelected[i]++;		
		} else index = fMaxItem;
		int sVal = getFontMetrics(getFont()).stringWidth(name);
		// fMaxRowWidth only grows here. It shrinks only when getMaxWidth rescans in delItems.
		if (sVal > fMaxRowWidth) {
			fMaxRowWidth = sVal;
			fHAdjustable.setMaximum((int) fMaxRowWidth);
			super.fChildNeedsLayout = true;
			
		}
		fMaxItem++;
		setVScrollMaximum();
		// The no-argument form repaints the whole widget when a bar appears or disappears, so a
		// partial repaint is needed only otherwise.
		if (!updateScrollbarVisibility()) {
			repaintFrom(index);
		}
	}
	/**
	 * Deletes the inclusive range start..end. Selections inside it are dropped and later ones
	 * shift down by its length, e.g. {1, 4, 9} after deleting 3..5 becomes {1, 6}.
	 */
	public void 	delItems(int start, int end) {
		if (fMultipleMode) {
			int i = 0;
			// The scratch array is sized for the worst case, then copied into an exact-length
			// array.
			int[] selected = new int[fSelected.length];
			int numDeleted = end - start + 1;
			for (int s = 0; s < fSelected.length; s++) {
				if (fSelected[s] < start) selected[i++] = fSelected[s];
				else if (fSelected[s] > end) selected[i++] = fSelected[s] - numDeleted;
			}
			fSelected = new int[i];
			System.arraycopy(selected, 0, fSelected, 0, i);	
		} else if (fSelected.length > 0) {
			int selectedIndex = fSelected[0];
			if (start <= selectedIndex && selectedIndex <= end) fSelected = new int[0];
			else if (selectedIndex > end) fSelected[0] = selectedIndex - (end - start + 1);
		}
		fMaxItem = fList.getItemCount() - 1;
		// Rescans every item for the widest row. The scrollbar maximum and layout are refreshed
		// only when that width changed.
		int temp = (int) fMaxRowWidth;
		getMaxWidth();
		if (temp != fMaxRowWidth) { 
			fHAdjustable.setMaximum((int) fMaxRowWidth);
			super.fChildNeedsLayout = true;
		}
		updateScrollbarVisibility();
		setVScrollMaximum();
		repaintFrom(start);
	}
	/**
	 * Scrolls to the top and empties the selection. fMaxItem -1 gives a vertical maximum of 0,
	 * which setMaximum raises to 1.
	 */
	public void 	removeAll()																										{ setVisStart(0); fMaxItem = -1; setVScrollMaximum();
																																				fMaxItem = -1;	// again: the paint setVScrollMaximum sets off counts the items List.clear has yet to drop
																																				fSelected = new int[0];
																																				if (!updateScrollbarVisibility()) 	repaintFrom(0); }
	/**
	 * Indexes outside 0..fMaxItem are ignored with no repaint. Single mode replaces the array,
	 * while multiple mode appends, so fSelected is in click order, not sorted. An index already
	 * present is not added twice, but its row is still repainted.
	 */
	public void 	select(int index)																							{ if (index >= 0 && index <= fMaxItem) {
																																					synchronized (this) {
																																						boolean selected = false;
																																						for (int i = 0; i < fSelected.length; i++) { 
																																							if (fSelected[i] == index) { selected = true; break; }
																																						}
																																						if (!selected) {
																																							if (!fMultipleMode) {
																																								int[] selection = new int[1];
																																								selection[0] = index;
																																								fSelected = selection;
																																							} else {
																																								int[] selection = new int[fSelected.length + 1];
																																								System.arraycopy(fSelected, 0, selection, 0, fSelected.length);
																																								selection[fSelected.length] = index;
																																								fSelected = selection;																															
																																							}
																																						}
																																					}
																																					repaintFrom(index, index);
																																				}
																																			}
	/**
	 * Removes the first matching index by copying around it, and an absent index leaves the array
	 * unchanged. The early return for an empty selection also skips the repaint.
	 */
	public void 	deselect(int index)																						{ if (index >= 0 && index <= fMaxItem) {
																																					synchronized (this) {
																																						if (fSelected.length == 0) return;
																																						if (fSelected.length != 1) {
																																							for (int i = 0; i < fSelected.length; i++) { 
																																								if (fSelected[i] == index) {
																																									int[] selection = new int[fSelected.length - 1];
																																									System.arraycopy(fSelected, 0, selection, 0, i);
																																									System.arraycopy(fSelected, i + 1, selection, i, fSelected.length - (i + 1));
																																									fSelected = selection;
																																									break;
																																								}
																																							}
																																						} else { // fSelected.length == 1
																																							if (fSelected[0] == index) fSelected = new int[0];
																																						}
																																					}
																																					repaintFrom(index, index);
																																				}
																																			}
	void 	   deselectAll(boolean notify)																					{ updateRangeAndDeselect(notify, true); }
	void 		updateSelectionRange()																							{ updateRangeAndDeselect(false, false); }
	/**
	 * notify is forced off unless deselecting. The range starts at min fMaxItem and max 0, so an
	 * empty selection leaves those starting values.
	 */
	void 		updateRangeAndDeselect(boolean notify, boolean deselect) {
			fMinSel = fMaxItem;
			fMaxSel = 0;
			int i;
			if (!deselect) notify = false;
			synchronized (this) {
				for (i = 0; i < fSelected.length; i++) {
					int selItem = fSelected[i];
					if (selItem < fMinSel) fMinSel = selItem;
					if (selItem > fMaxSel) fMaxSel = selItem;
					// Posts one DESELECTED event per selected index, in array order, while holding
					// the lock on this.
					if (notify) postEventForComponent(new ItemEvent(fList, ItemEvent.ITEM_STATE_CHANGED, new Integer(selItem), ItemEvent.DESELECTED));		
				}
				if (deselect) fSelected = new int[0];
			}
			if (deselect) repaintFrom(fMinSel, fMaxSel);
	}
	/**
	 * Clamps the index to the items, and lastVisible is an exclusive bound. Above the view, the
	 * row becomes the top row. Below it, the top moves down by the overshoot, e.g. index 17 with
	 * fVisStart 10 and fVisRows 5 gives lastVisible 15 and a new top of 12.
	 */
	public void 	makeVisible(int index)																				{ if (index > fMaxItem) index = fMaxItem; if (index < 0) index = 0;
																																				int lastVisible = Math.min(fMaxItem + 1, fVisStart + fVisRows);
																																				if (index < fVisStart || index >= lastVisible) {
																																							int remainder = 0;
																																							if (index >= lastVisible) {
																																								index = fVisStart + (index - lastVisible);
																																								int heightAvailable = fBounds.height - getHeightInset();
																																								int heightUsed = fVisRows * fRowHeight;
																																								int defect = heightAvailable - heightUsed;
																																								// When less than a row of height is left below the
																																								// whole rows, the missing part is added. For
																																								// example, 90 px available with 5 rows of 16 leaves
																																								// 10, so 6 px is added.
																																								if (defect < fRowHeight) remainder = fRowHeight - defect;
																																							}
																																							fVAdjustable.setValue(index * fRowHeight + remainder);
																																				}
																																			}
	/**
	 * fVisStart is otherwise changed only through yScroll's division of the pixel offset.
	 */
	void 		setVisStart(int index)																							{ fVisStart = index; }
	/**
	 * The first visible row comes from the pixel offset, for example 40 / 16 = 2. Negative offsets
	 * snap back to 0. The child's origin is the offset read back from the adjustable, so it is the
	 * clamped value, negated as updateChildView keeps it.
	 */
	void 		yScroll(int newY) {
		setVisStart((int) (newY / fRowHeight));
		if (fVisStart < 0) { setVisStart(0); newY = 0; }
		if (newY != -super.fChildBounds.y) {
			// If the value changes, setValue fires adjust, which re-enters yScroll through
			// adjustmentValueChanged with the clamped value. The nested call moves the child
			// first, and the outer assignment repeats it.
			fVAdjustable.setValue(newY);
			super.fChildBounds.y = -fVAdjustable.getValue();
			repaintFrom(fVisStart, fVisStart + fVisRows);
		}
	}
	void 		xScroll(int newX) {
		// Works like yScroll without row snapping. setValue clamps a negative offset to 0.
		if (newX != -super.fChildBounds.x) {
			fHAdjustable.setValue(newX);
			super.fChildBounds.x = -fHAdjustable.getValue();
			repaintFrom(fVisStart, fVisStart + fVisRows);
		}
	}
	/**
	 * Only switches the flag, and fSelected keeps whatever it already holds.
	 */
	public void 	setMultipleMode(boolean multiple)																{ if (fMultipleMode !=  multiple) { if (fMultipleMode) { } fMultipleMode = multiple; } }
	/**
	 * Starts from 64 minus the focus insets and scrollbar width, so the returned width, with those
	 * added back, is never below 64. The widest text alone is stored in fMaxRowWidth.
	 */
	int 		getMaxWidth()																										{ int maxWidth = 64 - (2 * kFocusInset + VScrollbarPeer.kScrollbarWidth + 2 * kFocusInset);
																																				FontMetrics fm = getFontMetrics(getFont());
																																				String [] items = fList.getItems();
																																				for (int i = 0; i < items.length; i++) maxWidth = Math.max(maxWidth, fm.stringWidth(items[i]));
																																				fMaxRowWidth = maxWidth;
																																				return maxWidth + (2 * kFocusInset + VScrollbarPeer.kScrollbarWidth + 2 * kFocusInset);
																																			}
	/**
	 * Also refreshes fMaxRowWidth as a side effect of getMaxWidth.
	 */
	public Dimension getPreferredSize(int rows) {	Dimension size = getMinimumSize(rows); size.width = getMaxWidth(); return size; }
	/**
	 * Height is the rows plus top and bottom focus insets, at least 64. For example, 4 rows of 16
	 * px give 70.
	 */
	public Dimension getMinimumSize(int rows)																					{ return new Dimension(64, Math.max(64, rows * fRowHeight + kFocusInsets.top + kFocusInsets.bottom)); }
	
	/**
	 * A scroll model with no widget of its own, with its minimum fixed at 0. Changes to maximum,
	 * unit increment, visible amount or value fire a TRACK event to its listeners.
	 */
	class LCAdjustable implements Adjustable {
		public LCAdjustable(LWListPanePeer sp, int orientation) {
			this.sp = sp; 
			this.orientation = orientation;
			// Registers the owning peer, so every change is reported to adjustmentValueChanged.
			this.addAdjustmentListener(sp);
		}
		private LWListPanePeer sp;
		private int orientation;
		private int minimum = 0;
		private int maximum;
		private int visibleAmount;
		private int unitIncrement = 1;
		private int blockIncrement = 1;
		private int value;
		private AdjustmentListener adjustmentListener;
		
		/**
		 * Keeps the maximum at least minimum + 1 and the visible amount between 1 and the range.
		 * The block increment is 90% of the requested visible amount, e.g. 200 gives 180. The
		 * value is then re-clamped.
		 */
		void setSpan(int minimum, int max, int visible) {
			this.minimum = minimum;
			this.maximum = Math.max(max, this.minimum + 1);
			visibleAmount = Math.min(visible, this.maximum - this.minimum);
			visibleAmount = Math.max(visibleAmount, 1);
			this.blockIncrement = Math.max((int)(visible * 0.9), 1);
			setValue(this.value);
		}
		
		public int getOrientation() { return this.orientation; }
		
		/**
		 * The argument is ignored, and getMinimum always reports 0.
		 */
		public void setMinimum(int min) { /* min is always 0 */ }
		public int getMinimum() { return 0; }
		
		public void setMaximum(int max) {
			// Fires an event even when the value itself did not change.
			if (max != maximum) { this.maximum = Math.max(max, this.minimum + 1); adjust(); }
		}
		public int getMaximum() { return maximum; }
			 
		public synchronized void setUnitIncrement(int increment) {
			if (increment != unitIncrement) {
				// The increment never decreases: setting 16 and then 10 leaves 17.
				this.unitIncrement = Math.max(increment, unitIncrement + 1);
				adjust();
			} 
		}
		 
		public int getUnitIncrement() { return unitIncrement; }
		 
		public synchronized void setBlockIncrement(int blockIncrement) {
			// Unlike the other setters, this one fires no event.
			this.blockIncrement = blockIncrement;
		}
		public int getBlockIncrement() { return blockIncrement; }
		public void setVisibleAmount(int visibleAmount) {
			if (visibleAmount != this.visibleAmount) {
				// The block increment follows the visible amount, e.g. 100 gives 90.
				this.visibleAmount = visibleAmount; blockIncrement = Math.max((int) (visibleAmount * 0.9), 1);
				adjust();
			}
		}
		public int getVisibleAmount() { return visibleAmount; }
		public void setValue(int newValue) {
			// Clamps to 0..maximum - visibleAmount, e.g. maximum 320 with 80 visible allows 0 to
			// 240. If the visible amount exceeds the maximum, the minimum wins and the value is 0.
			newValue = Math.max(Math.min(newValue, maximum - visibleAmount), this.minimum);
			if (newValue != value) { value = newValue; adjust(); }
		}
		void adjust() {
			// Always reports TRACK with the current value, whatever caused the change.
			AdjustmentEvent evt = new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value);
			adjustmentListener.adjustmentValueChanged(evt);
		}
		public int getValue() { return value; }
		public synchronized void addAdjustmentListener(AdjustmentListener l) {
			adjustmentListener = AWTEventMulticaster.add(adjustmentListener, l);
		}
		public synchronized void removeAdjustmentListener(AdjustmentListener l) {
			adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
		}
		
		public String toString()			{ return getClass().getName() + "[" + paramString() + "]"; }
		public String paramString()		{ return	(orientation == Adjustable.VERTICAL ? "vertical," : "horizontal,")
																+"[0.." + maximum + "],"
																+"val=" + value
																+",vis=" + visibleAmount
																+",unit=" + unitIncrement
																+",block=" + blockIncrement; }
		private static final long serialVersionUID = -3359745691033257079L;
	}
	/**
	 * Repaints from the given row to the last visible row, capped at the last item.
	 */
	void repaintFrom(int itemIndex) { repaintFrom(itemIndex, Math.min(fMaxItem, fVisStart + fVisRows - 1)); }
	/**
	 * The row count is inclusive and works in either order. The top is measured from the first
	 * visible row, so rows 5..7 with fVisStart 3 and 16 px rows repaint y 32, height 48.
	 */
	void repaintFrom(int oldItem, int newItem) {
		int deltaItem = Math.abs(newItem - oldItem) + 1;
		int deltaPixels = deltaItem * fRowHeight;
		int yOld = (oldItem - fVisStart) * fRowHeight;
		fList.repaint(0, yOld, fRowWidth, deltaPixels);
	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (fInitialized) {
			Adjustable adjustable = e.getAdjustable();
			int value = e.getValue();
			switch (adjustable.getOrientation()) {
				case Adjustable.HORIZONTAL:
					setHValue(adjustable);
					xScroll(value); 
					// Repaints the bottom 16 px scrollbar strip, leaving a 15 px corner when the
					// vertical bar or grow zone is present.
					fComponent.repaint(0, fBounds.height - 16, fBounds.width - ((fVScrollVis || fInGrowZone) ? 15 : 0), 16);
				break;
				case Adjustable.VERTICAL:
					setVValue(adjustable);
					yScroll(value);
	 				// Repaints the right 16 px strip, leaving the corner above a horizontal bar or
	 				// the grow zone.
	 				fComponent.repaint(fBounds.width - 16, 0, 16, fBounds.height - ((fHScrollVis || fInGrowZone) ? 15 : 0));
	 			break;
	 			default: throw new IllegalArgumentException("Illegal adjustable orientation");
			}
		}
	}
	/**
	 * Row height depends on the font, so metrics are recomputed right after it changes.
	 */
	public void setFont(Font font)																						{ super.setFont(font); fixCellSize();	}
	private void fixCellSize() {
		FontMetrics fm = getFontMetrics(getFont());
		fBaseline = fm.getAscent();
		// For example, ascent 12, descent 3 and leading 1 give a 18 px row, with the 2 extra
		// pixels left unhighlighted by paintList.
		fRowHeight = fm.getAscent() + fm.getDescent() + fm.getLeading() + 2;
		// Scroll increments are updated from the row height only while the vertical bar is
		// showing.
		if (super.fVScrollVis) {
			setVUnitIncrement(fRowHeight);
			setHUnitIncrement(fRowHeight);
		}
	}	
	/**
	 * A bar is needed when the content exceeds the size minus the scrollbar width and 3. Hiding a
	 * bar scrolls that axis back to 0. This form reports the change without repainting.
	 */
	protected boolean updateScrollbarVisibility(int width, int height) {
		boolean	change = false;
		boolean newHVis = fMaxRowWidth > width - (VScrollbarPeer.kScrollbarWidth + 3);
		boolean newVVis = fRowHeight * fList.getItemCount() > height - (VScrollbarPeer.kScrollbarWidth + 3);
		if (super.fHScrollVis && !newHVis) {
			super.fHScrollVis = false;
			xScroll(0);
			change = true;
		} else {
			if (!super.fHScrollVis && newHVis) {
				super.fHScrollVis = true;
				change = true;
			}
		}
		if (super.fVScrollVis && !newVVis) {
			super.fVScrollVis = false;
			yScroll(0);
			change = true;
		} else {
			if (!super.fVScrollVis && newVVis) {
				super.fVScrollVis = true;
				change = true;
			}
		}
		return change;
	}

	protected boolean updateScrollbarVisibility() {
		boolean changed = false;
		changed = updateScrollbarVisibility(fBounds.width, fBounds.height);
	 	if (changed) { //  something has changed, repaint the widget
			repaint();
		}
		return changed;
	}

	public void setBounds(int x, int y, int width, int height) {
		// Visibility is decided for the new size before the superclass applies it, and row counts
		// are derived after.
		updateScrollbarVisibility(width, height);
		super.setBounds(x, y, width, height);
		updateDimensions(width, height);		
	}
	/**
	 * Only whole rows count. A height of 100 minus a 6 px inset leaves 94, which gives 5 rows of
	 * 16 and a visible amount of 80.
	 */
	void updateDimensions(int width, int height) {
		int heightAvail = height - getHeightInset();
		fRowWidth = width - getWidthInset();
		fVisRows = heightAvail / fRowHeight;
		fVAdjustable.setVisibleAmount(fVisRows * fRowHeight);
		fHAdjustable.setVisibleAmount(fRowWidth);		
	}
	private static final boolean DEBUG = false;
	/**
	 * Theme defaults used by paintList when the component has no explicit colors.
	 */
	private static ThemeBrush sBackgroundColor = ThemeBrush.GetThemeBrushAsColor(10);
	private static ThemeTextColor sForegroundColor = ThemeTextColor.GetThemeTextColor(22);
	protected Insets fControlInsets = kFocusInsets;
	protected static final int kFocusInset = 3;
	protected static final Insets kFocusInsets = new Insets(kFocusInset, kFocusInset, kFocusInset, kFocusInset);
	private static final int kMinListWidth = 2 * 32; // list constants
	protected static final int kMinWidth = 3 * VScrollbarPeer.kScrollbarWidth;
	protected static final int kMinHeight = 64;
	private static final int kExtraRowSpace = 2;
	private static final int kTextStartOffset = 2;

	String paramString(){
			return "" + "fMaxItem " + fMaxItem + " fVisStart " + fVisStart + " fVisRows " + fVisRows + " fRowHeight " + fRowHeight;
	}
	public String toString()	{
		return getClass().getName() + "[" + fBounds.x + "," + fBounds.y + ", " + fBounds.width + "," + fBounds.height + "]" + "[" + paramString() + "]";
	}
	
	/**
	 * Forwards to add, so both entry points share the same index and selection handling.
	 */
	public void addItem(String item, int index) {
		add(item, index);
	}
	public void clear()		{
		removeAll();
	}
	public void setMultipleSelections(boolean v) {
		setMultipleMode(v);
	}
	public Dimension preferredSize(int rows)										{ return getPreferredSize(rows); }
	public Dimension minimumSize(int rows)											{ return getMinimumSize(rows); }
}
