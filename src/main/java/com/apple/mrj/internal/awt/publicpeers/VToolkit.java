/*
 * Acts as the AWT toolkit: it builds a native or lightweight peer for each AWT component, reports
 * screen, color, font, image, cursor and drag-and-drop settings, and moves events onto the right
 * AppContext's queue. A static initializer loads the awt library and reads two system-property
 * switches, one of which picks lightweight or native peers for lists, scrollbars and scroll panes.
 * The constructor allows a single instance, published in sToolkit, and registers a toolbox
 * listener that keeps the keyboard-navigation flag current. Native color calls run between
 * CarbonLock.acquire and release, and postAndHandleEvent gives up every CarbonLock hold while it
 * waits for a posted event to finish dispatch, then takes the same count back.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.buckyball.app.Application;
import com.apple.mrj.dnd.DragPrivateAccess;
import com.apple.mrj.dnd.IncomingDrag;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.MacCanvasPeer;
import com.apple.mrj.internal.awt.basepeers.NotifyConstants;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VContainerPeer;
import com.apple.mrj.internal.awt.cursors.CustomCursor;
import com.apple.mrj.internal.awt.cursors.VGlobalCursorManager;
import com.apple.mrj.internal.awt.events.VDragSourceContextPeer;
import com.apple.mrj.internal.awt.events.VDropTargetContextPeer;
import com.apple.mrj.internal.awt.events.VInputMethod;
import com.apple.mrj.internal.awt.events.VInputMethodDescriptor;
import com.apple.mrj.internal.awt.events.VMouseDragGestureRecognizer;
import com.apple.mrj.internal.awt.framehosts.CarbonFrameHost;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.graphics.DrawingFlusher;
import com.apple.mrj.internal.awt.graphics.RGBColorValue;
import com.apple.mrj.internal.awt.graphics.VFontPeer;
import com.apple.mrj.internal.awt.graphics.VImage;
import com.apple.mrj.internal.awt.printing.VPrintDialog;
import com.apple.mrj.internal.awt.printing.VPrintDialogPeer;
import com.apple.mrj.internal.awt.printing.VPrintJob;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.internal.awt.util.Deferred;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.AWTPermission;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.SystemTray;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.color.ColorSpace;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.event.KeyEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputMethodHighlight;
import java.awt.im.spi.InputMethodDescriptor;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.LightweightPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.RobotPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.SystemTrayPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.TrayIconPeer;
import java.awt.peer.WindowPeer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.Properties;

import sun.awt.AppContext;
import sun.awt.GlobalCursorManager;
import sun.awt.LightweightFrame;
import sun.awt.SunToolkit;
import sun.awt.UngrabEvent;
import sun.awt.image.ByteArrayImageSource;
import jdk13.sun.security.action.LoadLibraryAction;

/*
	This may be the closest we get to "public" peer interface
	for the JDK
*/
public class VToolkit extends SunToolkit implements NotifyConstants
{
	static final boolean kUseGUIRenderer = false;

	/**
	 * Set from the AppleKeyboardUIMode preference by updateKeyboardUIMode; stays false while that
	 * preference has never been read as anything but the default.
	 */
	static boolean sAllowKeyboardNavigation = false;

	/**
	 * The single instance, set by the constructor; a second construction throws AWTError while
	 * this is non-null.
	 */
	public static VToolkit sToolkit;
	/**
	 * Shared by getSystemClipboard and every text field and text area peer; created on first need
	 * by initClipboard, and notifyToolkit skips it while it is still null.
	 */
	private static VClipboard sClipboard;
	/**
	 * Kept in static fields, which keeps the registered listener and its closure reachable after
	 * the constructor returns.
	 */
	private static VToolboxListener sToolboxListener;
	private static AWTToolboxListener.ToolboxListenerClosure sToolboxListenerClosure;
    /**
     * Chooses LW over V peers in createList, createScrollbar and createScrollPane; false unless
     * the static initializer sets it.
     */
    private static boolean sUseLWScrollbar = false;
    private static boolean sUsingSolarisWinActiveFocus = true;

	static
	{
		// Loads the native awt library when the class loads, before any native method here, such
		// as beep, updateSystemColors or the CFPreferences readers, is called.
		AccessController.doPrivileged(new LoadLibraryAction("awt"));

		try {
		    AccessController.doPrivileged(
			new PrivilegedAction() {
			    public Object run() {
				// Any value but the exact string "false", a missing property included, turns the
				// flag on; if the read throws, the Throwable is swallowed and the default true
				// stays.
				sUsingSolarisWinActiveFocus = !"false".
				    equals(System.getProperty("com.apple.macosx.useSolarisWinActiveFocus"));
				return null;
			    }});
		} catch(Throwable t) { }
		// see if we should support new lightweight scrollbars?
		try {
		    AccessController.doPrivileged(
			new PrivilegedAction() {
			    public Object run() {
				// Same rule as above, but a failed read leaves the default false, so native
				// scrollbar-based peers are used.
				sUseLWScrollbar = !"false".equals(System.getProperty("com.apple.macosx.useLWScrollbar"));
				return null;
			    }});
		} catch(Throwable t) { }
	}

	public VToolkit()
	{
		// Checked before sToolkit is assigned, so the first instance is the one that stays
		// published.
		if(sToolkit != null)
			throw new AWTError("Can only have one instance of VToolkit");
		sToolkit = this;
        
		Application.createStandalone();

        sToolboxListener = new VToolboxListener();
        sToolboxListenerClosure = new AWTToolboxListener.ToolboxListenerClosure(sToolboxListener);
        // Registers the listener with the host under a numeric code; callbacks reach
        // VToolboxListener, which acts on only one selector value.
        AWTToolboxListener.RegisterToolboxListener(sToolboxListenerClosure,
            1935895670, 0);
        // Reads the keyboard preference once at startup; later changes arrive through
        // VToolboxListener.
        updateKeyboardUIMode();
	}

    static void updateKeyboardUIMode() {
	// Reads the preference as a number with -1 as the default; a -1 result leaves the current flag
	// unchanged.
	int kuim = getCFPreferencesNumber("AppleKeyboardUIMode", -1, 1);
	if (kuim != -1) {
	    // Bit 1 decides: a value of 2 or 3 turns keyboard navigation on, 0 or 1 turns it off.
	    sAllowKeyboardNavigation = (kuim & 2) > 0;
	}
    }

	/**
	 * Logs the failure under a header naming where it happened, then rethrows it if it is an Error
	 * or RuntimeException; any other Throwable is only logged and the method returns normally.
	 */
	public static void reportInitializerError(Throwable t, String where)
	{
		System.err.println("Error in static initializer -- " + where);
		t.printStackTrace(System.err);
		if(t instanceof Error) throw (Error)t;
		if(t instanceof RuntimeException) throw (RuntimeException)t;
	}

	/**
	 * Climbs parent links from the current thread's group and returns the first group with no
	 * parent, the root of the tree; returns null only when the current thread has no group.
	 */
	public final static ThreadGroup getMainThreadGroup()
	{
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadGroup tg1;

      	while(tg != null)
      	{
      		tg1 = tg.getParent();
      		if(tg1 == null)
      			break;
      		tg = tg1;
      	}

    	return tg;
	}

	/************************************
	    Public Peers
	************************************/

	/*
		Button peer
	*/
	public ButtonPeer createButton(Button target)
	{
		// Construction and initialize are separate steps; each create method here for a button,
		// label, list, checkbox, scrollbar, scroll pane, choice, canvas, panel or window runs both
		// before handing the peer back.
		VButtonPeer p = new VButtonPeer(target);
		((SimpleControlPeer)p).initialize();
		return p;
	}

	/*
		TextField peer
	*/
	public TextFieldPeer createTextField(TextField target)
	{
		// Text peers hold the shared clipboard, so it is created before the peer that receives it.
		initClipboard();
		return new LWTextFieldPeer(target, sClipboard);
	}

	/*
		TextArea peer
	*/
	public TextAreaPeer createTextArea(TextArea target)
	{
		initClipboard();
		return new LWTextAreaPeer(target, sClipboard);
	}

	/*
		Label peer
	*/
	public LabelPeer createLabel(Label target)
	{
		VLabelPeer p = new VLabelPeer(target);
		((VComponentPeer)p).initialize();
		return p;
	}

	/*
		List peer
	*/
	public ListPeer createList(List target)
	{
	    // Both branches initialize the peer; which kind is built depends only on sUseLWScrollbar,
	    // fixed at class load.
	    if (sUseLWScrollbar) {
		LWListPanePeer p = new LWListPanePeer(target);
		p.initialize();
		return p;
	    } else {
		VListPanePeer p = new VListPanePeer(target);
		p.initialize();
		return p;
	    }
	}

	/*
		Checkbox peer
	*/
	public CheckboxPeer createCheckbox(Checkbox target)
	{
		VCheckboxPeer p = new VCheckboxPeer(target);
		((VControlPeer)p).initialize();
		return p;
	}

	/*
		Scrollbar peer
	*/
	public ScrollbarPeer createScrollbar(Scrollbar target)
	{
	    if (sUseLWScrollbar) {
		LWScrollbarPeer p = new LWScrollbarPeer(target);
		p.initialize();
		return p;
	    } else {
		VScrollbarPeer p = new VScrollbarPeer(target);
		p.initialize();
		return p;
	    }
	}

	/*
		ScrollPane peer
	*/
	public ScrollPanePeer createScrollPane(ScrollPane target)
	{
	    if (sUseLWScrollbar) {
		LWScrollPanePeer p = new LWScrollPanePeer(target);
		((LWScrollContainer)p).initialize();
		return p;
	    } else {
		VScrollPanePeer p = new VScrollPanePeer(target);
		((VScrollContainer)p).initialize();
		return p;
	    }
	}

	/*
		Choice peer
	*/
	public ChoicePeer createChoice(Choice target)
	{
		VChoicePeer p = new VChoicePeer(target);
		p.initialize();
		return p;
	}

	/*
		Canvas peer
	*/
	public CanvasPeer createCanvas(Canvas target)
	{
		MacCanvasPeer p = new MacCanvasPeer(target);
		((VComponentPeer)p).initialize();
		return p;
	}

	/*
		Panel peer
	*/
	public PanelPeer createPanel(Panel target)
	{
		VContainerPeer p = new VContainerPeer(target);
		((VComponentPeer)p).initialize();
		return p;
	}

	/*
		Window peer
	*/
	public WindowPeer createWindow(Window target)
	{
		VFramePeer p = new VFramePeer(target);
		// initialize runs under the target's tree lock, so it does not interleave with
		// component-tree changes made under that same lock.
		synchronized(target.getTreeLock()) {
			((SimpleFramePeer)p).initialize();
		}
		return p;
	}

	/*
		Frame peer
	*/
	public FramePeer createFrame(Frame target)
	{
		// Frames share the window path, so a Frame gets a VFramePeer, cast to FramePeer.
		return (FramePeer)createWindow(target);
	}

	/*
		Dialog peer
	*/
	public DialogPeer createDialog(Dialog target)
	{
		// A VPrintDialog gets its own peer, built without an initialize call; any other dialog
		// takes the window path like createFrame.
		if(target instanceof VPrintDialog)
			return new VPrintDialogPeer((VPrintDialog)target);
		else
			return (DialogPeer)createWindow(target);
	}
	
	/*
		MenuBar peer
	*/
	public MenuBarPeer createMenuBar(MenuBar target)
	{
		// Menu peers are returned as constructed, with no separate initialize step.
		return new VMenuBarPeer(target);
	}
	
	/*
		Menu peer
	*/
	public MenuPeer createMenu(Menu target)
	{
		return new VMenuPeer(target);
	}
	
	/*
		MenuItem peer
	*/
	public MenuItemPeer createMenuItem(MenuItem target)
	{
		return new VMenuItemPeer(target);
	}
	
	/*
		CheckboxMenuItem peer
	*/
	public CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target)
	{
		return new VCheckboxMenuItemPeer(target);
	}
	
	/*
		PopupMenu peer
	*/
	public PopupMenuPeer createPopupMenu(PopupMenu target)
	{
		return new VPopupMenuPeer(target);
	}
	
	/*
		FileDialog peer
	*/
	public FileDialogPeer createFileDialog(FileDialog target)
	{
		return new VFileDialogPeer(target);
	}
	
	public int getScreenWidth()
	{
		// Width in pixels of the default screen device's default configuration bounds;
		// getScreenHeight reads the same bounds for height.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().width;
	}
	
	public int getScreenHeight()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().height;
	}
	
	public int getScreenResolution()
	{
		// Fixed at 72 dots per inch, whatever the screen reports.
		return 72;
	}
	
	/**
	 * Packs each pixel as 32-bit ARGB: for 0x80ff0000, alpha is 0x80 and red 0xff, with green and
	 * blue zero; colors are marked alpha-premultiplied, and the final 3 fills the constructor's
	 * transfer-type argument, the value of DataBuffer.TYPE_INT.
	 */
	static ColorModel sRGBDefaultColorModel = new DirectColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
														  32, 0xff0000, 0x00ff00, 0x0000ff, 0xff000000, true, 3 /*transparency*/);

	public static ColorModel getStaticColorModel()
	{
		// The one shared instance, also returned by getColorModel.
		return sRGBDefaultColorModel;
	}

	public ColorModel getColorModel() 
	{
		return getStaticColorModel(); 
	}
	
	protected void loadSystemColors(int[] systemColors)
	{
        // Starts from the fixed table, then overrides the four text entries: white text
        // background, black text, and both highlight colors read live from the system;
        // getHiliteRGB takes CarbonLock again inside this hold.
        try
        {
			CarbonLock.acquire();
			
			// Copies exactly 26 ints, the length of kPlatinumSystemColors; systemColors must hold
			// at least that many or arraycopy throws.
			System.arraycopy(kPlatinumSystemColors, 0, systemColors, 0, 26);

			systemColors[SystemColor.TEXT] = Color.white.getRGB();
			systemColors[SystemColor.TEXT_TEXT] = Color.black.getRGB();
				
			systemColors[SystemColor.TEXT_HIGHLIGHT] = getHiliteRGB().computeRGB();
			systemColors[SystemColor.TEXT_HIGHLIGHT_TEXT] = getHiliteTextRGB().computeRGB();
		}	
		finally
		{
			CarbonLock.release();
		}		
	}

	/*
	    Default system colors, indexed as in java.awt.SystemColor
	*/
	private final static int[] kPlatinumSystemColors = new int[] 
	{
    	0xffd2ddf8,
    	0xffcccccc,
    	0xff000000,
    	0xff000000,
    	0xffdddddd,
    	0xff6e6e6e,
    	0xff555555,
    	0xffdedede,
    	0xff000000,
    	0xff000000,
    	0xffdddddd,
    	0xff000000,
    	0x00000000,
    	0x00000000,
    	0x00000000,
    	0x00000000,
    	0xff808080,
    	0xffdedede,
    	0xff000000,
    	0xffdedede,
    	0xffffffff,
    	0xffadadad,
    	0xff737373,
    	0xffaaaaaa,
    	0xffe0e000,
    	0xff000000,
	};
	
	/**
	 * Lazily creates one shared RGBColorValue, then refills it from the system highlight color on
	 * every call, so all callers share one object that holds the latest value read.
	 */
	public static RGBColorValue getHiliteRGB()
	{
		
		// Locks on the VToolkit Class object, fetched through classForName and cached in
		// vToolkitClass on first use; the lock covers only the null check and creation, not the
		// refill below.
		synchronized(vToolkitClass == null ? vToolkitClass = classForName("com.apple.mrj.internal.awt.publicpeers.VToolkit") : vToolkitClass) {
			if(fHiliteRGB == null)
				fHiliteRGB = new RGBColorValue();
		}
		
		try
		{
			CarbonLock.acquire();
			
			QuickdrawFunctions.LMGetHiliteRGB(fHiliteRGB);
		}
		finally
		{
			CarbonLock.release();
		}
		
		return fHiliteRGB;
	}

	public static RGBColorValue getHiliteTextRGB()
	{
		synchronized(vToolkitClass == null ? vToolkitClass = classForName("com.apple.mrj.internal.awt.publicpeers.VToolkit") : vToolkitClass) {
			if(fHiliteTextRGB == null)
				fHiliteTextRGB = new RGBColorValue();
		}
		
		// Refreshes fHiliteRGB first, so the choice below uses the current highlight.
		getHiliteRGB();
		
		// Picks a contrasting text color: a black highlight gives white text, any other highlight
		// gives black text.
		if(fHiliteRGB.computeRGB() == Color.black.getRGB())
			fHiliteTextRGB.set(Color.white);
		else
			fHiliteTextRGB.set(Color.black);

		return fHiliteTextRGB;
	}

	private static RGBColorValue fHiliteRGB = null;
	private static RGBColorValue fHiliteTextRGB = null;

	private final static short kSystemColorToThemeBrush[] =
	{
		-1, -1, -1, -1, -1, -1, -1, 15, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, 29, -1, 33, 35, 34, 32, -1, -1, -1,
	};

	/**
	 * Fills a fresh RGBColorValue through AppearanceFunctions.GetThemeBrushAsColor under
	 * CarbonLock; a nonzero error code returns null, otherwise computeRGB is run on the value
	 * before it is returned.
	 */
	public static final RGBColorValue getThemeBrushColor(short brush)
	{	
		RGBColorValue colorOut = new RGBColorValue();
		
		int err = 0;
		boolean applyTransforms = true;
		
		try
		{
			CarbonLock.acquire();
			
			err = AppearanceFunctions.GetThemeBrushAsColor(brush, (short)32, applyTransforms, colorOut);
		}
		finally
		{
			CarbonLock.release();
		}	
		
		if(err == 0)
		{
			colorOut.computeRGB();
			return colorOut;
		}

		return null;
	}

	/*	Fonts	METHODS	*/
	
	public String[] getFontList()
	{
		return VFontPeer.getFontList();
	}
	
	public FontMetrics getFontMetrics(Font font)
	{
		return VFontPeer.getMetrics(font);
	}
	
	public FontPeer getFontPeer(String name, int style)
	{
		return VFontPeer.getPeer(name, style);
	}
		
	public void sync()
	{
		DrawingFlusher.Sync();
	}
	
	/**
		Note that w and h should be equivalent to target's w and h
	*/
	public static boolean prepareScrImage(Image image, int w, int h, ImageObserver observer)
	{
		// A zero width or height needs no pixels, so it counts as prepared; negative sizes fall
		// through to the checks below.
		if(w == 0 || h == 0) 
			return true;

		// Images this toolkit did not create are reported ready without any check.
		if(!(image instanceof VImage))
			return true;

	    VImage vimg = (VImage)image;

		// A failed image notifies the observer once with ERROR and ABORT and -1 for all geometry,
		// then returns false.
		if(vimg.hasError())
		{
			if(observer != null)
				observer.imageUpdate(image, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1, -1, -1);
			return false;
		}

		if(w < 0) w = -1;
		if(h < 0) h = -1;

		// The image representation decides and reports to the observer; the adjusted w and h are
		// not passed on.
		return vimg.getImageRep().prepare(observer);
	}

	
	/**
		Note that w and h should be equivalent to target's w and h
	*/
	public static int checkScrImage(Image image, int w, int h, ImageObserver observer)
	{
		// The result is a union of flags: the representation's check, or ALLBITS when w or h is
		// zero, ORed with the VImage's own check; for example, w = 0 yields ALLBITS |
		// vimage.check(observer).
		if(image instanceof VImage)
		{
			VImage vimage = ((VImage)image);
			int fi = 0;

			if(w != 0 && h != 0)
			{
				if(w < 0) w = -1;
				if(h < 0) h = -1;
				
				fi = vimage.getImageRep().check(observer);
			}
			else
			   fi = ImageObserver.ALLBITS;
			   
			return (fi | vimage.check(observer));
		}
		
		// Images from elsewhere report as fully loaded.
		return ImageObserver.ALLBITS;
	}

	public int checkImage(Image image, int w, int h, ImageObserver observer)
	{
		return checkScrImage(image, w, h, observer);
	}
	
	public boolean prepareImage(Image image, int w, int h, ImageObserver observer)
	{
		return prepareScrImage(image, w, h, observer);
	}
	
	public Image createImage(ImageProducer producer)
	{
		return new VImage(producer);
	}
	
	public Image createImage(byte imageData[], int imageOffset, int imageLength)
	{
		// Byte data is wrapped as an ImageProducer so it follows the same VImage path as
		// createImage(ImageProducer).
		return createImage(new ByteArrayImageSource(imageData, imageOffset, imageLength));
	}

	public PrintJob  getPrintJob(Frame frame, String jobtitle, Properties props)
	{
		// Shows the print dialog and returns the job only if printDialog reports true, null
		// otherwise; frame and props are not consulted.
		PrintJob prjob = null;

		// create the printjob
		VPrintJob vprjob = new VPrintJob(jobtitle);

		// display the print dialog
		if(!vprjob.printDialog())
			vprjob = null;
			
    	return vprjob;
	}
    
    public Cursor createCustomCursor(Image cursor, Point hotspot, String name) throws IndexOutOfBoundsException
    {
    		return new CustomCursor(cursor, hotspot, name);
    }
    
    public Dimension getBestCursorSize(int preferredWidth, int preferredHeight)
    {
    		return CustomCursor.getBestCursorSize(preferredWidth, preferredHeight);
    }
    
    public int getMaximumCursorColors()
    {
    		return CustomCursor.getMaximumCursorColors();
    }

	/*
		Drag and Drop
	*/
	public DragSourceContextPeer createDragSourceContextPeer(DragGestureEvent dge) throws InvalidDnDOperationException
	{
		return VDragSourceContextPeer.getDragSourceContextPeer(dge);
	}
	
	public static VDropTargetContextPeer createDropTargetContextPeer(IncomingDrag proxy, int delay)
	{
		return VDropTargetContextPeer.getDropTargetContextPeer(proxy, delay);
	}
	
	public DragGestureRecognizer createDragGestureRecognizer(Class recognizer, DragSource ds, Component comp, int actions, DragGestureListener dgl)
	{
		VMouseDragGestureRecognizer dgr = null;
		
		// Only the MouseDragGestureRecognizer class itself is supported, matched by equals; any
		// other class, subclasses included, gets null. The Class is looked up once and cached in
		// mouseDragGestureRecognizerClass.
		if((mouseDragGestureRecognizerClass == null ? mouseDragGestureRecognizerClass = classForName("java.awt.dnd.MouseDragGestureRecognizer") : mouseDragGestureRecognizerClass).equals(recognizer))
			dgr = new VMouseDragGestureRecognizer(ds, comp, actions, dgl);

		return dgr;
	}

	static final String prefix = "DnD.Cursor.", postfix = ".32x32";

	protected Object lazilyLoadDesktopProperty(String name)
	{
		// Example: "DnD.Cursor.CopyDrop" becomes "CopyDrop.32x32" and is loaded with
		// Cursor.getSystemCustomCursor; an AWTException is logged and yields null, and names
		// without the prefix go to SunToolkit.
		if(name.startsWith(prefix))
		{
			String cursorName = name.substring(prefix.length(), name.length())+postfix;

			try
			{
				return Cursor.getSystemCustomCursor(cursorName); 
			}
			catch(AWTException e)
			{
				System.err.println("Cannot load system cursor: "+cursorName);
				return null;
			}
		}

		return super.lazilyLoadDesktopProperty(name);
	}

	/**
	 * Values published by initializeDesktopProperties under the DnD.Autoscroll keys and
	 * DnD.gestureMotionThreshold.
	 */
	static final int kDnDAutoscrollInitialDelay = 50,
				kDnDAutoscrollInterval = 50,
				kDnDAutoscrollCursorHysteresis = 5,
				kDnDGestureMotionThreshold = 5;

    protected void initializeDesktopProperties()
    {
		// Fills the drag-and-drop settings: autoscroll delay and interval, hysteresis and motion
		// threshold from the constants above, drag images marked supported, and one CustomCursor
		// per cursor name, built from an index 0 through 6.
		desktopProperties.put("DnD.Autoscroll.initialDelay",
							   new Integer(kDnDAutoscrollInitialDelay));
		desktopProperties.put("DnD.Autoscroll.interval",
							   new Integer(kDnDAutoscrollInterval));
		desktopProperties.put("DnD.Autoscroll.cursorHysteresis",
							   new Integer(kDnDAutoscrollCursorHysteresis));
		desktopProperties.put("DnD.gestureMotionThreshold",
							   new Integer(kDnDGestureMotionThreshold));

	    desktopProperties.put("DnD.isDragImageSupported",
							   new Boolean(true));
	
		desktopProperties.put(prefix + "CopyDrop",
							  new CustomCursor(0));
		desktopProperties.put(prefix + "MoveDrop",
							  new CustomCursor(1));
		desktopProperties.put(prefix + "CopyNoDrop",
							  new CustomCursor(2));
		desktopProperties.put(prefix + "MoveNoDrop",
							  new CustomCursor(3));
		desktopProperties.put(prefix + "LinkDrop",
							  new CustomCursor(4));
		desktopProperties.put(prefix + "LinkNoDrop",
							  new CustomCursor(5));
		desktopProperties.put(prefix + "Invalid",
							  new CustomCursor(6));
    }

	public native void beep();
	
	//
	// Clipboard stuff
	//
	
	public Clipboard getSystemClipboard()
	{
		// With a security manager installed, a caller lacking the accessClipboard AWTPermission
		// gets a SecurityException before the clipboard is created.
		SecurityManager security = System.getSecurityManager();
		if(security != null)
			security.checkPermission(new AWTPermission("accessClipboard"));
		
		initClipboard();
		
		return sClipboard;
	}

	/**
	 * Mac OS X has no selection clipboard.
	 */
	public Clipboard getSystemSelection()
	{
		return null;
	}

	//
	// VToolkit implementation
	//
    
	public static void notifyToolkit(int msg)
	{
		// Forwards every message to the clipboard once it exists; before that only message 1 has
		// any effect, which refreshes the system colors.
		if(sClipboard != null)
			sClipboard.notify(msg);
		
		if(msg == 1)
			updateSystemColors();
	}
	
	private void initClipboard()
	{
		// Creates the clipboard once; later calls keep the existing instance that all text peers
		// and getSystemClipboard share.
		if(sClipboard == null)
			sClipboard = new VClipboard();
	}

  	private static native void updateSystemColors();

        public int getMenuShortcutKeyMask() {
	    // The Command key as the old-style modifier flag.
	    return KeyEvent.META_MASK;
	}

	/**
	 * The same Command key, as the extended modifiers that JDK 17's Swing reads.
	 */
	public int getMenuShortcutKeyMaskEx() {
	    return KeyEvent.META_DOWN_MASK;
	}

	/**
	 * A key typed with Command or Control held is no text; Option types characters.
	 */
	public boolean isPrintableCharacterModifiersMask(int mods) {
	    // Example: SHIFT_MASK | ALT_MASK masks to 0, so the key is printable; any META or CTRL bit
	    // makes it not.
	    return (mods & (KeyEvent.META_MASK | KeyEvent.CTRL_MASK)) == 0;
	}

	static public final DragPrivateAccess sDragPriv = new DragPrivateAccess();
	static public final VAWTSpy sVAWTSpy = new VAWTSpy();

	static VComponentPeer sSpecialPeer = null;

	public LightweightPeer createComponent(Component target)
	{
		// no peer for DelayPeerMarker
		if(target instanceof DelayPeerMarker) return null;
		
		return super.createComponent(target);
	}

	static void InternalAddPeerTo(VComponentPeer peer, Component target)
	{
		// the given peer is published in sSpecialPeer only while the target's addNotify runs
		sSpecialPeer = peer;
		target.addNotify();
		sSpecialPeer = null;
	}

	static class VToolboxListener implements AWTToolboxListener.ToolboxListenerInterface {
		public void ToolboxListener(int selector, int value1, int value2) {
			// Only this one selector code re-reads the keyboard UI mode; every other selector, and
			// both values, are ignored.
			if (selector == 1802856813)
				VToolkit.updateKeyboardUIMode();
		}
	}
					
    /*
		Some globals for SunToolkit
	*/
	public static long secsToMillis(double gi)
	{
		return CarbonFrameHost.secsToMillis(gi);
	}

	public native static boolean isMouseButtonDown(int button);
	public native static boolean isAnyMouseButtonDown();

    
    public static void postEvent(VComponentPeer lowLevelPeer, AWTEvent event)
    {
	// The peer must also be an EventHandlingComponentPeer, or this cast throws ClassCastException.
	Component target = ((EventHandlingComponentPeer)lowLevelPeer).getComponent();
		
	AppContext appContext = SunToolkit.targetToAppContext(target);
		
	// A component with no known AppContext falls back to the calling thread's context.
	if(appContext == null)
	{
	    appContext = AppContext.getAppContext();	
	}
		
	SunToolkit.postEvent(appContext, event);
    }
    
    public static void postEvent(EventHandlingComponentPeer lowLevelPeer, AWTEvent event)
    {
	// Same routing as the overload above, for a peer already typed as EventHandlingComponentPeer.
	Component target = lowLevelPeer.getComponent();
		
	AppContext appContext = SunToolkit.targetToAppContext(target);
		
	if(appContext == null)
	{
	    appContext = AppContext.getAppContext();	
	}
		
	SunToolkit.postEvent(appContext, event);
    }

    public static void postEvent(AWTEvent event)
    {
	Object source = event.getSource();
		
	// Routes by the event's source; an unknown source is logged to stderr before falling back to
	// the posting thread's context.
	AppContext appContext = SunToolkit.targetToAppContext(source);
		
	if(appContext == null)
	{
	    System.err.println("VToolkit.postEvent: Unknown AppContext for " + event.getSource());
	    appContext = AppContext.getAppContext();
	}
		
	SunToolkit.postEvent(appContext, event);
    }

    /**
     * Runs runnable on the event thread of the calling thread's AppContext.
     */
    public static void postEvent(final Runnable runnable)
    {
	// Wrapping in a Deferred lets the Runnable travel as an event whose dispatch calls run;
	// nothing waits for it, unlike postAndHandleEvent.
	SunToolkit.postEvent(AppContext.getAppContext(), new Deferred() {
		public void dispatch() {
		    runnable.run();
		}
	    });
    }

    /**
     * Posts the event wrapped in a SynchronousEvent to appContext and blocks up to timeout
     * milliseconds for its dispatch to finish; a timeout of 0 waits with no limit, as in
     * Object.wait. Returns the wrapper's fFlushed, true only if dispatch had finished when read,
     * even when the event could not be routed.
     */
    public static boolean postAndHandleEvent(final AppContext appContext, final AWTEvent event, final long timeout)
    {
	SynchronousEvent deferred = new SynchronousEvent(event);
	// A host callback calls this holding CarbonLock, which the dispatch may need: the wait lets
	// it go.
	int held = CarbonLock.releaseAll();

	// Holding the wrapper's monitor before posting closes a race: dispatch's finally must take the
	// same monitor to set fFlushed and notify, so it cannot run until wait releases it, and the
	// notification is not lost.
	synchronized(deferred)
	{
	    synchronized(sInterruptableLock)
		{
		    // Reset to true so a gate left closed earlier does not hold this call; a
		    // setInterruptable(false) during the wait closes it again.
		    sInterruptable = true;	
		}

	    SunToolkit.postEvent(appContext, deferred);
			
	    try
		{
		    // wait gives up the monitor; an InterruptedException, or IllegalArgumentException for
		    // a negative timeout, lands in the catch below with fFlushed unchanged.
		    deferred.wait(timeout);
		}
	    catch(Exception e)
		{
		    // Do nothing, fFlushed is still false
		}	
	}

	synchronized(sInterruptableLock)
	    {
		// The caller is held here until setInterruptable(true) reopens the gate; the wait is
		// re-entered after every wakeup or caught exception while the flag is false.
		while(!sInterruptable)
		    {
			try
			    {
				sInterruptableLock.wait();
			    }
			catch(Exception e)
			    {
			    }
		    }
	    }
	// Takes back exactly as many CarbonLock holds as releaseAll gave up, after both waits, so the
	// caller returns holding what it held before.
	CarbonLock.acquire(held);

	return deferred.fFlushed;
    }

    /**
     * The gate that postAndHandleEvent waits on; changed only under sInterruptableLock, and true
     * lets the caller return.
     */
    private static volatile boolean sInterruptable = true;
    private static final Object sInterruptableLock = new Object();

    static void setInterruptable(boolean interruptable)
    {
	synchronized(sInterruptableLock)
	    {
		// Only a false-to-true change wakes the waiters; any other call just stores the value, so
		// setting true twice wakes nobody the second time.
		if(!sInterruptable && interruptable)
		    {
			sInterruptable = interruptable;
			sInterruptableLock.notifyAll();					
		    } 
		else
		    {
			sInterruptable = interruptable;
		    }
	    }
    }

    /*
		Useful static methods
    */

    public static String getSystemProperty(final String name, final String deflt)
    {
	// Runs the read inside doPrivileged, so the permission check covers this class's code rather
	// than the callers further up the stack; deflt comes back when the property is unset.
	return (String)AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return System.getProperty(name, deflt);
		}
	    });
    }
	
	public static int awt_debug_level = 0;


	public static void awtLog(int level, String msg)
	{
		// Prints only when level is below awt_debug_level: with the default 0 no non-negative
		// level prints, and with 3, levels 0 to 2 print.
		if(level < awt_debug_level)
			System.out.println("awt: " + msg);	
	}

	/**
	 * Clips arg1 in place to its overlap with arg2 by keeping the larger left and top edges and
	 * the smaller right and bottom edges. Example: (0,0,10,10) with (5,5,10,10) becomes (5,5,5,5).
	 * Rectangles that do not overlap end with a zero or negative size, such as width -5 for
	 * (0,0,5,5) with (10,0,5,5).
	 */
	static void intersect(Rectangle arg1, Rectangle arg2)
	{
		int x1 = arg1.x + arg1.width, y1 = arg1.y + arg1.height;
		int x2 = arg2.x + arg2.width, y2 = arg2.y + arg2.height;
		
		x1 = Math.min(x1, x2);
		y1 = Math.min(y1, y2);
		
		arg1.x = Math.max(arg1.x, arg2.x);
		arg1.width = x1 - arg1.x;
		arg1.y = Math.max(arg1.y, arg2.y);
		arg1.height = y1 - arg1.y;
	}

	/**
	 * Same clip, but the first rectangle comes as x, y, width, height and the result goes into
	 * arg0, leaving arg1 unchanged. Example: 2, 2, 4, 4 with arg1 (0,0,5,5) gives arg0 (2,2,3,3).
	 */
	static void intersect(Rectangle arg0, Rectangle arg1, int x, int y, int width, int height)
	{
		int x1 = x + width, y1 = y + height;
		int x2 = arg1.x + arg1.width, y2 = arg1.y + arg1.height;
		
		x1 = Math.min(x1, x2);
		y1 = Math.min(y1, y2);
		
		arg0.x = Math.max(x, arg1.x);
		arg0.width = x1 - arg0.x;
		arg0.y = Math.max(y, arg1.y);
		arg0.height = y1 - arg0.y;
	}

    public static native boolean getCFPreferencesBoolean(String key);
    public static native String getCFPreferencesString(String key);
    public static native int getCFPreferencesNumber(String key, int dflt, int minbytes);
    public static native Object grope(Class c, Object o, String field, String sig);
    public static native Region nativeToJavaRegion(int rgn);

    public void coalescePaintEvent(PaintEvent e) {
	throw new AWTError("coalescePaintEvent not implemented yet");
    }

    public Map mapInputMethodHighlight(InputMethodHighlight highlight) {
	return VInputMethod.mapInputMethodHighlight(highlight);
    }

    public RobotPeer createRobot(Robot target, GraphicsDevice screen) {
	return new VRobotPeer(target, screen);
    }

    public RobotPeer createRobot(GraphicsDevice screen) {
	// Delegates with no Robot target; only the screen is passed.
	return createRobot(null, screen);
    }

    public String getDefaultCharacterEncoding() {
	return "MacTEC";
    }

    public String getDefaultUnicodeEncoding() {
	return "UnicodeBig";
    }

    public GlobalCursorManager getGlobalCursorManager() {
	// Builds a new cursor manager on every call.
	return new VGlobalCursorManager();
    }

    public InputMethodDescriptor getInputMethodAdapterDescriptor() {
	return new VInputMethodDescriptor();
    }

    /**
     * Text components take input methods, as every component that takes keys did on Java 1.3.
     */
    public boolean enableInputMethodsForTextComponent() {
	return true;
    }

	/**
	 * Class objects cached on first use by getHiliteRGB, getHiliteTextRGB and
	 * createDragGestureRecognizer.
	 */
	static Class vToolkitClass, mouseDragGestureRecognizerClass;

	static Class classForName(String className) {
		try {
			// Turns the checked ClassNotFoundException into NoClassDefFoundError with the same
			// message, so the lookup can sit inside expressions such as the synchronized targets
			// above.
			return Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

    public static boolean isUsingSolarisWinActiveFocus() {
	return sUsingSolarisWinActiveFocus;
    }

    public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
	// Every call returns the same shared instance.
	return VKeyboardFocusManagerPeer.sInstance;
    }

    /**
     * Swing's popups grab the mouse for the window they are in: the user's click in another
     * window, which deactivates it, ends the grab.
     */
    public void grab(Window w) {
	// The same shared listener is added to each grabbed window; when that window deactivates, an
	// UngrabEvent for it is posted through postEvent(AWTEvent), routed by the window's AppContext.
	w.addWindowListener(sUngrabber);
    }

    public void ungrab(Window w) {
	// Removes the shared listener, so later deactivations of this window post no UngrabEvent.
	w.removeWindowListener(sUngrabber);
    }

    private static final WindowListener sUngrabber = new WindowAdapter() {
	public void windowDeactivated(WindowEvent e) {
	    postEvent(new UngrabEvent(e.getWindow()));
	}
    };

    /**
     * The peers post the events of three buttons at most.
     */
    public boolean areExtraMouseButtonsEnabled() {
	return false;
    }

    /**
     * A frame is collapsed into its title bar or not: VFramePeer.setState.
     */
    public boolean isFrameStateSupported(int state) {
	// Only NORMAL and ICONIFIED are reported; MAXIMIZED_BOTH and the other maximized states return
	// false.
	return state == Frame.NORMAL || state == Frame.ICONIFIED;
    }

    /*
		What the toolkit has no part in
    */
    public FramePeer createLightweightFrame(LightweightFrame target) {
	return null;
    }

    public TrayIconPeer createTrayIcon(TrayIcon target) {
	return null;
    }

    public SystemTrayPeer createSystemTray(SystemTray target) {
	return null;
    }

    public boolean isTraySupported() {
	return false;
    }

    protected boolean syncNativeQueue(long timeout) {
	// Returns false at once without using timeout.
	return false;
    }

    public boolean isDesktopSupported() {
	return false;
    }

    public boolean isTaskbarSupported() {
	return false;
    }
}
