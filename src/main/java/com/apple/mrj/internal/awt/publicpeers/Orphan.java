/*
 * Marks orphan components, which Utilities.findOrphan finds by walking up from a component through
 * its parents.
 */
package com.apple.mrj.internal.awt.publicpeers;

import java.awt.event.FocusEvent;

/**
 * A Swing component that stands outside the AWT hierarchy for an AWT component; the focus
 * events of that component reach it through here.
 */
interface Orphan {
	void processOrphanageFocusEvent(FocusEvent event);
}
