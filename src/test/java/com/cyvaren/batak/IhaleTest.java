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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * İhale through MainActivity, as the app starts it: bidding, trump, the tricks, the score sheets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class IhaleTest {

    static final int[] CARD_VIEWS = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};

    MainActivity main;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    BiddingFragment game() {
        return (BiddingFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static int cardsInHand(PlayerHand player) {
        int count = 0;
        for (Card card : player.getCards()) {
            if (card.getRank() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Plays as the human until a score sheet opens: bids with the given choice, picks maça when
     * asked for trump, and taps the given views (the hand's cards) in order whenever the table waits.
     */
    static Dialog playUntilScoreSheet(MainActivity main, int bidChoice, int[] tapViews) {
        for (int step = 0; step < 3000; step++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Dialog dialog = openDialog();
            if (dialog != null && dialog.findViewById(R.id.btn_yazboz_kapat) != null) {
                return dialog;
            } else if (dialog != null && dialog.findViewById(R.id.tv_el_alir_pas) != null) {
                View bid = dialog.findViewById(bidChoice);
                (bid.getVisibility() == View.VISIBLE ? bid : dialog.findViewById(R.id.tv_el_alir_pas)).performClick();
            } else if (dialog != null && dialog.findViewById(R.id.tv_koz_sec_maca) != null) {
                dialog.findViewById(R.id.tv_koz_sec_maca).performClick();
            } else {
                for (int id : tapViews) {
                    View card = main.findViewById(id);
                    if (card.getVisibility() == View.VISIBLE) {
                        card.performClick();
                    }
                }
            }
        }
        fail("no score sheet");
        return null;
    }

    @Test
    public void splashOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void handIsPlayedToItsScoreSheet() {
        BiddingFragment game = game();
        assertEquals(13, cardsInHand(game.humanPlayer));
        Dialog sheet = playUntilScoreSheet(main, R.id.tv_el_alir_5, CARD_VIEWS);
        assertEquals(0, cardsInHand(game.humanPlayer));
        Button next = sheet.findViewById(R.id.btn_yazboz_kapat);
        assertEquals(main.getString(R.string.yeni_el), next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(13, cardsInHand(game.humanPlayer));
        assertEquals("2/3", ((TextView) main.findViewById(R.id.tv_tur_oyun)).getText().toString());
    }

    @Test
    public void gameEndsAfterTheSetNumberOfHands() {
        Dialog sheet = null;
        for (int hand = 1; hand <= 3; hand++) {
            sheet = playUntilScoreSheet(main, R.id.tv_el_alir_pas, CARD_VIEWS);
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
    public void backAsksBeforeLeaving() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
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
