/*
 * Holds a privacy-consent payload that Gson maps from JSON through @SerializedName: an agree value
 * and two text strings. The class only stores and returns these values, and nothing here acts on
 * them.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacyStateBean {
    /**
     * agree is kept as a raw int, so an absent key leaves 0, the same as an explicit 0.
     */
    @Expose
    @SerializedName("agree")
    private int agree;

    @Expose
    @SerializedName("privacyContent")
    private String privacyContent;

    @Expose
    @SerializedName("privacyContentDisagree")
    private String privacyContentDisagree;

    public int getAgree() {
        return agree;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public String getPrivacyContentDisagree() {
        return privacyContentDisagree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setPrivacyContentDisagree(String privacyContentDisagree) {
        this.privacyContentDisagree = privacyContentDisagree;
    }

    @Override
    public String toString() {
        // Prints the agree value and both texts, with the texts wrapped in single quotes.
        return "PrivacyStateBean{" +
                "agree=" + agree +
                ", privacyContent='" + privacyContent + '\'' +
                ", privacyContentDisagree='" + privacyContentDisagree + '\'' +
                '}';
    }
}
