package macosx;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import com.apple.mrj.internal.awt.events.MacKeyboard;

/**
 * The Mac OS X stand-in's part of the toolkit's library "awt" behind java.awt.Robot: synthetic
 * mouse and keyboard input, which the system delivers as it does the user's (a mouse event to
 * the window under the mouse, or to the application while a button is down; a key event to the
 * active window), and the screen's pixels, which the host draws (screen).
 */
public class Robot {
	private static final int kEventRawKeyDown = 1;
	private static final int kEventRawKeyUp = 3;
	/**
	 * AWT modifier keys and their Mac modifier bits: Shift, Control, Option, Command.
	 */
	private static final int[] kModifierKeys = { KeyEvent.VK_SHIFT, 0x200, KeyEvent.VK_CONTROL, 0x1000, KeyEvent.VK_ALT, 0x800, KeyEvent.VK_META, 0x100 };

	private static final Rectangle sScreenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
	private static final BufferedImage sScreen = new BufferedImage(sScreenBounds.width, sScreenBounds.height, BufferedImage.TYPE_INT_RGB);
	private static boolean sPressed;

	/**
	 * Host side: the screen as the user sees it, for the host to draw what is on it.
	 */
	public static BufferedImage screen() {
		return sScreen;
	}

	private static void key(int kind, int keycode) {
		for (int i = 0; i < kModifierKeys.length; i += 2) {
			if (kModifierKeys[i] == keycode) {
				// Only letters, digits and space carry a character here, and every other key is
				// sent with character 0, where a real keyboard layout gives most keys one.
				Events.modifiers(kind == kEventRawKeyDown ? Events.sModifiers | kModifierKeys[i + 1] : Events.sModifiers & ~kModifierKeys[i + 1]);
				return;
			}
		}
		char c = Character.isLetterOrDigit(keycode) || keycode == KeyEvent.VK_SPACE ? (char) keycode : 0;
		if ((Events.sModifiers & 0x200) == 0)
			c = Character.toLowerCase(c);
		Events.key(kind, MacKeyboard.awt2macKeycode(keycode), c);
	}

	// the library "awt": VRobotPeer, in global coordinates

	public static void mouseMove(Object robot, int x, int y) {
		if (sPressed)
			Events.drag(x, y);
		else
			Events.move(x, y);
	}

	public static void mousePress(Object robot, int buttons) {
		// The buttons argument is ignored here, so any mask gives the same single press, where
		// java.awt.Robot presses the buttons it names.
		sPressed = true;
		Events.press(Events.sMouseH, Events.sMouseV);
	}

	public static void mouseRelease(Object robot, int buttons) {
		Events.release(Events.sMouseH, Events.sMouseV);
		sPressed = false;
	}

	public static void keyPress(Object robot, int keycode) {
		key(kEventRawKeyDown, keycode);
	}

	public static void keyRelease(Object robot, int keycode) {
		key(kEventRawKeyUp, keycode);
	}

	/**
	 * The pixel's RGB, black off the screen.
	 */
	public static int getRGBPixel(Object robot, int x, int y) {
		return sScreenBounds.contains(x, y) ? sScreen.getRGB(x - sScreenBounds.x, y - sScreenBounds.y) & 0xFFFFFF : 0;
	}
}
