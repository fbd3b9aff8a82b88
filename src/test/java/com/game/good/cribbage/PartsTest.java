/*
 * Checks the sequence strings that Card and CardPile write and read back, and that Common.encrypt
 * and decrypt with PanelView's key restore such a string.
 */
package com.game.good.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

/**
 * Sequence strings of cards and piles, and Common's encoding of them.
 */
public class PartsTest {

	@Test
	public void cardAndPileSequenceStringsRoundTrip() {
		Card c = Host.card("5s");
		c.setReverse(true);
		// The fields are key, suit, rank and the reverse flag. 5s gives key 5, suit 1, rank 5 and
		// reversed 1; "40,4,1,0" below reads back the same way.
		assertEquals("5,1,5,1", c.getSeqString());
		Card d = new Card();
		d.setSeqString("40,4,1,0");
		assertEquals(4, d.getSuit());
		assertEquals(1, d.getRank());
		assertFalse(d.getReverse());
		CardPile pile = new CardPile();
		pile.pushCard(c);
		pile.pushCard(d);
		// Cards are joined by ':' in push order.
		assertEquals("5,1,5,1:40,4,1,0", pile.getSeqString());
		CardPile copy = new CardPile();
		copy.setSeqString(pile.getSeqString());
		assertTrue(copy.equal(pile));
		assertEquals(40, copy.getTopCard().getKey());
		// A blank string leaves the pile empty.
		copy.setSeqString(" ");
		assertEquals(0, copy.size());
	}

	@Test
	public void commonEncodesThePileSoThatItDecodesBack() {
		CardPile pile = new CardPile();
		Card[] deck = new Card[52];
		Random rnd = new Random(3);
		for (int i = 0; i < 52; i++) {
			// Ranks 1 to 13 in each of four suit letters make 52 cards; the fixed seed keeps the
			// reverse flags the same on every run.
			deck[i] = Host.card((i % 13 + 1) + "shdc".substring(i / 13, i / 13 + 1));
			deck[i].setReverse(rnd.nextBoolean());
			pile.pushCard(deck[i]);
		}
		String plain = pile.getSeqString();
		String coded = Common.encrypt(plain, PanelView.ENCRYPT_KEY);
		assertNotEquals(plain, coded);
		// The coded text has as many bytes as the plain text has characters.
		assertEquals(plain.length(), coded.getBytes().length);
		assertEquals(plain, Common.decrypt(coded, PanelView.ENCRYPT_KEY));
		assertNotEquals(plain, Common.decrypt(coded, "another key"));
	}
}
