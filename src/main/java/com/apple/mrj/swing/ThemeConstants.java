/*
 * Shared constants for theme painting: behavior codes kPress through kRelease, which serve as
 * indexes into four-entry sound tables in that order, and size and layout values for insets,
 * buttons and dialog padding.
 */
package com.apple.mrj.swing;

public interface ThemeConstants
{
	static final int	kPress	         = 0;	// behavior constants
	static final int	kEnter	         = 1;
	static final int	kExit            = 2;
	static final int	kRelease         = 3;
	/**
	 * Holds one entry per behavior code, so kPress through kRelease (0 to 3) index it directly.
	 */
	static final int[] kThemeSoundWidgetActions =
	{
		'p', 'e', 'x', 'r'
	};

	// Size and layout guidelines
	static final int	kFocusInset          = 3;
	static final int	kBorderInset	     = 2;
 	static final int	kButtonFocusInset    = 2;
	static final int	kButtonDefaultInset  = 3;
	static final int	kMaxButtonHeight     = 26;
	static final int	kButtonShadow        = 5;
	static final int	kDialogSmallPadding  = 13;
	static final int	kDialogLargePadding  = 23;
	static final int	kOKCancelButtonWidth = 79;


	// Window Management
	static final short kWindowRolloverRgn = -1;

	// Labeling
	static final int kSmallTabsTextPadding = 1;
}
