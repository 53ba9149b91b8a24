/*
 * Holds the logged-in user's identity and profile as plain strings. The constructor fixes uid and
 * token, while type, name, avatar and the third-party type can be changed afterwards. thirdType is
 * not taken by the constructor, so it stays null until setThirdType is called.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * 当前登录用户；type 为登录类型（"0" 游客），对外时可改为 "ge"/"third"
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String type;
    private String name;
    private String avatar;
    private String thirdType;

    public UserInfo(String uid, String token, String type, String name, String avatar) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
