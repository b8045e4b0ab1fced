package com.cyvaren.batak;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.resources.c0;

import com.cyvaren.batak.data.GameSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// This file holds one segment of the game fragment. It covers marking the playable cards,
// the bidding flow, the arrangement of hands after a card leaves them, and the animations
// that play cards onto the table. The members below are declared in other segments and
// are used here:
//   public GameFragment()
//   private void logEvent(String event)
//   private void setTurnPhase(int phase)
//   private void startModeOne()
//   private void startModeTwo()
//   private void startModeThree()
//   private void animateCardsToCenter()
//   private void playNextTurn()
//   private void animateEastCard(Card card, int seat)
//   private void finishRound()
//   private List<Card> arrangeHandCards(List<Card> cards, int side)
//   private void playCardAt(int index, boolean flag)
//   public void askPlayerMove(PlayerHand player, int rank, String extra)
public class GameFragment extends Fragment implements
        View.OnClickListener{

    private List<Card> firstHalfCards = new ArrayList<>();
    private List<Card> cards = new ArrayList<>();

    private int tableWidth = 0;

    private int cardWidth = 0;
    private int cardHeight = 0;

    private float leftPartnerX = 0.0f;
    private float rightPartnerX = 0.0f;

    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;

    private ImageView playSlot1;
    private ImageView playSlot2;
    private ImageView playSlot3;
    private ImageView playSlot4;
    private ImageView currentTrickImage;

    private OyuncuEliView westHandView;
    private OyuncuEliView eliViewTwo;
    private OyuncuEliView eliViewThree;
    private OyuncuEliView eliViewFour;

    private TextView roundCounterText;
    private TextView bidText1;
    private TextView bidText2;
    private TextView bidText3;
    private TextView[] trickViews = new TextView[13];
    private TextView[] bidLabels = new TextView[13];

    private Bitmap[] cardBitmaps;
    private Bitmap[] cardBitmaps2;
    private Bitmap[] cardBitmaps3;
    int cardCount = 0;
    private float cardScale;
    private int maxLevel;
    private int cardsPlayed;
    private String trumpSuit = "maca";
    private boolean bidPending = false;
    private boolean bidDecided = false;

    private HashMap<String, Integer> cardNameCounts = new HashMap<>();
    private HashMap<String, Integer> cardSuitCounts = new HashMap<>();
    private ImageCache bitmapCache;

    private boolean canLeadTrump = true;
    private int cardOffsetY;
    private int leadRank = 0;
    private String leadSuit = "";
    private float card1Y;
    private float card1X;
    private float card3X;
    private float card2Y;

    private int contractMode = 0;
    private String bidText = "1";

    private int animationCount = 0;
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private List<PlayerHand> handPlayers = new ArrayList<>();
    private int bidLimit = 6;
    private long animationDuration = 1000;
    private long animationDuration2 = 500;
    private int cardMargin;
    private boolean animationsEnabled = true;
    private String pendingAction = "";
    private Card pendingCard = null;
    private int pendingCardIndex = -1;
    private GameSettings gameSettings = null;

    /**
     * Moves one played card from its seat into the next free table slot. Slots are filled in order
     * from cardCount modulo 4, so cardCount must count the cards already on the table in this
     * trick.
     */
    private void animateCardToTable(Card card, int seat) {
        // With animations off nothing is drawn, and the card is kept in pendingCard under
        // pendingAction "kartAt1" so the move can run again later.
        if (animationsEnabled) {
            animationCount++;
            // The four branches cover every value of cardCount modulo 4 while cardCount is not
            // negative, so currentTrickImage is always set before it is used below.
            if (cardCount % 4 == 0) {
                currentTrickImage = playSlot1;
            } else if (cardCount % 4 == 1) {
                currentTrickImage = playSlot2;
            } else if (cardCount % 4 == 2) {
                currentTrickImage = playSlot3;
            } else if (cardCount % 4 == 3) {
                currentTrickImage = playSlot4;
            }
            currentTrickImage.setX(card1X);
            currentTrickImage.setY(card1Y);
            // Pivots are set to the card centre for the face-up seat; the other branch resets them
            // to the corner, so this order matters when a slot is reused.
            currentTrickImage.setPivotX(cardWidth / 2);
            currentTrickImage.setPivotY(cardHeight / 2);
            // Seat 0 shows the card face from the cache. The other seats use the precomputed
            // bitmap arrays and take their start position from their hand view.
            if (seat == 0) {
                currentTrickImage.setImageBitmap(bitmapCache.getCardBitmap(card.getSuit() + card.getRank(), card.getDeckIndex(), false));
                currentTrickImage.setRotation(3.0f);
                currentTrickImage.setVisibility(View.VISIBLE);

                currentTrickImage.animate()
                        .translationX(tableWidth / 2)
                        .rotation(3)
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                logEvent("kartAt");
                                // The counter goes up when the animation starts, not when it ends,
                                // so onAnimationEnd already sees the new count. The playable marks
                                // for the human are only computed while the trick still has room.
                                if (++cardCount < 4) {
                                    setTurnPhase(2);
                                    if (currentPlayer == humanPlayer) {
                                        markPlayableCards();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Below four cards the next player is asked, unless the human is
                                // to move; the human's own tap drives the next step instead.
                                if (cardCount < 4) {
                                    if (currentPlayer != humanPlayer) {
                                        askPlayerMove(topPlayer, leadRank, leadSuit);
                                    }
                                } else if (cardCount == 4) {
                                    if (contractMode == 1) {
                                        startModeOne();
                                    } else if (contractMode == 2) {
                                        startModeTwo();
                                    } else if (contractMode == 3) {
                                        startModeThree();
                                    } else if (contractMode == 4) {
                                        animateCardsToCenter();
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
                if (seat == 1) {
                    // Seats 1 and 2 start at their own hand view, lifted by the card's vertical
                    // offset, so the card appears to leave that hand.
                    currentTrickImage.setY(eliViewThree.getY() - card.getOffsetY());
                } else if (seat == 2) {
                    currentTrickImage.setY(eliViewFour.getY() - card.getOffsetY());
                }
                currentTrickImage.setPivotX(0.0f);
                currentTrickImage.setPivotY(0.0f);
                currentTrickImage.setRotation(card.getAngle() - 90.0f);
                if (seat == 1) {
                    // The start X is the partner's base X plus the card's getOpacity value, the
                    // same value the hand layout uses for this card.
                    currentTrickImage.setX(leftPartnerX + card.getOpacity());
                } else if (seat == 2) {
                    currentTrickImage.setX(rightPartnerX + card.getOpacity());
                }
                // The label must be numeric or parseInt throws. Labels up to 106 index
                // cardBitmaps3 through cardNameCounts, and 107 or more index cardBitmaps2 through
                // cardSuitCounts; the label must be a key of that map or unboxing the null fails.
                if (Integer.parseInt(card.getLabel()) < 107) {
                    currentTrickImage.setImageBitmap(cardBitmaps3[cardNameCounts.get(card.getLabel())]);
                } else if (Integer.parseInt(card.getLabel()) > 106) {
                    currentTrickImage.setImageBitmap(cardBitmaps2[cardSuitCounts.get(card.getLabel())]);
                }

                currentTrickImage.setVisibility(View.VISIBLE);
                currentTrickImage.animate()
                        .translationX(tableWidth / 2)
                        .translationY(card1Y)
                        .rotation(3)
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                logEvent("kartAt");
                                // Here the count goes up without marking cards, because this
                                // branch only runs for the other seats.
                                cardCount++;
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Any card before the fourth sets phase 2 and hands the turn on,
                                // whoever is current.
                                if (cardCount < 4) {
                                    setTurnPhase(2);
                                    askPlayerMove(topPlayer, leadRank, leadSuit);
                                } else if (cardCount == 4) {
                                    if (contractMode == 1) {
                                        startModeOne();
                                    } else if (contractMode == 2) {
                                        startModeTwo();
                                    } else if (contractMode == 3) {
                                        startModeThree();
                                    } else if (contractMode == 4) {
                                        animateCardsToCenter();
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
            pendingCardIndex = seat;
            // A full copy is stored rather than the reference, so later changes to the hand's card
            // do not alter the pending move.
            pendingCard = new Card(card.getLabel(), card.getDeckIndex(), card.getCopies(), card.getWidth(), card.getHeight(), card.getSpeed(), card.getOffsetY(), card.getAngle(), card.getOpacity(), card.isFaceUp(), card.getSuit(), card.getRank());
            pendingAction = "kartAt1";
        }
    }

    /**
     * Takes a card out of one of the two hand halves. Index 0 to 5 is firstHalfCards at the same
     * position, and 6 to 12 is cards at index minus 6.
     */
    private void removeCardAt(int index) {
        // While the human is current, both hand views show their selection state before the layout
        // changes.
        if (currentPlayer == humanPlayer) {
            westHandView.showSelection();
            eliViewTwo.showSelection();
        }
        trickViews[index].setVisibility(View.GONE);

        int playerIndex = 0;
        List<Card> targetHand = null;
        if (index < 6) {
            playerIndex = 1;
            targetHand = firstHalfCards;
        } else if (index > 5) {
            playerIndex = 2;
            targetHand = cards;
        }
        // The bound check subtracts 6 for both halves. For index 0 to 5 the value is negative, so
        // the check always passes and only the second half is bounded.
        if ((index - 6) < targetHand.size()) {
            if (index < 6) {
                targetHand.get(index).setFaceUp(false);
            } else if (index > 5) {
                targetHand.get(index - 6).setFaceUp(false);
            }
        }
        if ((index - 6) < targetHand.size()) {
            List<Card> sortedCards = arrangeHandCards(targetHand, playerIndex);
            List<Card> mergedCards = new ArrayList<>();
            // Face-down cards keep their place; each face-up card is replaced by the arranged card
            // whose label matches, ignoring case. A label that matches twice adds both.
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
            if (index >= 0) {
                if (index < 6) {
                    // The card is animated from the half it came from, then that half's view gets
                    // the arranged order.
                    animateEastCard(firstHalfCards.get(index), playerIndex);
                    westHandView.setCards(sortedCards);
                } else if (index > 5) {
                    animateEastCard(cards.get(index - 6), playerIndex);
                    eliViewTwo.setCards(sortedCards);
                }
            }
            if (index < targetHand.size()) {
                if (index < 6) {
                    firstHalfCards = targetHand;
                } else if (index > 5) {
                    cards = targetHand;
                }
            }
        }
    }

    /**
     * Works out which of the human's cards may be played and shows this on both hand views. It
     * reads all 13 positions of topPlayer's hand, so that hand must hold 13 entries, with played
     * cards still present.
     */
    private void markPlayableCards() {
        List<Boolean> firstHalfDisabled = new ArrayList<>();
        List<Boolean> secondHalfDisabled = new ArrayList<>();
        int mustPlayIndex = 0;

        for (int i = 0; i < 13; i++) {
            // Only positions whose label is still visible are judged; hidden positions add no
            // entry, so the selection lists can be shorter than six and seven.
            if (bidLabels[i].getVisibility() == View.VISIBLE) {
                boolean isPlayable = true;
                // A nonzero remainder means a card has already been led in this trick, so the
                // follow rules apply; a zero remainder means this card leads.
                if (cardCount % 4 != 0) {
                    boolean hasLeadSuit = false;
                    boolean hasHigherLeadSuit = false;
                    for (int j = 0; j < 13; j++) {
                        if (topPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasLeadSuit = true;
                        }
                        if (topPlayer.getCards().get(j).getRank() > leadRank && topPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasHigherLeadSuit = true;
                        }
                    }
                    // Holding the led suit with a higher card forces a card of that suit above
                    // leadRank. Example: lead rank 9 with a 7 and a 12 of that suit in hand leaves
                    // only the 12 playable.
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
                                if (topPlayer.getCards().get(j).getRank() > cardsPlayed) {
                                    hasHigherTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        if (hasTrump && topPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                            if (hasHigherTrump && topPlayer.getCards().get(i).getRank() > cardsPlayed) {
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
                    // When leading, a trump is blocked until canLeadTrump is set, unless the hand
                    // holds nothing but trumps. Entries with an empty suit do not count as
                    // non-trump cards.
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
                // Positions 0 to 5 feed the first view and 6 to 12 the second, matching the split
                // used when a card is removed. The lists store "disabled", the inverse of
                // isPlayable.
                if (i >= 6) {
                    if (i > 5) {
                        secondHalfDisabled.add(Boolean.valueOf(!isPlayable));
                    }
                } else {
                    firstHalfDisabled.add(Boolean.valueOf(!isPlayable));
                }
                if (isPlayable) {
                    // This keeps the last playable position, which is only used when exactly one
                    // card is playable.
                    mustPlayIndex = i;
                }
            }
        }
        int enabledCount = 0;
        for (int i2 = 0; i2 < firstHalfDisabled.size(); i2++) {
            if (!firstHalfDisabled.get(i2).booleanValue()) {
                enabledCount++;
            }
        }
        for (int i3 = 0; i3 < secondHalfDisabled.size(); i3++) {
            if (!secondHalfDisabled.get(i3).booleanValue()) {
                enabledCount++;
            }
        }
        // A single legal card is played automatically when the setting allows it
        if (enabledCount == 1 && gameSettings.isAutoPlayCard()) {
            playCardAt(mustPlayIndex, true);
        } else {
            if (firstHalfDisabled.size() > 0) {
                eliViewThree.setSelection(firstHalfDisabled);
            }
            if (secondHalfDisabled.size() > 0) {
                eliViewFour.setSelection(secondHalfDisabled);
            }
            // bidDecided is only set when the player has to choose, not when the card was played
            // automatically.
            bidDecided = true;
        }
    }

    /**
     * Runs the bidding queue. The head of handPlayers is taken off and asked, and a player who
     * bids or is forced to take the contract is added back at the end, so the loop runs until one
     * bidder remains.
     */
    private void processTurnQueue() {
        if (animationsEnabled) {
            // An empty queue ends the pass with no callback, so nothing else moves the game on
            // from here.
            if (handPlayers.size() <= 0) {
                return;
            }
            if (handPlayers.get(0) == humanPlayer) {
                setTurnPhase(4);
                // The human at the head with nobody behind who is already the current bidder wins
                // the bid and the round ends; otherwise the human is dropped and the next turn
                // runs.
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
                bidText1.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A player bids only when its score is above 7 and above the current
                        // limit. From the starting limit of 6 the value first jumps to 7 and is
                        // then raised, so the first real bid is 8; a score of 9 therefore bids 8.
                        if (leftPlayer.getScore() > 7 && leftPlayer.getScore() > bidLimit) {
                            if (bidLimit == 6) {
                                bidLimit = 7;
                            }
                            handPlayers.add(leftPlayer);
                            currentPlayer = leftPlayer;
                            bidLimit++;
                            bidText1.setText(bidLimit + "");
                            // A sole bidder left in the queue who is also the current bidder has
                            // won, so the round closes instead of asking again.
                            if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                                finishRound();
                                return;
                            } else {
                                processTurnQueue();
                                return;
                            }
                        }
                        // With no one left after this pass, the seat shows "Pas" and the round
                        // ends.
                        if (handPlayers.size() <= 0 || handPlayers.size() == 0) {
                            bidText1.setText("Pas");
                            finishRound();
                        } else if (handPlayers.size() == 1 && handPlayers.get(0) == currentPlayer) {
                            bidText1.setText("Pas");
                            finishRound();
                        } else {
                            // While the limit is still the starting 6, this passing seat is made
                            // to hold 7 and goes back into the queue; once any bid exists the seat
                            // passes.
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
                bidText2.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Same bidding rule as the left seat, applied to the top player and its
                        // label.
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
                bidText3.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Same bidding rule as the left seat, applied to the right player and its
                        // label.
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
            // With animations off the bidding step is only recorded under "kacAlirDongu" and the
            // queue is left unchanged.
            pendingAction = "kacAlirDongu";
        }
    }

    /**
     * Crops an image to the ellipse that fills its bounds; for a square input this is a circle.
     */
    private class CircleTransformation implements c0 {
        @Override
        public Bitmap a(Bitmap bitmap) {
            // ARGB_8888 keeps an alpha channel, so the pixels outside the ellipse stay fully
            // transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dstRectF = new RectF(srcRect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            // The oval is drawn first as a mask; its colour does not matter because SRC_IN then
            // keeps only the source bitmap where the mask is opaque.
            canvas.drawOval(dstRectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, srcRect, paint);
            // The input bitmap is recycled here, so callers must not draw or read it after this
            // returns.
            bitmap.recycle();
            return output;
        }

        @Override
        public String b() {
            return "square()";
        }
    }
}
