package jdk13.java.awt;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.peer.ComponentPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuPeer;
import java.lang.reflect.Field;
import java.util.Vector;

import sun.awt.AWTAccessor;

/**
 * Stand-in for the host's part of Java 1.3's addNotify. JDK 17's AWT makes the peers of its own
 * toolkit and never asks VToolkit, which the VM made for awt.toolkit; so once a component tree
 * is built, this creates the peer of each component and menu component through VToolkit and
 * attaches it, parent first, as Java 1.3's addNotify did.
 */
public class AddNotify {
	public static void addNotify(Component c) {
		synchronized (c.getTreeLock()) {
			ComponentPeer peer = (ComponentPeer) createPeer(c);
			AWTAccessor.getComponentAccessor().setPeer(c, peer);

			if (c instanceof Frame && ((Frame) c).getMenuBar() != null) {
				addNotify(((Frame) c).getMenuBar());
				((FramePeer) peer).setMenuBar(((Frame) c).getMenuBar());
			}
			Vector popups = (Vector) field(Component.class, "popups", c);
			for (int i = 0; popups != null && i < popups.size(); i++)
				addNotify((PopupMenu) popups.elementAt(i));
			if (c instanceof Container) {
				Component[] children = ((Container) c).getComponents();
				for (int i = 0; i < children.length; i++)
					addNotify(children[i]);
			}
		}
	}

	public static void addNotify(MenuComponent m) {
		setPeer(m, createPeer(m));

		if (m instanceof MenuBar) {
			for (int i = 0; i < ((MenuBar) m).getMenuCount(); i++)
				addNotify(((MenuBar) m).getMenu(i));
		} else if (m instanceof Menu) {
			for (int i = 0; i < ((Menu) m).getItemCount(); i++)
				addNotify(((Menu) m).getItem(i));
		}
	}

	/**
	 * Java 1.3's add of an item to a menu, or of a menu to a menu bar, that has its peer: JDK 17
	 * would make the item's peers through its own toolkit, so the item joins its parent while the
	 * parent's peer is set aside; then it gets its peers through VToolkit, and the parent's peer
	 * adds it.
	 */
	public static void add(MenuComponent parent, MenuItem item) {
		Object peer = field(MenuComponent.class, "peer", parent);
		setPeer(parent, null);
		if (parent instanceof MenuBar)
			((MenuBar) parent).add((Menu) item);
		else
			((Menu) parent).add(item);
		setPeer(parent, peer);
		addNotify(item);
		if (peer instanceof MenuBarPeer)
			((MenuBarPeer) peer).addMenu((Menu) item);
		else
			((MenuPeer) peer).addItem(item);
	}

	/**
	 * The peer that VToolkit's create method for the target's class makes, or for the nearest
	 * superclass that has one (createComponent for a lightweight component).
	 */
	private static Object createPeer(Object target) {
		for (Class c = target.getClass(); ; c = c.getSuperclass()) {
			try {
				return VToolkit.class.getMethod("create" + c.getSimpleName(), c).invoke(VToolkit.sToolkit, target);
			} catch (NoSuchMethodException e) {
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void setPeer(MenuComponent m, Object peer) {
		try {
			Field f = MenuComponent.class.getDeclaredField("peer");
			f.setAccessible(true);
			f.set(m, peer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Class c, String name, Object o) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
