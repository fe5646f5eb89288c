package macosx;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's QuickDraw ports: the pixel map of a window's port, a handle to a
 * PixMap whose bounds are the window's content, from (0, 0).
 */
public class Ports {
	private static final short kWindowContentRgn = 33;

	private static final Map<Integer, Integer> sPixMaps = new HashMap<Integer, Integer>();

	// QuickdrawFunctions

	/**
	 * The same handle for a port each time, its bounds as the window is now; 0 for a port that
	 * is no window's.
	 */
	public static synchronized int GetPortPixMap(int port) {
		int window = Windows.GetWindowFromPort(port);
		if (window == 0)
			return 0;
		ByteBuffer content = ByteBuffer.allocate(8);
		Windows.GetWindowBounds(window, kWindowContentRgn, content.array());
		int top = content.getShort(), left = content.getShort(), bottom = content.getShort(), right = content.getShort();
		int pixMap = sPixMaps.computeIfAbsent(port, p -> Memory.newHandle(50));
		Memory.write(Memory.getInt(pixMap) + 6, ByteBuffer.allocate(8).putShort((short) 0).putShort((short) 0)
			.putShort((short) (bottom - top)).putShort((short) (right - left)).array());
		return pixMap;
	}
}
