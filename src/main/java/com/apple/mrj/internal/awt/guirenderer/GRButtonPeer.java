/*
 * Button peer that keeps the label passed to setLabel in fLabel; its paint and handleMouse methods
 * have empty bodies, so it draws nothing and does nothing with mouse events.
 */
package com.apple.mrj.internal.awt.guirenderer;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.macos.generated.RectStruct;

import java.awt.Component;
import java.awt.Point;
import java.awt.peer.ButtonPeer;

class GRButtonPeer extends VComponentPeer implements ButtonPeer, com.apple.mrj.internal.awt.guirenderer.GUIRendererHost
{
	
	/**
	 * Holds the last label given to setLabel; it is null before the first call.
	 */
	String fLabel;

	protected GRButtonPeer(Component component)
	{
		super(component);
	}

	public void setLabel (String label)
	{
		fLabel = label;
	}

	public void paint(RectStruct bounds, boolean visRgnChanged) 
	{

	}

	public void handleMouse(Point point, int modifiers, long when) 
	{

	}
	
}
