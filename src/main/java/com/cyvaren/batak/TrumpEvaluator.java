/*
 * Estimates, for a hand, how many tricks each of four candidate trump suits would bring, and keeps
 * the best. The four suits come from the constructor, and each is matched by position to a stored
 * count: first with getKaroCount, second with getSinekCount, third with getKupaCount, fourth with
 * getMacaCount. So the constructor order decides which count judges each suit. evaluateTrump needs
 * a hand of at least 13 cards with suit counts already set, and it reads only the first 13.
 */
package com.cyvaren.batak;

public class TrumpEvaluator {
 private String firstSuit=null;
 private String secondSuit=null;
 private String thirdSuit=null;
 private String fourthSuit=null;
 public TrumpEvaluator(String first,String second,String third,String fourth){
	 firstSuit=first;
	 secondSuit=second;
	 thirdSuit=third;
	 fourthSuit=fourth;
 }
 /**
  * When isContinuous is true, only candidates equal to fourthSuit are scored. Writes the best
  * score plus bonus, and that score's suit, to the hand, resets tricksTaken and returns that
  * total.
  */
 public int evaluateTrump(PlayerHand hand,int bonus,boolean isContinuous){
	String supposedTrump=null;
	// Every candidate scores at least 0, so -1 lets the first scored candidate win.
	int currentScore=-1;
	for(int i=0;i<4;i++){
		switch(i){
		case 0:
			supposedTrump=firstSuit;
			break;
		case 1:
			supposedTrump=secondSuit;
			break;
		case 2:
			supposedTrump=thirdSuit;
			break;
		case 3:
			supposedTrump=fourthSuit;
			break;		
		}
		
		// A null suit here throws NullPointerException, so all four constructor arguments must be
		// set.
		if(isContinuous&&!supposedTrump.equalsIgnoreCase(fourthSuit)){
			continue;
		}
		int honourCounter=0;
		int score=0;
			// These are local copies: the length bonus below subtracts 4 from them without
			// touching the hand.
			int karoCount=hand.getKaroCount();//0
			int sinekCount=hand.getSinekCount();//1
			int kupaCount=hand.getKupaCount();//2
			int macaCount=hand.getMacaCount();//3
			
			for(int j=12;j>-1;j--){
				Card card=hand.getCards().get(j);
				// Each test of the form A and B or C reads as (A and B) or C. An ace counts if it
				// is trump, or if its suit has at most 10 cards; a trump ace also counts as an
				// honour.
				if(card.getRank()==14){
					if(card.getSuit().equalsIgnoreCase(firstSuit)){
						
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&karoCount<=10||supposedTrump.equalsIgnoreCase(firstSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(firstSuit)){
							honourCounter++;
						}
						
					}else if(card.getSuit().equalsIgnoreCase(secondSuit)){
						
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&sinekCount<=10||supposedTrump.equalsIgnoreCase(secondSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(secondSuit)){
							honourCounter++;
						}										
					}else if(card.getSuit().equalsIgnoreCase(thirdSuit)){
						
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&kupaCount<=10||supposedTrump.equalsIgnoreCase(thirdSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(thirdSuit)){
							honourCounter++;
						}										
					}else if(card.getSuit().equalsIgnoreCase(fourthSuit)){
						
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&macaCount<=10||supposedTrump.equalsIgnoreCase(fourthSuit)){				
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(fourthSuit)){
							honourCounter++;
						}										
					}
				}else if(card.getRank()==13){
					if(card.getSuit().equalsIgnoreCase(firstSuit)&&karoCount>=2){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&karoCount<=7||supposedTrump.equalsIgnoreCase(firstSuit)){	
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(firstSuit)){
							honourCounter++;
						}										
					}else if(card.getSuit().equalsIgnoreCase(secondSuit)&&sinekCount>=2){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&sinekCount<=7||supposedTrump.equalsIgnoreCase(secondSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(secondSuit)){
							honourCounter++;
						}								
					}else if(card.getSuit().equalsIgnoreCase(thirdSuit)&&kupaCount>=2){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&kupaCount<=7||supposedTrump.equalsIgnoreCase(thirdSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(thirdSuit)){
							honourCounter++;
						}								
					}else if(card.getSuit().equalsIgnoreCase(fourthSuit)&&macaCount>=2){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&macaCount<=7||supposedTrump.equalsIgnoreCase(fourthSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(fourthSuit)){
							honourCounter++;
						}								
					}
				}else if(card.getRank()==12){
					if(card.getSuit().equalsIgnoreCase(firstSuit)&&karoCount>=3){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&karoCount<4||supposedTrump.equalsIgnoreCase(firstSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(firstSuit)){
							honourCounter++;
						}								
					}else if(card.getSuit().equalsIgnoreCase(secondSuit)&&sinekCount>=3){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&sinekCount<4||supposedTrump.equalsIgnoreCase(secondSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(secondSuit)){
							honourCounter++;
						}								
					}else if(card.getSuit().equalsIgnoreCase(thirdSuit)&&kupaCount>=3){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&kupaCount<4||supposedTrump.equalsIgnoreCase(thirdSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(thirdSuit)){
							honourCounter++;
						}								
					}else if(card.getSuit().equalsIgnoreCase(fourthSuit)&&macaCount>=3){
						if(!card.getSuit().equalsIgnoreCase(supposedTrump)&&macaCount<4||supposedTrump.equalsIgnoreCase(fourthSuit)){
							score++;
						}
						if(supposedTrump.equalsIgnoreCase(fourthSuit)){
							honourCounter++;
						}								
					}
				}	
			}//endof for
			// The length bonus is the trump count minus 4. It applies with three trump honours,
			// with one or two honours and more than 3 trumps, or with none and more than 4 trumps.
			// Example: karo trump with 6 karo holding A and K gives 1 + 1 + (6 - 4) = 4 points
			// from karo. With exactly three trumps, all honours, it adds 3 - 4 = -1.
			if(supposedTrump.equalsIgnoreCase(firstSuit)){
				if(honourCounter==3||honourCounter==2&&karoCount>3||honourCounter==1&&karoCount>3||honourCounter==0&&karoCount>4){
					karoCount-=4;
					score+=karoCount;
				}
			}else if(supposedTrump.equalsIgnoreCase(secondSuit)){
				if(honourCounter==3||honourCounter==2&&sinekCount>3||honourCounter==1&&sinekCount>3||honourCounter==0&&sinekCount>4){
					sinekCount-=4;
					score+=sinekCount;
				}
			}else if(supposedTrump.equalsIgnoreCase(thirdSuit)){
				if(honourCounter==3||honourCounter==2&&kupaCount>3||honourCounter==1&&kupaCount>3||honourCounter==0&&kupaCount>4){
					kupaCount-=4;
					score+=kupaCount;
				}
			}else if(supposedTrump.equalsIgnoreCase(fourthSuit)){
				if(honourCounter==3||honourCounter==2&&macaCount>3||honourCounter==1&&macaCount>3||honourCounter==0&&macaCount>4){
					macaCount-=4;
					score+=macaCount;
				}
			}
			// A strictly higher score is needed, so a tie keeps the earlier suit; the first
			// candidate is always taken, so every call sets a score and a trump suit.
			if(currentScore<score){
				hand.setScore(score);
				hand.setTrumpSuit(supposedTrump);
				currentScore=score;
			}
	}//endof for
 
	
	// The bonus is added to the score just set.
	hand.setScore(hand.getScore()+bonus);
	// Cleared each time trump is evaluated.
	hand.setTricksTaken(0);
	return hand.getScore();
	
 }
}
