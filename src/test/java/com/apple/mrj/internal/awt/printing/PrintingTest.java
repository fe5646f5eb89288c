/*
 * Runs the printer job and the toolkit's print job against the Printing Manager calls that MacOSX
 * records, whose printer has a US Letter page. pages collects each page's Quartz context from the
 * recorded PMSessionGetGraphicsContext calls, and printed keeps only the drawing calls made on
 * those contexts, so drawing into windows of other tests doesn't count. Printing.setPages and
 * setAccepting change what the dialogs answer and are put back in finally blocks so later tests
 * see the defaults.
 */
package com.apple.mrj.internal.awt.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import macosx.MacOSX;
import macosx.Printing;

/**
 * Printing with a PrinterJob and with the toolkit's PrintJob, on the Printing Manager's US
 * Letter printer.
 */
class PrintingTest {
	static VToolkit toolkit() {
		return VToolkit.sToolkit;
	}

	/**
	 * The Quartz contexts of the pages printed since the calls were last cleared.
	 */
	static List<Object> pages() {
		List<Object> pages = new ArrayList<Object>();
		// The context comes back through the int array in the third argument, as its first
		// element.
		for (MacOSX.Call c : MacOSX.callsTo("PMSessionGetGraphicsContext"))
			pages.add(((int[]) c.arg(2))[0]);
		return pages;
	}

	/**
	 * The calls to the function on those pages, not on the windows that other tests showed.
	 */
	static List<MacOSX.Call> printed(String function) {
		List<Object> pages = pages();
		// Keeps only calls whose first argument is one of the page contexts.
		return MacOSX.callsTo(function).stream().filter(c -> pages.contains(c.arg(0))).toList();
	}

	@Test
	void aPrintableIsPrintedPageByPageIntoEachPagesContextUntilItHasNoMore() throws Exception {
		MacPrinterJob job = new MacPrinterJob();
		final List<Integer> asked = new ArrayList<Integer>();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				asked.add(page);
				if (page == 2)
					return NO_SUCH_PAGE;
				g.fillRect(72, 72, 100, 50);
				return PAGE_EXISTS;
			}
		});
		MacOSX.clearCalls();
		job.print();

		// Pages 0 and 1 are each asked twice; page 2 answers NO_SUCH_PAGE at its first asking and
		// ends the job.
		assertEquals(List.of(0, 0, 1, 1, 2), asked);
		// Only the two pages that exist are ended.
		assertEquals(2, MacOSX.callsTo("PMSessionEndPage").size());
		List<MacOSX.Call> fills = printed("CGFillRectXYWH");
		// One fill per page, in page order.
		assertEquals(pages(), fills.stream().map(c -> c.arg(0)).toList());
		// The one-inch offset of 72 points, with y negated.
		assertEquals(List.of(72, -72, 100, 50), List.of(fills.get(0).args).subList(1, 5));
		assertEquals(1, MacOSX.callsTo("PMSessionEndDocument").size());
	}

	@Test
	void aPageableIsPrintedForThePagesTheUserChoosesEachWithinItsFormat() throws Exception {
		MacPrinterJob job = new MacPrinterJob();
		PageFormat portrait = job.defaultPage(new PageFormat());
		PageFormat landscape = (PageFormat) portrait.clone();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		landscape = job.pageDialog(landscape);
		// Letter turned landscape is 792 points wide.
		assertEquals(792, landscape.getWidth());
		final List<Integer> asked = new ArrayList<Integer>();
		Printable printable = (g, pf, page) -> {
			asked.add(page);
			g.fillRect(0, 0, 10, 10);
			return Printable.PAGE_EXISTS;
		};
		Book book = new Book();
		book.append(printable, portrait);
		book.append(printable, landscape);
		book.append(printable, portrait);
		job.setPageable(book);
		// The Print dialog answers with pages 2 to 3, which are book indices 1 and 2: the
		// landscape page, then a portrait one.
		Printing.setPages(2, 3);
		try {
			assertTrue(job.printDialog());
		} finally {
			Printing.setPages(0, 0);
		}
		MacOSX.clearCalls();
		job.print();

		assertEquals(List.of(1, 1, 2, 2), asked);
		// Each page is clipped to its format's imageable area
		List<MacOSX.Call> clips = printed("ClipRect");
		// Landscape: 18 point margins on a 792x612 page leave 756 by 576, with y and height
		// negated; the last page has the portrait 576 by 756.
		assertEquals(List.of(18f, -18f, 756f, -576f), List.of(clips.get(0).args).subList(1, 5));
		assertEquals(List.of(18f, -18f, 576f, -756f), List.of(clips.get(clips.size() - 1).args).subList(1, 5));
		// The Print dialog shows the chosen pages when it comes again
		MacOSX.clearCalls();
		assertTrue(job.printDialog());
		// The range chosen before is passed back into the settings when the dialog comes again.
		assertEquals(List.of(2, 3), List.of(MacOSX.callsTo("PMSetPageRange").get(0).args).subList(1, 3));
	}

	@Test
	void theDefaultPageIsLetterLessItsMarginsAndValidatingKeepsItsOrientation() {
		MacPrinterJob job = new MacPrinterJob();
		PageFormat pf = job.defaultPage(new PageFormat());
		assertEquals(612, pf.getWidth());
		assertEquals(792, pf.getHeight());
		assertEquals(18, pf.getImageableX());
		// Quarter-inch margins: 612 - 2 * 18 = 576 wide and 792 - 2 * 18 = 756 high.
		assertEquals(756, pf.getImageableHeight());

		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		PageFormat valid = job.validatePage(landscape);
		assertEquals(PageFormat.LANDSCAPE, valid.getOrientation());
		// The validated format keeps landscape, so its width is Letter's long side.
		assertEquals(792, valid.getWidth());
	}

	@Test
	void cancelledDialogsLeaveTheJobAsItWas() {
		MacPrinterJob job = new MacPrinterJob();
		PageFormat pf = new PageFormat();
		// Reset in finally so that dialogs in later tests accept again.
		Printing.setAccepting(false);
		try {
			assertFalse(job.printDialog());
			assertSame(pf, job.pageDialog(pf));
			assertNull(toolkit().getPrintJob(null, "Cancelled", null));
		} finally {
			Printing.setAccepting(true);
		}
	}

	@Test
	void aPrintJobPrintsItsPagesWhenItEnds() {
		PrintJob job = toolkit().getPrintJob(null, "Two pages", null);
		assertEquals(612, job.getPageDimension().width);
		// A 612 wide page at 72 per inch, so page units are points.
		assertEquals(72, job.getPageResolution());
		for (int i = 0; i < 2; i++) {
			Graphics g = job.getGraphics();
			g.drawLine(0, 0, 100, 100);
			g.dispose();
		}
		MacOSX.clearCalls();
		job.end();

		// Both pages are printed only when end is called, after the calls were cleared.
		assertEquals(2, MacOSX.callsTo("PMSessionEndPage").size());
		// Each page reaches its context as one drawn image.
		assertEquals(2, printed("CGDrawImage").size());
	}
}
