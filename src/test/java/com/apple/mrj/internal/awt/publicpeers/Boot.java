/*
 * A JUnit extension whose beforeAll calls VToolkitTest.toolkit, so the toolkit is booted before
 * any test class builds its first AWT component.
 */
package com.apple.mrj.internal.awt.publicpeers;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Plays the VM for every test class: boots the toolkit, as the VM did for awt.toolkit, before a
 * test makes its first component, which would otherwise ask JDK 17 for its own toolkit.
 */
public class Boot implements BeforeAllCallback {
	public void beforeAll(ExtensionContext context) {
		VToolkitTest.toolkit();
	}
}
