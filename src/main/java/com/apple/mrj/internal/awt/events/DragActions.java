/*
 * Reads only Java 1.3 masks, so modifiers holding just down masks give ACTION_NONE. Example:
 * BUTTON1_MASK|ALT_MASK gives ACTION_COPY, adding META_MASK gives ACTION_LINK, and BUTTON1_MASK
 * alone gives ACTION_MOVE.
 */
package com.apple.mrj.internal.awt.events;

import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;

/**
 * The drag action the user asks for with the modifier keys, as the Finder reads them.
 */
public class DragActions {
	/**
	 * No action unless the first button is down; then Option copies, Command-Option links and
	 * anything else moves.
	 */
	public static int getActionForModifiers(int modifiers) {
		if ((modifiers & InputEvent.BUTTON1_MASK) == 0)
			return DnDConstants.ACTION_NONE;
		if ((modifiers & InputEvent.ALT_MASK) == 0)
			return DnDConstants.ACTION_MOVE;
		return (modifiers & InputEvent.META_MASK) != 0 ? DnDConstants.ACTION_LINK : DnDConstants.ACTION_COPY;
	}
}
