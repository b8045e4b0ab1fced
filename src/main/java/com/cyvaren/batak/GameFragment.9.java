package com.cyvaren.batak;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {

    private int cardMargin;
    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    private float cardWidth;
    private float cardHeight;
    private float cardImgScale;
    private int screenWidth;
    private int screenHeight;
    private int cardSpacing;
    private List<Card> firstHalfCards = new ArrayList<>();
    private List<Card> secondHalfCards = new ArrayList<>();
    int partnerIndex = 0;
    private boolean roundStarted = false;
    private HashMap<String, Integer> countOfCardSuits = new HashMap<>();
    private HashMap<String, Integer> suitValues = new HashMap<>();
    // Suits and ranks of the cards played so far
    private ArrayList<String> deck = new ArrayList<>(52);
    private ArrayList<Integer> cardIndexes = new ArrayList<>(52);
    private String trumpSuit = "maca";
    private boolean canLeadTrump = true;
    private int winningRank = 0;
    private String winningSuit = "";
    private int winningPlayerIndex = 0;
    private int activePlayerState = 0;
    private int[] cardOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int firstTeamScore = 0;
    private int secondTeamScore = 0;
    private boolean animationsEnabled = true;
    private String pendingAction = "";

    private PlayerHand pendingPlayer = null;

    private int pendingRank = -1;

    private String pendingExtra = "";

    /**
     * Picks and plays one card for the given seat, records it in deck/cardIndexes, animates it and
     * then blanks its slot. A leadCard of 0 means this seat opens the trick; otherwise leadCard
     * and leadSuit are the rank and suit to follow. When animations are off, nothing is played:
     * the arguments are stored and pendingAction is set so the move can be replayed later.
     */
    public void askPlayerMove(PlayerHand player, int leadCard, String leadSuit) {

        if (animationsEnabled == true) {
            PlayerHand winnerPlayer = null;

            // activePlayerState 1..4 maps to the seat holding the trick: 1 right, 2 human, 3 left,
            // 4 top. Any other value leaves winnerPlayer null.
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

            // Each pair swaps a seat for the one opposite it: left with right, top with human.
            // Only one of these four checks can match, because the reassigned seat is never the
            // same as player.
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

            // Played slots have rank 0 and suit "". Every loop here walks all 13 slots, so the
            // hand list must always hold 13 entries, even when some are spent.
            int chosenCard = 0;

            if (leadCard != 0) {

                int rightCardsCount = 0;
                boolean wonCard = false;

                // rightCardsCount counts live cards of the lead suit. chosenCard ends on the last
                // slot whose rank beats leadCard.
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
                        // This counts the cards of the lead suit already played that outrank the
                        // chosen card. The top rank is 14, so rank 12 is the highest left once
                        // both 13 and 14 have been played (14 - 12 = 2).
                        for (int i = 0; i < cardIndexes.size(); i++) {
                            if (deck.get(i) == leadSuit && cardIndexes.get(i) > player.getCards().get(chosenCard).getRank()) {
                                numberOfLowerCards++;
                            }
                        }

                        // The chosen card is the highest one of its suit still in play
                        if (numberOfLowerCards == 14 - player.getCards().get(chosenCard).getRank()) {

                            // With partnerIndex % 4 == 3, this takes the first winning slot
                            // instead of the last one found above.
                            if(partnerIndex % 4 == 3){
                                for (int i = 0; i < 13; i++) {
                                    if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > 0 && player.getCards().get(i).getRank() > leadCard && player.getCards().get(i).getSuit().equals(leadSuit)) {

                                        chosenCard = i;
                                        break;
                                    }
                                }

                            } else if (partnerIndex % 4 == 2) {
                                // Each pair is a seat followed by the seat after it, in the order
                                // left, top, right, human and back to left.
                                if (((player == leftPlayer && winnerPlayer == topPlayer))
                                        || ((player == topPlayer && winnerPlayer == rightPlayer))
                                        || ((player == rightPlayer && winnerPlayer == humanPlayer))
                                        || ((player == humanPlayer && winnerPlayer == leftPlayer))) {

                                    int winnerCard = 0;

                                    // This scans the winner's hand from slot 12 down and keeps the
                                    // rank of the first lead-suit card it meets. A value of 0
                                    // means that seat holds no card of the suit.
                                    for (int l = 12; l >= 0; l--) {
                                        if (winnerPlayer.getCards().get(l).getSuit().equals(leadSuit)) {
                                            winnerCard = winnerPlayer.getCards().get(l).getRank();
                                            break;
                                        }
                                    }

                                    if (winnerCard == 0) {
                                        for (int k = 0; k < 13; k++) {
                                            // winnerCard is 0 here, so this picks the first live
                                            // lead-suit slot.
                                            if (player.getCards().get(k).getSuit().equals(leadSuit) && player.getCards().get(k).getRank() > winnerCard) {

                                                chosenCard = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            deck.add(player.getCards().get(chosenCard).getSuit());
                            cardIndexes.add(player.getCards().get(chosenCard).getRank());
                            winningRank = player.getCards().get(chosenCard).getRank();

                            // Seats are numbered left 1, top 2, right 3, human 4 in
                            // winningPlayerIndex. The same mapping is repeated at every point
                            // where the trick is taken.
                            if (player == leftPlayer) {
                                winningPlayerIndex = 1;
                            } else if (player == topPlayer) {
                                winningPlayerIndex = 2;
                            } else if (player == rightPlayer) {
                                winningPlayerIndex = 3;
                            } else if (player == humanPlayer) {
                                winningPlayerIndex = 4;
                            }
                        } else {

                            // The chosen card is not the top of its suit. The first slot that
                            // beats leadCard is used, unless the branch below finds a card above
                            // the next seat's highest lead-suit card.
                            for (int i = 0; i < 13; i++) {
                                if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > leadCard) {


                                    boolean kapatmaMode = false;

                                    if (partnerIndex % 4 == 2) {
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

                                    // chosenCard must be reset to i here, because it may still
                                    // hold the last winning slot from the earlier scan.
                                    if (kapatmaMode == false) {
                                        chosenCard = i;

                                    }
                                    deck.add(player.getCards().get(chosenCard).getSuit());
                                    cardIndexes.add(player.getCards().get(chosenCard).getRank());
                                    winningRank = player.getCards().get(chosenCard).getRank();
                                    winningSuit = player.getCards().get(chosenCard).getSuit();

                                    if (player == leftPlayer) {
                                        winningPlayerIndex = 1;
                                    } else if (player == topPlayer) {
                                        winningPlayerIndex = 2;
                                    } else if (player == rightPlayer) {
                                        winningPlayerIndex = 3;
                                    } else if (player == humanPlayer) {
                                        winningPlayerIndex = 4;
                                    }

                                    break;
                                }

                            }
                        }
                    } else {

                        // There is no card above leadCard, so the first live lead-suit card is
                        // thrown. The winning fields stay as they were.
                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getSuit().equals(leadSuit) && player.getCards().get(i).getRank() > 0) {
                                chosenCard = i;
                                deck.add(player.getCards().get(chosenCard).getSuit());
                                cardIndexes.add(player.getCards().get(chosenCard).getRank());
                                break;
                            }
                        }
                    }
                } else {

                    // The player is void in the lead suit. A trump above cardMargin is taken at
                    // once. Otherwise the first trump seen is kept as a fallback and bigAsaMode
                    // stays false.
                    boolean bigAsaMode = false;
                    boolean bigAsaFound = false;
                    int bigAsa = -1;

                    for (int i = 0; i < 13; i++) {
                        if (player.getCards().get(i).getSuit().equals(trumpSuit)) {

                            if (player.getCards().get(i).getRank() > cardMargin) {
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

                            // cardMargin is raised to the trump just played, so the next trump
                            // played this way must beat it. winningRank is set to 14 so that no
                            // later non-trump rank can exceed it.
                            cardMargin = player.getCards().get(bigAsa).getRank();
                            canLeadTrump = true;

                            deck.add(player.getCards().get(bigAsa).getSuit());
                            cardIndexes.add(player.getCards().get(bigAsa).getRank());
                            winningRank = 14;

                            if (player == leftPlayer) {
                                winningPlayerIndex = 1;
                            } else if (player == topPlayer) {
                                winningPlayerIndex = 2;
                            } else if (player == rightPlayer) {
                                winningPlayerIndex = 3;
                            } else if (player == humanPlayer) {
                                winningPlayerIndex = 4;
                            }
                        } else {

                            canLeadTrump = true;

                            deck.add(player.getCards().get(bigAsa).getSuit());
                            cardIndexes.add(player.getCards().get(bigAsa).getRank());

                        }
                    } else if (bigAsaFound == false) {

                        // With no trump, the lowest live rank in the whole hand is thrown. The
                        // value 15 is above every rank, so any live card replaces it.
                        int minCard = 15;


                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getRank() != 0 && player.getCards().get(i).getRank() < minCard) {
                                chosenCard = i;
                                minCard = player.getCards().get(i).getRank();
                            }
                        }

                        deck.add(player.getCards().get(chosenCard).getSuit());
                        cardIndexes.add(player.getCards().get(chosenCard).getRank());

                    }
                }

            } else {

                // isOnlyTrump stays true when every live slot is trump, and also when no slot is
                // live.
                boolean isOnlyTrump = true;
                boolean yineAcAgam = false;

                for (int i = 0; i < 13; i++) {
                    if (!player.getCards().get(i).getSuit().equals("") && !player.getCards().get(i).getSuit().equals(trumpSuit)) {
                        isOnlyTrump = false;
                        break;
                    }
                }

                String leftSuitCheck = "";

                // This walks from slot 12 down. A card is tested only when its suit differs from
                // the previous card seen, so each run of adjacent same-suit cards is judged by the
                // card met first from the end.
                for (int i = 12; i >= 0; i--) {
                    if (!player.getCards().get(i).getSuit().equals(leftSuitCheck) && !player.getCards().get(i).getSuit().equals("")) {

                        leftSuitCheck = player.getCards().get(i).getSuit();

                        int kacInez = 0;
                        for (int k = 0; k < cardIndexes.size(); k++) {
                            if (deck.get(k) == leftSuitCheck && cardIndexes.get(k) > player.getCards().get(i).getRank()) {
                                kacInez++;
                            }
                        }

                        // The card is the highest one of its suit still in play
                        if (14 - player.getCards().get(i).getRank() == kacInez) {

                            if (player.getCards().get(i).getSuit().equals(trumpSuit)) {
                                // A top trump is led only when the hand holds nothing else or
                                // leading trump is allowed. Otherwise the scan moves on to the
                                // next suit.
                                if (isOnlyTrump == true || canLeadTrump == true) {
                                    chosenCard = i;

                                    deck.add(player.getCards().get(i).getSuit());
                                    cardIndexes.add(player.getCards().get(i).getRank());
                                    winningRank = player.getCards().get(i).getRank();
                                    winningSuit = player.getCards().get(i).getSuit();

                                    if (player == leftPlayer) {
                                        winningPlayerIndex = 1;
                                    } else if (player == topPlayer) {
                                        winningPlayerIndex = 2;
                                    } else if (player == rightPlayer) {
                                        winningPlayerIndex = 3;
                                    } else if (player == humanPlayer) {
                                        winningPlayerIndex = 4;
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

                            // If the seat picked above holds any card of this suit, the top card
                            // is led straight away.
                            boolean taakaHit = false;

                            for (int k = 0; k < 13; k++) {
                                if (winnerPlayer.getCards().get(k).getSuit().equals(player.getCards().get(i).getSuit())) {
                                    taakaHit = true;
                                    break;
                                }
                            }

                            if (taakaHit == true) {

                                chosenCard = i;

                                deck.add(player.getCards().get(i).getSuit());
                                cardIndexes.add(player.getCards().get(i).getRank());
                                winningRank = player.getCards().get(i).getRank();
                                winningSuit = player.getCards().get(i).getSuit();

                                if (player == leftPlayer) {
                                    winningPlayerIndex = 1;
                                } else if (player == topPlayer) {
                                    winningPlayerIndex = 2;
                                } else if (player == rightPlayer) {
                                    winningPlayerIndex = 3;
                                } else if (player == humanPlayer) {
                                    winningPlayerIndex = 4;
                                }

                                yineAcAgam = true;
                                break;
                            }

                            // Unless kapaliOyun is set, leading into a void goes ahead only when
                            // winnerPlayer sits opposite this player.
                            if (kapaliOyun == false) {
                                if (((player == leftPlayer && winnerPlayer == rightPlayer))
                                        || ((player == rightPlayer && winnerPlayer == leftPlayer))
                                        || ((player == topPlayer && winnerPlayer == humanPlayer))
                                        || ((player == humanPlayer && winnerPlayer == topPlayer))) {

                                } else {
                                    continue;

                                }
                            }

                            // The lead goes ahead only if that opposite seat holds a trump. It
                            // then plays the first slot of the suit, which may differ from the top
                            // card found at slot i.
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

                                deck.add(player.getCards().get(chosenCard).getSuit());
                                cardIndexes.add(player.getCards().get(chosenCard).getRank());
                                winningRank = player.getCards().get(chosenCard).getRank();
                                winningSuit = player.getCards().get(chosenCard).getSuit();

                                if (player == leftPlayer) {
                                    winningPlayerIndex = 1;
                                } else if (player == topPlayer) {
                                    winningPlayerIndex = 2;
                                } else if (player == rightPlayer) {
                                    winningPlayerIndex = 3;
                                } else if (player == humanPlayer) {
                                    winningPlayerIndex = 4;
                                }

                                yineAcAgam = true;
                                break;
                            } else {
                                continue;
                            }


                        }
                    }

                }

                // This is the fallback when no lead was chosen. It keeps the last card ranked
                // 1..11 and takes a 12 or higher only if no lower card has been seen yet. For
                // example, with ranks 3, 13, 7, the 7 is played; with 13 first, the 13 is played
                // at once.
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

                        winningSuit = player.getCards().get(chosenCard).getSuit();
                        winningRank = player.getCards().get(chosenCard).getRank();
                        canLeadTrump = true;

                    } else {
                        int minTrump = 0;


                        // The non-trump fallback uses the same rule and skips trump and empty
                        // slots. If nothing matches, slot 0 stays chosen.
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

                        winningSuit = player.getCards().get(chosenCard).getSuit();
                        winningRank = player.getCards().get(chosenCard).getRank();


                    }

                    deck.add(player.getCards().get(chosenCard).getSuit());
                    cardIndexes.add(player.getCards().get(chosenCard).getRank());

                }
            }

//Draw The Card

            if (player == leftPlayer) {
                // When currentPlayer is the seat opposite, this hand is drawn from the split
                // face-up rows. Slots 0..5 are in firstHalfCards and slots 6..12 are in
                // secondHalfCards at index minus 6.
                if (currentPlayer != rightPlayer) {
                    animateCardPlay(leftPlayer.getCards().get(chosenCard), 0);
                } else {

                    if (chosenCard < 6) {
                        animateCardPlay(firstHalfCards.get(chosenCard), 1);
                    } else if (chosenCard > 5) {
                        animateCardPlay(secondHalfCards.get(chosenCard - 6), 2);
                    }
                    refreshHandSlot(chosenCard);
                }

            } else if (player == topPlayer) {

                animateSouthCard(topPlayer.getCards().get(chosenCard), 0);

            } else if (player == rightPlayer) {

                if (currentPlayer != leftPlayer) {
                    animateNorthCard(rightPlayer.getCards().get(chosenCard), 0);
                } else {
                    if (chosenCard < 6) {
                        animateNorthCard(firstHalfCards.get(chosenCard), 1);
                    } else if (chosenCard > 5) {
                        animateNorthCard(secondHalfCards.get(chosenCard - 6), 2);
                    }

                    refreshHandSlot(chosenCard);
                }
            } else if (player == humanPlayer && activePlayerState == 2) {
                removeCardAt(chosenCard);
            }

            // The slot is blanked only after the animation calls, because those calls receive the
            // card object. Blanking first would hand them an empty card.
            player.getCards().get(chosenCard).setRank(0);
            player.getCards().get(chosenCard).setSuit("");

        }else{

            // Animation durduruldu
            pendingPlayer = player;
            pendingRank = leadCard;
            pendingExtra = leadSuit;
            pendingAction = "kapistir";


        }
    }

}
