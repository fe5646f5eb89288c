/*
 * Describes the host input method to AWT. It offers a single locale built from the user.language
 * and user.region properties and a display name that depends on the display language. It supplies
 * no icon, and its factory method returns a new VInputMethod on each call.
 */
package com.apple.mrj.internal.awt.events;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodDescriptor;
import java.security.AccessController;
import java.util.Locale;

import sun.security.action.GetPropertyAction;

public class VInputMethodDescriptor implements InputMethodDescriptor {
  /**
   * Static and shared, so the first locale computed is kept for every descriptor.
   */
  private static Locale locale;

  public VInputMethodDescriptor() {
    locale = getSupportedLocale();
  }

 /**
  * Returns an array with the single supported Locale.
  */
  public Locale[] getAvailableLocales() {
    return new Locale[] {locale};
  }

    /**
     * Returns false.
     */
    public boolean hasDynamicLocaleList() {
        return false;
    }

  /**
   * The toolkit's host name is used only when the display language equals the default locale;
   * otherwise the fixed name is returned.
   */
  public synchronized String getInputMethodDisplayName(Locale inputLocale, Locale displayLanguage) {
    String displayName = "System Input Methods";

    if (Locale.getDefault().equals(displayLanguage)) {
        displayName = Toolkit.getProperty("AWT.HostInputMethodDisplayName", displayName);
    }

    return displayName;
  }

  public Image getInputMethodIcon(Locale locale) {
    return null;
  }

  public InputMethod createInputMethod() throws Exception {
    return new VInputMethod();
  }

  static Locale getSupportedLocale() {

    if (locale == null) {
        String lang = (String)AccessController.doPrivileged(new GetPropertyAction("user.language", "en"));
        String reg  = (String)AccessController.doPrivileged(new GetPropertyAction("user.region", ""));
        String varient = "";
        // The region is split at its first underscore, so US_POSIX gives region US and variant
        // POSIX.
        int rlen = reg.indexOf('_');
        if (rlen >= 0) {
            varient = reg.substring(rlen + 1);
            reg  = reg.substring(0, rlen);
        }
        locale = new Locale(lang, reg, varient);
    }

    return locale;
  }
}
