/*
 * Runs a Navigation Services file dialog on a new thread each time it is shown. setVisible(true)
 * starts a thread whose run() hands a runnable to a one-shot timer; under the Carbon lock it calls
 * GetFile, PutFile or GetFolder depending on the FileDialog mode. The chosen path is then split
 * into a directory (ending in a separator) and a name, and both are written back onto the
 * FileDialog. The dialog is disposed whether or not anything was chosen. Most other peer methods
 * do nothing or return null, false, zero or empty insets, and sizes come from the FileDialog
 * itself.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.buckyball.app.Timer;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.toolbox.FSRef;
import com.apple.mrj.macos.toolbox.NavServices;

import java.awt.AWTEvent;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.PaintEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;
import java.awt.peer.FileDialogPeer;
import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * FileDialog peer that shows the Navigation Services dialogs
 * from a separate thread.
 */
public class VFileDialogPeer
	implements FileDialogPeer, Runnable, ToolkitPeer
{
	FileDialog fFileDialog;

    VFileDialogPeer(FileDialog target)
    {
    	fFileDialog = target;
    }

    protected void create()
    {
    }

	public GraphicsConfiguration getGraphicsConfiguration()
	{ return null; }

    public void setVisible(boolean b)
    {
    	if (b) {
    		// Each call with true starts a fresh thread and dialog; false does nothing, so hide()
    		// cannot close a dialog already showing.
    		new Thread(this).start();
    	}
    }
 
    public void run()
    {
    	try {
	    	// One-element arrays let the anonymous runnable pass results back to this thread,
	    	// because the locals it captures must be final.
	    	final FSRef[] fsRef = new FSRef[1];
	    	final String[] saveName = new String[1];
	    	
	    	// The mode is read once, so the same value picks the NavServices call and decides how
	    	// the result is read afterwards.
	    	final int mode = fFileDialog.getMode();

	    	// The code after this call reads fsRef and saveName, so it relies on the runnable
	    	// having finished by the time the call returns.
	    	Timer.startOneShotAndBlock(new Runnable() {
				public void run() {
					String title = fFileDialog.getTitle();
					
			        try {		
			            CarbonLock.acquire();
			            
		    	    	if (mode == FileDialog.LOAD) {
			    	    	fsRef[0] = NavServices.GetFile(title,
											               fFileDialog.getFilenameFilter(),
														   fFileDialog.getDirectory(),
														   fFileDialog.getFile());
		    	    	} else if (mode == FileDialog.SAVE) {
		    	    		// For SAVE the typed name comes back as the return value, while
		    	    		// fsRef[0] receives the location that later becomes the file's parent
		    	    		// directory.
		    	    		saveName[0] = NavServices.PutFile(fsRef, title,
											               fFileDialog.getDirectory(),
														   fFileDialog.getFile());
		    	    	} else {
		    	    		// Any mode other than LOAD or SAVE falls through to folder selection.
		    	    		fsRef[0] = NavServices.GetFolder(title,
											               fFileDialog.getFilenameFilter(),
														   fFileDialog.getDirectory(),
														   fFileDialog.getFile());
		    	    	}
	    	    	} finally {
	    	    		// Releasing in finally frees the Carbon lock even when a NavServices call
	    	    		// throws.
	    	    		CarbonLock.release();
		    	    }
				}
	    	});
	    	
	    	File result = null;
	    	// A null fsRef[0] means nothing was chosen, so result stays null and the dialog's file
	    	// is cleared below.
	    	if (fsRef[0] != null) {
	    		if (mode == FileDialog.SAVE) {
	    			// For example, a location of /tmp and a saved name of a.txt give /tmp/a.txt.
	    			result = new File(fsRef[0].getFile(), saveName[0]);
	    		} else {
	    			result = fsRef[0].getFile();
	    		}
	    	}
	    	if (result != null) {
	    		String fdfile = null;
	    		String dir = result.getParent();
	    		// A separator is added only when missing, so a parent of /tmp becomes /tmp/, while
	    		// a parent that already ends in the separator is kept as it is.
	    		if (dir.endsWith(File.separator)) {
	    			fdfile = dir;
	    		} else {
	    			fdfile = dir + File.separator;
	    		}
	    		fFileDialog.setDirectory(fdfile);
	    		fFileDialog.setFile(result.getName());
	    	} else {
	    		// A null file is how the FileDialog's caller learns that nothing was selected.
	    		fFileDialog.setFile(null);
	    	}
    	} finally {
    		// Disposing in finally closes out the dialog even if NavServices or the result
    		// handling throws.
    		fFileDialog.dispose();
    	}
    }
 
    public void toFront()
	{
		// Bringing the peer to the front goes through setVisible(true), so it too starts a new
		// dialog thread.
		setVisible(true);
	}

    public void setFile(String file)
	{
	}

    public void setTitle(String title)
	{
	}      

    public void setDirectory(String dir)
	{
	}

    public void setFilenameFilter(FilenameFilter filter)
	{
	}

    public void handleQuit()
	{
	}

    public void setResizable(boolean value)
	{
	}

    public void toBack()
	{
	}

	public void beginValidate() {}
	public void endValidate() {}
	
    public Insets getInsets()
	{
		return new Insets(0, 0, 0, 0);
	}

	public Insets insets()
	{
		return getInsets();
	}
	
    public void show() {
    	setVisible(true);
    }

    public void hide() {
    	setVisible(false);
    }

    public void enable() {
    }

    public void disable() {
    }

    public void setEnabled(boolean b) {
    }

    public void paint(Graphics g) {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void print(Graphics g) {
    }

    public void setBounds(int x, int y, int width, int height) {
    }

    public void handleEvent(AWTEvent e) {
    }

    public Point getLocationOnScreen() {
        return null;
    }

    public Dimension getPreferredSize() {
    	// Preferred and minimum sizes are both the FileDialog's own current size.
    	return getMinimumSize();
    }

    public Dimension getMinimumSize() {
    	return fFileDialog.getSize();
    }

    public ColorModel getColorModel() {
        return null;
    }

    public Toolkit getToolkit() {
        // Always returns the shared toolkit instance held in VToolkit.sToolkit.
        return VToolkit.sToolkit;
    }

    public Graphics getGraphics() {
        return null;
    }

    public FontMetrics getFontMetrics(Font font) {
        return null;
    }

    public void dispose() {
    }

    public void setForeground(Color c) {
    }

    public void setBackground(Color c) {
	}

    public void setFont(Font f) {
    }

    public void setCursor(Cursor cursor) {
	}

    public void requestFocus() {
    }

	public boolean isFocusTraversable() {
		return false;
	}

	public Image createImage(ImageProducer producer) {
		return null;
	}

	public Image createImage(int width, int height) {
		return null;
	}

	public boolean prepareImage(Image img, int w, int h, ImageObserver o) {
		return false;
	}

	public int checkImage(Image img, int w, int h, ImageObserver o) {
		return 0;
	}

    public Dimension preferredSize() {
        return getMinimumSize();
    }

    public Dimension minimumSize() {
        return getMinimumSize();
    }

    public void reshape(int x, int y, int width, int height) {
    }

	public void setState(int i) {}

	public int getState(int i) { return 0; }

	public int handleFocusTraversalEvent(KeyEvent e)
	{
		return 0; 
	}

	public void coalescePaintEvent(PaintEvent e) {}

	public void setBounds(int x, int y, int width, int height, int op) {
		// The op argument is dropped and the call goes to the four-argument setBounds, which does
		// nothing.
		setBounds(x, y, width, height);
	}

	public boolean requestFocus(Component lightweightChild, boolean temporary, boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
		// Forwards to the empty requestFocus and always reports failure by returning false.
		requestFocus();
		return false;
	}

	public boolean isFocusable() {
		// Always false, because isFocusTraversable always returns false.
		return isFocusTraversable();
	}

	public boolean isObscured() { return false; }
	public boolean canDetermineObscurity() { return false; }
	public void updateCursorImmediately() {}
	public VolatileImage createVolatileImage(int width, int height) { return null; }
	public boolean handlesWheelScrolling() { return false; }
	public void createBuffers(int numBuffers, BufferCapabilities caps) {}
	public Image getBackBuffer() { return null; }
	public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {}
	public void destroyBuffers() {}
	public void reparent(ContainerPeer newContainer) {}
	public boolean isReparentSupported() { return false; }
	public void layout() {}
	public void applyShape(sun.java2d.pipe.Region shape) {}
	public void setZOrder(ComponentPeer above) {}
	public boolean updateGraphicsData(GraphicsConfiguration gc) { return false; }
	public void beginLayout() {}
	public void endLayout() {}
	public void updateAlwaysOnTopState() {}
	public void updateFocusableWindowState() {}
	public void setModalBlocked(Dialog blocker, boolean blocked) {}
	public void updateMinimumSize() {}
	public void updateIconImages() {}
	public void setOpacity(float opacity) {}
	public void setOpaque(boolean isOpaque) {}
	public void updateWindow() {}
	public void repositionSecurityWarning() {}
	public void blockWindows(List<Window> windows) {}
}
