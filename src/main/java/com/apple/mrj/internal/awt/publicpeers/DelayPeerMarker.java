package com.apple.mrj.internal.awt.publicpeers;

/**
 * Marks a lightweight component that gets no peer from the toolkit.
 */
public interface DelayPeerMarker {
}
