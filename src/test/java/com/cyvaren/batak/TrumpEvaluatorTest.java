package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrumpEvaluatorTest {

    /**
     * Ties keep the suit named earlier in this order, so karo beats sinek when both score the
     * same.
     */
    private final TrumpEvaluator evaluator = new TrumpEvaluator("karo", "sinek", "kupa", "maca");

    // As trump, kupa scores A, K, Q, the sinek ace and 7 - 4 length = 7; every other suit scores 3
    // (the kupa and sinek aces, the kupa king at length 7; the single karo king does not count).
    private static final String KUPA_HAND = "kupa:14,13,12,11,10,9,8 maca:2,3,4 sinek:14,5 karo:13";

    @Test
    public void picksBestTrumpAndAddsBonus() {
        PlayerHand hand = Hands.hand(KUPA_HAND);
        // The second argument is a bonus added to the best suit's score: 7 + 1 = 8. The same total
        // is stored on the hand.
        assertEquals(8, evaluator.evaluateTrump(hand, 1, false));
        assertEquals("kupa", hand.getTrumpSuit());
        assertEquals(8, hand.getScore());
    }

    @Test
    public void continuousModeTriesOnlyMaca() {
        PlayerHand hand = Hands.hand(KUPA_HAND);
        // Maca scores 3 as trump (see KUPA_HAND), plus the bonus of 2.
        assertEquals(5, evaluator.evaluateTrump(hand, 2, true));
        assertEquals("maca", hand.getTrumpSuit());
    }

    @Test
    public void sideSuitHonoursCountOnlyAtSomeLengths() {
        assertEquals(1, sideHonour(14, 10));
        assertEquals(0, sideHonour(14, 11));
        assertEquals(0, sideHonour(13, 1));
        assertEquals(1, sideHonour(13, 7));
        assertEquals(0, sideHonour(13, 8));
        assertEquals(0, sideHonour(12, 2));
        assertEquals(1, sideHonour(12, 3));
        assertEquals(0, sideHonour(12, 4));
    }

    @Test
    public void trumpLengthCountsBeyondFourAndTiesKeepEarlierSuit() {
        PlayerHand hand = Hands.hand("karo:2,3,4,5,6 sinek:2,3,4,5,6 kupa:2,3,4");
        // Karo and sinek each score 5 - 4 = 1, and the tie keeps karo.
        assertEquals(1, evaluator.evaluateTrump(hand, 0, false));
        assertEquals("karo", hand.getTrumpSuit());
        // two short trumps take nothing off the side ace
        assertEquals(1, evaluator.evaluateTrump(Hands.hand("maca:2,3 sinek:14 karo:2,3,4,5,6,7,8,9,10,11"), 0, true));
    }

    @Test
    public void handWithoutHonoursStillGetsTrumpAndFreshScore() {
        PlayerHand hand = Hands.hand("karo:2,3,4 sinek:2,3,4 kupa:2,3,4 maca:2,3,4,5");
        hand.setScore(9);
        // Every suit scores 0, so the tie falls to karo. The preset 9 is not added to the result.
        assertEquals(0, evaluator.evaluateTrump(hand, 0, false));
        assertEquals("karo", hand.getTrumpSuit());
    }

    /** Continuous (maca) score of one kupa honour among {@code length} kupa, padded with low karo and sinek. */
    private int sideHonour(int rank, int length) {
        // Pads the hand to 13 cards. Length 8 gives pad 5, all karo 2..6. Length 1 gives karo 2..7
        // and sinek 2..7. There are no maca, so the continuous trump has length 0.
        int pad = 13 - length;
        String spec = "kupa:" + rank + low(length - 1) + " karo:" + low(Math.min(pad, 6))
                + (pad > 6 ? " sinek:" + low(pad - 6) : "");
        return evaluator.evaluateTrump(Hands.hand(spec), 0, true);
    }

    /** ",2,3,..." : the {@code n} lowest ranks. */
    private static String low(int n) {
        StringBuilder s = new StringBuilder();
        for (int r = 2; r < 2 + n; r++) s.append(',').append(r);
        return s.toString();
    }
}
