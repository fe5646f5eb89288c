package com.apple.mrj.internal.awt.graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;
import com.apple.mrj.macos.generated.RectStruct;

import jdk13.java.awt.AddNotify;
import macosx.MacOSX;
import macosx.Quartz;

/**
 * Drawing through the toolkit's graphics into windows and images, text measured with the
 * toolkit's font metrics, theme widgets, and the flushing of frames drawn into.
 */
class GraphicsTest {
	@Test
	void aComponentPaintsIntoItsPartOfTheWindowAndIsFlushed() throws Exception {
		if (VToolkit.sToolkit == null)
			new VToolkit();
		CountDownLatch painted = new CountDownLatch(1);
		Canvas canvas = new Canvas() {
			public void paint(Graphics g) {
				g.setColor(Color.red);
				g.fillRect(1, 2, 3, 4);
				painted.countDown();
			}
		};
		Frame frame = new Frame("Painted");
		frame.add(canvas);
		frame.setBounds(40, 60, 300, 200);
		MacOSX.clearCalls();
		AddNotify.addNotify(frame);
		frame.setVisible(true);
		assertTrue(painted.await(5, TimeUnit.SECONDS));

		Object context = MacOSX.callsTo("CGFillRectXYWH").stream().filter(c -> List.of(1, -2, 3, 4).equals(List.of(c.args).subList(1, 5))).findFirst().get().arg(0);
		List<Object> color = null;
		for (MacOSX.Call c : MacOSX.calls()) {
			if (c.function.equals("CGFillRectXYWH") && List.of(context, 1, -2, 3, 4).equals(List.of(c.args)))
				break;
			if (c.function.equals("CGContextSetRGBFillColor") && c.arg(0).equals(context))
				color = List.of(c.args).subList(1, 5);
		}
		assertEquals(List.of(1f, 0f, 0f, 1f), color);
		List<Object> place = List.of(canvas.getX(), frame.getHeight() - canvas.getY() - canvas.getHeight(), canvas.getY());
		assertTrue(MacOSX.callsTo("AWT2QuartzChildContextForWindow").stream().anyMatch(c -> place.equals(List.of(c.args).subList(2, 5))));
		for (int i = 0; i < 20 && MacOSX.callsTo("CGFlushContext").stream().noneMatch(c -> c.arg(0).equals(context)); i++)
			Thread.sleep(100);
		assertTrue(MacOSX.callsTo("CGFlushContext").stream().anyMatch(c -> c.arg(0).equals(context)));
	}

	@Test
	void textIsMeasuredWithTheFontsOfTheMachine() {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		FontMetrics fm = VFontPeer.getMetrics(font);

		assertEquals(Math.round(font.getStringBounds("Hello, world", frc).getWidth()), fm.stringWidth("Hello, world"));
		assertEquals(Math.round(font.getStringBounds("\u03a9\u03a9", frc).getWidth()), fm.stringWidth("\u03a9\u03a9"));
		assertEquals(Math.round(font.getLineMetrics("", frc).getAscent()), fm.getAscent());
		assertEquals(13, ThemeFont.GetThemeFont(105, 0).getSize());
		assertEquals(ThemeFont.GetThemeFont(0).getSize(), ThemeFont.GetThemeFont(999, 0).getSize());
	}

	@Test
	void imagesQuartzCannotDrawIntoGetTheirPixelsFromJava2D() {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_USHORT_565_RGB);
		PenGraphics g = PenGraphics.forImage(image);
		g.setColor(Color.blue);
		g.fillRect(0, 0, 10, 10);
		g.translate(10, 0);
		g.setColor(Color.green);
		g.setClip(0, 0, 5, 5);
		g.fillRect(0, 0, 10, 10);
		g.setClip(null);
		g.setXORMode(Color.white);
		g.fillRect(-10, 0, 5, 5);

		// blue XOR green XOR white is red
		assertEquals(0xffff0000, image.getRGB(2, 2));
		assertEquals(0xff0000ff, image.getRGB(7, 7));
		assertEquals(0xff00ff00, image.getRGB(12, 2));
		assertEquals(0xff000000, image.getRGB(17, 7));
	}

	@Test
	void drawingIntoAnImageGoesToItsQuartzContextWithYUpwards() {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		PenGraphics g = PenGraphics.forImage(image);
		MacOSX.clearCalls();
		g.translate(5, 6);
		g.fillRect(1, 2, 10, 10);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.drawString("Hi", 3, 20);

		List<MacOSX.Call> fills = MacOSX.callsTo("CGFillRectXYWH");
		int context = (Integer) fills.get(0).arg(0);
		assertArrayEquals(new Object[] { context, 1, -2, 10, 10 }, fills.get(0).args);
		List<MacOSX.Call> translations = MacOSX.callsTo("CGContextTranslateCTM");
		assertEquals("CGContextTranslateCTM[" + context + ", 5.0, -6.0]", translations.get(translations.size() - 1).toString());
		MacOSX.Call glyphs = MacOSX.callsTo("CGDrawGlyphs").get(0);
		short[] codes = (short[]) glyphs.arg(3);
		int[] expected = new Font("Dialog", Font.PLAIN, 12).createGlyphVector(new FontRenderContext(null, false, false), "Hi").getGlyphCodes(0, 2, null);
		assertEquals(expected[0], codes[0]);
		assertEquals(expected[1], codes[1]);
		assertEquals(-20f, glyphs.arg(2));

		Quartz.release(context);
		MacOSX.clearCalls();
		g.fillRect(1, 2, 10, 10);
		fills = MacOSX.callsTo("CGFillRectXYWH");
		assertEquals(2, fills.size());
		assertTrue(Quartz.isLive((Integer) fills.get(1).arg(0)));
	}

	@Test
	void aPushButtonIsDrawnByTheThemeWithItsTitleInTheContentArea() {
		PenGraphics g = PenGraphics.forImage(new BufferedImage(100, 40, BufferedImage.TYPE_INT_ARGB));
		Rectangle title = new Rectangle();
		MacOSX.clearCalls();
		GUIRenderer.DrawPushButton(g, new Rectangle(2, 2, 80, 20), title, 2, 4);

		MacOSX.Call button = MacOSX.callsTo("DrawThemeButton").get(0);
		ThemeButtonDrawInfoStruct info = new ThemeButtonDrawInfoStruct();
		info.setBytesAt(0, (byte[]) button.arg(2));
		assertEquals(0, (short) (Short) button.arg(1));
		assertEquals(2, info.getState());
		assertEquals(4, info.getAdornment());
		assertEquals(new Rectangle(12, 5, 60, 12), title);
		assertEquals(-2f, MacOSX.callsTo("CGDrawImage").get(0).arg(3));
	}

	static class QueuedFrame implements FlushableFrame {
		FlushLink fLink = new FlushLink(this);
		int fFlushes = 0;

		public FlushLink getLink() { return fLink; }
		public boolean getFlushingAllowed() { return true; }
		public synchronized void flushAll(boolean force) { fFlushes++; notifyAll(); }
		public void flushAll() { flushAll(false); }
		public void flush() {}
		public VComponentPeer getSurfaceOwner() { return null; }
		public void setSurfaceOwner(VComponentPeer owner) {}
		public void enterState_NoPaint_InvalidWindowHeight() {}
		public void enterState_NoPaint_ValidWindowHeight() {}
		public void enterState_CanPaint_ValidWindowHeight() {}
		public int getWindowHeight() { return 0; }
		public void setModified(boolean modified) {}

		synchronized int flushesWithin(long ms) throws InterruptedException {
			if (fFlushes == 0)
				wait(ms);
			return fFlushes;
		}
	}

	@Test
	void framesDrawnIntoAreFlushedOnceUnlessTheyAreBeingPainted() throws Exception {
		DrawingFlusher flusher = MacCompPeerGraphicsConfig.sDrawingFlusher;
		QueuedFrame painted = new QueuedFrame();
		QueuedFrame drawn = new QueuedFrame();
		QueuedFrame disposed = new QueuedFrame();
		disposed.fLink = null;

		flusher.setProtectedFrame(painted);
		MacCompPeerGraphicsConfig.ScheduleFrameForFlush(painted);
		MacCompPeerGraphicsConfig.ScheduleFrameForFlush(drawn);
		MacCompPeerGraphicsConfig.ScheduleFrameForFlush(drawn);
		MacCompPeerGraphicsConfig.ScheduleFrameForFlush(disposed);

		assertEquals(1, drawn.flushesWithin(2000));
		assertEquals(0, painted.flushesWithin(200));
		flusher.flushOneFrame(painted);
		assertEquals(1, painted.fFlushes);
		flusher.setProtectedFrame(painted);
		MacCompPeerGraphicsConfig.ScheduleFrameForFlush(painted);
		DrawingFlusher.Sync();
		flusher.setProtectedFrame(null);
		assertEquals(2, painted.fFlushes);
		assertEquals(1, drawn.fFlushes);
		assertEquals(0, disposed.fFlushes);
	}
}
