/*
 * Answers the Navigation Services object filter by asking a FilenameFilter about each file. The
 * filter gets the file split into its parent folder and its name, taken from the File that the
 * item's descriptor resolves to.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.NavFileOrFolderInfoStruct;
import com.apple.mrj.macos.generated.NavObjectFilterInterface;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Adapts the NavObjectFilterProc callback to a Java file filter. Folders are always shown, so
 * the user can browse into them.
 */
class NavToMacFilterAdapter implements NavObjectFilterInterface
{
  private FilenameFilter fFilter;

  public NavToMacFilterAdapter (FilenameFilter filter)
  {
    fFilter = filter;
  }

  /**
   * theItem points to the item's AEDesc, info to its NavFileOrFolderInfo.
   */
  public boolean NavObjectFilter (int theItem, int info, int callBackUD, short filterMode)
  {
    if (new NavFileOrFolderInfoStruct(info).getIsFolder())
      return true;
    // An item whose descriptor does not resolve to an FSRef, or whose FSRef gives no File, is
    // hidden and never reaches the filter.
    FSRef ref = AEDesc.ConstructFromPointer(theItem).toFSRef();
    File file = (ref != null) ? ref.getFile() : null;
    return file != null && fFilter.accept(file.getParentFile(), file.getName());
  }
};
