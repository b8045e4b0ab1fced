/*
 * Converts between PlayerHand and a space-separated "suit:rank" text form so tests can set up
 * hands and compare them as strings. The output of cards() is in the same form hand() reads.
 */
package com.cyvaren.batak;

import java.util.StringJoiner;

/** Test helper: builds hands from "suit:rank,rank ..." (empty ranks skipped) with the suit counts set as the dealers set them. */
final class Hands {

    static PlayerHand hand(String spec) {
        PlayerHand h = new PlayerHand();
        for (String part : spec.split(" ")) {
            // Each space-separated part must contain a colon; the text after it holds
            // comma-separated ranks, so "maca:2,,14" yields two maça cards and skips the empty
            // entry.
            String[] p = part.split(":");
            for (String r : p[1].split(",")) {
                if (r.isEmpty()) continue;
                Card c = new Card();
                c.setSuit(p[0]);
                c.setRank(Integer.parseInt(r));
                h.getCards().add(c);
            }
        }
        // The counts are taken after every card is added, so each one equals the number of cards
        // of that suit in the list.
        h.setKaroCount(count(h, "karo"));
        h.setSinekCount(count(h, "sinek"));
        h.setKupaCount(count(h, "kupa"));
        h.setMacaCount(count(h, "maca"));
        return h;
    }

    static int count(PlayerHand h, String suit) {
        return (int) h.getCards().stream().filter(c -> suit.equals(c.getSuit())).count();
    }

    static String cards(PlayerHand h) {
        StringJoiner j = new StringJoiner(" ");
        // Cards are written in list order, which lets HandSorterTest check the order the sorter
        // left.
        h.getCards().forEach(c -> j.add(c.getSuit() + ":" + c.getRank()));
        return j.toString();
    }
}
