/*
 * Stand-in for the Tencent COS SDK: an upload's state changes.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
