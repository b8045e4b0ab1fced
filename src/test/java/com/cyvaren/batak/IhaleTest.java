/*
 * Drives an İhale game inside Robolectric on a fixed portrait screen. setUp stores an ANDROID_ID
 * and builds MainActivity, and the static helpers play the game by clicking its views.
 * playUntilScoreSheet idles the main looper and reacts to whichever dialog is showing, and
 * KozMacaTest and ServicesTest reuse it. leadNobodyBeats reads the game's seat fields by
 * reflection so it can check a computer lead in either mode.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

/**
 * İhale through MainActivity, as the app starts it: bidding, trump, the tricks, the score sheets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class IhaleTest {

    /**
     * The thirteen hand slots, tried in this order whenever no dialog is waiting; leadNobodyBeats
     * clicks only the first one.
     */
    static final int[] CARD_VIEWS = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};
    // Eşli: the partner's open hand, when the human plays it.
    static final int[] PARTNER_VIEWS = {R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4, R.id.kartEs5,
            R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10, R.id.kartEs11, R.id.kartEs12, R.id.kartEs13};
    // Gömmeli: the 16-card hand's last three cards and the button that buries the four chosen ones.
    static final int[] GOMMELI_VIEWS = {R.id.kart14, R.id.kart15, R.id.kart16, R.id.btn_gom};

    /**
     * Rebuilt by setUp before each test; KozMacaTest calls setUp on its own instance and then
     * takes this field.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // The ID is stored before the activity is built, so it is already present in
        // Settings.Secure when MainActivity is created.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        // Robolectric's setup() runs the activity through create, start, resume and becoming
        // visible before the tests touch its views.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    BiddingFragment game() {
        // The cast throws ClassCastException if another mode's fragment fills the content view.
        return (BiddingFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Walks back from the newest shown dialog and returns the first still showing, because
     * dismissed dialogs stay in this list. Returns null when none is open.
     */
    static Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static int cardsInHand(PlayerHand player) {
        int count = 0;
        for (Card card : player.getCards()) {
            // Only cards with a rank above 0 are counted, so a list that still holds entries with
            // rank 0 counts as empty; the tests expect 13 after a deal and 0 after a hand.
            if (card.getRank() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Plays as the human until a score sheet opens: bids with the given choice, picks maça when
     * asked for trump, and tries the hand's cards (and the
     * open partner hand's, or Gömmeli's bury button) in order whenever the table waits.
     */
    static Dialog playUntilScoreSheet(MainActivity main, int bidChoice) {
        // The loop is capped at 3000 steps of 300 ms of main-looper time; if no sheet appears by
        // then, the test fails below.
        for (int step = 0; step < 3000; step++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Dialog dialog = openDialog();
            // The sheet is recognised by its close button and is checked first, so it ends the
            // loop even when other views are present.
            if (dialog != null && dialog.findViewById(R.id.btn_yazboz_kapat) != null) {
                return dialog;
            } else if (dialog != null && dialog.findViewById(bidChoice) != null) {
                // If the requested bid is hidden, pass is clicked instead; for example, with
                // tv_el_alir_5 not visible the human passes.
                View bid = dialog.findViewById(bidChoice);
                (bid.getVisibility() == View.VISIBLE ? bid : dialog.findViewById(R.id.tv_el_alir_pas)).performClick();
            } else if (dialog != null && dialog.findViewById(R.id.tv_koz_sec_maca) != null) {
                dialog.findViewById(R.id.tv_koz_sec_maca).performClick();
            } else {
                // Every visible view in the three groups is clicked within a single step; whether
                // a click counts as a play is left to the game.
                for (int[] views : new int[][]{CARD_VIEWS, PARTNER_VIEWS, GOMMELI_VIEWS}) {
                    for (int id : views) {
                        View card = main.findViewById(id);
                        if (card != null && card.getVisibility() == View.VISIBLE) {
                            card.performClick();
                        }
                    }
                }
            }
        }
        // fail throws an AssertionError, so the return after it is there only to satisfy the
        // compiler.
        fail("no score sheet");
        return null;
    }

    @Test
    public void splashOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of looper time let the splash's delayed start run before the started intent
        // is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void handIsPlayedToItsScoreSheet() {
        // Bids 5 from a thirteen-card hand and then checks the next deal.
        playHandThenNext(main, game().humanPlayer, R.id.tv_el_alir_5, 13);
    }

    /**
     * Plays a whole hand to its score sheet, then goes on: the next hand deals and the counter
     * reads 2/3.
     */
    static void playHandThenNext(MainActivity main, PlayerHand human, int bidChoice, int handSize) {
        // The human must hold handSize cards before play, none once the sheet opens, and handSize
        // again after the next hand is dealt.
        assertEquals(handSize, cardsInHand(human));
        Dialog sheet = playUntilScoreSheet(main, bidChoice);
        assertEquals(0, cardsInHand(human));
        Button next = sheet.findViewById(R.id.btn_yazboz_kapat);
        assertEquals(main.getString(R.string.yeni_el), next.getText().toString());
        next.performClick();
        // Three seconds of looper time let the new deal complete before the cards are counted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(handSize, cardsInHand(human));
        // "2/3" means the second of three hands; setUp leaves the hand count unchanged, and
        // gameEndsAfterTheSetNumberOfHands also relies on three hands.
        assertEquals("2/3", ((TextView) main.findViewById(R.id.tv_tur_oyun)).getText().toString());
    }

    @Test
    public void gameEndsAfterTheSetNumberOfHands() {
        Dialog sheet = null;
        for (int hand = 1; hand <= 3; hand++) {
            sheet = playUntilScoreSheet(main, R.id.tv_el_alir_pas);
            // The first two sheets are closed to start the next hand; the third stays open so its
            // title and button text can be checked.
            if (hand < 3) {
                sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
            }
        }
        assertEquals(main.getString(R.string.oyun_bitti),
                ((TextView) sheet.findViewById(R.id.tv_yazboz_baslik)).getText().toString());
        assertEquals(main.getString(R.string.yeni_oyun),
                ((Button) sheet.findViewById(R.id.btn_yazboz_kapat)).getText().toString());
    }

    @Test
    public void computerLeadWinsTheTrickNobodyBeats() throws Exception {
        BiddingFragment game = game();
        // The three computer seat fields are named so that leadNobodyBeats can read them.
        // getTricksWon is the counter this mode keeps.
        leadNobodyBeats(main, game, new String[]{"seat1Player", "seat2Player", "seat3Player"},
                leader -> game.chooseAiCard(leader, 0, ""), PlayerHand::getTricksWon);
    }

    /**
     * The first computer seat holds low karo and sinek, the others and the human only kupa: it
     * leads without a sure winner, nobody beats the card, so it takes the trick (the human plays
     * his first card when asked).
     */
    static void leadNobodyBeats(MainActivity main, Fragment game, String[] seats, Consumer<PlayerHand> lead,
                                ToIntFunction<PlayerHand> tricks) throws Exception {
        PlayerHand[] hands = new PlayerHand[4];
        // The leader comes first and the human last, which the i == 0 test below and the human's
        // kart1 clicks depend on.
        String[] names = {seats[0], seats[1], seats[2], "humanPlayer"};
        for (int i = 0; i < 4; i++) {
            Field field = game.getClass().getDeclaredField(names[i]);
            // The seat fields are not accessible from here, so access is forced before reading
            // them.
            field.setAccessible(true);
            hands[i] = (PlayerHand) field.get(game);
            GommeliTest.fill(hands[i], i == 0 ? new String[]{"karo2", "sinek2"} : new String[]{"kupa2"});
        }
        int before = tricks.applyAsInt(hands[0]);
        lead.accept(hands[0]);
        // The loop stops as soon as the leader's trick count changes, or after 40 steps of 300 ms.
        // kart1 is clicked on every step so the human plays his one card whenever the table waits
        // for him.
        for (int step = 0; step < 40 && tricks.applyAsInt(hands[0]) == before; step++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            main.findViewById(R.id.kart1).performClick();
        }
        // Exactly one more trick is expected; a count that changed by any other amount fails here.
        assertEquals(before + 1, tricks.applyAsInt(hands[0]));
    }

    @Test
    public void backAsksBeforeLeaving() {
        backAsksBeforeLeaving(main);
    }

    /**
     * Back opens the exit dialog: "vazgeç" keeps the game, "evet" closes it.
     */
    static void backAsksBeforeLeaving(MainActivity main) {
        // Pending main-looper work from startup runs first, so the exit dialog is the latest one
        // shown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button must close the dialog and leave the activity running; the positive
        // button on the second dialog must finish it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
