/*
 * Snapshot of the GameEngine fields needed to resume a game: layout, dealing and turn state, peg
 * positions, discards, go and crib flags, and combination scores. saveData and loadData copy the
 * same fields in opposite directions. Objects and arrays pass by reference, so until it is
 * written, the snapshot shares them with the engine. CardLayout must be serializable for the write
 * to succeed.
 */
package com.game.good.cribbage;

import java.io.Serializable;

class GameSaveDataEngine implements Serializable {

	private static final long serialVersionUID = 1L;

	CardLayout layout;
	boolean initDeal;
	int state;
	int firstCut;
	int firstDealer;
	int dealer;
	int turn;

	int peg11;
	int peg12;
	int peg21;
	int peg22;
	int [] discardPlayer;
	boolean flgGo;
	boolean flgGoReset;
	boolean flgCrib;

	int combScore1;
	int combScore2;

	public void saveData(GameEngine engine) {
		layout = engine.layout;
		initDeal = engine.initDeal;
		state = engine.state;
		firstCut = engine.firstCut;
		firstDealer = engine.firstDealer;
		dealer = engine.dealer;
		turn = engine.turn;

		peg11 = engine.peg11;
		peg12 = engine.peg12;
		peg21 = engine.peg21;
		peg22 = engine.peg22;
		discardPlayer = engine.discardPlayer;
		flgGo = engine.flgGo;
		flgGoReset = engine.flgGoReset;
		flgCrib = engine.flgCrib;

		combScore1 = engine.combScore1;
		combScore2 = engine.combScore2;
	}
	
	public void loadData(GameEngine engine) {
		engine.layout = layout;
		engine.initDeal = initDeal;
		engine.state = state;
		engine.firstCut = firstCut;
		engine.firstDealer = firstDealer;
		engine.dealer = dealer;
		engine.turn = turn;

		engine.peg11 = peg11;
		engine.peg12 = peg12;
		engine.peg21 = peg21;
		engine.peg22 = peg22;
		engine.discardPlayer = discardPlayer;
		engine.flgGo = flgGo;
		engine.flgGoReset = flgGoReset;
		engine.flgCrib = flgCrib;

		engine.combScore1 = combScore1;
		engine.combScore2 = combScore2;
	}
}
