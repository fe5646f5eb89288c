package com.apple.mrj.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * Divider drawn with the pane-splitter theme, with the one-touch buttons drawn as disclosure
 * buttons.
 */
public class MacSplitPaneDivider extends BasicSplitPaneDivider {
	ThemeBorder getTheme() {
		return ThemeBorder.paneSplitter();
	}

	public MacSplitPaneDivider(MacSplitPaneUI ui) {
		super(ui);
		// Replaces the default layout so that button placement follows DividerLayout.
		setLayout(new DividerLayout(this));
	}

	public void propertyChange(PropertyChangeEvent event) {
		//	Keep the one-touch buttons enabled in step with the split pane.
		if (event.getSource() == splitPane && event.getPropertyName().equals("enabled")) {
			boolean enabled = splitPane.isEnabled();
			// The buttons may not exist, for example when the pane is not one-touch expandable.
			if (leftButton != null) leftButton.setEnabled(enabled);
			if (rightButton != null) rightButton.setEnabled(enabled);
		}
		super.propertyChange(event);
	}
	
	public void paint(Graphics g) {
		Dimension size = getSize();

		//	Limit the painted thickness of the splitter to 10.
		if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			// A thicker divider is themed only across its first 10 pixels: a 14-pixel divider gets
			// a 10-pixel splitter.
			size.height = Math.min(size.height, 10);
		} else {
			size.width = Math.min(size.width, 10);
		}
		getTheme().draw(g, splitPane.isEnabled(), false, 0, 0, size.width, size.height);

		//	We need super.paint() for the buttons.
		super.paint(g);
	}

	//	The one-touch buttons are drawn as disclosure buttons.
	ThemeButton getThemeButton() {
		return ThemeButton.disclosureButton();
	}

	protected JButton createLeftOneTouchButton() {
        JButton b = new JButton() {
				//	In a vertical split the button reports a fixed location near
				//	the top-left corner.
				public Point getLocation() {
					Point result = super.getLocation();
					// Reports 2,2 in a vertical split regardless of its actual bounds.
					if (orientation == JSplitPane.VERTICAL_SPLIT) {
						result.x = 2;
						result.y = 2;
					}
					return result;
				}

				public boolean isFocusTraversable() {
					return false;
				}

				public void paint(Graphics g) {
					getThemeButton().draw(this, g, 0, 0, getWidth(), getHeight(), true, 0);
				}
			};

			JButton result = b;
			// The theme draws the whole button, so Swing's focus and border painting are turned
			// off.
			result.setFocusPainted(false);
			result.setBorderPainted(false);
			return result;
    }
    
    protected JButton createRightOneTouchButton() {
        JButton b = new JButton() {
			public Point getLocation() {
				Point result = super.getLocation();
				if (orientation == JSplitPane.VERTICAL_SPLIT) {
					// 2 * 2 + 9 gives x 13, beside the left button.
					result.x = 2 * 2 + kMaxPopupArrowSize;
					result.y = 2;
				}
				return result;
			}

			public boolean isFocusTraversable() {
				return false;
			}

			public void paint(Graphics g) {
				getThemeButton().draw(this, g, 0, 0, getWidth(), getHeight(), true, ThemeButton.kPopupArrowDown);
			}
		};
		JButton result = b;
		result.setFocusPainted(false);
		result.setBorderPainted(false);
		return result;
    }

	//	Access to internals
	JButton leftButton() {
		return leftButton;
	}

	JButton rightButton() {
		return rightButton;
	}

	JSplitPane splitPane() {
		return splitPane;
	}

	//	Offset from top, left to where the buttons are placed.
	static int kOneTouchOffset = 2;
	static int kMaxPopupArrowSize = 9;

	protected static class DividerLayout extends BasicSplitPaneDivider.DividerLayout {
	    private final MacSplitPaneDivider owner;
    	
        protected DividerLayout(MacSplitPaneDivider owner) {
        	owner.super();
        	this.owner = owner;
        }

		//	Lays out the one-touch buttons, and only when asked to lay out
		//	this divider.
		
		public void layoutContainer(Container container) {
			JButton lButton = owner.leftButton();
			JButton rButton = owner.rightButton();

			// Buttons are laid out only for this divider, and only once both exist.
			if (lButton != null && rButton != null && container == owner) {
				if (owner.splitPane().isOneTouchExpandable()) {
					//	Button size follows the divider thickness, capped at
					//	kMaxPopupArrowSize.
					int popupArrowSize = Math.min(owner.getDividerSize() - 1, kMaxPopupArrowSize);
					
					lButton.setBounds(kOneTouchOffset, kOneTouchOffset, popupArrowSize, popupArrowSize);
					if (owner._orientation() == JSplitPane.VERTICAL_SPLIT) {
						// In a vertical split the right button sits beside the left one; otherwise
						// it sits below it.
						rButton.setBounds(kOneTouchOffset * 2 + popupArrowSize, kOneTouchOffset, popupArrowSize, popupArrowSize);
					} else {
						rButton.setBounds(kOneTouchOffset, kOneTouchOffset * 2 + popupArrowSize, popupArrowSize, popupArrowSize);
					}
				} else {
					// Without one-touch expansion, the buttons are shrunk to 1x1 and moved outside
					// the divider so they are neither seen nor hit.
					lButton.setBounds(-5, -5, 1, 1);
					rButton.setBounds(-5, -5, 1, 1);
				}
			}
		}
	}

	int _orientation() {
		return orientation;
	}
}
