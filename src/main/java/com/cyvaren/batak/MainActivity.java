package com.cyvaren.batak;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.cyvaren.batak.data.RewardVideo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedVideoAd;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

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
     * The display cutout's height at the top, which the window leaves out; subtracted from
     * positions measured from the bottom of the full screen.
     */
    public static int safeInsetTop = 0;
    /**
     * How long the video reward doubles the points.
     */
    static final long DOUBLE_POINTS_MILLIS = 30 * 60 * 1000L;
    static final String LEADERBOARD_ID = "batak_puan";
    /**
     * An interstitial is due on every third new hand or game.
     */
    static final int INTERSTITIAL_EVERY = 3;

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

    /**
     * Both ads are created with the activity, before onCreate sets their listeners.
     */
    public RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
    public InterstitialAd interstitialAd = new InterstitialAd();

    private Fragment currentFragment;
    private ImageView videoAdButton;
    private TextView doublePointsView;
    private int handsSinceInterstitial = 0;
    /**
     * The timer ticks on the main looper, so showTimer always updates its views on the UI thread.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            showTimer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentToolbar(getWindow().getDecorView());
        // This must run before the ImageCache is built, which takes the screen and card sizes
        // measured here.
        measureScreen();
        gameDatabase = new GameDatabase(this);
        // PNG is lossless, so the quality value 90 has no effect on the files written.
        imageCache = new ImageCache(this, "CACHLEME", 10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 90,
                getResources(), screenWidth, screenHeight, tileWidth, tileHeight);
        googleApiClient = new GoogleApiClient(this);
        rewardedVideoAd.setListener(new RewardedVideoAd.Listener() {
            @Override
            public void onRewarded() {
                // A watched video restarts the double-points window from now and counts one more
                // ad.
                RewardVideo rewardVideo = gameDatabase.getRewardVideo();
                rewardVideo.setStartTime(System.currentTimeMillis());
                rewardVideo.setElapsedTime(0);
                rewardVideo.setAdCount(rewardVideo.getAdCount() + 1);
                gameDatabase.updateRewardVideo(rewardVideo);
                showTimer();
            }
        });
        interstitialAd.setListener(new InterstitialAd.Listener() {
            @Override
            public void onAdClosed() {
                // Immersive mode is set again once the ad closes.
                transparentToolbar(getWindow().getDecorView());
            }
        });
        // Reopens the mode played last; an unknown stored value falls through to mode 1.
        switchFragment(gameDatabase.getGameSettings().getLastGame());
    }

    /**
     * The portrait screen size is measured once and kept; cards are a fifth of the height, with
     * the card image's 160:232 aspect ratio.
     */
    private void measureScreen() {
        DisplaySizePrefs sizePrefs = new DisplaySizePrefs(this);
        List<Integer> size = sizePrefs.loadSize();
        // The screen is measured only when no size is stored, or when a stored dimension is zero.
        if (size == null || size.get(0) == 0 || size.get(1) == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics cover the whole display, including the area under the system bars.
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // min/max give portrait values whatever the orientation at first launch.
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            sizePrefs.saveSize(screenWidth, screenHeight);
        } else {
            screenWidth = size.get(0);
            screenHeight = size.get(1);
        }
        // Integer division, multiplied before dividing. For a height of 1920: tileHeight 384,
        // tileWidth 384*160/232 = 264.
        tileHeight = screenHeight / 5;
        tileWidth = tileHeight * 160 / 232;
        // Below API 30, safeInsetTop keeps its previous value, which starts at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayCutout cutout = getWindowManager().getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
            safeInsetTop = cutout == null ? 0 : cutout.getSafeInsetTop();
        }
    }

    /**
     * Shows the fragment of the given mode and keeps the mode as the one to open next time.
     */
    public void switchFragment(int mode) {
        Fragment fragment;
        switch (mode) {
            case 1:
            default:
                // Normalising here keeps gameMode and the stored last game always in 1 to 4.
                mode = 1;
                fragment = new BiddingFragment();
                break;
            case 2:
                fragment = new KozMacaFragment();
                break;
            case 3:
                fragment = new GameFragment();
                break;
            case 4:
                fragment = new EsliFragment();
                break;
        }
        gameMode = mode;
        currentFragment = fragment;
        // commitNow replaces the fragment synchronously, so the new fragment is in place when this
        // returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        GameSettings settings = gameDatabase.getGameSettings();
        settings.setLastGame(mode);
        gameDatabase.updateGameSettings(settings);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: each mode asks first, and nothing happens
        // without a known fragment.
        if (currentFragment instanceof BiddingFragment) {
            ((BiddingFragment) currentFragment).showExitConfirm();
        } else if (currentFragment instanceof KozMacaFragment) {
            ((KozMacaFragment) currentFragment).showExitConfirm();
        } else if (currentFragment instanceof GameFragment) {
            ((GameFragment) currentFragment).showExitDialog();
        } else if (currentFragment instanceof EsliFragment) {
            ((EsliFragment) currentFragment).showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the once-a-second tick so it no longer reaches views after destroy.
        timerHandler.removeCallbacks(timerTick);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again whenever focus returns, for example after a dialog closes.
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

    /**
     * The player is signed in: keeps the gamer id, so the game signs in again at its next start,
     * and turns an open score sheet to its signed-in look.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        signingIn = false;
        Player player = Games.Players.getCurrentPlayer(googleApiClient);
        playerName = player.getDisplayName();
        playerIconUrl = player.getIconImageUrl();
        GameSettings settings = gameDatabase.getGameSettings();
        settings.setGamerId(player.getPlayerId());
        gameDatabase.updateGameSettings(settings);
        View[] sheet = scoreSheetViews();
        // The sheet is updated only when its name view exists. Index 0 is the name and 3 the
        // leaderboard button.
        if (sheet != null && sheet[0] != null) {
            ((TextView) sheet[0]).setText(playerName);
            sheet[0].setVisibility(View.VISIBLE);
            sheet[3].setVisibility(View.VISIBLE);
        }
        if (signInButton != null) {
            signInButton.setVisibility(View.GONE);
        }
    }

    public void showLeaderboards() {
        startActivity(Games.Leaderboards.getAllLeaderboardsIntent(this, googleApiClient));
    }

    /**
     * The score sheet's views of the mode on show: the player's name, the stored score, the
     * points just earned and the leaderboard button.
     */
    private View[] scoreSheetViews() {
        if (currentFragment instanceof BiddingFragment) {
            BiddingFragment game = (BiddingFragment) currentFragment;
            // Every branch keeps the order name, stored score, earned points, leaderboard button;
            // callers index by position.
            return new View[]{game.profileNameView, game.profileScoreView, game.earnedScoreView, game.leaderboardButton};
        } else if (currentFragment instanceof KozMacaFragment) {
            KozMacaFragment game = (KozMacaFragment) currentFragment;
            return new View[]{game.playerNameLabel, game.playerScoreLabel, game.earnedPointsLabel, game.leaderboardButton};
        } else if (currentFragment instanceof GameFragment) {
            GameFragment game = (GameFragment) currentFragment;
            return new View[]{game.humanPlayerNameView, game.playerScoreView, game.earnedPointsView, game.leaderboardsButton};
        } else if (currentFragment instanceof EsliFragment) {
            EsliFragment game = (EsliFragment) currentFragment;
            return new View[]{game.playerNameText, game.playerScoreText, game.earnedPointsText, game.leaderboardIcon};
        }
        return null;
    }

    /**
     * The human's points for the game just finished, as the mode counts them.
     */
    private int humanPoints() {
        if (currentFragment instanceof BiddingFragment) {
            // İhale counts the total score; the other modes count tricks won.
            return ((BiddingFragment) currentFragment).humanPlayer.getTotalScore();
        } else if (currentFragment instanceof KozMacaFragment) {
            return ((KozMacaFragment) currentFragment).humanPlayer.getTricksWon();
        } else if (currentFragment instanceof GameFragment) {
            return ((GameFragment) currentFragment).humanPlayer.getTricksWon();
        } else if (currentFragment instanceof EsliFragment) {
            return ((EsliFragment) currentFragment).humanPlayer.getTricksWon();
        }
        return 0;
    }

    /**
     * After the end-of-game sheet: adds the human's points (doubled while the video reward runs)
     * to the stored score, shows them on the sheet and sends the score to the leaderboard.
     */
    public void awardPoints(int mode) {
        int points = humanPoints();
        // Doubling is decided when the points are awarded, not when the game was played.
        if (doublePointsLeft() > 0) {
            points *= 2;
        }
        GameSettings settings = gameDatabase.getGameSettings();
        // The stored score is text and must parse as a long.
        long score = Long.parseLong(settings.getScore()) + points;
        settings.setScore(String.valueOf(score));
        gameDatabase.updateGameSettings(settings);
        View[] sheet = scoreSheetViews();
        if (sheet != null) {
            ((TextView) sheet[1]).setText(settings.getScore());
            ((TextView) sheet[2]).setText(points < 0 ? String.valueOf(points) : "+" + points);
            sheet[2].setVisibility(View.VISIBLE);
        }
        if (isSignedIn()) {
            // The leaderboard receives the running total, not this game's points.
            Games.Leaderboards.submitScore(googleApiClient, LEADERBOARD_ID, score);
        }
    }

    /**
     * The video button and the double-points view of the screen on show; they share one spot,
     * and the timer shows one of them.
     */
    public void bindTimerViews(ImageView videoAdButton, TextView doublePointsView) {
        this.videoAdButton = videoAdButton;
        this.doublePointsView = doublePointsView;
        showTimer();
    }

    /**
     * Milliseconds of double points left; none when the stored start time fails its encrypted
     * copy.
     */
    long doublePointsLeft() {
        RewardVideo rewardVideo = gameDatabase.getRewardVideo();
        // A start time that differs from its checked copy gives no bonus at all.
        if (rewardVideo.getValueTime() != rewardVideo.getStartTime()) {
            return 0;
        }
        // The result is clamped at zero once the 30 minutes have passed.
        return Math.max(0, rewardVideo.getStartTime() + DOUBLE_POINTS_MILLIS - System.currentTimeMillis());
    }

    /**
     * While the reward runs the double-points view counts down the time left, once a second;
     * otherwise the video button shows.
     */
    private void showTimer() {
        // Any pending tick is removed first, so repeated calls from bind and reward never stack
        // ticks.
        timerHandler.removeCallbacks(timerTick);
        // Before any screen binds its views there is nothing to show.
        if (videoAdButton == null) {
            return;
        }
        long left = doublePointsLeft();
        if (left > 0) {
            // Rounds up, so a partial second still shows: 61,500 ms gives 62 s, shown as "1:02".
            long seconds = (left + 999) / 1000;
            doublePointsView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            doublePointsView.setVisibility(View.VISIBLE);
            videoAdButton.setVisibility(View.GONE);
            // The tick is rescheduled only while time is left. The first call that finds none
            // shows the button and stops.
            timerHandler.postDelayed(timerTick, 1000);
        } else {
            doublePointsView.setVisibility(View.GONE);
            videoAdButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the rewarded video, after its explanation while the settings ask for it.
     */
    public void showRewardVideoDialog() {
        // With the notice setting off, the video plays straight away.
        if (!gameDatabase.getGameSettings().isVideoAdNotice()) {
            rewardedVideoAd.show();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_reklam_aciklama)
                .setPositiveButton(R.string.video_izle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rewardedVideoAd.show();
                    }
                })
                .setNegativeButton(R.string.cikis_vazgec, null)
                .show();
    }

    /**
     * Called when a score sheet's button starts a new hand or game: every third time an
     * interstitial shows.
     */
    public void showInterstitialIfDue() {
        // The counter is held only in memory and starts again at zero with each new activity.
        handsSinceInterstitial++;
        if (handsSinceInterstitial >= INTERSTITIAL_EVERY) {
            handsSinceInterstitial = 0;
            interstitialAd.show();
        }
    }
}
