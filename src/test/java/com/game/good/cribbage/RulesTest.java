/*
 * Checks GameEngine's scoring and play rules and the brains' choices on Main's engine, in an
 * activity Robolectric sets up without the Host harness. Before each test a new game starts with
 * turn 1. The helper show loads the player's hand and a starter and sums every combination, and
 * play rebuilds the row of played cards. The play getters then read that row.
 */
package com.game.good.cribbage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of GameEngine and the brains' choices on fixed hands.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Main main;
	GameEngine engine;

	@Before
	public void engine() {
		Cribbage activity = Robolectric.buildActivity(Cribbage.class).setup().get();
		main = (Main) activity.findViewById(R.id.main);
		engine = main.engine;
		engine.newgame();
		engine.setTurn(1);
	}

	// The whole show of the player's hand with this starter
	int show(String hand, String starter) {
		engine.layout.hand1 = Host.hand(hand);
		// The starter is pushed on top of the pile, so a later call in the same test sets a new
		// starter.
		engine.layout.pile.pushCard(Host.card(starter));
		int total = 0;
		// Each combination that getAllComb finds is scored by getCombPoint, and the points are
		// summed.
		for (CardComb comb : engine.getAllComb()) {
			total += engine.getCombPoint(comb.getCard(), comb.getComb());
		}
		return total;
	}

	void play(String cards) {
		// initGame comes before the row is rebuilt; the cards are pushed in the given order.
		engine.initGame();
		engine.layout.discard.clear();
		for (Card c : Host.hand(cards)) {
			if (c != null) {
				engine.layout.discard.pushCard(c);
			}
		}
	}

	@Test
	public void handScoresFifteensPairsToDoublePairRoyalRunsAndHisNobs() {
		// 8 fifteens of J+5 and 5+5+5, a double pair royal and his nobs
		assertEquals(29, show("5s 5h 5d 11c", "5c"));
		// a double run of three, a pair and two fifteens
		assertEquals(12, show("3s 4h 5d 5c", "13s"));
		// Nothing scores: no fifteen, pair, run or flush.
		assertEquals(0, show("1s 3h 9d 12c", "7s"));
		// four fifteens and a pair; a jack turned as starter is not his nobs
		assertEquals(10, show("5s 5h 2d 3c", "11d"));
	}

	@Test
	public void flushOfTheHandAndOfTheCrib() {
		// A four-card flush in the hand counts four, or five when the starter matches the suit.
		assertEquals(4, show("2h 4h 6h 10h", "12s"));
		assertEquals(5, show("2h 4h 6h 10h", "12h"));
		// In the crib only a five-card flush counts.
		engine.flgCrib = true;
		assertEquals(0, show("2h 4h 6h 10h", "12s"));
		assertEquals(5, show("2h 4h 6h 10h", "12h"));
	}

	@Test
	public void handCountedByHandTakesEachCombinationOnce() {
		show("3s 4h 5d 5c", "13s");
		java.util.ArrayList<CardComb> done = new java.util.ArrayList<CardComb>();
		Card[] run = { engine.layout.hand1[0], engine.layout.hand1[1], engine.layout.hand1[2] };
		// An unclaimed run is accepted once; after it is claimed, the same cards are refused.
		assertTrue(engine.checkComb(run, done));
		done.add(new CardComb(run, GameEngine.COMB_RUN));
		assertFalse(engine.checkComb(run, done));
		Card[] other = { engine.layout.hand1[0], engine.layout.hand1[1], engine.layout.hand1[3] };
		// 3-4-5 with the other 5 is a separate run, so it still counts.
		assertTrue(engine.checkComb(other, done));
		Card[] part = { engine.layout.hand1[0], engine.layout.hand1[1] };
		// 3 and 4 alone make neither a pair, a fifteen nor a run.
		assertFalse(engine.checkComb(part, done));
	}

	@Test
	public void playScoresFifteenThirtyOnePairsAndRuns() {
		// 5+10 = 15 scores two.
		play("5s 10h");
		assertEquals(2, engine.getLastScore());
		// 10+10+J+A = 31, also two: the jack counts ten and the ace one.
		play("10s 10h 11d 1c");
		assertEquals(31, engine.getDiscardPoint());
		assertEquals(2, engine.getLastScore());
		play("7s 7h");
		assertEquals(2, engine.getDiscardCombPoint(engine.getDiscardComb()));
		play("7s 7h 7d");
		// Three of a kind scores six, and four scores twelve.
		assertEquals(6, engine.getDiscardCombPoint(engine.getDiscardComb()));
		play("7s 7h 7d 7c");
		assertEquals(12, engine.getDiscardCombPoint(engine.getDiscardComb()));
		play("3s 5h 4d");
		// Runs count in any order among the latest cards: 3,5,4 is three; 2,3,5,4,6 is five; after
		// 3,5,4,4 only the closing pair counts.
		assertEquals(3, engine.getDiscardCombPoint(engine.getDiscardComb()));
		play("2c 3s 5h 4d 6c");
		assertEquals(5, engine.getDiscardCombPoint(engine.getDiscardComb()));
		play("3s 5h 4d 4c");
		assertEquals(2, engine.getDiscardCombPoint(engine.getDiscardComb()));
	}

	@Test
	public void countResetsPast31AndOldCardsNoLongerScore() {
		play("10s 10h 10d 5c");
		// 10+10+10 = 30, and the 5 would make 35, so it starts a new count at 5 from index 3.
		assertEquals(5, engine.getDiscardPoint());
		assertEquals(3, engine.getDiscardEnableIndex());
		play("10s 13h 12d 13c");
		// 10+K+Q = 30, so the last K starts a new count alone and cannot pair with the earlier K.
		assertEquals(GameEngine.COMB_NONE, engine.getDiscardComb());
	}

	@Test
	public void whichCardsMayBePlayedGoAndLastCard() {
		play("13c 12c 8c");
		engine.layout.hand1 = Host.hand("5s 3h");
		engine.layout.hand2 = Host.hand("9d");
		// At 28 the 5 would pass 31 and the 3 fits, so the player has no go.
		assertFalse(engine.checkDiscard(0));
		assertTrue(engine.checkDiscard(1));
		assertFalse(engine.checkGo());
		engine.layout.hand1 = Host.hand("5s 10h");
		// With 5 and 10 neither card fits, so the player must say go.
		assertTrue(engine.checkGo());
		engine.flgGoReset = true;
		// With flgGoReset set, the 5 is allowed and no go is called.
		assertTrue(engine.checkDiscard(0));
		assertFalse(engine.checkGo());
		engine.flgGoReset = false;
		engine.layout.hand2 = new Card[7];
		// With the opponent's hand empty, the 5 is also allowed.
		assertTrue(engine.checkDiscard(0));
		// The last card scores one: the opponent is out and the player cannot play.
		play("13c 12c 4c");
		engine.layout.hand1 = Host.hand("10h");
		engine.layout.hand2 = new Card[7];
		assertEquals(1, engine.getLastScore());
	}

	@Test
	public void hisHeelsIsAJackTurnedAsStarter() {
		engine.layout.pile.pushCard(Host.card("11d"));
		assertTrue(engine.checkHisHeel());
		// Only the top card of the pile counts, so a queen on top of the jack is no longer his
		// heels.
		engine.layout.pile.pushCard(Host.card("12d"));
		assertFalse(engine.checkHisHeel());
	}

	@Test
	public void fiveCardFreezeEndsThePlay() {
		main.settings.variant = GameSettings.VARIANT_FIVE_CARD;
		play("13c 12c 8c");
		engine.layout.hand1 = Host.hand("5s");
		engine.layout.hand2 = Host.hand("9d");
		// At 28 neither the 5 nor the 9 fits. In the five-card game that freezes the play and ends
		// it; the six-card game calls a go instead.
		assertTrue(engine.checkFreeze());
		assertTrue(engine.isPlayEnd());
		assertFalse(engine.checkGo());
		main.settings.variant = GameSettings.VARIANT_SIX_CARD;
		assertFalse(engine.isPlayEnd());
		assertTrue(engine.checkGo());
	}

	@Test
	public void targetsAndCardCountsFollowTheVariant() {
		// Each row is target score, cards dealt and cards kept, for variants 1 to 3.
		int[][] expected = { { 61, 5, 3 }, { 121, 6, 4 }, { 181, 7, 5 } };
		for (int v = 1; v <= 3; v++) {
			main.settings.variant = v;
			assertArrayEquals(expected[v - 1],
					new int[] { engine.getTargetScore(), engine.getCountDeal(), engine.getCountHand() });
		}
	}

	@Test
	public void pegsLeapfrogAndStopAtTheTarget() {
		engine.peg11 = 5;
		engine.peg12 = 9;
		// peg11 at 5 trails peg12 at 9, so it is the one that moves.
		assertEquals(GameEngine.PEG11, engine.getMovePeg(1));
		engine.setScore(1, 3);
		// It leaps 3 past the lead, to 9+3 = 12, and the score is the leading peg.
		assertEquals(12, engine.peg11);
		assertEquals(9, engine.peg12);
		assertEquals(12, engine.getScore1());
		engine.peg21 = 119;
		engine.peg22 = 110;
		engine.setScore(2, 5);
		// 119+5 would be 124, but the peg stops at the target of 121.
		assertEquals(121, engine.getScore2());
		assertTrue(engine.isGameEnd());
		assertEquals(2, engine.checkWinPlayer());
	}

	void brain(int level) {
		// Sets the brain's level, gives the move to player 2 and makes player 1 the dealer.
		main.brain.initLevel(level);
		engine.setTurn(2);
		engine.setDealer(1);
		engine.setTurn(2);
	}

	@Test
	public void brainsDiscardAndPlay() {
		for (int level = 1; level <= 3; level++) {
			brain(level);
			engine.layout.hand2 = Host.hand("5s 5h 5d 11c 1s 2h");
			int[] discard = main.brain.checkDiscard();
			// Every level picks two different slots out of the six.
			assertTrue(discard[0] != discard[1] && discard[0] < 6 && discard[1] < 6);
			if (level > 1) {
				// Keeping 5, 5, 5, J scores 14.
				assertArrayEquals(new int[] { 4, 5 }, discard);
			}
			play("13c 12c 8c");
			engine.layout.hand2 = Host.hand("5s 3h");
			engine.layout.hand1 = Host.hand("9d");
			// At 28 only the 3 fits, so every level plays index 1.
			assertEquals(1, main.brain.checkPlay());
		}
		for (int level = 2; level <= 3; level++) {
			brain(level);
			play("7s");
			engine.layout.hand2 = Host.hand("2c 8d 7h");
			// Levels 2 and 3 pair the 7 led with the 7 at index 2, and after a 10 they play the 5
			// at index 1 for fifteen.
			assertEquals(2, main.brain.checkPlay());
			play("10s");
			engine.layout.hand2 = Host.hand("2c 5d 9h");
			assertEquals(1, main.brain.checkPlay());
		}
	}

	@Test
	public void levelThreeWeighsTheCribByWhoseItIs() {
		brain(3);
		// The 10 and 5 make a fifteen: kept in the hand, or given to the AI's own crib.
		engine.layout.hand2 = Host.hand("2c 4s 10c 5s 9c 9s");
		// With player 1 dealing, the AI throws the 2 and 4 away; when the AI deals, it gives the
		// 10 and 5 to its own crib.
		assertArrayEquals(new int[] { 0, 1 }, main.brain.checkDiscard());
		engine.setDealer(2);
		assertArrayEquals(new int[] { 2, 3 }, main.brain.checkDiscard());
	}
}
