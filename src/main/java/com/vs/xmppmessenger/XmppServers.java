package com.vs.xmppmessenger;

/**
 * Plain host names without scheme or port.
 */
public class XmppServers {
    public static String _1 = "yax.im";
    public static String _3 = "404.city";
}
