package jdk13.sun.awt.image;

import java.awt.image.ImageProducer;

import sun.awt.image.ToolkitImage;

/**
 * Stand-in for Java 1.3's sun.awt.image.Image, the image a producer fills: Java 17's
 * ToolkitImage does that work, with the same image representation, checks and error state.
 */
public class Image extends ToolkitImage {
	public Image(ImageProducer producer) {
		super(producer);
	}
}
