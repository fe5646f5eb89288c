/*
 * Keeps translators in a list and makes single-step conversions: it never chains translations, so
 * data must reach the wanted flavor in one translator call.
 */
package com.apple.mrj.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Translators, tried in the order they were added.
 */
public class TranslationSet {
    private final List fTranslators = new ArrayList();

    public void addTranslator(Translator translator) {
        fTranslators.add(translator);
    }

    /**
     * Translates into dest the data of t in the source flavor of the first translation that ends
     * in dest and starts from a flavor t supports.
     */
    public Object translate(Transferable t, DataFlavor dest) throws IOException, UnsupportedFlavorException {
        // The search goes through translators in the order they were added, then each translator's
        // translations in array order; the first match wins even if a later one would also fit.
        for (Iterator i = fTranslators.iterator(); i.hasNext();) {
            Translator translator = (Translator) i.next();
            Translation[] translations = translator.getTranslations();
            for (int j = 0; j < translations.length; j++) {
                if (translations[j].destination.equals(dest) && t.isDataFlavorSupported(translations[j].source)) {
                    return translator.translate(t.getTransferData(translations[j].source), translations[j]);
                }
            }
        }
        // Reached when no translation both ends in dest and starts from a supported flavor,
        // including when the set is empty.
        throw new UnsupportedFlavorException(dest);
    }
}
