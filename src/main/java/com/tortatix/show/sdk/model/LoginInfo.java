/*
 * Result subclass adding two string fields, Sid and Uuid, both null until set; toString prints
 * only these two and leaves out the inherited result code.
 */
package com.tortatix.show.sdk.model;

public class LoginInfo extends Result {
    String Sid;
    String Uuid;

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "Sid='" + Sid + '\'' +
                ", Uuid='" + Uuid + '\'' +
                '}';
    }
}
