/*
 * Holds the format and printable given at construction and hands the same pair back for every page
 * index, including indexes past the end; neither argument is checked for null.
 */
package com.apple.mrj.internal.awt.printing;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * A document of unknown length whose pages all have one format and printable; it ends where
 * the printable answers NO_SUCH_PAGE.
 */
class OpenBook implements Pageable {
	PageFormat fPageFormat;
	Printable fPrintable;

	OpenBook(PageFormat pageFormat, Printable printable) {
		fPageFormat = pageFormat;
		fPrintable = printable;
	}

	public int getNumberOfPages() {
		return UNKNOWN_NUMBER_OF_PAGES;
	}

	/**
	 * The index is ignored, so asking for a page never reveals whether it exists; only printing it
	 * does.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		return fPageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		return fPrintable;
	}
}
