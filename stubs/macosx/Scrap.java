package macosx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Scrap Manager: the one system scrap, its flavors and their data.
 * Clearing it hands out a new ScrapRef, as it does when an application takes the scrap over.
 */
public class Scrap {
	private static final int kBadScrapRefErr = -4990;
	private static final int kScrapFlavorNotFoundErr = -102;

	private static int sScrap = MacOSX.newRef();
	private static final Map<Integer, byte[]> sFlavors = new HashMap<Integer, byte[]>();

	public static synchronized int GetCurrentScrap(int[] scrap) {
		scrap[0] = sScrap;
		return 0;
	}

	public static synchronized int ClearCurrentScrap() {
		sScrap = MacOSX.newRef();
		sFlavors.clear();
		return 0;
	}

	public static synchronized int PutScrapFlavor(int scrap, int flavorType, int flags, int size, byte[] data) {
		if (scrap != sScrap)
			return kBadScrapRefErr;
		// The flags are dropped here, while the Scrap Manager keeps them with the flavor.
		sFlavors.put(flavorType, Arrays.copyOf(data, size));
		return 0;
	}

	public static synchronized int GetScrapFlavorSize(int scrap, int flavorType, int[] size) {
		if (scrap != sScrap)
			return kBadScrapRefErr;
		byte[] data = sFlavors.get(flavorType);
		if (data == null)
			return kScrapFlavorNotFoundErr;
		size[0] = data.length;
		return 0;
	}

	/**
	 * Copies at most size[0] bytes and sets size[0] to the number copied.
	 */
	public static synchronized int GetScrapFlavorData(int scrap, int flavorType, int[] size, byte[] data) {
		int err = GetScrapFlavorSize(scrap, flavorType, new int[1]);
		if (err != 0)
			return err;
		byte[] flavor = sFlavors.get(flavorType);
		size[0] = Math.min(size[0], flavor.length);
		System.arraycopy(flavor, 0, data, 0, size[0]);
		return 0;
	}
}
