/*
 * Composite for XOR drawing. setColors stores the XOR and current colors, and each createContext
 * passes them to a new XORCompositeContext; contexts already created keep the colors they got.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class XORComposite implements Composite {

    Color fXORColor;
    Color fCurrentColor;
    
    public void setColors(Color xorColorParam, Color currentColorParam) {
        fXORColor = xorColorParam;
        fCurrentColor = currentColorParam;
    }

    public CompositeContext createContext(ColorModel srcColorModel,
                                          ColorModel dstColorModel,
                                          RenderingHints hints) {
        return new XORCompositeContext(fXORColor, fCurrentColor, srcColorModel, dstColorModel, hints);
    }
}
