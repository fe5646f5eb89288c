/*
 * Hosts one applet in an AWT frame and supplies a small hand-written scanner for applet, object,
 * embed and app tags in HTML. The constructor copies native callback values from the factory,
 * wraps a JE_AppletViewerPanel in a MacOSXAppletContext and initializes it; the lifecycle methods
 * then send INIT, START and STOP events to that panel. The static scanner keeps a one-character
 * lookahead in the shared field c, so skipSpace, scanIdentifier and scanTag expect c to already
 * hold the current character and must run in sequence on one thread. parse reads a document,
 * validates each tag and asks the factory for a viewer when a tag closes.
 */
package com.apple.mrj.JavaEmbedding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.applet.AppletPanel;
import sun.plugin.AppletMessageHandler;
import sun.plugin.AppletViewer;
import sun.plugin.usability.Trace;

/**
 * Frame hosting a single applet panel, plus a simple parser for
 * applet, object and embed tags in HTML documents.
 *
 * @see #scanTag(Reader)
 * @see java.applet.Applet
 */

public class JE_AppletViewer extends Frame
{
  /* Default save file name.
   */
  private static String defaultSaveFile = "Applet.ser";

  /**
   * The single applet panel, placed in the frame's center; every lifecycle event and parameter
   * update goes through it.
   */
  public JE_AppletViewerPanel panel;
  PrintStream statusMsgStream;
  JE_AppletViewerFactory factory;
  /**
   * Attributes given at construction. getAttribute casts each value to String, so only String
   * values may be stored here.
   */
  Hashtable mAttributes;
  /**
   * Status callback handle, its user data and a flag, replaced together by addStatusCallback; the
   * constructor fills only the handle and user data from the factory and leaves the flag 0.
   */
  int fStatusCallback;
  int fStatusUserData;
  int fStatusIsMachO;
  /**
   * Show-document callback handle, user data and flag, kept the same way as the status callback
   * fields.
   */
  int fShowDocumentCallback;
  int fShowDocumentUserData;
  int fShowDocumentIsMachO;
  
  /**
   * Discards every call, so moves and resizes routed through reshape do nothing; forceReshape
   * reaches the Frame implementation through super instead.
   */
  public void reshape(int x, int y, int width, int height) {
  }

  public void forceResize(Dimension d) {
                forceResize(d.width, d.height);
        }

  /**
   * Keeps the frame's current location and changes only its size.
   */
  public void forceResize(int w, int h) {
      forceReshape(getX(), getY(), w, h);
  }

  public void forceReshape(int x, int y, int w, int h) {
      super.reshape(x, y, w, h);
  }

  /**
   * Overwrites all three status values at once, replacing what the constructor copied from the
   * factory.
   */
  public void addStatusCallback(int proc, int userData, int isMachO) {
                fStatusCallback = proc;
                fStatusUserData = userData;
                fStatusIsMachO = isMachO;
        }

  public void addShowDocumentCallback(int proc, int userData, int isMachO) {
                fShowDocumentCallback = proc;
                fShowDocumentUserData = userData;
                fShowDocumentIsMachO = isMachO;
        }


  /**
   * The x and y arguments are never read. Both callbacks get the factory's single user data value.
   * The context receives this frame so the panel can later reach getAttribute through it, and the
   * document base is set before panel.init runs.
   */
  protected JE_AppletViewer(int x, int y, URL url, Hashtable attributes, PrintStream statusStream, JE_AppletViewerFactory appletViewerFactory) {
    factory = appletViewerFactory;
    mAttributes = attributes;
    fStatusCallback = factory.getStatusCallback();
    fShowDocumentCallback = factory.getShowDocumentCallback();
    fStatusUserData = factory.getCallbackUserData();
    fShowDocumentUserData = factory.getCallbackUserData();
    statusMsgStream = statusStream;
    MacOSXAppletContext context = new MacOSXAppletContext(this);
    add("Center", panel = new JE_AppletViewerPanel(attributes, context));
    ((AppletViewer)panel).setDocumentBase(url);
    panel.init();
  }

  /**
   * Returns null when no attributes were given or the key is absent. Lookups are exact, and tables
   * built by scanTag have lower-case keys, so callers must ask in lower case.
   */
  public Object getAttribute(String key) {
    String retVal = null;
    if (mAttributes != null) {
      retVal = (String)mAttributes.get(key);
    }
    return retVal;
  }

  public int getStatusCallback() {
    return fStatusCallback;
  }
 
  public int getStatusUserData() {
    return fStatusUserData;
  }

  public int getStatusIsMachO() {
    return fStatusIsMachO;
  }


public int getShowDocumentCallback() {
    return fShowDocumentCallback;
  }
 
  public int getShowDocumentUserData() {
    return fShowDocumentUserData;
  }

  public int getShowDocumentIsMachO() {
    return fShowDocumentIsMachO;
  }

  /**
   * Dispatches an INIT event to the AppletPanel that is being viewed.
   */
  public void doInit() {
    Trace.println("Sending events to applet. INIT", panel);
    ((AppletPanel)panel).sendEvent(AppletPanel.APPLET_INIT);
  }

  /***********************************************************************
   * Tag parser code, useful for creating applet viewer like functionality
   **********************************************************************/

  /**
   * Applet attributes that are treated as "special".
   */
  static Hashtable systemParam = new Hashtable();

  static {
      // printTag checks only whether a key is present here; a listed key is never written as a
      // param element.
      systemParam.put("codebase", "codebase");
    systemParam.put("code", "code");
    systemParam.put("alt", "alt");
    systemParam.put("width", "width");
    systemParam.put("height", "height");
    systemParam.put("align", "align");
    systemParam.put("vspace", "vspace");
    systemParam.put("hspace", "hspace");
  }

  /**
   * The last element scanned by the tag parser.
   */
  static int c = 0;

  // Position of the next viewer created by parse()
  private static int x = 0;
  private static int y = 0;
  /**
   * Each viewer created by parse moves the next position 30 pixels right and 30 down; parse wraps
   * the position near the screen edge.
   */
  private static final int XDELTA = 30;
  private static final int YDELTA = 30;

  /**
   * Charset name used by makeReader. Null means the platform default; once the default is used,
   * its name is stored here so later reads reuse it.
   */
  static String encoding = null;

  /**
   * Supplies the localized warning texts that parse and parseToVector print.
   */
  private static AppletMessageHandler messageHandler =
      new AppletMessageHandler("appletviewer");

  /**
   * Convert a Hashtable into html attribute text.
   */
  public static void printTag(PrintStream out, Hashtable atts) {

    // Writes codebase, code, width, height and name as attributes, with code defaulting to
    // applet.class, width to 150 and height to 100, and then one param element for each other key.
    out.print("<applet");

    String codebase = (String)atts.get("codebase");
    if (codebase != null) {
      out.print(" codebase=\"" + codebase + "\"");
    }

    String code = (String)atts.get("code");
    if (code == null) {
      code = "applet.class";
    }
    out.print(" code=\"" + code + "\"");

    String width = (String)atts.get("width");
    if (width == null) {
      width = "150";
    }
    out.print(" width=" + width);

    String height = (String)atts.get("height");
    if (height == null) {
      height = "100";
    }
    out.print(" height=" + height);

    String name = (String)atts.get("name");
    if (name != null) {
      out.print(" name=\"" + name + "\"");
    }

    out.println(">");

    // sort atts
    String answer[] = new String[atts.size()];
    // Insertion sort on the keys: find the first slot whose key is not smaller, shift the tail one
    // place right and insert. For keys enumerated as b, a, c the array goes [b], [a, b], [a, b,
    // c]. The array has exactly atts.size() slots, so the shift never runs past its end.
    int count = 0;

    for (Enumeration e = atts.keys(); e.hasMoreElements(); ) {
      String key = (String)e.nextElement();

      // insertion into the sorted array.
      int i = 0;
      while (i < count && answer[i].compareTo(key) < 0) {
	i++;
      }
      System.arraycopy(answer, i, answer, i+1, count-i);
      answer[i] = key;
      count++;
    }
    for (int i = 0; i < count; i++) {
      String key = answer[i];
      // Keys in systemParam are skipped here, so alt, align, vspace and hspace are not written
      // anywhere, while name appears both as an attribute and as a param.
      if (systemParam.get(key) == null) {
	out.println("<param name=" + key + " value=\"" + atts.get(key)
	    + "\">");
      }
    }

    out.println("</applet>");
  }

  /**
   * Update the basic attributes in this object with the
   * current values.
   */
  public void updateAtts() {
    // Writes the panel's inner size back as width and height parameters: the outer size minus the
    // insets. For example, a 210x130 panel with 5-pixel insets on every side gives width 200 and
    // height 120.
    Dimension sz = ((Component)panel).size();
    Insets ins = ((Container)panel).insets();
    ((AppletViewer)panel).setParameter("width", new Integer(sz.width 
				      - (ins.left + ins.right)).toString());
    ((AppletViewer)panel).setParameter("height", new Integer(sz.height  
				      - (ins.top + ins.bottom)).toString());
  }

  /**
   * Dispatches a START event to the AppletPanel that is being
   * viewed.
   */
  void appletStart() {
    Trace.println("Sending events to applet. START", panel);
    ((AppletPanel)panel).sendEvent(AppletPanel.APPLET_START);
  }

  /**
   * Dispatches a STOP event to the AppletPanel that is being
   * viewed.
   */
  void appletStop() {
    Trace.println("In JE_AppletViewerPanel.appletStop:  Sending events to applet. STOP", panel);
    ((AppletPanel)panel).sendEvent(AppletPanel.APPLET_STOP);
  }

  /**
   * Closes the AppletPanel that is being viewed and disposes
   * this frame.
   */
  void appletClose() {
    ((AppletViewer)panel).onClose(1000);
    // The frame is disposed only after the panel's onClose call returns.
    dispose();
  }

  /**
   * Skips spaces until it comes across the next character.
   */
  public static void skipSpace(Reader in) throws IOException {
    // Starts from the character already in c rather than reading a new one, and leaves the first
    // non-space character, or -1 at end of stream, in c for the next scanner call.
    while (c >= 0 && ((c == ' ') || (c == '\t')
		      || (c == '\n') || (c == '\r'))) {
      c = in.read();
    }
  }

  /**
   * Scans an identifier from the reader.
   */
  public static String scanIdentifier(Reader in) throws IOException {
    // Consumes ASCII letters, digits and underscores starting at c. If c is none of these, it
    // returns an empty string and reads nothing.
    StringBuffer buf = new StringBuffer();
    while (((c >= 'a') && (c <= 'z')) ||
	   ((c >= 'A') && (c <= 'Z')) ||
	   ((c >= '0') && (c <= '9')) ||
	   (c == '_')) {
      buf.append((char)c);
      c = in.read();
    }
    return buf.toString();
  }

  /**
   * Scan tag parameters into a hash table.
   */
  public static Hashtable scanTag(Reader in) throws IOException {
    // Called with c just past the tag name. Reads name=value pairs until '>' or end of stream and
    // leaves c on the '>' without consuming it. For example, code="A.class" width=100> yields
    // code=A.class and width=100.
    Hashtable atts = new Hashtable();
    skipSpace(in);
    while ((c >= 0) && (c != '>')) {
      String att = scanIdentifier(in);
      String val = "";
      skipSpace(in);
      if (c == '=') {
	// quote stays -1 for an unquoted value, which then ends at whitespace or '>'. A quoted value
	// ends only at the matching quote, so it may contain spaces and '>'.
	int quote = -1;
	c = in.read();
	skipSpace(in);
	if ((c == '\'') || (c == '\"')) {
	  quote = c;
	  c = in.read();
	}
	StringBuffer buf = new StringBuffer();
	while ((c > 0) && ((quote < 0) && (c != ' ') && (c != '\t') &&
			   (c != '\n') && (c != '\r') && (c != '>') ||
			   ((quote >= 0) && (c != quote)))) {
	  buf.append((char)c);
	  c = in.read();
	}
	// Consumes the closing quote of a quoted value so that scanning resumes after it.
	if (c == quote) {
	  c = in.read();
	}
	skipSpace(in);
	val = buf.toString();
      }
      // A name with no value, or an empty one, is dropped. Names are lower-cased, so a later
      // duplicate overwrites an earlier one: CODE=a code=b leaves code=b.
      if (!val.equals("")) {
	atts.put(att.toLowerCase(), val);
      }
      // Skips characters that cannot start a name, such as '/' or a stray quote, so the outer loop
      // moves past them instead of rescanning them.
      while ((c != '>') && (c >= 0) &&
	     !(((c >= 'a') && (c <= 'z')) ||
	       ((c >= 'A') && (c <= 'Z')) ||
	       ((c >= '0') && (c <= '9')) ||
	       (c == '_'))) {
	c = in.read();
      }
            
    }
    return atts;
  }

  /**
   * Returns a Reader based on the byte stream and
   * using the encoding specified for this AppletViewer.
   */
  private static Reader makeReader(InputStream is) {
    // When the stored charset name is rejected, InputStreamReader throws
    // UnsupportedEncodingException, an IOException, and the reader falls back to the platform
    // default below.
    if (encoding != null) {
      try {
	return new BufferedReader(
				  new InputStreamReader(is, encoding));
      } catch (IOException e) {
	// try the default encoding
      }
    }
    InputStreamReader reader = new InputStreamReader(is);
    // Records the default charset's name so later readers use the same charset.
    encoding = reader.getEncoding();
    return new BufferedReader(reader);
  }

  /**
   * Creates a JE_AppletViewer through the given factory based on
   * the Hashtable of applet attributes. All applet attributes are
   * stored as Strings.
   */

  public static void createWithAttributes( URL url, JE_AppletViewerFactory factory, Hashtable atts) {

    // Always requests position 0,0; if the factory already holds a viewer, it returns that one and
    // ignores url and atts.
    if (factory != null) {
      factory.createAppletViewer(0, 0, url, atts);
    } else {
      System.err.println("JE_AppletViewer.createWithAttributes: factory is null");
    }
  }
  /**
   * This method parses and constructs a list of applet tag
   * parameters for an url.
   *
   * @param url HTML document to parse
   * @param out used for reporting parse errors
   * @param factory AppletViewerFactory used to construct new viewers
   */
  public static void parse(URL url, PrintStream out,
			   JE_AppletViewerFactory factory)
      throws IOException {
    String name;
    Hashtable atts = null;
    int perspectiveNum = 1;
    boolean inObject = false;
    boolean inEmbed = false;
    // All warning texts are fetched before reading, whether or not any of them gets printed.
    String nameErr = messageHandler.getMessage
	("parse.warning.requiresname");
    String paramOutErr = messageHandler.getMessage
	("parse.warning.paramoutside");

    String appletErr1 = messageHandler.getMessage
	("parse.warning.applet.requirescode");
    String appletErr2 = messageHandler.getMessage
	("parse.warning.applet.requiresheight");
    String appletErr3 = messageHandler.getMessage
	("parse.warning.applet.requireswidth");

    String objectErr1 = messageHandler.getMessage
	("parse.warning.object.requirescode");
    String objectErr2 = messageHandler.getMessage
	("parse.warning.object.requiresheight");
    String objectErr3 = messageHandler.getMessage
	("parse.warning.object.requireswidth");


    String embedErr1 = messageHandler.getMessage
	("parse.warning.embed.requirescode");
    String embedErr2 = messageHandler.getMessage
	("parse.warning.embed.requiresheight");
    String embedErr3 = messageHandler.getMessage
	("parse.warning.embed.requireswidth");

    String appErr = messageHandler.getMessage 
	("parse.warning.appnotLongersupported");

    //---------------------------------------------------------------------
    // Open connection to url
    URLConnection conn = url.openConnection();
    Reader in = makeReader(conn.getInputStream());
    URL codeBase = conn.getURL(); // Target of redirects, if any

    // Each '<' is followed either by '/' and a closing tag name or by an opening tag name; text
    // outside tags is skipped. atts holds the attributes of the open applet, object or embed tag,
    // or null when none is open or the tag failed validation.
    while((c = in.read()) != -1) {
      if (c == '<') {
	if ((c = in.read()) == '/') {
	  c = in.read();
	  name = scanIdentifier(in);
	  if (name.equalsIgnoreCase("applet") ||
              name.equalsIgnoreCase("object") ||
              name.equalsIgnoreCase("embed")
              ) {
            // need to verify that the object has a codebase.
            if ((inObject) && (atts != null) &&
                (atts.get("code") == null) &&
                (atts.get("object") == null)
                ) {
              out.println(objectErr1);
              atts = null;
            }
	    if ((atts != null) && (factory != null)) {
	      // A viewer is requested only for a tag that passed validation and reached its closing
	      // tag, at the current staggered position.
	      factory.createAppletViewer( x, y, codeBase, atts );
              // generate new x and y.
              x += XDELTA;
              y += YDELTA;
              Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
              // start a new staggered row once the position nears the
              // edge of the screen.
              if (x > (dim.width - 300) || y > (dim.height - 300)) {
                // Example on a 1024x768 screen: the limits are 724 and 468. After the 16th viewer
                // y is 480, so x resets to 0 and y to 60; the next wrap starts y at 120. x and y
                // are static, so the position carries over between calls.
                x = 0;
                y = 2 * perspectiveNum * XDELTA;
                perspectiveNum++;
              }
            }
            // though it should be well formed, limit ourselves
            // to one applet per tag.
            atts = null;
            inObject = false;
            inEmbed = false;
	  }
	} else {
	  name = scanIdentifier(in);
	  // A param needs both name and value, and the same warning is printed when either is missing.
	  // Its lower-cased name is added to the open tag's attributes and overrides a tag attribute
	  // with the same name.
	  if (name.equalsIgnoreCase("param")) {
	    Hashtable paramAtts = scanTag(in);
	    String pname = (String)paramAtts.get("name");
	    if (pname == null) {
	      out.println(nameErr);
	    } else {
	      String att = (String)paramAtts.get("value");
	      if (att == null) {
		out.println(nameErr);
	      } else {
		if (atts != null) {
		  atts.put(pname.toLowerCase(), att);
		} else {
		  out.println(paramOutErr);
		}
	      }
	    }
	  } else if (name.equalsIgnoreCase("applet")) {
	    // Checks code or object first, then width, then height. The first missing one prints its
	    // warning and discards the tag, so that tag's later params print paramOutErr.
	    atts = scanTag(in);
	    if ((atts.get("code") == null) &&
                (atts.get("object") == null)) {
	      out.println(appletErr1);
	      atts = null;
	    } else if (atts.get("width") == null) {
	      out.println(appletErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(appletErr2);
	      atts = null;
	    }
	  } else if (name.equalsIgnoreCase("object")) {
            // codebase is removed and width and height are required, but code is not checked until
            // the closing tag.
            inObject = true;
	    atts = scanTag(in);
            // the codebase attribute is not used; drop it.
            if ((atts.get("codebase")) != null) {
              atts.remove("codebase");
            }
            // width and height required.
	    if (atts.get("width") == null) {
	      out.println(objectErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(objectErr2);
	      atts = null;
	    }
          } else if (name.equalsIgnoreCase("embed")) {
            inEmbed = true;
	    atts = scanTag(in);
	    if ((atts.get("code") == null) &&
                (atts.get("object") == null)) {
	      out.println(embedErr1);
	      atts = null;
	    } else if (atts.get("width") == null) {
	      out.println(embedErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(embedErr2);
	      atts = null;
	    }
          } if (name.equalsIgnoreCase("app")) {
            // An app tag is not run: class becomes code with .class appended, src becomes
            // codebase, and width and height default to 100. For example, <app class=Foo> is
            // printed as an applet tag with code="Foo.class" and size 100x100.
            out.println(appErr);
            Hashtable appAtts = scanTag(in);
            String code = (String)appAtts.get("class");
            if (code != null) {
              appAtts.remove("class");
              appAtts.put("code", code + ".class" );
            }
	    String docbase = (String)appAtts.get("src");
	    if (docbase != null) {
              appAtts.remove("src");
              appAtts.put("codebase", docbase);
            }            
	    name = (String)appAtts.get("width");
	    if (name == null) {
	      appAtts.put("width", "100");
	    }
            
	    name = (String)appAtts.get("height");
	    if (name == null) {
	      appAtts.put("height", "100");
	    }
            printTag(out, appAtts);
            out.println();
          }
	}
      }
    }
    // Reached only when the read loop hits end of stream.
    in.close();
  }

    /**
     * Check the connection permission of the given url against the
     * security manager, falling back to a host and port check when
     * the connection has no permission or cannot be opened.
     */
    private static void checkConnect(final URL url) {
	// Does nothing when no security manager is installed. Otherwise it checks the connection's own
	// permission when the connection supplies one.
	SecurityManager sm = System.getSecurityManager();
	if (sm != null) {
	    try {
		Permission perm = 
		    url.openConnection().getPermission();
		if (perm != null) {
		    sm.checkPermission(perm);
		} else {
		    // getPort returns -1 when the URL names no port.
		    sm.checkConnect(url.getHost(), url.getPort());	
		}
	    } catch (java.io.IOException ioe) {
		sm.checkConnect(url.getHost(), url.getPort());	
	    }
	}
    }

  /**
   * This method parses the applet tag parameters of an url and
   * reports parse errors, without creating any viewers.
   *
   * @param url HTML document to parse
   * @param out used for reporting parse errors
   * @param factory not used
   */
  public static void parseToVector(URL url, PrintStream out,
			   JE_AppletViewerFactory factory)
      throws IOException {
    // Runs the same scan, validation and warnings as parse, including the app translation, but
    // never requests a viewer and leaves the static x and y position unchanged; it still moves the
    // shared lookahead c.
    String name;
    Hashtable atts = null;
    int perspectiveNum = 1;
    boolean inObject = false;
    boolean inEmbed = false;
    String nameErr = messageHandler.getMessage
	("parse.warning.requiresname");
    String paramOutErr = messageHandler.getMessage
	("parse.warning.paramoutside");

    String appletErr1 = messageHandler.getMessage
	("parse.warning.applet.requirescode");
    String appletErr2 = messageHandler.getMessage
	("parse.warning.applet.requiresheight");
    String appletErr3 = messageHandler.getMessage
	("parse.warning.applet.requireswidth");

    String objectErr1 = messageHandler.getMessage
	("parse.warning.object.requirescode");
    String objectErr2 = messageHandler.getMessage
	("parse.warning.object.requiresheight");
    String objectErr3 = messageHandler.getMessage
	("parse.warning.object.requireswidth");


    String embedErr1 = messageHandler.getMessage
	("parse.warning.embed.requirescode");
    String embedErr2 = messageHandler.getMessage
	("parse.warning.embed.requiresheight");
    String embedErr3 = messageHandler.getMessage
	("parse.warning.embed.requireswidth");

    String appErr = messageHandler.getMessage 
	("parse.warning.appnotLongersupported");

    //---------------------------------------------------------------------
    // Open connection to url
    URLConnection conn = url.openConnection();
    Reader in = makeReader(conn.getInputStream());
    conn.getURL();

    while((c = in.read()) != -1) {
      if (c == '<') {
	if ((c = in.read()) == '/') {
	  c = in.read();
	  name = scanIdentifier(in);
	  if (name.equalsIgnoreCase("applet") ||
              name.equalsIgnoreCase("object") ||
              name.equalsIgnoreCase("embed")
              ) {
            // need to verify that the object has a codebase.
            if ((inObject) && (atts != null) &&
                (atts.get("code") == null) &&
                (atts.get("object") == null)
                ) {
              out.println(objectErr1);
              atts = null;
            }
            // though it should be well formed, limit ourselves
            // to one applet per tag.
            atts = null;
              inObject = false;
              inEmbed = false;
	  }
	} else {
	  name = scanIdentifier(in);
	  if (name.equalsIgnoreCase("param")) {
	    Hashtable paramAtts = scanTag(in);
	    String pname = (String)paramAtts.get("name");
	    if (pname == null) {
	      out.println(nameErr);
	    } else {
	      String att = (String)paramAtts.get("value");
	      if (att == null) {
		out.println(nameErr);
	      } else {
		if (atts != null) {
		  atts.put(pname.toLowerCase(), att);
		} else {
		  out.println(paramOutErr);
		}
	      }
	    }
	  } else if (name.equalsIgnoreCase("applet")) {
	    atts = scanTag(in);
	    if ((atts.get("code") == null) &&
                (atts.get("object") == null)) {
	      out.println(appletErr1);
	      atts = null;
	    } else if (atts.get("width") == null) {
	      out.println(appletErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(appletErr2);
	      atts = null;
	    }
	  } else if (name.equalsIgnoreCase("object")) {
            inObject = true;
	    atts = scanTag(in);
            // the codebase attribute is not used; drop it.
            if ((atts.get("codebase")) != null) {
              atts.remove("codebase");
            }
            // width and height required.
	    if (atts.get("width") == null) {
	      out.println(objectErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(objectErr2);
	      atts = null;
	    }
          } else if (name.equalsIgnoreCase("embed")) {
            inEmbed = true;
	    atts = scanTag(in);
	    if ((atts.get("code") == null) &&
                (atts.get("object") == null)) {
	      out.println(embedErr1);
	      atts = null;
	    } else if (atts.get("width") == null) {
	      out.println(embedErr3);
	      atts = null;
	    } else if (atts.get("height") == null) {
	      out.println(embedErr2);
	      atts = null;
	    }
          } if (name.equalsIgnoreCase("app")) {
            out.println(appErr);
            Hashtable appAtts = scanTag(in);
            String code = (String)appAtts.get("class");
            if (code != null) {
              appAtts.remove("class");
              appAtts.put("code", code + ".class" );
            }
	    String docbase = (String)appAtts.get("src");
	    if (docbase != null) {
              appAtts.remove("src");
              appAtts.put("codebase", docbase);
            }            
	    name = (String)appAtts.get("width");
	    if (name == null) {
	      appAtts.put("width", "100");
	    }
            
	    name = (String)appAtts.get("height");
	    if (name == null) {
	      appAtts.put("height", "100");
	    }
            printTag(out, appAtts);
            out.println();
          }
	}
      }
    }
    in.close();
  }

}
