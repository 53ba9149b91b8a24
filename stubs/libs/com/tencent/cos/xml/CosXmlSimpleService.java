/*
 * Stand-in for the Tencent COS SDK: the service that uploads go through, with its configuration
 * and the provider of its temporary credentials.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.SessionCredentialProvider;

public class CosXmlSimpleService {
    final CosXmlServiceConfig config;
    final SessionCredentialProvider credentials;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentials) {
        this.config = config;
        this.credentials = credentials;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public SessionCredentialProvider getCredentialProvider() {
        return credentials;
    }
}
