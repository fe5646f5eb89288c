/*
 * Exposes native calls for creating, coercing, counting, reading and disposing descriptors as
 * static methods. Overloads that take an AEDescStruct or AEDescListStruct unwrap it with getArray
 * and forward its backing byte array to the native overload of the same name. The native call
 * therefore receives the struct's bytes rather than the Java object. Families of overloads differ
 * only in the Java primitive array type used for the data buffer, and one member of each family
 * takes a raw int address instead.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.macos.frameworks.ApplicationServices;

/**
 * Native methods for accessing functions in the AEDataModel library.
 *
 */
public class AEDataModelFunctions extends Linker implements ApplicationServices
{ 
    /**
     * Built once by the static initializer, which runs before any static method of this class is
     * first called; the private constructor below means no other instance can be made.
     */
    private static Object linkage = new AEDataModelFunctions();

    private AEDataModelFunctions() { }
    
    /**
     * These take and return plain ints: each New method returns an int handle built from an int
     * routine value, and each Dispose method takes one such handle, paired by name.
     */
    public static native int NewAEDisposeExternalUPP(int userRoutine);
    public static native int NewAEEventHandlerUPP(int userRoutine);
    public static native void DisposeAEDisposeExternalUPP(int userUPP);
    public static native void DisposeAEEventHandlerUPP(int userUPP);
    public static short AECoerceDesc(AEDescStruct theAEDesc, int newType, AEDescStruct result)
    {
      // Both descriptors are unwrapped before the call, and newType goes through unchanged; a null
      // theAEDesc or result fails with NullPointerException at getArray, before any native code
      // runs.
      return AEDataModelFunctions.AECoerceDesc(((ByteArrayStruct)theAEDesc).getArray(), newType, ((ByteArrayStruct)result).getArray());
    }
    public static native short AECoerceDesc(byte[] theAEDesc, int newType, byte[] result);
    /**
     * This overload takes the source data as an int address in dataPtr instead of a Java array;
     * dataSize is forwarded as given.
     */
    public static native short AECreateDesc(int typeCode, int dataPtr, int dataSize, byte[] result);
    public static short AECreateDesc(int typeCode, byte[] data, int dataSize, AEDescStruct result)
    {
      return AECreateDesc(typeCode, data, dataSize, ((ByteArrayStruct)result).getArray());
    }
    /**
     * The array overloads differ only in data's element type, and none of them compares dataSize
     * with data.length.
     */
    public static native short AECreateDesc(int typeCode, byte[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, short[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, char[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, int[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, long[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, float[] data, int dataSize, byte[] result);
    public static native short AECreateDesc(int typeCode, double[] data, int dataSize, byte[] result);
    public static short AEDisposeDesc(AEDescStruct theAEDesc)
    {
      return AEDataModelFunctions.AEDisposeDesc(((ByteArrayStruct)theAEDesc).getArray());
    }
    public static native short AEDisposeDesc(byte[] theAEDesc);
    public static short AECountItems(AEDescListStruct theAEDescList, int[] theCount)
    {
      // Only the list is unwrapped; theCount passes through NonNullArray.assert_ and then goes to
      // the native call as an int array, where the count is reported.
      return AEDataModelFunctions.AECountItems(((ByteArrayStruct)theAEDescList).getArray(), NonNullArray.assert_(theCount));
    }
    public static native short AECountItems(byte[] theAEDescList, int[] theCount);
    public static short AEGetNthDesc(AEDescListStruct theAEDescList, int index, int desiredType, int[] theAEKeyword, AEDescStruct result)
    {
      // index and desiredType go through unchanged, theAEKeyword passes through
      // NonNullArray.assert_, and both struct arguments become their backing arrays.
      return AEDataModelFunctions.AEGetNthDesc(((ByteArrayStruct)theAEDescList).getArray(), index, desiredType, NonNullArray.assert_(theAEKeyword), ((ByteArrayStruct)result).getArray());
    }
    public static native short AEGetNthDesc(byte[] theAEDescList, int index, int desiredType, int[] theAEKeyword, byte[] result);
    /**
     * Like the raw AECreateDesc form, this reads into an int address rather than a Java array,
     * with maximumSize forwarded as given.
     */
    public static native short AEGetDescData(byte[] theAEDesc, int dataPtr, int maximumSize);
    public static short AEGetDescData(AEDescStruct theAEDesc, byte[] data, int maximumSize)
    {
      // data is not checked against maximumSize here; both are handed straight to the byte[]
      // overload.
      return AEDataModelFunctions.AEGetDescData(((ByteArrayStruct)theAEDesc).getArray(), data, maximumSize);
    }
    public static native short AEGetDescData(byte[] theAEDesc, byte[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, short[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, char[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, int[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, long[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, float[] data, int maximumSize);
    public static native short AEGetDescData(byte[] theAEDesc, double[] data, int maximumSize);
}
