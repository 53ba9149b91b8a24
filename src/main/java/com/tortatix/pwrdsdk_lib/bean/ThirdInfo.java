/*
 * Carries six string values for a third-party account in one mutable object: an id, an auth token,
 * a username, an avatar, a type and a separate googleId. Each value has its own getter and setter,
 * and nothing checks or relates them.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * The class has no Gson annotations, so any Gson use of it would key the JSON by the Java field
 * names as they stand.
 */
public class ThirdInfo {
    private String thirdId;
    private String thirdAuthToken;
    private String thirdUsername;
    private String thirdAvatar;
    /**
     * thirdType is held as a String, while the login beans in this package keep their type values
     * as ints.
     */
    private String thirdType;
    private String googleId;

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    @Override
    public String toString() {
        // Prints all six values, the auth token included, each in single quotes.
        return "ThirdInfo{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdAuthToken='" + thirdAuthToken + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", googleId='" + googleId + '\'' +
                '}';
    }
}
