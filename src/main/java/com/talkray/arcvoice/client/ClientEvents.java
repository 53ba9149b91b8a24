/*
 * Holds the single listener given to ArcVoice.register and forwards upload, download and chat
 * results to it. ClientApp reaches the same listener through listener() for login, chatroom and
 * call events.
 */
package com.talkray.arcvoice.client;

import com.talkray.arcvoice.ArcVoice;

import mobi.normerio.lib.im.ChatMessage;

/**
 * Results of uploads, downloads and chat, handed to the listener given to ArcVoice.register.
 */
public enum ClientEvents {
    INSTANCE;

    private volatile ArcVoice.Listener listener = new ArcVoice.Listener();

    public void setListener(ArcVoice.Listener listener) {
        // A null listener is replaced by the base Listener, whose methods do nothing, so the
        // forwarding methods never need a null check.
        this.listener = listener != null ? listener : new ArcVoice.Listener();
    }

    ArcVoice.Listener listener() {
        return listener;
    }

    public void onUploadFinished(String url, String path) {
        listener.onUploadFinished(url, path);
    }

    public void onUploadFailed(String path, int error) {
        listener.onUploadFailed(path, error);
    }

    public void onDownloadFinished(String url, String path) {
        listener.onDownloadFinished(url, path);
    }

    /**
     * The listener gets only the url, path and error code; the exception stays here.
     */
    public void onDownloadFailed(String url, String path, int error, Exception e) {
        listener.onDownloadFailed(url, path, error);
    }

    public void onMediaReceived(ChatMessage message, String path) {
        listener.onMediaReceived(message, path);
    }

    public void onMediaDownloadFailed(int error, Exception e) {
        listener.onMediaDownloadFailed(error);
    }

    public void onMessageSent(ChatMessage message) {
        listener.onMessageSent(message);
    }
}
