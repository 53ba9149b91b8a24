/*
 * Stand-in for the Google Play Games v1 client (a sign-in service that no registry here serves):
 * the players client of a signed-in Google account. Only the members GooglePlayLoginManager calls.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    /**
     * The context is unused here; the real call builds its client from it.
     */
    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }
}
