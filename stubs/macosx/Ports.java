package macosx;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's QuickDraw ports: the current port, and a window's port, whose local
 * coordinates start at its content's top-left and whose bounds are the content, from (0, 0); its
 * pixel map is a handle to a PixMap of those bounds. A GWorld is a port over pixels its maker
 * hands in. A port of no window has the screen's coordinates. The user's mouse is given in the
 * current port's coordinates.
 */
public class Ports {
	private static final Map<Integer, Integer> sPixMaps = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> sGWorlds = new HashMap<Integer, Integer>();
	private static int sPort;

	/**
	 * Where a port's local (0, 0) is on the screen.
	 */
	private static Point origin(int port) {
		int window = Windows.GetWindowFromPort(port);
		return window != 0 ? Windows.content(window).getLocation() : new Point();
	}

	/**
	 * Moves the Point bytes (v, h) by dh, dv.
	 */
	private static void offset(byte[] point, int dh, int dv) {
		ByteBuffer p = ByteBuffer.wrap(point);
		p.putShort(0, (short) (p.getShort(0) + dv)).putShort(2, (short) (p.getShort(2) + dh));
	}

	// QuickdrawFunctions

	public static synchronized void SetPort(int port) {
		sPort = port;
	}

	public static synchronized void GetPort(int[] port) {
		port[0] = sPort;
	}

	public static synchronized int GetQDGlobalsThePort() {
		return sPort;
	}

	/**
	 * A window port's bounds; those of another port are left as they are.
	 */
	public static int GetPortBounds(int port, byte[] rect) {
		int window = Windows.GetWindowFromPort(port);
		// Only a window port gets bounds here, whereas real QuickDraw gives the bounds of any
		// port, an offscreen GWorld's included.
		if (window != 0) {
			Rectangle content = Windows.content(window);
			ByteBuffer.wrap(rect).putShort((short) 0).putShort((short) 0).putShort((short) content.height).putShort((short) content.width);
		}
		return 0;
	}

	public static int QDLocalToGlobalPoint(int port, byte[] point) {
		Point o = origin(port);
		offset(point, o.x, o.y);
		return 0;
	}

	public static void LocalToGlobal(byte[] point) {
		Point o = origin(GetQDGlobalsThePort());
		offset(point, o.x, o.y);
	}

	/**
	 * The user's mouse in the current port's coordinates.
	 */
	public static void GetMouse(byte[] mouse) {
		int[] at = Events.mouseLocation();
		Point o = origin(GetQDGlobalsThePort());
		ByteBuffer.wrap(mouse).putShort((short) (at[1] - o.y)).putShort((short) (at[0] - o.x));
	}

	/**
	 * The same handle for a port each time, its bounds as the window is now, or a GWorld's; 0
	 * for a port that is neither.
	 */
	public static synchronized int GetPortPixMap(int port) {
		if (sGWorlds.containsKey(port))
			return sGWorlds.get(port);
		int window = Windows.GetWindowFromPort(port);
		if (window == 0)
			return 0;
		Rectangle content = Windows.content(window);
		int pixMap = sPixMaps.computeIfAbsent(port, p -> Memory.newHandle(50));
		// Only the bounds at offset 6 are written, so unlike a real window port's pixel map, this
		// one's base address and row bytes are never set.
		Memory.write(Memory.getInt(pixMap) + 6, ByteBuffer.allocate(8).putShort((short) 0).putShort((short) 0)
			.putShort((short) content.height).putShort((short) content.width).array());
		return pixMap;
	}

	static synchronized boolean isGWorld(int port) {
		return sGWorlds.containsKey(port);
	}

	// QDOffscreenFunctions

	/**
	 * A GWorld is a port over the pixels the caller hands in: its pixel map holds their address,
	 * their row bytes and the bounds asked for.
	 */
	public static synchronized short NewGWorldFromPtr(int[] offscreenGWorld, int pixelFormat, byte[] boundsRect, int cTable, int aGDevice, int flags, int newBuffer, int rowBytes) {
		// pixelFormat, cTable, aGDevice and flags are ignored here, whereas real QuickDraw takes
		// the GWorld's pixel depth from the pixel format.
		int pixMap = Memory.newHandle(50);
		Memory.write(Memory.getInt(pixMap), ByteBuffer.allocate(14).putInt(newBuffer).putShort((short) rowBytes).put(boundsRect, 0, 8).array());
		offscreenGWorld[0] = MacOSX.newRef();
		sGWorlds.put(offscreenGWorld[0], pixMap);
		return 0;
	}

	/**
	 * Its pixel map goes with it; the pixels stay their maker's.
	 */
	public static synchronized void DisposeGWorld(int offscreenGWorld) {
		int pixMap = sGWorlds.remove(offscreenGWorld);
		Memory.DisposePtr(Memory.getInt(pixMap));
		Memory.DisposePtr(pixMap);
	}
}
