/*
 * Tracks which component peer owns the mouse cursor and shows that peer's AWT cursor on screen.
 * Peers register through setCursorComponent, and cursorChanged re-reads the registered peer's
 * cursor; both end in setCursor. setCursor maps the AWT type to an Appearance Manager theme
 * cursor, falls back to built-in QuickDraw bitmap data when no theme cursor applies or setting it
 * fails, and starts or stops a timer that animates the wait cursor. While a drag is active, set
 * through setDragging, only the drag cursor may be shown. The static fields hold the shown cursor,
 * its type and its owner across all calls.
 */
package com.apple.mrj.internal.awt.cursors;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.frameworks.Carbon;
import com.apple.mrj.macos.generated.AppearanceFunctions;

import java.awt.Component;
import java.awt.Cursor;

import jdk13.sun.misc.Timeable;
import jdk13.sun.misc.Timer;

public class CursorManager
{
	static private final boolean DEBUG = false;

	// cursor being displayed...
	static private Cursor sCursor;
	/**
	 * Because -2 lies outside the accepted range -1..13, the first setCursor always applies; for
	 * example setCursor(null) gives type 0, which differs from -2.
	 */
	static private int sCursorType = -2; // no cursor type set yet
	/**
	 * Peer whose cursor is shown; cleared by invalCursor and read by cursorChanged, setDragging
	 * and getCurrentComponent.
	 */
	static private SimpleComponentPeer sCursorComponent = null;
	
	/**
	 * Created on the first wait cursor and reused for every later one.
	 */
	static private CursorAnimator sAnimator;
	
	/**
	 * Records comp as the cursor owner and shows cursor, skipping the native work when that exact
	 * Cursor object, compared by reference, is already displayed.
	 */
	public static void setCursorComponent( SimpleComponentPeer comp, Cursor cursor )
	{
		// comp is recorded even when its cursor object is already the one shown, so a later
		// cursorChanged applies comp's cursor.
		sCursorComponent = comp;
		if (sCursor != cursor)
		{
			setCursor(cursor);
		}
	}
	
	/**
	 * Applies comp's own cursor unless comp is already the owner and a cursor is shown; passing
	 * null clears the owner and, if a cursor was shown, switches to the default type.
	 */
	public static void setCursorComponent( SimpleComponentPeer comp )
	{
		if (comp != sCursorComponent || sCursor == null)
		{
			setCursorComponent(comp, comp != null ? comp.getCursor() : null);
		}
	}

	/**
	 * The comp argument is not consulted: the registered owner's cursor is re-applied, but only
	 * while markInUse succeeds, with doneUsingIt paired in finally. With no owner, or one that
	 * can't be marked in use, the default cursor is shown and the state is invalidated so the next
	 * setCursorComponent re-applies.
	 */
	public static void cursorChanged( SimpleComponentPeer comp )
	{
		SimpleComponentPeer current = sCursorComponent;
		if (current != null && ((EventHandlingComponentPeer)current).markInUse())
		{
			try
			{
				setCursor(current.getCursor());
			}
			finally
			{
				((EventHandlingComponentPeer)current).doneUsingIt();
			}
		}
		else
		{
			setCursor(null);
			invalCursor();
		}
	}
	
	/**
	 * Forgets the shown cursor and owner so the next setCursorComponent passes its checks and
	 * re-applies, even for the same peer; sCursorType is kept.
	 */
	public static void invalCursor()
	{
		sCursor = null;
		sCursorComponent = null;
	}
	
	/**
	 * Synchronized on the class, so it shares one lock with startWatch and stopWatch.
	 */
	public static synchronized void setCursor( Cursor cursor )
	{
		// While dragging, any cursor other than sDragCursor is ignored without touching state;
		// setDragging(false) later re-applies the owner's cursor.
		if (sIsDragging)
		{
			// during dragging, the drag has control of the cursor, don't let anyone else change it
			if (cursor != sDragCursor)
			{
				return;	// ** EARLY RETURN
			}
		}
		
		// A null cursor is treated as the default type.
		int cursorType = cursor != null ? cursor.getType() : Cursor.DEFAULT_CURSOR;
		// cursors higher than 13 might need to get into the system cursor enum
		if (cursorType < -1 || cursorType > 13)
		{
			// Types outside -1..13 would index past kThemeCursors and kRawCursors, so they are
			// logged and replaced by the default type; -1 is Cursor.CUSTOM_CURSOR and takes the
			// custom branch below.
			System.err.println("setCursor: Can't find cursor #" + cursorType);
			cursorType = Cursor.DEFAULT_CURSOR;
		}

		// Runs when either the Cursor object or its type differs: comparing only types would miss
		// a different custom cursor, comparing only objects would miss a changed type.
		if (cursor != sCursor || cursorType != sCursorType)
		{
			// Any non-wait cursor stops the wait animation before the new cursor is shown.
			if (cursorType != Cursor.WAIT_CURSOR)
				stopWatch();
			
			if (cursorType == Cursor.CUSTOM_CURSOR)
			{
				((CustomCursor)cursor).show();
			}
			else
			{
				try
				{
					// appearance manager stuff requires the CarbonLock
					CarbonLock.acquire();
					// Example: TEXT_CURSOR (2) maps to theme cursor 4, while SW_RESIZE_CURSOR (4)
					// maps to -1 and goes straight to the QuickDraw fallback.
					int themeCursor = kThemeCursors[cursorType];
					
					// A nonzero result from SetThemeCursor is handled the same as a missing theme
					// cursor, so the raw bitmap is used instead.
					if (themeCursor < 0 || AppearanceFunctions.SetThemeCursor(themeCursor) != 0)
						themeCursor = -1;

					if (themeCursor < 0)
						setOLDStyleQuickdrawCursor(cursorType);
				}
				finally
				{
					CarbonLock.release();
				}
					
				// Started after the lock is released; the animator's ticks acquire CarbonLock on
				// their own.
				if (cursorType == Cursor.WAIT_CURSOR)
					startWatch();
			}

			// Recorded only after the cursor was shown, so if showing throws the previous values
			// remain.
			sCursor = cursor;
			sCursorType = cursorType;
		}
	}

	/**
	 * Raw QuickDraw cursor data, nine longs per shape, filled lazily by initRawCursors and used
	 * only when no theme cursor is available.
	 */
	private static long[] kArrow = null;
	private static long[] kIBeam = null;
	private static long[] kCross = null;
	private static long[] kWatch = null;
	private static long[] kHand = null;
	private static long[] kMove = null;
	private static long[] kResizeNE = null;
	private static long[] kResizeN = null;
	private static long[] kResizeE = null;
	private static long[] kResizeNW = null;
	private static long[][] kRawCursors = null;
	
	// table that translates from AWT cursor numbers to Appearance Manager cursor numbers
	private static int[] kThemeCursors =
	{
		0,							// 0  DEFAULT_CURSOR
		5,							// 1  CROSSHAIR_CURSOR
		4,							// 2  TEXT_CURSOR
		7,							// 3  WAIT_CURSOR
		-1,							// 4  SW_RESIZE_CURSOR
		-1,							// 5  SE_RESIZE_CURSOR
		-1,							// 6  NW_RESIZE_CURSOR
		-1,							// 7  NE_RESIZE_CURSOR
		-1,							// 8  N_RESIZE_CURSOR
		-1,							// 9  S_RESIZE_CURSOR
		-1,							// 10 W_RESIZE_CURSOR
		-1,							// 11 E_RESIZE_CURSOR
		10,							// 12 Hand Cursor Type
		9,							// 13 MOVE_CURSOR
	};

	/**
	 * Fills all raw cursor arrays on the first call only, using kArrow as the done flag;
	 * kRawCursors is built last, indexed by AWT type, and opposite corners share one diagonal
	 * shape while opposite edges share one straight shape.
	 */
	static void initRawCursors()
	{
		if (kArrow == null)
		{		
			kArrow = new long[9];
			kArrow[0] = 17592588704768L;
			kArrow[1] = 2161761906526789568L;
			kArrow[2] = 2296869895272403328L;
			kArrow[3] = 108087215703195648L;
			kArrow[4] = 3458826087478345216L;
			kArrow[5] = 4539698244447387616L;
			kArrow[6] = 4607252754249825216L;
			kArrow[7] = 3729017737450619104L;
			kArrow[8] = 281487861612544L;

			kIBeam = new long[9];
			kIBeam[0] = 891715475015205120L;
			kIBeam[1] = 72058693566333184L;
			kIBeam[2] = 72058693566333184L;
			kIBeam[3] = 72058693591501920L;
			kIBeam[4] = 0L;
			kIBeam[5] = 0L;
			kIBeam[6] = 0L;
			kIBeam[7] = 0L;
			kIBeam[8] = 1125929971613696L;

			kCross = new long[9];
			kCross[0] = 288234774265332736L;
			kCross[1] = 288511713756578816L;
			kCross[2] = 288234774265332736L;
			kCross[3] = 0L;
			kCross[4] = 0L;
			kCross[5] = 0L;
			kCross[6] = 0L;
			kCross[7] = 0L;
			kCross[8] = 1407396358389760L;

			kWatch = new long[9];
			kWatch[0] = 4539697694678990592L;
			kWatch[1] = 4647860228077945952L;
			kWatch[2] = -7178596791510613888L;
			kWatch[3] = 4539697694678990592L;
			kWatch[4] = 4539697694678990592L;
			kWatch[5] = 9187624444225454016L;
			kWatch[6] = -17733194119872640L;
			kWatch[7] = 4539697694678990592L;
			kWatch[8] = 2251834173423616L;
			
			kHand = new long[9];
			kHand[0] = 252206801892672704L;
			kHand[1] = 342278796322839726L;
			kHand[2] = 5524548998167465987L;
			kHand[3] = 577313999163884550L;
			kHand[4] = 252210100477888448L;
			kHand[5] = 558454877021863934L;
			kHand[6] = 9223160927400959999L;
			kHand[7] = 1152657613360334846L;
			kHand[8] = 30064771072L;
			
			kMove = new long[9];
			kMove[0] =  108115460037813834L;
			kMove[1] =  1318730372376795137L;
			kMove[2] =  -8646277956726808572L;
			kMove[3] =  1154056235034084360L;
			kMove[4] =  108117109736226810L;
			kMove[5] =  2305596716461588479L;
			kMove[6] =  -422219981373444L;
			kMove[7] =  2304734667266852856L;
			kMove[8] =  2251834173423616L;

			kResizeNE = new long[9];
			kResizeNE[0] = 248L;
			kResizeNE[1] = 33777512617607624L;
			kResizeNE[2] = 1405157169103379968L;
			kResizeNE[3] = 2233785415175766016L;
			kResizeNE[4] = 66847228L;
			kResizeNE[5] = 70932777033020412L;
			kResizeNE[6] = 4597119156863647488L;
			kResizeNE[7] = 4575727315274694656L;
			kResizeNE[8] = 1970359196712960L;

			kResizeN = new long[9];
			kResizeN[0] = 1099570350016L;
			kResizeN[1] = 1143918153701524352L;
			kResizeN[2] = 252205427482169312L;
			kResizeN[3] = 558450202101415936L;
			kResizeN[4] = 72061442458652640L;
			kResizeN[5] = 2301409744100788160L;
			kResizeN[6] = 558454876082282480L;
			kResizeN[7] = 1143922826625941760L;
			kResizeN[8] = 1970354901745664L;
			
			kResizeE = new long[9];
			kResizeE[0] = 0L;
			kResizeE[1] = 580990844362588158L;
			kResizeE[2] = 4610586610014093312L;
			kResizeE[3] = 0L;
			kResizeE[4] = 69209136L;
			kResizeE[5] = 2033445585469505535L;
			kResizeE[6] = 9222879438939098160L;
			kResizeE[7] = 297237575406452736L;
			kResizeE[8] = 1970354901745664L;

			kResizeNW = new long[9];
			kResizeNW[0] = 1040202752L;
			kResizeNW[1] = 4323523812650910608L;
			kResizeNW[2] = 139612619256365552L;
			kResizeNW[3] = 0L;
			kResizeNW[4] = 140189863280128L;
			kResizeNW[5] = 9079396523256080376L;
			kResizeNW[6] = 4897666759461962744L;
			kResizeNW[7] = 574208952489738240L;
			kResizeNW[8] = 1688875630067712L;

			// Fourteen slots cover AWT types 0..13, the range setCursor sends here.
			kRawCursors = new long[14][];
			kRawCursors[Cursor.DEFAULT_CURSOR] = kArrow;
			kRawCursors[Cursor.CROSSHAIR_CURSOR] = kCross;
			kRawCursors[Cursor.TEXT_CURSOR] = kIBeam;
			kRawCursors[Cursor.WAIT_CURSOR] = kWatch;
			kRawCursors[Cursor.SW_RESIZE_CURSOR] = kResizeNE;
			kRawCursors[Cursor.NW_RESIZE_CURSOR] = kResizeNW;
			kRawCursors[Cursor.SE_RESIZE_CURSOR] = kResizeNW;
			kRawCursors[Cursor.NE_RESIZE_CURSOR] = kResizeNE;
			kRawCursors[Cursor.N_RESIZE_CURSOR] = kResizeN;
			kRawCursors[Cursor.S_RESIZE_CURSOR] = kResizeN;
			kRawCursors[Cursor.W_RESIZE_CURSOR] = kResizeE;
			kRawCursors[Cursor.E_RESIZE_CURSOR] = kResizeE;
			kRawCursors[Cursor.HAND_CURSOR] = kHand;
			kRawCursors[Cursor.MOVE_CURSOR] = kMove;
		}
	}
	
	/**
	 * setCursor calls this only for types 0..13 and while holding CarbonLock.
	 */
	static void setOLDStyleQuickdrawCursor( int cursorType )
	{
		initRawCursors();
		MoreQuickdrawFunctions.SetCursor(kRawCursors[cursorType]);
	}

	/**
	 * Set by setDragging; while true, setCursor lets through only sDragCursor.
	 */
	private static boolean sIsDragging = false;
	private static Cursor sDragCursor = null;

	/**
	 * Ending a drag re-applies the owner's cursor, because cursor changes requested during the
	 * drag were dropped.
	 */
	public static void setDragging( boolean dragging )
	{
		sIsDragging = dragging;
		
		if (!sIsDragging && sCursorComponent != null)
			setCursor(sCursorComponent.getCursor());
	}

	/**
	 * setCursor compares by reference, so during a drag only this exact object gets through.
	 */
	public static void setDragCursor( Cursor cur )
	{
		sDragCursor = cur;
	}

	// watch animation
	private static synchronized void startWatch()
	{
		// The animator is given theme cursor 7, the same value kThemeCursors lists for
		// WAIT_CURSOR.
		if (sAnimator == null)
			sAnimator = new CursorAnimator(7);
		sAnimator.start();
	}

	private static synchronized void stopWatch()
	{
		if (sAnimator != null)
			sAnimator.stop();
	}

	/**
	 * Assumes the owner is an EventHandlingComponentPeer, as cursorChanged does.
	 */
	static Component getCurrentComponent()
	{
		if (sCursorComponent == null)
			return null;
		return ((EventHandlingComponentPeer)sCursorComponent).getComponent();
	}

	/**
	 * Drives the animated wait cursor: start resets the frame counter and resumes the timer, each
	 * tick advances one frame under CarbonLock, and stop clears fRunning so ticks that still
	 * arrive do nothing.
	 */
	static class CursorAnimator implements Timeable
	{
		CursorAnimator( int id )
		{
			fThemeCursor = id; 
			fTimer = new Timer(this, kAnimationRate);
		}
		
		public void start()
		{
			fCurrent = 0;
			fTimer.cont();
			fRunning = true;
		}
		
		public void stop()
		{
			fRunning = false;
			fTimer.stop();
		}

		public void tick( Timer t )
		{
			if (fRunning)
			{
				try
				{
					// appearance mgr stuff requires getting the CarbonLock
					CarbonLock.acquire();
					AppearanceFunctions.SetAnimatedThemeCursor(fThemeCursor, ++fCurrent);
				}
				finally
				{
					CarbonLock.release();
				}
			}
		}

		private Timer fTimer;
		private int fThemeCursor;
		private int fCurrent;
		private boolean fRunning;

		/**
		 * Interval handed to the Timer between animation frames.
		 */
		private static long kAnimationRate = 250;
	}

	// native methods
	public static class	MoreQuickdrawFunctions extends Linker implements Carbon
	{
		/**
		 * Native QuickDraw call taking one shape's nine longs from kRawCursors.
		 */
		public static native void SetCursor( long[] cursorData );
		/**
		 * A Linker instance is created when this class initializes, before SetCursor is first
		 * called.
		 */
		static Object	linkage = new MoreQuickdrawFunctions();		
	}
}
