package macosx;

/**
 * The Mac OS X stand-in's Text Services Manager. The keyboard is a Roman layout without an input
 * method, so no key is taken by one.
 */
public class TextServices {
	private static final int kEventNotHandledErr = -9874;

	// TextServicesPrivFunctions

	public static int TSMProcessRawKeyEvent(int event) {
		return kEventNotHandledErr;
	}
}
