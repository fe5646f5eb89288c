/*
 * Keeps a java.awt.geom.Area together with a flat int array of rectangles, four ints (x, y, width,
 * height) per entry. Entry 0 is the base rectangle and each later entry is a rectangle cut out of
 * it. The constructors, intersect, translate and subtract(int...) change the Area and the array
 * together, while internalSubtract and addSubtractionList touch only the array. isSimpleBoundsClip
 * reads the array to decide whether a shape can be painted in one pass.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public final class AreaWithRectangleList extends Area {

    /** the base rectangle */
    Rectangle				fBaseRectangle			= null;  

    /** allocated capacity of the clip rect list, in rectangles */
    int						fAllocatedLength			= 0; 


    /** current array of coordinates for the clip rects */
    int[]					fCoordinates  			= null; 
    
    /** number of clip rectangles */
    int						fCoordinatesListLength 	= 0;         

    /** cached API clipping values */
    int 					fQDRegion			= -1;
    /**
     * -1 marks that no region is held, for this field and fQDRegion.
     */
    int	 					fCGRegion			= -1;
    
    /**
     * Leaves the rectangle array and base rectangle null.
     */
    public AreaWithRectangleList() {
    }
    
    public AreaWithRectangleList(Rectangle srcRect) {
    	this (srcRect.x, srcRect.y, srcRect.width, srcRect.height);
    }
    
    public AreaWithRectangleList(AreaWithRectangleList area) {
    	super (area);
		// Copies the whole backing array, spare capacity included, and a new base Rectangle, so
		// later edits to either object leave the other alone.
		this.fCoordinates = new int[area.fCoordinates.length];
		this.fCoordinatesListLength = area.fCoordinatesListLength;
		this.fAllocatedLength = area.fAllocatedLength;
		this.fBaseRectangle =new Rectangle(area.fBaseRectangle);
        System.arraycopy(area.fCoordinates, 0, fCoordinates, 0, fCoordinates.length);
    }

    public AreaWithRectangleList(int x, int y, int width, int height) {
		super (new Area(new Rectangle(x,y,width,height)));
		// With an empty list this allocates 16 entries, and the rectangle becomes entry 0, the
		// base.
		checkForExpand();
		fCoordinates[fCoordinatesListLength*4+0] = x;
		fCoordinates[fCoordinatesListLength*4+1] = y;
		fCoordinates[fCoordinatesListLength*4+2] = width;
		fCoordinates[fCoordinatesListLength*4+3] = height;
		fCoordinatesListLength++;
		updateBaseRectangle();  // update the baseRectangle
	}
    
    public Object clone() {
        return new AreaWithRectangleList(this);
    } 
    
    public Rectangle getBaseRectangle() {
        return fBaseRectangle;
    }
    
    /**
     * Returns true if the background can be drawn in just one
     * operation. False if the bounds are null or intersect
     * with a subtraction.
     */
    public boolean isSimpleBoundsClip(Shape bounds){
        // A null shape gives false; an area with only its base entry gives true for any shape.
        if (bounds != null) {
	    if (fCoordinatesListLength == 1) {
	        return true;
	    }
	    Rectangle r = null;
	    if (bounds instanceof Rectangle) {
	        r = (Rectangle) bounds;
	    }
	    else {
                // Other shapes are tested by their bounding box, so a shape whose box touches a
                // cut-out counts as not simple.
                r = bounds.getBounds();
	    }
	    return !getRectangleIntersectsClipRects(r);
        }
	return false;
    }
    
    boolean getRectangleIntersectsClipRects(Rectangle r) {
		int listLen = fCoordinatesListLength;
		// Starts at 1 to skip the base rectangle and test only the cut-outs.
		for (int i=1; i < listLen; ++i) {
	    	if (r.intersects(fCoordinates[i*4],
			     fCoordinates[i*4+1],
			     fCoordinates[i*4+2],
			     fCoordinates[i*4+3])) {
	        	return true;
	    	}
		}
		return false;
    }
    
    /**
     * Rewrites entry 0 only and leaves the Area geometry unchanged.
     */
    public void setBaseRectangle(Rectangle r) {
        fCoordinates[0] = r.x;
		fCoordinates[1] = r.y;
		fCoordinates[2] = r.width;
		fCoordinates[3] = r.height;
		updateBaseRectangle();  // update the baseRectangle
    }

    public void updateBaseRectangle() {
		fBaseRectangle = new Rectangle(
					       fCoordinates[0],
					       fCoordinates[1],
					       fCoordinates[2],
					       fCoordinates[3]);
    }
    
    public void intersect(AreaWithRectangleList area) {
        super.intersect(area);
        // The new base is the overlap of both bases: (0,0,100,100) with (50,0,100,100) gives
        // (50,0,50,100).
        setBaseRectangle(getBaseRectangle().intersection(area.getBaseRectangle()));
		// Runs after the base is narrowed, so internalSubtract keeps only those cut-outs of the
		// other area that touch the new base.
		addSubtractionList(area);
    }

    public void addSubtractionList(AreaWithRectangleList area) {
		int listLen = area.fCoordinatesListLength;
		// Begins at 1 so the other area's base is not taken as a cut-out; only the array changes
		// here.
		for (int i=1; i<listLen; i++) {
    		internalSubtract(area.fCoordinates[i*4+0],
				 area.fCoordinates[i*4+1],
				 area.fCoordinates[i*4+2],
				 area.fCoordinates[i*4+3]);
		}
    }


    public void translate(int x, int y) {
        super.transform(AffineTransform.getTranslateInstance(x, y));

		int listLen = fCoordinatesListLength;
		// Moves x and y of every entry, base included; widths and heights stay.
		for (int i=0; i<listLen; i++) {
    		fCoordinates[i*4+0]+=x;
    		fCoordinates[i*4+1]+=y;
		}
		updateBaseRectangle();  // update the baseRectangle
	}
    
    public void subtract(Rectangle r) {
    	subtract(r.x, r.y, r.width, r.height);
    }

    public void subtract(int x, int y, int width, int height) {
    	// The Area is cut first, then the same rectangle goes through internalSubtract to keep the
    	// array in step.
    	super.subtract(new Area(new Rectangle(x, y, width, height)));
    	internalSubtract(x, y, width, height);
    }

    /*
     * This routine attempts to keep the array of clip rects
     * as small as possible.
     */
    public void internalSubtract(int x, int y, int width, int height) {
		Rectangle newRect = new Rectangle(x, y, width, height);

		// A rectangle missing the base is dropped, since it removes nothing from the clip.
		if (getBaseRectangle().intersects(newRect)) {
	    	// A full-width strip at the base's top-left corner trims the base instead of adding an
	    	// entry. For example, base (0,0,100,50) minus (0,0,100,10) becomes (0,10,100,40).
	    	if (x==fBaseRectangle.x && y==fBaseRectangle.y && width==fBaseRectangle.width) {
	        	// Both entry 0 and fBaseRectangle change so they keep agreeing without rebuilding
	        	// the Rectangle.
	        	fCoordinates[1] = y+height;
				fBaseRectangle.y = y+height;

				fCoordinates[3] = fCoordinates[3]-height;
				fBaseRectangle.height = fBaseRectangle.height-height;	
			}
	    	else {
				checkForExpand();
				fCoordinates[fCoordinatesListLength*4+0] = x;
				fCoordinates[fCoordinatesListLength*4+1] = y;
				fCoordinates[fCoordinatesListLength*4+2] = width;
				fCoordinates[fCoordinatesListLength*4+3] = height;
				fCoordinatesListLength++;
	    	}
		}
    }
    
    public void checkForExpand() {
    	checkForExpand(fCoordinatesListLength);
    }

    public void checkForExpand(int requestedLen) {
	// Grows once requestedLen reaches fAllocatedLength-1, to requestedLen+16 entries: the first
	// call (0 >= -1) allocates 16, and a request for 15 then grows it to 31.
	if (requestedLen >= (fAllocatedLength-1)) {
	    int newAllocatedLength = requestedLen+16;

	    int[] newCoordinates = new int[newAllocatedLength*4];

            if (fCoordinates != null)
	        System.arraycopy(fCoordinates, 0, newCoordinates, 0, fAllocatedLength*4);

	    fCoordinates = newCoordinates;
	    fAllocatedLength = newAllocatedLength;
	}
    }
    
    public int getRectanglesListLength() {
        return fCoordinatesListLength;
    }
    
    /**
     * Returns the backing array itself, spare capacity included; only the first
     * getRectanglesListLength()*4 ints hold entries.
     */
    public int[] getClipRectangles() {
        return fCoordinates;
    }

    /*
     * Releases any previously held CG region before storing the new one.
     */
    public void setCGRegion(int cgRegion) {
    	if (fCGRegion != -1) {
	    CGSGraphics.CGSReleaseRegion(fCGRegion);
	    fCGRegion = -1;
    	}
        fCGRegion = cgRegion;
    }
    
    public int getCGRegion() {
        return fCGRegion;
    }
    /**
     * Unlike setCGRegion, replaces the handle without releasing the old one.
     */
    public void setQDRegion(int qdRegion) {
        fQDRegion = qdRegion;
    }
    public int getQDRegion() {
        return fQDRegion;
    }
    
    /**
     * A zero width or height of the base makes the area empty even when the Area geometry is not.
     */
    public boolean isEmpty() {
        return (fBaseRectangle.height == 0 ||
                fBaseRectangle.width == 0  ||
                super.isEmpty());
    }
    
    public String toString() {
        String result = "\n  --AreaWithRectangleList--"+
        	"\n      java area says empty: "+super.isEmpty();
        int i;

        result+= "\n  -------------------------";

        result+= "\n      bounds        : "+super.getBounds();
        result+= "\n      baseRect      : "+getBaseRectangle();
        result+= "\n      subtractions  : ";
        int listLen = fCoordinatesListLength;
        for (i=1; i < listLen; ++i) {
            result += "\n        "+
                new Rectangle(
                               fCoordinates[i*4],
                               fCoordinates[i*4+1],
                               fCoordinates[i*4+2],
                               fCoordinates[i*4+3]);
        }
        result+= "\n  -------------------------";
        return result;
    }
}
