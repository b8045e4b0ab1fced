/*
 * Deals a fresh 52-card deck into four hands of 13; the deck is built as karo, maca, kupa, sinek,
 * each from 2 to 14. Each hand is cleared, then filled in turn by random draws without
 * replacement, and its per-suit counts are stored once its 13 cards are in. One Random serves all
 * four hands, and the deck is empty when the last hand is done. Dealt cards are new Card objects
 * that copy only rank and suit.
 */
package com.cyvaren.batak;

import java.util.ArrayList;
import java.util.Random;

public class StandardDealer {
 public void deal(PlayerHand hand1,PlayerHand hand2,PlayerHand hand3,PlayerHand hand4) {
  
  // setup a local deck of cards
  ArrayList<Card> deck = new ArrayList<Card>();
  
  int cardIndex=0;
  for (int i = 2; i < 15; i++) {
   deck.add(new Card());
   deck.get(cardIndex).setRank(i);
   deck.get(cardIndex).setSuit("karo");
   cardIndex++;
  }
  for (int i = 2; i < 15; i++) {
   deck.add(new Card());
   deck.get(cardIndex).setRank(i);
   deck.get(cardIndex).setSuit("maca");
   cardIndex++;
  }
  for (int i = 2; i < 15; i++) {
   deck.add(new Card());
   deck.get(cardIndex).setRank(i);
   deck.get(cardIndex).setSuit("kupa");
   cardIndex++;
  }
  for (int i = 2; i < 15; i++) {
   deck.add(new Card());
   deck.get(cardIndex).setRank(i);
   deck.get(cardIndex).setSuit("sinek");
   cardIndex++;
  }

  hand1.getCards().clear();
  hand2.getCards().clear();
  hand3.getCards().clear();
  hand4.getCards().clear();
  // cards are drawn at random; the same index is never drawn twice in a row
  Random rand = new Random();
  // Starting at 0 means the first draw for each hand never takes index 0 of what is left. The rule
  // is about positions: after a removal the same index names a different card, and repeats of a
  // card are already ruled out by the removal.
  int previousSelectedCard = 0;
  // distribute cards
  int sinekCount=0;
  int i=0;
  int karoCount=0;
  previousSelectedCard=0;
  int macaCount=0;
  int kupaCount=0;
  while (i < 13) {
   int selectedCard = 0;
   do {
    selectedCard = rand.nextInt(deck.size());
   } while (selectedCard == previousSelectedCard && deck.size() > 1);
   hand1.getCards().add(new Card());
   // get(i) reaches the card just added only because the list was cleared first.
   hand1.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
   hand1.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));   
   // Every deck card has one of these four suits, so each draw raises exactly one counter and the
   // four counts sum to 13.
   if(hand1.getCards().get(i).getSuit().equalsIgnoreCase("sinek")){
	   sinekCount++;
	   
   }else if(hand1.getCards().get(i).getSuit().equalsIgnoreCase("maca")){
	   macaCount++;  
   }else if(hand1.getCards().get(i).getSuit().equalsIgnoreCase("karo")){
	   karoCount++;   
   }else if(hand1.getCards().get(i).getSuit().equalsIgnoreCase("kupa")){
	   kupaCount++;
   }
   // ArrayList.remove(int) removes by position and shifts later cards down, which is what keeps a
   // card from being dealt twice.
   deck.remove(selectedCard);
   previousSelectedCard = selectedCard;
   i++;
  }
  hand1.setKaroCount(karoCount);
  hand1.setMacaCount(macaCount);
  hand1.setKupaCount(kupaCount);
  hand1.setSinekCount(sinekCount);
  
  // The counters must be reset here, or hand2's counts would include hand1's cards.
  sinekCount=0;
  i=0;
  karoCount=0;
  previousSelectedCard=0;
  macaCount=0;
  kupaCount=0;
  // Draws from the 39 cards left after hand1.
  while (i < 13) {
   int selectedCard = 0;
   do {
    selectedCard = rand.nextInt(deck.size());
   } while (selectedCard == previousSelectedCard && deck.size() > 1);
   hand2.getCards().add(new Card());
   hand2.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
   hand2.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));   
   if(hand2.getCards().get(i).getSuit().equalsIgnoreCase("sinek")){
	   sinekCount++;
	   
   }else if(hand2.getCards().get(i).getSuit().equalsIgnoreCase("maca")){
	   macaCount++;  
   }else if(hand2.getCards().get(i).getSuit().equalsIgnoreCase("karo")){
	   karoCount++;   
   }else if(hand2.getCards().get(i).getSuit().equalsIgnoreCase("kupa")){
	   kupaCount++;
   }
   deck.remove(selectedCard);
   previousSelectedCard = selectedCard;
   i++;
  }
  hand2.setKaroCount(karoCount);
  hand2.setMacaCount(macaCount);
  hand2.setKupaCount(kupaCount);
  hand2.setSinekCount(sinekCount);

  i=0;
  karoCount=0;
  macaCount=0;
  kupaCount=0;
  sinekCount=0;
  previousSelectedCard=0;
  // 26 cards remain for this hand.
  while (i < 13) {
   int selectedCard = 0;
   do {
    selectedCard = rand.nextInt(deck.size());
   } while (selectedCard == previousSelectedCard && deck.size() > 1);
   hand3.getCards().add(new Card());
   hand3.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
   hand3.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));   
   if(hand3.getCards().get(i).getSuit().equalsIgnoreCase("sinek")){
	   sinekCount++;
	   
   }else if(hand3.getCards().get(i).getSuit().equalsIgnoreCase("maca")){
	   macaCount++;  
   }else if(hand3.getCards().get(i).getSuit().equalsIgnoreCase("karo")){
	   karoCount++;   
   }else if(hand3.getCards().get(i).getSuit().equalsIgnoreCase("kupa")){
	   kupaCount++;
   }
   deck.remove(selectedCard);
   previousSelectedCard = selectedCard;
   i++;
  }
  hand3.setKaroCount(karoCount);
  hand3.setMacaCount(macaCount);
  hand3.setKupaCount(kupaCount);
  hand3.setSinekCount(sinekCount);

  i=0;
  karoCount=0;
  macaCount=0;
  kupaCount=0;
  sinekCount=0;
  previousSelectedCard=0;
  // Takes the last 13 cards; the final draw is from a one-card deck.
  while (i < 13) {
   int selectedCard = 0;
   do {
    selectedCard = rand.nextInt(deck.size());
   } while (selectedCard == previousSelectedCard && deck.size() > 1);
   hand4.getCards().add(new Card());
   hand4.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
   hand4.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));   
   if(hand4.getCards().get(i).getSuit().equalsIgnoreCase("sinek")){
	   sinekCount++;
	   
   }else if(hand4.getCards().get(i).getSuit().equalsIgnoreCase("maca")){
	   macaCount++;  
   }else if(hand4.getCards().get(i).getSuit().equalsIgnoreCase("karo")){
	   karoCount++;   
   }else if(hand4.getCards().get(i).getSuit().equalsIgnoreCase("kupa")){
	   kupaCount++;
   }
   deck.remove(selectedCard);
   previousSelectedCard = selectedCard;
   i++;
  }
  // The deck is now empty (4 x 13 = 52).
  hand4.setKaroCount(karoCount);
  hand4.setMacaCount(macaCount);
  hand4.setKupaCount(kupaCount);
  hand4.setSinekCount(sinekCount);
  
  
 }
}
