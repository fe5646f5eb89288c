/*
 * Carries one Drag Manager tracking message for a frame through the AWT event queue and, when
 * dispatched, turns it into Java drag-and-drop calls. dispatch first makes sure the shared
 * incoming-drag object matches this event's drag reference, then reads the mouse position into
 * frame coordinates and handles the message. Enter handler saves and clears the mouse focus, enter
 * and in window run mouse tracking, leave window notifies and clears the focus, drop asks the
 * focus component to accept, and leave handler disposes the drag and restores the focus.
 * Afterwards fHandled is set and CarbonLock waiters are woken so they can read getResult.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.dnd.Drag;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.DragFunctions;
import com.apple.mrj.macos.generated.PointStruct;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Point;

public class JMDragEvent extends AWTEvent implements ActiveEvent
{
	// message value that signals the drop
	public static final int kDragTrackingDrop = -1;
		
	/**
	 * frame is both the event source and the window whose local coordinates are used; message
	 * selects the case in dispatch.
	 */
	public JMDragEvent( VFramePeer frame, int message, int dragRef )
	{
		super(frame, 2004);
		fMessage = message;
		fDragRef = dragRef;
		fFrame = frame;
	}
	
	public void dispatch()
	{
		try
		{
			// don't reorder this!
			synchronized (VFramePeer.kMouseTrackingLock)
			{
				// A drag object left from another drag reference is disposed and the drop target
				// context reset, so a fresh one is created for fDragRef below.
				if (SimpleFramePeer.sCurIncomingDrag != null)
				{
					// since we are reusing the same object, check that the ref is right
					// and dispose if necessary before getting it again
					if (((Drag)SimpleFramePeer.sCurIncomingDrag).getRef() != fDragRef)
					{
						((Drag)SimpleFramePeer.sCurIncomingDrag).dispose();
						SimpleFramePeer.sCurIncomingDrag = null;
						
						EventHandlingComponentPeer.resetDropTargetContextPeer();
					}
				}
				
				if (SimpleFramePeer.sCurIncomingDrag == null)
					SimpleFramePeer.sCurIncomingDrag = VToolkit.sDragPriv.createIncomingDrag(fDragRef);
				
				try
				{
					CarbonLock.acquire();
					// Writes the global mouse location into the shared sQDMouse, which
					// globalToLocal then converts in place to frame coordinates.
					DragFunctions.GetDragMouse(fDragRef, null, sQDMouse.getArray());
					fFrame.globalToLocal(sQDMouse);
				}
				finally
				{
					CarbonLock.release();
				}
		
				switch (fMessage)
				{
				case kDragTrackingDrop:
					// Stays at the rejected value unless the focus component holds the point
					// outside its children and the drag reports the drop accepted, which gives 0.
					fResult = -1857;	// drag not accepted
					if (VFramePeer.sMouseFocus != null)
					{
						Point p = new Point(sQDMouse.getH(), sQDMouse.getV());
						if (VFramePeer.sMouseFocus.forAncestorPointContainsButNotInChildren(fFrame, p))
						{
							// false requests the dropping modifiers, while the tracking cases
							// request the dragging ones.
							int jmods = getModifiers(false);
							VFramePeer.sMouseFocus.handleDragAndDrop(p, jmods, 186002, SimpleFramePeer.sCurIncomingDrag, false, false);
							fResult = ((Drag)SimpleFramePeer.sCurIncomingDrag).isDropAccepted() ? 0 : -1857;
							((SimpleFramePeer)fFrame).checkUpdate();
						}
					}
					break;

				case 1:	// enter handler
					// The saved focus comes back when the leave handler message arrives.
					sSavedMouseFocus = VFramePeer.sMouseFocus;
					VFramePeer.sMouseFocus = null;	// disable underlying mouse tracking
					VToolkit.sDragPriv.setIncomingDragRef(fDragRef);
					break;

				case 2:	// enter window
				case 3:	// in window
					{
						int jmods = getModifiers(true);
						fFrame.doMouseTracking(sQDMouse.getH(), sQDMouse.getV(), jmods, false);
						((SimpleFramePeer)fFrame).checkUpdate();
					}
					break;
				
				case 4:	// leave window
					if (VFramePeer.sMouseFocus != null)
					{
						Point p = new Point(sQDMouse.getH(), sQDMouse.getV());
						
						int jmods = getModifiers(true);
						VFramePeer.sMouseFocus.handleDragAndDrop(p, jmods, 186003, SimpleFramePeer.sCurIncomingDrag, false, true);
						VFramePeer.sMouseFocus = null;
						((SimpleFramePeer)fFrame).checkUpdate();
					}
					break;
				
				case 5:	// leave handler
					((Drag)SimpleFramePeer.sCurIncomingDrag).dispose();
					SimpleFramePeer.sCurIncomingDrag = null;
					
					EventHandlingComponentPeer.resetDropTargetContextPeer();
					
					VFramePeer.sMouseFocus = sSavedMouseFocus;
					VToolkit.sDragPriv.setIncomingDragRef(0);
					VToolkit.sVAWTSpy.popEventDispatcher();
					break;
				}
			}
		}
		finally
		{
			// notify whoever is waiting for this event to be handled
			try
			{
				// Runs whether or not handling threw, so a thread waiting on CarbonLock for this
				// event is woken.
				CarbonLock.acquire();
				fHandled = true;
				CarbonLock.getInstance().signalAll();
			}
			finally
			{
				CarbonLock.release();
			}
		}
	}

	/**
	 * One-element buffer reused across events; dispatch uses it only while holding
	 * kMouseTrackingLock.
	 */
	private static short[] sDragModifiers = new short[1];
	
	/**
	 * The shared buffer is passed in either the dragging or the dropping slot, so that phase's Mac
	 * modifiers land in sDragModifiers[0], which is then translated to AWT mouse modifiers.
	 */
	private int getModifiers( boolean duringDrag )
	{
		short[] dragging = null;
		short[] dropping = null;
		if (duringDrag)
			dragging = sDragModifiers;
		else
			dropping = sDragModifiers;
		VToolkit.sDragPriv.getModifiers(SimpleFramePeer.sCurIncomingDrag, dragging, null, dropping);
		return MacKeyboard.mac2awtMouseModifiers(sDragModifiers[0]);
	}

	public boolean isHandled() 
	{
		return fHandled;
	}

	public int getResult()
	{
		return fResult;
	}

	/**
	 * Mouse focus saved by the enter handler message and restored by the leave handler message.
	 */
	static VComponentPeer sSavedMouseFocus;
	
	static PointStruct sQDMouse = new PointStruct();	// shared to avoid allocating one per event
	
	VFramePeer fFrame;
	private int fMessage;
	private int fDragRef;
	private boolean fHandled;
	private int fResult;
}
