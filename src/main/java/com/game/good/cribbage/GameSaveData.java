/*
 * Top-level serialized snapshot. The constructor creates the engine, brain and panel parts empty,
 * so their saveData methods can fill them in place.
 */
package com.game.good.cribbage;

import java.io.Serializable;

class GameSaveData implements Serializable {

	private static final long serialVersionUID = 1L;

	int state;
	int aiLevel;
	GameSaveDataEngine engine;
	GameSaveBrain brain;
	GameSavePanel panel;

	public GameSaveData () {
		engine = new GameSaveDataEngine();
		brain = new GameSaveBrain();
		panel = new GameSavePanel();
	}
}
