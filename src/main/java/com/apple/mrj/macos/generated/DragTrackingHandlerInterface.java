/*
 * Adds the tracking message to the window, refcon and drag; answers a short.
 */
package com.apple.mrj.macos.generated;

/*
 * What a DragTrackingHandler callback calls.
 */
public interface DragTrackingHandlerInterface
{
	short DragTrackingHandler(short message, int theWindow, int handlerRefCon, int theDrag);
}
