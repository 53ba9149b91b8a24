package com.tortatix.show.sdk.http;

/**
 * 网络请求回调接口
 */
public interface HttpCallBackListener<T> {
    /**
     * 请求成功回调
     */
    void success(T response);

    /**
     * 请求失败回调
     *
     * @param code
     *            请求返回码
     * @param e
     *            异常信息
     */
    void fail(int code, Throwable e);
}
