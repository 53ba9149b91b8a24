/*
 * Stand-in for the Tencent COS SDK: a successful request, with the object's URL.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
