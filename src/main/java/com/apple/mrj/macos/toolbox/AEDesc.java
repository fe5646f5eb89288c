/*
 * Converts between Apple event descriptors and file references on top of the raw descriptor
 * struct. One constructor builds a descriptor from FSRef bytes, and toFSRef extracts them,
 * coercing first when the descriptor holds another type. Both directions use the same four-byte
 * type constant.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.PointerStruct;
import com.apple.mrj.jdirect.Struct;
import com.apple.mrj.macos.generated.AEDataModelFunctions;
import com.apple.mrj.macos.generated.AEDescStruct;
import com.apple.mrj.macos.generated.FSRefStruct;

public class AEDesc extends AEDescStruct {

	public AEDesc() {
		super();
	}

	public AEDesc(Struct struct, int i) {
		super(struct, i);
	}

	public AEDesc(FSRefStruct fsrefstruct) {
		super();
		// Creates the descriptor from the struct's raw bytes and size, filling this object as the
		// result.
		AEDataModelFunctions.AECreateDesc(0x66737266, ((ByteArrayStruct) (fsrefstruct)).getArray(), ((ByteArrayStruct) (fsrefstruct)).getSize(), this);
	}

	public AEDesc(FSRef fsref) {
		this(fsref.getFSRef());
	}

	/**
	 * Views the 8 bytes at native address voidP through a local pointer struct and builds an
	 * AEDesc from offset 0.
	 */
	public static AEDesc ConstructFromPointer(int voidP) {
		class AEDescStructPtr extends PointerStruct {

			public AEDescStructPtr(int voidP) {
				super(voidP);
			}

			public int getSize() {
				return 8;
			}
		}

		return new AEDesc(new AEDescStructPtr(voidP), 0);
	}

	public FSRef toFSRef() {
		FSRefStruct fsrefstruct = new FSRefStruct();
		// When the type already matches, the data is copied straight into the new buffer, and any
		// nonzero status yields null.
		if (getDescriptorType() == 0x66737266) {
			if (AEDataModelFunctions.AEGetDescData(this, ((ByteArrayStruct) (fsrefstruct)).getArray(), ((ByteArrayStruct) (fsrefstruct)).getSize()) != 0)
				return null;
		} else {
			AEDescStruct aedescstruct = new AEDescStruct();
			// Otherwise the data is coerced into a temporary descriptor that is disposed after its
			// bytes are copied; a failed coercion returns null before anything needs disposing.
			if (AEDataModelFunctions.AECoerceDesc(this, 0x66737266, aedescstruct) != 0)
				return null;
			AEDataModelFunctions.AEGetDescData(aedescstruct, ((ByteArrayStruct) (fsrefstruct)).getArray(), ((ByteArrayStruct) (fsrefstruct)).getSize());
			AEDataModelFunctions.AEDisposeDesc(aedescstruct);
		}
		return new FSRef(fsrefstruct);
	}
}
