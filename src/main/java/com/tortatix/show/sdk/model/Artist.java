/*
 * Result subclass that wraps one ArtistData payload under Data, alongside the inherited integer
 * result code.
 */
package com.tortatix.show.sdk.model;

public class Artist extends Result {
    ArtistData Data;

    public ArtistData getData() {
        return Data;
    }

    public void setData(ArtistData data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "Artist{" +
                "Data=" + Data +
                '}';
    }
}
