/*
 * Implements java.awt.print.PrinterJob on native PM print session, print settings and page format
 * handles, which are created lazily and kept in fields that every method shares. print() brackets
 * its page loop with startDoc and endDoc. Each page is first drawn into a throwaway PeekGraphics
 * to get the printable's return value. Only if that value is PAGE_EXISTS is the page drawn a
 * second time, between startPage and endPage, through a PenGraphics on a PrintingGraphicsHost,
 * either directly or through an offscreen image. Dialogs go through printingSheet, every native
 * status goes through checkStatus, and cancellation is a flag with its own lock that is checked
 * between pages.
 */
package com.apple.mrj.internal.awt.printing;

import com.apple.buckyball.util.CFStringRef;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.graphics.AWTPrinting;
import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.internal.awt.graphics.PenGraphics;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CFStringRefOpaque;
import com.apple.mrj.macos.generated.PMApplicationFunctions;
import com.apple.mrj.macos.generated.PMCoreFunctions;
import com.apple.mrj.macos.generated.PMPageFormatOpaque;
import com.apple.mrj.macos.generated.PMPrintSessionOpaque;
import com.apple.mrj.macos.generated.PMPrintSettingsOpaque;
import com.apple.mrj.macos.generated.PMRectStruct;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

//
// PrinterJob public class implementation.
//
public class MacPrinterJob extends PrinterJob
{
    private static final String kPropPrintToImage = "com.apple.mrj.print-to-image";
    /**
     * True when the property is absent or equals "false"; any other value, such as "true", makes
     * it false, and printPage then draws each page into an offscreen image instead of straight to
     * the printer graphics.
     */
    static boolean kSharedPrintingContext = "false".equals(VToolkit.getSystemProperty(kPropPrintToImage, "false"));
    static final boolean kDebug = false;

    /**
     * Zero-based page range, with -1 meaning unset. An unset first page reads as 0, and an unset
     * last page makes print() run until the printable reports NO_SUCH_PAGE.
     */
    private int mFirstPage = -1, mLastPage = -1;
    /**
     * Starts as an empty Book, so print() before any setPageable still begins and ends a document.
     * With last at -1 the loop runs once, Book throws IndexOutOfBoundsException for page 0, and
     * printPage returns NO_SUCH_PAGE.
     */
    private Pageable mDocument = new Book();
	private boolean mCancelled = false;
    /**
     * The cancel flag has its own monitor instead of this, so cancel() from another thread does
     * not wait for the synchronized print() to finish.
     */
    private Object mCancelLock = new Object();

    /**
     * Key handed to PMSessionGetGraphicsContext to ask for a Core Graphics context for the current
     * page.
     */
    private static final String kPMGraphicsContextCoreGraphics = "com.apple.graphicscontext.coregraphics";
    /**
     * Native handles, null until createPMSession or createPMPrintSettings builds them and released
     * in finalize.
     */
    public PMPrintSessionOpaque fPrintSession = null;
    public PMPrintSettingsOpaque fPrintSettings = null;
	/**
	 * Native format built in startDoc from the first page's format. startPage uses it for every
	 * page, and endDoc releases it.
	 */
	private PMPageFormatOpaque fCurFormat = null;
    /**
     * Stays -1 until startPage stores the graphics context of the page being printed.
     */
    int /*CGContextRef*/ fCGContext = -1;
	
	/**
	 * Reset to null at the start of each print(), so getHost builds one host per job.
	 */
	private PrintingGraphicsHost fHost = null;		// null until getHost
	
	/**
	 * Built once per instance and reused for every startPage call.
	 */
	CFStringRefOpaque fPMGraphicsContextCoreGraphics =
        new CFStringRefOpaque(new CFStringRef(kPMGraphicsContextCoreGraphics).getRef());
    
	/**
	 * A failure in here leaves fPrintSession null. Every public method that needs the session
	 * calls createPMSession again, so creation is retried later.
	 */
	public MacPrinterJob(){
		super();
		try{
			// init Toolkit if necessary
			Toolkit.getDefaultToolkit();
			
			// Create the PMSession when we're created.
		    createPMSession();
		} catch(Exception e){
		    // don't worry if this fails, the session will just be null...
		}
	}

	/**
	  * Return string representation of this object
	  */
	public String toString(){
	    return "MacPrinterJob \n   mDocument = "+this.mDocument;
	}

	/**
	* Dispose our PMSession and PMPrintSettings
	*/
	protected void finalize(){
	    // Holds the first nonzero release status; a later failure does not overwrite an earlier
	    // one.
	    int status = 0;
        // Locks the same monitor as the synchronized methods, so the handles cannot be released
        // while one of those methods is using them.
        synchronized(this){	    
    	    // A wrapper whose pointer is 0 is skipped and not released.
    	    if( (fPrintSession != null) && (((OpaqueStruct)fPrintSession).getPointer() != 0) ){
    			status = PMCoreFunctions.PMRelease(((OpaqueStruct)fPrintSession).getPointer());
    		}
    		fPrintSession = null;
    		if( (fPrintSettings != null) && (((OpaqueStruct)fPrintSettings).getPointer() != 0) ){
    			int tmpStatus = PMCoreFunctions.PMRelease(((OpaqueStruct)fPrintSettings).getPointer());
                if( (tmpStatus != 0) && (status == 0) )
    				status = tmpStatus;
    		}
    		fPrintSettings = null;
        }
		// checkStatus turns a nonzero status into an exception, which is dropped here, so
		// finalization never throws.
		try{
			checkStatus(status);
		} catch(Exception e){
		    // don't throw exceptions
		}
	}

    /**
     * Requires startDoc to have run so that the session and fCurFormat exist. Without a session it
     * throws NullPointerException("Printing out of order").
     */
    private synchronized void startPage(PageFormat pf, Printable p, int pageIndex) throws PrinterException
    {
        if( (fPrintSession != null) && (((OpaqueStruct)fPrintSession).getPointer() != 0) ){
        	// Only the page's transform is used. The rectangles come from fCurFormat, so every
        	// page uses the first page's native format.
        	MacPageFormat macPF = getMacPageFormat(pf);
        
        	PMRectStruct bounds = new PMRectStruct();
        	// bounds is the adjusted page rectangle and pageRect is the adjusted paper rectangle.
        	checkStatus(PMCoreFunctions.PMGetAdjustedPageRect(fCurFormat, bounds));
        
        	PMRectStruct pageRect = new PMRectStruct();
        	checkStatus(PMCoreFunctions.PMGetAdjustedPaperRect(fCurFormat,pageRect));
        
        	int status;
        	try
            {
        	    // Begin-page runs under the Carbon lock, which the finally releases even if the
        	    // call throws. The status is checked only after the lock is released.
        	    CarbonLock.acquire();
                status = PMApplicationFunctions.PMSessionBeginPage(fPrintSession, fCurFormat, bounds);
            }
            finally
            {
                CarbonLock.release();
            }
        	checkStatus(status);
        
        	// One-element array used as the out-parameter for the context reference.
        	int[] context = new int[1];
        	checkStatus(PMCoreFunctions.PMSessionGetGraphicsContext(fPrintSession, fPMGraphicsContextCoreGraphics, context));
        	fCGContext = context[0];
        	
        	// Moves the origin right by the page rectangle's left edge and down by the paper
        	// height. For example, a paper rect with top -18 and bottom 774 gives ty = 792.
        	float tx = (float) bounds.getLeft();
        	float ty = (float) (pageRect.getBottom() - pageRect.getTop());
        	CGSGraphics.CGContextTranslateCTM(fCGContext, tx, ty);
        
        	// Scales by the reciprocal of the format's scale, for example 2 gives 0.5. This undoes
        	// the upscaling that printPage applies to imageRect and to the drawing graphics.
        	AffineTransform transform = macPF.getTransform();
        	float sx = (float) (1/transform.getScaleX());
        	float sy = (float) (1/transform.getScaleY());
        	CGSGraphics.CGContextScaleCTM(fCGContext, sx, sy);
        } else{
            throw new NullPointerException( "Printing out of order" );
        }
    }

    /**
     * Same precondition as startPage. printPage calls it from a finally, so it also runs when
     * drawing the page throws.
     */
    private synchronized void endPage(PageFormat pf, Printable p, int pageIndex) throws PrinterException
    {
        if( (fPrintSession != null) && (((OpaqueStruct)fPrintSession).getPointer() != 0) ){
            int status;
            try{
            	CarbonLock.acquire();
                status = PMApplicationFunctions.PMSessionEndPage(fPrintSession);
            }
            finally{
                CarbonLock.release();
            }            
			checkStatus(status);
        } else{
            throw new NullPointerException( "Printing out of order" );
        }
    }

    public synchronized void setPrintable(Printable p){
    	// defaultPage fills the new MacPageFormat from the native session's defaults.
    	PageFormat pf = new MacPageFormat();
    	pf = defaultPage(pf);
        setPageable(new OpenBook(pf,p));
    }
	
	/**
	 * The given format is used as is, without defaulting or validation.
	 */
	public void setPrintable(Printable p, PageFormat pf){
		setPageable( new OpenBook(pf,p) );
    }
    
    /**
     * Null is rejected before assignment, so mDocument is never null.
     */
    public void setPageable(Pageable doc)throws NullPointerException{
		if (doc != null)
			this.mDocument = doc;
		else
			throw new NullPointerException();
    }
	
	//
	// print all the pages of the document
	//
	public synchronized void print() throws PrinterException {
		mDocument.getNumberOfPages();
	    // An explicit range wins. Otherwise a document of 5 pages gives last = 4, and an unknown
	    // count (-1) leaves last at -1, which makes the loop open-ended.
	    int first = getFirstPage();
	    int last = getLastPage();
        if( last == -1 && mDocument.getNumberOfPages() != -1 ){
            last = mDocument.getNumberOfPages()-1;
        }
		
		fHost = null;	// avoids use of an old host
		
		int pageIndex = first;
		try{
			// startDoc ends by clearing mCancelled, so only a cancel() made after that clear is
			// caught by the check below.
			startDoc();
			// Check for abort (user might click Cancel during startDoc)
			if(isCancelled()) {
				throw new PrinterAbortException();
			}
		
			int result = Printable.PAGE_EXISTS;
			
			// Stops after the last requested page or as soon as printPage returns anything other
			// than PAGE_EXISTS.
			while ((pageIndex <= last || last == -1) && result == Printable.PAGE_EXISTS) {
				// Check for abort
				if(isCancelled()) {
					throw new PrinterAbortException();
				}
				result = printPage(mDocument, pageIndex);
				pageIndex += 1;
			}
		}finally{
			// No abort cleanup to do in between pages
			// ALWAYS call endDoc
			endDoc();
		}
	}

    // 
    // return a default version of the input PageFormat
    //
    public synchronized PageFormat defaultPage(PageFormat pf){
        // Stays null if session creation, cloning or setDefault throws, because every exception is
        // swallowed.
        PageFormat result = null;
        try{
            createPMSession();
		    // the input pf might not be a MacPageFormat so create one
            result = (PageFormat)pf.clone();
		    MacPageFormat macPF = getMacPageFormat(result);
            macPF.setDefault(fPrintSession);
            result = macPF;
        } catch(Exception e){
            // drop exception on the floor since we must not throw exceptions from here
        }
		return result;
    }

    
    /**
     * Same flow as defaultPage, but validates the format against the session. The result is null
     * on any failure.
     */
    public synchronized PageFormat validatePage(PageFormat pf){
        PageFormat result = null;
        try{
            createPMSession();
            
		    // the input pf might not be a MacPageFormat so create one
            result = (PageFormat)pf.clone();
		    MacPageFormat macPF = getMacPageFormat(result);
            macPF.validate(fPrintSession);
            result = macPF;
        } catch(Exception e){
            // drop exception on the floor since we must not throw exceptions from here
        }
        return result;
    }


    /**
     * Sets the number of copies.
     */
    public synchronized void setCopies(int copies) {
        try{
            // Both native objects must exist before copies can be set. Any failure is swallowed,
            // and the copy count keeps its old value.
            createPMSession();
            createPMPrintSettings();
            checkStatus(PMCoreFunctions.PMSetCopies(fPrintSettings, copies, false));
        } catch(Exception e){
            // that didn't work.
        }
    }

    /**
     * Gets the number of copies.
     * @return this printer job's number of copies.
     */
    public synchronized int getCopies() {
	// Returned unchanged when the session, the settings or PMGetCopies fails.
	int result = 1;
        try{
            createPMSession();
            createPMPrintSettings();
            int[] copiesPtr = new int[1];
            checkStatus(PMCoreFunctions.PMGetCopies(fPrintSettings, copiesPtr));
            result = copiesPtr[0];
        } catch(Exception e){
            // that didn't work.
        }
        return result;
    }

    /**
     * Returns the name of the user.
     */
    public String getUserName(){
        // null is the fallback passed for a missing property.
        return VToolkit.getSystemProperty( "user.name", null );
    }

    /**
     * Sets the name of the thing being printed.
     */
    public synchronized void setJobName(String jobName) {
        // The null check comes before session creation, so a null name throws even when no session
        // exists.
        if ( jobName == null ) throw new NullPointerException();
        
        try{
            createPMSession();
            createPMPrintSettings();
            // The Java string is turned into a native CFString and wrapped as the opaque type that
            // PMSetJobNameCFString expects.
            CFStringRef jtemp = new CFStringRef(jobName);
            CFStringRefOpaque job = new CFStringRefOpaque(jtemp.getRef());
            checkStatus(PMCoreFunctions.PMSetJobNameCFString(fPrintSettings, job));
        } catch(Exception e){
            // the job name is left unchanged
        }
    }

    /**
     * Gets the name of the document being printed.
     * @return this printer job's document name.
     */
    public synchronized String getJobName() {
        // The empty string is returned when any native step fails.
        String result = new String();
        try{
            createPMSession();
            createPMPrintSettings();
            int[] job = new int[1];
            checkStatus(PMCoreFunctions.PMGetJobNameCFString(fPrintSettings, job));
            // Wraps the native reference filled in by PMGetJobNameCFString to read it back as a
            // Java string.
            CFStringRef result2 = new CFStringRef(job[0]);
            result = result2.asString();
        } catch(Exception e){
            // return the blank string
        }
        return result;
    }

    //
    // NOTE: mFirstPage and mLastPage are zero based
    //
    //
    protected void setPageRange(int firstPage, int lastPage) {
        // A negative value on either side clears the whole range. A last page below the first is
        // clamped, so (3, 1) becomes 3..3.
        if (firstPage < 0 || lastPage < 0) {
            mFirstPage = -1;
            mLastPage = -1;
        }
        else {
            mFirstPage = firstPage;
            mLastPage = lastPage;
            if (mLastPage < mFirstPage) {
                mLastPage = mFirstPage;
            }
        }
    }

    //
    // NOTE: mFirstPage and mLastPage are zero based indecies
    //
    protected int getFirstPage() {
        // An unset first page maps to 0, the first page of the document.
        return (mFirstPage == -1) ? 0 : mFirstPage;
    }

    protected int getLastPage() {
        // May return -1, which callers treat as printing until the document runs out.
        return mLastPage;
    }


    /**
     * Builds the native format from page 0's format, begins the document under the Carbon lock,
     * then clears any earlier cancel request.
     */
    private synchronized void startDoc() throws PrinterException
    {
        createPMSession();
        createPMPrintSettings();
        
        fCurFormat = getFirstPageFormat().createFormat(fPrintSession);
            
        int status;
        try{
            CarbonLock.acquire();
            status = PMApplicationFunctions.PMSessionBeginDocument(fPrintSession, fPrintSettings, fCurFormat);
        }
		finally{
            CarbonLock.release();
		}
		checkStatus(status);
        synchronized( mCancelLock ) {
            mCancelled = false;
        }
    }

    /**
     * Ends the native document, releases the format made in startDoc, and clears the cancel flag
     * for the next job. Without a session it throws NullPointerException("Printing out of order").
     */
    private synchronized void endDoc() throws PrinterException
    {
        if( (fPrintSession != null) && (((OpaqueStruct)fPrintSession).getPointer() != 0) ){
	 	    int status;
            try{
            	CarbonLock.acquire();
                status = PMApplicationFunctions.PMSessionEndDocument(fPrintSession);
            }
            finally{
                CarbonLock.release();
            }
            checkStatus(status);
        
        	getFirstPageFormat().releaseFormat(fCurFormat);
        	fCurFormat = null;
            synchronized( mCancelLock ) {
                mCancelled = false;
            }
        } else{
            throw new NullPointerException( "Printing out of order" );
        }
    }

    /**
     * Draws each page in two passes, a probe pass and, only for an existing page, a real pass
     * between startPage and endPage.
     */
    protected int printPage(Pageable document, int pageIndex) throws PrinterException {
        PageFormat pf = null;
        Printable p = null;
        try {
            // An index past the end of the document becomes NO_SUCH_PAGE, which ends the loop in
            // print().
            pf = document.getPageFormat(pageIndex);
            p = document.getPrintable(pageIndex);
        } catch (IndexOutOfBoundsException e) {
            return Printable.NO_SUCH_PAGE;
        }

        pf.getPaper();
        MacPageFormat macPF = getMacPageFormat(pf);
        AffineTransform transform = macPF.getTransform();
        
        // The imageable area in device units. For example, imageable x 72 and width 468 at scale 2
        // give x 144 and width 936.
        final Rectangle2D.Double imageRect = new Rectangle2D.Double(
            pf.getImageableX()*transform.getScaleX(),
            pf.getImageableY()*transform.getScaleY(),
            pf.getImageableWidth()*transform.getScaleX(),
            pf.getImageableHeight()*transform.getScaleY()
        );
        // The host is given the scaled imageable rectangle before either pass draws.
        getHost().setBounds( imageRect );

        int result = 0;
        // Probe pass into a discarded ARGB image of the page size, used only to get the
        // printable's return value before any native page is begun.
        PeekGraphics peekGraphics = createPeekGraphics(new BufferedImage((int)Math.round(pf.getWidth()), (int)Math.round(pf.getHeight()), BufferedImage.TYPE_INT_ARGB).createGraphics(), this, getHost());
        peekGraphics.scale(transform.getScaleX(), transform.getScaleY());
        initPrinterGraphics(peekGraphics, imageRect);
        result = p.print(peekGraphics, pf, pageIndex);
        // The probe graphics are disposed before the cancel check, so an abort does not leave them
        // undisposed.
        peekGraphics.dispose();
        peekGraphics = null;
        // don't throw exception until here because we have to dispose
        if( isCancelled() )
            throw new PrinterAbortException();
        
        // Only PAGE_EXISTS opens a native page. Any other value goes straight back to the loop in
        // print().
        if (result == Printable.PAGE_EXISTS) {
            try {
                startPage(pf, p, pageIndex);
                // The pen is reset before a new PenGraphics is built on the host for this page.
                getHost().resetPen();
                Graphics2D printerGraphics = new PenGraphics(getHost());
                if( printerGraphics == null ) throw new PrinterAbortException();
                initPrinterGraphics(printerGraphics, imageRect);
                // The printable draws straight into the printer graphics for this page.
                if (kSharedPrintingContext) {
                    result = p.print(printerGraphics, pf, pageIndex);
                }
                else {
                    // The image is sized to the scaled imageable rect. Translating by minus its
                    // origin and then scaling maps printable coordinates into the image; for
                    // example, user x 72 at scale 2 with imageRect x 144 lands at 0. The image is
                    // then drawn back at imageRect's origin.
                    BufferedImage image = getHost().getConfiguration().createCompatibleImage(
                        (int) Math.round(imageRect.getWidth()),
                        (int) Math.round(imageRect.getHeight()));
                    Graphics2D imageGraphics = image.createGraphics();
                    imageGraphics.translate(-imageRect.getX(), -imageRect.getY());
                    imageGraphics.scale(transform.getScaleX(), transform.getScaleY());
                    result = p.print(imageGraphics, pf, pageIndex);
                    imageGraphics.dispose();
                    printerGraphics.drawImage(image, (int) Math.round(imageRect.getX()),
                        (int) Math.round(imageRect.getY()), null);
                }
                printerGraphics.dispose();
		    	printerGraphics = null;
            } finally {
                // Ends the native page even when startPage or drawing throws.
                endPage(pf, p, pageIndex);
            }
        }
        // The real pass's result when a page was printed, otherwise the probe pass's result.
        return result;
    }
    
    //
    // call cancel() and then never call print() or cancel() again
    // just after startDoc()
    //
    public void cancel() {
        // Only sets the flag. The job stops at its next check, before a page or after a page's
        // probe pass.
        synchronized( mCancelLock ) {
            mCancelled = true;
        }
    }
    
    public boolean isCancelled() {
        synchronized( mCancelLock ) {
            return mCancelled;
        }
    }
    
	protected Pageable getPageable() {		return mDocument;	}
	
    /**
     * Factory used by printPage for the probe-pass graphics.
     */
    static PeekGraphics createPeekGraphics(Graphics2D g2d, PrinterJob printerJob, PrintingGraphicsHost host) {
        return new PeekGraphics(g2d, printerJob, host);
    }
  
    /**
     * Both passes and both graphics paths start with the same clip and a black paint.
     */
    private void initPrinterGraphics(Graphics2D g2d, Rectangle2D imageRect) {
        g2d.setClip(imageRect);
        g2d.setPaint(Color.black);
    };
  
    /**
     * Created on first use in each job, because print() clears fHost first.
     */
    private synchronized PrintingGraphicsHost getHost() {
        if (fHost == null)
            fHost = new PrintingGraphicsHost(this);
        return fHost;
    }
	
    /**
     * Returns null after printing the stack trace when the first page's format cannot be obtained.
     */
    public AffineTransform getTransform(){
        AffineTransform transform = null;
        try
        {
            transform = getFirstPageFormat().getTransform();
        }
        catch (PrinterException e)
        {
            e.printStackTrace();
        }
        return transform;        
    }


    /**
     * Returns pf itself when the dialog is cancelled or never shown. On acceptance it returns a
     * clone of the updated MacPageFormat.
     */
    public synchronized PageFormat pageDialog(PageFormat pf){
        PageFormat result = null;
        boolean initialized = false;
        try{
            createPMSession();
                
            // make sure pf is a MacPageFormat
            MacPageFormat macPage = getMacPageFormat(pf);
        	// This native format is read back and released by setFromNativeAndRelease only when
        	// the dialog is accepted.
        	PMPageFormatOpaque pageFormat = macPage.createFormat(fPrintSession);
            
            // call out to printingSheet to do the work of putting up the dialog
            initialized = printingSheet(pageFormat, true);
            if(initialized){
                macPage.setFromNativeAndRelease(fPrintSession, pageFormat);
                result = (PageFormat)macPage.clone();
            }
        } catch(Exception e){
            // drop exception on the floor since we must not throw exceptions from here
            e.printStackTrace();
        }
        // The dialog was accepted but a later step threw, so a clone of the caller's format is
        // returned instead of null.
        if (initialized && result == null)
            result = (PageFormat)pf.clone();            
        
        return initialized?result:pf;
    }

    // 
    // display print dialog for this MacPrinterJob instance
    //
    public synchronized boolean printDialog(){
        // Pushes the Java page range into the native settings before the dialog and reads the
        // user's range back only if the dialog is accepted.
        boolean result = false;
        try{
            createPMSession();
            createPMPrintSettings();
            convertPrintSettingsJavaToNative();
            
			MacPageFormat macPage = getFirstPageFormat();
			PMPageFormatOpaque pageFormat = macPage.createFormat(fPrintSession);
            
            result = printingSheet(pageFormat, false);
            if(result){
                macPage.releaseFormat(pageFormat);
                convertPrintSettingsNativeToJava();
            }
        } catch(Exception e){
            // drop exception on the floor since we must not throw exceptions from here
			result = false;
        }
        return result;
    }

	//
	// static convienence method for all error checking
	//
	static void checkStatus( int errCode ) throws PrinterException{
	    // Zero means success. Each listed code gets a named message, any other code gets a generic
	    // one, and all are thrown as PrinterAbortException.
	    if ( 0 == errCode ) return;
	    
	    final StringBuffer message = new StringBuffer();
	    switch( errCode ){
            case -50: message.append("kPMInvalidParameter: ").append(-50).append(": a required parameter is missing or invalid"); break;
            case -30879: message.append("kPMInvalidPrintSession: ").append(-30879).append(": the print session is invalid"); break;
            case -30875: message.append("kPMInvalidPrintSettings: ").append(-30875).append(": the printsettings reference is invalid"); break;
            case -30876: message.append("kPMInvalidPageFormat: ").append(-30876).append(": the pageformat reference is invalid"); break;
            case -30877: message.append("kPMValueOutOfRange: ").append(-30877).append(": a value passed in is out of range"); break;
            case -30878: message.append("kPMLockIgnored: ").append(-30878).append(": the lock value was ignored"); break;
            case -30870: message.append("kPMGeneralError: ").append(-30870).append(": "); break;
            case -30873: message.append("kPMNotImplemented: ").append(-30873).append(": this API call is not supported"); break;
            case -30881: message.append("kPMObjectInUse: ").append(-30881).append(": the object is in use"); break;
            case -30871: message.append("kPMOutOfScope: ").append(-30871).append(": an API call is out of scope"); break;
            case -30874: message.append("kPMNoSuchEntry: ").append(-30874).append(": no such entry"); break;
            // * printer objects
            case -30880: message.append("kPMInvalidPrinter: ").append(-30880).append(": the printer reference is invalid"); break;
            default: message.append("a non printing error occurred: ").append(errCode); break;
	    }
		throw new PrinterAbortException(message.toString());
	}

	/**
	 * A format that is already a MacPageFormat is returned as is. Any other format is wrapped in a
	 * new MacPageFormat.
	 */
	private synchronized MacPageFormat getMacPageFormat(PageFormat pf) throws PrinterException
	{
	    MacPageFormat result;
	    if( pf instanceof MacPageFormat ) result = (MacPageFormat)pf;
	    else result = new MacPageFormat(pf);
	    
	    return result;
	}
	
	/**
	 * Page 0's format, or a default MacPageFormat when the document has no page 0 or returns null
	 * for it.
	 */
	private synchronized MacPageFormat getFirstPageFormat() throws PrinterException
	{
	    PageFormat page = null;
		try{
			page = getPageable().getPageFormat(0);
		} catch (IndexOutOfBoundsException e) {
		}
		if (page != null)
			page = getMacPageFormat(page);
		else
			page = new MacPageFormat();

        return (MacPageFormat)page;
	}
	
    private synchronized void convertPrintSettingsJavaToNative() throws PrinterException
    {
		// Java zero-based to native one-based. A range of 2..4 becomes 3..5, and no range with 10
		// pages becomes 1..10. An unknown or zero page count sends an end of -1.
		int first = getFirstPage();
		int num = getPageable().getNumberOfPages();
		int last;

		// A range the user chose ends at its own last page.
		if (getLastPage() != -1) {
			last = getLastPage() + 1;
		} else if (num == -1 || num == 0) {
			last = -1;
		} else {
			last = first+num;
		}
		int start = first + 1;
		int end   = last;
		
		// Native page numbers are 1-based and Java's are 0-based,
		// so the range is shifted by one here.
		
		checkStatus(PMCoreFunctions.PMSetPageRange(fPrintSettings, start, end));
    }
    
    /**
     * Native to Java, the reverse of the conversion above: native 3..5 becomes setPageRange(2, 4).
     * A native end of -1 makes setPageRange clear both ends, the first page included.
     */
    private synchronized void convertPrintSettingsNativeToJava() throws PrinterException
    {
		int[] start = new int[1];
		int[] end = new int[1];
		checkStatus(PMCoreFunctions.PMGetFirstPage(fPrintSettings, start));
		checkStatus(PMCoreFunctions.PMGetLastPage(fPrintSettings, end));
        
        int last;
        if (end[0] == -1)
        	last = -1;
        else
			last = end[0] - 1;

		setPageRange(start[0] - 1, last);
    }
    
    /**
     * Creates the session only once. If the adjustment call fails, fPrintSession is already set,
     * so later calls do not create it again.
     */
    private synchronized void createPMSession() throws PrinterException
    {
        if (fPrintSession == null)
        {
            int[] tmp = new int[1];
            checkStatus(PMCoreFunctions.PMCreateSession(tmp));
            fPrintSession = new PMPrintSessionOpaque(tmp[0]);
            checkStatus(AWTPrinting.AWTPrintCGAdjustment(((OpaqueStruct)fPrintSession).getPointer()));
        }
    }

    /**
     * The first call creates the settings and fills them with the session defaults. Later calls
     * validate the existing settings instead, and the result flag is not read.
     */
    private synchronized void createPMPrintSettings() throws PrinterException
    {
        createPMSession();
		
		byte[] result = new byte[1];
        if (fPrintSettings == null)
        {
            int[] tmp = new int[1];
            checkStatus(PMCoreFunctions.PMCreatePrintSettings(tmp));
            fPrintSettings = new PMPrintSettingsOpaque(tmp[0]);
            checkStatus(PMCoreFunctions.PMSessionDefaultPrintSettings(fPrintSession, fPrintSettings));
        } else{
			checkStatus(PMCoreFunctions.PMSessionValidatePrintSettings(fPrintSession, fPrintSettings, result));
        }
    }
    
    // called from each page/custom dialog methods to handle the actual dialog popping and return value checking
    private boolean printingSheet(PMPageFormatOpaque pageFormat, boolean page) throws PrinterException {
        // attach the dialog as a sheet to the focused window if sheets are enabled
        SimpleFramePeer focusedWindow = null;
        // The dialog is attached as a sheet only when the use-sheets property is exactly "true"
        // and a window has focus.
        if ("true".equals(VToolkit.getSystemProperty("com.apple.mrj.application.use-sheets", "false"))) 
            focusedWindow = SimpleFramePeer.getFocusedWindow();
        
        // The constructor depends on the focused window's kind: standalone when nothing is
        // focused, otherwise parented to the frame or dialog. Any other window kind throws
        // AWTError.
        VPrintDialog dialog;
        if (focusedWindow == null)
            dialog = new VPrintDialog(this, pageFormat, page);
        else if (focusedWindow.isFrame()) 
            dialog = new VPrintDialog((Frame)((EventHandlingComponentPeer)focusedWindow).getComponent(), ((VComponentPeer)focusedWindow).getMacWindow(), this, pageFormat, page);
        else if (focusedWindow.isDialog()) 
            dialog = new VPrintDialog((Dialog)((EventHandlingComponentPeer)focusedWindow).getComponent(), ((VComponentPeer)focusedWindow).getMacWindow(), this, pageFormat, page);
        else
            throw new AWTError("Parent of Printing Dialog is a Window, and Dialog doesn't have a super ctor for this.");
        
        // After the dialog is shown, its native status is checked before acceptance is read. The
        // finally disposes the dialog even when checkStatus throws.
        dialog.show();        
        try
        {
            MacPrinterJob.checkStatus(dialog.getStatus());
            return dialog.isAccepted();
        }
        finally
        {
            dialog.dispose();
            dialog = null;
        }
    }
}
