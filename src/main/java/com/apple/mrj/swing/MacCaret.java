package com.apple.mrj.swing;

import javax.swing.text.DefaultCaret;

/**
 * The stock caret of the toolkit's text components, for those that offer no text drag.
 */
public class MacCaret extends DefaultCaret {
}
