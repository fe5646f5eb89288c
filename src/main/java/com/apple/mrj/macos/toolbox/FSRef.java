/*
 * Holds a file-system reference struct and converts between it and paths. The string constructor
 * encodes the path as null-terminated UTF-8 and asks the native resolver to fill the struct while
 * holding CarbonLock, which is released in finally even when resolution fails. getFile goes back
 * through a CFURL to a java.io.File.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.buckyball.util.CFStringRef;
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CFBaseFunctions;
import com.apple.mrj.macos.generated.CFURLFunctions;
import com.apple.mrj.macos.generated.FSRefStruct;
import com.apple.mrj.macos.generated.FileFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class FSRef {

	public FSRef(FSRefStruct fsrefstruct) {
		fData = fsrefstruct;
	}

	public FSRef(String s) throws FileNotFoundException {
		byte path[];
		try {
			byte utf8[] = s.getBytes("UTF-8");
			// null-terminated copy for the native call
			path = new byte[utf8.length + 1];
			System.arraycopy(utf8, 0, path, 0, utf8.length);
			path[utf8.length] = 0;
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			// Encoding failure is rethrown as FileNotFoundException, so the constructor declares
			// only that exception type.
			throw new FileNotFoundException("Could not createFSRef: " + unsupportedencodingexception.getMessage());
		}
		fData = new FSRefStruct();
		int j;
		try {
			CarbonLock.acquire();
			j = FileFunctions.FSPathMakeRef(path, fData, null);
			// Any nonzero status means the path could not be resolved, and the message includes
			// that status.
			if (j != 0)
				throw new FileNotFoundException("Could not create FSRef (" + j + "): " + s + " does not exist");
		} finally {
			CarbonLock.release();
		}
	}

	public File getFile() {
		// Returns null if no URL can be created; the URL is released on both later paths.
		int i = CFURLFunctions.CFURLCreateFromFSRef(0, ((ByteArrayStruct) (fData)).getArray());
		if (i == 0)
			return null;
		int j = CFURLFunctions.CFURLCopyFileSystemPath(i, 0);
		if (j == 0) {
			CFBaseFunctions.CFRelease(i);
			return null;
		} else {
			// The path string handle from the copy call goes to CFStringRef; only the URL is
			// released here.
			CFStringRef cfstringref = new CFStringRef(j);
			File file = new File(cfstringref.asString());
			CFBaseFunctions.CFRelease(i);
			return file;
		}
	}

	/**
	 * Package-private so AEDesc can reach the raw struct when building a descriptor.
	 */
	FSRefStruct getFSRef() {
		return fData;
	}

	private FSRefStruct fData;
}
