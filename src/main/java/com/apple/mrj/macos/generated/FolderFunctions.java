package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.CoreServices;

/**
 * Native bindings for Folder Manager calls.
 */
public class FolderFunctions extends Linker implements CoreServices
{
	/**
	 * The single instance is made when the class loads, before FSFindFolder can be called. The
	 * private constructor stops others.
	 */
	static private Object linkage;
	static {
		linkage = new FolderFunctions();
	}

	private FolderFunctions()
	{
	}
	/**
	 * Looks up the folder of the given type on volume vol and stores its FSRef in foundFolder.
	 */
	static public short FSFindFolder(short vol, int folderType, boolean createFolder, com.apple.mrj.macos.generated.FSRefStruct foundFolder)
	{
		// foundFolder must not be null. Its backing array receives the FSRef, and the native short
		// result is returned unchanged.
		return FSFindFolder(vol, folderType, createFolder, ((com.apple.mrj.jdirect.ByteArrayStruct)foundFolder).getArray());
	}
	static public native short FSFindFolder(short vol, int folderType, boolean createFolder, byte[] foundFolder);
	/**
	 * The routine and the UPP are plain int addresses, and each New call pairs with the Dispose
	 * call below.
	 */
	static public native int NewFolderManagerNotificationUPP(int userRoutine);
	static public native void DisposeFolderManagerNotificationUPP(int userUPP);
}
