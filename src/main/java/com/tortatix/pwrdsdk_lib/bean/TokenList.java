/*
 * Maps a JSON object holding a "tokens" array into a list of Token entries through Gson, one entry
 * per array element. TokenList exposes the list only through a getter and has no setter, so the
 * list is filled by deserialization. Token is a non-static inner class, so each instance belongs
 * to an enclosing TokenList.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenList {
    /**
     * The list is null when the "tokens" key is absent, while an empty array gives an empty list.
     * The getter returns this same list, so a caller's changes to it show up here.
     */
    @Expose
    @SerializedName("tokens")
    private List<Token> tokens;

    public List<Token> getTokens() {
        return tokens;
    }

    @Override
    public String toString() {
        return "TokenList{" +
                "tokens=" + tokens +
                '}';
    }

    /**
     * Because Token is a non-static inner class with no constructor of its own, code outside
     * TokenList can create one only through an existing instance, as outer.new Token().
     */
    public class Token{
        @Expose
        @SerializedName("token")
        private String token;

        @Expose
        @SerializedName("loginType")
        private int loginType;

        @Expose
        @SerializedName("username")
        private String username;

        /**
         * uid is an int here while LoginBean keeps it as a String. A JSON uid that is not an
         * integer fails the parse of the whole list.
         */
        @Expose
        @SerializedName("uid")
        private int uid;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        /**
         * lastLoginTime and loginCount are ints, so a value beyond the 32-bit range fails the
         * parse.
         */
        @Expose
        @SerializedName("lastLoginTime")
        private int lastLoginTime;

        @Expose
        @SerializedName("loginCount")
        private int loginCount;

        public String getAvatar() {
            return avatar;
        }

        public int getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getToken() {
            return token;
        }

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLastLoginTime(int lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            // Wraps every value in single quotes, ints included, so a loginType of 2 prints as
            // '2'.
            return "Token{" +
                    "token='" + token + '\'' +
                    ", loginType='" + loginType + '\'' +
                    ", username='" + username + '\'' +
                    ", uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", lastLoginTime='" + lastLoginTime + '\'' +
                    ", loginCount='" + loginCount + '\'' +
                    '}';
        }
    }
}
