/*
 * Checks both dealers against one rule: together the four hands hold all 52 cards, each card once,
 * in the sizes that dealer gives, and every hand's suit counters agree with its cards.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class DealerTest {

    /**
     * JUnit makes a new instance for each test, so each test deals into hands of its own.
     */
    private final PlayerHand[] h = {new PlayerHand(), new PlayerHand(), new PlayerHand(), new PlayerHand()};

    @Test
    public void standardDealerGivesFourHandsOf13() {
        StandardDealer dealer = new StandardDealer();
        dealer.deal(h[0], h[1], h[2], h[3]);
        dealer.deal(h[0], h[1], h[2], h[3]); // a redeal into the same hands replaces their cards
        assertDealtWholeDeck(13, 13, 13, 13);
    }

    @Test
    public void unevenDealerGives16_16_16And4() {
        new UnevenDealer().deal(h[0], h[1], h[2], h[3]);
        assertDealtWholeDeck(16, 16, 16, 4);
    }

    /**
     * Each card is stored as suit plus rank, so 52 distinct strings mean no card was dealt twice
     * or left out; both size lists add up to 52, for example 16+16+16+4.
     */
    private void assertDealtWholeDeck(int... sizes) {
        Set<String> dealt = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            PlayerHand p = h[i];
            assertEquals(sizes[i], p.getCards().size());
            for (Card c : p.getCards()) {
                assertTrue(c.getRank() >= 2 && c.getRank() <= 14);
                dealt.add(c.getSuit() + c.getRank());
            }
            assertEquals(Hands.count(p, "karo"), p.getKaroCount());
            assertEquals(Hands.count(p, "sinek"), p.getSinekCount());
            assertEquals(Hands.count(p, "kupa"), p.getKupaCount());
            assertEquals(Hands.count(p, "maca"), p.getMacaCount());
            assertEquals(sizes[i], p.getKaroCount() + p.getSinekCount() + p.getKupaCount() + p.getMacaCount());
        }
        assertEquals(52, dealt.size());
    }
}
