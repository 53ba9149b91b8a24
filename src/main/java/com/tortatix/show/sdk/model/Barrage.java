/*
 * Holds two numbers from one response: an int Result code and a long EndIdx. Unlike the other
 * models it does not extend Result and declares its own Result field instead.
 */
package com.tortatix.show.sdk.model;

public class Barrage {
    private int Result;
    private long EndIdx;

    public long getEndIdx() {
        return EndIdx;
    }

    public void setEndIdx(long endIdx) {
        EndIdx = endIdx;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    @Override
    public String toString() {
        return "Barrage{" +
                "Result=" + Result +
                ",EndIdx=" + EndIdx+
                '}';
    }

}
