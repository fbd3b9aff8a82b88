/*
 * Drives the whole Cribbage activity through Host, a test harness that starts it, taps its game
 * view and lets it settle, and checks what each job a user does leaves on the screen and in the
 * GameEngine. Each test sets preferences with Host.prefs before start(), which caches the host's
 * Main view, its PanelView and its engine in fields that the test reads and pokes directly. Three
 * helpers bring a game to a chosen point: toPlay, setPlay and toShow. setPlay and toShow overwrite
 * the engine's hands inside a block synchronized on main.getHolder(). The host is ended after
 * every test.
 */
package com.game.good.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * One test a job: the Cribbage activity as the app joins it, driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class JobsTest {
	/**
	 * Set by start(); the other three fields are taken from the host's Main, so tests read and
	 * change the same engine and panel that the running game uses.
	 */
	Host host;
	Main main;
	PanelView panel;
	GameEngine engine;

	/**
	 * Runs before each test: animation preference 4 and confirmation off. Tests that need other
	 * values call Host.prefs again before start().
	 */
	@Before
	public void fast() {
		Host.prefs("animation", 4, "confirm", false);
	}

	@After
	public void end() throws InterruptedException {
		// host stays null if a test fails before start(), so the check keeps teardown from hiding
		// that failure behind a NullPointerException.
		if (host != null) {
			host.end();
		}
	}

	/**
	 * j08 and j13 call this again after host.stop(), so the cached fields are reread on every
	 * launch rather than kept from the first one.
	 */
	Host start() {
		host = new Host().start();
		main = host.main;
		panel = main.vPanel;
		engine = main.engine;
		return host;
	}

	@Test
	public void j01_launchShowsTitleGameAdStripAndCut() {
		start();
		TextView title = (TextView) host.activity.findViewById(R.id.title_left_text);
		assertEquals("Cribbage", title.getText().toString());
		assertEquals("", host.status());
		LinearLayout ll2 = (LinearLayout) host.activity.findViewById(R.id.ll2);
		assertTrue(ll2.getChildAt(0) instanceof AdView);
		// The ad strip's height is taken off the view: the canvas height equals the view height
		// minus getAdsize().
		assertEquals(main.getHeight() - main.getAdsize(), main.getCanvasHeight());
		// Before any tap the engine is in state 0, and the first button slot holds the cut button.
		assertEquals(0, engine.getState());
		assertSame(panel.bmpBtnCut, panel.bmpAreaBtn1);
		assertEquals(Color.rgb(0x20, 0x60, 0xc0), host.color(panel.bmpAreaBtn1));
	}

	@Test
	public void j02_cutTurnsTwoCardsAndTheLowerDealsAfterATie() {
		Host.prefs("first_dealer", 2);
		start();
		// Host.seed finds a seed whose decks, as Host.decks derives them, meet the predicate. Here
		// the top two cards (51 and 50) tie in rank and the next two (49 and 48) differ, so the
		// first cut ties and the second one decides.
		long seed = Host.seed(main, d -> d[0][51].getRank() == d[0][50].getRank()
				&& d[0][49].getRank() != d[0][48].getRank());
		// Replacing engine.rnd before the tap makes the cut draw from that seed.
		engine.rnd = new Random(seed);
		host.tapButton();
		// The tied pair is put aside and the next two cards are cut: card1 then card2.
		Card[] deck = Host.decks(main, seed)[0];
		// The lower card deals. For example, deck[48] a 3 and deck[49] a 9 gives first dealer 1,
		// and the reverse gives 2.
		assertEquals(deck[48].getRank() < deck[49].getRank() ? 1 : 2, engine.getFirstDealer());
		// Either of two states may follow the cut, so both are accepted.
		assertTrue(engine.getState() == 3 || engine.getState() == 4);
	}

	@Test
	public void j03_dealsSevenCardsSortedAscending() {
		Host.prefs("variant", 3, "autosort", 2);
		start();
		host.tapButton();
		// Variant 3 has target 181 and a seven-card deal, as RulesTest's variant table also
		// checks.
		assertEquals(181, engine.getTargetScore());
		Card[] hand = engine.layout.hand1;
		for (int i = 0; i < 7; i++) {
			assertFalse(hand[i].getReverse());
			// The opponent's cards are face down; it may have discarded already.
			assertTrue(engine.layout.hand2[i] == null || engine.layout.hand2[i].getReverse());
			if (i > 0) {
				// With autosort 2 the hand must be non-decreasing in rank, so pairs pass in either
				// order.
				assertTrue(hand[i - 1].getRank() <= hand[i].getRank());
			}
		}
	}

	@Test
	public void j04_discardTwoToTheDealersCribThenTheStarterHisHeels() {
		start();
		// The starter is the bottom card of the deal's deck: a jack.
		engine.rnd = new Random(Host.seed(main, d -> d[0][51].getRank() != d[0][50].getRank()
				&& d[1][0].getRank() == 11));
		host.tapButton();
		// Three cards are tapped but only two stay selected. The kept cards checked below are old
		// slots 2 and 3, so the third tap was refused and slots 0 and 1 were discarded.
		host.tap(panel.bmpAreaInitHand1[0]).tap(panel.bmpAreaInitHand1[1]).tap(panel.bmpAreaInitHand1[2]);
		assertEquals(2, panel.getSelectedCardCount());
		assertSame(panel.bmpBtnDiscard, panel.bmpAreaBtn1);
		Card[] kept = { engine.layout.hand1[2], engine.layout.hand1[3] };
		host.tapButton();
		// The crib belongs to whoever deals, so it is picked by getDealer().
		CardPile crib = engine.getDealer() == 1 ? engine.layout.crib1 : engine.layout.crib2;
		// Two cards from each side make four.
		assertEquals(4, crib.size());
		assertFalse(engine.layout.pile.getTopCard().getReverse());
		assertEquals(7, engine.getState());
		// A jack as starter gives the dealer two points, from a score of zero.
		assertEquals(2, engine.getScore(engine.getDealer()));
		// After the discard the hand closes up: the kept cards move to the front slots.
		assertSame(kept[0], engine.layout.hand1[0]);
		assertSame(kept[1], engine.layout.hand1[1]);
	}

	// Deals, discards the first two cards and waits for the player's turn in the play.
	void toPlay() {
		host.tapButton();
		// Selecting hand slots 0 and 1 and then pressing the button discards them.
		host.tap(panel.bmpAreaInitHand1[0]).tap(panel.bmpAreaInitHand1[1]).tapButton();
	}

	// Sets the play: the count so far (played by the AI) and both hands, the player to play.
	void setPlay(String played, String hand1, String hand2) {
		// Synchronized on the surface holder, so that any code locking the same holder sees the
		// engine and panel change together.
		synchronized (main.getHolder()) {
			engine.layout.discard.clear();
			engine.initGame();
			engine.setState(7);
			// Null slots from Host.hand are skipped.
			for (Card c : Host.hand(played)) {
				if (c != null) {
					// Each played card is marked as player 2's, indexed by the slot it takes in
					// the row, before it is pushed.
					engine.discardPlayer[engine.layout.discard.size()] = 2;
					engine.layout.discard.pushCard(c);
				}
			}
			engine.layout.hand1 = Host.hand(hand1);
			engine.layout.hand2 = Host.hand(hand2);
			// The hands as they were before the play, from which the show takes them back
			panel.backupHand1 = Host.hand(hand1);
			// The opponent's backup also holds the played cards, since those came from its hand.
			panel.backupHand2 = Host.hand(hand2 + " " + played);
			// Turn 1 and panel state 6, the state toShow also waits for, leave the next move to
			// the player's tap.
			engine.setTurn(1);
			panel.state = 6;
		}
		host.settle();
	}

	@Test
	public void j05_playTapRefusesPast31AndScores31() {
		start();
		toPlay();
		// The count is 10+10+8 = 28. The 5 would make 33 and is refused; the 3 makes 31, which
		// scores two.
		setPlay("13c 12c 8c", "5s 3h", "2d");
		int score = engine.getScore1();
		host.tap(panel.bmpAreaHand1[0]);
		assertEquals("That card would take the count past 31.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, engine.layout.discard.size());
		host.tap(panel.bmpAreaHand1[1]);
		assertEquals(3, engine.layout.discard.getCardList()[3].getRank());
		assertEquals(score + 2, engine.getScore1());
	}

	@Test
	public void j05_playDragSwapsInTheHandAndPlaysOnTheRow() {
		// The control preference is set to 2 for this drag test.
		Host.prefs("control", 2);
		start();
		toPlay();
		setPlay("2c", "5s 3h 4d", "6d");
		Card first = engine.layout.hand1[0];
		// Dropping slot 0 on slot 2 swaps the two cards within the hand; the assert checks only
		// where the first card went.
		drag(panel.bmpAreaHand1[0], panel.bmpAreaHand1[2]);
		assertSame(first, engine.layout.hand1[2]);
		Card played = engine.layout.hand1[1];
		// The drop target is the spot on the row where this card would go next, found from the
		// card and the row's y position.
		drag(panel.bmpAreaHand1[1], panel.getBitmapArea(panel.getPosXDiscardNext(played), panel.posDiscardY1));
		assertSame(played, engine.layout.discard.getCardList()[1]);
	}

	/**
	 * Sends down, move and up events 5 px inside each area's top-left corner (its start offset
	 * plus its position), then settles. All three events share t as down time, and their event
	 * times are 10 ms apart.
	 */
	void drag(DrawBitmap from, DrawBitmap to) {
		long t = SystemClock.uptimeMillis();
		int x = from.getStartX() + from.getPosX() + 5, y = from.getStartY() + from.getPosY() + 5;
		int x2 = to.getStartX() + to.getPosX() + 5, y2 = to.getStartY() + to.getPosY() + 5;
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
		host.settle();
	}

	// Waits for the player's show with this hand and starter.
	void toShow(String hand1, String starter) {
		toPlay();
		// After playOut, the loop settles up to ten times, until the panel is in state 6 with the
		// engine at state 11 or lower. Only then are the hand and starter swapped in.
		host.playOut();
		for (int n = 0; n < 10 && !(panel.state == 6 && engine.getState() <= 11); n++) {
			host.settle();
		}
		synchronized (main.getHolder()) {
			engine.layout.hand1 = Host.hand(hand1);
			// The starter is the pile's top card, so it is popped and replaced.
			engine.layout.pile.popCard();
			engine.layout.pile.pushCard(Host.card(starter));
		}
	}

	@Test
	public void j06_showByHandAcceptsAFifteenAndRefusesANonCombination() {
		Host.prefs("autocomb", false);
		start();
		toShow("5s 10h 11d 2c", "6d");
		int score = engine.getScore1();
		// 5 and 2 make 7, which is no combination, so checkComb refuses it.
		host.tap(panel.bmpAreaHand1[0]).tap(panel.bmpAreaHand1[3]);
		assertFalse(panel.checkComb());
		// Tapping slot 3 again deselects the 2, and the 10 is added: 5+10 is a fifteen.
		host.tap(panel.bmpAreaHand1[3]).tap(panel.bmpAreaHand1[1]);
		assertSame(panel.bmpBtnShow, panel.bmpAreaBtn1);
		host.tapButton();
		// One fifteen is worth two.
		assertEquals(2, engine.getCombScore1());
		host.tap(panel.bmpAreaBtn2);
		// The dealer's hand is pegged with the crib.
		if (engine.getState() == 12) {
			host.tap(panel.bmpAreaBtn2);
		}
		// Only the claimed fifteen is pegged. 5+J, the hand's other fifteen, was never tapped and
		// scores nothing when counting by hand.
		assertEquals(score + 2, engine.getScore1());
	}

	@Test
	public void j06_showAutomaticCountsAllAndTheNextDealChangesDealer() {
		start();
		toShow("5s 10h 11d 2c", "6d");
		int dealer = engine.getDealer();
		int score = engine.getScore1();
		// 5+10, 5+J: two fifteens
		host.tapButton();
		// Up to twenty rounds: settle, and press the button whenever the panel is in state 6 with
		// the engine in states 10 to 12. The loop ends once a new deal reaches state 3 or 4.
		for (int n = 0; n < 20 && engine.getState() != 3 && engine.getState() != 4; n++) {
			host.settle();
			if (panel.state == 6 && engine.getState() >= 10 && engine.getState() <= 12) {
				host.tapButton();
			}
		}
		// At least the hand's four points; the crib may add more when the player deals.
		assertTrue(engine.getScore1() >= score + 4);
		// The dealer alternates between deals.
		assertNotEquals(dealer, engine.getDealer());
	}

	@Test
	public void j07_gameEndShowsTheDialogCountsStatsAndCloseStartsANewGame() {
		start();
		toPlay();
		// The score is the leading peg, so the player starts at 119.
		engine.peg11 = 119;
		engine.peg12 = 118;
		// 10+3 then the 2 makes 15, worth two, which takes 119 to 121, the target of the default
		// game.
		setPlay("10c 3c", "2s", "13d");
		host.tap(panel.bmpAreaHand1[0]);
		AlertDialog d = host.dialog();
		assertEquals("Player", ((TextView) d.findViewById(R.id.dlg_name1)).getText().toString());
		assertEquals("Computer", ((TextView) d.findViewById(R.id.dlg_name2)).getText().toString());
		assertEquals("121", ((TextView) d.findViewById(R.id.dlg_score1)).getText().toString());
		assertEquals("Winner", ((TextView) d.findViewById(R.id.dlg_win1)).getText().toString());
		assertEquals("", ((TextView) d.findViewById(R.id.dlg_win2)).getText().toString());
		// Closing the dialog records the game in the statistics and starts a new game at state 0
		// with the scores cleared.
		host.click(DialogInterface.BUTTON_POSITIVE);
		GameStats stats = new GameStats(host.activity);
		stats.load();
		assertEquals(1, stats.getWins(1));
		assertEquals(1, stats.getTotal(1));
		assertEquals(0, engine.getState());
		assertEquals(0, engine.getScore1());
	}

	@Test
	public void j08_eachAiLevelDiscardsAndPlays() {
		for (int level = 1; level <= 3; level++) {
			Host.prefs("ai_level", level);
			start();
			// The brain class is named after the level.
			assertEquals("BrainLv" + level, main.brain.brain.getClass().getSimpleName());
			toPlay();
			// If the AI still holds all four cards, tapping the player's first card moves the play
			// on, so the AI has to answer.
			if (engine.getCountCard(engine.layout.hand2) == 4) {
				host.tap(panel.bmpAreaHand1[0]);
			}
			assertTrue(engine.getCountCard(engine.layout.hand2) < 4);
			// Stopped so that the next start() launches afresh with the new level.
			host.stop();
		}
	}

	@Test
	public void j09_scoreOnTheBoardOrAsNumbers() {
		start();
		host.tapButton();
		// peg11 is set after the deal, so the next frame draws the peg at hole getPegIndex(5).
		engine.peg11 = 5;
		// The ball's colour depends on who dealt first: red when player 1 did, blue otherwise.
		int ball = engine.getFirstDealer() == 1 ? Color.rgb(0xff, 0x30, 0x30) : Color.rgb(0x30, 0xa0, 0xff);
		assertEquals(ball, host.color(panel.bmpAreaBoardHole1[engine.getPegIndex(5)]));
		main.settings.cribbageBoard = false;
		host.pixel(0, 0);
		assertEquals(Color.rgb(0xff, 0xd0, 0x00), host.color(panel.bmpScoreDealer));
		assertEquals(Color.WHITE, host.color(panel.bmpScoreNum[5]));
	}

	@Test
	public void j10_menuAndBackKeyAskBeforeNewGameAndQuit() {
		// Overrides the confirm-off default from fast(), so new game and quit both ask first.
		Host.prefs("confirm", true);
		start();
		host.tapButton();
		assertTrue(shadowOf(host.activity).clickMenuItem(GeneralActivity.MENU_NEWGAME));
		host.settle();
		// "Yes" to the question returns the engine to state 0.
		assertEquals("Start a new game?", shadowOf(host.dialog()).getMessage().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, engine.getState());
		shadowOf(host.activity).clickMenuItem(GeneralActivity.MENU_OPTIONS);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// The back key asks to quit, and "yes" finishes the activity.
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit the game?", shadowOf(host.dialog()).getMessage().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void j11_commonButtonsOnTheScreen() {
		start();
		host.tapButton();
		// The screen's own buttons act at once, with no question, because confirmation is off.
		host.tap(panel.bmpBtnNewgame);
		assertEquals(0, engine.getState());
		host.tap(panel.bmpBtnOptions);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		host.tap(panel.bmpBtnQuit);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void j12_preferencesShowSummariesRefuseABlankNameAndApplyOnReturn() {
		GameStats stats = new GameStats(RuntimeEnvironment.getApplication());
		// Two wins in three games: the summary rounds 2/3 down to 66%.
		stats.countWins(2, true);
		stats.countWins(2, true);
		stats.countWins(2, false);
		stats.save();
		Host.prefs("ai_level", 2);
		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals("Level 2", prefs.findPreference("ai_level").getSummary().toString());
		assertEquals("3", prefs.findPreference("player_total").getSummary().toString());
		assertEquals("2 (66%)", prefs.findPreference("player_wins").getSummary().toString());
		Preference name = prefs.findPreference("player_name");
		// A name of only spaces is refused.
		assertFalse(name.getOnPreferenceChangeListener().onPreferenceChange(name, "  "));
		assertTrue(name.getOnPreferenceChangeListener().onPreferenceChange(name, "Ann"));

		start();
		host.tapButton();
		// Changing only the name keeps the game going; changing the AI level below restarts it at
		// state 0 with the new brain.
		Host.prefs("player_name", "Ann");
		host.activity.onActivityResult(GeneralActivity.REQUEST_PREFERENCES, Activity.RESULT_OK, null);
		host.settle();
		assertNotEquals(0, engine.getState());
		Host.prefs("ai_level", 3);
		host.activity.onActivityResult(GeneralActivity.REQUEST_PREFERENCES, Activity.RESULT_OK, null);
		host.settle();
		assertEquals(0, engine.getState());
		assertEquals("BrainLv3", main.brain.brain.getClass().getSimpleName());
		// screen_orientation 2 requests landscape.
		Host.prefs("screen_orientation", 2);
		host.activity.onActivityResult(GeneralActivity.REQUEST_PREFERENCES, Activity.RESULT_OK, null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
	}

	@Test
	public void j12_nameChangeShowsInTheTitleBar() {
		start();
		toPlay();
		Host.prefs("player_name", "Ann");
		host.activity.onActivityResult(GeneralActivity.REQUEST_PREFERENCES, Activity.RESULT_OK, null);
		host.settle();
		// status() was empty at launch in j01, and now shows the new name.
		assertEquals("Ann", host.status());
	}

	@Test
	public void j13_leavingSavesAndTheNextLaunchRestoresUnlessTheLevelChanged() {
		start();
		host.tapButton();
		// Seven slots cover the largest hand; empty slots are recorded as key 0.
		int[] keys = new int[7];
		for (int i = 0; i < 7; i++) {
			keys[i] = engine.layout.hand1[i] == null ? 0 : engine.layout.hand1[i].getKey();
		}
		int state = engine.getState();
		// Stopping saves the game; the next start() restores its state and hand.
		host.stop();
		start();
		assertEquals(state, engine.getState());
		for (int i = 0; i < 7; i++) {
			assertEquals(keys[i], engine.layout.hand1[i] == null ? 0 : engine.layout.hand1[i].getKey());
		}
		host.stop();
		// A different AI level makes the next launch ignore the save, so the game begins at state
		// 0.
		Host.prefs("ai_level", 2);
		start();
		assertEquals(0, engine.getState());
	}

	@Test
	public void j14_pauseStopsThePanelAndTheSlowAnimationResumeGoesOn() throws Exception {
		// Animation 1 is slow enough that the cut's card is still moving 250 ms after the press.
		Host.prefs("animation", 1);
		start();
		host.press(panel.bmpAreaBtn1);
		Thread.sleep(250);
		// While paused, the panel must not move: its state, its motion sequence and the card's
		// position stay the same over 1.5 s.
		host.controller.pause();
		assertEquals(4, panel.state);
		// The first cut card is on its way from the pile to its place.
		int x = panel.mMoveAllLayout.posX[0];
		assertTrue(x > panel.bmpAreaPile.getPosX() && x != panel.mMoveAllTypeC.to[0].getPosX());
		int seq = panel.motionSeq;
		Thread.sleep(1500);
		assertEquals(4, panel.state);
		assertEquals(seq, panel.motionSeq);
		assertEquals(x, panel.mMoveAllLayout.posX[0]);
		// After resume the motion finishes, and the game reaches state 3 or beyond.
		host.controller.resume();
		host.settle();
		assertTrue(engine.getState() >= 3);
	}
}
