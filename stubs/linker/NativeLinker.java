package linker;

import java.awt.Toolkit;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * The native linker, a Java agent standing in for the native-binding layer and the toolkit's
 * native library. As each class under com/apple/ loads, every native method gets a Java body that
 * hands (class, receiver, method, descriptor, arguments) to macosx.MacOSX.call, the dispatcher of
 * the Mac OS X stand-in, and returns its answer.
 * It also plays the part of Java 1.3's VM for awt.toolkit, which named VToolkit: the VToolkit
 * that the program boots becomes JDK 17's default toolkit as soon as its superclass is built,
 * before anything asks for a toolkit.
 */
public class NativeLinker implements ClassFileTransformer {
	private static final String kDispatcher = "macosx/MacOSX";
	private static final String kCallDesc = "(Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;";
	private static final String kToolkit = "com/apple/mrj/internal/awt/publicpeers/VToolkit";

	public static void premain(String args, Instrumentation inst) {
		inst.addTransformer(new NativeLinker());
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (name == null || !name.startsWith("com/apple/"))
			return null;
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		boolean[] changed = { false };
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
				if (name.equals(kToolkit) && method.equals("<init>")) {
					changed[0] = true;
					return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, desc, signature, exceptions)) {
						public void visitMethodInsn(int opcode, String owner, String m, String d, boolean itf) {
							super.visitMethodInsn(opcode, owner, m, d, itf);
							if (owner.equals("sun/awt/SunToolkit") && m.equals("<init>")) {
								super.visitVarInsn(Opcodes.ALOAD, 0);
								super.visitMethodInsn(Opcodes.INVOKESTATIC, "linker/NativeLinker", "setDefaultToolkit", "(Ljava/awt/Toolkit;)V", false);
							}
						}
					};
				}
				if ((access & Opcodes.ACC_NATIVE) == 0)
					return super.visitMethod(access, method, desc, signature, exceptions);
				changed[0] = true;
				MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, method, desc, signature, exceptions);
				link(mv, name, (access & Opcodes.ACC_STATIC) != 0, method, desc);
				return null;
			}
		}, 0);
		return changed[0] ? writer.toByteArray() : null;
	}

	/**
	 * What the VM did with the toolkit named by awt.toolkit: java.awt.Toolkit's default toolkit,
	 * which JDK 17 would otherwise make of its own.
	 */
	public static void setDefaultToolkit(Toolkit toolkit) {
		try {
			Field f = Toolkit.class.getDeclaredField("toolkit");
			f.setAccessible(true);
			f.set(null, toolkit);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void link(MethodVisitor mv, String owner, boolean isStatic, String method, String desc) {
		mv.visitCode();
		mv.visitLdcInsn(Type.getObjectType(owner));
		if (isStatic)
			mv.visitInsn(Opcodes.ACONST_NULL);
		else
			mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitLdcInsn(method);
		mv.visitLdcInsn(desc);
		Type[] params = Type.getArgumentTypes(desc);
		mv.visitLdcInsn(params.length);
		mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
		int slot = isStatic ? 0 : 1;
		for (int i = 0; i < params.length; i++) {
			mv.visitInsn(Opcodes.DUP);
			mv.visitLdcInsn(i);
			mv.visitVarInsn(params[i].getOpcode(Opcodes.ILOAD), slot);
			box(mv, params[i]);
			mv.visitInsn(Opcodes.AASTORE);
			slot += params[i].getSize();
		}
		mv.visitMethodInsn(Opcodes.INVOKESTATIC, kDispatcher, "call", kCallDesc, false);
		Type result = Type.getReturnType(desc);
		if (result.getSort() == Type.VOID)
			mv.visitInsn(Opcodes.POP);
		else
			unbox(mv, result);
		mv.visitInsn(result.getOpcode(Opcodes.IRETURN));
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	private static void box(MethodVisitor mv, Type t) {
		String wrapper = wrapper(t);
		if (wrapper != null)
			mv.visitMethodInsn(Opcodes.INVOKESTATIC, wrapper, "valueOf", "(" + t.getDescriptor() + ")L" + wrapper + ";", false);
	}

	private static void unbox(MethodVisitor mv, Type t) {
		String wrapper = wrapper(t);
		if (wrapper == null) {
			mv.visitTypeInsn(Opcodes.CHECKCAST, t.getInternalName());
		} else {
			mv.visitTypeInsn(Opcodes.CHECKCAST, wrapper);
			mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, wrapper, t.getClassName() + "Value", "()" + t.getDescriptor(), false);
		}
	}

	private static String wrapper(Type t) {
		switch (t.getSort()) {
		case Type.BOOLEAN: return "java/lang/Boolean";
		case Type.BYTE: return "java/lang/Byte";
		case Type.CHAR: return "java/lang/Character";
		case Type.SHORT: return "java/lang/Short";
		case Type.INT: return "java/lang/Integer";
		case Type.FLOAT: return "java/lang/Float";
		case Type.LONG: return "java/lang/Long";
		case Type.DOUBLE: return "java/lang/Double";
		default: return null;
		}
	}
}
