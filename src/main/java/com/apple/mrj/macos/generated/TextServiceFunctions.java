/*
 * Binds Text Services Manager document calls from the Carbon framework as static native methods,
 * and each typed wrapper unwraps a TSMDocumentIDOpaque to its pointer before calling the int
 * overload. A document is created with NewTSMDocument, activated while its window has focus,
 * deactivated when focus leaves, and released with DeleteTSMDocument. Every call returns a short
 * result code, and a null document argument to a wrapper throws NullPointerException.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

public class TextServiceFunctions extends Linker implements Carbon {
	// Instantiated once so the native methods of this class get bound
	static private Object linkage = new TextServiceFunctions();
	private TextServiceFunctions() {}
	/**
	 * supportedInterfaceTypes_ lists numOfInterfaceTypes interface types, and the new document ID
	 * comes back in idocID_[0].
	 */
	static native public short NewTSMDocument (short numOfInterfaceTypes, int[] supportedInterfaceTypes_, int[] idocID_, int tsmDocProperty);
	static public short DeleteTSMDocument (TSMDocumentIDOpaque idocID_) {
		return DeleteTSMDocument(((OpaqueStruct)idocID_).getPointer());
	}
	static native public short DeleteTSMDocument (int idocID_);
	static public short ActivateTSMDocument (TSMDocumentIDOpaque idocID_) {
		return ActivateTSMDocument(((OpaqueStruct)idocID_).getPointer());
	}
	static native public short ActivateTSMDocument (int idocID_);
	static public short DeactivateTSMDocument (TSMDocumentIDOpaque idocID_) {
		return DeactivateTSMDocument(((OpaqueStruct)idocID_).getPointer());
	}
	static native public short DeactivateTSMDocument (int idocID_);
	static public short FixTSMDocument (TSMDocumentIDOpaque idocID_) {
		return FixTSMDocument(((OpaqueStruct)idocID_).getPointer());
	}
	static native public short FixTSMDocument (int idocID_);
	static public short UseInputWindow (TSMDocumentIDOpaque idocID_, boolean useWindow) {
		return UseInputWindow(((OpaqueStruct)idocID_).getPointer(), useWindow);
	}
	static native public short UseInputWindow (int idocID_, boolean useWindow);
}
