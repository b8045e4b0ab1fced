package com.google.android.gms.games;

/**
 * Stand-in for a Play Games player: the local player that the stand-in sign-in reports.
 */
public class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A local player has no picture online. */
    public String getIconImageUrl() {
        return "";
    }
}
