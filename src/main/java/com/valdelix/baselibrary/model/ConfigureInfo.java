package com.valdelix.baselibrary.model;

/** Link settings; the aircraft's address and ports are read from system properties on each call. */
public class ConfigureInfo {
    public static boolean checkTcp;
    public static boolean release;

    public static String getHost() {
        return System.getProperty("aircraft.host", "192.168.1.1");
    }

    public static int getUdpPort() {
        return Integer.getInteger("aircraft.udp.port", 8080);
    }

    public static int getTcpPort() {
        return Integer.getInteger("aircraft.tcp.port", 8888);
    }
}
