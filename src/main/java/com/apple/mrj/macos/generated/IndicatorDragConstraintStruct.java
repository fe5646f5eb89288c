package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

/**
 * Pointer backed view of the IndicatorDragConstraint structure.
 */
public class IndicatorDragConstraintStruct extends PointerStruct

{
	/**
	 * 18 bytes: limitRect (8) at 0, slopRect (8) at 8, axis (2) at 16. That gives 8 + 8 + 2 = 18.
	 */
	public static final int 	sizeOfIndicatorDragConstraint = 18;
	/**
	 * Wraps the structure at the given pointer.
	 */
	public IndicatorDragConstraintStruct(int aPointer)
	{
		// Reads and writes go to the memory at aPointer, which must stay valid while this object
		// is used.
		super(aPointer);
	}
	/**
	 * Returns a copy of IndicatorDragConstraint.limitRect (offset 0).
	 */
	public final com.apple.mrj.macos.generated.RectStruct getLimitRect()
	{
		return new com.apple.mrj.macos.generated.RectStruct(this, 0);
	}
	/**
	 * Sets IndicatorDragConstraint.limitRect (offset 0).
	 */
	public final void setLimitRect( com.apple.mrj.macos.generated.RectStruct limitRect)
	{
		setStructAt( 0, limitRect);
	}
	/**
	 * Returns a copy of IndicatorDragConstraint.slopRect (offset 8).
	 */
	public final com.apple.mrj.macos.generated.RectStruct getSlopRect()
	{
		return new com.apple.mrj.macos.generated.RectStruct(this, 8);
	}
	/**
	 * Returns IndicatorDragConstraint.axis (offset 16).
	 */
	public final short getAxis()
	{
		return getShortAt( 16);
	}
	/**
	 * The size is fixed at the constant, not derived from the pointer.
	 */
	public int getSize() { return sizeOfIndicatorDragConstraint;}
}
