package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {
    private int cardsPlayed;
    private MainActivity activity;
    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    public Dialog gameDialog;
    private OyuncuEliView playerHandView, eastHandView;
    private TextView roundCounterText, bidText1, bidText2, bidText3, bidText4;
    private float card1Y, card2Y, card3X;
    private HashMap<Integer, Integer[]> fanAngleTable;
    private int cardCount, cardMargin, cardHeight2;
    private ImageView centerImage;
    private Bitmap[] cardBitmaps, cardBitmaps2;
    private int tableWidth = 0, tableHeight = 0;
    private int cardWidth = 0, cardHeight = 0;
    private float leftStackOffset = 0.0F, topStackOffset = 0.0F;
    private int cardsPerRow = 0;
    private TextView[] trickViews = new TextView[13];
    private HashMap<Integer, Integer> bidIndexById = new HashMap<>();
    int passCount = 0;
    int partnerIndex = 0;
    private boolean bidPending = false;
    private HashMap<String, Integer> cardNameCounts = new HashMap<>();
    private HashMap<String, Integer> cardSuitCounts = new HashMap<>();
    private ArrayList<Integer> cardIndexes = new ArrayList<>(52);
    private String trumpSuit = "maca";
    private boolean canLeadTrump = true;
    private int leadRank = 0;
    private String leadSuit = "";
    private int bidCounter = 0;
    private String bidText = "1";
    private String diamondSuit = "karo", clubSuit = "sinek", heartSuit = "kupa", spadeSuit = "maca";
    private List<PlayerHand> handPlayers = new ArrayList<>();
    private int bidLimit = 6;
    private int activePlayerState = 0;
    private int currentRound = 1, totalRounds = 3;
    private int[] cardOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int maxSpacingLeft = 0;
    private int maxSpacingTop = 0;
    private int contractMode = 0;
    private long animationDuration = 1000L;
    private boolean animationsEnabled = true;
    private String pendingAction = "";

    private com.cyvaren.batak.data.GameSettings gameRules = null;

    // Marks which cards of the human hand may be played; plays the only legal card automatically if enabled.
    private void updatePlayableCards() {
            boolean flag;
            int southTrick = 0;
            int cardIndex = 0;
            List<Boolean> westSelection = new ArrayList();
            List<Boolean> eastSelection = new ArrayList();

            for(southTrick = 0; southTrick < 13; ++southTrick) {
                if (this.trickViews[southTrick].getVisibility() == 0) {
                    // Leading a trick: a trump may only be led once canLeadTrump is set, unless
                    // the hand holds nothing besides trump and empty slots.
                    if (this.partnerIndex % 4 == 0) {
                        flag = false;

                        for(int i = 0; i < 13; ++i) {
                            if (!((Card)this.humanPlayer.getCards().get(i)).getSuit().equals("") && !((Card)this.humanPlayer.getCards().get(i)).getSuit().equals(this.trumpSuit)) {
                                flag = true;
                            }
                        }

                        if (((Card)this.humanPlayer.getCards().get(southTrick)).getSuit().equals(this.trumpSuit) && !this.canLeadTrump && flag) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {
                        // Following a trick: flag2 records holding the led suit, flag3 holding a
                        // card of that suit above leadRank.
                        boolean flag2 = false;
                        boolean flag3 = false;

                        boolean flag4;
                        for(int j = 0; j < 13; ++j) {
                            if (((Card)this.humanPlayer.getCards().get(j)).getSuit().equals(this.leadSuit)) {
                                flag2 = true;
                            }

                            if (((Card)this.humanPlayer.getCards().get(j)).getRank() > this.leadRank && ((Card)this.humanPlayer.getCards().get(j)).getSuit().equals(this.leadSuit)) {
                                flag3 = true;
                            }
                        }

                        // When the hand can beat the led card it must play a higher card of the
                        // led suit; otherwise any card of the led suit is allowed.
                        if (flag2 == true && flag3 == true) {
                            flag4 = ((Card)this.humanPlayer.getCards().get(southTrick)).getSuit().equals(this.leadSuit) && ((Card)this.humanPlayer.getCards().get(southTrick)).getRank() > this.leadRank;
                        } else if (flag2 == true && flag3 == false) {
                            flag4 = ((Card)this.humanPlayer.getCards().get(southTrick)).getSuit().equals(this.leadSuit);
                        } else if (flag2 == false) {
                            flag4 = false;
                            boolean flag5 = false;

                            for(int k = 0; k < 13; ++k) {
                                if (((Card)this.humanPlayer.getCards().get(k)).getSuit().equals(this.trumpSuit)) {
                                    if (((Card)this.humanPlayer.getCards().get(k)).getRank() > this.cardsPlayed) {
                                        flag4 = true;
                                    }

                                    flag5 = true;
                                }
                            }

                            if (flag5 == true && ((Card)this.humanPlayer.getCards().get(southTrick)).getSuit().equals(this.trumpSuit)) {
                                if (flag4 == true && ((Card)this.humanPlayer.getCards().get(southTrick)).getRank() > this.cardsPlayed) {
                                    flag4 = true;
                                } else if (flag4 == true) {
                                    flag4 = false;
                                } else {
                                    flag4 = true;
                                }
                            } else {
                                // Holding trump makes every non-trump card unplayable; with no
                                // trump at all, every card is playable.
                                flag4 = flag5 != true;
                            }
                        } else {
                            flag4 = false;
                        }

                        flag = flag4;
                    }

                    // Slots 0 to 5 belong to the west view and 6 to 12 to the east view. The lists
                    // hold true for a card that cannot be played.
                    if (southTrick < 6) {
                        westSelection.add(!flag);
                    } else if (southTrick > 5) {
                        eastSelection.add(!flag);
                    }

                    // Keeps the last playable slot; when exactly one card is playable this is that
                    // card, which autoplay uses.
                    if (flag) {
                        cardIndex = southTrick;
                    }
                }
            }

            int playableCount = 0;

            for(southTrick = 0; southTrick < westSelection.size(); ++southTrick) {
                if (!(westSelection.get(southTrick)).booleanValue()) {
                    ++playableCount;
                }
            }

            for(int i = 0; i < eastSelection.size(); ++i) {
                if (!(eastSelection.get(i)).booleanValue()) {
                    ++playableCount;
                }
            }

            // With a single legal card and autoplay on, the card is played at once and no
            // selection is shown.
            if (playableCount == 1 && this.gameRules.isAutoPlayCard()) {
                playSouthCard(cardIndex, true);
            } else {
                if (westSelection.size() > 0) {
                    this.playerHandView.setSelection(westSelection);
                }

                if (eastSelection.size() > 0) {
                    this.eastHandView.setSelection(eastSelection);
                }

                // Set only when the player must pick a card by hand.
                this.bidPending = true;
            }
            return;

    }

    /**
     * Shows the chosen trump in the centre, then asks the next player to move once the animation
     * ends. Without animations the step is stored in pendingAction to be run later.
     */
    private void showTrumpAndDealCards() {
        // Captured before activePlayerState is set to 4, so the listener still knows this is the
        // partner's turn.
        boolean flag = false;
        if (this.gameRules.isPartnerPlay() && this.activePlayerState == 2) {
            flag = true;
        }

        if (this.animationsEnabled) {
            if (this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
                this.centerImage.setImageResource(R.drawable.karo);
            } else if (this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
                this.centerImage.setImageResource(R.drawable.sinek);
            } else if (this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
                this.centerImage.setImageResource(R.drawable.kupa);
            } else if (this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
                this.centerImage.setImageResource(R.drawable.maca);
            }

            if (this.gameRules.isPartnerPlay() && this.activePlayerState == 2) {
                this.currentPlayer = this.humanPlayer;
                this.activePlayerState = 4;
            }

            final boolean partnerTurn = flag;
            this.centerImage.animate().setDuration(1000L).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    if (GameFragment.this.activePlayerState == 1) {
                        GameFragment.this.askPlayerMove(GameFragment.this.leftPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    } else if (GameFragment.this.activePlayerState == 2) {
                        GameFragment.this.askPlayerMove(GameFragment.this.topPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    } else if (GameFragment.this.activePlayerState == 3) {
                        GameFragment.this.askPlayerMove(GameFragment.this.rightPlayer, GameFragment.this.leadRank, GameFragment.this.leadSuit);
                    }

                    // On the partner's turn the human marks cards; otherwise only when the human
                    // is the current player.
                    if (partnerTurn) {
                        GameFragment.this.markPlayableCards();
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.humanPlayer) {
                        GameFragment.this.updatePlayableCards();
                    }

                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                    GameFragment.this.arrangeHands();
                    GameFragment.this.logEvent("kartDagit");
                }
            }).start();
        } else {
            this.pendingAction = "kozGoster";
        }

    }

    /**
     * Clears the bid labels and starts the next round from whoever is currentPlayer. The trump is
     * taken from a computer player, or chosen by the human in a dialog.
     */
    private void finishRound() {
        if (this.animationsEnabled) {
            this.bidText1.animate().setDuration(this.animationDuration).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    GameFragment.this.bidText1.setText("");
                    GameFragment.this.bidText2.setText("");
                    GameFragment.this.bidText3.setText("");
                    GameFragment.this.bidText4.setText("");
                    GameFragment.this.roundCounterText.setText(GameFragment.this.currentRound + "/" + GameFragment.this.totalRounds);
                    ViewPropertyAnimator nextAnimation;
                    Animator.AnimatorListener nextListener;
                    if (GameFragment.this.currentPlayer == GameFragment.this.leftPlayer) {
                        GameFragment.this.activePlayerState = 1;
                        // Labels 1 and 3 and labels 2 and 4 are reset in pairs, matching the
                        // player pairs that share a state.
                        GameFragment.this.bidText1.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText3.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(1);
                        GameFragment.this.trumpSuit = GameFragment.this.leftPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText1.animate().setDuration(GameFragment.this.animationDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.topPlayer) {
                        GameFragment.this.activePlayerState = 2;
                        GameFragment.this.bidText2.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText4.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(2);
                        GameFragment.this.trumpSuit = GameFragment.this.topPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText2.animate().setDuration(GameFragment.this.animationDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.rightPlayer) {
                        GameFragment.this.activePlayerState = 3;
                        GameFragment.this.bidText1.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText3.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(3);
                        GameFragment.this.trumpSuit = GameFragment.this.rightPlayer.getTrumpSuit();
                        nextAnimation = GameFragment.this.bidText3.animate().setDuration(GameFragment.this.animationDuration);
                        nextListener = new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                GameFragment.this.showTrumpAndDealCards();
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        };
                    } else if (GameFragment.this.currentPlayer == GameFragment.this.humanPlayer) {
                        // The human chooses the trump suit in a dialog.
                        GameFragment.this.activePlayerState = 4;
                        GameFragment.this.bidText2.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.bidText4.setText("0/" + GameFragment.this.bidLimit);
                        GameFragment.this.setTurnPhase(4);
                        GameFragment.this.gameDialog = new Dialog(GameFragment.this.activity);
                        // Feature 1 is the no-title window feature.
                        GameFragment.this.gameDialog.requestWindowFeature(1);
                        GameFragment.this.gameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        // The dialog cannot be cancelled, so a trump must be picked before play
                        // goes on.
                        GameFragment.this.gameDialog.setCancelable(false);
                        View dialogView = GameFragment.this.activity.getLayoutInflater().inflate(R.layout.koz_sec, null);
                        dialogView.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.diamondSuit;
                                GameFragment.this.gameDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.clubSuit;
                                GameFragment.this.gameDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.heartSuit;
                                GameFragment.this.gameDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        dialogView.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                GameFragment.this.trumpSuit = GameFragment.this.spadeSuit;
                                GameFragment.this.gameDialog.dismiss();
                                GameFragment.this.showTrumpAndDealCards();
                            }
                        });
                        GameFragment.this.gameDialog.setContentView(dialogView);
                        GameFragment.this.gameDialog.getWindow().clearFlags(2);
                        Window window = GameFragment.this.gameDialog.getWindow();
                        // The window stays not focusable while it is shown, so showing it keeps
                        // the host's system UI flags; focus is given back after show.
                        window.setFlags(8, 8);
                        window.setFlags(32, 32);
                        window.clearFlags(2);
                        GameFragment.this.gameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Key code 4 is Back, which opens the exit dialog. Returning true
                                // consumes every key so the dialog stays open.
                                if (keyCode == 4) {
                                    GameFragment.this.showExitDialog();
                                }

                                return true;
                            }
                        });
                        GameFragment.this.gameDialog.show();
                        // Copies the activity's system UI visibility so the dialog does not bring
                        // back the system bars.
                        GameFragment.this.gameDialog.getWindow().getDecorView().setSystemUiVisibility(GameFragment.this.getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility());
                        GameFragment.this.gameDialog.getWindow().clearFlags(8);
                        GameFragment.this.gameDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Bit 2 is the hide-navigation flag; once the navigation bar
                                // reappears, the transparent bars are set again.
                                if ((visibility & 2) == 0) {
                                    MainActivity.transparentToolbar(GameFragment.this.gameDialog.getWindow().getDecorView());
                                }

                            }
                        });
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(GameFragment.this.gameDialog.getWindow().getAttributes());
                        params.width = GameFragment.this.cardHeight2;
                        params.height = GameFragment.this.cardHeight2 / 4;
                        params.x = 0;
                        // Places the dialog three tenths down the table, centred on that line.
                        // Example: tableHeight 1000 and cardHeight2 800 give 300 - 100 = 200.
                        params.y = GameFragment.this.tableHeight / 10 * 3 - params.height / 2;
                        // Gravity 49 is top combined with horizontal centre.
                        params.gravity = 49;
                        GameFragment.this.gameDialog.getWindow().setAttributes(params);
                        return;
                    } else {
                        return;
                    }

                    // Only reached by the three computer branches, each of which sets both the
                    // animation and its listener.
                    nextAnimation.setListener(nextListener).start();
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            }).start();
        } else {
            // Without animations the round change is stored in pendingAction to be run later.
            this.pendingAction = "kozSec";
        }

    }

    // Fans the face-up cards of a hand across the table and moves their views into place.
    private List<Card> arrangeHandCards(List<Card> cards, int handPosition) {
        if (cards.size() == 0) {
            return cards;
        }
        List<Card> arranged = new ArrayList<>();
        // Maps the position among face-up cards to the index in the full hand, so the layout loops
        // can count only face-up cards.
        HashMap<Integer, Integer> faceUpIndexes = new HashMap<>();
        int faceUpCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isFaceUp()) {
                faceUpIndexes.put(faceUpCount, i);
                faceUpCount++;
            }
        }
        int width = this.cardWidth;
        float overlap = width / 3;
        // Centres the row with each card overlapping the next by a third of its width. Example:
        // tableWidth 1000, cardWidth 90, overlap 30 and 13 cards give (1000 - 13 * 60 - 30) / 2 =
        // 95.
        float startX = (this.tableWidth - faceUpCount * (width - overlap) - overlap) / 2.0F;
        // The table must hold an entry for every face-up count that can occur, and each entry
        // needs at least that many indexes, each from 0 to 6 because it indexes cardOffsets.
        Integer[] angleIndexes = this.fanAngleTable.get(faceUpCount);
        for (int i = 0; i < faceUpCount; i++) {
            Card card = cards.get(faceUpIndexes.get(i));
            if (card.isFaceUp()) {
                int currentWidth = this.cardWidth;
                float overlapSoFar = i * overlap;
                int currentTableWidth = this.tableWidth;
                float cardX = currentWidth * i - overlapSoFar + startX;
                int distanceFromCenter = (int) (cardX < currentTableWidth / 2 - currentWidth / 2
                        ? -(currentTableWidth / 2 - cardX)
                        : -(currentTableWidth / 2 - currentWidth) + cardX) / (currentTableWidth / 15);
                int angle = this.cardOffsets[angleIndexes[i].intValue()];
                // The current rotation is saved before the new angle is set, so the step sizes
                // below can animate from the old value to the new one.
                cards.get(faceUpIndexes.get(i)).setSpeed(card.getOpacity());
                cards.get(faceUpIndexes.get(i)).setAngle(angle);
            }
        }
        int[] spans = new int[faceUpCount];
        int totalSpan = 0;
        for (int i = 0; i < faceUpCount; i++) {
            float rotation = cards.get(i).getOpacity();
            double slantWidth = (double) this.cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
            double rise = Math.sin(Math.toRadians(Math.abs(rotation))) * slantWidth;
            double overhang = (this.cardHeight - rise) * Math.sin(Math.toRadians(Math.abs(rotation)));
            double span = slantWidth + overhang;
            totalSpan = (int) (totalSpan + span);
            spans[i] = (int) span;
        }
        // Spreads the width that overruns the table evenly over the cards as extra overlap.
        int overflow = totalSpan - this.tableWidth;
        int shift;
        if (faceUpCount > 0) {
            shift = overflow / faceUpCount;
        } else {
            shift = 0;
        }
        int currentWidth = this.cardWidth;
        // The overlap never drops below a third of a card, so the spacing between cards is at most
        // two thirds of a card width.
        if (shift < currentWidth / 3) {
            shift = currentWidth / 3;
        }
        int spacing = currentWidth - shift;
        // For hand positions 1 and 2 the spacing only ever grows. Once set, a shrinking hand keeps
        // its widest spacing instead of closing up.
        if (handPosition == 1 && this.maxSpacingLeft < spacing) {
            this.maxSpacingLeft = spacing;
        } else if (handPosition == 1) {
            spacing = this.maxSpacingLeft;
        }
        if (handPosition == 2 && this.maxSpacingTop < spacing) {
            this.maxSpacingTop = spacing;
        } else if (handPosition == 2) {
            spacing = this.maxSpacingTop;
        }
        System.out.println("Cardwith: " + this.cardWidth + " birbirindenUzaklik: " + spacing + " fark: " + shift);
        // Centres the hand from the final spacing. Example: tableWidth 1000, spacing 60, 10 cards
        // and shift 30 give (1000 - 600 - 30) / 2 = 185.
        float leftX = (this.tableWidth - spacing * faceUpCount - shift) / 2;
        int previousLift = 0;
        for (int i = 0; i < faceUpCount; i++) {
            Card card = cards.get(faceUpIndexes.get(i));
            if (card.isFaceUp()) {
                // The previous position values are copied out before the new ones are assigned,
                // because the step sizes below are the differences between old and new.
                card.setWidth(card.getOffsetY());
                card.setHeight(card.getAngle());
                int rotation = (int) card.getOpacity();
                float lift;
                // A card tilted the other way is lifted by the height its width gains from the
                // tilt. A card with no tilt reuses the lift of the card before it, so the fan
                // keeps a smooth curve.
                if (rotation < 0) {
                    card.setOffsetY(spacing * i + leftX);
                    lift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                } else {
                    card.setOffsetY(spacing * i + leftX);
                    if (rotation == 0) {
                        lift = previousLift;
                    } else {
                        lift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(rotation))));
                    }
                }
                card.setAngleDeg(lift);
                System.out.println("Rotation1: " + rotation + " cardWith: " + this.cardWidth + " cardHeight: " + this.cardHeight);
                previousLift = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                float moveX = Math.abs(card.getOffsetY() - card.getWidth());
                Math.abs(card.getAngle() - card.getHeight());
                float threshold = this.cardsPerRow;
                int moveCompare = moveX > threshold ? 1 : moveX == threshold ? 0 : -1;
                // Movement is split into 30 steps; each step value below is the total change
                // divided by this count.
                card.setSlot((int) 30.0F);
                float stepX;
                float stepY;
                float stepRotation;
                // When the x and y changes are equal, all steps are set to zero and the card does
                // not move stepwise.
                if (card.getOffsetY() - card.getWidth() != card.getAngle() - card.getHeight()) {
                    stepX = (card.getOffsetY() - card.getWidth()) / card.getSlot();
                    stepY = (card.getAngle() - card.getHeight()) / card.getSlot();
                    if (card.getOpacity() - card.getSpeed() != 1.0F) {
                        stepRotation = (card.getOpacity() - card.getSpeed()) / card.getSlot();
                    } else {
                        stepRotation = 0.0F;
                    }
                } else {
                    stepX = 0.0F;
                    stepY = 0.0F;
                    stepRotation = 0.0F;
                }
                card.setXPos(stepX);
                card.setYPos(stepY);
                card.setZPos(stepRotation);
                // Cards tilted to one side pivot on their right edge and the others on their left,
                // so each card turns about the edge that touches its neighbour.
                int pivotX = rotation < 0 ? this.cardWidth : 0;
                float targetY;
                // Positions 1 and 2 sit lower by their stack offsets; every other position is
                // placed at y 0.
                if (handPosition == 1) {
                    targetY = card.getAngle() + this.leftStackOffset;
                } else if (handPosition != 2) {
                    targetY = 0.0F;
                } else {
                    targetY = card.getAngle() + this.topStackOffset;
                }
                // bidIndexById must map every card's id to one of the 13 trick views, or the
                // lookup fails.
                TextView view = this.trickViews[this.bidIndexById.get(card.getCopies()).intValue()];
                this.resizeView(view, null);
                view.setPivotX(pivotX);
                view.setPivotY(0);
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                ViewPropertyAnimator animator = view.animate();
                animator.translationX(card.getOffsetY());
                animator.translationY(targetY);
                // A very short duration makes the view jump to its place; the step values hold the
                // slower movement.
                animator.setDuration(10L);
                animator.rotation(card.getOpacity());
                animator.start();
                arranged.add(card);
            }
        }
        return arranged;
    }
}
