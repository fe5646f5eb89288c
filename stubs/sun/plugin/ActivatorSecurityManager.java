package sun.plugin;

/**
 * Stand-in for the Java Plug-in's security manager: the JDK's checks.
 */
public class ActivatorSecurityManager extends SecurityManager {
}
