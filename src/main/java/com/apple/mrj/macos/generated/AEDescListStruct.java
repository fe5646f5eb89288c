/*
 * Gives a descriptor list the same 8-byte layout and readers as AEDescStruct, so it can be passed
 * wherever an AEDescStruct is expected as well as to the list-only calls.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * The AEDescListStruct class represents an 8-byte mac struct.
 *
 */
public class AEDescListStruct extends AEDescStruct
{ public static final int sizeOfAEDescList = 8;

	public AEDescListStruct()
	{ super(sizeOfAEDescList);
	}

	public AEDescListStruct(Struct source, int offset)
	{ super(sizeOfAEDescList);
	  ((ByteArrayStruct)this).setBytesAt(0, source.getBytesAt(offset, sizeOfAEDescList));
	}
	
	protected AEDescListStruct(int size)
	{ super(size);
	}
}
