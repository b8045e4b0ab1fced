package com.cyvaren.batak;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener  {

    private int highestTrumpRank;
    private MainActivity activity;
    private ImageCache bitmapCache;
    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand currentPlayer;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    private OyuncuEliView playerHandView;
    private TextView leftScoreText;
    private OyuncuEliView eastHandView;
    private TextView topScoreText;
    private OyuncuEliView westHandView;
    private TextView rightScoreText;
    private OyuncuEliView eliViewFour;
    private TextView humanScoreText;
    private float cardScale;
    private HashMap<Integer, Integer[]> fanAngleTable;
    private float cardOffsetX;
    private int cardMargin;
    private Bitmap[] cardBitmaps;
    private Bitmap[] backBitmaps;
    private int tableWidth = 0;
    private int tableHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private float handOffsetX = 0.0F;
    private float firstRowOffsetY = 0.0F;
    private float secondRowOffsetY = 0.0F;
    private int moveThreshold = 0;
    private TextView[] cardViews = new TextView[13];
    private HashMap<Integer, Integer> cardViewIndex = new HashMap<>();
    int turnCounter = 0;
    private boolean humanMovePending = false;
    private boolean topMovePending = false;
    private HashMap<String, Integer> scoreSystem = new HashMap<>();
    private ArrayList<String> playedSuits = new ArrayList<>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<>(52);
    private String trumpSuit = "maca";
    private boolean canLeadTrump = true;
    private int leadRank = 0;
    private String leadSuit = "";
    private int winningSeat = 0;
    private int[] rotationSteps = {-6, -4, -2, 0, 2, 4, 6};
    private int maxGapFirst = 0;
    private int maxGapSecond = 0;

    // Lays the cards still in hand out as a fan and, for the human player, animates their views.
    private List<Card> arrangeHand(List<Card> hand, int row) {
        int scaledWidth = (int) (cardWidth * 0.75);
        int scaledHeight = (int) (cardHeight * 0.75);
        // An empty hand is returned as is, with no layout or animation.
        if (hand.size() == 0) {
            return hand;
        }
        List<Card> result = new ArrayList<>();
        // position among the cards still in hand -> index in the list
        HashMap<Integer, Integer> positions = new HashMap<>();
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).isFaceUp()) {
                positions.put(count, i);
                count++;
            }
        }
        int overlap = scaledWidth / 3;
        float overlapF = overlap;
        // Centres the overlapped fan on the table. With tableWidth 1000, scaledWidth 90 and
        // overlap 30, five cards start at (1000 - 5*60 - 30) / 2 = 335.
        float startX = (tableWidth - count * (scaledWidth - overlapF) - overlapF) / 2.0F;
        // The rotation of each card comes from the table of index lists for the current card
        // count. The lists are read through rotationSteps, whose values run from -6 to 6 degrees.
        Integer[] angleIndices = fanAngleTable.get(count);
        for (int i = 0; i < count; i++) {
            Card card = hand.get(positions.get(i));
            if (card.isFaceUp()) {
                int width = cardWidth;
                float shift = i * overlapF;
                int tableW = tableWidth;
                int distance = (int) (width * i - shift + startX < tableW / 2 - width / 2 ? -(tableW / 2 - (width * i - shift + startX))
                        : -(tableW / 2 - width) + (width * i - shift + startX)) / (tableW / 15);
                int rotation = rotationSteps[angleIndices[i].intValue()];
                // The current rotation is kept as the starting rotation so the animation can
                // interpolate to the new one.
                hand.get(positions.get(i)).setStartRotation(card.getRotation());
                hand.get(positions.get(i)).setRotation(rotation);
            }
        }
        int[] spans = new int[count];
        int totalSpan = 0;
        for (int i = 0; i < count; i++) {
            float angle = hand.get(i).getRotation();
            // Approximates the horizontal room a tilted card takes. It is the width stretched by
            // the tilt, plus the part of the remaining height that the tilt swings sideways.
            double diagonal = scaledWidth / Math.cos(Math.toRadians(Math.abs(angle)));
            double rise = Math.sin(Math.toRadians(Math.abs(angle))) * diagonal;
            double extra = (scaledHeight - rise) * Math.sin(Math.toRadians(Math.abs(angle)));
            double span = diagonal + extra;
            totalSpan = (int) (totalSpan + span);
            spans[i] = (int) span;
        }
        int fullWidth = tableWidth;
        int excess = (int) (totalSpan - fullWidth * 0.75);
        int gapShare;
        if (count > 0) {
            gapShare = excess / count;
        } else {
            gapShare = 0;
        }
        // The overlap only grows here. When the rotated cards would take more than three quarters
        // of the table width, each card gives up its share of the excess.
        if (gapShare >= overlap) {
            overlap = gapShare;
        }
        int step = scaledWidth - overlap;
        // The step per row is remembered and never shrinks. As the hand empties, cards keep their
        // widest spacing instead of closing back in.
        if (row == 1 && maxGapFirst < step) {
            maxGapFirst = step;
        } else if (row == 1) {
            step = maxGapFirst;
        }
        if (row == 2 && maxGapSecond < step) {
            maxGapSecond = step;
        } else if (row == 2) {
            step = maxGapSecond;
        }
        // Centres the row within three quarters of the table width, using the step chosen above,
        // which may be the remembered larger one.
        float left = (float) ((fullWidth * 0.75 - step * count - overlap) / 2.0);
        int previousRise = 0;
        for (int i = 0; i < count; i++) {
            Card card = hand.get(positions.get(i));
            if (card.isFaceUp()) {
                // The previous target becomes the start of this move, so a card animates from
                // where it was last placed.
                card.setStartX(card.getTargetX());
                card.setStartY(card.getTargetY());
                int angle = (int) card.getRotation();
                int rise;
                float y;
                // A card tilted either way drops by the height its width rises through the tilt.
                // An upright card copies the drop of the card before it so the row edge stays
                // level.
                if (angle < 0) {
                    card.setTargetX(step * i + left);
                    rise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                    y = rise;
                } else {
                    card.setTargetX(step * i + left);
                    if (angle == 0) {
                        y = previousRise;
                    } else {
                        rise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(angle))));
                        y = rise;
                    }
                }
                card.setTargetY(y);
                previousRise = (int) (scaledWidth * Math.sin(Math.toRadians(Math.abs(-angle))));
                float distanceX = Math.abs(card.getTargetX() - card.getStartX());
                Math.abs(card.getTargetY() - card.getStartY());
                float threshold = moveThreshold;
                int comparison = distanceX > threshold ? 1 : distanceX == threshold ? 0 : -1;
                // The move is split into 30 equal increments. stepX, stepY and stepRotation are
                // what each increment adds.
                card.setStepCount(30);
                float stepX;
                float stepY;
                float stepRotation;
                if (card.getTargetX() - card.getStartX() != card.getTargetY() - card.getStartY()) {
                    stepX = (card.getTargetX() - card.getStartX()) / card.getStepCount();
                    stepY = (card.getTargetY() - card.getStartY()) / card.getStepCount();
                    if (card.getRotation() - card.getStartRotation() != 1.0F) {
                        stepRotation = (card.getRotation() - card.getStartRotation()) / card.getStepCount();
                    } else {
                        stepRotation = 0.0F;
                    }
                } else {
                    stepX = 0.0F;
                    stepY = 0.0F;
                    stepRotation = 0.0F;
                }
                card.setStepX(stepX);
                card.setStepY(stepY);
                card.setStepRotation(stepRotation);
                if (currentPlayer == humanPlayer) {
                    // The pivot is the right edge for cards tilted negatively and the left edge
                    // otherwise, so each card turns about its top corner on the side away from the
                    // tilt.
                    int pivotX = angle < 0 ? scaledWidth : 0;
                    float translationY;
                    // Row 1 and row 2 are offset by their own base heights. Any other row value
                    // places the view at zero vertical translation.
                    if (row == 1) {
                        translationY = firstRowOffsetY + card.getTargetY();
                    } else if (row != 2) {
                        translationY = 0.0F;
                    } else {
                        translationY = secondRowOffsetY + card.getTargetY();
                    }
                    // Only the human hand has views to animate. The card id maps through
                    // cardViewIndex to one of the 13 views.
                    TextView view = cardViews[cardViewIndex.get(card.getCardId()).intValue()];
                    resetCardView(view, null);
                    view.setPivotX(pivotX);
                    view.setPivotY(0);
                    // A hidden view is shown again before it is animated into place.
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    ViewPropertyAnimator animator = view.animate();
                    animator.translationX(handOffsetX + card.getTargetX());
                    animator.translationY(translationY);
                    animator.setDuration(10L);
                    animator.rotation(card.getRotation());
                    animator.start();
                }
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Builds the image cache with a 10 MiB (10485760 bytes) limit, PNG at quality 90, sized to the
     * current table and card dimensions. Those dimensions must be set before this is called.
     */
    private void createBitmapCache() {
        bitmapCache = new ImageCache(activity, "CACHLEME", 10485760, Bitmap.CompressFormat.PNG, 90, getResources(), tableWidth, tableHeight, cardWidth, cardHeight);
    }

    /**
     * Each label shows the player's name followed by the number of tricks won.
     */
    private void updateScoreTexts() {
        leftScoreText.setText(leftPlayer.getName() + " " + leftPlayer.getTricksWon());
        topScoreText.setText(topPlayer.getName() + " " + topPlayer.getTricksWon());
        rightScoreText.setText(rightPlayer.getName() + " " + rightPlayer.getTricksWon());
        humanScoreText.setText(humanPlayer.getName() + " " + humanPlayer.getTricksWon());
    }

    // Plays the human player's card at the given index if the rules allow it.
    private void playSouthCard(int index, boolean silent) {
        boolean played = false;
        humanMovePending = false;
        check: {
            // A turnCounter that is a multiple of 4 means this seat leads the trick. Otherwise it
            // must answer leadSuit and leadRank.
            if (turnCounter % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;
                for (int i = 0; i < 13; i++) {
                    if (((Card) humanPlayer.getCards().get(i)).getSuit().equals(leadSuit)) {
                        hasLeadSuit = true;
                    }
                    if (((Card) humanPlayer.getCards().get(i)).getRank() > leadRank && ((Card) humanPlayer.getCards().get(i)).getSuit().equals(leadSuit)) {
                        canBeatLead = true;
                    }
                }
                // The rules applied are: follow suit and beat the lead if possible; with no card
                // of the lead suit, play a trump and overtrump highestTrumpRank if possible; with
                // no trump, any card may be played. A card that breaks a rule leaves played false
                // and the hand unchanged.
                if (!hasLeadSuit || !canBeatLead) {
                    // Holding the lead suit but unable to beat it, any card of that suit is
                    // accepted. It does not change the winner.
                    if (hasLeadSuit && !canBeatLead) {
                        if (!((Card) humanPlayer.getCards().get(index)).getSuit().equals(leadSuit)) {
                            break check;
                        }
                    } else {
                        // Reached with the lead suit held and a beating card available, but the
                        // chosen card is not a higher card of that suit, so it is refused.
                        if (hasLeadSuit) {
                            break check;
                        }
                        boolean hasTrump = false;
                        boolean canBeatTrump = false;
                        for (int i = 0; i < 13; i++) {
                            if (((Card) humanPlayer.getCards().get(i)).getSuit().equals(trumpSuit)) {
                                if (((Card) humanPlayer.getCards().get(i)).getRank() > highestTrumpRank) {
                                    canBeatTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        // Without trumps any card is accepted. Holding trumps, a non-trump card is
                        // refused.
                        if (!hasTrump || !((Card) humanPlayer.getCards().get(index)).getSuit().equals(trumpSuit)) {
                            if (!hasTrump) {
                                // Playing a card records its suit and rank in the trick history,
                                // then blanks the card in place to rank 0 and an empty suit. The
                                // slot stays in the 13-card list, and later checks skip it.
                                playedSuits.add(((Card) humanPlayer.getCards().get(index)).getSuit());
                                playedRanks.add(Integer.valueOf(((Card) humanPlayer.getCards().get(index)).getRank()));
                                ((Card) humanPlayer.getCards().get(index)).setRank(0);
                                ((Card) humanPlayer.getCards().get(index)).setSuit("");
                                int seat = turnCounter % 4;
                                played = true;
                            }
                            break check;
                        }
                        // An overtrump takes the trick. leadRank is pushed to 14 so a later card
                        // of the lead suit only counts as beating it by exceeding 14.
                        if (canBeatTrump && ((Card) humanPlayer.getCards().get(index)).getRank() > highestTrumpRank) {
                            highestTrumpRank = ((Card) humanPlayer.getCards().get(index)).getRank();
                            playedSuits.add(((Card) humanPlayer.getCards().get(index)).getSuit());
                            playedRanks.add(Integer.valueOf(((Card) humanPlayer.getCards().get(index)).getRank()));
                            canLeadTrump = true;
                            ((Card) humanPlayer.getCards().get(index)).setRank(0);
                            ((Card) humanPlayer.getCards().get(index)).setSuit("");
                            leadRank = 14;
                            winningSeat = 4;
                            played = true;
                            break check;
                        }
                        // A trump that fails to overtrump is refused when an overtrumping trump is
                        // held. It falls through as a losing play when none is held.
                        if (canBeatTrump) {
                            break check;
                        }
                    }
                    playedSuits.add(((Card) humanPlayer.getCards().get(index)).getSuit());
                    playedRanks.add(Integer.valueOf(((Card) humanPlayer.getCards().get(index)).getRank()));
                    ((Card) humanPlayer.getCards().get(index)).setRank(0);
                    ((Card) humanPlayer.getCards().get(index)).setSuit("");
                    played = true;
                } else if (((Card) humanPlayer.getCards().get(index)).getSuit().equals(leadSuit) && ((Card) humanPlayer.getCards().get(index)).getRank() > leadRank) {
                    playedSuits.add(((Card) humanPlayer.getCards().get(index)).getSuit());
                    playedRanks.add(Integer.valueOf(((Card) humanPlayer.getCards().get(index)).getRank()));
                    leadSuit = ((Card) humanPlayer.getCards().get(index)).getSuit();
                    leadRank = ((Card) humanPlayer.getCards().get(index)).getRank();
                    winningSeat = 4;
                    ((Card) humanPlayer.getCards().get(index)).setRank(0);
                    ((Card) humanPlayer.getCards().get(index)).setSuit("");
                    played = true;
                }
            } else {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    // Blanked slots are ignored, so hasOtherSuit is true only while a non-trump
                    // card is still held.
                    if (!((Card) humanPlayer.getCards().get(i)).getSuit().equals("") && !((Card) humanPlayer.getCards().get(i)).getSuit().equals(trumpSuit)) {
                        hasOtherSuit = true;
                    }
                }
                if (((Card) humanPlayer.getCards().get(index)).getSuit().equals(trumpSuit)) {
                    // Trumps may not be led until canLeadTrump is set, unless the hand holds
                    // nothing but trumps. Leading one sets the flag for the rest of play.
                    if (!canLeadTrump && hasOtherSuit) {
                        break check;
                    }
                    canLeadTrump = true;
                }
                leadSuit = ((Card) humanPlayer.getCards().get(index)).getSuit();
                leadRank = ((Card) humanPlayer.getCards().get(index)).getRank();
                playedSuits.add(((Card) humanPlayer.getCards().get(index)).getSuit());
                playedRanks.add(Integer.valueOf(((Card) humanPlayer.getCards().get(index)).getRank()));
                winningSeat = 4;
                ((Card) humanPlayer.getCards().get(index)).setRank(0);
                ((Card) humanPlayer.getCards().get(index)).setSuit("");
                played = true;
            }
        }
        // Only an accepted play updates the selection and the hand. A refused one just clears the
        // pending flag set above.
        if (played) {
            if (!silent) {
                playerHandView.showSelection();
                eastHandView.showSelection();
            }
            removeCardAt(index);
        }
    }

    // Plays the top player's card at the given index if the rules allow it.
    private void playCardAt(int index, boolean silent) {
        boolean played = false;
        topMovePending = false;
        check: {
            if (turnCounter % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;
                for (int i = 0; i < 13; i++) {
                    if (((Card) topPlayer.getCards().get(i)).getSuit().equals(leadSuit)) {
                        hasLeadSuit = true;
                    }
                    if (((Card) topPlayer.getCards().get(i)).getRank() > leadRank && ((Card) topPlayer.getCards().get(i)).getSuit().equals(leadSuit)) {
                        canBeatLead = true;
                    }
                }
                if (!hasLeadSuit || !canBeatLead) {
                    if (hasLeadSuit && !canBeatLead) {
                        if (!((Card) topPlayer.getCards().get(index)).getSuit().equals(leadSuit)) {
                            break check;
                        }
                    } else {
                        if (hasLeadSuit) {
                            break check;
                        }
                        boolean hasTrump = false;
                        boolean canBeatTrump = false;
                        for (int i = 0; i < 13; i++) {
                            if (((Card) topPlayer.getCards().get(i)).getSuit().equals(trumpSuit)) {
                                if (((Card) topPlayer.getCards().get(i)).getRank() > highestTrumpRank) {
                                    canBeatTrump = true;
                                }
                                hasTrump = true;
                            }
                        }
                        if (!hasTrump || !((Card) topPlayer.getCards().get(index)).getSuit().equals(trumpSuit)) {
                            if (!hasTrump) {
                                playedSuits.add(((Card) topPlayer.getCards().get(index)).getSuit());
                                playedRanks.add(Integer.valueOf(((Card) topPlayer.getCards().get(index)).getRank()));
                                ((Card) topPlayer.getCards().get(index)).setRank(0);
                                ((Card) topPlayer.getCards().get(index)).setSuit("");
                                int seat = turnCounter % 4;
                                played = true;
                            }
                            break check;
                        }
                        // An overtrump by the top player takes the trick for seat 2. leadRank goes
                        // to 14 as in the human version.
                        if (canBeatTrump && ((Card) topPlayer.getCards().get(index)).getRank() > highestTrumpRank) {
                            highestTrumpRank = ((Card) topPlayer.getCards().get(index)).getRank();
                            playedSuits.add(((Card) topPlayer.getCards().get(index)).getSuit());
                            playedRanks.add(Integer.valueOf(((Card) topPlayer.getCards().get(index)).getRank()));
                            canLeadTrump = true;
                            ((Card) topPlayer.getCards().get(index)).setRank(0);
                            ((Card) topPlayer.getCards().get(index)).setSuit("");
                            leadRank = 14;
                            winningSeat = 2;
                            played = true;
                            break check;
                        }
                        if (canBeatTrump) {
                            break check;
                        }
                    }
                    playedSuits.add(((Card) topPlayer.getCards().get(index)).getSuit());
                    playedRanks.add(Integer.valueOf(((Card) topPlayer.getCards().get(index)).getRank()));
                    ((Card) topPlayer.getCards().get(index)).setRank(0);
                    ((Card) topPlayer.getCards().get(index)).setSuit("");
                    played = true;
                } else if (((Card) topPlayer.getCards().get(index)).getSuit().equals(leadSuit) && ((Card) topPlayer.getCards().get(index)).getRank() > leadRank) {
                    playedSuits.add(((Card) topPlayer.getCards().get(index)).getSuit());
                    playedRanks.add(Integer.valueOf(((Card) topPlayer.getCards().get(index)).getRank()));
                    leadSuit = ((Card) topPlayer.getCards().get(index)).getSuit();
                    leadRank = ((Card) topPlayer.getCards().get(index)).getRank();
                    winningSeat = 2;
                    ((Card) topPlayer.getCards().get(index)).setRank(0);
                    ((Card) topPlayer.getCards().get(index)).setSuit("");
                    played = true;
                }
            } else {
                boolean hasOtherSuit = false;
                for (int i = 0; i < 13; i++) {
                    if (!((Card) topPlayer.getCards().get(i)).getSuit().equals("") && !((Card) topPlayer.getCards().get(i)).getSuit().equals(trumpSuit)) {
                        hasOtherSuit = true;
                    }
                }
                // The same trump-lead restriction applies as for the human seat: it applies only
                // while a non-trump card remains.
                if (((Card) topPlayer.getCards().get(index)).getSuit().equals(trumpSuit)) {
                    if (!canLeadTrump && hasOtherSuit) {
                        break check;
                    }
                    canLeadTrump = true;
                }
                leadSuit = ((Card) topPlayer.getCards().get(index)).getSuit();
                leadRank = ((Card) topPlayer.getCards().get(index)).getRank();
                playedSuits.add(((Card) topPlayer.getCards().get(index)).getSuit());
                playedRanks.add(Integer.valueOf(((Card) topPlayer.getCards().get(index)).getRank()));
                winningSeat = 2;
                ((Card) topPlayer.getCards().get(index)).setRank(0);
                ((Card) topPlayer.getCards().get(index)).setSuit("");
                played = true;
            }
        }
        // An accepted play is shown on westHandView and eliViewFour unless silent, then the slot
        // is refreshed.
        if (played) {
            if (!silent) {
                westHandView.showSelection();
                eliViewFour.showSelection();
            }
            refreshHandSlot(index);
        }
    }
}
