/*
 * Declares no methods, so implementing it only marks a peer; the part codes match what
 * ScrollbarTracker's trackControl returns and passes to action.
 */
package com.apple.mrj.internal.awt.publicpeers;

/**
 * Marks the peers of the AWT controls that the toolkit draws itself. The part codes are those
 * that Control Manager tracking reports for a scroll bar.
 */
public interface ToolkitPeer {
	public static final short kControlUpButtonPart = 20;
	public static final short kControlDownButtonPart = 21;
	public static final short kControlPageUpPart = 22;
	public static final short kControlPageDownPart = 23;
	public static final short kControlIndicatorPart = 129;
}
