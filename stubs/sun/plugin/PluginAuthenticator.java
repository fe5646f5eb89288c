package sun.plugin;

import java.net.Authenticator;

/**
 * Stand-in for the Java Plug-in's authenticator, which asked the user for passwords; here no one
 * is asked, so none is given.
 */
public class PluginAuthenticator extends Authenticator {
}
