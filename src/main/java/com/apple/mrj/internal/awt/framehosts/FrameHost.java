package com.apple.mrj.internal.awt.framehosts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

/*
 * Generic portion of interface to Window or Control host.
 */

public interface FrameHost {
  /**
   * Lazy setup hook; the Carbon base implementation does nothing here.
   */
  public void initialize();
  /**
   * Drops the link to the peer; afterwards the Carbon base reports the window position as (0,0).
   */
  public void detach();

  /**
   * In the Carbon base this only detaches; the owner window argument is not used.
   */
  public void initiateDispose(Window owner);
  
  /** 
   * @see VFramePeer#getInsets
   */
  public Insets getInsets();
  
  /** 
   * @see VFramePeer#getWindowPosition
   */
  public void getWindowPosition(Point pos);

  /**
   * @see VFramePeer#isWindowVisible
   */
  public boolean isVisible();

  /**
   * @see VFramePeer#getWindowHeight
   */
  public int getWindowHeight(); 

  /**
   * @see VFramePeer#getMinimumContentSize
   */
  public Dimension getMinimumContentSize();

  /**
	 *  @see VFramePeer#toFront
	 */
  public void toFront();

  /**
	 *  @see VFramePeer#toBack
	 */
  public void toBack();

  /**
	 *  @see VFramePeer#setTitle
	 */
  public void setWindowTitle(String title);

  /**
	 *  @see VFramePeer#show
	 */
  public void showHide(boolean show);

  /** 
	 * @see VFramePeer#setBounds
	 */
  public void setBounds(int x, int y, int w, int h);

   /**
	 * @see VFramePeer#setModified
	 */
  public void setModified(boolean isModified);  
  
  /**
	 * @see VFramePeer#setResizable
	 */
  public boolean setResizable(boolean canResize); 

  /**
	 * @see VFramePeer#setCollapsed
	 */
  public void setCollapsed(boolean isCollapsed);

  /**
	 * @see VFramePeer#setModal
	 */
  public void setModal(boolean isModal);

  /**
   * @see VFramePeer#checkUpdate
   */
  public void checkUpdate();

  /**
	 * @see VFramePeer#requestFocus
	 */
  public void requestFocus(); 

  /**
	 * @see VFramePeer#nextFocus
	 */
  public void nextFocus(boolean fIn); 

  /**
	 * @see VFramePeer#getWindowID
	 */
  public int getWindowID(); 

  /**
   * @see VFramePeer#getFrameOffsetInHost
   */
  public Point getFrameOffsetInHost();

  /**
   * @see VFramePeer#getFrameGlobalPosition
   */
  public Point getFrameGlobalPosition(Point pt);

  /**
   * @see VFramePeer#reshapeComponent
   */
  public void reshapeComponent(Component comp, int localX, int localY,
			       int width, int height);

  /**
	 * @see VFramePeer#setIconImage
	 */
  public void setIconImage(java.awt.Image img);
}
