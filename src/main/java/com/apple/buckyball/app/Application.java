/*
 * Holds one process-wide Application that is created only once, by either createEmbedded or
 * createStandalone. All static methods lock the Application class, and the create methods call
 * notifyAll so that threads blocked in getExistingApplication wake up. The standalone path also
 * installs the Apple menu. getApplication creates a standalone instance if none exists, while
 * isEmbedded and isStandalone block until some thread creates one. getEventTargetRef returns the
 * Carbon application event target, fetched while holding CarbonLock.
 */
package com.apple.buckyball.app;

import com.apple.mrj.application.SystemMenu;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventFunctions;

// Application is a singleton that represents the application as a whole.
public class Application extends EventSource
{
	/**
	 * setUpStandalone reads this system property and passes it to addAppleMenu as the menu title.
	 */
	public static final String kPropAppName= "com.apple.mrj.application.apple.menu.about.name";

	private static Application sApplication= null;
	/**
	 * This flag means nothing until sApplication is set, so the readers call
	 * getExistingApplication first and never return its default false before creation.
	 */
	private static boolean sIsEmbedded;

	// these methods only take effect once; later calls do nothing.
	public static synchronized void createEmbedded ()
	{
		if (sApplication != null)
			return;

		sApplication= new Application ();
		sIsEmbedded= true;
		
		// wait and notifyAll use the same class monitor that these static synchronized methods
		// hold.
		Application.class.notifyAll ();
	}
	public static synchronized void createStandalone ()
	{
		if (sApplication != null)
			return;

		sApplication= new Application ();
		sIsEmbedded= false;
		// This runs while the class lock is held, so no other static accessor can return the
		// instance before the Apple menu is added.
		sApplication.setUpStandalone ();

		Application.class.notifyAll ();
	}
	private void setUpStandalone ()
	{
		String appName= System.getProperty (kPropAppName);
	
		SystemMenu sysMenu= SystemMenu.getSystemMenu ();
		
		sysMenu.addAppleMenu (appName);
	}
	public static synchronized boolean isEmbedded ()
	{
		getExistingApplication ();
		
		return sIsEmbedded;
	}
	public static synchronized boolean isStandalone ()
	{
		getExistingApplication ();
	
		return !sIsEmbedded;
	}
	
	// creates a standalone application if none exists yet
	public static synchronized Application getApplication ()
	{
		if (sApplication == null)
		{
			// Creating the instance here fixes the mode as standalone, and any later
			// createEmbedded call then does nothing.
			System.err.println ("com.apple.buckyball.app.Application.getApplication(): application hasn't been created yet - this is likely an error. Thread " + Thread.currentThread ().getName () + " creating default application.");
			Thread.dumpStack ();

			// hope for the best
			Application.createStandalone ();
		}
		return sApplication;
	}
	// waits until another thread has created the application
	public static synchronized Application getExistingApplication ()
	{
		boolean sb= false;
		while (sApplication == null)
		{
			sb= true;

			System.err.println ("com.apple.buckyball.app.Application.getExistingApplication(): application hasn't been created yet - this is likely an error. Thread " + Thread.currentThread ().getName () + " waiting.");
			Thread.dumpStack ();

			try
			{
				// wait releases the class monitor so that a create method can run. The loop checks
				// again after each wakeup, and an interrupt is swallowed so waiting simply
				// continues.
				Application.class.wait();
			}
			catch (InterruptedException exc)
			{
			}
			catch (Exception exc)
			{
				System.err.println ("Exception caught: "+ exc);
				exc.printStackTrace ();
			}
		}
		// sb is true only if this thread waited, so the resume message is paired with the earlier
		// warning.
		if (sb)
			System.err.println ("com.apple.buckyball.app.Application.getExistingApplication(): application has been created, Thread " + Thread.currentThread ().getName () + " continuing.");
		
		return sApplication;
	}
	
	int getEventTargetRef ()
	{
		int targetRef;
		try
		{
			CarbonLock.acquire ();
			// Carbon calls are made only while CarbonLock is held, and the finally block releases
			// it even if the call throws.
			targetRef= CarbonEventFunctions.GetApplicationEventTarget ();
		}
		finally
		{
			CarbonLock.release ();
		}
		return targetRef;
	}
}
