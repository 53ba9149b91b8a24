/*
 * A Gson model for the server's common response envelope: a business code, a message, a hint for
 * how to show that message, and a generic result payload that BaseObserver subclasses receive.
 */
package com.tortatix.pwrdsdk_base.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 标准返回结果
 *
 * @param <T>
 */
public class StandardBaseResult<T> {

    /**
     * These are the two values messageType is expected to hold.
     */
    public static final String MESSAGE_TYPE_TOAST = "TOAST";
    public static final String MESSAGE_TYPE_ALERT = "ALERT";

    /**
     * 业务结果码
     */
    @Expose
    @SerializedName("code")
    protected int code = -1;

    /**
     * 业务描述消息
     */
    @Expose
    @SerializedName("message")
    protected String message;

    /**
     * 消息提示类型（"TOAST"，"ALERT"）
     */
    @Expose
    @SerializedName("messageType")
    protected String messageType;

    /**
     * 业务数据主体（JSON对象）
     */
    @Expose
    @SerializedName("result")
    protected T result;

    /**
     * Gson uses this no-argument constructor when it is present, so the field initialisers run,
     * and a response without a "code" field leaves code at -1.
     */
    public StandardBaseResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // result is rendered through its own toString, so a null payload prints as "null".
        return "StandardBaseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", messageType='" + messageType + '\'' +
                ", result=" + result +
                '}';
    }
}
