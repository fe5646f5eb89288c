package com.apple.mrj.internal.awt.publicpeers;

import com.apple.buckyball.app.Menu;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.graphics.ThemeFont;
import com.apple.mrj.internal.awt.graphics.VFontPeer;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuHandleOpaque;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.toolbox.MenuRef;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.ChoicePeer;

class VChoicePeer extends VControlPeer implements ChoicePeer, ToolkitPeer {

	private final Choice fChoice;
	private MenuRef fMenu;
	private Menu fBuckyballMenu;


	private boolean fEmptyMenu;


	private boolean fIsPressed = false;


	// theme font id 101
	static final Font kDefaultChoiceFont = ThemeFont.GetThemeFont(101, 0);
	private static final int kExtraWidth = 32;
	private static final int kExtraHeight = 4;
	private static final int kButtonShadow = 5;

	private static final int kChoiceShadow = 5;
	protected VChoicePeer(Component target) {
		// The bottom and right insets reserve the button shadow, the same 5 pixels that
		// paintChoice takes off the button rectangle.
		super(target, (short)401, new Insets(0, 0, kChoiceShadow, kChoiceShadow));
		fChoice = (Choice)fComponent;
	}


	/**
	 * @see VControlPeer#trackControl0(MouseEvent)
	 */
	protected void trackControl0(MouseEvent anEvent) {

		// A disabled choice neither shows a pressed state nor tracks.
		if(!fComponent.isEnabled())
			return;


		fIsPressed = true;
		paintChoice(getGraphics(), false);

		super.enableDrawing(); //enable drawing so we can see the highlighted control
		trackControl(anEvent);
		super.disableDrawing();

		//Unpress button
		fIsPressed = false;
		// Repainting after clearing fIsPressed redraws the button in its unpressed state.
		fComponent.repaint();
	}


	/**
	 * @see VControlPeer#handleTrackResult
	 */
	protected void handleTrackResult(int partCode, int modifiers) {
		String selectedItem;
		try {
			CarbonLock.acquire();
			if(fControl == null)
				return; //peer disposed before we finished this method!


			// The control value is a 1-based menu item number, so a value of 3 selects Choice
			// index 2.
			int chosenIndex = fControl.get32BitValue() - 1;
			fChoice.select(chosenIndex);
			selectedItem = fChoice.getItem(chosenIndex);
		} finally {
			// The lock is released on every path, including the early return for a disposed peer.
			CarbonLock.release();
		}

		//post an item event
		postEventForComponent(new ItemEvent(fChoice,
											ItemEvent.ITEM_STATE_CHANGED,
											selectedItem,
											ItemEvent.SELECTED));
	}

	/**
	 * The label is ignored because this control has no title.
	 */
	public void setLabel(String label) {}

	// Drawing is only enabled while tracking, via the superclass methods
	protected void enableDrawing() {}

	protected void disableDrawing() {}


	/**
	 * @see VControlPeer#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {

			// Non-positive sizes are replaced by a minimum of 20
			if(width <= 0)
				width = 20;

			if(height <= 0)
				height = 20;

			super.setBounds(x, y, width, height);
		}




	/**
	 * This Control implementation does not use a title
	 * @see VControlPeer#getTitle
	 */
	protected String getTitle() {
		return "";
	}


	/**
	 * This control's max item (menu) index is zero!?
	 * @see VControlPeer#getMaxValue
	 */
	protected short getMaxValue() {
		return 0;
	}


	/**
	 * The control's minimum holds the menu ID instead of a range minimum, so fMenu must already
	 * exist when this is read.
	 */
	protected short getMinValue() {
		return fMenu.getMenuID();
	}

	/**
	 * @see VControlPeer#getInitialValue
	 */
	protected short getInitialValue() {
		return (short)fChoice.getSelectedIndex();
	}


	public synchronized void initialize() {

		fBuckyballMenu = Menu.createMenu("");
		int menuHandle = fBuckyballMenu.getMenuHandle();

		fMenu = new MenuRef(menuHandle);
		int initialItemCount = fChoice.countItems();

		if(initialItemCount != 0) {
			//Add the initial items...
			for(int i = 0; i < initialItemCount; i++)
				addItem(fChoice.getItem(i), i);
		} else {
			//Put a blank Item
			fMenu.append(" ");
			// The blank item only gives the menu one entry while the control is created; it is
			// deleted again once the control exists.
			fEmptyMenu = true;
		}

		// The menu is built and inserted before super.initialize(), because control creation reads
		// getMinValue(), which dereferences fMenu.
		fMenu.insert(-1);
		super.initialize();

		if(fEmptyMenu == false) {
			//this must be done after we insert the menu so that
			//it is select properly
			select(fChoice.getSelectedIndex());
		} else {
			//Remove the blank item again
			fMenu.deleteItem(1);
		}
	}


	/**
	 * @see VControlPeer#disposeControl
	 */
	public void disposeControl() {
		super.disposeControl();

		try {
			CarbonLock.acquire();
			// fMenu is nulled so a repeated dispose and the null checks in add, remove and
			// removeAll skip the deleted menu.
			if(fMenu != null) {
				fMenu.delete();
				fMenu = null;
			}
		} finally {
			CarbonLock.release();
		}

		if(fBuckyballMenu != null) {
			fBuckyballMenu.dispose();
			fBuckyballMenu = null;
		}

		super.disposeControl();
	}


	protected Font getDefaultFont() {
		return kDefaultChoiceFont;
	}

	protected void setControlFont() {
		Font font = getFont();
		VFontPeer vFont = (VFontPeer)VFontPeer.getPeer(font);

		super.setControlFont();

		short numItems = fMenu.countItems();
		short style = vFont.getToolboxStyle();
		short fontSize = (short)font.getSize();

		try {
			CarbonLock.acquire();
			short fontID = vFont.fMacFont;
			MenuHandleOpaque menuHandle = fMenu.getMenu();
			MenuFunctions.SetMenuFont(menuHandle, fontID, fontSize);
			if (numItems > 0) {
				// Every item from 1 through numItems gets the font's style, so existing items
				// match the new font.
				for(short i = 1; i <= numItems; i++)
					MenuFunctions.SetItemStyle(menuHandle, i, style);
			}
		} finally {
			CarbonLock.release();
		}
	}



	/**
	 * @see java.awt.peer.ChoicePeer#add(String, int)
	 */
	public void add(String item, int index) {
		if(fMenu == null)
			return;

		// The control maximum grows by one for each added item, but only once the control exists.
		if(fControl != null)
			fControl.set32BitMaximum(fControl.get32BitMaximum()+1);

		if("".equals(item))
			item = " ";

		fMenu.insertItem(item, index);

		MenuHandleOpaque menuHandle = fMenu.getMenu();
		VFontPeer vFont = (VFontPeer)VFontPeer.getPeer(getFont());
		short style = vFont.getToolboxStyle();
		try {
			CarbonLock.acquire();
			// Menu items are 1-based, so Choice index i is styled as item i + 1.
			MenuFunctions.SetItemStyle(menuHandle, (short)(index + 1), style);
		} finally {
			CarbonLock.release();
		}

		fEmptyMenu = false;
	}


	/**
	 * @see java.awt.peer.ChoicePeer#remove
	 */
	public void remove(int index) {
		if(fMenu == null)
			return;

		try {
			CarbonLock.acquire();

			if(fControl == null)
				return;

			// This is the selection as a 0-based index. Removing an item above it shifts it up by
			// one, so with the selection at 3, removing index 1 selects 2.
			int oldSelection = fControl.get32BitValue()-1;
			fMenu.deleteItem(1 + index);

			//Check if the selection was affected
			//if the index is less than the selection -- shift current selection
			if(index < oldSelection)
				select(oldSelection-1);
			//if the index is the selection --- remove selection
			else if(index == oldSelection)
				select(-1);

			fEmptyMenu = fChoice.countItems() == 0;
			fControl.set32BitMaximum(fControl.get32BitMaximum() - 1);

		} finally {
			CarbonLock.release();
		}
	}

	/**
	 * @see java.awt.peer.ChoicePeer#removeAll
	 */
	public void removeAll() {
		if(fMenu == null)
			return;

		try {
			CarbonLock.acquire();

			if(fControl == null)
				return;

			// The maximum drops by the number of items the menu actually held.
			int itemCount = (int)fMenu.countItems();
			if(itemCount > 0)
				fMenu.deleteItems(1, (short)itemCount);

			//remove selection
			select(-1);

			fEmptyMenu = true;
			fControl.set32BitMaximum(fControl.get32BitMaximum() - itemCount);
		} finally {
			CarbonLock.release();
		}
	}



	/**
	 * @see java.awt.peer.ChoicePeer#select(int)
	 */
	public void select(int newSelectedIndex) {
		if(fControl == null)
			return;

		try {
			CarbonLock.acquire();

			// notice when we set the menu to -1, it is cleared, make sure to
			// set EmptyMenu = false when we add a new item!
			fControl.setValue((short)(newSelectedIndex + 1));
		} finally {
			CarbonLock.release();
		}
		// Repainting makes the button's title show the new selection.
		repaint();
	}

	/**
	 * @see java.awt.peer.ChoicePeer#addItem
	 */
	public void addItem(String newItem, int index) {
		add(newItem, index);
	}



	int getFontBasedMaximumHeight() {

		Font f = getFont();
		FontMetrics fm = getFontMetrics(f);
		int ascent = fm.getAscent();
		int descent = fm.getDescent();
		// A 10 ascent and 3 descent give a height of 17.
		int height = ascent + descent + kExtraHeight;

		return height;
	}


	/**
	 * @see java.awt.peer.ChoicePeer#getPreferredSize
	 */
	public Dimension getPreferredSize() {

		if(fControl == null || fMenu == null) {
			Font f = getFont();
			FontMetrics fm = getFontMetrics(f);

			Choice c = (Choice)fComponent;
			int maxWidth = 40;
			for(int i = c.countItems()-1; i >= 0; i--) {
				maxWidth = Math.max(maxWidth, fm.stringWidth(c.getItem(i)));
			}

			int ascent = fm.getAscent();
			int descent = fm.getDescent();
			int height = ascent + descent + kExtraHeight;
			// The width is the widest item, at least 40, plus 32 for the popup arrow. A 60-pixel
			// widest item gives 92.
			return new Dimension(maxWidth+kExtraWidth, height);
		}

		//
		// We need to ensure that the menu has something in it
		// otherwise it returns a bogus width.
		//
		boolean emptyMenu = fEmptyMenu;
		if(emptyMenu)
			fMenu.append(" ");

		Dimension d = super.getPreferredSize();

		// The saved flag guarantees that exactly the temporary item appended above is removed,
		// even though super.getPreferredSize() runs in between.
		if(emptyMenu)
			fMenu.deleteItem(1);

		return d;
	}

	//Graphics that we don't dispose of locally
	Graphics fGraphics = null;
	private void paintChoice(Graphics g, boolean eraseBackground) {

		if( g == null ) {
			if(fGraphics == null)
				fGraphics = getGraphics();
			g = fGraphics;
		}

		if( eraseBackground ) {
			g.setColor( getBackground() );
			g.fillRect( 0, 0, fBounds.width, fBounds.height );
		}

		g.setColor( Color.black );
		Rectangle titleRect  = new Rectangle(); //filled in by DrawPopupButton
		int popupGlyphVerticalOffset = 0;
		int popupGlyphHorizontalOffset = 0;

		// theme states: 2 = pressed, 1 = active, 0 = inactive
		int theState;
		if( fIsPressed ) {
			theState = 2;
		} else if( fComponent.isEnabled() && fWindowActive ) {
			theState = 1;
		} else {
			theState = 0;
		}

		int fontBasedHeight = getFontBasedMaximumHeight();

		//Button area without the shadow
		Rectangle buttonRect = new Rectangle(0, 0, fBounds.width - kButtonShadow, fBounds.height - kButtonShadow);
		//if its larger than the font based height, we need to center it
		if(buttonRect.height > fontBasedHeight) {
			// When the button is 30 high and the font height is 17, the excess is 13, so the
			// button moves down 6 and is drawn 17 high.
			int excess = buttonRect.height - fontBasedHeight;
			buttonRect.y += (excess/2);
			buttonRect.height = fontBasedHeight;
		}
		// cheezy measurement: if it's not wide enough to hold the string, don't draw the string, so
		// we can make disappear all the way down to zero width
		if( buttonRect.width > 50 ) {
			GUIRenderer.DrawPopupButton( g, buttonRect, titleRect, theState,
										 popupGlyphVerticalOffset, popupGlyphHorizontalOffset );
			// Draw the select item

			Font font = getFont();
			FontMetrics fm = getFontMetrics(font);
			titleRect.x -= 2;
			titleRect.y -= 1;
			GUIRenderer.DrawTitle( g, getForeground(), font, fm, fChoice.getSelectedItem(), 1, titleRect.x, titleRect.y, titleRect.width, titleRect.height );

		} else {
			// we don't have enough room for anything, so draw a round button so at least we have something:
			buttonRect.x -= 3;
			buttonRect.y -= 2;
			GUIRenderer.DrawRoundedPopupArrowButton( g, buttonRect, theState, popupGlyphHorizontalOffset );
		}
	}



	/**
	 * @see VComponentPeer#internalPaintImmediately(Graphics)
	 */
	public void internalPaintImmediately(Graphics g) {
		paintChoice(g, true);
	}

	/**
	 * @see VPeer#paint(RectStruct, boolean)
	 */
	public void paint(RectStruct r, boolean eraseBackground) {
		paintChoice(null, true);
	}


}
