/*
 * Native Navigation dialog event callback that moves the dialog to a starting location. On the
 * first event with selector 2, it passes the stored descriptor's bytes to NavCustomControl with
 * selector 8, then disposes the descriptor.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.macos.generated.AEDataModelFunctions;
import com.apple.mrj.macos.generated.NavCBRecStruct;
import com.apple.mrj.macos.generated.NavEventInterface;
import com.apple.mrj.macos.generated.NavigationFunctions;

/**
 * Adapts the NavEventProc callback to our own object.
 */
class NavEventAdapter implements NavEventInterface
{
  private AEDesc fInitialLocation;

  public NavEventAdapter (AEDesc initialLocation)
  {
    fInitialLocation = initialLocation;
  }

  public void NavEvent (int pWhen, int pNavCBUPP, int eventData2)
  {
    if (fInitialLocation != null)
    {
      int selector = pWhen;

      if (selector == 2)
      {
        // set the start location once, then release it
        NavCBRecStruct navCB = new NavCBRecStruct(pNavCBUPP);
        int context = navCB.getContext();
        NavigationFunctions.NavCustomControl(context, 8,
          ((ByteArrayStruct)fInitialLocation).getArray());
        AEDataModelFunctions.AEDisposeDesc(fInitialLocation);
        // Clearing the field makes the null check skip every later event.
        fInitialLocation = null;
      }
    }
  }
};
