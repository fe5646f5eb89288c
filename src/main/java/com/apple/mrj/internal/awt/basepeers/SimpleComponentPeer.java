/*
 * Base AWT peer that keeps a component's colours, font and cursor, paints it through a lazily
 * built per-peer graphics configuration, and works out the area it may draw into. A repaint
 * request is merged into repaintRect and handed to ScreenUpdater. updateClient later turns it into
 * a PAINT or UPDATE PaintEvent. coalescePaintEvent gathers those rectangles into paintArea or
 * updateArea, and handlePaintEvent paints them under the tree lock. Painting is bracketed by
 * beginPainting and endPainting, which track fPainting and draw the drag highlight. Clips come
 * from the parent's child clip, cut to this peer's bounds and minus visible siblings listed before
 * it.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.cursors.CursorManager;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.graphics.AreaWithRectangleList;
import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.internal.awt.graphics.Flushable;
import com.apple.mrj.internal.awt.graphics.FlushableFrame;
import com.apple.mrj.internal.awt.graphics.GraphicsRenderingInfo;
import com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsConfig;
import com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsDevice;
import com.apple.mrj.internal.awt.graphics.VFontPeer;
import com.apple.mrj.internal.awt.graphics.VImage;
import com.apple.mrj.internal.awt.publicpeers.ToolkitPeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.PaintEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ComponentPeer;
import java.util.Vector;

import sun.awt.AWTAccessor;
import sun.awt.AppContext;
import sun.awt.RepaintArea;
import jdk13.sun.awt.ScreenUpdater;
import sun.awt.SunToolkit;
import jdk13.sun.awt.UpdateClient;

public abstract class SimpleComponentPeer extends EventHandlingComponentPeer implements ComponentPeer, UpdateClient, Flushable {
	/**
	 * Read and written only through setNeedsFlush and getNeedsFlush in this class.
	 */
	boolean fNeedsFlush = false;

	/**
	 * True between beginPainting and endPainting; dispose raises AWTError while it is set.
	 */
	boolean fPainting = false;
	/**
	 * When true, each endPainting draws a black two-pixel frame through paintDragHighlight.
	 */
	boolean fDragHighlight = false;
	
    protected Cursor fCursor;
    
    protected Color fForeground;
    protected Color fBackground;
    /**
     * Starts true and is set again by internalInvalidateBoundsAndClip. While true, updateClient
     * posts PAINT rather than UPDATE. The next non-update paint clears the area and resets it.
     */
    boolean fNeedsClearBeforeUpdate = true;

	/**
	 * One default font shared by all peers, fetched lazily by getDefaultFont.
	 */
	protected static Font sDefaultFont;
	
    protected Font fFont;
    
    protected Component fLastDragTarget;
    /**
     * One drag ring shared by every peer, created on the first getDragRing call.
     */
    static RingView sDragRing = null;

    boolean fUsedSurface = false;

	/**
	 * repaintPending and repaintRect are read and written under this peer's monitor, by
	 * addRepaintArea and updateClient.
	 */
	protected boolean repaintPending;
	/**
	 * Rectangles from PAINT events collect here and those from UPDATE events in updateArea; both
	 * are drained by reallyDoThePaintOrUpdate.
	 */
	protected RepaintArea paintArea;
	protected RepaintArea updateArea;
	protected Rectangle repaintRect;
	    
	public boolean getClientAccessedSurface() {
		return fUsedSurface;
	}

	public abstract void setFont(Font font);

	/**
	 * Distinct bit values, so the first three can be combined in one mask.
	 */
	protected static final int kNeedUpdate= 1;
	protected static final int kNeedPaint	= 2;
	protected static final int kEnqueued	= 4;
	protected static final int kMacWindowChanged	= 10001;

	static protected Color kDefaultBackground = Color.white;

	/**
	 * Built lazily by getConfiguration. The setters below forward to it only once it exists, so
	 * earlier calls just update this peer's own fields.
	 */
	public MacCompPeerGraphicsConfig fGraphicsConfiguration = null;
	/**
	 * -1 until a window bit depth is recorded; forceCheckBitDepth compares new depths against it.
	 */
	int fSavedDepth = -1;	

	public SimpleComponentPeer() {
		super();
		paintArea = new RepaintArea();
		updateArea = new RepaintArea();
	}

	protected Font getDefaultFont() {
		if (sDefaultFont == null) {
			sDefaultFont = VFontPeer.getDefaultWindowFont();
		}
		return sDefaultFont;
	}
	
	/**
	 * Copies the component's colours, falling back to black and white when unset. It then takes
	 * the owning window from the parent peer. An Applet also makes that owning window repurpose
	 * its frame to the applet.
	 */
	public void initializeSetComponent(Component component) {
		super.initializeSetComponent(component);
		fForeground = super.fComponent.getForeground();
		fBackground = super.fComponent.getBackground();	
		
		if (fForeground == null) fForeground = Color.black;
		if (fBackground == null) fBackground = kDefaultBackground;

		EventHandlingComponentPeer parentPeer = getParentPeer();
		if (parentPeer != null) {
			super.fOwningWindow = parentPeer.getOwningWindow();
		}

		if (component instanceof Applet) {
			super.fOwningWindow.repurposeFrameToComponent(component);
		}
	}
	
    /**
     * A peer with no owning window counts as embedded.
     */
    public boolean isEmbedded() {
        if (super.fOwningWindow != null) {
            return super.fOwningWindow.isFrameEmbedded();
        }
        return true;
    }

    public void repurposePeerToContext(AppContext ac) {
        SunToolkit.insertTargetMapping(getComponent(), ac);
    }

    public boolean getHasShowingComponentPeerChildren() {
        return false;
    }
    
    public boolean getHasComponentPeerChildren() {
        return false;
    }

    public RingView getDragRing() {
        if (sDragRing == null) {
            sDragRing = new RingView();
        }
        return sDragRing;
    }
    
	/**
	 * Tests the post-processed painting clip, which is this peer's bounds minus the earlier
	 * visible siblings, in local coordinates.
	 */
	public boolean containsButNotInChildren(int x, int y) {
		return ((Area)getPaintingClip()).contains(x, y);
	}
	
	public boolean isVisibleAndExposed() {
		// getPaintingClip runs before the size checks, so it fills the clip cache even for a
		// zero-sized peer.
		return isFamilyVisible() && super.fComponent != null && !getPaintingClip().isEmpty() && super.fBounds.width != 0 && super.fBounds.height != 0;
	}

	public Font getFont() {
		// Once cached, fFont is returned without asking the component again.
		if (fFont == null) {
			fFont = super.fComponent.getFont();
			if (fFont == null) {
				fFont = getDefaultFont();
			}
		}
		return fFont;
	}
	
	Image internalCreateImageRepresentation() {
        // BufferedImage rejects a zero width or height with IllegalArgumentException, so a
        // zero-sized peer cannot produce a representation.
        BufferedImage image = new BufferedImage(super.fBounds.width, super.fBounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(fBackground);
		graphics.fillRect(0, 0, super.fBounds.width, super.fBounds.height);
		graphics.setColor(fForeground);
		graphics.setFont(fFont);
        internalPaintImmediately(graphics);
        graphics.dispose();
		return image;
	}
	
    /**
     * Paints with a fresh Graphics from the configuration, unless the owning window is disposed.
     */
    public void paintImmediately() {
	    if (!getOwningWindow().isDisposed()) {
	        paint(getGraphics());
	    }
    }
    
    /**
     * Fills the whole peer with the background colour, then lets the component update itself in
     * the foreground colour.
     */
    public void internalPaintImmediately(Graphics graphics) {
		graphics.setColor(getBackground());
		graphics.fillRect(0, 0, super.fBounds.width, super.fBounds.height);
		graphics.setColor(getForeground());
		super.fComponent.update(graphics);
    }
    
    /**
     * Exceptions from the component are logged, not rethrown, so endPainting still runs and
     * fPainting is cleared.
     */
    public void paint(Graphics graphics) {
        if (isVisibleAndExposed()) {
            beginPainting(graphics);
            try {
                internalPaintImmediately(graphics);
            } catch (Throwable e) {
		System.err.println("Caught exception painting Component :" + super.fComponent);
                System.err.println("Caught exception painting peer " + this);
                System.err.println("Caught exception painting graphics " + graphics);
                e.printStackTrace();
            }
            endPainting(graphics);
        }
    }

	/**
	 * The inner catch keeps a failing component from skipping endPainting. The outer catch logs
	 * failures from beginPainting or endPainting themselves.
	 */
	public void update(Graphics graphics) {
        if (isVisibleAndExposed()) {
            try {
				beginPainting(graphics);
		    
				try {
				    super.fComponent.update(graphics);
				} catch (Throwable e) {
					System.err.println("Caught exception painting " + super.fComponent + ":");
					e.printStackTrace();
				}

            	endPainting(graphics);
            } catch (Throwable e) {
			    System.err.println("Caught exception updating " + super.fComponent + ":");
			    e.printStackTrace();
            }
        }
    }
	
    public void print(Graphics graphics) {
    	// Only a ToolkitPeer gets the background fill before the component prints.
    	if (this instanceof ToolkitPeer) {
               internalPaintImmediately(graphics);
    	}
        super.fComponent.print(graphics);
    }

	Point getChildOffset() {
		return null;
	}

	public void setPosition(int x, int y) {
		setBounds(x, y, super.fBounds.width, super.fBounds.height);
	}

	public void removeNotify() {
	}
	
	public boolean getShouldPaintOnPaintEvents() {
		return getOwningWindow().getShouldPaintOnPaintEvents();
	}
	
	/**
	 * Runs only when the owning window allows paint-event painting and this peer is visible.
	 * Holding the tree lock keeps the hierarchy, and so the clips, fixed while the accumulated
	 * area paints.
	 */
	public final void handlePaintEvent(boolean update) {
		if (getShouldPaintOnPaintEvents() && isVisible()) {
			Component target = super.fComponent;
								// acquire treelock, by default
			synchronized(target.getTreeLock()) {
				beginPainting();
	            internalReallyDoThePaintOrUpdate(update);
	            endPainting();
			}
		}
	}
	
	void internalReallyDoThePaintOrUpdate(boolean isUpdate) {
        reallyDoThePaintOrUpdate(isUpdate);
	}
		
	/**
	 * UPDATE rectangles paint without clearing. PAINT rectangles clear only if
	 * fNeedsClearBeforeUpdate was set, and the flag is reset first. So only the first PAINT after
	 * an invalidation clears.
	 */
	public void reallyDoThePaintOrUpdate(boolean isUpdate) {
        try {
            if(isUpdate) {
                updateArea.paint(super.fComponent, false);
            } else {
                boolean shouldClear = fNeedsClearBeforeUpdate;
                fNeedsClearBeforeUpdate = false;
                paintArea.paint(super.fComponent, shouldClear);
            }
        } catch (Throwable t) {
		System.err.println("Caught exception painting Component :" + super.fComponent);
		System.err.println("Caught exception painting peer " + this);
            t.printStackTrace();
        }
	}
	
    /**
     * Repeated requests grow one bounding rectangle: (0,0,10,10) then (20,5,5,5) leave repaintRect
     * at (0,0,25,10).
     */
    public synchronized void addRepaintArea(int x, int y, int w, int h) {
        if (!repaintPending) {
            repaintPending = true;
            repaintRect = new Rectangle(x, y, w, h);
        } else {
            repaintRect = repaintRect.union(new Rectangle(x, y, w, h));
        }
    }
	
    public void internalAddPaintArea(Rectangle r) {
        paintArea.add(r, PaintEvent.PAINT);
    }

    /**
     * Event IDs other than PAINT and UPDATE are dropped.
     */
    public void coalescePaintEvent(PaintEvent e) {
        Rectangle r = e.getUpdateRect();
        switch(e.getID()) {
        case PaintEvent.PAINT:
            paintArea.add(r, PaintEvent.PAINT);
            return;
        case PaintEvent.UPDATE:
            updateArea.add(r, PaintEvent.UPDATE);
            return;
        default:
            return;
        }
    }

	/**
	 * Asks the parent for its rendering info, then narrows it to this peer's bounds. Each ancestor
	 * level adds its own adjustment this way.
	 */
	public GraphicsRenderingInfo getGraphicsRenderingInfo() {
		SimpleComponentPeer parent = (SimpleComponentPeer)getParent();
		GraphicsRenderingInfo renderingInfo = parent.getGraphicsRenderingInfo();

		renderingInfo.adjustForSubbounds(super.fBounds);
		return renderingInfo;
	}

	public Dimension getPreferredSize() {
		// Each axis takes the larger value: bounds 50x20 with minimum 40x30 give 50x30.
		Dimension min = getMinimumSize();
		return new Dimension(Math.max(super.fBounds.width, min.width), Math.max(super.fBounds.height, min.height));
	}

	public Dimension getMinimumSize() {
        // Component.getSize returns a new Dimension, so adding insets to it leaves the component
        // untouched. With the default zero insets this is just the component size.
        Dimension min = super.fComponent.getSize();
       
        Insets insets = getInsets();
       
        if (insets != null) {
            min.width += insets.left + insets.right;
            min.height += insets.top + insets.bottom;
        }
        return min;
	}
	
	public Dimension getInitialMinimumSize() {
		return new Dimension(0,0);
	}

	public Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}

	public Insets insets() {
		return getInsets();
	}

    public int getTopInset() {
		return getInsets().top;
	}

    public ColorModel getColorModel() {
        return VToolkit.getStaticColorModel();
    }
    

    public Toolkit getToolkit() {
        return VToolkit.sToolkit;
    }
    
    public FontMetrics getFontMetrics(Font font) {
        return VFontPeer.getMetrics(font);
    }
    

	/**
	 * Tears down the graphics configuration, detaches from the parent and nulls the component,
	 * bounds and window references. Most methods dereference fBounds or fComponent, so they cannot
	 * be used after this.
	 */
	public void initiateDispose() {
		if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.initiateDispose();

        if (getParentPeer() != null)
            getParentPeer().removeChild(this);

        super.fComponent= null;
        super.fBounds = null;
        fCursor = null;
        super.fOwningWindow = null;
        super.fParent = null;
        fForeground = null;
        fBackground = null;
        fFont = null;
        fLastDragTarget = null;
	}
	
	/**
	 * Runs initiateDispose, then raises AWTError if a beginPainting/endPainting bracket is still
	 * open.
	 */
	public void dispose() {
	    initiateDispose();
	    
		if (fPainting) {
			throw new java.awt.AWTError("trying to dispose during paint");
		}
	}

    public FlushableFrame getFlushableFrame() {
    	return super.fOwningWindow;
    }

    public final Image createImage(ImageProducer producer) {
        return new VImage(producer);
	}

    /**
     * On Java 17 the image's Graphics comes from Java 2D, which starts it white: it starts as the
     * toolkit's image configuration starts its own, black on white.
     */
    public final Image createImage(int w, int h) {
        // BufferedImage.getGraphics returns createGraphics, so both paths get the black-on-white
        // defaults set below.
        ColorModel model = getConfiguration().getColorModel();
        return new BufferedImage(model, model.createCompatibleWritableRaster(w, h), model.isAlphaPremultiplied(), null) {
            public Graphics2D createGraphics() {
                Graphics2D g = super.createGraphics();
                g.setColor(Color.black);
                g.setBackground(Color.white);
                return g;
            }
        };
	}
	
    public final boolean prepareImage(Image image, int w, int h, ImageObserver observer) {
        return VToolkit.prepareScrImage(image, w, h, observer);
	}

    public final int checkImage(Image image, int w, int h, ImageObserver observer) {
        return VToolkit.checkScrImage(image, w, h, observer);
	}

    public final GraphicsConfiguration getConfiguration() {
    	// Fast path without locking. The slow path re-checks under this peer's monitor, so only
    	// one configuration is built and stored.
    	MacCompPeerGraphicsConfig graphicsConfig = fGraphicsConfiguration;
    	if (graphicsConfig != null)
			return graphicsConfig;
		
    	synchronized (this) {
			/* someone beat us to it */
			if (fGraphicsConfiguration == null) {
				// The current bit depth of the owning window is read first and saved, so
				// forceCheckBitDepth can later spot a change.
				int depth = CGSGraphics.CGSWindowGetBitDepth(CGSGraphics.AWT2QuartzGetConnectionID(-1), this.getOwningWindow().getWindowID());

			   	graphicsConfig = (MacCompPeerGraphicsConfig)new MacCompPeerGraphicsDevice((VComponentPeer)this, super.fComponent, getFlushableFrame(), 0, "MacCompPeerGraphicsDevice", depth, getBounds()).getDefaultConfiguration();
				fSavedDepth = depth;
				
		    	fGraphicsConfiguration = graphicsConfig;
			}
			return fGraphicsConfiguration;
		}
    }
    
    public boolean forceCheckBitDepth() {
    	return forceCheckBitDepth(-1);
    }

    /**
     * Example: saved depth 32 and the window now reports 16. The saved depth becomes 16, any
     * configuration switches, and true is returned. An immediate second call returns false.
     */
    public boolean forceCheckBitDepth(int bitDepth) {
    	/* bitDepth == -1, checks window's bitdepth */
		int depth = bitDepth == -1 ? CGSGraphics.CGSWindowGetBitDepth(CGSGraphics.AWT2QuartzGetConnectionID(-1), this.getOwningWindow().getWindowID()) : bitDepth;
		if (depth != fSavedDepth) {
			fSavedDepth = depth;
			if (fGraphicsConfiguration != null)
				fGraphicsConfiguration.forceBitDepthSwitch(depth);
			return true;
		}
		return false;
	}
	
	public final MacCompPeerGraphicsConfig internalGetConfiguration() {
		return (MacCompPeerGraphicsConfig)getConfiguration();
	}
	
    public GraphicsConfiguration getGraphicsConfiguration() {
    	return getConfiguration();
	}

    public Graphics getGraphics() {
        return internalGetConfiguration().getGraphics();
	}

    public Dimension preferredSize() {
        return getPreferredSize();
	}

    public Dimension minimumSize() {
        return getMinimumSize();
	}

	public int updatePriority() {
		return 5;
	}
	
    /**
     * Repaints the whole peer with no delay.
     */
    public final void repaint() {
        repaint(0, 0, 0, super.fBounds.width, super.fBounds.height);
	}

    public final void repaint(long tm) {
        repaint(tm, 0, 0, super.fBounds.width, super.fBounds.height);
	}
    
    /**
     * Invisible peers drop the request. Otherwise the rectangle waits in repaintRect, and this
     * peer is handed to ScreenUpdater with delay tm.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
		if (isVisible()) {
		    addRepaintArea(x, y, width, height);
		    ScreenUpdater.updater.notify(this, tm);
		}
	}

    /**
     * Only releases the in-use mark; the coordinates are ignored.
     */
    public final void drawnIn(int x, int y, int w, int h) {
		doneUsingIt();
	}	

	/**
	 * Every successful markInUse is paired with doneUsingIt in the finally block, including the
	 * early return for a detached component.
	 */
	public void updateClient(Object arg) {
		if (!markInUse()) {
			// component is going down the tube -- don't repaint!
		} else {	
			try {
			    if(AWTAccessor.getComponentAccessor().getPeer(super.fComponent) == null) {
                  return;
			    }

        		// This local updateArea shadows the field of the same name and holds the rectangle
        		// taken from repaintRect.
        		Rectangle updateArea = null;
                // Taking the rectangle and clearing repaintPending together means requests
                // arriving after this point start a new rectangle.
                synchronized(this) {
				    if (repaintPending) {
    					updateArea = repaintRect;
				        repaintPending = false;
				    }
				}					    
					    
                try {
                    Component target = super.fComponent;
                    if(  (updateArea != null) && (target != null)  )  {
                        // After an invalidation the area is posted as PAINT so it gets cleared;
                        // otherwise UPDATE paints over the existing pixels.
                        if (fNeedsClearBeforeUpdate) {
					        postEventForComponent(new PaintEvent(target, PaintEvent.PAINT, updateArea));
                        } else {
					        postEventForComponent(new PaintEvent(target, PaintEvent.UPDATE, updateArea));
                        }
                    }
                } catch (Exception theE) {
                    System.out.println("this = " + this);
                    theE.printStackTrace();
                }
			} finally {
				doneUsingIt();
			}
		}					
	}
	
	public void flushAll() {
		if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.flush();
	}
    
	/**
	 * Unlike flush, this builds the configuration if it does not exist yet.
	 */
	public void scheduleFlush() {
		internalGetConfiguration().drawnIn();
	}

    public void flush() {
		if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.flush();
	}

	public final void setNeedsFlush(boolean flush) {
		fNeedsFlush= flush;
	}

	public final boolean getNeedsFlush() {
		return fNeedsFlush;
	}

	public void setPenCanUpdate(boolean canUpdate) {
		if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.setPenCanUpdate(canUpdate);
    }

	public void setPenNeedsUpdate() {
		if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.setPenNeedsUpdate();
    }
    
	/**
	 * A live configuration gets the new colour at once; the field keeps it for getForeground.
	 */
	public void setForeground(Color c) {
        if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.setColor(c);
		fForeground = c;
	}
		
	public void setBackground(Color c) {
        if (fGraphicsConfiguration != null)
            fGraphicsConfiguration.setBackground(c);
		fBackground = c;
	}
		
	void debugReportInfo() {
		System.err.println("beginPainting");
		System.err.println("info : " + getGraphicsRenderingInfo());
	}

	void debugForcePositionUpdate() {
		setPenNeedsUpdate();
            internalInvalidateBoundsAndClip();
		invalidateFamilyVisibility();
	}

	/**
	 * The flag is set before delegating, so dispose sees the bracket as open even if the
	 * configuration call fails.
	 */
	public void beginPainting(Graphics graphics) {
	    fPainting = true;
		internalGetConfiguration().beginPainting(graphics);
	}
	
	public void beginPainting() {
	    fPainting = true;
		internalGetConfiguration().beginPainting();
	}
	
	/**
	 * The highlight is drawn before the configuration ends painting, so it lands on top of the
	 * component's content. fPainting is cleared last.
	 */
	public void endPainting(Graphics graphics) {
	    paintDragHighlight(graphics);
	    internalGetConfiguration().endPainting(graphics);
	    fPainting = false;
	}
	
	public void endPainting() {
	    paintDragHighlight(null);
	    internalGetConfiguration().endPainting();
	    fPainting = false;
	}
	
	public void paintDragHighlight(Graphics graphics) {
	    // Bounds 100x40 give one rectangle over x 0..99, y 0..38 and one over x 1..99, y 1..38. A
	    // null Graphics is replaced with one from the configuration.
	    if (fDragHighlight) {
	    	Rectangle highlightBounds = getHighlightBounds();
	    	if (graphics == null)
	    		graphics = getGraphics();
	        graphics.setColor(Color.black);
	        graphics.drawRect(highlightBounds.x, highlightBounds.y, highlightBounds.width - 1, highlightBounds.height - 2);
	        graphics.drawRect(highlightBounds.x + 1, highlightBounds.y + 1, highlightBounds.width - 2, highlightBounds.height - 3);
	    }    
	}
	
	public void setCursor(Cursor cursor) {
	    fCursor = cursor;
		CursorManager.cursorChanged(this);
	}

    public Cursor getCursor() {
        // A cursor set on the peer wins over the component's own. After dispose, with no cursor
        // set, null is returned.
        if (fCursor != null)
            return fCursor;
        if (super.fComponent == null) {
            return null;
        }
        return getComponent().getCursor();
    }
		
	public Color getForeground() {
		return fForeground;
	}

	/**
	 * Reads Component's own field, so unlike Component.getForeground it does not fall back to the
	 * parent's value.
	 */
	public Color getExplicitForeground() {
		return (Color)gropeComponentField("foreground", "Ljava/awt/Color;");
	}

	public Color getExplicitBackground() {
		return (Color)gropeComponentField("background", "Ljava/awt/Color;");
	}
	
	public Color getBackground() {
		return fBackground;
	}
    
	boolean hasExplicitBackground() {
		return fExplicitBackground;
	}
    
	public Font getExplicitFont() {
		return (Font)gropeComponentField("font", "Ljava/awt/Font;");
	}

    protected boolean fExplicitBackground;
    

    /**
     * At most 255 characters are kept: a 300-character string gives 255 bytes. This
     * String.getBytes form keeps only the low eight bits of each char.
     */
    static final byte[] toCharPtr(String s) {
        int l = s.length();
        if (l > 255) l= 255;

        byte[] ptr = new byte[l];
        s.getBytes(0, l, ptr, 0);
        return ptr;
    }

	void doComponentStatus() {
	}
	
	static Class componentClass;

	// reads a field of java.awt.Component reflectively
	public Object gropeComponentField(String peerFieldName, String resultClass) {
		// Component's Class is loaded once and cached in componentClass. resultClass is a JVM type
		// descriptor such as "Ljava/awt/Color;".
		return VToolkit.grope(componentClass == null ? componentClass = loadClass("java.awt.Component") : componentClass, super.fComponent, peerFieldName, resultClass);
	}

	/**
	 * Fills the peer inside its own painting bracket, then restores the foreground colour on that
	 * Graphics.
	 */
	public void fillBackgroundCreateTempGraphics(Color color) {
        Graphics g = getGraphics();
        beginPainting(g);
        g.setColor(color);
        g.fillRect(0, 0, super.fBounds.width, super.fBounds.height);
        g.setColor(getForeground());
        endPainting(g);
	}
	
	public boolean isTitleBarFrame() {
		return false;
	}
	
	/**
	 * Clip caches: fBaseClip for this peer's own painting, fChildBaseClip for what children
	 * inherit, fPaintingClip for getPaintingClip. internalResetClips clears all three.
	 */
	private AreaWithRectangleList fBaseClip = null;
	private AreaWithRectangleList fChildBaseClip = null;
	AreaWithRectangleList fPaintingClip = null;
	
	void internalResetClips() {
		fChildBaseClip = null;
		fBaseClip = null;
		fPaintingClip = null;
	}
	
	/**
	 * Drops the cached window location and clips and forces the next paint to clear. The pen
	 * update is marked as needed, and a live configuration re-evaluates its GL choice.
	 */
	public void internalInvalidateBoundsAndClip() {
        super.fLocationInWindow = null;
		fNeedsClearBeforeUpdate = true;

		internalResetClips();
		
		setPenNeedsUpdate();
		
                if (fGraphicsConfiguration != null)
            internalGetConfiguration().redoUseGLDecision();
	}
	    
	public Rectangle getLocalBounds() {
        return new Rectangle(0, 0, super.fBounds.width, super.fBounds.height);
	}
	
	public Rectangle getChildAreaBounds() {
        return new Rectangle(0, 0, super.fBounds.width, super.fBounds.height);
	}
	
	/* can override this in container peers if you want */
	AreaWithRectangleList getBaseClip(boolean skipSiblings) {
		// The flag only picks local bounds (true) or child-area bounds (false); both variants
		// subtract the same siblings. Callers get a clone, so they can translate or intersect it
		// without changing the cache.
		if (skipSiblings) {
			if (fBaseClip == null) {
				fBaseClip = internalGetBaseClip(skipSiblings);
			}
			return (AreaWithRectangleList)fBaseClip.clone();
		} else {
			if (fChildBaseClip == null) {
				fChildBaseClip = internalGetBaseClip(skipSiblings);
			}
			return (AreaWithRectangleList)fChildBaseClip.clone();
		}
    }

	public AreaWithRectangleList internalGetBaseClip(boolean skipSiblings) {
		// The parent's child clip is moved into this peer's coordinates. Parent clip (0,0,200,100)
		// and this peer at (180,10) sized 50x30 end with a base clip of (0,0,20,30).
		AreaWithRectangleList containerBaseClip = ((SimpleComponentPeer)getParent()).getBaseClip(false);
		containerBaseClip.translate(-super.fBounds.x, -super.fBounds.y);
		
		AreaWithRectangleList baseClip = null;
		if (!skipSiblings) {
			baseClip = new AreaWithRectangleList(getChildAreaBounds());
			baseClip.intersect(containerBaseClip);
		} else {
			baseClip = new AreaWithRectangleList(getLocalBounds());
			baseClip.intersect(containerBaseClip);
		}
		
		subtractHigherZOrderedSiblingsBoundsFrom(baseClip);
		return baseClip;
	}
	
	public AreaWithRectangleList internalGetPaintingClip() {
  	    // The cached object itself is returned. So getPaintingClip passes that same object to
  	    // postProcessPaintingClip, and any change an override makes stays in the cache and is
  	    // applied again on each call.
  	    AreaWithRectangleList paintClip = fPaintingClip;
  	    if (paintClip == null) paintClip = getBaseClip(true);
  	    fPaintingClip = paintClip;
	    return paintClip;
	}
	
	public AreaWithRectangleList getPaintingClip() {
	    AreaWithRectangleList returnedClip = internalGetPaintingClip();
	    postProcessPaintingClip(returnedClip);
	    return returnedClip;
	}
	

    /* can maunally override this if you just want to adjust the painting clip */
    public void postProcessPaintingClip(AreaWithRectangleList paintClip) {}

    Rectangle getHighlightBounds() {
        return new Rectangle(0,0,super.fBounds.width, super.fBounds.height);
    }

	final void subtractHigherZOrderedSiblingsBoundsFrom(AreaWithRectangleList clip) {
                // Frame peers and peers without a parent keep their clip whole.
                SimpleContainerPeer currentParent = (SimpleContainerPeer)super.fParent;
	        if (currentParent == null || (this instanceof SimpleFramePeer)) return;
	
                Vector children = currentParent.getChildren();
                if (children == null) return;

        	// Walks the parent's children from index 0 up to this peer. Each visible one before it
        	// is cut out in this peer's coordinates. With this peer at (10,10) and an earlier
        	// sibling at (30,10) sized 20x20, (20,0,20,20) is subtracted.
        	boolean done = false;
		int curr = 0;
		int last = children.size();
		while (!done) {
			SimpleComponentPeer currentComponent = (SimpleComponentPeer)children.elementAt(curr);
			if (currentComponent == this) {                        					
                done = true;
            }else {
				if (currentComponent.isVisible()) {
					// The emptiness test is on this peer's bounds, not the sibling's.
					if (!super.fBounds.isEmpty()) {
						Rectangle childBounds = currentComponent.getBounds();
						childBounds.translate(-super.fBounds.x, -super.fBounds.y);
						clip.subtract(childBounds);
					}
				}
			}
			if (curr == last - 1) done = true;
			++curr;
		}
	}
	
	/**
	 * The owning window prints the whole tree, with this peer passed as the current one.
	 */
	public void printHierarchy(String indent) {
		((SimpleContainerPeer)getOwningWindow()).printHierarchy("", this);
	}
	
	public void printHierarchy(String indent, SimpleComponentPeer current) {			
		String toPrint = indent;
		
		toPrint += this;
		
		System.out.println(toPrint);
	}
	
	public void printFamilyVisibilityTree() {
		((SimpleContainerPeer)getOwningWindow()).printFamilyVisibilityTree("", this);
	}
	
	/**
	 * Walks up the parent chain, printing each peer and its painting clip.
	 */
	public void debugPrintParentsClip() {
	    SimpleComponentPeer curr = this;
	    while (curr != null) {
	        System.err.println("currentComponent : " + curr);
	        System.err.println("paintClip : " + curr.getPaintingClip());
	        curr = (SimpleComponentPeer)curr.fParent;
	    }	        
	}
	
	/**
	 * Prints only visible peers and marks the current one with an arrow. It also builds the
	 * configuration, if missing, to report its GL state.
	 */
	public void printFamilyVisibilityTree(String indent, SimpleComponentPeer current) {
		String toPrint = "";
		if (current == this) toPrint += "-->";
		if (isVisible()) {
			toPrint += "    VISIBLE";
			toPrint += indent + this + "glActive= " + internalGetConfiguration().getUseGL();
			
			System.out.println(toPrint);
		}
	}
	
	/**
	 * A peer of class a.b.ButtonPeer for a component named "ok" at 0,0 sized 80x20 gives
	 * ButtonPeer "ok"s peer[0,0, 80,20]. An unnamed component gives ButtonPeer's peer[...].
	 */
	public String toString() {
        String name = "";
        if (super.fComponent != null) {
            String myname;
            name = getClass().getName();
            myname = name.substring(name.lastIndexOf('.') + 1);
            if (super.fComponent.getName() != null) {
                myname += " \"" + super.fComponent.getName() + "\"";
            } else {
                myname += "'";
            }
            name = myname + "s peer[" + super.fBounds.x + "," + super.fBounds.y + ", " + super.fBounds.width + "," + super.fBounds.height + "]";
        } else {
            name = getClass().getName();
        }
	
		return name;
	}
	
	public void notify(int type) {}

	/**
	 * The owning window writes this peer's position in window coordinates into loc.
	 */
	public void getPositionInWindow(Point loc) {
		((SimpleContainerPeer)getOwningWindow()).mapChildCoord(this, loc);
	}

	void redoGLDecision() {
	    internalGetConfiguration().redoUseGLDecision();
	}
	
	/**
	 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the same
	 * message.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
