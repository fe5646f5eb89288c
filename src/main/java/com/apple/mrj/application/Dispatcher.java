/*
 * Keeps one handler list per kind of application event (about, open application, open documents,
 * preferences, print documents, reopen, quit) and runs the registered handlers on the AWT event
 * queue. Callers get the shared instance from getDispatcher and then use the add, remove and get
 * methods for each kind. Each list is guarded by its own monitor. Each add also passes the kind's
 * event code to the native dispatchCache. The about and preferences lists decide whether
 * SystemMenu enables those menu items. Each private handle method queues a Runnable that walks one
 * list under its lock. The quit path ends the VM unless a handler vetoes.
 */
package com.apple.mrj.application;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJOpenApplicationHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jdk13.sun.security.action.LoadLibraryAction;

/** Dispatcher for calling MRJHandler methods
 * 
 * This class centralizes the communication from the JVM back to the application. The application may
 * use this central component to register listeners.
 *
 */
public class Dispatcher
{
  static {
    // Loads the awt native library inside doPrivileged, so the load is checked against this
    // class's permissions rather than those of whatever code first touches the class.
    AccessController.doPrivileged(new LoadLibraryAction("awt"));
  }
  
  /** Singleton instance */
  private static Dispatcher sDispatcher = null;
  /** List of MRJAboutHandlers */
  private Collection fAboutHandlers = new ArrayList(2);
  /** List of MRJOpenApplicationHandlers */
  private Collection fOpenAppHandlers = new ArrayList(2);
  /** List of MRJOpenDocumentHandlers */
  private Collection fOpenDocsHandlers = new ArrayList(2);
  /** List of MRJPrefsHandlers */
  private Collection fPrefsHandlers = new ArrayList(2);
  /** List of MRJPrintDocumentHandlers */
  private Collection fPrintDocsHandlers = new ArrayList(2);
  /** List of ReOpenApplicationHandlers */
  private Collection fReOpenApplicationHandlers = new ArrayList(2);
  /** List of MRJQuitHandlers */
  private Collection fQuitAppHandlers = new ArrayList(2);
  
  /** Four-character event codes passed to dispatchCache */
  private static final int ABOUT = 0x61626F75; // 'abou'
  private static final int OPENAPP = 0x6F617070; // 'oapp'
  private static final int OPENDOC = 0x6F646F63; // 'odoc'
  private static final int PREFS = 0x70726566; // 'pref'
  private static final int PRINTDOC = 0x70646F63; // 'pdoc'
  private static final int REOPENAPP = 0x72617070; // 'rapp'
  private static final int QUIT = 0x71756974; // 'quit'
  
  /** Returns the singleton instance, creating it on first use */
  public static synchronized Dispatcher getDispatcher()
  {
    // The check and creation cannot race because the method is static synchronized, so every
    // caller gets the same instance and therefore the same handler lists.
    if ( sDispatcher == null )
    {
      sDispatcher = new Dispatcher();
    }
    
    return sDispatcher;
  }
  
  /** Add an about listener */
  public void addAboutListener( MRJAboutHandler handler )
  {
    // The dispatch Runnables take this same list monitor, so an add from another thread never
    // overlaps a running pass over the list.
    synchronized( fAboutHandlers )
    {
      // Null is ignored and duplicates are found by equals through contains, so each handler
      // appears at most once and is called once per event.
      if ( handler != null && !fAboutHandlers.contains( handler ) )
      {
        fAboutHandlers.add( handler );
      }
    }
    // The About item is enabled exactly while at least one handler is registered; SystemMenu makes
    // no native call when the state is unchanged.
    SystemMenu.getSystemMenu().setAboutMenuEnabled( !fAboutHandlers.isEmpty() );
    // Runs even when the handler was null or already present, so the native side receives the
    // ABOUT code on every add call.
    dispatchCache( ABOUT );
  }
  
  /** Remove an about listener */
  public void removeAboutListener( MRJAboutHandler handler )
  {
    synchronized( fAboutHandlers )
    {
      // Removing a handler that was never added leaves the list unchanged; because adds reject
      // duplicates, one remove fully drops a handler.
      fAboutHandlers.remove( handler );
    }
    // Disables the About item once the last handler is gone.
    SystemMenu.getSystemMenu().setAboutMenuEnabled( !fAboutHandlers.isEmpty() );
  }
  
  /** Return an array of the listeners */
  public Object[] getAboutListeners()
  {
    synchronized( fAboutHandlers )
    {
      // toArray returns a fresh array, so callers can iterate it without the lock and later adds
      // or removes do not change it.
      return fAboutHandlers.toArray();
    }
  }

  /** Add an open application listener */
  public void addOpenApplicationListener( MRJOpenApplicationHandler handler )
  {
    synchronized( fOpenAppHandlers )
    {
      if ( handler != null && !fOpenAppHandlers.contains( handler ) )
      {
        fOpenAppHandlers.add( handler );
      }
    }
    // Open application has no menu item to update, so only the native hook is told.
    dispatchCache( OPENAPP );
  }
  
  /** Remove an open application listener */
  public void removeOpenApplicationListener( MRJOpenApplicationHandler handler )
  {
    synchronized( fOpenAppHandlers )
    {
      fOpenAppHandlers.remove( handler );
    }
  }
  
  /** Return an array of the listeners */
  public Object[] getOpenApplicationListeners()
  {
    synchronized( fOpenAppHandlers )
    {
      return fOpenAppHandlers.toArray();
    }
  }

  /** Add an open documents listener */
  public void addOpenDocumentsListener( MRJOpenDocumentHandler handler )
  {
    synchronized( fOpenDocsHandlers )
    {
      if ( handler != null && !fOpenDocsHandlers.contains( handler ) )
      {
        fOpenDocsHandlers.add( handler );
      }
    }
    dispatchCache( OPENDOC );
  }
  
  /** Remove an open documents listener */
  public void removeOpenDocumentsListener( MRJOpenDocumentHandler handler )
  {
    synchronized( fOpenDocsHandlers )
    {
      fOpenDocsHandlers.remove( handler );
    }
  }
  
  /** Return an array of the listeners */
  public Object[] getOpenDocumentsListeners()
  {
    synchronized( fOpenDocsHandlers )
    {
      return fOpenDocsHandlers.toArray();
    }
  }

  /** Add a preferences listener */
  public void addPreferencesListener( MRJPrefsHandler handler )
  {
    synchronized( fPrefsHandlers )
    {
      if ( handler != null && !fPrefsHandlers.contains( handler ) )
      {
        fPrefsHandlers.add( handler );
      }
    }
    // Same rule as About: the Preferences item stays enabled only while this list is non-empty.
    SystemMenu.getSystemMenu().setPreferencesMenuEnabled( !fPrefsHandlers.isEmpty() );
    dispatchCache( PREFS );
  }
  
  /** Remove a preferences listener */
  public void removePreferencesListener( MRJPrefsHandler handler )
  {
    synchronized( fPrefsHandlers )
    {
      fPrefsHandlers.remove( handler );
    }
    // Disables the Preferences item once the last handler is removed.
    SystemMenu.getSystemMenu().setPreferencesMenuEnabled( !fPrefsHandlers.isEmpty() );
  }
  
  /** Return an array of the listeners */
  public Object[] getPreferencesListeners()
  {
    synchronized( fPrefsHandlers )
    {
      return fPrefsHandlers.toArray();
    }
  }

  /** Add a print documents listener */
  public void addPrintDocumentsListener( MRJPrintDocumentHandler handler )
  {
    synchronized( fPrintDocsHandlers )
    {
      if ( handler != null && !fPrintDocsHandlers.contains( handler ) )
      {
        fPrintDocsHandlers.add( handler );
      }
    }
    dispatchCache( PRINTDOC );
  }
  
  /** Remove a print documents listener */
  public void removePrintDocumentsListener( MRJPrintDocumentHandler handler )
  {
    synchronized( fPrintDocsHandlers )
    {
      fPrintDocsHandlers.remove( handler );
    }
  }
  
  /** Return an array of the listeners */
  public Object[] getPrintDocumentsListeners()
  {
    synchronized( fPrintDocsHandlers )
    {
      return fPrintDocsHandlers.toArray();
    }
  }

  /** Add a reopen application listener */
  public void addReOpenApplicationListener( ReOpenApplicationHandler handler )
  {
    synchronized( fReOpenApplicationHandlers )
    {
      if ( handler != null && !fReOpenApplicationHandlers.contains( handler ) )
      {
        fReOpenApplicationHandlers.add( handler );
      }
    }
    dispatchCache( REOPENAPP );
  }
  
  /** Remove a reopen application listener */
  public void removeReOpenApplicationListener( ReOpenApplicationHandler handler )
  {
    synchronized( fReOpenApplicationHandlers )
    {
      fReOpenApplicationHandlers.remove( handler );
    }
  }
  
  /** Return an array of the listeners */
  public Object[] getReOpenApplicationListeners()
  {
    synchronized( fReOpenApplicationHandlers )
    {
      return fReOpenApplicationHandlers.toArray();
    }
  }

  /** Add a quit application listener */
  public void addQuitApplicationListener( MRJQuitHandler handler )
  {
    synchronized( fQuitAppHandlers )
    {
      if ( handler != null && !fQuitAppHandlers.contains( handler ) )
      {
        fQuitAppHandlers.add( handler );
      }
    }
    // A quit handler registered here can veto quitting by throwing IllegalStateException from
    // handleQuit; see handleQuitApplication.
    dispatchCache( QUIT );
  }
  
  /** Remove a quit application listener */
  public void removeQuitApplicationListener( MRJQuitHandler handler )
  {
    synchronized( fQuitAppHandlers )
    {
      fQuitAppHandlers.remove( handler );
    }
  }

  /** Return an array of the listeners */
  public Object[] getQuitApplicationListeners()
  {
    synchronized( fQuitAppHandlers )
    {
      return fQuitAppHandlers.toArray();
    }
  }

  /** Native hook, given the event code of the listener kind just registered */
  private native void dispatchCache( int test );
  
  /** Run the handler methods on the AWT event dispatch thread */
  
  private void handleAboutApplication()
  {
    // Handlers run later on the event dispatch thread, not on the calling thread, so this method
    // returns before any handler has run.
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    EventQueue eventQueue = toolkit.getSystemEventQueue();
    eventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        // The lock is held while every handler runs, so add and remove calls from other threads
        // wait until the whole pass ends; handlers are called in registration order.
        synchronized( fAboutHandlers )
        {
          Iterator iterator = fAboutHandlers.iterator();
          while ( iterator.hasNext() )
          {
            MRJAboutHandler handler = (MRJAboutHandler) iterator.next();
            handler.handleAbout();
          }
        }
      }
    });
  }
  
  private void handleOpenApplication()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    EventQueue eventQueue = toolkit.getSystemEventQueue();
    eventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        synchronized( fOpenAppHandlers )
        {
          Iterator iterator = fOpenAppHandlers.iterator();
          while ( iterator.hasNext() )
          {
            MRJOpenApplicationHandler handler = (MRJOpenApplicationHandler) iterator.next();
            handler.handleOpenApplication();
          }
        }
      }
    });
  }
  
  /**
   * A null array queues nothing; otherwise each handler receives every file in turn, so two
   * handlers and three files give six handleOpenFile calls, grouped handler by handler.
   */
  private void handleOpenDocuments( File[] f )
  {
    if ( f != null )
    {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      EventQueue eventQueue = toolkit.getSystemEventQueue();
      eventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          synchronized( fOpenDocsHandlers )
          {
            Iterator iterator = fOpenDocsHandlers.iterator();
            while ( iterator.hasNext() )
            {
              MRJOpenDocumentHandler handler = (MRJOpenDocumentHandler) iterator.next();
              for ( int i = 0 ; i < f.length ; i++ )
              {
                handler.handleOpenFile( f[i] );
              }
            }
          }
        }
      });
    }
  }
  
  private void handlePreferences()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    EventQueue eventQueue = toolkit.getSystemEventQueue();
    eventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        synchronized( fPrefsHandlers )
        {
          Iterator iterator = fPrefsHandlers.iterator();
          while ( iterator.hasNext() )
          {
            MRJPrefsHandler handler = (MRJPrefsHandler) iterator.next();
            handler.handlePrefs();
          }
        }
      }
    });
  }
  
  /**
   * Same shape as open documents: a null array queues nothing, and each handler gets one
   * handlePrintFile call per file, in array order.
   */
  private void handlePrintDocuments( File[] f )
  {
    if ( f != null )
    {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      EventQueue eventQueue = toolkit.getSystemEventQueue();
      eventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          synchronized( fPrintDocsHandlers )
          {
            Iterator iterator = fPrintDocsHandlers.iterator();
            while ( iterator.hasNext() )
            {
              MRJPrintDocumentHandler handler = (MRJPrintDocumentHandler) iterator.next();
              for ( int i = 0 ; i < f.length ; i++ )
              {
                handler.handlePrintFile( f[i] );
              }
            }
          }
        }
      });
    }
  }
  
  /**
   * Queued on the event thread like the other kinds, using the ReOpenApplicationHandler type from
   * this package.
   */
  private void handleReOpenApplication()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    EventQueue eventQueue = toolkit.getSystemEventQueue();
    eventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        synchronized( fReOpenApplicationHandlers )
        {
          Iterator iterator = fReOpenApplicationHandlers.iterator();
          while ( iterator.hasNext() )
          {
            ReOpenApplicationHandler handler = (ReOpenApplicationHandler) iterator.next();
            handler.handleReOpenApplication();
          }
        }
      }
    });
  }
  
  private void handleQuitApplication()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    EventQueue eventQueue = toolkit.getSystemEventQueue();
    eventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        // Starts true so that with no quit handlers registered the VM exits; once any handler
        // vetoes, it stays false.
        boolean exitVM = true;
        // Any exception other than IllegalStateException leaves the loop and skips the remaining
        // handlers. The finally block still runs and exits unless an earlier handler had vetoed.
        try
        {
          synchronized( fQuitAppHandlers )
          {
            Iterator iterator = fQuitAppHandlers.iterator();
            while ( iterator.hasNext() )
            {
              // The try sits inside the loop, so a veto from one handler still lets the later
              // handlers run.
              try
              {
                MRJQuitHandler handler = (MRJQuitHandler) iterator.next();
                handler.handleQuit();
              }
              catch ( IllegalStateException ise )
              {
                // A handler vetoed the quit
                exitVM = false;
              }
            }
          }
        }
        finally
        {
          if ( exitVM )
          {
            try
            {
              // With a security manager installed, checkExit(0) is asked first; a
              // SecurityException from it or from System.exit is swallowed, so a denied exit just
              // leaves the application running.
              SecurityManager sec = System.getSecurityManager();
              if ( sec != null )
              {
                sec.checkExit( 0 );
              }
              System.exit(0);
            }
            catch ( SecurityException ignore )
            {
            }
          }
        }
      }
    });
  }
}
