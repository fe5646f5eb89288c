/*
 * All geometry is measured along one axis of fBounds: the first and last thickness-sized squares
 * are the arrows, and the thumb's place and length are recomputed from the Adjustable on every
 * query, never cached. handleScrollEvents records the pressed part on a press, acts at once for
 * arrows and track, and on drags maps the pointer back to a value. Every new value passes through
 * track, which clamps it to the range from the minimum to the maximum less the visible amount.
 * setAdjustable must run before painting or events, as nothing checks for null.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A scroll bar drawn and tracked in Java for an Adjustable: an arrow at each end, the track
 * between them and a thumb sized by the visible amount. A press on an arrow steps one unit, on
 * the track one block, and dragging the thumb tracks the value. The new value goes to the
 * Adjustable, and to the TrackListener when there is one.
 */
class LWScrollBar {
	interface TrackListener {
		/**
		 * tag: 0 unit increment, 1 unit decrement, 2 block increment, 3 block decrement, 4 track.
		 */
		void trackAction(int tag, int value);
	}

	/**
	 * Apart from kNone, which means no press in progress, these codes are the tags passed to
	 * trackAction.
	 */
	private static final int kNone = -1, kUnitIncrement = 0, kUnitDecrement = 1, kBlockIncrement = 2, kBlockDecrement = 3, kThumb = 4;
	private static final Color kTrackColor = new Color(0xeeeeee), kThumbColor = new Color(0x6e8fc8), kPressedColor = new Color(0x4a6ea8);

	private boolean fHorizontal;
	private TrackListener fListener;
	private Rectangle fBounds = new Rectangle();
	private Adjustable fAdjustable;
	/**
	 * Holds the part from a press until release; paint shows that part in the pressed color.
	 */
	private int fPressedPart = kNone;
	/**
	 * Pointer distance from the thumb's start at the press, so dragging moves the thumb without
	 * jumping its start to the pointer.
	 */
	private int fDragOffset;

	LWScrollBar(boolean horizontal) {
		this(horizontal, null);
	}

	LWScrollBar(boolean horizontal, TrackListener listener) {
		fHorizontal = horizontal;
		fListener = listener;
	}

	Rectangle getBounds() {
		return fBounds;
	}

	void setBounds(Rectangle bounds) {
		// Stores the rectangle itself, so later changes to it move the bar.
		fBounds = bounds;
	}

	void setAdjustable(Adjustable adjustable) {
		fAdjustable = adjustable;
	}

	int getValue() {
		return fAdjustable.getValue();
	}

	int getThumbnailSize() {
		return fAdjustable.getVisibleAmount();
	}

	boolean isThumbDragging() {
		return fPressedPart == kThumb;
	}

	private int getThickness() {
		return fHorizontal ? fBounds.height : fBounds.width;
	}

	private int getLength() {
		return fHorizontal ? fBounds.width : fBounds.height;
	}

	/**
	 * The thumb's start and length along the bar; a length of 0 when there is nothing to scroll.
	 */
	private int[] getThumb() {
		// For a vertical bar 16 wide and 200 high, the track is 168; with minimum 0, maximum 100
		// and visible 20, the length is max(16, 168 * 20 / 100 = 33) = 33, and value 40 starts the
		// thumb at 16 + 135 * 40 / 80 = 83.
		int t = getThickness();
		int track = getLength() - 2 * t;
		int extent = fAdjustable.getMaximum() - fAdjustable.getMinimum();
		int range = extent - fAdjustable.getVisibleAmount();
		// There is also no thumb when the track is no longer than the bar's thickness.
		if (range <= 0 || track <= t)
			return new int[] { t, 0 };
		// Never thinner than the bar is thick, so a small visible share can still be grabbed.
		int length = Math.max(t, track * fAdjustable.getVisibleAmount() / extent);
		return new int[] { t + (track - length) * (fAdjustable.getValue() - fAdjustable.getMinimum()) / range, length };
	}

	private Rectangle along(int start, int length) {
		return fHorizontal ? new Rectangle(fBounds.x + start, fBounds.y, length, fBounds.height) : new Rectangle(fBounds.x, fBounds.y + start, fBounds.width, length);
	}

	/**
	 * The arrows are tested first; between them, with no thumb, a press hits nothing.
	 */
	private int getPart(int x, int y) {
		int at = fHorizontal ? x - fBounds.x : y - fBounds.y;
		int[] thumb = getThumb();
		if (at < getThickness())
			return kUnitDecrement;
		if (at >= getLength() - getThickness())
			return kUnitIncrement;
		if (thumb[1] == 0)
			return kNone;
		if (at < thumb[0])
			return kBlockDecrement;
		if (at >= thumb[0] + thumb[1])
			return kBlockIncrement;
		return kThumb;
	}

	/**
	 * The track and arrows are always drawn; the thumb is drawn only when active is true.
	 */
	void paint(Graphics g, boolean active) {
		int t = getThickness();
		g.setColor(kTrackColor);
		g.fillRect(fBounds.x, fBounds.y, fBounds.width, fBounds.height);
		g.setColor(Color.gray);
		g.drawRect(fBounds.x, fBounds.y, fBounds.width - 1, fBounds.height - 1);
		paintArrow(g, along(0, t), false);
		paintArrow(g, along(getLength() - t, t), true);
		int[] thumb = getThumb();
		if (active && thumb[1] != 0) {
			Rectangle r = along(thumb[0], thumb[1]);
			g.setColor(fPressedPart == kThumb ? kPressedColor : kThumbColor);
			// Inset by 2 on every side, with corners rounded by the thickness less 4.
			g.fillRoundRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, t - 4, t - 4);
		}
	}

	private void paintArrow(Graphics g, Rectangle r, boolean increment) {
		g.setColor(Color.gray);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		g.setColor(fPressedPart == (increment ? kUnitIncrement : kUnitDecrement) ? kPressedColor : Color.darkGray);
		// d points the tip toward the increasing end, right or down for increment and left or up
		// for decrement.
		int cx = r.x + r.width / 2, cy = r.y + r.height / 2, d = increment ? 3 : -3;
		if (fHorizontal)
			g.fillPolygon(new int[] { cx + d, cx - d, cx - d }, new int[] { cy, cy - 3, cy + 3 }, 3);
		else
			g.fillPolygon(new int[] { cx, cx - 3, cx + 3 }, new int[] { cy + d, cy - d, cy - d }, 3);
	}

	/**
	 * Returns true when the bar needs painting again.
	 */
	boolean handleScrollEvents(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press outside the bar is not handled and leaves fPressedPart as it was.
				if (!fBounds.contains(e.getX(), e.getY()))
					return false;
				fPressedPart = getPart(e.getX(), e.getY());
				switch (fPressedPart) {
					case kUnitIncrement:
						track(kUnitIncrement, fAdjustable.getValue() + fAdjustable.getUnitIncrement());
						break;
					case kUnitDecrement:
						track(kUnitDecrement, fAdjustable.getValue() - fAdjustable.getUnitIncrement());
						break;
					case kBlockIncrement:
						track(kBlockIncrement, fAdjustable.getValue() + fAdjustable.getBlockIncrement());
						break;
					case kBlockDecrement:
						track(kBlockDecrement, fAdjustable.getValue() - fAdjustable.getBlockIncrement());
						break;
					case kThumb:
						// A thumb press changes no value; only dragging does.
						fDragOffset = (fHorizontal ? e.getX() - fBounds.x : e.getY() - fBounds.y) - getThumb()[0];
						break;
				}
				return true;
			case MouseEvent.MOUSE_DRAGGED:
				if (fPressedPart != kThumb)
					return false;
				int[] thumb = getThumb();
				// The room left for the thumb's start; when it is 0 or less, a drag changes
				// nothing.
				int track = getLength() - 2 * getThickness() - thumb[1];
				if (track > 0) {
					int at = (fHorizontal ? e.getX() - fBounds.x : e.getY() - fBounds.y) - fDragOffset - getThickness();
					int range = fAdjustable.getMaximum() - fAdjustable.getMinimum() - fAdjustable.getVisibleAmount();
					// With the bar above, a pointer at 120 and a drag offset of 10 give at = 120 -
					// 10 - 16 = 94, and the value is 0 + 94 * 80 / 135 = 55.
					track(kThumb, fAdjustable.getMinimum() + at * range / track);
				}
				return true;
			case MouseEvent.MOUSE_RELEASED:
				if (fPressedPart == kNone)
					return false;
				// Release ends any press, on an arrow or the track too, so the pressed color
				// clears on the next paint.
				fPressedPart = kNone;
				return true;
		}
		return false;
	}

	private void track(int tag, int value) {
		// With maximum 100 and visible 20, a value of 90 becomes 80 and -5 becomes the minimum;
		// the listener gets the clamped value.
		value = Math.max(fAdjustable.getMinimum(), Math.min(value, fAdjustable.getMaximum() - fAdjustable.getVisibleAmount()));
		fAdjustable.setValue(value);
		if (fListener != null)
			fListener.trackAction(tag, value);
	}
}
