package com.apple.buckyball.app;

import com.apple.buckyball.util.TB;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventsCoreFunctions;
import com.apple.mrj.macos.generated.EventLoopTimerClosureUPP;
import com.apple.mrj.macos.generated.EventLoopTimerInterface;

//----------------------------------------------------------------------------//
//                                   Timer                                    //
//----------------------------------------------------------------------------//

/**
    A class that wraps performing events at a given time in the future.
*/
public class Timer implements Runnable, EventLoopTimerInterface {

//----------------------------------------------------------------------------//
//                                 Class Data                                 //
//----------------------------------------------------------------------------//

private static final boolean DEBUG = false;

//----------------------------------------------------------------------------//
//                                Instance Data                               //
//----------------------------------------------------------------------------//

private EventLoopTimerClosureUPP fProc;
private Runnable fTarget;
private int fRef;
private double fInterval;

//----------------------------------------------------------------------------//
//                              Static Constructor                            //
//----------------------------------------------------------------------------//

/**
    Runs the specified Runnable one time, immediately, and disposes the timer.
    @param r the runnable to execute.
 */
public static void startOneShot(final Runnable r) {
    if (r == null) throw new IllegalArgumentException();
    // An interval of 0 gives a non-repeating timer; run stops and disposes it so the closure is
    // freed at once rather than at finalization.
    new Timer(0,null) {
        public void run() {
            r.run();
            stop();
            dispose();
        }
    }.start(0);
}

/**
    Runs the specified Runnable one time, immediately, and disposes the timer.
    The call is blocking; that is, it does not return until the task returns.
    @param r the runnable to execute.
 */
public static void startOneShotAndBlock(Runnable r) {
    if (r == null) throw new IllegalArgumentException();
    Object lock = new Object();
    Timer t = new Deferrer(r, lock);
    // The lock is taken before start(0), so Deferrer.run cannot reach notifyAll until wait() has
    // released it, and the notification cannot be missed.
    synchronized (lock) {
        t.start(0);
        try {   lock.wait(); } catch (InterruptedException e) {}
        t.stop();
        t.dispose();
    }
}

private static class Deferrer extends Timer {
    private boolean running;
    private Runnable r;
    private Object lock;
    Deferrer(Runnable r, Object lock) {
        super(0, null);
        this.running = true;
        this.r = r;
        this.lock = lock;
    }
    public void run() {
        try {
            r.run();
        } finally {
            synchronized(lock) {
                running = false;
                lock.notifyAll();
            }
        }
    }
}

/**
    Construct a Timer with a given target.
    @param interval the timer's repeating interval, in seconds.  Throws an
        IllegalArgumentException if negative.
    @param r the target of this timer.  If null, the timer's own run()
        method will be scheduled instead.
 */
public Timer(double interval, Runnable r) {
    if (interval < 0)
        throw new IllegalArgumentException("Negative Timer interval "+interval);
    fProc = new EventLoopTimerClosureUPP(this);
    fInterval = interval;
    setTarget(r);
}

/**
    Disposes of the Timer upon destruction.
 */
public void finalize() {
    dispose();
}

/**
    Disposes of the Timer and makes it ineligible for future use.
 */
public void dispose() {
    try {
        CarbonLock.acquire();
        // fProc becomes null only here, so a second dispose, such as from finalize after an
        // explicit call, does nothing.
        if (fProc != null) {
            stop();
            fProc.dispose();
            fProc = null;
        }
    } finally {
        CarbonLock.release();
    }
}

/**
    Sets the target of the timer to the specified Runnable.  If null, the
    Timer's run() method will be scheduled instead.
 */
public void setTarget(Runnable r) {
    // A null argument falls back to this, so fTarget is never null and the callback needs no
    // check.
    fTarget = (r != null) ? r : this;
}

/**
    Gets the target of this Timer.
 */
public Runnable getTarget() {
    return fTarget;
}

/**
    Begins the cycle of this Timer, or reschedules it if already started.
    @param delay the delay in seconds before the run() method is invoked.
 */
public void start(double delay) {
    try {
        CarbonLock.acquire();
        int ref[] = new int[1];
        // A nonzero fRef means the timer is installed, so only its next fire time changes; the
        // interval stays as installed.
        if (fRef != 0) {
            CarbonEventsCoreFunctions.SetEventLoopTimerNextFireTime(
                fRef, delay);
        } else {
            // ref is an out parameter that receives the new timer's reference.
            TB.check(CarbonEventsCoreFunctions.InstallEventLoopTimer(
                CarbonEventsCoreFunctions.GetMainEventLoop(), delay,
                fInterval, fProc.getProc(), 0, ref));
            fRef = ref[0];
            // Zero stays the "not installed" marker, so a failed install must not leave a usable
            // reference.
            if (fRef == 0)
                throw new Error(
                    "Couldn't start Timer -- InstallEventLoopTimer failed");
        }
    } finally {
        CarbonLock.release();
    }
}

/**
    Stops the cycle of this Timer; it can be restarted with start().
 */
public void stop() {  // Allows repeated timers to be stopped.
    try {
        CarbonLock.acquire();
        if (fRef != 0) {
            CarbonEventsCoreFunctions.RemoveEventLoopTimer(fRef);
            // Resetting to 0 makes the next start() install a new timer instead of rescheduling
            // the removed one.
            fRef = 0;
        }
    } finally {
        CarbonLock.release();
    }
}

/**
    The default Timer implementation of the Runnable.run() method.  It will
    be implicitly invoked only if no overriding receiver is specified in the
    constructor.  When this is invoked, it likely indicates an error on the
    part of the programmer, so a warning is issued.
 */
public void run() {
    TB.WARN("[Timer.run is a no-op -- did you forget to override it?]");
}

/**
    Carbon timer callback; runs the target without holding the Carbon lock.
 */
public void EventLoopTimer(int ref, int data) {
    // The event loop calls this with the Carbon lock held; it is released while the target runs
    // and reacquired in finally, so the caller gets it back held even if the target throws.
    try {
        CarbonLock.release();
        fTarget.run();
    } catch (Throwable e) {
        // Throwables are printed rather than rethrown, so a failing target never propagates into
        // the Carbon event loop.
        System.err.println("A Buckyball Timer threw an exception:");
        e.printStackTrace();
    } finally {
        CarbonLock.acquire();
    }
}
}

//----------------------------------------------------------------------------//
//                                End of Timer                                //
//----------------------------------------------------------------------------//
