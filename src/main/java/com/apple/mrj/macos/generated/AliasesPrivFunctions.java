/*
 * Exposes one native routine in two overloads. The public wrapper takes an FSRefStruct and
 * forwards its backing byte array with the other arguments to the native form, which takes the raw
 * array.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.macos.frameworks.CoreServices;

/**
 * Native methods for accessing functions in the AliasesPriv library.
 *
 */
public class AliasesPrivFunctions extends Linker implements CoreServices
{ 
    private static Object linkage = new AliasesPrivFunctions();

    private AliasesPrivFunctions() { }
    
    public static short FSResolveAliasFileWithMountFlagsThreadSafe(FSRefStruct fileRef, boolean resolveAliasChains, byte[] isDirectory, byte[] wasAliased, int mountFlags, byte[] options)
    {
      // isDirectory, wasAliased and options pass through NonNullArray.assert_ first, while
      // resolveAliasChains and mountFlags are forwarded unchanged; a null fileRef fails with
      // NullPointerException at getArray.
      return AliasesPrivFunctions.FSResolveAliasFileWithMountFlagsThreadSafe(((ByteArrayStruct)fileRef).getArray(), resolveAliasChains, NonNullArray.assert_(isDirectory), NonNullArray.assert_(wasAliased), mountFlags, NonNullArray.assert_(options));
    }
    public static native short FSResolveAliasFileWithMountFlagsThreadSafe(byte[] fileRef, boolean resolveAliasChains, byte[] isDirectory, byte[] wasAliased, int mountFlags, byte[] options);
}
