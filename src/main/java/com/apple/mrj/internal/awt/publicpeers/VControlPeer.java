package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.GState;
import com.apple.mrj.internal.awt.basepeers.QuickDrawView;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.events.MacKeyboard;
import com.apple.mrj.internal.awt.graphics.RGBColorValue;
import com.apple.mrj.internal.awt.graphics.ThemeFont;
import com.apple.mrj.internal.awt.graphics.VFontPeer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.ControlFontStyleRecStruct;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;
import com.apple.mrj.macos.toolbox.ControlRef;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Peer that supports a normal Mac control that takes the whole
 * bounds. No text is provided by the peer, but the Mac button has a
 * label.
 */
abstract class VControlPeer
    extends QuickDrawView
    implements ToolkitPeer
{
	/**
	 * Focus inset of 3 pixels on every side, held as a shared constant.
	 */
	protected static final Insets kFocusInsets = new Insets(3, 3, 3, 3);

	/**
	 * Floor applied to width and height before the control insets are subtracted. Width 0 with
	 * zero insets gives a 2-pixel control; width 100 with 3-pixel insets gives 94.
	 */
	protected static final int kMinWidth = 2;
	protected static final int kMinHeight = 2;

	static final Font kDefaultControlFont = ThemeFont.GetThemeFont(105, 0);

	private final static boolean DEBUG = false;

	protected short fProcID;							// procID of Mac control to create
	protected ControlRef fControl;						// mac control if created
	protected Insets fControlInsets;					// pad inserted around Mac control
	protected boolean fWindowActive;					// is the window associated with us draw active?

	/**
	 * No padding around the Mac control.
	 */
	protected VControlPeer(Component target, short procID)
	{
		this(target, procID, new Insets(0, 0, 0, 0));
	}

	protected VControlPeer(Component target, short procID, Insets insets)
	{
		super(target);
		fProcID = procID;
		fControlInsets = insets;
	}

    /**
     * Instantiate our Mac control
     */
	public synchronized void initialize()
	{
		super.initialize();
		// Read before createControl, because createControl ends in updateControlEnable, which
		// activates or deactivates the new control from this flag.
		fWindowActive = getOwningWindow().isHighlighted();
		
		createControl();
	}

	public void doDispose()
	{
		disposeControl();
		super.doDispose();
	}

	/**
	 * Return the minimum view value. Not used by all Controls
	 */
	protected short getMinValue()
	{
		return 0;
	}

	/**
	 * Return the maximum view value. Not used by all Controls
	 */
	protected short getMaxValue()
	{
		return 1;
	}

	protected short getInitialValue()
	{
		return 0;
	}

	/**
	 * Return the reference value passed when creating the Mac control.
	 *
	 * Subclasses override as needed
	 */
	protected int getControlReference()
	{
		return 0;
	}

	/**
	 * Return the title associated with this control (or null if none)
	 */
	protected abstract String getTitle();

	protected void setTitle(String title)
	{
		try {
			CarbonLock.acquire();
			// With no control yet, or a null title, nothing changes, but the lock is still taken
			// and released.
			if (fControl != null && title != null) {
				fControl.setTitle(title);
			}
		} finally {
			CarbonLock.release();
		}
	}
	
	public void setFont(Font font)
	{
		// Compared by identity, so a distinct but equal Font still pushes a font to the control.
		// With no explicit font, passing kDefaultControlFont is a no-op because getFont returns
		// that same object.
		if (font != getFont()) {
			super.setFont(font);
			setControlFont();
		}
	}

	public Font getFont()
	{
		// With no explicit font the control uses getDefaultFont, which subclasses may override.
		if (getExplicitFont() == null) {
			return getDefaultFont();
		}
		return super.getFont();
	}

	protected Font getDefaultFont()
	{
		return kDefaultControlFont;
	}

	protected void setControlFont()
	{
		Font f = getFont();
		// The font record is built outside the lock; only the Carbon call runs under it. Without a
		// control nothing is applied, so createControl calls this again once the control exists.
		VFontPeer fp = (VFontPeer)VFontPeer.getPeer(f);
		ControlFontStyleRecStruct fsr = new ControlFontStyleRecStruct();
		fsr.setFlags((short) 7);
		fsr.setFont(fp.fMacFont);
		fsr.setSizeField((short) f.getSize());
		fsr.setStyle(fp.fMacFace);
		try {
			CarbonLock.acquire();
			if (fControl != null) {
				ControlFunctions.SetControlFontStyle(fControl.getControl(), fsr);
			}
		} finally {
			CarbonLock.release();
		}
	}

	protected void enableDrawing()
	{
		// The control stays hidden except around single Carbon calls; the callers shown pair this
		// with disableDrawing. fControl must be non-null.
		fControl.setVisibility(true, false);
	}

	protected void disableDrawing()
	{
		fControl.setVisibility(false, false);
	}

	/**
	 * Returns true only when doParentErase is set and an explicit background exists. The fill uses
	 * that color, otherwise the parent's; doWhiteErase fills with that same color.
	 */
	boolean setupAndPaintControlBackground(boolean doWhiteErase, boolean doParentErase)
	{
	    RGBColorValue bkColor = null;
	    Color parentColor = ((VComponentPeer)getParent()).getBackground();
	    
	    if (doParentErase) {
	        Color explicitColor = getExplicitBackground();
	        if (explicitColor != null) {
	            bkColor = new RGBColorValue(explicitColor);
	            parentColor = explicitColor;
	        }
	    }
	    
	    if (doWhiteErase || bkColor != null) {
	        fillBackgroundCreateTempGraphics(parentColor);
	    }
	    
	    return (bkColor != null);
	}
	
	void assistQDFlush()
	{
		// A fully transparent SRC_OVER fill leaves every pixel unchanged; its only effect is a
		// Java2D drawing call over the whole bounds after QuickDraw has drawn.
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F);
		Graphics2D g2d = (Graphics2D) getGraphics();
		g2d.setComposite(composite);
		g2d.fillRect(0, 0, fBounds.width, fBounds.height);
	}
	
	/**
	 * Handle drawing from paint or update events. This method does NOT
	 * do anything with clip regions, this should be set up by the caller
	 * (or clipRgn set to the bounds).
	 *
	 * SubClasses should implement if needed
	 *
	 * @param doParentErase if true then the full bounds of this control
	 *			is erased to the background color of its parent.
	 */
	protected void doPaint(boolean doParentErase)
	{
	    // The single flag is passed as doWhiteErase, so doParentErase is always false on this
	    // path.
	    doPaint(doParentErase, false);
	}

	protected void doPaint(boolean doWhiteErase, boolean doParentErase)
	{
		if (isFamilyVisible()) {
		    boolean useExplicit = setupAndPaintControlBackground(doWhiteErase, doParentErase);

		    if (fControl != null) {
		        // Made visible only for the draw, then hidden again.
		        enableDrawing();
		        fControl.drawInCurrentPort();
		        disableDrawing();
		    }
			
			// Puts the component background back on the port after an explicit-color fill changed
			// it.
			if (useExplicit) {
			    setPortBackground();
			}
		}
	}

	public void reallyDoThePaintOrUpdate(boolean parentHasBeenCleared)
	{
	    if (isVisibleAndExposed()) {
	        // parentHasBeenCleared is not consulted; this always paints with the erase flag set.
	        paint(null, true);
	        assistQDFlush();
	    }
	}

	void paintBackground(boolean doParentErase)
	{
	    Color c = ((VComponentPeer)getParent()).getBackground();
	    
	    if (doParentErase) {
	        Color explicitColor = getExplicitBackground();
	        if (explicitColor != null) {
	            c = explicitColor;
	        }
	    }
	    
	    fillBackgroundCreateTempGraphics(c);
	}

	public void internalPaintImmediately(Graphics g)
	{
		// AWT is asking us to paint right now.
		paint(null, true);
	}

	public void paint(RectStruct aClipRgn, boolean withParent)
	{
	    if (isVisibleAndExposed()) {
			sync();
			try {		
				CarbonLock.acquire();

				setPort(17);

				// Without a rectangle, drawing uses whatever clip is already on the port.
				if (aClipRgn != null) {
					QuickdrawFunctions.ClipRect(aClipRgn);
				}

				try {
					doPaint(withParent);
				} catch (Throwable th) {
					throw th;
				}
			} finally {
				CarbonLock.release();
			}
			qdDrawnIn();
		} else {
		    System.out.println("isVisibleAndExposed is FALSE for CONTROL " + this);
		}
	}

	/**
	 * Sets the window port and then sets the port background to match
	 * the component background.
	 */
	public GState setWindowPort()
	{
		GState gstate = super.setWindowPort();

		setPortBackground();	// set background to match component background
		return gstate;
	}

	public Dimension getPreferredSize()
	{
		try {
			CarbonLock.acquire();
        // Without a control, bestRect stays all zero, so the result is just the inset sums. Best
        // rect 0,0 to 80,20 with 3-pixel insets gives 86 by 26.
        RectStruct bestRect = new RectStruct();
        short variant [] = new short[1];

        if (fControl != null) {
             fControl.getBestRect(bestRect, variant);
        } else {
          	fComponent.size();
        }
        Dimension dim = new Dimension((bestRect.getRight()-bestRect.getLeft())+fControlInsets.left+fControlInsets.right,
        							  (bestRect.getBottom() - bestRect.getTop())+fControlInsets.top+fControlInsets.bottom);
        return dim;
        } finally {
	   		CarbonLock.release();
 	   	}
	}

	public Dimension getMinimumSize()
	{
		// The control cannot be laid out smaller than its preferred size.
		return getPreferredSize();
	}

	protected Dimension getTitleSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(getTitle()), fm.getAscent()+fm.getDescent());
	}

	public synchronized void setBounds(int x, int y, int width, int height)
	{
		int oldWidth = fBounds.width;
		int oldHeight = fBounds.height;

		super.setBounds(x, y, width, height);

		// adjust Mac control size if needed
		if (width == oldWidth && height == oldHeight) {		// if size matches Mac, we are done
			return;
		}

 	   	try {
 	   		CarbonLock.acquire();

			if (fControl != null) {
				fControl.size((short)(Math.max(width, kMinWidth)-fControlInsets.left-fControlInsets.right),
							  (short)(Math.max(height, kMinHeight)-fControlInsets.top-fControlInsets.bottom));
			}
		} finally {
	   		CarbonLock.release();
 	   	}
	}

	/**
	 * Whether the Mac control supports focus; set when the control
	 * is created.
	 */
    private boolean fSupportsFocus = false;

	public boolean isFocusTraversable()
	{
		return fSupportsFocus;
	}

	public void handleEvent(AWTEvent event)
	{
		// When markInUse fails, the event is dropped entirely. Keys reach the control only while
		// enabled.
		if (markInUse()) {
			try {
				switch (event.getID()) {
					case KeyEvent.KEY_PRESSED: {
						if (isEnabled()) {
							handleKey((KeyEvent) event);
						}
						break;
					}

					case MouseEvent.MOUSE_PRESSED: {
						// mousePressed already posts its own MOUSE_PRESSED and tracks the click;
						// handling it here too would repeat both.
						break;							// ignore. This is handled in mousePressed()
					}

					default: {
						super.handleEvent(event);
						break;
					}
				}
			} finally {
				doneUsingIt();
			}
		}
	}

	public void mousePressedNoTrackControl(Point p, int modifiers, long when)
	{
		super.mousePressed(p, modifiers, when);
	}

	public void mousePressed(Point p, int modifiers, long when)
    {
		// Control-clicks bypass control tracking and go to the superclass handling.
		if ((modifiers & InputEvent.CTRL_MASK) != 0) {
			super.mousePressed(p, modifiers, when);
			return;
		}
		// Posted before tracking starts, so the press is queued ahead of any event produced by
		// handleTrackResult.
		MouseEvent ev = newMouseEvent(MouseEvent.MOUSE_PRESSED, when, modifiers, p.x, p.y, 1, false);
		postEventForComponent(ev);
		trackControl0(ev);
    }
   
    /**
     * action is empty, so nothing is reported while the mouse is held; the final part code goes
     * through handleTrackResult.
     */
    class ControlTracker	extends ScrollbarTracker
    {
    	ControlTracker()
    	{
    		super(VControlPeer.this, VControlPeer.this.fControl);
    	}
    	
    	protected void action(short part)
    	{
    	}
    }

	protected void trackControl0(MouseEvent ev) {
		if (isFocusTraversable()) {
			requestFocus();
		}
		// Created lazily on the first click and kept for later clicks.
		if (fControlTracker == null) {
			fControlTracker = new ControlTracker();
		}
		short result = fControlTracker.trackControl(ev);
		// A zero part code is not reported.
		if (result != 0) {
			handleTrackResult(result, ev.getModifiers());
		}
	}
	protected ScrollbarTracker fControlTracker;
	
	
	/**
	 * Tracks a click in the Mac control directly through the Control Manager.
	 */
	
	protected void trackControl(MouseEvent ev)
	{
		PointStruct where = new PointStruct();
		where.setH((short)(ev.getX()));
		where.setV((short)(ev.getY()));
		
        if (isFocusTraversable()) {
			requestFocus();
        }
        
		// Port set and control made visible only around handleClick. Both are undone before
		// handleTrackResult runs, still under the lock.
		sync();
		try {
			CarbonLock.acquire();

			if (fControl != null) {
				GState gstate = setWindowPort();
				
				enableDrawing();
				int mods = MacKeyboard.awt2macModifiers(ev.getModifiers());
				short result = fControl.handleClick(where, (short) mods);
				
				disableDrawing();
				gstate.restore();

				if (result != 0) {
					handleTrackResult(result, ev.getModifiers());
				}
			}
		} finally {
			CarbonLock.release();
		}
	}

	/**
	 * Scratch buffers reused by every handleKey call.
	 */
	private byte[] macChars = new byte[2];
	private int[] macCharCount = new int[1];
	
	protected void handleKey(KeyEvent ev)
	{
		if (ev.getID() != KeyEvent.KEY_PRESSED) {
			return;
		}
		
		short result = 0;
		int modifiers = MacKeyboard.awt2macModifiers(ev.getModifiers());
		
		// When this modifier bit is set, or the key yields no Mac character, result stays 0 and
		// nothing is reported.
		if ((modifiers & 0x100) == 0) {
			MacKeyboard.processKeyForMacChars(ev, null, macChars, macCharCount);
			if (macCharCount[0] > 0) {
				sync();
				try {
					CarbonLock.acquire();
	
					if (fControl != null) {
						GState gstate = setWindowPort();
						enableDrawing();
						// Only the first Mac character is passed to the control.
						result = fControl.handleKey((short)MacKeyboard.awt2macKeycode(ev.getKeyCode()), (short) macChars[0], (short) modifiers);
						disableDrawing();
						gstate.restore();
					}
				} finally {
					CarbonLock.release();
				}
			}
		}
		
		if (result != 0) {
			handleTrackResult(result, ev.getModifiers());
		}
	}

    /**
     * Handle the result from a Mac Control Manager tracking
     * Subclasses must implement
     */
	protected abstract void handleTrackResult(int partCode, int modifiers);

	/**
	 * Helper routine for sending action notifications to the
	 * component when needed. This method wraps up the fact
	 * that the Mac control has changed its state, so subclasses
	 * can handle the response easily. They just need to generate
	 * the command() and post it here.
	 */
	protected void postActionEvent(String command, int modifiers)
	{
		postEventForComponent(new ActionEvent(fComponent, ActionEvent.ACTION_PERFORMED, command, modifiers));
	}

	/**
	 * Passes the focus change on to the Mac control when it
	 * supports focus, then repaints it.
	 */
	public void gotFocus()
	{
		// Called even without a control; setKeyboardFocus checks fControl itself.
		setKeyboardFocus(true);
		super.gotFocus();
	}

	public void lostFocus(boolean temporary)
	{
		if (fControl != null) {
			setKeyboardFocus(false);
		}
		super.lostFocus(temporary);
	}

	private boolean setKeyboardFocus(boolean focus)
	{
		boolean didSomething = false;
		if (isFocusTraversable()) {			
			try {
				CarbonLock.acquire();
				if (fControl != null) {
					// True when a zero reply comes with gaining focus, or a nonzero reply with
					// losing it.
					didSomething = (fControl.sendMessage((short) 16, (focus ? -1 : 0)) == 0) != focus;
				}
			} finally {
				CarbonLock.release();
			}
			// Repaints whenever focus is supported, even without a control.
			if (isFamilyVisible()) {
				paint(null, false);
			}
		}
		return didSomething;
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateControlEnable(true);
	}

	public void notify(int notificationType)
	{
		super.notify(notificationType);
		
		switch (notificationType) {
			// Codes 0 and 2 deactivate and 1 activates. Code 3 rereads the window highlight and
			// pushes state only when active, so an inactive result takes effect at the next
			// update.
			case 0:
			case 2: {
				fWindowActive = false;
				updateControlEnable(true);
				break;
			}
			
			case 1: {
				fWindowActive = true;
				updateControlEnable(true);
				break;
			}
			
			case 3: {
				fWindowActive = getOwningWindow().isHighlighted();
				if (fWindowActive) {
					updateControlEnable(true);
				}
				break;
			}
			
			case 10001: {
				macWindowChanged();
				break;
			}
		}
	}

	/**
	 * Update the active/inactive and enable state of our Mac
	 * control to match whatever state we are in. Only
	 * called internally.
	 */
	private void updateControlEnable(boolean update)
	{
		// Skipped while the family is hidden or no control exists; the state is applied by the
		// next call. The repaint happens after the lock is released.
		if (isFamilyVisible() && fControl != null) {
	        try {		
	            CarbonLock.acquire();
	    		if (isEnabled()) {
	    			fControl.enable();
	    		} else {
	    			fControl.disable();
	    		}
	    		
	    		if (fWindowActive) {
	    			fControl.activate();
	    		} else {
	    			fControl.deactivate();
	    		}
	    	} finally {
				CarbonLock.release();
	    	}
	    	if (update && isVisible()) {
		        repaint();
	    	}
		}
	}

	/**
	 * Creates our Mac control in the Mac window, sized from the
	 * peer bounds less the control insets.
	 */
	protected void createControl()
	{
		// Width 100 with 3-pixel insets gives left 3 and right 94.
		RectStruct macRect = new RectStruct();
		macRect.setLeft((short)fControlInsets.left);
		macRect.setTop((short)fControlInsets.top);
		macRect.setRight((short)(Math.max(fBounds.width, kMinWidth)- fControlInsets.left - fControlInsets.right));
		macRect.setBottom((short)(Math.max(fBounds.height, kMinHeight)- fControlInsets.top - fControlInsets.bottom));

		// Created hidden; drawing and tracking toggle visibility around each call.
		boolean initVisible = false;
		byte[] title = new byte[] {(byte)0};
		try {
			CarbonLock.acquire();

	    	WindowPtrOpaque wpo = getMacWindow();
		    if (wpo == null) {
		    	// macWindowChanged checks for a window first, so this is thrown only on other
		    	// paths.
		    	throw new AWTError("No Mac window for control");
		    }

			int controlHandle = ControlFunctions.NewControl(wpo, macRect, title, initVisible, getInitialValue(), getMinValue(), getMaxValue(), fProcID, getControlReference());
			// A zero handle is treated as an allocation failure.
			if (controlHandle == 0) {
				throw new OutOfMemoryError("Couldn't instantiate a Mac control");
			}
			fControl = new ControlRef(controlHandle);
			setTitle(getTitle());
			// Read once; it changes only when the control is recreated.
			fSupportsFocus = fControl.testFeature(4);
		} finally {
			CarbonLock.release();
		}
		
		// Run after the lock is released; each call takes it again itself.
		setControlFont();
		
		updateControlEnable(false);		// sync enable/active state without repainting
	}

	/**
	 * Close down our Mac control
	 */
	protected void disposeControl()
	{
 	   	try {
 	   		CarbonLock.acquire();

    		if (fControl != null) {
	    		ControlRef controlCopy = fControl;
    			// Cleared before dispose, so the null-checked paths no longer reach the control
    			// even if dispose throws.
    			fControl = null;
	        	controlCopy.dispose();
    		}
		} finally {
	   		CarbonLock.release();
 	   	}
	}

	/**
	 * Handle MacWindowChanged notification: recreate the Mac control
	 * in the new Mac window.
	 */
	private void macWindowChanged()
	{
		if (fControl != null) {
			disposeControl();
		}
		// With no new window, fControl stays null and the null-checked paths do nothing.
		if (getMacWindow() != null) {
			createControl();
		}
	}
	
	/**
	 * Requires fControl to be non-null. Unlike hiliteControl, this does not set the window port.
	 */
	short testControl(MouseEvent e) {
		PointStruct where = new PointStruct();
		where.setH((short) e.getX());
		where.setV((short) e.getY());
		try {
			CarbonLock.acquire();
			fControl.setVisibility(true, false);
			short partCode = fControl.test(where);
			fControl.setVisibility(false, false);
			return partCode;
		} finally {
			CarbonLock.release();
		}
	}
	void hiliteControl(short part) {
		try {
			CarbonLock.acquire();
			GState gstate = setWindowPort();
			fControl.setVisibility(true, false);
			fControl.hilite(part);
			fControl.setVisibility(false, false);
			gstate.restore();
		} finally {
			CarbonLock.release();
		}
	}
	
}
