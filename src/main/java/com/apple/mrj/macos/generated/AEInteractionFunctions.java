/*
 * Declares native create and dispose pairs for idle and filter callback handles, all passed as
 * ints. The static linkage field creates the only instance when the class is initialized, and the
 * private constructor prevents any other.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.Carbon;

/**
 * Native methods for accessing functions in the AEInteraction library.
 *
 */
public class AEInteractionFunctions extends Linker implements Carbon
{ 
    private static Object linkage = new AEInteractionFunctions();

    private AEInteractionFunctions() { }
    
    public static native int NewAEIdleUPP(int userRoutine);
    public static native int NewAEFilterUPP(int userRoutine);
    public static native void DisposeAEIdleUPP(int userUPP);
    public static native void DisposeAEFilterUPP(int userUPP);
}
