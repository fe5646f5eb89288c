package com.apple.mrj.JavaEmbedding;

import sun.plugin.ActivatorSecurityManager;

public class JE_AppletSecurity extends ActivatorSecurityManager {

  public JE_AppletSecurity() {
    super();
  }

  /***
   * Skips the thread access check while the SSL socket implementation is on the call stack.
   *
   * @param t the thread to check
   */
  public void checkAccess(Thread t) {
    boolean onStack = StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().equals("com.sun.net.ssl.internal.ssl.SSLSocketImpl")));
    if (onStack) {
      return;
    }

    super.checkAccess(t);
  }
  
  public void checkAccess(ThreadGroup g) {
    boolean onStack = StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().equals("com.sun.net.ssl.internal.ssl.SSLSocketImpl")));
    if (onStack) {
      return;
    }

    super.checkAccess(g);
  }
}
