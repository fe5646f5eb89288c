package macosx;

import java.nio.ByteBuffer;

/**
 * The Mac OS X stand-in's Appearance Manager: the theme's metrics, the geometry and hit tests of
 * buttons, scroll bars, sliders and windows, and the title callbacks of tabs and window frames.
 * It draws nothing. Scroll bars have one arrow at each end, as long as the bar is thick; the
 * thumb is as long as the view's share of the track, at least 16; a slider's thumb is 15 long.
 * Windows have a title bar of 22 (utility windows 16) and a frame of 1 on the other sides, with
 * the close, collapse and zoom boxes from the left of the title bar. It gives the theme's colours
 * of window backgrounds and text, and the room of menu items.
 */
public class Appearance {
	private static final int kParamErr = -50;
	private static final int kAppearanceBadBrushIndexErr = -30560;
	private static final int kAppearanceBadTextColorIndexErr = -30563;

	/**
	 * A rectangle of a Rect's bytes: top, left, bottom, right.
	 */
	private static class Rect {
		int top, left, bottom, right;

		Rect(int top, int left, int bottom, int right) {
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
		}

		Rect(byte[] b, int offset) {
			this(getShort(b, offset), getShort(b, offset + 2), getShort(b, offset + 4), getShort(b, offset + 6));
		}

		boolean contains(int h, int v) {
			return h >= left && h < right && v >= top && v < bottom;
		}

		byte[] bytes() {
			return ByteBuffer.allocate(8).putShort((short) top).putShort((short) left).putShort((short) bottom).putShort((short) right).array();
		}

		void writeTo(byte[] b) {
			System.arraycopy(bytes(), 0, b, 0, 8);
		}

		void writeToRegion(int rgn) {
			Regions.setRect(rgn, top, left, bottom, right);
		}

		/**
		 * Calls proc with a pointer to this rectangle and then the other arguments, as the host
		 * calls a drawing callback.
		 */
		void callBack(int proc, Object... args) {
			int p = Memory.allocate(8);
			Memory.write(p, bytes());
			Object[] a = new Object[args.length + 1];
			a[0] = p;
			System.arraycopy(args, 0, a, 1, args.length);
			Procs.call(proc, a);
			Memory.DisposePtr(p);
		}
	}

	private static short getShort(byte[] b, int offset) {
		return ByteBuffer.wrap(b).getShort(offset);
	}

	private static int getInt(byte[] b, int offset) {
		return ByteBuffer.wrap(b).getInt(offset);
	}

	// The coordinates of a Point passed by value: v in the high half, h in the low.
	private static int h(int pt) {
		return (short) pt;
	}

	private static int v(int pt) {
		return pt >> 16;
	}

	/**
	 * The theme's fonts, all Lucida Grande: size and bold of the system (0), small system (1),
	 * small emphasized (2), views (3), emphasized (4), application (5) and label (6) fonts, and of
	 * the menu title, menu item, mark, command key (100 to 103), window title (104), push button
	 * (105), utility window title (106) and alert header (107) fonts.
	 */
	public static int GetThemeFont(short inFontID, short inScript, byte[] outFontName, short[] outFontSize, byte[] outStyle) {
		// The script is ignored here, so every script gets the same font, whereas the Appearance
		// Manager picks the theme font that suits the script it is given.
		int[][] fonts = { { 0, 13, 0 }, { 1, 11, 0 }, { 2, 11, 1 }, { 3, 12, 0 }, { 4, 13, 1 }, { 5, 13, 0 }, { 6, 10, 0 },
			{ 100, 14, 0 }, { 101, 14, 0 }, { 102, 14, 0 }, { 103, 14, 0 }, { 104, 13, 1 }, { 105, 13, 0 }, { 106, 11, 0 }, { 107, 13, 1 } };
		for (int[] font : fonts) {
			if (font[0] == inFontID) {
				byte[] name = "Lucida Grande".getBytes();
				outFontName[0] = (byte) name.length;
				System.arraycopy(name, 0, outFontName, 1, name.length);
				outFontSize[0] = (short) font[1];
				outStyle[0] = (byte) font[2];
				return 0;
			}
		}
		return kParamErr;
	}

	/**
	 * An RGBColor of a colour's 8-bit channels, each widened to 16 bits.
	 */
	private static int color(int rgb, byte[] outColor) {
		ByteBuffer.wrap(outColor).putShort((short) ((rgb >> 16 & 0xFF) * 0x101)).putShort((short) ((rgb >> 8 & 0xFF) * 0x101)).putShort((short) ((rgb & 0xFF) * 0x101));
		return 0;
	}

	/**
	 * The theme's colours of dialog backgrounds (1, 5), grey, and of utility windows, lists and
	 * documents (7, 10, 15), white.
	 */
	public static int GetThemeBrushAsColor(short inBrush, short inDepth, boolean inColorDev, byte[] outColor) {
		// Only these five brushes are known here, and the depth and colour-device arguments are
		// ignored; every other brush the Appearance Manager defines returns
		// kAppearanceBadBrushIndexErr instead of a colour.
		switch (inBrush) {
		case 1: case 5: return color(0xDFDFDF, outColor);
		case 7: case 10: case 15: return color(0xFFFFFF, outColor);
		default: return kAppearanceBadBrushIndexErr;
		}
	}

	/**
	 * The theme's text colours of window headers (7, 8), push and bevel buttons (12 to 17),
	 * lists (22) and tabs (39 to 43): grey where inactive, black otherwise.
	 */
	public static int GetThemeTextColor(short inColor, short inDepth, boolean inColorDev, byte[] outColor) {
		// Only these text colours are known here, and the depth and colour-device arguments are
		// ignored; the many other theme text colours the Appearance Manager defines all return
		// kAppearanceBadTextColorIndexErr.
		switch (inColor) {
		case 8: case 13: case 16: case 42: case 43: return color(0x808080, outColor);
		case 7: case 12: case 14: case 15: case 17: case 22: case 39: case 40: case 41: return color(0, outColor);
		default: return kAppearanceBadTextColorIndexErr;
		}
	}

	public static int GetThemeMetric(int whichMetric, int[] outMetric) {
		int value;
		// Only these nine metrics are answered, with fixed values; every other metric the
		// Appearance Manager defines returns paramErr here instead of a value.
		switch (whichMetric) {
		case 0: value = 15; break;	// scroll bar width
		case 2: value = 14; break;	// check box height
		case 3: value = 16; break;	// radio button height
		case 17: value = 21; break;	// disclosure button height
		case 19: value = 20; break;	// push button height
		case 20: value = 17; break;	// list header height
		case 22: value = 21; break;	// disclosure button width
		case 50: value = 14; break;	// check box width
		case 52: value = 16; break;	// radio button width
		default: return kParamErr;
		}
		outMetric[0] = value;
		return 0;
	}

	/**
	 * The room a menu item takes beyond its text: 5 high, and 32 wide for its mark and command
	 * key.
	 */
	public static int GetThemeMenuItemExtra(short inThemeMenuItemType, short[] outHeight, short[] outWidth) {
		// The item type is ignored here, so every kind of item gets the same 5 and 32, whereas the
		// Appearance Manager's answer depends on the type.
		outHeight[0] = 5;
		outWidth[0] = 32;
		return 0;
	}

	/**
	 * The user's highlight colour, Aqua's blue.
	 */
	public static void LMGetHiliteRGB(byte[] hiliteRGBValue) {
		// Always this one colour here, whatever the user has set; the real accessor returns the
		// highlight colour the user has chosen.
		ByteBuffer.wrap(hiliteRGBValue).putShort((short) 0xB5B5).putShort((short) 0xD5D5).putShort((short) 0xFFFF);
	}

	/**
	 * The content of a button: inside the bezel of push, bevel, popup and header buttons, right
	 * of the box of check boxes and radio buttons.
	 */
	public static int GetThemeButtonContentBounds(byte[] inBounds, short inKind, byte[] inDrawInfo, byte[] outContentBounds) {
		Rect r = new Rect(inBounds, 0);
		int[] insets;	// top, left, bottom, right
		switch (inKind) {
		case 0: insets = new int[] { 3, 10, 5, 10 }; break;
		case 1: insets = new int[] { 0, 18, 0, 0 }; break;
		case 2: insets = new int[] { 0, 20, 0, 0 }; break;
		case 4: case 5: insets = new int[] { 2, 8, 3, 24 }; break;
		case 10: insets = new int[] { 1, 4, 1, 4 }; break;
		case 6: insets = new int[] { 0, 0, 0, 0 }; break;
		default: insets = new int[] { 2, 2, 2, 2 };
		}
		new Rect(r.top + insets[0], r.left + insets[1], r.bottom - insets[2], r.right - insets[3]).writeTo(outContentBounds);
		return 0;
	}

	/**
	 * A scroll bar or slider as its track draw info gives it. Positions along the track are h on
	 * a horizontal track, v on a vertical one.
	 */
	private static class Track {
		final Rect bounds;
		final int min, max, value, view;
		final boolean horizontal;
		final int trackStart, trackEnd, thumbLength;

		Track(byte[] info) {
			int kind = getShort(info, 0);
			bounds = new Rect(info, 2);
			min = getInt(info, 10);
			max = getInt(info, 14);
			value = getInt(info, 18);
			horizontal = (getShort(info, 26) & 1) != 0;
			view = getInt(info, 30);
			int start = horizontal ? bounds.left : bounds.top;
			int end = horizontal ? bounds.right : bounds.bottom;
			int thickness = horizontal ? bounds.bottom - bounds.top : bounds.right - bounds.left;
			boolean scrollBar = kind == 0 || kind == 1;
			trackStart = scrollBar ? start + thickness : start;
			trackEnd = scrollBar ? end - thickness : end;
			int length = trackEnd - trackStart;
			int thumb = scrollBar ? Math.max(16, (int) ((long) length * view / Math.max(max - min + view, 1))) : 15;
			thumbLength = (!scrollBar || max > min) && thumb <= length ? thumb : 0;
		}

		int along(int h, int v) {
			return horizontal ? h : v;
		}

		int travel() {
			return trackEnd - trackStart - thumbLength;
		}

		int thumbStart(int v) {
			return max > min ? trackStart + (int) ((long) travel() * (Math.min(Math.max(v, min), max) - min) / (max - min)) : trackStart;
		}

		/**
		 * The bounds cut to [from, to) along the track.
		 */
		Rect span(int from, int to) {
			return horizontal ? new Rect(bounds.top, from, bounds.bottom, to) : new Rect(from, bounds.left, to, bounds.right);
		}

		Rect thumb() {
			return thumbLength == 0 ? new Rect(0, 0, 0, 0) : span(thumbStart(value), thumbStart(value) + thumbLength);
		}
	}

	public static int GetThemeTrackBounds(byte[] inTrackInfo, byte[] outBounds) {
		Track t = new Track(inTrackInfo);
		t.span(t.trackStart, t.trackEnd).writeTo(outBounds);
		return 0;
	}

	public static int GetThemeTrackDragRect(byte[] inTrackInfo, byte[] outRect) {
		return GetThemeTrackBounds(inTrackInfo, outRect);
	}

	public static int GetThemeTrackThumbRgn(byte[] inTrackInfo, int outRgn) {
		new Track(inTrackInfo).thumb().writeToRegion(outRgn);
		return 0;
	}

	/**
	 * 129 on the thumb, 22 on the track before it, 23 after it.
	 */
	public static boolean HitTestThemeTrack(byte[] inTrackInfo, int inHit, short[] outPart) {
		Track t = new Track(inTrackInfo);
		if (t.thumbLength == 0 || !t.span(t.trackStart, t.trackEnd).contains(h(inHit), v(inHit)))
			return false;
		int at = t.along(h(inHit), v(inHit));
		int thumbStart = t.thumbStart(t.value);
		outPart[0] = (short) (at < thumbStart ? 22 : at < thumbStart + t.thumbLength ? 129 : 23);
		return true;
	}

	/**
	 * Where the thumb of the info's value lies, moved by the offset and kept on the track,
	 * counted from the track's start.
	 */
	public static int GetThemeTrackThumbPositionFromOffset(byte[] inTrackInfo, int inPoint, int[] outPosition) {
		Track t = new Track(inTrackInfo);
		int position = t.thumbStart(t.value) - t.trackStart + t.along(h(inPoint), v(inPoint));
		outPosition[0] = Math.min(Math.max(position, 0), Math.max(t.travel(), 0));
		return 0;
	}

	public static int GetThemeTrackLiveValue(byte[] inTrackInfo, int inLastValue, int[] outValue) {
		Track t = new Track(inTrackInfo);
		int travel = t.travel();
		outValue[0] = travel > 0 ? t.min + (int) (((long) inLastValue * (t.max - t.min) + travel / 2) / travel) : t.min;
		return 0;
	}

	/**
	 * The track of a scroll bar: its bounds less an arrow at each end.
	 */
	private static Rect scrollBarTrack(Rect b, boolean horizontal) {
		return horizontal ? new Rect(b.top, b.left + (b.bottom - b.top), b.bottom, b.right - (b.bottom - b.top))
				: new Rect(b.top + (b.right - b.left), b.left, b.bottom - (b.right - b.left), b.right);
	}

	public static int GetThemeScrollBarTrackRect(byte[] inBounds, byte inEnableState, byte inPressState, boolean inIsHoriz, byte[] trackRect) {
		scrollBarTrack(new Rect(inBounds, 0), inIsHoriz).writeTo(trackRect);
		return 0;
	}

	/**
	 * 20 on the arrow at the start, 21 on the one at the end; trackRect gets the track between.
	 */
	public static boolean HitTestThemeScrollBarArrows(byte[] inBounds, byte inEnableState, byte inPressState, boolean inIsHoriz, int pt, byte[] trackRect, short[] outPart) {
		Rect b = new Rect(inBounds, 0);
		Rect track = scrollBarTrack(b, inIsHoriz);
		track.writeTo(trackRect);
		if (!b.contains(h(pt), v(pt)) || track.contains(h(pt), v(pt)))
			return false;
		int at = inIsHoriz ? h(pt) : v(pt);
		outPart[0] = (short) (at < (inIsHoriz ? track.left : track.top) ? 20 : 21);
		return true;
	}

	/**
	 * Calls the title callback with the tab's bounds less 6 at the ends and 2 at the sides.
	 */
	public static int DrawThemeTab(byte[] inRect, short inStyle, short inDirection, int inLabelProc, int inUserData) {
		Rect r = new Rect(inRect, 0);
		boolean side = inDirection == 2 || inDirection == 3;
		Rect label = side ? new Rect(r.top + 6, r.left + 2, r.bottom - 6, r.right - 2) : new Rect(r.top + 2, r.left + 6, r.bottom - 2, r.right - 6);
		// The callback always gets depth 32 and a colour device, whatever the port's real depth,
		// whereas the Appearance Manager passes the depth of the device being drawn to.
		if (inLabelProc != 0)
			label.callBack(inLabelProc, inStyle, inDirection, (short) 32, true, inUserData);
		return 0;
	}

	/**
	 * A window of a theme window type around its content rectangle.
	 */
	private static class WindowShape {
		final Rect content;
		final int attributes, titleBar, widget, gap, titleWidth, titleHeight;

		WindowShape(short type, byte[] contentRect, byte[] metrics, int attributes) {
			boolean utility = type == 8 || type == 9;
			content = new Rect(contentRect, 0);
			this.attributes = attributes;
			titleBar = utility ? 16 : 22;
			widget = utility ? 11 : 14;
			gap = utility ? 4 : 7;
			titleHeight = getShort(metrics, 2);
			titleWidth = getShort(metrics, 4);
		}

		boolean collapsed() {
			return (attributes & 0x100) != 0;
		}

		/**
		 * The widget in slot i of the title bar, if the window has it.
		 */
		Rect widget(int i, int attribute) {
			if ((attributes & attribute) == 0)
				return null;
			int left = content.left + gap + i * (widget + gap);
			int top = content.top - titleBar + (titleBar - widget) / 2;
			return new Rect(top, left, top + widget, left + widget);
		}

		/**
		 * The region of a window region code, null where the window has none.
		 */
		Rect region(int code) {
			int top = content.top - titleBar;
			int bottom = collapsed() ? content.top : content.bottom;
			switch (code) {
			case 0:	// title bar
			case 5:	// drag
				return new Rect(top, content.left - 1, content.top, content.right + 1);
			case 1: {	// title text, centred, right of the widgets
				int left = Math.max((content.left + content.right - titleWidth) / 2, content.left + 3 * (widget + gap) + gap);
				int textTop = top + (titleBar - titleHeight) / 2;
				return new Rect(textTop, left, textTop + titleHeight, Math.min(left + titleWidth, content.right - gap));
			}
			case 2: return widget(0, 0x20);
			case 7: return widget(1, 0x40);
			case 3: return widget(2, 0x18);
			case 6: return ((attributes & 1) == 0 || collapsed()) ? null : new Rect(content.bottom - 15, content.right - 15, content.bottom, content.right);
			case 32: return new Rect(top, content.left - 1, bottom + 1, content.right + 1);
			case 33: return new Rect(content.top, content.left, bottom, content.right);
			}
			return null;
		}
	}

	public static int GetThemeWindowRegion(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, short inRegionCode, int ioRgn) {
		Rect r = new WindowShape(inWindowType, inTitleRect, inMetrics, inAttributes).region(inRegionCode);
		(r == null ? new Rect(0, 0, 0, 0) : r).writeToRegion(ioRgn);
		return 0;
	}

	/**
	 * The first region holding the point, of the widgets, the grow box, the title bar as the
	 * drag region and the content.
	 */
	public static boolean GetThemeWindowRegionHit(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, int inPoint, short[] outRegionHit) {
		WindowShape w = new WindowShape(inWindowType, inTitleRect, inMetrics, inAttributes);
		for (int code : new int[] { 2, 7, 3, 6, 5, 33 }) {
			Rect r = w.region(code);
			if (r != null && r.contains(h(inPoint), v(inPoint))) {
				outRegionHit[0] = (short) code;
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls the title callback with the title text's bounds, for a window with a title.
	 */
	public static int DrawThemeWindowFrame(short inWindowType, byte[] inTitleRect, int inState, byte[] inMetrics, int inAttributes, int inImplementationProc, int inUserData) {
		// As with tabs, the title callback always gets depth 32 and a colour device, whereas the
		// Appearance Manager passes the real device depth. The state argument is ignored here.
		if (inImplementationProc != 0 && (inAttributes & 0x80) != 0)
			new WindowShape(inWindowType, inTitleRect, inMetrics, inAttributes).region(1).callBack(inImplementationProc, (short) 32, true, inUserData);
		return 0;
	}
}
