/*
 * Gives native host code static entry points for building applet frames, embedding AWT frames in a
 * host window and controlling them afterwards. createApplet builds the frame: on its first call it
 * sets up the plugin runtime, then percent-escapes the URL, merges the attribute and parameter
 * tables into one table with lower-cased keys (or parses the HTML page when neither table is
 * given), and sizes the frame from its width and height entries. The host then calls embedFrame,
 * addNotify or showFrame, and later relocateFrame, clipFrame, moveAndClipFrame, drawControl or
 * startStopAsyncDrawing, each of which acts on the frame's peer. These frame methods first check
 * the shared sJavaEnabled flag, which createApplet clears when the plugin reports Java disabled,
 * and return early when it is false. Status and document requests reach native methods, with their
 * strings passed as int values from StringUtil.toCFString.
 */
package com.apple.mrj.JavaEmbedding;

import com.apple.buckyball.app.Application;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.framehosts.CarbonControlFrameHost;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.jdirect.StringUtil;
import com.apple.mrj.macos.generated.MacWindowFunctions;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotActiveException;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.awt.AWTAccessor;
import sun.awt.PeerEvent;
import sun.plugin.AppletViewer;
import sun.plugin.JavaRunTime;
import sun.plugin.PluginAuthenticator;
import sun.plugin.protocol.ProxyType;
import sun.plugin.resources.ResourceHandler;
import sun.security.action.GetPropertyAction;
import jdk13.sun.security.action.LoadLibraryAction;

public class JavaEmbedding extends JavaRunTime implements ProxyType
{
    /**
     * While false, LOG prints nothing; when true, each call writes "JavaEmbedding - name:message"
     * to standard error.
     */
    private static final boolean DEBUG = false;

    private static void LOG(String functionName, String log)
    {
        if (DEBUG)
        System.err.println("JavaEmbedding - " + functionName + ":" + log);
    }
    private static void ShowThreadName()
    {
        LOG("ShowThreadName", Thread.currentThread().getName());
    }

    private static void createApplication()
    {
        Application.createEmbedded();
    }

    /**
     * Returns false only when Java is disabled; otherwise a false result from embedFrameInWindow
     * is printed and turned into an Error, so an enabled call that returns always returns true.
     */
    public static boolean embedFrame(java.awt.Frame awtFrame, int windowRef)
                                throws java.io.IOException
    {
        if (!sJavaEnabled) {
            return false;
        }
        boolean result;
        LOG("embedFrame", "STARTS");
        // Create the Application if necessary.
        createApplication();
        LOG("embedFrame", "Calling CarbonControlFrameHost.embedFrameInWindow()");
          result = com.apple.mrj.internal.awt.framehosts.CarbonControlFrameHost.embedFrameInWindow(awtFrame, windowRef);
        if (!result)
        {
            System.err.println("ERROR: CarbonControlFrameHost.embedFrameInWindow returned false");
            throw new Error("CarbonControlFrameHost.embedFrameInWindow failed");
        }

        LOG("embedFrame", "ENDS");

        return result;

    }

    public static void addNotify(java.awt.Frame awtFrame) {
        if (!sJavaEnabled) {
            return;
        }
        LOG("addNotify", "STARTS");

        // addNotify creates the frame's peer, and doInit runs only after that, for JE_AppletViewer
        // frames only.
        awtFrame.addNotify();

        if (awtFrame instanceof JE_AppletViewer) {
            ((JE_AppletViewer)awtFrame).doInit();
        }

        LOG("addNotify", "ENDS");
    }

    public static native void showStatus(java.awt.Frame awtFrame, int status, int statusCallback,
                                   int statusUserData, int machOMode);

    public static native void showDocument(java.awt.Frame frame, int urlStr, int targetStr,
                                    int dShowDocumentCallback, int showDocumentUserData,
                                    int machOMode);

    public static void showDocument(String urlStr, String targetStr,
                                    java.awt.Frame frame, int dShowDocumentCallback,
                                    int showDocumentUserData, int machOMode)
    {
        // Each string becomes an int value through StringUtil.toCFString, and the callback, user
        // data and mode flag go to the native overload unchanged.
        showDocument(frame, StringUtil.toCFString(urlStr), StringUtil.toCFString(targetStr),
                     dShowDocumentCallback, showDocumentUserData, machOMode);
    }

    public static void showStatus(String status, java.awt.Frame frame, int dShowStatusCallback,
                                  int showStatusUserData, int machOMode)
    {
        showStatus(frame, StringUtil.toCFString(status),
                   dShowStatusCallback, showStatusUserData, machOMode);
    }

    public static void showFrame(java.awt.Frame awtFrame)
    {
        internalShowFrame(awtFrame);
    }

    public static void showFrame(java.awt.Frame awtFrame, int x, int y)
    {
        internalShowFrame(awtFrame);
    }

    /**
     * With no peer yet, this only creates one through addNotify, which also runs doInit for applet
     * viewers, and does not show the frame; with a peer it shows the frame only if it is hidden,
     * so a call on a visible frame does nothing.
     */
    static void internalShowFrame(java.awt.Frame awtFrame)
    {
        if (!sJavaEnabled) {
            return;
        }

        VFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(awtFrame);

        if (peer == null)
        {
            addNotify(awtFrame);
        }
        else
        {
            if (!awtFrame.isVisible()) {
                awtFrame.show();

            }
        }
    }

    /**
     * A start of 0 turns off painting on paint events; any other value, such as 1 or -1, turns it
     * on.
     */
    public static void startStopAsyncDrawing(final java.awt.Frame myFrame, int start)
    { if (!sJavaEnabled) {
        return;}
      SimpleFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(myFrame);
      if (start == 0)
      { peer.setShouldPaintOnPaintEvents(false); } else
      { peer.setShouldPaintOnPaintEvents(true); }
    }

    /**
     * Forces the embedded frame to paint immediately.
     */
    public static void drawControl(java.awt.Frame myFrame)
    {
        if (!sJavaEnabled) {
            return;
        }
        // The peer is read on the calling thread, while painting runs inside the PeerEvent that
        // postAndHandleEvent handles; the null check is made inside that runnable.
        final VFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(myFrame);
        ((EventHandlingComponentPeer)peer).postAndHandleEvent(new PeerEvent(peer, new Runnable()
        {
            public void run()
            {
                if (peer != null) {
                    peer.embeddingPaintImmediately();
                }
            }
        }, 1L));
    }

    /**
     * Moves the embedded frame to an absolute location.
     */
    public static void relocateFrame(int windowRef, Frame awtFrame, int absX, int absY)
    {
        if (!sJavaEnabled) {
            return;
        }

      LOG("relocateFrame", "STARTS");
      LOG("relocateFrame", "Moving to " + absX + ", " + absY);

      VFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(awtFrame);
      SimpleFramePeer simpleFramePeer = (SimpleFramePeer) peer;
      // Only the location changes here; the frame keeps its size, and the peer is then updated
      // against the port of windowRef.
      simpleFramePeer.embeddedFrameShowFrameOnlySetLocation(absX, absY);
      peer.handleSetVisibility(MacWindowFunctions.GetWindowPort(windowRef), false, true);
      LOG("relocateFrame", "ENDS");
    }

    /**
     * Clips the embedded frame to the given rectangle in absolute coordinates.
     */
    public static void clipFrame(int windowRef, Frame awtFrame, int absX, int absY, int width, int height)
    {
        if (!sJavaEnabled) {
            return;
        }
      LOG("clipFrame", "STARTS");
      LOG("clipFrame", "Clipping to " + absY + ", " + absX + ", " + width + ", " + height);
      VFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(awtFrame);
      // The peer's bounds give the frame origin, so subtracting turns the absolute clip origin
      // into a frame-relative one: with the frame at (100, 40), absX 130 and absY 60 give a clip
      // at (30, 20), with width and height unchanged.
      int offsetX = ((EventHandlingComponentPeer)peer).getBounds().x;
      int offsetY = ((EventHandlingComponentPeer)peer).getBounds().y;
      int x = absX - offsetX;
      int y = absY - offsetY;
      peer.handleSetVisibility(MacWindowFunctions.GetWindowPort(windowRef), false, true);
      ((SimpleFramePeer)peer).setHostClip(x, y, width, height);
      LOG("clipFrame", "ENDS");
    }

    /**
     * Moves the embedded frame and clips it to the given rectangle.
     */
    public static void moveAndClipFrame(int windowRef, final Frame awtFrame, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight)
    {
        if (!sJavaEnabled) {
            return;
        }

      LOG("moveAndClipFrame", "STARTS");
      LOG("moveAndClipFrame", "Moving to " + x + ", " + y);
      LOG("moveAndClipFrame", "Clipping to x: " + clipX + " y: " + clipY + " width: " + clipWidth + " height: " + clipHeight);

      VFramePeer peer = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(awtFrame);
      CarbonControlFrameHost host = (CarbonControlFrameHost)peer.getHost();
      // Visibility is read before the move so that afterwards only a frame that was hidden gets
      // shown.
      boolean wasLit = awtFrame.isVisible();
      peer.embeddedFrameMoveAndClip(MacWindowFunctions.GetWindowPort(windowRef), x, y, clipX, clipY, clipWidth, clipHeight);

      // Show the frame if it was hidden
      if (!wasLit)
      { awtFrame.show(); }
      LOG("moveAndClipFrame", "ENDS");
    }


    // Methods for AppletViewer

    public static Frame createApplet(String urlStr)
        throws IOException
    {
        return createApplet(urlStr, 0, 0, 0);
    }

    public static Frame createApplet(String urlStr, int dShowDocumentCallback,
                                     int showDocumentUserData, int showDocumentIsMachO)
        throws IOException
    {
        return createApplet(urlStr, null, null, dShowDocumentCallback,
                            showDocumentUserData, showDocumentIsMachO);
    }

    /**
     * Copies every entry under its lower-cased key unless that key is already present, in which
     * case the entry is reported on standard error and skipped, so the table merged first wins.
     * Returns true for any non-null table, even an empty one, and false only for null; a key that
     * is not a String throws ClassCastException.
     */
    private static boolean addParamTableToCombinedTable(Hashtable paramTable, Hashtable combinedTable) {
        boolean success = false;
        if (paramTable != null) {
            for (Enumeration e = paramTable.keys(); e.hasMoreElements();) {
                final Object k = e.nextElement();
                if (combinedTable.containsKey(((String)k).toLowerCase())) {
                    System.err.println("Duplicate key in parameter table: " + k + " using the htmlAttribute.");
                    System.err.println("\t first: " + (combinedTable.get(((String)k).toLowerCase())));
                    System.err.println("\tsecond: " + (paramTable.get(k)));
                    continue;
                }
                final Object v = paramTable.get(k);
                if (v != null) {
                    combinedTable.put(((String)k).toLowerCase(), v);
                }
            } 
            success = true;
        }
        return success;
    }

    public static Frame createApplet(String urlStr,
                                     Hashtable htmlAttrs, Hashtable params,
                                     int dShowDocumentCallback,
                                     int showDocumentUserData, int showDocumentIsMachO)
        throws IOException
    {
        // Initialize the environment if we haven't done so yet!
        if (!sInited) {
            // Runs only on the first call, since sInited is set at the end; if the plugin reports
            // Java disabled, sJavaEnabled stays false for every later call from any entry point.
            initEnvironment(System.getProperty("java.home"),
                            "",
                            System.getProperty("user.home"));
            AppletViewer.initEnvironment(0, "", "");
            if (!AppletViewer.javaEnabled) {
                sJavaEnabled = false;
            }
            sInited = true;
        }

        java.applet.Applet applet = null;

        if (htmlAttrs != null) {
            LOG("createApplet", "htmlAttrs are : " + htmlAttrs);
        }
        if (params != null) {
            LOG("createApplet", "params are : " + params);
        }

        java.awt.Frame appletFrame = null;

        createApplication();

        LOG("createApplet", "urlString is <"+urlStr+">");

        // A null URL fails here before fixEncoding, which escapes the string before it is parsed,
        // so "a b" becomes "a%20b"; a malformed result throws MalformedURLException, an
        // IOException.
        if (urlStr == null) throw new NullPointerException();

        // Have to escape the chars into valid url chars
        java.net.URL docURLStr = new java.net.URL(fixEncoding(urlStr));
        LOG("createApplet", "Created url <"+docURLStr+">");

        // The factory gets standard output and the document callback and user data; the frame it
        // builds ends up in factory.fAppletFrame, which the rest of this method reads.
        JE_AppletViewerFactory factory = new JE_AppletViewerFactory(System.out, 0,
                                                                 dShowDocumentCallback,
                                                                 showDocumentUserData);
        LOG("createApplet", "Created factory "+factory);

        // Here we determine if the parameters were passed in the htmlAttrs, params, or not at all!
        // In the worse case (not at all), we still need to be able to parse the HTML file.
        Hashtable paramsTable = newHashtable();

        boolean paramTableHasContents = false;
        boolean attrTableHasContents = false;
        // Attributes are merged before parameters, so for a key that both hold, the attribute
        // value is kept. Because a non-null table always counts as having contents, the HTML page
        // is parsed only when both tables are null; two empty tables still go through
        // createWithAttributes, with no width or height, which gives a 0 by 0 frame.
        attrTableHasContents = addParamTableToCombinedTable(htmlAttrs, paramsTable);
        paramTableHasContents = addParamTableToCombinedTable(params, paramsTable);
        if (paramTableHasContents || attrTableHasContents) {
            // Assumption: the user has passed in all parameters through the
            // attributes or parameter arrays.
            JE_AppletViewer.createWithAttributes(docURLStr, factory, paramsTable);
        } else {
            System.err.println("No attributes/params provided for applet, so we will attempt to parse the HTML file.");
            System.err.println("  Note: This is not recommended, and may not work with many applet params.");
            JE_AppletViewer.parse(docURLStr, System.out, factory);
            // The page's applet tag gives the size; a page without one gives no applet.
            if (factory.fAppletFrame == null) {
                return null;
            }
            // From here the sizes come from the attributes of the parsed applet tag.
            paramsTable = factory.fAppletFrame.mAttributes;
        }

        int width = getWidth(paramsTable);
        int height = getHeight(paramsTable);
        LOG("createApplet", "Setting size to width="+width+", height="+height);

        factory.fAppletFrame.forceResize(width, height);
        factory.fAppletFrame.fShowDocumentIsMachO = showDocumentIsMachO;

        // Raise an exception for java disabled.
        if (!sJavaEnabled) {
            // The check comes after the frame is built and sized, so a disabled caller gets
            // NotActiveException, an IOException, instead of the frame.
            throw new NotActiveException("Java disabled by user.");
        }
        
        return factory.fAppletFrame;
    }

    static String getParameter(String name, Hashtable paramsTable)
    {
        // The name is lower-cased to match the lower-cased keys of the merged table; a missing key
        // gives null, and a value that is not a String throws ClassCastException.
        return (String)paramsTable.get(name.toLowerCase());
    }

    /**
     * A missing width gives 0; a value that is not a whole number, such as "50%", throws
     * NumberFormatException.
     */
    static int getWidth(Hashtable paramsTable)
    {
        String value = getParameter("width", paramsTable);
        int width = 0;

        if (value != null) {
            width = Integer.valueOf(value).intValue();
        }

        return width;
    }

    /**
     * Same as getWidth for the "height" key: 0 when missing, NumberFormatException when not
     * numeric.
     */
    static int getHeight(Hashtable paramsTable)
    {
        String value = getParameter("height", paramsTable);
        int height = 0;

        if (value != null) {
            height = Integer.valueOf(value).intValue();
        }

        return height;
    }
    public static void parseDescriptors() {
        System.err.println("Warning: JavaEmbedding.parseDescriptors() is not yet implented.");
    }
    
    public static Hashtable newHashtable() {
        return new Hashtable();
    }
    
    /**
     * Each null argument is only reported on standard error; put still runs, and Hashtable.put
     * throws NullPointerException for a null table, key or value.
     */
    public static void addElement(Hashtable ht, String key, String elem) {
        if (ht == null) {
            System.err.println("JavaEmebedding.addElement: Hashtable is null!");
        }
        if (key == null) {
            System.err.println("JavaEmebedding.addElement: key is null!");
        }
        if (elem == null) {
            System.err.println("JavaEmebedding.addElement: elem is null!");
        }
        ht.put(key, elem);
    }

    /**
     * Runs once, from the static initializer when the class loads. It loads the "awt" native
     * library with privileges and installs PluginAuthenticator as the default Authenticator for
     * the whole VM.
     */
    private static void initStatics() {
        AccessController.doPrivileged(
            new LoadLibraryAction("awt"));
            
        Authenticator.setDefault(new PluginAuthenticator());
       
        ResourceHandler.getMessage("");      

        // JDK 17's AWT makes its main AppContext only while javaplugin.version is unset
        sun.awt.AppContext.getAppContext();
        // Set the javaplugin version properties from the Java version
        AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
            public Object run() {
                System.setProperty("javaplugin.version",
                               System.getProperty("java.version"));
                StringBuffer javaVersion =
                    new StringBuffer(System.getProperty("java.version"));
                // The index moves on only when nothing is deleted, because a deletion shifts the
                // next character into position i; for example "1.8.0_292" becomes "180_292".
                for (int i = 0; i < javaVersion.length(); ) {
                    if (javaVersion.charAt(i) == '.') {
                        javaVersion.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }
                System.setProperty("javaplugin.nodotversion",
                                   javaVersion.toString());
                return null;
            }
        });
        // Add the ssl protocol handler to the list of handlers
        String handlerPkgs =
            (String)AccessController.doPrivileged(
                new GetPropertyAction("java.protocol.handler.pkgs"));
            
        if (handlerPkgs != null) {
            System.setProperty("java.protocol.handler.pkgs",
                               handlerPkgs + "|com.sun.net.ssl.internal.www.protocol");
        } else {
            System.setProperty("java.protocol.handler.pkgs",
                               "com.sun.net.ssl.internal.www.protocol");
        }

    }
    
    /**
     * Starts true; only createApplet clears it, and nothing shown sets it back.
     */
    private static boolean sJavaEnabled = true;
    /**
     * Guards the one-time environment setup in createApplet.
     */
    private static boolean sInited = false;
    
    static {
        // Static initializers run in text order, so both flags above are already assigned when
        // initStatics runs.
        initStatics();
    }

    /**
     * Marks the character codes from 0 to 255 that fixEncoding copies as they are; all others are
     * percent-escaped.
     */
    static BitSet dontNeedEncoding;
    /**
     * Equal to 32; subtracting it turns the lower-case hex letters from Character.forDigit into
     * upper case.
     */
    static final int caseDiff = ('a' - 'A');

    /* The list of characters that are represented as themselves and the rest
     * as %hh.
     */
    static {
    dontNeedEncoding = new BitSet(256);
    int i;
    for (i = 'a'; i <= 'z'; i++) {
        dontNeedEncoding.set(i);
    }
    for (i = 'A'; i <= 'Z'; i++) {
        dontNeedEncoding.set(i);
    }
    for (i = '0'; i <= '9'; i++) {
        dontNeedEncoding.set(i);
    }
    dontNeedEncoding.set('-');
    dontNeedEncoding.set('_');
    dontNeedEncoding.set('.');

    dontNeedEncoding.set('*');
    dontNeedEncoding.set(':');
    dontNeedEncoding.set('/');
    }

    /**
     * Copies letters, digits and the characters in "-_.*:/" as they are and percent-escapes every
     * other character, including '%', '?' and '&', byte by byte in the writer's default charset.
     * For example, '~' is 0x7E and becomes "%7E".
     */
    private static String fixEncoding(String str)
    {
    char c;
    StringBuffer buf = new StringBuffer(str.length());
    int bufferSize = 10;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
    OutputStreamWriter writer = new OutputStreamWriter(buffer);
    for (int i = 0; i < str.length(); i++) {
        c = str.charAt(i);
        // Characters above 255 are never set in the BitSet, so they are always encoded.
        if (!dontNeedEncoding.get(c)) {
            try {
                writer.write(c);
                writer.flush();
            } catch (IOException e)  {
                // On a write failure, the character is dropped from the output and the buffer is
                // cleared.
                buffer.reset();
                continue;
            }
            byte[] ba = buffer.toByteArray();
            for (int j = 0; j < ba.length; j++) {
                char ch;
                buf.append('%');
                // The mask after the shift drops sign extension: byte 0xE9 is -23, -23 >> 4 is -2,
                // and -2 & 0xf is 14, which gives 'e' and then 'E'.
                ch = Character.forDigit((ba[j] >> 4) & 0xf, 16);
                // converting to use uppercase letter as part of
                // the hex value if ch is a letter.
                if (Character.isLetter(ch)) {
                    ch -= caseDiff;
                }
                buf.append(ch);
                ch = Character.forDigit(ba[j] & 0xf, 16);
                if (Character.isLetter(ch)) {
                    ch -= caseDiff;
                }
                buf.append(ch);
            }
            // Clearing the buffer keeps the next character's bytes separate from those already
            // written.
            buffer.reset();
        } else {
            buf.append((char)c);
        }
    }
    return buf.toString();
    }
}
