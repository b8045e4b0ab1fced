/*
 * Runs a whole match of a three-seat trick-taking card game with a four-card buried pile on one
 * screen: the deal, an auction, the declarer's trump choice and exchange with the buried cards,
 * sixteen tricks of three cards, and scoring over a set number of games. Control passes from step
 * to step through animation listeners. advanceTurn and onClick run the auction, animateTurnEnd
 * starts play, each animateCardFrom method hands the turn to the next seat, and the gatherTrick
 * methods call resetTable, which starts the next trick or scores the hand. Trick state is shared
 * through fields (leadSuit, leadRank, highestTrumpRank, trickWinner, cardsPlayedInTrick) and
 * through the playedSuits/playedRanks history that aiPlayCard counts. While the fragment is
 * paused, each step stores its name in pendingAction instead of running, and onResume runs it.
 */
package com.cyvaren.batak;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class EsliFragment extends Fragment implements View.OnClickListener {
    private final String logTag = "EsliFragment";
    /**
     * The general menu dialog. showSettingsDialog refuses to open a second one while this one is
     * showing, and onDestroyView dismisses it if it exists.
     */
    public Dialog menuDialog;
    private MainActivity activity;
    private View rootView;
    private ImageView yazbozIcon;
    private ImageView videoAdIcon;
    private Button buryButton;
    private ImageView buriedCardsIcon;
    /**
     * Built in initCardCache before bindViews, which already loads the table background through
     * it. Card bitmaps are keyed by suit name followed by rank, for example "kupa12", so each card
     * image is decoded once and reused by the rows, the table views and the buried-cards dialog.
     */
    private ImageCache imageCache;
    /**
     * Created in onCreateView with the four suit names. rotateFirstPlayer calls evaluateTrump on
     * both computer seats before each auction, and arrangeHand later reads the trump suit stored
     * on the declaring seat.
     */
    private TrumpEvaluator trumpEvaluator;
    /**
     * player1 and player3 are the computer seats and humanPlayer is the user's. Each is expected
     * to hold 16 cards, because every scan over a hand here runs a fixed loop of 16 slots and
     * never checks the list size.
     */
    private PlayerHand player1;
    private PlayerHand player3;
    public PlayerHand humanPlayer;
    /**
     * The four buried cards. arrangeHand and the bury button swap cards in and out of it, and
     * showBuriedCards shows its slots 0-3.
     */
    private PlayerHand buriedCards;
    /**
     * The human's two display rows. Slots 0-7 of humanPlayer's sorted hand are in leftHandCards
     * and slots 8-15 in rightHandCards. These are separate Card objects carrying label and id "1"
     * to "16", so clearing the hand copy of a played card leaves the row copy intact.
     */
    private List<Card> leftHandCards = new ArrayList<Card>();
    private List<Card> rightHandCards = new ArrayList<Card>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * Top edges of the two rows, set in computeLayout. The left row sits 0.45 card heights above
     * the right row, so its cards overlap the top of the right row's cards.
     */
    private float leftHandTopY = 0;
    private float rightHandTopY = 0;
    private int smallMargin = 0;
    /**
     * One clickable TextView per hand slot 0-15, found in bindViews. A card with id n is drawn
     * over by cardViews[n - 1], and that mapping is what cardIdToIndex stores.
     */
    private TextView[] cardViews = new TextView[16];
    private HashMap<Integer, Integer> cardIdToIndex = new HashMap<>();
    private final int[] cardViewIds = {R.id.kart1, R.id.kart2,
            R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10,
            R.id.kart11, R.id.kart12, R.id.kart13, R.id.kart14,
            R.id.kart15, R.id.kart16
    };
    /**
     * Image ids for ranks 2 through 14 in order, so a card's image is the array entry at rank - 2.
     * A karo 12 uses index 10. The other three suit arrays follow the same layout.
     */
    private final int[] karoDrawables = new int[]{
            R.drawable.karo2, R.drawable.karo3, R.drawable.karo4,
            R.drawable.karo5, R.drawable.karo6, R.drawable.karo7,
            R.drawable.karo8, R.drawable.karo9, R.drawable.karo10,
            R.drawable.karo11, R.drawable.karo12, R.drawable.karo13,
            R.drawable.karo14};
    private final int[] sinekDrawables = new int[]{
            R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4,
            R.drawable.sinek5, R.drawable.sinek6, R.drawable.sinek7,
            R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10,
            R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13,
            R.drawable.sinek14};
    private final int[] kupaDrawables = new int[]{
            R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4,
            R.drawable.kupa5, R.drawable.kupa6, R.drawable.kupa7,
            R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10,
            R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13,
            R.drawable.kupa14};
    private final int[] macaDrawables = new int[]{
            R.drawable.maca2, R.drawable.maca3, R.drawable.maca4,
            R.drawable.maca5, R.drawable.maca6, R.drawable.maca7,
            R.drawable.maca8, R.drawable.maca9, R.drawable.maca10,
            R.drawable.maca11, R.drawable.maca12, R.drawable.maca13,
            R.drawable.maca14};
    private int pendingPlays = 0;
    /**
     * Cards laid in the current trick, from 0 to 3. A value with % 3 == 0 means the next card
     * leads. Reaching 3 sends the trick to the gatherTrick method of the seat named by
     * trickWinner. resetTable sets it back to 0.
     */
    private int cardsPlayedInTrick = 0;
    /**
     * Each seat's played-card view is chosen per card by its position in the trick, not by seat.
     * Whoever plays first uses playedCardView1, second playedCardView3, and third playedCardView4.
     */
    private ImageView cardViewPlayer1;
    private ImageView cardViewPlayer3;
    private ImageView cardViewPlayer4;
    private ImageView playedCardView1;
    private ImageView playedCardView3;
    private ImageView playedCardView4;
    private ImageView trumpIcon;
    private ImageView settingsIcon;
    private TextView humanBidText;
    private TextView player1BidText;
    private TextView player3BidText;
    /**
     * True only after refreshPlayableCards has flagged the legal cards without auto-playing.
     * playCard sets it false as soon as it accepts a card, so taps during the computer seats'
     * turns are ignored by onClick.
     */
    private boolean canPlayCard = false;
    private OyuncuEliView leftHandView;
    private OyuncuEliView rightHandView;
    /**
     * Map a row card's label to its index in that row's bitmap array. In the left map label "3"
     * gives 2. In the right map label "11" gives 2, because right indexes are shifted by 8.
     */
    private HashMap<String, Integer> leftCardIndexByLabel = new HashMap<String, Integer>();
    private HashMap<String, Integer> rightCardIndexByLabel = new HashMap<String, Integer>();
    /**
     * Parallel lists with one entry per card known to be out of play this hand: every card played
     * plus the buried ones once the contract is settled. aiPlayCard counts how many higher cards
     * of a suit appear here to tell whether a card is sure to win. Only resetRound(false) clears
     * them.
     */
    private ArrayList<String> playedSuits = new ArrayList<String>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<Integer>(52);
    /**
     * Starts as maca. It is replaced by the declaring computer seat's evaluated suit in
     * arrangeHand, or by the human's pick in the trump dialog.
     */
    private String trumpSuit = "maca";
    /**
     * Becomes true once any trump has been played in the hand. Until then a trump may be led only
     * by a hand holding nothing but trumps, for the human in playCard and for the computer seats
     * in aiPlayCard.
     */
    private boolean trumpPlayed = false;
    /**
     * leadRank is the rank to beat and is 0 when the next card leads. It becomes 14 once a trump
     * has taken the trick, so no card of the lead suit can count as higher afterwards.
     * highestTrumpRank is the best trump on the table. resetTable clears all three.
     */
    private int leadRank = 0;
    private String leadSuit = "";
    private int highestTrumpRank = 0;
    /**
     * Seat currently winning the trick: 1, 3 or 4 for the human. Every card that beats the table
     * overwrites it, and resetTable lets that seat lead the next trick. It is 0 before the first
     * trick, so the first resetTable call starts no play.
     */
    private int trickWinner = 0;
    /**
     * Cards played this hand, counted by each animateCardFrom method. At 48, sixteen tricks of
     * three, resetTable scores the hand. startNewGame resets it.
     */
    private int cardsThrownCount = 0;
    public TextView playerScoreText;
    public TextView playerNameText;
    public TextView earnedPointsText;
    private TextView gameCountText;
    private String defaultValue = "1";
    private String karoSuit = "karo";
    private String sinekSuit = "sinek";
    private String kupaSuit = "kupa";
    private String macaSuit = "maca";
    /**
     * During the auction this is the highest bidder so far. Afterwards it is the declarer, and
     * resetTable scores that seat against currentBid.
     */
    private PlayerHand currentPlayer;
    /**
     * Seat that opens the next auction. rotateFirstPlayer reads it and then moves it one seat on
     * in the order human, player1, player3.
     */
    private PlayerHand firstPlayer;
    /**
     * Seats still to speak in the auction, front first. Whoever bids is appended again so the
     * others may raise. The auction ends when the only entry left is currentPlayer, meaning
     * everyone else has passed.
     */
    private List<PlayerHand> turnQueue = new ArrayList<PlayerHand>();
    public Dialog bidDialog;
    public Dialog trumpDialog;
    public Dialog endDialog;
    /**
     * 6 means nobody has bid yet. The first seat to pass while it is 6 is put in at 7, and raises
     * go up from there, to at most 16.
     */
    private int currentBid = 6;
    private TextView player1TitleText;
    private TextView player3TitleText;
    private TextView humanTitleText;
    private ImageView turnIndicatorPlayer1;
    private ImageView turnIndicatorPlayer3;
    private ImageView turnIndicatorPlayer4;
    /**
     * Bid buttons for 8 to 16 tricks, followed by pass. showBidDialog hides the button for bid b
     * whenever currentBid is already b or more, and the pass button stays visible because
     * currentBid never exceeds 16.
     */
    private int[] bidViewIds = {R.id.tv_el_alir_8, R.id.tv_el_alir_9,
            R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12,
            R.id.tv_el_alir_13, R.id.tv_el_alir_14, R.id.tv_el_alir_15,
            R.id.tv_el_alir_16, R.id.tv_el_alir_pas};
    private TextView doublePointsText;
    private int currentGame = 1;
    private int totalGames = 3;
    /**
     * Rotation in degrees for the nine fan slots, from left to right. layoutSlotMap chooses which
     * of these slots a row of 1 to 8 cards uses.
     */
    private int[] fanAngles = {-8, -6, -4, -2, 0, 2, 4, 6, 8};
    /**
     * Largest card step used for each row during this hand. layoutHand never lets the step drop
     * below it, so the fan does not close up as cards leave. resetRound sets both back to 0.
     */
    private int leftHandMaxOffset = 0;
    private int rightHandMaxOffset = 0;
    /**
     * isActive is false from onPause or onStop until onResume. While it is false, every game step
     * writes its name to pendingAction and returns. pendingAction holds one name, the last step
     * deferred, and onResume runs it once and then clears it.
     */
    private boolean isActive = true;
    private boolean isPaused = false;
    private String pendingAction = "";
    /**
     * Durations in milliseconds, shortened to 800, 400 and 700 in onCreateView when fast game is
     * set. The auction starts animDuration animations that change no property, so their end
     * listeners act as delays between bids.
     */
    private long animDuration = 1000;
    private long cardAnimDuration = 500;
    private long trickAnimDuration = 900;
    private AlertDialog exitDialog;
    /**
     * Four exchange slots for the human declarer. exchangeSlotFilled[m] says slot m is in use and
     * exchangeCardIndex[m] holds the chosen hand slot 0-15, or -1. exchangePhase runs from
     * updateTrumpIcon until resetRound(true), and during it card taps select cards instead of
     * playing them.
     */
    private boolean[] exchangeSlotFilled = {false, false, false, false};
    private int[] exchangeCardIndex = {-1, -1, -1, -1};
    private boolean exchangePhase = false;
    private UnevenDealer dealer;
    /**
     * A fifth of a card height. Every target Y that layoutHand gives a card includes it, and it is
     * subtracted again wherever a view is placed from that Y.
     */
    private int topOffset = 0;
    /**
     * Snapshot of a card whose flight was deferred by a pause, with the human row it came from in
     * pendingHandId. A copy is needed because aiPlayCard clears the original's suit and rank right
     * after asking for the animation.
     */
    private Card savedCard = null;
    private int pendingHandId = -1;
    private AlertDialog buriedCardsDialog = null;
    public ImageView leaderboardIcon;
    private MediaPlayer soundPlayer;
    private int normalColor = 0;
    private int highlightColor = 0;
    private GameDatabase settingsStore = null;
    /**
     * Current stored settings. Handlers write changes through activity.gameDatabase and mostly
     * read the stored copy back afterwards.
     */
    private GameSettings settings = null;
    private SignInButton signInButton;
    private int dialogWidth;
    /**
     * Face images of the human's two rows by index 0-7. resetRound fills them and the bury button
     * overwrites the entries of exchanged cards. Together with the label maps, they are handed to
     * the row views.
     */
    private Bitmap[] leftHandBitmaps;
    private Bitmap[] rightHandBitmaps;
    /**
     * Layout units from computeLayout. scoreTextWidth is a sixth of the screen height, marginUnit
     * is screenWidth / 10.5, and menuTextSize sets the menu and score-sheet text and the dialog
     * heights.
     */
    private int scoreTextWidth;
    private int marginUnit;
    private int menuTextSize;
    /**
     * For each row size from 1 to 8, the fanAngles slots its cards use from left to right, filled
     * in computeLayout.
     */
    private HashMap<Integer, Integer[]> layoutSlotMap;
    private float cardStartX;
    private float cardStartXLeft;
    private float cardStartY;
    private float cardStartYLeft;

    public EsliFragment() {
    }

    /**
     * Looks up a card's image in its suit's array at rank - 2. A suit matching none of the four
     * names returns 0, and a rank outside 2-14 would index outside the 13-entry arrays.
     */
    private int getCardDrawableId(Card card) {
        int id = 0;
        if (card.getSuit().equalsIgnoreCase(karoSuit)) {
            id = karoDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(kupaSuit)) {
            id = kupaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(macaSuit)) {
            id = macaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(sinekSuit)) {
            id = sinekDrawables[card.getRank() - 2];
        }

        return id;
    }

    /**
     * Shows the four buried cards in an alert dialog with one image per buried slot. Images come
     * from the cache under the same suit+rank keys used elsewhere. A call while the dialog is
     * already showing returns at once.
     */
    private void showBuriedCards() {
        if (buriedCardsDialog != null && buriedCardsDialog.isShowing()) {
            return;
        }

        View dialogView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.dialog_gomulu_kartlar, null);
        buriedCardsDialog = new AlertDialog.Builder(rootView.getContext()).create();
        buriedCardsDialog.setTitle(R.string.gomulen_kartlar);

        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_gomulen_kartlar);
        ImageView card1View = (ImageView) dialogView.findViewById(R.id.iv_gomulu_kart1);
        ImageView card2View = (ImageView) dialogView.findViewById(R.id.iv_gomulu_kart2);
        ImageView card3View = (ImageView) dialogView.findViewById(R.id.iv_gomulu_kart3);
        ImageView card4View = (ImageView) dialogView.findViewById(R.id.iv_gomulu_kart4);

        // Buried slot i goes to image view i+1. buriedCards must hold at least four cards at this
        // point.
        card1View.setImageBitmap(imageCache.getBitmap(buriedCards.getCards().get(0).getSuit() + buriedCards.getCards().get(0).getRank(), getCardDrawableId(buriedCards.getCards().get(0)), false));
        card2View.setImageBitmap(imageCache.getBitmap(buriedCards.getCards().get(1).getSuit() + buriedCards.getCards().get(1).getRank(), getCardDrawableId(buriedCards.getCards().get(1)), false));
        card3View.setImageBitmap(imageCache.getBitmap(buriedCards.getCards().get(2).getSuit() + buriedCards.getCards().get(2).getRank(), getCardDrawableId(buriedCards.getCards().get(2)), false));
        card4View.setImageBitmap(imageCache.getBitmap(buriedCards.getCards().get(3).getSuit() + buriedCards.getCards().get(3).getRank(), getCardDrawableId(buriedCards.getCards().get(3)), false));
        buriedCardsDialog.setView(dialogView);
        buriedCardsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tamam),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        buriedCardsDialog.dismiss();
                    }
                });

        // The window is made non-focusable before show(), given the activity's system UI flags,
        // then made focusable again. This way the activity's system UI flags are already applied
        // when the dialog gains focus. Every dialog in this class repeats the sequence.
        buriedCardsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        buriedCardsDialog.show();
        buriedCardsDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                .getSystemUiVisibility());
        buriedCardsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // If the navigation bar shows up again while the dialog is open,
        // MainActivity.transparentToolbar is reapplied to the dialog's decor view.
        buriedCardsDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(buriedCardsDialog.getWindow().getDecorView());
                }
            }
        });
    }

    /**
     * Runs one step of the auction for the seat at the head of turnQueue. The human is asked
     * through showBidDialog, whose button taps come back through onClick and call here again. A
     * computer seat is removed from the queue and answers after an animDuration delay. If the
     * fragment is paused, the step is deferred as "kacAlirDongu".
     */
    private void advanceTurn() {
        if (!isActive) {
            pendingAction = "kacAlirDongu";
            return;
        }

        // With an empty queue nothing happens, and the auction is neither continued nor ended
        // here.
        if (turnQueue.size() <= 0) {
            return;
        }

        // The human at the head of the queue is either asked to bid, or ends the auction by being
        // the only seat left and the top bidder.
        if (turnQueue.get(0) == humanPlayer) {
            highlightTurn(4);
            // Only the human is left and it already holds the top bid, so the others have all
            // passed and play can begin.
            if (turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer) {
                animateTurnEnd();
            } else {
                turnQueue.remove(0);
                showBidDialog();
            }
        } else if (turnQueue.get(0) == player1) {
            turnQueue.remove(0);
            highlightTurn(1);
            // Empty animation used only as a delay of animDuration before player1's bid appears,
            // so the player can follow the auction.
            player1BidText.animate().setDuration(animDuration).setListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A seat bids only with a getScore() above both 7 and currentBid, always one
                    // above the current bid. With currentBid 6 and score 9, the bid first becomes
                    // 7 and then 8. With currentBid 9, score 10 bids 10 and score 9 passes. The
                    // bidder is queued again.
                    if (player1.getScore() > 7 && player1.getScore() > currentBid) {
                        if (currentBid == 6) {
                            currentBid = 7;
                        }
                        turnQueue.add(player1);
                        currentPlayer = player1;
                        currentBid++;
                        player1BidText.setText(currentBid + "");
                        // If the bidder is now the only seat in the queue, everyone else has
                        // passed and control falls through to animateTurnEnd. Otherwise the next
                        // seat is asked.
                        if (!(turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer)) {
                            advanceTurn();
                            return;
                        }
                    } else if (turnQueue.size() <= 0 || turnQueue.size() == 0 ||
                            (turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer)) {
                        player1BidText.setText("Pas");
                    } else {
                        // A pass while nobody has bid yet puts this seat in at 7 and queues it
                        // again, so it holds the contract unless someone raises. A pass after a
                        // real bid just shows "Pas".
                        if (currentBid == 6) {
                            currentBid = 7;
                            currentPlayer = player1;
                            turnQueue.add(player1);
                            player1BidText.setText(currentBid + "");
                        } else {
                            player1BidText.setText("Pas");
                        }
                        advanceTurn();
                        return;
                    }

                    animateTurnEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        } else if (turnQueue.get(0) == player3) {
            turnQueue.remove(0);
            highlightTurn(3);
            // Same bidding rule as player1's branch above, with player3's bid text and highlight.
            player3BidText.animate().setDuration(animDuration).setListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (player3.getScore() > 7 && player3.getScore() > currentBid) {
                        if (currentBid == 6) {
                            currentBid = 7;
                        }
                        turnQueue.add(player3);
                        currentPlayer = player3;
                        currentBid++;
                        player3BidText.setText(currentBid + "");
                        if (!(turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer)) {
                            advanceTurn();
                            return;
                        }
                    } else if (turnQueue.size() <= 0 || turnQueue.size() == 0 ||
                            (turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer)) {
                        player3BidText.setText("Pas");
                    } else {
                        if (currentBid == 6) {
                            currentBid = 7;
                            currentPlayer = player3;
                            turnQueue.add(player3);
                            player3BidText.setText(currentBid + "");
                        } else {
                            player3BidText.setText("Pas");
                        }
                        advanceTurn();
                        return;
                    }

                    animateTurnEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Takes a card the human just played out of the display. It hides the card's tap view, marks
     * the row copy face down, re-lays out the remaining face-up cards of that row, and flies the
     * played card to the table through animateCardFromPlayer4. Slot positionInList 0-7 is
     * leftHandCards (handID 1), and slots 8-15 are rightHandCards at positionInList - 8 (handID
     * 2).
     */
    private void removeCardFromHand(int positionInList) {
        cardViews[positionInList].setVisibility(View.GONE);
        List<Card> targetHand = null;
        int handID = 0;

        if (positionInList < 8) {
            targetHand = leftHandCards;
            handID = 1;
        } else if (positionInList > 7) {
            targetHand = rightHandCards;
            handID = 2;
        }
        if (positionInList - 8 < targetHand.size()) {
            if (positionInList < 8) {
                // Face down is how a row card is marked as played. layoutHand and the face-up
                // filters skip such cards, so they keep their last fan position and angle.
                targetHand.get(positionInList).setFaceUp(false);
            } else if (positionInList > 7) {
                targetHand.get(positionInList - 8).setFaceUp(false);
            }
        }

        if (positionInList - 8 < targetHand.size()) {
            // layoutHand gives the row's remaining face-up cards new target positions and returns
            // them in order. That list becomes the row view's card list below.
            List<Card> sortedList = layoutHand(targetHand, handID);
            List<Card> reorderedList = new ArrayList<>();
            for (int z = 0; z < targetHand.size(); z++) {
                if (targetHand.get(z).isFaceUp()) {
                    for (Card sortedCard : sortedList) {
                        if (targetHand.get(z).getLabel().equalsIgnoreCase(sortedCard.getLabel())) {
                            reorderedList.add(sortedCard);
                        }
                    }
                } else {
                    reorderedList.add(targetHand.get(z));
                }
            }

            if (positionInList >= 0) {
                if (positionInList < 8) {
                    // The played card is still at its old fan position, because layoutHand skipped
                    // it. animateCardFromPlayer4 starts the flight from there using the card's
                    // target X, Y and rotation.
                    animateCardFromPlayer4(leftHandCards.get(positionInList), handID);
                    leftHandView.setCards(sortedList);
                } else if (positionInList > 7) {
                    animateCardFromPlayer4(rightHandCards.get(positionInList - 8), handID);
                    rightHandView.setCards(sortedList);
                }
            }

            if (positionInList < targetHand.size()) {
                if (positionInList < 8) {
                    leftHandCards = targetHand;
                } else if (positionInList > 7) {
                    rightHandCards = targetHand;
                }
            }
        }
    }

    /**
     * Shows player1's chosen card flying from the right edge to the centre, then hands the turn to
     * player3, or collects a full trick for trickWinner. When paused it keeps a copy of the card,
     * because aiPlayCard clears the original right after this call returns.
     */
    private void animateCardFromPlayer1(Card card) {
        if (!isActive) {
            savedCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(),
                    card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
            pendingAction = "kartAt1";
            return;
        }
        cardsThrownCount++;
        // The table view is chosen by the card's place in the trick: first card playedCardView1,
        // second playedCardView3, third playedCardView4.
        if (cardsPlayedInTrick % 3 == 0) {
            cardViewPlayer1 = playedCardView1;
        } else if (cardsPlayedInTrick % 3 == 1) {
            cardViewPlayer1 = playedCardView3;
        } else if (cardsPlayedInTrick % 3 == 2) {
            cardViewPlayer1 = playedCardView4;
        }
        cardViewPlayer1.setX(cardStartX);
        cardViewPlayer1.setY(cardStartY);
        cardViewPlayer1.setPivotX(cardWidth / 2);
        cardViewPlayer1.setPivotY(cardHeight / 2);
        int drawableId = 0;
        // Same rank - 2 lookup as getCardDrawableId, and the image is fetched through the cache
        // before the flight begins.
        if (card.getSuit().equalsIgnoreCase(karoSuit)) {
            drawableId = karoDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(kupaSuit)) {
            drawableId = kupaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(macaSuit)) {
            drawableId = macaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(sinekSuit)) {
            drawableId = sinekDrawables[card.getRank() - 2];
        }
        cardViewPlayer1.setImageBitmap(imageCache.getBitmap(card.getSuit() + card.getRank(), drawableId, false));
        cardViewPlayer1.setRotation(3);
        cardViewPlayer1.setVisibility(View.VISIBLE);
        // translationX is measured from the view's layout position, so the card ends half a screen
        // width across while keeping its 3 degree tilt.
        cardViewPlayer1.animate().translationX((screenWidth / 2)).rotation(3).setDuration(cardAnimDuration)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardsPlayedInTrick++;
                        // After player 1 it is player 3's turn while the trick is still open. On
                        // the third card, the trick goes to whoever trickWinner names.
                        if (cardsPlayedInTrick < 3) {
                            highlightTurn(3);
                            aiPlayCard(player3, leadRank, leadSuit);
                        } else if (cardsPlayedInTrick == 3) {
                            if (trickWinner == 1) {
                                gatherTrickPlayer1();
                            } else if (trickWinner == 3) {
                                gatherTrickPlayer3();
                            } else if (trickWinner == 4) {
                                gatherTrickPlayer4();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Each card flight plays one of the four card sounds, picked at random by
                        // playSound.
                        playSound("kartAt");
                    }
                }).start();
    }

    /**
     * Counterpart for player3, entering from the left edge. Unlike the other seats, the card is
     * counted and the human's turn begins as soon as the flight starts, so the human's legal cards
     * are shown while this card is still moving. The end listener only collects a complete trick.
     */
    private void animateCardFromPlayer3(Card card) {
        if (!isActive) {
            savedCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(),
                    card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
            pendingAction = "kartAt3";
            return;
        }
        cardsThrownCount++;
        if (cardsPlayedInTrick % 3 == 0) {
            cardViewPlayer3 = playedCardView1;
        } else if (cardsPlayedInTrick % 3 == 1) {
            cardViewPlayer3 = playedCardView3;
        } else if (cardsPlayedInTrick % 3 == 2) {
            cardViewPlayer3 = playedCardView4;
        }
        cardViewPlayer3.setX(cardStartXLeft);
        cardViewPlayer3.setY(cardStartYLeft);
        cardViewPlayer3.setPivotX(cardWidth / 2);
        cardViewPlayer3.setPivotY(cardHeight / 2);

        int drawableId = 0;
        if (card.getSuit().equalsIgnoreCase(karoSuit)) {
            drawableId = karoDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(kupaSuit)) {
            drawableId = kupaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(macaSuit)) {
            drawableId = macaDrawables[card.getRank() - 2];
        } else if (card.getSuit().equalsIgnoreCase(sinekSuit)) {
            drawableId = sinekDrawables[card.getRank() - 2];
        }
        cardViewPlayer3.setImageBitmap(imageCache.getBitmap(card.getSuit() + card.getRank(), drawableId, false));
        cardViewPlayer3.setRotation(-3);
        cardViewPlayer3.setVisibility(View.VISIBLE);
        // The card ends one card width left of centre and turns from -3 to -10 degrees on the way.
        cardViewPlayer3.animate().translationX(((screenWidth / 2) - cardWidth))
                .rotation(-10).setDuration(cardAnimDuration)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cardsPlayedInTrick >= 3) {
                            if (cardsPlayedInTrick == 3) {
                                if (trickWinner == 1) {
                                    gatherTrickPlayer1();
                                } else if (trickWinner == 3) {
                                    gatherTrickPlayer3();
                                } else if (trickWinner == 4) {
                                    gatherTrickPlayer4();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        playSound("kartAt");
                        // Counting here rather than on end means cardsPlayedInTrick already
                        // includes this card when refreshPlayableCards runs on the next line.
                        cardsPlayedInTrick++;
                        if (cardsPlayedInTrick < 3) {
                            highlightTurn(4);
                            refreshPlayableCards(false);
                        }
                    }
                }).start();
    }

    /**
     * Flies the human's played card from its place in the fan to the table, then lets player1
     * answer or collects a full trick. The view starts exactly where the fan drew the card: target
     * X, the row's top plus target Y less topOffset, and the fan angle. Cards with a negative
     * angle pivot on the top-right corner and the others on the top-left, as in layoutHand.
     */
    private void animateCardFromPlayer4(Card card, int handID) {
        if (!isActive) {
            pendingHandId = handID;
            savedCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(),
                    card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
            pendingAction = "kartAt4";
            return;
        }
        highlightTurn(4);
        cardsThrownCount++;
        if (cardsPlayedInTrick % 3 == 0) {
            cardViewPlayer4 = playedCardView1;
        } else if (cardsPlayedInTrick % 3 == 1) {
            cardViewPlayer4 = playedCardView3;
        } else if (cardsPlayedInTrick % 3 == 2) {
            cardViewPlayer4 = playedCardView4;
        }
        int pivotX = card.getTargetRotation() < 0 ? cardWidth : 0;
        float posY = 0;
        if (handID == 1) {
            posY = leftHandTopY + card.getTargetY() - topOffset;
        } else if (handID == 2) {
            posY = rightHandTopY + card.getTargetY() - topOffset;
        }
        cardViewPlayer4.setPivotX(pivotX);
        cardViewPlayer4.setPivotY(0);

        cardViewPlayer4.setRotation(card.getTargetRotation());
        cardViewPlayer4.setY(posY);
        cardViewPlayer4.setX(card.getTargetX());

        // Labels "1" to "8" belong to the left row and "9" to "16" to the right. The label map
        // gives the bitmap index, so label "11" shows rightHandBitmaps[2].
        if (Integer.parseInt(card.getLabel()) < 9) {
            cardViewPlayer4.setImageBitmap(leftHandBitmaps[leftCardIndexByLabel.get(card.getLabel())]);
        } else if (Integer.parseInt(card.getLabel()) > 8) {
            cardViewPlayer4.setImageBitmap(rightHandBitmaps[rightCardIndexByLabel.get(card.getLabel())]);
        }
        cardViewPlayer4.setVisibility(View.VISIBLE);
        cardViewPlayer4.animate().translationX((screenWidth / 2) - cardWidth / 2)
                .translationY((screenHeight / 10) * 3 - cardWidth / 4)
                .rotation(-7)
                .setDuration(cardAnimDuration).setListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // With fewer than three cards down, player1 answers using the current leadRank and
                // leadSuit. The third card ends the trick instead.
                cardsPlayedInTrick++;
                if (cardsPlayedInTrick < 3) {
                    highlightTurn(1);
                    aiPlayCard(player1, leadRank, leadSuit);
                } else if (cardsPlayedInTrick == 3) {
                    if (trickWinner == 1) {
                        gatherTrickPlayer1();
                    } else if (trickWinner == 3) {
                        gatherTrickPlayer3();
                    } else if (trickWinner == 4) {
                        gatherTrickPlayer4();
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
    }

    /**
     * Rebuilds the human's rows from humanPlayer's cards. With reshuffle false it first starts a
     * new hand: the history and trick counts are cleared and UnevenDealer deals fresh cards to the
     * three seats and the buried pile. With reshuffle true, after the exchange, the cards are
     * kept, the exchange selection is dropped, and the rows are laid out with playability flags.
     */
    private void resetRound(boolean reshuffle) {
        if (!reshuffle) {
            playedSuits.clear();
            playedRanks.clear();
            player1.setTricksTaken(0);
            player3.setTricksTaken(0);
            humanPlayer.setTricksTaken(0);
            player1BidText.setText("");
            player3BidText.setText("");
            humanBidText.setText("");
            dealer = new UnevenDealer();
            dealer.deal(player1, player3, humanPlayer, buriedCards);
        }

        leftHandMaxOffset = 0;
        rightHandMaxOffset = 0;
        trumpPlayed = false;

        leftHandCards.clear();
        leftCardIndexByLabel.clear();
        rightHandCards.clear();
        rightCardIndexByLabel.clear();

        // All hands are sorted before labels are handed out, so label n names humanPlayer's card n
        // - 1 in sorted order for the rest of the hand. Both label maps and both bitmap arrays are
        // replaced with new ones here.
        HandSorter handSorter = new HandSorter();
        handSorter.sortHand(humanPlayer);
        handSorter.sortHand(player3);
        handSorter.sortHand(player1);
        leftCardIndexByLabel = new HashMap<String, Integer>();
        leftHandBitmaps = new Bitmap[8];
        rightCardIndexByLabel = new HashMap<String, Integer>();
        rightHandBitmaps = new Bitmap[8];
        int deckValue = 0;

        for (int handIndex = 0; handIndex < 3; handIndex++) {
            if (handIndex == 2) {
                PlayerHand targetPlayer = humanPlayer;
                for (int cardIndex = 0; cardIndex < targetPlayer.getCards().size(); cardIndex++) {
                    // For humanPlayer each card gets its image id, a row Card starting at the top
                    // offset and aiming at screen centre, a label entry and a cached bitmap.
                    Card sourceCard = targetPlayer.getCards().get(cardIndex);

                    if (sourceCard.getSuit().equalsIgnoreCase(karoSuit)) {
                        deckValue = karoDrawables[sourceCard.getRank() - 2];
                    } else if (sourceCard.getSuit().equalsIgnoreCase(kupaSuit)) {
                        deckValue = kupaDrawables[sourceCard.getRank() - 2];
                    } else if (sourceCard.getSuit().equalsIgnoreCase(macaSuit)) {
                        deckValue = macaDrawables[sourceCard.getRank() - 2];
                    } else if (sourceCard.getSuit().equalsIgnoreCase(sinekSuit)) {
                        deckValue = sinekDrawables[sourceCard.getRank() - 2];
                    }

                    if (handIndex == 0) {
                        player1.getCards().get(cardIndex).setImageResId(deckValue);
                    } else if (handIndex == 1) {
                        player3.getCards().get(cardIndex).setImageResId(deckValue);
                    } else if (handIndex == 2) {
                        humanPlayer.getCards().get(cardIndex).setImageResId(deckValue);
                    }

                    if (handIndex == 2 && cardIndex < 8) {
                        // Each card in a row gets label cardIndex+1 (1-16) as both its label and
                        // id. cardIdToIndex and the *CardIndexByLabel maps depend on that
                        // numbering.
                        leftHandCards.add(new Card(String.valueOf(cardIndex + 1), deckValue, cardIndex + 1,
                                0, topOffset, 0, (screenWidth / 2) - (cardWidth / 2),
                                topOffset, 0, true, sourceCard.getSuit(), sourceCard.getRank()));
                        // In the left row, card index, label and bitmap index line up: card 5 gets
                        // label "6" and leftHandBitmaps[5].
                        leftCardIndexByLabel.put(String.valueOf(cardIndex + 1), cardIndex);
                        leftHandBitmaps[cardIndex] = imageCache.getBitmap(sourceCard.getSuit() + sourceCard.getRank(), deckValue, false);
                    } else if (handIndex == 2 && cardIndex > 7) {
                        rightHandCards.add(new Card(String.valueOf(cardIndex + 1), deckValue, cardIndex + 1,
                                0, topOffset, 0, (screenWidth / 2) - (cardWidth / 2),
                                topOffset, 0, true, sourceCard.getSuit(), sourceCard.getRank()));
                        // Right-row indexes are shifted by 8: card 10 gets label "11", map value 2
                        // and rightHandBitmaps[2]. This assumes 16 cards, because each bitmap
                        // array holds 8.
                        rightCardIndexByLabel.put(String.valueOf(cardIndex + 1), cardIndex - 8);
                        rightHandBitmaps[cardIndex - 8] = imageCache.getBitmap(sourceCard.getSuit() + sourceCard.getRank(), deckValue, false);
                    }
                }
            }
        }

        // The row views get the label-to-index maps along with the bitmaps, so they can draw each
        // card from its label.
        leftHandView.setBitmaps(leftCardIndexByLabel, leftHandBitmaps);
        rightHandView.setBitmaps(rightCardIndexByLabel, rightHandBitmaps);

        if (reshuffle) {
            // Clearing the exchange selection and exchangePhase first means refreshPlayableCards,
            // reached through dealCards(true), unlocks normal play, and card taps go to playCard
            // again.
            exchangeSlotFilled = new boolean[]{false, false, false, false};
            exchangeCardIndex = new int[]{-1, -1, -1, -1};
            exchangePhase = false;
            dealCards(true);
        }
    }

    /**
     * Works out which of the human's visible cards may be played under the same rules as playCard
     * and shows the result in both rows. If auto-play is on and exactly one card is legal, that
     * card is played at once. Otherwise canPlayCard unlocks tapping. relayout true also re-lays
     * out both rows, as happens after the exchange; false only updates the selection marks.
     */
    private void refreshPlayableCards(boolean relayout) {
        // each flag is true when the card may not be played
        List<Boolean> leftHandFlags = new ArrayList<Boolean>();
        List<Boolean> rightHandFlags = new ArrayList<Boolean>();
        int lastValidCardIndex = 0;

        // Hidden views belong to played cards and get no flag. Each flag list therefore holds one
        // entry per visible card of its row, left to right, in the same order layoutHand returns.
        for (int i = 0; i < 16; i++) {
            boolean notPlayable = false;

            if (cardViews[i].getVisibility() != View.VISIBLE) {
                continue;
            }

            // Leading the trick: a trump may not be led until trump has been played, unless the
            // hand holds nothing but trumps. hasNonTrump is true when any non-trump
            // card is left; played cards have suit "".
            if (cardsPlayedInTrick % 3 == 0) {
                boolean hasNonTrump = false;
                for (int j = 0; j < 16; j++) {
                    // Played slots have suit "" and are left out, so an empty slot never makes a
                    // trump lead illegal.
                    if (humanPlayer.getCards().get(j).getSuit() != "") {
                        if (!humanPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                            hasNonTrump = true;
                        }
                    }
                }

                if (humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                    if (trumpPlayed == false && hasNonTrump == true) {
                        notPlayable = true;
                    }
                }
            } else {
                // Following a led card: if the hand has a lead-suit card above leadRank, only
                // those may be played. If it has the suit but nothing higher, any card of the suit
                // may be played. Example: led 9, holding 5 and 12 of that suit, only the 12 is
                // allowed.
                boolean hasLeadSuit = false;
                boolean hasHigherLeadCard = false;

                for (int n = 0; n < 16; n++) {
                    if (humanPlayer.getCards().get(n).getSuit() == leadSuit) {
                        hasLeadSuit = true;
                    }

                    if (humanPlayer.getCards().get(n).getRank() > leadRank) {
                        if (humanPlayer.getCards().get(n).getSuit() == leadSuit) {
                            hasHigherLeadCard = true;
                        }
                    }
                }

                if (hasLeadSuit == true && hasHigherLeadCard == true) {
                    if (humanPlayer.getCards().get(i).getSuit() == leadSuit &&
                            humanPlayer.getCards().get(i).getRank() > leadRank) {
                        notPlayable = false;
                    } else {
                        notPlayable = true;
                    }
                } else if (hasLeadSuit == true && hasHigherLeadCard == false) {
                    if (humanPlayer.getCards().get(i).getSuit() == leadSuit) {
                        notPlayable = false;
                    } else {
                        notPlayable = true;
                    }
                } else if (hasLeadSuit == false) {
                    // Void in the lead suit: with a trump above highestTrumpRank only such trumps
                    // are allowed, with only lower trumps any trump is allowed, and with no trump
                    // any card is allowed. After someone trumps, leadRank is 14, so every
                    // lead-suit holder falls into the "no higher card" case.
                    boolean hasHigherTrump = false;
                    boolean hasAnyTrump = false;
                    for (int q = 0; q < 16; q++) {
                        if (humanPlayer.getCards().get(q).getSuit().equals(trumpSuit)) {
                            if (humanPlayer.getCards().get(q).getRank() > highestTrumpRank) {
                                hasHigherTrump = true;
                            }
                            hasAnyTrump = true;
                        }
                    }
                    // sadece üstteki kozları oyna
                    if (hasAnyTrump == true &&
                            humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        if (hasHigherTrump == true &&
                                humanPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                            notPlayable = false;
                        } else if (hasHigherTrump == false) {
                            notPlayable = false;
                        } else {
                            notPlayable = true;
                        }
                    } else if (hasAnyTrump == false) {
                        notPlayable = false;
                    } else {
                        notPlayable = true;
                    }
                }
            }

            if (i < 8) {
                leftHandFlags.add(Boolean.valueOf(notPlayable));
            } else if (i > 7) {
                rightHandFlags.add(Boolean.valueOf(notPlayable));
            }

            // lastValidCardIndex ends as the last legal slot, which is the one auto-play uses when
            // validCount is 1.
            if (!notPlayable) {
                lastValidCardIndex = i;
            }
        }

        int validCount = 0;
        for (int i = 0; i < leftHandFlags.size(); i++) {
            if (leftHandFlags.get(i) == false) {
                validCount++;
            }
        }

        for (int i = 0; i < rightHandFlags.size(); i++) {
            if (rightHandFlags.get(i) == false) {
                validCount++;
            }
        }

        // Auto-play goes through playCard with autoPlay true, which skips showSelection. The next
        // card flight starts without a tap.
        if (validCount == 1 && settings.isAutoPlayCard() == true) {
            playCard(lastValidCardIndex, true);
        } else {
            if (leftHandFlags.size() > 0) {
                if (relayout) {
                    leftHandView.setCardsAndFlags(layoutHand(leftHandCards, 1), leftHandFlags);
                } else {
                    leftHandView.setSelection(leftHandFlags);
                }
            }
            if (rightHandFlags.size() > 0) {
                if (relayout) {
                    rightHandView.setCardsAndFlags(layoutHand(rightHandCards, 2), rightHandFlags);
                } else {
                    rightHandView.setSelection(rightHandFlags);
                }
            }
            canPlayCard = true;
        }
    }

    /**
     * Prepares the hand of the computer player who won the contract. trumpSuit is taken from the
     * player's evaluation. It runs in two passes. With sortAfterExchange false, each non-trump
     * buried card that is higher than the player's lowest card of the same suit swaps ranks with
     * it; the hand is then re-sorted and the method calls itself with true. With true, buried
     * trumps and buried aces (rank 14) are swapped into the player's weakest slots. Finally the
     * four buried cards are recorded as already played, so the counting in aiPlayCard knows about
     * them.
     */
    private void arrangeHand(PlayerHand player, boolean sortAfterExchange) {
        trumpSuit = player.getTrumpSuit();

        // Slots are grouped as low cards (non-trump, rank up to 10), honours (non-trump above 10)
        // and trumps. sortedIndices lists them in that order, so its first entry is the slot the
        // second pass gives up first.
        List<Integer> lowCards = new ArrayList<Integer>();
        List<Integer> honourCards = new ArrayList<Integer>();
        List<Integer> trumpCards = new ArrayList<Integer>();
        List<Integer> sortedIndices = new ArrayList<Integer>();

        for (int i = 0; i < 16; i++) {
            if (!player.getCards().get(i).getSuit().equals(trumpSuit)) {
                if (player.getCards().get(i).getRank() > 10) {
                    honourCards.add(i);
                } else {
                    lowCards.add(i);
                }
            } else {
                trumpCards.add(i);
            }
        }

        for (int i = 0; i < lowCards.size(); i++) {
            sortedIndices.add(lowCards.get(i));
        }
        for (int i = 0; i < honourCards.size(); i++) {
            sortedIndices.add(honourCards.get(i));
        }
        for (int i = 0; i < trumpCards.size(); i++) {
            sortedIndices.add(trumpCards.get(i));
        }

        if (!sortAfterExchange) {
            // gomulen kozsuz kart, oyuncunun ayni renkteki en kucuk kartindan buyukse degerleri takas edilir
            for (int i = 0; i < 4; i++) {
                if (!buriedCards.getCards().get(i).getSuit().equals(trumpSuit)) {
                    int lowestRank = -1;
                    int lowestIndex = -1;
                    //en alttaki kart
                    for (int k = 15; k >= 0; k--) {
                        // Scanning the whole hand finds the lowest held card of the buried card's
                        // suit, and lowestIndex is its slot.
                        if (buriedCards.getCards().get(i).getSuit().equals(player.getCards().get(k).getSuit())) {
                            if (lowestRank == -1 || lowestRank > player.getCards().get(k).getRank()) {
                                lowestRank = player.getCards().get(k).getRank();
                                lowestIndex = k;
                            }
                        }
                    }
                    // Example: a buried kupa 12 against a lowest held kupa 4 swaps ranks, so the
                    // seat now holds kupa 12 and the pile kupa 4. Suits do not change in this
                    // pass. A suit the seat does not hold leaves the buried card alone.
                    if (lowestRank > -1 && lowestIndex > -1) {
                        if (lowestRank < buriedCards.getCards().get(i).getRank()) {
                            player.getCards().get(lowestIndex).setRank(buriedCards.getCards().get(i).getRank());
                            buriedCards.getCards().get(i).setRank(lowestRank);
                        }

                    }
                }
            }

            HandSorter handSorter = new HandSorter();
            handSorter.sortHand(player);
            // The second pass runs on the re-sorted hand, because the rank swaps can change the
            // slot order and sortedIndices must be rebuilt from it.
            arrangeHand(player, true);
            return;
        }

        // Trumps are tested before rank 14, so a buried trump ace takes the trump branch. Both
        // branches swap suit and rank with the weakest remaining slot.
        for (int i = 0; i < 4; i++) {
            int swappedRank = 0;
            if (buriedCards.getCards().get(i).getSuit().equals(trumpSuit)) {
                // Each buried trump or ace goes to the weakest slot left, sortedIndices.get(0),
                // which is then used up.
                swappedRank = player.getCards().get(sortedIndices.get(0)).getRank();
                String swappedSuit = player.getCards().get(sortedIndices.get(0)).getSuit();

                player.getCards().get(sortedIndices.get(0)).setRank(buriedCards.getCards().get(i).getRank());
                player.getCards().get(sortedIndices.get(0)).setSuit(buriedCards.getCards().get(i).getSuit());
                buriedCards.getCards().get(i).setRank(swappedRank);
                buriedCards.getCards().get(i).setSuit(swappedSuit);
                sortedIndices.remove(0);
            } else if (buriedCards.getCards().get(i).getRank() == 14) {
                swappedRank = player.getCards().get(sortedIndices.get(0)).getRank();
                String swappedSuit = player.getCards().get(sortedIndices.get(0)).getSuit();

                player.getCards().get(sortedIndices.get(0)).setRank(buriedCards.getCards().get(i).getRank());
                player.getCards().get(sortedIndices.get(0)).setSuit(buriedCards.getCards().get(i).getSuit());
                buriedCards.getCards().get(i).setRank(swappedRank);
                buriedCards.getCards().get(i).setSuit(swappedSuit);
                sortedIndices.remove(0);
            }
        }

        HandSorter handSorter = new HandSorter();
        // The hand is sorted again so the swapped-in cards take their places before play and
        // before the history entries are added.
        handSorter.sortHand(player);

        for (int i = 0; i < 4; i++) {
            // The pile now holds what the seat gave up, and adding it to the history lets
            // aiPlayCard's counting treat those cards as gone.
            playedSuits.add(buriedCards.getCards().get(i).getSuit());
            playedRanks.add(buriedCards.getCards().get(i).getRank());
        }
    }

    /**
     * Shows the icon for trumpSuit, then either starts the human's exchange or, for a computer
     * declarer, shows buriedCardsIcon when the show-hidden-cards setting is on. It runs from a
     * trump-dialog button or from animateTurnEnd's second delay.
     */
    private void updateTrumpIcon() {
        if (trumpSuit.equalsIgnoreCase(karoSuit)) {
            trumpIcon.setImageResource(R.drawable.karo);
        } else if (trumpSuit.equalsIgnoreCase(sinekSuit)) {
            trumpIcon.setImageResource(R.drawable.sinek);
        } else if (trumpSuit.equalsIgnoreCase(kupaSuit)) {
            trumpIcon.setImageResource(R.drawable.kupa);
        } else if (trumpSuit.equalsIgnoreCase(macaSuit)) {
            trumpIcon.setImageResource(R.drawable.maca);
        }

        // When the human is declarer, exchangePhase starts: the human chooses four cards to exchange
        // with the buried pile. The bury button stays disabled until four cards are chosen (see
        // onClick).
        if (currentPlayer == humanPlayer) {
            exchangePhase = true;
            buryButton.setEnabled(false);
            buryButton.setVisibility(View.VISIBLE);
            buryButton.setAlpha(1);
        } else {
            if (settings.isShowHiddenCards() == true) {
                buriedCardsIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Ends the auction and starts play. A computer declarer first exchanges with the buried pile
     * through arrangeHand. After an animDuration delay the bid texts are cleared and the
     * declarer's text shows "0/" plus the bid. A computer declarer then leads through aiPlayCard,
     * while the human gets the trump dialog. Deferred as "kozSec" when paused.
     */
    private void animateTurnEnd() {
        if (!isActive) {
            pendingAction = "kozSec";
            return;
        }
        if (currentPlayer == player1) {
            arrangeHand(player1, false);
        } else if (currentPlayer == player3) {
            arrangeHand(player3, false);
        }

        player1BidText.animate().setDuration(animDuration).setListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                player1BidText.setText("");
                player3BidText.setText("");
                humanBidText.setText("");
                // The game counter is refreshed here, since resetTable has already advanced
                // currentGame for the new hand.
                gameCountText.setText(currentGame + "/" + totalGames);
                if (currentPlayer == player1) {
                    // After the second delay the declarer leads. leadRank is 0 after resetTable,
                    // so aiPlayCard takes its leading branch.
                    player1BidText.setText("0/" + currentBid);
                    highlightTurn(1);
                    player1BidText.animate().setDuration(animDuration).setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // player1's icon is updated when its delay starts and player3's when
                            // its delay ends. In both cases arrangeHand has already set trumpSuit.
                            updateTrumpIcon();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            aiPlayCard(player1, leadRank, leadSuit);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();
                } else if (currentPlayer == player3) {
                    player3BidText.setText("0/" + currentBid);
                    highlightTurn(3);
                    player3BidText.animate().setDuration(animDuration).setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateTrumpIcon();
                            aiPlayCard(player3, leadRank, leadSuit);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                    }).start();
                } else if (currentPlayer == humanPlayer) {
                    humanBidText.setText("0/" + currentBid);
                    highlightTurn(4);

                    // Koz Sec
                    trumpDialog = new Dialog(activity);
                    trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    trumpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    trumpDialog.setCancelable(false);

                    View dialogView = activity.getLayoutInflater().inflate(R.layout.koz_sec, null);
                    // Renk secim buttonlari
                    dialogView.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trumpSuit = karoSuit;
                                    updateTrumpIcon();
                                    trumpDialog.dismiss();
                                }
                            });

                    dialogView.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trumpSuit = sinekSuit;
                                    updateTrumpIcon();
                                    trumpDialog.dismiss();
                                }
                            });

                    dialogView.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trumpSuit = kupaSuit;
                                    updateTrumpIcon();
                                    trumpDialog.dismiss();
                                }
                            });

                    dialogView.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trumpSuit = macaSuit;
                                    updateTrumpIcon();
                                    trumpDialog.dismiss();
                                }
                            });

                    trumpDialog.setContentView(dialogView);
                    trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    Window window = trumpDialog.getWindow();
                    // NOT_TOUCH_MODAL lets touches outside the dialog reach the table behind it.
                    // The dim behind the window is cleared so the table stays fully visible.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    // Every key event is consumed by returning true, so back never closes the
                    // dialog. It only offers the exit confirmation.
                    trumpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                showExitDialog();
                            }
                            return true;
                        }
                    });

                    trumpDialog.show();
                    trumpDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                            .getSystemUiVisibility());
                    trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    trumpDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                MainActivity.transparentToolbar(trumpDialog.getWindow().getDecorView());
                            }
                        }
                    });
                    // The dialog is dialogWidth wide and a quarter of that tall, and its top is
                    // placed so its middle falls on the 3/10 line where cards land. For example,
                    // screenHeight 2000 and height 160 give y = 600 - 80 = 520.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(trumpDialog.getWindow().getAttributes());
                    params.width = dialogWidth;
                    params.height = dialogWidth / 4;
                    params.x = 0;
                    params.y = ((screenHeight / 10) * 3) - params.height / 2;
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    trumpDialog.getWindow().setAttributes(params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * Lays out one of the two rows of the human's hand (handID 1 = left row, cards 0-7; handID 2 =
     * right row, cards 8-15) as a fan. Only face-up cards take part; played cards are marked face
     * down and skipped. It returns the laid-out face-up cards in order and starts a short
     * animation for each card's TextView. An empty list is returned unchanged.
     */
    private List<Card> layoutHand(List<Card> hand, int handID) {
        if (hand.size() == 0) {
            return hand;
        }

        int faceUpCount = 0;
        List<Card> finalCards = new ArrayList<Card>();
        HashMap<Integer, Integer> indexMapping = new HashMap<Integer, Integer>();

        // Builds a dense index: slot 0..faceUpCount-1 maps to the position in hand of the n-th
        // face-up card. With cards 0, 2 and 3 face up, the map is {0:0, 1:2, 2:3} and faceUpCount
        // is 3.
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).isFaceUp()) {
                indexMapping.put(faceUpCount, i);
                faceUpCount++;
            }
        }

        // layoutSlotMap only has keys 1..8, which matches one row holding at most 8 cards. For 3
        // cards the slots are {3,4,5}, which give fanAngles -2, 0 and +2 degrees.
        Integer[] slots = layoutSlotMap.get(faceUpCount);

        for (int i = 0; i < faceUpCount; i++) {
            Card currentCard = hand.get(indexMapping.get(i));
            if (currentCard.isFaceUp()) {
                int rimAngle = fanAngles[slots[i]];
                // Keeps the old target rotation as the rotation before overwriting it, so the
                // per-frame rotation delta can be computed further down.
                hand.get(indexMapping.get(i)).setRotation(currentCard.getTargetRotation());
                hand.get(indexMapping.get(i)).setTargetRotation(rimAngle);
            }
        }

        int[] widthList = new int[faceUpCount];
        int totalWidth = 0;

        // Each tilted card needs more room than its width. The width of its rotated outline is
        // estimated as cardWidth / cos(a) plus (cardHeight - cardWidth·tan(a))·sin(a), and at 0
        // degrees this is exactly cardWidth, for example 90.
        for (int i = 0; i < faceUpCount; i++) {
            float rotation = hand.get(indexMapping.get(i)).getTargetRotation();
            double length = cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
            double heightCorrection = length * Math.sin(Math.toRadians(Math.abs(rotation)));
            double extraWidth = (cardHeight - heightCorrection) * Math.sin(Math.toRadians(Math.abs(rotation)));
            totalWidth += (length + extraWidth);
            widthList[i] = (int) (length + extraWidth);
        }

        // Any overflow beyond screenWidth is shared out as overlap between cards, but each card is
        // always overlapped by at least a third of its width. Eight cards about 100 px wide on a
        // 1080 px screen give excess -280, so the overlap is raised to 30 for a 90 px card.
        int excess = totalWidth - screenWidth;
        int overlapStep = faceUpCount > 0 ? excess / faceUpCount : 0;

        if (overlapStep < cardWidth / 3) {
            overlapStep = cardWidth / 3;
        }

        int step = cardWidth - overlapStep;
        // The step only grows within a hand. If an earlier layout of this row used 60 and this one
        // computes 50, 60 is kept, so removing cards spreads the fan no wider than the best
        // spacing already seen and never closes it up.
        if (handID == 1 && leftHandMaxOffset < step) {
            leftHandMaxOffset = step;
        } else if (handID == 1) {
            step = leftHandMaxOffset;
        }

        if (handID == 2 && rightHandMaxOffset < step) {
            rightHandMaxOffset = step;
        } else if (handID == 2) {
            step = rightHandMaxOffset;
        }

        // paddingX centres the row. With screenWidth 1080, step 60, 8 cards and overlapStep 30,
        // the row spans 510 px and paddingX = (1080 - 510) / 2 = 285.
        float paddingX = (screenWidth - ((step * faceUpCount) + overlapStep)) / 2;
        int previousAngle = 0;

        for (int i = 0, isFirst = 1; i < faceUpCount; i++) {
            Card targetCard = hand.get(indexMapping.get(i));
            if (!targetCard.isFaceUp()) {
                continue;
            }
            targetCard.setX(targetCard.getTargetX());
            targetCard.setY(targetCard.getTargetY());
            int currentAngle = (int) targetCard.getTargetRotation();
            // Cards tilted left hang from their top-right corner, so their top edge is dropped by
            // cardWidth·sin|a| to follow the fan's arc. Right-tilted cards get the same drop. At 6
            // degrees with a 90 px card, that is about 9 px below topOffset.
            if (currentAngle < 0) {
                targetCard.setTargetX((step * i) + paddingX);
                targetCard.setTargetY((int) (topOffset + cardWidth * Math.sin(
                        Math.toRadians(Math.abs(-currentAngle)))));
            } else {
                targetCard.setTargetX((step * i) + paddingX);
                if (currentAngle == 0) {
                    // A 0-degree card takes the Y drop of the card before it. The first one also
                    // adds topOffset. With eight cards the slots give angles -6, -4, -2, 0, 0, 2,
                    // 4, 6. Card 3 gets topOffset plus cardWidth·sin 2°, and the check below makes
                    // card 4 reuse exactly that Y.
                    targetCard.setTargetY(isFirst == 1 ? topOffset + previousAngle : previousAngle);
                    isFirst = 0;
                } else {
                    targetCard.setTargetY((int) (topOffset + cardWidth * Math.sin(
                            Math.toRadians(Math.abs(currentAngle)))));
                }
            }

            previousAngle = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-currentAngle))));

            if (faceUpCount == 8 && i == 3) {
                previousAngle = (int) targetCard.getTargetY();
            }

            // Per-step deltas are stored on the card for a 30-step move. A card moving 300 px in X
            // gets 10 px per step.
            targetCard.setSteps(30);

            float velocityX = 0;
            float velocityY = 0;
            float velocityRot = 0;

            if (targetCard.getTargetX() - targetCard.getX()
                    != targetCard.getTargetY()
                    - targetCard.getY()) {
                velocityX = (targetCard.getTargetX() - targetCard.getX()) / (float) targetCard.getSteps();
                velocityY = (targetCard.getTargetY() - targetCard.getY()) / (float) targetCard.getSteps();

                if (targetCard.getTargetRotation() - targetCard.getRotation() != 1) {
                    velocityRot = (targetCard.getTargetRotation() - targetCard.getRotation()) / (float) targetCard.getSteps();
                }
            }
            targetCard.setStepX(velocityX);
            targetCard.setStepY(velocityY);
            targetCard.setStepRotation(velocityRot);

            int pivotX = currentAngle < 0 ? cardWidth : 0;
            float posY = 0;
            if (handID == 1) {
                posY = leftHandTopY + targetCard.getTargetY();
            } else if (handID == 2) {
                posY = rightHandTopY + targetCard.getTargetY();
            }

            // The card's id (1-16) leads to its tap view, which is sized to one card, given the
            // same pivot, and moved in 10 ms to the card's fan spot, relative to topOffset. Hidden
            // views reappear here.
            TextView viewTarget = cardViews[cardIdToIndex.get(targetCard.getId())];
            resizeView(viewTarget, null);
            viewTarget.setPivotX(pivotX);
            viewTarget.setPivotY(0);

            if (viewTarget.getVisibility() == View.GONE) {
                viewTarget.setVisibility(View.VISIBLE);
            }

            ViewPropertyAnimator anim = viewTarget.animate();
            anim.translationX(targetCard.getTargetX());
            anim.translationY(posY - topOffset);
            anim.setDuration(10);
            anim.rotation(targetCard.getTargetRotation());
            anim.start();

            finalCards.add(targetCard);
        }
        return finalCards;
    }

    /**
     * Needs computeLayout first, because the cache is given the screen and card sizes, and it must
     * exist before bindViews loads the table background through it. The cache is limited to 10 MiB
     * and stores PNG at quality 90.
     */
    private void initCardCache() {
        imageCache = new ImageCache(activity, "CACHLEME",
                1024 * 1024 * 10, Bitmap.CompressFormat.PNG, 90, getResources(),
                screenWidth, screenHeight, cardWidth, cardHeight);
    }

    /**
     * Each seat's title shows its name followed by its running total over the match, tricksWon,
     * which may be negative after failed hands.
     */
    private void updateScoreTexts() {
        player1TitleText.setText(player1.getName() + " " + player1.getTricksWon());
        player3TitleText.setText(player3.getName() + " " + player3.getTricksWon());
        humanTitleText.setText(humanPlayer.getName() + " " + humanPlayer.getTricksWon());
    }

    /**
     * Checks the human's chosen card against the following rules. When legal, it records the card
     * as played, clears it from the hand (rank 0, suit ""), and removes it from the view. An
     * illegal choice does nothing. trickWinner = 4 marks the human as the current winner of the
     * trick.
     */
    private void playCard(final int targetIndex, boolean autoPlay) {
        boolean isValidMove = false;

        // Leading: a trump is refused until trump has been played, unless the hand has no other
        // suit. Any other card is accepted and becomes the card to beat, with the human as winner
        // so far.
        if (cardsPlayedInTrick % 3 == 0) {
            boolean hasNonTrump = false;
            for (int k = 0; k < 16; k++) {
                if (humanPlayer.getCards().get(k).getSuit() != "") {
                    if (!humanPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {
                        hasNonTrump = true;
                    }
                }
            }

            if (humanPlayer.getCards().get(targetIndex).getSuit().equals(trumpSuit)) {
                if (trumpPlayed == false && hasNonTrump == true) {
                    isValidMove = false;
                    return;
                } else {
                    trumpPlayed = true;
                }
            }
            leadSuit = humanPlayer.getCards().get(targetIndex).getSuit();
            leadRank = humanPlayer.getCards().get(targetIndex).getRank();
            playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
            playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
            trickWinner = 4;
            isValidMove = true;
            // Only humanPlayer's copy is cleared. The row Card keeps its label, so
            // removeCardFromHand can still find the image for the flight.
            humanPlayer.getCards().get(targetIndex).setRank(0);
            humanPlayer.getCards().get(targetIndex).setSuit("");
        } else {
            // elinde yerdeki renkten kart varsa o renkten, mumkunse daha buyugunu atmak zorunda
            boolean hasHigherLeadCard = false;
            boolean hasLeadSuit = false;

            for (int n = 0; n < 16; n++) {
                if (humanPlayer.getCards().get(n).getSuit() == leadSuit) {
                    hasLeadSuit = true;
                }

                if (humanPlayer.getCards().get(n).getRank() > leadRank) {
                    if (humanPlayer.getCards().get(n).getSuit() == leadSuit) {
                        hasHigherLeadCard = true;
                    }
                }
            }

            if (hasLeadSuit == true && hasHigherLeadCard == true) {
                if (humanPlayer.getCards().get(targetIndex).getSuit() == leadSuit &&
                        humanPlayer.getCards().get(targetIndex).getRank() > leadRank) {
                    isValidMove = true;
                    playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
                    playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
                    leadSuit = humanPlayer.getCards().get(targetIndex).getSuit();
                    leadRank = humanPlayer.getCards().get(targetIndex).getRank();
                    trickWinner = 4;
                    humanPlayer.getCards().get(targetIndex).setRank(0);
                    humanPlayer.getCards().get(targetIndex).setSuit("");
                } else {
                    isValidMove = false;
                }
            } else if (hasLeadSuit == true && hasHigherLeadCard == false) {
                if (humanPlayer.getCards().get(targetIndex).getSuit() == leadSuit) {
                    isValidMove = true;
                    playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
                    playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
                    humanPlayer.getCards().get(targetIndex).setRank(0);
                    humanPlayer.getCards().get(targetIndex).setSuit("");
                } else {
                    isValidMove = false;
                }
            } else if (hasLeadSuit == false) {
                boolean hasHigherTrump = false;
                boolean hasAnyTrump = false;
                for (int n = 0; n < 16; n++) {
                    if (humanPlayer.getCards().get(n).getSuit().equals(trumpSuit)) {
                        if (humanPlayer.getCards().get(n).getRank() > highestTrumpRank) {
                            hasHigherTrump = true;
                        }
                        hasAnyTrump = true;
                    }
                }

                if (hasAnyTrump == true &&
                        humanPlayer.getCards().get(targetIndex).getSuit().equals(trumpSuit)) {
                    // secilen kart kozdur
                    if (hasHigherTrump == true &&
                            humanPlayer.getCards().get(targetIndex).getRank() > highestTrumpRank) {
                        isValidMove = true;
                        highestTrumpRank = humanPlayer.getCards().get(targetIndex).getRank();
                        playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
                        playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
                        trumpPlayed = true;
                        humanPlayer.getCards().get(targetIndex).setRank(0);
                        humanPlayer.getCards().get(targetIndex).setSuit("");
                        // Over-trumping makes the human winner so far. leadRank 14 stops any later
                        // lead-suit card from counting as higher, and highestTrumpRank becomes the
                        // bar for later trumps.
                        leadRank = 14;
                        trickWinner = 4;
                    } else if (hasHigherTrump == false) {
                        // elde daha buyuk koz yok, herhangi bir koz atilabilir
                        isValidMove = true;
                        playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
                        playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
                        humanPlayer.getCards().get(targetIndex).setRank(0);
                        humanPlayer.getCards().get(targetIndex).setSuit("");
                    } else {
                        isValidMove = false;
                    }

                } else if (hasAnyTrump == false) {
                    // With neither the lead suit nor any trump, any card is accepted as a discard,
                    // and only the history records it.
                    isValidMove = true;
                    playedSuits.add(humanPlayer.getCards().get(targetIndex).getSuit());
                    playedRanks.add(humanPlayer.getCards().get(targetIndex).getRank());
                    humanPlayer.getCards().get(targetIndex).setRank(0);
                    humanPlayer.getCards().get(targetIndex).setSuit("");
                }
            } else {
                isValidMove = false;
            }
        }

        // An illegal choice ends here with nothing changed, and canPlayCard stays true so the
        // human can tap again. For a legal one, showSelection runs only for a tap, and canPlayCard
        // is cleared before the card flies.
        if (isValidMove) {
            if (!autoPlay) {
                leftHandView.showSelection();
                rightHandView.showSelection();
            }
            canPlayCard = false;
            removeCardFromHand(targetIndex);
        }
    }

    /**
     * Starts a new hand: a fresh deal, both rows laid out without flags, then the auction opened
     * by the next seat in rotation. The order matters, since rotateFirstPlayer starts the auction
     * on the freshly dealt hands.
     */
    private void startNewGame() {
        cardsThrownCount = 0;
        resetRound(false);
        dealCards(false);
        rotateFirstPlayer();
    }

    /**
     * Places both hand rows. After the exchange, the rows are laid out together with the
     * playability flags.
     */
    private void dealCards(boolean afterExchange) {
        // The row views sit at x 0 and at their row top less topOffset, matching the topOffset
        // included in every card's target Y.
        leftHandView.setX(0);
        leftHandView.setY(leftHandTopY - topOffset);
        rightHandView.setX(0);
        rightHandView.setY(rightHandTopY - topOffset);
        if (afterExchange) {
            refreshPlayableCards(true);
        } else {
            leftHandView.setCards(layoutHand(leftHandCards, 1));
            rightHandView.setCards(layoutHand(rightHandCards, 2));
        }

        playSound("kartDagit");
    }

    /**
     * Derives every size from the activity's screen and tile sizes and must run before anything
     * places views. For example, screenHeight 2000 with no top inset puts the right row's top at
     * 2000 - 120 - 436 = 1444.
     */
    private void computeLayout() {
        screenWidth = activity.screenWidth;
        screenHeight = activity.screenHeight;
        smallMargin = screenWidth / 28;
        cardHeight = activity.tileHeight;
        cardWidth = activity.tileWidth;
        rightHandTopY = screenHeight * 1.0f - screenHeight * 0.06f - screenHeight * 0.218f - MainActivity.safeInsetTop;
        leftHandTopY = rightHandTopY - cardHeight * 0.45f;
        topOffset = cardHeight / 5;
        cardStartX = screenWidth;
        // screenHeight / 10 * 3 uses integer arithmetic: 2000 gives 600 and 1999 gives 597.
        cardStartY = screenHeight / 10 * 3 - cardHeight / 2;
        cardStartXLeft = -cardHeight;
        cardStartYLeft = screenHeight / 10 * 3 - cardHeight / 2;
        scoreTextWidth = screenHeight / 6;
        marginUnit = (int) (screenWidth / 10.5);
        // With screenWidth 1050, marginUnit is 100 and dialogWidth 650. menuTextSize is three
        // fifths of the screen height less 400.
        dialogWidth = screenWidth - marginUnit * 4;
        menuTextSize = screenHeight / 5 * 3 - marginUnit * 4;

        // for each hand size, the fanAngles slots used by the cards from left to right
        layoutSlotMap = new HashMap<Integer, Integer[]>();
        layoutSlotMap.put(1, new Integer[]{4});
        layoutSlotMap.put(2, new Integer[]{3, 5});
        layoutSlotMap.put(3, new Integer[]{3, 4, 5});
        layoutSlotMap.put(4, new Integer[]{2, 3, 5, 6});
        layoutSlotMap.put(5, new Integer[]{2, 3, 4, 5, 6});
        layoutSlotMap.put(6, new Integer[]{1, 2, 3, 5, 6, 7});
        layoutSlotMap.put(7, new Integer[]{1, 2, 3, 4, 5, 6, 7});
        // Eight cards use slot 4 twice, so the two middle cards both stand at 0 degrees.
        // layoutHand gives them the same Y for that case.
        layoutSlotMap.put(8, new Integer[]{1, 2, 3, 4, 4, 5, 6, 7});

        normalColor = getResources().getColor(R.color.beyaz);
        highlightColor = getResources().getColor(R.color.secim);
    }

    /**
     * Shows tricks taken under each seat, left blank for 0. With current true the declarer's text
     * becomes taken/bid, for example "5/9". After scoring, counts can be negative and show as, for
     * example, "-9".
     */
    private void updateBidTexts(boolean current) {
        String player1Text = "";
        String player3Text = "";
        String selfText = "";

        if (player1.getTricksTaken() != 0) player1Text = "" + player1.getTricksTaken();
        if (player3.getTricksTaken() != 0) player3Text = "" + player3.getTricksTaken();
        if (humanPlayer.getTricksTaken() != 0) selfText = "" + humanPlayer.getTricksTaken();

        if (current) {
            if (currentPlayer == player1) {
                player1Text = player1.getTricksTaken() + "/" + currentBid;
            } else if (currentPlayer == player3) {
                player3Text = player3.getTricksTaken() + "/" + currentBid;
            } else if (currentPlayer == humanPlayer) {
                selfText = humanPlayer.getTricksTaken() + "/" + currentBid;
            }
        }

        player1BidText.setText(player1Text);
        player3BidText.setText(player3Text);
        humanBidText.setText(selfText);
    }

    /**
     * Sets the text view, or else the image view, to one card's size. At least one argument must
     * be non-null, since the layout params are read from it.
     */
    private void resizeView(TextView resizedView, ImageView resizedIcon) {
        ViewGroup.LayoutParams layoutParams = null;
        if (resizedView != null) {
            layoutParams = resizedView.getLayoutParams();
        } else if (resizedIcon != null) {
            layoutParams = resizedIcon.getLayoutParams();
        }
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        if (resizedView != null) {
            resizedView.setLayoutParams(layoutParams);
        } else if (resizedIcon != null) {
            resizedIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the in-game menu. Every control writes straight to settings and stores it through
     * activity.gameDatabase, most then reading the stored copy back. The game entries close the
     * menu and ask the activity to switch to fragment 1 to 4. A call while the menu is showing
     * does nothing.
     */
    private void showSettingsDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            return;
        }
        menuDialog = new Dialog(activity);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setCancelable(true);
        menuDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = activity.getLayoutInflater().inflate(R.layout.menu_list, null);

        Spinner yanBatarSpinner = (Spinner) dialogView.findViewById(R.id.spinner_yan_batar);
        yanBatarSpinner.setSelection(settings.getSideBatar(), false);
        yanBatarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.setSideBatar(position);
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final CheckBox partnerHandBox = (CheckBox) dialogView.findViewById(R.id.cb_es_elini_oyna);
        partnerHandBox.setChecked(settings.isPartnerPlay());
        partnerHandBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setPartnerPlay(partnerHandBox.isChecked());
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
            }
        });

        ((TextView) dialogView.findViewById(R.id.tv_menu_ihale)).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize / 10);
        ((TextView) dialogView.findViewById(R.id.tv_menu_koz_maca)).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize / 10);
        ((TextView) dialogView.findViewById(R.id.tv_menu_esli)).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize / 10);
        ((TextView) dialogView.findViewById(R.id.tv_menu_gommeli)).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize / 10);
        // This game's entry is drawn as selected, and all four entries share the text size
        // menuTextSize / 10.
        dialogView.findViewById(R.id.tv_menu_gommeli).setBackgroundResource(R.drawable.menu_oyun_item_selected);

        TextView roundCountText = (TextView) dialogView.findViewById(R.id.tv_menu_el_sayisi);
        Spinner roundCountSpinner = (Spinner) dialogView.findViewById(R.id.spinner_el_sayisi);
        roundCountSpinner.setSelection(settings.getRoundCount(), false);
        roundCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.setRoundCount(position);
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dialogView.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                activity.switchFragment(1);
            }
        });
        dialogView.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                activity.switchFragment(2);
            }
        });
        dialogView.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                activity.switchFragment(3);
            }
        });
        dialogView.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                activity.switchFragment(4);
            }
        });

        final CheckBox autoPlayBox = (CheckBox) dialogView.findViewById(R.id.cb_otomatik_kart_atma);
        autoPlayBox.setChecked(settings.isAutoPlayCard());
        autoPlayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setAutoPlayCard(autoPlayBox.isChecked());
                activity.gameDatabase.updateGameSettings(settings);
            }
        });

        final CheckBox hiddenCardsBox = (CheckBox) dialogView.findViewById(R.id.cb_gomulen_kartlari_gor);
        hiddenCardsBox.setChecked(settings.isShowHiddenCards());
        hiddenCardsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setShowHiddenCards(hiddenCardsBox.isChecked());
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
            }
        });

        final ImageView soundIcon = (ImageView) dialogView.findViewById(R.id.iv_menu_ses_ac_kapa);
        Bitmap soundOnSource = BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik);
        final Bitmap soundOnBitmap = Bitmap.createScaledBitmap(soundOnSource, menuTextSize / 10, menuTextSize / 10, true);
        Bitmap soundOffSource = BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali);
        final Bitmap soundOffBitmap = Bitmap.createScaledBitmap(soundOffSource, menuTextSize / 10, menuTextSize / 10, true);
        // Sound is stored as the string TRUE or FALSE, compared without case. The icon shows the
        // matching bitmap, scaled to the menu text size.
        if (settings.getSound().equalsIgnoreCase("TRUE")) {
            soundIcon.setImageBitmap(soundOnBitmap);
        } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
            soundIcon.setImageBitmap(soundOffBitmap);
        }
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getSound().equalsIgnoreCase("TRUE")) {
                    settings.setSound("FALSE");
                } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                    settings.setSound("TRUE");
                }
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
                if (settings.getSound().equalsIgnoreCase("TRUE")) {
                    soundIcon.setImageBitmap(soundOnBitmap);
                } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                    soundIcon.setImageBitmap(soundOffBitmap);
                }
            }
        });

        final ImageView speedIcon = (ImageView) dialogView.findViewById(R.id.iv_menu_hiz);
        Bitmap fastSource = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli);
        final Bitmap fastBitmap = Bitmap.createScaledBitmap(fastSource, menuTextSize / 10, menuTextSize / 10, true);
        Bitmap normalSource = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal);
        final Bitmap normalBitmap = Bitmap.createScaledBitmap(normalSource, menuTextSize / 10, menuTextSize / 10, true);
        if (settings.isFastGame()) {
            speedIcon.setImageBitmap(fastBitmap);
        } else {
            speedIcon.setImageBitmap(normalBitmap);
        }
        speedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling speed only stores the setting and shows a toast. The animation
                // durations are read in onCreateView, so the new speed applies when this
                // fragment's view is next created.
                if (settings.isFastGame()) {
                    settings.setFastGame(false);
                } else {
                    settings.setFastGame(true);
                }
                activity.gameDatabase.updateGameSettings(settings);
                settings = activity.gameDatabase.getGameSettings();
                Context context;
                int messageId;
                if (settings.isFastGame()) {
                    speedIcon.setImageBitmap(fastBitmap);
                    context = getContext();
                    messageId = R.string.oyun_hizi_hizli_oyun;
                } else {
                    speedIcon.setImageBitmap(normalBitmap);
                    context = getContext();
                    messageId = R.string.oyun_hizi_noral_oyun;
                }
                Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
            }
        });

        menuDialog.setContentView(dialogView);
        menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuDialog.show();
        menuDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                .getSystemUiVisibility());
        menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        menuDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
                }
            }
        });
        // The menu is dialogWidth wide and 9/5 of menuTextSize tall, centred horizontally and two
        // margin units from the top.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(menuDialog.getWindow().getAttributes());
        params.width = dialogWidth;
        params.height = menuTextSize / 5 * 9;
        params.x = 0;
        params.y = marginUnit * 2;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        menuDialog.getWindow().setAttributes(params);
    }

    /**
     * Opens the human's bid choice. Its buttons send taps to this fragment's onClick, which
     * dismisses the dialog and continues the auction. It cannot be cancelled, and back only offers
     * the exit confirmation.
     */
    private void showBidDialog() {
        bidDialog = new Dialog(activity);
        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bidDialog.setCancelable(false);
        bidDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        View dialogView = activity.getLayoutInflater().inflate(R.layout.el_kac_alir_gommeli,
                null);

        // bids not above the current bid are hidden
        int bidValue = 7;
        // bidValue runs 7 to 16 alongside the buttons, so the button for bid b is hidden once
        // currentBid reaches b. At currentBid 9 the choices are 10 to 16 and pass.
        for (int i = 0; i < bidViewIds.length; i++) {
            dialogView.findViewById(bidViewIds[i]).setOnClickListener(this);
            if (currentBid > bidValue) {
                dialogView.findViewById(bidViewIds[i]).setVisibility(View.INVISIBLE);
            } else {
                dialogView.findViewById(bidViewIds[i]).setVisibility(View.VISIBLE);
            }
            bidValue++;
        }

        if (dialogView != null) {
            bidDialog.setContentView(dialogView);
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window window = bidDialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            bidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    return true;
                }
            });
            bidDialog.show();
            bidDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                    .getSystemUiVisibility());
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(bidDialog.getWindow().getDecorView());
                    }
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(bidDialog.getWindow().getAttributes());
            // Three quarters of dialogWidth wide and dialogWidth tall, two margin units from the
            // top.
            params.width = dialogWidth / 4 * 3;
            params.height = dialogWidth;
            params.x = 0;
            params.y = marginUnit * 2;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bidDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Builds and shows an exit confirmation only when none exists. While it is shown, exitDialog
     * stays set, so repeated back presses do not stack dialogs. Yes, No and cancelling all set it
     * back to null.
     */
    void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.cikis_title);
            builder.setMessage(R.string.cikis_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        dialog.cancel();
                        // Yes finishes the whole activity, not just this fragment.
                        activity.finish();
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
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
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.show();
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                    .getSystemUiVisibility());
            exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.transparentToolbar(exitDialog.getWindow().getDecorView());
                    }
                }
            });
        }
    }

    /**
     * Shows the score sheet. Type 1 ends the match, highlighting the best total and offering a new
     * match. Type 2 follows any other hand and deals the next one. Type 3 comes from the score
     * icon during play and just closes. A type 3 request while a sheet is showing is ignored, and
     * types 1 and 2 replace a showing one.
     */
    private void showEndDialog(final int dialogType) {
        int dialogHeight = menuTextSize / 2 * 3;
        if (endDialog != null && endDialog.isShowing() && dialogType == 3) {
            return;
        }
        if (endDialog != null && endDialog.isShowing() && (dialogType == 1 || dialogType == 2)) {
            endDialog.cancel();
            endDialog.dismiss();
            endDialog = null;
        }
        endDialog = new Dialog(activity);
        endDialog.setCanceledOnTouchOutside(true);
        endDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        endDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = activity.getLayoutInflater().inflate(R.layout.yazboz, null);
        int textSize = menuTextSize / 15;

        ImageView playerImage = (ImageView) dialogView.findViewById(R.id.iv_player_image);
        Bitmap profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap();
        int imageSize = dialogHeight / 5;
        Bitmap scaledProfile = Bitmap.createScaledBitmap(profileBitmap, imageSize, imageSize, false);
        BitmapDrawable profileDrawable = new BitmapDrawable(getResources(), scaledProfile);
        // A non-blank playerIconUrl is loaded with Picasso, cropped to a circle, with the bundled
        // profile picture as placeholder and on error. Otherwise the bundled picture itself is
        // loaded the same way.
        if (activity.playerIconUrl.trim().length() > 0) {
            Picasso.with(activity).load(activity.playerIconUrl).placeholder(profileDrawable).error(profileDrawable)
                    .transform(new CircleTransform()).resize(imageSize, imageSize).into(playerImage, new Callback() {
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
            Picasso.with(activity).load(R.drawable.oyuncu_profil).error(profileDrawable)
                    .transform(new CircleTransform()).resize(imageSize, imageSize).into(playerImage);
        }

        playerNameText = (TextView) dialogView.findViewById(R.id.tv_oyuncu_adi);
        playerNameText.setText(activity.playerName);
        float textSizePx = textSize;
        playerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        playerScoreText = (TextView) dialogView.findViewById(R.id.tv_oyuncu_puan);
        playerScoreText.setText(settings.getScore());
        playerScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        earnedPointsText = (TextView) dialogView.findViewById(R.id.tv_kazanilan_puan);
        earnedPointsText.setVisibility(View.GONE);
        earnedPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 3 * 2);

        // The sign-in button is also handed to activity.signInButton. Tapping it hides it and
        // connects the API client with signingIn set.
        SignInButton button = (SignInButton) dialogView.findViewById(R.id.sign_in_button);
        signInButton = button;
        activity.signInButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInButton.setVisibility(View.GONE);
                activity.signingIn = true;
                activity.googleApiClient.connect();
            }
        });

        leaderboardIcon = (ImageView) dialogView.findViewById(R.id.iv_google_play_leaderboards);
        leaderboardIcon.setOnClickListener(new View.OnClickListener() {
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

        // Signed in shows the name and leaderboard icon and hides sign-in. Otherwise the reverse,
        // with the leaderboard icon INVISIBLE so it keeps its place in the layout.
        if (activity.isSignedIn()) {
            playerNameText.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            leaderboardIcon.setVisibility(View.VISIBLE);
        } else {
            playerNameText.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            leaderboardIcon.setVisibility(View.INVISIBLE);
        }

        ((TextView) dialogView.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        ((TextView) dialogView.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        TextView titleText = (TextView) dialogView.findViewById(R.id.tv_yazboz_baslik);
        titleText.setText(getString(R.string.oyun) + " " + currentGame + "/" + totalGames);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        TextView player1Name = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
        player1Name.setText(player1.getName());
        player1Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView player1Total = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
        player1Total.setText(String.valueOf(player1.getTricksWon()));
        player1Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView player1Hand = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
        player1Hand.setText(String.valueOf(player1.getTricksTaken()));
        player1Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        TextView humanName = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
        humanName.setText(humanPlayer.getName());
        humanName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView humanTotal = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
        humanTotal.setText(String.valueOf(humanPlayer.getTricksWon()));
        humanTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView humanHand = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
        humanHand.setText(String.valueOf(humanPlayer.getTricksTaken()));
        humanHand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        TextView player3Name = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi);
        player3Name.setText(player3.getName());
        player3Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView player3Total = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
        player3Total.setText(String.valueOf(player3.getTricksWon()));
        player3Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        TextView player3Hand = (TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
        player3Hand.setText(String.valueOf(player3.getTricksTaken()));
        player3Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        // The score sheet's fourth player row stays hidden, because only three seats play here.
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        if (dialogType == 1) {
            titleText.setText(getString(R.string.oyun_bitti));
            ((Button) dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
            // totalGames is read from settings again, so a game count changed in the menu applies
            // to the next match.
            totalGames = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getRoundCount()]);

            // bestTotal is the highest running total, and every seat equal to it is highlighted.
            // Totals 7, 7 and -3 highlight two rows.
            int bestTotal = player1.getTricksWon();
            if (bestTotal < player3.getTricksWon()) {
                bestTotal = player3.getTricksWon();
            }
            if (bestTotal < humanPlayer.getTricksWon()) {
                bestTotal = humanPlayer.getTricksWon();
            }
            if (bestTotal == player1.getTricksWon()) {
                player1Name.setTypeface(player1Name.getTypeface(), Typeface.BOLD);
                player1Total.setTypeface(player1Total.getTypeface(), Typeface.BOLD);
                player1Hand.setTypeface(player1Hand.getTypeface(), Typeface.BOLD);
                player1Name.setTextColor(highlightColor);
                player1Total.setTextColor(highlightColor);
                player1Hand.setTextColor(highlightColor);
            }
            if (bestTotal == humanPlayer.getTricksWon()) {
                humanName.setTypeface(humanName.getTypeface(), Typeface.BOLD);
                humanTotal.setTypeface(humanTotal.getTypeface(), Typeface.BOLD);
                humanHand.setTypeface(humanHand.getTypeface(), Typeface.BOLD);
                humanName.setTextColor(highlightColor);
                humanTotal.setTextColor(highlightColor);
                humanHand.setTextColor(highlightColor);
                humanPlayer.setPassed(true);
            }
            if (bestTotal == player3.getTricksWon()) {
                player3Name.setTypeface(player3Name.getTypeface(), Typeface.BOLD);
                player3Total.setTypeface(player3Total.getTypeface(), Typeface.BOLD);
                player3Hand.setTypeface(player3Hand.getTypeface(), Typeface.BOLD);
                player3Name.setTextColor(highlightColor);
                player3Total.setTextColor(highlightColor);
                player3Hand.setTextColor(highlightColor);
            }
        } else if (dialogType == 2) {
            ((Button) dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_el);
        } else if (dialogType == 3) {
            ((Button) dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.devam_et);
        }

        dialogView.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1 the totals and currentGame are reset. Any type but 3 then deals a new
                // hand, closes the sheet and lets the activity show an interstitial if one is due.
                if (dialogType == 1) {
                    player1.setTricksWon(0);
                    player3.setTricksWon(0);
                    humanPlayer.setTricksWon(0);
                    currentGame = 1;
                    updateScoreTexts();
                }
                gameCountText.setText(currentGame + "/" + totalGames);
                if (dialogType != 3) {
                    startNewGame();
                }
                endDialog.dismiss();
                if (dialogType != 3) {
                    activity.showInterstitialIfDue();
                }
            }
        });

        endDialog.setContentView(dialogView);
        endDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        endDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Types 1 and 2 can be closed only with their button: the sheet cannot be cancelled, and
        // back only offers the exit confirmation.
        if (dialogType != 3) {
            endDialog.setCancelable(false);
            Window window = endDialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (dialogType != 3) {
            endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    return true;
                }
            });
        }
        endDialog.show();
        endDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                .getSystemUiVisibility());
        endDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        endDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(endDialog.getWindow().getDecorView());
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(endDialog.getWindow().getAttributes());
        params.width = screenWidth / 4 * 3;
        params.height = dialogHeight;
        params.x = 0;
        params.y = marginUnit * 2;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        endDialog.getWindow().setAttributes(params);

        // At the end of a match the activity awards points for the current game mode. Otherwise
        // the stored score is read again and shown.
        if (dialogType == 1) {
            activity.awardPoints(MainActivity.gameMode);
        } else if (endDialog != null && endDialog.isShowing()) {
            settings = activity.gameDatabase.getGameSettings();
            playerScoreText.setText(settings.getScore());
        }
    }

    /**
     * Plays one sound effect unless sound is stored as FALSE. The previous player is released
     * first, so only one effect plays at a time. "kartAt" picks one of four sounds at random.
     */
    private void playSound(String soundType) {
        if (settings.getSound().equalsIgnoreCase("FALSE")) {
            return;
        }

        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        soundPlayer = new MediaPlayer();
        if (soundType.equalsIgnoreCase("kartDagit")) {
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(activity, R.raw.kart_dagit);
        } else if (soundType.equalsIgnoreCase("kartAt")) {
            int randomValue = new Random().nextInt(4);
            int soundResource = R.raw.kartat1;
            if (randomValue == 0) {
                soundResource = R.raw.kartat1;
            } else if (randomValue == 1) {
                soundResource = R.raw.kartat2;
            } else if (randomValue == 2) {
                soundResource = R.raw.kartat3;
            } else if (randomValue == 3) {
                soundResource = R.raw.kartat4;
            }
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(activity, soundResource);
        } else if (soundType.equalsIgnoreCase("kartTopla")) {
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(activity, R.raw.kart_topla);
        }

        soundPlayer.start();
    }

    /**
     * Marks seat 1, 3 or 4 (the human) as on turn. Its title gets highlightColor, the others
     * normalColor, only its turn indicator is visible, and its bid text is made visible. Other
     * values change nothing.
     */
    private void highlightTurn(int activePlayer) {
        if (activePlayer == 1) {
            player1BidText.setVisibility(View.VISIBLE);
            player3TitleText.setTextColor(normalColor);
            humanTitleText.setTextColor(normalColor);
            player1TitleText.setTextColor(highlightColor);
            turnIndicatorPlayer1.setVisibility(View.VISIBLE);
            turnIndicatorPlayer3.setVisibility(View.GONE);
            turnIndicatorPlayer4.setVisibility(View.GONE);

        } else if (activePlayer == 3) {
            player3BidText.setVisibility(View.VISIBLE);
            player1TitleText.setTextColor(normalColor);
            humanTitleText.setTextColor(normalColor);
            player3TitleText.setTextColor(highlightColor);
            turnIndicatorPlayer1.setVisibility(View.GONE);
            turnIndicatorPlayer4.setVisibility(View.GONE);
            turnIndicatorPlayer3.setVisibility(View.VISIBLE);

        } else if (activePlayer == 4) {
            humanBidText.setVisibility(View.VISIBLE);
            player1TitleText.setTextColor(normalColor);
            player3TitleText.setTextColor(normalColor);
            humanTitleText.setTextColor(highlightColor);
            turnIndicatorPlayer1.setVisibility(View.GONE);
            turnIndicatorPlayer3.setVisibility(View.GONE);
            turnIndicatorPlayer4.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Credits the trick to player1 and slides all three table cards off the right edge. resetTable
     * runs from the end listener of playedCardView4's slide, whose duration matches the others.
     * Deferred as "topla1" when paused.
     */
    private void gatherTrickPlayer1() {
        if (!isActive) {
            pendingAction = "topla1";
            return;
        }

        highlightTurn(1);
        // The declarer's text shows taken/bid through updateBidTexts(true), and the others show
        // their plain count.
        player1.setTricksTaken(player1.getTricksTaken() + 1);
        updateBidTexts(true);

        playedCardView1.animate().translationX(screenWidth + cardHeight)
                .translationY(cardStartY).rotation(3).setDuration(trickAnimDuration).start();
        playedCardView3.animate().translationX(screenWidth + cardHeight)
                .translationY(cardStartY).rotation(3).setDuration(trickAnimDuration).start();
        playedCardView4.animate().translationX(screenWidth + cardHeight)
                .translationY(cardStartY).rotation(3)
                .setDuration(trickAnimDuration).setListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                playSound("kartTopla");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetTable();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * Same as gatherTrickPlayer1 for player3, with the cards leaving past the left edge. Deferred
     * as "topla3".
     */
    private void gatherTrickPlayer3() {
        if (!isActive) {
            pendingAction = "topla3";
            return;
        }

        highlightTurn(3);
        player3.setTricksTaken(player3.getTricksTaken() + 1);
        updateBidTexts(true);

        playedCardView1.animate().translationX(-cardHeight)
                .translationY(cardStartYLeft).rotation(-3).setDuration(trickAnimDuration).start();
        playedCardView3.animate().translationX(-cardHeight)
                .translationY(cardStartYLeft).rotation(-3).setDuration(trickAnimDuration).start();
        playedCardView4.animate().translationX(-cardHeight)
                .translationY(cardStartYLeft).rotation(-3)
                .setDuration(trickAnimDuration).setListener(new AnimatorListener() {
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
                playSound("kartTopla");
            }
        }).start();
    }

    /**
     * Same for the human, with the cards sliding down off the bottom of the screen. Deferred as
     * "topla4".
     */
    private void gatherTrickPlayer4() {
        if (!isActive) {
            pendingAction = "topla4";
            return;
        }

        highlightTurn(4);
        humanPlayer.setTricksTaken(humanPlayer.getTricksTaken() + 1);
        updateBidTexts(true);

        playedCardView1.animate().translationX((screenWidth / 2) - (cardWidth / 2))
                .translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0)
                .setDuration(trickAnimDuration).start();
        playedCardView3.animate().translationX((screenWidth / 2) - (cardWidth / 2))
                .translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0)
                .setDuration(trickAnimDuration).start();
        playedCardView4.animate().translationX((screenWidth / 2) - (cardWidth / 2))
                .translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0)
                .setDuration(trickAnimDuration).setListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                playSound("kartTopla");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetTable();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * Finds and places every table view from the computed sizes, creates the three seats and the
     * buried pile, and wires the buttons. It must follow computeLayout and initCardCache.
     */
    private void bindViews() {
        for (int h = 0; h < cardViewIds.length; h++) {
            cardViews[h] = (TextView) rootView.findViewById(cardViewIds[h]);
            cardViews[h].setOnClickListener(this);
            // Card ids run 1-16, so id n maps to view slot n - 1.
            cardIdToIndex.put(h + 1, h);
        }

        playedCardView1 = (ImageView) rootView.findViewById(R.id.oyna1);
        playedCardView3 = (ImageView) rootView.findViewById(R.id.oyna3);
        playedCardView4 = (ImageView) rootView.findViewById(R.id.oyna4);

        player1BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        player3BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        humanBidText = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);

        turnIndicatorPlayer1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
        turnIndicatorPlayer3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
        turnIndicatorPlayer4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);

        leftHandView = (OyuncuEliView) rootView.findViewById(R.id.av1);
        rightHandView = (OyuncuEliView) rootView.findViewById(R.id.av2);

        player1TitleText = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        player3TitleText = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        humanTitleText = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);

        trumpIcon = (ImageView) rootView.findViewById(R.id.iv_koz);
        ViewGroup.LayoutParams layoutParams = trumpIcon.getLayoutParams();
        layoutParams.width = cardWidth / 2;
        layoutParams.height = cardWidth / 2;
        trumpIcon.setLayoutParams(layoutParams);
        trumpIcon.setPivotX(0.0f);
        trumpIcon.setPivotY(0.0f);
        trumpIcon.setX((float) (screenWidth / 1.18));
        trumpIcon.setY(screenHeight / 33);

        settingsIcon = (ImageView) rootView.findViewById(R.id.iv_ayar);
        ViewGroup.LayoutParams iconParams = settingsIcon.getLayoutParams();
        iconParams.width = cardWidth / 2;
        iconParams.height = cardWidth / 2;
        settingsIcon.setLayoutParams(iconParams);
        settingsIcon.setPivotX(0.0f);
        settingsIcon.setPivotY(0.0f);

        settingsIcon.setX(screenWidth / 17);
        settingsIcon.setY((float) (screenHeight / 1.76) - iconParams.height - MainActivity.safeInsetTop / 2);

        yazbozIcon = (ImageView) rootView.findViewById(R.id.iv_yazboz);
        // The score icon shares the settings icon's layout params, so both get the same size.
        yazbozIcon.setLayoutParams(iconParams);
        yazbozIcon.setPivotX(0.0f);
        yazbozIcon.setPivotY(0.0f);
        yazbozIcon.setX((float) (screenWidth / 1.2));
        yazbozIcon.setY((float) (screenHeight / 1.76) - iconParams.height - MainActivity.safeInsetTop / 2);

        gameCountText = (TextView) rootView.findViewById(R.id.tv_tur_oyun);

        ViewGroup.LayoutParams gameCountParams = gameCountText.getLayoutParams();
        gameCountParams.height = cardWidth / 2;
        gameCountText.setLayoutParams(gameCountParams);
        gameCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 3);

        gameCountText.setPivotX(0.0f);
        gameCountText.setPivotY(0.0f);
        gameCountText.setX(screenWidth / 17);
        gameCountText.setY(screenHeight / 33);
        gameCountText.setText(currentGame + "/" + totalGames);

        videoAdIcon = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
        videoAdIcon.setVisibility(View.GONE);
        ViewGroup.LayoutParams videoAdParams = videoAdIcon.getLayoutParams();
        videoAdParams.height = cardWidth / 2;
        videoAdParams.width = cardWidth / 2;
        videoAdIcon.setX(screenWidth / 17);
        videoAdIcon.setY((screenHeight / 33) + (cardWidth / 2) + 6);
        videoAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showRewardVideoDialog();
            }
        });

        doublePointsText = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
        doublePointsText.setLayoutParams(videoAdParams);
        doublePointsText.setX(screenWidth / 17);
        doublePointsText.setY((screenHeight / 33) + (cardWidth / 2) + 6);

        Drawable pointsIcon = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        int iconHeight = videoAdParams.height / 2;
        int iconWidth = pointsIcon.getIntrinsicWidth() *
                (videoAdParams.height / 2) / pointsIcon.getIntrinsicHeight();
        pointsIcon.setBounds(0, 0, iconWidth, iconHeight);
        doublePointsText.setCompoundDrawables(null, pointsIcon, null, null);

        // The activity gets the video icon and the double-points text. onResume hands them over
        // again.
        activity.bindTimerViews(videoAdIcon, doublePointsText);

        resizeView(null, playedCardView1);
        resizeView(null, playedCardView3);
        resizeView(null, playedCardView4);

        ViewGroup.LayoutParams sideLabelParams = player1TitleText.getLayoutParams();
        sideLabelParams.width = scoreTextWidth;
        sideLabelParams.height = marginUnit;
        turnIndicatorPlayer1.setX(screenWidth - marginUnit * 2 - marginUnit);
        turnIndicatorPlayer1.setY((float) (screenHeight / 2.7155) - scoreTextWidth / 2);

        turnIndicatorPlayer3.setX((float) (screenWidth / 11) + sideLabelParams.height);
        turnIndicatorPlayer3.setY((float) (screenHeight / 4.9581) + scoreTextWidth / 2);

        player1BidText.setLayoutParams(sideLabelParams);
        player1BidText.setPivotX(0.0f);
        player1BidText.setPivotY(0.0f);
        player1BidText.setX(screenWidth - sideLabelParams.height * 2);
        player1BidText.setY((float) (screenHeight / 2.7155));
        player1BidText.setRotation(-90);

        player3BidText.setLayoutParams(sideLabelParams);
        player3BidText.setPivotX(0.0f);
        player3BidText.setPivotY(0.0f);
        player3BidText.setX((float) (screenWidth / 11) + sideLabelParams.height);
        player3BidText.setY((float) (screenHeight / 4.9581));
        player3BidText.setRotation(90);

        player1TitleText.setLayoutParams(sideLabelParams);
        player1TitleText.setPivotY(sideLabelParams.height);
        player1TitleText.setPivotY(0.0f);
        player1TitleText.setX(screenWidth - sideLabelParams.height);
        player1TitleText.setY((float) (screenHeight / 2.7155));
        player1TitleText.setRotation(-90);

        player3TitleText.setLayoutParams(sideLabelParams);
        player3TitleText.setPivotX(0.0f);
        player3TitleText.setPivotY(0.0f);
        player3TitleText.setX((float) (screenWidth / 10.08));
        player3TitleText.setY((float) (screenHeight / 4.9581));
        player3TitleText.setRotation(90);

        ViewGroup.LayoutParams humanTitleParams = humanTitleText.getLayoutParams();
        humanTitleParams.width = (int) (screenWidth / 3.0769);
        humanTitleParams.height = marginUnit;

        turnIndicatorPlayer4.setPivotX(0.0f);
        turnIndicatorPlayer4.setPivotY(0.0f);
        turnIndicatorPlayer4.setX((float) (screenWidth / 2.993));
        turnIndicatorPlayer4.setY((float) (screenHeight / 1.9283) - sideLabelParams.height * 8 / 7);

        humanBidText.setLayoutParams(humanTitleParams);
        humanBidText.setX((float) (screenWidth / 2.993));
        humanBidText.setY((float) (screenHeight / 1.9283) - sideLabelParams.height * 8 / 7);

        humanTitleText.setLayoutParams(humanTitleParams);
        humanTitleText.setX((float) (screenWidth / 2.993));
        humanTitleText.setY((float) (screenHeight / 1.85));

        player1TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginUnit / 2);
        player3TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginUnit / 2);
        humanTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginUnit / 2);

        // All four hands are created here. Their cards come from UnevenDealer in resetRound, so
        // nothing may read them before startNewGame.
        player1 = new PlayerHand();
        player3 = new PlayerHand();
        humanPlayer = new PlayerHand();
        buriedCards = new PlayerHand();

        player1.setName("HAKAN");
        player3.setName("TOLGA");
        humanPlayer.setName("S\u0130Z");

        player1TitleText.setText(player1.getName());
        player3TitleText.setText(player3.getName());
        humanTitleText.setText(humanPlayer.getName());

        // The human opens the first auction. rotateFirstPlayer then passes the opening to player1,
        // player3 and back.
        firstPlayer = humanPlayer;

        ImageView tableView = ((ImageView) rootView
                .findViewById(R.id.iv_background));
        tableView.setImageBitmap(imageCache.getBitmap("masa_background", R.drawable.background, false));

        // cardsThrownCount and trickWinner are both 0 here, so resetTable only clears the table
        // and starts no play.
        resetTable();

        rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });

        buryButton = (Button) rootView.findViewById(R.id.btn_gom);
        ViewGroup.LayoutParams buryButtonParams = buryButton.getLayoutParams();
        buryButtonParams.height = (int) (cardWidth / 1.5);
        buryButtonParams.width = cardWidth * 2;
        buryButton.setLayoutParams(buryButtonParams);
        buryButton.setX(screenWidth / 2 - cardWidth);
        buryButton.setY(screenHeight / 3);
        // Runs the human's exchange once all four slots hold a card. For each slot z, the chosen
        // hand card and buried card z swap suit and rank. The card given away goes into the
        // history, and that slot's row bitmap becomes the buried card's image.
        buryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dealReady ends true only if every slot is filled. The first empty slot breaks
                // out with false and the tap does nothing.
                boolean dealReady = false;
                for (int t = 0; t < 4; t++) {
                    if (exchangeSlotFilled[t] && exchangeCardIndex[t] > -1) {
                        dealReady = true;
                    } else {
                        dealReady = false;
                        break;
                    }
                }
                if (dealReady == false) {
                    return;
                }
                int concealedCardImage = 0;
                for (int z = 0; z < 4; z++) {
                    int myRank = humanPlayer.getCards().get(exchangeCardIndex[z]).getRank();
                    String mySuit = humanPlayer.getCards().get(exchangeCardIndex[z]).getSuit();
                    playedSuits.add(mySuit);
                    playedRanks.add(myRank);
                    humanPlayer.getCards().get(exchangeCardIndex[z])
                            .setSuit(buriedCards.getCards().get(z).getSuit());
                    humanPlayer.getCards().get(exchangeCardIndex[z])
                            .setRank(buriedCards.getCards().get(z).getRank());

                    if (buriedCards.getCards().get(z).getSuit().equalsIgnoreCase(karoSuit)) {
                        concealedCardImage = karoDrawables[buriedCards.getCards().get(z)
                                .getRank() - 2];
                    } else if (buriedCards.getCards().get(z).getSuit().equalsIgnoreCase(kupaSuit)) {
                        concealedCardImage = kupaDrawables[buriedCards.getCards().get(z)
                                .getRank() - 2];
                    } else if (buriedCards.getCards().get(z).getSuit().equalsIgnoreCase(macaSuit)) {
                        concealedCardImage = macaDrawables[buriedCards.getCards().get(z)
                                .getRank() - 2];
                    } else if (buriedCards.getCards().get(z).getSuit().equalsIgnoreCase(sinekSuit)) {
                        concealedCardImage = sinekDrawables[buriedCards.getCards().get(z)
                                .getRank() - 2];
                    }

                    if (exchangeCardIndex[z] < 8) {
                        leftHandBitmaps[exchangeCardIndex[z]] = imageCache.getBitmap(buriedCards
                                        .getCards().get(z).getSuit() + buriedCards.getCards().get(z).getRank(),
                                concealedCardImage, false);
                    } else if (exchangeCardIndex[z] > 7) {
                        rightHandBitmaps[exchangeCardIndex[z] - 8] = imageCache.getBitmap(buriedCards.getCards().get(z)
                                        .getSuit() + buriedCards.getCards().get(z).getRank(),
                                concealedCardImage, false);
                    }

                    buriedCards.getCards().get(z).setSuit(mySuit);
                    buriedCards.getCards().get(z).setRank(myRank);
                }

                // The row views get the changed bitmaps before the rows are redrawn.
                leftHandView.setBitmaps(leftCardIndexByLabel, leftHandBitmaps);
                rightHandView.setBitmaps(rightCardIndexByLabel, rightHandBitmaps);

                leftHandView.setCardsFlipped(leftHandCards, false);
                rightHandView.setCardsFlipped(rightHandCards, false);

                // The rows are rebuilt when the fade begins, not when it ends.
                buryButton.animate().alpha(0).setDuration(cardAnimDuration).setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        buryButton.setVisibility(View.GONE);

                        if (settings.isShowHiddenCards() == true) {
                            buriedCardsIcon.setVisibility(View.VISIBLE);
                        }

                        // Rebuilds the hand and its layout from the swapped cards and ends
                        // exchangePhase.
                        resetRound(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        buryButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        buryButton.setVisibility(View.GONE);
                    }
                }).start();
            }
        });

        yazbozIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDialog(3);
            }
        });

        buriedCardsIcon = (ImageView) rootView.findViewById(R.id.iv_gomulu);
        ViewGroup.LayoutParams buriedCardsIconParams = buriedCardsIcon.getLayoutParams();
        buriedCardsIconParams.height = (int) (cardHeight * 0.5);
        buriedCardsIconParams.width = (int) (buriedCardsIconParams.height * 1.54);
        buriedCardsIcon.setLayoutParams(buriedCardsIconParams);
        buriedCardsIcon.setPivotX(0);
        buriedCardsIcon.setPivotY(0);
        // The buried-cards icon is centred horizontally near the top, 1.54 times as wide as it is
        // tall.
        buriedCardsIcon.setX((screenWidth / 2) - (buriedCardsIconParams.width / 2));
        buriedCardsIcon.setY((sideLabelParams.height * 4) / 5);
        buriedCardsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuriedCards();
            }
        });
    }

    /**
     * Opens an auction. The opener becomes currentPlayer and heads turnQueue, the other two follow
     * in the seat order human, player1, player3, and firstPlayer moves one seat on for the next
     * hand. currentBid goes back to 6 and both computer seats are evaluated before advanceTurn
     * asks the opener.
     */
    private void rotateFirstPlayer() {
        turnQueue.clear();

        if (firstPlayer == player1) {
            currentPlayer = player1;
            firstPlayer = player3;
            turnQueue.add(player1);
            turnQueue.add(player3);
            turnQueue.add(humanPlayer);
        } else if (firstPlayer == player3) {
            currentPlayer = player3;
            firstPlayer = humanPlayer;
            turnQueue.add(player3);
            turnQueue.add(humanPlayer);
            turnQueue.add(player1);
        } else if (firstPlayer == humanPlayer) {
            currentPlayer = humanPlayer;
            firstPlayer = player1;
            turnQueue.add(humanPlayer);
            turnQueue.add(player1);
            turnQueue.add(player3);
        }

        currentBid = 6;
        trumpEvaluator.evaluateTrump(player1, 3, false);
        trumpEvaluator.evaluateTrump(player3, 3, false);

        advanceTurn();
    }

    /**
     * Clears the table after a trick and starts the next one with the trick winner (trickWinner)
     * leading. If paused, the step is saved as "elSifirla". It returns false only when the hand
     * has ended.
     */
    private boolean resetTable() {
        if (!isActive) {
            pendingAction = "elSifirla";
            return true;
        }

        gameCountText.setText(currentGame + "/" + totalGames);
        leadSuit = "";
        leadRank = 0;
        highestTrumpRank = 0;

        // Views are hidden and their bitmaps dropped. playedCardView1 and playedCardView3 are also
        // put back at their start points, since the animate methods set those again anyway.
        playedCardView1.setVisibility(View.GONE);
        playedCardView3.setVisibility(View.GONE);
        playedCardView4.setVisibility(View.GONE);

        playedCardView1.setX(cardStartX);
        playedCardView1.setY(cardStartY);
        playedCardView3.setX(cardStartXLeft);
        playedCardView3.setY(cardStartYLeft);

        playedCardView1.setImageBitmap(null);
        playedCardView1.destroyDrawingCache();
        playedCardView3.setImageBitmap(null);
        playedCardView3.destroyDrawingCache();
        playedCardView4.setImageBitmap(null);
        playedCardView4.destroyDrawingCache();

        pendingPlays = 0;
        cardsPlayedInTrick = 0;

        // 48 cards means sixteen tricks of three, so the hand is over and gets scored. Otherwise
        // the trick winner leads the next trick.
        if (cardsThrownCount == 48) {
            if (settings.isShowHiddenCards() == true) {
                buriedCardsIcon.setVisibility(View.GONE);
            }
            trumpIcon.setImageDrawable(null);

            // A declarer short of the bid scores minus the bid: bid 9 with 7 tricks becomes -9. A
            // declarer who makes it keeps the tricks taken.
            if (currentBid > currentPlayer.getTricksTaken()) {
                currentPlayer.setTricksTaken(-currentBid);
            }
            if (currentBid > currentPlayer.getTricksTaken()) {
                currentPlayer.setTricksTaken(-currentBid);
            }

            // A defender who took no trick also scores minus the bid, so with bid 9 a zero becomes
            // -9.
            if (currentPlayer != player1 && player1.getTricksTaken() == 0) {
                player1.setTricksTaken(-currentBid);
            }

            if (currentPlayer != player3 && player3.getTricksTaken() == 0) {
                player3.setTricksTaken(-currentBid);
            }

            if (currentPlayer != humanPlayer && humanPlayer.getTricksTaken() == 0) {
                humanPlayer.setTricksTaken(-currentBid);
            }


            // Each hand score, possibly negative, is added to the running totals shown in the
            // titles and on the sheet.
            player1.setTricksWon(player1.getTricksWon() + player1.getTricksTaken());
            player3.setTricksWon(player3.getTricksWon() + player3.getTricksTaken());
            humanPlayer.setTricksWon(humanPlayer.getTricksWon() + humanPlayer.getTricksTaken());

            updateBidTexts(false);
            updateScoreTexts();

            if (currentGame == totalGames) {
                showEndDialog(1);
            } else {
                showEndDialog(2);
            }
            // currentGame is increased after the sheet is built, so the sheet still shows the
            // finished game's number.
            currentGame++;
            return false;
        } else if (trickWinner == 1) {
            aiPlayCard(player1, 0, "");
        } else if (trickWinner == 3) {
            aiPlayCard(player3, 0, "");
        } else if (trickWinner == 4) {
            refreshPlayableCards(false);
        }
        return true;
    }

    /**
     * Picks and plays a card for a computer seat. rank 0 means it leads, otherwise it follows suit
     * with rank as the card to beat. Trick state and history are updated here, the card is sent to
     * the seat's animate method, and then it is cleared from the hand (rank 0, suit "").
     */
    public void aiPlayCard(PlayerHand player, int rank, String suit) {
        int cardIndex = 0;
        if (rank == 0) {
            // hasNonTrump is true if any unplayed card is outside trump. Played slots have suit
            // "".
            boolean hasNonTrump = false;
            for (int i = 0; i < 16; i++) {
                if (player.getCards().get(i).getSuit() != ""
                        && !player.getCards().get(i).getSuit().equals(trumpSuit)) {
                    hasNonTrump = true;
                    break;
                }
            }

            // a card whose higher cards of the same suit have all been played wins the trick
            String lastSuit = "";
            boolean firstCardFound = false;
            // Walks down from slot 15 and tests the first card met in each run of one suit. That
            // card is led if every higher card of its suit is in the history: a 12 needs exactly
            // two higher entries, since 14 - 12 = 2.
            for (int i = 15; i >= 0; i--) {
                Card card = player.getCards().get(i);
                if (card.getSuit() != lastSuit && card.getSuit() != "") {
                    lastSuit = card.getSuit();
                    int countStrongerPlayed = 0;
                    for (int y = 0; y < playedRanks.size(); y++) {
                        if (playedSuits.get(y) == lastSuit && playedRanks.get(y) > card.getRank()) {
                            countStrongerPlayed++;
                        }
                    }
                    if (14 - card.getRank() == countStrongerPlayed) {
                        if (card.getSuit().equals(trumpSuit)) {
                            // koz ancak koz acilmissa ya da elde baska renk yoksa atilir
                            if (hasNonTrump == false || trumpPlayed == true) {
                                cardIndex = i;
                                playedSuits.add(card.getSuit());
                                playedRanks.add(card.getRank());
                                leadRank = card.getRank();
                                leadSuit = card.getSuit();

                                if (player == player1) {
                                    trickWinner = 1;
                                } else if (player == player3) {
                                    trickWinner = 3;
                                }

                                trumpPlayed = true;
                                firstCardFound = true;
                                break;
                            }
                        } else if (card.getSuit() != "") {
                            cardIndex = i;
                            playedSuits.add(card.getSuit());
                            playedRanks.add(card.getRank());
                            leadRank = card.getRank();
                            leadSuit = card.getSuit();

                            if (player == player1) {
                                trickWinner = 1;
                            } else if (player == player3) {
                                trickWinner = 3;
                            }
                            firstCardFound = true;
                            break;
                        }
                    }
                }
            }

            // No sure winner and only trumps left. Each suit's holdings of ranks 11, 12 and 13 are
            // noted, along with its highest other card, which can be 14.
            if (firstCardFound == false) {
                if (hasNonTrump == false) {
                    boolean hasMacaKing = false;
                    boolean hasMacaQueen = false;
                    boolean hasMacaJack = false;
                    boolean hasMaca = false;
                    int macaKingIndex = 0;
                    int macaQueenIndex = 0;
                    int macaJackIndex = 0;
                    int macaLowRank = 0;
                    int macaLowIndex = 0;

                    boolean hasKupaKing = false;
                    boolean hasKupaQueen = false;
                    boolean hasKupaJack = false;
                    boolean hasKupa = false;
                    int kupaKingIndex = 0;
                    int kupaQueenIndex = 0;
                    int kupaJackIndex = 0;
                    int kupaLowRank = 0;
                    int kupaLowIndex = 0;

                    boolean hasSinekKing = false;
                    boolean hasSinekQueen = false;
                    boolean hasSinekJack = false;
                    boolean hasSinek = false;
                    int sinekKingIndex = 0;
                    int sinekQueenIndex = 0;
                    int sinekJackIndex = 0;
                    int sinekLowRank = 0;
                    int sinekLowIndex = 0;

                    boolean hasKaroKing = false;
                    boolean hasKaroQueen = false;
                    boolean hasKaroJack = false;
                    boolean hasKaro = false;
                    int karoKingIndex = 0;
                    int karoQueenIndex = 0;
                    int karoJackIndex = 0;
                    int karoLowRank = 0;
                    int karoLowIndex = 0;

                    for (int i = 0; i < 16; i++) {
                        Card card = player.getCards().get(i);
                        if (card.getRank() > 0) {
                            if (card.getSuit().equalsIgnoreCase(macaSuit)) {
                                if (card.getRank() == 13) {
                                    macaKingIndex = i;
                                    hasMacaKing = true;
                                } else if (card.getRank() == 12) {
                                    macaQueenIndex = i;
                                    hasMacaQueen = true;
                                } else if (card.getRank() == 11) {
                                    macaJackIndex = i;
                                    hasMacaJack = true;
                                } else if (macaLowRank < card.getRank()) {
                                    macaLowRank = card.getRank();
                                    macaLowIndex = i;
                                }
                                hasMaca = true;
                            } else if (card.getSuit().equalsIgnoreCase(kupaSuit)) {
                                if (card.getRank() == 13) {
                                    kupaKingIndex = i;
                                    hasKupaKing = true;
                                } else if (card.getRank() == 12) {
                                    kupaQueenIndex = i;
                                    hasKupaQueen = true;
                                } else if (card.getRank() == 11) {
                                    kupaJackIndex = i;
                                    hasKupaJack = true;
                                } else if (kupaLowRank < card.getRank()) {
                                    kupaLowRank = card.getRank();
                                    kupaLowIndex = i;
                                }
                                hasKupa = true;
                            } else if (card.getSuit().equalsIgnoreCase(sinekSuit)) {
                                if (card.getRank() == 13) {
                                    sinekKingIndex = i;
                                    hasSinekKing = true;
                                } else if (card.getRank() == 12) {
                                    sinekQueenIndex = i;
                                    hasSinekQueen = true;
                                } else if (card.getRank() == 11) {
                                    sinekJackIndex = i;
                                    hasSinekJack = true;
                                } else if (sinekLowRank < card.getRank()) {
                                    sinekLowRank = card.getRank();
                                    sinekLowIndex = i;
                                }
                                hasSinek = true;
                            } else if (card.getSuit().equalsIgnoreCase(karoSuit)) {
                                if (card.getRank() == 13) {
                                    karoKingIndex = i;
                                    hasKaroKing = true;
                                } else if (card.getRank() == 12) {
                                    karoQueenIndex = i;
                                    hasKaroQueen = true;
                                } else if (card.getRank() == 11) {
                                    karoJackIndex = i;
                                    hasKaroJack = true;
                                } else if (karoLowRank < card.getRank()) {
                                    karoLowRank = card.getRank();
                                    karoLowIndex = i;
                                }
                                hasKaro = true;
                            }
                        }
                    }

                    // Suits are tried in the order maca, kupa, sinek, karo. The first that holds
                    // one of ranks 11-13 plus another card leads that other card.
                    if ((hasMacaKing || hasMacaQueen || hasMacaJack) && macaLowRank > 0) {
                        cardIndex = macaLowIndex;
                    } else if ((hasKupaKing || hasKupaQueen || hasKupaJack) && kupaLowRank > 0) {
                        cardIndex = kupaLowIndex;
                    } else if ((hasSinekKing || hasSinekQueen || hasSinekJack) && sinekLowRank > 0) {
                        cardIndex = sinekLowIndex;
                    } else if ((hasKaroKing || hasKaroQueen || hasKaroJack) && karoLowRank > 0) {
                        cardIndex = karoLowIndex;
                    } else {
                        // Otherwise the first suit held in that order gives its highest other
                        // card, or else its 11, 12 or 13 in that order.
                        int macaChoice = -1;
                        int kupaChoice = -1;
                        int sinekChoice = -1;
                        int karoChoice = -1;
                        if (hasMaca) {
                            if (macaLowRank > 0) {
                                macaChoice = macaLowIndex;
                            } else if (hasMacaJack) {
                                macaChoice = macaJackIndex;
                            } else if (hasMacaQueen) {
                                macaChoice = macaQueenIndex;
                            } else if (hasMacaKing) {
                                macaChoice = macaKingIndex;
                            }
                        } else if (hasKupa) {
                            if (kupaLowRank > 0) {
                                kupaChoice = kupaLowIndex;
                            } else if (hasKupaJack) {
                                kupaChoice = kupaJackIndex;
                            } else if (hasKupaQueen) {
                                kupaChoice = kupaQueenIndex;
                            } else if (hasKupaKing) {
                                kupaChoice = kupaKingIndex;
                            }
                        } else if (hasSinek) {
                            if (sinekLowRank > 0) {
                                sinekChoice = sinekLowIndex;
                            } else if (hasSinekJack) {
                                sinekChoice = sinekJackIndex;
                            } else if (hasSinekQueen) {
                                sinekChoice = sinekQueenIndex;
                            } else if (hasSinekKing) {
                                sinekChoice = sinekKingIndex;
                            }
                        } else if (hasKaro) {
                            if (karoLowRank > 0) {
                                karoChoice = karoLowIndex;
                            } else if (hasKaroJack) {
                                karoChoice = karoJackIndex;
                            } else if (hasKaroQueen) {
                                karoChoice = karoQueenIndex;
                            } else if (hasKaroKing) {
                                karoChoice = karoKingIndex;
                            }
                        }

                        List<String> availableSuits = new ArrayList<String>();
                        if (macaChoice >= 0) {
                            availableSuits.add(macaSuit);
                        }
                        if (kupaChoice >= 0) {
                            availableSuits.add(kupaSuit);
                        }
                        if (sinekChoice >= 0) {
                            availableSuits.add(sinekSuit);
                        }
                        if (karoChoice >= 0) {
                            availableSuits.add(karoSuit);
                        }

                        int randSuit = new Random().nextInt(availableSuits.size());
                        if (availableSuits.get(randSuit).equalsIgnoreCase(macaSuit)) {
                            cardIndex = macaChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(kupaSuit)) {
                            cardIndex = kupaChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(sinekSuit)) {
                            cardIndex = sinekChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(karoSuit)) {
                            cardIndex = karoChoice;
                        }
                    }
                } else {
                    boolean hasMacaKing = false;
                    boolean hasMacaQueen = false;
                    boolean hasMacaJack = false;
                    boolean hasMaca = false;
                    int macaKingIndex = 0;
                    int macaQueenIndex = 0;
                    int macaJackIndex = 0;
                    int macaLowRank = 0;
                    int macaLowIndex = 0;

                    boolean hasKupaKing = false;
                    boolean hasKupaQueen = false;
                    boolean hasKupaJack = false;
                    boolean hasKupa = false;
                    int kupaKingIndex = 0;
                    int kupaQueenIndex = 0;
                    int kupaJackIndex = 0;
                    int kupaLowRank = 0;
                    int kupaLowIndex = 0;

                    boolean hasSinekKing = false;
                    boolean hasSinekQueen = false;
                    boolean hasSinekJack = false;
                    boolean hasSinek = false;
                    int sinekKingIndex = 0;
                    int sinekQueenIndex = 0;
                    int sinekJackIndex = 0;
                    int sinekLowRank = 0;
                    int sinekLowIndex = 0;

                    boolean hasKaroKing = false;
                    boolean hasKaroQueen = false;
                    boolean hasKaroJack = false;
                    boolean hasKaro = false;
                    int karoKingIndex = 0;
                    int karoQueenIndex = 0;
                    int karoJackIndex = 0;
                    int karoLowRank = 0;
                    int karoLowIndex = 0;

                    // only non-trump cards are considered for the lead
                    for (int i = 0; i < 16; i++) {
                        Card card = player.getCards().get(i);
                        if (!card.getSuit().equals(trumpSuit) && card.getSuit() != "" && card.getRank() > 0) {
                            if (card.getSuit().equalsIgnoreCase(macaSuit)) {
                                if (card.getRank() == 13) {
                                    macaKingIndex = i;
                                    hasMaca = true;
                                    hasMacaKing = true;
                                } else if (card.getRank() == 12) {
                                    macaQueenIndex = i;
                                    hasMaca = true;
                                    hasMacaQueen = true;
                                } else if (card.getRank() == 11) {
                                    macaJackIndex = i;
                                    hasMaca = true;
                                    hasMacaJack = true;
                                } else if (macaLowRank < card.getRank()) {
                                    macaLowRank = card.getRank();
                                    macaLowIndex = i;
                                    hasMaca = true;
                                }
                            } else if (card.getSuit().equalsIgnoreCase(kupaSuit)) {
                                if (card.getRank() == 13) {
                                    kupaKingIndex = i;
                                    hasKupa = true;
                                    hasKupaKing = true;
                                } else if (card.getRank() == 12) {
                                    kupaQueenIndex = i;
                                    hasKupa = true;
                                    hasKupaQueen = true;
                                } else if (card.getRank() == 11) {
                                    kupaJackIndex = i;
                                    hasKupaJack = true;
                                    hasKupa = true;
                                } else if (kupaLowRank < card.getRank()) {
                                    kupaLowRank = card.getRank();
                                    kupaLowIndex = i;
                                    hasKupa = true;
                                }
                            } else if (card.getSuit().equalsIgnoreCase(sinekSuit)) {
                                if (card.getRank() == 13) {
                                    sinekKingIndex = i;
                                    hasSinekKing = true;
                                    hasSinek = true;
                                } else if (card.getRank() == 12) {
                                    sinekQueenIndex = i;
                                    hasSinek = true;
                                    hasSinekQueen = true;
                                } else if (card.getRank() == 11) {
                                    sinekJackIndex = i;
                                    hasSinek = true;
                                    hasSinekJack = true;
                                } else if (sinekLowRank < card.getRank()) {
                                    sinekLowRank = card.getRank();
                                    sinekLowIndex = i;
                                    hasSinek = true;
                                }
                            } else if (card.getSuit().equalsIgnoreCase(karoSuit)) {
                                if (card.getRank() == 13) {
                                    karoKingIndex = i;
                                    hasKaro = true;
                                    hasKaroKing = true;
                                } else if (card.getRank() == 12) {
                                    karoQueenIndex = i;
                                    hasKaro = true;
                                    hasKaroQueen = true;
                                } else if (card.getRank() == 11) {
                                    karoJackIndex = i;
                                    hasKaro = true;
                                    hasKaroJack = true;
                                } else if (karoLowRank < card.getRank()) {
                                    karoLowRank = card.getRank();
                                    karoLowIndex = i;
                                    hasKaro = true;
                                }
                            }
                        }
                    }

                    // Same preference for the non-trump holdings, skipping the trump suit. Holding
                    // kupa 13 and kupa 7, no maca, with sinek as trump, kupa 7 is led.
                    if (!trumpSuit.equalsIgnoreCase(macaSuit) &&
                            (hasMacaKing || hasMacaQueen || hasMacaJack) && macaLowRank > 0) {
                        cardIndex = macaLowIndex;
                    } else if (!trumpSuit.equalsIgnoreCase(kupaSuit) &&
                            (hasKupaKing || hasKupaQueen || hasKupaJack) && kupaLowRank > 0) {
                        cardIndex = kupaLowIndex;
                    } else if (!trumpSuit.equalsIgnoreCase(sinekSuit) &&
                            (hasSinekKing || hasSinekQueen || hasSinekJack) && sinekLowRank > 0) {
                        cardIndex = sinekLowIndex;
                    } else if (!trumpSuit.equalsIgnoreCase(karoSuit) &&
                            (hasKaroKing || hasKaroQueen || hasKaroJack) && karoLowRank > 0) {
                        cardIndex = karoLowIndex;
                    } else {
                        int macaChoice = -1;
                        int kupaChoice = -1;
                        int sinekChoice = -1;
                        int karoChoice = -1;
                        if (!trumpSuit.equalsIgnoreCase(macaSuit) && hasMaca) {
                            if (macaLowRank > 0) {
                                macaChoice = macaLowIndex;
                            } else if (hasMacaJack) {
                                macaChoice = macaJackIndex;
                            } else if (hasMacaQueen) {
                                macaChoice = macaQueenIndex;
                            } else if (hasMacaKing) {
                                macaChoice = macaKingIndex;
                            }
                        } else if (!trumpSuit.equalsIgnoreCase(kupaSuit) && hasKupa) {
                            if (kupaLowRank > 0) {
                                kupaChoice = kupaLowIndex;
                            } else if (hasKupaJack) {
                                kupaChoice = kupaJackIndex;
                            } else if (hasKupaQueen) {
                                kupaChoice = kupaQueenIndex;
                            } else if (hasKupaKing) {
                                kupaChoice = kupaKingIndex;
                            }
                        } else if (!trumpSuit.equalsIgnoreCase(sinekSuit) && hasSinek) {
                            if (sinekLowRank > 0) {
                                sinekChoice = sinekLowIndex;
                            } else if (hasSinekJack) {
                                sinekChoice = sinekJackIndex;
                            } else if (hasSinekQueen) {
                                sinekChoice = sinekQueenIndex;
                            } else if (hasSinekKing) {
                                sinekChoice = sinekKingIndex;
                            }
                        } else if (!trumpSuit.equalsIgnoreCase(karoSuit) && hasKaro) {
                            if (karoLowRank > 0) {
                                karoChoice = karoLowIndex;
                            } else if (hasKaroJack) {
                                karoChoice = karoJackIndex;
                            } else if (hasKaroQueen) {
                                karoChoice = karoQueenIndex;
                            } else if (hasKaroKing) {
                                karoChoice = karoKingIndex;
                            }
                        }

                        List<String> availableSuits = new ArrayList<String>();
                        if (macaChoice >= 0) {
                            availableSuits.add(macaSuit);
                        }
                        if (kupaChoice >= 0) {
                            availableSuits.add(kupaSuit);
                        }
                        if (sinekChoice >= 0) {
                            availableSuits.add(sinekSuit);
                        }
                        if (karoChoice >= 0) {
                            availableSuits.add(karoSuit);
                        }

                        int randSuit = new Random().nextInt(availableSuits.size());
                        if (availableSuits.get(randSuit).equalsIgnoreCase(macaSuit)) {
                            cardIndex = macaChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(kupaSuit)) {
                            cardIndex = kupaChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(sinekSuit)) {
                            cardIndex = sinekChoice;
                        } else if (availableSuits.get(randSuit).equalsIgnoreCase(karoSuit)) {
                            cardIndex = karoChoice;
                        }
                    }
                }

                // The chosen lead becomes the card to beat, and this seat becomes the trick's
                // current winner.
                leadSuit = player.getCards().get(cardIndex).getSuit();
                leadRank = player.getCards().get(cardIndex).getRank();
                playedSuits.add(player.getCards().get(cardIndex).getSuit());
                playedRanks.add(player.getCards().get(cardIndex).getRank());
                if (player == player1) {
                    trickWinner = 1;
                } else if (player == player3) {
                    trickWinner = 3;
                }
            }
        } else {
            // Following: if the player holds the lead suit and can take the trick for sure, it
            // plays that card. If it must beat but cannot be sure, it plays its highest beating
            // card below the jack, as İhale and Koz Maça do. Otherwise it plays the first card of
            // the suit. Without the suit it trumps, or else throws its lowest card.
            boolean hasHigherCard = false;
            int suitCount = 0;
            int higherIndex = 0;
            // suitCount counts cards of the led suit still held. higherIndex ends at the last slot
            // holding one above rank.
            for (int i = 0; i < 16; i++) {
                Card card = player.getCards().get(i);
                if (card.getSuit() == suit && card.getRank() > 0) {
                    suitCount++;
                    if (card.getRank() > rank && card.getSuit() == suit) {
                        higherIndex = i;
                        hasHigherCard = true;
                    }
                }
            }
            if (suitCount > 0) {
                if (hasHigherCard == true) {
                    int countStrongerPlayed = 0;
                    for (int y = 0; y < playedRanks.size(); y++) {
                        if (playedSuits.get(y) == suit &&
                                playedRanks.get(y) > player.getCards().get(higherIndex).getRank()) {
                            countStrongerPlayed++;
                        }
                    }

                    // Sure winner: all higher cards of the suit are in the history. Holding 13
                    // with the 14 already played qualifies.
                    if (14 - player.getCards().get(higherIndex).getRank() == countStrongerPlayed) {
                        cardIndex = higherIndex;
                        // last to play: the first card that beats the trick is enough
                        if ((cardsPlayedInTrick % 3) == 2) {
                            for (int i = 0; i < 16; i++) {
                                Card card = player.getCards().get(i);
                                if (card.getSuit() == suit && card.getRank() > 0
                                        && card.getRank() > rank && card.getSuit() == suit) {
                                    cardIndex = i;
                                    break;
                                }
                            }
                        }

                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedRanks.add(player.getCards().get(cardIndex).getRank());
                        // leadSuit is unchanged here, since the card is of the led suit.
                        leadRank = player.getCards().get(cardIndex).getRank();

                        if (player == player1) {
                            trickWinner = 1;
                        } else if (player == player3) {
                            trickWinner = 3;
                        }
                    } else {
                        // Otherwise it plays its highest card above rank other than 11-13 (14
                        // included), falling back to its 11, then 12, then 13. As last to play it
                        // takes the first beating card in slot order instead.
                        boolean hasKing = false;
                        boolean hasQueen = false;
                        boolean hasJack = false;
                        int kingIndex = 0;
                        int queenIndex = 0;
                        int jackIndex = 0;
                        int lowRank = 0;
                        int lowIndex = 0;

                        for (int i = 0; i < 16; i++) {
                            Card card = player.getCards().get(i);
                            if (card.getSuit() == suit && card.getRank() > rank) {
                                if (card.getRank() == 13) {
                                    kingIndex = i;
                                    hasKing = true;
                                } else if (card.getRank() == 12) {
                                    queenIndex = i;
                                    hasQueen = true;
                                } else if (card.getRank() == 11) {
                                    jackIndex = i;
                                    hasJack = true;
                                } else if (lowRank < card.getRank()) {
                                    lowRank = card.getRank();
                                    lowIndex = i;
                                }
                            }
                        }

                        if (lowRank <= 0) {
                            lowIndex = hasJack ? jackIndex : hasQueen ? queenIndex : hasKing ? kingIndex : 0;
                        }

                        cardIndex = lowIndex;
                        if ((cardsPlayedInTrick % 3) == 2) {
                            for (int i = 0; i < 16; i++) {
                                Card card = player.getCards().get(i);
                                if (card.getSuit() == suit && card.getRank() > 0
                                        && card.getRank() > rank && card.getSuit() == suit) {
                                    cardIndex = i;
                                    break;
                                }
                            }
                        }

                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedRanks.add(player.getCards().get(cardIndex).getRank());
                        leadRank = player.getCards().get(cardIndex).getRank();
                        leadSuit = player.getCards().get(cardIndex).getSuit();

                        if (player == player1) {
                            trickWinner = 1;
                        } else if (player == player3) {
                            trickWinner = 3;
                        }
                    }
                } else {
                    // Holding the suit but nothing above rank, it plays the first card of the suit
                    // in slot order and leaves trick state alone.
                    for (int i = 0; i < 16; i++) {
                        if (player.getCards().get(i).getSuit() == suit
                                && player.getCards().get(i).getRank() > 0) {
                            playedSuits.add(player.getCards().get(i).getSuit());
                            playedRanks.add(player.getCards().get(i).getRank());
                            cardIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // Void in the led suit, it plays the first trump above highestTrumpRank, or
                // otherwise its first trump. Only the over-trump takes the trick, setting leadRank
                // to 14 and raising highestTrumpRank.
                boolean hasTrump = false;
                boolean hasHigherTrump = false;
                int firstTrumpIndex = -1;
                for (int i = 0; i < 16; i++) {
                    if (player.getCards().get(i).getSuit().equals(trumpSuit)) {
                        if (player.getCards().get(i).getRank() > highestTrumpRank) {
                            hasTrump = true;
                            hasHigherTrump = true;
                            cardIndex = i;
                            break;
                        }
                        if (firstTrumpIndex == -1) {
                            firstTrumpIndex = i;
                            hasTrump = true;
                        }
                    }
                }
                if (!hasHigherTrump) {
                    cardIndex = firstTrumpIndex;
                }

                if (hasTrump) {
                    if (hasHigherTrump) {
                        highestTrumpRank = player.getCards().get(cardIndex).getRank();
                        trumpPlayed = true;
                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedRanks.add(player.getCards().get(cardIndex).getRank());
                        leadRank = 14;
                        if (player == player1) {
                            trickWinner = 1;
                        } else if (player == player3) {
                            trickWinner = 3;
                        }
                    } else {
                        trumpPlayed = true;
                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedRanks.add(player.getCards().get(cardIndex).getRank());
                    }
                } else {
                    // no lead suit and no trump: throw the lowest card
                    int lowestRank = 15;
                    // lowestRank starts at 15, above every rank, so the first card still held is
                    // taken and then undercut by any lower one.
                    cardIndex = 0;
                    for (int i = 0; i < 16; i++) {
                        if (player.getCards().get(i).getRank() != 0
                                && player.getCards().get(i).getRank() < lowestRank) {
                            lowestRank = player.getCards().get(i).getRank();
                            cardIndex = i;
                        }
                    }
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedRanks.add(player.getCards().get(cardIndex).getRank());
                }
            }
        }

        // The animate methods read the card's suit and rank, or copy the card when paused, before
        // this method clears it below.
        if (player == player1) {
            animateCardFromPlayer1(player1.getCards().get(cardIndex));
        } else if (player == player3) {
            animateCardFromPlayer3(player3.getCards().get(cardIndex));
        }

        player.getCards().get(cardIndex).setRank(0);
        player.getCards().get(cardIndex).setSuit("");
    }

    /**
     * Handles three kinds of tap. A card tap plays that card once playing is unlocked. A bid-view
     * tap (valid stays -1) continues the auction. A card tap during exchangePhase toggles the card in
     * the four-card exchange selection.
     */
    @Override
    public void onClick(View view) {
        int cardIndex = -1;
        int valid = -1;
        // Card views set valid to -2 and cardIndex to the slot 0-15. Any other view, such as a bid
        // button, leaves valid at -1.
        switch (view.getId()) {
            case R.id.kart1:
                valid = -2;
                cardIndex = 0;
                break;
            case R.id.kart2:
                valid = -2;
                cardIndex = 1;
                break;
            case R.id.kart3:
                valid = -2;
                cardIndex = 2;
                break;
            case R.id.kart4:
                valid = -2;
                cardIndex = 3;
                break;
            case R.id.kart5:
                valid = -2;
                cardIndex = 4;
                break;
            case R.id.kart6:
                valid = -2;
                cardIndex = 5;
                break;
            case R.id.kart7:
                valid = -2;
                cardIndex = 6;
                break;
            case R.id.kart8:
                valid = -2;
                cardIndex = 7;
                break;
            case R.id.kart9:
                valid = -2;
                cardIndex = 8;
                break;
            case R.id.kart10:
                valid = -2;
                cardIndex = 9;
                break;
            case R.id.kart11:
                valid = -2;
                cardIndex = 10;
                break;
            case R.id.kart12:
                valid = -2;
                cardIndex = 11;
                break;
            case R.id.kart13:
                valid = -2;
                cardIndex = 12;
                break;
            case R.id.kart14:
                valid = -2;
                cardIndex = 13;
                break;
            case R.id.kart15:
                valid = -2;
                cardIndex = 14;
                break;
            case R.id.kart16:
                valid = -2;
                cardIndex = 15;
                break;
        }

        // Outside exchangePhase, a card tap counts only while canPlayCard is true.
        if (canPlayCard == true && valid == -2 && !exchangePhase) {
            playCard(cardIndex, false);
            return;
        } else if (valid == -1 && !exchangePhase) {
            // Any tap on a view that is not a card is handled as a bid button. The dialog is
            // closed first, then the matching id is handled.
            bidDialog.dismiss();
            for (int z = 0; z < bidViewIds.length; z++) {
                if (bidViewIds[z] == view.getId()) {

                    if (view.getId() == R.id.tv_el_alir_pas) {
                        // This pass closes the auction because nobody else is left, or only the
                        // current top bidder is.
                        if (turnQueue.size() == 0 || (turnQueue.size() == 1 && turnQueue.get(0) == currentPlayer)) {
                            humanBidText.setText("Pas");
                            animateTurnEnd();
                            return;
                        }
                        // Passing with no bid yet puts the human in at 7 and queues it again, as
                        // for the computer seats. A later pass only shows "Pas".
                        if (currentBid != 6) {
                            humanBidText.setText("Pas");
                        } else {
                            currentBid = 7;
                            currentPlayer = humanPlayer;
                            turnQueue.add(humanPlayer);
                            humanBidText.setText(currentBid + "");
                        }
                    } else {
                        int potentialBid = 0;
                        if (view.getId() == R.id.tv_el_alir_8) {
                            potentialBid = 8;
                        } else if (view.getId() == R.id.tv_el_alir_9) {
                            potentialBid = 9;
                        } else if (view.getId() == R.id.tv_el_alir_10) {
                            potentialBid = 10;
                        } else if (view.getId() == R.id.tv_el_alir_11) {
                            potentialBid = 11;
                        } else if (view.getId() == R.id.tv_el_alir_12) {
                            potentialBid = 12;
                        } else if (view.getId() == R.id.tv_el_alir_13) {
                            potentialBid = 13;
                        } else if (view.getId() == R.id.tv_el_alir_14) {
                            potentialBid = 14;
                        } else if (view.getId() == R.id.tv_el_alir_15) {
                            potentialBid = 15;
                        } else if (view.getId() == R.id.tv_el_alir_16) {
                            potentialBid = 16;
                        }

                        // A bid makes the human top bidder and queues it again so the others may
                        // raise.
                        currentPlayer = humanPlayer;
                        turnQueue.add(humanPlayer);

                        currentBid = potentialBid;
                        humanBidText.setText(currentBid + "");
                    }

                    // advanceTurn asks the next seat, or ends the auction if only the human is
                    // left as top bidder.
                    advanceTurn();
                    break;
                }
            }
        } else if (exchangePhase && cardIndex > -1) {

            boolean changed = false;
            boolean raised = false;
            for (int m = 0; m < 4; m++) {
                // a free slot takes the card unless it is already selected
                if (!exchangeSlotFilled[m] && exchangeCardIndex[0] != cardIndex && exchangeCardIndex[1] != cardIndex
                        && exchangeCardIndex[2] != cardIndex && exchangeCardIndex[3] != cardIndex) {
                    exchangeSlotFilled[m] = true;
                    exchangeCardIndex[m] = cardIndex;
                    changed = true;
                    raised = true;
                    break;
                }
                // a slot holding the card releases it
                if (exchangeSlotFilled[m] && exchangeCardIndex[m] == cardIndex) {
                    exchangeSlotFilled[m] = false;
                    exchangeCardIndex[m] = -1;
                    changed = true;
                    break;
                }
            }

            // A chosen card is lifted a fifth of a card height and a released one lowered by the
            // same. With cardHeight 150 that is 30 px. The tap view follows and the row redraws
            // from the changed target Y.
            if (changed) {
                if (cardIndex > -1 && cardIndex < 8) {
                    leftHandCards.get(cardIndex).setTargetY(
                            raised == true ? leftHandCards.get(cardIndex).getTargetY() - cardHeight / 5
                                    : leftHandCards.get(cardIndex).getTargetY() + cardHeight / 5);
                    cardViews[cardIndex].setY(leftHandTopY + leftHandCards.get(cardIndex).getTargetY());
                    leftHandView.setCardsFlipped(leftHandCards, false);
                } else if (cardIndex > 7) {
                    rightHandCards.get(cardIndex - 8).setTargetY(raised == true ? rightHandCards.get(
                            cardIndex - 8).getTargetY() - cardHeight / 5 : rightHandCards
                            .get(cardIndex - 8).getTargetY() + cardHeight / 5);
                    cardViews[cardIndex].setY(rightHandTopY + rightHandCards.get(cardIndex - 8).getTargetY());
                    rightHandView.setCardsFlipped(rightHandCards, false);
                }
            }

            // The bury button is enabled only when all four slots hold a card. The first empty
            // slot disables it and returns.
            for (int m = 0; m < 4; m++) {
                if (exchangeSlotFilled[m] == false || exchangeCardIndex[m] == -1) {
                    buryButton.setEnabled(false);
                    return;
                } else {
                    buryButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Builds the game in a fixed order: settings, animation speeds and match length, then
     * computeLayout, initCardCache, bindViews and startNewGame. Each step relies on values set by
     * the earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_gommeli, container, false);
        activity = (MainActivity) getActivity();
        settings = activity.gameDatabase.getGameSettings();
        trumpEvaluator = new TrumpEvaluator(karoSuit, sinekSuit, kupaSuit, macaSuit);

        if (settings.isFastGame() == true) {
            cardAnimDuration = 400;
            animDuration = 800;
            trickAnimDuration = 700;
        }

        String[] turStr = getResources().getStringArray(R.array.array_el_sayisi);
        // totalGames is parsed from the string array entry at the stored round-count index.
        totalGames = Integer.parseInt(turStr[settings.getRoundCount()]);

        computeLayout();

        initCardCache();
        bindViews();
        startNewGame();
        return rootView;
    }

    /**
     * Dismisses the bid, trump, score and menu dialogs when they exist and releases the sound
     * player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bidDialog != null) {
            bidDialog.dismiss();
        }
        if (trumpDialog != null) {
            trumpDialog.dismiss();
        }
        if (endDialog != null) {
            endDialog.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * From here on, game steps are deferred through pendingAction until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Reapplies transparentToolbar to open dialogs and hands the timer views to the activity
     * again. It then sets isActive and runs the deferred step, if any, with the saved card copy
     * for the kartAt cases. The saved state is cleared afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bidDialog != null && bidDialog.isShowing()) {
            MainActivity.transparentToolbar(bidDialog.getWindow().getDecorView());
        }
        if (endDialog != null && endDialog.isShowing()) {
            MainActivity.transparentToolbar(endDialog.getWindow().getDecorView());
        }
        if (trumpDialog != null && trumpDialog.isShowing()) {
            MainActivity.transparentToolbar(trumpDialog.getWindow().getDecorView());
        }

        if (menuDialog != null && menuDialog.isShowing()) {
            MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
        }

        if (videoAdIcon != null && doublePointsText != null) {
            activity.bindTimerViews(videoAdIcon, doublePointsText);
        }

        isActive = true;

        if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {
            advanceTurn();
        } else if (pendingAction.equalsIgnoreCase("kozSec")) {
            animateTurnEnd();
        } else if (pendingAction.equalsIgnoreCase("topla1")) {
            gatherTrickPlayer1();
        } else if (pendingAction.equalsIgnoreCase("topla3")) {
            gatherTrickPlayer3();
        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            gatherTrickPlayer4();
        } else if (pendingAction.equalsIgnoreCase("kartAt1")) {
            animateCardFromPlayer1(savedCard);
        } else if (pendingAction.equalsIgnoreCase("kartAt3")) {
            animateCardFromPlayer3(savedCard);
        } else if (pendingAction.equalsIgnoreCase("kartAt4")) {
            animateCardFromPlayer4(savedCard, pendingHandId);
        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {
            resetTable();
        }

        pendingAction = "";
        savedCard = null;
        pendingHandId = -1;
    }

    /**
     * Connects the API client whenever the stored gamer id is something other than "0".
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean signInCompleted = true;
        if (settings.getGamerId().equals("0")) {
            signInCompleted = false;
        }

        if (signInCompleted == true) {
            activity.googleApiClient.connect();
        }
    }

    /**
     * Like onPause, this defers game steps until onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Picasso transformation that crops the image to the oval inside its bounds. An opaque oval is
     * drawn, then the source is painted with SRC_IN so only pixels inside the oval remain. It
     * recycles the source and returns the new bitmap.
     */
    private class CircleTransform
            implements Transformation {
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

        /**
         * Picasso uses this string in its cache key for images passed through this transformation.
         */
        @Override
        public String key() {
            return "square()";
        }
    }
}
