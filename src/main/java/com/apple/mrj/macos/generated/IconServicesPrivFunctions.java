/*
 * Declares one native call, PlotIconRefInCGContext, in eight overloads that differ only in the
 * Java type of inContext: a plain int or an array of one primitive type. The other six parameters
 * are identical in every overload, so callers pick an overload by how they hold the context.
 * Outside code cannot create an instance; one instance is made during class initialization.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.ApplicationServices;

/**
 * Native bindings for PlotIconRefInCGContext; the overloads accept the context
 * either as a pointer value or as a primitive array.
 */
public class IconServicesPrivFunctions extends Linker implements ApplicationServices
{
	/**
	 * Keeps the single instance created by the static block reachable for as long as the class is
	 * loaded.
	 */
	static private Object linkage;
	static {
		linkage = new IconServicesPrivFunctions();
	}

	private IconServicesPrivFunctions()
	{
	}
	/**
	 * The int overload passes the context as a value; every overload below passes it as an array.
	 */
	static public native short PlotIconRefInCGContext(int inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	/**
	 * From here on, only the element type of inContext changes; inRect and inLabelColor stay byte
	 * arrays throughout.
	 */
	static public native short PlotIconRefInCGContext(byte[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(short[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(char[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(int[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(long[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(float[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
	static public native short PlotIconRefInCGContext(double[] inContext, byte[] inRect, short inAlignment, short inTransformType, byte[] inLabelColor, int inFlags, int reserved);
}
