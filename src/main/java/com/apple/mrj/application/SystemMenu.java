package com.apple.mrj.application;

import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

/** SystemMenu interface to the Macintosh VM SystemMenu
 *
 * This is a singleton, use getSystemMenu() to access the one instance
 * 
 */

public class SystemMenu {
  
  static {
    // Loads the "awt" native library so the native methods below can be linked, with privileges
    // independent of the caller.
    AccessController.doPrivileged(new LoadLibraryAction("awt"));
  }
  /**
   * Created lazily by getSystemMenu; both menu flags start disabled.
   */
  private static SystemMenu sSystemMenu = null;
  private boolean aboutEnabled = false;
  private boolean preferencesEnabled = false;
  private boolean appleMenuSet = false;
  
  /** Returns the singleton instance, creating it on first use
   */
  public static synchronized SystemMenu getSystemMenu()
  {
    // Synchronized on the class, so concurrent first calls cannot create two instances.
    if (sSystemMenu == null)
    {
      sSystemMenu = new SystemMenu();
    }
    
    return sSystemMenu;
  }
  
  /** Control the state of the about menu item */
  public void setAboutMenuEnabled( boolean enabled )
  {
    // Optimization
    if ( enabled == aboutEnabled ) return;
    
    // The native method takes no argument, so the field is updated before it runs.
    aboutEnabled = enabled;
    setAboutEnabled();
  }
  
  /** Native implementation for setting the about enabled flag */
  private native void setAboutEnabled();
  
  /** Returns the state of the about menu enabled */
  public boolean getAboutMenuEnabled()
  {
    return aboutEnabled;
  }
  
  /** Control the state of the preferences menu item */
  public void setPreferencesMenuEnabled( boolean enabled )
  {
    // Optimization
    if ( enabled == preferencesEnabled ) return;
    
    preferencesEnabled = enabled;
    setPreferencesEnabled();
  }
  
  /** Native implementation for setting the preferences enabled flag */
  private native void setPreferencesEnabled();
  
  /** Returns the state of the preferences menu enabled */
  public boolean getPreferencesMenuEnabled()
  {
    return preferencesEnabled;
  }
  
  /** Adds an Apple Menu with the input name. Only the first call has an effect. */
  public void addAppleMenu( String name )
  {
    if ( !appleMenuSet )
    {
      // Set before the native call, so a later call never retries, even if menu creation failed.
      appleMenuSet = true;
      createAppleMenu( name );
    }
  }
  
  private native void createAppleMenu( String name );
}
