/*
 * All controls are kept in one map in creation order under the class lock, with per-window maps
 * for the root control and the focus. click makes the press point relative to the window content,
 * packs it with v in the high half and h in the low, and hands it to the last-made visible control
 * under it. Calls that reach a custom control's definition, an action proc or the mouse-tracking
 * loop hold the lock only around map access, so those calls run without it.
 */
package macosx;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Control Manager: each control has its bounds (a Rect: top, left,
 * bottom, right), kind (procID), value, minimum, maximum, title and font; each window its root
 * control and the control with the keyboard focus. Check boxes and radio buttons are as wide as
 * their box, a gap of 4 and their title in the theme's font (size and style as set). A pop-up
 * button's values are the items of its menu, whose ID it is made with; it is as wide as its
 * widest item in that font with the theme's button insets around; a click on it pops the menu
 * up and selects the item the user chooses. A scroll bar's parts are where the theme draws them;
 * TrackControl follows the user's mouse until the release. A custom control's definition is
 * called with the Control Manager's messages (test, tracking, focus, dispose). A disabled or
 * inactive control has no part to click.
 */
public class Controls {
	private static final short kErrNoRootControl = -30586;
	private static final short kErrRootAlreadyExists = -30587;
	private static final short kCheckBoxProc = 369;
	private static final short kRadioButtonProc = 370;
	private static final int kScrollBarDef = 24;
	private static final int kPopupButtonDef = 25;
	private static final short kControlMenuPart = 2;
	private static final short kControlIndicatorPart = 129;
	private static final short kControlDisabledPart = 254;
	private static final short kControlInactivePart = 255;
	private static final short kControlMsgTest = 1;
	private static final short kControlMsgDispose = 4;
	private static final short kControlMsgHandleTracking = 15;
	private static final short kControlMsgFocus = 16;
	private static final short kWindowContentRgn = 33;
	private static final long kRepeatMillis = 250;
	private static final FontRenderContext kContext = new FontRenderContext(null, true, true);

	private static final Map<Integer, Control> sControls = new LinkedHashMap<Integer, Control>();
	private static final Map<Integer, Integer> sRoots = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> sFocus = new HashMap<Integer, Integer>();

	private static class Control {
		byte[] bounds;
		short procID, menuID, fontSize = 13, fontStyle, hilite;
		int value, min, max, viewSize, window, def, parent;
		boolean visible = true, enabled = true, active = true;
		String title = "";
	}

	/**
	 * A new control of the window, in its root control if it has one.
	 */
	private static int newControl(int window, byte[] bounds) {
		int ref = MacOSX.newRef();
		Control c = new Control();
		c.bounds = bounds.clone();
		c.window = window;
		c.parent = sRoots.getOrDefault(window, 0);
		sControls.put(ref, c);
		return ref;
	}

	private static synchronized Control control(int control) {
		return sControls.get(control);
	}

	/**
	 * Sends a custom control's definition a message; 0 for a control with none.
	 */
	private static int message(int control, short message, int param) {
		Control c = control(control);
		// The definition's first argument, the variation code, is always 0 here, while the Control
		// Manager passes the control's own variation code.
		return c != null && c.def != 0 ? (Integer) Procs.call(c.def, (short) 0, control, message, param) : 0;
	}

	/**
	 * A press in the content of a window that no handler took: the Control Manager handles a
	 * click on the front visible control there.
	 */
	static void click(int window, int h, int v, short modifiers) {
		Rectangle content = Windows.bounds(window, kWindowContentRgn);
		int pt = (v - content.y) << 16 | (h - content.x) & 0xFFFF;
		int found = 0;
		synchronized (Controls.class) {
			for (Map.Entry<Integer, Control> e : sControls.entrySet())
				if (e.getValue().window == window && e.getValue().visible && contains(e.getValue(), pt))
					found = e.getKey();
		}
		if (found != 0)
			HandleControlClick(found, pt, modifiers, 0);
	}

	// ControlFunctions

	public static synchronized short CreateRootControl(int window, int[] outControl) {
		if (sRoots.containsKey(window))
			return kErrRootAlreadyExists;
		outControl[0] = newControl(window, new byte[8]);
		sRoots.put(window, outControl[0]);
		return 0;
	}

	public static synchronized short GetRootControl(int window, int[] outControl) {
		if (!sRoots.containsKey(window))
			return kErrNoRootControl;
		outControl[0] = sRoots.get(window);
		return 0;
	}

	/**
	 * The definition is the proc of the ControlDefSpec (a type, then the proc).
	 */
	public static synchronized int CreateCustomControl(int window, byte[] bounds, byte[] controlDef, int options, int[] outControl) {
		outControl[0] = newControl(window, bounds);
		sControls.get(outControl[0]).def = ByteBuffer.wrap(controlDef).getInt(4);
		return 0;
	}

	public static synchronized int NewControl(int window, byte[] bounds, byte[] title, boolean visible, short value, short min, short max, short procID, int refCon) {
		// The title and refCon arguments are not stored, so a control made here keeps an empty
		// title, unlike the Control Manager, which takes it from the Pascal string.
		int ref = newControl(window, bounds);
		Control c = sControls.get(ref);
		c.visible = visible;
		c.procID = procID;
		c.value = value;
		c.min = min;
		c.max = max;
		if (procID >> 4 == kPopupButtonDef) {
			c.menuID = min;
			c.min = 1;
			c.max = Menus.CountMenuItems(Menus.GetMenuHandle(min));
			c.value = 1;
		}
		return ref;
	}

	/**
	 * A custom control's definition gets the dispose message first.
	 */
	public static void DisposeControl(int control) {
		// Only this control is removed; controls embedded in it still name it as their parent,
		// whereas the Control Manager disposes of them too.
		message(control, kControlMsgDispose, 0);
		synchronized (Controls.class) {
			sControls.remove(control);
			sRoots.values().remove(control);
			sFocus.values().remove(control);
		}
	}

	public static synchronized short GetSuperControl(int control, int[] outParent) {
		outParent[0] = sControls.get(control).parent;
		return 0;
	}

	public static synchronized boolean IsControlVisible(int control) {
		return sControls.get(control).visible;
	}

	public static synchronized short SetControlVisibility(int control, boolean visible, boolean draw) {
		// The draw argument is ignored and nothing is drawn or erased, unlike the Control Manager
		// when draw is true.
		sControls.get(control).visible = visible;
		return 0;
	}

	public static synchronized int EnableControl(int control) {
		sControls.get(control).enabled = true;
		return 0;
	}

	public static synchronized int DisableControl(int control) {
		sControls.get(control).enabled = false;
		return 0;
	}

	public static synchronized boolean IsControlEnabled(int control) {
		return sControls.get(control).enabled;
	}

	public static synchronized short ActivateControl(int control) {
		sControls.get(control).active = true;
		return 0;
	}

	public static synchronized short DeactivateControl(int control) {
		sControls.get(control).active = false;
		return 0;
	}

	public static synchronized boolean IsControlActive(int control) {
		return sControls.get(control).active;
	}

	public static synchronized void HiliteControl(int control, short hiliteState) {
		sControls.get(control).hilite = hiliteState;
	}

	/**
	 * The part hilited, or kControlInactivePart for an inactive control and kControlDisabledPart
	 * for a disabled one.
	 */
	public static synchronized short GetControlHilite(int control) {
		Control c = sControls.get(control);
		return !c.active ? kControlInactivePart : !c.enabled ? kControlDisabledPart : c.hilite;
	}

	/**
	 * Keeps the size.
	 */
	public static synchronized void MoveControl(int control, short h, short v) {
		ByteBuffer b = ByteBuffer.wrap(sControls.get(control).bounds);
		int width = b.getShort(6) - b.getShort(2), height = b.getShort(4) - b.getShort(0);
		b.putShort(0, v).putShort(2, h).putShort(4, (short) (v + height)).putShort(6, (short) (h + width));
	}

	public static synchronized int GetControlBounds(int control, byte[] bounds) {
		System.arraycopy(sControls.get(control).bounds, 0, bounds, 0, 8);
		return 0;
	}

	/**
	 * Keeps the top-left corner.
	 */
	public static synchronized void SizeControl(int control, short width, short height) {
		ByteBuffer b = ByteBuffer.wrap(sControls.get(control).bounds);
		b.putShort(4, (short) (b.getShort(0) + height));
		b.putShort(6, (short) (b.getShort(2) + width));
	}

	/**
	 * The bounds' top-left corner with the control's own best size; a control of a kind with no
	 * best size keeps its bounds.
	 */
	public static synchronized short GetBestControlRect(int control, byte[] outRect, short[] baseLineOffset) {
		Control c = sControls.get(control);
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		int width = b.getShort(6) - b.getShort(2), height = b.getShort(4) - b.getShort(0);
		Font font = new Font("Lucida Grande", c.fontStyle & 3, c.fontSize);
		if (c.procID == kCheckBoxProc || c.procID == kRadioButtonProc) {
			int[] box = new int[1];
			Appearance.GetThemeMetric(c.procID == kCheckBoxProc ? 50 : 52, box);
			width = box[0] + 4 + (int) Math.ceil(font.getStringBounds(c.title, kContext).getWidth());
			height = Math.max(box[0], (int) Math.ceil(font.getLineMetrics(c.title, kContext).getHeight()));
		} else if (c.procID >> 4 == kPopupButtonDef) {
			byte[] content = new byte[8];
			Appearance.GetThemeButtonContentBounds(new byte[8], (short) 5, null, content);
			ByteBuffer insets = ByteBuffer.wrap(content);
			width = 0;
			for (Menus.Item item : Menus.menu(Menus.GetMenuHandle(c.menuID)).items)
				width = Math.max(width, (int) Math.ceil(font.getStringBounds(item.text, kContext).getWidth()));
			width += insets.getShort(2) - insets.getShort(6);
			height = (int) Math.ceil(font.getLineMetrics("", kContext).getHeight()) + insets.getShort(0) - insets.getShort(4);
		}
		// baseLineOffset is never written, though the Control Manager returns the baseline offset
		// there.
		ByteBuffer.wrap(outRect).putShort(b.getShort(0)).putShort(b.getShort(2)).putShort((short) (b.getShort(0) + height)).putShort((short) (b.getShort(2) + width));
		return 0;
	}

	public static synchronized int SetControlTitleWithCFString(int control, int title) {
		sControls.get(control).title = CFStrings.get(title);
		return 0;
	}

	/**
	 * Flags 2 and 4 set the size and the style.
	 */
	public static synchronized short SetControlFontStyle(int control, byte[] style) {
		Control c = sControls.get(control);
		ByteBuffer b = ByteBuffer.wrap(style);
		if ((b.getShort(0) & 2) != 0 && b.getShort(4) > 0)
			c.fontSize = b.getShort(4);
		if ((b.getShort(0) & 4) != 0)
			c.fontStyle = b.getShort(6);
		return 0;
	}

	public static synchronized int GetControl32BitValue(int control) {
		return sControls.get(control).value;
	}

	/**
	 * The value is kept within the minimum and maximum.
	 */
	public static synchronized void SetControl32BitValue(int control, int value) {
		Control c = sControls.get(control);
		c.value = Math.max(c.min, Math.min(c.max, value));
	}

	public static synchronized void SetControlValue(int control, short value) {
		SetControl32BitValue(control, value);
	}

	public static synchronized int GetControl32BitMaximum(int control) {
		return sControls.get(control).max;
	}

	public static synchronized void SetControl32BitMaximum(int control, int max) {
		Control c = sControls.get(control);
		c.max = max;
		c.value = Math.min(c.value, max);
	}

	public static synchronized void SetControl32BitMinimum(int control, int min) {
		Control c = sControls.get(control);
		c.min = min;
		c.value = Math.max(c.value, min);
	}

	public static synchronized void SetControlViewSize(int control, int viewSize) {
		sControls.get(control).viewSize = viewSize;
	}

	/**
	 * The part of the control at a point (v in the high half, h in the low): a scroll bar's
	 * arrows (20 at its start, 21 at its end), its track before and after the thumb (22, 23) and
	 * its thumb (129); what a custom control's definition answers. None where the control is
	 * disabled or inactive.
	 */
	public static short TestControl(int control, int pt) {
		Control c = control(control);
		if (!c.enabled || !c.active || !contains(c, pt))
			return 0;
		if (c.def != 0)
			return (short) message(control, kControlMsgTest, pt);
		if (c.procID >> 4 != kScrollBarDef)
			return 0;
		short[] part = new short[1];
		synchronized (Controls.class) {
			if (Appearance.HitTestThemeScrollBarArrows(c.bounds, (byte) 1, (byte) 0, horizontal(c), pt, new byte[8], part))
				return part[0];
			return Appearance.HitTestThemeTrack(trackInfo(c), pt, part) ? part[0] : 0;
		}
	}

	private static boolean horizontal(Control c) {
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		return b.getShort(6) - b.getShort(2) > b.getShort(4) - b.getShort(0);
	}

	/**
	 * The theme's track draw info of a scroll bar as it is now.
	 */
	private static byte[] trackInfo(Control c) {
		return ByteBuffer.allocate(36).putShort((short) 0).put(c.bounds).putInt(c.min).putInt(c.max).putInt(c.value).putInt(0)
			.putShort((short) (horizontal(c) ? 1 : 0)).putShort((short) 0).putInt(c.viewSize).array();
	}

	/**
	 * The user pressed at a point of the control: it follows the mouse until the release, the
	 * point moving as the mouse does. On the thumb, each move sets the value of the thumb's
	 * place and calls the action proc, as live tracking does; on another part, the action proc
	 * is called for it at once and every kRepeatMillis while the button is held there. Answers
	 * the part where the button came up, 0 for one outside the part pressed.
	 */
	public static short TrackControl(int control, int startPoint, int actionProc) {
		short part = TestControl(control, startPoint);
		if (part == 0)
			return 0;
		int[] from = Events.mouseLocation();
		byte[] start;
		synchronized (Controls.class) {
			start = trackInfo(sControls.get(control));
		}
		short[] result = { part };
		boolean[] first = { true };
		Events.trackMouse(part == kControlIndicatorPart ? 0 : kRepeatMillis, mouse -> {
			int dh = mouse[0] - from[0], dv = mouse[1] - from[1];
			if (part == kControlIndicatorPart) {
				int[] position = new int[1], value = new int[1];
				Appearance.GetThemeTrackThumbPositionFromOffset(start, dv << 16 | dh & 0xFFFF, position);
				Appearance.GetThemeTrackLiveValue(start, position[0], value);
				SetControl32BitValue(control, value[0]);
			} else {
				int pt = ((startPoint >> 16) + dv) << 16 | ((short) startPoint + dh) & 0xFFFF;
				result[0] = TestControl(control, pt) == part ? part : 0;
			}
			if (actionProc != 0 && result[0] != 0 && (mouse[3] != 0 || first[0]))
				Procs.call(actionProc, control, result[0]);
			first[0] = false;
		});
		return result[0];
	}

	/**
	 * A click at a point of the control. A custom control's definition gets the tracking message
	 * with a ControlTrackingRec (the point, the modifiers, the action proc) for a part there,
	 * and answers the part. A pop-up button pops its menu up there and, when the user chooses an
	 * item, selects it and answers its menu part.
	 */
	public static short HandleControlClick(int control, int where, short modifiers, int action) {
		Control c = control(control);
		if (!c.enabled || !c.active || !contains(c, where))
			return 0;
		if (c.def != 0 && message(control, kControlMsgTest, where) != 0) {
			int rec = Memory.allocate(10);
			Memory.write(rec, ByteBuffer.allocate(10).putInt(where).putShort(modifiers).putInt(action).array());
			short part = (short) message(control, kControlMsgHandleTracking, rec);
			Memory.DisposePtr(rec);
			return part;
		}
		// A scroll bar, check box or other standard control gets no tracking here and answers 0,
		// where the Control Manager tracks it as TrackControl does.
		if (c.procID >> 4 == kPopupButtonDef) {
			int chosen = Menus.PopUpMenuSelect(Menus.GetMenuHandle(c.menuID), (short) (where >> 16), (short) where, (short) c.value);
			if (chosen != 0) {
				SetControl32BitValue(control, chosen & 0xFFFF);
				return kControlMenuPart;
			}
		}
		return 0;
	}

	private static boolean contains(Control c, int pt) {
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		short h = (short) pt, v = (short) (pt >> 16);
		return h >= b.getShort(2) && h < b.getShort(6) && v >= b.getShort(0) && v < b.getShort(4);
	}

	/**
	 * The control that had the focus, if another or part 0 takes it away, and a custom control
	 * given it get the focus message; a custom control keeps the focus when its definition
	 * answers a part. Part 0 takes the focus away.
	 */
	public static short SetKeyboardFocus(int window, int control, short part) {
		int old;
		synchronized (Controls.class) {
			old = sFocus.getOrDefault(window, 0);
		}
		if (old != 0 && (old != control || part == 0))
			message(old, kControlMsgFocus, 0);
		if (part != 0 && control(control).def != 0)
			part = (short) message(control, kControlMsgFocus, part);
		synchronized (Controls.class) {
			sFocus.put(window, part != 0 ? control : 0);
		}
		// Always answers 0, even when a custom definition refused the focus, where the Control
		// Manager answers errCouldntSetFocus.
		return 0;
	}

	public static synchronized short GetKeyboardFocus(int window, int[] outControl) {
		outControl[0] = sFocus.getOrDefault(window, 0);
		return 0;
	}
}
