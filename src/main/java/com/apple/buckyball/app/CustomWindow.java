/*
 * A Window subclass whose frame is drawn by Java code. create installs a CustomWindowDef, wrapped
 * in a WindowDefClosureUPP, as the Carbon window definition procedure. Carbon then sends
 * window-definition messages to WindowDef, which passes them to the abstract drawing, hit-test and
 * region hooks that subclasses implement. fDefProc keeps the callback alive for the life of the
 * window and is freed in dispose. The two selection flags keep the close-box and zoom-box hilite
 * state across draw messages.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Rect;
import com.apple.buckyball.util.TB;
import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.macos.generated.GetWindowRegionRecStruct;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;
import com.apple.mrj.macos.generated.WindowDefClosureUPP;
import com.apple.mrj.macos.generated.WindowDefInterface;
import com.apple.mrj.macos.generated.WindowDefSpecStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

public abstract class CustomWindow extends Window
{
	private static final boolean DEBUG = false;
	/**
	 * Keeps the closure referenced for as long as the native window may call it.
	 */
	private WindowDefClosureUPP fDefProc;

	public CustomWindow (String title, Window parent, Rect bounds, int theProc, int flags)
	{
		super (title, parent, bounds, theProc, flags);
	}
	
	// create the window with a window definition that calls back into this object
	WindowPtrOpaque create (Rect bounds, int abefProc, int refcon)
	{
		WindowDefSpecStruct spec = new WindowDefSpecStruct();
	
		spec.setDefType(kWindowDefProcPtr);
		// CustomWindowDef is an inner class, so its callbacks reach this window's hooks and hilite
		// flags.
		fDefProc= new WindowDefClosureUPP (new CustomWindowDef ());
		spec.setDefProc (fDefProc.getProc ());
	
		int[] wptr = new int[1];
		// abefProc and refcon are passed unchanged to CreateCustomWindow, which returns the new
		// window ref in wptr[0].
		TB.check (MacWindowFunctions.CreateCustomWindow (spec, abefProc, refcon, bounds.asRectStruct(), wptr));
		return new WindowPtrOpaque (wptr [0]);
	}
	public void dispose ()
	{
		super.dispose ();
		
		// The closure is freed only after super.dispose returns, so the definition procedure stays
		// valid while the window itself is disposed.
		if (fDefProc != null)
		{
			fDefProc.dispose ();
			fDefProc= null;
		}
	}
	
	protected abstract void _drawFrame ();
	protected void _drawCloseBox (boolean hilite)
	{
	}
	protected void _drawZoomBox (boolean hilite)
	{
	}
	protected void _drawGrowBox ()
	{
	}
	protected abstract int _hitTestFrame (int where, int cursor);
	protected abstract void _computeRegion (Rect bounds, int regionCode, RgnHandleOpaque region);
	protected abstract void _drawGrowOutline (int left, int top, int right, int bottom);

	protected int _getWindowDefnFeatures ()
	{
		// Sent to Carbon in reply to kWindowMsgGetFeatures; a subclass can override this to change
		// the features it reports.
		return kWindowCanZoom | kWindowCanGetWindowRegion | kWindowCanDrawInCurrentPort;
	}
	protected void _initializeWindowDefn () {}
	protected void _cleanUpWindowDefn () {}
	
	/**
	 * Each flag flips on every draw message for its part and is reset to false when the whole
	 * frame is drawn.
	 */
	private boolean fCloseBoxSelected, fZoomBoxSelected;
	private class CustomWindowDef implements WindowDefInterface
	{
		public int WindowDef (short variant, int windowRef, short message, int param)
		{
			try
			{
				switch(message)
				{
					case kWindowMsgDrawGrowOutline:
					{
						short[] rect= new short[4];
						// param points to a QuickDraw Rect of four 16-bit values ordered top,
						// left, bottom, right (8 bytes), which is reordered to left, top, right,
						// bottom. For example, top 10, left 20, bottom 110, right 220 becomes
						// _drawGrowOutline(20, 10, 220, 110).
						ArrayCopy.copyPointerToArray (param, 0, rect, 0, 8);
						_drawGrowOutline (rect[1], rect[0], rect[3], rect[2]);
						break;
					}
					case kWindowMsgInitialize:
					{
						_initializeWindowDefn ();
						break;
					}
					case kWindowMsgCleanUp:
					{
						_cleanUpWindowDefn ();
						break;
					}
					case kWindowMsgDraw:
					case kWindowMsgDrawInCurrentPort:
					{
                        if(isVisible())
                        {
                            // The low 16 bits of param choose what to draw, and wNoHit means the
                            // whole frame.
                            short part= (short)(param & 0xFFFF);
                            switch(part)
                            {
                                case wNoHit:
                                {
                                    fCloseBoxSelected= fZoomBoxSelected= false;
                                    _drawFrame ();
                                    // redraw the boxes unhilited after the frame
                                    int attrs= getWindowAttributes ();
                                    if ((attrs & kWindowCloseBoxAttribute) != 0)
                                        _drawCloseBox (false);
                                    if ((attrs & kWindowFullZoomAttribute) != 0)
                                        _drawZoomBox (false);
                                    break;
                                }
                                case wInGoAway:
                                    // Each close-box draw message flips the hilite, so the first
                                    // draws the box highlighted and the next one unhighlighted.
                                    // Zoom-in and zoom-out share a single flag.
                                    fCloseBoxSelected= !fCloseBoxSelected;
                                    _drawCloseBox (fCloseBoxSelected);
                                    break;
                                case wInZoomIn:
                                case wInZoomOut:
                                    fZoomBoxSelected= !fZoomBoxSelected;
                                    _drawZoomBox (fZoomBoxSelected);
                                    break;
                            }
                        }
                        break;
					}
					case kWindowMsgDrawGrowBox:
					{
                        if(isVisible())
                            _drawGrowBox ();
                        break;
					}
					// param is GetWindowRegionRec*
					case kWindowMsgGetRegion:
					{
						// The port bounds are local coordinates. Converting the point (0,0) to
						// global coordinates gives the offset that moves them into global space.
						// For example, a port at global (100,50) with bounds 0,0,300,200 gives
						// left 100, top 50, right 400, bottom 250.
						int			port= MacWindowFunctions.GetWindowPort (windowRef);
						
						RectStruct	portBounds = new RectStruct ();
						QuickdrawFunctions.GetPortBounds (port, portBounds.getArray ());
                        PointStruct portCoords= new PointStruct();
                        QuickdrawFunctions.QDLocalToGlobalPoint(port, portCoords.getArray());
						QuickdrawFunctions.OffsetRect(portBounds, portCoords.getH(), portCoords.getV());
                        Rect portBoundsG= new Rect(portBounds);
						
						GetWindowRegionRecStruct regionRec= new GetWindowRegionRecStruct ();
						// The first 6 bytes of the record hold the region handle and the region
						// code; _computeRegion fills that handle for the requested code.
						ArrayCopy.copyPointerToArray(param, 0, regionRec.getArray(), 0, 6);

						RgnHandleOpaque windowRgn = new RgnHandleOpaque(regionRec.getWinRgn ());
						
						_computeRegion (portBoundsG, regionRec.getRegionCode(), windowRgn);
						break;
					}
					case kWindowMsgGetFeatures:
					{
						int flags = _getWindowDefnFeatures ();
						// Writes the flags as a 4-byte value into the caller's memory at param,
						// and returns 1 to show that the message was handled.
						ArrayCopy.copyArrayToPointer (new int[]{ flags }, 0, param, 0, 4);
						return 1;
					}
					case kWindowMsgHitTest:
					{
						// param packs two 16-bit values; the low word and the high word
						// are passed separately.
						return _hitTestFrame ((short) param, param >> 16);
					}
					default:
						break;
				} // end switch
			}
			catch (Throwable err)
			{
				// log and fall through to the default result
				err.printStackTrace (System.err);
			}
			// Errors thrown by the subclass hooks are caught above so that none reach the Carbon
			// caller. Those cases, and every message not handled above, return 0.
			return 0;
		}
	}
}
