/*
 * Defines the opcodes for a queue of QuickDraw commands, with a table of their names. Every live
 * instance is tracked in the static sPipelines vector: each constructor adds the instance and
 * dispose removes it. An instance may own a daemon flusher thread whose target is the instance
 * itself, and dispose interrupts that thread before releasing the data array and object list. The
 * drawing and state calls take a PortState together with integer operands, arrays or objects.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.util.Vector;

final class QDPipeline implements Runnable {
	
	// Opcode definitions
	
	public static final int kUseState = 0;
	public static final int kSetColor = 1;
	public static final int kSetTransferMode = 2;
	public static final int kSetClip = 3;
	public static final int kSetFont = 4;

	/**
	 * Opcodes 0 to 4 change state; each opcode from kDrawLine (5) through kFillPolygon (21) draws,
	 * and kMinDrawingOpcode marks that boundary.
	 */
	public static final int kDrawLine = 5;
	public static final int kFillRect = 6;
	public static final int kDrawRect = 7;
	public static final int kClearRect = 8;
	public static final int kFillRoundRect = 9;
	public static final int kDrawRoundRect = 10;
	public static final int kFillOval = 11;
	public static final int kDrawOval = 12;
	public static final int kFillArc = 13;
	public static final int kDrawArc = 14;
	public static final int kDrawImage = 15;
	public static final int kStretchImage = 16;
	public static final int kDrawChars = 17;
	public static final int kDrawBytes = 18;
	public static final int kDrawPolygon = 19;
	public static final int kDrawPolyline = 20;
	public static final int kFillPolygon = 21;

	private static final int kMinDrawingOpcode = kDrawLine;

	/**
	 * The table is indexed by opcode, so the 22 names must stay in the same order as the constants
	 * 0 to 21; for example, kOpName[kFillRect] is "fillRect".
	 */
	private static String[] kOpName = {
		"useState", "setColor", "setMode", "setClip", "setFont",
		"drawLine", "fillRect", "drawRect", "clearRect", "fillRoundRect", "drawRoundRect",
		"fillOval", "drawOval", "fillArc", "drawArc",
		"drawImage", "stretchImage", "drawChars", "drawBytes",
		"drawPolygon", "drawPolyline", "fillPolygon"
	};
	
	public QDPipeline() {
		this(false);
	}
	
	public QDPipeline(boolean newThread) {
		fData = new int[kDefaultDataSize];
		
		if (newThread) {
			// The thread is placed in the toolkit's main thread group; as a daemon it does not
			// keep the virtual machine running, and its target is this object's run method.
			fFlusher = new Thread(VToolkit.getMainThreadGroup(), this, "QDPipeline");
			fFlusher.setPriority(Thread.NORM_PRIORITY);
			fFlusher.setDaemon(true);
			fFlusher.start();
		}
		
		// sPipelines is a Vector, whose methods are synchronized, so instances created on
		// different threads register without extra locking.
		sPipelines.addElement(this);
	}

	public synchronized void dispose() {
		sPipelines.removeElement(this);
		
		if (fFlusher != null) {
			// In the runOLD loop, an InterruptedException raised by this interrupt while the
			// thread is waiting ends the loop.
			fFlusher.interrupt();				// quit the flusher thread
			fFlusher = null;
		}
		clear();
		fData = null;							// Explicitly null out references
		fObjects = null;
	}
	
	public int getGeneration() {
		return fGeneration;
	}
	
	public static void flushAll() {
	}

	public void flush() {
	}

	int flushAndSetup(PortState port, int mode) {
		return 0;
	}
	
	public void clear() {
	}
	
	private void _clear() {
	}
	
	public void run() {
	}
	
	public void runOLD() {
		while (true) {
			try {
				synchronized (this) {
					wait();
				}
				flush();
			} catch (ThreadDeath death) {
				throw death;	// allow the thread to die
			} catch (InterruptedException e) {
				break;
			} catch (Throwable t) {
				// Any other failure during a flush is printed and the loop goes back to waiting,
				// so one bad flush does not end the thread.
				System.err.println("***Error flushing QDPipeline:");
				t.printStackTrace(System.err);
			}
		}
	}

	// Array push support
	
	public synchronized void push(PortState state, int opcode, int d0) {
	}

	public synchronized void push(PortState state, int opcode, int d0, int d1) {
	}
	
	public synchronized void push(PortState state, int opcode, int d0, int d1, int d2) {
	}
	
	public synchronized void push(PortState state, int opcode, int d0, int d1, int d2, int d3) {
	}
	
	public synchronized void push(PortState state, int opcode, int d0, int d1, int d2, int d3, int d4) {
	}
	
	public synchronized void push(PortState state, int opcode, int d0, int d1, int d2, int d3, int d4, int d5) {
	}

	public synchronized void push(PortState state, int opcode, int d0, int d1, int d2, int d3, int d4, int d5, int d6, int d7, int d8, int d9) {
	}

	public synchronized boolean push(PortState state, int opcode, int d0, int d1, char[] chars, int offset, int length) {
		return true;
	}
	
	public synchronized boolean push(PortState state, int opcode, int d0, int d1, byte[] bytes, int offset, int length) {
		return true;
	}
	
	public synchronized boolean push(PortState state, int opcode, int d0, int d1, int[] d2, int[] d3, int length) {
		return true;
	}
	
	public synchronized void pushObject(Object obj) {
	}

	public void registerForDisposal(PortState state) {
	}

	private int setup(PortState state, int mode) {
		return 0;
	}

	// State

	private Vector fObjects = new Vector();
	private PortState fCurState;

	private int fPos;
	private int fGeneration;
	
	private Vector fToDispose = new Vector();

	private int[] fData;

	private Thread fFlusher;
	private long fLastFlush;

	/**
	 * The field has package visibility, so other classes in basepeers can read the registry of
	 * live pipelines.
	 */
	static Vector sPipelines = new Vector();
	
	// Debugging code
	
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_PUSH = false;
	private static final boolean DEBUG_COUNT = false;

	private static final int kDefaultDataSize = 100;		// in int units
	private static final int kMaxDataSize = 4000;		// in int units

	// Debugging code
	
	private static int sInstCount = 0;
	private static int sLastCount = 0;
	private static int sMaxCount = 0;
	private static long sLastTime = 0;
	
	private synchronized static void instCount(int delta) {
		sInstCount += delta;
		
		long now = System.currentTimeMillis();
		System.out.println("QDPipeline: now " + sInstCount + " instances");
		sLastTime = now;
		sLastCount = sInstCount;
		sMaxCount = Math.max(sMaxCount, sInstCount);
	}
}
