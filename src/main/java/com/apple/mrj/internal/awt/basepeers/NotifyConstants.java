/*
 * Codes for highlight and suspend/resume events delivered to a peer's notify method.
 */
package com.apple.mrj.internal.awt.basepeers;

public interface NotifyConstants {
	public static final int kDehighlighted = 0;
	public static final int kHighlighted = 1;
	public static final int kSuspended = 2;
	public static final int kResumed = 3;
}
