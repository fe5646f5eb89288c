package com.apple.mrj.macos.frameworks;

/**
 * Stand-in for the native-binding layer: marks a Linker subclass whose natives are functions of
 * the Carbon framework. The native linker in stubs/linker binds them to the Mac OS X stand-in.
 */
public interface Carbon {
}
