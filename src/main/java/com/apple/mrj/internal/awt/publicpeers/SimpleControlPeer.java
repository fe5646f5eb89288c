/*
 * Base peer for native-style controls. It holds the control's insets, title and default theme
 * font, and it caches font metrics. It tracks whether the owning window is active: initialize
 * reads the window's highlight, and notify commands update it. Subclasses supply the preferred
 * size and the enable update. The minimum size follows the preferred size.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.graphics.ThemeFont;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

abstract class SimpleControlPeer extends VComponentPeer implements ToolkitPeer {
	private final static boolean DEBUG = false;
	
	protected Insets	fControlInsets;
	protected static final Insets kFocusInsets = new Insets(3, 3, 3, 3);
	/**
	 * Starts false, and isFocusTraversable returns it.
	 */
	private boolean		fSupportsFocus = false;
	protected boolean		fWindowActive;

	protected String		fTitle = "";
	protected static final int kMinWidth = 2;
	protected static final int kMinHeight = 2;

	/**
	 * Set true only at the end of initialize.
	 */
	protected boolean		fDoneInitting = false;
	
	/**
	*	Constructor
	*/
	
	protected SimpleControlPeer(Component target)
	{
		this(target, new Insets(0, 0, 0, 0));
	}			
	
	protected SimpleControlPeer(Component target, Insets insets)
	{
		super(target);
		fControlInsets = insets;
	}			

	/**
	*	Creation, appearance
	*/
	 
	public synchronized void initialize() 
	{		
                super.initialize();
		// Read after the base initialization, from the owning window's current highlight.
		fWindowActive = getOwningWindow().isHighlighted();
		fDoneInitting = true;
	}
   
    public void notify(int cmd)
    {
        super.notify(cmd);

        // Command 1 sets the window active, 0 and 2 clear it, and 3 rereads the window's
        // highlight. Other commands leave the flag unchanged.
        switch (cmd) {
            case 1:
                fWindowActive = true;
                break;
            case 0:
            case 2:
                fWindowActive = false;
                break;
            case 3:
                fWindowActive = getOwningWindow().isHighlighted();
                break;
        }
    }

	/**
	*	Sizing and Positioning
	*/

	public abstract Dimension getPreferredSize();

	public Dimension getMinimumSize()
	{
		// The minimum size is the preferred size, so the control is never laid out smaller than it
		// asks.
		return getPreferredSize();
	}
	
	protected String getTitle()
	{
		return fTitle;
	}
		
	protected void setTitle(String title)
	{
		// A null title is stored as empty, so getTitle never returns null to stringWidth.
		if (title != null) {
			fTitle = title;
		} else {
			fTitle = "";
		}
	}

	abstract void updateControlEnable(boolean enabled);

	/**
	 * Fetched once when the class loads and shared by all controls.
	 */
	static final Font kDefaultControlFont = ThemeFont.GetThemeFont(105, 0);
	
	protected Font getDefaultFont()
	{
		return kDefaultControlFont;
	}
	
    public Font getFont() {
        // An explicit font wins; otherwise every control uses the theme default rather than the
        // base peer's font.
        if (getExplicitFont() == null) {
            return getDefaultFont();
        }
        else {
            return super.getFont();
        }
    }
    
    Font fCachedFont = null;
    FontMetrics fCachedFontMetrics = null;
    protected synchronized FontMetrics internalGetFontMetrics() {
        Font font = getFont();
        
        // Fonts are compared by identity, so a new Font object equal in value still refetches the
        // metrics. The method is synchronized so the two cache fields change together.
        if (fCachedFont != font) {
            fCachedFont = font;
            fCachedFontMetrics = getFontMetrics(font);
        }
        
        return fCachedFontMetrics;
    }
    
	protected Dimension getTitleSize()
	{
                if (fCachedFont != getFont()) {
                }
                
		FontMetrics metrics = getFontMetrics(getFont());
		// The height is ascent plus descent, leaving out leading.
		return new Dimension(metrics.stringWidth(getTitle()), metrics.getAscent() + metrics.getDescent());
	}

	// focus traversing
	
	public boolean isFocusTraversable()
	{
		return fSupportsFocus;
	}
	
	// generating events

	protected void postActionEvent(String command, int modifiers)
	{
		// The event's source is the target component, and it is posted through
		// postEventForComponent.
		postEventForComponent(new ActionEvent(fComponent, ActionEvent.ACTION_PERFORMED, command, modifiers));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateControlEnable(true);
	}
}
