package com.apple.mrj.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI whose track, thumb, ticks and focus ring are measured and drawn by the slider theme;
 * it passes itself to the theme as the TrackClient.
 */
public class MacSliderUI extends BasicSliderUI implements TrackClient {
	ThemeTrack getTheme() {
		return ThemeTrack.slider();
	}

	public static ComponentUI createUI(JComponent c) {
		return new MacSliderUI((JSlider)c);
    }
    
    public MacSliderUI(JSlider b) {
        super(b);
    }
    
	public void installUI(JComponent c) {
		// Read before super.installUI so that the value restored afterwards is the one the
		// component had beforehand.
		boolean opaque = c.isOpaque();
		super.installUI(c);

		//	Keep the opacity the component had before installation.
		slider.setOpaque(opaque);
	}

	//	-------------------------------------------------------------------------
	//	Overrides of methods from BasicSliderUI
	//	-------------------------------------------------------------------------
	
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        return new TrackListener(this);
    }

    protected PropertyChangeListener createPropertyChangeListener(JSlider slider) {
        return new PropertyChangeHandler(this);
    }

	//	The default BasicSliderUI code creates a MouseListener that tracks mouse
	//	position and drags the thumb.  We provide our own Listener for this.
	//
	//	All of the actual drawing calls from BasicSliderUI post themselves to the
	//	appropriate methods which draw themselves using the theme.

    public void paint(Graphics g, JComponent c) {
        // Layout rectangles must be current before they are tested against the clip.
        recalculateIfInsetsChanged();
        
        Rectangle clip = g.getClipBounds();
        if (slider.getPaintTrack()) {
            // paintTrack receives thumbRect and is also used when only the thumb is in the clip,
            // so the thumb is drawn with the track; paintThumb is used only when the track is
            // hidden.
            if (clip.intersects(trackRect) || clip.intersects(thumbRect)) paintTrack(g);
        } else if (clip.intersects(thumbRect)) {
            paintThumb(g);
        }
        if (slider.getPaintTicks() && clip.intersects(tickRect)) {
            paintTicks(g);
        }

        if (slider.getPaintLabels() && clip.intersects(labelRect)) {
            paintLabels(g);
        }
        if (slider.hasFocus() && clip.intersects(focusRect)) paintFocus(g);
    }

	public void paintTrack(Graphics g) {
		getTheme().drawSlider(this, g, thumbRect, contentRect.x, contentRect.y, contentRect.width, contentRect.height, slider.getPaintTicks());
    }
    
	public void paintThumb(Graphics g) {
		//	contentRect controls the size of the slider track.
		getTheme().drawThumb(this, g, thumbRect, contentRect.x, contentRect.y, contentRect.width, contentRect.height);
    }

	public void paintFocus(Graphics g) {
		getTheme().drawFocus(true, this.slider, g, focusRect.x, focusRect.y, focusRect.width, focusRect.height);
	}

    //	The contentRect is shrunk a little so the theme-drawn track, ticks and
	//	thumb stay inside the slider.  Thumb and track bounds are then taken
	//	from the theme in calculateThumbLocation and calculateTrackRect.

    protected void calculateContentRect() {
		// The horizontal case moves the top down by 1, trims the height by 1 and the width by 2:
		// 0,0 190x21 becomes 0,1 188x20. The vertical case moves the left edge and the top in by
		// 1, trims the width by 1 and the height by 2.
		super.calculateContentRect();
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			//	Shrink the width to prevent ticks and the thumb from appearing
			//	to hang off the ends of the track.
			contentRect.y++;
			contentRect.height--;		//	Remove extra pixel for shadow.
			contentRect.width -= 2;		//	Remove some more for shadow overhang.
		} else {
			//	Shrink on the left to prevent ticks from hanging outside the
			//	panel; Shrink the height for similar reasons.
			contentRect.x++;
			contentRect.width--;		//	Remove one from right.
			contentRect.y++;
			contentRect.height -= 2;
		}
    }
	
    protected void calculateThumbLocation() {
		// The theme fills thumbRect in place from contentRect and the model value read through
		// this client, so contentRect must already be computed.
		getTheme().getThumbRect(this, contentRect.x, contentRect.y, contentRect.width, contentRect.height, thumbRect);
	}

	protected void calculateThumbSize() {
		// Size and location come from the same theme call, so computing the location also sets the
		// size.
		calculateThumbLocation();
	}

    protected Dimension getThumbSize() {
        // Only valid after calculateThumbLocation has filled thumbRect.
        return thumbRect.getSize();
    }
    
	protected void calculateTrackRect() {
		// Like the thumb, the track bounds depend on contentRect having been shrunk first.
		getTheme().getTrackBounds(this, contentRect, trackRect);
	}
    
	protected void calculateTickRect() {
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			if (slider.getPaintTicks() == false) {
				tickRect.height = 0;
			} else {
				tickRect.height = getTickLength();
			}
			tickRect.x = trackRect.x + trackBuffer;
			// The tick strip straddles the far edge of the track: with track y 5, height 6 and
			// tick length 8, the strip starts at y 7. With ticks off it has zero thickness.
			tickRect.y = trackRect.y + trackRect.height - tickRect.height / 2;
			// trackBuffer is removed from each end, so ticks line up with the thumb travel rather
			// than the full track.
			tickRect.width = trackRect.width - trackBuffer * 2;
		} else {
			if (slider.getPaintTicks() == false) {
				tickRect.width = 0;
			} else {
				tickRect.width = getTickLength();
			}
			tickRect.x = trackRect.x + trackRect.width - tickRect.width / 2;
			tickRect.y = trackRect.y + trackBuffer;			
			tickRect.height = trackRect.height - trackBuffer * 2;
		}
	}	

	//	Both position lookups go through the theme's thumb placement.
	
    protected int xPositionForValue(int value) {
		// One method serves both axes; positionForValue uses the slider orientation to choose the
		// coordinate.
		return positionForValue(value);
    }
    
    protected int yPositionForValue(int value) {
		return positionForValue(value);
    }

	/**
	 * Scratch rectangle that positionForValue overwrites on every call.
	 */
	Rectangle tempRect = new Rectangle();

	protected int positionForValue(int value) {
		//	Center of the thumb the theme would place for this value.
		getTheme().getThumbRectForValue(this, contentRect.x, contentRect.y, contentRect.width, contentRect.height,
																																		tempRect, value);
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			// Rounds the half width up: a thumb at x 40, width 11, gives 46; width 10 gives 45.
			return tempRect.x + (tempRect.width + 1) / 2;
		} else {
			return tempRect.y + (tempRect.height + 1) / 2;
		}
	}
	
	//	-------------------------------------------------------------------------
	//	To access into the theme
	//	-------------------------------------------------------------------------

	static int kTickWidth = 3;
	static int kTickLength = 8;
	
    protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
		//	Smaller tick (minor tick), position it so we can paint down the middle.
		getTheme().drawTick(g, x - 1, 0, kTickWidth, (tickBounds.height / 2) - 1, isEnabled(), true);
    }
    
    protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
		getTheme().drawTick(g, x - 1, 0, kTickWidth, tickBounds.height - 2, isEnabled(), true);
    }
 
    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
		//	Smaller tick (minor tick), position it so we can paint across the middle.
		getTheme().drawTick(g, 0, y - 1, (tickBounds.width / 2) - 1, kTickWidth, isEnabled(), false);
	}

    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
		getTheme().drawTick(g, 0, y - 1, tickBounds.width - 2, kTickWidth, isEnabled(), false);
	}

	//	-------------------------------------------------------------------------
	//	TrackClient
	//	-------------------------------------------------------------------------
	
	public BoundedRangeModel getModel() {
		return slider.getModel();
	}
	
	public boolean isEnabled() {
		return slider.isEnabled();
	}

	public int getOrientation() {
		return slider.getOrientation();
	}

	public Object getClientProperty(Object key) {
		return slider.getClientProperty(key);
	}

	public JComponent getComponent() {
		return slider;
	}

	public byte getTrackHighlight() {
		// Reports a highlight only while a thumb drag is in progress.
		return fIsDragging ? (byte) 8 : (byte) 0;
	}

	//	-------------------------------------------------------------------------
	//	Sizing
	//	-------------------------------------------------------------------------
	
	private static final Dimension MAC_PREFERRED_HORIZONTAL_SIZE = new Dimension(190, 21);
	private static final Dimension MAC_PREFERRED_VERTICAL_SIZE   = new Dimension(21, 190);

	public Dimension getPreferredHorizontalSize() {
		// The same shared instance is returned on every call, so callers must not modify it.
		return MAC_PREFERRED_HORIZONTAL_SIZE;
	}

	public Dimension getPreferredVerticalSize() {
		return MAC_PREFERRED_VERTICAL_SIZE;
	}

	//	-------------------------------------------------------------------------
	//	Attempt to track value changes to layout to prevent tearing.
	//	-------------------------------------------------------------------------

	private static Rectangle fUnionRect = new Rectangle();

	//	Recomputes the thumb from the theme and repaints the union of its old
	//	and new bounds.  The given coordinates are ignored.
	public void setThumbLocation(int x, int y) {
		// The old bounds are saved before the thumb is recomputed, so the repaint covers both the
		// vacated area and the new one.
		fUnionRect.setBounds(thumbRect);
		calculateThumbLocation();
		SwingUtilities.computeUnion(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height, fUnionRect);
		slider.repaint(fUnionRect.x, fUnionRect.y, fUnionRect.width, fUnionRect.height);
	}

	
	//	-------------------------------------------------------------------------
	//	Property Change Handling
	//	-------------------------------------------------------------------------	
	
    public static class PropertyChangeHandler extends BasicSliderUI.PropertyChangeHandler {
    	private final MacSliderUI owner;
    	
        public PropertyChangeHandler(MacSliderUI owner) {
        	// Qualified superclass constructor call; the base listener is an inner class of
        	// BasicSliderUI and needs an enclosing instance.
        	owner.super();
        	this.owner = owner;
        }
        
        public void propertyChange(PropertyChangeEvent e) {
            String pName = e.getPropertyName();
            super.propertyChange(e);
        }
    }

	//	-------------------------------------------------------------------------
	//	Track Listener
	//	-------------------------------------------------------------------------
	
	//	Dragging starts only with a press on the thumb.  At that press we keep
	//	the mouse position and the slider value; each drag then asks the theme
	//	for the value at the offset from that starting point.
	
    public static class TrackListener extends BasicSliderUI.TrackListener {
    	private final MacSliderUI owner;
        public TrackListener(MacSliderUI owner) {
        	owner.super();
            this.owner = owner;
        }

		public void mouseReleased(MouseEvent e) {
			// The drag sound is ended only if one was begun at a press on the thumb.
			if (owner.fIsDragging) owner.getTheme().endDragSound();
			owner.fIsDragging = false;
			super.mouseReleased(e);
		}
		
		public void mousePressed(MouseEvent mouseEvent) {
			JSlider owner_slider = owner._slider();
			if (!owner_slider.isEnabled()) {
				return;
			}

			// Must run first; the thumb test below uses the currentMouseX and currentMouseY values
			// it sets.
			super.mousePressed(mouseEvent);		//	sets currentMouse{X,Y}
			
			//	If we are not over the thumb, we don't do it.
			if (!owner._thumbRect().contains(currentMouseX, currentMouseY)) {
				return;
			}
			owner.fIsDragging = true;
			owner.getTheme().beginDragSound();
			fFirstMouseX = currentMouseX;
			fFirstMouseY = currentMouseY;
			fFirstValue  = owner_slider.getValue();
        }

        protected transient int fFirstMouseX;
        protected transient int fFirstMouseY;
        protected transient int fFirstValue;

		public void mouseDragged(MouseEvent e) {
			JSlider owner_slider = owner._slider();
			if (!owner_slider.isEnabled()) {
				return;
			}
			
			// Drags that did not start with a press on the thumb are ignored.
			if (!owner.fIsDragging) return;			//	only set via click in rect.

			currentMouseX = e.getX();
			currentMouseY = e.getY();
			
			//  Dragging updates the thumb at the end of
			//	each drag.  A drag which results in the same value as the current
			//	model value is a NO-OP.  We collect the new value in newValueRef.
			
			int[] newValueRef = { 0 };
			int oldValue = owner_slider.getValue();
			// A zero result means the theme computed a value and stored it in newValueRef[0];
			// otherwise the drag is ignored.
			if (owner.getTheme().getValueFromOffset(owner,
					owner._contentRect(), currentMouseX - fFirstMouseX, currentMouseY - fFirstMouseY, fFirstValue, newValueRef) == 0) {

				int min = owner_slider.getMinimum();
				int max = owner_slider.getMaximum();

				// Pulls a value one step from an end onto that end once the pointer leaves
				// contentRect. With min 0 and a step of 10, a value of 10 becomes 0.
				if (newValueRef[0] == min + owner.getScale() && !owner._contentRect().contains(currentMouseX, currentMouseY)) {
					newValueRef[0] = min;
				} else if (newValueRef[0] == max - owner.getScale() && !owner._contentRect().contains(currentMouseX, currentMouseY)) {
					newValueRef[0] = max;
				}
				owner_slider.setValue(newValueRef[0]);
				// The thumb is recomputed and repainted only when the value actually changed.
				if (newValueRef[0] != oldValue) {
					//	We need to recompute the thumb location and redraw.
					owner.setThumbLocation(owner._thumbRect().x, owner._thumbRect().y);
				}
			}
        }
    }
    
    /**
     * Minor spacing 0 and major 25 gives 25; both below 1 gives 1.
     */
    int getScale() {
		//	Step between values: the tick spacing when snapping to ticks, else 1.
		int result = 1;
		if (slider.getSnapToTicks()) {
			result = slider.getMinorTickSpacing();
			if (result < 1) {
				result = slider.getMajorTickSpacing();
			}
			if (result < 1) {
				result = 1;
			}
		}
		return result;
    }
    
	//	-------------------------------------------------------------------------
	//	Access to superclass fields for the nested listeners
	//	-------------------------------------------------------------------------

	JSlider _slider() {
		return slider;
	}
	
	Rectangle _thumbRect() {
		return thumbRect;
	}
	
	Rectangle _contentRect() {
		return contentRect;
	}
	
	/**
	 * True only between a press on the thumb and the next mouse release.
	 */
	protected transient boolean fIsDragging = false;
}
