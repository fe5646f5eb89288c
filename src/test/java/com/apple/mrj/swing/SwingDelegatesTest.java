/*
 * Checks the Mac Swing delegates by installing them on plain Swing components and driving them
 * with mouse events dispatched straight to the component on the event thread. It then reads back
 * the drawing calls recorded by MacOSX. Theme calls pass their rectangles and info records as
 * big-endian byte arrays, which rect, shortAt and intAt decode at fixed offsets. onEDT runs each
 * step on the event thread and rethrows its checked exceptions on the test thread. show puts a
 * component in a real frame for tests that need screen locations or popups, and disposeFrame
 * disposes that frame after each test.
 */
package com.apple.mrj.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.SeparatorUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.graphics.PenGraphics;

import macosx.Events;
import macosx.MacOSX;

/**
 * The Swing delegates on JDK 17's Swing, installed with setUI as a program would: what they paint
 * is the Appearance Manager calls the stand-in records, with parts, states and rectangles from the
 * component; what they track is the model a user sees change.
 */
class SwingDelegatesTest {
	/**
	 * Set only by show. It stays null for tests that never show a component, which is why
	 * disposeFrame checks it.
	 */
	private JFrame fFrame;

	@AfterEach
	void disposeFrame() throws Exception {
		if (fFrame != null)
			onEDT(() -> fFrame.dispose());
	}

	@Test
	void scrollBarStepsPagesRepeatsAndDragsTheThumb() throws Exception {
		// 16 thick and 216 long: arrows of 16 at the ends, a thumb of 18 on a travel of 166
		JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL, 20, 10, 0, 100);
		onEDT(() -> {
			bar.setUI(new MacScrollBarUI());
			bar.setSize(16, 216);
		});

		// y 210 lies in the bottom arrow (200 to 216), so the value steps by the unit increment,
		// 20 to 21.
		click(bar, 8, 210);
		assertEquals(21, bar.getValue());
		// y 150 lies in the track below the thumb, so the value pages by the extent of 10, 21 to
		// 31.
		click(bar, 8, 150);
		assertEquals(31, bar.getValue());

		onEDT(() -> {
			// Pressing the top arrow steps once to 30. The button stays down while the track is
			// painted and the repeat is watched.
			press(bar, 8, 5);
			MacOSX.clearCalls();
			paint(bar);
		});
		byte[] info = (byte[]) last("DrawThemeTrack").arg(0);
		assertEquals(new Rectangle(0, 0, 16, 216), rect(info, 2));
		// The info record holds minimum 0, maximum 90 (100 less the extent of 10), value 30 and
		// the extent 10.
		assertEquals(List.of(0, 90, 30, 10), List.of(intAt(info, 10), intAt(info, 14), intAt(info, 18), intAt(info, 30)));
		assertEquals(0x01, info[34]);
		// Polls for up to 5 s until the held arrow has stepped below 29, which only a repeat past
		// the first step can do.
		for (int i = 0; i < 100 && bar.getValue() >= 29; i++)
			Thread.sleep(50);
		onEDT(() -> release(bar, 8, 5));
		assertTrue(bar.getValue() < 29, "held arrow repeats: " + bar.getValue());

		onEDT(() -> {
			bar.setValue(0);
			press(bar, 8, 20);
			// The thumb starts at y 16. Dragging it from 20 to 103 moves it 83 of its 166 pixels
			// of travel, which is half the range of 90, so the value becomes 45.
			drag(bar, 8, 103);
			release(bar, 8, 103);
		});
		assertEquals(45, bar.getValue());
	}

	@Test
	void sliderThumbFollowsTheDragToTheEndOfItsRange() throws Exception {
		JSlider slider = new JSlider(0, 100, 50);
		onEDT(() -> {
			slider.setUI(new MacSliderUI(slider));
			slider.setSize(190, 21);
		});
		Rectangle thumb = new Rectangle();
		// The thumb's bounds are read on the event thread through the delegate's _thumbRect. The
		// press then lands at the thumb's center.
		onEDT(() -> thumb.setBounds(((MacSliderUI) slider.getUI())._thumbRect()));
		int x = thumb.x + thumb.width / 2;
		int y = thumb.y + thumb.height / 2;

		onEDT(() -> {
			press(slider, x, y);
			drag(slider, x + 20, y);
		});
		assertTrue(slider.getValue() > 50 && slider.getValue() < 100, "" + slider.getValue());
		onEDT(() -> {
			// A drag far past the track's end clamps the value at the maximum, 100.
			drag(slider, x + 1000, y);
			release(slider, x + 1000, y);
		});
		assertEquals(100, slider.getValue());

		onEDT(() -> {
			MacOSX.clearCalls();
			paint(slider);
		});
		byte[] info = (byte[]) last("DrawThemeTrack").arg(0);
		// Short 0 of the track info is 2 here, and the int at offset 18 is the value, 100.
		assertEquals(List.of(2, 100), List.of((int) shortAt(info, 0), intAt(info, 18)));
	}

	@Test
	void themePartsAreDrawnThroughTheGraphicsAtTheirPlacesClippedToTheirComponents() throws Exception {
		JPanel panel = new JPanel(null);
		JScrollBar bar = new JScrollBar();
		JSlider slider = new JSlider();
		Graphics g = PenGraphics.forImage(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB));
		onEDT(() -> {
			bar.setUI(new MacScrollBarUI());
			slider.setUI(new MacSliderUI(slider));
			slider.setMajorTickSpacing(50);
			slider.setPaintTicks(true);
			// add returns the component it added, so its bounds can be set in the same statement.
			panel.add(bar).setBounds(50, 60, 16, 100);
			panel.add(slider).setBounds(100, 20, 190, 40);
			panel.setSize(300, 200);
		});
		onEDT(() -> {
			MacOSX.clearCalls();
			panel.paint(g);
		});
		// Each part drawn at its own coordinates into a port whose origin is 4 up and left of it,
		// and the port's image drawn there by the component's Graphics: the scroll bar at (50, 60),
		// and the slider's first tick in its tick strip, 36 down the slider at (100, 20)
		assertEquals(List.of("[-4, -4]", "[50.0, -60.0]", "[50.0, -60.0, 16.0, -100.0]", "[-4.0, -104.0]"), placed("DrawThemeTrack", 1));
		assertEquals(List.of("[3, -4]", "[100.0, -56.0]", "[100.0, -20.0, 190.0, -40.0]", "[3.0, -10.0]"), placed("DrawThemeTickMark", 0));
	}

	@Test
	void tabsAreThemedTabsThatSelectOnRelease() throws Exception {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("One", new JPanel());
		tabs.addTab("<html><b>Two</b></html>", new JPanel());
		tabs.addTab("Three", new JPanel());
		onEDT(() -> {
			tabs.setUI(new MacTabbedPaneUI());
			tabs.setSize(300, 200);
			tabs.doLayout();
			MacOSX.clearCalls();
			paint(tabs);
		});

		List<MacOSX.Call> drawn = MacOSX.callsTo("DrawThemeTab");
		assertEquals(3, drawn.size());
		for (int i = 0; i < 3; i++) {
			Rectangle tab = tabs.getBoundsAt(i);
			// Each drawn tab rectangle is one pixel wider than getBoundsAt reports, so the width
			// is widened before comparing.
			tab.width++;
			assertEquals(tab, rect((byte[]) drawn.get(i).arg(0), 0));
			// The selected first tab is drawn with 3 as its second argument, and the other two
			// tabs with 0.
			assertEquals((short) (i == 0 ? 3 : 0), drawn.get(i).arg(1));
		}
		assertEquals(1, MacOSX.callsTo("DrawThemeTabPane").size());

		Rectangle r = tabs.getBoundsAt(2);
		onEDT(() -> press(tabs, r.x + 5, r.y + 5));
		// A press alone leaves the selection on the first tab. Only the release on the third tab
		// selects it.
		assertEquals(0, tabs.getSelectedIndex());
		onEDT(() -> release(tabs, r.x + 5, r.y + 5));
		assertEquals(2, tabs.getSelectedIndex());
	}

	@Test
	void comboPopupSelectsTheItemReleasedOver() throws Exception {
		UIManager.put("ListItem.checkIcon", ThemeButton.checkBox());
		JComboBox<String> combo = new JComboBox<String>(new String[] { "a", "b", "c", "d", "e" });
		boolean[] willShow = { false };
		onEDT(() -> {
			combo.setUI(new MacComboBoxUI());
			combo.setSelectedIndex(1);
			combo.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { willShow[0] = true; }
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
				public void popupMenuCanceled(PopupMenuEvent e) { }
			});
			show(combo);
		});
		waitShowing(combo);

		// A press on the combo box opens its popup, with the list's selection on the combo's
		// selected index, 1.
		onEDT(() -> press(combo, 5, 5));
		MacComboPopup popup = (MacComboPopup) combo.getUI().getAccessibleChild(combo, 0);
		assertTrue(popup.isVisible());
		assertTrue(willShow[0]);
		assertEquals(1, popup._list().getSelectedIndex());

		onEDT(() -> {
			Rectangle row = popup._list().getCellBounds(3, 3);
			Point p = SwingUtilities.convertPoint(popup._list(), row.x + 5, row.y + row.height / 2, combo);
			// The release is sent to the combo box, not to the list, at the combo-relative point
			// over row 3. It is timestamped a second after now.
			combo.dispatchEvent(new MouseEvent(combo, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis() + 1000, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(3, combo.getSelectedIndex());
		// Choosing a row on release both selects it and closes the popup.
		assertFalse(popup.isVisible());
	}

	@Test
	void aLongComboPopupScrollsTheSelectedItemOverTheComboBox() throws Exception {
		UIManager.put("ListItem.checkIcon", ThemeButton.checkBox());
		String[] items = new String[40];
		for (int i = 0; i < items.length; i++)
			items[i] = "item " + i;
		JComboBox<String> combo = new JComboBox<String>(items);
		onEDT(() -> {
			combo.setUI(new MacComboBoxUI());
			combo.setSelectedIndex(20);
			((MacComboPopup) combo.getUI().getAccessibleChild(combo, 0))._list().setFixedCellHeight(20);
			show(combo);
		});
		waitShowing(combo);

		// Opened again, once its scroll buttons have been laid out and have their height
		onEDT(() -> press(combo, 5, 5));
		// Closed and reopened, so that the second opening lays out with scroll buttons that
		// already have their height.
		onEDT(() -> combo.setPopupVisible(false));
		onEDT(() -> press(combo, 5, 5));
		MacComboPopup popup = (MacComboPopup) combo.getUI().getAccessibleChild(combo, 0);
		waitShowing(popup._list());
		// Row 20's top in combo coordinates equals the popup's top inset. The selected row
		// therefore lies over the combo box itself, not at the top of the list.
		onEDT(() -> assertEquals(popup.getInsets().top, SwingUtilities.convertPoint(popup._list(), popup._list().getCellBounds(20, 20).getLocation(), combo).y));
	}

	@Test
	void theLookAndFeelGivesTheDelegatesWhatTheyRead() throws Exception {
		LookAndFeel was = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new MacLookAndFeel());
		try {
			List<JComponent> drawn = List.of(new JButton(), new JComboBox<String>(), new JInternalFrame().getDesktopIcon(), new JInternalFrame(), new JPopupMenu.Separator(),
					new JScrollBar(), new JSeparator(), new JSlider(), new JSplitPane(), new JTabbedPane(), new JTable(), new JToolTip());
			for (JComponent c : drawn)
				assertEquals("com.apple.mrj.swing.Mac" + c.getUIClassID(), UIManager.get(c.getUIClassID()));

			// A first combo box's popup, its scroll buttons' arrows, its item checked, and tabs on the left
			MacComboPopup.sUpIcon = null;
			JComboBox<String> combo = new JComboBox<String>(new String[] { "a", "b", "c" });
			AutoscrollPane scroller = (AutoscrollPane) ((MacComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getComponent(0);
			// The popup's scroll buttons take the icons the look and feel stores under
			// PopupMenu.upIcon and PopupMenu.downIcon.
			assertEquals(Arrays.asList(UIManager.get("PopupMenu.upIcon"), UIManager.get("PopupMenu.downIcon")), Arrays.asList(scroller.fUpScroller.getIcon(), scroller.fDownScroller.getIcon()));
			JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
			tabs.addTab("One", new JPanel());
			tabs.addTab("Two", new JPanel());
			JPanel panel = new JPanel();
			panel.add(combo);
			panel.add(tabs);
			onEDT(() -> show(panel));
			waitShowing(combo);
			// A real click at screen coordinates, routed through the frame rather than dispatched
			// straight to the component.
			userClick(combo, combo.getWidth() / 2, combo.getHeight() / 2);
			JList list = ((MacComboPopup) combo.getUI().getAccessibleChild(combo, 0))._list();
			onEDT(() -> {
				MacOSX.clearCalls();
				paint(list);
				paint(tabs);
			});
			assertTrue(combo.isPopupVisible());
			// The first button drawn while the list paints is the item's check icon, drawn as kind
			// 1.
			assertEquals((short) 1, MacOSX.callsTo("DrawThemeButton").get(0).arg(1));
			// Every tab of a tabs-on-the-left pane is drawn with 3 as its third argument.
			assertEquals(Set.of((short) 3), MacOSX.callsTo("DrawThemeTab").stream().map(c -> c.arg(2)).collect(Collectors.toSet()));

			// The user picks an item and the second tab
			Rectangle item = list.getCellBounds(2, 2);
			userClick(list, item.x + 5, item.y + item.height / 2);
			Rectangle tab = tabs.getUI().getTabBounds(tabs, 1);
			userClick(tabs, tab.x + tab.width / 2, tab.y + tab.height / 2);
			assertEquals("c", combo.getSelectedItem());
			assertEquals(1, tabs.getSelectedIndex());
		} finally {
			// Restores the previous look and feel so later tests get the defaults they expect.
			UIManager.setLookAndFeel(was);
		}
	}

	@Test
	void splitPaneDividerIsAThemeSplitterWithDisclosureOneTouchButtons() throws Exception {
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), new JPanel());
		split.setUI(new MacSplitPaneUI());
		BasicSplitPaneDivider divider = ((MacSplitPaneUI) split.getUI()).getDivider();
		List<Object> buttons = new java.util.ArrayList<Object>();
		onEDT(() -> {
			split.setOneTouchExpandable(true);
			// The divider is 12 thick, but the splitter is drawn 10 high, as the assertion below
			// shows.
			split.setDividerSize(12);
			split.setPreferredSize(new Dimension(200, 200));
			show(split);
			split.setDividerLocation(80);
			fFrame.validate();
			MacOSX.clearCalls();
			divider.paint(new BufferedImage(200, 12, BufferedImage.TYPE_INT_ARGB).getGraphics());
			buttons.add(last("drawPaneSplitter").arg(1));
			for (int i = 0; i < 2; i++) {
				divider.getComponent(i).paint(new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB).getGraphics());
				MacOSX.Call button = last("DrawThemeButton");
				// For each one-touch button, records its kind, its 9 by 9 rectangle and the short
				// at offset 4 of its info. That short is 0 for the first button and 1 for the
				// second.
				buttons.add(List.of(button.arg(1), rect((byte[]) button.arg(0), 0), shortAt((byte[]) button.arg(2), 4)));
			}
		});
		assertEquals(List.of(new Rectangle(0, 0, divider.getWidth(), 10),
				List.of((short) 6, new Rectangle(0, 0, 9, 9), (short) 0),
				List.of((short) 6, new Rectangle(0, 0, 9, 9), (short) 1)), buttons);

		// Clicking the second one-touch button at its center moves the divider from 80 to past
		// 150.
		click(divider.getComponent(1), 4, 4);
		assertTrue(split.getDividerLocation() > 150, "" + split.getDividerLocation());
	}

	@Test
	void separatorIsAThemeSeparatorAtMostThreeThick() throws Exception {
		JSeparator separator = new JSeparator();
		onEDT(() -> {
			separator.setUI((SeparatorUI) MacSeparatorUI.createUI(separator));
			separator.setSize(100, 10);
			MacOSX.clearCalls();
			paint(separator);
		});
		// A 10-high separator is drawn only 3 high from its top, and its preferred height is 3
		// too.
		assertEquals(new Rectangle(0, 0, 100, 3), rect((byte[]) last("DrawThemeSeparator").arg(0), 0));
		assertEquals(1, last("DrawThemeSeparator").arg(1));
		assertEquals(3, separator.getPreferredSize().height);
	}

	@Test
	void tableAddsCommandClickedRowsAndRepaintsItsFrameOnFocus() throws Exception {
		JTable table = new JTable(6, 2);
		JScrollPane scroller = new JScrollPane(table);
		onEDT(() -> {
			table.setUI(new MacTableUI());
			show(scroller);
		});
		waitShowing(table);
		int h = table.getRowHeight();

		onEDT(() -> {
			click(table, 5, h + 2, 0);
			// A click with META_DOWN_MASK adds row 3 to the selection of row 1 instead of
			// replacing it.
			click(table, 5, 3 * h + 2, InputEvent.META_DOWN_MASK);
		});
		assertEquals(List.of(1, 3), List.of(table.getSelectedRows()[0], table.getSelectedRows()[1]));
		// A click with CTRL_DOWN_MASK replaces the selection, leaving only row 4.
		onEDT(() -> click(table, 5, 4 * h + 2, InputEvent.CTRL_DOWN_MASK));
		assertEquals(4, table.getSelectedRow());
		assertEquals(1, table.getSelectedRowCount());

		Rectangle dirty = new Rectangle();
		onEDT(() -> {
			// Starting clean means any dirty region afterwards comes from the focus listeners
			// alone.
			RepaintManager.currentManager(scroller).markCompletelyClean(scroller);
			for (FocusListener l : table.getFocusListeners())
				l.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
			dirty.setBounds(RepaintManager.currentManager(scroller).getDirtyRegion(scroller));
		});
		// Gaining focus marks the whole scroll pane dirty, not just the table.
		assertEquals(new Rectangle(scroller.getSize()), dirty);
	}

	@Test
	void toolTipPaintsItsText() throws Exception {
		// put returns the previous value, which is restored right after, so only this tip is made
		// with MacToolTipUI.
		Object ui = UIManager.put("ToolTipUI", MacToolTipUI.class.getName());
		JToolTip tip = new JToolTip();
		UIManager.put("ToolTipUI", ui);
		BufferedImage[] image = { null };
		onEDT(() -> {
			tip.setTipText("Mac");
			tip.setSize(tip.getPreferredSize());
			image[0] = paint(tip);
		});
		assertTrue(tip.getUI() instanceof MacToolTipUI);
		assertTrue(tip.getWidth() > 10);
		int background = image[0].getRGB(1, 1);
		boolean text = false;
		for (int x = 0; x < tip.getWidth(); x++)
			text |= image[0].getRGB(x, tip.getHeight() / 2) != background;
		assertTrue(text);
	}

	@Test
	void themeButtonsDrawCheckBoxIconsAndListHeaderBorders() throws Exception {
		JCheckBox box = new JCheckBox("Check", true);
		JLabel header = new JLabel("Name");
		onEDT(() -> {
			box.setIcon(ThemeButton.checkBox());
			box.setSize(box.getPreferredSize());
			header.setBorder(ThemeButton.listHeaderButton());
			header.setSize(80, 17);
			MacOSX.clearCalls();
			paint(box);
			paint(header);
		});

		List<MacOSX.Call> drawn = MacOSX.callsTo("DrawThemeButton");
		assertEquals(2, drawn.size());
		assertEquals((short) 1, drawn.get(0).arg(1));
		assertEquals(new Dimension(14, 14), rect((byte[]) drawn.get(0).arg(0), 0).getSize());
		byte[] info = (byte[]) drawn.get(0).arg(2);
		// The check box's info record holds 1 at int 0 and 1 at short 4.
		assertEquals(List.of(1, 1), List.of(intAt(info, 0), (int) shortAt(info, 4)));
		assertEquals((short) 10, drawn.get(1).arg(1));
		assertEquals(new Rectangle(0, 0, 80, 17), rect((byte[]) drawn.get(1).arg(0), 0));
		// The list header border's insets are 2 above and below and 4 at the sides.
		assertEquals(new Insets(2, 4, 2, 4), header.getInsets());
	}

	@Test
	void defaultButtonLosesItsRingWhileAnotherButtonIsPressed() throws Exception {
		JRootPane root = new JRootPane();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		boolean[] cancelled = { false };
		onEDT(() -> {
			ok.setUI(new MacButtonUI());
			cancel.setUI(new MacButtonUI());
			cancel.addActionListener(e -> cancelled[0] = true);
			root.getContentPane().add(ok);
			root.getContentPane().add(cancel);
			root.setDefaultButton(ok);
			ok.setSize(80, 30);
			cancel.setSize(80, 30);
		});

		// Bit 0 of the default button's adornment is set before any press.
		assertEquals(1, adornmentOf(ok) & 1);
		onEDT(() -> {
			MacOSX.clearCalls();
			press(cancel, 10, 10);
		});
		// Pressing the other button plays exactly one theme sound.
		assertEquals(1, MacOSX.callsTo("PlayThemeSound").size());
		assertEquals(0, adornmentOf(ok) & 1);
		// The pressed button is drawn with state 2, and the default button's bit 0 is cleared
		// while it is held.
		assertEquals(2, stateOf(cancel));
		onEDT(() -> release(cancel, 10, 10));
		// The release restores bit 0 on the default button and fires the pressed button's action.
		assertEquals(1, adornmentOf(ok) & 1);
		assertTrue(cancelled[0]);
	}

	@Test
	void iconOnlyButtonIsAnIconPushButtonThatSoundsLikeAPushButton() throws Exception {
		JButton button = new JButton(ThemeButton.checkBox());
		onEDT(() -> {
			button.setUI(new MacButtonUI());
			button.setSize(30, 30);
			MacOSX.clearCalls();
			press(button, 10, 10);
			release(button, 10, 10);
			paint(button);
		});
		// A button with only an icon is drawn as kind 15.
		assertEquals((short) 15, MacOSX.callsTo("DrawThemeButton").get(0).arg(1));
		// Its sound is the first button sound offset by the first widget action.
		assertEquals(ThemeButton.kThemeSoundButtons[0] + ThemeConstants.kThemeSoundWidgetActions[0], MacOSX.callsTo("PlayThemeSound").get(0).arg(0));
	}

	@Test
	void internalFrameIsAThemeWindowWhoseWidgetsCollapseAndClose() throws Exception {
		JDesktopPane desktop = new JDesktopPane();
		JInternalFrame frame = new JInternalFrame("Document", true, true, true, true);
		Rectangle content = new Rectangle();
		onEDT(() -> {
			frame.setUI(new MacInternalFrameUI(frame));
			frame.getDesktopIcon().setUI(new MacDesktopIconUI());
			desktop.setSize(400, 300);
			desktop.add(frame);
			frame.setBounds(10, 10, 200, 150);
			frame.setVisible(true);
			frame.setSelected(true);
			MacOSX.clearCalls();
			paint(frame);
			content.setBounds(rect((byte[]) last("DrawThemeWindowFrame").arg(1), 0));
		});
		Insets insets = frame.getInsets();
		MacOSX.Call window = last("DrawThemeWindowFrame");
		// The content rectangle passed to DrawThemeWindowFrame is the frame's 200 by 150 bounds
		// less its insets, in frame coordinates.
		assertEquals(new Rectangle(insets.left, insets.top, 200 - insets.left - insets.right, 150 - insets.top - insets.bottom), content);
		// The first argument is 0, the third follows whether the frame is selected, and the fifth
		// is the attribute mask built from the frame's four widgets.
		assertEquals(List.of((short) 0, frame.isSelected() ? 1 : 0, 0x20 | 0x40 | 0x18 | 0x80 | 1), List.of(window.arg(0), window.arg(2), window.arg(4)));

		// the stand-in's collapse box: the second 14 wide, 7 apart, in the title bar of 22
		click(frame, insets.left + 7 + 21 + 7, insets.top - 11);
		assertTrue(frame.isIcon());
		JComponent icon = frame.getDesktopIcon();
		onEDT(() -> {
			MacOSX.clearCalls();
			paint(icon);
		});
		// The desktop icon is drawn with bit 0x100 of its attributes set.
		assertEquals(0x100, (int) last("DrawThemeWindowFrame").arg(4) & 0x100);

		onEDT(() -> {
			// The same point on the desktop icon restores the frame. Clicking 14 in from the left,
			// at the first box's center, then closes it.
			click(icon, insets.left + 7 + 21 + 7, insets.top - 11, 0);
			click(frame, insets.left + 7 + 7, insets.top - 11, 0);
		});
		assertFalse(frame.isIcon());
		assertTrue(frame.isClosed());
	}

	private static int adornmentOf(JButton b) throws Exception {
		// Paints the button and reads the short at offset 6 of its DrawThemeButton info.
		return shortAt(drawnInfoOf(b), 6);
	}

	private static int stateOf(JButton b) throws Exception {
		// Paints the button and reads the int at offset 0 of its DrawThemeButton info.
		return intAt(drawnInfoOf(b), 0);
	}

	/**
	 * Clears the call log before painting, so last finds this paint's call and not one from
	 * earlier.
	 */
	private static byte[] drawnInfoOf(JButton b) throws Exception {
		onEDT(() -> {
			MacOSX.clearCalls();
			paint(b);
		});
		return (byte[]) last("DrawThemeButton").arg(2);
	}

	private void show(JComponent c) {
		fFrame = new JFrame();
		fFrame.getContentPane().add(c);
		fFrame.pack();
		// Packs the frame to the component's preferred size and puts it at (50, 50) on screen.
		fFrame.setLocation(50, 50);
		fFrame.setVisible(true);
	}

	private static void waitShowing(Component c) throws Exception {
		// Polls for up to 5 s, about 100 rounds of 50 ms. It then drains the event thread once so
		// the layout that came with showing has run.
		for (int i = 0; i < 100 && !c.isShowing(); i++)
			Thread.sleep(50);
		onEDT(() -> { });
	}

	private static BufferedImage paint(JComponent c) {
		// BufferedImage rejects zero sizes, so a component not yet sized is painted into a 1 by 1
		// image.
		BufferedImage image = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = image.getGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * The user clicks at a point of a component shown in a frame.
	 */
	private static void userClick(Component c, int x, int y) throws Exception {
		Point p = c.getLocationOnScreen();
		// The click goes through Events at the component's screen point, so the frame's real event
		// path delivers it.
		Events.click(p.x + x, p.y + y);
		// Three empty passes over the event thread give the click's events, and any events they
		// post, time to be handled.
		for (int i = 0; i < 3; i++)
			onEDT(() -> { });
	}

	private static void press(Component c, int x, int y) {
		// A press carries BUTTON1_DOWN_MASK, as a real press of button 1 does.
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	private static void drag(Component c, int x, int y) {
		mouse(c, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	private static void release(Component c, int x, int y) {
		// A release carries no button mask, since the button is up again.
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	private static void click(Component c, int x, int y) throws Exception {
		onEDT(() -> click(c, x, y, 0));
	}

	private static void click(Component c, int x, int y, int modifiers) {
		// The press adds the button mask to the given modifiers, and the release keeps only the
		// modifiers. A command-click therefore reports META_DOWN_MASK on both.
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
	}

	private static void mouse(Component c, int id, int x, int y, int modifiers) {
		// The event is dispatched synchronously to the component at component coordinates, with
		// click count 1, button 1 and the current time.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Unlike Runnable, this lets test steps written as lambdas throw checked exceptions.
	 */
	private interface Task {
		void run() throws Exception;
	}

	private static void onEDT(Task task) throws Exception {
		Exception[] failure = { null };
		// invokeAndWait blocks until the task has run on the event thread. An Error such as a
		// failed assertion is not caught here, and invokeAndWait reports it wrapped in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// A checked exception caught on the event thread is rethrown here on the caller's thread.
		if (failure[0] != null)
			throw failure[0];
	}

	private static MacOSX.Call last(String function) {
		List<MacOSX.Call> calls = MacOSX.callsTo(function);
		// Fails with the function's name when the log holds no such call, instead of an index
		// error.
		assertNotEquals(0, calls.size(), function);
		return calls.get(calls.size() - 1);
	}

	/**
	 * Where the theme drew the nth call to a function: the origin of the port it drew into, then
	 * the translation and clip under which, and the place at which, the Graphics drew that
	 * port's image.
	 */
	private static List<String> placed(String function, int n) {
		List<MacOSX.Call> calls = MacOSX.calls();
		int at = -1;
		// Each pass searches forward from just after the previous match, so after n + 1 passes at
		// is the index of the nth call, counting from 0.
		for (int i = 0; i <= n; i++)
			at = indexOf(calls, function, at + 1, 1);
		// The first CGDrawImage after that call is the one that puts the port's image into the
		// Graphics.
		int drawn = indexOf(calls, "CGDrawImage", at, 1);
		// SetOrigin is found searching back from the theme call. The translation and clip are
		// found searching back from the image draw, and the last two pairs of arguments are sliced
		// out of their argument lists.
		return List.of(Arrays.asList(calls.get(indexOf(calls, "SetOrigin", at, -1)).args).toString(),
				Arrays.asList(calls.get(indexOf(calls, "CGContextTranslateCTM", drawn, -1)).args).subList(1, 3).toString(),
				Arrays.asList(calls.get(indexOf(calls, "ClipRect", drawn, -1)).args).subList(1, 5).toString(),
				Arrays.asList(calls.get(drawn).args).subList(3, 5).toString());
	}

	private static int indexOf(List<MacOSX.Call> calls, String function, int from, int step) {
		int i = from;
		// The search has no bound, so a function absent in that direction runs off the list and
		// get throws.
		while (!calls.get(i).function.equals(function))
			i += step;
		return i;
	}

	private static Rectangle rect(byte[] b, int offset) {
		// Reads a Rect as four big-endian shorts: top, left, bottom and right. For example, shorts
		// 0, 0, 216, 16 give Rectangle(0, 0, 16, 216).
		return new Rectangle(shortAt(b, offset + 2), shortAt(b, offset), shortAt(b, offset + 6) - shortAt(b, offset + 2), shortAt(b, offset + 4) - shortAt(b, offset));
	}

	private static short shortAt(byte[] b, int offset) {
		return ByteBuffer.wrap(b).getShort(offset);
	}

	private static int intAt(byte[] b, int offset) {
		return ByteBuffer.wrap(b).getInt(offset);
	}
}
