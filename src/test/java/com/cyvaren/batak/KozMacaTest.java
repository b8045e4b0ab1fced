package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Koz Maça through MainActivity, chosen from İhale's menu as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class KozMacaTest {

    MainActivity main;

    @Before
    public void setUp() {
        IhaleTest ihale = new IhaleTest();
        ihale.setUp();
        main = ihale.main;
        main.findViewById(R.id.iv_ayar).performClick();
        IhaleTest.openDialog().findViewById(R.id.tv_menu_koz_maca).performClick();
    }

    KozMacaFragment game() {
        return (KozMacaFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void handIsPlayedToItsScoreSheet() {
        KozMacaFragment game = game();
        assertEquals(13, IhaleTest.cardsInHand(game.humanPlayer));
        Dialog sheet = IhaleTest.playUntilScoreSheet(main, R.id.tv_el_alir_4);
        assertEquals(0, IhaleTest.cardsInHand(game.humanPlayer));
        Button next = sheet.findViewById(R.id.btn_yazboz_kapat);
        assertEquals(main.getString(R.string.yeni_el), next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(13, IhaleTest.cardsInHand(game.humanPlayer));
        assertEquals("2/3", ((TextView) main.findViewById(R.id.tv_tur_oyun)).getText().toString());
    }
}
