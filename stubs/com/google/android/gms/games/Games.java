package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games services, which no registry here serves and which are not rebuilt: the
 * signed-in player is a local one, and the leaderboards keep each board's best score on this
 * device and show them in a plain screen.
 */
public final class Games {

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player("local", "Oyuncu") : null;
        }
    }

    public static final class Leaderboards {
        static final Map<String, Long> BEST = new HashMap<>();

        /**
         * Best scores live only in this static map, so they are lost when the process ends, unlike
         * the real boards kept by the service.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = BEST.get(leaderboardId);
            if (client.isConnected() && (best == null || score > best)) {
                BEST.put(leaderboardId, score);
            }
        }

        public static Intent getAllLeaderboardsIntent(Context context, GoogleApiClient client) {
            return new Intent(context, LeaderboardsActivity.class);
        }
    }

    /** The leaderboard screen: one line a board, with its best score. */
    public static class LeaderboardsActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView list = new TextView(this);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Long> entry : Leaderboards.BEST.entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
            list.setText(text);
            setContentView(list);
        }
    }
}
