package com.cyvaren.batak;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * Hosts the four game modes, one fragment each: 1 İhale, 2 Koz Maça, 3 Eşli, 4 Gömmeli. It
 * measures the screen once for all of them and holds what they share: the database, the card
 * image cache and the Play services.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks {

    /**
     * The mode on show, set by switchFragment; the fragments hand it back to awardPoints.
     */
    public static int gameMode = 1;
    /**
     * Pixels kept clear at the screen's edge, subtracted from positions measured from the bottom.
     */
    public static int safeInsetTop = 0;

    public int screenWidth;
    public int screenHeight;
    public int tileWidth;
    public int tileHeight;
    public GameDatabase gameDatabase;
    public ImageCache imageCache;
    public GoogleApiClient googleApiClient;
    public String playerIconUrl = "";
    public String playerName = "";
    public SignInButton signInButton;
    public boolean signingIn = false;

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentToolbar(getWindow().getDecorView());
        measureScreen();
        gameDatabase = new GameDatabase(this);
        imageCache = new ImageCache(this, "CACHLEME", 10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 90,
                getResources(), screenWidth, screenHeight, tileWidth, tileHeight);
        googleApiClient = new GoogleApiClient(this);
        switchFragment(gameDatabase.getGameSettings().getLastGame());
    }

    /**
     * The portrait screen size is measured once and kept; cards are a fifth of the height, with
     * the card image's 160:232 aspect ratio.
     */
    private void measureScreen() {
        DisplaySizePrefs sizePrefs = new DisplaySizePrefs(this);
        List<Integer> size = sizePrefs.loadSize();
        if (size == null || size.get(0) == 0 || size.get(1) == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            sizePrefs.saveSize(screenWidth, screenHeight);
        } else {
            screenWidth = size.get(0);
            screenHeight = size.get(1);
        }
        tileHeight = screenHeight / 5;
        tileWidth = tileHeight * 160 / 232;
    }

    /**
     * Shows the fragment of the given mode and keeps the mode as the one to open next time.
     */
    public void switchFragment(int mode) {
        Fragment fragment;
        switch (mode) {
            case 1:
            default:
                mode = 1;
                fragment = new BiddingFragment();
                break;
        }
        gameMode = mode;
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        GameSettings settings = gameDatabase.getGameSettings();
        settings.setLastGame(mode);
        gameDatabase.updateGameSettings(settings);
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BiddingFragment) {
            ((BiddingFragment) currentFragment).showExitConfirm();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            transparentToolbar(getWindow().getDecorView());
        }
    }

    /**
     * Hides the status and navigation bars again (immersive sticky), on the activity or on a
     * dialog's decor view.
     */
    public static void transparentToolbar(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isSignedIn() {
        return googleApiClient.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        signingIn = false;
    }

    public void showLeaderboards() {
    }

    public void bindTimerViews(ImageView videoAdButton, TextView doublePointsView) {
    }

    public void showRewardVideoDialog() {
    }

    public void showInterstitialIfDue() {
    }

    public void awardPoints(int mode) {
    }
}
