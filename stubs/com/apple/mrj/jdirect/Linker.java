package com.apple.mrj.jdirect;

/**
 * Stand-in for the native-binding layer. A subclass's native methods are bound to the host
 * functions of the same name. Here the native linker agent (stubs/linker) has already given each
 * of them a body that calls the Mac OS X stand-in when the class loaded, so making the instance
 * has nothing left to bind.
 */
public class Linker {

	public Linker() {
	}

	public Linker(boolean flag) {
	}
}
