/*
 * Groups the server addresses the game uses: a gateway domain, a main game domain, a list of
 * assist domains, and a nested DfgaDomainConfig that holds one client log domain and an array of
 * logx domains. It is a plain holder with no Gson annotations and no checks. Every setter and the
 * nested constructor store the given reference as is, and the getters return that same list or
 * array, so a caller that edits a returned collection also changes the stored config.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * 域名等配置
 */

public class GameDomainConfig {
    /**
     * The two fields are set only through the constructor or the setters, and nothing here checks
     * for null or empty values.
     */
    public static class DfgaDomainConfig {
        private String mClientLogDomain;
        private String[] mLogxDomains;

        public DfgaDomainConfig(String mClientLogDomain, String[] mLogxDomains) {
            this.mClientLogDomain = mClientLogDomain;
            this.mLogxDomains = mLogxDomains;
        }

        public String getClientLogDomain() {
            return mClientLogDomain;
        }

        public String[] getLogxDomain() {
            return mLogxDomains;
        }

        public void setClientLogDomain(String mClientLogDomain) {
            this.mClientLogDomain = mClientLogDomain;
        }

        public void setLogxDomain(String[] mLogxDomains) {
            this.mLogxDomains = mLogxDomains;
        }
    }
    /**
     * 中央登陆gateWay地址
     */
    private String mGateWayDomain;

    /**
     * 游戏主服务器地址
     */
    private String mGameMainDomain;

    /**
     * 游戏辅助服务器地址列表
     */
    private List<String> mGameAssistDomains;

    /**
     * dfga相关log服务器配置
     */
    private DfgaDomainConfig mDfgaDomainConfig;

    public DfgaDomainConfig getDfgaDomainConfig() {
        return mDfgaDomainConfig;
    }

    public List<String> getGameAssistDomains() {
        return mGameAssistDomains;
    }

    public String getGameMainDomain() {
        return mGameMainDomain;
    }

    public String getGateWayDomain() {
        return mGateWayDomain;
    }

    public void setDfgaDomainConfig(DfgaDomainConfig dfgaDomainConfig) {
        this.mDfgaDomainConfig = dfgaDomainConfig;
    }

    public void setGameAssistDomains(List<String> gameAssistDomains) {
        this.mGameAssistDomains = gameAssistDomains;
    }

    public void setGameMainDomain(String gameMainDomain) {
        this.mGameMainDomain = gameMainDomain;
    }

    public void setGateWayDomain(String gateWayDomain) {
        this.mGateWayDomain = gateWayDomain;
    }
}
