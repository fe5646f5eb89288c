/*
 * Called through ThemeEraseClosureUPP; the bounds and erase data arrive as ints.
 */
package com.apple.mrj.macos.generated;

/*
 * What a ThemeErase callback calls.
 */
public interface ThemeEraseInterface
{
	void ThemeErase(int bounds, int eraseData, short depth, boolean isColorDev);
}
