/*
 * The contract TranslationSet relies on: it reads getTranslations to pick a conversion, then
 * passes the matching Translation back to translate with the source data.
 */
package com.apple.mrj.datatransfer;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Converts data between flavors; getTranslations lists the conversions it makes.
 */
public interface Translator {
    Translation[] getTranslations();

    Object translate(Object o, Translation translation) throws IOException, UnsupportedFlavorException;
}
