package com.talkray.arcvoice.client;

import android.content.Context;

import java.util.List;

import mobi.normerio.lib.phone.CountryNumber;
import mobi.raltetec.wire.control.ControlProto;

/**
 * The running library: its context, the user's own number and client id, and the events of the
 * control link and of calls, handed to the ArcVoice listener.
 */
public enum ClientApp {
    INSTANCE;

    /**
     * Volatile: written by init on the caller's thread, read from others.
     */
    public volatile Context context;
    private volatile CountryNumber ownNumber;
    private volatile String clientId;

    public void init(Context context, CountryNumber ownNumber, String clientId) {
        this.context = context.getApplicationContext();
        this.ownNumber = ownNumber;
        this.clientId = clientId;
    }

    /**
     * getOwnNumber, getCountryNumber and getPhone all return the number set by init.
     */
    public CountryNumber getOwnNumber() {
        return ownNumber;
    }

    public CountryNumber getCountryNumber() {
        return ownNumber;
    }

    public CountryNumber getPhone() {
        return ownNumber;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The server accepted the login.
     */
    public void onStatusFlag() {
        // listener() never returns null, so this needs no check before register.
        ClientEvents.INSTANCE.listener().onRegistered();
    }

    public void onChatroomJoined(String chatroomId) {
        ClientEvents.INSTANCE.listener().onChatroomJoined(chatroomId);
    }

    public void onChatroomJoinFailed() {
        ClientEvents.INSTANCE.listener().onChatroomJoinFailed();
    }

    public void onChatroomLeft(String chatroomId) {
        ClientEvents.INSTANCE.listener().onChatroomLeft(chatroomId);
    }

    public void onSessionStarted() {
        ClientEvents.INSTANCE.listener().onSessionStarted();
    }

    public void onSessionEnded() {
        ClientEvents.INSTANCE.listener().onSessionEnded();
    }

    /**
     * The members of the current call, as the relay reports them.
     */
    public void notifyListeners(List clientIds, ControlProto.MembersStatus status) {
        // Only the ids reach the listener; status is not passed on.
        ClientEvents.INSTANCE.listener().onSessionMembers(clientIds);
    }
}
