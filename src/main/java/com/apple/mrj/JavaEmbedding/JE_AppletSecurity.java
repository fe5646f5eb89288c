/*
 * Installs a security manager that keeps every check of ActivatorSecurityManager except that
 * thread and thread-group access checks pass when they come from the SSL socket implementation.
 * Both checkAccess overloads ask calledBySSLSocketImpl, which walks the current call stack, before
 * handing the check to the superclass.
 */
package com.apple.mrj.JavaEmbedding;

import sun.plugin.ActivatorSecurityManager;

public class JE_AppletSecurity extends ActivatorSecurityManager {

  public JE_AppletSecurity() {
    super();
  }

  /***
   * Skips the thread access check when the SSL socket implementation directly invokes the thread operation.
   *
   * @param t the thread to check
   */
  public void checkAccess(Thread t) {
    if (calledBySSLSocketImpl()) {
      return;
    }

    super.checkAccess(t);
  }
  
  public void checkAccess(ThreadGroup g) {
    if (calledBySSLSocketImpl()) {
      return;
    }

    super.checkAccess(g);
  }

  /**
   * The first caller below this class and the Thread and ThreadGroup methods that ask for the
   * check is the SSL socket implementation.
   */
  private static boolean calledBySSLSocketImpl() {
    // Frames of this class, Thread and ThreadGroup sit between the real caller and the check, so
    // they are dropped first. For example, SSLSocketImpl calling a Thread method that leads to
    // checkAccess leaves SSLSocketImpl as the first remaining frame, giving true. An empty
    // remaining stack gives false.
    return StackWalker.getInstance().walk(s -> s.dropWhile(f -> f.getClassName().equals(JE_AppletSecurity.class.getName()) || f.getClassName().equals("java.lang.Thread") || f.getClassName().equals("java.lang.ThreadGroup"))
        .findFirst().map(f -> f.getClassName().equals("com.sun.net.ssl.internal.ssl.SSLSocketImpl")).orElse(false));
  }
}
