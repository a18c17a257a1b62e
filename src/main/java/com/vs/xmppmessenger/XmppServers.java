/*
 * Holds two default XMPP server host names as mutable static fields.
 */
package com.vs.xmppmessenger;

public class XmppServers {
    public static String defaultServer = "yax.im";
    public static String secondDefaultServer = "404.city";
}
