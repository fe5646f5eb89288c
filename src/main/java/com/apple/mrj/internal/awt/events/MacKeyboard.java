/*
 * Holds only static code: three lookup tables searched linearly, conversions among Mac
 * event-record modifier bits, Java 1.3 masks and JDK 17 down masks, and handleKeys, which builds
 * KeyEvents and posts them through VToolkit. Text crosses between Java strings and Mac Roman bytes
 * through one charset loaded when the class initializes. The mouse modifier builders put each Java
 * 1.3 mask next to its down mask, which EventHandlingComponentPeer.newMouseEvent relies on when it
 * keeps the bits above the low six.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;

/**
 * Maps Mac keyboard and mouse codes (virtual key codes, character codes, event modifiers) to
 * AWT's and back, and turns the keys the frame hosts receive into AWT key events.
 */
public class MacKeyboard {
	// Mac event modifier bits
	static final int kBtnState = 0x80;	// set while the mouse button is up
	static final int kCmdKey = 0x100;
	static final int kShiftKey = 0x200;
	static final int kAlphaLock = 0x400;
	static final int kOptionKey = 0x800;
	static final int kControlKey = 0x1000;
	/**
	 * Left and right Shift, Option and Control bits are always tested together below, so either
	 * side counts.
	 */
	static final int kRightShiftKey = 0x2000;
	static final int kRightOptionKey = 0x4000;
	static final int kRightControlKey = 0x8000;

	/**
	 * Charset.forName throws at class initialization if the platform lacks this charset, so the
	 * whole class depends on it.
	 */
	private static final Charset kMacRoman = Charset.forName("x-MacRoman");

	/**
	 * Pairs of Mac virtual key code (US keyboard) and AWT key code. Where two Mac keys give one
	 * AWT key, the first pair is the one awt2macKeycode answers.
	 */
	private static final int[] kKeyCodes = {
		0x00, KeyEvent.VK_A, 0x0B, KeyEvent.VK_B, 0x08, KeyEvent.VK_C, 0x02, KeyEvent.VK_D,
		0x0E, KeyEvent.VK_E, 0x03, KeyEvent.VK_F, 0x05, KeyEvent.VK_G, 0x04, KeyEvent.VK_H,
		0x22, KeyEvent.VK_I, 0x26, KeyEvent.VK_J, 0x28, KeyEvent.VK_K, 0x25, KeyEvent.VK_L,
		0x2E, KeyEvent.VK_M, 0x2D, KeyEvent.VK_N, 0x1F, KeyEvent.VK_O, 0x23, KeyEvent.VK_P,
		0x0C, KeyEvent.VK_Q, 0x0F, KeyEvent.VK_R, 0x01, KeyEvent.VK_S, 0x11, KeyEvent.VK_T,
		0x20, KeyEvent.VK_U, 0x09, KeyEvent.VK_V, 0x0D, KeyEvent.VK_W, 0x07, KeyEvent.VK_X,
		0x10, KeyEvent.VK_Y, 0x06, KeyEvent.VK_Z,
		0x1D, KeyEvent.VK_0, 0x12, KeyEvent.VK_1, 0x13, KeyEvent.VK_2, 0x14, KeyEvent.VK_3,
		0x15, KeyEvent.VK_4, 0x17, KeyEvent.VK_5, 0x16, KeyEvent.VK_6, 0x1A, KeyEvent.VK_7,
		0x1C, KeyEvent.VK_8, 0x19, KeyEvent.VK_9,
		0x18, KeyEvent.VK_EQUALS, 0x1B, KeyEvent.VK_MINUS, 0x1E, KeyEvent.VK_CLOSE_BRACKET,
		0x21, KeyEvent.VK_OPEN_BRACKET, 0x27, KeyEvent.VK_QUOTE, 0x29, KeyEvent.VK_SEMICOLON,
		0x2A, KeyEvent.VK_BACK_SLASH, 0x2B, KeyEvent.VK_COMMA, 0x2C, KeyEvent.VK_SLASH,
		0x2F, KeyEvent.VK_PERIOD, 0x32, KeyEvent.VK_BACK_QUOTE,
		0x24, KeyEvent.VK_ENTER, 0x30, KeyEvent.VK_TAB, 0x31, KeyEvent.VK_SPACE,
		0x33, KeyEvent.VK_BACK_SPACE, 0x35, KeyEvent.VK_ESCAPE, 0x37, KeyEvent.VK_META,
		0x38, KeyEvent.VK_SHIFT, 0x39, KeyEvent.VK_CAPS_LOCK, 0x3A, KeyEvent.VK_ALT,
		0x3B, KeyEvent.VK_CONTROL,
		0x41, KeyEvent.VK_DECIMAL, 0x43, KeyEvent.VK_MULTIPLY, 0x45, KeyEvent.VK_ADD,
		0x47, KeyEvent.VK_CLEAR, 0x4B, KeyEvent.VK_DIVIDE, 0x4C, KeyEvent.VK_ENTER,
		0x4E, KeyEvent.VK_SUBTRACT, 0x52, KeyEvent.VK_NUMPAD0, 0x53, KeyEvent.VK_NUMPAD1,
		0x54, KeyEvent.VK_NUMPAD2, 0x55, KeyEvent.VK_NUMPAD3, 0x56, KeyEvent.VK_NUMPAD4,
		0x57, KeyEvent.VK_NUMPAD5, 0x58, KeyEvent.VK_NUMPAD6, 0x59, KeyEvent.VK_NUMPAD7,
		0x5B, KeyEvent.VK_NUMPAD8, 0x5C, KeyEvent.VK_NUMPAD9,
		0x7A, KeyEvent.VK_F1, 0x78, KeyEvent.VK_F2, 0x63, KeyEvent.VK_F3, 0x76, KeyEvent.VK_F4,
		0x60, KeyEvent.VK_F5, 0x61, KeyEvent.VK_F6, 0x62, KeyEvent.VK_F7, 0x64, KeyEvent.VK_F8,
		0x65, KeyEvent.VK_F9, 0x6D, KeyEvent.VK_F10, 0x67, KeyEvent.VK_F11, 0x6F, KeyEvent.VK_F12,
		0x69, KeyEvent.VK_F13, 0x6B, KeyEvent.VK_F14, 0x71, KeyEvent.VK_F15,
		0x72, KeyEvent.VK_HELP, 0x73, KeyEvent.VK_HOME, 0x74, KeyEvent.VK_PAGE_UP,
		0x75, KeyEvent.VK_DELETE, 0x77, KeyEvent.VK_END, 0x79, KeyEvent.VK_PAGE_DOWN,
		0x7B, KeyEvent.VK_LEFT, 0x7C, KeyEvent.VK_RIGHT, 0x7D, KeyEvent.VK_DOWN, 0x7E, KeyEvent.VK_UP,
	};

	/**
	 * Triples of AWT key code, Mac character code and menu key glyph, for the keys that have no
	 * printing character of their own.
	 */
	private static final int[] kSpecialKeys = {
		KeyEvent.VK_LEFT, 28, 0x64, KeyEvent.VK_RIGHT, 29, 0x65, KeyEvent.VK_UP, 30, 0x68,
		KeyEvent.VK_DOWN, 31, 0x6A, KeyEvent.VK_HOME, 1, 0x66, KeyEvent.VK_END, 4, 0x69,
		KeyEvent.VK_PAGE_UP, 11, 0x62, KeyEvent.VK_PAGE_DOWN, 12, 0x6B, KeyEvent.VK_HELP, 5, 0x67,
		KeyEvent.VK_ENTER, 13, 0x0B, KeyEvent.VK_TAB, 9, 0x02, KeyEvent.VK_SPACE, 32, 0x09,
		KeyEvent.VK_BACK_SPACE, 8, 0x17, KeyEvent.VK_DELETE, 127, 0x0A, KeyEvent.VK_ESCAPE, 27, 0x1B,
		KeyEvent.VK_CLEAR, 27, 0x1C,
		KeyEvent.VK_F1, 16, 0x6F, KeyEvent.VK_F2, 16, 0x70, KeyEvent.VK_F3, 16, 0x71,
		KeyEvent.VK_F4, 16, 0x72, KeyEvent.VK_F5, 16, 0x73, KeyEvent.VK_F6, 16, 0x74,
		KeyEvent.VK_F7, 16, 0x75, KeyEvent.VK_F8, 16, 0x76, KeyEvent.VK_F9, 16, 0x77,
		KeyEvent.VK_F10, 16, 0x78, KeyEvent.VK_F11, 16, 0x79, KeyEvent.VK_F12, 16, 0x7A,
		KeyEvent.VK_F13, 16, 0x87, KeyEvent.VK_F14, 16, 0x88, KeyEvent.VK_F15, 16, 0x89,
	};

	/**
	 * Modifier keys as pairs of Mac modifier bits and AWT key code, for modifier-only key events.
	 */
	private static final int[] kModifierKeys = {
		kShiftKey | kRightShiftKey, KeyEvent.VK_SHIFT, kControlKey | kRightControlKey, KeyEvent.VK_CONTROL,
		kOptionKey | kRightOptionKey, KeyEvent.VK_ALT, kCmdKey, KeyEvent.VK_META, kAlphaLock, KeyEvent.VK_CAPS_LOCK,
	};

	/**
	 * Posts the AWT key events for one Mac key to comp: KEY_PRESSED and a KEY_TYPED per character
	 * of a key that types, or KEY_RELEASED. Without text and codes, modifiers holds the modifier
	 * keys that went down or up, and each gets its own pressed or released event.
	 */
	public static void handleKeys(Component comp, String text, byte charCode, byte vkey, int modifiers, boolean down) {
		// One timestamp for every event this call posts.
		long when = System.currentTimeMillis();
		// Example: kShiftKey|kCmdKey going down posts KEY_PRESSED for VK_SHIFT with SHIFT_MASK,
		// then for VK_META with META_MASK, in the order of kModifierKeys; going up, the released
		// events carry no modifiers.
		if (text == null && charCode == 0 && vkey == 0) {
			for (int i = 0; i < kModifierKeys.length; i += 2) {
				if ((modifiers & kModifierKeys[i]) != 0)
					VToolkit.postEvent(new KeyEvent(comp, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, when,
						down ? mac2awtModifiers(kModifierKeys[i]) : 0, kModifierKeys[i + 1], KeyEvent.CHAR_UNDEFINED));
			}
			return;
		}

		int awtModifiers = mac2awtModifiers(modifiers);
		// Masking with 0xFF undoes the sign extension of the byte, so key codes of 0x80 and above
		// stay positive for the table search.
		int keyCode = mac2awtKeycode(vkey & 0xFF);
		// Without text, the single charCode byte is decoded as Mac Roman and supplies the typed
		// character.
		if (text == null || text.length() == 0)
			text = new String(new byte[] { charCode }, kMacRoman);
		char keyChar = text.length() > 0 ? toKeyChar(text.charAt(0)) : KeyEvent.CHAR_UNDEFINED;

		KeyEvent e = new KeyEvent(comp, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, when, awtModifiers, keyCode, keyChar);
		// Action keys such as arrows and function keys carry no character and post no KEY_TYPED.
		if (e.isActionKey())
			e.setKeyChar(KeyEvent.CHAR_UNDEFINED);
		VToolkit.postEvent(e);

		if (down && !e.isActionKey()) {
			// One KEY_TYPED per character, so text of two characters from one key posts two, after
			// the single press.
			for (int i = 0; i < text.length(); i++)
				VToolkit.postEvent(new KeyEvent(comp, KeyEvent.KEY_TYPED, when, awtModifiers, KeyEvent.VK_UNDEFINED, toKeyChar(text.charAt(i))));
		}
	}

	/**
	 * Return is '\n' to AWT, as on every other platform.
	 */
	private static char toKeyChar(char c) {
		// Character 3 is mapped to '\n' as well.
		return c == '\r' || c == 3 ? '\n' : c;
	}

	/**
	 * Escape, or Command-period.
	 */
	public static boolean isCancelKey(byte charCode, byte vkey, int modifiers) {
		// Escape needs both its character code 27 and the virtual key 0x35 that kKeyCodes pairs
		// with VK_ESCAPE; the period counts with Command whatever other modifiers are down.
		return (charCode == 27 && vkey == 0x35) || (charCode == '.' && (modifiers & kCmdKey) != 0);
	}

	/**
	 * Linear search of the Mac-to-AWT pairs; a code not listed gives VK_UNDEFINED.
	 */
	private static int mac2awtKeycode(int vkey) {
		for (int i = 0; i < kKeyCodes.length; i += 2) {
			if (kKeyCodes[i] == vkey)
				return kKeyCodes[i + 1];
		}
		return KeyEvent.VK_UNDEFINED;
	}

	/**
	 * -1 for a key the Mac keyboard does not have.
	 */
	public static int awt2macKeycode(int keyCode) {
		// Example: VK_ENTER appears for both 0x24 and 0x4C, and the search returns 0x24 because
		// its pair comes first.
		for (int i = 0; i < kKeyCodes.length; i += 2) {
			if (kKeyCodes[i + 1] == keyCode)
				return kKeyCodes[i];
		}
		return -1;
	}

	/**
	 * Command is Meta, Option is Alt.
	 */
	public static int mac2awtModifiers(int modifiers) {
		// Example: 0x0300, kCmdKey|kShiftKey, gives SHIFT_MASK|META_MASK; kBtnState and kAlphaLock
		// are not mapped.
		int awt = 0;
		if ((modifiers & (kShiftKey | kRightShiftKey)) != 0)
			awt |= InputEvent.SHIFT_MASK;
		if ((modifiers & (kControlKey | kRightControlKey)) != 0)
			awt |= InputEvent.CTRL_MASK;
		if ((modifiers & (kOptionKey | kRightOptionKey)) != 0)
			awt |= InputEvent.ALT_MASK;
		if ((modifiers & kCmdKey) != 0)
			awt |= InputEvent.META_MASK;
		return awt;
	}

	/**
	 * Always gives the left-side bits, and drops every other AWT bit, buttons included.
	 */
	public static int awt2macModifiers(int modifiers) {
		int mac = 0;
		if ((modifiers & InputEvent.SHIFT_MASK) != 0)
			mac |= kShiftKey;
		if ((modifiers & InputEvent.CTRL_MASK) != 0)
			mac |= kControlKey;
		if ((modifiers & InputEvent.ALT_MASK) != 0)
			mac |= kOptionKey;
		if ((modifiers & InputEvent.META_MASK) != 0)
			mac |= kCmdKey;
		return mac;
	}

	/**
	 * Event record modifiers, as the Drag Manager reports them: the first button is down while
	 * kBtnState is clear.
	 */
	public static int mac2awtMouseModifiers(int modifiers) {
		// Example: 0x0200 with kBtnState clear gives SHIFT_MASK|BUTTON1_MASK, while 0x0280 gives
		// SHIFT_MASK alone.
		return mac2awtModifiers(modifiers) | ((modifiers & kBtnState) == 0 ? InputEvent.BUTTON1_MASK : 0);
	}

	/**
	 * The Carbon buttons are 1 primary, 2 secondary and 3 middle; AWT's are 1 left, 3 right and
	 * 2 middle. Java 1.3's masks, in which Meta and Alt are also buttons 3 and 2, come with JDK
	 * 17's down masks of the keys and the button, which tell them apart.
	 */
	public static int mac2awtMouseModifiers(int modifiers, int button) {
		// Any button other than 2 or 3 is taken as the first. Example: button 2 with Control gives
		// CTRL_MASK 2, BUTTON3_MASK 4, CTRL_DOWN_MASK 128 and BUTTON3_DOWN_MASK 4096, 4230 in all.
		int mask = button == 2 ? InputEvent.BUTTON3_MASK : button == 3 ? InputEvent.BUTTON2_MASK : InputEvent.BUTTON1_MASK;
		int down = button == 2 ? InputEvent.BUTTON3_DOWN_MASK : button == 3 ? InputEvent.BUTTON2_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		int keys = mac2awtModifiers(modifiers);
		// awt2exModifiers is given the keys only, since BUTTON2_MASK and BUTTON3_MASK share their
		// bits with ALT_MASK and META_MASK and would come out as Alt or Meta down.
		return keys | mask | awt2exModifiers(keys) | down;
	}

	/**
	 * JDK 17's down masks of the keys in Java 1.3's masks: Shift, Control, Meta and Alt are each
	 * their down mask shifted 6 bits lower.
	 */
	public static int awt2exModifiers(int modifiers) {
		// Example: SHIFT_MASK 1 becomes SHIFT_DOWN_MASK 64 and ALT_MASK 8 becomes ALT_DOWN_MASK
		// 512; any other bit is dropped.
		return (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK)) << 6;
	}

	/**
	 * A Control-click with the primary button presses the secondary one, as the contextual-menu
	 * click of a one-button mouse.
	 */
	public static int mac2awtMouseModifiersForMousePressed(int modifiers, int button) {
		// The Control bits stay in modifiers, so the press still carries CTRL_MASK alongside the
		// secondary button.
		if (button == 1 && (modifiers & (kControlKey | kRightControlKey)) != 0)
			button = 2;
		return mac2awtMouseModifiers(modifiers, button);
	}

	/**
	 * The Mac Roman characters of a key event, in chars; count[0] is how many (0 for a key that
	 * has none). text, when given, stands for the event's own character.
	 */
	public static void processKeyForMacChars(KeyEvent e, String text, byte[] chars, int[] count) {
		count[0] = 0;
		// Keys in kSpecialKeys give their fixed character code even when text is given; every
		// function key gives 16, and Escape and Clear both give 27.
		int special = findSpecialKey(e.getKeyCode());
		if (special != -1) {
			chars[0] = (byte) kSpecialKeys[special + 1];
			count[0] = 1;
			return;
		}
		if (text == null) {
			// No text and no character leaves count[0] at 0.
			if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
				return;
			text = String.valueOf(e.getKeyChar());
		}
		// Characters Mac Roman lacks become the charset's replacement byte, and the bytes are cut
		// to the size of chars.
		byte[] mac = text.getBytes(kMacRoman);
		count[0] = Math.min(mac.length, chars.length);
		System.arraycopy(mac, 0, chars, 0, count[0]);
	}

	private static int findSpecialKey(int keyCode) {
		// Steps through the triples; the index returned is the triple's first slot, so +1 is the
		// character code and +2 the glyph.
		for (int i = 0; i < kSpecialKeys.length; i += 3) {
			if (kSpecialKeys[i] == keyCode)
				return i;
		}
		return -1;
	}

	/**
	 * The menu command character of a shortcut key, or -1 for a key that has none (see
	 * awt2menuKeyGlyph). The Shift modifier is set on the item apart, so it leaves the character
	 * as it is.
	 */
	public static int awt2menuCmd(int key, boolean shift) {
		// A to Z, 0 to 9 and the listed punctuation have key codes equal to their characters, so
		// the key code is returned as is, e.g. VK_A gives 'A' and VK_COMMA gives ','; VK_QUOTE and
		// VK_BACK_QUOTE do not, so they are mapped by hand.
		if ((key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z) || (key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9)
				|| ",-./;=[\\]".indexOf(key) != -1)
			return key;
		if (key == KeyEvent.VK_QUOTE)
			return '\'';
		if (key == KeyEvent.VK_BACK_QUOTE)
			return '`';
		return -1;
	}

	/**
	 * For a shortcut key without a character of its own: the command character and the glyph
	 * the menu shows for it; -1 for each where there is none.
	 */
	public static int[] awt2menuKeyGlyph(int key) {
		int special = findSpecialKey(key);
		// Example: VK_LEFT gives {28, 0x64}, in a new array on each call.
		if (special == -1)
			return new int[] { -1, -1 };
		return new int[] { kSpecialKeys[special + 1], kSpecialKeys[special + 2] };
	}
}
