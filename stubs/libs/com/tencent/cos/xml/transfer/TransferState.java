/*
 * Stand-in for the Tencent COS SDK: the states of an upload.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
