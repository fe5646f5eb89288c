package macosx;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's side of MethodClosure: each proc is a ref the host can call, which
 * calls a Java method on its target.
 */
public class Procs {
	private static final Map<Integer, Object[]> sProcs = new HashMap<Integer, Object[]>();

	public static synchronized int newProc(Object target, Method m) {
		int proc = MacOSX.newRef();
		sProcs.put(proc, new Object[] { target, m });
		return proc;
	}

	public static synchronized void disposeProc(int proc) {
		sProcs.remove(proc);
	}

	/**
	 * Calls a proc as the host does. Numbers are narrowed to the parameter types of the Java
	 * method; an exception it throws comes back out.
	 */
	public static Object call(int proc, Object... args) {
		Object[] p;
		synchronized (Procs.class) {
			p = sProcs.get(proc);
		}
		if (p == null)
			throw new IllegalArgumentException("no proc " + proc);
		Method m = (Method) p[1];
		Class[] types = m.getParameterTypes();
		Object[] a = new Object[types.length];
		for (int i = 0; i < a.length; i++)
			a[i] = narrow(args[i], types[i]);
		return MacOSX.invoke(m, p[0], a);
	}

	private static Object narrow(Object v, Class type) {
		if (!(v instanceof Number))
			return v;
		Number n = (Number) v;
		if (type == short.class) return n.shortValue();
		if (type == int.class) return n.intValue();
		if (type == byte.class) return n.byteValue();
		if (type == long.class) return n.longValue();
		if (type == float.class) return n.floatValue();
		if (type == double.class) return n.doubleValue();
		return v;
	}
}
