/*
 * Runs modal Navigation Services dialogs for choosing a file or folder and for saving, and returns
 * the choice as an FSRef. GetFile and GetFolder share GetFileOrFolder, and PutFile follows the
 * same sequence: default creation options, an optional CFString message, an initial-location
 * descriptor handed to NavEventAdapter, then creating the dialog, running it and reading the
 * reply. One err variable threads through these steps, so each runs only if the ones before
 * returned 0, while the cleanup at the end runs in every case.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.jdirect.StringUtil;
import com.apple.mrj.macos.generated.CFBaseFunctions;
import com.apple.mrj.macos.generated.NavDialogCreationOptionsStruct;
import com.apple.mrj.macos.generated.NavDialogRefOpaque;
import com.apple.mrj.macos.generated.NavEventClosureUPP;
import com.apple.mrj.macos.generated.NavObjectFilterClosureUPP;
import com.apple.mrj.macos.generated.NavReplyRecordStruct;
import com.apple.mrj.macos.generated.NavigationFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;

/**
 * Provides access to the high level Macintosh Navigation services.
 *
 * @see     java.io.File
 */
public class NavServices
{
  /**
   * Four-character codes packed with the first character in the high byte, used as the saved
   * file's type and creator.
   */
  static final int TEXT_FILETYPE = ('T' << 24) + ('E' << 16) + ('X' << 8) + ('T' << 0);
  static final int MRJ_FILECREATOR = ('j' << 24) + ('a' << 16) + ('v' << 8) + ('a' << 0);

  /**
   * Presents a dialog for file selection.
   *
   * @param message the message to present to the user
   * @param filter a Java file filter that is used by the dialog to see which
   * files are to be shown to the user.
   * @param startDirectory the directory to start browsing from.
   * @param selectedFile the file to pre-select (may be null if none)
   *
   * @return if OK was pressed, a file reference, else null.
   */
  public static FSRef GetFile(String message,
    FilenameFilter filter, String startDirectory, String selectedFile)
  {
    return GetFileOrFolder (message, filter, startDirectory, selectedFile, true);
  }

  private static FSRef GetFileOrFolder(String message,
    FilenameFilter filter, String startDirectory, String selectedFile,
    boolean isFile)
  {
    FSRef result = null;
    NavDialogCreationOptionsStruct dialogOptions = new NavDialogCreationOptionsStruct();
    // Stays null without a filter, so the dialog is created with no filter callback and nothing is
    // disposed for it.
    NavObjectFilterClosureUPP filterProc = null;
    AEDesc initialLocation = null;

    if (filter != null)
    {
      NavToMacFilterAdapter theAdapter = new NavToMacFilterAdapter(filter);
      filterProc = new NavObjectFilterClosureUPP(theAdapter);
    }

    NavigationFunctions.NavGetDefaultDialogCreationOptions(dialogOptions);

    int messageRef = 0;

    if (message != null && message.length() != 0)
    {
      messageRef = StringUtil.toCFString (message);
      dialogOptions.setMessage(messageRef);
    }

    // if the caller specifies an initial directory, see where they want us to start to navigate..
    if (startDirectory != null && startDirectory.length() != 0)
    {
      File initialDirectory = new File(startDirectory);
      // A start directory that is not an existing directory is ignored, and the dialog opens at
      // its default location.
      if (initialDirectory.isDirectory())
      {
        String startPath = startDirectory;
        if (!startPath.endsWith(File.separator))
          startPath += File.separator;
        initialLocation = getLocationDesc (startPath, selectedFile);
      }
    }

    {
      dialogOptions.setOptionFlags (dialogOptions.getOptionFlags() | 0x1000);

      // packages are only opened in dialogs when the property asks for it
      String std = VToolkit.getSystemProperty("com.apple.macos.use-file-dialog-packages", "false");
      // The extra flag is added only when the property is exactly "true"; the default "false" or
      // any other value leaves it off.
      if (std.equals("true"))
        dialogOptions.setOptionFlags (dialogOptions.getOptionFlags() | 8192);
    }

    // The adapter takes ownership of initialLocation, which may be null, and disposes it on the
    // start event.
    NavEventClosureUPP evUPP = new NavEventClosureUPP(new NavEventAdapter(initialLocation));

    int [] pDialog = new int[1];
    int err;

    if (isFile)
    {
      err = NavigationFunctions.NavCreateGetFileDialog(dialogOptions, null, evUPP, null, filterProc, 0, pDialog);
    }
    else
    {
      err = NavigationFunctions.NavCreateChooseFolderDialog(dialogOptions, evUPP, filterProc, 0, pDialog);
    }
    NavDialogRefOpaque theDialog = null;
    if (err == 0 /* noErr */)
    {
      theDialog = new NavDialogRefOpaque(pDialog[0]);
      err = NavigationFunctions.NavDialogRun(theDialog);
    }

    NavReplyRecordStruct reply = new NavReplyRecordStruct();
    if (err == 0 /* noErr */)
    {
      int pos = NavigationFunctions.NavDialogGetUserAction(theDialog);
      // The reply is read only for an action other than none (0) or cancel (1). Otherwise err
      // stays 0 but the reply is never filled, so getValidRecord decides whether a result is
      // produced.
      if (pos != 0 /* kNavUserActionNone */ && pos != 1 /* kNavUserActionCancel */)
        err = NavigationFunctions.NavDialogGetReply(theDialog, reply);
    }

    if (err == 0 /* noErr */)
    {
      if (reply.getValidRecord() == true)
      {
        AEDescList items = new AEDescList (reply.getSelection());
        AEDesc [] aeDescs = items.ToArray();
        // Only the first selected item is returned; further selections are ignored.
        result = aeDescs[0].toFSRef();
        NavigationFunctions.NavDisposeReply(reply);
      }
    }

    // Cleanup runs whatever err holds, releasing each resource that was created.
    if (theDialog != null)
      NavigationFunctions.NavDialogDispose(theDialog);

    if (messageRef != 0)
      CFBaseFunctions.CFRelease(messageRef);

    if (filterProc != null)
      filterProc.dispose();

    evUPP.dispose();

    return result;
  }

  public static FSRef GetFolder(String message,
    FilenameFilter filter, String startDirectory, String selectedFile)
  {
    return GetFileOrFolder (message, filter, startDirectory, selectedFile, false);
  }

  /**
   * result must have at least one element: result[0] receives the chosen location or null. The
   * return value is the typed file name, or null when nothing was chosen.
   */
  public static String PutFile(FSRef[] result,
    String message, String directory, String fileName)
  {
    NavDialogCreationOptionsStruct dialogOptions = new NavDialogCreationOptionsStruct();
    AEDesc initialLocation = null;

    // Reset first, so a cancelled or failed dialog leaves null rather than a stale value.
    result[0] = null;

    NavigationFunctions.NavGetDefaultDialogCreationOptions(dialogOptions);

    // if the caller specifies an initial directory, see where they want us to start to navigate..
    if (directory != null && directory.length() != 0)
    {
      File initialDirectory = new File(directory);
      if (initialDirectory.isDirectory())
      {
        // A directory that cannot be turned into an FSRef is skipped, leaving the default start
        // location.
        try
        {
          FSRef theRef = new FSRef(directory);
          initialLocation = new AEDesc(theRef);
        }
        catch (FileNotFoundException fnfe)
        {
        }
      }
    }

    int fileNameRef = 0;

    if (fileName != null && fileName.length() != 0)
    {
      fileNameRef = StringUtil.toCFString (fileName);
      dialogOptions.setSaveFileName(fileNameRef);
    }

    dialogOptions.setOptionFlags(dialogOptions.getOptionFlags() | 0x00000001);

    int messageRef = 0;

    if (message != null && message.length() != 0)
    {
      messageRef = StringUtil.toCFString (message);
      dialogOptions.setMessage(messageRef);
    }

    NavEventClosureUPP evUPP = new NavEventClosureUPP(new NavEventAdapter(initialLocation));

    int [] pDialog = new int [1];
    int err;


    err = NavigationFunctions.NavCreatePutFileDialog(dialogOptions, TEXT_FILETYPE, MRJ_FILECREATOR, evUPP, 0, pDialog);
    NavDialogRefOpaque theDialog = null;
    if (err == 0 /* noErr */)
    {
      theDialog = new NavDialogRefOpaque (pDialog[0]);
      err = NavigationFunctions.NavDialogRun (theDialog);
    }

    NavReplyRecordStruct reply = new NavReplyRecordStruct();
    if (err == 0 /* noErr */)
    {
      int pos = NavigationFunctions.NavDialogGetUserAction(theDialog);
      if (pos != 0 /* kNavUserActionNone */ && pos != 1 /* kNavUserActionCancel */)
        err = NavigationFunctions.NavDialogGetReply(theDialog, reply);
    }

    String savedName = null;
    if (err == 0 /* noErr */)
    {
      if (reply.getValidRecord() == true)
      {
        AEDescList items = new AEDescList(reply.getSelection());
        AEDesc [] aeDescs = items.ToArray();
        result[0] = aeDescs[0].toFSRef();

        // The typed name comes from the reply separately from the selected location.
        int name = reply.getSaveFileName();
        // communicate the name back to the caller.
        savedName = StringUtil.fromCFString (name);

        NavigationFunctions.NavDisposeReply(reply);
      }
    }

    if (theDialog != null)
      NavigationFunctions.NavDialogDispose(theDialog);

    if (messageRef != 0)
      CFBaseFunctions.CFRelease(messageRef);

    if (fileNameRef != 0)
      CFBaseFunctions.CFRelease(fileNameRef);

    evUPP.dispose();

    return savedName;
  }

  /**
   * Chooses where the dialog opens. With startDirectory "/Users/x/" and selectedFile "Docs" naming
   * a directory, the location is "/Users/x/Docs". A plain file such as "a.txt", a name that cannot
   * be resolved, or a null selectedFile falls back to the start directory. Returns null when
   * neither resolves, and NavEventAdapter then does nothing.
   */
  private static AEDesc getLocationDesc(String startDirectory, String selectedFile)
  {
    AEDesc result = null;

    FSRef ref = null;
    if (selectedFile != null)
    {
      try
      {
        File temp = new File(startDirectory, selectedFile);
        // navigate into the selected file if it is a directory,
        // otherwise to the start directory.
        if (temp.isDirectory() == true)
          ref = new FSRef(temp.getAbsolutePath());
        else
          ref = new FSRef(startDirectory);
      }
      catch (FileNotFoundException fnfe)
      {
        try
        {
          ref = new FSRef(startDirectory);
        }
        catch (FileNotFoundException fnfe2)
        {
        }
      }
    }
    else
    {
      try
      {
        ref = new FSRef(startDirectory);
      }
      catch (FileNotFoundException fnfe)
      {
      }
    }

    if (ref != null)
      result = new AEDesc(ref);

    return result;
  }
};
