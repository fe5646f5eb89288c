/*
 * Chooses, for one component peer, whether drawing goes through a speed pen (GLPen) or a quality
 * pen (CGPen), and manages the native surface and flushing for that peer. A static initializer
 * turns system properties and a per-machine exclusion list into class-wide flags. getUseGL
 * combines those flags with checks on the peer tree and caches a per-instance decision. getPen
 * uses that decision to pick a pen and copies the pixels across when it switches. beginPainting
 * and endPainting bracket a paint pass: the pen stops flushing itself in between, and the shared
 * DrawingFlusher flushes the frame at the end.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleContainerPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jdk13.sun.awt.DrawingSurface;

public final class MacCompPeerGraphicsConfig
    extends MacGraphicsConfig
    implements GraphicsHost
{
    /**
     * Single flusher shared by every instance; ScheduleFrameForFlush, drawnIn, beginPainting and
     * internalEndPainting all route frames through it.
     */
    public static DrawingFlusher sDrawingFlusher = DrawingFlusher.Init();
    /**
     * Keys are machine type names with empty values; it stays null when the property is absent and
     * the default file fails to load, which makes the initializer skip the list check.
     */
    static Properties s_hwaccelExcludeList;

    /**
     * Class-wide master switch: the property and the machine rules can only clear it, while
     * turn_hwaccel can set it either way at runtime.
     */
    protected static boolean fUseGL = true;
    /**
     * When true, getUseGL returns true without evaluating any other condition.
     */
    protected static boolean fDontUseGLHeuristic = false;
    protected static boolean fHideGrowBox = false;

    static {
        // The property read runs in a privileged block so it succeeds under a security manager.
        String fHideGrowBox_str = (String)java.security.AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
                public Object run() {
                    return System.getProperty("com.apple.hwaccelnogrowbox");
                }
            });
        // Only "true", in any case, hides the grow box; a missing or other value leaves it shown.
        fHideGrowBox =
            (fHideGrowBox_str != null
             && fHideGrowBox_str.equalsIgnoreCase("true"));

        String fUseGL_str = (String)java.security.AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
                public Object run() {
                    return System.getProperty("com.apple.hwaccel");
                }
            });
        // Any value except "false" (ignoring case) keeps acceleration on, so a value such as "no"
        // still leaves it enabled.
        fUseGL = (fUseGL &&
                  (fUseGL_str == null ||
                   fUseGL_str.equalsIgnoreCase("false") == false));


        String fDontUseGLHeuristic_str =
            (String)java.security.AccessController.doPrivileged(
                new java.security.PrivilegedAction() {
                    public Object run() {
                        return System.getProperty("com.apple.forcehwaccel");
                    }
                });

        fDontUseGLHeuristic = (fDontUseGLHeuristic ||
                               (fDontUseGLHeuristic_str != null
                                && fDontUseGLHeuristic_str.equalsIgnoreCase("true")));

        // Must run before the machine check below, because it fills s_hwaccelExcludeList.
        GetGLConfigurationlist();
        boolean bMachineRuleAllows = true;

        // A machine type of "unsupported" always disables acceleration. Otherwise each list key is
        // trimmed and compared ignoring case, so a key " ModelA " matches a type "modela".
        String theMachineType = GLPen.GetMachineType();
        if (theMachineType.equalsIgnoreCase("unsupported")) {
            bMachineRuleAllows = false;
        }
        else if (s_hwaccelExcludeList != null) {
            Enumeration theEnum = s_hwaccelExcludeList.propertyNames();
            while (theEnum.hasMoreElements()) {
                String nextMachine = (String)theEnum.nextElement();
                nextMachine = nextMachine.trim();
                if (nextMachine.equalsIgnoreCase(theMachineType)) {
                    bMachineRuleAllows = false;
                    break;
                }
            }
        }

        fUseGL = fUseGL && bMachineRuleAllows;

    }

    //DrawingFlusher stuff
    public static void ScheduleFrameForFlush(FlushableFrame aFrame) {
        sDrawingFlusher.addFrameToFlush(aFrame);
    }

    public void setAutoFlush(boolean flushSelf) {
        if (fCurrentPen != null)
            ((Pen)fCurrentPen).setFlushSelf(flushSelf);
    }

    // Flush - send to screen.
    public final void flush() {
        if (fCurrentPen != null) {
            fCurrentPen.flush();
        }
    }

    public final void setNeedsFlush(boolean theBoolean) {
        fNeedsFlush = theBoolean;
    }

    public final boolean getNeedsFlush() {
        return fNeedsFlush;
    }

    public void setPenCanUpdate(boolean penCanUpdate) {
        if (fQualityPen != null) {
            fQualityPen.setPenCanUpdate(true);
        }

        if (fSpeedPen != null) {
            fSpeedPen.setPenCanUpdate(true);
        }
    }

    /**
     * Marks both pens as stale and sets the cached surface geometry to -1; the next
     * synchronizeSurface call, which getContext makes every time, refills it. fMasterDictionary is
     * left as it is.
     */
    public void setPenNeedsUpdate() {
        if (fQualityPen != null) {
            fQualityPen.setNeedsUpdate(true);
        }

        if (fSpeedPen != null) {
            fSpeedPen.setNeedsUpdate(true);
        }

        //force invalidation of surface
        fMasterXOffset = -1;
        fMasterYOffset = -1;
        fMasterWidth = -1;
        fMasterHeight = -1;
        fSavedWindowHeight = -1;
        fWindowID = -1;
    }

    /**
     * -1 means no dictionary has been made yet; getImageDictionary creates it lazily, and
     * getContext replaces it on every call.
     */
    protected int fMasterDictionary = -1;
    /**
     * Geometry copied from the peer's GraphicsRenderingInfo by synchronizeSurface. fMasterYOffset
     * is measured from the window bottom, while fMasterFromTopYOffset is measured from the top.
     */
    protected int fMasterHeight = -1;
    protected int fMasterWidth = -1;
    protected int fMasterXOffset = -1;
    protected int fMasterYOffset = -1;
    protected int fMasterFromTopYOffset = -1;
    protected int fMasterPortRect = -1;
    protected int fSavedWindowHeight = -1;

    /**
     * Both pens are created lazily by getPen, and fCurrentPen holds whichever one getPen selected
     * last.
     */
    protected GLPen fSpeedPen = null;
    protected CGPen fQualityPen = null;
    protected Pen  fCurrentPen = null;
    protected int fWindowID = -1;

    /**
     * Target of setColor and setBackground; getGraphics and beginPainting set it, while
     * internalEndPainting and initiateDispose clear it.
     */
    PenGraphics fCurrentGraphics;
    boolean fNeedsFlush = false;
    /**
     * Once set, getContext throws AWTError.
     */
    boolean fDisposed = false;

    Component fComponent;
    FlushableFrame fFlushableFrame;
    VComponentPeer fPeer;
    /**
     * Creates a MacCompPeerGraphicsConfig object.
     */
    public MacCompPeerGraphicsConfig(MacCompPeerGraphicsDevice aDevice,
                                     int index, Rectangle bds) {
        // getUseGL reads fPeer, so it must stay after the fields are copied from the device.
        super (aDevice, index, bds);
        fComponent = aDevice.getComponent();
        fFlushableFrame = aDevice.getFlushableFrame();
        fPeer = aDevice.getPeer();

        f32BitOverride = getUseGL();
    }

    public String toString() {
        return "MacCompPeerGraphicsConfig \n-PEER- =  " + fPeer;
    }

    /**
     * Covers the peer's full size at origin 0,0 with the component's colors and font, and records
     * itself as the current graphics.
     */
    public Graphics getGraphics() {
        PenGraphics gr = new PenGraphics(this, 0, 0,
                                         ((EventHandlingComponentPeer)fPeer).fBounds.width,
                                         ((EventHandlingComponentPeer)fPeer).fBounds.height,
                                         getForeground(),
                                         getFont());

        setCurrentGraphics(gr);

        return gr;
    }

    public void setCurrentGraphics(PenGraphics gr) {
        fCurrentGraphics = gr;
    }

    public void setColor(Color c) {
        if (fCurrentGraphics != null) {
            fCurrentGraphics.setColor(c);
        }
    }

    public void setBackground(Color c) {
        if (fCurrentGraphics != null) {
            fCurrentGraphics.setBackground(c);
        }
    }

    /**
     * beginPainting() runs first because a pen switch inside it may call getGraphics and replace
     * fCurrentGraphics; assigning afterwards keeps the caller's graphics. The argument must be a
     * PenGraphics, or the cast throws.
     */
    public void beginPainting(Graphics graphicsToUse) {
        beginPainting();
        fCurrentGraphics = (PenGraphics) graphicsToUse;
    }


    /**
     * Marks the frame as protected in the flusher and selects pen type 1 if none is current. It
     * then turns off self-flushing so drawing is batched until endPainting.
     */
    public void beginPainting() {
        sDrawingFlusher.setProtectedFrame(getFlushableFrame());

        if (fCurrentPen == null) {
            fCurrentPen = getPen(1);
        }

        if (fCurrentPen != null)
            fCurrentPen.setFlushSelf(false);
    }

    /**
     * The grow box is drawn before internalEndPainting so that the closing flush includes it.
     */
    public void endPainting(Graphics graphicsToUse) {
        drawGrowBox(graphicsToUse);
        internalEndPainting();
    }

    public void endPainting() {
        drawGrowBox(null);
        internalEndPainting();
    }

    /**
     * Only the current pen receives initiateDispose. Afterwards fPeer is null, so methods that
     * cast fPeer cannot be used; getContext checks fDisposed first and throws AWTError.
     */
    public void initiateDispose() {
        fDisposed = true;
        if (fCurrentPen != null) {
            fCurrentPen.initiateDispose();
            fCurrentPen = null;
        }

        fSpeedPen = null;
        fQualityPen = null;

        fComponent = null;
        fCurrentGraphics = null;
        fFlushableFrame = null;
        fPeer = null;
    }

    /**
     * Restores self-flushing, drops the graphics and flushes this frame right away instead of
     * waiting for the flusher.
     */
    private void internalEndPainting() {
        if (fCurrentPen != null) {
            fCurrentPen.setFlushSelf(true);
        }
        fCurrentGraphics = null;

        sDrawingFlusher.flushOneFrame(getFlushableFrame());
    }

    /**
     * Returns a new rectangle with the peer's size at origin 0,0, so a peer at (10,20,300,200)
     * gives (0,0,300,200); getBounds below does the same.
     */
    public Rectangle getBoundsNoCopy() {
        Rectangle theRect = ((EventHandlingComponentPeer)fPeer).getBoundsNoCopy();

        return new Rectangle(0, 0, theRect.width, theRect.height);
    }

    public Rectangle getBounds() {
        Rectangle theRect = ((EventHandlingComponentPeer)fPeer).getBoundsNoCopy();

        return new Rectangle(0, 0, theRect.width, theRect.height);
    }

    /**
     * Unlike the two methods above, this fills result from the peer's own getBounds and does not
     * force the origin to zero.
     */
    public void getBounds(Rectangle result) {
        ((EventHandlingComponentPeer)fPeer).getBounds(result);
    }

    public int getHostType() {
        return 0;
    }

    public boolean isBigEndian() {
        return true;
    }

    public int getHeight() {
        return ((EventHandlingComponentPeer)fPeer).getBoundsNoCopy().height;
    }

    //call only when you know what you are doing...
    public void forceBitDepthSwitch(int newBitDepth) {
        super.internalForceCheckBitDepth(newBitDepth);
    }

    public Color getBackground() {
        return fComponent.getBackground();
    }

    public Color getForeground() {
        return fComponent.getForeground();
    }

    public Font getFont() {
        return fComponent.getFont();
    }

    public GraphicsConfiguration getConfiguration() {
        return (GraphicsConfiguration) this;
    }

    /**
     * Clears the cache so that the next getUseGL call recomputes the decision.
     */
    public void redoUseGLDecision() {
        fUSEGLInitted = false;
    }

    /**
     * Reports the class-wide flag, not this instance's cached decision from getUseGL.
     */
    public final boolean getGLActive() {
        return fUseGL;
    }

    boolean fUSEGLInitted = false;
    boolean fUseGLInternal = false;
    boolean getPeerClassIsAppropriate() {
        return ! (fPeer instanceof com.apple.mrj.internal.awt.publicpeers.ToolkitPeer);
    }

    /**
     * Walks the chain of parents and stops at the first LWScrollContainer, which makes the result
     * false; a null parent gives true.
     */
    boolean getAbovePeerClassIsAppropriate(VComponentPeer parentPeer) {
          boolean bResult = true;
          VComponentPeer peerIter = parentPeer;
          while (peerIter != null && bResult) {
              bResult = (peerIter instanceof com.apple.mrj.internal.awt.publicpeers.LWScrollContainer) == false;
              peerIter = (VComponentPeer) ((EventHandlingComponentPeer) peerIter).getParentPeer(); //walk up
          }
          return bResult;
    }

    int getNumberOfMonitors() {
        return CGSGraphics.DisplayGetNumDisplays();
    }
    /**
     * Only a window with alpha of exactly 1.0f qualifies.
     */
    boolean getPeerWindowIsAppropriate() {
        return ((EventHandlingComponentPeer)fPeer).getOwningWindow().getWindowAlpha() == 1.0f;
    }

    /**
     * Has a side effect beyond its answer: when the peer qualifies, it takes ownership of the
     * window surface. The casts require the peer to be a SimpleContainerPeer and a
     * SimpleComponentPeer.
     */
    boolean getPeerIsAppropriate() {
        VComponentPeer thisPeer = fPeer;
        VComponentPeer fParentPeer = (VComponentPeer) ((EventHandlingComponentPeer) thisPeer).getParentPeer();
        SimpleFramePeer fWindow = ((EventHandlingComponentPeer)thisPeer).getOwningWindow(); //will be a window when a lw is passed in
        VComponentPeer fSurfaceOwner = fWindow.getSurfaceOwner();
        Vector fChildren = ((SimpleContainerPeer)thisPeer).getChildren();
        boolean fIsVisible = ((EventHandlingComponentPeer)thisPeer).isFamilyVisible();

        AreaWithRectangleList fPaintingClip = ((SimpleContainerPeer)thisPeer).getPaintingClip();
        fPaintingClip.isRectangular();

        // A parent with more than one child means this peer has siblings, which rules out
        // acceleration.
        boolean parentHasSigbilings = fParentPeer != null && ((SimpleContainerPeer)fParentPeer).getChildren() != null && ((SimpleContainerPeer)fParentPeer).getChildren().size() > 1;
        boolean fHasChildren = fChildren != null && fChildren.size() > 0; //is hwaccel being done by lightweights
        boolean fHasShowingComponentPeerChildren = ((SimpleContainerPeer)thisPeer).getHasShowingComponentPeerChildren();

        boolean bPeerClassIsAppropriate = getPeerClassIsAppropriate();
        boolean bAbovePeerClassIsAppropriate = getAbovePeerClassIsAppropriate(fParentPeer);
        boolean bPeerWindowIsAppropriate = getPeerWindowIsAppropriate();
        // The surface is usable when nobody owns it, this peer owns it, or the direct parent owns
        // it.
        boolean bSurfaceOwnerIsUsable = fSurfaceOwner == thisPeer || fSurfaceOwner == null || fSurfaceOwner == fParentPeer;
        boolean bSurfaceOwnedByParent = fSurfaceOwner == fParentPeer;
        boolean fClientAccessedSurface = ((SimpleComponentPeer)thisPeer).getClientAccessedSurface();

        boolean bPeerIsAppropriate = false;

        if (fIsVisible && !parentHasSigbilings && !fClientAccessedSurface && !fHasShowingComponentPeerChildren && bSurfaceOwnerIsUsable && bPeerClassIsAppropriate && bAbovePeerClassIsAppropriate && bPeerWindowIsAppropriate) {
            // need to determine if anywhere in this component, or below it, there is a intersection.
            // if their is then no hwaccel should be used
            if (this.fPeer instanceof SimpleFramePeer) //we are the window peer so we are good
                bPeerIsAppropriate = true;
            else {
                //we are a compverticalpeer so... only speedy through if have no otheroverlaps
                SimpleContainerPeer contPeer = ((EventHandlingComponentPeer)this.fPeer).getParent();
                if (contPeer != null) {
                    if (contPeer.getHasShowingComponentPeerChildrenIntersectingWith(thisPeer))
                        bPeerIsAppropriate = false;
                    else
                        bPeerIsAppropriate = true;
                }
                else
                    bPeerIsAppropriate = true;
            }

            // steal the surface from parent if neccessary
            if (bPeerIsAppropriate) {
                // Taking the surface from the parent marks the parent's pens stale and repaints
                // the parent so it redraws without the surface.
                if (bSurfaceOwnedByParent && fParentPeer != null) {
                    ((SimpleContainerPeer)fParentPeer).setPenNeedsUpdate(); //parent will have to be flushed
                    ((SimpleComponentPeer)fParentPeer).repaint();
                }

                fWindow.setSurfaceOwner(thisPeer);
            }
        }
        return bPeerIsAppropriate;
    }

    /**
     * Caches its result until redoUseGLDecision. The checks short-circuit: embedded peers never
     * reach getPeerIsAppropriate and its surface claim. Pen errors and texture memory are checked
     * only after the surface may already have been claimed.
     */
    public final boolean getUseGL() {
        if (! fUSEGLInitted) {
            Rectangle bounds = ((EventHandlingComponentPeer)fPeer).getBoundsNoCopy();

            int numBytesPerPixel = getBitDepth() / 4;

            boolean bWasUsingGL = fUseGLInternal;
            fUseGLInternal = fDontUseGLHeuristic || (fUseGL && !((SimpleComponentPeer)fPeer).isEmbedded() && getPeerIsAppropriate() && (fSpeedPen == null || fSpeedPen.penHasNoErrors()) && GLPen.HaveEnoughTextureMemory(bounds.width,bounds.height,numBytesPerPixel));

            //if the fPeer is switching from using GL to using the CG surface, it will need to do the redrawing itself.
            if (bWasUsingGL == true && fUseGLInternal == false) {
                ((EventHandlingComponentPeer)fPeer).getOwningWindow().setSurfaceOwner(null);
            }
            fUSEGLInitted = true;
        }
        return fUseGLInternal;
    }

    boolean isOpenGLActive() {
        return getUseGL();
    }

    /**
     * Pen type 1 with acceleration gives the speed pen; every other case gives the quality pen. On
     * a switch, the last pixels from the previous pen are drawn into the new one. A first call
     * with no quality pen copies nothing, because copyOnscreenBitsFrom ignores null.
     */
    public final Pen getPen(int penType) {
        boolean useGL = getUseGL();
        if ((useGL) && (penType == 1)) {
            if(fSpeedPen == null) {
                fSpeedPen = new GLPen(this);
            }

            if (fCurrentPen != fSpeedPen) {
                fCurrentPen = fSpeedPen;

                //we are switching from Cgrafs, so blit it's latest entries into our new pen - important
                //if we are interleaving the two
                copyOnscreenBitsFrom(fQualityPen);
                fSpeedPen.setNeedsUpdate(true);
            }

        }
        else {
            if(fQualityPen == null) {
                fQualityPen = new CGPen(this);
            }

            boolean switchedPens = false;
            // Only a move from the speed pen caused by losing acceleration copies the pixels and
            // removes the GL context. Requesting another pen type while acceleration is on
            // switches without either step.
            if (fSpeedPen != null && useGL == false) {
                if (fSpeedPen == fCurrentPen)
                    switchedPens = true;
            }

            fCurrentPen = fQualityPen;

            if (switchedPens == true) {
                copyOnscreenBitsFrom(fSpeedPen);
                fSpeedPen.removeGLContext(); //only do this on a clean drop down to the Cgrafs
            }
        }

        return fCurrentPen;
    }

    /**
     * Takes a full-size ARGB snapshot from aPen and draws it at 0,0 through a fresh getGraphics.
     * That call also replaces fCurrentGraphics with the graphics it then disposes.
     */
    public void copyOnscreenBitsFrom(Pen aPen) {
        if (aPen != null) {

            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(
                                                                                ((EventHandlingComponentPeer)fPeer).fBounds.width,
                                                                                ((EventHandlingComponentPeer)fPeer).fBounds.height,
                                                                                java.awt.image.BufferedImage.TYPE_INT_ARGB); //descendants like to work with alpha...

            aPen.getOnscreenBits(img,
                                 new Rectangle(0, 0,
                                               ((EventHandlingComponentPeer)fPeer).fBounds.width,
                                               ((EventHandlingComponentPeer)fPeer).fBounds.height),
                                 this);

            Graphics copyGraphics = (Graphics)getGraphics();
            copyGraphics.drawImage(img, 0, 0, null);
            copyGraphics.dispose();
        }
    }

    public FlushableFrame getFlushableFrame() {
        return fFlushableFrame;
    }

    /**
     * Queues this frame with the shared flusher instead of flushing it immediately.
     */
    public void drawnIn() {
        sDrawingFlusher.addFrameToFlush(fFlushableFrame);
    }

    public int getImageDictionary() {
        if (fMasterDictionary == -1) createMasterDictionary();
        return fMasterDictionary;
    }



    /**
     * Fills an image of bnds' size from pen type 1, so it can switch pens as a side effect.
     */
    public BufferedImage getImage(Rectangle bnds) {
        BufferedImage theImage =
            getConfiguration().createCompatibleImage(bnds.width, bnds.height);

        getPen(1).getOnscreenBits(theImage, bnds, this);

        return theImage;
    }

    public boolean markInUse() { return true; }
    public void doneUsingIt() { }

    /**
     * A -1 context is reported on stderr with a stack dump and returns null. Otherwise it returns
     * the peer's painting clip after clipping the context.
     */
    public Area setDeviceClip(int printingContext) {
        if (printingContext != -1) {
            Rectangle fWindowBnds = null;

            AreaWithRectangleList fPaintingClip = ((SimpleContainerPeer)fPeer).getPaintingClip();
            fPaintingClip.getCGRegion();
            CGSGraphics.AWT2QuartzClipContextToDevice(printingContext,0);


            return fPaintingClip;
        }
        else {
            System.err.println("error setDeviceClip operating on -1 context");
            Thread.dumpStack();
        }

        return null;
    }

    /**
     * Must run before the native calls that use these fields; it refreshes offsets, size, window
     * height and window ID from the peer.
     */
    final void synchronizeSurface() {
        GraphicsRenderingInfo gri = ((SimpleComponentPeer)fPeer).getGraphicsRenderingInfo();
        fMasterXOffset = gri.getXOffset();
        fMasterYOffset = gri.getBottomOfWindowBasedYOffset();
        fMasterFromTopYOffset = gri.getYOffset();
        fMasterWidth = gri.getWidth();
        fMasterHeight = gri.getHeight();

        fSavedWindowHeight = ((EventHandlingComponentPeer)fPeer).getOwningWindow().getWindowHeight();
        fWindowID = ((EventHandlingComponentPeer)fPeer).getOwningWindow().getWindowID();
    }

    void createMasterDictionary() {
        synchronizeSurface();
        fMasterDictionary = CGSGraphics.AWT2QuartzGetDictionaryForComponentFromWindowAndRect(((EventHandlingComponentPeer)fPeer).getOwningWindow().getWindowID(), fMasterXOffset, fMasterFromTopYOffset, fMasterWidth, fMasterHeight);
    }

    /**
     * Returns -1 when the peer family is hidden, or when acceleration is off and the window should
     * not paint. Otherwise it refreshes the geometry and dictionary, creates a child context sized
     * by height, and scales it by the window's UI scale.
     */
    public int getContext(int accelerationMask, int x, int y, int width, int height) {
        if (fDisposed)
            throw new AWTError("Can't paint on disposed components");

        int ctx = -1;

        if ( ((EventHandlingComponentPeer)fPeer).isFamilyVisible() && (isOpenGLActive() || ((EventHandlingComponentPeer)fPeer).getOwningWindow().getShouldPaint())) {
            synchronizeSurface();

            fMasterDictionary = CGSGraphics.AWT2QuartzGetDictionaryForComponentFromWindowAndRect(((EventHandlingComponentPeer)fPeer).getOwningWindow().getWindowID(), fMasterXOffset, fMasterFromTopYOffset, fMasterWidth, fMasterHeight);

            int previousContext = -1;
            ctx = CGSGraphics.AWT2QuartzChildContextForWindow(fWindowID, fSavedWindowHeight, fMasterXOffset, fMasterYOffset, fMasterFromTopYOffset, height, fMasterHeight);
            SimpleFramePeer owningWindow = ((EventHandlingComponentPeer)fPeer).getOwningWindow();
            CGSGraphics.CGContextScaleCTM(ctx,owningWindow.fUIScaleX, owningWindow.fUIScaleY);
        }

        return ctx;
    }

    public int getFrameTopOffset() {
        SimpleFramePeer pWindow = ((EventHandlingComponentPeer)fPeer).getOwningWindow();
        if (pWindow.isWindow()) return 0;
        return 22;
    }

    /**
     * Sums fBounds.y from this peer upward, stopping before the first SimpleFramePeer. A peer at
     * y=5 inside a panel at y=30 in a frame gives 35.
     */
    public int getTopInset() {
        int result = 0;
        VComponentPeer peerIter = (VComponentPeer) fPeer;
        while (peerIter != null && !(peerIter instanceof SimpleFramePeer)) {
            result += ((EventHandlingComponentPeer) peerIter).fBounds.y; //tally them up from up here to down there
            peerIter = (VComponentPeer) ((EventHandlingComponentPeer) peerIter).getParent(); //walk up
        }
        return result;
    }

    public DrawingSurface getDrawingSurface() {
        DrawingSurface fBogusSurface = null;
        return fBogusSurface;
    }

    public void repaint() {
        ((SimpleComponentPeer)fPeer).repaint();
    }

    /**
     * True only for a SimpleFramePeer that reports itself resizable.
     */
    boolean peerIsResizableFrame() {
        if (fPeer instanceof SimpleFramePeer)
            return ((SimpleFramePeer)(Object)fPeer).isResizeable();
        return false;
    }

    /**
     * Draws only when not hidden, on a resizable frame with acceleration on. It disposes only
     * graphics it created. For 400x300 bounds, the optional white strip is (0,285,385,15) and the
     * box is (385,285,15,15).
     */
    public void drawGrowBox(Graphics externalGraphics) {
        if (!fHideGrowBox && peerIsResizableFrame() && isOpenGLActive()) {
            Graphics gr = null;
            boolean ownGraphics = false;
            if (externalGraphics == null) {
                ownGraphics = true;
                gr = getGraphics();
            }
            else
                gr = externalGraphics;

            if (gr != null) {

                int GROWBOX_SIZE = 15;

                Rectangle theBounds = ((EventHandlingComponentPeer)fPeer).getBoundsNoCopy();

                if (!((SimpleFramePeer)(Object)fPeer).getNeedsGrowBoxPainting()) {
                    gr.setColor(java.awt.Color.white);
                    gr.fillRect(0,theBounds.height - GROWBOX_SIZE, theBounds.width - GROWBOX_SIZE, GROWBOX_SIZE);
                }

                com.apple.mrj.internal.awt.guirenderer.GUIRenderer.DrawGrowBox(gr, new Rectangle(theBounds.width - GROWBOX_SIZE, theBounds.height - GROWBOX_SIZE, GROWBOX_SIZE, GROWBOX_SIZE), 0);

                if (ownGraphics == true)
                    gr.dispose();
            }
        }
    }

    /**
     * Instances that have already cached a decision keep it until redoUseGLDecision is called.
     */
    public static void turn_forcehwaccel(boolean val) {
        fDontUseGLHeuristic = val;
    }

    /**
     * Like turn_forcehwaccel, this takes effect per instance only once getUseGL recomputes.
     */
    public static void turn_hwaccel(boolean val) {
        fUseGL = val;
    }

    /**
     * A comma-separated property such as "A, B" yields the keys "A" and "B". Without the property,
     * the list is loaded from lib/hwaccelexclude.properties under java.home; any load failure
     * prints a message and leaves the list null.
     */
    static void GetGLConfigurationlist() {
        java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
            public Object run() {
                s_hwaccelExcludeList = new Properties();
                String vendorlist = System.getProperty("com.apple.hwaccelexclude");
                if (vendorlist != null) {
                    StringTokenizer st = new StringTokenizer(vendorlist, ",");
                    while ( st.hasMoreTokens() )
                        {
                            String item = (String)st.nextElement();
                            item = item.trim();
                            s_hwaccelExcludeList.put(item, "");
                        }
                }
                else { //not specified, so check the file
                    String pathSep = File.separator;
                    String javahome = System.getProperty ("java.home");
                    String excludefile = "hwaccelexclude.properties";
                    String filename = "file:" + javahome + pathSep + "lib" + pathSep + excludefile;
                    try {
                        s_hwaccelExcludeList.load (new URL (filename).openStream ());
                    }
                    catch (Exception e) {
                        System.err.println("Exception:" + e + " while loading default " + excludefile + " file URL:" + filename);
                        s_hwaccelExcludeList = null; //failed to load and havent specified anyway
                    }
                }
                return null;
            }
        });
    }


    /**
     * Only the speed pen is told to update; the quality pen is left alone.
     */
    public void updateSurface() {
        if (fSpeedPen != null) {
            fSpeedPen.updateSurface();
        }
    }
}
