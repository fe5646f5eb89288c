/*
 * Keeps an ordered list of child peers for a container component and passes most peer operations
 * down that tree: invalidation, pen updates, bit-depth checks, repainting, painting, disposal,
 * context changes and printing, usually handling this peer through the superclass before visiting
 * each child. The child list is null whenever there are no children, so every traversal checks for
 * null first. The container's painting clip has its visible children's bounds cut out, so its own
 * drawing stays out of their areas. Validation is bracketed by beginValidate and endValidate:
 * while fValidating is set, child visibility changes skip their repaint and endValidate repaints
 * once. Child bounds are relative to this peer, so hit testing and repaint propagation translate
 * coordinates by each child's fBounds origin.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.graphics.AreaWithRectangleList;
import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.peer.ContainerPeer;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import sun.awt.AppContext;

 public abstract class SimpleContainerPeer extends SimpleComponentPeer implements ContainerPeer {

	/**
	 * Set only when the component passed to initializeSetComponent is a Container; otherwise it
	 * stays null.
	 */
	Container fContainer;
	/**
	 * Child peers in insertion order, created lazily by addChild and reset to null by removeChild
	 * when the last child leaves.
	 */
	Vector fChildren;

	/**
	 * True between beginValidate and endValidate.
	 */
	boolean fValidating = false;
	boolean fValidatedSinceLastClip = true;

	public void initializeSetComponent( Component inComp ) {
		super.initializeSetComponent( inComp );
		if( inComp instanceof Container ) {
			fContainer = (Container)inComp;
		}
	}

	// Manipulating our children and family members
	public void addChild( SimpleComponentPeer inChild, SimpleComponentPeer inJustBefore ) {
		// block frame peer additions
		if( inChild instanceof SimpleFramePeer ) {
			return;
		}
		// A missing list means no children yet, so it is created on the first add.
		if( fChildren == null ) {
			fChildren = new Vector();
		}
		// indexOf gives -1 when inJustBefore is null or absent, so the child goes first; otherwise
		// it goes right after it, e.g. list [A,B] with inJustBefore A gives index 1 and [A,new,B].
		// The clamp keeps the index within 0..size.
		int adjusted_index = Math.max( Math.min( fChildren.indexOf( inJustBefore ) + 1, fChildren.size() ), 0 );
		fChildren.add( adjusted_index, inChild );

		// if the child intersects our area, the GL decision has to be redone
		if( inChild.fBounds.intersects( new Rectangle( 0, 0, fBounds.width, fBounds.height ) ) ) {
			// Child bounds are relative to this peer, so the test uses a rectangle at the origin
			// sized to this peer rather than fBounds itself.
			redoGLDecision();
		}
	}

	public void removeChild( SimpleComponentPeer inChild ) {
		if( fChildren == null ) {
			return;
		}
		fChildren.remove( inChild );
		// Resetting to null keeps the rule that a null list means no children.
		if( fChildren.size() == 0 ) {
			fChildren = null;
		}
		// Runs even when inChild was not in the list, redoing GL decisions and repainting as
		// needed.
		notifyChildChangedVisibility( inChild );
	}

	void debugForcePositionUpdate() {
		if( fChildren == null ) {
			return;
		}
		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			child.debugForcePositionUpdate();
		}
	}

	/**
	 * Cached bounds and clips for the whole subtree are dropped before the flag is raised.
	 */
	public void beginValidate() {
		internalInvalidateBoundsAndClip();
		fValidating = true;
	}

	public void endValidate() {
		// The GL decision is redone only when a visible child overlaps this peer's area.
		if( getHasShowingComponentPeerChildren() ) {
			internalGetConfiguration().redoUseGLDecision();
		}

		if( fValidating ) {
			fValidating = false;
		}

		// Invalidated again because layout during validation may have moved children since
		// beginValidate.
		internalInvalidateBoundsAndClip();
		setPenNeedsUpdate();
		if( isFamilyVisible() ) {
			repaintAll();
		}
	}

	public void flushAll() {
		flush();
		// This peer is flushed even when hidden; its children are skipped then.
		if( fChildren == null || isVisible() == false ) {
			return;
		}

		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			child.flushAll();
		}
	}

	public boolean isValidating() {
		return fValidating;
	}

	public void initiateDispose() {
		if( fChildren != null ) {
			int n = fChildren.size();
			// Children are disposed before the list is dropped and before this peer's own disposal
			// in the superclass.
			for( int i = 0; i < n; i++ ) {
				SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
				child.initiateDispose();
			}
			fChildren.clear();
			fChildren = null;
		}

		super.initiateDispose();
	}

	public boolean forceCheckBitDepth( int inNewDepth ) {
		// -1 means the depth is read from the owning window through CGS. The method returns false
		// without visiting children when the depth equals fSavedDepth, and true otherwise, even
		// with no children.
		if( inNewDepth == -1 ) {
			int cid = CGSGraphics.AWT2QuartzGetConnectionID( -1 );
			inNewDepth = CGSGraphics.CGSWindowGetBitDepth( cid, fOwningWindow.getWindowID() );
		}
		if( inNewDepth == fSavedDepth ) {
			return false;
		}

		super.forceCheckBitDepth( inNewDepth );

		if( fChildren == null ) {
			return true;
		}

		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			child.forceCheckBitDepth( inNewDepth );
		}
		return true;
	}

	// Paints this peer and its children, then flushes one frame of the owning window
	public void paintImmediately() {
		if( isFamilyVisible() == false ) {
			return;
		}

		// The owning window stays protected while the subtree paints; the finally block flushes
		// one frame even on the early return for no children or on an exception.
		MacCompPeerGraphicsConfig.sDrawingFlusher.setProtectedFrame( getOwningWindow() );
		try {
			// Own content is skipped when not exposed, but children are still painted.
			if( isVisibleAndExposed() ) {
				super.paintImmediately();
			}

			if( fChildren == null ) {
				return;
			}

			int n = fChildren.size();
			for( int i = 0; i < n; i++ ) {
				SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
				child.paintImmediately();
			}
		} finally {
			MacCompPeerGraphicsConfig.sDrawingFlusher.flushOneFrame( getOwningWindow() );
		}
	}

	public void notifyChildChangedVisibility( EventHandlingComponentPeer inChild ) {
		if( isFamilyVisible() == false ) {
			return;
		}

		if( inChild.fBounds.intersects( new Rectangle( 0, 0, fBounds.width, fBounds.height ) ) ) {
			internalGetConfiguration().redoUseGLDecision();
		}

		// Every child redoes its GL decision, not only the one whose visibility changed.
		if( fChildren != null ) {
			int n = fChildren.size();
			for( int i = 0; i < n; i++ ) {
				SimpleComponentPeer comp = (SimpleComponentPeer)fChildren.elementAt( i );
				comp.internalGetConfiguration().redoUseGLDecision();
			}
		}

		internalInvalidateBoundsAndClip();

		// During validation the repaint is left to endValidate.
		if( !fValidating ) {
			repaintAll();
		}
	}

	public String toString() {
		String rval = super.toString();
		if( fChildren != null ) {
			rval += " Num Children : " + fChildren.size();
			// Only reached when there are children, where fComponent is cast to Container for its
			// layout.
			rval += "\n            layout : " + ( (Container)fComponent ).getLayout();
		}
		return rval;
	}

	// painting
	public AreaWithRectangleList getPaintingClip() {
		// The clip is cached in fPaintingClip and rebuilt only when that field is null.
		AreaWithRectangleList rval = super.fPaintingClip;

		if( rval == null ) {
			rval = super.internalGetPaintingClip();
			subtractChildrenClip( rval );

			postProcessPaintingClip( rval );
			super.fPaintingClip = rval;
		}
		return rval;
	}

	public void subtractChildrenClip( AreaWithRectangleList inClip ) {
		if( fChildren == null ) {
			return;
		}

		// Each child's bounds are cut down to getChildAreaBounds before being subtracted.
		Rectangle pc_bounds = getChildAreaBounds();

		// subtract clips of all child peers
		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			EventHandlingComponentPeer child = (SimpleComponentPeer)fChildren.elementAt( i );
			// Frame peers, hidden children and children with empty bounds leave the clip
			// unchanged.
			if( ( child instanceof SimpleFramePeer ) == false && child.isVisible() && !child.fBounds.isEmpty() ) {
				inClip.subtract( child.fBounds.intersection( pc_bounds ) );
			}
		}
	}

	void printChildren( PrintStream inStream ) {
		if( fChildren == null ) {
			return;
		}

		inStream.println( "CHILDREN: " );
		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			inStream.println( "     " + (SimpleComponentPeer)( fChildren.elementAt( i ) ) );
		}
	}

	public void childReshaped( int x, int y, int w, int h ) {
		// The given area is marked for repaint and the subtree's cached clips dropped, since a
		// reshaped child changes what this peer may paint.
		addRepaintArea( x, y, w, h );
		internalInvalidateBoundsAndClip();
	}

	public void mapChildCoord( SimpleComponentPeer inChild, Point inPoint ) {
		EventHandlingComponentPeer comp = inChild;
		// Adds each peer's offset while walking up the parents, e.g. inChild at (10,5) inside a
		// peer at (20,30) that is this peer's child turns (1,1) into (31,36). If this peer is not
		// an ancestor the walk goes on until getParent returns null.
		while( comp != null && comp != this ) {
			inPoint.x += comp.fBounds.x;
			inPoint.y += comp.fBounds.y;
			comp = comp.getParent();
		}
	}

	public synchronized void invalidateFamilyVisibility() {
		super.invalidateFamilyVisibility();
		if( fChildren == null ) {
			return;
		}
		for( int i = 0, size = fChildren.size(); i < size; i++ ) {
			( (SimpleComponentPeer)fChildren.elementAt( i ) ).invalidateFamilyVisibility();
		}
	}

	public void setPenNeedsUpdate() {
		super.setPenNeedsUpdate();
		if( fChildren == null ) {
			return;
		}

		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			child.setPenNeedsUpdate();
		}
	}

	/**
	 * Deliberately empty override, so containers ignore this request.
	 */
	public void setPenCanUpdate( boolean shouldFlush ) {}

	public void internalInvalidateBoundsAndClip() {
		super.internalInvalidateBoundsAndClip();
		if( fChildren == null ) {
			return;
		}

		int n = fChildren.size();
		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			child.internalInvalidateBoundsAndClip();
		}
	}

   /*
	* repaintAll() - public, both taking a rectangle and as a void argument.
	*   Marks the specified or internal area for repaint and
	*       informs children. Actually performs the children operation by
	*       internalRepaintAll(x, y, w, h), which propagates the
	*       message through the hierarchy.
	*/

	public void repaintAll() {
		// A time of 0 and this peer's full size repaint everything.
		repaintAll( 0, 0, 0, fBounds.width, fBounds.height );
	}

	public void repaintAll( long when, int x, int y, int width, int height ) {
		if( isFamilyVisible() == false ) {
			return;
		}
		// Children's paint areas are marked before this peer's own repaint is requested.
		internalRepaintAll( x, y, width, height );
		super.repaint( when, x, y, width, height );
	}

	private void internalRepaintAll( int x, int y, int width, int height ) {
		Rectangle r = new Rectangle( x, y, width, height );
		internalAddPaintArea( r );

		if( fChildren == null ) {
			return;
		}

		// propagate message to its children
		int n = fChildren.size();

		for( int i = 0; i < n; i++ ) {
			SimpleContainerPeer child = (SimpleContainerPeer)( fChildren.elementAt( i ) );

			if( !child.isVisible() ) {
				continue;
			}
			if( !child.fBounds.intersects( r ) ) {
				continue;
			}
			// The overlap is translated into the child's space, e.g. r (0,0,100,100) and child
			// bounds (80,90,50,50) give (80,90,20,10), passed on as (0,0,20,10).
			Rectangle ri = child.fBounds.intersection( r );
			child.internalRepaintAll( ri.x - child.fBounds.x, ri.y - child.fBounds.y, ri.width, ri.height );
		}
	}

	void internalReallyDoThePaintOrUpdate( boolean canPaint ) {
		if( isFamilyVisible() == false ) {
			return;
		}

		super.internalReallyDoThePaintOrUpdate( canPaint );

		if( fChildren == null ) {
			return;
		}

		int n = fChildren.size();

		for( int i = 0; i < n; i++ ) {
			SimpleComponentPeer child = (SimpleComponentPeer)( fChildren.elementAt( i ) );
			// Hidden children are skipped; each visited child checks its own family visibility as
			// well.
			if( !child.isVisible() ) {
				continue;
			}
			child.internalReallyDoThePaintOrUpdate( canPaint );
		}
	}

	// Public methods
	public Vector getChildren() {
		// Returns the field itself, or null when there are no children.
		return fChildren;
	}

	public void notifyAll( int inFlags ) {
		// do yourself first
		synchronized( this ) {
			// Only this peer's own notify holds its lock; children take their own locks in turn.
			this.notify( inFlags );
		}

		// do children second
		Vector children = fChildren;
		if( children == null ) {
			return;
		}
		int n = children.size();
		for( int i = 0; i < n; i++ ) {
			SimpleContainerPeer child = (SimpleContainerPeer)children.elementAt( i );
			child.notifyAll( inFlags );
		}
	}

	public boolean getHasComponentPeerChildren() {
		return fChildren != null && fChildren.isEmpty() == false;
	}

	public boolean getHasShowingComponentPeerChildrenIntersectingWith( SimpleComponentPeer inChild ) {
		boolean hasComponentPeerChildren = fChildren != null && fChildren.isEmpty() == false;

		// Returns true when no visible child overlaps inChild's bounds, including when there are
		// no children; the loop stops at the first overlap, which gives false.
		boolean rval = true;
		if( hasComponentPeerChildren ) {
			Rectangle child_bounds = inChild.fBounds;
			Enumeration children = fChildren.elements();

			while( children.hasMoreElements() && rval ) {
				SimpleComponentPeer child = (SimpleComponentPeer)children.nextElement();
				rval = !( child.isVisible() && child.fBounds.intersects( child_bounds ) );
			}
		}
		return rval;
	}

	public boolean getHasShowingComponentPeerChildren() {
		boolean hasComponentPeerChildren = fChildren != null && fChildren.isEmpty() == false;

		// Returns true at the first visible child overlapping this peer's area, and false when
		// there are no children.
		boolean rval = false;
		if( hasComponentPeerChildren ) {
			Enumeration children = fChildren.elements();

			while( children.hasMoreElements() && !rval ) {
				SimpleComponentPeer child = (SimpleComponentPeer)children.nextElement();
				rval = child.isVisible();
				rval = rval && new Rectangle( 0, 0, fBounds.width, fBounds.height ).intersects( child.fBounds );
			}
		}
		return rval;
	}

	public VComponentPeer getHitComponent( int inX, int inY, Point outPoint ) {
		Vector children = fChildren;
		// A disabled container returns itself without looking at its children.
		if( children != null && isEnabled() ) {
			int n = children.size();
			if( n != 0 && containsButNotInChildren( inX, inY ) == false ) {
				// The first child in list order that contains the point wins.
				for( int i = 0; i < n; i++ ) {
					SimpleComponentPeer child = (SimpleComponentPeer)children.elementAt( i );
					if( child.contains( inX, inY ) ) {
						// Disabled children that are containers are still searched, so an enabled
						// descendant can receive the hit.
						if( child.isEnabled() || child instanceof ContainerPeer ) {
							return child.getHitComponent( inX - child.fBounds.x, inY - child.fBounds.y, outPoint );
						}
					}
				}
			}
		}
		// outPoint receives the coordinates relative to the returned peer.
		if( outPoint != null ) {
			outPoint.x = inX;
			outPoint.y = inY;
		}
		return (VComponentPeer)this;
	}

	// pushing and popping AppContexts
	public void repurposePeerToContext( AppContext inContext ) {
		super.repurposePeerToContext( inContext );

		if( fChildren != null ) {
			Vector children = fChildren;
			int n = children.size();
			for( int i = 0; i < n; i++ ) {
				( (SimpleComponentPeer)children.elementAt( i ) ).repurposePeerToContext( inContext );
			}
		}
	}

	public void printHierarchy( String inIndent, SimpleComponentPeer inParentPeer ) {
		super.printHierarchy( inIndent, inParentPeer );
		if( fChildren != null ) {
			Vector children = fChildren;
			int n = children.size();
			for( int i = 0; i < n; i++ ) {
				( (SimpleComponentPeer)children.elementAt( i ) ).printHierarchy( inIndent + "    ", inParentPeer );
			}
		}
	}

	public void printFamilyVisibilityTree( String inIndent, SimpleComponentPeer inParentPeer ) {
		super.printFamilyVisibilityTree( inIndent, inParentPeer );
		// Children are printed only when this peer's family is visible.
		if( isFamilyVisible() && fChildren != null ) {
			Vector children = fChildren;
			int n = children.size();
			for( int i = 0; i < n; i++ ) {
				( (SimpleComponentPeer)children.elementAt( i ) ).printFamilyVisibilityTree( inIndent + "    ", inParentPeer );
			}
		}
	}

	public void print( Graphics gc ) {
		super.print( gc );

		if( fChildren != null ) {
			Vector children = fChildren;
			int n = children.size();
			for( int i = 0; i < n; i++ ) {
				SimpleComponentPeer comp = (SimpleComponentPeer)children.elementAt( i );
				if( comp.isVisible() == false ) {
					continue;
				}

				Rectangle bounds = comp.getBoundsNoCopy();
				// Each visible child prints into a Graphics translated and clipped to its bounds,
				// carrying its own font and foreground color.
				Graphics g = gc.create( bounds.x, bounds.y, bounds.width, bounds.height );
				g.setFont( comp.getFont() );
				g.setColor( comp.getForeground() );

				comp.print( g );
			}
		}
	}
 }
