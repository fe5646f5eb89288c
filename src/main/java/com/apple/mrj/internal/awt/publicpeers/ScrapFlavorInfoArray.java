/*
 * A byte struct holding numFlavors entries of 8 bytes each: a 32-bit flavor type at offset 0, then
 * 32-bit flags at offset 4.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.jdirect.ByteArrayStruct;

class ScrapFlavorInfoArray extends ByteArrayStruct
{
    public ScrapFlavorInfoArray(int in_NumFlavors)
    {
        super(in_NumFlavors * 8);
    }

    public final int getFlavorType(int i)
    {
        return getIntAt(i * 8);
    }

    public final int getFlavorFlags(int i)
    {
        return getIntAt((i * 8) + 4);
    }
}
