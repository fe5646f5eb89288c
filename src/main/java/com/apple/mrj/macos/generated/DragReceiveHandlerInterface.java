/*
 * Takes the window, refcon and drag as ints and answers a short result.
 */
package com.apple.mrj.macos.generated;

/*
 * What a DragReceiveHandler callback calls.
 */
public interface DragReceiveHandlerInterface
{
	short DragReceiveHandler(int theWindow, int handlerRefCon, int theDrag);
}
