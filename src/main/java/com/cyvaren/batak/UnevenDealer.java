/*
 * Deals the same freshly built 52-card deck as StandardDealer, but unevenly: three hands of 16 and
 * one of 4. Each hand is cleared, filled by random draws without replacement into new Card objects
 * that copy only rank and suit, and given its per-suit counts once filled. One Random is shared by
 * all draws. hand4's 4 cards are exactly what the first three hands leave, so the deck ends empty.
 */
package com.cyvaren.batak;

import java.util.ArrayList;
import java.util.Random;

public class UnevenDealer {
	public void deal(PlayerHand hand1, PlayerHand hand2, PlayerHand hand3,
			PlayerHand hand4) {

		// setup a local deck of cards
		ArrayList<Card> deck = new ArrayList<Card>();

		// The deck order before drawing is karo, maca, kupa, sinek, each from 2 to 14. This order
		// matters only through which card each drawn index lands on.
		int cardIndex = 0;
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
		// Reset to 0 before each hand, so each hand's first draw skips index 0. After a removal
		// that index already names another card.
		int previousSelectedCard = 0;
		// distribute cards: 16, 16, 16 and 4
		int sinekCount = 0;
		int i = 0;
		int karoCount = 0;
		previousSelectedCard = 0;
		int macaCount = 0;
		int kupaCount = 0;
		while (i < 16) {
			int selectedCard = 0;
			do {
				selectedCard = rand.nextInt(deck.size());
			} while (selectedCard == previousSelectedCard && deck.size() > 1);
			hand1.getCards().add(new Card());
			// Index i is the card just added, which holds because hand1 was cleared.
			hand1.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
			hand1.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));
			// Exactly one counter rises per draw, since every deck card has one of these suits, so
			// the four counts sum to 16.
			if (hand1.getCards().get(i).getSuit().equalsIgnoreCase("sinek")) {
				sinekCount++;

			} else if (hand1.getCards().get(i).getSuit()
					.equalsIgnoreCase("maca")) {
				macaCount++;
			} else if (hand1.getCards().get(i).getSuit()
					.equalsIgnoreCase("karo")) {
				karoCount++;
			} else if (hand1.getCards().get(i).getSuit()
					.equalsIgnoreCase("kupa")) {
				kupaCount++;
			}
			// Removal by position shifts later cards down and keeps a card from being dealt twice.
			deck.remove(selectedCard);
			previousSelectedCard = selectedCard;
			i++;
		}
		hand1.setKaroCount(karoCount);
		hand1.setMacaCount(macaCount);
		hand1.setKupaCount(kupaCount);
		hand1.setSinekCount(sinekCount);
		
		// Reset so that hand2's counts start from zero.
		sinekCount = 0;
		i = 0;
		karoCount = 0;
		previousSelectedCard = 0;
		macaCount = 0;
		kupaCount = 0;
		// 36 cards remain for hand2.
		while (i < 16) {
			int selectedCard = 0;
			do {
				selectedCard = rand.nextInt(deck.size());
			} while (selectedCard == previousSelectedCard && deck.size() > 1);
			hand2.getCards().add(new Card());
			hand2.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
			hand2.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));
			if (hand2.getCards().get(i).getSuit().equalsIgnoreCase("sinek")) {
				sinekCount++;

			} else if (hand2.getCards().get(i).getSuit()
					.equalsIgnoreCase("maca")) {
				macaCount++;
			} else if (hand2.getCards().get(i).getSuit()
					.equalsIgnoreCase("karo")) {
				karoCount++;
			} else if (hand2.getCards().get(i).getSuit()
					.equalsIgnoreCase("kupa")) {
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

		i = 0;
		karoCount = 0;
		macaCount = 0;
		kupaCount = 0;
		sinekCount = 0;
		previousSelectedCard = 0;
		// 20 cards remain, so after this loop only 4 are left.
		while (i < 16) {
			int selectedCard = 0;
			do {
				selectedCard = rand.nextInt(deck.size());
			} while (selectedCard == previousSelectedCard && deck.size() > 1);
			hand3.getCards().add(new Card());
			hand3.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
			hand3.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));
			if (hand3.getCards().get(i).getSuit().equalsIgnoreCase("sinek")) {
				sinekCount++;

			} else if (hand3.getCards().get(i).getSuit()
					.equalsIgnoreCase("maca")) {
				macaCount++;
			} else if (hand3.getCards().get(i).getSuit()
					.equalsIgnoreCase("karo")) {
				karoCount++;
			} else if (hand3.getCards().get(i).getSuit()
					.equalsIgnoreCase("kupa")) {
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

		
		karoCount = 0;
		macaCount = 0;
		kupaCount = 0;
		sinekCount = 0;
		i=0;
		previousSelectedCard = 0;
		// Takes those last 4 cards; the final draw is from a single card, where the size check
		// ends the retry.
		while (i < 4) {
			int selectedCard = 0;
			do {
				selectedCard = rand.nextInt(deck.size());
			} while (selectedCard == previousSelectedCard && deck.size() > 1);
			hand4.getCards().add(new Card());
			hand4.getCards().get(i).setRank((deck.get(selectedCard).getRank()));
			hand4.getCards().get(i).setSuit((deck.get(selectedCard).getSuit()));
			if (hand4.getCards().get(i).getSuit().equalsIgnoreCase("sinek")) {
				sinekCount++;

			} else if (hand4.getCards().get(i).getSuit()
					.equalsIgnoreCase("maca")) {
				macaCount++;
			} else if (hand4.getCards().get(i).getSuit()
					.equalsIgnoreCase("karo")) {
				karoCount++;
			} else if (hand4.getCards().get(i).getSuit()
					.equalsIgnoreCase("kupa")) {
				kupaCount++;
			}
			deck.remove(selectedCard);
			previousSelectedCard = selectedCard;
			i++;
		}
		// hand4's counts sum to 4.
		hand4.setKaroCount(karoCount);
		hand4.setMacaCount(macaCount);
		hand4.setKupaCount(kupaCount);
		hand4.setSinekCount(sinekCount);
		
	}
}
