/*
 * Holds one native control handle and forwards each operation to the matching Carbon control
 * function, passing the handle as the first argument. Callers build it from an int handle, then
 * enable, set values, draw, track and route key and click events, and finally call dispose, which
 * releases the native control and clears the reference.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.buckyball.util.CFStringRef;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.ControlRefOpaque;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.RectStruct;

public class ControlRef {

	public ControlRef(int i) {
		// The int is the raw native handle; it is wrapped once, and every later call shares that
		// wrapper.
		data = new ControlRefOpaque(i);
	}

	public ControlRefOpaque getControl() {
		return data;
	}

	public int enable() {
		return ControlFunctions.EnableControl(data);
	}

	public int disable() {
		return ControlFunctions.DisableControl(data);
	}

	public short activate() {
		return ControlFunctions.ActivateControl(data);
	}

	public short deactivate() {
		return ControlFunctions.DeactivateControl(data);
	}

	public boolean isActive() {
		return ControlFunctions.IsControlActive(data);
	}

	public int sendMessage(short i, int j) {
		return ControlFunctions.SendControlMessage(data, i, j);
	}

	public int sendMessage(short i, byte message[]) {
		return ControlFunctions.SendControlMessage(data, i, message);
	}

	public int get32BitValue() {
		return ControlFunctions.GetControl32BitValue(data);
	}

	public void setViewSize(int i) {
		ControlFunctions.SetControlViewSize(data, i);
	}

	public void set32BitValue(int i) {
		ControlFunctions.SetControl32BitValue(data, i);
	}

	public void set32BitMinimum(int i) {
		ControlFunctions.SetControl32BitMinimum(data, i);
	}

	public void set32BitMaximum(int i) {
		ControlFunctions.SetControl32BitMaximum(data, i);
	}

	public int get32BitMaximum() {
		return ControlFunctions.GetControl32BitMaximum(data);
	}

	public void drawInCurrentPort() {
		ControlFunctions.DrawControlInCurrentPort(data);
	}

	public short handleKey(short keyCode, short charCode, short modifiers) {
		return ControlFunctions.HandleControlKey(data, keyCode, charCode, modifiers);
	}

	public short handleClick(PointStruct pointstruct, short modifiers) {
		// Passes null as the final argument, so no action callback is supplied while the click is
		// handled.
		return ControlFunctions.HandleControlClick(data, pointstruct, modifiers, null);
	}

	public boolean testFeature(int i) {
		// Starts at zero so the test returns false if the native call leaves the array unchanged;
		// the call's status is not checked.
		int features[] = { 0 };
		ControlFunctions.GetControlFeatures(data, features);
		// True when any bit of the mask is set: features 0x6 with mask 0x4 gives true, and with
		// mask 0x1 gives false.
		return (features[0] & i) != 0;
	}

	public void setTitle(String s) {
		CFStringRef cfstringref = new CFStringRef(s);
		// This call takes the raw pointer from the opaque wrapper instead of the wrapper itself.
		ControlFunctions.SetControlTitleWithCFString(((OpaqueStruct) (data)).getPointer(), cfstringref.getRef());
	}

	public short getBestRect(RectStruct rectstruct, short baselineOffset[]) {
		return ControlFunctions.GetBestControlRect(data, rectstruct, baselineOffset);
	}

	public short setVisibility(boolean flag, boolean flag1) {
		return ControlFunctions.SetControlVisibility(data, flag, flag1);
	}

	public short track(PointStruct pointstruct) {
		// As with handleClick, null means no action callback during tracking.
		return ControlFunctions.TrackControl(data, pointstruct, null);
	}

	public short test(PointStruct pointstruct) {
		return ControlFunctions.TestControl(data, pointstruct);
	}

	public void setValue(short value) {
		ControlFunctions.SetControlValue(data, value);
	}

	public void move(short h, short v) {
		ControlFunctions.MoveControl(data, h, v);
	}

	public void size(short width, short height) {
		ControlFunctions.SizeControl(data, width, height);
	}

	public void hilite(short partCode) {
		ControlFunctions.HiliteControl(data, partCode);
	}

	public void dispose() {
		// A second call finds data null and skips the native dispose.
		if (data != null)
			ControlFunctions.DisposeControl(data);
		data = null;
	}

	private ControlRefOpaque data;
	public static final short kScrollBarWidth = 15;
}
