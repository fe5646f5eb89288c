/*
 * Binds one native call, AWTPrintCGAdjustment, which takes an x position and returns an int.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.libraries.libgraphics;
import com.apple.mrj.jdirect.Linker;

public final class AWTPrinting extends Linker implements libgraphics
{

static Object linkage = new AWTPrinting();


private AWTPrinting() { super(true); }


public static native int AWTPrintCGAdjustment(int thisXPos);

}
