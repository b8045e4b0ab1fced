package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameFragment extends Fragment implements View.OnClickListener {

    private ImageView bidIconTwo;
    private int bidCounter;
    private ImageView bidIconThree;
    private ImageView bidIconFour;
    private MediaPlayer mediaPlayer;
    private View rootView;
    private MainActivity activity;
    private StandardDealer dealer;
    public ImageView leaderboardsButton;
    public PlayerHand humanPlayer;
    private PlayerHand activePlayer;
    public TextView titleText;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    public TextView subtitleText;
    private PlayerHand topPlayer;
    public TextView statusText;
    private PlayerHand rightPlayer;
    private SignInButton signInButton;
    private ImageCache bitmapCache;
    private ImageView avatarImage;
    private ImageView playSlot1;
    private TextView playerNameText;
    private ImageView playSlot2;
    public Dialog dialog;
    private GameServices gameServices;
    private ImageView playSlot3;
    public Dialog outscoreDialog;
    private ImageView playSlot4;
    public Dialog endDialog;
    private ImageView currentTrickImage;
    public Dialog gameDialog;
    private ImageView centerImage;
    private androidx.appcompat.app.b_2 exitDialog;
    private ImageView eastPlayedCardView;
    private ImageView northPlayedCardView;
    private OyuncuEliView playerHandView;
    private ImageView rightIconView;
    private TextView nameText1;
    private OyuncuEliView eastHandView;
    private ImageView leftIconView;
    private TextView bidLabelTwo;
    private OyuncuEliView westHandView;
    private TextView bidLabelThree;
    private OyuncuEliView eliViewFour;
    private TextView bidLabelFour;
    private TextView trumpLabel;
    private TextView bidText1;
    private float leftStackOffset;
    private TextView bidText2;
    private float card1X;
    private TextView bidText3;
    private float card2X;
    private TextView bidText4;
    private float card1Y;
    private float card2Y;
    private HashMap<Integer, Integer[]> fanAngleTable;
    private float cardScale;
    private int maxSpacingLeft;
    private int maxSpacingTop;
    private int maxGapSecond;
    private int cardMargin;
    private ImageView turnIndicatorImage;
    private Bitmap[] cardBitmaps;
    private Bitmap[] cardBitmaps2;
    private Bitmap[] cardBitmaps3;
    private Bitmap[] backBitmaps;
    private ImageView bidIconOne;

    private List<Card> firstHalfCards = new ArrayList<>();
    private List<Card> cards = new ArrayList<>();
    private List<Card> firstHalfCards2 = new ArrayList<>();
    private List<Card> handFour = new ArrayList<>();

    private int tableWidth = 0;
    private int tableHeight = 0;

    private int cardWidth = 0;
    private int cardHeight = 0;

    private int playerCardHeight = 0;
    private int bidLevel = 0;

    private float northBaseX = 0, leftHandY = 0, leftPartnerY = 0, animationProgress = 0, leftPartnerX = 0,
            bottomHandX = 0, bottomHandY = 0, bottomPartnerY = 0, rightHandY = 0, rightPartnerY = 0,
            bottomMargin = 0, cardStackStep = 0, screenScale = 0;

    private int cardsPerRow = 0;

    private TextView[] trickViews = new TextView[13];
    private TextView[] bidLabels = new TextView[13];

    private HashMap<Integer, Integer> bidIndexById = new HashMap<>();
    private HashMap<Integer, Integer> cardValueMap = new HashMap<>();

    /**
     * The thirteen ids line up by index with the thirteen cards of a hand, so index i of this
     * array and index i of a hand refer to the same position.
     */
    private int[] cardViewIds = new int[]{R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};

    private int[] handViewIds = new int[]{R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4, R.id.kartEs5, R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10, R.id.kartEs11, R.id.kartEs12, R.id.kartEs13};

    /**
     * Index 0 holds rank 2 and index 12 holds rank 14, so a rank r maps to index r - 2. The other
     * three suit arrays follow the same layout.
     */
    int[] diamondDrawables = new int[]{R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5, R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9, R.drawable.karo10, R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14};

    int[] clubDrawables = new int[]{R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5, R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10, R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14};

    int[] heartDrawables = new int[]{R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5, R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10, R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14};

    int[] spadeDrawables = new int[]{R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5, R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9, R.drawable.maca10, R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14};

    int maxSwipeX = 0;
    int maxSwipeY = 0;

    private boolean resetBidHighlight = false;
    private boolean cardsDealt = false;

    private HashMap<String, Integer> playerOneCardMap = new HashMap<>();
    private HashMap<String, Integer> playerTwoCardMap = new HashMap<>();
    private HashMap<String, Integer> playerThreeCardMap = new HashMap<>();
    private HashMap<String, Integer> playerFourCardMap = new HashMap<>();

    private ArrayList<String> deckNames = new ArrayList<>(52);
    private ArrayList<Integer> deckValues = new ArrayList<>(52);

    private String trumpSuit = "maca";
    private boolean isFirstHand = true;
    private int pendingOrder = 0;
    private String resetBidText = "";
    private int pendingValue = 0;
    private String resetBidNumber = "1";
    private int currency = 0;

    private String suitDiamonds = "karo";
    private String suitClubs = "sinek";
    private String suitHearts = "kupa";
    private String suitSpades = "maca";

    private List<PlayerHand> handPlayers = new ArrayList<>();

    private int bidLimit = 6;
    private int activePlayerState = 0;

    /**
     * There are ten entries, one for each bid count from 5 to 13 and a final one for pass, so a
     * bid of n maps to index n - 5.
     */
    private int[] trickCountViewIds = new int[]{R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13, R.id.tv_el_alir_pas};

    /**
     * The first sixteen entries are the numbers 1 to 16 at index n - 1, followed by two status
     * images.
     */
    private int[] bidCountDrawables = new int[]{R.drawable.sayi1, R.drawable.sayi2, R.drawable.sayi3, R.drawable.sayi4, R.drawable.sayi5, R.drawable.sayi6, R.drawable.sayi7, R.drawable.sayi8, R.drawable.sayi9, R.drawable.sayi10, R.drawable.sayi11, R.drawable.sayi12, R.drawable.sayi13, R.drawable.sayi14, R.drawable.sayi15, R.drawable.sayi16, R.drawable.elalmaz, R.drawable.pas};

    private int currentRound = 1;
    private int totalRounds = 3;

    /**
     * The offsets are symmetric around zero in steps of 2, so the middle index 3 adds no shift.
     */
    private int[] cardOffsets = new int[]{-6, -4, -2, 0, 2, 4, 6};

    private int maxGapFirst = 0;
    private int handSizeFourPlayers = 0;
    private int pendingRank = 0;
    private int pendingType = 0;

    /**
     * The three durations are in milliseconds. The trick collect animations use the 900 ms value.
     */
    private long animationDuration = 1000L;
    private long animationDuration2 = 500L;
    private long animationDuration3 = 900L;

    private boolean animationsEnabled = true;
    private String pendingAction = "";
    private Card pendingCard = null;
    private int pendingCardIndex = -1;
    private PlayerHand pendingPlayer = null;
    private int pendingCount = -1;
    private String pendingLabel = "";

    private int whiteColor = 0;
    private int highlightColor = 0;

    private GameDatabase gameDatabase = null;
    private GameSettings gameRules = null;

    private final String logTag;

    public GameFragment() {
        logTag = "EsliFragment";
    }

    /**
     * Order matters here: the currency counter is cleared before a new game starts, the cards are
     * dealt only after the game state is rebuilt, and seats are rotated last so they move around
     * the freshly dealt hands.
     */
    private void initLayout() {
        this.currency = 0;
        startNewGame();
        dealCards();
        rotateSeats();
    }

    // Team totals: left/right players share one score, top/human players the other.
    private void updateScoreLabels(boolean isSingleMode) {
        String text1 = "0";
        String text2 = "0";
        String text3 = "0";
        String text4 = "0";

        if (this.leftPlayer.getCardsPlayed() != 0) {
            int roundScore = this.leftPlayer.getCardsPlayed() + this.rightPlayer.getCardsPlayed();
            text1 = String.valueOf(roundScore);
            text3 = text1;
        }
        if (this.topPlayer.getCardsPlayed() != 0) {
            int roundScore = this.topPlayer.getCardsPlayed() + this.humanPlayer.getCardsPlayed();
            text2 = String.valueOf(roundScore);
            text4 = text2;
        }
        if (this.rightPlayer.getCardsPlayed() != 0) {
            int roundScore = this.leftPlayer.getCardsPlayed() + this.rightPlayer.getCardsPlayed();
            text1 = String.valueOf(roundScore);
            text3 = text1;
        }
        if (this.humanPlayer.getCardsPlayed() != 0) {
            int roundScore = this.topPlayer.getCardsPlayed() + this.humanPlayer.getCardsPlayed();
            text2 = String.valueOf(roundScore);
            text4 = text2;
        }

        // If currentPlayer matches none of the four hands, the team totals computed above are kept
        // without the limit suffix.
        if (isSingleMode) {
            if (this.currentPlayer == this.leftPlayer) {
                int roundScore = this.leftPlayer.getCardsPlayed() + this.rightPlayer.getCardsPlayed();
                text1 = String.valueOf(roundScore) + "/" + this.bidLimit;
                text3 = String.valueOf(roundScore) + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.topPlayer) {
                int roundScore = this.topPlayer.getCardsPlayed() + this.humanPlayer.getCardsPlayed();
                text2 = roundScore + "/" + this.bidLimit;
                text4 = roundScore + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.rightPlayer) {
                int roundScore = this.leftPlayer.getCardsPlayed() + this.rightPlayer.getCardsPlayed();
                text1 = String.valueOf(roundScore) + "/" + this.bidLimit;
                text3 = String.valueOf(roundScore) + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.humanPlayer) {
                int roundScore = this.topPlayer.getCardsPlayed() + this.humanPlayer.getCardsPlayed();
                text2 = roundScore + "/" + this.bidLimit;
                text4 = roundScore + "/" + this.bidLimit;
            }
        } else {
            text1 = String.valueOf(this.leftPlayer.getCardsPlayed());
            text3 = String.valueOf(this.rightPlayer.getCardsPlayed());
            text2 = String.valueOf(this.topPlayer.getCardsPlayed());
            text4 = String.valueOf(this.humanPlayer.getCardsPlayed());
        }

        this.bidText1.setText(text1);
        this.bidText2.setText(text2);
        this.bidText3.setText(text3);
        this.bidText4.setText(text4);
    }

    /**
     * Exactly one of the two views is expected to be non-null; if both are given, the TextView
     * wins. The result is three quarters of the card size, so cardWidth 120 and cardHeight 160
     * give 90 by 120. The int cast truncates, so 0.75 of 101 gives 75.
     */
    private void scaleView(TextView targetView, ImageView targetImage) {
        ViewGroup.LayoutParams params = null;
        if (targetView != null) {
            params = targetView.getLayoutParams();
        } else if (targetImage != null) {
            params = targetImage.getLayoutParams();
        }
        params.width = (int) (this.cardWidth * 0.75);
        params.height = (int) (this.cardHeight * 0.75);
        if (targetView != null) {
            targetView.setLayoutParams(params);
        } else if (targetImage != null) {
            targetImage.setLayoutParams(params);
        }
    }

    /**
     * Same contract as scaleView, but the view gets the full card size.
     */
    private void resizeView(TextView targetView, ImageView targetImage) {
        ViewGroup.LayoutParams params = null;
        if (targetView != null) {
            params = targetView.getLayoutParams();
        } else if (targetImage != null) {
            params = targetImage.getLayoutParams();
        }
        params.width = this.cardWidth;
        params.height = this.cardHeight;
        if (targetView != null) {
            targetView.setLayoutParams(params);
        } else if (targetImage != null) {
            targetImage.setLayoutParams(params);
        }
    }

    /**
     * Sound is skipped entirely when the settings value is "FALSE" in any letter case. Any earlier
     * player is released before a new one is created, so only one MediaPlayer is held at a time.
     */
    private void logEvent(String eventName) {
        if (this.gameRules.getSound().equalsIgnoreCase("FALSE")) return;

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.mediaPlayer = new MediaPlayer();

        // Event names are matched without regard to case.
        if (eventName.equalsIgnoreCase("kartDagit")) {
            this.mediaPlayer = MediaPlayer.create(this.activity, R.raw.kart_dagit);
        } else if (eventName.equalsIgnoreCase("kartat")) {
            // nextInt(4) returns 0 to 3, so each of the four card-play clips is equally likely.
            // The first assignment keeps the first clip as the default.
            int randomIndex = new Random().nextInt(4);
            int audioResId = R.raw.kartat1;
            if (randomIndex == 0) audioResId = R.raw.kartat1;
            else if (randomIndex == 1) audioResId = R.raw.kartat2;
            else if (randomIndex == 2) audioResId = R.raw.kartat3;
            else if (randomIndex == 3) audioResId = R.raw.kartat4;
            this.mediaPlayer = MediaPlayer.create(this.activity, audioResId);
        } else if (eventName.equalsIgnoreCase("kartTopla")) {
            this.mediaPlayer = MediaPlayer.create(this.activity, R.raw.kart_topla);
        }
        this.mediaPlayer.start();
    }

    /**
     * Phases 1 to 4 each show their own bid text, highlight one name label, color the other three
     * white, and show only that phase's bid icon. Any other value changes nothing. The bid texts
     * of other phases are never hidden here, so one made visible stays visible.
     */
    private void setTurnPhase(int phase) {
        switch (phase) {
            case 1:
                this.bidText1.setVisibility(View.VISIBLE);
                this.bidLabelTwo.setTextColor(this.whiteColor);
                this.bidLabelThree.setTextColor(this.whiteColor);
                this.bidLabelFour.setTextColor(this.whiteColor);
                this.nameText1.setTextColor(this.highlightColor);
                this.bidIconOne.setVisibility(View.VISIBLE);
                this.bidIconThree.setVisibility(View.GONE);
                this.bidIconFour.setVisibility(View.GONE);
                this.bidIconTwo.setVisibility(View.GONE);
                break;
            case 2:
                this.bidText2.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.bidLabelThree.setTextColor(this.whiteColor);
                this.bidLabelFour.setTextColor(this.whiteColor);
                this.bidLabelTwo.setTextColor(this.highlightColor);
                this.bidIconOne.setVisibility(View.GONE);
                this.bidIconThree.setVisibility(View.GONE);
                this.bidIconFour.setVisibility(View.GONE);
                this.bidIconTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.bidText3.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.bidLabelTwo.setTextColor(this.whiteColor);
                this.bidLabelFour.setTextColor(this.whiteColor);
                this.bidLabelThree.setTextColor(this.highlightColor);
                this.bidIconOne.setVisibility(View.GONE);
                this.bidIconTwo.setVisibility(View.GONE);
                this.bidIconFour.setVisibility(View.GONE);
                this.bidIconThree.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.bidText4.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.bidLabelTwo.setTextColor(this.whiteColor);
                this.bidLabelThree.setTextColor(this.whiteColor);
                this.bidLabelFour.setTextColor(this.highlightColor);
                this.bidIconOne.setVisibility(View.GONE);
                this.bidIconTwo.setVisibility(View.GONE);
                this.bidIconThree.setVisibility(View.GONE);
                this.bidIconFour.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The trick counter is raised before the labels are refreshed, so the new total appears as
     * soon as the collect animation starts. When animations are off, nothing is counted or moved
     * and only the pending action "topla1" is recorded.
     */
    private void startModeOne() {
        if (this.animationsEnabled) {
            setTurnPhase(1);
            this.leftPlayer.setCardsPlayed(this.leftPlayer.getCardsPlayed() + 1);
            updateScoreLabels(true);

            // All four play slots move to the same spot past the right edge, one card height
            // beyond the table width, with the same duration, so they finish together.
            this.playSlot1.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.animationDuration3).start();
            this.playSlot2.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.animationDuration3).start();
            this.playSlot3.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.animationDuration3).start();
            // Only the last slot carries the listener, so resetTable and the collect sound run
            // once per trick and not once per card.
            this.playSlot4.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.animationDuration3).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    GameFragment.this.resetTable();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    GameFragment.this.logEvent("kartTopla");
                }
            }).start();
        } else {
            this.pendingAction = "topla1";
        }
    }

    /**
     * Same flow as startModeOne for the top player, with the pending action "topla2" when
     * animations are off.
     */
    private void startModeTwo() {
        if (this.animationsEnabled) {
            setTurnPhase(2);
            this.topPlayer.setCardsPlayed(this.topPlayer.getCardsPlayed() + 1);
            updateScoreLabels(true);

            // The cards gather horizontally centered above the table. With tableWidth 1000,
            // cardWidth 100 and cardHeight 150, this gives x = 450 and y = -150 - 50 = -200.
            int midX = (this.tableWidth / 2) - (this.cardWidth / 2);
            int midY = -this.cardHeight - (this.cardHeight / 3);

            this.playSlot1.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.animationDuration3).start();
            this.playSlot2.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.animationDuration3).start();
            this.playSlot3.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.animationDuration3).start();
            // As in startModeOne, one listener on the last slot makes the reset and the sound
            // happen once.
            this.playSlot4.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.animationDuration3).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    GameFragment.this.resetTable();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    GameFragment.this.logEvent("kartTopla");
                }
            }).start();
        } else {
            this.pendingAction = "topla2";
        }
    }

    /**
     * Same flow for the right player, with the pending action "topla3" when animations are off.
     * The cards slide one card height past the left edge, with a slight negative tilt.
     */
    private void startModeThree() {
        if (this.animationsEnabled) {
            setTurnPhase(3);
            this.rightPlayer.setCardsPlayed(this.rightPlayer.getCardsPlayed() + 1);
            updateScoreLabels(true);

            // The vertical target here is cardScale and not a y coordinate, so changing that field
            // also moves this animation.
            this.playSlot1.animate().translationX((float) (-this.cardHeight)).translationY(this.cardScale).rotation(-3.0f).setDuration(this.animationDuration3).start();
            this.playSlot2.animate().translationX((float) (-this.cardHeight)).translationY(this.cardScale).rotation(-3.0f).setDuration(this.animationDuration3).start();
            this.playSlot3.animate().translationX((float) (-this.cardHeight)).translationY(this.cardScale).rotation(-3.0f).setDuration(this.animationDuration3).start();
            // The single listener on the last slot drives resetTable exactly once per collected
            // trick.
            this.playSlot4.animate().translationX((float) (-this.cardHeight)).translationY(this.cardScale).rotation(-3.0f).setDuration(this.animationDuration3).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    GameFragment.this.resetTable();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    GameFragment.this.logEvent("kartTopla");
                }
            }).start();
        } else {
            this.pendingAction = "topla3";
        }
    }
}
