package com.apple.mrj.jdirect;

import java.lang.reflect.Method;

import macosx.Procs;

/**
 * Stand-in for the native-binding layer: a native-callable entry point that calls
 * target.methodName with the arguments its JVM descriptor gives. The proc is a ref the Mac OS X
 * stand-in calls back through macosx.Procs.
 */
public class MethodClosure {
	private int fProc;

	public MethodClosure(Object target, String methodName, String descriptor) {
		fProc = Procs.newProc(target, findMethod(target.getClass(), methodName, descriptor));
	}

	public int getProc() {
		return fProc;
	}

	public void dispose() {
		if (fProc != 0) {
			Procs.disposeProc(fProc);
			fProc = 0;
		}
	}

	private static Method findMethod(Class c, String name, String descriptor) {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && org.objectweb.asm.Type.getMethodDescriptor(m).equals(descriptor)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		throw new IllegalArgumentException(name + descriptor);
	}
}
