/*
 * getGraphics adds a blank ARGB image of the page size and returns its graphics for the caller to
 * draw one page. end() then gives this object to the job as its Printable, and each print call
 * draws the stored image for its index. The list is cleared after printing, even when printing
 * failed.
 */
package com.apple.mrj.internal.awt.printing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

/**
 * java.awt.PrintJob on a MacPrinterJob. Each page is drawn into an image of the page's size, at
 * 72 dpi, and end() prints the pages in order.
 */
public class VPrintJob extends PrintJob implements Printable {
	MacPrinterJob fJob = new MacPrinterJob();
	PageFormat fPageFormat;
	Vector fPages = new Vector();

	public VPrintJob(String title) {
		// The default page fixes the size of every page image for this job.
		fPageFormat = fJob.defaultPage(new PageFormat());
		if (title != null)
			fJob.setJobName(title);
	}

	public boolean printDialog() {
		return fJob.printDialog();
	}

	public Graphics getGraphics() {
		Dimension size = getPageDimension();
		BufferedImage page = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		fPages.addElement(page);
		return page.createGraphics();
	}

	public Dimension getPageDimension() {
		// Rounds to whole pixels; at 72 dpi one point is one pixel, so a 612 x 792 point page
		// gives a 612 x 792 image.
		return new Dimension((int) Math.round(fPageFormat.getWidth()), (int) Math.round(fPageFormat.getHeight()));
	}

	public int getPageResolution() {
		return 72;
	}

	public boolean lastPageFirst() {
		return false;
	}

	public void end() {
		if (fPages.isEmpty())
			return;
		fJob.setPrintable(this, fPageFormat);
		try {
			fJob.print();
		} catch (PrinterException e) {
			e.printStackTrace();
		}
		fPages.removeAllElements();
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex >= fPages.size())
			return NO_SUCH_PAGE;
		g.drawImage((Image) fPages.elementAt(pageIndex), 0, 0, null);
		return PAGE_EXISTS;
	}
}
