/*
 * Called through ThemeButtonDrawClosureUPP; the bounds arrive as an int, not a Rectangle.
 */
package com.apple.mrj.macos.generated;

/*
 * What a ThemeButtonDraw callback calls.
 */
public interface ThemeButtonDrawInterface
{
	void ThemeButtonDraw(int bounds, short kind, int state, int value, short adornment, boolean isColorDev);
}
