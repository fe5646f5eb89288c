package macosx;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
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
	private static final int kEventClassMouse = 0x6D6F7573;	// 'mous'
	private static final int kEventClassKeyboard = 0x6B657962;	// 'keyb'
	private static final int kEventClassWindow = 0x77696E64;	// 'wind'
	private static final int kEventMouseUp = 2;
	private static final int kEventMouseMoved = 5;
	private static final int kEventMouseDragged = 6;
	private static final int kEventWindowClickContentRgn = 37;
	private static final int kEventRawKeyDown = 1;
	private static final int kEventRawKeyUp = 3;
	private static final int kEventRawKeyModifiersChanged = 4;
	private static final int kEventParamMouseLocation = 0x6D6C6F63;	// 'mloc'
	private static final int kEventParamKeyModifiers = 0x6B6D6F64;	// 'kmod'
	private static final int kEventParamMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int kEventParamKeyMacCharCodes = 0x6B636872;	// 'kchr'
	private static final int kEventParamKeyCode = 0x6B636F64;	// 'kcod'
	private static final int typeQDPoint = 0x51447074;	// 'QDpt'
	private static final int typeUInt32 = 0x6D61676E;	// 'magn'
	private static final int typeMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int typeChar = 0x54455854;	// 'TEXT'
	/**
	 * AWT modifier keys and their Mac modifier bits: Shift, Control, Option, Command.
	 */
	private static final int[] kModifierKeys = { KeyEvent.VK_SHIFT, 0x200, KeyEvent.VK_CONTROL, 0x1000, KeyEvent.VK_ALT, 0x800, KeyEvent.VK_META, 0x100 };

	private static final Rectangle sScreenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
	private static final BufferedImage sScreen = new BufferedImage(sScreenBounds.width, sScreenBounds.height, BufferedImage.TYPE_INT_RGB);
	private static int sMouseH, sMouseV, sModifiers;
	private static short sButton;

	/**
	 * Host side: the screen as the user sees it, for the host to draw what is on it.
	 */
	public static BufferedImage screen() {
		return sScreen;
	}

	private static synchronized Object[] mouse() {
		return new Object[] { kEventParamMouseLocation, typeQDPoint, new short[] { (short) sMouseV, (short) sMouseH },
			kEventParamKeyModifiers, typeUInt32, sModifiers, kEventParamMouseButton, typeMouseButton, sButton != 0 ? sButton : (short) 1 };
	}

	private static void key(int kind, int keycode) {
		int window = Windows.active();
		if (window == 0)
			return;
		for (int i = 0; i < kModifierKeys.length; i += 2) {
			if (kModifierKeys[i] == keycode) {
				synchronized (Robot.class) {
					sModifiers = kind == kEventRawKeyDown ? sModifiers | kModifierKeys[i + 1] : sModifiers & ~kModifierKeys[i + 1];
				}
				Events.send(Events.newEvent(kEventClassKeyboard, kEventRawKeyModifiersChanged, kEventParamKeyModifiers, typeUInt32, sModifiers), window);
				return;
			}
		}
		char c = Character.isLetterOrDigit(keycode) || keycode == KeyEvent.VK_SPACE ? (char) keycode : 0;
		if ((sModifiers & 0x200) == 0)
			c = Character.toLowerCase(c);
		Events.send(Events.newEvent(kEventClassKeyboard, kind, kEventParamKeyMacCharCodes, typeChar, new byte[] { (byte) c },
			kEventParamKeyCode, typeUInt32, MacKeyboard.awt2macKeycode(keycode), kEventParamKeyModifiers, typeUInt32, sModifiers), window);
	}

	// the library "awt": VRobotPeer, in global coordinates

	public static void mouseMove(Object robot, int x, int y) {
		int window = Windows.windowAt(x, y);
		synchronized (Robot.class) {
			sMouseH = x;
			sMouseV = y;
		}
		if (sButton != 0)
			Events.send(Events.newEvent(kEventClassMouse, kEventMouseDragged, mouse()), Events.GetApplicationEventTarget());
		else if (window != 0)
			Events.send(Events.newEvent(kEventClassMouse, kEventMouseMoved, mouse()), window);
	}

	/**
	 * The first of the buttons given is pressed: button 1 primary, 2 secondary, 3 middle.
	 */
	public static void mousePress(Object robot, int buttons) {
		synchronized (Robot.class) {
			sButton = (short) ((buttons & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0 ? 1
				: (buttons & (InputEvent.BUTTON3_MASK | InputEvent.BUTTON3_DOWN_MASK)) != 0 ? 2 : 3);
		}
		int window = Windows.windowAt(sMouseH, sMouseV);
		if (window != 0)
			Events.send(Events.newEvent(kEventClassWindow, kEventWindowClickContentRgn, mouse()), window);
	}

	public static void mouseRelease(Object robot, int buttons) {
		Events.send(Events.newEvent(kEventClassMouse, kEventMouseUp, mouse()), Events.GetApplicationEventTarget());
		synchronized (Robot.class) {
			sButton = 0;
		}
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
