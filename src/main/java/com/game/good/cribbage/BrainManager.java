/*
 * Holds one Brain chosen by AI level and forwards discard and play requests to it. initLevel must
 * run before init, checkDiscard or checkPlay, because brain is only set there; a level matching no
 * case keeps whatever brain was set before.
 */
package com.game.good.cribbage;

public class BrainManager {
	Main main;
	public BrainManager(Main main) {
		this.main = main;
	}

	int aiLevel;
	Brain brain;
	
	public void initLevel(int aiLevel) {
		this.aiLevel = aiLevel;
		switch(aiLevel) {
		case GameSettings.AI_LEVEL_1:
			brain = new BrainLv1(main);
			break;
		case GameSettings.AI_LEVEL_2:
			brain = new BrainLv2(main);
			break;
		case GameSettings.AI_LEVEL_3:
			brain = new BrainLv3(main);
			break;
		}
		brain.init();
	}
	public void init() {
		brain.init();
	}
	
	 //捨てる処理をする
	public int[] checkDiscard() {
		return brain.checkDiscard();
	}

	public int checkPlay() {
		// 次に出すカードのインデックスを返す
		return brain.checkPlay();
	}
}
