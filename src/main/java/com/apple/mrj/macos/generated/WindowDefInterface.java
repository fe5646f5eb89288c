/*
 * Implemented by the handlers that WindowDefClosureUPP calls through WindowDef.
 */
package com.apple.mrj.macos.generated;

/*
 * What a WindowDef callback calls.
 */
public interface WindowDefInterface
{
	int WindowDef(short variant, int windowRef, short message, int param);
}
