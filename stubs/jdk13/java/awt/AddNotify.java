package jdk13.java.awt;

import com.apple.mrj.internal.awt.publicpeers.VToolkit;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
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
		VToolkit tk = VToolkit.sToolkit;
		synchronized (c.getTreeLock()) {
			ComponentPeer peer;
			if (c instanceof FileDialog)
				peer = tk.createFileDialog((FileDialog) c);
			else if (c instanceof Frame)
				peer = tk.createFrame((Frame) c);
			else if (c instanceof Dialog)
				peer = tk.createDialog((Dialog) c);
			else if (c instanceof Window)
				peer = tk.createWindow((Window) c);
			else if (c instanceof Panel)
				peer = tk.createPanel((Panel) c);
			else if (c instanceof ScrollPane)
				peer = tk.createScrollPane((ScrollPane) c);
			else if (c instanceof Canvas)
				peer = tk.createCanvas((Canvas) c);
			else if (c instanceof Button)
				peer = tk.createButton((Button) c);
			else if (c instanceof Label)
				peer = tk.createLabel((Label) c);
			else if (c instanceof List)
				peer = tk.createList((List) c);
			else if (c instanceof Checkbox)
				peer = tk.createCheckbox((Checkbox) c);
			else if (c instanceof Choice)
				peer = tk.createChoice((Choice) c);
			else if (c instanceof Scrollbar)
				peer = tk.createScrollbar((Scrollbar) c);
			else if (c instanceof TextField)
				peer = tk.createTextField((TextField) c);
			else if (c instanceof TextArea)
				peer = tk.createTextArea((TextArea) c);
			else
				peer = tk.createComponent(c);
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
		VToolkit tk = VToolkit.sToolkit;
		Object peer;
		if (m instanceof MenuBar)
			peer = tk.createMenuBar((MenuBar) m);
		else if (m instanceof PopupMenu)
			peer = tk.createPopupMenu((PopupMenu) m);
		else if (m instanceof Menu)
			peer = tk.createMenu((Menu) m);
		else if (m instanceof CheckboxMenuItem)
			peer = tk.createCheckboxMenuItem((CheckboxMenuItem) m);
		else
			peer = tk.createMenuItem((MenuItem) m);
		setPeer(m, peer);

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
