/*
 * Java page format backed by the Mac printing manager. It turns its orientation and its
 * transform's scale into a native page format, and it reads a native format's orientation,
 * resolution, page and paper rectangles and scale back into a Paper and an AffineTransform. Native
 * formats are created for a single operation, and on the normal path they are released once their
 * values are copied. The exception is createFormat, which returns its format so the caller can
 * release it through releaseFormat or setFromNativeAndRelease. setDefault, validate and
 * setFromNativeAndRelease all read native values through convertFromNative.
 */
package com.apple.mrj.internal.awt.printing;

import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.generated.PMCoreFunctions;
import com.apple.mrj.macos.generated.PMPageFormatOpaque;
import com.apple.mrj.macos.generated.PMPrintSessionOpaque;
import com.apple.mrj.macos.generated.PMRectStruct;
import com.apple.mrj.macos.generated.PMResolutionStruct;

import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

class MacPageFormat extends PageFormat {

    static {
    	// Loads the native awt library in a privileged block so that createBestFormat can be bound
    	// even when the calling code may not load libraries itself.
    	AccessController.doPrivileged(new LoadLibraryAction("awt"));
    }
    /**
     * Dividing this by a native resolution gives the device-unit-to-point factor, e.g. 72/300 =
     * 0.24 at 300 dpi.
     */
    private static final double JAVA_SIZE_UNIT = 72.0; // JAVA 72 dpi
    
    /**
     * Where we want painting to occur
     */
    private AffineTransform fTransform = new AffineTransform();;


    /**
     * Copies the paper and orientation of another format; the transform stays at identity until a
     * native format is read in.
     */
    public MacPageFormat(PageFormat page)
    {
        setPaper(page.getPaper());
        setOrientation(page.getOrientation());
    }

    public MacPageFormat()
    {
    }
    
    /**
     * Deep-copies the transform so that a clone never shares a mutable AffineTransform with this
     * object.
     */
    public Object clone()
    {
    	MacPageFormat copy = (MacPageFormat)super.clone(); 
    	copy.fTransform = (AffineTransform)fTransform.clone();
    	return copy;
    }
    
   
    /**
     * A PrinterException from any status check is printed and swallowed, and the format is still
     * returned, possibly without its orientation or scale applied.
     */
    PMPageFormatOpaque createFormat(PMPrintSessionOpaque session)
    {
        PMPageFormatOpaque pageFormat = null;
        try {
            pageFormat = new PMPageFormatOpaque(createBestFormat(((OpaqueStruct)session).getPointer()));

            int result = 0;
            // Java orientations map to the native codes used throughout this class: 1 for
            // portrait, 4 for landscape and 2 for reverse landscape; any other value falls back to
            // portrait.
            switch (getOrientation())
            {
               case PageFormat.PORTRAIT:
                  result = PMCoreFunctions.PMSetOrientation(pageFormat, (short)1, false);
                  break;
               case PageFormat.LANDSCAPE:
                  result = PMCoreFunctions.PMSetOrientation(pageFormat, (short)4, false);
                  break;
               case PageFormat.REVERSE_LANDSCAPE:
                  result = PMCoreFunctions.PMSetOrientation(pageFormat, (short)2, false);
                  break;
               default:
                  result = PMCoreFunctions.PMSetOrientation(pageFormat, (short)1, false);
            }
            MacPrinterJob.checkStatus(result);
            // The native scale is a percentage, so a transform x scale of 1.0 is sent as 100;
            // convertFromNative divides by 100 when reading it back.
            MacPrinterJob.checkStatus(PMCoreFunctions.PMSetScale(pageFormat, 100 * fTransform.getScaleX()));
            // One-byte out-parameter required by the validation call; its value is never read
            // here.
            byte [] validatedFlag = new byte[1];
            MacPrinterJob.checkStatus(PMCoreFunctions.PMSessionValidatePageFormat(session, pageFormat, validatedFlag));
        }
        catch (PrinterException pe) {
        	pe.printStackTrace();
        }
        
        return pageFormat;
    }

    /**
     * Releases a format obtained from createFormat; a null format or one with a zero pointer is
     * skipped.
     */
    void releaseFormat(PMPageFormatOpaque pageFormat)
  	   throws PrinterException
  	   {
        releaseNative(pageFormat);
  	   }
    
     /**
      * Copies the native values into this object and then releases the format, so the caller must
      * not use the format after this call.
      */
     void setFromNativeAndRelease(PMPrintSessionOpaque session,PMPageFormatOpaque pageFormat)
        throws PrinterException
    {
        convertFromNative(session,pageFormat);
        releaseFormat(pageFormat);
    }
    

    /**
     * Takes the session's raw pointer and returns a raw format pointer, which createFormat wraps.
     */
    private native int createBestFormat(int session);
    
    
    /**
     * Replaces this object's paper, orientation and transform with the session's default page
     * format, using a temporary native format that is released at the end.
     */
    void setDefault(PMPrintSessionOpaque session)
   	  throws PrinterException
   {
        PMPageFormatOpaque pageFormat = createNative();

        MacPrinterJob.checkStatus(PMCoreFunctions.PMSessionDefaultPageFormat(session, pageFormat));

        convertFromNative(session, pageFormat);

        releaseNative(pageFormat);
    }
	
    /**
     * Makes a native format of this format's orientation and scale, validates it against the
     * session and loads its values into this object.
     */
    void validate(PMPrintSessionOpaque session)
        throws PrinterException
    {
        // createFormat prints and swallows its own status failures, so errors surface here only
        // through the status check below or through convertFromNative's pointer checks.
        PMPageFormatOpaque pageFormat = createFormat(session);
        byte [] validatedFlag = new byte[1];
        
        MacPrinterJob.checkStatus(PMCoreFunctions.PMSessionValidatePageFormat(session, pageFormat, validatedFlag));
        
        convertFromNative(session, pageFormat);

        releaseNative(pageFormat);
    }
    
    /**
     * Returns a copy so that callers cannot alter the stored transform.
     */
    AffineTransform getTransform()
    {
    	return (AffineTransform)fTransform.clone();
    }
    
    /**
     * Rebuilds this object's orientation, Paper and transform from the native format. It throws
     * NullPointerException when either handle is null or wraps pointer 0.
     */
    private void convertFromNative(PMPrintSessionOpaque session, PMPageFormatOpaque pageFormat)
        throws PrinterException
    {
        if (session == null || ((OpaqueStruct)session).getPointer() == 0)
            throw new NullPointerException("Printing out of order");

        if (pageFormat == null || ((OpaqueStruct)pageFormat).getPointer() == 0)
            throw new NullPointerException("Printing out of order");
            
        // The format is validated against the session before any value is read; the returned flag
        // is not examined.
        byte [] validatedFlag = { 0 };
        int result = PMCoreFunctions.PMSessionValidatePageFormat(session, pageFormat, validatedFlag);
        MacPrinterJob.checkStatus(result);

        short[] orientDest = new short[1]; 
        MacPrinterJob.checkStatus(PMCoreFunctions.PMGetOrientation(pageFormat, orientDest));
        // This is the inverse of createFormat's mapping; unknown codes also become PORTRAIT.
        switch (orientDest[0]) {
            case 1:
                setOrientation(PageFormat.PORTRAIT);
                break;
            case 2:
                setOrientation(PageFormat.REVERSE_LANDSCAPE);
                break;
            case 3: // reverse portrait is treated as portrait
                setOrientation(PageFormat.PORTRAIT);
                break;
            case 4:
                setOrientation(PageFormat.LANDSCAPE);
                break;
            default:
                setOrientation(PageFormat.PORTRAIT);
        }

        Paper paper = new Paper();


        PMResolutionStruct pmResolution = new PMResolutionStruct();
        MacPrinterJob.checkStatus(PMCoreFunctions.PMGetResolution(pageFormat, pmResolution));
        
        // Per-axis factors from device units to points, e.g. a horizontal resolution of 300 gives
        // 72/300 = 0.24, so 2550 units across become 612 points.
        double hPaperSF = JAVA_SIZE_UNIT / pmResolution.getHRes();
        double vPaperSF = JAVA_SIZE_UNIT / pmResolution.getVRes();

		PMRectStruct printRect = new PMRectStruct();
        // Both rectangles are in device units: the page rect is the printable area and the paper
        // rect is the whole sheet, and the code treats the negated left and top of the paper rect
        // as the page's offset into the sheet.
        MacPrinterJob.checkStatus(PMCoreFunctions.PMGetUnadjustedPageRect(pageFormat, printRect));
		PMRectStruct paperRect = new PMRectStruct();
        MacPrinterJob.checkStatus(PMCoreFunctions.PMGetUnadjustedPaperRect(pageFormat, paperRect));

		double [] scale = new double[1];
		MacPrinterJob.checkStatus(PMCoreFunctions.PMGetScale(pageFormat, scale));
		// 100 becomes 1.0, and the new transform scales drawing uniformly on both axes by that
		// factor.
		scale[0] = scale[0]/100;
		fTransform = new AffineTransform();
		fTransform.scale(scale[0],scale[0]);

		// imageable origin from the paper offset, corrected for scale and orientation
		double imageableX = (double)(-paperRect.getLeft()/scale[0]);
		// In reverse landscape the x offset is measured from the other edge, e.g. paper left -50
		// and right 2500, page 0 to 2400, scale 1 gives (2550 - 2400) - 50 = 100 units instead of
		// 50.
		if (getOrientation() == PageFormat.REVERSE_LANDSCAPE) {
			imageableX = (double)(((paperRect.getRight()-paperRect.getLeft())-(printRect.getRight()-printRect.getLeft()))-(-paperRect.getLeft()/scale[0]));
		}
		// The conversion to points comes after the orientation choice, so both branches above work
		// in device units; e.g. 100 units at 0.24 gives 24 points.
		imageableX *= hPaperSF;
		

		double imageableY = (double)(-paperRect.getTop()/scale[0]);
		// In landscape, with a sheet 3300 units high, a page 3150 units high, paper top -60 and
		// scale 1.0, this gives 150 - (150 - 60) = 60, the same as the default; only other scales
		// move the result.
		if (getOrientation() == PageFormat.LANDSCAPE) {
			imageableY = (double)(((paperRect.getBottom()-paperRect.getTop())-(printRect.getBottom()-printRect.getTop()))-(((paperRect.getBottom()-paperRect.getTop())-(printRect.getBottom()-printRect.getTop())-(-paperRect.getTop()))/scale[0]));
		}
		imageableY *= vPaperSF;

		// Unlike the origin, the imageable size comes straight from the page rect and is not
		// divided by the scale.
		double imageableWidth = (printRect.getRight()-printRect.getLeft());
		imageableWidth *= hPaperSF;

		double imageableHeight = (printRect.getBottom()-printRect.getTop());
		imageableHeight *= vPaperSF;

		paper.setImageableArea(imageableX,imageableY,imageableWidth,imageableHeight);

		// Sheet size in points, e.g. 2550 by 3300 units at 300 dpi becomes 612 by 792.
		double paperWidth = paperRect.getRight() - paperRect.getLeft();
		paperWidth *= hPaperSF;
		
		double paperHeight = paperRect.getBottom() - paperRect.getTop();
		paperHeight *= vPaperSF;

		paper.setSize(paperWidth,paperHeight);
        
		setPaper(paper);
    }


 
    
    /**
     * Creates an empty native format that the caller owns and must release with releaseNative.
     */
    private static PMPageFormatOpaque createNative()
        throws PrinterException
    {
        int [] pageFormat = new int[1];
        MacPrinterJob.checkStatus(PMCoreFunctions.PMCreatePageFormat(pageFormat));
        return new PMPageFormatOpaque(pageFormat[0]);
    }
    
    /**
     * Returns early for a null or zero-pointer handle, so it can be called on a format that was
     * never set.
     */
    private static void releaseNative(PMPageFormatOpaque pageFormat)
        throws PrinterException
    {
        if (pageFormat == null || ((OpaqueStruct)pageFormat).getPointer() == 0) return;
        MacPrinterJob.checkStatus(PMCoreFunctions.PMRelease(((OpaqueStruct)pageFormat).getPointer()));
    }
    
    /**
     * Debug text for a native format: its orientation code, scale percentage, resolution and the
     * four page and paper rectangles in device units. Each query goes through checkStatus, so a
     * failing query throws instead of returning partial text.
     */
    private String toString (PMPageFormatOpaque pageFormat)
  	  throws PrinterException
  	  {
  	     	 
  	  StringBuffer result = new StringBuffer();

  	  result.append("PMPageFormat:\n");
  	  
  	  result.append("\torientation: ");
  	  
  	  short [] orientDest = new short[1];
  	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetOrientation(pageFormat, orientDest));
  	  switch (orientDest[0])
  	  {
  		case 1:
  		    result.append("kPMPortrait"); 
  			break;
  		case 2:
  		    result.append("kPMLandscape"); 
  			break;
  		case 3:
  			result.append("kPMReversePortrait");
  			break;
  		case 4:
  		    result.append("kPMReverseLandscape"); 
  			break;
  		 default:
  		    result.append("unknown"); 
 			break;
  	  }
  	  
  	  result.append(" ");
  	  
	  double [] scale = new double[1];
	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetScale(pageFormat, scale));
	  result.append("Scale: "+scale[0]);
  	  
	  result.append(" ");
	  
	  PMResolutionStruct pmResolution = new PMResolutionStruct();
	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetResolution(pageFormat, pmResolution));
	  result.append("Resolution (h, v): "+pmResolution.getHRes()+", "+pmResolution.getVRes());
	  
	  result.append("\n");
  	  PMRectStruct pmRect = new PMRectStruct();
 	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetUnadjustedPageRect(pageFormat, pmRect));
  	  result.append("\tUnadjustedPageRect (l, t, r, b): "
  			 +"("+pmRect.getLeft()+", "+pmRect.getTop()+", "+pmRect.getRight()+", "+pmRect.getBottom()+")\n");
  	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetAdjustedPageRect(pageFormat, pmRect));
  	  result.append("\tAdjustedPageRect (l, t, r, b): "
  			 +"("+pmRect.getLeft()+", "+pmRect.getTop()+", "+pmRect.getRight()+", "+pmRect.getBottom()+")\n");
  	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetUnadjustedPaperRect(pageFormat, pmRect));
  	  result.append("\tUnadjustedPaperRect (l, t, r, b): "
  			 +"("+pmRect.getLeft()+", "+pmRect.getTop()+", "+pmRect.getRight()+", "+pmRect.getBottom()+")\n");
  	  MacPrinterJob.checkStatus(PMCoreFunctions.PMGetAdjustedPaperRect(pageFormat, pmRect));
  	  result.append("\tAdjustedPaperRect (l, t, r, b): "
  			 +"("+pmRect.getLeft()+", "+pmRect.getTop()+", "+pmRect.getRight()+", "+pmRect.getBottom()+")");

  	   
  	   return result.toString();
  	  }
  	  
  	 
   /**
    * Describes the Java-side state: the orientation, the format's size and imageable area as
    * returned by PageFormat's getters, and then the stored paper's own size and imageable area.
    */
   public String toString ()
     {
    	 
     StringBuffer result = new StringBuffer();
     
     result.append("PageFormat:\n");
     
     result.append("\torientation: "); 	  
     switch (getOrientation())
     {
 		case PageFormat.PORTRAIT:
 		    result.append("PORTRAIT"); 
 			break;
 		case PageFormat.LANDSCAPE:
 		    result.append("LANDSCAPE"); 
 			break;
 		case PageFormat.REVERSE_LANDSCAPE:
 		    result.append("REVERSE_LANDSCAPE"); 
 			break;
 		default:
 		    result.append("unknown"); 
 			break;
 	  }
     result.append("\n");
     
     result.append("\tPageFormat Physical (h, w): ");
     result.append("("+getHeight()+", "+getWidth()+")\n");
     result.append("\tPageFormat Imageable (x, y, w, h): ");
     result.append("("+getImageableX()+", "+getImageableY()+", "+getImageableWidth()+", "+getImageableHeight()+")");
     result.append("\n");

     Paper mPaper = getPaper();
     
     result.append("\tPaper Physical (h, w): "); 
     result.append("("+mPaper.getHeight()+", "+mPaper.getWidth()+")\n");
     result.append("\tPaper Imageable (x, y, w, h): ");
     result.append("("+mPaper.getImageableX()+", "+mPaper.getImageableY()+", "+mPaper.getImageableWidth()+", "+mPaper.getImageableHeight()+")");
     result.append("\n");
        
     return result.toString();
  }

    
}
