/*
 * Receives the outcome of a share from FacebookShareManager: success, cancel or error.
 */
package com.tortatix.share;

/**
 * 描述 分享回调定义
 */
public interface ShareCallback {

	void onSuccess();
	void onCancel();
	void onError();
}
