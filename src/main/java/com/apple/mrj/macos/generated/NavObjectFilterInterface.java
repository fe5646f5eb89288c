/*
 * Called through NavObjectFilterClosureUPP, whose descriptor matches this method's types.
 */
package com.apple.mrj.macos.generated;

/*
 * What a NavObjectFilter callback calls.
 */
public interface NavObjectFilterInterface
{
	boolean NavObjectFilter(int theItem, int info, int callBackUD, short filterMode);
}
