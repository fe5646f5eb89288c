package sun.plugin.protocol;

/**
 * Stand-in for the Java Plug-in's proxy-type marker.
 */
public interface ProxyType {
}
