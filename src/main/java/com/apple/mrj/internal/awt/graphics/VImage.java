/*
 * Image built from an ImageProducer, not drawn into directly. getGraphics always throws
 * IllegalAccessError, makeImageRep builds a plain ImageRepresentation, and toString adds the
 * producer to the base description.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Graphics;
import java.awt.image.ImageProducer;

import jdk13.sun.awt.image.Image;
import sun.awt.image.ImageRepresentation;

public class VImage extends Image {
public VImage(ImageProducer producer) {
        super(producer);
    }
    
    public Graphics getGraphics() {
        throw new IllegalAccessError("getGraphics() only valid for images created with createImage(w, h)");
    }
    
    public ImageRepresentation makeImageRep() {
        return new ImageRepresentation(this, null, false);
    }
    
    public ImageRepresentation getImageRep() {
        return super.getImageRep();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(super.toString());
        sb.append(" source = ");
        sb.append(this.getSource());
        
        return sb.toString();
    }
}
