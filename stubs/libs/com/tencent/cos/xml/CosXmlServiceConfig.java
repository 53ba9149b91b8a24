/*
 * Stand-in for the Tencent COS SDK (object storage, not served by a registry): the service's app
 * id and region. The region's endpoint is https://<bucket>.cos.<region>.myqcloud.com unless the
 * "cos.endpoint" system property names another (then <endpoint>/<bucket>/<key>).
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    /** The URL of an object of the bucket. */
    public String objectUrl(String bucket, String key) {
        String endpoint = System.getProperty("cos.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint + "/" + bucket + "/" + key;
        }
        return "https://" + bucket + ".cos." + region + ".myqcloud.com/" + key;
    }

    public static class Builder {
        private String region;

        public Builder setAppidAndRegion(String appId, String region) {
            this.region = region;
            return this;
        }

        /**
         * Ignored here; in the real SDK it turns on debug logging.
         */
        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
