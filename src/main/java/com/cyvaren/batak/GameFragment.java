/*
 * Runs one four-seat partnership game of tricks on a single screen. onCreateView reads the stored
 * rules, initLayout sizes everything from the screen, the image cache and views are built, and
 * initGame deals and opens the bidding. Bidding is a queue of seats in handPlayers that
 * processTurnQueue works through; the human answers in a dialog handled by onClick, and
 * finishRound then fixes the declarer, bidLimit and trump suit. Play is a chain of animation
 * callbacks: askPlayerMove picks a card for a seat, an animate method flies it into one of four
 * table slots, the fourth card triggers a collectTrick method, and resetTable either asks the
 * trick winner to lead or scores the hand after 52 cards. The trick state shared by all of these
 * lives in cardsOnTable, leadSuit, leadRank, highestTrumpRank, trickWinner and canLeadTrump, a
 * played card is blanked to suit "" and rank 0 in its hand, and while the fragment is paused each
 * step only records a pendingAction that onResume replays.
 */
package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.SignInButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for all 26 card views and for every button of the bid dialog, so
 * onClick has to tell own cards, partner cards and bid buttons apart by view id.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * turnMarker1 to turnMarker4 belong to the left, top, right and human seats in that order;
     * setTurnPhase shows one of them and hides the other three.
     */
    private ImageView turnMarker2;
    private ImageView turnMarker3;
    private ImageView turnMarker4;
    /**
     * Holds the sound now playing; logEvent releases it before making the next one, and
     * onDestroyView releases it when the view goes away.
     */
    private MediaPlayer mediaPlayer;
    private View rootView;
    /**
     * Set in onCreateView. Its screen and tile sizes drive initLayout, and its gameDatabase stores
     * the rules edited in the menu and the score shown in the score dialog.
     */
    private MainActivity activity;
    private StandardDealer dealer;
    public ImageView leaderboardsButton;
    /**
     * The seat at the bottom of the screen, drawn from humanRow1Cards and humanRow2Cards. Scoring
     * pairs it with topPlayer, and left with right, so topPlayer is its partner.
     */
    public PlayerHand humanPlayer;
    /**
     * Seat that opens the next bidding. bindViews starts it at humanPlayer, and each rotateSeats
     * moves it one seat on in the order left, top, right, human, then back to left.
     */
    private PlayerHand activePlayer;
    private PlayerHand leftPlayer;
    /**
     * During bidding the highest bidder so far, and after finishRound the declarer. Many paths
     * compare it with a seat: it decides which partner hand is laid face up, which team's labels
     * read taken/bidLimit, which team is scored against bidLimit and who may act next.
     */
    private PlayerHand currentPlayer;
    /**
     * Partner of humanPlayer. When the human declares, this hand is laid face up and the human
     * plays it through markPlayableCards and playCardAt.
     */
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    private SignInButton signInButton;
    /**
     * Built by createBitmapCache, which must run before bindViews because bindViews already reads
     * the table background image from it.
     */
    private ImageCache bitmapCache;
    private ImageView videoAdButton;
    /**
     * playSlot1 to playSlot4 are the four table positions of a trick. The nth card of a trick uses
     * slot n, picked from cardsOnTable % 4, whichever seat played it.
     */
    private ImageView playSlot1;
    private TextView playerNameText;
    private ImageView playSlot2;
    public Dialog scoreDialog;
    private ImageView playSlot3;
    private ImageView playSlot4;
    public Dialog menuDialog;
    /**
     * Alias of whichever play slot the left seat's card uses in the current trick;
     * humanPlayedCardView, rightPlayedCardView and topPlayedCardView play the same role for their
     * seats.
     */
    private ImageView leftPlayedCardView;
    public Dialog trumpDialog;
    private ImageView humanPlayedCardView;
    private ImageView rightPlayedCardView;
    /**
     * Row views of the human hand: humanRow1View draws cards 1 to 6 and humanRow2View cards 7 to
     * 13. startNewGame gives them their bitmaps, and each layout gives them the remaining cards.
     */
    private OyuncuEliView humanRow1View;
    private ImageView scoreButton;
    private TextView nameText1;
    private OyuncuEliView humanRow2View;
    private ImageView settingsButton;
    private TextView nameText2;
    /**
     * Row views of the face-up partner hand. arrangeHands moves and rotates them beside whichever
     * seat is shown, with hand slots 0 to 5 in the first row and 6 to 12 in the second.
     */
    private OyuncuEliView partnerRow1View;
    private TextView nameText3;
    private OyuncuEliView partnerRow2View;
    private TextView nameText4;
    private TextView trumpLabel;
    /**
     * bidText1 to bidText4 belong to left, top, right and human. They show bids during bidding,
     * "0/bidLimit" for the declaring team after finishRound, and trick counts during play.
     */
    private TextView bidText1;
    private TextView bidText2;
    /**
     * Start points of played cards, fixed in initLayout: card1 is the left seat entering from the
     * right edge, card2 the top seat from above the screen, card3 the right seat from off the left
     * edge.
     */
    private float card1X;
    private TextView bidText3;
    private float card2X;
    private TextView bidText4;
    private float card1Y;
    private float card2Y;
    /**
     * Maps a count of cards still in a row, 1 to 7, to one index into cardOffsets per card; any
     * other count has no entry, and the lookup then gives null.
     */
    private HashMap<Integer, Integer[]> fanAngleTable;
    /**
     * maxSpacingLeft and maxSpacingTop keep the widest card step used so far in human rows 1 and
     * 2, and maxGapFirst and maxGapSecond do the same for the partner rows; startNewGame zeroes
     * all four, so within a hand a row's spacing only grows.
     */
    private int maxSpacingLeft;
    private int maxSpacingTop;
    private int maxGapSecond;
    /**
     * nameViewWidth is a sixth of the table height and nameViewHeight a 10.5th of its width; the
     * side labels take nameViewWidth as their length and are then rotated to run along the screen
     * edge.
     */
    private int nameViewWidth;
    private ImageView turnIndicatorImage;
    /**
     * Card faces of the human rows, reached through humanRow1Slots and humanRow2Slots;
     * startNewGame rebuilds the arrays at 6 and 7 entries for each hand.
     */
    private Bitmap[] humanRow1Bitmaps;
    private Bitmap[] partnerRow2Bitmaps;
    private Bitmap[] partnerRow1Bitmaps;
    private Bitmap[] humanRow2Bitmaps;
    private ImageView turnMarker1;

    /**
     * Card objects of the human rows, built from humanPlayer's first six and remaining cards with
     * labels and ids 1 to 13. A played card stays in its list and is only turned face down.
     */
    private List<Card> humanRow1Cards = new ArrayList<>();
    private List<Card> humanRow2Cards = new ArrayList<>();
    /**
     * Face-up copies of the shown partner hand, labelled "101" to "113". arrangeHands only appends
     * to these lists, so they rely on startNewGame clearing them for each hand.
     */
    private List<Card> partnerRow1Cards = new ArrayList<>();
    private List<Card> partnerRow2Cards = new ArrayList<>();

    /**
     * Copied from the activity's screen size in initLayout; nearly every position and size in this
     * class is a fraction of these two values.
     */
    private int tableWidth = 0;
    private int tableHeight = 0;

    /**
     * Full card size, taken from the activity's tile size; partner cards and scaled views use
     * three quarters of it.
     */
    private int cardWidth = 0;
    private int cardHeight = 0;

    private int partnerCardWidth = 0;
    /**
     * Sizing base for the menu and score dialogs and for their text, set in initLayout to three
     * fifths of the table height less four name heights.
     */
    private int dialogUnit = 0;

    private int cardsPerRow = 0;

    /**
     * The thirteen clickable views of the human hand, found from humanCardViewIds in bindViews.
     * View i stands for card i of humanPlayer.getCards(), and a hidden view marks a played card.
     */
    private TextView[] humanCardViews = new TextView[13];
    private TextView[] partnerCardViews = new TextView[13];

    /**
     * Map a card id from 1 to 13 to its view index 0 to 12; arrangeHandCards and arrangeHand find
     * a card's view through these maps.
     */
    private HashMap<Integer, Integer> humanCardViewIndex = new HashMap<>();
    private HashMap<Integer, Integer> partnerCardViewIndex = new HashMap<>();

    private int[] humanCardViewIds = new int[]{R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};

    private int[] partnerCardViewIds = new int[]{R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4, R.id.kartEs5, R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10, R.id.kartEs11, R.id.kartEs12, R.id.kartEs13};

    /**
     * Face drawables per suit, indexed by rank minus 2, so ranks 2 to 14 fill positions 0 to 12; a
     * rank outside that range throws.
     */
    int[] karoValues = new int[]{R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5, R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9, R.drawable.karo10, R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14};

    int[] sinekValues = new int[]{R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5, R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10, R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14};

    int[] kupaValues = new int[]{R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5, R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10, R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14};

    int[] macaValues = new int[]{R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5, R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9, R.drawable.maca10, R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14};

    int maxSwipeX = 0;
    int maxSwipeY = 0;

    private boolean resetBidHighlight = false;
    private boolean cardsDealt = false;

    /**
     * The suit every trump rule compares against; finishRound replaces this starting value with
     * the declarer's choice before any card is played.
     */
    private String trumpSuit = "maca";
    private boolean isFirstHand = true;
    private int pendingOrder = 0;
    private String resetBidText = "";
    private int pendingValue = 0;
    private String resetBidNumber = "1";

    /**
     * Bidding queue. The front seat acts next, a seat that bids is appended again, and a seat that
     * passes is not; rotateSeats refills it in turn order from the opener.
     */
    private List<PlayerHand> handPlayers = new ArrayList<>();

    /**
     * Highest bid so far and, once bidding ends, the number of tricks the declaring team must
     * take; rotateSeats resets it to 6 before each bidding.
     */
    private int bidLimit = 6;
    /**
     * Declarer as a seat number, set by finishRound: 1 left, 2 top, 3 right, 4 human.
     * askPlayerMove derives each seat's partner-aware choices from it.
     */
    private int activePlayerState = 0;

    /**
     * Bid buttons of the bid dialog in display order, the last one being the pass button;
     * playNextTurn hides the low ones and onClick matches a tap against this list.
     */
    private int[] handCountCardIds = new int[]{R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13, R.id.tv_el_alir_pas};

    private int[] bidCountDrawables = new int[]{R.drawable.sayi1, R.drawable.sayi2, R.drawable.sayi3, R.drawable.sayi4, R.drawable.sayi5, R.drawable.sayi6, R.drawable.sayi7, R.drawable.sayi8, R.drawable.sayi9, R.drawable.sayi10, R.drawable.sayi11, R.drawable.sayi12, R.drawable.sayi13, R.drawable.sayi14, R.drawable.sayi15, R.drawable.sayi16, R.drawable.elalmaz, R.drawable.pas};

    /**
     * currentRound counts the hands of a game from 1. resetTable advances it after opening the
     * score dialog, and when it equals totalRounds that dialog ends the game.
     */
    private int currentRound = 1;
    private int totalRounds = 3;

    /**
     * Fan rotations in degrees, read through fanAngleTable; for three cards the indexes 2, 3 and 4
     * give -2, 0 and 2 degrees.
     */
    private int[] cardOffsets = new int[]{-6, -4, -2, 0, 2, 4, 6};

    private int maxGapFirst = 0;
    private int handSizeFourPlayers = 0;
    private int pendingType = 0;

    /**
     * Durations in milliseconds for a bid step, a card flying to the table and a trick being
     * swept; onCreateView lowers them to 800, 400 and 700 when fast play is stored.
     */
    private long textAnimDuration = 1000L;
    private long cardFlyDuration = 500L;
    private long trickAnimDuration = 900L;

    /**
     * False from onPause or onStop until onResume; while false, each step that would start an
     * animation records pendingAction instead and returns.
     */
    private boolean animationsEnabled = true;
    /**
     * Name of the single step to replay in onResume. A later step overwrites an earlier one, and
     * onResume clears it after the replay.
     */
    private String pendingAction = "";
    /**
     * Copy of the card a paused animate method received, kept with pendingFromRow. Because it is a
     * new Card, it keeps the suit and rank that askPlayerMove blanks on the original right after
     * the call.
     */
    private Card pendingCard = null;
    private int pendingFromRow = -1;
    private PlayerHand pendingPlayer = null;

    /**
     * Name label colours read from resources in initLayout: whiteColor for waiting seats,
     * highlightColor for the seat to act and for the winning team in the score dialog.
     */
    private int whiteColor = 0;
    private int highlightColor = 0;

    private GameDatabase gameDatabase = null;
    /**
     * Stored settings, read in onCreateView and read again from activity.gameDatabase after most
     * menu changes and when the score dialog refreshes the score.
     */
    private GameSettings gameRules = null;

    /**
     * The human's bid dialog, built anew by playNextTurn for each bid turn; onClick dismisses it
     * before handling a bid button.
     */
    public Dialog handCountDialog;
    private AlertDialog exitDialog;
    public TextView humanPlayerNameView;
    public TextView playerScoreView;
    public TextView earnedPointsView;
    private ImageView trumpIcon;
    private TextView doublePointsText;
    private TextView roundCounterText;
    private ImageView topPlayedCardView;
    private OyuncuEliView secondHandView;
    private ImageView cardPile;
    private ImageView cardView1;
    private TextView infoText;
    /**
     * Built in onCreateView with the four suit names; rotateSeats runs it on the three computer
     * seats before each bidding.
     */
    private TrumpEvaluator trumpEvaluator;
    private float card3X;
    private float card3Y;
    private int nameViewHeight;
    /**
     * Table width less four name heights; the width of the menu and trump dialogs and the base of
     * the bid dialog's size.
     */
    private int dialogWidth;
    private int partnerCardHeight = 0;
    /**
     * Y positions of the two human rows, set in initLayout; a human card's on-screen y is its row
     * value plus its own lift in targetY.
     */
    private float humanRow1Y = 0.0f;
    private float humanRow2Y = 0.0f;
    /**
     * Base positions of the shown partner rows for each side of the table. arrangeHands places the
     * row views with them, and the animate methods start a card from the same base plus the card's
     * offsets.
     */
    private float leftHandY = 0.0f;
    private float leftPartnerY = 0.0f;
    private float leftHandX = 0.0f;
    private float leftPartnerX = 0.0f;
    private float topHandY = 0.0f;
    private float topPartnerY = 0.0f;
    private float rightHandY = 0.0f;
    private float rightPartnerY = 0.0f;
    private float rightHandX = 0.0f;
    private float cardStackStep = 0.0f; //yatay kart yigin adim miktarı
    private float topHandX = 0.0f;
    private float cardOffsetX;
    private float cardImgScale;
    private int screenWidth;
    private int screenHeight;
    private int cardSpacing;
    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;
    private int maxLevel;
    int toggleSound = 0;
    int passCount = 0;
    /**
     * Cards already on the table in this trick, 0 to 4. The animate methods raise it, a value of 4
     * triggers collection, and resetTable sets it back to 0; a multiple of 4 means the next card
     * leads.
     */
    int cardsOnTable = 0;
    /**
     * humanMovePending is set while the human must pick from their own hand and partnerMovePending
     * while they must pick from top's hand; onClick ignores card taps while the matching flag is
     * false, and the play methods clear it.
     */
    private boolean humanMovePending = false;
    private boolean partnerMovePending = false;
    private int activeIhaleRound = 0;
    private boolean roundOver = false;
    private boolean roundStarted = false;
    /**
     * Card label to bitmap index; for example label "9" maps to 2 in humanRow2Slots. The animate
     * methods and the row views read card faces through these maps.
     */
    private HashMap<String, Integer> humanRow1Slots = new HashMap<>();
    private HashMap<String, Integer> humanRow2Slots = new HashMap<>();
    private HashMap<String, Integer> partnerRow1Slots = new HashMap<>();
    private HashMap<String, Integer> partnerRow2Slots = new HashMap<>();
    private HashMap<String, Integer> scoreSystem = new HashMap<>();
    private HashMap<String, Integer> countOfCardSuits = new HashMap<>();
    private HashMap<String, Integer> suitValues = new HashMap<>();
    // Suits and ranks of the cards played so far
    private ArrayList<String> playedSuits = new ArrayList<>(52);
    /**
     * Shares its index with playedSuits, one entry per recorded play; askPlayerMove counts higher
     * ranks in it to tell whether a card is the top one left in its suit.
     */
    private ArrayList<Integer> playedRanks = new ArrayList<>(52);
    /**
     * Whether a trump may open a trick. startNewGame clears it, and it is set as soon as a trump
     * is played or led.
     */
    private boolean canLeadTrump = true;
    /**
     * Rank of the best trump in the current trick, 0 while none has been played; resetTable clears
     * it for each trick.
     */
    private int highestTrumpRank;
    /**
     * Rank a follower must beat in leadSuit. After a trump takes the lead it is set to 14, so no
     * card of the led suit can beat it any more.
     */
    private int leadRank = 0;
    private String leadSuit = "";
    /**
     * Seat holding the trick so far, numbered like activePlayerState. At the fourth card it picks
     * the collect method, and in resetTable it picks the next leader.
     */
    private int trickWinner = 0;
    private String bidText = "1";
    /**
     * Cards animated onto the table this hand; resetTable scores the hand when it reaches 52, and
     * initGame sets it back to 0.
     */
    private int cardsThrown = 0;
    private int firstTeamScore = 0;
    private int secondTeamScore = 0;
    private int roundCounter = 0;
    /**
     * Suit names used as constants when comparing cards and choosing trump icons; the trump dialog
     * assigns one of them to trumpSuit.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String spadeSuit = "maca";
    /**
     * Arguments of a paused askPlayerMove, replayed by onResume for pendingAction "kapistir" and
     * then reset to -1 and "".
     */
    private int pendingLeadRank = -1;
    private String pendingLeadSuit = "";

    /**
     * Tag for the two Log calls in the score dialog's picture callback.
     */
    private final String logTag;

    public GameFragment() {
        logTag = "EsliFragment";
    }

    /**
     * Order matters here: the cardsThrown counter is cleared before a new game starts, the cards
     * are dealt only after the game state is rebuilt, and seats are rotated last so they move around
     * the freshly dealt hands.
     */
    private void initGame() {
        this.cardsThrown = 0;
        startNewGame();
        dealCards();
        // rotateSeats ends by calling processTurnQueue, so the bidding for the new hand starts
        // from this call.
        rotateSeats();
    }

    // Team totals: left/right players share one score, top/human players the other.
    private void updateScoreLabels(boolean showTeamTotals) {
        // Each label starts as "0" and is replaced below only when some member of that team has
        // taken a trick.
        String leftText = "0";
        String topText = "0";
        String rightText = "0";
        String humanText = "0";

        // These four checks write each team's sum to both of its labels; left 2 and right 1 make
        // both side labels "3", while the top and human labels stay "0" if neither has a trick.
        if (this.leftPlayer.getTricksTaken() != 0) {
            int roundScore = this.leftPlayer.getTricksTaken() + this.rightPlayer.getTricksTaken();
            leftText = String.valueOf(roundScore);
            rightText = leftText;
        }
        if (this.topPlayer.getTricksTaken() != 0) {
            int roundScore = this.topPlayer.getTricksTaken() + this.humanPlayer.getTricksTaken();
            topText = String.valueOf(roundScore);
            humanText = topText;
        }
        if (this.rightPlayer.getTricksTaken() != 0) {
            int roundScore = this.leftPlayer.getTricksTaken() + this.rightPlayer.getTricksTaken();
            leftText = String.valueOf(roundScore);
            rightText = leftText;
        }
        if (this.humanPlayer.getTricksTaken() != 0) {
            int roundScore = this.topPlayer.getTricksTaken() + this.humanPlayer.getTricksTaken();
            topText = String.valueOf(roundScore);
            humanText = topText;
        }

        // With team totals on, the declaring team, found through currentPlayer, shows taken over
        // bid, so 3 tricks against bidLimit 8 reads "3/8"; the other team keeps the plain sum
        // written above.
        if (showTeamTotals) {
            if (this.currentPlayer == this.leftPlayer) {
                int roundScore = this.leftPlayer.getTricksTaken() + this.rightPlayer.getTricksTaken();
                leftText = String.valueOf(roundScore) + "/" + this.bidLimit;
                rightText = String.valueOf(roundScore) + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.topPlayer) {
                int roundScore = this.topPlayer.getTricksTaken() + this.humanPlayer.getTricksTaken();
                topText = roundScore + "/" + this.bidLimit;
                humanText = roundScore + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.rightPlayer) {
                int roundScore = this.leftPlayer.getTricksTaken() + this.rightPlayer.getTricksTaken();
                leftText = String.valueOf(roundScore) + "/" + this.bidLimit;
                rightText = String.valueOf(roundScore) + "/" + this.bidLimit;
            } else if (this.currentPlayer == this.humanPlayer) {
                int roundScore = this.topPlayer.getTricksTaken() + this.humanPlayer.getTricksTaken();
                topText = roundScore + "/" + this.bidLimit;
                humanText = roundScore + "/" + this.bidLimit;
            }
        } else {
            // Without team totals each label shows that player's own count; resetTable calls it
            // this way after writing the team result, such as -8 for a failed bid, into both
            // partners.
            leftText = String.valueOf(this.leftPlayer.getTricksTaken());
            rightText = String.valueOf(this.rightPlayer.getTricksTaken());
            topText = String.valueOf(this.topPlayer.getTricksTaken());
            humanText = String.valueOf(this.humanPlayer.getTricksTaken());
        }

        this.bidText1.setText(leftText);
        this.bidText2.setText(topText);
        this.bidText3.setText(rightText);
        this.bidText4.setText(humanText);
    }

    /**
     * Sets a view to three quarters of the card size, so 120 by 180 becomes 90 by 135. The
     * TextView wins when both are given; with both null the params stay null and the width write
     * throws.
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
     * Same as scaleView but at full card size; used for the four play slots and the human card
     * views.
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
     * Plays a short sound for a game event: "kartDagit" when dealing, "kartat" for a played card
     * and "kartTopla" when a trick is swept. The animate methods pass "kartAt", which matches
     * because the test ignores case. A stored sound setting of "FALSE", in any case, skips
     * everything.
     */
    private void logEvent(String eventName) {
        if (this.gameRules.getSound().equalsIgnoreCase("FALSE")) return;

        // The previous player is released first, so one sound object is kept at a time.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.mediaPlayer = new MediaPlayer();

        // Each known name releases the blank player made just above and replaces it with one
        // created from the matching raw resource.
        if (eventName.equalsIgnoreCase("kartDagit")) {
            this.mediaPlayer.release();
            this.mediaPlayer = MediaPlayer.create(this.activity, R.raw.kart_dagit);
        } else if (eventName.equalsIgnoreCase("kartat")) {
            // nextInt(4) returns 0 to 3, and each value picks one of four clips, so successive
            // card sounds vary.
            int randomIndex = new Random().nextInt(4);
            int audioResId = R.raw.kartat1;
            if (randomIndex == 0) audioResId = R.raw.kartat1;
            else if (randomIndex == 1) audioResId = R.raw.kartat2;
            else if (randomIndex == 2) audioResId = R.raw.kartat3;
            else if (randomIndex == 3) audioResId = R.raw.kartat4;
            this.mediaPlayer.release();
            this.mediaPlayer = MediaPlayer.create(this.activity, audioResId);
        } else if (eventName.equalsIgnoreCase("kartTopla")) {
            this.mediaPlayer.release();
            this.mediaPlayer = MediaPlayer.create(this.activity, R.raw.kart_topla);
        }
        this.mediaPlayer.start();
    }

    /**
     * Marks whose turn it is: 1 left, 2 top, 3 right, 4 human. That seat's bid text is made
     * visible, its name gets highlightColor and its marker is the only one shown; any other value
     * changes nothing, and the other bid texts keep their visibility.
     */
    private void setTurnPhase(int phase) {
        switch (phase) {
            case 1:
                this.bidText1.setVisibility(View.VISIBLE);
                this.nameText2.setTextColor(this.whiteColor);
                this.nameText3.setTextColor(this.whiteColor);
                this.nameText4.setTextColor(this.whiteColor);
                this.nameText1.setTextColor(this.highlightColor);
                this.turnMarker1.setVisibility(View.VISIBLE);
                this.turnMarker3.setVisibility(View.GONE);
                this.turnMarker4.setVisibility(View.GONE);
                this.turnMarker2.setVisibility(View.GONE);
                break;
            case 2:
                this.bidText2.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.nameText3.setTextColor(this.whiteColor);
                this.nameText4.setTextColor(this.whiteColor);
                this.nameText2.setTextColor(this.highlightColor);
                this.turnMarker1.setVisibility(View.GONE);
                this.turnMarker3.setVisibility(View.GONE);
                this.turnMarker4.setVisibility(View.GONE);
                this.turnMarker2.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.bidText3.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.nameText2.setTextColor(this.whiteColor);
                this.nameText4.setTextColor(this.whiteColor);
                this.nameText3.setTextColor(this.highlightColor);
                this.turnMarker1.setVisibility(View.GONE);
                this.turnMarker2.setVisibility(View.GONE);
                this.turnMarker4.setVisibility(View.GONE);
                this.turnMarker3.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.bidText4.setVisibility(View.VISIBLE);
                this.nameText1.setTextColor(this.whiteColor);
                this.nameText2.setTextColor(this.whiteColor);
                this.nameText3.setTextColor(this.whiteColor);
                this.nameText4.setTextColor(this.highlightColor);
                this.turnMarker1.setVisibility(View.GONE);
                this.turnMarker2.setVisibility(View.GONE);
                this.turnMarker3.setVisibility(View.GONE);
                this.turnMarker4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Gives the finished trick to the left seat: its trick count rises, the labels are refreshed
     * with team totals and all four table cards slide off, after which resetTable starts the next
     * trick or scores the hand.
     */
    private void collectTrickToLeft() {
        // While paused, the trick is not counted yet; pendingAction "topla1" makes onResume call
        // this method again and count it then.
        if (this.animationsEnabled) {
            setTurnPhase(1);
            this.leftPlayer.setTricksTaken(this.leftPlayer.getTricksTaken() + 1);
            updateScoreLabels(true);

            // The cards move to tableWidth + cardHeight at card1Y, past the right edge at the
            // height where the left seat's cards come in.
            this.playSlot1.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot2.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot3.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.trickAnimDuration).start();
            // Only this slot carries a listener; since all four animations share
            // trickAnimDuration, the other cards have arrived when resetTable runs.
            this.playSlot4.animate().translationX((float) (this.tableWidth + this.cardHeight)).translationY(this.card1Y).rotation(3.0f).setDuration(this.trickAnimDuration).setListener(new Animator.AnimatorListener() {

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
     * Same flow as collectTrickToLeft for the top player, with the pending action "topla2" when
     * animations are off.
     */
    private void collectTrickToTop() {
        if (this.animationsEnabled) {
            setTurnPhase(2);
            this.topPlayer.setTricksTaken(this.topPlayer.getTricksTaken() + 1);
            updateScoreLabels(true);

            // midX centres a card horizontally and midY lies 4/3 of a card above the top edge;
            // tableWidth 1000, cardWidth 120 and cardHeight 180 give 440 and -240.
            int midX = (this.tableWidth / 2) - (this.cardWidth / 2);
            int midY = -this.cardHeight - (this.cardHeight / 3);

            this.playSlot1.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot2.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot3.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.trickAnimDuration).start();
            // As in collectTrickToLeft, one listener on the last slot makes the reset and the sound
            // happen once.
            this.playSlot4.animate().translationX((float) midX).translationY((float) midY).rotation(11.0f).setDuration(this.trickAnimDuration).setListener(new Animator.AnimatorListener() {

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
     * Gives the trick to the right seat: its count rises and the cards slide to -cardHeight at
     * card3Y, off the left edge where that seat's cards start, with pendingAction "topla3" while
     * paused.
     */
    private void collectTrickToRight() {
        if (this.animationsEnabled) {
            setTurnPhase(3);
            this.rightPlayer.setTricksTaken(this.rightPlayer.getTricksTaken() + 1);
            updateScoreLabels(true);

            this.playSlot1.animate().translationX((float) (-this.cardHeight)).translationY(this.card3Y).rotation(-3.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot2.animate().translationX((float) (-this.cardHeight)).translationY(this.card3Y).rotation(-3.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot3.animate().translationX((float) (-this.cardHeight)).translationY(this.card3Y).rotation(-3.0f).setDuration(this.trickAnimDuration).start();
            this.playSlot4.animate().translationX((float) (-this.cardHeight)).translationY(this.card3Y).rotation(-3.0f).setDuration(this.trickAnimDuration).setListener(new Animator.AnimatorListener() {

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

    /**
     * Gives the trick to the human seat, counting it and refreshing the labels before the sweep;
     * while paused it records "topla4" for onResume.
     */
    private void collectTrickToHuman() {
        if (animationsEnabled) {
            setTurnPhase(4);

            PlayerHand hand = humanPlayer;
            hand.setTricksTaken(hand.getTricksTaken() + 1);
            updateScoreLabels(true);

            // The cards drop to tableHeight plus 4/3 of a card, below the bottom edge, centred
            // horizontally and turned straight.
            playSlot1.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(trickAnimDuration)
                    .start();

            playSlot2.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(trickAnimDuration)
                    .start();

            playSlot3.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(trickAnimDuration)
                    .start();

            playSlot4.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(trickAnimDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetTable();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            logEvent("kartTopla");
                        }
                    })
                    .start();
        } else {
            pendingAction = "topla4";
        }
    }

    /**
     * Finds and sizes every table view. Positions are fractions of tableWidth and tableHeight, and
     * sizes come from cardWidth, nameViewHeight and nameViewWidth, so those values must be set before
     * this runs.
     */
    private void bindViews() {
        int index = 0;
        // Runs once per entry of humanCardViewIds. partnerCardViewIds, humanCardViews and partnerCardViews (13 slots
        // each) must be at least that long.
        while (true) {
            if (index >= humanCardViewIds.length) {
                break;
            }
            // Each of the 13 own and 13 partner card views gets this fragment as listener, so
            // onClick receives every card tap.
            humanCardViews[index] = rootView.findViewById(humanCardViewIds[index]);
            humanCardViews[index].setOnClickListener(this);

            // Keys are card ids 1 to 13, the same ids startNewGame and arrangeHands give their
            // cards, mapped to view index 0 to 12.
            humanCardViewIndex.put(Integer.valueOf(index + 1), Integer.valueOf(index));

            partnerCardViews[index] = rootView.findViewById(partnerCardViewIds[index]);
            partnerCardViews[index].setOnClickListener(this);

            partnerCardViewIndex.put(Integer.valueOf(index + 1), Integer.valueOf(index));
            index++;
        }
        // The play slots are only sized here; resetTable and the animate methods position them.
        playSlot1 = rootView.findViewById(R.id.oyna1);
        playSlot2 = rootView.findViewById(R.id.oyna2);
        playSlot3 = rootView.findViewById(R.id.oyna3);
        playSlot4 = rootView.findViewById(R.id.oyna4);
        bidText1 = rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        bidText2 = rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        bidText3 = rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        bidText4 = rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        turnMarker1 = rootView.findViewById(R.id.iv_sira_kimde1);
        turnMarker2 = rootView.findViewById(R.id.iv_sira_kimde2);
        turnMarker3 = rootView.findViewById(R.id.iv_sira_kimde3);
        turnMarker4 = rootView.findViewById(R.id.iv_sira_kimde4);

        humanRow1View = (OyuncuEliView) rootView.findViewById(R.id.av1);
        humanRow2View = (OyuncuEliView) rootView.findViewById(R.id.av2);
        partnerRow1View = (OyuncuEliView) rootView.findViewById(R.id.elEs1);
        partnerRow2View = (OyuncuEliView) rootView.findViewById(R.id.elEs2);

        nameText1 = rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        nameText2 = rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        nameText3 = rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        nameText4 = rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        trumpIcon = rootView.findViewById(R.id.iv_koz);
        // The trump icon is a square half a card wide near the top right; tableWidth 1180 puts it
        // at x 1000, and tableHeight 1650 puts it at y 50.
        ViewGroup.LayoutParams layoutParams = trumpIcon.getLayoutParams();
        layoutParams.width = cardWidth / 2;
        layoutParams.height = cardWidth / 2;
        trumpIcon.setLayoutParams(layoutParams);
        trumpIcon.setPivotX(0.0f);
        trumpIcon.setPivotY(0.0f);
        trumpIcon.setX((float) (tableWidth / 1.18d));
        trumpIcon.setY((float) (tableHeight / 33));
        settingsButton = rootView.findViewById(R.id.iv_ayar);
        layoutParams = settingsButton.getLayoutParams();
        layoutParams.width = cardWidth / 2;
        layoutParams.height = cardWidth / 2;
        settingsButton.setLayoutParams(layoutParams);
        settingsButton.setPivotX(0.0f);
        settingsButton.setPivotY(0.0f);
        settingsButton.setX((float) (tableWidth / 17));
        // Placed its own height and half the top inset above 1/1.76 of the table height, a 17th of
        // the width in from the left.
        settingsButton.setY((float) (tableHeight / 1.76) - layoutParams.height - MainActivity.safeInsetTop / 2);
        scoreButton = rootView.findViewById(R.id.iv_yazboz);
        // Reuses the same LayoutParams object as settingsButton, so both icons keep the same size,
        // and a later change to one also changes the other.
        scoreButton.setLayoutParams(layoutParams);
        scoreButton.setPivotX(0.0f);
        scoreButton.setPivotY(0.0f);
        scoreButton.setX((float) (tableWidth / 1.2d));
        scoreButton.setY((float) (tableHeight / 1.76) - layoutParams.height - MainActivity.safeInsetTop / 2);
        roundCounterText = rootView.findViewById(R.id.tv_tur_oyun);
        layoutParams = roundCounterText.getLayoutParams();
        layoutParams.height = cardWidth / 2;
        roundCounterText.setLayoutParams(layoutParams);
        // In pixels, the text size follows cardWidth and not the system font scale.
        roundCounterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 3);
        roundCounterText.setPivotX(0.0f);
        roundCounterText.setPivotY(0.0f);
        roundCounterText.setX((float) (tableWidth / 17));
        roundCounterText.setY((float) (tableHeight / 33));
        // Shows the hand count as currentRound/totalRounds, for example "1/3" when a three-hand
        // game starts.
        roundCounterText.setText(currentRound + "/" + totalRounds);
        videoAdButton = rootView.findViewById(R.id.iv_video_reklam);
        // Hidden here; the view and the double-points text are handed to the activity through
        // bindTimerViews below, and again on each onResume.
        videoAdButton.setVisibility(View.GONE);
        layoutParams = videoAdButton.getLayoutParams();
        layoutParams.height = cardWidth / 2;
        layoutParams.width = cardWidth / 2;
        videoAdButton.setX((float) (tableWidth / 17));
        videoAdButton.setY((float) ((tableHeight / 33) + (cardWidth / 2) + 6));
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showRewardVideoDialog();
            }
        });
        doublePointsText = rootView.findViewById(R.id.tv_iki_kat_puan);
        // Shares LayoutParams with videoAdButton and is placed at the same spot, so the two views
        // overlap.
        doublePointsText.setLayoutParams(layoutParams);
        doublePointsText.setX((float) (tableWidth / 17));
        doublePointsText.setY((float) ((tableHeight / 33) + (cardWidth / 2) + 6));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        // The icon is drawn at half the view height, keeping the image's aspect: a 64 by 32 image
        // in a 60 px view becomes 60 by 30 px.
        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * (layoutParams.height / 2)) / drawable.getIntrinsicHeight(), layoutParams.height / 2);
        doublePointsText.setCompoundDrawables(null, drawable, null, null);

        activity.bindTimerViews(videoAdButton, doublePointsText);
        // All four play slots take the full card size.
        resizeView(null, playSlot1);
        resizeView(null, playSlot2);
        resizeView(null, playSlot3);
        resizeView(null, playSlot4);
        // The side labels share one LayoutParams object: nameViewWidth is the width and nameViewHeight
        // the height. Any change to it applies to every view that receives it.
        layoutParams = nameText1.getLayoutParams();
        layoutParams.width = nameViewWidth;
        layoutParams.height = nameViewHeight;
        // turnMarker1 stands three name heights in from the right edge, beside the left seat's
        // rotated label.
        turnMarker1.setX((float) (tableWidth - (nameViewHeight * 2) - nameViewHeight));
        turnMarker1.setY((float) (tableHeight / 2.7155d) - nameViewWidth / 2);
        turnMarker3.setX((float) (tableWidth / 11) + layoutParams.height);
        turnMarker3.setY((float) (tableHeight / 4.9581d) + nameViewWidth / 2);
        bidText1.setLayoutParams(layoutParams);
        this.bidText1.setPivotX(0.0f);
        this.bidText1.setPivotY(0.0f);
        // bidText1 sits two name heights in from the right edge and is rotated -90 degrees about
        // its corner, so it runs up along that edge.
        bidText1.setX((float) (tableWidth - (layoutParams.height * 2)));
        this.bidText1.setY((float) (tableHeight / 2.7155d));
        bidText1.setRotation(-90.0f);
        bidText3.setLayoutParams(layoutParams);
        bidText3.setPivotX(0.0f);
        bidText3.setPivotY(0.0f);
        // bidText3 mirrors it near the left edge, rotated 90 degrees the other way, at a lower y
        // of tableHeight / 4.9581.
        bidText3.setX((float) (tableWidth / 11) + layoutParams.height);
        bidText3.setY((float) (tableHeight / 4.9581d));
        bidText3.setRotation(90.0f);
        nameText1.setLayoutParams(layoutParams);
        this.nameText1.setPivotY(layoutParams.height);
        this.nameText1.setPivotY(0.0f);
        this.nameText1.setX((float) (tableWidth - layoutParams.height));
        this.nameText1.setY((float) (tableHeight / 2.7155d));
        this.nameText1.setRotation(-90.0f);
        nameText3.setLayoutParams(layoutParams);
        nameText3.setPivotX(0.0f);
        nameText3.setPivotY(0.0f);
        nameText3.setX((float) (tableWidth / 10.08d));
        nameText3.setY((float) (tableHeight / 4.9581d));
        nameText3.setRotation(90.0f);
        layoutParams = nameText2.getLayoutParams();
        // Top and bottom labels are about 32.5% of the table width, 325 px at tableWidth 1000, and
        // one name height tall.
        layoutParams.width = (int) (tableWidth / 3.0769d);
        layoutParams.height = nameViewHeight;
        turnMarker2.setPivotX((float) (-turnMarker2.getLayoutParams().width / 2));
        turnMarker2.setPivotY(0);
        // turnMarker2 sits half a label width right of the top labels' left edge and below them,
        // pivoting about a point left of itself.
        turnMarker2.setX((float) (tableWidth / 2.993) + layoutParams.width / 2);
        turnMarker2.setY((float) (((layoutParams.height * 4) / 5) + layoutParams.height + layoutParams.height));
        turnMarker4.setPivotX(0);
        turnMarker4.setPivotY(0);
        turnMarker4.setX((float) (tableWidth / 2.993));
        // turnMarker4 and bidText4 share a y 8/7 of a name height above tableHeight / 1.9283, just
        // over the human's name.
        turnMarker4.setY((float) (tableHeight / 1.9283) - (layoutParams.height * 8) / 7);
        bidText2.setLayoutParams(layoutParams);
        bidText2.setPivotX(0);
        bidText2.setPivotY(0);
        bidText2.setX((float) (tableWidth / 2.993));
        bidText2.setY((float) ((layoutParams.height * 4) / 5));
        bidText4.setLayoutParams(layoutParams);
        bidText4.setX((float) (tableWidth / 2.993));
        bidText4.setY((float) (tableHeight / 1.9283d) - (layoutParams.height * 8) / 7);
        nameText2.setLayoutParams(layoutParams);
        nameText2.setPivotX(0);
        nameText2.setPivotY(0);
        nameText2.setX((float) (tableWidth / 2.993));
        // The top name is raised a tenth of its height above the screen top, with its bid text
        // below it at 4/5 of a name height.
        nameText2.setY((float) ((-layoutParams.height) / 10));
        nameText4.setLayoutParams(layoutParams);
        nameText4.setX((float) (tableWidth / 2.993));
        nameText4.setY((float) (tableHeight / 1.85));
        // All name text is half a name height, in pixels.
        this.nameText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        nameText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        nameText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        nameText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        // The seats are created here: left, top, right and the human player. Their names appear in
        // the matching table labels.
        leftPlayer = new PlayerHand();
        topPlayer = new PlayerHand();
        rightPlayer = new PlayerHand();
        humanPlayer = new PlayerHand();
        leftPlayer.setName("HAKAN");
        topPlayer.setName("BAHAR");
        rightPlayer.setName("TOLGA");
        humanPlayer.setName("SİZ");
        nameText1.setText(leftPlayer.getName());
        nameText2.setText(topPlayer.getName());
        nameText3.setText(rightPlayer.getName());
        nameText4.setText(humanPlayer.getName());
        // Starting with humanPlayer makes the first rotateSeats put the human first in the bidding
        // and move activePlayer on to the left seat.
        activePlayer = humanPlayer;
        ((ImageView) rootView.findViewById(R.id.iv_background))
                .setImageBitmap(bitmapCache.getBitmap("masa_background", R.drawable.background, false));
        // cardsThrown and trickWinner are still 0 here, so resetTable only clears and hides the
        // slots; a trickWinner outside 1 to 4 returns before asking anyone.
        resetTable();
        // The settings icon opens the menu, and the score icon opens the score dialog in its case
        // 3, which only closes.
        rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuDialog();
            }
        });
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndDialog(3);
            }
        });
    }

    // Shows the partner's cards in the two open hand views, placed by whose turn it is.
    private void arrangeHands() {
        // Chooses whose cards to show from currentPlayer. Right turns show the left player, left
        // turns show the right player, and the human player's turn shows the top player. Any other
        // turn leaves targetPlayer null and nothing is shown.
        PlayerHand targetPlayer;
        // Row bitmaps and slot maps are rebuilt on each call, 6 for the first row and 7 for the
        // second, while partnerRow1Cards and partnerRow2Cards are only appended to.
        this.partnerRow1Slots = new HashMap<>();
        this.partnerRow1Bitmaps = new Bitmap[6];
        this.partnerRow2Slots = new HashMap<>();
        this.partnerRow2Bitmaps = new Bitmap[7];
        PlayerHand playerHand = this.currentPlayer;
        // When left declares, the right seat's hand is laid beside it: both rows are rotated 90
        // degrees about their corner, the first at rightHandX and the second at cardStackStep.
        if (playerHand == this.leftPlayer) {
            targetPlayer = this.rightPlayer;
            this.partnerRow1View.setX(this.rightHandX);
            this.partnerRow1View.setY(this.rightHandY);
            this.partnerRow1View.setPivotX(0.0f);
            this.partnerRow1View.setPivotY(0.0f);
            this.partnerRow1View.setRotation(90.0f);
            this.partnerRow2View.setX(this.cardStackStep);
            this.partnerRow2View.setY(this.rightPartnerY);
            this.partnerRow2View.setPivotX(0.0f);
            this.partnerRow2View.setPivotY(0.0f);
            this.partnerRow2View.setRotation(90.0f);
        } else if (playerHand != this.rightPlayer) {
            // For a human declarer the top hand is laid flat, three quarters of the table wide and
            // centred; tableWidth 1000 gives a width of 750 and a topHandX of 125, which
            // arrangeHand adds to every card.
            if (playerHand == this.humanPlayer) {
                targetPlayer = this.topPlayer;
                ViewGroup.LayoutParams layoutParams = this.partnerRow1View.getLayoutParams();
                layoutParams.height = (int) (this.cardHeight * 0.75d);
                layoutParams.width = (int) (this.tableWidth * 0.75d);
                this.partnerRow1View.setLayoutParams(layoutParams);
                this.partnerRow1View.setRotation(0.0f);
                ViewGroup.LayoutParams secondRowParams = this.partnerRow2View.getLayoutParams();
                secondRowParams.height = this.cardHeight;
                secondRowParams.width = (int) (this.tableWidth * 0.75d);
                this.partnerRow2View.setLayoutParams(secondRowParams);
                this.partnerRow2View.setRotation(0.0f);
                this.topHandX = (this.tableWidth - layoutParams.width) / 2;
                this.partnerRow1View.setX((this.tableWidth - layoutParams.width) / 2);
                this.partnerRow1View.setY(this.topHandY);
                this.partnerRow2View.setX((this.tableWidth - layoutParams.width) / 2);
                this.partnerRow2View.setY(this.topPartnerY);
            } else {
                targetPlayer = null;
            }
        } else {
            // When right declares, the left seat's hand is shown instead, both rows rotated -90
            // degrees from leftHandX and leftPartnerX.
            targetPlayer = this.leftPlayer;
            this.partnerRow1View.setX(this.leftHandX);
            this.partnerRow1View.setY(this.leftHandY);
            this.partnerRow1View.setPivotX(0.0f);
            this.partnerRow1View.setPivotY(0.0f);
            this.partnerRow1View.setRotation(-90.0f);
            this.partnerRow2View.setX(this.leftPartnerX);
            this.partnerRow2View.setY(this.leftPartnerY);
            this.partnerRow2View.setPivotX(0.0f);
            this.partnerRow2View.setPivotY(0.0f);
            this.partnerRow2View.setRotation(-90.0f);
        }
        if (targetPlayer != null) {
            int score = 0;
            // Hand slots 0 to 5 fill the first row and 6 onward the second; each face drawable is
            // chosen by suit and by rank minus 2.
            for (int index = 0; index < targetPlayer.getCards().size(); index++) {
                Card card = targetPlayer.getCards().get(index);
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    score = this.karoValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("kupa")) {
                    score = this.kupaValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("maca")) {
                    score = this.macaValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("sinek")) {
                    score = this.sinekValues[card.getRank() - 2];
                }
                if (index < 6) {
                    // Labels are offset by 101 and ids by 1: slot 0 is "101" with id 1, slot 6 is
                    // "107" with id 7. The animate methods test the label against 107 to pick the
                    // row bitmap.
                    int cardId = index + 100 + 1;
                    this.partnerRow1Cards.add(new Card(String.valueOf(cardId), score, index + 1, 0.0f, 0.0f, 0.0f, (this.tableWidth / 2) - (this.cardWidth / 2), 0.0f, 0.0f, true, card.getSuit(), card.getRank()));
                    this.partnerRow1Slots.put(String.valueOf(cardId), Integer.valueOf(index));
                    // The cache is keyed by suit plus rank, such as "kupa12"; partner faces pass
                    // true as the third argument, where the human rows and played faces pass
                    // false.
                    this.partnerRow1Bitmaps[index] = this.bitmapCache.getBitmap(card.getSuit() + card.getRank(), score, true);
                } else if (index > 5) {
                    int cardId = index + 100 + 1;
                    this.partnerRow2Cards.add(new Card(String.valueOf(cardId), score, index + 1, 0.0f, 0.0f, 0.0f, (this.tableWidth / 2) - (this.cardWidth / 2), 0.0f, 0.0f, true, card.getSuit(), card.getRank()));
                    this.partnerRow2Slots.put(String.valueOf(cardId), Integer.valueOf(index - 6));
                    this.partnerRow2Bitmaps[index - 6] = this.bitmapCache.getBitmap(card.getSuit() + card.getRank(), score, true);
                }
            }
            // setBitmaps comes before setCards here, as it does for the human rows in startNewGame
            // and dealCards.
            this.partnerRow1View.setBitmaps(this.partnerRow1Slots, this.partnerRow1Bitmaps);
            this.partnerRow2View.setBitmaps(this.partnerRow2Slots, this.partnerRow2Bitmaps);
            this.partnerRow1View.setCards(arrangeHand(this.partnerRow1Cards, 1));
            this.partnerRow2View.setCards(arrangeHand(this.partnerRow2Cards, 2));
        }
    }


    // Crops the source bitmap to an oval
    private class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // The output has the source's size and an alpha channel, so the parts outside the oval
            // can be transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            // The oval only serves as a mask; its red never shows because the next draw uses
            // SRC_IN.
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval was drawn, so the picture is cut to
            // the oval.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            // Picasso folds this key into the cache key of the transformed image.
            return "square()";
        }
    }

    /**
     * Places both human rows at the left edge, fans the dealt cards out and plays the deal sound;
     * startNewGame must have filled humanRow1Cards and humanRow2Cards first.
     */
    private void dealCards() {
        this.humanRow1View.setX(0.0f);
        this.humanRow1View.setY(this.humanRow1Y);
        this.humanRow2View.setX(0.0f);
        // The second row is placed at humanRow2Y, below the first row at humanRow1Y.
        this.humanRow2View.setY(this.humanRow2Y);
        this.humanRow1View.setCards(arrangeHandCards(this.humanRow1Cards, 1));
        this.humanRow2View.setCards(arrangeHandCards(this.humanRow2Cards, 2));

        this.logEvent("kartDagit");
    }

    private void initLayout() {
        // The table is the activity's whole screen; cardsPerRow is a 28th of its width.
        this.tableWidth = this.activity.screenWidth;
        this.tableHeight = this.activity.screenHeight;
        this.cardsPerRow = this.tableWidth / 28;

        this.cardHeight = this.activity.tileHeight;
        this.cardWidth = this.activity.tileWidth;
        // The second hand row sits above the bottom 6% margin and a 21.8% band, less the top inset;
        // with height 2000 and inset 0 this is 1444.
        this.humanRow2Y = this.tableHeight * 1.00f - this.tableHeight * 0.06f - this.tableHeight * 0.218f - MainActivity.safeInsetTop;
        // The first row is raised by 45% of a card; cardHeight 200 puts it at 1354.
        this.humanRow1Y = this.humanRow2Y - (((float) this.cardHeight) * 0.45f);
        // Partner cards are drawn at three quarters of full size, so 120 by 200 becomes 90 by 150.
        this.partnerCardWidth = (int) (0.75d * ((double) this.cardWidth));
        this.partnerCardHeight = (int) (0.75d * ((double) this.cardHeight));
        this.topHandY = 0;
        // The top hand's first row is at the very top and its second row half a partner card below
        // it.
        this.topPartnerY = (float) (this.partnerCardHeight / 2);
        // The left-side rows rotate -90 degrees about their top corner and so run upward from this
        // y; partner height 150 and tableWidth 1000 give 75 + 750 = 825, leaving half a card clear
        // at the top.
        this.leftHandY = (float) (((double) (this.partnerCardHeight / 2)) + (0.75d * ((double) this.tableWidth)));
        this.leftPartnerY = (float) (((double) (this.partnerCardHeight / 2)) + (0.75d * ((double) this.tableWidth)));
        // The two left-side rows stand one and one half card heights in from the right edge.
        this.leftHandX = (float) (this.tableWidth - this.cardHeight);
        this.leftPartnerX = (float) (this.tableWidth - this.cardHeight / 2);
        // Right-side rows start half a partner card down and rotate 90 degrees, so they grow
        // downward and to the left of their x.
        this.rightHandY = (float) (this.partnerCardHeight / 2);
        this.rightPartnerY = (float) (this.partnerCardHeight / 2);
        this.rightHandX = (float) this.cardHeight;
        // With cardHeight 200 the step is 200 * 0.75 / 1.5 = 100.
        this.cardStackStep = (float) (((double) this.cardHeight) * 0.75d / 1.5d);
        // card1 starts at the right edge, card2 one card above the top and card3 one card width
        // off the left; the side cards sit at 3/10 of the height minus half a card, 600 - 100 =
        // 500 for tableHeight 2000 and cardHeight 200.
        this.card1X = (float) this.tableWidth;
        this.card1Y = (float) ((this.tableHeight / 10) * 3 - this.cardHeight / 2);
        this.card2X = (float) (this.tableWidth / 2 - this.cardWidth / 2);
        this.card2Y = (float) (-this.cardHeight);
        this.card3X = (float) (-this.cardWidth);
        this.card3Y = (float) ((this.tableHeight / 10) * 3 - this.cardHeight / 2);
        // tableHeight 2000 and tableWidth 1050 give nameViewWidth 333 and nameViewHeight 100.
        this.nameViewWidth = this.tableHeight / 6;
        this.nameViewHeight = (int) (((double) this.tableWidth) / 10.5d);
        // With tableWidth 1600 and tableHeight 2400, nameViewHeight is 152, dialogWidth 1600 - 608
        // = 992 and dialogUnit 1440 - 608 = 832.
        this.dialogWidth = this.tableWidth - (this.nameViewHeight * 4);
        this.dialogUnit = (this.tableHeight / 5) * 3 - (this.nameViewHeight * 4);
        // For five cards the indexes 0, 1, 3, 5 and 6 give rotations -6, -4, 0, 4 and 6; keys stop
        // at 7, the longest row.
        this.fanAngleTable = new HashMap<>();
        this.fanAngleTable.put(1, new Integer[]{3});
        this.fanAngleTable.put(2, new Integer[]{2, 4});
        this.fanAngleTable.put(3, new Integer[]{2, 3, 4});
        this.fanAngleTable.put(4, new Integer[]{1, 2, 4, 5});
        this.fanAngleTable.put(5, new Integer[]{0, 1, 3, 5, 6});
        this.fanAngleTable.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        this.fanAngleTable.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        this.whiteColor = getResources().getColor(R.color.beyaz);
        this.highlightColor = getResources().getColor(R.color.secim);
    }

    /**
     * Builds and shows the exit confirmation; while exitDialog is set, further calls do nothing.
     * Confirming finishes the activity, and each way out clears the field so the next call builds
     * a new dialog.
     */
    void showExitDialog() {
        if(exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.cikis_title);
            builder.setMessage(R.string.cikis_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.cikis_evet , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog , int which) {

                    // The null check matters because cancelling also fires the cancel listener
                    // below, which clears exitDialog as well.
                    if (GameFragment.this.exitDialog != null) {
                        dialog.cancel();
                        GameFragment.this.activity.finish();
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            // Declining only closes the dialog and clears the field.
            builder.setNegativeButton(R.string.cikis_vazgec , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog , int which) {
                    if (GameFragment.this.exitDialog != null) {
                        dialog.cancel();
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            exitDialog = builder.create();
            // A back press or outside touch cancels through this listener, which does the same
            // cleanup.
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (GameFragment.this.exitDialog != null) {
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            // The window is not focusable while it is shown, so showing it does not
            // bring back the system bars; it is cleared again right after the system UI flags are
            // copied.
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.show();
            // Copies the activity's system UI flags so the dialog keeps the same full-screen look.
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    // When the bars reappear, the dialog's decor view is made full screen again.
                    if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(GameFragment.this.exitDialog.getWindow().getDecorView());
                    }
                }
            });
        }
    }

    /**
     * Shows the human's bid dialog and returns at once; bidding resumes in onClick when a bid or
     * pass button is tapped. The dialog cannot be cancelled.
     */
    private void playNextTurn() {
        // A fresh dialog is built for each bid turn, with no title and a transparent background.
        this.handCountDialog = new Dialog(this.activity);
        this.handCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.handCountDialog.setCancelable(false);
        this.handCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View menuView = this.activity.getLayoutInflater().inflate(R.layout.el_kac_alir, null);
        int bidLimitIndex = 4; //4 el ihalesi
        // Only the hand counts above the current bid limit stay visible
        for (int i = 0; i < this.handCountCardIds.length; i++) {
            menuView.findViewById(this.handCountCardIds[i]).setOnClickListener(this);
            // A button is hidden while its count is below bidLimit, or up to 7 while bidLimit is
            // still 6. At bidLimit 6 the counts 4 to 6 are hidden and the views from the fourth on
            // show; at bidLimit 9 the first five are hidden.
            if ((this.bidLimit == 6 && this.bidLimit + 1 > bidLimitIndex) || this.bidLimit > bidLimitIndex) {
                menuView.findViewById(this.handCountCardIds[i]).setVisibility(View.INVISIBLE);
            } else {
                menuView.findViewById(this.handCountCardIds[i]).setVisibility(View.VISIBLE);
            }
            // bidLimitIndex tracks the hand count shown by the i-th view, starting at 4 for the
            // first one.
            bidLimitIndex++;
        }

        if (menuView != null) {
            this.handCountDialog.setContentView(menuView);
            this.handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window window = this.handCountDialog.getWindow();
            // Not focusable while being shown, so the system bars stay hidden, and not
            // touch-modal, so touches outside the dialog reach the table behind.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Every key is consumed, and back opens the exit dialog instead of closing the bid.
            this.handCountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        GameFragment.this.showExitDialog();
                    }
                    return true;
                }
            });
            this.handCountDialog.show();
            this.handCountDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.handCountDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(GameFragment.this.handCountDialog.getWindow().getDecorView());
                    }
                }
            });
            //Set Dialog params
            android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            params.copyFrom(this.handCountDialog.getWindow().getAttributes());
            // Width is three quarters of the height; with tableWidth 1050, nameViewHeight is 100,
            // dialogWidth is 650 and width is 486.
            params.width = this.dialogWidth / 4 * 3;
            params.height = this.dialogWidth;
            params.x = 0;
            // Pushed down two name heights from the top and centred horizontally.
            params.y = 2 * this.nameViewHeight;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            handCountDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Builds the settings menu unless one is already showing. Each control writes its setting to
     * the database at once, and most then read gameRules back so the field holds the stored copy.
     */
    private void showMenuDialog() {
        if (this.menuDialog == null || !this.menuDialog.isShowing()) {
            this.menuDialog = new Dialog(this.activity);
            this.menuDialog.setCanceledOnTouchOutside(true);
            this.menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.menuDialog.setCancelable(true);
            // 17 is centre gravity; the attributes set at the end move the dialog to the top
            // centre instead.
            this.menuDialog.getWindow().getAttributes().gravity = 17;
            this.menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View menuView = this.activity.getLayoutInflater().inflate(R.layout.menu_list, null);
            Spinner y2Batak = (Spinner) menuView.findViewById(R.id.spinner_yan_batar);
            // Each spinner starts at the stored index, passed without animation.
            y2Batak.setSelection(this.gameRules.getSideBatar(), false);
            y2Batak.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            gameRules.setSideBatar(position);
                            // The new position is stored, then gameRules is read back from the
                            // database.
                            activity.gameDatabase.updateGameSettings(gameRules);
                            gameRules = activity.gameDatabase.getGameSettings();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    }
            );

            CheckBox es_elini_oyna = (CheckBox) menuView.findViewById(R.id.cb_es_elini_oyna);
            es_elini_oyna.setChecked(this.gameRules.isPartnerPlay());
            es_elini_oyna.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gameRules.setPartnerPlay(es_elini_oyna.isChecked());
                            activity.gameDatabase.updateGameSettings(gameRules);
                            gameRules = activity.gameDatabase.getGameSettings();
                        }
                    }
            );
            TextView ihaleTeklifi = (TextView) menuView.findViewById(R.id.tv_menu_ihale);
            // Text size in pixels is a tenth of dialogUnit; with tableHeight 2000 and nameViewHeight
            // 100, dialogUnit is 800 and the text is 80 px.
            ihaleTeklifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.dialogUnit / 10));
            TextView kozMaci = (TextView) menuView.findViewById(R.id.tv_menu_koz_maca);
            kozMaci.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.dialogUnit / 10));

            TextView esli = (TextView) menuView.findViewById(R.id.tv_menu_esli);
            esli.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.dialogUnit / 10));

            TextView gommeli = (TextView) menuView.findViewById(R.id.tv_menu_gommeli);
            gommeli.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.dialogUnit / 10));

            // The entry for this mode is highlighted; each of the four mode entries dismisses the
            // menu and asks the activity for fragment 1 to 4.
            menuView.findViewById(R.id.tv_menu_esli).setBackgroundResource(R.drawable.menu_oyun_item_selected);

            TextView yanBatarLabel = (TextView) menuView.findViewById(R.id.tv_menu_el_sayisi);
            Spinner elSayisi = (Spinner) menuView.findViewById(R.id.spinner_el_sayisi);
            elSayisi.setSelection(this.gameRules.getRoundCount(), false);
            elSayisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    gameRules.setRoundCount(position);
                    activity.gameDatabase.updateGameSettings(gameRules);
                    gameRules = activity.gameDatabase.getGameSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            CheckBox otomatikKartAtma = (CheckBox) menuView.findViewById(R.id.cb_otomatik_kart_atma);
            otomatikKartAtma.setChecked(this.gameRules.isAutoPlayCard());
            otomatikKartAtma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameRules.setAutoPlayCard(otomatikKartAtma.isChecked());
                    activity.gameDatabase.updateGameSettings(gameRules);
                }
            });

            CheckBox gomulenKartGor = (CheckBox) menuView.findViewById(R.id.cb_gomulen_kartlari_gor);
            gomulenKartGor.setChecked(this.gameRules.isShowHiddenCards());
            gomulenKartGor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameRules.setShowHiddenCards(gomulenKartGor.isChecked());
                    activity.gameDatabase.updateGameSettings(gameRules);
                    gameRules = activity.gameDatabase.getGameSettings();
                }
            });

            menuView.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.menuDialog.dismiss();
                    GameFragment.this.activity.switchFragment(1);
                }
            });
            menuView.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.menuDialog.dismiss();
                    GameFragment.this.activity.switchFragment(2);
                }
            });

            menuView.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.menuDialog.dismiss();
                    GameFragment.this.activity.switchFragment(3);
                }
            });

            menuView.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.menuDialog.dismiss();
                    GameFragment.this.activity.switchFragment(4);
                }
            });

            ImageView sesiKapatAc = (ImageView)  menuView.findViewById(R.id.iv_menu_ses_ac_kapa);
            Bitmap sesAcikImage = BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik);
            // Icons use the same dialogUnit / 10 size as the text; a dialogUnit below 10 gives a zero
            // size, which createScaledBitmap rejects.
            final Bitmap sesAcikImageScaled = Bitmap.createScaledBitmap(sesAcikImage, this.dialogUnit / 10, this.dialogUnit / 10, true);
            Bitmap sesKapaliImage = BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali);
            final Bitmap sesKapaliImageScaled = Bitmap.createScaledBitmap(sesKapaliImage, this.dialogUnit / 10, this.dialogUnit / 10, true);
            // The sound setting is the string "TRUE" or "FALSE"; any other value sets no icon, and
            // the toggle below leaves it unchanged.
            if (gameRules.getSound().equalsIgnoreCase("TRUE")) {
                sesiKapatAc.setImageBitmap(sesAcikImageScaled);
            } else if (gameRules.getSound().equalsIgnoreCase("FALSE")) {
                sesiKapatAc.setImageBitmap(sesKapaliImageScaled);
            }
            sesiKapatAc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gameRules.getSound().equalsIgnoreCase("TRUE")) {
                        gameRules.setSound("FALSE");
                    } else if (gameRules.getSound().equalsIgnoreCase("FALSE")) {
                        gameRules.setSound("TRUE");
                    }
                    activity.gameDatabase.updateGameSettings(gameRules);
                    gameRules = activity.gameDatabase.getGameSettings();
                    if (gameRules.getSound().equalsIgnoreCase("TRUE")) {
                        sesiKapatAc.setImageBitmap(sesAcikImageScaled);
                    } else if (gameRules.getSound().equalsIgnoreCase("FALSE")) {
                        sesiKapatAc.setImageBitmap(sesKapaliImageScaled);
                    }
                }
            });

            ImageView hiz = (ImageView)  menuView.findViewById(R.id.iv_menu_hiz);

            Bitmap fastPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli);
            final Bitmap fastPlayImageScaled = Bitmap.createScaledBitmap(fastPlayImage, this.dialogUnit / 10, this.dialogUnit / 10, true);
            Bitmap normalPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal);
            final Bitmap normalPlayImageScaled = Bitmap.createScaledBitmap(normalPlayImage, this.dialogUnit / 10, this.dialogUnit / 10, true);
            // The speed toggle only stores the flag; the durations are read in onCreateView, so a
            // change applies when the view is next created.
            if (gameRules.isFastGame()) {
                hiz.setImageBitmap(fastPlayImageScaled);
            } else {
                hiz.setImageBitmap(normalPlayImageScaled);
            }
            hiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gameRules.isFastGame()) {
                        gameRules.setFastGame(false);
                    } else {
                        gameRules.setFastGame(true);
                    }
                    activity.gameDatabase.updateGameSettings(gameRules);
                    gameRules = activity.gameDatabase.getGameSettings();
                    if (gameRules.isFastGame()) {
                        hiz.setImageBitmap(fastPlayImageScaled);
                        Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
                    } else {
                        hiz.setImageBitmap(normalPlayImageScaled);
                        Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            this.menuDialog.setContentView(menuView);

            // Same show sequence as the other dialogs: not focusable while shown, copy the system
            // UI flags, then focusable again.
            this.menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.menuDialog.show();
            this.menuDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.menuDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(GameFragment.this.menuDialog.getWindow().getDecorView());
                    }
                }
            });
            //Set Dialog params
            android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            params.copyFrom(this.menuDialog.getWindow().getAttributes());
            // Width is dialogWidth, two name heights from the top.
            params.width = this.dialogWidth;
            // Height is 9/5 of dialogUnit; 800 gives 1440 px, integer division first.
            params.height = this.dialogUnit / 5 * 9;
            params.x = 0;
            params.y =  2 * this.nameViewHeight;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            menuDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Builds the score dialog for one of three cases: 1 after the last hand of a game, 2 after any
     * other hand, 3 from the score icon during play.
     */
    private void showEndDialog(int endType) {

        // Integer division runs first: a dialogUnit of 1000 gives 500 * 3 = 1500.
        int dialogHeight = dialogUnit / 2 * 3;

        // A score icon tap while a score dialog is open does nothing, while end-of-hand and
        // end-of-game replace an open dialog.
        if (scoreDialog != null && scoreDialog.isShowing() && endType == 3) {
            return;
        }
        if (scoreDialog != null && scoreDialog.isShowing() && (endType == 1 || endType == 2)) {
            scoreDialog.cancel();
            scoreDialog.dismiss();
            scoreDialog = null;
        }

        scoreDialog = new Dialog(activity);
        scoreDialog.setCanceledOnTouchOutside(true);
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        scoreDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        LayoutInflater li = activity.getLayoutInflater();
        View dialogView = li.inflate(R.layout.yazboz, null);
        // Text is a fifteenth of dialogUnit in pixels, 53 px for 800.
        int textSize = dialogUnit / 15;

        //kullanıcı
        ImageView iv_player_image = dialogView.findViewById(R.id.iv_player_image);
        BitmapDrawable larg_image = ((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil));
        // The fallback avatar is scaled to a fifth of dialogHeight, 240 px when dialogUnit is 800.
        Bitmap scaled = Bitmap.createScaledBitmap(larg_image.getBitmap(), dialogHeight / 5, dialogHeight / 5, false);
        BitmapDrawable ddd = new BitmapDrawable(getResources(), scaled);

        // A non-blank picture URL loads the player's picture with the avatar as placeholder and
        // error image; otherwise the local avatar itself is loaded. Both are cut to an oval, and
        // the callbacks only log.
        if (activity.playerIconUrl.trim().length() > 0) {
            Picasso.with(activity)
                    .load(activity.playerIconUrl)
                    .placeholder(ddd)
                    .error(ddd)
                    .transform(new CircleTransformation())
                    .resize(dialogHeight / 5, dialogHeight / 5)
                    .into(iv_player_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d(logTag, "Picasso onSuccess");
                        }

                        @Override
                        public void onError() {
                            Log.d(logTag, "Picasso onError");
                        }
                    });
        } else {
            Picasso.with(activity)
                    .load(R.drawable.oyuncu_profil)
                    .error(ddd)
                    .transform(new CircleTransformation())
                    .resize(dialogHeight / 5, dialogHeight / 5)
                    .into(iv_player_image);
        }

        humanPlayerNameView = dialogView.findViewById(R.id.tv_oyuncu_adi);
        humanPlayerNameView.setText(activity.playerName);
        humanPlayerNameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        playerScoreView = dialogView.findViewById(R.id.tv_oyuncu_puan);
        playerScoreView.setText(gameRules.getScore());
        playerScoreView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        earnedPointsView = dialogView.findViewById(R.id.tv_kazanilan_puan);
        earnedPointsView.setVisibility(View.GONE);
        // Smaller text: textSize 53 gives 17 * 2 = 34 px because the division is integer.
        earnedPointsView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (textSize / 3) * 2);


        signInButton = dialogView.findViewById(R.id.sign_in_button);
        // The activity keeps this button; a tap hides it, sets the activity's signingIn flag and
        // connects the sign-in client.
        activity.signInButton = signInButton;
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInButton.setVisibility(View.GONE);
                activity.signingIn = true;
                activity.googleApiClient.connect();
            }
        });

        leaderboardsButton = dialogView.findViewById(R.id.iv_google_play_leaderboards);
        // Opens the leaderboards when signed in, otherwise starts the same sign-in as the button.
        leaderboardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isSignedIn()) {
                    activity.showLeaderboards();
                } else {
                    activity.signingIn = true;
                    activity.googleApiClient.connect();
                }
            }
        });

        // Signed in shows the name and the leaderboard icon; signed out shows the sign-in button
        // and keeps the icon's space with INVISIBLE.
        if (activity.isSignedIn()) {
            humanPlayerNameView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            leaderboardsButton.setVisibility(View.VISIBLE);
        } else {
            humanPlayerNameView.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            leaderboardsButton.setVisibility(View.INVISIBLE);
        }

        ((TextView) dialogView.findViewById(R.id.tv_toplam)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        ((TextView) dialogView.findViewById(R.id.tv_son_oyun)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        //oyuncular
        TextView tv_title = dialogView.findViewById(R.id.tv_yazboz_baslik);
        // The title pairs a resource label with currentRound/totalRounds; resetTable opens this
        // before advancing currentRound, so it names the hand just played.
        tv_title.setText(getString(R.string.oyun) + " " + currentRound + "/" + totalRounds);
        tv_title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_name = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
        tv_my_group_name.setText(R.string.yazboz_biz);
        tv_my_group_name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_total_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
        // Our team's figures come from humanPlayer and theirs from leftPlayer; resetTable gives
        // both partners the same team value, so one member stands for each team.
        tv_my_group_total_won_hand_count.setText(String.valueOf(humanPlayer.getTricksWon()));
        tv_my_group_total_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_for_this_round_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
        tv_my_group_for_this_round_won_hand_count.setText(String.valueOf(humanPlayer.getTricksTaken()));
        tv_my_group_for_this_round_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_name = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
        tv_other_group_name.setText(R.string.yazboz_onlar);
        tv_other_group_name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_total_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
        tv_other_group_total_won_hand_count.setText(String.valueOf(leftPlayer.getTricksWon()));
        tv_other_group_total_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_for_this_round_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
        tv_other_group_for_this_round_won_hand_count.setText(String.valueOf(leftPlayer.getTricksTaken()));
        tv_other_group_for_this_round_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        // eşli oyunda 3. ve 4. oyuncu satırları gizlenir
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        // End of game: totalRounds is read again from settings so a changed round count applies to
        // the next game, and the team with the larger total is highlighted, both on a tie.
        if (endType == 1) {
            tv_title.setText(getString(R.string.oyun_bitti));
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.yeni_oyun);
            String[] numbers = getResources().getStringArray(R.array.array_el_sayisi);
            totalRounds = Integer.parseInt(numbers[gameRules.getRoundCount()]);
            int totalWon = humanPlayer.getTricksWon();
            if (totalWon < leftPlayer.getTricksWon()) {
                totalWon = leftPlayer.getTricksWon();
            }
            if (totalWon == humanPlayer.getTricksWon()) {
                tv_my_group_name.setTypeface(tv_my_group_name.getTypeface(), Typeface.BOLD);
                tv_my_group_total_won_hand_count.setTypeface(tv_my_group_total_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_my_group_for_this_round_won_hand_count.setTypeface(tv_my_group_for_this_round_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_my_group_name.setTextColor(highlightColor);
                tv_my_group_total_won_hand_count.setTextColor(highlightColor);
                tv_my_group_for_this_round_won_hand_count.setTextColor(highlightColor);
                // Only a human-team win or tie calls setPassed(true) on humanPlayer.
                humanPlayer.setPassed(true);
            }
            if (totalWon == leftPlayer.getTricksWon()) {
                tv_other_group_name.setTypeface(tv_other_group_name.getTypeface(), Typeface.BOLD);
                tv_other_group_total_won_hand_count.setTypeface(tv_other_group_total_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_other_group_for_this_round_won_hand_count.setTypeface(tv_other_group_for_this_round_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_other_group_name.setTextColor(highlightColor);
                tv_other_group_total_won_hand_count.setTextColor(highlightColor);
                tv_other_group_for_this_round_won_hand_count.setTextColor(highlightColor);
            }
        } else if (endType == 2) {
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.yeni_el);
        } else if (endType == 3) {
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.devam_et);
        }

        // The button zeroes the totals and currentRound for case 1, starts the next hand for cases
        // 1 and 2 through initGame, and only closes the dialog for case 3.
        dialogView.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endType == 1) { // yeni oyun
                    leftPlayer.setTricksWon(0);
                    topPlayer.setTricksWon(0);
                    rightPlayer.setTricksWon(0);
                    humanPlayer.setTricksWon(0);
                    currentRound = 1;
                    updateScoreTexts();
                }
                // For case 2, currentRound was already advanced by resetTable, so the counter
                // shows the hand about to start.
                roundCounterText.setText(currentRound + "/" + totalRounds);
                if (endType != 3) { // yeni el
                    initGame();
                }
                scoreDialog.dismiss();
                if (endType != 3) {
                    activity.showInterstitialIfDue();
                }
            }
        });

        scoreDialog.setContentView(dialogView);
        scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // End-of-hand and end-of-game dialogs cannot be cancelled and let touches through; back
        // opens the exit dialog instead of closing them.
        if (endType != 3) {
            scoreDialog.setCancelable(false);
            Window window = scoreDialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (endType != 3) {
            scoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    return true;
                }
            });
        }
        scoreDialog.show();

        scoreDialog.getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility());
        scoreDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        scoreDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
                }
            }
        });

        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.copyFrom(scoreDialog.getWindow().getAttributes());
        // Example: tableWidth 1200 gives a width of 900; the dialog sits near the top, pushed down
        // by twice nameViewHeight.
        dialogParams.width = tableWidth / 4 * 3;
        dialogParams.height = dialogHeight;
        dialogParams.x = 0; // x position
        dialogParams.y = nameViewHeight * 2;
        dialogParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        scoreDialog.getWindow().setAttributes(dialogParams);
        // The end of a game awards points through the activity; otherwise the shown score is
        // refreshed from the database.
        if (endType == 1) {
            activity.awardPoints(MainActivity.gameMode);
        } else {
            if (scoreDialog != null && scoreDialog.isShowing()) {
                gameRules = activity.gameDatabase.getGameSettings();
                playerScoreView.setText(gameRules.getScore());
            }
        }
    }

    /**
     * Starts the bidding for a new hand: the opener becomes currentPlayer, activePlayer moves one
     * seat on for the next hand, and handPlayers is filled in turn order from the opener.
     */
    private void rotateSeats() {

        // The queue is emptied before the four seats are added again.
        handPlayers.clear();
        // sıra bir sonraki oyuncuya geçer; liste sıradaki oyuncudan başlar
        if (activePlayer == leftPlayer) {
            currentPlayer = leftPlayer;
            activePlayer = topPlayer;
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
            handPlayers.add(humanPlayer);
        } else if (activePlayer == topPlayer) {
            currentPlayer = topPlayer;
            activePlayer = rightPlayer;
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
            handPlayers.add(humanPlayer);
            handPlayers.add(leftPlayer);
        } else if (activePlayer == rightPlayer) {
            currentPlayer = rightPlayer;
            activePlayer = humanPlayer;
            handPlayers.add(rightPlayer);
            handPlayers.add(humanPlayer);
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
        } else if (activePlayer == humanPlayer) {
            currentPlayer = humanPlayer;
            activePlayer = leftPlayer;
            handPlayers.add(humanPlayer);
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
        }

        // Bidding starts from 6 each hand; the three computer seats are evaluated before
        // processTurnQueue compares their getScore() with bidLimit, and finishRound later reads
        // their getTrumpSuit().
        bidLimit = 6;
        trumpEvaluator.evaluateTrump(leftPlayer, 3, false);
        trumpEvaluator.evaluateTrump(topPlayer, 3, false);
        trumpEvaluator.evaluateTrump(rightPlayer, 3, false);

        processTurnQueue();
    }

    /**
     * Clears the table after a trick and decides what comes next. It returns false only when the
     * hand is over and scored; otherwise true, possibly after asking the trick winner to lead.
     */
    private boolean resetTable() {

        if (animationsEnabled) {
            // Per-trick state starts again: no lead suit, lead rank 0 and no trump on the table.
            roundCounterText.setText(currentRound + "/" + totalRounds);
            leadSuit = "";
            leadRank = 0;
            highestTrumpRank = 0;
            playSlot1.setVisibility(View.GONE);
            playSlot2.setVisibility(View.GONE);
            playSlot3.setVisibility(View.GONE);
            playSlot4.setVisibility(View.GONE);
            // Slots 1 to 3 go back to the start points of their seats; each animate method sets
            // its slot's position again before use.
            playSlot1.setX(card1X);
            playSlot1.setY(card1Y);
            playSlot2.setX(card2X);
            playSlot2.setY(card2Y);
            playSlot3.setX(card3X);
            playSlot3.setY(card3Y);
            playSlot1.setImageBitmap(null);
            playSlot1.destroyDrawingCache();
            playSlot2.setImageBitmap(null);
            playSlot2.destroyDrawingCache();
            playSlot3.setImageBitmap(null);
            playSlot3.destroyDrawingCache();
            playSlot4.setImageBitmap(null);
            playSlot4.destroyDrawingCache();
            // The new trick starts with no card on the table.
            passCount = 0;
            cardsOnTable = 0;

            if (cardsThrown == 52) {
                // el bitti: puanlar hesaplanır ve yazboz gösterilir
                playSlot2.setPivotX(cardWidth / 2);
                playSlot2.setPivotY(cardHeight / 2);
                trumpIcon.setImageDrawable(null);

                // If the declaring team took fewer than bidLimit, both partners get -bidLimit,
                // else both get the team total; the other team gets its total. With bidLimit 8,
                // left 3 and right 4 make 7, so both get -8, while top 2 and human 4 both get 6.
                if (currentPlayer == leftPlayer || currentPlayer == rightPlayer) {
                    if (bidLimit > leftPlayer.getTricksTaken() + rightPlayer.getTricksTaken()) {
                        leftPlayer.setTricksTaken(-bidLimit);
                        rightPlayer.setTricksTaken(-bidLimit);
                    } else {
                        int teamTotal = leftPlayer.getTricksTaken() + rightPlayer.getTricksTaken();
                        leftPlayer.setTricksTaken(teamTotal);
                        rightPlayer.setTricksTaken(teamTotal);
                    }
                    int otherTotal = topPlayer.getTricksTaken() + humanPlayer.getTricksTaken();
                    topPlayer.setTricksTaken(otherTotal);
                    humanPlayer.setTricksTaken(otherTotal);
                } else if (currentPlayer == topPlayer || currentPlayer == humanPlayer) {
                    if (bidLimit > topPlayer.getTricksTaken() + humanPlayer.getTricksTaken()) {
                        topPlayer.setTricksTaken(-bidLimit);
                        humanPlayer.setTricksTaken(-bidLimit);
                    } else {
                        int teamTotal = topPlayer.getTricksTaken() + humanPlayer.getTricksTaken();
                        topPlayer.setTricksTaken(teamTotal);
                        humanPlayer.setTricksTaken(teamTotal);
                    }
                    int otherTotal = leftPlayer.getTricksTaken() + rightPlayer.getTricksTaken();
                    leftPlayer.setTricksTaken(otherTotal);
                    rightPlayer.setTricksTaken(otherTotal);
                }
                // The hand's values are added to the running totals that updateScoreTexts and the
                // score dialog show.
                leftPlayer.setTricksWon(leftPlayer.getTricksWon() + leftPlayer.getTricksTaken());
                topPlayer.setTricksWon(topPlayer.getTricksWon() + topPlayer.getTricksTaken());
                rightPlayer.setTricksWon(rightPlayer.getTricksWon() + rightPlayer.getTricksTaken());
                humanPlayer.setTricksWon(humanPlayer.getTricksWon() + humanPlayer.getTricksTaken());
                updateScoreLabels(false);
                updateScoreTexts();
                // The last hand ends the game as case 1 and any other hand is case 2; currentRound
                // advances only after the dialog has been built.
                if (currentRound == totalRounds) {
                    showEndDialog(1);
                } else {
                    showEndDialog(2);
                }
                currentRound = currentRound + 1;
                return false;
            }

            // trickWinner picks who moves next; winners 2 and 4 stop early when the human at the
            // bottom must act, and any value outside 1..4 returns without asking anyone.
            PlayerHand nextPlayer;
            if (trickWinner == 1) {
                nextPlayer = leftPlayer;
            } else if (trickWinner == 2) {
                // Top won and the human declares, so the human picks top's lead from the shown
                // partner hand.
                if (currentPlayer == humanPlayer) {
                    markPlayableCards();
                    return true;
                }
                nextPlayer = topPlayer;
            } else if (trickWinner == 3) {
                nextPlayer = rightPlayer;
            } else {
                if (trickWinner != 4) {
                    return true;
                }
                // Human won: if top declares, askPlayerMove plays for the human, otherwise the
                // human chooses through updatePlayableCards.
                if (currentPlayer != topPlayer) {
                    updatePlayableCards();
                    return true;
                }
                nextPlayer = humanPlayer;
            }
            // The chosen seat leads; a lead rank of 0 is how askPlayerMove knows it opens the
            // trick.
            askPlayerMove(nextPlayer, 0, "");
            return true;
        }
        // Paused: onResume calls resetTable again under "elSifirla".
        pendingAction = "elSifirla";
        return true;
    }

    /**
     * Moves one played card from its seat into the next free table slot. Slots are filled in order
     * from cardsOnTable modulo 4, so cardsOnTable must count the cards already on the table in this
     * trick.
     */
    private void animateCardToTable(Card card, int fromRow) {
        if (animationsEnabled) {
            // cardsThrown counts the card as soon as it starts to move, which resetTable's 52 test
            // relies on.
            cardsThrown++;
            // The four branches cover every value of cardsOnTable modulo 4 while cardsOnTable is not
            // negative, so leftPlayedCardView is always set before it is used below.
            if (cardsOnTable % 4 == 0) {
                leftPlayedCardView = playSlot1;
            } else if (cardsOnTable % 4 == 1) {
                leftPlayedCardView = playSlot2;
            } else if (cardsOnTable % 4 == 2) {
                leftPlayedCardView = playSlot3;
            } else if (cardsOnTable % 4 == 3) {
                leftPlayedCardView = playSlot4;
            }
            // Every card of this seat starts at card1X and card1Y, on the right edge.
            leftPlayedCardView.setX(card1X);
            leftPlayedCardView.setY(card1Y);
            // Pivots are set to the card centre for the face-up case (fromRow 0); the other branch resets them
            // to the corner, so this order matters when a slot is reused.
            leftPlayedCardView.setPivotX(cardWidth / 2);
            leftPlayedCardView.setPivotY(cardHeight / 2);
            // fromRow 0 shows the card face from the cache. The partner rows use the precomputed
            // bitmap arrays and take their start position from their row view.
            if (fromRow == 0) {
                leftPlayedCardView.setImageBitmap(bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
                leftPlayedCardView.setRotation(3.0f);
                leftPlayedCardView.setVisibility(View.VISIBLE);

                leftPlayedCardView.animate()
                        .translationX(tableWidth / 2)
                        .rotation(3)
                        .setDuration(cardFlyDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                logEvent("kartAt");
                                // For a face-up card the count rises when the flight starts; with
                                // fewer than 4, top is marked as next and, if the human declares,
                                // may choose from top's hand at once.
                                if (++cardsOnTable < 4) {
                                    setTurnPhase(2);
                                    if (currentPlayer == humanPlayer) {
                                        markPlayableCards();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Otherwise top is asked once the card has landed; at 4 the trick
                                // goes to trickWinner.
                                if (cardsOnTable < 4) {
                                    if (currentPlayer != humanPlayer) {
                                        askPlayerMove(topPlayer, leadRank, leadSuit);
                                    }
                                } else if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();
            } else {
                if (fromRow == 1) {
                    // The shown row is rotated -90 degrees, so the card's targetX along the row
                    // becomes a distance up from the row's y.
                    leftPlayedCardView.setY(partnerRow1View.getY() - card.getTargetX());
                } else if (fromRow == 2) {
                    leftPlayedCardView.setY(partnerRow2View.getY() - card.getTargetX());
                }
                leftPlayedCardView.setPivotX(0.0f);
                leftPlayedCardView.setPivotY(0.0f);
                // The card keeps its fan angle, turned by the row's -90 degrees.
                leftPlayedCardView.setRotation(card.getTargetRotation() - 90.0f);
                if (fromRow == 1) {
                    // The start X is the partner's base X plus the card's target Y, the
                    // same value the hand layout uses for this card.
                    leftPlayedCardView.setX(leftHandX + card.getTargetY());
                } else if (fromRow == 2) {
                    leftPlayedCardView.setX(leftPartnerX + card.getTargetY());
                }
                // The label must be numeric or parseInt throws. Labels up to 106 index
                // partnerRow1Bitmaps through partnerRow1Slots, and 107 or more index partnerRow2Bitmaps through
                // partnerRow2Slots; the label must be a key of that map or unboxing the null fails.
                if (Integer.parseInt(card.getLabel()) < 107) {
                    leftPlayedCardView.setImageBitmap(partnerRow1Bitmaps[partnerRow1Slots.get(card.getLabel())]);
                } else if (Integer.parseInt(card.getLabel()) > 106) {
                    leftPlayedCardView.setImageBitmap(partnerRow2Bitmaps[partnerRow2Slots.get(card.getLabel())]);
                }

                leftPlayedCardView.setVisibility(View.VISIBLE);
                // Flies to the middle at card1Y and turns to 3 degrees.
                leftPlayedCardView.animate()
                        .translationX(tableWidth / 2)
                        .translationY(card1Y)
                        .rotation(3)
                        .setDuration(cardFlyDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                logEvent("kartAt");
                                // Here too the count rises at the start.
                                cardsOnTable++;
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // On landing top is asked with no check of the declarer; this path
                                // runs only when right declares.
                                if (cardsOnTable < 4) {
                                    setTurnPhase(2);
                                    askPlayerMove(topPlayer, leadRank, leadSuit);
                                } else if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();
            }
        } else {
            // Paused: the card is copied and "kartAt1" makes onResume call this again; cardsThrown
            // is counted then.
            pendingFromRow = fromRow;
            pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
            pendingAction = "kartAt1";
        }
    }

    /**
     * Takes a card out of one of the two hand halves. Index 0 to 5 is humanRow1Cards at the same
     * position, and 6 to 12 is humanRow2Cards at index minus 6.
     */
    private void removeCardAt(int index) {
        if (currentPlayer == humanPlayer) {
            humanRow1View.showSelection();
            humanRow2View.showSelection();
        }
        // The tapped view disappears; its card stays in the list and is only turned face down.
        humanCardViews[index].setVisibility(View.GONE);

        int playerIndex = 0;
        List<Card> targetHand = null;
        if (index < 6) {
            playerIndex = 1;
            targetHand = humanRow1Cards;
        } else if (index > 5) {
            playerIndex = 2;
            targetHand = humanRow2Cards;
        }
        // index - 6 is negative for the first row, so that row always passes this test; for the
        // second row it is the card's position.
        if ((index - 6) < targetHand.size()) {
            if (index < 6) {
                // Face down marks the card as played, so the layout below skips it.
                targetHand.get(index).setFaceUp(false);
            } else if (index > 5) {
                targetHand.get(index - 6).setFaceUp(false);
            }
        }
        if ((index - 6) < targetHand.size()) {
            // Lays out the remaining face-up cards of that row again and moves their views.
            List<Card> sortedCards = arrangeHandCards(targetHand, playerIndex);
            List<Card> mergedCards = new ArrayList<>();
            for (int i = 0; i < targetHand.size(); i++) {
                if (targetHand.get(i).isFaceUp()) {
                    for (Card sortedCard : sortedCards) {
                        if (targetHand.get(i).getLabel().equalsIgnoreCase(sortedCard.getLabel())) {
                            mergedCards.add(sortedCard);
                        }
                    }
                } else {
                    mergedCards.add(targetHand.get(i));
                }
            }
            // The played card was skipped by that layout, so it keeps its last target position and
            // rotation, which animateHumanCard uses as its start point.
            if (index >= 0) {
                if (index < 6) {
                    animateHumanCard(humanRow1Cards.get(index), playerIndex);
                    // setCards gets only the remaining cards.
                    humanRow1View.setCards(sortedCards);
                } else if (index > 5) {
                    animateHumanCard(humanRow2Cards.get(index - 6), playerIndex);
                    humanRow2View.setCards(sortedCards);
                }
            }
            if (index < targetHand.size()) {
                if (index < 6) {
                    humanRow1Cards = targetHand;
                } else if (index > 5) {
                    humanRow2Cards = targetHand;
                }
            }
        }
    }

    /**
     * Marks which of top's cards the human may play from the shown partner hand and sets the wait
     * flag; used when the human declares and top must act.
     */
    private void markPlayableCards() {
        List<Boolean> firstHalfDisabled = new ArrayList<>();
        List<Boolean> secondHalfDisabled = new ArrayList<>();
        int mustPlayIndex = 0;

        for (int i = 0; i < 13; i++) {
            // Only slots whose view is still visible are checked, since played ones are hidden.
            if (partnerCardViews[i].getVisibility() == View.VISIBLE) {
                boolean isPlayable = true;
                // Following uses the same rules as onClick: beat the lead card if any card can,
                // else follow suit, else play a trump, one above highestTrumpRank if held, else
                // anything.
                if (cardsOnTable % 4 != 0) {
                    boolean hasLeadSuit = false;
                    boolean hasHigherLeadSuit = false;
                    for (int j = 0; j < 13; j++) {
                        // Scans all 13 slots of topPlayer, so the hand must still hold 13 card
                        // objects; played ones have suit "" and rank 0.
                        if (topPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasLeadSuit = true;
                        }
                        if (topPlayer.getCards().get(j).getRank() > leadRank && topPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasHigherLeadSuit = true;
                        }
                    }
                    if (hasLeadSuit && hasHigherLeadSuit) {
                        if (topPlayer.getCards().get(i).getSuit().equals(leadSuit) && topPlayer.getCards().get(i).getRank() > leadRank) {
                        } else {
                            isPlayable = false;
                        }
                    } else if (hasLeadSuit && !hasHigherLeadSuit) {
                        if (!topPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                            isPlayable = false;
                        }
                    } else if (!hasLeadSuit) {
                        boolean hasTrump = false;
                        boolean hasHigherTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (topPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                                if (topPlayer.getCards().get(j).getRank() > highestTrumpRank) {
                                    hasHigherTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        if (hasTrump && topPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                            if (hasHigherTrump && topPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                            } else if (!hasHigherTrump) {
                            } else {
                                isPlayable = false;
                            }
                        } else if (!hasTrump) {
                        } else {
                            isPlayable = false;
                        }
                    } else {
                        isPlayable = false;
                    }
                } else {
                    // Leading: a trump may not open while canLeadTrump is false and another suit
                    // remains.
                    boolean hasNonTrump = false;
                    for (int j = 0; j < 13; j++) {
                        if (!topPlayer.getCards().get(j).getSuit().equals("") && !topPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                            hasNonTrump = true;
                        }
                    }
                    if (topPlayer.getCards().get(i).getSuit().equals(trumpSuit) && !canLeadTrump && hasNonTrump) {
                        isPlayable = false;
                    }
                }
                // Slots 0 to 5 go to the first list and 6 on to the second, each list holding only
                // visible cards in order, true meaning not playable.
                if (i >= 6) {
                    if (i > 5) {
                        secondHalfDisabled.add(Boolean.valueOf(!isPlayable));
                    }
                } else {
                    firstHalfDisabled.add(Boolean.valueOf(!isPlayable));
                }
                // mustPlayIndex ends on the last playable slot, the one auto-play uses when it is
                // the only one.
                if (isPlayable) {
                    mustPlayIndex = i;
                }
            }
        }
        // Counts the playable cards across both rows.
        int enabledCount = 0;
        for (int i = 0; i < firstHalfDisabled.size(); i++) {
            if (!firstHalfDisabled.get(i).booleanValue()) {
                enabledCount++;
            }
        }
        for (int i = 0; i < secondHalfDisabled.size(); i++) {
            if (!secondHalfDisabled.get(i).booleanValue()) {
                enabledCount++;
            }
        }
        // A single legal card is played automatically when the setting allows it
        if (enabledCount == 1 && gameRules.isAutoPlayCard()) {
            playCardAt(mustPlayIndex, true);
        } else {
            if (firstHalfDisabled.size() > 0) {
                partnerRow1View.setSelection(firstHalfDisabled);
            }
            if (secondHalfDisabled.size() > 0) {
                partnerRow2View.setSelection(secondHalfDisabled);
            }
            // partnerMovePending is only set when the player has to choose, not when the card was played
            // automatically.
            partnerMovePending = true;
        }
    }

    /**
     * Works the bidding queue one seat at a time. The front seat is removed and acts: the human
     * gets the bid dialog, and each computer seat decides when an empty animation of its bid text
     * ends, after textAnimDuration. Each decision calls this method again until finishRound closes
     * the bidding.
     */
    private void processTurnQueue() {
        if (animationsEnabled) {
            if (handPlayers.size() <= 0) {
                return;
            }
            // The human's turn. If the human is the only seat left and already holds the top bid,
            // bidding is over; otherwise the dialog opens and onClick continues.
            if (handPlayers.get(0) == humanPlayer) {
                setTurnPhase(4);
                if (handPlayers.size() == 1) {
                    if (handPlayers.get(0) == currentPlayer) {
                        finishRound();
                        return;
                    }
                    handPlayers.remove(0);
                    playNextTurn();
                    return;
                }
                handPlayers.remove(0);
                playNextTurn();
                return;
            } else if (handPlayers.get(0) == leftPlayer) {
                handPlayers.remove(0);
                setTurnPhase(1);
                // The animation changes no property; it only delays the seat's decision.
                bidText1.animate().setDuration(textAnimDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A computer seat bids when its score is above 7 and above bidLimit: from
                        // 6 it jumps straight to 8, otherwise it adds one, so bidLimit 9 becomes
                        // 10. It rejoins the queue as the top bidder.
                        if (leftPlayer.getScore() > 7 && leftPlayer.getScore() > bidLimit) {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                            }
                            handPlayers.add(leftPlayer);
                            currentPlayer = leftPlayer;
                            bidLimit++;
                            bidText1.setText(bidLimit + "");
                            if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                                finishRound();
                                return;
                            } else {
                                processTurnQueue();
                                return;
                            }
                        }
                        // No bid. With nobody left, or only the top bidder, the seat passes and
                        // bidding ends.
                        if (handPlayers.size() <= 0 || handPlayers.size() == 0) {
                            bidText1.setText("Pas");
                            finishRound();
                        } else if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                            bidText1.setText("Pas");
                            finishRound();
                        } else {
                            // If nobody has bid yet, this seat takes the opening 7 and rejoins the
                            // queue; otherwise it passes and drops out.
                            if (bidLimit == 6) {
                                bidLimit = 7;
                                currentPlayer = leftPlayer;
                                handPlayers.add(leftPlayer);
                                bidText1.setText(bidLimit + "");
                            } else {
                                bidText1.setText("Pas");
                            }
                            processTurnQueue();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            } else if (handPlayers.get(0) == topPlayer) {
                handPlayers.remove(0);
                setTurnPhase(2);
                bidText2.animate().setDuration(textAnimDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The top seat follows the same rules as the left seat above.
                        if (topPlayer.getScore() > 7 && topPlayer.getScore() > bidLimit) {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                            }
                            handPlayers.add(topPlayer);
                            currentPlayer = topPlayer;
                            bidLimit++;
                            bidText2.setText(bidLimit + "");
                            if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                                finishRound();
                                return;
                            } else {
                                processTurnQueue();
                                return;
                            }
                        }
                        if (handPlayers.size() <= 0 || handPlayers.size() == 0) {
                            bidText2.setText("Pas");
                            finishRound();
                        } else if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                            bidText2.setText("Pas");
                            finishRound();
                        } else {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                                currentPlayer = topPlayer;
                                handPlayers.add(topPlayer);
                                bidText2.setText(bidLimit + "");
                            } else {
                                bidText2.setText("Pas");
                            }
                            processTurnQueue();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            } else if (handPlayers.get(0) == rightPlayer) {
                handPlayers.remove(0);
                setTurnPhase(3);
                bidText3.animate().setDuration(textAnimDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The right seat follows the same rules as well.
                        if (rightPlayer.getScore() > 7 && rightPlayer.getScore() > bidLimit) {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                            }
                            handPlayers.add(rightPlayer);
                            currentPlayer = rightPlayer;
                            bidLimit++;
                            bidText3.setText(bidLimit + "");
                            if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                                finishRound();
                                return;
                            } else {
                                processTurnQueue();
                                return;
                            }
                        }
                        if (handPlayers.size() <= 0 || handPlayers.size() == 0) {
                            bidText3.setText("Pas");
                            finishRound();
                        } else if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                            bidText3.setText("Pas");
                            finishRound();
                        } else {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                                currentPlayer = rightPlayer;
                                handPlayers.add(rightPlayer);
                                bidText3.setText(bidLimit + "");
                            } else {
                                bidText3.setText("Pas");
                            }
                            processTurnQueue();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            }
        } else {
            // Paused: onResume restarts the loop from the current queue.
            pendingAction = "kacAlirDongu";
        }
    }

    /**
     * Moves a played card into the table slot picked by cardsOnTable % 4, so the nth card of a
     * trick always uses slot n. fromRow 0 shows the card face up from the fixed top position; fromRow
     * 1 and 2 start from the first or second partner row views at the card's own offset.
     */
    private void animateTopCard(Card kart, int fromRow) {

        if (animationsEnabled) {

            cardsThrown++;

            // cardsOnTable counts the cards already played in the trick (0-3), so the remainder
            // picks which of the four slot views this card uses.
            if (cardsOnTable % 4 == 0) {
                topPlayedCardView = playSlot1;
            } else if (cardsOnTable % 4 == 1) {
                topPlayedCardView = playSlot2;
            } else if (cardsOnTable % 4 == 2) {
                topPlayedCardView = playSlot3;
            } else if (cardsOnTable % 4 == 3) {
                topPlayedCardView = playSlot4;
            }

            // The face-up path starts from card2X and card2Y, one card above the top edge.
            topPlayedCardView.setX(card2X);
            topPlayedCardView.setY(card2Y);
            // Both pivots are reset so that rotation turns the card about its centre, since the
            // view may have been left with a corner pivot by fromRow 1 and 2.
            topPlayedCardView.setPivotX(cardWidth / 2);
            topPlayedCardView.setPivotY(cardHeight / 2);

            if (fromRow == 0) {
                topPlayedCardView.setImageBitmap(bitmapCache.getBitmap(kart.getSuit() + kart.getRank(), kart.getImageResId(), false));
                topPlayedCardView.setRotation(11);
                topPlayedCardView.setVisibility(View.VISIBLE);

                // Lands at 3/10 of the height less the card height plus a quarter width:
                // tableHeight 2000, cardHeight 200 and cardWidth 120 give 600 - 170 = 430.
                topPlayedCardView.animate()
                        .translationY(tableHeight / 10 * 3 - (cardHeight - cardWidth / 4))
                        .rotation(22)
                        .setDuration(cardFlyDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // This path counts the card when it lands; right is asked next
                                // unless the human declares.
                                cardsOnTable++;
                                if (cardsOnTable < 4) {
                                    setTurnPhase(3);
                                    if (currentPlayer != humanPlayer) {
                                        askPlayerMove(rightPlayer, leadRank, leadSuit);
                                    }
                                } else if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                float pivot = 0;

                float y;
                // A negative target rotation tilts the card left. The pivot is moved to the
                // card's far edge so that the card swings from the same corner it is drawn from in
                // the hand view.
                if (kart.getTargetRotation() < 0) {
                    pivot = partnerCardWidth;
                } else {
                    pivot = 0;
                }
                if (fromRow == 1) {
                    // Starts where the card lies in the flat top rows: the row's y plus the card's
                    // lift, at the card's targetX.
                    y = topHandY + kart.getTargetY();
                } else if (fromRow == 2) {
                    y = topPartnerY + kart.getTargetY();
                } else {
                    y = 0;
                }

                topPlayedCardView.setPivotX(pivot);
                topPlayedCardView.setPivotY(0);
                topPlayedCardView.setRotation(kart.getTargetRotation());
                topPlayedCardView.setY(y);
                topPlayedCardView.setX(kart.getTargetX());

                // Labels below 107 look up their image through partnerRow1Slots and labels from 107
                // up through partnerRow2Slots. Labels that are not numeric throw
                // NumberFormatException, and a label missing from its map makes the unboxing throw
                // a NullPointerException.
                if (Integer.parseInt(kart.getLabel()) < 107)
                    topPlayedCardView.setImageBitmap(partnerRow1Bitmaps[partnerRow1Slots.get(kart.getLabel())]);
                else if (Integer.parseInt(kart.getLabel()) > 106)
                    topPlayedCardView.setImageBitmap(partnerRow2Bitmaps[partnerRow2Slots.get(kart.getLabel())]);
                topPlayedCardView.setVisibility(View.VISIBLE);

                // Flies to card2X at the same landing height, keeping the card's fan rotation.
                topPlayedCardView.animate()
                        .translationY(tableHeight / 10 * 3 - (cardHeight - cardWidth / 4))
                        .translationX(card2X).rotation(kart.getTargetRotation())
                        .setDuration(cardFlyDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cardsOnTable++;
                                if (cardsOnTable < 4) {
                                    setTurnPhase(3);

                                    // Unlike fromRow 0, this path always asks rightPlayer to move,
                                    // with no check of currentPlayer.
                                    askPlayerMove(rightPlayer, leadRank, leadSuit);
                                } else if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            }   //fromRow==2 or 1


        } else {

            // Paused: the card is copied and "kartAt2" replays it.
            pendingFromRow = fromRow;

            pendingCard = new Card(kart.getLabel(), kart.getImageResId(), kart.getId(), kart.getX(), kart.getY(),
                    kart.getRotation(), kart.getTargetX(), kart.getTargetY(), kart.getTargetRotation(), kart.isFaceUp(), kart.getSuit(), kart.getRank());
            pendingAction = "kartAt2";
        }

    }

    /**
     * Moves a played card from the north seat into the next free table slot. It uses the same slot
     * rotation and trick-completion rules as animateTopCard.
     */
    private void animateRightCard(Card kart, int fromRow) {

        if (animationsEnabled) {
            cardsThrown++;
            if (cardsOnTable % 4 == 0) {
                rightPlayedCardView = playSlot1;
            } else if (cardsOnTable % 4 == 1) {
                rightPlayedCardView = playSlot2;
            } else if (cardsOnTable % 4 == 2) {
                rightPlayedCardView = playSlot3;
            } else if (cardsOnTable % 4 == 3) {
                rightPlayedCardView = playSlot4;
            }
            // Starts at card3X and card3Y, one card width off the left edge.
            rightPlayedCardView.setX(card3X);
            rightPlayedCardView.setY(card3Y);
            rightPlayedCardView.setPivotX(cardWidth / 2);
            rightPlayedCardView.setPivotY(cardHeight / 2);
            if (fromRow == 0) {
                rightPlayedCardView.setImageBitmap(bitmapCache.getBitmap(kart.getSuit() + kart.getRank(), kart.getImageResId(), false));
                rightPlayedCardView.setRotation(-3);
                rightPlayedCardView.setVisibility(View.VISIBLE);
                // Lands a full card left of centre and tilts to -10 degrees.
                rightPlayedCardView.animate()
                        .translationX(tableWidth / 2 - cardWidth)
                        .rotation(-10)
                        .setDuration(cardFlyDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                                // Unlike the south and east animations, the north animation
                                // advances cardsOnTable when it starts, not when it ends. Because
                                // of this, onAnimationEnd sees the count that already includes
                                // this card.
                                cardsOnTable++;
                                if (cardsOnTable < 4) {
                                    // With cards still to come, the human's turn is marked; unless
                                    // top declares, the human chooses through updatePlayableCards
                                    // while this card is still flying.
                                    setTurnPhase(4);
                                    if (currentPlayer != topPlayer) {
                                        updatePlayableCards();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // cardsOnTable was already advanced in onAnimationStart, so the
                                // value tested here already counts this card.
                                if (cardsOnTable < 4) {
                                    // When top declares, askPlayerMove plays the human's card
                                    // after this one lands.
                                    if (currentPlayer == topPlayer) {
                                        askPlayerMove(humanPlayer, leadRank, leadSuit);
                                    }
                                } else if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                if (fromRow == 1) {
                    // The row is rotated 90 degrees, so the card's targetX along it becomes a
                    // distance down from the row's y.
                    rightPlayedCardView.setY(partnerRow1View.getY() + kart.getTargetX());
                } else if (fromRow == 2) {
                    rightPlayedCardView.setY(partnerRow2View.getY() + kart.getTargetX());
                }
                rightPlayedCardView.setPivotX(0);
                rightPlayedCardView.setPivotY(0);
                rightPlayedCardView.setRotation(90 + kart.getTargetRotation());

                if (fromRow == 1) {
                    rightPlayedCardView.setX(rightHandX + kart.getTargetY());
                } else if (fromRow == 2) {
                    // The x is the row's base, rightHandX or cardStackStep, plus the card's lift.
                    rightPlayedCardView.setX(cardStackStep + kart.getTargetY());
                }


                if (Integer.parseInt(kart.getLabel()) < 107){
                    rightPlayedCardView.setImageBitmap(partnerRow1Bitmaps[partnerRow1Slots.get(kart.getLabel())]);
                }
                else if (Integer.parseInt(kart.getLabel()) > 106){
                    rightPlayedCardView.setImageBitmap(partnerRow2Bitmaps[partnerRow2Slots.get(kart.getLabel())]);
                }
                rightPlayedCardView.setVisibility(View.VISIBLE);

                rightPlayedCardView.animate()
                        .translationX(tableWidth / 2 - cardWidth)
                        .translationY(card3Y)
                        .rotation(-10)
                        .setDuration(cardFlyDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                                cardsOnTable++;
                                if (cardsOnTable < 4) {
                                    setTurnPhase(4);
                                    if (currentPlayer != topPlayer) {
                                        updatePlayableCards();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // This path only collects a full trick; the next move was already
                                // handed to the human when the flight started.
                                if (cardsOnTable == 4) {
                                    if (trickWinner == 1) {
                                        collectTrickToLeft();
                                    } else if (trickWinner == 2) {
                                        collectTrickToTop();
                                    } else if (trickWinner == 3) {
                                        collectTrickToRight();
                                    } else if (trickWinner == 4) {
                                        collectTrickToHuman();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            }


        } else {

            // Paused: the card is copied and "kartAt3" replays it.
            pendingFromRow = fromRow;

            pendingCard = new Card(kart.getLabel(), kart.getImageResId(), kart.getId(), kart.getX(), kart.getY(),
                    kart.getRotation(), kart.getTargetX(), kart.getTargetY(), kart.getTargetRotation(), kart.isFaceUp(), kart.getSuit(), kart.getRank());
            pendingAction = "kartAt3";
        }

    }

    /**
     * Flies a card from one of the human rows to the table, then asks the left seat, or collects
     * the trick at the fourth card.
     */
    private void animateHumanCard(Card okart, int fromRow) {


        if (animationsEnabled) {
            setTurnPhase(4);
            cardsThrown++;
            // The slot is picked from cardsOnTable % 4, as for the other seats.
            if (cardsOnTable % 4 == 0) {
                humanPlayedCardView = playSlot1;
            } else if (cardsOnTable % 4 == 1) {
                humanPlayedCardView = playSlot2;
            } else if (cardsOnTable % 4 == 2) {
                humanPlayedCardView = playSlot3;
            } else if (cardsOnTable % 4 == 3) {
                humanPlayedCardView = playSlot4;
            }

            float pivot;
            float y;

            // Left-tilted cards pivot on their right edge and the others on their left, as
            // arrangeHandCards turned their views.
            if ( okart.getTargetRotation() < 0) {
                pivot = cardWidth;
            } else {
                pivot = 0;
            }
            // The start y is the row's y plus the card's lift; fromRow 1 and 2 are the rows,
            // anything else starts at 0.
            if (fromRow == 1) {
                y = humanRow1Y + okart.getTargetY();
            } else if (fromRow == 2) {
                y = humanRow2Y + okart.getTargetY();
            } else {
                y = 0;
            }

            humanPlayedCardView.setPivotX(pivot);
            humanPlayedCardView.setPivotY(0);
            humanPlayedCardView.setRotation(okart.getTargetRotation());
            humanPlayedCardView.setY(y);
            humanPlayedCardView.setX(okart.getTargetX());

            // Labels 1-6 are the human hand's first six cards, mapped through humanRow1Slots into
            // humanRow1Bitmaps, and labels 7 and up use humanRow2Slots into humanRow2Bitmaps. This matches
            // how startNewGame fills them.
            if (Integer.parseInt(okart.getLabel()) < 7)
                humanPlayedCardView.setImageBitmap(humanRow1Bitmaps[humanRow1Slots.get(okart.getLabel())]);
            else if (Integer.parseInt(okart.getLabel()) > 6)
                humanPlayedCardView.setImageBitmap(humanRow2Bitmaps[humanRow2Slots.get(okart.getLabel())]);
            humanPlayedCardView.setVisibility(View.VISIBLE);


            // Lands centred at 3/10 of the height less a quarter card width, tilted -7 degrees.
            humanPlayedCardView
                    .animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight / 10 * 3 - cardWidth / 4)
                    .rotation(-7)
                    .setDuration(cardFlyDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    logEvent("kartAt");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Counted on landing; with fewer than 4 the left seat is asked next with the
                    // current lead.
                    cardsOnTable++;
                    if (cardsOnTable < 4) {
                        setTurnPhase(1);
                        askPlayerMove(leftPlayer, leadRank, leadSuit);
                    } else if (cardsOnTable == 4) {
                        if (trickWinner == 1) {
                            collectTrickToLeft();
                        } else if (trickWinner == 2) {
                            collectTrickToTop();
                        } else if (trickWinner == 3) {
                            collectTrickToRight();
                        } else if (trickWinner == 4) {
                            collectTrickToHuman();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        } else {

            // Paused: the card is copied and "kartAt4" replays it.
            pendingFromRow = fromRow;

            pendingCard = new Card(okart.getLabel(), okart.getImageResId(), okart.getId(), okart.getX(), okart.getY(),
                    okart.getRotation(), okart.getTargetX(), okart.getTargetY(), okart.getTargetRotation(), okart.isFaceUp(), okart.getSuit(), okart.getRank());
            pendingAction = "kartAt4";

        }

    }

    /**
     * Turns the card in the given slot face down, re-lays out the first (slots 0-5) or second
     * (slots 6 and up) partner row view, and animates that card onto the table when it is the human
     * player's turn.
     */
    private void refreshHandSlot(int slotIndex) {
        // The slot's view is hidden; the card stays in its row list, face down.
        partnerCardViews[slotIndex].setVisibility(View.GONE);
        final List<Card> hand;  //player hand
        final int side;
        if (slotIndex < 6) {
            hand = partnerRow1Cards;
            side = 1;
        } else if (slotIndex > 5) {
            hand = partnerRow2Cards;
            side = 2;
        } else {
            hand = null;
            side = 0;
        }

        // Slots 0-5 index partnerRow1Cards directly and slots 6 and up map to partnerRow2Cards starting at
        // 0, e.g. slot 8 is partnerRow2Cards index 2.
        int cardIndex = slotIndex - 6;

        // Both branches share one bounds check against cardIndex (slotIndex - 6), which is
        // negative for slots 0-5, so the first-row branch always passes it; for slots 6 and up,
        // cardIndex is the position inside partnerRow2Cards.
        if (cardIndex < hand.size()) {
            if (slotIndex < 6) {
                hand.get(slotIndex).setFaceUp(false);
            } else if (slotIndex > 5) {
                hand.get(cardIndex).setFaceUp(false);
            }
        }

        if (cardIndex < hand.size()) {
            // The rest of that row is laid out again; the played card keeps its last targets.
            List<Card> arranged = arrangeHand(hand, side);
            List<Card> uygunKartlar = new ArrayList<>();
            for (int i = 0; i < hand.size(); i++) {
                if (hand.get(i).isFaceUp()) {
                    for (Card kart : arranged) {
                        if (hand.get(i).getLabel().equalsIgnoreCase(kart.getLabel())) {
                            uygunKartlar.add(kart);
                        }
                    }
                } else
                    uygunKartlar.add(hand.get(i));
            }

            if (slotIndex >= 0) {
                if (slotIndex < 6) {
                    // The card is animated here only when the human declares; for a left or right
                    // declarer askPlayerMove animates it before calling this method.
                    if (currentPlayer == humanPlayer)
                        animateTopCard(partnerRow1Cards.get(slotIndex), side);

                    partnerRow1View.setCards(arranged);
                } else if (slotIndex > 5) {
                    if (currentPlayer == humanPlayer)
                        animateTopCard(partnerRow2Cards.get(cardIndex), side);

                    partnerRow2View.setCards(arranged);
                }

            }
            // This check compares slotIndex, not cardIndex, against the hand size, so a slot of 6
            // or more writes back only when partnerRow2Cards holds more cards than the slot number.
            if (slotIndex < hand.size()) {
                if (slotIndex < 6) {
                    partnerRow1Cards = hand;
                } else if (slotIndex > 5) {
                    partnerRow2Cards = hand;
                }
            }

        }


    }

    /**
     * Resets the round state, deals new hands and builds the bitmaps of the human player's cards.
     */
    private void startNewGame() {
        // Spacing records start from zero so the new hand's first layout sets them.
        maxSpacingLeft = 0;
        maxSpacingTop = 0;
        maxGapFirst = 0;
        maxGapSecond = 0;
        // playedSuits and playedRanks restart, so the top-card counts in askPlayerMove cover only
        // this hand.
        playedSuits.clear();
        playedRanks.clear();
        humanRow1Cards.clear();
        humanRow1Slots.clear();
        humanRow2Cards.clear();
        humanRow2Slots.clear();
        partnerRow1Cards.clear();
        partnerRow1Slots.clear();
        partnerRow2Cards.clear();
        partnerRow2Slots.clear();
        // Trump may not lead until a trump has been played.
        canLeadTrump = false;

        leftPlayer.setTricksTaken(0);
        topPlayer.setTricksTaken(0);
        rightPlayer.setTricksTaken(0);
        humanPlayer.setTricksTaken(0);


        bidText1.setText("");
        bidText2.setText("");
        bidText3.setText("");
        bidText4.setText("");

        // A new dealer deals all four hands and each hand is sorted; the slot order after sorting
        // is the order of the views and row cards.
        dealer = new StandardDealer();
        dealer.deal(leftPlayer, topPlayer, rightPlayer, humanPlayer);
        {
            HandSorter sorter = new HandSorter();
            sorter.sortHand(humanPlayer);
            sorter.sortHand(rightPlayer);
            sorter.sortHand(topPlayer);
            sorter.sortHand(leftPlayer);
        }
        humanRow1Slots = new HashMap<>();
        // humanRow1Bitmaps holds the human player's cards 1-6 and humanRow2Bitmaps cards 7-13. With a hand
        // of more than 13 cards, the humanRow2Bitmaps write at j - 6 goes past its 7 slots.
        humanRow1Bitmaps = new Bitmap[6];
        humanRow2Slots = new HashMap<>();
        humanRow2Bitmaps = new Bitmap[7];
        int deckIndex = 0;
        // Every seat's cards get their face drawable, indexed by rank minus 2.
        for (int i = 0; i < 4; i++) {
            PlayerHand el = null;
            if (i == 0)
                el = leftPlayer;
            else if (i == 1)
                el = topPlayer;
            else if (i == 2)
                el = rightPlayer;
            else if (i == 3)
                el = humanPlayer;

            for (int j = 0; j < el.getCards().size(); j++) {
                Card kart = el.getCards().get(j);
                if (kart.getSuit().equalsIgnoreCase("karo"))
                    deckIndex = karoValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("kupa"))
                    deckIndex = kupaValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("maca"))
                    deckIndex = macaValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("sinek"))
                    deckIndex = sinekValues[kart.getRank() - 2];

                if (i == 0)
                    leftPlayer.getCards().get(j).setImageResId(deckIndex);
                else if (i == 1) {
                    topPlayer.getCards().get(j).setImageResId(deckIndex);
                    // Logs each top-seat card label with its drawable id.
                    System.out.println("Oyuncu2 İd: " + topPlayer.getCards().get(j).getLabel() + " -- " + deckIndex);
                } else if (i == 2)
                    rightPlayer.getCards().get(j).setImageResId(deckIndex);
                else if (i == 3)
                    humanPlayer.getCards().get(j).setImageResId(deckIndex);


                // The human's first six cards go to row 1 as labels "1" to "6" in slots 0 to 5,
                // and later cards to row 2, so hand index 8 becomes label "9" in slot 2.
                if ((i == 3) && j < 6) {
                    // Each row card starts face up with its x target at the centre, so the first
                    // layout fans the cards out from there.
                    humanRow1Cards.add(new Card(String.valueOf(j + 1), deckIndex, j + 1, 0, 0, 0, tableWidth / 2 - cardWidth / 2, 0, 0, true, kart.getSuit(), kart.getRank()));
                    humanRow1Slots.put(String.valueOf(j + 1), j);
                    humanRow1Bitmaps[j] = bitmapCache.getBitmap(kart.getSuit() + kart.getRank(), deckIndex, false);

                } else if ((i == 3) && j > 5) {
                    humanRow2Cards.add(new Card(String.valueOf(j + 1), deckIndex, j + 1, 0, 0, 0,
                            tableWidth / 2 - cardWidth / 2, 0, 0, true, kart.getSuit(), kart.getRank()));
                    humanRow2Slots.put(String.valueOf(j + 1), j - 6);
                    humanRow2Bitmaps[j - 6] = bitmapCache.getBitmap(kart.getSuit() + kart.getRank(), deckIndex, false);

                }

            }

        }


        humanRow1View.setBitmaps(humanRow1Slots, humanRow1Bitmaps);
        humanRow2View.setBitmaps(humanRow2Slots, humanRow2Bitmaps);

    }


    // Marks which cards of the human hand may be played; plays the only legal card automatically if enabled.
    private void updatePlayableCards() {
            boolean isPlayable;
            int slot = 0;
            int mustPlayIndex = 0;
            List<Boolean> firstRowDisabled = new ArrayList();
            List<Boolean> secondRowDisabled = new ArrayList();

            for(slot = 0; slot < 13; ++slot) {
                if (this.humanCardViews[slot].getVisibility() == View.VISIBLE) {
                    // Leading: isPlayable first records whether any non-trump remains, then a
                    // trump is refused only while canLeadTrump is false and such a card exists.
                    if (this.cardsOnTable % 4 == 0) {
                        isPlayable = false;

                        for(int i = 0; i < 13; ++i) {
                            if (!this.humanPlayer.getCards().get(i).getSuit().equals("") && !this.humanPlayer.getCards().get(i).getSuit().equals(this.trumpSuit)) {
                                isPlayable = true;
                            }
                        }

                        if (this.humanPlayer.getCards().get(slot).getSuit().equals(this.trumpSuit) && !this.canLeadTrump && isPlayable) {
                            isPlayable = false;
                        } else {
                            isPlayable = true;
                        }
                    } else {
                        // Following a trick: hasLeadSuit records holding the led suit, canBeatLead holding a
                        // card of that suit above leadRank.
                        boolean hasLeadSuit = false;
                        boolean canBeatLead = false;

                        boolean followAllowed;
                        for(int j = 0; j < 13; ++j) {
                            if (this.humanPlayer.getCards().get(j).getSuit().equals(this.leadSuit)) {
                                hasLeadSuit = true;
                            }

                            if (this.humanPlayer.getCards().get(j).getRank() > this.leadRank && this.humanPlayer.getCards().get(j).getSuit().equals(this.leadSuit)) {
                                canBeatLead = true;
                            }
                        }

                        // Following: holding a higher lead-suit card allows only such cards,
                        // holding only lower ones allows any lead-suit card.
                        if (hasLeadSuit == true && canBeatLead == true) {
                            followAllowed = this.humanPlayer.getCards().get(slot).getSuit().equals(this.leadSuit) && this.humanPlayer.getCards().get(slot).getRank() > this.leadRank;
                        } else if (hasLeadSuit == true && canBeatLead == false) {
                            followAllowed = this.humanPlayer.getCards().get(slot).getSuit().equals(this.leadSuit);
                        } else if (hasLeadSuit == false) {
                            followAllowed = false;
                            boolean hasTrump = false;

                            // Void in the lead suit: followAllowed first records holding a trump
                            // above highestTrumpRank.
                            for(int k = 0; k < 13; ++k) {
                                if (this.humanPlayer.getCards().get(k).getSuit().equals(this.trumpSuit)) {
                                    if (this.humanPlayer.getCards().get(k).getRank() > this.highestTrumpRank) {
                                        followAllowed = true;
                                    }

                                    hasTrump = true;
                                }
                            }

                            // A trump is allowed if it beats highestTrumpRank or if no held trump
                            // does; a non-trump is allowed only without trumps.
                            if (hasTrump == true && this.humanPlayer.getCards().get(slot).getSuit().equals(this.trumpSuit)) {
                                if (followAllowed == true && this.humanPlayer.getCards().get(slot).getRank() > this.highestTrumpRank) {
                                    followAllowed = true;
                                } else if (followAllowed == true) {
                                    followAllowed = false;
                                } else {
                                    followAllowed = true;
                                }
                            } else {
                                followAllowed = hasTrump != true;
                            }
                        } else {
                            followAllowed = false;
                        }

                        isPlayable = followAllowed;
                    }

                    // Slots 0 to 5 belong to the first row view and 6 to 12 to the second. The lists
                    // hold true for a card that cannot be played.
                    if (slot < 6) {
                        firstRowDisabled.add(!isPlayable);
                    } else if (slot > 5) {
                        secondRowDisabled.add(!isPlayable);
                    }

                    if (isPlayable) {
                        mustPlayIndex = slot;
                    }
                }
            }

            // Counts the cards left playable across both rows.
            int playableCount = 0;

            for(slot = 0; slot < firstRowDisabled.size(); ++slot) {
                if (!(firstRowDisabled.get(slot)).booleanValue()) {
                    ++playableCount;
                }
            }

            for(int i = 0; i < secondRowDisabled.size(); ++i) {
                if (!(secondRowDisabled.get(i)).booleanValue()) {
                    ++playableCount;
                }
            }

            // With exactly one playable card and auto-play on, it is played at once without
            // passing the flags to the rows.
            if (playableCount == 1 && this.gameRules.isAutoPlayCard()) {
                playSouthCard(mustPlayIndex, true);
            } else {
                if (firstRowDisabled.size() > 0) {
                    this.humanRow1View.setSelection(firstRowDisabled);
                }

                if (secondRowDisabled.size() > 0) {
                    this.humanRow2View.setSelection(secondRowDisabled);
                }

                // Otherwise the rows receive the refused flags and taps are accepted.
                this.humanMovePending = true;
            }
            return;

    }

    /**
     * Shows the trump icon, lays the shown partner hand out, then starts play with the declarer's
     * lead.
     */
    private void showTrumpAndDealCards() {
        boolean wasPartnerTurn = false;
        // With partner play on and top declaring, the human plays top's hand.
        if (this.gameRules.isPartnerPlay() && this.activePlayerState == 2) {
            wasPartnerTurn = true;
        }

        if (this.animationsEnabled) {
            if (this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
                this.trumpIcon.setImageResource(R.drawable.karo);
            } else if (this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
                this.trumpIcon.setImageResource(R.drawable.sinek);
            } else if (this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
                this.trumpIcon.setImageResource(R.drawable.kupa);
            } else if (this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
                this.trumpIcon.setImageResource(R.drawable.maca);
            }

            // currentPlayer and activePlayerState switch to the human before arrangeHands runs, so
            // top's hand is the one laid out.
            if (this.gameRules.isPartnerPlay() && this.activePlayerState == 2) {
                this.currentPlayer = this.humanPlayer;
                this.activePlayerState = 4;
            }

            final boolean partnerTurn = wasPartnerTurn;
            // An empty one-second animation: on start the partner hand is laid out and the deal
            // sound plays, on end a computer declarer leads.
            this.trumpIcon.animate().setDuration(1000L).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    if (GameFragment.this.activePlayerState == 1) {
                        GameFragment.this.askPlayerMove(GameFragment.this.leftPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    } else if (GameFragment.this.activePlayerState == 2) {
                        GameFragment.this.askPlayerMove(GameFragment.this.topPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    } else if (GameFragment.this.activePlayerState == 3) {
                        GameFragment.this.askPlayerMove(GameFragment.this.rightPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    }

                    // Then the human chooses: from top's hand under partner play, or from their
                    // own hand when declaring.
                    if (partnerTurn) {
                        GameFragment.this.markPlayableCards();
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.humanPlayer) {
                        GameFragment.this.updatePlayableCards();
                    }

                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                    GameFragment.this.arrangeHands();
                    GameFragment.this.logEvent("kartDagit");
                }
            }).start();
        } else {
            this.pendingAction = "kozGoster";
        }

    }

    /**
     * Closes the bidding after a pause, sets the declarer's team labels to "0/bidLimit", takes the
     * trump from a computer declarer or asks the human in a dialog, then calls
     * showTrumpAndDealCards.
     */
    private void finishRound() {
        if (this.animationsEnabled) {
            this.bidText1.animate().setDuration(this.textAnimDuration).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    GameFragment.this.bidText1.setText("");
                    GameFragment.this.bidText2.setText("");
                    GameFragment.this.bidText3.setText("");
                    GameFragment.this.bidText4.setText("");
                    GameFragment.this.roundCounterText.setText(GameFragment.this.currentRound + "/" + GameFragment.this.totalRounds);
                    ViewPropertyAnimator nextAnimation;
                    Animator.AnimatorListener nextListener;
                    // activePlayerState records the declarer for askPlayerMove; left and right
                    // share bidText1 and bidText3, top and human share bidText2 and bidText4.
                    if (GameFragment.this.currentPlayer == GameFragment.this.leftPlayer) {
                        GameFragment.this.activePlayerState = 1;
                        GameFragment.this.bidText1.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText3.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(1);
                        // A computer declarer's trump is the suit its evaluation left in
                        // getTrumpSuit().
                        GameFragment.this.trumpSuit = GameFragment.this.leftPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText1.animate().setDuration(GameFragment.this.textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.topPlayer) {
                        GameFragment.this.activePlayerState = 2;
                        GameFragment.this.bidText2.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText4.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(2);
                        GameFragment.this.trumpSuit = GameFragment.this.topPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText2.animate().setDuration(GameFragment.this.textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.rightPlayer) {
                        GameFragment.this.activePlayerState = 3;
                        GameFragment.this.bidText1.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText3.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(3);
                        GameFragment.this.trumpSuit = GameFragment.this.rightPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText3.animate().setDuration(GameFragment.this.textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.humanPlayer) {
                        // The human chooses the trump suit in a dialog.
                        GameFragment.this.activePlayerState = 4;
                        GameFragment.this.bidText2.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText4.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(4);
                        // The human chooses trump in a dialog that cannot be cancelled.
                        GameFragment.this.trumpDialog = new Dialog(GameFragment.this.activity);
                        GameFragment.this.trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        GameFragment.this.trumpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        GameFragment.this.trumpDialog.setCancelable(false);
                        // Each of the four suit buttons sets trumpSuit, closes the dialog and
                        // continues.
                        View dialogView = GameFragment.this.activity.getLayoutInflater().inflate(R.layout.koz_sec, null);
                        dialogView.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.diamondSuit;
                                GameFragment.this.trumpDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.clubSuit;
                                GameFragment.this.trumpDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.heartSuit;
                                GameFragment.this.trumpDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.spadeSuit;
                                GameFragment.this.trumpDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        GameFragment.this.trumpDialog.setContentView(dialogView);
                        GameFragment.this.trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        Window window = GameFragment.this.trumpDialog.getWindow();
                        // Same window flags as the bid dialog.
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        GameFragment.this.trumpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    GameFragment.this.showExitDialog();
                                }

                                return true;
                            }
                        });
                        GameFragment.this.trumpDialog.show();
                        GameFragment.this.trumpDialog.getWindow().getDecorView().setSystemUiVisibility(GameFragment.this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
                        GameFragment.this.trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        GameFragment.this.trumpDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Once the navigation bar reappears, the transparent bars are
                                // set again.
                                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                    MainActivity.transparentToolbar(GameFragment.this.trumpDialog.getWindow().getDecorView());
                                }

                            }
                        });
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(GameFragment.this.trumpDialog.getWindow().getAttributes());
                        params.width = GameFragment.this.dialogWidth;
                        // The dialog is a quarter as tall as it is wide.
                        params.height = GameFragment.this.dialogWidth / 4;
                        params.x = 0;
                        // Places the dialog three tenths down the table, centred on that line.
                        // Example: tableHeight 1000 and dialogWidth 800 give 300 - 100 = 200.
                        params.y = GameFragment.this.tableHeight / 10 * 3 - params.height / 2;
                        // 49 combines top and centre-horizontal gravity.
                        params.gravity = 49;
                        GameFragment.this.trumpDialog.getWindow().setAttributes(params);
                        // The trump dialog carries the flow on, so the second delay is skipped.
                        return;
                    } else {
                        // With no declarer, nothing follows.
                        return;
                    }

                    // A second delay on the declarer's bid text, after which showTrumpAndDealCards
                    // runs.
                    nextAnimation.setListener(nextListener).start();
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            }).start();
        } else {
            this.pendingAction = "kozSec";
        }

    }

    // Fans the face-up cards of a hand across the table and moves their views into place.
    private List<Card> arrangeHandCards(List<Card> cards, int handPosition) {
        // An empty row is returned as it is.
        if (cards.size() == 0) {
            return cards;
        }
        List<Card> arranged = new ArrayList<>();
        // Maps each face-up card's position among face-up cards to its list index; face-down cards
        // take no place in the fan.
        HashMap<Integer, Integer> faceUpIndexes = new HashMap<>();
        int faceUpCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isFaceUp()) {
                faceUpIndexes.put(faceUpCount, i);
                faceUpCount++;
            }
        }
        int width = this.cardWidth;
        float overlap = width / 3;
        float startX = (this.tableWidth - faceUpCount * (width - overlap) - overlap) / 2.0F;
        // The count must be 1 to 7, which the human rows of 6 and 7 cards meet.
        Integer[] angleIndexes = this.fanAngleTable.get(faceUpCount);
        for (int i = 0; i < faceUpCount; i++) {
            Card card = cards.get(faceUpIndexes.get(i));
            if (card.isFaceUp()) {
                int currentWidth = this.cardWidth;
                float overlapSoFar = i * overlap;
                int currentTableWidth = this.tableWidth;
                float cardX = currentWidth * i - overlapSoFar + startX;
                int distanceFromCenter = (int) (cardX < currentTableWidth / 2 - currentWidth / 2
                        ? -(currentTableWidth / 2 - cardX)
                        : -(currentTableWidth / 2 - currentWidth) + cardX) / (currentTableWidth / 15);
                // The new rotation comes from the table, and the old target becomes the current
                // rotation; four cards get -4, -2, 2 and 4 degrees.
                int angle = this.cardOffsets[angleIndexes[i].intValue()];
                cards.get(faceUpIndexes.get(i)).setRotation(card.getTargetRotation());
                cards.get(faceUpIndexes.get(i)).setTargetRotation(angle);
            }
        }
        int[] spans = new int[faceUpCount];
        int totalSpan = 0;
        // Each span is the width a tilted card covers: its width over the cosine plus the rest of
        // its height times the sine; 0 degrees gives exactly the card width.
        for (int i = 0; i < faceUpCount; i++) {
            float rotation = cards.get(faceUpIndexes.get(i)).getTargetRotation();
            double slantWidth = (double) this.cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
            double rise = Math.sin(Math.toRadians(Math.abs(rotation))) * slantWidth;
            double overhang = (this.cardHeight - rise) * Math.sin(Math.toRadians(Math.abs(rotation)));
            double span = slantWidth + overhang;
            totalSpan = (int) (totalSpan + span);
            spans[i] = (int) span;
        }
        // The overflow past the table width is shared per card, but each card is overlapped by at
        // least a third of its width; five cards of width 120 fit easily in 1000, so shift is 40
        // and spacing 80.
        int overflow = totalSpan - this.tableWidth;
        int shift;
        if (faceUpCount > 0) {
            shift = overflow / faceUpCount;
        } else {
            shift = 0;
        }
        int currentWidth = this.cardWidth;
        if (shift < currentWidth / 3) {
            shift = currentWidth / 3;
        }
        int spacing = currentWidth - shift;
        // A row keeps the widest spacing seen this hand, so the fan does not tighten as cards
        // leave.
        if (handPosition == 1 && this.maxSpacingLeft < spacing) {
            this.maxSpacingLeft = spacing;
        } else if (handPosition == 1) {
            spacing = this.maxSpacingLeft;
        }
        if (handPosition == 2 && this.maxSpacingTop < spacing) {
            this.maxSpacingTop = spacing;
        } else if (handPosition == 2) {
            spacing = this.maxSpacingTop;
        }
        System.out.println("Cardwith: " + this.cardWidth + " birbirindenUzaklik: " + spacing + " fark: " + shift);
        // The fan is centred: spacing 80, five cards, shift 40 and tableWidth 1000 give (1000 -
        // 400 - 40) / 2 = 280.
        float leftX = (this.tableWidth - spacing * faceUpCount - shift) / 2;
        int previousLift = 0;
        for (int i = 0; i < faceUpCount; i++) {
            Card card = cards.get(faceUpIndexes.get(i));
            if (card.isFaceUp()) {
                // The old targets become the start point before new ones are set.
                card.setX(card.getTargetX());
                card.setY(card.getTargetY());
                int rotation = (int) card.getTargetRotation();
                float lift;
                // A tilted card is lifted by its width times the sine of its angle, 12 px for 120
                // at 6 degrees; an untilted card takes the lift of the card before it.
                if (rotation < 0) {
                    card.setTargetX(spacing * i + leftX);
                    lift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                } else {
                    card.setTargetX(spacing * i + leftX);
                    if (rotation == 0) {
                        lift = previousLift;
                    } else {
                        lift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(rotation))));
                    }
                }
                card.setTargetY(lift);
                System.out.println("Rotation1: " + rotation + " cardWith: " + this.cardWidth + " cardHeight: " + this.cardHeight);
                previousLift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                float moveX = Math.abs(card.getTargetX() - card.getX());
                Math.abs(card.getTargetY() - card.getY());
                float threshold = this.cardsPerRow;
                int moveCompare = moveX > threshold ? 1 : moveX == threshold ? 0 : -1;
                // The card also stores 30 steps toward its target; the views below jump there with
                // a 10 ms animation.
                card.setSteps(30);
                float stepX;
                float stepY;
                float stepRotation;
                if (card.getTargetX() - card.getX() != card.getTargetY() - card.getY()) {
                    stepX = (card.getTargetX() - card.getX()) / card.getSteps();
                    stepY = (card.getTargetY() - card.getY()) / card.getSteps();
                    if (card.getTargetRotation() - card.getRotation() != 1.0F) {
                        stepRotation = (card.getTargetRotation() - card.getRotation()) / card.getSteps();
                    } else {
                        stepRotation = 0.0F;
                    }
                } else {
                    stepX = 0.0F;
                    stepY = 0.0F;
                    stepRotation = 0.0F;
                }
                card.setStepX(stepX);
                card.setStepY(stepY);
                card.setStepRotation(stepRotation);
                // Left-tilted views pivot on their right edge.
                int pivotX = rotation < 0 ? this.cardWidth : 0;
                float targetY;
                // Row 1 adds humanRow1Y, row 2 humanRow2Y, any other row uses 0.
                if (handPosition == 1) {
                    targetY = card.getTargetY() + this.humanRow1Y;
                } else if (handPosition != 2) {
                    targetY = 0.0F;
                } else {
                    targetY = card.getTargetY() + this.humanRow2Y;
                }
                // humanCardViewIndex must map every card's id to one of the 13 card views, or the
                // lookup fails.
                TextView view = this.humanCardViews[this.humanCardViewIndex.get(card.getId()).intValue()];
                // Views are sized to a full card and shown again if they were gone.
                this.resizeView(view, null);
                view.setPivotX(pivotX);
                view.setPivotY(0);
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                ViewPropertyAnimator animator = view.animate();
                animator.translationX(card.getTargetX());
                animator.translationY(targetY);
                animator.setDuration(10L);
                animator.rotation(card.getTargetRotation());
                animator.start();
                // Only face-up cards are returned, in fan order.
                arranged.add(card);
            }
        }
        return arranged;
    }

    // Lays the cards still in hand out as a fan and, for the human player, animates their views.
    private List<Card> arrangeHand(List<Card> hand, int row) {
        // Partner cards are laid out at three quarters of full size.
        int scaledWidth = (int) (cardWidth * 0.75);
        int scaledHeight = (int) (cardHeight * 0.75);
        if (hand.size() == 0) {
            return hand;
        }
        List<Card> result = new ArrayList<>();
        // position among the cards still in hand -> index in the list
        HashMap<Integer, Integer> positions = new HashMap<>();
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).isFaceUp()) {
                positions.put(count, i);
                count++;
            }
        }
        // Cards overlap by at least a third of the scaled width.
        int overlap = scaledWidth / 3;
        float overlapF = overlap;
        float startX = (tableWidth - count * (scaledWidth - overlapF) - overlapF) / 2.0F;
        // The rotation of each card comes from the table of index lists for the current card
        // count. The lists are read through cardOffsets, whose values run from -6 to 6 degrees.
        Integer[] angleIndices = fanAngleTable.get(count);
        for (int i = 0; i < count; i++) {
            Card card = hand.get(positions.get(i));
            if (card.isFaceUp()) {
                int width = cardWidth;
                float shift = i * overlapF;
                int tableW = tableWidth;
                int distance = (int) (width * i - shift + startX < tableW / 2 - width / 2 ? -(tableW / 2 - (width * i - shift + startX))
                        : -(tableW / 2 - width) + (width * i - shift + startX)) / (tableW / 15);
                int rotation = cardOffsets[angleIndices[i].intValue()];
                hand.get(positions.get(i)).setRotation(card.getTargetRotation());
                hand.get(positions.get(i)).setTargetRotation(rotation);
            }
        }
        int[] spans = new int[count];
        int totalSpan = 0;
        for (int i = 0; i < count; i++) {
            float angle = hand.get(positions.get(i)).getTargetRotation();
            double diagonal = scaledWidth / Math.cos(Math.toRadians(Math.abs(angle)));
            double rise = Math.sin(Math.toRadians(Math.abs(angle))) * diagonal;
            double extra = (scaledHeight - rise) * Math.sin(Math.toRadians(Math.abs(angle)));
            double span = diagonal + extra;
            totalSpan = (int) (totalSpan + span);
            spans[i] = (int) span;
        }
        int fullWidth = tableWidth;
        // The excess is measured against three quarters of the table, the width of the flat top
        // rows, and a larger share per card replaces the overlap; six cards of width 90 keep
        // overlap 30 and step 60.
        int excess = (int) (totalSpan - fullWidth * 0.75);
        int gapShare;
        if (count > 0) {
            gapShare = excess / count;
        } else {
            gapShare = 0;
        }
        if (gapShare >= overlap) {
            overlap = gapShare;
        }
        int step = scaledWidth - overlap;
        if (row == 1 && maxGapFirst < step) {
            maxGapFirst = step;
        } else if (row == 1) {
            step = maxGapFirst;
        }
        if (row == 2 && maxGapSecond < step) {
            maxGapSecond = step;
        } else if (row == 2) {
            step = maxGapSecond;
        }
        // Centred in three quarters of the table: (750 - 60 * 6 - 30) / 2 = 180 for the example
        // above.
        float left = (float) ((fullWidth * 0.75 - step * count - overlap) / 2.0);
        int previousRise = 0;
        for (int i = 0; i < count; i++) {
            Card card = hand.get(positions.get(i));
            if (card.isFaceUp()) {
                card.setX(card.getTargetX());
                card.setY(card.getTargetY());
                int angle = (int) card.getTargetRotation();
                int rise;
                float y;
                // Lift follows the same rule as arrangeHandCards, using the scaled width.
                if (angle < 0) {
                    card.setTargetX(step * i + left);
                    rise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                    y = rise;
                } else {
                    card.setTargetX(step * i + left);
                    if (angle == 0) {
                        y = previousRise;
                    } else {
                        rise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(angle))));
                        y = rise;
                    }
                }
                card.setTargetY(y);
                previousRise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                float distanceX = Math.abs(card.getTargetX() - card.getX());
                Math.abs(card.getTargetY() - card.getY());
                float threshold = cardsPerRow;
                int comparison = distanceX > threshold ? 1 : distanceX == threshold ? 0 : -1;
                card.setSteps(30);
                float stepX;
                float stepY;
                float stepRotation;
                if (card.getTargetX() - card.getX() != card.getTargetY() - card.getY()) {
                    stepX = (card.getTargetX() - card.getX()) / card.getSteps();
                    stepY = (card.getTargetY() - card.getY()) / card.getSteps();
                    if (card.getTargetRotation() - card.getRotation() != 1.0F) {
                        stepRotation = (card.getTargetRotation() - card.getRotation()) / card.getSteps();
                    } else {
                        stepRotation = 0.0F;
                    }
                } else {
                    stepX = 0.0F;
                    stepY = 0.0F;
                    stepRotation = 0.0F;
                }
                card.setStepX(stepX);
                card.setStepY(stepY);
                card.setStepRotation(stepRotation);
                // The card data is laid out for every seat, but views move only when the human
                // declares.
                if (currentPlayer == humanPlayer) {
                    int pivotX = angle < 0 ? scaledWidth : 0;
                    float translationY;
                    if (row == 1) {
                        translationY = topHandY + card.getTargetY();
                    } else if (row != 2) {
                        translationY = 0.0F;
                    } else {
                        translationY = topPartnerY + card.getTargetY();
                    }
                    // Only the human hand has views to animate. The card id maps through
                    // partnerCardViewIndex to one of the 13 views.
                    TextView view = partnerCardViews[partnerCardViewIndex.get(card.getId()).intValue()];
                    scaleView(view, null);
                    view.setPivotX(pivotX);
                    view.setPivotY(0);
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    ViewPropertyAnimator animator = view.animate();
                    // The x adds topHandX, the left edge of the centred top rows.
                    animator.translationX(topHandX + card.getTargetX());
                    animator.translationY(translationY);
                    animator.setDuration(10L);
                    animator.rotation(card.getTargetRotation());
                    animator.start();
                }
                // Only face-up cards are returned.
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Needs the table and card sizes, so initLayout must run first; images are stored as PNG at
     * quality 90.
     */
    private void createBitmapCache() {
        bitmapCache = new ImageCache(activity, "CACHLEME", 10485760, Bitmap.CompressFormat.PNG, 90, getResources(), tableWidth, tableHeight, cardWidth, cardHeight);
    }

    /**
     * Each name label shows the player's name followed by the running total in tricksWon.
     */
    private void updateScoreTexts() {
        nameText1.setText(leftPlayer.getName() + " " + leftPlayer.getTricksWon());
        nameText2.setText(topPlayer.getName() + " " + topPlayer.getTricksWon());
        nameText3.setText(rightPlayer.getName() + " " + rightPlayer.getTricksWon());
        nameText4.setText(humanPlayer.getName() + " " + humanPlayer.getTricksWon());
    }

    // Plays the human player's card at the given index if the rules allow it.
    private void playSouthCard(int index, boolean silent) {
        boolean played = false;
        // The wait flag clears even when the card is refused.
        humanMovePending = false;
        check: {
            // A cardsOnTable that is a multiple of 4 means this seat leads the trick. Otherwise it
            // must answer leadSuit and leadRank.
            if (cardsOnTable % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;
                for (int i = 0; i < 13; i++) {
                    if (humanPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                        hasLeadSuit = true;
                    }
                    if (humanPlayer.getCards().get(i).getRank() > leadRank && humanPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                        canBeatLead = true;
                    }
                }
                // Holding a higher lead-suit card requires one; holding only lower lead-suit cards
                // requires the suit; void in it, a trump is required if held.
                if (!hasLeadSuit || !canBeatLead) {
                    if (hasLeadSuit && !canBeatLead) {
                        if (!humanPlayer.getCards().get(index).getSuit().equals(leadSuit)) {
                            break check;
                        }
                    } else {
                        if (hasLeadSuit) {
                            break check;
                        }
                        boolean hasTrump = false;
                        boolean canBeatTrump = false;
                        for (int i = 0; i < 13; i++) {
                            if (humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                                if (humanPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                                    canBeatTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        // A non-trump when void is accepted only with no trump in hand, and it
                        // wins nothing.
                        if (!hasTrump || !humanPlayer.getCards().get(index).getSuit().equals(trumpSuit)) {
                            if (!hasTrump) {
                                playedSuits.add(humanPlayer.getCards().get(index).getSuit());
                                playedRanks.add(Integer.valueOf(humanPlayer.getCards().get(index).getRank()));
                                humanPlayer.getCards().get(index).setRank(0);
                                humanPlayer.getCards().get(index).setSuit("");
                                int seat = cardsOnTable % 4;
                                played = true;
                            }
                            break check;
                        }
                        // A trump above highestTrumpRank takes the trick: it becomes the top
                        // trump, trump is broken, leadRank becomes 14 and the human holds the
                        // trick.
                        if (canBeatTrump && humanPlayer.getCards().get(index).getRank() > highestTrumpRank) {
                            highestTrumpRank = humanPlayer.getCards().get(index).getRank();
                            playedSuits.add(humanPlayer.getCards().get(index).getSuit());
                            playedRanks.add(Integer.valueOf(humanPlayer.getCards().get(index).getRank()));
                            canLeadTrump = true;
                            humanPlayer.getCards().get(index).setRank(0);
                            humanPlayer.getCards().get(index).setSuit("");
                            leadRank = 14;
                            trickWinner = 4;
                            played = true;
                            break check;
                        }
                        // A lower trump is refused when a higher one is held; when none is higher
                        // it falls through and is recorded without winning.
                        if (canBeatTrump) {
                            break check;
                        }
                    }
                    // Recording a play: suit and rank go to the played lists and the hand slot is
                    // blanked to "" and 0.
                    playedSuits.add(humanPlayer.getCards().get(index).getSuit());
                    playedRanks.add(Integer.valueOf(humanPlayer.getCards().get(index).getRank()));
                    humanPlayer.getCards().get(index).setRank(0);
                    humanPlayer.getCards().get(index).setSuit("");
                    played = true;
                } else if (humanPlayer.getCards().get(index).getSuit().equals(leadSuit) && humanPlayer.getCards().get(index).getRank() > leadRank) {
                    playedSuits.add(humanPlayer.getCards().get(index).getSuit());
                    playedRanks.add(Integer.valueOf(humanPlayer.getCards().get(index).getRank()));
                    leadSuit = humanPlayer.getCards().get(index).getSuit();
                    leadRank = humanPlayer.getCards().get(index).getRank();
                    trickWinner = 4;
                    humanPlayer.getCards().get(index).setRank(0);
                    humanPlayer.getCards().get(index).setSuit("");
                    played = true;
                }
            } else {
                // Leading: first notes whether any non-trump remains.
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (!humanPlayer.getCards().get(i).getSuit().equals("") && !humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        hasOtherSuit = true;
                    }
                }
                // Leading a trump breaks trump; it is refused while canLeadTrump is false and
                // other suits remain.
                if (humanPlayer.getCards().get(index).getSuit().equals(trumpSuit)) {
                    if (!canLeadTrump && hasOtherSuit) {
                        break check;
                    }
                    canLeadTrump = true;
                }
                leadSuit = humanPlayer.getCards().get(index).getSuit();
                leadRank = humanPlayer.getCards().get(index).getRank();
                playedSuits.add(humanPlayer.getCards().get(index).getSuit());
                playedRanks.add(Integer.valueOf(humanPlayer.getCards().get(index).getRank()));
                trickWinner = 4;
                humanPlayer.getCards().get(index).setRank(0);
                humanPlayer.getCards().get(index).setSuit("");
                played = true;
            }
        }
        // An accepted card is animated through removeCardAt; silent skips the showSelection calls
        // for auto-play.
        if (played) {
            if (!silent) {
                humanRow1View.showSelection();
                humanRow2View.showSelection();
            }
            removeCardAt(index);
        }
    }

    // Plays the top player's card at the given index if the rules allow it.
    private void playCardAt(int index, boolean silent) {
        boolean played = false;
        partnerMovePending = false;
        check: {
            // The same checks as playSouthCard, applied to topPlayer and crediting seat 2.
            if (cardsOnTable % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;
                for (int i = 0; i < 13; i++) {
                    if (topPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                        hasLeadSuit = true;
                    }
                    if (topPlayer.getCards().get(i).getRank() > leadRank && topPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                        canBeatLead = true;
                    }
                }
                if (!hasLeadSuit || !canBeatLead) {
                    if (hasLeadSuit && !canBeatLead) {
                        if (!topPlayer.getCards().get(index).getSuit().equals(leadSuit)) {
                            break check;
                        }
                    } else {
                        if (hasLeadSuit) {
                            break check;
                        }
                        boolean hasTrump = false;
                        boolean canBeatTrump = false;
                        for (int i = 0; i < 13; i++) {
                            if (topPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                                if (topPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                                    canBeatTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        if (!hasTrump || !topPlayer.getCards().get(index).getSuit().equals(trumpSuit)) {
                            if (!hasTrump) {
                                playedSuits.add(topPlayer.getCards().get(index).getSuit());
                                playedRanks.add(Integer.valueOf(topPlayer.getCards().get(index).getRank()));
                                topPlayer.getCards().get(index).setRank(0);
                                topPlayer.getCards().get(index).setSuit("");
                                int seat = cardsOnTable % 4;
                                played = true;
                            }
                            break check;
                        }
                        // A trump above highestTrumpRank gives seat 2 the trick.
                        if (canBeatTrump && topPlayer.getCards().get(index).getRank() > highestTrumpRank) {
                            highestTrumpRank = topPlayer.getCards().get(index).getRank();
                            playedSuits.add(topPlayer.getCards().get(index).getSuit());
                            playedRanks.add(Integer.valueOf(topPlayer.getCards().get(index).getRank()));
                            canLeadTrump = true;
                            topPlayer.getCards().get(index).setRank(0);
                            topPlayer.getCards().get(index).setSuit("");
                            leadRank = 14;
                            trickWinner = 2;
                            played = true;
                            break check;
                        }
                        if (canBeatTrump) {
                            break check;
                        }
                    }
                    playedSuits.add(topPlayer.getCards().get(index).getSuit());
                    playedRanks.add(Integer.valueOf(topPlayer.getCards().get(index).getRank()));
                    topPlayer.getCards().get(index).setRank(0);
                    topPlayer.getCards().get(index).setSuit("");
                    played = true;
                } else if (topPlayer.getCards().get(index).getSuit().equals(leadSuit) && topPlayer.getCards().get(index).getRank() > leadRank) {
                    playedSuits.add(topPlayer.getCards().get(index).getSuit());
                    playedRanks.add(Integer.valueOf(topPlayer.getCards().get(index).getRank()));
                    leadSuit = topPlayer.getCards().get(index).getSuit();
                    leadRank = topPlayer.getCards().get(index).getRank();
                    trickWinner = 2;
                    topPlayer.getCards().get(index).setRank(0);
                    topPlayer.getCards().get(index).setSuit("");
                    played = true;
                }
            } else {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (!topPlayer.getCards().get(i).getSuit().equals("") && !topPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        hasOtherSuit = true;
                    }
                }
                // Leading a trump from top's hand follows the same break rule.
                if (topPlayer.getCards().get(index).getSuit().equals(trumpSuit)) {
                    if (!canLeadTrump && hasOtherSuit) {
                        break check;
                    }
                    canLeadTrump = true;
                }
                leadSuit = topPlayer.getCards().get(index).getSuit();
                leadRank = topPlayer.getCards().get(index).getRank();
                playedSuits.add(topPlayer.getCards().get(index).getSuit());
                playedRanks.add(Integer.valueOf(topPlayer.getCards().get(index).getRank()));
                trickWinner = 2;
                topPlayer.getCards().get(index).setRank(0);
                topPlayer.getCards().get(index).setSuit("");
                played = true;
            }
        }
        // An accepted play is shown on partnerRow1View and partnerRow2View unless silent, then the slot
        // is refreshed.
        if (played) {
            if (!silent) {
                partnerRow1View.showSelection();
                partnerRow2View.showSelection();
            }
            // An accepted partner card is animated through refreshHandSlot.
            refreshHandSlot(index);
        }
    }

    /**
     * Picks and plays one card for the given seat, records it in playedSuits/playedRanks, animates it and
     * then blanks its slot. A leadCard of 0 means this seat opens the trick; otherwise leadCard
     * and leadSuit are the rank and suit to follow. When animations are off, nothing is played:
     * the arguments are stored and pendingAction is set so the move can be replayed later.
     */
    public void askPlayerMove(PlayerHand player, int leadCard, String leadSuit) {

        if (animationsEnabled == true) {
            PlayerHand winnerPlayer = null;

            // winnerPlayer starts as the declarer's partner: left with right, top with human.
            if (activePlayerState == 1) {
                winnerPlayer = rightPlayer;
            }

            if (activePlayerState == 2) {
                winnerPlayer = humanPlayer;
            }

            if (activePlayerState == 3) {
                winnerPlayer = leftPlayer;
            }

            if (activePlayerState == 4) {
                winnerPlayer = topPlayer;
            }

            // When the player itself holds the trick, the opposite seat is used instead
            boolean kapaliOyun = false;

            // For the declarer's partner, winnerPlayer becomes the declarer and kapaliOyun is set;
            // the declarer keeps its partner, and an opponent keeps the declarer's partner.
            if (winnerPlayer == leftPlayer && player == leftPlayer) {
                kapaliOyun = true;
                winnerPlayer = rightPlayer;
            }

            if (winnerPlayer == topPlayer && player == topPlayer) {
                kapaliOyun = true;
                winnerPlayer = humanPlayer;
            }

            if (winnerPlayer == rightPlayer && player == rightPlayer) {
                kapaliOyun = true;
                winnerPlayer = leftPlayer;
            }

            if (winnerPlayer == humanPlayer && player == humanPlayer) {
                kapaliOyun = true;
                winnerPlayer = topPlayer;
            }

            // chosenCard defaults to slot 0.
            int chosenCard = 0;

            // Following. Lead-suit cards with rank above 0 are counted, and chosenCard ends on the
            // last one above leadCard in slot order.
            if (leadCard != 0) {

                int rightCardsCount = 0;
                boolean wonCard = false;

                for (int i = 0; i < 13; i++) {
                    if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > 0) {
                        rightCardsCount++;
                        if (player.getCards().get(i).getRank() > leadCard && player.getCards().get(i).getSuit().equals(leadSuit)) {
                            chosenCard = i;
                            wonCard = true;
                        }
                    }
                }

                if (rightCardsCount > 0) {
                    if (wonCard == true) {
                        int numberOfLowerCards = 0;
                        // The card counts as the top one left when every higher rank of its suit
                        // has been recorded: rank 12 needs 2 higher plays, 13 and 14.
                        for (int i = 0; i < playedRanks.size(); i++) {
                            if (playedSuits.get(i) == leadSuit && playedRanks.get(i) > player.getCards().get(chosenCard).getRank()) {
                                numberOfLowerCards++;
                            }
                        }

                        // The chosen card is the highest one of its suit still in play
                        if (numberOfLowerCards == 14 - player.getCards().get(chosenCard).getRank()) {

                            // With cardsOnTable % 4 == 3, this takes the first winning slot
                            // instead of the last one found above.
                            if(cardsOnTable % 4 == 3){
                                for (int i = 0; i < 13; i++) {
                                    if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > 0 && player.getCards().get(i).getRank() > leadCard && player.getCards().get(i).getSuit().equals(leadSuit)) {

                                        chosenCard = i;
                                        break;
                                    }
                                }

                            } else if (cardsOnTable % 4 == 2) {
                                if (((player == leftPlayer && winnerPlayer == topPlayer))
                                        || ((player == topPlayer && winnerPlayer == rightPlayer))
                                        || ((player == rightPlayer && winnerPlayer == humanPlayer))
                                        || ((player == humanPlayer && winnerPlayer == leftPlayer))) {

                                    int winnerCard = 0;

                                    for (int l = 12; l >= 0; l--) {
                                        if (winnerPlayer.getCards().get(l).getSuit().equals(leadSuit)) {
                                            winnerCard = winnerPlayer.getCards().get(l).getRank();
                                            break;
                                        }
                                    }

                                    if (winnerCard == 0) {
                                        for (int k = 0; k < 13; k++) {
                                            if (player.getCards().get(k).getSuit().equals(leadSuit) && player.getCards().get(k).getRank() > winnerCard) {

                                                chosenCard = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The top card wins for now: leadRank and trickWinner move to this
                            // seat.
                            playedSuits.add(player.getCards().get(chosenCard).getSuit());
                            playedRanks.add(player.getCards().get(chosenCard).getRank());
                            leadRank = player.getCards().get(chosenCard).getRank();

                            // Seats are numbered left 1, top 2, right 3, human 4 in
                            // trickWinner. The same mapping is repeated at every point
                            // where the trick is taken.
                            if (player == leftPlayer) {
                                trickWinner = 1;
                            } else if (player == topPlayer) {
                                trickWinner = 2;
                            } else if (player == rightPlayer) {
                                trickWinner = 3;
                            } else if (player == humanPlayer) {
                                trickWinner = 4;
                            }
                        } else {

                            // Not sure to be the top card: the first card above leadCard in slot
                            // order is played, except as third to play with the last seat holding
                            // the led suit, where the first card above that seat's highest-slot
                            // lead card is played if any.
                            for (int i = 0; i < 13; i++) {
                                if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > leadCard) {


                                    boolean kapatmaMode = false;

                                    if (cardsOnTable % 4 == 2) {
                                        if (((player == leftPlayer && winnerPlayer == topPlayer))
                                                || ((player == topPlayer && winnerPlayer == rightPlayer))
                                                || ((player == rightPlayer && winnerPlayer == humanPlayer))
                                                || ((player == humanPlayer && winnerPlayer == leftPlayer))) {

                                            int winnerCard = 0;

                                            for (int l = 12; l >= 0; l--) {
                                                if (winnerPlayer.getCards().get(l).getSuit().equals(leadSuit)) {
                                                    winnerCard = winnerPlayer.getCards().get(l).getRank();
                                                    break;
                                                }
                                            }

                                            if (winnerCard != 0) {

                                                for (int k = 0; k < 13; k++) {
                                                    if (player.getCards().get(k).getSuit().equals(leadSuit) && player.getCards().get(k).getRank() > winnerCard) {

                                                        chosenCard = k;
                                                        kapatmaMode = true;
                                                        break;
                                                    }
                                                }


                                            }

                                        }
                                    }

                                    if (kapatmaMode == false) {
                                        chosenCard = i;

                                    }
                                    playedSuits.add(player.getCards().get(chosenCard).getSuit());
                                    playedRanks.add(player.getCards().get(chosenCard).getRank());
                                    leadRank = player.getCards().get(chosenCard).getRank();
                                    this.leadSuit = player.getCards().get(chosenCard).getSuit();

                                    if (player == leftPlayer) {
                                        trickWinner = 1;
                                    } else if (player == topPlayer) {
                                        trickWinner = 2;
                                    } else if (player == rightPlayer) {
                                        trickWinner = 3;
                                    } else if (player == humanPlayer) {
                                        trickWinner = 4;
                                    }

                                    break;
                                }

                            }
                        }
                    } else {

                        // No card can beat the lead: the first lead-suit card in slot order is
                        // played and the trick stays with its holder.
                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > 0) {
                                chosenCard = i;
                                playedSuits.add(player.getCards().get(chosenCard).getSuit());
                                playedRanks.add(player.getCards().get(chosenCard).getRank());
                                break;
                            }
                        }
                    }
                } else {

                    // The player is void in the lead suit. A trump above highestTrumpRank is taken at
                    // once. Otherwise the first trump seen is kept as a fallback and bigAsaMode
                    // stays false.
                    boolean bigAsaMode = false;
                    boolean bigAsaFound = false;
                    int bigAsa = -1;

                    // Scans for trumps in slot order.
                    for (int i = 0; i < 13; i++) {
                        if (player.getCards().get(i).getSuit().equals(trumpSuit)) {

                            if (player.getCards().get(i).getRank() > highestTrumpRank) {
                                bigAsaMode = true;
                                bigAsaFound = true;
                                bigAsa = i;
                                break;

                            } else {


                                if (bigAsa == -1) {
                                    bigAsa = i;
                                    bigAsaFound = true;
                                }
                                continue;

                            }
                        }
                    }

                    if (bigAsaFound == true) {

                        chosenCard = bigAsa;

                        if (bigAsaMode == true) {

                            // highestTrumpRank is raised to the trump just played, so the next trump
                            // played this way must beat it. leadRank is set to 14 so that no
                            // later non-trump rank can exceed it.
                            highestTrumpRank = player.getCards().get(bigAsa).getRank();
                            canLeadTrump = true;

                            playedSuits.add(player.getCards().get(bigAsa).getSuit());
                            playedRanks.add(player.getCards().get(bigAsa).getRank());
                            leadRank = 14;

                            if (player == leftPlayer) {
                                trickWinner = 1;
                            } else if (player == topPlayer) {
                                trickWinner = 2;
                            } else if (player == rightPlayer) {
                                trickWinner = 3;
                            } else if (player == humanPlayer) {
                                trickWinner = 4;
                            }
                        } else {

                            // A trump that cannot beat highestTrumpRank is still played when void,
                            // but wins nothing.
                            canLeadTrump = true;

                            playedSuits.add(player.getCards().get(bigAsa).getSuit());
                            playedRanks.add(player.getCards().get(bigAsa).getRank());

                        }
                    } else if (bigAsaFound == false) {

                        // No lead suit and no trump: the lowest remaining rank is discarded, the
                        // first on ties; 15 is above every rank.
                        int minCard = 15;


                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getRank() != 0 && player.getCards().get(i).getRank() < minCard) {
                                chosenCard = i;
                                minCard = player.getCards().get(i).getRank();
                            }
                        }

                        playedSuits.add(player.getCards().get(chosenCard).getSuit());
                        playedRanks.add(player.getCards().get(chosenCard).getRank());

                    }
                }

            } else {

                // Leading. isOnlyTrump stays true when every remaining card is a trump.
                boolean isOnlyTrump = true;
                boolean yineAcAgam = false;

                for (int i = 0; i < 13; i++) {
                    if (!player.getCards().get(i).getSuit().equals("") && !player.getCards().get(i).getSuit().equals(trumpSuit)) {
                        isOnlyTrump = false;
                        break;
                    }
                }

                String leftSuitCheck = "";

                // Slots are walked from 12 down, and a card is examined whenever its suit differs
                // from the last examined one, so each run of one suit is judged by its highest
                // slot.
                for (int i = 12; i >= 0; i--) {
                    if (!player.getCards().get(i).getSuit().equals(leftSuitCheck) && !player.getCards().get(i).getSuit().equals("")) {

                        leftSuitCheck = player.getCards().get(i).getSuit();

                        int kacInez = 0;
                        for (int k = 0; k < playedRanks.size(); k++) {
                            if (playedSuits.get(k) == leftSuitCheck && playedRanks.get(k) > player.getCards().get(i).getRank()) {
                                kacInez++;
                            }
                        }

                        // The card is the highest one of its suit still in play
                        if (14 - player.getCards().get(i).getRank() == kacInez) {

                            // A top trump may lead only when trump is broken or nothing else
                            // remains; it then breaks trump.
                            if (player.getCards().get(i).getSuit().equals(trumpSuit)) {
                                if (isOnlyTrump == true || canLeadTrump == true) {
                                    chosenCard = i;

                                    playedSuits.add(player.getCards().get(i).getSuit());
                                    playedRanks.add(player.getCards().get(i).getRank());
                                    leadRank = player.getCards().get(i).getRank();
                                    this.leadSuit = player.getCards().get(i).getSuit();

                                    if (player == leftPlayer) {
                                        trickWinner = 1;
                                    } else if (player == topPlayer) {
                                        trickWinner = 2;
                                    } else if (player == rightPlayer) {
                                        trickWinner = 3;
                                    } else if (player == humanPlayer) {
                                        trickWinner = 4;
                                    }
                                    canLeadTrump = true;
                                    yineAcAgam = true;
                                    break;
                                }
                                continue;
                            }

                            if (player.getCards().get(i).getSuit().equals("")) {
                                continue;
                            }

                            // A top card of a suit winnerPlayer still holds is led at once.
                            boolean taakaHit = false;

                            for (int k = 0; k < 13; k++) {
                                if (winnerPlayer.getCards().get(k).getSuit().equals(player.getCards().get(i).getSuit())) {
                                    taakaHit = true;
                                    break;
                                }
                            }

                            if (taakaHit == true) {

                                chosenCard = i;

                                playedSuits.add(player.getCards().get(i).getSuit());
                                playedRanks.add(player.getCards().get(i).getRank());
                                leadRank = player.getCards().get(i).getRank();
                                this.leadSuit = player.getCards().get(i).getSuit();

                                if (player == leftPlayer) {
                                    trickWinner = 1;
                                } else if (player == topPlayer) {
                                    trickWinner = 2;
                                } else if (player == rightPlayer) {
                                    trickWinner = 3;
                                } else if (player == humanPlayer) {
                                    trickWinner = 4;
                                }

                                yineAcAgam = true;
                                break;
                            }

                            // Past this point only the declaring team goes on: the declarer passes
                            // the partner test and the declarer's partner skips it through
                            // kapaliOyun; an opponent moves to the next suit.
                            if (kapaliOyun == false) {
                                if (((player == leftPlayer && winnerPlayer == rightPlayer))
                                        || ((player == rightPlayer && winnerPlayer == leftPlayer))
                                        || ((player == topPlayer && winnerPlayer == humanPlayer))
                                        || ((player == humanPlayer && winnerPlayer == topPlayer))) {

                                } else {
                                    continue;

                                }
                            }

                            // If winnerPlayer holds a trump, the first card of this suit in slot
                            // order is led and this seat holds the trick.
                            boolean tryTrump = false;
                            for (int k = 0; k < 13; k++) {
                                if (winnerPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {
                                    tryTrump = true;
                                    break;
                                }
                            }

                            for (int k = 0; k < 13; k++) {
                                if (player.getCards().get(k).getSuit().equals(player.getCards().get(i).getSuit())) {
                                    chosenCard = k;
                                    break;
                                }
                            }

                            if (tryTrump == true) {

                                playedSuits.add(player.getCards().get(chosenCard).getSuit());
                                playedRanks.add(player.getCards().get(chosenCard).getRank());
                                leadRank = player.getCards().get(chosenCard).getRank();
                                this.leadSuit = player.getCards().get(chosenCard).getSuit();

                                if (player == leftPlayer) {
                                    trickWinner = 1;
                                } else if (player == topPlayer) {
                                    trickWinner = 2;
                                } else if (player == rightPlayer) {
                                    trickWinner = 3;
                                } else if (player == humanPlayer) {
                                    trickWinner = 4;
                                }

                                yineAcAgam = true;
                                break;
                            } else {
                                continue;
                            }


                        }
                    }

                }

                // No lead chosen above. With only trumps, the last card ranked 1 to 11 is led, or
                // the first card ranked 12 or more if no lower one came before; ranks 3, 13, 7
                // lead the 7.
                if (yineAcAgam == false) {

                    chosenCard = 0;

                    if (isOnlyTrump == true) {
                        int minTrump = 0;


                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getRank() > 0 && player.getCards().get(i).getRank() < 12) {

                                minTrump = player.getCards().get(i).getRank();
                                chosenCard = i;
                            } else if (player.getCards().get(i).getRank() > 11) {
                                if (minTrump == 0) {
                                    chosenCard = i;
                                    break;
                                }
                            }
                        }

                        this.leadSuit = player.getCards().get(chosenCard).getSuit();
                        leadRank = player.getCards().get(chosenCard).getRank();
                        canLeadTrump = true;

                    } else {
                        // Otherwise the same choice is made among non-trump cards, and leadRank
                        // and leadSuit come from it.
                        int minTrump = 0;


                        for (int i = 0; i < 13; i++) {
                            if (!player.getCards().get(i).getSuit().equals(trumpSuit) && !player.getCards().get(i).getSuit().equals("") && player.getCards().get(i).getRank() > 0) {
                                if (player.getCards().get(i).getRank() < 12) {

                                    minTrump = player.getCards().get(i).getRank();
                                    chosenCard = i;
                                } else if (player.getCards().get(i).getRank() > 11) {
                                    if (minTrump == 0) {
                                        chosenCard = i;
                                        break;
                                    }
                                }
                            }
                        }

                        this.leadSuit = player.getCards().get(chosenCard).getSuit();
                        leadRank = player.getCards().get(chosenCard).getRank();


                    }

                    // The fallback lead is recorded like any other play.
                    playedSuits.add(player.getCards().get(chosenCard).getSuit());
                    playedRanks.add(player.getCards().get(chosenCard).getRank());

                }
            }

//Draw The Card

            if (player == leftPlayer) {
                // When currentPlayer is the seat opposite, this hand is drawn from the split
                // face-up rows. Slots 0..5 are in partnerRow1Cards and slots 6..12 are in
                // partnerRow2Cards at index minus 6.
                if (currentPlayer != rightPlayer) {
                    // Face up from the left seat's start point when this hand is not the one
                    // shown.
                    animateCardToTable(leftPlayer.getCards().get(chosenCard), 0);
                } else {

                    if (chosenCard < 6) {
                        animateCardToTable(partnerRow1Cards.get(chosenCard), 1);
                    } else if (chosenCard > 5) {
                        animateCardToTable(partnerRow2Cards.get(chosenCard - 6), 2);
                    }
                    refreshHandSlot(chosenCard);
                }

            } else if (player == topPlayer) {

                // The top seat's card flies face up here; when the human declares, top's cards are
                // played through playCardAt.
                animateTopCard(topPlayer.getCards().get(chosenCard), 0);

            } else if (player == rightPlayer) {

                // Right mirrors left: face up unless left declares.
                if (currentPlayer != leftPlayer) {
                    animateRightCard(rightPlayer.getCards().get(chosenCard), 0);
                } else {
                    if (chosenCard < 6) {
                        animateRightCard(partnerRow1Cards.get(chosenCard), 1);
                    } else if (chosenCard > 5) {
                        animateRightCard(partnerRow2Cards.get(chosenCard - 6), 2);
                    }

                    refreshHandSlot(chosenCard);
                }
            } else if (player == humanPlayer && activePlayerState == 2) {
                removeCardAt(chosenCard);
            }

            // Blanking comes after the animate call because the face-up path reads the card's suit
            // and rank to fetch its image, and the paused path copies them.
            player.getCards().get(chosenCard).setRank(0);
            player.getCards().get(chosenCard).setSuit("");

        }else{

            // Animation durduruldu
            pendingPlayer = player;
            pendingLeadRank = leadCard;
            pendingLeadSuit = leadSuit;
            pendingAction = "kapistir";


        }
    }

    @Override
    public void onClick(View view) {
        // -2: one of the player's own cards; -1: a partner card or any other view (bid buttons)
        int handSelector = -2;
        int ownCardIndex = -1;
        int partnerCardIndex = -1;
        // kart1 to kart13 map to own slots 0 to 12 and kartEs1 to kartEs13 to partner slots 0 to
        // 12, the same indexes as the hand lists.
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

        // A click on one of the thirteen own-hand cards only counts while humanMovePending is set; the
        // card is checked against the follow rules below and only passed to playSouthCard when
        // allowed.
        if (this.humanMovePending && handSelector == -2 && partnerCardIndex == -1) {
            boolean canPlay = false;
            // cardsOnTable % 4 == 0 means this card opens the trick, so only the trump-lead rule
            // applies: a trump may be led if canLeadTrump is set or the hand holds no other suit.
            if (this.cardsOnTable % 4 == 0) {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (this.humanPlayer.getCards().get(i).getSuit() != this.trumpSuit && this.humanPlayer.getCards().get(i).getSuit() != "") {
                        hasOtherSuit = true;
                    }
                }
                if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() != this.trumpSuit || this.canLeadTrump || !hasOtherSuit) {
                    canPlay = true;
                }
            } else {
                // Following: a higher lead-suit card is required when held, else any lead-suit
                // card.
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
                    // above highestTrumpRank, the chosen trump must be one of those. With neither suit
                    // in hand, any card is allowed.
                    boolean hasTrumpSuit = false;
                    boolean trumpHigherExists = false;
                    for (int i = 0; i < 13; i++) {
                        if (this.humanPlayer.getCards().get(i).getSuit() == this.trumpSuit) {
                            if (this.humanPlayer.getCards().get(i).getRank() > this.highestTrumpRank) {
                                trumpHigherExists = true;
                            }
                            hasTrumpSuit = true;
                        }
                    }
                    if (hasTrumpSuit) {
                        if (this.humanPlayer.getCards().get(ownCardIndex).getSuit() == this.trumpSuit) {
                            // A trump is accepted if it beats highestTrumpRank, or if no held trump
                            // does; a non-trump card leaves canPlay false while a trump is held.
                            canPlay = (trumpHigherExists && this.humanPlayer.getCards().get(ownCardIndex).getRank() > this.highestTrumpRank) || !trumpHigherExists;
                        }
                    } else {
                        canPlay = true;
                    }
                }
            }
            // A card accepted here is checked again by playSouthCard before it moves.
            if (canPlay) {
                playSouthCard(ownCardIndex, false);
            }
        }

        // The same rules applied to the partner's hand, used only once partnerMovePending is set and a
        // kartEs card was clicked.
        if (this.partnerMovePending && partnerCardIndex != -1) {
            boolean canPlay = false;
            if (this.cardsOnTable % 4 == 0) {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (this.topPlayer.getCards().get(i).getSuit() != "" && this.topPlayer.getCards().get(i).getSuit() != this.trumpSuit) {
                        hasOtherSuit = true;
                    }
                }
                if (this.topPlayer.getCards().get(partnerCardIndex).getSuit() != this.trumpSuit || this.canLeadTrump || !hasOtherSuit) {
                    canPlay = true;
                }
            } else {
                boolean hasLeadSuit = false;
                boolean leadHigherExists = false;
                for (int i = 0; i < 13; i++) {
                    if (this.topPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        hasLeadSuit = true;
                    }
                    if (this.topPlayer.getCards().get(i).getRank() > this.leadRank && this.topPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                        leadHigherExists = true;
                    }
                }
                if (hasLeadSuit) {
                    if (leadHigherExists) {
                        if (this.topPlayer.getCards().get(partnerCardIndex).getSuit() == this.leadSuit && this.topPlayer.getCards().get(partnerCardIndex).getRank() > this.leadRank) {
                            canPlay = true;
                        }
                    } else if (this.topPlayer.getCards().get(partnerCardIndex).getSuit() == this.leadSuit) {
                        canPlay = true;
                    }
                } else {
                    boolean hasTrumpSuit = false;
                    boolean trumpHigherExists = false;
                    for (int i = 0; i < 13; i++) {
                        if (this.topPlayer.getCards().get(i).getSuit() == this.trumpSuit) {
                            if (this.topPlayer.getCards().get(i).getRank() > this.highestTrumpRank) {
                                trumpHigherExists = true;
                            }
                            hasTrumpSuit = true;
                        }
                    }
                    if (hasTrumpSuit) {
                        if (this.topPlayer.getCards().get(partnerCardIndex).getSuit() == this.trumpSuit) {
                            canPlay = (trumpHigherExists && this.topPlayer.getCards().get(partnerCardIndex).getRank() > this.highestTrumpRank) || !trumpHigherExists;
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
            // The bid dialog is closed first; the tapped id is then looked up in handCountCardIds,
            // and an id not in it does nothing more.
            this.handCountDialog.dismiss();
            int i = 0;
            while (true) {
                int[] ids = handCountCardIds;
                if (i >= ids.length) {
                    break;
                } else if (ids[i] == view.getId()) {
                    int bid = 0;
                    // A number button makes the human the top bidder with the bid mapped from its
                    // id, so tv_el_alir_10 gives 10, and queues the human again.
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

                    // The queue continues with the next seat.
                    processTurnQueue();
                    return;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Order matters: settings and the round count are read first, then initLayout computes every
     * size, createBitmapCache uses them, bindViews needs both, and initGame deals and starts
     * bidding.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_esli, container, false);
        activity = (MainActivity) getActivity();

        // Reports a screen view to the app's analytics tracker.
        Tracker t = ((BatakApp) activity.getApplication()).getTracker(BatakApp.TrackerKey.APP_TRACKER);

        t.setScreenName("Eşli Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        gameRules = activity.gameDatabase.getGameSettings();
        trumpEvaluator = new TrumpEvaluator(this.diamondSuit, this.clubSuit, this.heartSuit, this.spadeSuit);

        // Fast play shortens the card, text and trick animations.
        if (gameRules.isFastGame()) {
            cardFlyDuration = 400;
            textAnimDuration = 800;
            trickAnimDuration = 700;
        }
        // The round count setting is an index into the array of allowed counts, parsed as a
        // number.
        totalRounds = Integer.parseInt(this.getResources().getStringArray(R.array.array_el_sayisi)[gameRules.getRoundCount()]);
        this.initLayout();
        this.createBitmapCache();
        this.bindViews();
        this.initGame();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the sound player and dismisses every dialog the fragment may have open.
        super.onDestroyView();
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (handCountDialog != null)
            handCountDialog.dismiss();
        if (trumpDialog != null)
            trumpDialog.dismiss();
        if (scoreDialog != null)
            scoreDialog.dismiss();
        if (menuDialog != null)
            menuDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here every step records pendingAction rather than animating.
        animationsEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Showing dialogs get the transparent system bars again.
        if (handCountDialog != null && handCountDialog.isShowing()) {
            MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
        }

        if (scoreDialog != null && scoreDialog.isShowing()) {
            MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
        }

        if (trumpDialog != null && trumpDialog.isShowing()) {
            MainActivity.transparentToolbar(trumpDialog.getWindow().getDecorView());
        }

        if (menuDialog != null && menuDialog.isShowing()) {
            MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
        }

        if(videoAdButton != null && doublePointsText != null) {
            // The activity gets the two timer views again.
            activity.bindTimerViews(videoAdButton, doublePointsText);
        }

        // Animations are turned back on before the replay so the replayed step runs for real.
        animationsEnabled = true;

        // Replays the single stored step with its saved arguments.
        if (pendingAction.equalsIgnoreCase("kapistir")) {

            askPlayerMove(pendingPlayer, pendingLeadRank, pendingLeadSuit);

            pendingPlayer = null;
            pendingLeadRank = -1;
            pendingLeadSuit = "";

        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {

            resetTable();

        } else if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {



            // The bidding loop restarts from the queue as it was left.
            processTurnQueue();

        } else if (pendingAction.equalsIgnoreCase("kozGoster")) {

            showTrumpAndDealCards();

        } else if (pendingAction.equalsIgnoreCase("kozSec")) {

            finishRound();

        } else if (pendingAction.equalsIgnoreCase("topla1")) {

            collectTrickToLeft();

        } else if (pendingAction.equalsIgnoreCase("topla2")) {

            collectTrickToTop();

        } else if (pendingAction.equalsIgnoreCase("topla3")) {

            collectTrickToRight();

        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            collectTrickToHuman();
        } else if (pendingAction.equalsIgnoreCase("kartAt1")) {
            animateCardToTable(pendingCard, pendingFromRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt2")) {
            animateTopCard(pendingCard, pendingFromRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt3")) {
            animateRightCard(pendingCard, pendingFromRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt4")) {
            animateHumanCard(pendingCard, pendingFromRow);
        }

        // The stored step and card are cleared after the replay.
        pendingAction = "";
        pendingCard = null;
        pendingFromRow = -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A stored gamer id other than "0" reconnects the sign-in client at each start.
        if (!gameRules.getGamerId().equals("0")) {
            activity.googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // As in onPause, steps are only recorded until onResume.
        animationsEnabled = false;
    }

}
