/*
 * Called through ThemeTabTitleDrawClosureUPP; the bounds come as a pointer held in an int.
 */
package com.apple.mrj.macos.generated;

/*
 * What a ThemeTabTitleDraw callback calls.
 */
public interface ThemeTabTitleDrawInterface
{
	void ThemeTabTitleDraw(int boundsPtr, short inTabOrientation, short inInverseTabOrientation, short inInverseOrdinalNumber, boolean freeTab, int drawData);
}
