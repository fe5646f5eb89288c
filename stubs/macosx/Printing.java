package macosx;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Printing Manager, with one printer of US Letter paper (612 by 792
 * points at 72 dpi) whose pages have margins of 18. Unadjusted rectangles are those of the
 * portrait page at 100%; adjusted ones follow the format's orientation and scale, the page
 * rectangle at the origin and the paper around it. Each page of a document has its own Quartz
 * context until the page ends. The dialogs answer as the user does, OK unless told otherwise,
 * with the pages the user asks for; with sheets, the sheet's done callback gets the answer.
 */
public class Printing {
	private static final int kPMInvalidPrintSession = -30879;
	private static final int kPMInvalidPrintSettings = -30875;
	private static final int kPMInvalidPageFormat = -30876;
	private static final double kPaperWidth = 612, kPaperHeight = 792, kMargin = 18;

	private static class PageFormat {
		short orientation = 1;
		double scale = 100;
	}

	private static class PrintSettings {
		int copies = 1, firstPage = 1, lastPage = -1;
		int jobName = 0;
	}

	private static class Session {
		int sheetWindow = 0, sheetDone = 0;
		int pageContext = 0;
	}

	private static final Map<Integer, Object> sObjects = new HashMap<Integer, Object>();
	private static boolean sAccepting = true;
	private static int sFirstPage = 0, sLastPage = 0;

	/**
	 * Host side: whether the user clicks OK (true) or Cancel in the dialogs that come.
	 */
	public static synchronized void setAccepting(boolean accepting) {
		sAccepting = accepting;
	}

	/**
	 * Host side: the pages, from and to, that the user asks for in the Print dialogs that come;
	 * 0 and 0 leave the range the application set.
	 */
	public static synchronized void setPages(int first, int last) {
		sFirstPage = first;
		sLastPage = last;
	}

	private static synchronized int create(Object o, int[] out) {
		out[0] = MacOSX.newRef();
		sObjects.put(out[0], o);
		return 0;
	}

	private static synchronized Object get(int ref, Class c) {
		Object o = sObjects.get(ref);
		return c.isInstance(o) ? o : null;
	}

	private static PageFormat format(int ref) {
		return (PageFormat) get(ref, PageFormat.class);
	}

	private static PrintSettings settings(int ref) {
		return (PrintSettings) get(ref, PrintSettings.class);
	}

	private static Session session(int ref) {
		return (Session) get(ref, Session.class);
	}

	/**
	 * Writes a PMRect of top, left, bottom and right.
	 */
	private static void rect(byte[] out, double top, double left, double bottom, double right) {
		ByteBuffer.wrap(out).putDouble(top).putDouble(left).putDouble(bottom).putDouble(right);
	}

	public static synchronized int PMRelease(int ref) {
		return sObjects.remove(ref) != null ? 0 : kPMInvalidPrintSession;
	}

	public static int PMCreateSession(int[] session) {
		return create(new Session(), session);
	}

	public static int PMCreatePageFormat(int[] pageFormat) {
		return create(new PageFormat(), pageFormat);
	}

	public static int PMCreatePrintSettings(int[] settings) {
		return create(new PrintSettings(), settings);
	}

	/**
	 * The best format for the session's printer is its default one.
	 */
	public static int createBestFormat(Object pageFormat, int session) {
		int[] format = new int[1];
		create(new PageFormat(), format);
		return format[0];
	}

	public static synchronized int PMSessionDefaultPageFormat(int session, int pageFormat) {
		if (session(session) == null)
			return kPMInvalidPrintSession;
		if (format(pageFormat) == null)
			return kPMInvalidPageFormat;
		sObjects.put(pageFormat, new PageFormat());
		return 0;
	}

	public static synchronized int PMSessionDefaultPrintSettings(int session, int settings) {
		if (session(session) == null)
			return kPMInvalidPrintSession;
		if (settings(settings) == null)
			return kPMInvalidPrintSettings;
		sObjects.put(settings, new PrintSettings());
		return 0;
	}

	public static int PMGetScale(int pageFormat, double[] scale) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		scale[0] = f.scale;
		return 0;
	}

	public static int PMSetScale(int pageFormat, double scale) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		f.scale = scale;
		return 0;
	}

	public static int PMGetOrientation(int pageFormat, short[] orientation) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		orientation[0] = f.orientation;
		return 0;
	}

	public static int PMSetOrientation(int pageFormat, short orientation, boolean lock) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		f.orientation = orientation;
		return 0;
	}

	public static int PMGetResolution(int pageFormat, byte[] resolution) {
		if (format(pageFormat) == null)
			return kPMInvalidPageFormat;
		ByteBuffer.wrap(resolution).putDouble(72).putDouble(72);
		return 0;
	}

	public static int PMGetUnadjustedPageRect(int pageFormat, byte[] r) {
		if (format(pageFormat) == null)
			return kPMInvalidPageFormat;
		rect(r, 0, 0, kPaperHeight - 2 * kMargin, kPaperWidth - 2 * kMargin);
		return 0;
	}

	public static int PMGetUnadjustedPaperRect(int pageFormat, byte[] r) {
		if (format(pageFormat) == null)
			return kPMInvalidPageFormat;
		rect(r, -kMargin, -kMargin, kPaperHeight - kMargin, kPaperWidth - kMargin);
		return 0;
	}

	/**
	 * Landscape (2) and reverse landscape (4) turn the page; a scale below 100 enlarges it.
	 */
	private static double[] adjustedSize(PageFormat f) {
		double s = f.scale / 100;
		boolean landscape = f.orientation == 2 || f.orientation == 4;
		return new double[] { (landscape ? kPaperHeight : kPaperWidth) / s, (landscape ? kPaperWidth : kPaperHeight) / s, kMargin / s };
	}

	public static int PMGetAdjustedPageRect(int pageFormat, byte[] r) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		double[] size = adjustedSize(f);
		rect(r, 0, 0, size[1] - 2 * size[2], size[0] - 2 * size[2]);
		return 0;
	}

	public static int PMGetAdjustedPaperRect(int pageFormat, byte[] r) {
		PageFormat f = format(pageFormat);
		if (f == null)
			return kPMInvalidPageFormat;
		double[] size = adjustedSize(f);
		rect(r, -size[2], -size[2], size[1] - size[2], size[0] - size[2]);
		return 0;
	}

	public static int PMGetCopies(int settings, int[] copies) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		copies[0] = s.copies;
		return 0;
	}

	public static int PMSetCopies(int settings, int copies, boolean lock) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		s.copies = copies;
		return 0;
	}

	public static int PMGetFirstPage(int settings, int[] first) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		first[0] = s.firstPage;
		return 0;
	}

	public static int PMGetLastPage(int settings, int[] last) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		last[0] = s.lastPage;
		return 0;
	}

	public static int PMSetPageRange(int settings, int first, int last) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		s.firstPage = first;
		s.lastPage = last;
		return 0;
	}

	public static int PMGetJobNameCFString(int settings, int[] name) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		name[0] = s.jobName;
		return 0;
	}

	public static int PMSetJobNameCFString(int settings, int name) {
		PrintSettings s = settings(settings);
		if (s == null)
			return kPMInvalidPrintSettings;
		s.jobName = name;
		return 0;
	}

	// PMApplicationFunctions

	public static int PMSessionBeginPage(int session, int pageFormat, byte[] bounds) {
		Session s = session(session);
		if (s == null)
			return kPMInvalidPrintSession;
		// The page format and bounds are ignored and each page gets a fresh context, whereas the
		// real Printing Manager lays the page out from the format it is given.
		s.pageContext = Quartz.newContext();
		return 0;
	}

	public static int PMSessionEndPage(int session) {
		Session s = session(session);
		if (s == null)
			return kPMInvalidPrintSession;
		Quartz.release(s.pageContext);
		s.pageContext = 0;
		return 0;
	}

	/**
	 * The page's Quartz context, whatever kind of context is asked for.
	 */
	public static int PMSessionGetGraphicsContext(int session, int kind, int[] context) {
		Session s = session(session);
		if (s == null)
			return kPMInvalidPrintSession;
		context[0] = s.pageContext;
		return 0;
	}

	public static int PMSessionUseSheets(int session, int window, int sheetDone) {
		Session s = session(session);
		if (s == null)
			return kPMInvalidPrintSession;
		s.sheetWindow = window;
		s.sheetDone = sheetDone;
		return 0;
	}

	public static int PMSessionPageSetupDialog(int session, int pageFormat, byte[] accepted) {
		// The page format is left as it was, whereas a real Page Setup dialog writes the user's
		// paper, orientation and scale into it.
		return dialog(session, accepted);
	}

	public static int PMSessionPrintDialog(int session, int settings, int pageFormat, byte[] accepted) {
		PrintSettings s = settings(settings);
		synchronized (Printing.class) {
			// Only the page range takes the host's answer, whereas a real Print dialog also lets
			// the user change the copies and other print settings.
			if (s != null && sAccepting && sFirstPage != 0) {
				s.firstPage = sFirstPage;
				s.lastPage = sLastPage;
			}
		}
		return dialog(session, accepted);
	}

	private static int dialog(int session, byte[] accepted) {
		Session s = session(session);
		if (s == null)
			return kPMInvalidPrintSession;
		boolean ok;
		synchronized (Printing.class) {
			ok = sAccepting;
		}
		if (s.sheetDone == 0) {
			accepted[0] = (byte) (ok ? 1 : 0);
		} else {
			// With sheets, the real Printing Manager returns at once and calls the done proc when
			// the sheet closes. Here it is called before returning and then cleared, so the next
			// dialog answers through accepted unless sheets are asked for again.
			Procs.call(s.sheetDone, session, s.sheetWindow, ok);
			s.sheetDone = 0;
		}
		return 0;
	}
}
