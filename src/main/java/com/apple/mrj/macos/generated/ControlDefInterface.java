/*
 * Implemented by the handlers that ControlDefClosureUPP calls through ControlDef.
 */
package com.apple.mrj.macos.generated;

/*
 * What a ControlDef callback calls.
 */
public interface ControlDefInterface
{
	int ControlDef(short variant, int controlRef, short message, int param);
}
