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
    boolean onStack = StackWalker.getInstance().walk(s -> s.dropWhile(f -> f.getClassName().equals(JE_AppletSecurity.class.getName()) || f.getClassName().equals("java.lang.Thread") || f.getClassName().equals("java.lang.ThreadGroup")).findFirst().map(f -> f.getClassName().equals("com.sun.net.ssl.internal.ssl.SSLSocketImpl")).orElse(false));
    if (onStack) {
      return;
    }

    super.checkAccess(t);
  }
  
  public void checkAccess(ThreadGroup g) {
    boolean onStack = StackWalker.getInstance().walk(s -> s.dropWhile(f -> f.getClassName().equals(JE_AppletSecurity.class.getName()) || f.getClassName().equals("java.lang.Thread") || f.getClassName().equals("java.lang.ThreadGroup")).findFirst().map(f -> f.getClassName().equals("com.sun.net.ssl.internal.ssl.SSLSocketImpl")).orElse(false));
    if (onStack) {
      return;
    }

    super.checkAccess(g);
  }
}
