/*
 * Called by NavEventClosureUPP through NavEvent with three int arguments.
 */
package com.apple.mrj.macos.generated;

/*
 * What a NavEvent callback calls.
 */
public interface NavEventInterface
{
	void NavEvent(int callBackSelector, int callBackParms, int callBackUD);
}
