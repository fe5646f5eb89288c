/*
 * Tests the toolkit's drawing by reading the native calls that MacOSX records: each test draws
 * through a component's or an image's graphics and then looks for the matching calls. Calls are
 * filtered by the Quartz context that the graphics' pen owns, so drawing into windows of other
 * tests doesn't interfere. PaintedCanvas puts a canvas in a shown frame and waits until painting
 * settles, since a paint arriving mid-test would add calls; context, drawn and last pull out a
 * graphics' context and its calls. Coordinates show up with y negated because the Quartz side has
 * y upwards. The last test runs a DrawingFlusher on its own thread over fake frames and counts
 * their flushes.
 */
package com.apple.mrj.internal.awt.graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.MemoryImageSource;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.macos.generated.ThemeButtonDrawInfoStruct;
import com.apple.mrj.macos.generated.RectStruct;

import macosx.MacOSX;
import macosx.Quartz;

/**
 * Drawing through the toolkit's graphics into windows and images, with Quartz or forced to
 * OpenGL, text measured with the toolkit's font metrics, theme widgets, and the flushing of
 * frames drawn into.
 */
class GraphicsTest {
	@Test
	void aComponentPaintsIntoItsPartOfTheWindowAndIsFlushed() throws Exception {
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
		// Cleared before showing, so the recorded calls start with this frame's painting.
		MacOSX.clearCalls();
		frame.setVisible(true);
		assertTrue(painted.await(5, TimeUnit.SECONDS));

		// The canvas's last fill, once its context is flushed: a paint whose context an update of
		// the window released meanwhile is painted again into a new one
		Object context = null;
		// Polls up to 50 times at 100 ms; each round takes the context of the latest matching fill
		// afresh, since a repaint may use a new context, until that context has been flushed.
		for (int i = 0; i < 50 && !flushed(context = lastFill()); i++)
			Thread.sleep(100);
		assertTrue(flushed(context));
		List<Object> color = null;
		// Walks the calls in order and keeps the last fill colour set on the context before the
		// matching fill, which is the colour in force for it.
		for (MacOSX.Call c : MacOSX.calls()) {
			if (c.function.equals("CGFillRectXYWH") && List.of(context, 1, -2, 3, 4).equals(List.of(c.args)))
				break;
			if (c.function.equals("CGContextSetRGBFillColor") && c.arg(0).equals(context))
				color = List.of(c.args).subList(1, 5);
		}
		assertEquals(List.of(1f, 0f, 0f, 1f), color);
		// How the child context is expected to place the canvas: its x, its bottom measured up
		// from the frame's bottom, and its y; a canvas at y 22 and 177 high in a 200 high frame,
		// for example, gives 200 - 22 - 177 = 1.
		List<Object> place = List.of(canvas.getX(), frame.getHeight() - canvas.getY() - canvas.getHeight(), canvas.getY());
		assertTrue(MacOSX.callsTo("AWT2QuartzChildContextForWindow").stream().anyMatch(c -> place.equals(List.of(c.args).subList(2, 5))));
		frame.dispose();
	}

	/**
	 * The context of the last fill of the rectangle that the canvas above paints.
	 */
	private static Object lastFill() {
		// Matches x, y, width and height with y negated. At least one such fill must exist: the
		// paint counts the latch down only after its fillRect.
		List<MacOSX.Call> fills = MacOSX.callsTo("CGFillRectXYWH").stream().filter(c -> List.of(1, -2, 3, 4).equals(List.of(c.args).subList(1, 5))).toList();
		return fills.get(fills.size() - 1).arg(0);
	}

	private static boolean flushed(Object context) {
		// Any flush of the context counts, wherever it falls among the calls.
		return MacOSX.callsTo("CGFlushContext").stream().anyMatch(c -> c.arg(0).equals(context));
	}

	/**
	 * A canvas in a frame that the host's part of addNotify attached and that is shown; each of
	 * its paints releases a permit.
	 */
	static class PaintedCanvas extends Canvas {
		/**
		 * Starts with no permits, so the first tryAcquire waits for a real paint.
		 */
		Semaphore fPaints = new Semaphore(0);

		PaintedCanvas(String title) throws Exception {
			Frame frame = new Frame(title);
			frame.add(this);
			frame.setBounds(40, 60, 300, 200);
			frame.setVisible(true);
			// The constructor returns only once the paints that showing the frame started have
			// settled.
			painted();
		}

		public void paint(Graphics g) {
			fPaints.release();
		}

		/**
		 * Waits for a paint and for those that follow it at once, which would draw between the
		 * calls a test makes.
		 */
		void painted() throws InterruptedException {
			assertTrue(fPaints.tryAcquire(5, TimeUnit.SECONDS));
			// Keeps draining while paints come within 300 ms of each other; returns after the
			// first 300 ms gap.
			while (fPaints.tryAcquire(300, TimeUnit.MILLISECONDS))
				;
		}

		/**
		 * Relies on the canvas still sitting in the frame its constructor made; disposing that
		 * frame releases the window.
		 */
		void dispose() {
			((Frame) getParent()).dispose();
		}
	}

	/**
	 * The Quartz context that the graphics' pen draws into, not those of other windows.
	 */
	static Object context(Graphics g) {
		// The casts hold only for a PenGraphics whose pen is a CGPen; any other graphics makes
		// this throw ClassCastException.
		return ((CGPen) ((PenGraphics) g).getPen()).fCGContext;
	}

	/**
	 * The other arguments of the calls to the functions on the graphics' context, recorded since
	 * the calls were last cleared.
	 */
	static List<String> drawn(Graphics g, String... functions) {
		// Each entry is the call's arguments after the context as a list string, e.g. "[1.0,
		// -1.0]", in the order recorded.
		List<String> result = new ArrayList<String>();
		for (MacOSX.Call c : MacOSX.calls())
			if (Arrays.asList(functions).contains(c.function) && c.arg(0).equals(context(g)))
				result.add(Arrays.asList(c.args).subList(1, c.args.length).toString());
		return result;
	}

	static MacOSX.Call last(Graphics g, String function) {
		// Throws when the function was never called on this context.
		List<MacOSX.Call> calls = MacOSX.callsTo(function).stream().filter(c -> c.arg(0).equals(context(g))).toList();
		return calls.get(calls.size() - 1);
	}

	@Test
	void aCanvasForcedToOpenGLDrawsIntoAnOpenGLContext() throws Exception {
		// Forces hardware acceleration for what is created while it is on; turned off in finally
		// so other tests draw with Quartz.
		MacCompPeerGraphicsConfig.turn_forcehwaccel(true);
		try {
			PaintedCanvas canvas = new PaintedCanvas("OpenGL");
			Graphics g = canvas.getGraphics();
			// Cleared after setup, so get(0) finds this test's own calls.
			MacOSX.clearCalls();

			g.setColor(Color.red);
			g.fillRect(1, 2, 3, 4);

			MacOSX.Call fill = MacOSX.callsTo("glFillRectXYWH").get(0);
			assertNotEquals(0, fill.arg(0));
			// The GL calls take floats with y as given, unlike the Quartz calls that negate it;
			// the red set before it is 1, 0, 0 with alpha 1.
			assertEquals(List.of(fill.arg(0), 1f, 2f, 3f, 4f), List.of(fill.args));
			assertEquals(List.of(fill.arg(0), 1f, 0f, 0f, 1f), List.of(MacOSX.callsTo("glSetColor").get(0).args));

			// Text is drawn by Quartz into a GWorld image, which is drawn as a texture
			g.drawString("Hopper", 10, 20);
			BufferedImage text = GLImageBasedBackOffSystem.sNativeDrawOrFillBackOffImages[0];
			// The text's back-off image must be backed by a GWorld buffer with a nonzero
			// dictionary.
			assertNotEquals(0, ((MacGWorldDataBuffer) text.getRaster().getDataBuffer()).getDictionary());
			assertEquals(1, MacOSX.callsTo("NewTexture").size());
			// The texture is drawn into the same GL context as the fill.
			assertEquals(fill.arg(0), MacOSX.callsTo("DrawTexture").get(0).arg(0));
			canvas.dispose();
		} finally {
			MacCompPeerGraphicsConfig.turn_forcehwaccel(false);
		}
	}

	@Test
	void aComponentsGraphicsDrawsShapesInItsWindowWithYUpwardsTranslatedAndClipped() throws Exception {
		PaintedCanvas canvas = new PaintedCanvas("Shapes");
		Graphics g = canvas.getGraphics();
		// Repainting and waiting keeps a paint started by showing from interleaving with the calls
		// checked below.
		canvas.repaint();
		canvas.painted();
		g.setColor(Color.blue);
		g.drawLine(1, 2, 30, 40);
		// Lines and rectangle strokes go over with y negated and a line width of 1.0.
		assertEquals("CGDrawLine[" + context(g) + ", true, 1.0, -2.0, 30.0, -40.0, 1.0]", last(g, "CGDrawLine").toString());
		g.drawRect(5, 6, 7, 8);
		assertEquals("CGStrokeRectXYWH[" + context(g) + ", true, 5.0, -6.0, 7.0, 8.0, 1.0]", last(g, "CGStrokeRectXYWH").toString());

		String[] path = { "CGContextMoveToPoint", "CGContextAddLineToPoint", "CGContextClosePath", "CGFillCurrentPath", "CGStrokeCurrentPath" };
		MacOSX.clearCalls();
		g.fillPolygon(new int[] { 1, 10, 5 }, new int[] { 1, 1, 10 }, 3);
		// The three vertices with y negated, then close and fill.
		assertEquals(List.of("[1.0, -1.0]", "[10.0, -1.0]", "[5.0, -10.0]", "[]", "[true]"), drawn(g, path));
		MacOSX.clearCalls();
		g.fillArc(10, 10, 20, 20, 0, 90);
		// The 90 degree wedge of the 20x20 box at 10,10 starts at its right middle, 30,20, and
		// returns to the centre, 20,20.
		assertEquals(List.of("[30.0, -20.0]", "[20.0, -20.0]", "[]", "[false]"), drawn(g, path));
		MacOSX.clearCalls();
		g.drawOval(10, 10, 20, 30);
		// The 20x30 oval at 10,10 starts at its right middle: x 10 + 20 = 30, y 10 + 30 / 2 = 25.
		assertEquals(List.of("[30.0, -25.0]", "[]", "[]"), drawn(g, path));

		g.translate(20, 30);
		g.clipRect(0, 0, 10, 10);
		MacOSX.clearCalls();
		g.fillRect(1, 2, 3, 4);
		String canvasClip = List.of(0f, 0f, (float) canvas.getWidth(), (float) -canvas.getHeight()).toString();
		// The fill clips to the whole canvas (height negated), then to the clip translated to
		// 20,30, then translates the context, so the rectangle keeps its own 1,2.
		assertEquals(List.of(canvasClip, "[20.0, -30.0, 10.0, -10.0]", "[20.0, -30.0]", "[1, -2, 3, 4]"), drawn(g, "ClipRect", "CGContextTranslateCTM", "CGFillRectXYWH"));

		// The window's pixels under the rectangle, none here, XORed with blue and white
		g.setXORMode(Color.white);
		// The 3x4 = 12 pixels are XORed in Java: blue 0x0000FF ^ white 0xFFFFFF = 0xFFFF00, drawn
		// as an image at x 1 and y -(2 + 4) = -6, its bottom edge.
		g.fillRect(1, 2, 3, 4);
		MacOSX.Call xor = last(g, "CGDrawImage");
		assertEquals(List.of(1f, -6f), List.of(xor.arg(3), xor.arg(4)));
		int[] expected = new int[12];
		Arrays.fill(expected, 0xFFFF00);
		assertArrayEquals(expected, (int[]) xor.arg(2));

		g.setPaintMode();
		g.copyArea(0, 0, 5, 5, 10, 10);
		// The source is given after the translation, 0,0 becoming 20,30, with size and offset
		// unchanged.
		assertEquals(List.of(20f, 30f, 5f, 5f, 10f, 10f), List.of(last(g, "CGCopyArea").args).subList(3, 9));

		// The background is the theme's document window background
		MacOSX.clearCalls();
		g.clearRect(0, 0, 5, 5);
		// The clear fills in white and then sets the fill colour back to the blue the graphics
		// holds.
		assertEquals(List.of("[1.0, 1.0, 1.0, 1.0]", "[0, 0, 5, 5]", "[0.0, 0.0, 1.0, 1.0]"), drawn(g, "CGContextSetRGBFillColor", "CGFillRectXYWH"));
		canvas.dispose();
	}

	@Test
	void textIsDrawnAsItsFontsGlyphsOnItsBaseline() throws Exception {
		PaintedCanvas canvas = new PaintedCanvas("Text");
		Graphics2D g = (Graphics2D) canvas.getGraphics();
		Font font = new Font("Serif", Font.BOLD, 18);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		g.setFont(font);
		// Offset 1 and length 2 draw "Hi" out of "xHiy".
		g.drawChars("xHiy".toCharArray(), 1, 2, 10, 20);
		MacOSX.Call chars = last(g, "CGDrawStyledGlyphs");
		// Size, bold, not italic, the position with y negated, and a glyph count of 2.
		assertEquals(List.of(18f, true, false, 10f, -20f, 2), List.of(chars.arg(1), chars.arg(2), chars.arg(3), chars.arg(4), chars.arg(5), chars.arg(7)));
		int[] codes = font.createGlyphVector(frc, "Hi").getGlyphCodes(0, 2, null);
		// Glyph codes must match those Java2D gives the same font, narrowed to short as the native
		// call takes them.
		assertEquals(List.of((short) codes[0], (short) codes[1]), List.of(((short[]) chars.arg(6))[0], ((short[]) chars.arg(6))[1]));

		// A glyph vector, and a text layout's, in their own fonts
		GlyphVector gv = new Font("Serif", Font.ITALIC, 13).createGlyphVector(frc, "Glyph");
		g.drawGlyphVector(gv, 10, 60);
		MacOSX.Call glyphs = last(g, "CGDrawStyledTransformedGlyphs");
		// Italic 13 point, not bold, at y -60.
		assertEquals(List.of(13f, false, true, -60f), List.of(glyphs.arg(1), glyphs.arg(2), glyphs.arg(3), glyphs.arg(5)));
		assertEquals((short) gv.getGlyphCode(4), ((short[]) glyphs.arg(12))[4]);
		new TextLayout("Layout", new Font("Monospaced", Font.BOLD, 17), frc).draw(g, 10, 80);
		assertEquals(List.of(17f, true, false), List.of(last(g, "CGDrawStyledGlyphs").args).subList(1, 4));

		FontMetrics fm = g.getFontMetrics();
		LineMetrics lm = font.getLineMetrics("Hi", frc);
		// The toolkit's metrics are Java2D's line metrics and string width, each rounded to int.
		assertEquals(List.of(Math.round(lm.getAscent()), Math.round(lm.getDescent()), Math.round(lm.getLeading()), (int) Math.round(font.getStringBounds("Hi", frc).getWidth())),
				List.of(fm.getAscent(), fm.getDescent(), fm.getLeading(), fm.stringWidth("Hi")));
		canvas.dispose();
	}

	@Test
	void imagesAreDrawnFromTheirPixelsAtTheSizeAskedAndWithTheirAlpha() throws Exception {
		PaintedCanvas canvas = new PaintedCanvas("Images");
		Graphics2D g = (Graphics2D) canvas.getGraphics();
		int[] green = new int[12];
		Arrays.fill(green, 0xFF00FF00);
		assertTrue(g.drawImage(canvas.createImage(new MemoryImageSource(4, 3, green, 0, 4)), 5, 6, null));
		MacOSX.Call produced = last(g, "CGDrawImage");
		// The 4x3 green pixels arrive as the same int values; the image's bottom is at y -(6 + 3)
		// = -9.
		assertArrayEquals(green, (int[]) produced.arg(2));
		assertEquals(List.of(5f, -9f), List.of(produced.arg(3), produced.arg(4)));

		BufferedImage offscreen = (BufferedImage) canvas.createImage(20, 10);
		int[] pixels = ((DataBufferInt) offscreen.getRaster().getDataBuffer()).getData();
		g.drawImage(offscreen, 5, 6, 40, 20, null);
		MacOSX.Call sized = last(g, "CGDrawSizedImage");
		// Scaled to 40x20 at 5,6, the bottom is at y -(6 + 20) = -26; List.equals compares int
		// arrays by identity, so the image's own pixel array must be the one passed.
		assertEquals(List.of(pixels, 5f, -26f, 40f, 20f), List.of(sized.arg(2), sized.arg(3), sized.arg(4), sized.arg(5), sized.arg(6)));
		// The right half of the image, twice as large: from its left and top, at the bottom of
		// the rectangle drawn into
		g.drawImage(offscreen, 0, 0, 20, 20, 10, 0, 20, 10, null);
		// The source's x, y, width and height, then the destination's x, its bottom y -(0 + 20),
		// width and height.
		assertEquals(List.of(10f, 0f, 10f, 10f, 0f, -20f, 20f, 20f), List.of(last(g, "CGDrawSizedScaledImage").args).subList(3, 11));

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		MacOSX.clearCalls();
		g.drawImage(offscreen, 0, 0, null);
		// The half alpha goes to Quartz as a composite setting, while the image's own pixel array
		// is still the one drawn.
		assertEquals(List.of("[2, 0.5]"), drawn(g, "AWT2QuartzSetComposite"));
		assertEquals(pixels, last(g, "CGDrawImage").arg(2));
		canvas.dispose();
	}

	@Test
	void aComponentsImageIsDrawnIntoBlackOnWhite() throws Exception {
		PaintedCanvas canvas = new PaintedCanvas("Offscreen");
		BufferedImage image = (BufferedImage) canvas.createImage(40, 30);
		Graphics g = image.getGraphics();
		g.drawLine(0, 5, 39, 5);
		g.clearRect(0, 20, 40, 10);
		// The line in the default colour comes out black and the cleared band white.
		assertEquals(List.of(0xff000000, 0xffffffff), List.of(image.getRGB(10, 5), image.getRGB(10, 25)));
		canvas.dispose();
	}

	@Test
	void textIsMeasuredWithTheFontsOfTheMachine() {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		FontMetrics fm = VFontPeer.getMetrics(font);

		// Widths are Java2D's, rounded, also for non-Latin text.
		assertEquals(Math.round(font.getStringBounds("Hello, world", frc).getWidth()), fm.stringWidth("Hello, world"));
		assertEquals(Math.round(font.getStringBounds("\u03a9\u03a9", frc).getWidth()), fm.stringWidth("\u03a9\u03a9"));
		assertEquals(Math.round(font.getLineMetrics("", frc).getAscent()), fm.getAscent());
		assertEquals(13, ThemeFont.GetThemeFont(105, 0).getSize());
		// An id the theme doesn't know, such as 999, gives the same size as id 0.
		assertEquals(ThemeFont.GetThemeFont(0).getSize(), ThemeFont.GetThemeFont(999, 0).getSize());
	}

	@Test
	void imagesQuartzCannotDrawIntoGetTheirPixelsFromJava2D() {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_USHORT_565_RGB);
		// A 565 image is one Quartz is not used for here, so the pen paints it with Java2D;
		// translation, clip and XOR must still apply.
		PenGraphics g = PenGraphics.forImage(image);
		g.setColor(Color.blue);
		g.fillRect(0, 0, 10, 10);
		g.translate(10, 0);
		g.setColor(Color.green);
		g.setClip(0, 0, 5, 5);
		g.fillRect(0, 0, 10, 10);
		g.setClip(null);
		g.setXORMode(Color.white);
		// After translate(10, 0), x -10 is the image's left edge, so the XOR hits the corner of
		// the blue square.
		g.fillRect(-10, 0, 5, 5);

		// blue XOR green XOR white is red
		assertEquals(0xffff0000, image.getRGB(2, 2));
		// Outside the XOR the blue stays; at 12,2 the green within the 10..15 clip; at 17,7, past
		// the clip, the image is untouched.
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

		// The image's context gets the fill with y negated and the translation applied as 5,-6 on
		// its CTM.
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
		// The baseline y 20 goes over as -20.
		assertEquals(-20f, glyphs.arg(2));

		// After its context is released, the next fill must end in one that is live, checked on
		// the second fill recorded.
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
		// Drawn into an image; the state 2 and adornment 4 must reach the theme's draw info
		// unchanged.
		GUIRenderer.DrawPushButton(g, new Rectangle(2, 2, 80, 20), title, 2, 4);

		MacOSX.Call button = MacOSX.callsTo("DrawThemeButton").get(0);
		ThemeButtonDrawInfoStruct info = new ThemeButtonDrawInfoStruct();
		// The draw info went to native as bytes and is read back through the generated struct.
		info.setBytesAt(0, (byte[]) button.arg(2));
		assertEquals(0, (short) (Short) button.arg(1));
		assertEquals(2, info.getState());
		assertEquals(4, info.getAdornment());
		// The title rectangle comes back through the out parameter, inside the 80x20 button at
		// 2,2.
		assertEquals(new Rectangle(12, 5, 60, 12), title);
		assertEquals(-2f, MacOSX.callsTo("CGDrawImage").get(0).arg(3));
	}

	@Test
	void imagesOfSeveralResolutionsAndVolatileImagesAreDrawnFromTheirPixels() throws Exception {
		PaintedCanvas canvas = new PaintedCanvas("Java 17 images");
		Graphics2D g = (Graphics2D) canvas.getGraphics();
		BufferedImage small = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
		g.drawImage(new BaseMultiResolutionImage(small, new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB)), 0, 0, null);
		// Of the two variants, the 4x3 base image is drawn, by its own pixel array.
		assertEquals(((DataBufferInt) small.getRaster().getDataBuffer()).getData(), last(g, "CGDrawImage").arg(2));

		VolatileImage volatileImage = g.getDeviceConfiguration().createCompatibleVolatileImage(4, 3);
		Graphics vg = volatileImage.createGraphics();
		vg.setColor(Color.red);
		vg.fillRect(0, 0, 4, 3);
		g.drawImage(volatileImage, 0, 0, null);
		int[] red = new int[12];
		Arrays.fill(red, 0xFFFF0000);
		// The volatile image's pixels come out as the 12 red ints filled in.
		assertArrayEquals(red, (int[]) last(g, "CGDrawImage").arg(2));
		canvas.dispose();
	}

	@Test
	void imagesWithTheirBytesInBlueGreenRedOrderGetTheirColoursAndRowsInThatOrder() {
		PenGraphics g = PenGraphics.forImage(new BufferedImage(8, 4, BufferedImage.TYPE_INT_BGR));
		g.setColor(Color.red);
		g.setBackground(Color.blue);
		MacOSX.clearCalls();
		g.clearRect(0, 0, 2, 2);
		g.fillRect(0, 0, 1, 1);
		List<String> fills = drawn(g, "CGContextSetRGBFillColor", "CGFillRectXYWH");
		// In a BGR image red and blue trade places: the clear's blue is set as 1,0,0 and the red
		// fill as 0,0,1.
		assertEquals(List.of("[0.0, 0.0, 1.0, 1.0]", "[1.0, 0.0, 0.0, 1.0]", "[0, 0, 2, 2]", "[0.0, 0.0, 1.0, 1.0]", "[0, 0, 1, 1]"), fills);

		BufferedImage bgr = new BufferedImage(8, 4, BufferedImage.TYPE_3BYTE_BGR);
		byte[] bytes = ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData();
		PenGraphics.forImage(bgr).fillRect(0, 0, 1, 1);
		// Found by the identity of the image's own byte array among the arguments.
		MacOSX.Call bitmap = MacOSX.callsTo("GetDictionary").stream().filter(c -> c.arg(4) == bytes).findFirst().get();
		// Width 8, height 4 and 24 bits per pixel for the three bytes of each pixel.
		assertEquals(List.of(8, 4, 24), List.of(bitmap.args).subList(1, 4));
	}

	/**
	 * A FlushableFrame with no window for the flusher test: only its link and flush count matter,
	 * and flushAll counts and wakes waiters.
	 */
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

		/**
		 * Waits at most once, up to ms, for a first flush, and returns the count either way, zero
		 * after a timeout.
		 */
		synchronized int flushesWithin(long ms) throws InterruptedException {
			if (fFlushes == 0)
				wait(ms);
			return fFlushes;
		}
	}

	@Test
	void framesDrawnIntoAreFlushedOnceUnlessTheyAreBeingPainted() throws Exception {
		// A flusher of its own, which the windows other tests paint do not use
		DrawingFlusher flusher = new DrawingFlusher();
		QueuedFrame painted = new QueuedFrame();
		QueuedFrame drawn = new QueuedFrame();
		QueuedFrame disposed = new QueuedFrame();

		// The protected frame is expected to be skipped by the background run; drawn is queued
		// twice and must still get only one flush.
		flusher.setProtectedFrame(painted);
		flusher.addFrameToFlush(painted);
		flusher.addFrameToFlush(drawn);
		flusher.addFrameToFlush(drawn);
		flusher.addFrameToFlush(disposed);
		// With its link dropped after queuing, this frame must never be flushed, as the last
		// assertion checks.
		disposed.fLink = null;
		// Its thread starts once all are queued, however slowly this test gets there
		Thread thread = new Thread(flusher);
		thread.setDaemon(true);
		thread.start();

		assertEquals(1, drawn.flushesWithin(2000));
		// The protected frame gets 200 ms only; by then the run that flushed drawn has already
		// passed it.
		assertEquals(0, painted.flushesWithin(200));
		// An explicit flushOneFrame flushes even the protected frame.
		flusher.flushOneFrame(painted);
		assertEquals(1, painted.fFlushes);
		flusher.setProtectedFrame(painted);
		flusher.addFrameToFlush(painted);
		// Flushes the queued protected frame before returning, giving its second flush, while
		// drawn and the unlinked frame stay as they were.
		flusher.flushQueued(true);
		flusher.setProtectedFrame(null);
		assertEquals(2, painted.fFlushes);
		assertEquals(1, drawn.fFlushes);
		assertEquals(0, disposed.fFlushes);
	}
}
