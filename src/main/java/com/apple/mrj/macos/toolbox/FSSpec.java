/*
 * Wraps a native file-location record and converts it to and from Java paths and File objects
 * through FileFunctions calls. The path constructor resolves an existing path through an FSRef and
 * its catalog info. For a path that does not exist, it builds the record from the parent directory
 * plus the leaf name and accepts fnfErr as success, so a spec can name a file not yet created.
 * toFile reverses this: it builds a UTF-8 path from an FSRef, or, when the target is missing, from
 * the parent's path plus the stored name. Errors not handled along the way go to
 * MacOSError.checkResult.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;
import com.apple.mrj.macos.generated.CInfoPBRecStruct;
import com.apple.mrj.macos.generated.DInfoStruct;
import com.apple.mrj.macos.generated.FInfoStruct;
import com.apple.mrj.macos.generated.FSRefStruct;
import com.apple.mrj.macos.generated.FSSpecStruct;
import com.apple.mrj.macos.generated.FileFunctions;
import com.apple.mrj.macos.generated.MemoryFunctions;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * The FSSpec class is used to represent some fundamental elements of another
 * object -- a unique location of a file or folder.
 *
 * @see java.io.File
 */
public class FSSpec
{
  /**
   * Native record read and written by every method; the path constructor fills it in place through
   * the native calls.
   */
  FSSpecStruct data;

  FSSpecStruct getFSSpec()
  {
    return data;
  };

  public FSSpec()
  {
    data = new FSSpecStruct();
  }

  public FSSpec(FSSpecStruct data)
  {
    this.data = data;
  }

  private static boolean debug = false;
  public FSSpec(String path)
  {
    this();

    if (debug)
      System.out.println("FSSpec(" + path + ")");

    FSRefStruct fsref = new FSRefStruct();

    // Receives the native is-directory output, which is never read.
    byte [] placebo = new byte[1];
    int pErr = FileFunctions.FSPathMakeRef(cstring(path), fsref, placebo);
    if (debug)
      System.out.println("FSSpec: FSPathMakeRef(" + path + ") returned " + pErr);
    if (pErr == 0 /* noErr */)
    {
      // On success FSGetCatalogInfo writes the object's own spec into data; no catalog fields are
      // requested.
      pErr = FileFunctions.FSGetCatalogInfo(fsref, 0, null, null, data, null);
      if (debug)
        System.out.println("FSSpec: FSGetCatalogInfo returned " + pErr);
    }
    else if (pErr == -43 /* fnfErr, file does not exist */)
    {
      // CASE 1: The file does not exist, but the caller wants a
      // default spec for a file in the default directory.
      if (path.lastIndexOf(File.separator) == -1)
      {
        // A bare name such as "notes.txt" is resolved with volume and directory 0 against the
        // default directory; fnfErr is cleared below because the spec is still filled in for a
        // file that does not exist yet.
        pErr = FileFunctions.FSMakeFSSpec(((short)0), 0,
          pstring(path), data);
        if (debug)
          System.out.println("FSSpec: FSMakeFSSpec(" + path + ") returned " + pErr);
        if (pErr == -43 /* fnfErr */)
          pErr = 0;
      }
      else
      // CASE 2: The file does not exist, but the caller has provided a
      // path, relative to the default location or absolute.
      {
        // Making the path absolute guarantees at least one separator, so the parent lookup below
        // has a directory to resolve.
        path = new File(path).getAbsolutePath();
        if (debug)
          System.out.println("FSSpec: abs path =" + path);
        int sepIndex = path.lastIndexOf(File.separator);
        String parentPath = path.substring(0, sepIndex);
        pErr = FileFunctions.FSPathMakeRef(cstring(parentPath), fsref, placebo);
        if (debug)
          System.out.println("FSSpec: FSPathMakeRef(" + parentPath + ") returned " + pErr);
        if (pErr == 0 /* noErr */)
        {
          // data now holds the parent directory's spec, whose volume and parID locate the
          // directory containing the parent, so the name must start from the parent's own name.
          pErr = FileFunctions.FSGetCatalogInfo(fsref, 0, null, null, data, null);
          // now for the name.
          if (pErr == 0)
          {
            int sepIndex2 = parentPath.lastIndexOf(File.separator);
            // Builds a relative name through the parent: for "/a/b/c.txt", parentPath is "/a/b"
            // and sepIndex2 points before "b", giving ":b:c.txt", resolved against the directory
            // holding "b".
            String fullName = ':' + path.substring(sepIndex2+1, sepIndex)
              + ':' + path.substring(sepIndex+1, path.length());
            pErr = FileFunctions.FSMakeFSSpec(getVRefNum(), getParID(),
              pstring(fullName), data);
            if (debug)
              System.out.println("FSSpec: FSMakeFSSpec(" + fullName + ") returned " + pErr);
            if (pErr == -43 /* fnfErr */)
              pErr = 0;
          }
        }
      }
    }

    // Every error not cleared above reaches here, including results other than fnfErr from the
    // first FSPathMakeRef.
    MacOSError.checkResult(pErr);
  }

  public FSSpec(File file)
  {
    this(file.getPath());
  }

  public FSSpec(Struct s, int offset)
  {
    data = new FSSpecStruct(s, offset);
  }

  public FSSpec(Struct s)
  {
    this(s, 0);
  }

  private final short getVRefNum()
  {
    return data.getVRefNum();
  }

  public final int getParID()
  {
    return data.getParID();
  }

  private final void setVRefNum(short value)
  {
    data.setVRefNum(value);
  }

  private final void setParID(int value)
  {
    data.setParID(value);
  }

  /**
   * Exposes the record's raw bytes; setFinderFlags copies the name from offset 6 of this array.
   */
  public final byte[] getBytes()
  {
    return ((ByteArrayStruct)data).getArray();
  }

  public String toString()
  {
    // The text depends on toFile, so its errors surface here too.
    return "[ FSSpec: " + toFile().toString() + "]";
  }

  public File toFile()
  {
    FSRefStruct fsref = new FSRefStruct();
    int pErr = FileFunctions.FSpMakeFSRef(getFSSpec(), fsref);
    if (debug)
      System.out.println("FSSpec.toFile(): FSpMakeFSRef returned " + pErr);
    if (pErr == 0 /* noErr */)
    {
      // The path comes back zero-terminated in a fixed 512-byte buffer; the scan below stops at
      // the first zero byte or at the buffer end.
      byte [] buf = new byte[512];
      pErr = FileFunctions.FSRefMakePath(fsref, buf, buf.length);
      if (debug)
        System.out.println("FSSpec.toFile(): FSRefMakePath returned " + pErr);
      if (pErr == 0)
      {
        int nullPosition = 0;
        while (nullPosition < buf.length && buf[nullPosition] != 0)
          nullPosition += 1;
        String name = "";
        try
        {
          name = new String(buf, 0, nullPosition, "UTF8");
        }
        catch (UnsupportedEncodingException uee)
        {
        }
        if (debug)
          System.out.println("FSSpec.toFile(): " + name);
        return new File(name);
      }
    }
    else if (pErr == -43 /* fnfErr, file does not exist */)
    {
      // When the object itself is missing, its parent directory is resolved instead: the name ":"
      // with the stored volume and parID names that directory itself.
      FSSpecStruct pspec = new FSSpecStruct();
      // find parent directory and record path. append filename.
      pErr = FileFunctions.FSMakeFSSpec(getVRefNum(), getParID(),
        pstring(":"), pspec);
      if (debug)
        System.out.println("FSSpec.toFile(): FSMakeFSSpec(parent) returned " + pErr);
      if (pErr == 0)
      {
        pErr = FileFunctions.FSpMakeFSRef(pspec, fsref);
        if (debug)
          System.out.println("FSSpec.toFile(): FSpMakeFSRef(parent) returned " + pErr);
        if (pErr == 0)
        {
          byte [] buf = new byte[512];
          pErr = FileFunctions.FSRefMakePath(fsref, buf, buf.length);
          if (debug)
            System.out.println("FSSpec.toFile(): FSRefMakePath(parent) returned " + pErr);

          if (pErr == 0)
          {
            int nullPosition = 0;
            while (nullPosition < buf.length && buf[nullPosition] != 0)
              nullPosition += 1;
            // A separator replaces the terminator so the leaf name can be appended; parent "/a/b"
            // becomes "/a/b/".
            buf[nullPosition++] = (byte)File.separatorChar;
            String parentPath = "";
            try
            {
              parentPath = new String(buf, 0, nullPosition, "UTF8");
            }
            catch (UnsupportedEncodingException uee)
            {
            }
            byte [] name = data.getName();
            // The stored name is length-prefixed: bytes {5,'c','.','t','x','t'} yield "c.txt".
            String name_string = new String(name, 1, (int)name[0]);
            parentPath = parentPath + name_string;
            if (debug)
              System.out.println("FSSpec.toFile(): " + parentPath);
            return new File(parentPath);
          }
        }
      }
    }
    MacOSError.checkResult(pErr);
    return null;
  }

  /**
   * Returns the UTF-8 bytes plus a terminating zero, the form the path calls take; "é" gives three
   * bytes, an empty string a single zero.
   */
  private static byte [] cstring(String s)
  {
    byte [] bytes = new byte[0];
    try
    {
      bytes = s.getBytes("UTF8");
    }
    catch (UnsupportedEncodingException uee)
    {
    }

    byte [] result = new byte[bytes.length + 1];
    System.arraycopy(bytes, 0, result, 0, bytes.length);
    result[bytes.length] = 0;
    return result;
  }

  /**
   * Returns a length-prefixed string in the platform default charset; "abc" gives {3,'a','b','c'}.
   * More than 255 bytes throws because the length must fit in one byte.
   */
  private static byte [] pstring(String s)
  {
    byte [] bytes = s.getBytes();
    if (bytes.length > 255)
      throw new ArrayIndexOutOfBoundsException (bytes.length);

    byte [] result = new byte[bytes.length + 1];
    System.arraycopy(bytes, 0, result, 1, bytes.length);
    result[0] = (byte)bytes.length;
    return result;
  }

  /**
   * Each call queries the file system anew, so getType and getCreator each make a native round
   * trip.
   */
  public FInfoStruct getFInfo()
  {
    FInfoStruct fi = new FInfoStruct();
    MacOSError.checkResult(FileFunctions.FSpGetFInfo(data, fi));
    return fi;
  }

  public void setFInfo(FInfoStruct fi)
  {
    MacOSError.checkResult(FileFunctions.FSpSetFInfo(data, fi));
  }

  public int getType()
  {
    FInfoStruct fi = getFInfo();
    return fi.getFdType();
  }

  public int getCreator()
  {
    FInfoStruct fi = getFInfo();
    return fi.getFdCreator();
  }

  /**
   * Sets or clears only the 0x2000 bit of the Finder flags, leaving the other bits as they were.
   */
  public void setPackageBit(boolean value)
  {
    if (value)
      setFinderFlags((short)0x2000, (short)0x2000);
    else
      setFinderFlags((short)0x0000, (short)0x2000);
  }

  /**
   * Reads the catalog entry named by this spec, merges aFlags into its Finder flags under mask,
   * and writes it back. If either native allocation returns 0, nothing is read or written.
   */
  private void setFinderFlags(short aFlags, short mask)
  {
    int pb = MemoryFunctions.NewPtr(108); // MAGIC_NUMBER
    int namePtr = MemoryFunctions.NewPtr(256); // MAGIC_NUMBER

    if (pb != 0 && namePtr != 0)
    {
      CInfoPBRecStruct pb2 = new CInfoPBRecStruct(pb);
      pb2.setIoVRefNum(getVRefNum());
      pb2.setIoDirID(getParID());
      pb2.setIoNamePtr(namePtr);
      // Copies the 64-byte name field, which follows the 2-byte volume number and 4-byte parent
      // ID, into the native name buffer; index 0 makes the lookup go by that name.
      ArrayCopy.copyArrayToPointer (getBytes(), 6, namePtr, 0, 32 * 2);
      pb2.setIoFDirIndex((short)0);

      short err = FileFunctions.PBGetCatInfoSync(pb2);
      if (err == 0 /* noErr */)
      {
        DInfoStruct d = pb2.getIoDrUsrWds();
        // Clears the masked bits, then sets the bits of aFlags that fall inside the mask: flags
        // 0x0100 with aFlags and mask both 0x2000 become 0x2100.
        d.setFrFlags((short)((d.getFrFlags() & ~mask | (aFlags & mask))));
        pb2.setIoDrUsrWds(d);
        // The get call writes its results into the same block, so the lookup fields are set again
        // before the set call.
        pb2.setIoVRefNum(getVRefNum());
        pb2.setIoDirID(getParID());
        pb2.setIoNamePtr(namePtr);
        ArrayCopy.copyArrayToPointer (getBytes(), 6, namePtr, 0, 32 * 2);
        pb2.setIoFDirIndex((short)0);
        err = FileFunctions.PBSetCatInfoSync(pb2);
      }
      // Both blocks are freed before checkResult, so an error does not leave them allocated.
      MemoryFunctions.DisposePtr(pb);
      MemoryFunctions.DisposePtr(namePtr);
      MacOSError.checkResult(err);
    }
  }

  /**
   * Packs four characters into an int with the first character in the high byte; "TEXT" gives the
   * same value as NavServices.TEXT_FILETYPE.
   */
  private final static int makeOSType(String s)
  {
    // MAGIC_NUMBERS (24, 16, 8, 0)
    return (s.charAt(0) << 24) | (s.charAt(1) << 16) |
      (s.charAt(2) << 8) | (s.charAt(3) << 0);
  }
};
