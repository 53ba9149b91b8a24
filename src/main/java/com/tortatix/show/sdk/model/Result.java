/*
 * Base model holding one int Result code, 0 until set; Artist, LoginInfo and Rooms inherit it.
 */
package com.tortatix.show.sdk.model;

public class Result {
    int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    @Override
    public String toString() {
        return "Result{" +
                "Result=" + Result +
                '}';
    }
}
