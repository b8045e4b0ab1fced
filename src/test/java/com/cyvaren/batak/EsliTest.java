/*
 * Drives Eşli inside a Robolectric activity. setUp reuses IhaleTest's start and then switches mode
 * through the settings menu. Each test plays through dialogs by clicking their views and moving
 * the main looper's clock forward. Small helpers read label texts, count the partner's visible
 * cards and settle the bidding.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Eşli through MainActivity, chosen from İhale's menu as a player would: the human's hand and the
 * partner's open hand, the team score sheet, the end of the game, the menu and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class EsliTest {

    MainActivity main;

    @Before
    public void setUp() {
        // Starts MainActivity through IhaleTest, then picks Eşli from the menu that iv_ayar opens;
        // switchFragment makes it mode 3, which it shows as GameFragment.
        IhaleTest ihale = new IhaleTest();
        ihale.setUp();
        main = ihale.main;
        main.findViewById(R.id.iv_ayar).performClick();
        IhaleTest.openDialog().findViewById(R.id.tv_menu_esli).performClick();
    }

    GameFragment game() {
        return (GameFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * This is 13 while the partner's open hand lies on the table and 0 once all of it has been
     * played.
     */
    int partnerCardsShown() {
        int shown = 0;
        for (int id : IhaleTest.PARTNER_VIEWS) {
            shown += main.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    /**
     * The human bids first in a new game: bids 13, which no computer player outbids, and picks maça.
     */
    void declareThirteenIn(String suit) {
        // Bids 13, then idles five seconds of the main looper so the other bids are made before
        // the trump dialog is read.
        IhaleTest.openDialog().findViewById(R.id.tv_el_alir_13).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The trump view is looked up by resource name, so suit must match an id suffix such as
        // maca; for an unknown name getIdentifier returns 0 and no view is found.
        IhaleTest.openDialog().findViewById(main.getResources().getIdentifier("tv_koz_sec_" + suit, "id",
                main.getPackageName())).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void humanPlaysBothHandsToTheTeamSheet() {
        assertEquals(3, MainActivity.gameMode);
        declareThirteenIn("maca");
        assertEquals(13, partnerCardsShown());
        Dialog sheet = IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_13);
        assertEquals(0, partnerCardsShown());
        assertEquals(0, IhaleTest.cardsInHand(game().humanPlayer));
        assertEquals(main.getString(R.string.yazboz_biz), text(sheet, R.id.tv_yazboz_oyuncu1_adi));
        assertEquals(main.getString(R.string.yazboz_onlar), text(sheet, R.id.tv_yazboz_oyuncu2_adi));
        // The declaring team short of its bid loses the bid; the other team scores its tricks.
        int theirTricks = Integer.parseInt(text(sheet, R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi));
        // One trick taken by the other team leaves the bid of 13 short, so the sheet shows 13 only
        // when their count is 0.
        assertEquals(theirTricks == 0 ? "13" : "-13", text(sheet, R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi));
        sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
        // After the sheet closes, three idle seconds deal the next hand, and the round label moves
        // on to 2/3.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(13, IhaleTest.cardsInHand(game().humanPlayer));
        assertEquals("2/3", text(R.id.tv_tur_oyun));
    }

    @Test
    public void gameEndGivesPointsAndRestarts() {
        Dialog sheet = null;
        for (int hand = 1; hand <= 3; hand++) {
            // When every bid is passed, three whole hands are played; the third sheet is the one
            // that ends the game, so it is left open for the checks.
            sheet = IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_pas);
            if (hand < 3) {
                sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
            }
        }
        assertEquals(main.getString(R.string.oyun_bitti), text(sheet, R.id.tv_yazboz_baslik));
        String ours = text(sheet, R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
        // The stored score on the sheet equals our team's total, so the test expects awardPoints
        // to add the total undoubled to a score of zero.
        assertEquals(ours, text(sheet, R.id.tv_oyuncu_puan));
        // This follows awardPoints' format: negative points keep their minus sign, and any other
        // value gets a plus.
        assertEquals(ours.startsWith("-") ? ours : "+" + ours, text(sheet, R.id.tv_kazanilan_puan));
        sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Closing the sheet that ends the game starts a new one: round 1/3, a score of 0 on the
        // human's table label and a fresh hand of 13.
        assertEquals("1/3", text(R.id.tv_tur_oyun));
        assertEquals("SİZ 0", text(R.id.tv_oyuncu4_masa_adi));
        assertEquals(13, IhaleTest.cardsInHand(game().humanPlayer));
    }

    @Test
    public void menuSwitchesBackToIhale() {
        main.findViewById(R.id.iv_ayar).performClick();
        IhaleTest.openDialog().findViewById(R.id.tv_menu_ihale).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BiddingFragment);
        assertEquals(1, MainActivity.gameMode);
    }

    @Test
    public void backAsksBeforeLeaving() {
        IhaleTest.backAsksBeforeLeaving(main);
    }

    @Test
    public void trumpIsNotLedBeforeItIsPlayed() {
        // the trump is a suit the human holds: the sorted hand's first
        String trumpSuit = game().humanPlayer.getCards().get(0).getSuit();
        declareThirteenIn(trumpSuit);
        int trump = -1;
        int other = -1;
        for (int i = 0; i < 13; i++) {
            if (game().humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                trump = i;
            } else {
                other = i;
            }
        }
        // The trump lead is refused and the hand keeps 13 cards, while a card of any other suit is
        // played; this needs a hand that holds both kinds.
        main.findViewById(IhaleTest.CARD_VIEWS[trump]).performClick();
        assertEquals(13, IhaleTest.cardsInHand(game().humanPlayer));
        main.findViewById(IhaleTest.CARD_VIEWS[other]).performClick();
        assertEquals(12, IhaleTest.cardsInHand(game().humanPlayer));
    }

    @Test
    public void soundsHoldOnePlayerAtATime() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created during the test; each source reports a length of 100
        // ms and no preparation delay, so the clips finish while the looper idles.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        main.findViewById(R.id.iv_ayar).performClick();
        IhaleTest.openDialog().findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        IhaleTest.openDialog().cancel();
        // with sound on, the deal, every card thrown and every trick collected play a clip
        declareThirteenIn("maca");
        IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_13);
        int held = 0;
        for (MediaPlayer player : players) {
            held += shadowOf(player).getState() == ShadowMediaPlayer.State.END ? 0 : 1;
        }
        assertTrue(players.size() > 20);
        // A player in the END state has been released, so of the more than 20 players created,
        // exactly one is still held at the end.
        assertEquals(1, held);
    }
}
