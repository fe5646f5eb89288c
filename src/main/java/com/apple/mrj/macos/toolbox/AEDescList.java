/*
 * Wraps an Apple event descriptor list and turns it into an array of AEDesc objects: ToArray
 * checks the type against a list constant, asks for the item count, and fetches each item into a
 * fresh descriptor.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.jdirect.PointerStruct;
import com.apple.mrj.jdirect.Struct;
import com.apple.mrj.macos.generated.AEDataModelFunctions;
import com.apple.mrj.macos.generated.AEDescListStruct;
import com.apple.mrj.macos.generated.AEDescStruct;

public class AEDescList extends AEDescListStruct {

	public AEDescList() {
		super();
	}

	public AEDescList(AEDescListStruct aedesclistT) {
		super(aedesclistT, 0);
	}

	public AEDescList(Struct struct, int i) {
		super(struct, i);
	}

	/**
	 * Reads an 8-byte list descriptor at native address voidP through a local pointer struct.
	 */
	public static AEDescList ConstructFromPointer(int voidP) {
		class AEDescListStructPtr extends PointerStruct {

			public AEDescListStructPtr(int voidP) {
				super(voidP);
			}

			public int getSize() {
				return 8;
			}
		}

		return new AEDescList(new AEDescListStructPtr(voidP), 0);
	}

	public AEDesc[] ToArray() {
		AEDesc descs[] = null;
		// Returns null when the type differs or counting fails; a count of zero gives an empty
		// array rather than null.
		if (getDescriptorType() == 0x6c697374) {
			int count[] = new int[1];
			if (AEDataModelFunctions.AECountItems(this, count) == 0) {
				int i = count[0];
				descs = new AEDesc[i];
				for (int j = 0; j < i; j++) {
					// A new descriptor per item; the item's actual type is written into a
					// throwaway one-element array.
					AEDesc desc = new AEDesc();
					// AppleEvent list items are 1-based
					AEDataModelFunctions.AEGetNthDesc(this, j + 1, 0x2a2a2a2a, new int[] { 0 }, desc);
					descs[j] = desc;
				}

			}
		}
		return descs;
	}
}
