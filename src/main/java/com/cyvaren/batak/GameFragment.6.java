package com.cyvaren.batak;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {

    private ImageCache imageCache;
    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    private StandardDealer dealer;
    private ImageView playSlot1;
    private ImageView playSlot2;
    private ImageView playSlot3;
    private ImageView playSlot4;
    private ImageView tableCardSix;
    private ImageView northPlayedCardView;
    private ImageView eastPlayedCardView;
    private OyuncuEliView playerHandView;
    private OyuncuEliView eastHandView;
    private OyuncuEliView westHandView;
    private OyuncuEliView eliViewFour;
    private TextView infoText;
    private TextView bidText1;
    private float card1X;
    private TextView bidText2;
    private float card2X;
    private TextView bidText3;
    private float card3X;
    private TextView bidText4;
    private float card1Y;
    private float card2Y;
    private float cardScale;
    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;
    private Bitmap[] cardBitmaps;
    private Bitmap[] cardBitmaps2;
    private Bitmap[] cardBitmaps3;
    private Bitmap[] backBitmaps;
    private List<Card> firstHalfCards = new ArrayList<>();
    private List<Card> cards = new ArrayList<>();
    private List<Card> firstHalfCards2 = new ArrayList<>();
    private List<Card> handFour = new ArrayList<>();
    private int tableWidth = 0;
    private int tableHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int playerCardHeight = 0;
    private float bottomPartnerY = 0;
    private float topPartnerY = 0;
    private float westHandBaseY = 0;
    private float fourthHandBaseY = 0;
    private float bottomMargin = 0;
    private float cardStackStep = 0;
    private TextView[] bidLabels = new TextView[13];
    int partnerIndex = 0;
    private boolean roundOver = false;
    private HashMap<String, Integer> cardValueMap2 = new HashMap<>();
    private HashMap<String, Integer> eastCardIndex = new HashMap<>();
    private HashMap<String, Integer> cardNameCounts = new HashMap<>();
    private HashMap<String, Integer> cardSuitCounts = new HashMap<>();
    private ArrayList<String> deck = new ArrayList<>(52);
    private ArrayList<Integer> cardIndexes = new ArrayList<>(52);
    private boolean canLeadTrump = true;
    private int leadRank = 0;
    private String leadSuit = "";
    private int contractMode = 0;
    private String bidText = "1";
    private int animationCount = 0;
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private int[] gridOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int maxSpacingLeft = 0;
    private int maxSpacingTop = 0;
    private int bidCounter = 0;
    private int maxGapSecond = 0;
    private long animationDuration2 = 500L;
    private boolean animationsEnabled = true;
    // Card play kept back while animations are disabled
    private String pendingAction = "";
    private Card pendingCard = null;
    private int pendingCardIndex = -1;

    /**
     * Moves a played card into the table slot picked by partnerIndex % 4, so the nth card of a
     * trick always uses slot n. Mode 0 shows the card face up from the fixed south position; modes
     * 1 and 2 start from the west or fourth hand views at the card's own offset.
     */
    private void animateSouthCard(Card kart, int mod) {

        if (animationsEnabled) {

            // Counts started animations. It is incremented only here, never when the play is
            // deferred.
            animationCount++;

            // partnerIndex counts the cards already played in the trick (0-3), so the remainder
            // picks which of the four slot views this card uses.
            if (partnerIndex % 4 == 0) {
                tableCardSix = playSlot1;
            } else if (partnerIndex % 4 == 1) {
                tableCardSix = playSlot2;
            } else if (partnerIndex % 4 == 2) {
                tableCardSix = playSlot3;
            } else if (partnerIndex % 4 == 3) {
                tableCardSix = playSlot4;
            }

            tableCardSix.setX(card2X);
            tableCardSix.setY(card2Y);
            // Both pivots are reset so that rotation turns the card about its centre, since the
            // view may have been left with a corner pivot by modes 1 and 2.
            tableCardSix.setPivotX(cardWidth / 2);
            tableCardSix.setPivotY(cardHeight / 2);

            if (mod == 0) {
                tableCardSix.setImageBitmap(imageCache.getCardBitmap(kart.getSuit() + kart.getRank(), kart.getDeckIndex(), false));
                tableCardSix.setRotation(11);
                tableCardSix.setVisibility(View.VISIBLE);

                tableCardSix.animate()
                        .translationY(tableHeight / 10 * 3 - (cardHeight - cardWidth / 4))
                        .rotation(22)
                        .setDuration(animationDuration2).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The trick advances only when the movement ends, so the next
                                // player is asked to move only after this card has landed.
                                partnerIndex++;
                                if (partnerIndex < 4) {
                                    setTurnPhase(3);
                                    if (currentPlayer != humanPlayer) {
                                        askPlayerMove(rightPlayer, leadRank, leadSuit);
                                    }
                                } else if (partnerIndex == 4) {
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
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                float pivot = 0;

                float y;
                // A negative opacity value is used as a rotation angle. The pivot is moved to the
                // card's far edge so that the card swings from the same corner it is drawn from in
                // the hand view.
                if (kart.getOpacity() < 0) {
                    pivot = playerCardHeight;
                } else {
                    pivot = 0;
                }
                if (mod == 1) {
                    y = westHandBaseY + kart.getAngle();
                } else if (mod == 2) {
                    y = fourthHandBaseY + kart.getAngle();
                } else {
                    y = 0;
                }

                tableCardSix.setPivotX(pivot);
                tableCardSix.setPivotY(0);
                tableCardSix.setRotation(kart.getOpacity());
                tableCardSix.setY(y);
                tableCardSix.setX(kart.getXPos());

                // Labels below 107 look up their image through cardNameCounts and labels from 107
                // up through cardSuitCounts. Labels that are not numeric throw
                // NumberFormatException, and a label missing from its map makes the unboxing throw
                // a NullPointerException.
                if (Integer.parseInt(kart.getLabel()) < 107)
                    tableCardSix.setImageBitmap(cardBitmaps3[cardNameCounts.get(kart.getLabel())]);
                else if (Integer.parseInt(kart.getLabel()) > 106)
                    tableCardSix.setImageBitmap(cardBitmaps2[cardSuitCounts.get(kart.getLabel())]);
                tableCardSix.setVisibility(View.VISIBLE);

                tableCardSix.animate()
                        .translationY(tableHeight / 10 * 3 - (cardHeight - cardWidth / 4))
                        .translationX(card2X).rotation(kart.getOpacity())
                        .setDuration(animationDuration2).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                partnerIndex++;
                                if (partnerIndex < 4) {
                                    setTurnPhase(3);

                                    // Unlike mode 0, this path always asks rightPlayer to move,
                                    // with no check of currentPlayer.
                                    askPlayerMove(rightPlayer, leadRank, leadSuit);
                                } else if (partnerIndex == 4) {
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
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            }   //mod==2 or 1


        } else {

            // While animations are off, a copy of the card and its mode are stored together with
            // an action key, and the play is replayed later. Only one play is held; a second call
            // overwrites the first.
            pendingCardIndex = mod;

            pendingCard = new Card(kart.getLabel(), kart.getDeckIndex(), kart.getCopies(), kart.getWidth(), kart.getHeight(),
                    kart.getSpeed(), kart.getXPos(), kart.getAngle(), kart.getOpacity(), kart.isFaceUp(), kart.getSuit(), kart.getRank());
            pendingAction = "kartAt2";
        }

    }

    /**
     * Moves a played card from the north seat into the next free table slot. It uses the same slot
     * rotation and trick-completion rules as animateSouthCard.
     */
    private void animateNorthCard(Card kart, int mod) {

        if (animationsEnabled) {
            animationCount++;
            if (partnerIndex % 4 == 0) {
                northPlayedCardView = playSlot1;
            } else if (partnerIndex % 4 == 1) {
                northPlayedCardView = playSlot2;
            } else if (partnerIndex % 4 == 2) {
                northPlayedCardView = playSlot3;
            } else if (partnerIndex % 4 == 3) {
                northPlayedCardView = playSlot4;
            }
            northPlayedCardView.setX(card3X);
            northPlayedCardView.setY(cardScale);
            northPlayedCardView.setPivotX(cardWidth / 2);
            northPlayedCardView.setPivotY(cardHeight / 2);
            if (mod == 0) {
                northPlayedCardView.setImageBitmap(imageCache.getCardBitmap(kart.getSuit() + kart.getRank(), kart.getDeckIndex(), false));
                northPlayedCardView.setRotation(-3);
                northPlayedCardView.setVisibility(View.VISIBLE);
                northPlayedCardView.animate()
                        .translationX(tableWidth / 2 - cardWidth)
                        .rotation(-10)
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                                // Unlike the south and east animations, the north animation
                                // advances partnerIndex when it starts, not when it ends. Because
                                // of this, onAnimationEnd sees the count that already includes
                                // this card.
                                partnerIndex++;
                                if (partnerIndex < 4) {
                                    setTurnPhase(4);
                                    if (currentPlayer != topPlayer) {
                                        questionUser();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // partnerIndex was already advanced in onAnimationStart, so the
                                // value tested here already counts this card.
                                if (partnerIndex < 4) {
                                    if (currentPlayer == topPlayer) {
                                        askPlayerMove(humanPlayer, leadRank, leadSuit);
                                    }
                                } else if (partnerIndex == 4) {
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
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                if (mod == 1) {
                    northPlayedCardView.setY(westHandView.getY() + kart.getXPos());
                } else if (mod == 2) {
                    northPlayedCardView.setY(eliViewFour.getY() + kart.getXPos());
                }
                northPlayedCardView.setPivotX(0);
                northPlayedCardView.setPivotY(0);
                northPlayedCardView.setRotation(90 + kart.getOpacity());

                if (mod == 1) {
                    northPlayedCardView.setX(bottomMargin + kart.getAngle());
                } else if (mod == 2) {
                    northPlayedCardView.setX(cardStackStep + kart.getAngle());
                }


                if (Integer.parseInt(kart.getLabel()) < 107){
                    northPlayedCardView.setImageBitmap(cardBitmaps3[cardNameCounts.get(kart.getLabel())]);
                }
                else if (Integer.parseInt(kart.getLabel()) > 106){
                    northPlayedCardView.setImageBitmap(cardBitmaps2[cardSuitCounts.get(kart.getLabel())]);
                }
                northPlayedCardView.setVisibility(View.VISIBLE);

                northPlayedCardView.animate()
                        .translationX(tableWidth / 2 - cardWidth)
                        .translationY(cardScale)
                        .rotation(-10)
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                logEvent("kartAt");
                                partnerIndex++;
                                if (partnerIndex < 4) {
                                    setTurnPhase(4);
                                    if (currentPlayer != topPlayer) {
                                        questionUser();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // This path only finishes the trick at four cards; it does not
                                // prompt the human player the way the face-up path does.
                                if (partnerIndex == 4) {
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
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            }


        } else {

            pendingCardIndex = mod;

            pendingCard = new Card(kart.getLabel(), kart.getDeckIndex(), kart.getCopies(), kart.getWidth(), kart.getHeight(),
                    kart.getSpeed(), kart.getXPos(), kart.getAngle(), kart.getOpacity(), kart.isFaceUp(), kart.getSuit(), kart.getRank());
            pendingAction = "kartAt3";
        }

    }

    private void animateEastCard(Card okart, int mod) {


        if (animationsEnabled) {
            // The turn phase is set before the movement starts, unlike the south and north paths.
            setTurnPhase(4);
            animationCount++;
            if (partnerIndex % 4 == 0) {
                eastPlayedCardView = playSlot1;
            } else if (partnerIndex % 4 == 1) {
                eastPlayedCardView = playSlot2;
            } else if (partnerIndex % 4 == 2) {
                eastPlayedCardView = playSlot3;
            } else if (partnerIndex % 4 == 3) {
                eastPlayedCardView = playSlot4;
            }

            float pivot;
            float y;

            if ( okart.getOpacity() < 0) {
                pivot = cardWidth;
            } else {
                pivot = 0;
            }
            if (mod == 1) {
                y = bottomPartnerY + okart.getAngle();
            } else if (mod == 2) {
                y = topPartnerY + okart.getAngle();
            } else {
                y = 0;
            }

            eastPlayedCardView.setPivotX(pivot);
            eastPlayedCardView.setPivotY(0);
            eastPlayedCardView.setRotation(okart.getOpacity());
            eastPlayedCardView.setY(y);
            eastPlayedCardView.setX(okart.getXPos());

            // Labels 1-6 are the human hand's first six cards, mapped through cardValueMap2 into
            // cardBitmaps, and labels 7 and up use eastCardIndex into backBitmaps. This matches
            // how startNewGame fills them.
            if (Integer.parseInt(okart.getLabel()) < 7)
                eastPlayedCardView.setImageBitmap(cardBitmaps[cardValueMap2.get(okart.getLabel())]);
            else if (Integer.parseInt(okart.getLabel()) > 6)
                eastPlayedCardView.setImageBitmap(backBitmaps[eastCardIndex.get(okart.getLabel())]);
            eastPlayedCardView.setVisibility(View.VISIBLE);


            eastPlayedCardView
                    .animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight / 10 * 3 - cardWidth / 4)
                    .rotation(-7)
                    .setDuration(animationDuration2).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    logEvent("kartAt");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    partnerIndex++;
                    if (partnerIndex < 4) {
                        setTurnPhase(1);
                        askPlayerMove(leftPlayer, leadRank, leadSuit);
                    } else if (partnerIndex == 4) {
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
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        } else {

            pendingCardIndex = mod;

            pendingCard = new Card(okart.getLabel(), okart.getDeckIndex(), okart.getCopies(), okart.getWidth(), okart.getHeight(),
                    okart.getSpeed(), okart.getXPos(), okart.getAngle(), okart.getOpacity(), okart.isFaceUp(), okart.getSuit(), okart.getRank());
            pendingAction = "kartAt4";

        }

    }

    /**
     * Turns the card in the given slot face down, re-lays out the west (slots 0-5) or fourth
     * (slots 6 and up) hand view, and animates that card onto the table when it is the human
     * player's turn.
     */
    private void refreshHandSlot(int slotIndex) {
        // The bid label for this slot is hidden before anything else, even if the slot turns out
        // to be past the end of the hand.
        bidLabels[slotIndex].setVisibility(View.GONE);
        final List<Card> hand;  //player hand
        final int side;
        // Every int is either below 6 or above 5, so the hand = null branch can never run.
        if (slotIndex < 6) {
            hand = firstHalfCards2;
            side = 1;
        } else if (slotIndex > 5) {
            hand = handFour;
            side = 2;
        } else {
            hand = null;
            side = 0;
        }

        // Slots 0-5 index firstHalfCards2 directly and slots 6 and up map to handFour starting at
        // 0, e.g. slot 8 is handFour index 2.
        int cardIndex = slotIndex - 6;

        // Both branches share one bounds check against cardIndex (slotIndex - 6), which is
        // negative for slots 0-5, so the west branch always passes it; for slots 6 and up,
        // cardIndex is the position inside handFour.
        if (cardIndex < hand.size()) {
            if (slotIndex < 6) {
                hand.get(slotIndex).setFaceUp(false);
            } else if (slotIndex > 5) {
                hand.get(cardIndex).setFaceUp(false);
            }
        }

        if (cardIndex < hand.size()) {
            List<Card> arranged = arrangeHand(hand, side);
            List<Card> uygunKartlar = new ArrayList<>();
            // Face-up cards are replaced by their entries in the arranged list, matched
            // case-insensitively by label; face-down cards are kept as they are. A label that
            // appears more than once in arranged is added once for each match.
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
                    if (currentPlayer == humanPlayer)
                        animateSouthCard(firstHalfCards2.get(slotIndex), side);

                    westHandView.setCards(arranged);
                } else if (slotIndex > 5) {
                    if (currentPlayer == humanPlayer)
                        animateSouthCard(handFour.get(cardIndex), side);

                    eliViewFour.setCards(arranged);
                }

            }
            // This check compares slotIndex, not cardIndex, against the hand size, so a slot of 6
            // or more writes back only when handFour holds more cards than the slot number.
            if (slotIndex < hand.size()) {
                if (slotIndex < 6) {
                    firstHalfCards2 = hand;
                } else if (slotIndex > 5) {
                    handFour = hand;
                }
            }

        }


    }

    /**
     * Resets the round state, deals new hands and builds the bitmaps of the human player's cards.
     */
    private void startNewGame() {
        maxSpacingLeft = 0;
        maxSpacingTop = 0;
        bidCounter = 0;
        maxGapSecond = 0;
        deck.clear();
        cardIndexes.clear();
        firstHalfCards.clear();
        cardValueMap2.clear();
        cards.clear();
        eastCardIndex.clear();
        firstHalfCards2.clear();
        cardNameCounts.clear();
        handFour.clear();
        cardSuitCounts.clear();
        canLeadTrump = true;

        leftPlayer.setCardsPlayed(0);
        topPlayer.setCardsPlayed(0);
        rightPlayer.setCardsPlayed(0);
        humanPlayer.setCardsPlayed(0);


        bidText1.setText("");
        bidText2.setText("");
        bidText3.setText("");
        bidText4.setText("");

        dealer = new StandardDealer();
        dealer.deal(leftPlayer, topPlayer, rightPlayer, humanPlayer);
        {
            // Hands are sorted before deck indexes and labels are assigned, so the position-based
            // labels follow the sorted order.
            HandSorter sorter = new HandSorter();
            sorter.sortHand(humanPlayer);
            sorter.sortHand(rightPlayer);
            sorter.sortHand(topPlayer);
            sorter.sortHand(leftPlayer);
        }
        // The maps are rebuilt as new instances instead of reused, so views that received the old
        // maps through setBitmaps keep the previous round's data until they are given the new
        // ones.
        cardValueMap2 = new HashMap<>();
        // cardBitmaps holds the human player's cards 1-6 and backBitmaps cards 7-13. With a hand
        // of more than 13 cards, the backBitmaps write at j - 6 goes past its 7 slots.
        cardBitmaps = new Bitmap[6];
        eastCardIndex = new HashMap<>();
        backBitmaps = new Bitmap[7];
        int indx = 0;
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

            // Each card's deck index comes from a per-suit table indexed by rank - 2, so ranks
            // must lie in 2..14. A suit outside the four names keeps the index of the previous
            // card.
            for (int j = 0; j < el.getCards().size(); j++) {
                Card kart = el.getCards().get(j);
                if (kart.getSuit().equalsIgnoreCase("karo"))
                    indx = karoValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("kupa"))
                    indx = kupaValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("maca"))
                    indx = macaValues[kart.getRank() - 2];
                else if (kart.getSuit().equalsIgnoreCase("sinek"))
                    indx = sinekValues[kart.getRank() - 2];

                if (i == 0)
                    leftPlayer.getCards().get(j).setDeckIndex(indx);
                else if (i == 1) {
                    topPlayer.getCards().get(j).setDeckIndex(indx);
                    System.out.println("Oyuncu2 İd: " + topPlayer.getCards().get(j).getLabel() + " -- " + indx);
                } else if (i == 2)
                    rightPlayer.getCards().get(j).setDeckIndex(indx);
                else if (i == 3)
                    humanPlayer.getCards().get(j).setDeckIndex(indx);


                // Only the human hand is mirrored into table cards. Labels are "1".."13" by
                // position in the sorted hand, and each is placed horizontally centred on the
                // table.
                if ((i == 3) && j < 6) {
                    firstHalfCards.add(new Card(String.valueOf(j + 1), indx, j + 1, 0, 0, 0, tableWidth / 2 - cardWidth / 2, 0, 0, true, kart.getSuit(), kart.getRank()));
                    cardValueMap2.put(String.valueOf(j + 1), j);
                    cardBitmaps[j] = imageCache.getCardBitmap(kart.getSuit() + kart.getRank(), indx, false);

                } else if ((i == 3) && j > 5) {
                    cards.add(new Card(String.valueOf(j + 1), indx, j + 1, 0, 0, 0,
                            tableWidth / 2 - cardWidth / 2, 0, 0, true, kart.getSuit(), kart.getRank()));
                    eastCardIndex.put(String.valueOf(j + 1), j - 6);
                    backBitmaps[j - 6] = imageCache.getCardBitmap(kart.getSuit() + kart.getRank(), indx, false);

                }

            }

        }


        playerHandView.setBitmaps(cardValueMap2, cardBitmaps);
        eastHandView.setBitmaps(eastCardIndex, backBitmaps);

    }


}
