/*
 * Snapshot of PanelView's peg animation, card selection, motion sequence, message and drag state.
 * Most fields copy directly in both directions. The two message bitmap arrays are the exception:
 * DrawBitmap is not declared Serializable, so saveData encodes each element as an int code and
 * loadData decodes the codes back to the panel's own message bitmaps. After restoring, loadData
 * restarts the message display if a message was showing and refreshes the title bar.
 */
package com.game.good.cribbage;

import java.io.Serializable;
import java.util.ArrayList;

class GameSavePanel implements Serializable {

	private static final long serialVersionUID = 1L;

	boolean anmFlgPeg11;
	boolean anmFlgPeg12;
	boolean anmFlgPeg21;
	boolean anmFlgPeg22;
	
	Card[] backupHand1;
	Card[] backupHand2;
	/**
	 * These default arrays only matter until saveData runs; it replaces them with the panel's own
	 * references.
	 */
	boolean[] selectedHand = new boolean[GameEngine.CARD_COUNT_HAND_MAX];
	boolean selectedPile;
	
	boolean checkComb;
	boolean checkAuto;
	ArrayList<CardComb> allCombs = new ArrayList<CardComb>();
	
	int motionSeq;
	int motionNextState;
	boolean motionChangeTurn;
	int motionIndex;
	Card[] motionSelectedCard;
	int[] motionSelectedIndex;
	boolean motionSelectedPile;
	int motionPlayer;
	int motionScore;
	CardComb[] motionAutoList;
	int motionAutoIndex;
	int motionMovePeg;
	int motionMovePegIndex;
	int motionTimeMovePeg;
	int motionTimeWaitMsg;
	boolean motionMsgInit;
	boolean motionMsgChangeTurn;

	int[] valueDrawMsg1;
	int[] valueDrawMsg2;
	int drawMsgWidth1;
	int drawMsgWidth2;
	int drawMsgType1;
	int drawMsgType2;
	boolean isShowMessage;

	Card dragCard;
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;
	boolean dragNoDrawView;
	int dragCardIndex;

	public void saveData (PanelView panel) {
		anmFlgPeg11 = panel.anmFlgPeg11;
		anmFlgPeg12 = panel.anmFlgPeg12;
		anmFlgPeg21 = panel.anmFlgPeg21;
		anmFlgPeg22 = panel.anmFlgPeg22;
		
		backupHand1 = panel.backupHand1;
		backupHand2 = panel.backupHand2;
		selectedHand = panel.selectedHand;
		selectedPile = panel.selectedPile;

		checkComb = panel.checkComb;
		checkAuto = panel.checkAuto;
		allCombs = panel.allCombs;

		motionSeq = panel.motionSeq;
		motionNextState = panel.motionNextState;
		motionChangeTurn = panel.motionChangeTurn;
		motionIndex = panel.motionIndex;
		motionSelectedCard = panel.motionSelectedCard;
		motionSelectedIndex = panel.motionSelectedIndex;
		motionSelectedPile = panel.motionSelectedPile;
		motionPlayer = panel.motionPlayer;
		motionScore = panel.motionScore;
		motionAutoList = panel.motionAutoList;
		motionAutoIndex = panel.motionAutoIndex;
		motionMovePeg = panel.motionMovePeg;
		motionMovePegIndex = panel.motionMovePegIndex;
		motionTimeMovePeg = panel.motionTimeMovePeg;
		motionTimeWaitMsg = panel.motionTimeWaitMsg;
		motionMsgInit = panel.motionMsgInit;
		motionMsgChangeTurn = panel.motionMsgChangeTurn;

		// Each DrawBitmap becomes an int code through getDrawBitmapMsgValue, because the bitmap
		// objects themselves cannot be serialized.
		valueDrawMsg1 = encDrawBitmapMsg(panel, panel.bmpDrawMsg1);
		valueDrawMsg2 = encDrawBitmapMsg(panel, panel.bmpDrawMsg2);
		drawMsgWidth1 = panel.drawMsgWidth1;
		drawMsgWidth2 = panel.drawMsgWidth2;
		drawMsgType1 = panel.drawMsgType1;
		drawMsgType2 = panel.drawMsgType2;

		dragCard = panel.dragCard;
		dragDiffX = panel.dragDiffX;
		dragDiffY = panel.dragDiffY;
		dragMoveDiffX = panel.dragMoveDiffX;
		dragMoveDiffY = panel.dragMoveDiffY;
		dragNoDrawView = panel.dragNoDrawView;
		dragCardIndex = panel.dragCardIndex;

		isShowMessage = panel.isShowMessage;
	}
	
	public void loadData (PanelView panel) {
		panel.anmFlgPeg11 = anmFlgPeg11;
		panel.anmFlgPeg12 = anmFlgPeg12;
		panel.anmFlgPeg21 = anmFlgPeg21;
		panel.anmFlgPeg22 = anmFlgPeg22;

		panel.backupHand1 = backupHand1;
		panel.backupHand2 = backupHand2;
		panel.selectedHand = selectedHand;
		panel.selectedPile = selectedPile;

		panel.checkComb = checkComb;
		panel.checkAuto = checkAuto;
		panel.allCombs = allCombs;

		panel.motionSeq = motionSeq;
		panel.motionNextState = motionNextState;
		panel.motionChangeTurn = motionChangeTurn;
		panel.motionIndex = motionIndex;
		panel.motionSelectedCard = motionSelectedCard;
		panel.motionSelectedIndex = motionSelectedIndex;
		panel.motionSelectedPile = motionSelectedPile;
		panel.motionPlayer = motionPlayer;
		panel.motionScore = motionScore;
		panel.motionAutoList = motionAutoList;
		panel.motionAutoIndex = motionAutoIndex;
		panel.motionMovePeg = motionMovePeg;
		panel.motionMovePegIndex = motionMovePegIndex;
		panel.motionTimeMovePeg = motionTimeMovePeg;
		panel.motionTimeWaitMsg = motionTimeWaitMsg;
		panel.motionMsgInit = motionMsgInit;
		panel.motionMsgChangeTurn = motionMsgChangeTurn;

		// Codes resolve against the bitmaps the panel holds now, so its message bitmaps must
		// already be loaded when loadData runs.
		panel.bmpDrawMsg1 = decDrawBitmapMsg(panel, valueDrawMsg1);
		panel.bmpDrawMsg2 = decDrawBitmapMsg(panel, valueDrawMsg2);
		panel.drawMsgWidth1 = drawMsgWidth1;
		panel.drawMsgWidth2 = drawMsgWidth2;
		panel.drawMsgType1 = drawMsgType1;
		panel.drawMsgType2 = drawMsgType2;

		panel.dragCard = dragCard;
		panel.dragDiffX = dragDiffX;
		panel.dragDiffY = dragDiffY;
		panel.dragMoveDiffX = dragMoveDiffX;
		panel.dragMoveDiffY = dragMoveDiffY;
		panel.dragNoDrawView = dragNoDrawView;
		panel.dragCardIndex = dragCardIndex;

		panel.isShowMessage = isShowMessage;
		
		// This runs after isShowMessage and the message fields are restored, so the restarted
		// message thread sees the saved message.
		if (panel.isShowMessage) {
			panel.main.vPanel.showMessageThread();
		}
		panel.main.vPanel.setTitleBar();
	}
	
	/**
	 * A null array stays null; otherwise the result has the same length with one code per slot, so
	 * [bmpMsgFifteen, null] becomes [2, 0].
	 */
	int []encDrawBitmapMsg(PanelView panel, DrawBitmap[] value) {
		int[] ret;
		if (value == null) {
			ret = null;
		} else {
			ret = new int[value.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = getDrawBitmapMsgValue(panel, value[i]);
			}
		}
		return ret;
	}
	
	/**
	 * This is the inverse of encDrawBitmapMsg: a null array stays null, and [2, 0] becomes
	 * [bmpMsgFifteen, null].
	 */
	DrawBitmap []decDrawBitmapMsg(PanelView panel, int[] value) {
		DrawBitmap[] ret;
		if (value == null) {
			ret = null;
		} else {
			ret = new DrawBitmap[value.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = getDrawBitmapMsgBmp(panel, value[i]);
			}
		}
		return ret;
	}
	
	/**
	 * Matching uses object identity, so only the exact instances held by the panel are recognized.
	 * Named message bitmaps map to 1 to 9, and number bitmaps map to 100 plus their index. A null
	 * element, or any bitmap not found, maps to 0.
	 */
	int getDrawBitmapMsgValue(PanelView panel, DrawBitmap value) {
		int ret = 0;
		if (value == null) {
			ret = 0;
		}
		else if (value == panel.bmpMsgGo) {
			ret = 1;
		}
		else if (value == panel.bmpMsgFifteen) {
			ret = 2;
		}
		else if (value == panel.bmpMsgPair) {
			ret = 3;
		}
		else if (value == panel.bmpMsgPairRoyal) {
			ret = 4;
		}
		else if (value == panel.bmpMsgDoublePairRoyal) {
			ret = 5;
		}
		else if (value == panel.bmpMsgRun) {
			ret = 6;
		}
		else if (value == panel.bmpMsgFlush) {
			ret = 7;
		}
		else if (value == panel.bmpMsgHisHeels) {
			ret = 8;
		}
		else if (value == panel.bmpMsgHisNobs) {
			ret = 9;
		}
		else {
			// The number bitmaps are searched last; bmpMsgNum[7] gives 107. The loop stops at the
			// first match.
			for (int i = 0; i < panel.bmpMsgNum.length; i++) {
				if (value == panel.bmpMsgNum[i]) {
					ret = 100 + i;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Turns a code back into the panel's bitmap: 1 to 9 select the named messages, and 100 to 199
	 * index bmpMsgNum, so 107 gives bmpMsgNum[7]. A code of 0, or any code outside those ranges,
	 * gives null.
	 */
	DrawBitmap getDrawBitmapMsgBmp(PanelView panel, int value) {
		DrawBitmap ret = null;
		if (value == 0) {
			ret = null;
		}
		else if (value == 1) {
			ret = panel.bmpMsgGo;
		}
		else if (value == 2) {
			ret = panel.bmpMsgFifteen;
		}
		else if (value == 3) {
			ret = panel.bmpMsgPair;
		}
		else if (value == 4) {
			ret = panel.bmpMsgPairRoyal;
		}
		else if (value == 5) {
			ret = panel.bmpMsgDoublePairRoyal;
		}
		else if (value == 6) {
			ret = panel.bmpMsgRun;
		}
		else if (value == 7) {
			ret = panel.bmpMsgFlush;
		}
		else if (value == 8) {
			ret = panel.bmpMsgHisHeels;
		}
		else if (value == 9) {
			ret = panel.bmpMsgHisNobs;
		}
		else if (value >= 100 && value < 200) {
			ret = panel.bmpMsgNum[value - 100];
		}
		return ret;
	}
}
