/*
 * Exercises GameDatabase under Robolectric through the application context. A new instance starts
 * with seeded rows: settings with score "0" and last game 1, one rating with count "5", and a
 * reward video with value time 0. Each update returns the number of rows changed and is checked
 * again through a fresh GameDatabase. setUp fixes the Android ID before each test, and
 * writeFromAnotherDeviceIsRefused changes it between reading and writing.
 */
package com.cyvaren.batak.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        setDeviceId("device-1");
    }

    /**
     * GameDatabase picks up the changed ID on its next write, which is how a second device is
     * simulated.
     */
    private void setDeviceId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void freshDatabaseSeedsSettingsRow() {
        GameDatabase db = new GameDatabase(context);
        GameSettings settings = db.getGameSettings();
        assertEquals("0", settings.getScore());
        assertEquals(1, settings.getLastGame());
        // Reads the raw column and skips GameDatabase, so the stored puan can be compared with the
        // "0" that getGameSettings returns.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT puan FROM gameValues", null)) {
            c.moveToFirst();
            assertNotEquals("0", c.getString(0)); // stored encrypted
        }
    }

    @Test
    public void updatedSettingsReadBackThroughNewInstance() {
        GameDatabase db = new GameDatabase(context);
        GameSettings s = db.getGameSettings();
        s.setScore("1250");
        s.setRoundCount(5);
        s.setPartnerPlay(false);
        s.setLastGame(3);
        assertEquals(1, db.updateGameSettings(s));

        // A new instance shows the values came back from storage rather than from the object that
        // was updated.
        GameSettings back = new GameDatabase(context).getGameSettings();
        assertEquals("1250", back.getScore());
        assertEquals(5, back.getRoundCount());
        assertFalse(back.isPartnerPlay());
        assertEquals(3, back.getLastGame());
    }

    @Test
    public void writeFromAnotherDeviceIsRefused() {
        GameSettings s = new GameDatabase(context).getGameSettings();
        // The settings were read as device-1, so the write as device-2 changes no row and the
        // stored score stays "0".
        setDeviceId("device-2");
        s.setScore("999");
        assertEquals(0, new GameDatabase(context).updateGameSettings(s));
        assertEquals("0", new GameDatabase(context).getGameSettings().getScore());
    }

    @Test
    public void ratingRoundTrip() {
        GameDatabase db = new GameDatabase(context);
        GameRating seeded = db.getGameRatings().get(0);
        assertEquals("5", seeded.getCount());
        assertEquals(1, db.updateGameRating(new GameRating(seeded.getId(), "4", "2", "true")));

        GameRating r = db.getGameRatings().get(0);
        // Size 1 shows the update replaced the seeded row instead of adding one.
        assertEquals(1, db.getGameRatings().size());
        assertEquals("4", r.getCount());
        assertEquals("2", r.getValidCount());
        assertEquals("true", r.getControl());
    }

    @Test
    public void rewardVideoValueTimeFollowsStartTime() {
        GameDatabase db = new GameDatabase(context);
        RewardVideo v = db.getRewardVideo();
        assertEquals(0, v.getValueTime());
        v.setStartTime(1_700_000_000_000L);
        v.setValueTime(5);
        v.setAdCount(2);
        assertEquals(1, db.updateRewardVideo(v));

        RewardVideo back = new GameDatabase(context).getRewardVideo();
        assertEquals(1_700_000_000_000L, back.getStartTime());
        // The 5 given to setValueTime does not come back; the stored value time equals the start
        // time.
        assertEquals(1_700_000_000_000L, back.getValueTime());
        assertEquals(2, back.getAdCount());
    }
}
