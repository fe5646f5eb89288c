/*
 * Draws an AWT Label's text itself rather than through a native control. It keeps its own copy of
 * the text and alignment, and setup() works out the drawing origin (fLabelX, fLabelY) lazily, on
 * the first paint after something has changed. paint then fills the background and draws the
 * characters at that origin. setText, setAlignment, a size change in setBounds and a font change
 * in _setFont each clear fPositioned, so the next paint recomputes the origin. The minimum and
 * preferred sizes are both the text width by the font height plus a fixed margin.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.peer.LabelPeer;

public class VLabelPeer extends VComponentPeer implements LabelPeer, ToolkitPeer {
    // =================================================================================
	//	Constants
	// =================================================================================
    private static final int kInset = 3;
    private static final int kVertiMargin = 6;

    // =================================================================================
	//	Implementation Data
	// =================================================================================
	private String fTextString;
	private char[] fText;
	private int fAlign;

    // =================================================================================
	//	Constructor
	// =================================================================================
	public VLabelPeer(Label component) {
		super(component);
		fTextString = component.getText();
		// A null label text leaves fText null, and paint then draws only the background.
		fText = fTextString != null ? fTextString.toCharArray() : null;
		fAlign = component.getAlignment();
	}

    // =================================================================================
	//	java.awt.peer.LabelPeer implementation
	// =================================================================================
	public Dimension getMinimumSize() {
		FontMetrics fm = getFontMetrics(getFont());
		String s = ((Label)getComponent()).getText();
		if (s == null) {
			s = "";
		}
	    int minWidth = fm.stringWidth(s);
	    // The margin is added to the font height, so a font height of 15 gives a minimum height of
	    // 21; a null text counts as an empty string, giving a width of 0.
	    int minHeight = (fm.getHeight() + kVertiMargin);
	    return new Dimension(minWidth, minHeight);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

    // =================================================================================
	// Implementation Methods
	// =================================================================================

    // Compute x and y and store
	private void setup() {
		// The outer check lets paints after the first skip the lock, and the inner recheck keeps
		// two threads from both recomputing the origin.
		if (!fPositioned) {
			synchronized (this) {
		 		if (!fPositioned) {
					if (fTextString != null) {
						// fText is rebuilt from fTextString, so the array drawn always matches the
						// string last stored.
						fText = fTextString.toCharArray();
					} else {
						fText = null;
					}
					// The baseline comes from the bounds height, ascent and leading: a height of
					// 20, ascent of 12 and leading of 0 give (20+12+0-8)/2+1 = 13.
					FontMetrics fm = getFontMetrics(getFont());
					// hack - position one off from where it is supposed to be drawn
					fLabelY = (fBounds.height + fm.getAscent() + fm.getLeading() - 8) / 2 + 1;

					if (fAlign == Label.LEFT) {
						fLabelX = 0;
					} 
					else {
						// Any alignment other than LEFT is placed from the right edge: a width of
						// 100 and text of 40 pixels give x = 60, and CENTER halves this to 30.
						// Text wider than the bounds gives a negative x.
						int pixlen = (fText == null) ? 0 : fm.charsWidth(fText, 0, fText.length);
						fLabelX = fBounds.width - pixlen;
						if (fAlign == Label.CENTER) {
							fLabelX = fLabelX >> 1;
						}
					}
				    fPositioned = true;
				}
			}
		}
	}

    // =================================================================================
	// Drawing
	// =================================================================================

	/*	Paints directly into the component's graphics. */

 	public void reallyDoThePaintOrUpdate(boolean isPaint) {
		// The isPaint flag is ignored, and the Graphics is disposed in finally even if paint
		// throws.
		Graphics g = fComponent.getGraphics();
		if (g != null) {
			try {
				paint(g);
			} finally {
				g.dispose();
			}
		}
	}
    
    public void internalPaintImmediately(Graphics g) {
	    paint(g);
    }
    
	
	public void paint(Graphics g) {
	    setup();
	    g.setColor(getBackground());
	    g.fillRect(0, 0, fBounds.width, fBounds.height);
	    g.setColor(getForeground());
	    // The clip keeps text that overflows the bounds, or a negative x, from drawing outside the
	    // label.
	    g.clipRect(0, 0, fBounds.width, fBounds.height);
	    if (fText != null) {
	  		g.drawChars(fText, 0, fText.length, fLabelX, fLabelY);
	    }
	}

    // =================================================================================
	// Event Handling
	// =================================================================================
    final public void setText(String s) {
		fTextString = s;
		fText = (s != null) ? s.toCharArray(): null;
	    fPositioned = false;

	    // repaint
	    repaint(100);
	}

	public void setAlignment(int align) {
	    // Setting the alignment it already has neither invalidates nor repaints.
	    if (align != fAlign) {
		    fAlign = align;
		    fPositioned = false;
		    repaint(50);
		}
	}

	public void setBounds(int x, int y, int width, int height) {
	    // A pure move keeps the cached origin, because the origin is relative to the label's own
	    // bounds.
	    if ((height != fBounds.height) || (width != fBounds.width)) {
			fPositioned = false; // only need to invalidate if the size of the label changes
		}
	    super.setBounds(x, y, width, height);
	}

	public boolean _setFont(Font newFont) {
		// The origin is invalidated only when the superclass reports that the font changed, since
		// the ascent and character widths depend on it.
		if (super._setFont(newFont)) {
			fPositioned = false;
			return true;
		}
		return false;
	}

    public String toString() {
		return super.toString() + " \"" + ((Label)fComponent).getText() + "\"";
	}

    // =================================================================================
	// Implementation Data
	// =================================================================================

	private boolean fPositioned;
    /**
     * fLabelX and fLabelY are meaningful only while fPositioned is true.
     */
    private int fLabelX;    
    private int fLabelY;    
}
