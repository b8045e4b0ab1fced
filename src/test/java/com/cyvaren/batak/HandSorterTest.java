/*
 * Deals eight cards out of order via Hands, sorts them, and checks that suits come maça, kupa,
 * sinek, karo with ranks rising within each suit.
 */
package com.cyvaren.batak;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HandSorterTest {

    @Test
    public void sortsBySuitMacaKupaSinekKaroThenRankAscending() {
        PlayerHand hand = Hands.hand("karo:13 sinek:3 maca:14 kupa:5 karo:2 maca:2 kupa:14 sinek:11");
        new HandSorter().sortHand(hand);
        assertEquals("maca:2 maca:14 kupa:5 kupa:14 sinek:3 sinek:11 karo:2 karo:13", Hands.cards(hand));
    }
}
