/*
 * Per-player state for a deal and a game: the cards, the suit counts, the score and trump suit
 * written by TrumpEvaluator, the trick counters and the scores. It only stores values. Nothing
 * links the suit counts to the card list, so they hold whatever the last dealer wrote and are not
 * updated when the cards change.
 */
package com.cyvaren.batak;

import java.util.ArrayList;
import java.util.List;

public class PlayerHand {

 private String name;
 
 /**
  * TrumpEvaluator overwrites it with the best candidate's estimate plus the bonus.
  */
 private int score=0;
 private int tricksWon=0;
 /**
  * The running game total: each deal's result is added to it, and a new game sets it back to 0.
  */
 private int totalScore=0;
 /**
  * getCards returns this list itself, and the dealers and HandSorter clear and refill it in place
  * rather than replacing it.
  */
 private List<Card> cards=new ArrayList<Card>();
 /**
  * The number of karo cards counted during the deal. TrumpEvaluator reads this and the other three
  * counts instead of counting the cards.
  */
 private int karoCount;
 /**
  * evaluateTrump resets it to 0.
  */
 private int tricksTaken=0;
 private int handPoints=0;
 private String trumpSuit; 
 private int kupaCount;
 private int macaCount;
 private int sinekCount;
 
 private boolean passed=false;
	public String getName() {
		return name;
	}
	public int getScore() {
		return score;
	}
	public int getKaroCount() {
		return karoCount;
	}
	public int getTricksTaken() {
		return tricksTaken;
	}
	public String getTrumpSuit() {
		return trumpSuit;
	}
	public int getHandPoints() {
		return handPoints;
	}
	public int getKupaCount() {
		return kupaCount;
	}
	public List<Card> getCards() {
		return cards;
	}
	public int getMacaCount() {
		return macaCount;
	}
	public int getSinekCount() {
		return sinekCount;
	}
	public int getTricksWon() {
		return tricksWon;
	}
	public boolean isPassed() {
		return passed;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setKaroCount(int karoCount) {
		this.karoCount = karoCount;
	}
	public void setPassed(boolean passed) {
		this.passed = passed;
	}
	public void setTricksTaken(int tricksTaken) {
		this.tricksTaken = tricksTaken;
	}
	public void setTrumpSuit(String trumpSuit) {
		this.trumpSuit = trumpSuit;
	}
	public void setHandPoints(int handPoints) {
		this.handPoints = handPoints;
	}
	public void setKupaCount(int kupaCount) {
		this.kupaCount = kupaCount;
	}
	
	public void setMacaCount(int macaCount) {
		this.macaCount = macaCount;
	}
	public void setSinekCount(int sinekCount) {
		this.sinekCount = sinekCount;
	}
	public void setTricksWon(int tricksWon) {
		this.tricksWon = tricksWon;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
 
 
 
}
