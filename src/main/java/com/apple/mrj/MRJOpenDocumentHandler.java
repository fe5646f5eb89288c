/*
 * One callback taking a File; several documents mean several calls.
 */
package com.apple.mrj;

import java.io.File;

/**
 * Called on the AWT event dispatch thread for each document the application is asked to open.
 */
public interface MRJOpenDocumentHandler {
    abstract public void handleOpenFile(File file);
}
