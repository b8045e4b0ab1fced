/*
 * Runs the app as a launcher would, outside the normal test run. It optionally stores a game mode,
 * runs SplashActivity and builds MainActivity from the intent the splash started. It then draws
 * frames so the views settle, prints the mode, the human's cards and any open dialog, and writes a
 * PNG of the window. NATIVE graphics mode makes the drawing produce real pixels for the
 * screenshot.
 */
package com.cyvaren.batak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the app as a launcher would, on a portrait phone screen, and
 * shows what the first screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Stores a device ID before any activity is created, as the other tests do.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        // -Dmode=N: the mode that the last run left stored, so the app starts into it
        if (System.getProperty("mode") != null) {
            GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
            GameSettings settings = database.getGameSettings();
            // Integer.parseInt throws NumberFormatException if the mode property is not a number,
            // and the run stops there.
            settings.setLastGame(Integer.parseInt(System.getProperty("mode")));
            database.updateGameSettings(settings);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of looper time let the splash start its next activity before that intent is
        // read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // MainActivity is built with the splash's own intent, so it starts as it would after a
        // real splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(main);
        print(main);
        // The output path comes from the screenshot system property and defaults to
        // target/screen.png.
        String png = System.getProperty("screenshot", "target/screen.png");
        screenshot(main, png);
        System.out.println("Screen written to " + png);
    }

    /**
     * Lets time pass and draws the window frame by frame, as a screen would: the hand views move
     * their cards one step per frame.
     */
    static void settle(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // One bitmap the size of the window serves every frame; Bitmap.createBitmap throws if the
        // window has not been laid out to a non-zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 frames of 100 ms each is ten seconds of looper time, with a draw after each step so
        // the hand views advance.
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    static void print(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        System.out.println("Mode " + MainActivity.gameMode + ": " + fragment.getClass().getSimpleName());
        // Each of the four fragment types keeps its own humanPlayer field; any other fragment
        // prints no cards.
        PlayerHand human = fragment instanceof BiddingFragment ? ((BiddingFragment) fragment).humanPlayer
                : fragment instanceof KozMacaFragment ? ((KozMacaFragment) fragment).humanPlayer
                : fragment instanceof GameFragment ? ((GameFragment) fragment).humanPlayer
                : fragment instanceof EsliFragment ? ((EsliFragment) fragment).humanPlayer : null;
        if (human != null) {
            StringBuilder cards = new StringBuilder();
            for (Card card : human.getCards()) {
                // Ranks of 0 or lower are skipped, as in IhaleTest.cardsInHand; the printed line
                // reads like " maca2 kupa14".
                if (card.getRank() > 0) {
                    cards.append(' ').append(card.getSuit()).append(card.getRank());
                }
            }
            System.out.println("Your cards:" + cards);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Maps view IDs to labels. A later match overwrites an earlier one, so a dialog
            // holding both tv_el_alir_pas and tv_el_alir_0 prints "bid (el kaç alır, 0-13)".
            String[][] known = {{"tv_el_alir_pas", "bid (el kaç alır)"}, {"tv_el_alir_0", "bid (el kaç alır, 0-13)"}, {"tv_koz_sec_maca", "trump (koz seç)"},
                    {"btn_yazboz_kapat", "score sheet (yazboz)"}, {"spinner_el_sayisi", "settings (menu)"}};
            // The dialog's class name is printed when none of the known IDs is found.
            String shown = dialog.getClass().getSimpleName();
            for (String[] k : known) {
                // IDs are looked up by name at run time through Resources.getIdentifier.
                if (dialog.findViewById(main.getResources().getIdentifier(k[0], "id", main.getPackageName())) != null) {
                    shown = k[1];
                }
            }
            System.out.println("Dialog open: " + shown);
        }
    }

    static void screenshot(MainActivity main, String path) throws Exception {
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            canvas.save();
            // The dialog is centred horizontally and moved down by its window's y offset; a 720 px
            // wide window with a 600 px dialog gives a 60 px shift.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, params.y);
            dialogDecor.draw(canvas);
            // Restoring the canvas drops the translation after the dialog is drawn.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
