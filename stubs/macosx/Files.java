/*
 * Paths map to node numbers in a static list that lasts for the run, so refs and specs stay valid
 * only within one run.
 */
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
 * a node with a number; an FSRef holds its node number in its first four bytes. An FSSpec is one
 * volume's number, the node number of the item's parent folder (1, as on HFS, for the root's) and
 * the item's name; Finder info is kept per node.
 */
public class Files {
	private static final short kVRefNum = -100;
	private static final List<String> sNodes = new ArrayList<String>();
	private static final Map<Integer, byte[]> sFinderInfo = new HashMap<Integer, byte[]>();

	static {
		// node 1 is the root's parent, which no path has
		sNodes.add(null);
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
		return node > 1 && node < sNodes.size() ? new File(sNodes.get(node)) : null;
	}

	private static String cString(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}

	private static void putSpec(File f, byte[] spec) {
		File parent = f.getParentFile();
		byte[] name = f.getName().getBytes(StandardCharsets.UTF_8);
		int n = Math.min(name.length, 63);
		java.util.Arrays.fill(spec, (byte) 0);
		ByteBuffer.wrap(spec).putShort(kVRefNum).putInt(parent == null ? 1 : nodeOf(parent)).put((byte) n).put(name, 0, n);
	}

	private static File specFile(byte[] spec) {
		int parID = ByteBuffer.wrap(spec).getInt(2);
		if (parID == 1)
			return new File(File.separator);
		File parent = fileOf(parID);
		return parent == null ? null : new File(parent, new String(spec, 7, spec[6] & 0xFF, StandardCharsets.UTF_8));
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

	public static short FSGetCatalogInfo(byte[] ref, int whichInfo, int catInfo, byte[] outName, byte[] spec, byte[] parentRef) {
		File f = fileOf(ByteBuffer.wrap(ref).getInt());
		if (f == null)
			return -35;
		// Only spec is filled; whichInfo, catInfo, outName and parentRef are ignored, unlike the
		// File Manager, which fills the requested catalog info, name and parent ref.
		if (spec != null)
			putSpec(f, spec);
		return 0;
	}

	/**
	 * The spec of name in folder dirID (0: the current folder); a name that starts with a colon is
	 * a path of names, each after a colon, and ":" alone names the folder itself.
	 */
	public static short FSMakeFSSpec(short vrefnum, int dirid, byte[] name, byte[] spec) {
		File f = dirid == 0 ? new File(System.getProperty("user.dir")) : fileOf(dirid);
		if (f == null)
			return -120;
		for (String part : new String(name, 1, name[0] & 0xFF, StandardCharsets.UTF_8).split(":"))
			if (part.length() > 0)
				f = new File(f, part);
		putSpec(f, spec);
		return (short) (f.exists() ? 0 : -43);
	}

	public static short FSpMakeFSRef(byte[] fileSpec, byte[] fsRef) {
		File f = specFile(fileSpec);
		if (f == null || !f.exists())
			return -43;
		ByteBuffer.wrap(fsRef).putInt(nodeOf(f));
		return 0;
	}

	public static synchronized short FSpGetFInfo(byte[] spec, byte[] fndrinfo) {
		File f = specFile(spec);
		if (f == null || !f.exists())
			return -43;
		// Finder info here is only what FSpSetFInfo stored during this run, zeros otherwise; the
		// File Manager reads and writes it on the volume instead.
		byte[] info = sFinderInfo.get(nodeOf(f));
		System.arraycopy(info != null ? info : new byte[fndrinfo.length], 0, fndrinfo, 0, fndrinfo.length);
		return 0;
	}

	public static synchronized short FSpSetFInfo(byte[] spec, byte[] fndrinfo) {
		File f = specFile(spec);
		if (f == null || !f.exists())
			return -43;
		sFinderInfo.put(nodeOf(f), fndrinfo.clone());
		return 0;
	}

	// CFURLFunctions

	/**
	 * A URL is the CFString of its path.
	 */
	public static int CFURLCreateFromFSRef(int allocator, byte[] ref) {
		File f = fileOf(ByteBuffer.wrap(ref).getInt());
		return f == null ? 0 : CFStrings.create(f.getPath());
	}

	public static int CFURLCopyFileSystemPath(int url, int pathStyle) {
		// pathStyle is ignored here; CoreFoundation formats the path in the requested style.
		return CFStrings.create(CFStrings.get(url));
	}
}
