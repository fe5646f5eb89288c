/*
 * Finds the nearest Orphan at or above a component, checking c itself before each parent.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;

class Utilities {
	/**
	 * The orphan that c is, or lies in; null when there is none.
	 */
	static Component findOrphan(Component c) {
		for (; c != null; c = c.getParent())
			if (c instanceof Orphan)
				return c;
		return null;
	}
}
