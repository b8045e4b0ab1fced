/*
 * Starts each test in Koz Maça by building MainActivity through IhaleTest.setUp and then choosing
 * the mode in the settings menu. The static helpers shown and text read the fragment in the
 * content view and a dialog's text views. Scoring is checked by recomputing each seat's last-hand
 * value from its on-table "taken/bid" label. IhaleTest's play loop and lead check are reused with
 * this mode's seat field names and trick counter.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvaren.batak.BatakApp.BatakApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Koz Maça through MainActivity, chosen from İhale's menu as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class KozMacaTest {

    /**
     * Per-seat table labels whose text is split on "/" into tricks taken and bid.
     */
    static final int[] BID_LABELS = {R.id.tv_oyuncu1_ihale_dongu, R.id.tv_oyuncu2_ihale_dongu,
            R.id.tv_oyuncu3_ihale_dongu, R.id.tv_oyuncu4_ihale_dongu};
    /**
     * Per-seat cells in the sheet's last-hand column, in the same seat order as BID_LABELS.
     */
    static final int[] LAST_HAND = {R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi, R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi,
            R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi, R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi};

    MainActivity main;

    @Before
    public void setUp() {
        IhaleTest ihale = new IhaleTest();
        ihale.setUp();
        main = ihale.main;
        // The menu click replaces İhale's fragment before any test runs.
        openMenu().findViewById(R.id.tv_menu_koz_maca).performClick();
    }

    Dialog openMenu() {
        main.findViewById(R.id.iv_ayar).performClick();
        // Clicking iv_ayar shows the menu, and openDialog returns it as the newest dialog still
        // showing.
        return IhaleTest.openDialog();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void menuChoosesKozMacaAndTheAppRestartsIntoIt() {
        assertTrue(shown(main) instanceof KozMacaFragment);
        ImageView trump = main.findViewById(R.id.iv_koz);
        assertEquals(R.drawable.maca, shadowOf(trump.getDrawable()).getCreatedFromResId());
        // The last analytics hit's "&cd" value is the screen name; the expected string writes ç as
        // a Java escape.
        List<Map<String, String>> hits = ((BatakApp) main.getApplication()).getTracker(BatakApp.TrackerKey.APP_TRACKER).getHits();
        assertEquals("KozMa\u00e7a Activity", hits.get(hits.size() - 1).get("&cd"));
        // A second, freshly built activity also opens in Koz Maça, so the chosen mode outlives the
        // activity that chose it.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(restarted) instanceof KozMacaFragment);
        // The menu on the first activity switches back to İhale, which confirms that the switch
        // works in both directions.
        openMenu().findViewById(R.id.tv_menu_ihale).performClick();
        assertTrue(shown(main) instanceof BiddingFragment);
    }

    /**
     * The sheet's last-hand column follows each seat's "tricks/bid" label: a 0 bid scores 50 when
     * no trick is taken, else -50; a bid made scores ten a trick bid plus one a trick over; a bid
     * missed loses ten a trick bid.
     */
    @Test
    public void handIsPlayedToItsScoreSheet() {
        KozMacaFragment game = (KozMacaFragment) shown(main);
        Dialog sheet = IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_4);
        assertEquals(0, IhaleTest.cardsInHand(game.humanPlayer));
        int tricks = 0;
        for (int seat = 0; seat < 4; seat++) {
            String[] label = ((TextView) main.findViewById(BID_LABELS[seat])).getText().toString().split("/");
            int taken = Integer.parseInt(label[0]), bid = Integer.parseInt(label[1]);
            // Example: bid 4 with 6 taken gives 9·4+6 = 42, that is 40 for the bid plus 2 over;
            // bid 4 with 3 taken gives −40; bid 0 with none taken gives 50.
            int score = bid == 0 ? (taken == 0 ? 50 : -50) : taken >= bid ? 9 * bid + taken : -10 * bid;
            assertEquals(String.valueOf(score), text(sheet, LAST_HAND[seat]));
            tricks += taken;
        }
        // The four seats' tricks must add up to the thirteen tricks of one hand.
        assertEquals(13, tricks);
        // The expected 4 matches the tv_el_alir_4 choice passed to the play loop.
        assertEquals(4, game.humanPlayer.getScore());
        Button next = sheet.findViewById(R.id.btn_yazboz_kapat);
        assertEquals(main.getString(R.string.yeni_el), next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(13, IhaleTest.cardsInHand(game.humanPlayer));
        assertEquals("2/3", ((TextView) main.findViewById(R.id.tv_tur_oyun)).getText().toString());
    }

    /**
     * A one-hand game (chosen in the menu) bid at 0: the game's points are a tenth of the human's
     * ±50, stored and shown on the sheet.
     */
    @Test
    public void gameEndGivesThePoints() {
        Dialog menu = openMenu();
        ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).setSelection(0);
        // Idling lets the spinner's selection reach its listener before Koz Maça is chosen again,
        // so the new game uses one hand.
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.tv_menu_koz_maca).performClick();
        Dialog sheet = IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_0);
        assertEquals(main.getString(R.string.oyun_bitti), text(sheet, R.id.tv_yazboz_baslik));
        // Integer division by 10 turns the human's total into game points: 50 gives 5 and −50
        // gives −5.
        int points = Integer.parseInt(text(sheet, R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)) / 10;
        assertEquals(String.valueOf(points), main.gameDatabase.getGameSettings().getScore());
        assertEquals(String.valueOf(points), text(sheet, R.id.tv_oyuncu_puan));
        // Non-negative points get a "+" prefix, so 5 is shown as "+5" and −5 as "−5".
        assertEquals((points < 0 ? "" : "+") + points, text(sheet, R.id.tv_kazanilan_puan));
        // Signing in from the end-of-game sheet must show the player's name and the leaderboard
        // icon on the same sheet.
        sheet.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_oyuncu_adi).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_google_play_leaderboards).getVisibility());
    }

    @Test
    public void computerLeadWinsTheTrickNobodyBeats() throws Exception {
        KozMacaFragment game = (KozMacaFragment) shown(main);
        IhaleTest.leadNobodyBeats(main, game, new String[]{"playerOne", "playerTwo", "playerThree"},
                leader -> game.aiChooseCard(leader, 0, ""), PlayerHand::getTricksTaken);
    }

    @Test
    public void videoButtonStartsDoublePoints() {
        main.findViewById(R.id.iv_video_reklam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.iv_video_reklam).getVisibility());
        assertEquals("30:00", ((TextView) main.findViewById(R.id.tv_iki_kat_puan)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog must be closed and the activity still running after the negative button.
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
