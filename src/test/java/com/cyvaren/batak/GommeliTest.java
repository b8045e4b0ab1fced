/*
 * Drives Gömmeli as mode 4, which MainActivity shows as EsliFragment. start stores the mode and
 * the buried-cards setting, then builds an activity whose onCreate opens the stored mode. Most
 * tests play by clicking views and idling the main looper. The later tests reach private fields
 * and methods by reflection, and use fill to stack the hands for a known trick or buried pile.
 */
package com.cyvaren.batak;

import static com.cyvaren.batak.IhaleTest.cardsInHand;
import static com.cyvaren.batak.IhaleTest.openDialog;
import static com.cyvaren.batak.IhaleTest.playUntilScoreSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Gömmeli (mode 4) through MainActivity: three players with 16 cards each, four buried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class GommeliTest {

    GameDatabase db;

    @Before
    public void setUp() {
        // Sets a fixed ANDROID_ID before the database is opened, so every run sees the same device
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        db = new GameDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The settings are written first because onCreate hands getLastGame to switchFragment; so the
     * new activity opens Gömmeli with the chosen buried-card setting.
     */
    MainActivity start(boolean showBuried) {
        GameSettings settings = db.getGameSettings();
        settings.setLastGame(4);
        settings.setShowHiddenCards(showBuried);
        db.updateGameSettings(settings);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static EsliFragment game(MainActivity main) {
        return (EsliFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void menuOpensGommeliAndARestartKeepsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_ayar).performClick();
        openDialog().findViewById(R.id.tv_menu_gommeli).performClick();
        assertEquals(16, cardsInHand(game(main).humanPlayer));
        assertEquals(4, MainActivity.gameMode);
        // The second activity reads the last game that switchFragment stored, so it opens Gömmeli
        // again with 16 cards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(16, cardsInHand(game(main).humanPlayer));
        main.findViewById(R.id.iv_ayar).performClick();
        openDialog().findViewById(R.id.tv_menu_ihale).performClick();
        assertEquals(1, MainActivity.gameMode);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BiddingFragment);
    }

    @Test
    public void handIsPlayedToItsScoreSheet() {
        MainActivity main = start(false);
        // Plays one hand with a bid of 8 through IhaleTest's helper, passing 16 as the hand size.
        IhaleTest.playHandThenNext(main, game(main).humanPlayer, R.id.tv_el_alir_8, 16);
    }

    @Test
    public void gameEndGivesThePoints() {
        MainActivity main = start(false);
        Dialog sheet = null;
        for (int hand = 1; hand <= 3; hand++) {
            sheet = playUntilScoreSheet(main, R.id.tv_el_alir_pas);
            if (hand < 3) {
                sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
            }
        }
        assertEquals(main.getString(R.string.oyun_bitti),
                ((TextView) sheet.findViewById(R.id.tv_yazboz_baslik)).getText().toString());
        int points = game(main).humanPlayer.getTricksWon();
        // No video reward is running, so the stored score is expected to be exactly the human's
        // tricks, not doubled.
        assertEquals(String.valueOf(points), db.getGameSettings().getScore());
        TextView earned = sheet.findViewById(R.id.tv_kazanilan_puan);
        assertEquals(View.VISIBLE, earned.getVisibility());
        assertEquals(points < 0 ? "" + points : "+" + points, earned.getText().toString());
        sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
        // No idling is needed here: closing the sheet deals the new game at once, with 16 cards,
        // no tricks and round 1/3.
        assertEquals(16, cardsInHand(game(main).humanPlayer));
        assertEquals(0, game(main).humanPlayer.getTricksWon());
        assertEquals("1/3", ((TextView) main.findViewById(R.id.tv_tur_oyun)).getText().toString());
    }

    @Test
    public void videoAndSignInReachTheTableAndTheSheet() {
        MainActivity main = start(false);
        // The video button opens the explanation dialog, which means the notice setting is on; its
        // positive button shows the video.
        main.findViewById(R.id.iv_video_reklam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The test expects the video to reward at once: onRewarded stores a new start time, and
        // showTimer then hides the video button and shows the double-points view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_iki_kat_puan).getVisibility());
        main.findViewById(R.id.iv_yazboz).performClick();
        Dialog sheet = openDialog();
        // The test expects this click to sign in at once; onConnected then makes the sheet's name
        // view and leaderboard button visible.
        sheet.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_oyuncu_adi).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_google_play_leaderboards).getVisibility());
    }

    @Test
    public void buriedCardsShowWhenTheSettingIsOn() {
        MainActivity main = start(true);
        View pile = main.findViewById(R.id.iv_gomulu);
        // Plays until the buried pile shows, for at most 200 steps of 300 ms each: each step
        // passes an open bid, picks maça when the trump dialog is open, or else clicks every
        // visible hand and Gömmeli card view.
        for (int step = 0; step < 200 && pile.getVisibility() != View.VISIBLE; step++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Dialog dialog = openDialog();
            if (dialog != null && dialog.findViewById(R.id.tv_el_alir_pas) != null) {
                dialog.findViewById(R.id.tv_el_alir_pas).performClick();
            } else if (dialog != null && dialog.findViewById(R.id.tv_koz_sec_maca) != null) {
                dialog.findViewById(R.id.tv_koz_sec_maca).performClick();
            } else {
                for (int[] views : new int[][]{IhaleTest.CARD_VIEWS, IhaleTest.GOMMELI_VIEWS}) {
                    for (int id : views) {
                        if (main.findViewById(id).getVisibility() == View.VISIBLE) {
                            main.findViewById(id).performClick();
                        }
                    }
                }
            }
        }
        // The pile opens a dialog, and each of its four card images must have a drawable.
        pile.performClick();
        AlertDialog buried = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(buried.isShowing());
        for (int id : new int[]{R.id.iv_gomulu_kart1, R.id.iv_gomulu_kart2, R.id.iv_gomulu_kart3, R.id.iv_gomulu_kart4}) {
            assertNotNull(((ImageView) buried.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; pressing back again opens a new one, and its
        // positive button finishes the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    /**
     * Reads a private PlayerHand field of the fragment by name, such as player1, player3 or
     * buriedCards.
     */
    static PlayerHand hand(EsliFragment game, String name) throws Exception {
        Field field = EsliFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (PlayerHand) field.get(game);
    }

    /** Gives the hand the suits in turn, each rising from its rank one card per round. */
    static void fill(PlayerHand hand, String... suitRanks) {
        // Card i takes entry i modulo the entry count, and its rank is that entry's number plus
        // the round i / count, wrapping every 8 rounds. With karo2 and sinek2 on 16 cards: karo2,
        // sinek2, karo3, sinek3, up to karo9 and sinek9.
        for (int i = 0; i < hand.getCards().size(); i++) {
            String card = suitRanks[i % suitRanks.length];
            // The suit is interned, so it is the same object as an equal string literal.
            hand.getCards().get(i).setSuit(card.replaceAll("[0-9]", "").intern());
            hand.getCards().get(i).setRank(Integer.parseInt(card.replaceAll("[a-z]", "")) + i / suitRanks.length % 8);
        }
    }

    /** When the human leads, player 3 plays last, and the turn marker is on player 3 meanwhile. */
    @Test
    public void turnMarkerShowsPlayer3PlayingLast() throws Exception {
        ShadowChoreographer.setPaused(true);
        MainActivity main = start(false);
        EsliFragment game = game(main);
        // Player 1 gets only karo and sinek, player 3 gets kupa 3 to 10 and the human kupa 2 to 9.
        fill(hand(game, "player1"), "karo2", "sinek2");
        fill(hand(game, "player3"), "kupa3", "kupa3");
        fill(game.humanPlayer, "kupa2", "kupa2");
        // canPlayCard is set by reflection so the human can lead without any bidding.
        Field canPlay = EsliFragment.class.getDeclaredField("canPlayCard");
        canPlay.setAccessible(true);
        canPlay.set(game, true);
        main.findViewById(R.id.kart1).performClick();
        View third = main.findViewById(R.id.oyna4);
        // Waits up to 200 steps of 20 ms for the view oyna4 to be visible with its x below zero.
        for (int step = 0; step < 200 && !(third.getVisibility() == View.VISIBLE && third.getX() < 0); step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(third.getX() < 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sira_kimde3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_sira_kimde1).getVisibility());
    }

    /** A computer that leads without a sure winner still owns the trick until someone beats it. */
    @Test
    public void computerLeadWinsTheTrickNobodyBeats() throws Exception {
        MainActivity main = start(false);
        EsliFragment game = game(main);
        PlayerHand player1 = hand(game, "player1");
        // Player 1 holds only karo and sinek while player 3 and the human hold only kupa, so
        // whatever player 1 leads, no one can follow its suit.
        fill(player1, "karo2", "sinek2");
        fill(hand(game, "player3"), "kupa2", "kupa2");
        fill(game.humanPlayer, "kupa2", "kupa2");
        game.aiPlayCard(player1, 0, "");
        // Each 300 ms step also clicks the human's first card, until player 1 has taken a trick or
        // 40 steps have passed.
        for (int step = 0; step < 40 && player1.getTricksTaken() == 0; step++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            main.findViewById(R.id.kart1).performClick();
        }
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_oyuncu1_ihale_dongu)).getText().toString());
    }

    /** A computer declarer takes every buried trump and ace, each into a slot of its own. */
    @Test
    public void declarerKeepsEveryBuriedTrumpAndAce() throws Exception {
        EsliFragment game = game(start(false));
        PlayerHand player1 = hand(game, "player1");
        fill(player1, "karo3", "sinek3");
        player1.setTrumpSuit("maca");
        // Four entries on four cards give no rank offset, so the buried pile is maca14, maca13,
        // kupa14 and karo2 exactly as written.
        fill(hand(game, "buriedCards"), "maca14", "maca13", "kupa14", "karo2");
        Method arrange = EsliFragment.class.getDeclaredMethod("arrangeHand", PlayerHand.class, boolean.class);
        arrange.setAccessible(true);
        arrange.invoke(game, player1, false);
        List<String> held = new ArrayList<>();
        for (Card card : player1.getCards()) {
            held.add(card.getSuit() + card.getRank());
        }
        // After arrangeHand, player 1 must hold both maça cards and the kupa ace, and karo2 is not
        // required; if the check fails, the held list is printed as its message.
        assertTrue(held.toString(), held.containsAll(Arrays.asList("maca14", "maca13", "kupa14")));
    }
}
