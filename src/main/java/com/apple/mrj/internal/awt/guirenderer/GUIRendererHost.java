/*
 * Interface through which a renderer asks its host for a font, metrics for a font and a graphics
 * context.
 */
package com.apple.mrj.internal.awt.guirenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public interface GUIRendererHost 
{
	public Font getFont();
	public FontMetrics getFontMetrics(Font f);
	public Graphics getGraphics();

}
