package com.tortatix.auth;

/**
 * 第三方授权结果
 */
public interface ThirdAuthListener {
    /**
     * The account's id, token, name, email (or second name), avatar URL and an extra id.
     */
    void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra);

    /**
     * A failure carries no code or reason.
     */
    void onLoginFail();

    void onLoginCancel();
}
