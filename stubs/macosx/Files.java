package macosx;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * The Mac OS X stand-in's File Manager over this machine's files. Each file or folder reached is
 * a node with a number; an FSRef holds its node number in its first four bytes.
 */
public class Files {
	private static final List<String> sNodes = new ArrayList<String>();
	private static final Map<Integer, String> sURLs = new HashMap<Integer, String>();

	static {
		sNodes.add(null);
	}

	/**
	 * The node number of a path, made on first use.
	 */
	public static synchronized int nodeOf(File f) {
		String path = f.getAbsoluteFile().toPath().normalize().toString();
		int i = sNodes.indexOf(path);
		if (i > 0)
			return i;
		sNodes.add(path);
		return sNodes.size() - 1;
	}

	public static synchronized File fileOf(int node) {
		return node > 0 && node < sNodes.size() ? new File(sNodes.get(node)) : null;
	}

	private static String cString(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}

	// FileFunctions

	public static int FSPathMakeRef(byte[] path, byte[] ref, byte[] isDirectory) {
		File f = new File(cString(path));
		if (!f.exists())
			return -43;
		ByteBuffer.wrap(ref).putInt(nodeOf(f));
		if (isDirectory != null)
			isDirectory[0] = (byte) (f.isDirectory() ? 1 : 0);
		return 0;
	}

	public static int FSRefMakePath(byte[] ref, byte[] path, int maxLength) {
		File f = fileOf(ByteBuffer.wrap(ref).getInt());
		if (f == null)
			return -35;
		byte[] b = f.getPath().getBytes(StandardCharsets.UTF_8);
		if (b.length + 1 > maxLength)
			return -2110;
		System.arraycopy(b, 0, path, 0, b.length);
		path[b.length] = 0;
		return 0;
	}

	// CFURLFunctions

	public static synchronized int CFURLCreateFromFSRef(int allocator, byte[] ref) {
		File f = fileOf(ByteBuffer.wrap(ref).getInt());
		if (f == null)
			return 0;
		int url = MacOSX.newRef();
		sURLs.put(url, f.getPath());
		return url;
	}

	public static synchronized int CFURLCopyFileSystemPath(int url, int pathStyle) {
		return sURLs.containsKey(url) ? CFStrings.create(sURLs.get(url)) : 0;
	}
}
