package mobi.normerio.lib.net;

/**
 * Where the control server is: the "voice.server.host" and "voice.server.port" system properties,
 * by default the service's own host.
 */
public final class ServerDiscovery {
    private static volatile String host;
    /**
     * Until discoverServer runs, host is null and port is 0.
     */
    private static volatile int port;

    private ServerDiscovery() {
    }

    public static void discoverServer() {
        host = System.getProperty("voice.server.host", "voice.normerio.example");
        // A port property that is not a number throws NumberFormatException.
        port = Integer.parseInt(System.getProperty("voice.server.port", "8443"));
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }
}
