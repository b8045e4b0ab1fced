package com.cyvaren.batak;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.resources.c0;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Part of the GameFragment class. This part handles card clicks on the
// table, the hand-count and bid flow, fragment lifecycle callbacks, and a circular bitmap
// transformation. It uses these members declared in other parts of the class:
//   private int[] bidButtonIds
//   private void initGame()
//   private void startModeOne()
//   private void startModeTwo()
//   private void startModeThree()
//   private void animateCardsToCenter()
//   private void bindViews()
//   private void initLayout()
//   private boolean resetTable()
//   private void processTurnQueue()
//   private void animateCardPlay(Card card, int index)
//   private void animateSouthCard(Card card, int index)
//   private void animateNorthCard(Card card, int index)
//   private void animateEastCard(Card card, int index)
//   private void showTrumpAndDealCards()
//   private void finishRound()
//   private void createBitmapCache()
//   private void playSouthCard(int cardIndex, boolean flag)
//   private void playCardAt(int rowIndex, boolean flag)
//   public void askPlayerMove(PlayerHand player, int rank, String extra)
public class GameFragment extends Fragment implements View.OnClickListener {
    public Dialog dialog;
    public Dialog gameDialog;
    public Dialog handCountDialog;
    public PlayerHand humanPlayer;

    private View rootView;
    private MainActivity activity;
    private ImageView rightIconView;
    private ImageView avatarImage;
    private TextView bidText4;
    private TextView bidTextFour;
    private OyuncuEliView eliViewFour;
    private TrumpEvaluator gameSaver;
    private Bitmap[] cardBitmaps;
    private Bitmap[] backBitmaps;
    private float card1X, card1Y;
    private float card2X, card2Y;
    private int cardMargin, cardOffsetY, cardHeight2, cardWidth2;
    private float animationProgress = 0.0f;
    int partnerIndex = 0;
    private boolean bidPending = false;
    private boolean bidDecided = false;
    private HashMap<String, Integer> cardSuitCounts = new HashMap<>();
    private String trumpSuit = "maca"; // "karo", "kupa", "maca", "sinek"
    private boolean canLeadTrump = true; // Koz karti acilmis mi
    private int bidLimit = 6; // 6 .. 13

    private int cardsPlayed;
    private int leadRank = 0;
    private String leadSuit = "";
    private int roundCounter = 0;
    private PlayerHand currentPlayer;
    private PlayerHand partnerPlayer;

    private GameSettings gameRules = null;

    public Dialog endDialog;
    private ArrayList<Integer> cardIndexes = new ArrayList<>(52);

    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String spadeSuit = "maca";
    private List<PlayerHand> handPlayers = new ArrayList<>();
    private int totalRounds = 3;
    private long animationDuration = 1000;
    private long animationDuration2 = 500;
    private long animationDuration3 = 900;
    private boolean animationsEnabled = true;
    private String pendingAction = "";
    private Card pendingCard = null;
    private int pendingCardIndex = -1;
    private PlayerHand pendingPlayer = null;
    private int pendingRank = -1;
    private String pendingExtra = "";

    @Override
    public void onClick(View view) {
        // -2: one of the player's own cards; -1: a partner card or any other view (bid buttons)
        int handSelector = -2;
        int ownCardIndex = -1;
        int partnerCardIndex = -1;
        if (view.getId() == R.id.kart1) {
            ownCardIndex = 0;
        } else if (view.getId() == R.id.kart2) {
            ownCardIndex = 1;
        } else if (view.getId() == R.id.kart3) {
            ownCardIndex = 2;
        } else if (view.getId() == R.id.kart4) {
            ownCardIndex = 3;
        } else if (view.getId() == R.id.kart5) {
            ownCardIndex = 4;
        } else if (view.getId() == R.id.kart6) {
            ownCardIndex = 5;
        } else if (view.getId() == R.id.kart7) {
            ownCardIndex = 6;
        } else if (view.getId() == R.id.kart8) {
            ownCardIndex = 7;
        } else if (view.getId() == R.id.kart9) {
            ownCardIndex = 8;
        } else if (view.getId() == R.id.kart10) {
            ownCardIndex = 9;
        } else if (view.getId() == R.id.kart11) {
            ownCardIndex = 10;
        } else if (view.getId() == R.id.kart12) {
            ownCardIndex = 11;
        } else if (view.getId() == R.id.kart13) {
            ownCardIndex = 12;
        } else {
            handSelector = -1;
            if (view.getId() == R.id.kartEs1) {
                partnerCardIndex = 0;
            } else if (view.getId() == R.id.kartEs2) {
                partnerCardIndex = 1;
            } else if (view.getId() == R.id.kartEs3) {
                partnerCardIndex = 2;
            } else if (view.getId() == R.id.kartEs4) {
                partnerCardIndex = 3;
            } else if (view.getId() == R.id.kartEs5) {
                partnerCardIndex = 4;
            } else if (view.getId() == R.id.kartEs6) {
                partnerCardIndex = 5;
            } else if (view.getId() == R.id.kartEs7) {
                partnerCardIndex = 6;
            } else if (view.getId() == R.id.kartEs8) {
                partnerCardIndex = 7;
            } else if (view.getId() == R.id.kartEs9) {
                partnerCardIndex = 8;
            } else if (view.getId() == R.id.kartEs10) {
                partnerCardIndex = 9;
            } else if (view.getId() == R.id.kartEs11) {
                partnerCardIndex = 10;
            } else if (view.getId() == R.id.kartEs12) {
                partnerCardIndex = 11;
            } else if (view.getId() == R.id.kartEs13) {
                partnerCardIndex = 12;
            }
        }

        // A click on one of the thirteen own-hand cards only counts while bidPending is set; the
        // card is checked against the follow rules below and only passed to playSouthCard when
        // allowed.
        if (this.bidPending && handSelector == -2 && partnerCardIndex == -1) {
            boolean canPlay = false;
            // partnerIndex % 4 == 0 means this card opens the trick, so only the trump-lead rule
            // applies: a trump may be led if canLeadTrump is set or the hand holds no other suit.
            if (this.partnerIndex % 4 == 0) {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    // Cards with an empty suit are skipped, so slots already played out of the
                    // hand do not count as another suit.
                    if (this.humanPlayer.getCards().get(i).getSuit() != this.trumpSuit && this.humanPlayer.getCards().get(i).getSuit() != "") {
                        hasOtherSuit = true;
                    }
                }
                if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() != this.trumpSuit || this.canLeadTrump || !hasOtherSuit) {
                    canPlay = true;
                }
            } else {
                // Following a trick: a card of the lead suit is required if held, and it must beat
                // leadRank whenever some held lead-suit card does.
                boolean hasLeadSuit = false;
                boolean leadHigherExists = false;
                for (int i = 0; i < 13; i++) {
                    if (this.humanPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        hasLeadSuit = true;
                    }
                    if (this.humanPlayer.getCards().get(i).getRank() > this.leadRank && this.humanPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        leadHigherExists = true;
                    }
                }
                if (hasLeadSuit) {
                    if (leadHigherExists) {
                        if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() == this.leadSuit && this.humanPlayer.getCards().get(ownCardIndex).getRank() > this.leadRank) {
                            canPlay = true;
                        }
                    } else if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() == this.leadSuit) {
                        canPlay = true;
                    }
                } else {
                    // Without the lead suit, a trump is required if held; if some held trump ranks
                    // above cardsPlayed, the chosen trump must be one of those. With neither suit
                    // in hand, any card is allowed.
                    boolean hasTrumpSuit = false;
                    boolean trumpHigherExists = false;
                    for (int i = 0; i < 13; i++) {
                        if (this.humanPlayer.getCards().get(i).getSuit() == this.trumpSuit) {
                            if (this.humanPlayer.getCards().get(i).getRank() > this.cardsPlayed) {
                                trumpHigherExists = true;
                            }
                            hasTrumpSuit = true;
                        }
                    }
                    if (hasTrumpSuit) {
                        if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() == this.trumpSuit) {
                            // A trump is accepted if it beats cardsPlayed, or if no held trump
                            // does; a non-trump card leaves canPlay false while a trump is held.
                            canPlay = (trumpHigherExists && this.humanPlayer.getCards().get(ownCardIndex).getRank() > this.cardsPlayed) || !trumpHigherExists;
                        }
                    } else {
                        canPlay = true;
                    }
                }
            }
            if (canPlay) {
                playSouthCard(ownCardIndex, false);
            }
        }

        // The same rules applied to the partner's hand, used only once bidDecided is set and a
        // kartEs card was clicked.
        if (this.bidDecided && partnerCardIndex != -1) {
            boolean canPlay = false;
            if (this.partnerIndex % 4 == 0) {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (this.partnerPlayer.getCards().get(i).getSuit() != "" && this.partnerPlayer.getCards().get(i).getSuit() != this.trumpSuit) {
                        hasOtherSuit = true;
                    }
                }
                if (this.partnerPlayer.getCards().get(partnerCardIndex).getSuit() != this.trumpSuit || this.canLeadTrump || !hasOtherSuit) {
                    canPlay = true;
                }
            } else {
                boolean hasLeadSuit = false;
                boolean leadHigherExists = false;
                for (int i = 0; i < 13; i++) {
                    if (this.partnerPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        hasLeadSuit = true;
                    }
                    if (this.partnerPlayer.getCards().get(i).getRank() > this.leadRank && this.partnerPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        leadHigherExists = true;
                    }
                }
                if (hasLeadSuit) {
                    if (leadHigherExists) {
                        if (this.partnerPlayer.getCards().get(partnerCardIndex).getSuit() == this.leadSuit && this.partnerPlayer.getCards().get(partnerCardIndex).getRank() > this.leadRank) {
                            canPlay = true;
                        }
                    } else if (this.partnerPlayer.getCards().get(partnerCardIndex).getSuit() == this.leadSuit) {
                        canPlay = true;
                    }
                } else {
                    boolean hasTrumpSuit = false;
                    boolean trumpHigherExists = false;
                    for (int i = 0; i < 13; i++) {
                        if (this.partnerPlayer.getCards().get(i).getSuit() == this.trumpSuit) {
                            if (this.partnerPlayer.getCards().get(i).getRank() > this.cardsPlayed) {
                                trumpHigherExists = true;
                            }
                            hasTrumpSuit = true;
                        }
                    }
                    if (hasTrumpSuit) {
                        if (this.partnerPlayer.getCards().get(partnerCardIndex).getSuit() == this.trumpSuit) {
                            canPlay = (trumpHigherExists && this.partnerPlayer.getCards().get(partnerCardIndex).getRank() > this.cardsPlayed) || !trumpHigherExists;
                        }
                    } else {
                        canPlay = true;
                    }
                }
            }
            if (canPlay) {
                playCardAt(partnerCardIndex, false);
            }
        } else if (handSelector == -1) {
            this.handCountDialog.dismiss();
            int i = 0;
            while (true) {
                int[] ids = bidButtonIds;
                if (i >= ids.length) {
                    break;
                } else if (ids[i] == view.getId()) {
                    int bid = 0;
                    // The cast assumes every bid button is an ImageView.
                    ImageView imageView = (ImageView) view;

                    // A number button makes the human the current high bidder with that exact
                    // value, from 8 to 13; bid stays 0 for a listed id not matched here.
                    if (view.getId() != R.id.tv_el_alir_pas) {
                        if (view.getId() == R.id.tv_el_alir_8) {
                            bid = 8;
                        } else if (view.getId() == R.id.tv_el_alir_9) {
                            bid = 9;
                        } else if (view.getId() == R.id.tv_el_alir_10) {
                            bid = 10;
                        } else if (view.getId() == R.id.tv_el_alir_11) {
                            bid = 11;
                        } else if (view.getId() == R.id.tv_el_alir_12) {
                            bid = 12;
                        } else if (view.getId() == R.id.tv_el_alir_13) {
                            bid = 13;
                        }
                        currentPlayer = this.humanPlayer;
                        handPlayers.add(this.humanPlayer);
                        bidLimit = bid;
                        bidText4.setText("" + bidLimit);
                    } else if (handPlayers.size() == 0 || (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer)) {
                        bidText4.setText("Pas");
                        finishRound();
                        return;
                    } else if (bidLimit != 6) {
                        bidText4.setText("Pas");
                    } else {
                        bidLimit = 7;
                        currentPlayer = this.humanPlayer;
                        handPlayers.add(this.humanPlayer);
                        bidText4.setText("" + bidLimit);
                    }

                    // After any bid or ordinary pass, the turn loop continues with the next
                    // player.
                    processTurnQueue();
                    return;
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_esli, container, false);
        // activity must be a MainActivity; the tracker, game settings, timer views and API client
        // are all reached through it.
        activity = (MainActivity) getLifecycleActivity();

        Tracker t = ((BatakApp) activity.getApplication()).getTracker(BatakApp.TrackerKey.APP_TRACKER);

        t.setScreenName("Eşli Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Settings are read before the layout is built, because fast-game timings and the round
        // count below depend on them.
        gameRules = activity.gameDatabase.getGameSettings();
        gameSaver = new TrumpEvaluator(this.diamondSuit, this.clubSuit, this.heartSuit, this.spadeSuit);

        // Fast game shortens all three animation durations, for example 1000 ms to 800 ms.
        if (gameRules.isFastGame()) {
            animationDuration2 = 400;
            animationDuration = 800;
            animationDuration3 = 700;
        }
        // getRoundCount is an index into the array_el_sayisi string array, and the chosen entry is
        // parsed as the number of rounds.
        totalRounds = Integer.parseInt(this.getResources().getStringArray(R.array.array_el_sayisi)[gameRules.getRoundCount()]);
        // Layout, bitmap cache and view binding must be ready before initGame starts dealing.
        this.initLayout();
        this.createBitmapCache();
        this.bindViews();
        this.initGame();


        return rootView;
    }

    /**
     * Open dialogs are dismissed so none outlives the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handCountDialog != null)
            handCountDialog.dismiss();
        if (gameDialog != null)
            gameDialog.dismiss();
        if (dialog != null)
            dialog.dismiss();
        if (endDialog != null)
            endDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing animationsEnabled while paused lets other parts of the class record the next
        // step in pendingAction instead of running it.
        animationsEnabled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Dialogs still showing get the transparent toolbar treatment again after returning to the
        // foreground.
        if (handCountDialog != null && handCountDialog.isShowing()) {
            MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
        }

        if (dialog != null && dialog.isShowing()) {
            MainActivity.transparentToolbar(dialog.getWindow().getDecorView());
        }

        if (gameDialog != null && gameDialog.isShowing()) {
            MainActivity.transparentToolbar(gameDialog.getWindow().getDecorView());
        }

        if (endDialog != null && endDialog.isShowing()) {
            MainActivity.transparentToolbar(endDialog.getWindow().getDecorView());
        }

        // The timer views are bound again only once both have been bound.
        if(avatarImage != null && bidTextFour != null) {
            activity.bindTimerViews(avatarImage, bidTextFour);
        }

        // Animations are switched back on before the deferred step runs, so the resumed step can
        // animate.
        animationsEnabled = true;

        // The pending action names the step that was interrupted by the pause, and the matching
        // method is called to continue it; an empty or unknown value resumes nothing.
        if (pendingAction.equalsIgnoreCase("kapistir")) {

            // The arguments stored for askPlayerMove are cleared after use, so a later resume
            // cannot repeat them.
            askPlayerMove(pendingPlayer, pendingRank, pendingExtra);

            pendingPlayer = null;
            pendingRank = -1;
            pendingExtra = "";

        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {

            resetTable();

        } else if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {



            processTurnQueue();

        } else if (pendingAction.equalsIgnoreCase("kozGoster")) {

            showTrumpAndDealCards();

        } else if (pendingAction.equalsIgnoreCase("kozSec")) {

            finishRound();

        } else if (pendingAction.equalsIgnoreCase("topla1")) {

            startModeOne();

        } else if (pendingAction.equalsIgnoreCase("topla2")) {

            startModeTwo();

        } else if (pendingAction.equalsIgnoreCase("topla3")) {

            startModeThree();

        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            animateCardsToCenter();
        } else if (pendingAction.equalsIgnoreCase("kartAt1")) {
            animateCardPlay(pendingCard, pendingCardIndex);
        } else if (pendingAction.equalsIgnoreCase("kartAt2")) {
            animateSouthCard(pendingCard, pendingCardIndex);
        } else if (pendingAction.equalsIgnoreCase("kartAt3")) {
            animateNorthCard(pendingCard, pendingCardIndex);
        } else if (pendingAction.equalsIgnoreCase("kartAt4")) {
            animateEastCard(pendingCard, pendingCardIndex);
        }

        // The action and card state are reset after every resume, so each deferred step runs at
        // most once.
        pendingAction = "";
        pendingCard = null;
        pendingCardIndex = -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A gamer id of "0" skips connecting the API client.
        if (!gameRules.getGamerId().equals("0")) {
            activity.googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also disables animations, as in onPause.
        animationsEnabled = false;
    }


    /**
     * Turns a bitmap into a circle: an anti-aliased oval is drawn on a transparent ARGB_8888
     * canvas of the same size, then the source is drawn with SRC_IN so only pixels inside the oval
     * are kept.
     */
    private class CircleTransformation implements c0 {

        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectf = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // The oval color never shows; SRC_IN keeps only its alpha as the mask.
            paint.setColor(Color.RED);
            canvas.drawOval(rectf, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // The source bitmap is recycled here, so callers must not use it after this returns.
            source.recycle();

            return output;

        }

        @Override
        public String b() {
            return "square()";
        }
    }
}
