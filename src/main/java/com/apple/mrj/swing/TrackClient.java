/*
 * Declares what a ThemeTrack reads from the scroll bar or slider delegate it measures and draws:
 * its range model, enabled state, orientation, client properties, component and pressed parts.
 */
package com.apple.mrj.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;

/**
 * What a ThemeTrack reads from the scroll bar or slider delegate it measures and draws.
 */
public interface TrackClient {
    BoundedRangeModel getModel();
    boolean isEnabled();
    int getOrientation();
    Object getClientProperty(Object key);
    JComponent getComponent();

    /**
     * The pressed parts as theme press bits: 4 the track before the thumb, 8 the thumb, 16 the
     * track after it.
     */
    byte getTrackHighlight();
}
