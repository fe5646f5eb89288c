/*
 * One callback taking a File; printing several documents means several calls.
 */
package com.apple.mrj;

import java.io.File;

/**
 * Called on the AWT event dispatch thread for each document the application is asked to print.
 */
public interface MRJPrintDocumentHandler {
    abstract public void handlePrintFile(File file);
}
