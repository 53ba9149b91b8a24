/*
 * Holds the settings handed to initAppInfo, built through a fluent Builder whose setters each
 * return the builder and whose builder() copies every field into a new config. The config's fields
 * are public and mutable, so a built config can still be changed after it is made. setDbSize only
 * takes effect after setDebugMode(true), so the order of calls on the Builder matters.
 */
package com.tortatix.dfga.sdk;

public class DfgaConfig {
    public int taskId;
    public int appId;
    public int channelId;
    public String taskVersion;
    public AccessType accessType;
    public String adId;
    public String afId;
    public boolean debugMode;
    public String clientLogDomain;
    public String[] logxDomain;
    public String logDomain;
    public String companyDomain;
    public int dbSize;
    /**
     * Private, so configs come only from Builder.builder(); the logxDomain array is stored by
     * reference, so later changes to the caller's array show through.
     */
    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        channelId = builder.channelId;
        taskVersion = builder.taskVersion;
        accessType = builder.accessType;
        adId = builder.adId;
        afId = builder.afId;
        debugMode = builder.debugMode;
        dbSize = builder.dbSize;
        clientLogDomain = builder.clientLogDomain;
        logxDomain = builder.logxDomain;
        logDomain = builder.logDomain;
        companyDomain = builder.companyDomain;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        /**
         * Defaults to mainland access; the deprecated DfgaPlatform.initAppInfo overloads also turn
         * DEFAULT into this value.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String adId;
        private String afId;
        private boolean debugMode = false;
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes, kept unless debug mode was enabled before
         * setDbSize.
         */
        private int dbSize = 20 * 1024 * 1024;
        private String clientLogDomain;
        private String[] logxDomain;
        private String logDomain;
        private String companyDomain;

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public DfgaConfig builder() {
            return new DfgaConfig(this);
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setDbSize(int dbSize) {
            // With debug mode still off the size is ignored: setDbSize(5 * 1024 * 1024) followed
            // by setDebugMode(true) leaves 20,971,520, while the reverse order stores 5,242,880.
            if (debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public Builder setLogDomain(String logDomain) {
            this.logDomain = logDomain;
            return this;
        }

        public Builder setCompanyDomain(String companyDomain) {
            this.companyDomain = companyDomain;
            return this;
        }
    }
}
