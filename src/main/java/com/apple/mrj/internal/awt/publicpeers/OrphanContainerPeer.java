package com.apple.mrj.internal.awt.publicpeers;

/**
 * A peer whose component is drawn by an orphaned Swing container.
 */
interface OrphanContainerPeer {
}
