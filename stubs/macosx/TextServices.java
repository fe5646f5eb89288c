package macosx;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import com.apple.buckyball.app.TextInputEvent;
import com.apple.mrj.internal.awt.events.VInputMethod;

/**
 * The Mac OS X stand-in's Text Services Manager: TSM documents, each with the refCon its
 * application gave it, and the one active document. The text input events of an input method go
 * to the active document with its refCon; the toolkit's library hands them to the toolkit's input
 * method, on the event-loop thread. The keyboard is a Roman layout, so no raw key is taken by an
 * input method.
 */
public class TextServices {
	private static final int kEventNotHandledErr = -9874;
	private static final int kEventClassTextInput = 0x74657874;	// 'text'
	private static final int kEventParamTextInputSendRefCon = 0x74737263;	// 'tsrc'
	private static final int typeSInt32 = 0x6C6F6E67;	// 'long'

	private static final Map<Integer, Integer> sRefCons = new HashMap<Integer, Integer>();
	private static int sActive;

	/**
	 * Host side: the user's input method sends a text input event of the kind to the active
	 * document, with parameters as Events.newEvent takes them. Returns the event, to read the
	 * answers from, or 0 when no document is active.
	 */
	public static int send(int kind, Object... params) {
		int refCon;
		synchronized (TextServices.class) {
			if (sActive == 0)
				return 0;
			refCon = sRefCons.get(sActive);
		}
		int event = Events.newEvent(kEventClassTextInput, kind, params);
		Events.SetEventParameter(event, kEventParamTextInputSendRefCon, typeSInt32, 4, ByteBuffer.allocate(4).putInt(refCon).array());
		EventLoop.invokeAndWait(() -> {
			try {
				Constructor<TextInputEvent> c = TextInputEvent.class.getDeclaredConstructor(int.class, int.class);
				c.setAccessible(true);
				VInputMethod.dispatchTextInputEvent(c.newInstance(kind, event));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		return event;
	}

	// TextServiceFunctions

	public static synchronized short NewTSMDocument(short numOfInterfaceTypes, int[] supportedInterfaceTypes, int[] idocID, int refCon) {
		idocID[0] = MacOSX.newRef();
		sRefCons.put(idocID[0], refCon);
		return 0;
	}

	public static synchronized short ActivateTSMDocument(int idocID) {
		sActive = idocID;
		return 0;
	}

	public static synchronized short DeactivateTSMDocument(int idocID) {
		if (sActive == idocID)
			sActive = 0;
		return 0;
	}

	// TextServicesPrivFunctions

	public static int TSMProcessRawKeyEvent(int event) {
		return kEventNotHandledErr;
	}
}
