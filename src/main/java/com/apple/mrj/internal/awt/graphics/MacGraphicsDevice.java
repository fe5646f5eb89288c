/*
 * Holds a device's type, id, depth and bounds, with the configurations array its subclass fills
 * in.
 */
package com.apple.mrj.internal.awt.graphics;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;

/**
 * A device of the given type (GraphicsDevice.TYPE_*), depth and bounds; its subclasses build
 * its configurations.
 */
public class MacGraphicsDevice extends GraphicsDevice {
	int fType;
	String fIDString;
	int fDepth;
	Rectangle fBounds;
	GraphicsConfiguration[] fConfigs;

	public MacGraphicsDevice(int type, String id, int depth, Rectangle bounds) {
		fType = type;
		fIDString = id;
		fDepth = depth;
		fBounds = bounds;
	}

	public int getType() {
		return fType;
	}

	public String getIDstring() {
		return fIDString;
	}

	public GraphicsConfiguration[] getConfigurations() {
		// Returns a copy, so callers cannot replace entries. fConfigs is null until a subclass
		// constructor sets it, and entry 0 is the default.
		return (GraphicsConfiguration[]) fConfigs.clone();
	}

	public GraphicsConfiguration getDefaultConfiguration() {
		return fConfigs[0];
	}
}
