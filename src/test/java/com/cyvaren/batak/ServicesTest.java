/*
 * Checks the services around an İhale game: stored points, sign-in and leaderboard, the video
 * reward, interstitials, menu settings and analytics. setUp stores a hand count of one per game
 * before any activity exists, so each call to IhaleTest.playUntilScoreSheet with a pass bid
 * finishes a whole game. start() builds a fresh MainActivity over the same database, which lets
 * tests check what survives a restart.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.cyvaren.batak.data.RewardVideo;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * MainActivity's services as İhale uses them: points, sign-in and leaderboard, the video reward,
 * the interstitial, the settings menu and analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ServicesTest {

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        // one hand a game (the first entry of array_el_sayisi), so a game ends after one hand
        GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
        GameSettings settings = database.getGameSettings();
        settings.setRoundCount(0);
        database.updateGameSettings(settings);
    }

    /**
     * Each call builds a new activity; the stored settings and score carry over between calls
     * because the app's database stays the same.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static BiddingFragment game(MainActivity main) {
        return (BiddingFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String storedScore(MainActivity main) {
        // The stored score is a String, so every comparison against it goes through
        // String.valueOf.
        return main.gameDatabase.getGameSettings().getScore();
    }

    @Test
    public void finishedGameAddsPointsThatSurviveARestart() {
        MainActivity main = start();
        IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas);
        int points = game(main).humanPlayer.getTotalScore();
        assertEquals(String.valueOf(points), storedScore(main));
        // Example: 5 points show as "+5", −5 as "−5" and 0 as "+0".
        assertEquals(points < 0 ? String.valueOf(points) : "+" + points, game(main).earnedScoreView.getText().toString());
        assertEquals(View.VISIBLE, game(main).earnedScoreView.getVisibility());
        assertEquals(String.valueOf(points), game(main).profileScoreView.getText().toString());
        // A freshly started activity reads the same stored score, so the points persist past a
        // restart.
        assertEquals(String.valueOf(points), storedScore(start()));
    }

    @Test
    public void signInFromSheetShowsPlayerAndLeaderboardGetsScore() {
        MainActivity main = start();
        // Lets startup finish before the score-sheet icon is clicked, so the sheet is the latest
        // dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.findViewById(R.id.iv_yazboz).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.sign_in_button).performClick();
        assertTrue(main.isSignedIn());
        assertEquals(View.GONE, sheet.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_google_play_leaderboards).getVisibility());
        assertEquals(main.playerName, ((TextView) sheet.findViewById(R.id.tv_oyuncu_adi)).getText().toString());
        // After sign-in the stored gamer ID must differ from "0".
        assertFalse(main.gameDatabase.getGameSettings().getGamerId().equals("0"));
        sheet.dismiss();
        // A full one-hand game is played and the sheet's leaderboard icon clicked; the intent it
        // starts is then built into the leaderboard activity.
        IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas).findViewById(R.id.iv_google_play_leaderboards).performClick();
        Intent leaderboard = shadowOf(main).getNextStartedActivity();
        TextView board = (TextView) ((android.view.ViewGroup) Robolectric.buildActivity(Games.LeaderboardsActivity.class, leaderboard)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the leaderboard's content view must show the stored score.
        assertTrue(board.getText().toString().contains(storedScore(main)));
        // a restart with the stored gamer id signs in again at once
        assertTrue(start().isSignedIn());
    }

    @Test
    public void videoRewardDoublesPointsForItsTime() {
        MainActivity main = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View videoButton = main.findViewById(R.id.iv_video_reklam);
        TextView doublePoints = main.findViewById(R.id.tv_iki_kat_puan);
        assertEquals(View.VISIBLE, videoButton.getVisibility());
        assertEquals(View.GONE, doublePoints.getVisibility());
        videoButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, videoButton.getVisibility());
        assertEquals(View.VISIBLE, doublePoints.getVisibility());
        assertEquals("30:00", doublePoints.getText().toString());
        // Exactly one ad is recorded as watched after the single confirmation.
        assertEquals(1, main.gameDatabase.getRewardVideo().getAdCount());
        // Moving the start 2000 ms earlier and idling one second lets the timer refresh: 30:00
        // less 2 s reads "29:58".
        moveRewardStart(main, 2000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("29:58", doublePoints.getText().toString());

        IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas);
        // With the reward running, the stored points are double the total; a total of 5 is stored
        // as "10".
        assertEquals(String.valueOf(2 * game(main).humanPlayer.getTotalScore()), storedScore(main));
        MainActivity restarted = start();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.tv_iki_kat_puan).getVisibility());
        // Moving the start back by the full reward period ends it on the next refresh, so the
        // video button returns and the timer hides.
        moveRewardStart(restarted, MainActivity.DOUBLE_POINTS_MILLIS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.iv_video_reklam).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.tv_iki_kat_puan).getVisibility());
    }

    /** Lets the reward's time pass: the clock the reward reads is the device's wall clock. */
    static void moveRewardStart(MainActivity main, long millis) {
        RewardVideo rewardVideo = main.gameDatabase.getRewardVideo();
        // The start time is moved back instead of the clock moved forward, then written back so
        // the activity's next read sees it.
        rewardVideo.setStartTime(rewardVideo.getStartTime() - millis);
        main.gameDatabase.updateRewardVideo(rewardVideo);
    }

    @Test
    public void interstitialShowsOnEveryThirdNewHand() {
        MainActivity main = start();
        for (int hand = 1; hand <= 3; hand++) {
            // No interstitial may show after the first or second game; closing the third sheet
            // must show exactly one.
            assertEquals(0, main.interstitialAd.getShownCount());
            IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas).findViewById(R.id.btn_yazboz_kapat).performClick();
        }
        assertEquals(1, main.interstitialAd.getShownCount());
    }

    @Test
    public void menuSettingsAreKeptAndAnalyticsRecorded() {
        MainActivity main = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.findViewById(R.id.iv_ayar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).setSelection(2);
        ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).setSelection(3);
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.cb_es_elini_oyna).performClick();
        menu.findViewById(R.id.cb_otomatik_kart_atma).performClick();
        menu.findViewById(R.id.cb_gomulen_kartlari_gor).performClick();
        menu.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        menu.findViewById(R.id.iv_menu_hiz).performClick();
        // the device plays the clips; Robolectric's media player needs to be told they open
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        // The settings are read through a fresh activity, so they must already be stored; each
        // expected value is the stored state after one click on that control.
        GameSettings settings = start().gameDatabase.getGameSettings();
        assertEquals(2, settings.getRoundCount());
        assertEquals(3, settings.getSideBatar());
        assertFalse(settings.isPartnerPlay());
        assertTrue(settings.isAutoPlayCard());
        assertFalse(settings.isShowHiddenCards());
        assertEquals("TRUE", settings.getSound());
        assertTrue(settings.isFastGame());

        menu.findViewById(R.id.tv_menu_ihale).performClick();
        assertTrue(game(main).isAdded());
        // Choosing İhale must show its fragment and store last game as 1.
        assertEquals(1, main.gameDatabase.getGameSettings().getLastGame());
        assertTrue(((BatakApp) main.getApplication()).getTracker(BatakApp.TrackerKey.APP_TRACKER).getHits()
                .stream().anyMatch(hit -> "\u0130hale Activity".equals(hit.get("&cd"))));
        // with sound on, the deal and the tricks play their clips
        IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas);
    }
}
