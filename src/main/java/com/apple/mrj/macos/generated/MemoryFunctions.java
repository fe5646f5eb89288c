package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.CoreServices;

/**
 * Memory Manager pointer calls bound as native statics. Addresses travel as 32-bit ints.
 */
public class MemoryFunctions extends Linker implements CoreServices {
    static private Object linkage= new MemoryFunctions();
    private MemoryFunctions() {}
    public native static int NewGrowZoneUPP(int growZoneProc);  //pascal GrowZoneUPP NewGrowZoneUPP(GrowZoneProcPtr userRoutine);
    public native static void DisposeGrowZoneUPP(int growZoneUPP);  //pascal void DisposeGrowZoneUPP(GrowZoneUPP growZoneUPP);
    /**
     * The returned address stays allocated until it is passed to DisposePtr.
     */
    public native static int NewPtr(int byteCount);  //Ptr NewPtr(Size byteCount);
    public native static void DisposePtr(int p);  //void DisposePtr(Ptr p);
    /**
     * The array overloads hand the array itself to DisposePtr as its Ptr argument, one overload
     * per primitive element type.
     */
    public native static void DisposePtr(byte[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(short[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(char[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(int[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(long[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(float[] p);  //void DisposePtr(Ptr);
    public native static void DisposePtr(double[] p);  //void DisposePtr(Ptr);
}
