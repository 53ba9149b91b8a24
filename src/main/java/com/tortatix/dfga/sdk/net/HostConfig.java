package com.tortatix.dfga.sdk.net;

import com.tortatix.dfga.sdk.DfgaConfig;

import java.util.Random;

/**
 * Log hosts: the client log domain takes the client (rc) batches, the logx domains everything
 * else. Domains given in a DfgaConfig replace these defaults; a config without them keeps what an
 * earlier one set.
 */
public class HostConfig {
    private static volatile String clientLogDomain = "https://clientlog.dfga.example";
    /**
     * Replaced whole, never edited in place. Readers copy the reference once, so a concurrent init
     * cannot mix two arrays.
     */
    private static volatile String[] logxDomains = {"https://logx1.dfga.example", "https://logx2.dfga.example"};
    private static final Random RANDOM = new Random();

    public static void init(DfgaConfig config) {
        if (config.clientLogDomain != null) {
            clientLogDomain = config.clientLogDomain;
        }
        if (config.logxDomain != null && config.logxDomain.length > 0) {
            // Cloned so later changes to the config's array do not reach the host list.
            logxDomains = config.logxDomain.clone();
        }
    }

    public static String randomLogHost() {
        // Reads the field once so the length and the chosen element come from the same array.
        String[] hosts = logxDomains;
        return hosts[RANDOM.nextInt(hosts.length)];
    }

    /**
     * The log host after the given one, for a retry.
     */
    public static String selectLogHost(String current) {
        String[] hosts = logxDomains;
        for (int i = 0; i < hosts.length; i++) {
            if (hosts[i].equals(current)) {
                // Wraps around: with two hosts, the second one yields the first.
                return hosts[(i + 1) % hosts.length];
            }
        }
        // An unknown host starts over at the first.
        return hosts[0];
    }

    public static String rcwarnUrl(String host) {
        return host + "/rcwarn";
    }

    public static String sdklogUrl(String host) {
        return host + "/sdklog";
    }

    static String clientLogUrl() {
        return clientLogDomain + "/clientlog";
    }

    static String netLogUrl() {
        return randomLogHost() + "/netlog";
    }

    static String netCheckUrl() {
        return randomLogHost() + "/netcheck";
    }
}
