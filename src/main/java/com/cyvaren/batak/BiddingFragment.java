package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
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
 * Implements View.OnClickListener so that the thirteen human card views and the ten choices in the
 * bid dialog all send their taps to onClick, which tells them apart by view id.
 */
public class BiddingFragment extends Fragment implements View.OnClickListener {
    /**
     * seat1CardView, seat2CardView, seat3CardView and humanCardView each point at whichever of the
     * four table slot views took that seat's latest card. The slot is chosen by the card's
     * position in the trick, not by the seat, so a seat's slot changes from trick to trick.
     */
    private ImageView seat1CardView;
    /**
     * The four name labels double as score labels: updateScoreLabels rewrites each one as the
     * seat's name followed by its running total.
     */
    private TextView seat3NameView;
    private ImageView seat2CardView;
    private TextView seat4NameView;
    private ImageView seat3CardView;
    /**
     * Shows the current round over the round count, for example 2/5. It is rewritten at every
     * table clear and when the score sheet closes.
     */
    private TextView roundLabel;
    private ImageView humanCardView;
    /**
     * During bidding the four bid labels show each seat's bid or pass. After bidding the winner's
     * label shows "0/contract", and during play updateTrickCounts writes the trick counts into
     * them.
     */
    private TextView seat1BidView;
    private ImageView settingsButton;
    private TextView seat2BidView;
    private ImageView scoreButton;
    private TextView seat3BidView;
    private ImageView trumpIcon;
    private TextView seat4BidView;
    /**
     * Maps how many face-up cards a hand row holds (1 to 7) to indexes into fanOffsets. It is
     * filled in computeLayoutSizes, and layoutHandCards finds no entry for any other count.
     */
    private HashMap<Integer, Integer[]> fanSlotsByCount;
    /**
     * Off-screen points where each computer seat's card appears before it flies to the middle:
     * seat 1 enters from the right edge, seat 2 from above the top and seat 3 from the left edge.
     * The trick-award sweeps send the cards back out toward the winner's side.
     */
    private float seat1StartX;
    private float seat2StartX;
    private float seat3StartX;
    private float seat1StartY;
    private float seat2StartY;
    private float seat3StartY;
    /**
     * Size of a side name label. nameViewWidth is one sixth of the screen height and
     * nameViewHeight is the screen width divided by 10.5. The side labels are rotated by 90
     * degrees, so their width runs down the screen.
     */
    private int nameViewWidth;
    private int nameViewHeight;
    /**
     * Base sizes for the dialogs. dialogWidth is the screen width less four name heights, and
     * dialogUnit is three fifths of the screen height less four name heights. Text and icon sizes
     * inside the dialogs are fractions of dialogUnit.
     */
    private int dialogWidth;
    private ImageView turnMarker1;
    private int dialogUnit;
    private ImageView turnMarker2;
    private ImageView turnMarker3;
    private ImageView turnMarker4;
    /**
     * Bitmaps of the human's cards by row: six for the upper row and seven for the lower one,
     * indexed through upperRowIndex and lowerRowIndex. prepareNewDealCards rebuilds them for each
     * deal.
     */
    private Bitmap[] upperRowBitmaps;
    /**
     * Holds at most one MediaPlayer at a time. playSound releases the previous player before each
     * new sound, and onDestroyView releases the last one.
     */
    private MediaPlayer soundPlayer;
    private Bitmap[] lowerRowBitmaps;
    /**
     * Views that draw the human's two rows of cards from the bitmaps and card lists handed to
     * them. layoutHandCards moves the clickable cardViews onto the same target spots.
     */
    private OyuncuEliView upperRowView;
    private OyuncuEliView lowerRowView;
    public ImageView leaderboardButton;
    /**
     * Rank of the highest trump played into the current trick, or 0 when none has been played. A
     * seat that cannot follow suit must play a trump above this rank when it holds one.
     * clearTableAndContinue resets it for each trick.
     */
    private int highestTrumpRank;
    public TextView profileNameView;
    public TextView profileScoreView;
    public TextView earnedScoreView;
    private SignInButton signInButton;
    private ImageView videoAdButton;
    private TextView doublePointsView;
    private View rootView;
    private MainActivity mainActivity;
    /**
     * Consulted for each computer seat at the start of the bidding. The bidding listeners then
     * read each seat's getScore, and promptTrumpSuit reads the winning seat's getTrumpSuit.
     */
    private TrumpEvaluator trumpEvaluator;
    /**
     * Seat that opens the bidding of the next deal. rotateOpener moves it one seat on at every
     * deal, in the order seat 1, seat 2, seat 3, human, and then back to seat 1.
     */
    private PlayerHand nextOpener;
    /**
     * Seat that holds the contract. It starts as the opener and changes with every bid. It picks
     * trump, and it is the seat measured against the contract when the deal is scored.
     */
    private PlayerHand highestBidder;
    /**
     * The human's hand. Its card list order matches the thirteen card views, so view index i
     * always refers to card i of this list.
     */
    public PlayerHand humanPlayer;
    public Dialog handCountDialog;
    private PlayerHand seat1Player;
    public Dialog trumpDialog;
    private PlayerHand seat2Player;
    public Dialog settingsDialog;
    private PlayerHand seat3Player;
    public Dialog scoreDialog;
    /**
     * Dealer for the current deal; a new one is made at the start of every deal.
     */
    private StandardDealer gameDeck;
    private AlertDialog exitDialog;
    /**
     * The four table slot views that hold the cards of one trick. A card goes to the slot that
     * matches its position in the trick: the first card to slot 1, the second to slot 2, and so
     * on. All four are swept and cleared together.
     */
    private ImageView cardSlot1;
    private ImageView cardSlot2;
    private ImageView cardSlot3;
    private TextView seat1NameView;
    private ImageView cardSlot4;
    private TextView seat2NameView;
    /**
     * The human's cards split into the two display rows. The upper row holds the first six cards
     * with ids 1 to 6, and the lower row holds the other seven with ids 7 to 13. A played card
     * stays in its list face-down, so indexes do not shift.
     */
    private List<Card> upperRowCards = new ArrayList<>();
    private List<Card> lowerRowCards = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * Top of the upper and lower hand rows in pixels. The card Y targets set by layoutHandCards
     * are offsets that are added to these values.
     */
    private float upperRowY = 0.0F;
    private float lowerRowY = 0.0F;
    private int cardGap = 0;
    /**
     * Clickable views, one per human card. Index i here matches cardViewIds[i] and card i of the
     * human's hand.
     */
    private TextView[] cardViews = new TextView[13];
    /**
     * Maps a card id (1 to 13) to its index in cardViews (0 to 12). It is filled in bindViews.
     */
    private HashMap<Integer, Integer> cardViewIndex = new HashMap<>();
    private int[] cardViewIds = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5,
            R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11,
            R.id.kart12, R.id.kart13};
    /**
     * Card images by rank, one table per suit. The index is the rank minus 2, so rank 2 is at
     * index 0 and rank 14 is at index 12.
     */
    int[] diamondImages = {R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5,
            R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9,
            R.drawable.karo10, R.drawable.karo11, R.drawable.karo12, R.drawable.karo13,
            R.drawable.karo14};
    int[] clubImages = {R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5,
            R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9,
            R.drawable.sinek10, R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13,
            R.drawable.sinek14};
    int[] heartImages = {R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5,
            R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9,
            R.drawable.kupa10, R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13,
            R.drawable.kupa14};
    int[] spadeImages = {R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5,
            R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9,
            R.drawable.maca10, R.drawable.maca11, R.drawable.maca12, R.drawable.maca13,
            R.drawable.maca14};
    int tableCardCount = 0;
    /**
     * Number of cards played into the current trick, from 0 to 4. Taken modulo 4, it is the
     * position of the next card and picks that card's table slot. When it reaches 4, the trick is
     * awarded. clearTableAndContinue resets it.
     */
    int cardsPlayedInTrick = 0;
    /**
     * True only while the human may play. markPlayableCards sets it, and it is cleared as soon as
     * a card is accepted, so a second tap cannot play a second card.
     */
    private boolean canPlayCard = false;
    /**
     * Maps a human card label ("1" to "6" in the upper row, "7" to "13" in the lower row) to its
     * index in that row's bitmap array.
     */
    private HashMap<String, Integer> upperRowIndex = new HashMap<>();
    private HashMap<String, Integer> lowerRowIndex = new HashMap<>();
    /**
     * Parallel lists of the suit and rank of every card played in the current deal, appended in
     * play order. chooseAiCard counts the higher cards of a suit already played from these lists.
     * Both are cleared at each deal.
     */
    private ArrayList<String> playedCardSuits = new ArrayList<>(52);
    private ArrayList<Integer> playedCardValues = new ArrayList<>(52);
    /**
     * Trump suit of the current deal, set from the winning bidder. Its starting value is the same
     * text as spadeSuit.
     */
    private String trumpSuit = "maca";
    /**
     * Whether trump has been broken in this deal. Until it is, a trump may not be led while the
     * leader still holds a card of another suit.
     */
    private boolean trumpRevealed = false;
    /**
     * Rank that the next card of the lead suit must beat, which is not always the rank of the led
     * card. Each higher follow raises it, and a trump played by a seat with no lead-suit card sets
     * it to 14, so no lead-suit card can beat the trick any more.
     */
    private int leadRank = 0;
    /**
     * Suit led to the current trick, or an empty string between tricks.
     */
    private String leadSuit = "";
    /**
     * Seat (1 to 4) whose card is winning the current trick, with 4 for the human. It also picks
     * who leads the next trick. It is 0 before the first trick of the game.
     */
    private int winningSeat = 0;
    private String cardIdTag = "1";
    /**
     * Cards played in this deal by all seats. When it reaches 52, clearTableAndContinue scores the
     * deal instead of starting another trick.
     */
    private int totalCardsPlayed = 0;
    /**
     * Suit names in the form the cards carry. They match the literals that prepareNewDealCards
     * compares against, and they are passed to the TrumpEvaluator.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String spadeSuit = "maca";
    /**
     * Queue of seats still to bid, head first. A seat that raises or takes the contract is added
     * again at the tail. Bidding ends when only the highest bidder is left, or when the queue is
     * empty.
     */
    private List<PlayerHand> pendingSeats = new ArrayList<>();
    /**
     * Current contract; 3 means no bid has been made yet. A first raise jumps to 5, because the
     * value is set to 4 and then incremented. A seat that does not raise while nobody has bid is
     * recorded at 4.
     */
    private int contract = 3;
    /**
     * Bid choices 5 to 13 followed by pass, in that order. showHandCountDialog relies on this
     * order to hide the bids that would not raise the contract.
     */
    private int[] handCountViewIds = {R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7,
            R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11,
            R.id.tv_el_alir_12, R.id.tv_el_alir_13, R.id.tv_el_alir_pas};
    /**
     * Round (deal) number, shown as currentRound/roundCount. It goes up after each deal is scored
     * and goes back to 1 when a new game starts.
     */
    private int currentRound = 1;
    private int roundCount = 3;
    /**
     * Card rotations in degrees for up to seven fanned cards. fanSlotsByCount chooses which of
     * these angles a row uses.
     */
    private int[] fanOffsets = {-6, -4, -2, 0, 2, 4, 6};
    /**
     * Widest spacing used so far for each row in this deal. prepareNewDealCards resets both to 0.
     */
    private int upperRowSpacing = 0;
    private int lowerRowSpacing = 0;
    /**
     * Animation durations in milliseconds; onCreateView shortens all three in fast-game mode.
     * textAnimDuration also sets the pause between bids and before the trump step.
     */
    private long textAnimDuration = 1000L;
    private long cardFlyDuration = 500L;
    private long trickAnimDuration = 900L;
    /**
     * False from onPause or onStop until onResume. Each game step checks this flag and, when it is
     * false, stores pendingAction instead of running.
     */
    private boolean isVisible = true;
    /**
     * Key of the single step postponed while the fragment was hidden. onResume runs that step and
     * then clears this key, together with pendingCard and pendingCardRow.
     */
    private String pendingAction = "";
    /**
     * Copy of the card whose flight was postponed. It is built from the card's getters before
     * chooseAiCard or playCardAtIndex clear the card's rank and suit.
     */
    private Card pendingCard = null;
    /**
     * Hand row of the postponed human card (1 for the upper row, 2 for the lower row), or -1 when
     * no human card is pending.
     */
    private int pendingCardRow = -1;
    /**
     * Name label colours. The normal colour is used for waiting seats. The highlight colour marks
     * the seat whose turn it is and the best scores on the final score sheet.
     */
    private int normalTextColor = 0;
    private int highlightTextColor = 0;
    /**
     * Game settings read from the activity's database. The menu handlers write changes back, and
     * most of them reload this object afterwards.
     */
    private GameSettings settings = null;
    private final String logTag;

    /**
     * Only sets the tag used when logging Picasso load results in showScoreDialog.
     */
    public BiddingFragment() {
        logTag = "IhaleFragment";
    }

    /**
     * Gives the finished trick to seat 3. It highlights the seat, adds one trick, refreshes the
     * labels and sweeps all four table cards off the left edge. Only the last slot's animation has
     * a listener; all four share one duration, so its end marks the end of the sweep and calls
     * clearTableAndContinue. When the fragment is hidden nothing changes except that "topla3" is
     * stored, so onResume replays the whole step and counts the trick only once.
     */
    private void awardTrickToSeat3() {
        if (isVisible) {
            highlightSeat(3);
            // The trick count must be raised before updateTrickCounts so that the label shows the
            // new count.
            seat3Player.setTricksWon(seat3Player.getTricksWon() + 1);
            updateTrickCounts(true);
            // A target X of -cardHeight places the card fully past the left edge, because
            // cardWidth is smaller than cardHeight.
            cardSlot1.animate().translationX(-cardHeight).translationY(seat3StartY).rotation(-3.0F).setDuration(trickAnimDuration).start();
            cardSlot2.animate().translationX(-cardHeight).translationY(seat3StartY).rotation(-3.0F).setDuration(trickAnimDuration).start();
            cardSlot3.animate().translationX(-cardHeight).translationY(seat3StartY).rotation(-3.0F).setDuration(trickAnimDuration).start();
            cardSlot4.animate().translationX(-cardHeight).translationY(seat3StartY).rotation(-3.0F).setDuration(trickAnimDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clearTableAndContinue();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla3";
        }
    }

    /**
     * The same award sequence for the human's seat. The cards are swept below the bottom edge at
     * the centre, and when the fragment is hidden the step is stored as "topla4".
     */
    private void awardTrickToSeat4() {
        if (isVisible) {
            highlightSeat(4);
            humanPlayer.setTricksWon(humanPlayer.getTricksWon() + 1);
            updateTrickCounts(true);
            // The target Y is the screen height plus one and a third card heights, so the cards
            // end fully below the screen. The target X centres them horizontally.
            cardSlot1.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F).setDuration(trickAnimDuration).start();
            cardSlot2.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F).setDuration(trickAnimDuration).start();
            cardSlot3.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F).setDuration(trickAnimDuration).start();
            cardSlot4.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F).setDuration(trickAnimDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clearTableAndContinue();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla4";
        }
    }

    /**
     * Finds and places every table view using the sizes worked out in computeLayoutSizes, so that
     * method must run first. It also creates the four PlayerHand objects and sets the human as the
     * first opener. startNewGame needs those objects, so it must not run before this method.
     */
    private void bindViews() {
        // Card view i gets card id i + 1 in cardViewIndex, which matches the ids that
        // prepareNewDealCards gives the human's row cards.
        for (int i = 0; i < cardViewIds.length; i++) {
            cardViews[i] = (TextView) rootView.findViewById(cardViewIds[i]);
            cardViews[i].setOnClickListener(this);
            cardViewIndex.put(i + 1, i);
        }
        cardSlot1 = (ImageView) rootView.findViewById(R.id.oyna1);
        cardSlot2 = (ImageView) rootView.findViewById(R.id.oyna2);
        cardSlot3 = (ImageView) rootView.findViewById(R.id.oyna3);
        cardSlot4 = (ImageView) rootView.findViewById(R.id.oyna4);
        seat1BidView = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        seat2BidView = (TextView) rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        seat3BidView = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        seat4BidView = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        turnMarker1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
        turnMarker2 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde2);
        turnMarker3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
        turnMarker4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);
        upperRowView = (OyuncuEliView) rootView.findViewById(R.id.av1);
        lowerRowView = (OyuncuEliView) rootView.findViewById(R.id.av2);
        seat1NameView = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        seat2NameView = (TextView) rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        seat3NameView = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        seat4NameView = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        trumpIcon = (ImageView) rootView.findViewById(R.id.iv_koz);
        // The trump icon, the settings button and the score button are squares half a card wide.
        // Their positions are fixed fractions of the screen size.
        ViewGroup.LayoutParams trumpParams = trumpIcon.getLayoutParams();
        trumpParams.width = cardWidth / 2;
        trumpParams.height = cardWidth / 2;
        trumpIcon.setLayoutParams(trumpParams);
        trumpIcon.setPivotX(0.0F);
        trumpIcon.setPivotY(0.0F);
        trumpIcon.setX((float) (screenWidth / 1.18));
        trumpIcon.setY(screenHeight / 33);
        settingsButton = (ImageView) rootView.findViewById(R.id.iv_ayar);
        // buttonParams is a single object that is set on both the settings button and the score
        // button, so the two buttons share one size.
        ViewGroup.LayoutParams buttonParams = settingsButton.getLayoutParams();
        buttonParams.width = cardWidth / 2;
        buttonParams.height = cardWidth / 2;
        settingsButton.setLayoutParams(buttonParams);
        settingsButton.setPivotX(0.0F);
        settingsButton.setPivotY(0.0F);
        settingsButton.setX(screenWidth / 17);
        // Subtracting the button height puts the button's bottom edge at screenHeight / 1.76,
        // raised further by half the top safe inset.
        settingsButton.setY((float) (screenHeight / 1.76) - buttonParams.height - MainActivity.safeInsetTop / 2);
        scoreButton = (ImageView) rootView.findViewById(R.id.iv_yazboz);
        scoreButton.setLayoutParams(buttonParams);
        scoreButton.setPivotX(0.0F);
        scoreButton.setPivotY(0.0F);
        scoreButton.setX((float) (screenWidth / 1.2));
        scoreButton.setY((float) (screenHeight / 1.76) - buttonParams.height - MainActivity.safeInsetTop / 2);
        roundLabel = (TextView) rootView.findViewById(R.id.tv_tur_oyun);
        ViewGroup.LayoutParams roundParams = roundLabel.getLayoutParams();
        roundParams.height = cardWidth / 2;
        roundLabel.setLayoutParams(roundParams);
        // The round label is half a card width tall, and its text size is a third of cardWidth in
        // pixels.
        roundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 3);
        roundLabel.setPivotX(0.0F);
        roundLabel.setPivotY(0.0F);
        roundLabel.setX(screenWidth / 17);
        roundLabel.setY(screenHeight / 33);
        roundLabel.setText(currentRound + "/" + roundCount);
        videoAdButton = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
        // The video ad button starts out hidden. The button and the double-points label are passed
        // to the activity through bindTimerViews, and onResume passes them again.
        videoAdButton.setVisibility(View.GONE);
        ViewGroup.LayoutParams adParams = videoAdButton.getLayoutParams();
        adParams.height = cardWidth / 2;
        adParams.width = cardWidth / 2;
        videoAdButton.setX(screenWidth / 17);
        videoAdButton.setY(screenHeight / 33 + cardWidth / 2 + 6);
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showRewardVideoDialog();
            }
        });
        doublePointsView = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
        doublePointsView.setLayoutParams(adParams);
        doublePointsView.setX(screenWidth / 17);
        doublePointsView.setY(screenHeight / 33 + cardWidth / 2 + 6);
        // The double-points icon is drawn above the label's text at half the view's height, with
        // its width scaled to keep the image's aspect ratio. For example, a 100 x 50 image in an
        // 80-pixel-high view gets bounds of 80 x 40.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth() * (adParams.height / 2) / drawable.getIntrinsicHeight(),
                adParams.height / 2);
        doublePointsView.setCompoundDrawables(null, drawable, null, null);
        mainActivity.bindTimerViews(videoAdButton, doublePointsView);
        // The table slots take the full card size. Calling resizeCardView with a null TextView
        // sizes the ImageView instead.
        resizeCardView(null, cardSlot1);
        resizeCardView(null, cardSlot2);
        resizeCardView(null, cardSlot3);
        resizeCardView(null, cardSlot4);
        // sideParams is a single LayoutParams object set on both side bid labels and both side
        // name labels, so all four share the width and height assigned here.
        ViewGroup.LayoutParams sideParams = seat1NameView.getLayoutParams();
        sideParams.width = nameViewWidth;
        sideParams.height = nameViewHeight;
        turnMarker1.setX(screenWidth - nameViewHeight * 2 - nameViewHeight);
        turnMarker1.setY((float) (screenHeight / 2.7155) - nameViewWidth / 2);
        turnMarker3.setX((float) (screenWidth / 11) + sideParams.height);
        turnMarker3.setY((float) (screenHeight / 4.9581) + nameViewWidth / 2);
        seat1BidView.setLayoutParams(sideParams);
        seat1BidView.setPivotX(0.0F);
        seat1BidView.setPivotY(0.0F);
        seat1BidView.setX(screenWidth - sideParams.height * 2);
        seat1BidView.setY((float) (screenHeight / 2.7155));
        // Seat 1's bid label is rotated by -90 degrees about its top-left corner so that it reads
        // along the right edge. Seat 3's labels are rotated by 90 degrees near the left edge.
        seat1BidView.setRotation(-90.0F);
        seat3BidView.setLayoutParams(sideParams);
        seat3BidView.setPivotX(0.0F);
        seat3BidView.setPivotY(0.0F);
        seat3BidView.setX((float) (screenWidth / 11) + sideParams.height);
        seat3BidView.setY((float) (screenHeight / 4.9581));
        seat3BidView.setRotation(90.0F);
        seat1NameView.setLayoutParams(sideParams);
        seat1NameView.setPivotY(sideParams.height);
        seat1NameView.setPivotY(0.0F);
        seat1NameView.setX(screenWidth - sideParams.height);
        seat1NameView.setY((float) (screenHeight / 2.7155));
        seat1NameView.setRotation(-90.0F);
        seat3NameView.setLayoutParams(sideParams);
        seat3NameView.setPivotX(0.0F);
        seat3NameView.setPivotY(0.0F);
        seat3NameView.setX((float) (screenWidth / 10.08));
        seat3NameView.setY((float) (screenHeight / 4.9581));
        seat3NameView.setRotation(90.0F);
        // The top and bottom labels are the screen width divided by 3.0769 wide. They share
        // topParams in the same way that the side labels share sideParams.
        ViewGroup.LayoutParams topParams = seat2NameView.getLayoutParams();
        topParams.width = (int) (screenWidth / 3.0769);
        topParams.height = nameViewHeight;
        turnMarker2.setPivotX(-turnMarker2.getLayoutParams().width / 2);
        turnMarker2.setPivotY(0.0F);
        turnMarker2.setX((float) (screenWidth / 2.993) + topParams.width / 2);
        int sideHeight = sideParams.height;
        turnMarker2.setY((float) (sideHeight * 4 / 5) + sideHeight + sideHeight);
        turnMarker4.setPivotX(0.0F);
        turnMarker4.setPivotY(0.0F);
        turnMarker4.setX((float) (screenWidth / 2.993));
        turnMarker4.setY((float) (screenHeight / 1.9283) - sideParams.height * 8 / 7);
        seat2BidView.setLayoutParams(topParams);
        seat2BidView.setPivotX(0.0F);
        seat2BidView.setPivotY(0.0F);
        seat2BidView.setX((float) (screenWidth / 2.993));
        seat2BidView.setY(sideParams.height * 4 / 5);
        seat4BidView.setLayoutParams(topParams);
        seat4BidView.setX((float) (screenWidth / 2.993));
        seat4BidView.setY((float) (screenHeight / 1.9283) - sideParams.height * 8 / 7);
        seat2NameView.setLayoutParams(topParams);
        seat2NameView.setPivotX(0.0F);
        seat2NameView.setPivotY(0.0F);
        seat2NameView.setX((float) (screenWidth / 2.993));
        seat2NameView.setY(-topParams.height / 10);
        seat4NameView.setLayoutParams(topParams);
        seat4NameView.setX((float) (screenWidth / 2.993));
        seat4NameView.setY((float) (screenHeight / 1.85));
        seat1NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        seat2NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        seat3NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        seat4NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameViewHeight / 2);
        // A fresh PlayerHand is made for each seat, and fixed display names are given to the three
        // computer seats and the human. Trick counts and totals start out at their values in these
        // new objects.
        seat1Player = new PlayerHand();
        seat2Player = new PlayerHand();
        seat3Player = new PlayerHand();
        humanPlayer = new PlayerHand();
        seat1Player.setName("HAKAN");
        seat2Player.setName("BAHAR");
        seat3Player.setName("TOLGA");
        humanPlayer.setName("S\u0130Z");
        seat1NameView.setText(seat1Player.getName());
        seat2NameView.setText(seat2Player.getName());
        seat3NameView.setText(seat3Player.getName());
        seat4NameView.setText(humanPlayer.getName());
        // The human opens the first deal, and rotateOpener then passes the opening on to
        // seat 1.
        nextOpener = humanPlayer;
        ((ImageView) rootView.findViewById(R.id.iv_background))
                .setImageBitmap(mainActivity.imageCache.getBitmap("masa_background", R.drawable.background, false));
        // Resets the table slots to their start positions before any card is dealt.
        // totalCardsPlayed is 0 and winningSeat is 0 at this point, so the method returns without
        // choosing a card.
        clearTableAndContinue();
        // The settings icon opens the menu dialog. The score icon opens the score sheet in
        // view-only mode (type 3), which does not deal again when it is closed.
        rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScoreDialog(3);
            }
        });
    }

    /**
     * Places both hand rows and fans the cards. The upper row sits at upperRowY, which is 0.45
     * card heights above the lower row.
     */
    private void dealHands() {
        // Both rows are reset to x 0 before layoutHandCards fans the cards. Each row view then
        // receives its face-up cards with their new targets. This relies on prepareNewDealCards
        // having filled the row lists already.
        upperRowView.setX(0.0F);
        upperRowView.setY(upperRowY);
        lowerRowView.setX(0.0F);
        lowerRowView.setY(lowerRowY);
        upperRowView.setCards(layoutHandCards(upperRowCards, 1));
        lowerRowView.setCards(layoutHandCards(lowerRowCards, 2));
        // Plays the deal sound unless sound is switched off in the settings.
        playSound("kartDagit");
    }

    /**
     * Derives every size from the screen size held by the activity. For a 1920 x 1080 screen:
     * cardHeight = 216, cardWidth = 148, lowerRowY = 1080 x 0.722 = 779.76 less the top inset, and
     * upperRowY sits 97.2 pixels higher at 682.56.
     */
    private void computeLayoutSizes() {
        screenWidth = mainActivity.screenWidth;
        screenHeight = mainActivity.screenHeight;
        cardGap = screenWidth / 28;
        cardHeight = screenHeight / 5;
        // Keeps the card image's 160:232 width-to-height ratio. The multiplication comes before
        // the division so that integer division loses less: 216 x 160 / 232 = 148.
        cardWidth = cardHeight * 160 / 232;
        lowerRowY = screenHeight * 1.0F - screenHeight * 0.06F - screenHeight * 0.218F - MainActivity.safeInsetTop;
        upperRowY = lowerRowY - cardHeight * 0.45F;
        seat1StartX = screenWidth;
        // screenHeight / 10 * 3 divides in integers first, so a height of 1085 gives 108 x 3 =
        // 324. Half a card height is then subtracted so that the card's middle sits on that line;
        // for a height of 1080 the result is 216.
        seat1StartY = screenHeight / 10 * 3 - cardHeight / 2;
        seat2StartX = screenWidth / 2 - cardWidth / 2;
        seat2StartY = -cardHeight;
        seat3StartX = -cardWidth;
        seat3StartY = screenHeight / 10 * 3 - cardHeight / 2;
        // The dialog sizes below depend on nameViewHeight, so they shrink as the screen gets wider
        // relative to its height.
        nameViewWidth = screenHeight / 6;
        nameViewHeight = (int) (screenWidth / 10.5);
        dialogWidth = screenWidth - nameViewHeight * 4;
        dialogUnit = screenHeight / 5 * 3 - nameViewHeight * 4;
        // fan angle slots (indexes into fanOffsets) by number of cards in a row
        fanSlotsByCount = new HashMap<>();
        // Odd counts include slot 3 (angle 0) and even counts skip it, so the fan stays symmetric
        // about the middle. Four cards get -4, -2, 2 and 4 degrees, and five cards get -6, -4, 0,
        // 4 and 6.
        fanSlotsByCount.put(1, new Integer[]{3});
        fanSlotsByCount.put(2, new Integer[]{2, 4});
        fanSlotsByCount.put(3, new Integer[]{2, 3, 4});
        fanSlotsByCount.put(4, new Integer[]{1, 2, 4, 5});
        fanSlotsByCount.put(5, new Integer[]{0, 1, 3, 5, 6});
        fanSlotsByCount.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        fanSlotsByCount.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        // Colours are read once here; highlightSeat and the final score sheet use them.
        normalTextColor = getResources().getColor(R.color.beyaz);
        highlightTextColor = getResources().getColor(R.color.secim);
    }

    /**
     * Builds and shows the exit prompt only when none exists. While one is open, further calls,
     * such as Back pressed in the bid, trump or score dialogs, do nothing. Each way out (confirm,
     * cancel, or cancelling by touch or Back) sets exitDialog back to null, so the next call
     * builds a fresh prompt.
     */
    void showExitConfirm() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.cikis_title);
            builder.setMessage(R.string.cikis_message);
            builder.setCancelable(true);
            // Confirm finishes the activity and tears the prompt down. The null check stops a
            // second callback for the same prompt from acting on a field that has already been
            // cleared.
            builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        dialog.cancel();
                        mainActivity.finish();
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            // Cancel only closes the prompt, and the game stays exactly where it was.
            builder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        dialog.cancel();
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            exitDialog = builder.create();
            // A cancel that comes from outside the buttons clears the field the same way, so a
            // later Back can open the prompt again.
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitDialog != null) {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            // FLAG_NOT_FOCUSABLE is set around show() so the dialog copies the
            // activity's system UI flags before it takes focus, and it is cleared right after.
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.show();
            exitDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the navigation bar comes back, it is hidden again.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(exitDialog.getWindow().getDecorView());
                    }
                }
            });
        }
    }

    /**
     * Lets the human pick a bid. Every choice up to the contract is hidden, so only bids that
     * raise the contract can be picked. Pass is always visible, because its slot is compared as if
     * it were 14.
     */
    private void showHandCountDialog() {
        // A new dialog is built on every call, and the field keeps only the latest one. onClick
        // dismisses it once a choice is handled, and onDestroyView dismisses it if the view goes
        // away.
        handCountDialog = new Dialog(mainActivity);
        handCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, and Back only opens the exit prompt. The
        // human must bid or pass.
        handCountDialog.setCancelable(false);
        handCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir, null);
        // bidValue runs 4..13 alongside the ten views. A view is hidden while contract >
        // bidValue, so with contract = 6 the bids 5 and 6 are hidden.
        int bidValue = 4;
        for (int i = 0; i < handCountViewIds.length; i++) {
            // Every choice reports to this fragment's onClick, which works out the bid from the
            // view id.
            view.findViewById(handCountViewIds[i]).setOnClickListener(this);
            if (contract > bidValue) {
                view.findViewById(handCountViewIds[i]).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(handCountViewIds[i]).setVisibility(View.VISIBLE);
            }
            bidValue++;
        }
        if (view != null) {
            handCountDialog.setContentView(view);
            // No dimming is applied, so the table stays fully visible behind the bid choices.
            handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window window = handCountDialog.getWindow();
            // This follows the same show sequence as showExitConfirm: focus is blocked around
            // show() and restored once the activity's UI flags have been copied.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog go to the table.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            handCountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key event is consumed, so the dialog never handles a key itself; Back
                    // also opens the exit prompt.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitConfirm();
                    }
                    return true;
                }
            });
            handCountDialog.show();
            handCountDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            handCountDialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
                    }
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(handCountDialog.getWindow().getAttributes());
            // The dialog is three quarters of dialogWidth wide and dialogWidth tall, and sits two
            // name heights below the top, centred horizontally.
            params.width = dialogWidth / 4 * 3;
            params.height = dialogWidth;
            params.x = 0;
            params.y = nameViewHeight * 2;
            // y is the offset down from the top.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            handCountDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Opens the menu unless it is already showing. Each control writes its change into the
     * settings object and saves it through the activity's gameDatabase. Most controls then reload
     * settings so that this fragment reads the stored copy.
     */
    private void showSettingsDialog() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return;
        }
        settingsDialog = new Dialog(mainActivity);
        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(true);
        settingsDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.menu_list, null);
        Spinner sideSinkSpinner = (Spinner) view.findViewById(R.id.spinner_yan_batar);
        // The side option is stored as the spinner position, and the stored position is applied
        // before the listener is attached.
        sideSinkSpinner.setSelection(settings.getSideBatar(), false);
        sideSinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                settings.setSideBatar(position);
                mainActivity.gameDatabase.updateGameSettings(settings);
                settings = mainActivity.gameDatabase.getGameSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final CheckBox partnerHandBox = (CheckBox) view.findViewById(R.id.cb_es_elini_oyna);
        partnerHandBox.setChecked(settings.isPartnerPlay());
        partnerHandBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settings.setPartnerPlay(partnerHandBox.isChecked());
                mainActivity.gameDatabase.updateGameSettings(settings);
                settings = mainActivity.gameDatabase.getGameSettings();
            }
        });
        ((TextView) view.findViewById(R.id.tv_menu_ihale)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogUnit / 10);
        ((TextView) view.findViewById(R.id.tv_menu_koz_maca)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogUnit / 10);
        ((TextView) view.findViewById(R.id.tv_menu_esli)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogUnit / 10);
        ((TextView) view.findViewById(R.id.tv_menu_gommeli)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogUnit / 10);
        // The first game entry is drawn as selected. Picking it, or any of the other three
        // entries, dismisses the menu and asks the activity to switch to fragment 1, 2, 3 or 4.
        view.findViewById(R.id.tv_menu_ihale).setBackgroundResource(R.drawable.menu_oyun_item_selected);
        TextView handCountLabel = (TextView) view.findViewById(R.id.tv_menu_el_sayisi);
        Spinner handCountSpinner = (Spinner) view.findViewById(R.id.spinner_el_sayisi);
        // The round count is saved as a spinner position. roundCount is only recomputed from it in
        // onCreateView and when a game ends, so a change here does not alter the game in progress.
        handCountSpinner.setSelection(settings.getRoundCount(), false);
        handCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                settings.setRoundCount(position);
                mainActivity.gameDatabase.updateGameSettings(settings);
                settings = mainActivity.gameDatabase.getGameSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settingsDialog.dismiss();
                mainActivity.switchFragment(1);
            }
        });
        view.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settingsDialog.dismiss();
                mainActivity.switchFragment(2);
            }
        });
        view.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settingsDialog.dismiss();
                mainActivity.switchFragment(3);
            }
        });
        view.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settingsDialog.dismiss();
                mainActivity.switchFragment(4);
            }
        });
        // Auto-play is read by markPlayableCards, which plays the card itself when exactly one
        // card is legal.
        final CheckBox autoPlayBox = (CheckBox) view.findViewById(R.id.cb_otomatik_kart_atma);
        autoPlayBox.setChecked(settings.isAutoPlayCard());
        autoPlayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settings.setAutoPlayCard(autoPlayBox.isChecked());
                mainActivity.gameDatabase.updateGameSettings(settings);
            }
        });
        final CheckBox buriedCardsBox = (CheckBox) view.findViewById(R.id.cb_gomulen_kartlari_gor);
        buriedCardsBox.setChecked(settings.isShowHiddenCards());
        buriedCardsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                settings.setShowHiddenCards(buriedCardsBox.isChecked());
                mainActivity.gameDatabase.updateGameSettings(settings);
                settings = mainActivity.gameDatabase.getGameSettings();
            }
        });
        // Sound is stored as the text TRUE or FALSE and compared ignoring case. With any other
        // stored value, no icon is set and a tap on the button changes nothing.
        final ImageView soundButton = (ImageView) view.findViewById(R.id.iv_menu_ses_ac_kapa);
        // Both icons are decoded and scaled once per menu, to a square a tenth of dialogUnit wide,
        // and the toggle then switches between them.
        Bitmap soundOnSource = BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik);
        final Bitmap soundOnBitmap = Bitmap.createScaledBitmap(soundOnSource, dialogUnit / 10, dialogUnit / 10, true);
        Bitmap soundOffSource = BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali);
        final Bitmap soundOffBitmap = Bitmap.createScaledBitmap(soundOffSource, dialogUnit / 10, dialogUnit / 10, true);
        if (settings.getSound().equalsIgnoreCase("TRUE")) {
            soundButton.setImageBitmap(soundOnBitmap);
        } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
            soundButton.setImageBitmap(soundOffBitmap);
        }
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (settings.getSound().equalsIgnoreCase("TRUE")) {
                    settings.setSound("FALSE");
                } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                    settings.setSound("TRUE");
                }
                mainActivity.gameDatabase.updateGameSettings(settings);
                settings = mainActivity.gameDatabase.getGameSettings();
                if (settings.getSound().equalsIgnoreCase("TRUE")) {
                    soundButton.setImageBitmap(soundOnBitmap);
                } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                    soundButton.setImageBitmap(soundOffBitmap);
                }
            }
        });
        final ImageView speedButton = (ImageView) view.findViewById(R.id.iv_menu_hiz);
        Bitmap fastSource = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli);
        final Bitmap fastBitmap = Bitmap.createScaledBitmap(fastSource, dialogUnit / 10, dialogUnit / 10, true);
        Bitmap normalSource = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal);
        final Bitmap normalBitmap = Bitmap.createScaledBitmap(normalSource, dialogUnit / 10, dialogUnit / 10, true);
        if (settings.isFastGame()) {
            speedButton.setImageBitmap(fastBitmap);
        } else {
            speedButton.setImageBitmap(normalBitmap);
        }
        // Fast mode is saved here, but the animation durations are only set in onCreateView, so
        // the new speed takes effect when this fragment's view is next created. The toast reports
        // the speed that was chosen.
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (settings.isFastGame()) {
                    settings.setFastGame(false);
                } else {
                    settings.setFastGame(true);
                }
                mainActivity.gameDatabase.updateGameSettings(settings);
                Context context;
                int messageId;
                if (settings.isFastGame()) {
                    speedButton.setImageBitmap(fastBitmap);
                    context = getContext();
                    messageId = R.string.oyun_hizi_hizli_oyun;
                } else {
                    speedButton.setImageBitmap(normalBitmap);
                    context = getContext();
                    messageId = R.string.oyun_hizi_noral_oyun;
                }
                Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
            }
        });
        settingsDialog.setContentView(view);
        settingsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        settingsDialog.show();
        settingsDialog.getWindow().getDecorView()
                .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        settingsDialog.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(settingsDialog.getWindow().getDecorView());
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(settingsDialog.getWindow().getAttributes());
        params.width = dialogWidth;
        // The menu is dialogWidth wide and nine fifths of dialogUnit tall, with the same top
        // offset as the other dialogs.
        params.height = dialogUnit / 5 * 9;
        params.x = 0;
        params.y = nameViewHeight * 2;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        settingsDialog.getWindow().setAttributes(params);
    }

    /**
     * Shows the score sheet. Type 1 ends the game, type 2 ends a deal, type 3 only shows the scores.
     */
    private void showScoreDialog(final int dialogType) {
        // dialogHeight is one and a half dialogUnits, computed as half of dialogUnit times three
        // in integers. The avatar size is one fifth of it.
        int dialogHeight = dialogUnit / 2 * 3;
        // A view-only request is ignored while a sheet is already open. An end-of-deal or
        // end-of-game request replaces any open sheet, so the latest scores are always the ones
        // shown.
        if (scoreDialog != null && scoreDialog.isShowing() && dialogType == 3) {
            return;
        }
        if (scoreDialog != null && scoreDialog.isShowing() && (dialogType == 1 || dialogType == 2)) {
            scoreDialog.cancel();
            scoreDialog.dismiss();
            scoreDialog = null;
        }
        scoreDialog = new Dialog(mainActivity);
        scoreDialog.setCanceledOnTouchOutside(true);
        scoreDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
        int textSize = dialogUnit / 15;
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_player_image);
        Bitmap profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap();
        int avatarSize = dialogHeight / 5;
        Bitmap scaledProfile = Bitmap.createScaledBitmap(profileBitmap, avatarSize, avatarSize, false);
        BitmapDrawable placeholder = new BitmapDrawable(getResources(), scaledProfile);
        // When the profile picture address is not blank, Picasso loads it, crops it to a circle
        // and sizes it to avatarSize square, using the scaled default picture as placeholder and
        // error image. Otherwise the default picture goes through the same circle crop.
        if (mainActivity.playerIconUrl.trim().length() > 0) {
            Picasso.with(mainActivity).load(mainActivity.playerIconUrl).placeholder(placeholder).error(placeholder).transform(new CircleTransform())
                    .resize(avatarSize, avatarSize).into(avatarView, new Callback() {
                @Override
                public void onError() {
                    Log.d(logTag, "Picasso onError");
                }

                @Override
                public void onSuccess() {
                    Log.d(logTag, "Picasso onSuccess");
                }
            });
        } else {
            Picasso.with(mainActivity).load(R.drawable.oyuncu_profil).error(placeholder).transform(new CircleTransform())
                    .resize(avatarSize, avatarSize).into(avatarView);
        }
        // The text sizes are one fifteenth of dialogUnit, and the earned-points label starts
        // hidden at two thirds of that size.
        profileNameView = (TextView) view.findViewById(R.id.tv_oyuncu_adi);
        profileNameView.setText(mainActivity.playerName);
        float sizePx = textSize;
        profileNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        profileScoreView = (TextView) view.findViewById(R.id.tv_oyuncu_puan);
        profileScoreView.setText(settings.getScore());
        profileScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        earnedScoreView = (TextView) view.findViewById(R.id.tv_kazanilan_puan);
        earnedScoreView.setVisibility(View.GONE);
        earnedScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 3 * 2);
        // The sign-in button is shared with the activity. Tapping it hides the button, marks a
        // sign-in as in progress and connects the API client.
        SignInButton button = (SignInButton) view.findViewById(R.id.sign_in_button);
        signInButton = button;
        mainActivity.signInButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                signInButton.setVisibility(View.GONE);
                mainActivity.signingIn = true;
                mainActivity.googleApiClient.connect();
            }
        });
        leaderboardButton = (ImageView) view.findViewById(R.id.iv_google_play_leaderboards);
        // The leaderboards open when the player is signed in; otherwise the tap starts the same
        // sign-in as the button.
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (mainActivity.isSignedIn()) {
                    mainActivity.showLeaderboards();
                } else {
                    mainActivity.signingIn = true;
                    mainActivity.googleApiClient.connect();
                }
            }
        });
        // When signed in, the name and leaderboard icon are shown and the button is hidden. When
        // signed out, the opposite applies, and the leaderboard icon is made INVISIBLE so it keeps
        // its space in the layout.
        if (mainActivity.isSignedIn()) {
            profileNameView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            leaderboardButton.setVisibility(View.VISIBLE);
        } else {
            profileNameView.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            leaderboardButton.setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        ((TextView) view.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView titleView = (TextView) view.findViewById(R.id.tv_yazboz_baslik);
        // clearTableAndContinue raises currentRound only after calling this method, so the title
        // shows the round that has just been played.
        titleView.setText(getString(R.string.oyun) + " " + currentRound + "/" + roundCount);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat1Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_adi);
        seat1Name.setText(seat1Player.getName());
        seat1Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        // Each seat's row shows its running total and its tricks in this deal. After scoring, the
        // trick value is -contract for a bidder who fell short and for any other seat that took no
        // tricks.
        TextView seat1Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
        seat1Total.setText(String.valueOf(seat1Player.getTotalScore()));
        seat1Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat1Tricks = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
        seat1Tricks.setText(String.valueOf(seat1Player.getTricksWon()));
        seat1Tricks.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat2Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_adi);
        seat2Name.setText(seat2Player.getName());
        seat2Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat2Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
        seat2Total.setText(String.valueOf(seat2Player.getTotalScore()));
        seat2Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat2Tricks = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
        seat2Tricks.setText(String.valueOf(seat2Player.getTricksWon()));
        seat2Tricks.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat3Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_adi);
        seat3Name.setText(seat3Player.getName());
        seat3Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat3Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
        seat3Total.setText(String.valueOf(seat3Player.getTotalScore()));
        seat3Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat3Tricks = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
        seat3Tricks.setText(String.valueOf(seat3Player.getTricksWon()));
        seat3Tricks.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat4Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_adi);
        seat4Name.setText(humanPlayer.getName());
        seat4Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat4Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi);
        seat4Total.setText(String.valueOf(humanPlayer.getTotalScore()));
        seat4Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        TextView seat4Tricks = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi);
        seat4Tricks.setText(String.valueOf(humanPlayer.getTricksWon()));
        seat4Tricks.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        // At the end of the game the close button starts a new game, and roundCount is reloaded
        // from settings so a changed setting takes effect now. Every seat tied on the best total
        // is shown in bold with the highlight colour; for example, totals of 12, 15, 15 and 9 mark
        // seats 2 and 3.
        if (dialogType == 1) {
            titleView.setText(getString(R.string.oyun_bitti));
            ((Button) view.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
            roundCount = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getRoundCount()]);
            int bestScore = seat1Player.getTotalScore();
            if (bestScore < seat2Player.getTotalScore()) {
                bestScore = seat2Player.getTotalScore();
            }
            if (bestScore < seat3Player.getTotalScore()) {
                bestScore = seat3Player.getTotalScore();
            }
            if (bestScore < humanPlayer.getTotalScore()) {
                bestScore = humanPlayer.getTotalScore();
            }
            if (bestScore == seat1Player.getTotalScore()) {
                seat1Name.setTypeface(seat1Name.getTypeface(), Typeface.BOLD);
                seat1Total.setTypeface(seat1Total.getTypeface(), Typeface.BOLD);
                seat1Tricks.setTypeface(seat1Tricks.getTypeface(), Typeface.BOLD);
                seat1Name.setTextColor(highlightTextColor);
                seat1Total.setTextColor(highlightTextColor);
                seat1Tricks.setTextColor(highlightTextColor);
            }
            if (bestScore == seat2Player.getTotalScore()) {
                seat2Name.setTypeface(seat2Name.getTypeface(), Typeface.BOLD);
                seat2Total.setTypeface(seat2Total.getTypeface(), Typeface.BOLD);
                seat2Tricks.setTypeface(seat2Tricks.getTypeface(), Typeface.BOLD);
                seat2Name.setTextColor(highlightTextColor);
                seat2Total.setTextColor(highlightTextColor);
                seat2Tricks.setTextColor(highlightTextColor);
            }
            if (bestScore == seat3Player.getTotalScore()) {
                seat3Name.setTypeface(seat3Name.getTypeface(), Typeface.BOLD);
                seat3Total.setTypeface(seat3Total.getTypeface(), Typeface.BOLD);
                seat3Tricks.setTypeface(seat3Tricks.getTypeface(), Typeface.BOLD);
                seat3Name.setTextColor(highlightTextColor);
                seat3Total.setTextColor(highlightTextColor);
                seat3Tricks.setTextColor(highlightTextColor);
            }
            if (bestScore == humanPlayer.getTotalScore()) {
                seat4Name.setTypeface(seat4Name.getTypeface(), Typeface.BOLD);
                seat4Total.setTypeface(seat4Total.getTypeface(), Typeface.BOLD);
                seat4Tricks.setTypeface(seat4Tricks.getTypeface(), Typeface.BOLD);
                seat4Name.setTextColor(highlightTextColor);
                seat4Total.setTextColor(highlightTextColor);
                seat4Tricks.setTextColor(highlightTextColor);
                humanPlayer.setPassed(true);
            }
        } else {
            Button closeButton;
            // Between deals the button reads as a new-deal button; in view-only mode it reads as a
            // continue button.
            if (dialogType == 2) {
                closeButton = (Button) view.findViewById(R.id.btn_yazboz_kapat);
                closeButton.setText(R.string.yeni_el);
            } else if (dialogType == 3) {
                closeButton = (Button) view.findViewById(R.id.btn_yazboz_kapat);
                closeButton.setText(R.string.devam_et);
            }
        }
        // On close after a full game, the totals go back to zero and the round goes back to one.
        // After an end-of-deal or end-of-game sheet, startNewGame deals again and the activity may
        // show an interstitial if one is due; a view-only sheet is simply dismissed.
        view.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (dialogType == 1) {
                    seat1Player.setTotalScore(0);
                    seat2Player.setTotalScore(0);
                    seat3Player.setTotalScore(0);
                    humanPlayer.setTotalScore(0);
                    currentRound = 1;
                    updateScoreLabels();
                }
                roundLabel.setText(currentRound + "/" + roundCount);
                if (dialogType != 3) {
                    startNewGame();
                }
                scoreDialog.dismiss();
                if (dialogType != 3) {
                    mainActivity.showInterstitialIfDue();
                }
            }
        });
        scoreDialog.setContentView(view);
        scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // End-of-deal and end-of-game sheets cannot be cancelled and let touches pass through to
        // the table. Back opens the exit prompt instead of closing them.
        if (dialogType != 3) {
            scoreDialog.setCancelable(false);
            Window window = scoreDialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (dialogType != 3) {
            scoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitConfirm();
                    }
                    return true;
                }
            });
        }
        scoreDialog.show();
        scoreDialog.getWindow().getDecorView()
                .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        scoreDialog.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(scoreDialog.getWindow().getAttributes());
        // The sheet is three quarters of the screen width wide and dialogHeight tall, placed two
        // name heights below the top.
        params.width = screenWidth / 4 * 3;
        params.height = dialogHeight;
        params.x = 0;
        params.y = nameViewHeight * 2;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        scoreDialog.getWindow().setAttributes(params);
        // At the end of a game the activity awards points for the current game mode. For the other
        // types, settings are reloaded so that the shown profile score is up to date.
        if (dialogType == 1) {
            mainActivity.awardPoints(MainActivity.gameMode);
        } else if (scoreDialog != null && scoreDialog.isShowing()) {
            settings = mainActivity.gameDatabase.getGameSettings();
            profileScoreView.setText(settings.getScore());
        }
    }

    /**
     * Starts the bidding for a new deal. The bidding order begins at nextOpener and runs seat 1,
     * seat 2, seat 3, human, wrapping round, and the opener starts as highest bidder. For example,
     * opener seat 3 gives the queue seat 3, human, seat 1, seat 2, and seat 3 keeps the contract
     * at 4 if nobody raises. nextOpener then moves on one seat for the next deal.
     */
    private void rotateOpener() {
        pendingSeats.clear();
        if (nextOpener == seat1Player) {
            highestBidder = seat1Player;
            nextOpener = seat2Player;
            pendingSeats.add(seat1Player);
            pendingSeats.add(seat2Player);
            pendingSeats.add(seat3Player);
            pendingSeats.add(humanPlayer);
        } else if (nextOpener == seat2Player) {
            highestBidder = seat2Player;
            nextOpener = seat3Player;
            pendingSeats.add(seat2Player);
            pendingSeats.add(seat3Player);
            pendingSeats.add(humanPlayer);
            pendingSeats.add(seat1Player);
        } else if (nextOpener == seat3Player) {
            highestBidder = seat3Player;
            nextOpener = humanPlayer;
            pendingSeats.add(seat3Player);
            pendingSeats.add(humanPlayer);
            pendingSeats.add(seat1Player);
            pendingSeats.add(seat2Player);
        } else if (nextOpener == humanPlayer) {
            highestBidder = humanPlayer;
            nextOpener = seat1Player;
            pendingSeats.add(humanPlayer);
            pendingSeats.add(seat1Player);
            pendingSeats.add(seat2Player);
            pendingSeats.add(seat3Player);
        }
        contract = 3;
        // The three computer seats are evaluated before the first bid is read; the human's hand is
        // not evaluated here.
        trumpEvaluator.evaluateTrump(seat1Player, 0, false);
        trumpEvaluator.evaluateTrump(seat2Player, 0, false);
        trumpEvaluator.evaluateTrump(seat3Player, 0, false);
        advanceBidding();
    }

    /**
     * Ends a trick. It resets the trick state and empties the four slots, then either scores the
     * deal after the 52nd card or lets the trick winner lead the next trick. It returns false only
     * when the deal has just been scored. When the fragment is hidden it only stores "elSifirla"
     * and returns true.
     */
    private boolean clearTableAndContinue() {
        if (isVisible) {
            roundLabel.setText(currentRound + "/" + roundCount);
            leadSuit = "";
            leadRank = 0;
            highestTrumpRank = 0;
            cardSlot1.setVisibility(View.GONE);
            cardSlot2.setVisibility(View.GONE);
            cardSlot3.setVisibility(View.GONE);
            cardSlot4.setVisibility(View.GONE);
            // Slots 1 to 3 go back to their seat start points. Every play positions its slot again
            // before showing it, so slot 4 is left where it is.
            cardSlot1.setX(seat1StartX);
            cardSlot1.setY(seat1StartY);
            cardSlot2.setX(seat2StartX);
            cardSlot2.setY(seat2StartY);
            cardSlot3.setX(seat3StartX);
            cardSlot3.setY(seat3StartY);
            // Once the trick has been swept away, each slot's image and drawing cache are dropped.
            cardSlot1.setImageBitmap(null);
            cardSlot1.destroyDrawingCache();
            cardSlot2.setImageBitmap(null);
            cardSlot2.destroyDrawingCache();
            cardSlot3.setImageBitmap(null);
            cardSlot3.destroyDrawingCache();
            cardSlot4.setImageBitmap(null);
            cardSlot4.destroyDrawingCache();
            tableCardCount = 0;
            cardsPlayedInTrick = 0;
            // Scoring: the bidder gets -contract when short of the contract, every other seat with
            // no tricks gets -contract, and every other seat keeps its trick count; these values
            // are then added to the totals. Example with a contract of 7: a bidder with 5 tricks
            // scores -7, a bidder with 8 tricks scores +8, a defender with 0 tricks scores -7 and
            // a defender with 3 tricks scores +3.
            if (totalCardsPlayed == 52) {
                trumpIcon.setImageDrawable(null);
                if (contract > highestBidder.getTricksWon()) {
                    highestBidder.setTricksWon(-contract);
                }
                if (highestBidder != seat1Player && seat1Player.getTricksWon() == 0) {
                    seat1Player.setTricksWon(-contract);
                }
                if (highestBidder != seat2Player && seat2Player.getTricksWon() == 0) {
                    seat2Player.setTricksWon(-contract);
                }
                if (highestBidder != seat3Player && seat3Player.getTricksWon() == 0) {
                    seat3Player.setTricksWon(-contract);
                }
                if (highestBidder != humanPlayer && humanPlayer.getTricksWon() == 0) {
                    humanPlayer.setTricksWon(-contract);
                }
                // Totals are updated after the negative adjustments, from the same trick counts
                // that the score sheet shows.
                seat1Player.setTotalScore(seat1Player.getTotalScore() + seat1Player.getTricksWon());
                seat2Player.setTotalScore(seat2Player.getTotalScore() + seat2Player.getTricksWon());
                seat3Player.setTotalScore(seat3Player.getTotalScore() + seat3Player.getTricksWon());
                humanPlayer.setTotalScore(humanPlayer.getTotalScore() + humanPlayer.getTricksWon());
                updateTrickCounts(false);
                updateScoreLabels();
                // The last round shows the end-of-game sheet and every other round shows the
                // end-of-deal sheet. The next deal only starts when that sheet's button is
                // pressed.
                if (currentRound == roundCount) {
                    showScoreDialog(1);
                } else {
                    showScoreDialog(2);
                }
                // Raised after the sheet has been built. When a game ends, the sheet's close
                // button later sets it back to 1.
                currentRound++;
                return false;
            }
            // the winner of the last trick leads the next one
            PlayerHand leader;
            if (winningSeat == 1) {
                leader = seat1Player;
            } else if (winningSeat == 2) {
                leader = seat2Player;
            } else {
                // Seat 4 is the human: nothing is chosen for it, and markPlayableCards only
                // enables the hand. A winningSeat of 0, as before the first trick, leads to
                // neither.
                if (winningSeat != 3) {
                    if (winningSeat == 4) {
                        markPlayableCards();
                    }
                    return true;
                }
                leader = seat3Player;
            }
            // A required rank of 0 and an empty suit tell chooseAiCard that the seat is leading.
            chooseAiCard(leader, 0, "");
            return true;
        }
        pendingAction = "elSifirla";
        return true;
    }

    /**
     * Handles the head of pendingSeats. For the human, it opens the bid dialog, or goes to trump
     * selection if the human holds the contract and is the only seat left. For a computer seat, it
     * removes the seat, highlights it and waits textAnimDuration before the listener decides the
     * bid. An empty queue does nothing.
     */
    private void advanceBidding() {
        if (isVisible) {
            if (pendingSeats.size() > 0) {
                if (pendingSeats.get(0) == humanPlayer) {
                    highlightSeat(4);
                    if (pendingSeats.size() == 1 && pendingSeats.get(0) == highestBidder) {
                        // The human holds the contract and nobody else is left, so bidding is
                        // over.
                        promptTrumpSuit();
                    } else {
                        // The human is removed before the dialog opens; onClick puts the human
                        // back at the tail if the human bids.
                        pendingSeats.remove(0);
                        showHandCountDialog();
                    }
                } else {
                    ViewPropertyAnimator animator;
                    Animator.AnimatorListener listener;
                    if (pendingSeats.get(0) == seat1Player) {
                        pendingSeats.remove(0);
                        highlightSeat(1);
                        // The animator changes no property; it only delays the decision so that
                        // each bid shows up in turn.
                        animator = seat1BidView.animate().setDuration(textAnimDuration);
                        listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Seat 1 raises when its score is above 4 and above the contract.
                                // The first raise lifts 3 to 5, and later raises add one. For
                                // example, contract 3 with score 7 gives 5; a seat with score 6
                                // then raises to 6, and a seat with score 5 passes. A raising seat
                                // goes back to the tail of the queue and becomes the highest
                                // bidder.
                                if (seat1Player.getScore() > 4 && seat1Player.getScore() > contract) {
                                    if (contract == 3) {
                                        contract = 4;
                                    }
                                    pendingSeats.add(seat1Player);
                                    highestBidder = seat1Player;
                                    contract++;
                                    seat1BidView.setText("" + contract);
                                    // Bidding continues unless this seat is now the only one left;
                                    // in that case control drops through to trump selection.
                                    if (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder) {
                                        advanceBidding();
                                        return;
                                    }
                                } else {
                                    // When the seat does not raise and other seats are still in
                                    // the queue: if nobody has bid yet, it takes the contract at 4
                                    // and rejoins the queue; otherwise it passes. In both cases
                                    // bidding moves to the next seat.
                                    if (pendingSeats.size() > 0 && pendingSeats.size() != 0
                                            && (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder)) {
                                        if (contract == 3) {
                                            contract = 4;
                                            highestBidder = seat1Player;
                                            pendingSeats.add(seat1Player);
                                            seat1BidView.setText("" + contract);
                                        } else {
                                            seat1BidView.setText("Pas");
                                        }
                                        advanceBidding();
                                        return;
                                    }
                                    // This seat was the last one besides the highest bidder, so it
                                    // passes and bidding ends.
                                    seat1BidView.setText("Pas");
                                }
                                promptTrumpSuit();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    } else if (pendingSeats.get(0) == seat2Player) {
                        pendingSeats.remove(0);
                        highlightSeat(2);
                        animator = seat2BidView.animate().setDuration(textAnimDuration);
                        listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Seat 2 follows the same rules with a lower threshold: it raises
                                // when its score is above 3 instead of above 4.
                                if (seat2Player.getScore() > 3 && seat2Player.getScore() > contract) {
                                    if (contract == 3) {
                                        contract = 4;
                                    }
                                    pendingSeats.add(seat2Player);
                                    highestBidder = seat2Player;
                                    contract++;
                                    seat2BidView.setText("" + contract);
                                    if (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder) {
                                        advanceBidding();
                                        return;
                                    }
                                } else {
                                    if (pendingSeats.size() > 0 && pendingSeats.size() != 0
                                            && (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder)) {
                                        if (contract == 3) {
                                            contract = 4;
                                            highestBidder = seat2Player;
                                            pendingSeats.add(seat2Player);
                                            seat2BidView.setText("" + contract);
                                        } else {
                                            seat2BidView.setText("Pas");
                                        }
                                        advanceBidding();
                                        return;
                                    }
                                    seat2BidView.setText("Pas");
                                }
                                promptTrumpSuit();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    } else {
                        // A head that matches none of the seats ends the step without starting an
                        // animation.
                        if (pendingSeats.get(0) != seat3Player) {
                            return;
                        }
                        pendingSeats.remove(0);
                        highlightSeat(3);
                        animator = seat3BidView.animate().setDuration(textAnimDuration);
                        listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Seat 3 raises under the same rule as seat 1, with a score above
                                // 4 and above the contract.
                                if (seat3Player.getScore() > 4 && seat3Player.getScore() > contract) {
                                    if (contract == 3) {
                                        contract = 4;
                                    }
                                    pendingSeats.add(seat3Player);
                                    highestBidder = seat3Player;
                                    contract++;
                                    seat3BidView.setText("" + contract);
                                    if (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder) {
                                        advanceBidding();
                                        return;
                                    }
                                } else {
                                    if (pendingSeats.size() > 0 && pendingSeats.size() != 0
                                            && (pendingSeats.size() != 1 || pendingSeats.get(0) != highestBidder)) {
                                        if (contract == 3) {
                                            contract = 4;
                                            highestBidder = seat3Player;
                                            pendingSeats.add(seat3Player);
                                            seat3BidView.setText("" + contract);
                                        } else {
                                            seat3BidView.setText("Pas");
                                        }
                                        advanceBidding();
                                        return;
                                    }
                                    seat3BidView.setText("Pas");
                                }
                                promptTrumpSuit();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    }
                    // Starts the delay; the chosen listener continues the bidding when it ends.
                    animator.setListener(listener).start();
                }
            }
        } else {
            // Nothing has been removed from the queue before postponing, so the same head is
            // handled again on resume.
            pendingAction = "kacAlirDongu";
        }
    }

    /**
     * Removes an accepted human card from its row. It hides the card's click view, turns the card
     * face-down in the row list, fans the remaining face-up cards again, flies the played card to
     * the table and hands the new layout to the row view. layoutHandCards skips face-down cards,
     * so the played card keeps its last target position as the start of its flight.
     */
    private void refreshHandView(int cardIndex) {
        cardViews[cardIndex].setVisibility(View.GONE);
        int j = 0;
        List<Card> handCards;
        int handRow;
        // views 0-5 belong to the upper row, 6-12 to the lower row
        if (cardIndex < 6) {
            handCards = upperRowCards;
            handRow = 1;
        } else if (cardIndex > 5) {
            handCards = lowerRowCards;
            handRow = 2;
        } else {
            handCards = null;
            handRow = 0;
        }
        // For the upper row rowIndex is negative, so the size checks below pass and the card is
        // read at cardIndex. For the lower row, view 6 maps to row index 0 and view 12 maps to row
        // index 6.
        int rowIndex = cardIndex - 6;
        if (rowIndex < handCards.size()) {
            if (cardIndex < 6) {
                handCards.get(cardIndex).setFaceUp(false);
            } else if (cardIndex > 5) {
                handCards.get(rowIndex).setFaceUp(false);
            }
        }
        if (rowIndex < handCards.size()) {
            List<Card> orderedCards = layoutHandCards(handCards, handRow);
            List<Card> activeCards = new ArrayList<>();
            for (; j < handCards.size(); j++) {
                if (handCards.get(j).isFaceUp()) {
                    for (Card orderedCard : orderedCards) {
                        if (handCards.get(j).getLabel().equalsIgnoreCase(orderedCard.getLabel())) {
                            activeCards.add(orderedCard);
                        }
                    }
                } else {
                    activeCards.add(handCards.get(j));
                }
            }
            if (cardIndex >= 0) {
                if (cardIndex < 6) {
                    // The flight starts before the row view gets its new card list; both use the
                    // targets that layoutHandCards has just set.
                    animateHandCardToTable(upperRowCards.get(cardIndex), handRow);
                    upperRowView.setCards(orderedCards);
                } else if (cardIndex > 5) {
                    animateHandCardToTable(lowerRowCards.get(rowIndex), handRow);
                    lowerRowView.setCards(orderedCards);
                }
            }
            if (cardIndex < handCards.size()) {
                if (cardIndex < 6) {
                    upperRowCards = handCards;
                } else if (cardIndex > 5) {
                    lowerRowCards = handCards;
                }
            }
        }
    }

    /**
     * Flies seat 1's card in from the right edge and counts it towards the deal. When the flight
     * ends, the trick count goes up: below four cards seat 2 plays next, and at four the trick
     * goes to winningSeat. When the fragment is hidden, it stores a copy of the card and
     * "animationHareketKartAt1" without counting the card, so the replay counts it once.
     */
    private void animateCardToTableSeat1(Card card) {
        if (isVisible) {
            totalCardsPlayed++;
            // The position of this card in the trick picks the slot: the first card goes to slot
            // 1, the second to slot 2, and so on.
            int slot = cardsPlayedInTrick;
            if (slot % 4 == 0) {
                seat1CardView = cardSlot1;
            } else if (slot % 4 == 1) {
                seat1CardView = cardSlot2;
            } else if (slot % 4 == 2) {
                seat1CardView = cardSlot3;
            } else if (slot % 4 == 3) {
                seat1CardView = cardSlot4;
            }
            seat1CardView.setX(seat1StartX);
            seat1CardView.setY(seat1StartY);
            seat1CardView.setPivotX(cardWidth / 2);
            seat1CardView.setPivotY(cardHeight / 2);
            // The image is looked up by suit plus rank, which still hold their real values because
            // chooseAiCard clears them only after this call.
            seat1CardView.setImageBitmap(mainActivity.imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
            seat1CardView.setRotation(3.0F);
            seat1CardView.setVisibility(View.VISIBLE);
            seat1CardView.animate().translationX(screenWidth / 2).rotation(3.0F).setDuration(cardFlyDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The order round the table is seat 1, seat 2, seat 3, human. The next seat
                    // follows using the current leadRank and leadSuit.
                    int played = cardsPlayedInTrick + 1;
                    cardsPlayedInTrick = played;
                    if (played < 4) {
                        highlightSeat(2);
                        chooseAiCard(seat2Player, leadRank, leadSuit);
                    } else if (played == 4) {
                        if (winningSeat == 1) {
                            awardTrickToSeat1();
                        } else if (winningSeat == 2) {
                            awardTrickToSeat2();
                        } else if (winningSeat == 3) {
                            awardTrickToSeat3();
                        } else if (winningSeat == 4) {
                            awardTrickToSeat4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            // The copy is made while the card still has its suit and rank, so the replay draws the
            // right image.
            pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(),
                    card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(),
                    card.getRank());
            pendingAction = "animationHareketKartAt1";
        }
    }

    /**
     * Same sequence as seat 1, with the card falling from above the top while its tilt goes from
     * 11 to 22 degrees. Seat 3 plays next, and the step is postponed as "animationHareketKartAt2".
     */
    private void animateCardToTableSeat2(Card card) {
        if (isVisible) {
            totalCardsPlayed++;
            int slot = cardsPlayedInTrick;
            if (slot % 4 == 0) {
                seat2CardView = cardSlot1;
            } else if (slot % 4 == 1) {
                seat2CardView = cardSlot2;
            } else if (slot % 4 == 2) {
                seat2CardView = cardSlot3;
            } else if (slot % 4 == 3) {
                seat2CardView = cardSlot4;
            }
            seat2CardView.setX(seat2StartX);
            seat2CardView.setY(seat2StartY);
            seat2CardView.setPivotX(cardWidth / 2);
            seat2CardView.setPivotY(cardHeight / 2);
            seat2CardView.setImageBitmap(mainActivity.imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
            seat2CardView.setRotation(11.0F);
            seat2CardView.setVisibility(View.VISIBLE);
            seat2CardView.animate().translationY(screenHeight / 10 * 3 - (cardHeight - cardWidth / 4)).rotation(22.0F)
                    .setDuration(cardFlyDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    int played = cardsPlayedInTrick + 1;
                    cardsPlayedInTrick = played;
                    if (played < 4) {
                        highlightSeat(3);
                        chooseAiCard(seat3Player, leadRank, leadSuit);
                    } else if (played == 4) {
                        if (winningSeat == 1) {
                            awardTrickToSeat1();
                        } else if (winningSeat == 2) {
                            awardTrickToSeat2();
                        } else if (winningSeat == 3) {
                            awardTrickToSeat3();
                        } else if (winningSeat == 4) {
                            awardTrickToSeat4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(),
                    card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(),
                    card.getRank());
            pendingAction = "animationHareketKartAt2";
        }
    }

    /**
     * Same flight in from the left edge, but here the trick count rises when the flight starts
     * rather than when it ends, and the human's turn is enabled at that point too. The end
     * listener only awards a trick that is complete.
     */
    private void animateCardToTableSeat3(Card card) {
        if (isVisible) {
            totalCardsPlayed++;
            int slot = cardsPlayedInTrick;
            if (slot % 4 == 0) {
                seat3CardView = cardSlot1;
            } else if (slot % 4 == 1) {
                seat3CardView = cardSlot2;
            } else if (slot % 4 == 2) {
                seat3CardView = cardSlot3;
            } else if (slot % 4 == 3) {
                seat3CardView = cardSlot4;
            }
            seat3CardView.setX(seat3StartX);
            seat3CardView.setY(seat3StartY);
            seat3CardView.setPivotX(cardWidth / 2);
            seat3CardView.setPivotY(cardHeight / 2);
            seat3CardView.setImageBitmap(mainActivity.imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
            seat3CardView.setRotation(-3.0F);
            seat3CardView.setVisibility(View.VISIBLE);
            seat3CardView.animate().translationX(screenWidth / 2 - cardWidth).rotation(-10.0F).setDuration(cardFlyDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // cardsPlayedInTrick was already raised when the flight started, so a value of
                    // 4 means seat 3 played the last card of the trick.
                    int played = cardsPlayedInTrick;
                    if (played >= 4 && played == 4) {
                        if (winningSeat == 1) {
                            awardTrickToSeat1();
                        } else if (winningSeat == 2) {
                            awardTrickToSeat2();
                        } else if (winningSeat == 3) {
                            awardTrickToSeat3();
                        } else if (winningSeat == 4) {
                            awardTrickToSeat4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // the human player may pick a card while this one is still moving
                    cardsPlayedInTrick++;
                    playSound("kartAt");
                    // With fewer than four cards on the table, the human plays next;
                    // markPlayableCards may play at once if auto-play applies.
                    if (cardsPlayedInTrick < 4) {
                        highlightSeat(4);
                        markPlayableCards();
                    }
                }
            }).start();
        } else {
            pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(),
                    card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(),
                    card.getRank());
            pendingAction = "animationHareketKartAt3";
        }
    }

    /**
     * Flies the human's card from its place in the hand row to the middle of the table. The start
     * point is the card's fanned position: the row top plus its Y offset, its X target and its
     * rotation. It uses the same pivot rule as layoutHandCards. Seat 1 plays next; when hidden,
     * the step is stored as "animationHareketKartAt4" together with the row.
     */
    private void animateHandCardToTable(Card card, int handRow) {
        if (isVisible) {
            highlightSeat(4);
            totalCardsPlayed++;
            int slot = cardsPlayedInTrick;
            if (slot % 4 == 0) {
                humanCardView = cardSlot1;
            } else if (slot % 4 == 1) {
                humanCardView = cardSlot2;
            } else if (slot % 4 == 2) {
                humanCardView = cardSlot3;
            } else if (slot % 4 == 3) {
                humanCardView = cardSlot4;
            }
            float rotation = card.getTargetRotation();
            float startY = 0.0F;
            // The pivot is the right edge for a negative angle and the left edge otherwise, as in
            // layoutHandCards, so the view starts where the fanned card was placed.
            int pivotX = rotation < 0.0F ? cardWidth : 0;
            if (handRow == 1) {
                startY = upperRowY + card.getTargetY();
            } else if (handRow == 2) {
                startY = lowerRowY + card.getTargetY();
            }
            humanCardView.setPivotX(pivotX);
            humanCardView.setPivotY(0);
            humanCardView.setRotation(card.getTargetRotation());
            humanCardView.setY(startY);
            humanCardView.setX(card.getTargetX());
            // Labels 1 to 6 are upper-row cards and labels 7 to 13 are lower-row cards; the label
            // also looks up the card's index in that row's bitmap array.
            if (Integer.parseInt(card.getLabel()) < 7) {
                humanCardView.setImageBitmap(upperRowBitmaps[upperRowIndex.get(card.getLabel()).intValue()]);
            } else if (Integer.parseInt(card.getLabel()) > 6) {
                humanCardView.setImageBitmap(lowerRowBitmaps[lowerRowIndex.get(card.getLabel()).intValue()]);
            }
            humanCardView.setVisibility(View.VISIBLE);
            // The target is the horizontal centre of the screen at about three tenths of its
            // height, with a tilt of -7 degrees.
            humanCardView.animate().translationX(screenWidth / 2 - cardWidth / 2).translationY(screenHeight / 10 * 3 - cardWidth / 4)
                    .rotation(-7.0F).setDuration(cardFlyDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    int played = cardsPlayedInTrick + 1;
                    cardsPlayedInTrick = played;
                    if (played < 4) {
                        highlightSeat(1);
                        chooseAiCard(seat1Player, leadRank, leadSuit);
                    } else if (played == 4) {
                        if (winningSeat == 1) {
                            awardTrickToSeat1();
                        } else if (winningSeat == 2) {
                            awardTrickToSeat2();
                        } else if (winningSeat == 3) {
                            awardTrickToSeat3();
                        } else if (winningSeat == 4) {
                            awardTrickToSeat4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            pendingCardRow = handRow;
            pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(),
                    card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(),
                    card.getRank());
            pendingAction = "animationHareketKartAt4";
        }
    }

    /**
     * Resets all per-deal state and deals new hands: the played lists, row lists and maps, the
     * trump-broken flag, the trick counts and the bid labels. Each hand is sorted, every card gets
     * the image at its rank minus 2 in its suit's table, and the human's thirteen cards are copied
     * into the two display rows with their bitmaps. It must run before dealHands.
     */
    private void prepareNewDealCards() {
        upperRowSpacing = 0;
        lowerRowSpacing = 0;
        playedCardSuits.clear();
        playedCardValues.clear();
        upperRowCards.clear();
        upperRowIndex.clear();
        lowerRowCards.clear();
        lowerRowIndex.clear();
        trumpRevealed = false;
        seat1Player.setTricksWon(0);
        seat2Player.setTricksWon(0);
        seat3Player.setTricksWon(0);
        humanPlayer.setTricksWon(0);
        seat1BidView.setText("");
        seat2BidView.setText("");
        seat3BidView.setText("");
        seat4BidView.setText("");
        // A new dealer is made for each deal and deals all four hands.
        gameDeck = new StandardDealer();
        gameDeck.deal(seat1Player, seat2Player, seat3Player, humanPlayer);
        HandSorter sorter = new HandSorter();
        sorter.sortHand(humanPlayer);
        sorter.sortHand(seat3Player);
        sorter.sortHand(seat2Player);
        sorter.sortHand(seat1Player);
        upperRowIndex = new HashMap<>();
        upperRowBitmaps = new Bitmap[6];
        lowerRowIndex = new HashMap<>();
        lowerRowBitmaps = new Bitmap[7];
        int imageResId = 0;
        for (int seat = 0; seat < 4; seat++) {
            PlayerHand player = null;
            if (seat == 0) {
                player = seat1Player;
            } else if (seat == 1) {
                player = seat2Player;
            } else if (seat == 2) {
                player = seat3Player;
            } else if (seat == 3) {
                player = humanPlayer;
            }
            List<Card> hand = player.getCards();
            for (int i = 0; i < hand.size(); i++) {
                Card card = hand.get(i);
                // For example, a card of rank 10 uses index 8 of its suit's table.
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    imageResId = diamondImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("kupa")) {
                    imageResId = heartImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("maca")) {
                    imageResId = spadeImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("sinek")) {
                    imageResId = clubImages[card.getRank() - 2];
                }
                hand.get(i).setImageResId(imageResId);
                // the human hand is shown in two rows: six cards on top, seven below
                if (seat == 3 && i < 6) {
                    // The row copy gets the id and label i + 1, starts at the horizontal centre of
                    // the screen with rotation 0, and is face-up. Its position in the human's hand
                    // stays i, which is the index that the card views use.
                    int id = i + 1;
                    upperRowCards.add(new Card(String.valueOf(id), imageResId, id, 0.0F, 0.0F, 0.0F,
                            screenWidth / 2 - cardWidth / 2, 0.0F, 0.0F, true, card.getSuit(), card.getRank()));
                    upperRowIndex.put(String.valueOf(id), i);
                    upperRowBitmaps[i] = mainActivity.imageCache.getBitmap(card.getSuit() + card.getRank(), imageResId, false);
                } else if (seat == 3 && i > 5) {
                    int id = i + 1;
                    lowerRowCards.add(new Card(String.valueOf(id), imageResId, id, 0.0F, 0.0F, 0.0F,
                            screenWidth / 2 - cardWidth / 2, 0.0F, 0.0F, true, card.getSuit(), card.getRank()));
                    // Lower-row labels map to i - 6, so label 7 is index 0 and label 13 is index
                    // 6.
                    int rowIndex = i - 6;
                    lowerRowIndex.put(String.valueOf(id), rowIndex);
                    lowerRowBitmaps[rowIndex] = mainActivity.imageCache.getBitmap(card.getSuit() + card.getRank(), imageResId, false);
                }
            }
        }
        // The row views receive the label maps and bitmaps so that they can draw each card by its
        // label.
        upperRowView.setBitmaps(upperRowIndex, upperRowBitmaps);
        lowerRowView.setBitmaps(lowerRowIndex, lowerRowBitmaps);
    }

    /**
     * Works out which of the human's cards may be played now. It then either plays the only legal
     * card when auto-play is on, or marks the rows and enables taps. When following, a higher card
     * of the lead suit is required if one is held, else any card of the lead suit; with no
     * lead-suit card, a trump is required if one is held, and it must beat highestTrumpRank when
     * it can; with neither, any card may be played. When leading, a trump is refused until trump
     * is broken or nothing else is left.
     */
    private void markPlayableCards() {
        List<Card> humanCards = humanPlayer.getCards();
        List<Boolean> upperBlocked = new ArrayList<>();
        List<Boolean> lowerBlocked = new ArrayList<>();
        int lastPlayable = 0;
        for (int i = 0; i < 13; i++) {
            boolean playable = true;
            // Only cards still in the hand have visible views, so played cards get no flag and the
            // flag lists line up with each row's face-up cards.
            if (cardViews[i].getVisibility() == View.VISIBLE) {
                // A non-zero position in the trick means the human is following rather than
                // leading.
                if (cardsPlayedInTrick % 4 != 0) {
                    int hasLeadSuit = 0;
                    int hasHigher = 0;
                    for (int k = 0; k < 13; k++) {
                        // Played cards have an empty suit and rank 0, so they never count as
                        // holding the lead suit or a trump.
                        if (humanCards.get(k).getSuit() == leadSuit) {
                            hasLeadSuit = 1;
                        }
                        if (humanCards.get(k).getRank() > leadRank && humanCards.get(k).getSuit() == leadSuit) {
                            hasHigher = 1;
                        }
                    }
                    // Example: hearts led at rank 9, with the human holding hearts of rank 5 and
                    // 12; only the 12 is playable.
                    if (hasLeadSuit == 1 && hasHigher == 1) {
                        if (humanCards.get(i).getSuit() != leadSuit || humanCards.get(i).getRank() <= leadRank) {
                            playable = false;
                        }
                    } else if (hasLeadSuit == 1 && hasHigher == 0) {
                        if (humanCards.get(i).getSuit() != leadSuit) {
                            playable = false;
                        }
                    } else if (hasLeadSuit == 0) {
                        // With no card of the lead suit, the human's trumps are checked against
                        // the highest trump already in the trick.
                        int hasTrump = 0;
                        int hasHigherTrump = 0;
                        for (int k = 0; k < 13; k++) {
                            if (humanCards.get(k).getSuit().equals(trumpSuit)) {
                                if (humanCards.get(k).getRank() > highestTrumpRank) {
                                    hasHigherTrump = 1;
                                }
                                hasTrump = 1;
                            }
                        }
                        // For a trump card, the block applies only when a higher trump is held and
                        // this card is not above highestTrumpRank. For any other card, it applies
                        // whenever a trump is held. Example: highestTrumpRank 9 and trumps 4 and
                        // 11 held, so only the 11 is playable.
                        if ((hasTrump == 1 && humanCards.get(i).getSuit().equals(trumpSuit))
                                ? (hasHigherTrump != 1 || humanCards.get(i).getRank() <= highestTrumpRank) && hasHigherTrump != 0
                                : hasTrump != 0) {
                            playable = false;
                        }
                    } else {
                        playable = false;
                    }
                } else {
                    int hasNonTrump = 0;
                    for (int k = 0; k < 13; k++) {
                        if (humanCards.get(k).getSuit() != "" && !humanCards.get(k).getSuit().equals(trumpSuit)) {
                            hasNonTrump = 1;
                        }
                    }
                    // When leading, a trump is refused while trump is not broken and a non-trump
                    // card remains.
                    if (humanCards.get(i).getSuit().equals(trumpSuit) && !trumpRevealed && hasNonTrump != 0) {
                        playable = false;
                    }
                }
                if (i < 6) {
                    upperBlocked.add(Boolean.valueOf(!playable));
                } else if (i > 5) {
                    lowerBlocked.add(Boolean.valueOf(!playable));
                }
                // lastPlayable ends up as the highest playable index, which is the single legal
                // card when exactly one card is playable.
                if (playable) {
                    lastPlayable = i;
                }
            }
        }
        int playableCount = 0;
        for (int i = 0; i < upperBlocked.size(); i++) {
            if (!upperBlocked.get(i).booleanValue()) {
                playableCount++;
            }
        }
        for (int i = 0; i < lowerBlocked.size(); i++) {
            if (!lowerBlocked.get(i).booleanValue()) {
                playableCount++;
            }
        }
        // Auto-play passes true, so playCardAtIndex does not ask the rows to show a selection.
        if (playableCount == 1 && settings.isAutoPlayCard()) {
            playCardAtIndex(lastPlayable, true);
        } else {
            if (upperBlocked.size() > 0) {
                upperRowView.setSelection(upperBlocked);
            }
            if (lowerBlocked.size() > 0) {
                lowerRowView.setSelection(lowerBlocked);
            }
            // Taps are accepted only from this point until a card is accepted.
            canPlayCard = true;
        }
    }

    /**
     * Shows the icon that matches trumpSuit. A suit that matches none of the four names leaves the
     * icon as it was. The icon is cleared when a deal is scored.
     */
    private void updateTrumpIcon() {
        int iconResId;
        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
            iconResId = R.drawable.karo;
        } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
            iconResId = R.drawable.sinek;
        } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
            iconResId = R.drawable.kupa;
        } else {
            if (!trumpSuit.equalsIgnoreCase(spadeSuit)) {
                return;
            }
            iconResId = R.drawable.maca;
        }
        trumpIcon.setImageResource(iconResId);
    }

    /**
     * Ends the bidding. After a pause of textAnimDuration it clears the bid labels, shows
     * "0/contract" for the highest bidder and sets trump. A computer bidder takes its evaluated
     * trump suit and, after another pause, shows the icon and leads the first trick; a human
     * bidder gets the suit dialog. If the fragment is hidden before the pause ends, the step is
     * stored as "kozSec".
     */
    private void promptTrumpSuit() {
        if (isVisible) {
            seat1BidView.animate().setDuration(textAnimDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment may have been hidden during the pause, so the check runs again
                    // before anything changes.
                    if (!isVisible) {
                        pendingAction = "kozSec";
                        return;
                    }
                    seat1BidView.setText("");
                    seat2BidView.setText("");
                    seat3BidView.setText("");
                    seat4BidView.setText("");
                    ViewPropertyAnimator nextAnimator;
                    Animator.AnimatorListener nextListener;
                    if (highestBidder == seat1Player) {
                        seat1BidView.setText("0/" + contract);
                        highlightSeat(1);
                        trumpSuit = seat1Player.getTrumpSuit();
                        nextAnimator = seat1BidView.animate().setDuration(textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                updateTrumpIcon();
                                // leadRank is 0 and leadSuit is empty after the last table clear,
                                // so this call leads the first trick.
                                chooseAiCard(seat1Player, leadRank, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    } else if (highestBidder == seat2Player) {
                        seat2BidView.setText("0/" + contract);
                        highlightSeat(2);
                        trumpSuit = seat2Player.getTrumpSuit();
                        nextAnimator = seat2BidView.animate().setDuration(textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                updateTrumpIcon();
                                chooseAiCard(seat2Player, leadRank, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    } else {
                        if (highestBidder != seat3Player) {
                            if (highestBidder == humanPlayer) {
                                seat4BidView.setText("0/" + contract);
                                highlightSeat(4);
                                trumpDialog = new Dialog(mainActivity);
                                trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                trumpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                trumpDialog.setCancelable(false);
                                // Each suit choice sets trump, updates the icon and lets the human
                                // lead. The dialog cannot be cancelled, so a suit must be chosen
                                // before play goes on.
                                View view = mainActivity.getLayoutInflater().inflate(R.layout.koz_sec, null);
                                view.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {
                                        trumpSuit = diamondSuit;
                                        updateTrumpIcon();
                                        // cardsPlayedInTrick is 0 at this point, so the leading
                                        // rules apply to the human's hand.
                                        markPlayableCards();
                                        trumpDialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {
                                        trumpSuit = clubSuit;
                                        updateTrumpIcon();
                                        markPlayableCards();
                                        trumpDialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {
                                        trumpSuit = heartSuit;
                                        updateTrumpIcon();
                                        markPlayableCards();
                                        trumpDialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {
                                        trumpSuit = spadeSuit;
                                        updateTrumpIcon();
                                        markPlayableCards();
                                        trumpDialog.dismiss();
                                    }
                                });
                                trumpDialog.setContentView(view);
                                trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                Window window = trumpDialog.getWindow();
                                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                trumpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            showExitConfirm();
                                        }
                                        return true;
                                    }
                                });
                                trumpDialog.show();
                                trumpDialog.getWindow().getDecorView()
                                        .setSystemUiVisibility(getActivity().getWindow().getDecorView()
                                        .getSystemUiVisibility());
                                trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                trumpDialog.getWindow().getDecorView()
                                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                    @Override
                                    public void onSystemUiVisibilityChange(int visibility) {
                                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                            MainActivity.transparentToolbar(trumpDialog.getWindow().getDecorView());
                                        }
                                    }
                                });
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                params.copyFrom(trumpDialog.getWindow().getAttributes());
                                params.width = dialogWidth;
                                params.height = dialogWidth / 4;
                                params.x = 0;
                                // The dialog's middle sits at three tenths of the screen height,
                                // where the table cards land.
                                params.y = screenHeight / 10 * 3 - params.height / 2;
                                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                trumpDialog.getWindow().setAttributes(params);
                            }
                            return;
                        }
                        seat3BidView.setText("0/" + contract);
                        highlightSeat(3);
                        trumpSuit = seat3Player.getTrumpSuit();
                        nextAnimator = seat3BidView.animate().setDuration(textAnimDuration);
                        nextListener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                updateTrumpIcon();
                                chooseAiCard(seat3Player, leadRank, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        };
                    }
                    nextAnimator.setListener(nextListener).start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            }).start();
        } else {
            pendingAction = "kozSec";
        }
    }

    /**
     * Fans one hand row. Each face-up card gets an angle from fanSlotsByCount; the cards are
     * spaced to fit the screen, the outer cards drop lower, the new targets are stored on the
     * cards, and each card's click view is moved to its spot. It returns the face-up cards in
     * order; face-down cards are left untouched. fanSlotsByCount only has entries for 1 to 7
     * face-up cards.
     */
    private List<Card> layoutHandCards(List<Card> cards, int handRow) {
        if (cards.size() == 0) {
            return cards;
        }
        List<Card> orderedCards = new ArrayList<>();
        HashMap<Integer, Integer> activeIndexMap = new HashMap<>();
        int activeCount = 0;
        for (int k = 0; k < cards.size(); k++) {
            if (cards.get(k).isFaceUp()) {
                // activeIndexMap maps the k-th face-up card to its index in the list.
                activeIndexMap.put(activeCount, k);
                activeCount++;
            }
        }
        Integer[] fanSlots = fanSlotsByCount.get(activeCount);
        for (int k = 0; k < activeCount; k++) {
            Card card = cards.get(activeIndexMap.get(k));
            if (card.isFaceUp()) {
                int angle = fanOffsets[fanSlots[k].intValue()];
                // The previous target becomes the current rotation before the new angle is set, so
                // the per-step rotation below runs from the old angle to the new one.
                cards.get(activeIndexMap.get(k)).setRotation(card.getTargetRotation());
                cards.get(activeIndexMap.get(k)).setTargetRotation(angle);
            }
        }
        int[] cardSpans = new int[activeCount];
        int totalSpan = 0;
        for (int k = 0; k < activeCount; k++) {
            float rotation = cards.get(activeIndexMap.get(k)).getTargetRotation();
            // Horizontal room that each rotated card needs: exactly cardWidth at 0 degrees, and
            // more as the angle grows. Example with cardWidth 148, cardHeight 216 and an angle of
            // 6 degrees: 148 / cos 6 = 148.8, rise = 15.6, extra = (216 - 15.6) x 0.1045 = 20.9,
            // so the span is about 169.
            double slantWidth = cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
            double rise = Math.sin(Math.toRadians(Math.abs(rotation))) * slantWidth;
            double extra = (cardHeight - rise) * Math.sin(Math.toRadians(Math.abs(rotation)));
            double span = slantWidth + extra;
            totalSpan = (int) (totalSpan + span);
            cardSpans[k] = (int) span;
        }
        // The overlap per card is the overflow beyond the screen width shared across the cards,
        // but at least a third of a card, so the spacing is at most two thirds of cardWidth.
        // Example: on a 1920-pixel screen, seven cards that fit give an overlap of 148 / 3 = 49, a
        // spacing of 99, and startX = (1920 - 693 - 49) / 2 = 589.
        int overflow = totalSpan - screenWidth;
        int overlapStep;
        if (activeCount > 0) {
            overlapStep = overflow / activeCount;
        } else {
            overlapStep = 0;
        }
        if (overlapStep < cardWidth / 3) {
            overlapStep = cardWidth / 3;
        }
        int spacing = cardWidth - overlapStep;
        // a row never gets tighter than it was when first dealt
        if (handRow == 1 && upperRowSpacing < spacing) {
            upperRowSpacing = spacing;
        } else if (handRow == 1) {
            spacing = upperRowSpacing;
        }
        if (handRow == 2 && lowerRowSpacing < spacing) {
            lowerRowSpacing = spacing;
        } else if (handRow == 2) {
            spacing = lowerRowSpacing;
        }
        float startX = (screenWidth - spacing * activeCount - overlapStep) / 2;
        int previousDrop = 0;
        for (int k = 0; k < activeCount; k++) {
            Card card = cards.get(activeIndexMap.get(k));
            if (card.isFaceUp()) {
                card.setX(card.getTargetX());
                card.setY(card.getTargetY());
                int angle = (int) card.getTargetRotation();
                int drop;
                float y;
                // A card drops by cardWidth times the sine of its angle on either side, and a
                // 0-degree card takes the previous card's drop. With cardWidth 148, the seven
                // angles from -6 to 6 give drops of 15, 10, 5, 5, 5, 10 and 15, so the row curves
                // with its ends lower.
                if (angle < 0) {
                    card.setTargetX(spacing * k + startX);
                    drop = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                    y = drop;
                } else {
                    card.setTargetX(spacing * k + startX);
                    if (angle == 0) {
                        y = previousDrop;
                    } else {
                        drop = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(angle))));
                        y = drop;
                    }
                }
                card.setTargetY(y);
                previousDrop = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                // Stores on the card the per-step X, Y and rotation for a 30-step move from its
                // old target to its new one.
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
                // Negative angles pivot on the right edge and others on the left edge, both at the
                // top; animateHandCardToTable uses the same rule when it starts a flight.
                int pivotX = angle < 0 ? cardWidth : 0;
                float viewY;
                if (handRow == 1) {
                    viewY = upperRowY + card.getTargetY();
                } else if (handRow == 2) {
                    viewY = card.getTargetY() + lowerRowY;
                } else {
                    viewY = 0.0F;
                }
                // The click view for this card is found through the card's id, sized to a card,
                // shown again if it was hidden, and moved over the card in 10 ms.
                TextView cardView = cardViews[cardViewIndex.get(card.getId()).intValue()];
                resizeCardView(cardView, null);
                cardView.setPivotX(pivotX);
                cardView.setPivotY(0);
                if (cardView.getVisibility() == View.GONE) {
                    cardView.setVisibility(View.VISIBLE);
                }
                ViewPropertyAnimator animator = cardView.animate();
                animator.translationX(card.getTargetX());
                animator.translationY(viewY);
                animator.setDuration(10L);
                animator.rotation(card.getTargetRotation());
                animator.start();
                orderedCards.add(card);
            }
        }
        return orderedCards;
    }

    /**
     * Each name label shows the seat's name followed by its running total, for example "X 12" for
     * a seat named X with 12 points.
     */
    private void updateScoreLabels() {
        seat1NameView.setText(seat1Player.getName() + " " + seat1Player.getTotalScore());
        seat2NameView.setText(seat2Player.getName() + " " + seat2Player.getTotalScore());
        seat3NameView.setText(seat3Player.getName() + " " + seat3Player.getTotalScore());
        seat4NameView.setText(humanPlayer.getName() + " " + humanPlayer.getTotalScore());
    }

    /**
     * Checks a tapped or auto-played human card against the same rules as markPlayableCards. If
     * the card is legal, it is recorded in the trick state and played. An illegal card is ignored
     * and taps stay enabled. An accepted card gets rank 0 and an empty suit, which marks it as
     * played in the hand.
     */
    private void playCardAtIndex(int index, boolean autoPlayed) {
        List<Card> humanCards = humanPlayer.getCards();
        Card card = humanCards.get(index);
        int trickPosition = cardsPlayedInTrick % 4;
        int accepted = 1;
        check:
        {
            // When leading, the human's card sets the lead suit and rank and makes seat 4 the
            // winner so far.
            if (trickPosition == 0) {
                int hasNonTrump = 0;
                for (int k = 0; k < 13; k++) {
                    if (humanCards.get(k).getSuit() != "" && !humanCards.get(k).getSuit().equals(trumpSuit)) {
                        hasNonTrump = 1;
                    }
                }
                // trump may only be led once it is broken or nothing else is left
                if (card.getSuit().equals(trumpSuit)) {
                    if (!trumpRevealed && hasNonTrump != 0) {
                        accepted = 0;
                        break check;
                    }
                    trumpRevealed = true;
                }
                // Leading opens the trick's rank to beat at the led card's rank; followers must
                // play above it in this suit.
                leadSuit = card.getSuit();
                leadRank = card.getRank();
                playedCardSuits.add(card.getSuit());
                playedCardValues.add(Integer.valueOf(card.getRank()));
                winningSeat = 4;
                card.setRank(0);
                card.setSuit("");
            } else {
                int hasLeadSuit = 0;
                int hasHigher = 0;
                for (int k = 0; k < 13; k++) {
                    if (humanCards.get(k).getSuit() == leadSuit) {
                        hasLeadSuit = 1;
                    }
                    if (humanCards.get(k).getRank() > leadRank && humanCards.get(k).getSuit() == leadSuit) {
                        hasHigher = 1;
                    }
                }
                if (hasLeadSuit != 1 || hasHigher != 1) {
                    // Holding the lead suit but nothing higher: any card of the lead suit is
                    // accepted, and the winner does not change.
                    if (hasLeadSuit == 1 && hasHigher == 0) {
                        if (card.getSuit() != leadSuit) {
                            accepted = 0;
                        } else {
                            playedCardSuits.add(card.getSuit());
                            playedCardValues.add(Integer.valueOf(card.getRank()));
                            card.setRank(0);
                            card.setSuit("");
                        }
                    } else if (hasLeadSuit != 0) {
                        accepted = 0;
                    } else {
                        // With no card of the lead suit: when no trump is held, any card is
                        // accepted; when trumps are held, only a trump is accepted, and it must
                        // beat highestTrumpRank when a higher trump is held.
                        int hasTrump = 0;
                        int hasHigherTrump = 0;
                        for (int k = 0; k < 13; k++) {
                            if (humanCards.get(k).getSuit().equals(trumpSuit)) {
                                if (humanCards.get(k).getRank() > highestTrumpRank) {
                                    hasHigherTrump = 1;
                                }
                                hasTrump = 1;
                            }
                        }
                        if (hasTrump != 1 || !card.getSuit().equals(trumpSuit)) {
                            if (hasTrump == 0) {
                                playedCardSuits.add(card.getSuit());
                                playedCardValues.add(Integer.valueOf(card.getRank()));
                                card.setRank(0);
                                card.setSuit("");
                            } else {
                                accepted = 0;
                            }
                        } else if (hasHigherTrump == 1 && card.getRank() > highestTrumpRank) {
                            // An overtrump: highestTrumpRank rises to this card, trump is broken,
                            // and leadRank becomes 14 so that no later lead-suit card can beat it.
                            highestTrumpRank = card.getRank();
                            playedCardSuits.add(card.getSuit());
                            playedCardValues.add(Integer.valueOf(card.getRank()));
                            trumpRevealed = true;
                            card.setRank(0);
                            card.setSuit("");
                            leadRank = 14;
                            winningSeat = 4;
                        } else if (hasHigherTrump == 0) {
                            // With no trump above highestTrumpRank, a low trump is accepted
                            // without winning the trick.
                            playedCardSuits.add(card.getSuit());
                            playedCardValues.add(Integer.valueOf(card.getRank()));
                            card.setRank(0);
                            card.setSuit("");
                        } else {
                            accepted = 0;
                        }
                    }
                } else if (card.getSuit() == leadSuit && card.getRank() > leadRank) {
                    // Holding a higher card of the lead suit: this card raises leadRank and makes
                    // seat 4 the winner so far.
                    playedCardSuits.add(card.getSuit());
                    playedCardValues.add(Integer.valueOf(card.getRank()));
                    leadSuit = card.getSuit();
                    leadRank = card.getRank();
                    winningSeat = 4;
                    card.setRank(0);
                    card.setSuit("");
                } else {
                    accepted = 0;
                }
            }
        }
        // canPlayCard is cleared before the hand is refreshed, so no further tap is taken while
        // the card is in flight.
        if (accepted != 0) {
            if (!autoPlayed) {
                upperRowView.showSelection();
                lowerRowView.showSelection();
            }
            canPlayCard = false;
            refreshHandView(index);
        }
    }

    /**
     * Starts a deal by resetting the deal's card count, dealing and sorting the hands, fanning the
     * rows and opening the bidding, in that order, because each step reads what the step before it
     * set.
     */
    private void startNewGame() {
        totalCardsPlayed = 0;
        prepareNewDealCards();
        dealHands();
        rotateOpener();
    }

    /**
     * Writes each seat's trick count into its bid label, leaving the label blank at 0. With
     * showBid, the bidder's label shows tricks over contract, so 2 tricks on a contract of 6 reads
     * "2/6". When a deal ends, this is called without showBid after scoring, so a negative value
     * such as -7 appears as a plain number.
     */
    private void updateTrickCounts(boolean showBid) {
        String humanText = "";
        String seat1Text = seat1Player.getTricksWon() != 0 ? "" + seat1Player.getTricksWon() : "";
        String seat2Text = seat2Player.getTricksWon() != 0 ? "" + seat2Player.getTricksWon() : "";
        String seat3Text = seat3Player.getTricksWon() != 0 ? "" + seat3Player.getTricksWon() : "";
        if (humanPlayer.getTricksWon() != 0) {
            humanText = "" + humanPlayer.getTricksWon();
        }
        if (showBid) {
            if (highestBidder == seat1Player) {
                seat1Text = seat1Player.getTricksWon() + "/" + contract;
            } else if (highestBidder == seat2Player) {
                seat2Text = seat2Player.getTricksWon() + "/" + contract;
            } else if (highestBidder == seat3Player) {
                seat3Text = seat3Player.getTricksWon() + "/" + contract;
            } else if (highestBidder == humanPlayer) {
                humanText = humanPlayer.getTricksWon() + "/" + contract;
            }
        }
        seat1BidView.setText(seat1Text);
        seat2BidView.setText(seat2Text);
        seat3BidView.setText(seat3Text);
        seat4BidView.setText(humanText);
    }

    /**
     * Sets the given TextView, or else the ImageView, to card size. One of the two must be
     * non-null.
     */
    private void resizeCardView(TextView cardView, ImageView cardImage) {
        ViewGroup.LayoutParams layoutParams;
        if (cardView != null) {
            layoutParams = cardView.getLayoutParams();
        } else if (cardImage != null) {
            layoutParams = cardImage.getLayoutParams();
        } else {
            layoutParams = null;
        }
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        if (cardView != null) {
            cardView.setLayoutParams(layoutParams);
        } else if (cardImage != null) {
            cardImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Plays one short sound for a key unless sound is set to FALSE. Only one MediaPlayer is kept,
     * and the previous one is released first. Keys are compared ignoring case, so "kartAt" matches
     * the branch that picks one of four card sounds at random.
     */
    private void playSound(String soundKey) {
        if (settings.getSound().equalsIgnoreCase("FALSE")) {
            return;
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        soundPlayer = new MediaPlayer();
        if (soundKey.equalsIgnoreCase("kartDagit")) {
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(mainActivity, R.raw.kart_dagit);
        } else if (soundKey.equalsIgnoreCase("kartat")) {
            // nextInt(4) gives 0 to 3; 0 keeps the first sound.
            int soundIndex = new Random().nextInt(4);
            int soundResId = R.raw.kartat1;
            if (soundIndex == 1) {
                soundResId = R.raw.kartat2;
            } else if (soundIndex == 2) {
                soundResId = R.raw.kartat3;
            } else if (soundIndex == 3) {
                soundResId = R.raw.kartat4;
            }
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(mainActivity, soundResId);
        } else if (soundKey.equalsIgnoreCase("kartTopla")) {
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(mainActivity, R.raw.kart_topla);
        }
        soundPlayer.start();
    }

    /**
     * Marks whose turn it is: shows that seat's bid label, gives its name the highlight colour and
     * the others the normal colour, and shows only that seat's turn marker. Any value other than 1
     * to 4 changes nothing.
     */
    private void highlightSeat(int seat) {
        if (seat != 1) {
            ImageView marker;
            if (seat != 2) {
                if (seat != 3) {
                    if (seat != 4) {
                        return;
                    }
                    seat4BidView.setVisibility(View.VISIBLE);
                    seat1NameView.setTextColor(normalTextColor);
                    seat2NameView.setTextColor(normalTextColor);
                    seat3NameView.setTextColor(normalTextColor);
                    seat4NameView.setTextColor(highlightTextColor);
                    turnMarker1.setVisibility(View.GONE);
                    turnMarker2.setVisibility(View.GONE);
                    turnMarker3.setVisibility(View.GONE);
                    marker = turnMarker4;
                } else {
                    seat3BidView.setVisibility(View.VISIBLE);
                    seat1NameView.setTextColor(normalTextColor);
                    seat2NameView.setTextColor(normalTextColor);
                    seat4NameView.setTextColor(normalTextColor);
                    seat3NameView.setTextColor(highlightTextColor);
                    turnMarker1.setVisibility(View.GONE);
                    turnMarker2.setVisibility(View.GONE);
                    turnMarker4.setVisibility(View.GONE);
                    marker = turnMarker3;
                }
            } else {
                seat2BidView.setVisibility(View.VISIBLE);
                seat1NameView.setTextColor(normalTextColor);
                seat3NameView.setTextColor(normalTextColor);
                seat4NameView.setTextColor(normalTextColor);
                seat2NameView.setTextColor(highlightTextColor);
                turnMarker1.setVisibility(View.GONE);
                turnMarker3.setVisibility(View.GONE);
                turnMarker4.setVisibility(View.GONE);
                marker = turnMarker2;
            }
            marker.setVisibility(View.VISIBLE);
        } else {
            seat1BidView.setVisibility(View.VISIBLE);
            seat2NameView.setTextColor(normalTextColor);
            seat3NameView.setTextColor(normalTextColor);
            seat4NameView.setTextColor(normalTextColor);
            seat1NameView.setTextColor(highlightTextColor);
            turnMarker1.setVisibility(View.VISIBLE);
            turnMarker3.setVisibility(View.GONE);
            turnMarker4.setVisibility(View.GONE);
            turnMarker2.setVisibility(View.GONE);
        }
    }

    /**
     * The same award sequence for seat 1. The cards are swept off the right edge, and when the
     * fragment is hidden the step is stored as "topla1".
     */
    private void awardTrickToSeat1() {
        if (isVisible) {
            highlightSeat(1);
            seat1Player.setTricksWon(seat1Player.getTricksWon() + 1);
            updateTrickCounts(true);
            cardSlot1.animate().translationX(screenWidth + cardHeight).translationY(seat1StartY).rotation(3.0F).setDuration(trickAnimDuration).start();
            cardSlot2.animate().translationX(screenWidth + cardHeight).translationY(seat1StartY).rotation(3.0F).setDuration(trickAnimDuration).start();
            cardSlot3.animate().translationX(screenWidth + cardHeight).translationY(seat1StartY).rotation(3.0F).setDuration(trickAnimDuration).start();
            cardSlot4.animate().translationX(screenWidth + cardHeight).translationY(seat1StartY).rotation(3.0F).setDuration(trickAnimDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clearTableAndContinue();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla1";
        }
    }

    /**
     * The same award sequence for seat 2. The cards are swept above the top at the centre, and
     * when the fragment is hidden the step is stored as "topla2".
     */
    private void awardTrickToSeat2() {
        if (isVisible) {
            highlightSeat(2);
            seat2Player.setTricksWon(seat2Player.getTricksWon() + 1);
            updateTrickCounts(true);
            cardSlot1.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(trickAnimDuration).start();
            cardSlot2.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(trickAnimDuration).start();
            cardSlot3.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(trickAnimDuration).start();
            cardSlot4.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(trickAnimDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clearTableAndContinue();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla2";
        }
    }

    /**
     * Picks and plays a card for a computer seat. A required rank of 0 means the seat leads the trick.
     */
    public void chooseAiCard(PlayerHand player, int requiredRank, String requiredSuit) {
        // Picks the index of the card to play, records it in the played lists and trick state,
        // flies it to the table and then marks it as played. When leading, it first looks for a
        // card that cannot be beaten, then falls back to a lower card from one suit. When
        // following, it plays higher in the lead suit if it can, else a lead-suit card, else a
        // trump, else its lowest card.
        List<Card> hand = player.getCards();
        int chosen;
        choose:
        {
            if (requiredRank == 0) {
                // hasNonTrump tells whether any unplayed card outside the trump suit is left.
                int k = 0;
                int hasNonTrump;
                while (true) {
                    if (k >= 13) {
                        hasNonTrump = 0;
                        break;
                    }
                    if (hand.get(k).getSuit() != "" && !hand.get(k).getSuit().equals(trumpSuit)) {
                        hasNonTrump = 1;
                        break;
                    }
                    k++;
                }
                // Scans from the last card down and tests only the first card met in each run of
                // same-suit cards. Example: the 13 of clubs after the 14 of clubs has been played
                // gives 14 - 13 = 1, which equals the one higher card counted.
                String checkedSuit = "";
                chosen = 12;
                int found;
                while (true) {
                    if (chosen < 0) {
                        chosen = 0;
                        found = 0;
                        break;
                    }
                    if (hand.get(chosen).getSuit() != checkedSuit && hand.get(chosen).getSuit() != "") {
                        checkedSuit = hand.get(chosen).getSuit();
                        int higherPlayed = 0;
                        for (int j = 0; j < playedCardValues.size(); j++) {
                            if (playedCardSuits.get(j) == checkedSuit
                                    && playedCardValues.get(j).intValue() > hand.get(chosen).getRank()) {
                                higherPlayed++;
                            }
                        }
                        // every higher card of this suit is already out, so this card wins the trick
                        if (14 - hand.get(chosen).getRank() == higherPlayed) {
                            // An unbeatable trump is led only once trump is broken or nothing else
                            // is left, and leading it breaks trump.
                            if (hand.get(chosen).getSuit().equals(trumpSuit)) {
                                if (hasNonTrump == 0 || trumpRevealed) {
                                    playedCardSuits.add(hand.get(chosen).getSuit());
                                    playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                                    leadRank = hand.get(chosen).getRank();
                                    leadSuit = hand.get(chosen).getSuit();
                                    if (player == seat1Player) {
                                        winningSeat = 1;
                                    } else if (player == seat2Player) {
                                        winningSeat = 2;
                                    } else if (player == seat3Player) {
                                        winningSeat = 3;
                                    }
                                    trumpRevealed = true;
                                    found = 1;
                                    break;
                                }
                            } else if (hand.get(chosen).getSuit() != "") {
                                playedCardSuits.add(hand.get(chosen).getSuit());
                                playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                                leadRank = hand.get(chosen).getRank();
                                leadSuit = hand.get(chosen).getSuit();
                                if (player == seat1Player) {
                                    winningSeat = 1;
                                } else if (player == seat2Player) {
                                    winningSeat = 2;
                                } else if (player == seat3Player) {
                                    winningSeat = 3;
                                }
                                found = 1;
                                break;
                            }
                        }
                    }
                    chosen--;
                }
                // No unbeatable card was found. In this branch every remaining card is trump, so
                // the per-suit scan below works within the trump suit.
                if (found == 0) {
                    if (hasNonTrump == 0) {
                        int spadeHasKing = 0;
                        int spadeHasQueen = 0;
                        int heartHasKing = 0;
                        int spadeBest = 0;
                        int heartBest = 0;
                        int spadeBestIndex = 0;
                        int heartHasQueen = 0;
                        int clubHasKing = 0;
                        int heartBestIndex = 0;
                        int clubHasQueen = 0;
                        int diamondHasKing = 0;
                        int diamondHasQueen = 0;
                        int hasSpade = 0;
                        int hasHeart = 0;
                        int hasClub = 0;
                        int hasDiamond = 0;
                        int clubBestIndex = 0;
                        int clubBest = 0;
                        int diamondBest = 0;
                        int diamondBestIndex = 0;
                        int spadeQueenIndex = 0;
                        int heartQueenIndex = 0;
                        int spadeKingIndex = 0;
                        int clubQueenIndex = 0;
                        int heartKingIndex = 0;
                        int diamondQueenIndex = 0;
                        int clubKingIndex = 0;
                        int diamondKingIndex = 0;
                        // For each suit, it notes any king or queen and the highest other card,
                        // aces included, skipping played cards.
                        for (int i = 0; i < 13; i++) {
                            if (hand.get(i).getRank() > 0) {
                                if (hand.get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        spadeKingIndex = i;
                                        spadeHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        spadeQueenIndex = i;
                                        spadeHasQueen = 1;
                                    } else {
                                        if (spadeBest >= hand.get(i).getRank()) {
                                            continue;
                                        }
                                        spadeBest = hand.get(i).getRank();
                                        spadeBestIndex = i;
                                    }
                                    hasSpade = 1;
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        heartKingIndex = i;
                                        heartHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        heartQueenIndex = i;
                                        heartHasQueen = 1;
                                    } else {
                                        if (heartBest >= hand.get(i).getRank()) {
                                            continue;
                                        }
                                        heartBest = hand.get(i).getRank();
                                        heartBestIndex = i;
                                    }
                                    hasHeart = 1;
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        clubKingIndex = i;
                                        clubHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        clubQueenIndex = i;
                                        clubHasQueen = 1;
                                    } else {
                                        if (clubBest >= hand.get(i).getRank()) {
                                            continue;
                                        }
                                        clubBest = hand.get(i).getRank();
                                        clubBestIndex = i;
                                    }
                                    hasClub = 1;
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        diamondKingIndex = i;
                                        diamondHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        diamondQueenIndex = i;
                                        diamondHasQueen = 1;
                                    } else {
                                        if (diamondBest >= hand.get(i).getRank()) {
                                            continue;
                                        }
                                        diamondBest = hand.get(i).getRank();
                                        diamondBestIndex = i;
                                    }
                                    hasDiamond = 1;
                                }
                            }
                        }
                        // A suit holding a king or queen plus another card leads that other card,
                        // checking spades, hearts, clubs and then diamonds. Otherwise the first
                        // suit in that order with a card leads its highest other card, else its
                        // queen, else its king. The other suits' indexes are set to -1, so the
                        // random pick below chooses among what is left.
                        if (spadeHasKing == 0 && spadeHasQueen == 0 || spadeBest <= 0) {
                            if (heartHasKing == 0 && heartHasQueen == 0 || heartBest <= 0) {
                                if (clubHasKing == 0 && clubHasQueen == 0 || clubBest <= 0) {
                                    if (diamondHasKing == 0 && diamondHasQueen == 0 || diamondBest <= 0) {
                                        if (hasSpade != 0) {
                                            if (spadeBest <= 0) {
                                                if (spadeHasQueen != 0) {
                                                    spadeBestIndex = spadeQueenIndex;
                                                } else if (spadeHasKing != 0) {
                                                    spadeBestIndex = spadeKingIndex;
                                                } else {
                                                    spadeBestIndex = -1;
                                                }
                                            }
                                            heartBestIndex = -1;
                                            diamondBestIndex = -1;
                                            clubQueenIndex = -1;
                                        } else if (hasHeart != 0) {
                                            if (heartBest <= 0) {
                                                if (heartHasQueen != 0) {
                                                    heartBestIndex = heartQueenIndex;
                                                    spadeBestIndex = -1;
                                                } else if (heartHasKing == 0) {
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                } else {
                                                    heartBestIndex = heartKingIndex;
                                                    spadeBestIndex = -1;
                                                }
                                            } else {
                                                spadeBestIndex = -1;
                                            }
                                            diamondBestIndex = -1;
                                            clubQueenIndex = -1;
                                        } else if (hasClub != 0) {
                                            if (clubBest > 0) {
                                                clubQueenIndex = clubBestIndex;
                                                spadeBestIndex = -1;
                                                heartBestIndex = -1;
                                                diamondBestIndex = -1;
                                            } else if (clubHasQueen == 0) {
                                                if (clubHasKing == 0) {
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                    diamondBestIndex = -1;
                                                    clubQueenIndex = -1;
                                                } else {
                                                    clubQueenIndex = clubKingIndex;
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                    diamondBestIndex = -1;
                                                }
                                            } else {
                                                spadeBestIndex = -1;
                                                heartBestIndex = -1;
                                                diamondBestIndex = -1;
                                            }
                                        } else if (hasDiamond != 0) {
                                            if (diamondBest <= 0) {
                                                if (diamondHasQueen != 0) {
                                                    diamondBestIndex = diamondQueenIndex;
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                    clubQueenIndex = -1;
                                                } else if (diamondHasKing == 0) {
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                    diamondBestIndex = -1;
                                                    clubQueenIndex = -1;
                                                } else {
                                                    diamondBestIndex = diamondKingIndex;
                                                    spadeBestIndex = -1;
                                                    heartBestIndex = -1;
                                                    clubQueenIndex = -1;
                                                }
                                            } else {
                                                spadeBestIndex = -1;
                                                heartBestIndex = -1;
                                                clubQueenIndex = -1;
                                            }
                                        } else {
                                            spadeBestIndex = -1;
                                            heartBestIndex = -1;
                                            diamondBestIndex = -1;
                                            clubQueenIndex = -1;
                                        }
                                        // clubQueenIndex holds the chosen club card here, whatever
                                        // its rank.
                                        List<String> candidateSuits = new ArrayList<>();
                                        if (spadeBestIndex >= 0) {
                                            candidateSuits.add(spadeSuit);
                                        }
                                        if (heartBestIndex >= 0) {
                                            candidateSuits.add(heartSuit);
                                        }
                                        if (clubQueenIndex >= 0) {
                                            candidateSuits.add(clubSuit);
                                        }
                                        if (diamondBestIndex >= 0) {
                                            candidateSuits.add(diamondSuit);
                                        }
                                        // Picks at random among the suits whose index is 0 or
                                        // more.
                                        int pick = new Random().nextInt(candidateSuits.size());
                                        if (candidateSuits.get(pick).equalsIgnoreCase(spadeSuit)) {
                                            chosen = spadeBestIndex;
                                        } else if (candidateSuits.get(pick).equalsIgnoreCase(heartSuit)) {
                                            chosen = heartBestIndex;
                                        } else if (candidateSuits.get(pick).equalsIgnoreCase(clubSuit)) {
                                            chosen = clubQueenIndex;
                                        } else if (candidateSuits.get(pick).equalsIgnoreCase(diamondSuit)) {
                                            chosen = diamondBestIndex;
                                        }
                                    } else {
                                        chosen = diamondBestIndex;
                                    }
                                } else {
                                    chosen = clubBestIndex;
                                }
                            } else {
                                chosen = heartBestIndex;
                            }
                        } else {
                            chosen = spadeBestIndex;
                        }
                        leadSuit = hand.get(chosen).getSuit();
                        leadRank = hand.get(chosen).getRank();
                        playedCardSuits.add(hand.get(chosen).getSuit());
                        playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                    } else {
                        // Non-trump cards remain, so the same per-suit scan ignores trump cards as
                        // well as played cards.
                        int hasDiamond = 0;
                        int spadeBest = 0;
                        int spadeHasKing = 0;
                        int spadeHasQueen = 0;
                        int heartHasKing = 0;
                        int heartHasQueen = 0;
                        int clubHasQueen = 0;
                        int clubHasKing = 0;
                        int diamondHasKing = 0;
                        int diamondHasQueen = 0;
                        int diamondBest = 0;
                        int clubBest = 0;
                        int heartBest = 0;
                        int spadeBestIndex = 0;
                        int heartBestIndex = 0;
                        int clubBestIndex = 0;
                        int hasClub = 0;
                        int diamondBestIndex = 0;
                        int hasHeart = 0;
                        int spadeQueenIndex = 0;
                        int heartQueenIndex = 0;
                        int spadeKingIndex = 0;
                        int clubQueenIndex = 0;
                        int heartKingIndex = 0;
                        int diamondQueenIndex = 0;
                        int clubKingIndex = 0;
                        int diamondKingIndex = 0;
                        int hasSpade = 0;
                        for (int i = 0; i < 13; i++) {
                            String cardSuit = hand.get(i).getSuit();
                            if (!cardSuit.equals(trumpSuit) && hand.get(i).getSuit() != "" && hand.get(i).getRank() > 0) {
                                if (hand.get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        spadeKingIndex = i;
                                        hasSpade = 1;
                                        spadeHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        spadeQueenIndex = i;
                                        hasSpade = 1;
                                        spadeHasQueen = 1;
                                    } else if (spadeBest < hand.get(i).getRank()) {
                                        spadeBest = hand.get(i).getRank();
                                        spadeBestIndex = i;
                                        hasSpade = 1;
                                    }
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        heartKingIndex = i;
                                        hasHeart = 1;
                                        heartHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        heartQueenIndex = i;
                                        hasHeart = 1;
                                        heartHasQueen = 1;
                                    } else if (heartBest < hand.get(i).getRank()) {
                                        heartBest = hand.get(i).getRank();
                                        heartBestIndex = i;
                                        hasHeart = 1;
                                    }
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        clubKingIndex = i;
                                        clubHasKing = 1;
                                        hasClub = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        clubQueenIndex = i;
                                        hasClub = 1;
                                        clubHasQueen = 1;
                                    } else if (clubBest < hand.get(i).getRank()) {
                                        clubBest = hand.get(i).getRank();
                                        clubBestIndex = i;
                                        hasClub = 1;
                                    }
                                } else if (hand.get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                                    if (hand.get(i).getRank() == 13) {
                                        diamondKingIndex = i;
                                        diamondHasKing = 1;
                                    } else if (hand.get(i).getRank() == 12) {
                                        diamondQueenIndex = i;
                                        diamondHasQueen = 1;
                                    } else {
                                        if (diamondBest >= hand.get(i).getRank()) {
                                            continue;
                                        }
                                        diamondBest = hand.get(i).getRank();
                                        diamondBestIndex = i;
                                    }
                                    hasDiamond = 1;
                                }
                            }
                        }
                        // Prefers a non-trump suit that holds a king or queen plus another card,
                        // and leads the other card, checking spades, hearts, clubs and then
                        // diamonds.
                        if (!trumpSuit.equalsIgnoreCase(spadeSuit) && (spadeHasKing != 0 || spadeHasQueen != 0) && spadeBest > 0) {
                            chosen = spadeBestIndex;
                        } else if (!trumpSuit.equalsIgnoreCase(heartSuit) && (heartHasKing != 0 || heartHasQueen != 0) && heartBest > 0) {
                            chosen = heartBestIndex;
                        } else if (!trumpSuit.equalsIgnoreCase(clubSuit) && (clubHasKing != 0 || clubHasQueen != 0) && clubBest > 0) {
                            chosen = clubBestIndex;
                        } else if (!trumpSuit.equalsIgnoreCase(diamondSuit) && (diamondHasKing != 0 || diamondHasQueen != 0) && diamondBest > 0) {
                            chosen = diamondBestIndex;
                        } else {
                            // Otherwise the first non-trump suit with a card leads its highest
                            // other card, else its queen, else its king. clubQueenIndex and
                            // diamondQueenIndex carry the choices for those two suits.
                            if (!trumpSuit.equalsIgnoreCase(spadeSuit) && hasSpade != 0) {
                                if (spadeBest <= 0) {
                                    if (spadeHasQueen != 0) {
                                        spadeBestIndex = spadeQueenIndex;
                                    } else if (spadeHasKing != 0) {
                                        spadeBestIndex = spadeKingIndex;
                                    } else {
                                        spadeBestIndex = -1;
                                    }
                                }
                                heartBestIndex = -1;
                                clubQueenIndex = -1;
                                diamondQueenIndex = -1;
                            } else if (!trumpSuit.equalsIgnoreCase(heartSuit) && hasHeart != 0) {
                                if (heartBest <= 0) {
                                    if (heartHasQueen != 0) {
                                        heartBestIndex = heartQueenIndex;
                                        spadeBestIndex = -1;
                                    } else if (heartHasKing == 0) {
                                        spadeBestIndex = -1;
                                        heartBestIndex = -1;
                                    } else {
                                        heartBestIndex = heartKingIndex;
                                        spadeBestIndex = -1;
                                    }
                                } else {
                                    spadeBestIndex = -1;
                                }
                                clubQueenIndex = -1;
                                diamondQueenIndex = -1;
                            } else if (!trumpSuit.equalsIgnoreCase(clubSuit) && hasClub != 0) {
                                if (clubBest > 0) {
                                    clubQueenIndex = clubBestIndex;
                                    spadeBestIndex = -1;
                                    heartBestIndex = -1;
                                    diamondQueenIndex = -1;
                                } else if (clubHasQueen == 0) {
                                    if (clubHasKing == 0) {
                                        spadeBestIndex = -1;
                                        heartBestIndex = -1;
                                        clubQueenIndex = -1;
                                        diamondQueenIndex = -1;
                                    } else {
                                        clubQueenIndex = clubKingIndex;
                                        spadeBestIndex = -1;
                                        heartBestIndex = -1;
                                        diamondQueenIndex = -1;
                                    }
                                } else {
                                    spadeBestIndex = -1;
                                    heartBestIndex = -1;
                                    diamondQueenIndex = -1;
                                }
                            } else if (!trumpSuit.equalsIgnoreCase(diamondSuit) && hasDiamond != 0) {
                                if (diamondBest > 0) {
                                    diamondQueenIndex = diamondBestIndex;
                                    spadeBestIndex = -1;
                                    heartBestIndex = -1;
                                    clubQueenIndex = -1;
                                } else if (diamondHasQueen == 0) {
                                    if (diamondHasKing == 0) {
                                        spadeBestIndex = -1;
                                        heartBestIndex = -1;
                                        clubQueenIndex = -1;
                                        diamondQueenIndex = -1;
                                    } else {
                                        diamondQueenIndex = diamondKingIndex;
                                        spadeBestIndex = -1;
                                        heartBestIndex = -1;
                                        clubQueenIndex = -1;
                                    }
                                } else {
                                    spadeBestIndex = -1;
                                    heartBestIndex = -1;
                                    clubQueenIndex = -1;
                                }
                            } else {
                                spadeBestIndex = -1;
                                heartBestIndex = -1;
                                clubQueenIndex = -1;
                                diamondQueenIndex = -1;
                            }
                            List<String> candidateSuits = new ArrayList<>();
                            if (spadeBestIndex >= 0) {
                                candidateSuits.add(spadeSuit);
                            }
                            if (heartBestIndex >= 0) {
                                candidateSuits.add(heartSuit);
                            }
                            if (clubQueenIndex >= 0) {
                                candidateSuits.add(clubSuit);
                            }
                            if (diamondQueenIndex >= 0) {
                                candidateSuits.add(diamondSuit);
                            }
                            int pick = new Random().nextInt(candidateSuits.size());
                            if (candidateSuits.get(pick).equalsIgnoreCase(spadeSuit)) {
                                chosen = spadeBestIndex;
                            } else if (candidateSuits.get(pick).equalsIgnoreCase(heartSuit)) {
                                chosen = heartBestIndex;
                            } else if (candidateSuits.get(pick).equalsIgnoreCase(clubSuit)) {
                                chosen = clubQueenIndex;
                            } else if (candidateSuits.get(pick).equalsIgnoreCase(diamondSuit)) {
                                chosen = diamondQueenIndex;
                            }
                        }
                        leadSuit = hand.get(chosen).getSuit();
                        leadRank = hand.get(chosen).getRank();
                        playedCardSuits.add(hand.get(chosen).getSuit());
                        playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                    }
                    // The leader is the winner of the trick until another seat beats the card.
                    if (player == seat1Player) {
                        winningSeat = 1;
                    } else if (player == seat2Player) {
                        winningSeat = 2;
                    } else if (player == seat3Player) {
                        winningSeat = 3;
                    }
                }
            } else {
                // When following, it counts the unplayed cards of the required suit and remembers
                // the last one in hand order that beats requiredRank.
                int hasHigher = 0;
                int suitCount = 0;
                int higherIndex = 0;
                for (int k = 0; k < 13; k++) {
                    if (hand.get(k).getSuit() == requiredSuit && hand.get(k).getRank() > 0) {
                        suitCount++;
                        if (hand.get(k).getRank() > requiredRank && hand.get(k).getSuit() == requiredSuit) {
                            higherIndex = k;
                            hasHigher = 1;
                        }
                    }
                }
                noMatch:
                {
                    if (suitCount <= 0) {
                        // cannot follow suit: trump if possible, otherwise discard the lowest card
                        int hasTrump = 0;
                        // Walks the hand: the first trump not above highestTrumpRank is kept as a
                        // fallback, and the first trump above it is played at once as an
                        // overtrump. Example: with highestTrumpRank 9 and trumps 4 and 11 in that
                        // order, the 11 is played.
                        int k = 0;
                        chosen = -1;
                        while (true) {
                            int beatsTrump;
                            if (k < 13) {
                                if (!hand.get(k).getSuit().equals(trumpSuit)) {
                                    k++;
                                    continue;
                                }
                                if (hand.get(k).getRank() <= highestTrumpRank) {
                                    if (chosen == -1) {
                                        chosen = k;
                                        hasTrump = 1;
                                    }
                                    k++;
                                    continue;
                                }
                                chosen = k;
                                hasTrump = 1;
                                beatsTrump = 1;
                            } else {
                                beatsTrump = 0;
                            }
                            // An overtrump raises highestTrumpRank, breaks trump and sets leadRank
                            // to 14. Seat 1 reaches winningSeat = 1 after the loop, while seats 2
                            // and 3 set their own number here.
                            if (hasTrump == 1) {
                                if (beatsTrump == 1) {
                                    highestTrumpRank = hand.get(chosen).getRank();
                                    trumpRevealed = true;
                                    playedCardSuits.add(hand.get(chosen).getSuit());
                                    playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                                    leadRank = 14;
                                    if (player == seat1Player) {
                                        break;
                                    }
                                    if (player == seat2Player) {
                                        winningSeat = 2;
                                        break choose;
                                    }
                                    if (player == seat3Player) {
                                        winningSeat = 3;
                                    }
                                    break choose;
                                }
                                // Only low trumps are held, so the first one found is played,
                                // trump is broken and the winner stays.
                                trumpRevealed = true;
                            } else {
                                if (hasTrump != 0) {
                                    break noMatch;
                                }
                                // With no trump, the lowest-ranked unplayed card is discarded. 15
                                // is above every rank, so the first unplayed card replaces it.
                                int lowest = 15;
                                chosen = 0;
                                for (int j = 0; j < 13; j++) {
                                    if (hand.get(j).getRank() != 0 && hand.get(j).getRank() < lowest) {
                                        lowest = hand.get(j).getRank();
                                        chosen = j;
                                    }
                                }
                            }
                            playedCardSuits.add(hand.get(chosen).getSuit());
                            playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                            break choose;
                        }
                    } else {
                        // Holding the suit but nothing higher: the first card of the suit in hand
                        // order is played, and the winner stays.
                        if (hasHigher != 1) {
                            for (chosen = 0; chosen < 13; chosen++) {
                                if (hand.get(chosen).getSuit() == requiredSuit && hand.get(chosen).getRank() > 0) {
                                    playedCardSuits.add(hand.get(chosen).getSuit());
                                    playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                                    break choose;
                                }
                            }
                            break noMatch;
                        }
                        // If the remembered higher card is unbeatable, it is played, unless this
                        // seat plays last in the trick, in which case it plays the first higher
                        // card in hand order.
                        int higherPlayed = 0;
                        for (int j = 0; j < playedCardValues.size(); j++) {
                            if (playedCardSuits.get(j) == requiredSuit
                                    && playedCardValues.get(j).intValue() > hand.get(higherIndex).getRank()) {
                                higherPlayed++;
                            }
                        }
                        if (14 - hand.get(higherIndex).getRank() == higherPlayed) {
                            lastToPlay:
                            {
                                // the last seat of the trick only needs its lowest winning card
                                if (cardsPlayedInTrick % 4 == 3) {
                                    for (chosen = 0; chosen < 13; chosen++) {
                                        if (hand.get(chosen).getSuit() == requiredSuit && hand.get(chosen).getRank() > 0
                                                && hand.get(chosen).getRank() > requiredRank
                                                && hand.get(chosen).getSuit() == requiredSuit) {
                                            break lastToPlay;
                                        }
                                    }
                                }
                                chosen = higherIndex;
                            }
                            playedCardSuits.add(hand.get(chosen).getSuit());
                            playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                            leadRank = hand.get(chosen).getRank();
                            if (player != seat1Player) {
                                if (player == seat2Player) {
                                    winningSeat = 2;
                                    break choose;
                                }
                                if (player == seat3Player) {
                                    winningSeat = 3;
                                }
                                break choose;
                            }
                        } else {
                            // A higher card is held but none is unbeatable. The seat plays its
                            // highest higher card other than a king or queen, else the queen, else
                            // the king; a seat playing last again takes the first higher card in
                            // hand order.
                            int hasQueen = 0;
                            int hasKing = 0;
                            int best = 0;
                            int bestIndex = 0;
                            int queenIndex = 0;
                            int kingIndex = 0;
                            for (int j = 0; j < 13; j++) {
                                if (hand.get(j).getSuit() == requiredSuit && hand.get(j).getRank() > requiredRank) {
                                    if (hand.get(j).getRank() == 13) {
                                        kingIndex = j;
                                        hasKing = 1;
                                    } else if (hand.get(j).getRank() == 12) {
                                        queenIndex = j;
                                        hasQueen = 1;
                                    } else if (best < hand.get(j).getRank()) {
                                        best = hand.get(j).getRank();
                                        bestIndex = j;
                                    }
                                }
                            }
                            if (best <= 0) {
                                // With no such card, the queen is used, then the king, and index 0
                                // only as a last default.
                                bestIndex = hasQueen != 0 ? queenIndex : hasKing != 0 ? kingIndex : 0;
                            }
                            lastToPlayHigher:
                            {
                                // cardsPlayedInTrick % 4 == 3 means three cards are already on the
                                // table.
                                if (cardsPlayedInTrick % 4 == 3) {
                                    for (chosen = 0; chosen < 13; chosen++) {
                                        if (hand.get(chosen).getSuit() == requiredSuit && hand.get(chosen).getRank() > 0
                                                && hand.get(chosen).getRank() > requiredRank
                                                && hand.get(chosen).getSuit() == requiredSuit) {
                                            break lastToPlayHigher;
                                        }
                                    }
                                }
                                chosen = bestIndex;
                            }
                            playedCardSuits.add(hand.get(chosen).getSuit());
                            playedCardValues.add(Integer.valueOf(hand.get(chosen).getRank()));
                            leadRank = hand.get(chosen).getRank();
                            leadSuit = hand.get(chosen).getSuit();
                            if (player != seat1Player) {
                                if (player == seat2Player) {
                                    winningSeat = 2;
                                    break choose;
                                }
                                if (player == seat3Player) {
                                    winningSeat = 3;
                                }
                                break choose;
                            }
                        }
                    }
                    winningSeat = 1;
                    break choose;
                }
                chosen = 0;
            }
        }
        // The flight starts before the card's rank and suit are cleared, because the flight reads
        // them for the image key and for the postponed copy. The card stays in the hand
        // afterwards, so later indexes still match.
        if (player == seat1Player) {
            animateCardToTableSeat1(seat1Player.getCards().get(chosen));
        } else if (player == seat2Player) {
            animateCardToTableSeat2(seat2Player.getCards().get(chosen));
        } else if (player == seat3Player) {
            animateCardToTableSeat3(seat3Player.getCards().get(chosen));
        }
        hand.get(chosen).setRank(0);
        hand.get(chosen).setSuit("");
    }

    @Override
    public void onClick(View view) {
        // Card taps get code -2 and their view index; any other view gets -1 and is treated as a
        // bid choice.
        int cardIndex;
        int clickKind;
        switch (view.getId()) {
            case R.id.kart1:
                cardIndex = 0;
                clickKind = -2;
                break;
            case R.id.kart10:
                cardIndex = 9;
                clickKind = -2;
                break;
            case R.id.kart11:
                cardIndex = 10;
                clickKind = -2;
                break;
            case R.id.kart12:
                cardIndex = 11;
                clickKind = -2;
                break;
            case R.id.kart13:
                cardIndex = 12;
                clickKind = -2;
                break;
            case R.id.kart2:
                cardIndex = 1;
                clickKind = -2;
                break;
            case R.id.kart3:
                cardIndex = 2;
                clickKind = -2;
                break;
            case R.id.kart4:
                cardIndex = 3;
                clickKind = -2;
                break;
            case R.id.kart5:
                cardIndex = 4;
                clickKind = -2;
                break;
            case R.id.kart6:
                cardIndex = 5;
                clickKind = -2;
                break;
            case R.id.kart7:
                cardIndex = 6;
                clickKind = -2;
                break;
            case R.id.kart8:
                cardIndex = 7;
                clickKind = -2;
                break;
            case R.id.kart9:
                cardIndex = 8;
                clickKind = -2;
                break;
            default:
                cardIndex = -1;
                clickKind = -1;
                break;
        }
        // A card tap is ignored unless canPlayCard is set.
        if (canPlayCard && clickKind == -2) {
            playCardAtIndex(cardIndex, false);
        } else if (clickKind == -1) {
            // Finds the tapped bid choice. Pass ends the bidding when no other seat is left to
            // bid. If nobody has bid yet, the human takes the contract at 4, as the computer seats
            // do; otherwise it is a plain pass. A number sets the contract to that value, because
            // the dialog only shows raising bids, and puts the human back in the queue as highest
            // bidder.
            for (int i = 0; i < handCountViewIds.length; i++) {
                if (handCountViewIds[i] != view.getId()) {
                    continue;
                }
                String bidText;
                TextView bidView;
                if (view.getId() == R.id.tv_el_alir_pas) {
                    bidText = "Pas";
                    seat4BidView.setText("Pas");
                    if (pendingSeats.size() == 0 || pendingSeats.size() == 1 && pendingSeats.get(0) == highestBidder) {
                        seat4BidView.setText("Pas");
                        promptTrumpSuit();
                        break;
                    }
                    if (contract == 3) {
                        contract = 4;
                        highestBidder = humanPlayer;
                        pendingSeats.add(humanPlayer);
                        bidView = seat4BidView;
                        bidText = "" + contract;
                    } else {
                        bidView = seat4BidView;
                    }
                } else {
                    // Maps the pressed view to its bid value from 5 to 13.
                    int selectedBid = view.getId() == R.id.tv_el_alir_5 ? 5
                            : view.getId() == R.id.tv_el_alir_6 ? 6
                            : view.getId() == R.id.tv_el_alir_7 ? 7
                            : view.getId() == R.id.tv_el_alir_8 ? 8
                            : view.getId() == R.id.tv_el_alir_9 ? 9
                            : view.getId() == R.id.tv_el_alir_10 ? 10
                            : view.getId() == R.id.tv_el_alir_11 ? 11
                            : view.getId() == R.id.tv_el_alir_12 ? 12
                            : view.getId() == R.id.tv_el_alir_13 ? 13 : 0;
                    highestBidder = humanPlayer;
                    pendingSeats.add(humanPlayer);
                    contract = selectedBid;
                    bidView = seat4BidView;
                    bidText = "" + contract;
                }
                bidView.setText(bidText);
                advanceBidding();
                break;
            }
            // The bid dialog is dismissed after any non-card tap, including a pass that ends the
            // bidding.
            handCountDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: settings are loaded before the durations and roundCount are read,
        // computeLayoutSizes runs before bindViews, and bindViews runs before startNewGame, which
        // uses the players and views it creates.
        rootView = inflater.inflate(R.layout.activity_ihale, container, false);
        mainActivity = (MainActivity) getActivity();
        // Reports a screen view through the app's analytics tracker.
        Tracker tracker = ((BatakApp) mainActivity.getApplication()).getTracker(BatakApp.TrackerKey.APP_TRACKER);
        tracker.setScreenName("\u0130hale Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        settings = mainActivity.gameDatabase.getGameSettings();
        trumpEvaluator = new TrumpEvaluator(diamondSuit, clubSuit, heartSuit, spadeSuit);
        if (settings.isFastGame()) {
            cardFlyDuration = 400L;
            textAnimDuration = 800L;
            trickAnimDuration = 700L;
        }
        // roundCount is the array entry at the stored spinner position.
        roundCount = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getRoundCount()]);
        computeLayoutSizes();
        bindViews();
        startNewGame();
        return rootView;
    }

    /**
     * Dismisses any of the four dialogs that exist and releases the sound player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handCountDialog != null) {
            handCountDialog.dismiss();
        }
        if (trumpDialog != null) {
            trumpDialog.dismiss();
        }
        if (scoreDialog != null) {
            scoreDialog.dismiss();
        }
        if (settingsDialog != null) {
            settingsDialog.dismiss();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * onPause and onStop both halt the game flow at its next step.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Hides the navigation bar again on any open dialog and hands the timer views back to the
     * activity. It then lets the game run again and replays the postponed step, if there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handCountDialog != null && handCountDialog.isShowing()) {
            MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
        }
        if (scoreDialog != null && scoreDialog.isShowing()) {
            MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
        }
        if (trumpDialog != null && trumpDialog.isShowing()) {
            MainActivity.transparentToolbar(trumpDialog.getWindow().getDecorView());
        }
        if (settingsDialog != null && settingsDialog.isShowing()) {
            MainActivity.transparentToolbar(settingsDialog.getWindow().getDecorView());
        }
        if (videoAdButton != null && doublePointsView != null) {
            mainActivity.bindTimerViews(videoAdButton, doublePointsView);
        }
        // isVisible is set before the replay; otherwise the replayed step would postpone itself
        // again.
        isVisible = true;
        // resume whatever step was postponed while the fragment was hidden
        if (pendingAction.equalsIgnoreCase("topla1")) {
            awardTrickToSeat1();
        } else if (pendingAction.equalsIgnoreCase("topla2")) {
            awardTrickToSeat2();
        } else if (pendingAction.equalsIgnoreCase("topla3")) {
            awardTrickToSeat3();
        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            awardTrickToSeat4();
        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {
            clearTableAndContinue();
        } else if (pendingAction.equalsIgnoreCase("animationHareketKartAt1")) {
            animateCardToTableSeat1(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("animationHareketKartAt2")) {
            animateCardToTableSeat2(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("animationHareketKartAt3")) {
            animateCardToTableSeat3(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("animationHareketKartAt4")) {
            animateHandCardToTable(pendingCard, pendingCardRow);
        } else if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {
            advanceBidding();
        } else if (pendingAction.equalsIgnoreCase("kozSec")) {
            promptTrumpSuit();
        }
        // Only one step is kept, because each postponed step is the point where its callback chain
        // stops.
        pendingAction = "";
        pendingCard = null;
        pendingCardRow = -1;
    }

    /**
     * Reconnects the API client when the stored gamer id is anything other than "0".
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!settings.getGamerId().equals("0")) {
            mainActivity.googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * A Picasso transformation that crops a bitmap to the oval filling its bounds. It paints an
     * opaque oval, then draws the source with SRC_IN so that only pixels inside the oval keep the
     * source. The source is recycled because a new bitmap is returned, and key() gives Picasso a
     * fixed name for its cache.
     */
    private class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "square()";
        }
    }
}
