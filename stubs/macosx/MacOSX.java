package macosx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in: Carbon, ApplicationServices, CoreServices and the toolkit's native
 * library "awt" as one plain Java host. The native linker hands every native call here. Each call
 * is recorded in order; it is answered by the stand-in of the same name and parameter types in
 * one of the classes of this folder where there is one, else with the zero of its return type,
 * out-parameters untouched.
 */
public class MacOSX {
	private static final List<Class> sStandIns = standIns();
	private static final int kMaxCalls = 200000;

	private static final List<Call> sCalls = new ArrayList<Call>();
	private static final Map<String, Method> sLinks = new HashMap<String, Method>();
	private static int sNextRef = 0x40000000;

	/**
	 * One recorded native call: the function's name and the arguments it was given.
	 */
	public static class Call {
		public final String function;
		public final Object[] args;

		Call(String function, Object[] args) {
			this.function = function;
			this.args = args;
		}

		public Object arg(int i) {
			return args[i];
		}

		public String toString() {
			return function + java.util.Arrays.deepToString(args);
		}
	}

	/**
	 * Called by the body the native linker gave a native method.
	 */
	public static Object call(Class owner, Object self, String name, String desc, Object[] args) {
		synchronized (sCalls) {
			if (sCalls.size() == kMaxCalls)
				sCalls.subList(0, kMaxCalls / 2).clear();
			sCalls.add(new Call(name, args));
		}
		Method m = link(owner, self != null, name, desc);
		if (m == null)
			return name.startsWith("New") && name.endsWith("UPP") ? args[0] : zero(desc.charAt(desc.length() - 1));
		Object[] a = args;
		if (self != null) {
			a = new Object[args.length + 1];
			a[0] = self;
			System.arraycopy(args, 0, a, 1, args.length);
		}
		return invoke(m, null, a);
	}

	/**
	 * Calls the method; an exception it throws comes back out.
	 */
	static Object invoke(Method m, Object target, Object[] args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The classes of this folder; the stand-in functions are their public static methods.
	 */
	private static List<Class> standIns() {
		List<Class> result = new ArrayList<Class>();
		try {
			for (String name : new java.io.File(MacOSX.class.getResource("MacOSX.class").toURI()).getParentFile().list())
				if (name.endsWith(".class") && name.indexOf('$') < 0)
					result.add(Class.forName("macosx." + name.substring(0, name.length() - 6), false, MacOSX.class.getClassLoader()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	/**
	 * The stand-in of a native, by name and parameter types; an instance native's stand-in takes
	 * the receiver first.
	 */
	private static Method link(Class owner, boolean instance, String name, String desc) {
		String key = owner.getName() + '.' + name + desc;
		synchronized (sLinks) {
			if (sLinks.containsKey(key))
				return sLinks.get(key);
			Method found = null;
			Class[] params = parameterTypes(owner, name, desc);
			for (Class c : sStandIns)
				for (Method m : c.getMethods())
					if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && matches(m.getParameterTypes(), params, instance))
						found = m;
			sLinks.put(key, found);
			return found;
		}
	}

	private static Class[] parameterTypes(Class owner, String name, String desc) {
		for (Method m : owner.getDeclaredMethods())
			if (m.getName().equals(name) && org.objectweb.asm.Type.getMethodDescriptor(m).equals(desc))
				return m.getParameterTypes();
		throw new IllegalStateException(owner.getName() + '.' + name + desc);
	}

	private static boolean matches(Class[] standIn, Class[] params, boolean instance) {
		int skip = instance ? 1 : 0;
		if (standIn.length != params.length + skip)
			return false;
		for (int i = 0; i < params.length; i++)
			if (standIn[i + skip] != params[i])
				return false;
		return true;
	}

	private static Object zero(char type) {
		switch (type) {
		case 'Z': return Boolean.FALSE;
		case 'B': return Byte.valueOf((byte) 0);
		case 'C': return Character.valueOf((char) 0);
		case 'S': return Short.valueOf((short) 0);
		case 'I': return Integer.valueOf(0);
		case 'J': return Long.valueOf(0);
		case 'F': return Float.valueOf(0);
		case 'D': return Double.valueOf(0);
		default: return null;
		}
	}

	/**
	 * A fresh non-zero ref, for what a Create or New function hands out.
	 */
	public static synchronized int newRef() {
		return sNextRef++;
	}

	/**
	 * The calls recorded so far, oldest first.
	 */
	public static List<Call> calls() {
		synchronized (sCalls) {
			return new ArrayList<Call>(sCalls);
		}
	}

	/**
	 * The recorded calls of one function, oldest first.
	 */
	public static List<Call> callsTo(String function) {
		List<Call> result = new ArrayList<Call>();
		for (Call c : calls())
			if (c.function.equals(function))
				result.add(c);
		return result;
	}

	public static void clearCalls() {
		synchronized (sCalls) {
			sCalls.clear();
		}
	}
}
