/*
 * Rebuilds a hand so its cards run maca, kupa, sinek, karo, each suit from rank 2 up to 14. It
 * does this by scanning the whole hand once for every suit and rank pair, 52 passes in all.
 * Example: karo 5, maca 14, maca 3 becomes maca 3, maca 14, karo 5.
 */
package com.cyvaren.batak;

import java.util.ArrayList;

public class HandSorter {
	public void sortHand(PlayerHand hand){ 
		
		System.out.println("sayi"+hand.getCards().size());
		ArrayList copy=new ArrayList();
		int handLength=hand.getCards().size();
		int cardIndex=0;
		for (int i = 2; i < 15; i++) {
			
			for (int j=0;j<handLength;j++) {
				if (hand.getCards().get(j).getSuit().equalsIgnoreCase("maca")
						&& hand.getCards().get(j).getRank() == i) {
				
					
					// A fresh card holding only rank and suit replaces the original, so image,
					// position and facing are lost. Duplicates each get their own copy, and a card
					// whose suit is not one of the four is dropped.
					copy.add(new Card());
					((Card)copy.get(cardIndex)).setRank(i);
					((Card)copy.get(cardIndex)).setSuit("maca");
					cardIndex++;
				}
			}
		}
		for (int i = 2; i < 15; i++) {
			for (int j=0;j<handLength;j++) {
				if (hand.getCards().get(j).getSuit().equalsIgnoreCase("kupa")
						&& hand.getCards().get(j).getRank() == i) {
					
					copy.add(new Card());
					((Card)copy.get(cardIndex)).setRank(i);
					((Card)copy.get(cardIndex)).setSuit("kupa");
					cardIndex++;
				}
			}
		}
		for (int i = 2; i < 15; i++) {
			for (int j=0;j<handLength;j++) {
				if (hand.getCards().get(j).getSuit().equalsIgnoreCase("sinek")
						&& hand.getCards().get(j).getRank() == i) {
					
					
					copy.add(new Card());
					((Card)copy.get(cardIndex)).setRank(i);
					((Card)copy.get(cardIndex)).setSuit("sinek");
					cardIndex++;
				}
			}
		}
		for (int i = 2; i < 15; i++) {
			for (int j=0;j<handLength;j++) {
				if (hand.getCards().get(j).getSuit().equalsIgnoreCase("karo")
						&& hand.getCards().get(j).getRank() == i) {
					
					
					copy.add(new Card());
					((Card)copy.get(cardIndex)).setRank(i);
					((Card)copy.get(cardIndex)).setSuit("karo");
					cardIndex++;
				}
			}
		}
		
			// Clearing and refilling keeps the same list object, so anything holding the result of
			// getCards() sees the new order.
			hand.getCards().clear();
			hand.getCards().addAll(copy);
	}
}
