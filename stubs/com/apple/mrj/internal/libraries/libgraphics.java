package com.apple.mrj.internal.libraries;

/**
 * Stand-in for the native-binding layer: marks a Linker subclass whose natives are functions of
 * the toolkit's own library libgraphics. The native linker in stubs/linker binds them to the Mac OS X
 * stand-in.
 */
public interface libgraphics {
}
