/*
 * Playback contract: start opens a stream URL and can throw; the other four control playback.
 */
package com.tortatix.show.sdk.play;

import com.tortatix.show.sdk.exception.NoArtistException;

import java.io.IOException;

public interface IShowPlay {
    void start(String url) throws NoArtistException, IOException;

    void resume();

    void pause();

    void stop();

    boolean isPlaying();

}
