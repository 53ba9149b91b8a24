/*
 * Builds server base URLs by inserting the given id into fixed host patterns, with no checking of
 * the id.
 */
package com.tortatix.pwrdsdk_lib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按环境前缀、游戏ID、区域ID拼出域名
 */
public class DomainUtil {

    public static String getGateWayDomain(String envPrefix) {
        // The prefix is joined straight onto "ps" with no separator added.
        return "https://" + envPrefix + "ps.global.example/";
    }

    public static String getGameMainDomain(String gameId) {
        return "https://" + gameId + ".game.example/";
    }

    public static List<String> getGameAssistDomains(List<String> regionIds) {
        List<String> domains = new ArrayList<>();
        // A null list gives an empty list; otherwise there is one URL per region id, in the same
        // order.
        if (regionIds != null) {
            for (String regionId : regionIds) {
                domains.add("https://" + regionId + ".assist.game.example/");
            }
        }
        return domains;
    }
}
