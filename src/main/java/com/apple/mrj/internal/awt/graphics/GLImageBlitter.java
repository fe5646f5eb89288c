/*
 * Uploads an image's pixels as a texture of the image's own size and draws rectangles from it.
 * masterDrawImage reuses the texture stored in the image's configuration and uploads again only
 * when that configuration reports dirty pixels or holds no texture.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.image.BufferedImage;

/**
 * Draws BufferedImages with OpenGL. An image's pixels go up as a texture, which its
 * configuration keeps until something draws into the image again.
 */
final class GLImageBlitter {
	static native int NewTexture(int glContext, int[] pixels, int width, int height);
	static native void DrawTexture(int glContext, int texture, int textureWidth, int textureHeight, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, boolean flipY);
	static native void DeleteTexture(int texture);

	/**
	 * The smallest power of two that holds size.
	 */
	static int GetGoodTextureSize(int size) {
		// Example: 100 gives 128, 128 stays 128, and zero or a negative size gives 1.
		int good = 1;
		while (good < size)
			good <<= 1;
		return good;
	}

	static int GetGoodTextureWidth(int width) {
		return GetGoodTextureSize(width);
	}

	static int GetGoodTextureHeight(int height) {
		return GetGoodTextureSize(height);
	}

	/**
	 * Draws the source rectangle of the image into the destination rectangle.
	 */
	static void masterDrawImage(GLPen pen, BufferedImage image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, boolean flipY) {
		VBIGraphicsConfiguration config = (VBIGraphicsConfiguration) MacDirectColorModel.GetImageConfiguration(image);
		int width = image.getWidth();
		int height = image.getHeight();
		int texture = config.getTextureID();
		// testAndSetPixelsDirty is called first so that it runs on every draw, even when there is
		// no texture yet; -1 means no texture.
		if (config.testAndSetPixelsDirty(false) || texture == -1) {
			if (texture != -1)
				DeleteTexture(texture);
			BufferedImage bi = BasicPen.glBackoffToOtherImageIfNecessary(image);
			texture = NewTexture(pen.fGLContext, bi.getRGB(0, 0, width, height, null, 0, width), width, height);
			config.setTextureID(texture, 0);
		}
		// The pen's GL context must already be set up by beginDraw; the callers draw inside it.
		DrawTexture(pen.fGLContext, texture, width, height, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, flipY);
	}
}
