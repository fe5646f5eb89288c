/*
 * Wraps a BufferedImage as a graphics device whose bounds match the raster's size and whose depth
 * is the color model's pixel size. It holds a single VBIGraphicsConfiguration that draws into that
 * raster.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public final class VBIGraphicsDevice extends MacGraphicsDevice { 
        
    public VBIGraphicsDevice(BufferedImage biParam, Raster raster) {
        super(2, "BufferedImageGraphicsDevice", biParam.getColorModel().getPixelSize(), new Rectangle(0, 0, raster.getWidth(), raster.getHeight()));

        fConfigs = new GraphicsConfiguration[1];

        // the single configuration draws into the given image's raster
        fConfigs[0] = new VBIGraphicsConfiguration(biParam, raster, this, fDepth, fBounds);
    }

    public GraphicsConfiguration[] getConfigurations() {
        return fConfigs;
    }
}
