/*
 * Draws a two-player cribbage table and drives each game step from taps, drags, the built-in
 * opponent or a Bluetooth peer. Every action follows one pattern: a clickX method records what is
 * needed in the motion fields, switches the engine to a transitional state, sets motionSeq to 0
 * and calls setAnimationX. When that animation ends, process() sends its category to
 * exitAnimationX, which commits the moved cards to the engine layout, advances motionSeq and calls
 * setAnimationX again until the last step sets the next engine state. aiturn and the Bluetooth
 * read methods call the same click methods as the touch handler, so all three kinds of move share
 * one path. Scoring always passes through clickPlayMovePeg, which hops the peg and decides what
 * follows.
 */
package com.game.good.cribbage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class PanelView extends GeneralPanelView {

	/**
	 * Message type codes read by drawMessage to choose the row (posMsgY1, posMsgY2 or posMsgY3)
	 * and the background family (bmpMsg1x, bmpMsg2x or bmpMsg3x). setDrawMessage only ever assigns
	 * PLAYER1 to slot 1 and PLAYER2 to slot 2.
	 */
	static int DRAW_MSG_PLAIN = 0;
	static int DRAW_MSG_PLAYER1 = 1;
	static int DRAW_MSG_PLAYER2 = 2;

	/**
	 * Overlay bitmaps: bmpCard2 marks the drop slot during a drag in drawDiscard, bmpCard3
	 * replaces the plain face background for a selected card, and bmpCard6 is drawn over discards
	 * that no longer count.
	 */
	DrawBitmap bmpCard2;
	DrawBitmap bmpCard3;
	DrawBitmap bmpCard6;

	/**
	 * Digit images for indexes 0 to 9. bmpMsgNum spells the running count in play messages and
	 * bmpScoreNum spells scores in the text panel. initComponent fills them from the loaded
	 * bitmaps.
	 */
	DrawBitmap[] bmpMsgNum = new DrawBitmap[10];
	DrawBitmap[] bmpScoreNum = new DrawBitmap[10];

	/**
	 * bmpBtn1 is the shared button background that drawButton paints under every button label.
	 */
	DrawBitmap bmpBtn1;
	DrawBitmap bmpBtnCut;
	DrawBitmap bmpBtnOK;
	DrawBitmap bmpBtnDiscard;
	DrawBitmap bmpBtnDone;
	DrawBitmap bmpBtnGo;
	DrawBitmap bmpBtnShow;

	/**
	 * Message backgrounds. The first digit matches the message type (1 player 1, 2 player 2, 3
	 * plain) and the second the width (1 small, 2 medium, 3 large), as chosen in drawMessage.
	 */
	DrawBitmap bmpMsg11;
	DrawBitmap bmpMsg12;
	DrawBitmap bmpMsg13;
	DrawBitmap bmpMsg21;
	DrawBitmap bmpMsg22;
	DrawBitmap bmpMsg23;
	DrawBitmap bmpMsg31;
	DrawBitmap bmpMsg32;
	DrawBitmap bmpMsg33;
	DrawBitmap bmpMsgGo;
	DrawBitmap bmpMsgFifteen;
	DrawBitmap bmpMsgPair;
	DrawBitmap bmpMsgPairRoyal;
	DrawBitmap bmpMsgDoublePairRoyal;
	DrawBitmap bmpMsgRun;
	DrawBitmap bmpMsgFlush;
	DrawBitmap bmpMsgHisHeels;
	DrawBitmap bmpMsgHisNobs;

	/**
	 * bmpScoreDealer marks the dealer's side in the text score panel, and bmpScorePlus prefixes
	 * the combination score there.
	 */
	DrawBitmap bmpScoreDealer;
	DrawBitmap bmpScorePlus;

	/**
	 * Peg images handed out by getDrawBitmapBall: Ball1 goes to the first dealer, Ball2 to the
	 * other player.
	 */
	DrawBitmap bmpBoardBall1, bmpBoardBall2;
	DrawBitmap bmpBoardHole;

	/**
	 * Hit and anchor areas. Each wraps the plain card bitmap so it has a card's size. The draw
	 * methods reposition them every frame, clickEvent tests touches against them and the
	 * animations use them as start and end points.
	 */
	DrawBitmap bmpAreaCut1, bmpAreaCut2;
	DrawBitmap bmpAreaPile, bmpAreaCrib1, bmpAreaCrib2;
	/**
	 * One area per discard, indexed by play order, so it matches discardPlayer and the order of
	 * layout.discard.
	 */
	DrawBitmap[] bmpAreaDiscard = new DrawBitmap[14];
	/**
	 * InitHand areas are spaced for the dealt card count and Hand areas for the kept count (or the
	 * crib count once the dealer's crib is shown). Both are indexed by hand slot and placed in
	 * drawHand.
	 */
	DrawBitmap[] bmpAreaInitHand1 = new DrawBitmap[GameEngine.CARD_COUNT_HAND_MAX];
	DrawBitmap[] bmpAreaInitHand2 = new DrawBitmap[GameEngine.CARD_COUNT_HAND_MAX];
	DrawBitmap[] bmpAreaHand1 = new DrawBitmap[GameEngine.CARD_COUNT_HAND_MAX];
	DrawBitmap[] bmpAreaHand2 = new DrawBitmap[GameEngine.CARD_COUNT_HAND_MAX];
	/**
	 * Start as button-background areas. drawButton returns the label bitmap and callers store it
	 * here, so the hit test always uses the button that was drawn last.
	 */
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;
	/**
	 * Start-row holes, one per peg. Index 0 and 1 name the two start holes in drawBoard;
	 * getAreaBoardPegTo sends a finishing peg to index 1.
	 */
	DrawBitmap[] bmpAreaBoardInit1 = new DrawBitmap[GameEngine.BOARD_INIT_COUNT];
	DrawBitmap[] bmpAreaBoardInit2 = new DrawBitmap[GameEngine.BOARD_INIT_COUNT];
	/**
	 * Track holes for each player, indexed by the value engine.getPegIndex returns, placed by
	 * drawBoard.
	 */
	DrawBitmap[] bmpAreaBoardHole1 = new DrawBitmap[GameEngine.BOARD_HOLE_COUNT];
	DrawBitmap[] bmpAreaBoardHole2 = new DrawBitmap[GameEngine.BOARD_HOLE_COUNT];

	/**
	 * Full hands saved when a player plays the first card of the play (the card count still equals
	 * getCountHand). exitAnimationPlayBack restores them for the show, and setAnimationPlayBack
	 * uses them to find each discard's home slot.
	 */
	Card[] backupHand1;
	Card[] backupHand2;

	/**
	 * Bluetooth-only game values. btFirstCut names the first cutter and alternates in setGameEnd;
	 * btInitStage is the handshake step counter for btServer and btClient; the two names come from
	 * btSetName.
	 */
	int btFirstCut;
	int btInitStage;
	String btPlayerName1;
	String btPlayerName2;

	/**
	 * Step index inside the running animation chain. Each setAnimationX and exitAnimationX pair
	 * branches on it, and the exit side decides whether to advance, jump or end.
	 */
	int motionSeq;
	/**
	 * Engine state to enter when the running chain ends.
	 */
	int motionNextState;
	/**
	 * Hand slot of the card being played, read by setAnimationPlay1 and setAnimationPlay2.
	 */
	int motionIndex;
	/**
	 * Auto listing position: motionAutoList holds the combinations from engine.getAllComb,
	 * motionAutoIndex the next one to show.
	 */
	int motionAutoIndex;
	CardComb[] motionAutoList;
	/**
	 * Snapshot of the selection taken before initSelectedCard clears the live flags, so the
	 * animations still know which cards and slots were chosen.
	 */
	Card[] motionSelectedCard;
	int[] motionSelectedIndex;
	boolean motionSelectedPile;
	/**
	 * Whether the peg move ends with changeTurn.
	 */
	boolean motionChangeTurn;
	/**
	 * Per-hole peg move time in milliseconds, set by initMotionTime before each use.
	 */
	int motionTimeMovePeg;
	/**
	 * Pause in milliseconds after the two cut cards turn face up.
	 */
	public static final long TIME_WAIT_CUT = 1000;
	/**
	 * Pause in milliseconds for score messages, set by initMotionTime.
	 */
	int motionTimeWaitMsg;
	/**
	 * Target of the running peg move: the player and the points being added.
	 */
	int motionPlayer;
	int motionScore;
	/**
	 * motionMovePeg is the peg chosen by engine.getMovePeg, and motionMovePegIndex counts the
	 * holes it has hopped so far in the current move.
	 */
	int motionMovePeg;
	int motionMovePegIndex;
	boolean motionMsgInit;
	boolean motionMsgChangeTurn;

	/**
	 * Two message slots: slot 1 for player 1 near the bottom, slot 2 for player 2 near the top. A
	 * null array means that slot draws nothing.
	 */
	int drawMsgType1;
	int drawMsgType2;
	DrawBitmap[] bmpDrawMsg1;
	DrawBitmap[] bmpDrawMsg2;
	int drawMsgWidth1;
	int drawMsgWidth2;

	/**
	 * Layout positions in base units, set per screen size by initComponentPos. Draw and hit-test
	 * calls multiply them by main.getRatio(), except the WithoutRatio variants, which take values
	 * already in pixels.
	 */
	int posCut1X;
	int posCut1Y;
	int posCut2X;
	int posCut2Y;
	int posCut3X;
	int posCut3Y;
	int posPileX;
	int posPileY;
	int posCrib1X;
	int posCrib1Y;
	int posCrib2X;
	int posCrib2Y;
	int posDiscard5X;
	int posDiscard6X;
	int posDiscard7X;
	int posDiscardY1;
	int posDiscardY2;
	int posDiscardMarginX1;
	int posDiscardMarginX2;
	int posHandMargin7X;
	int posHand1Y;
	int posHand2Y;
	int posCombY;
	int posBtn1X;
	int posBtn1Y;
	int posBtn21X;
	int posBtn21Y;
	int posBtn22X;
	int posBtn22Y;
	int posMsgY1;
	int posMsgY2;
	int posMsgY3;
	int posMsgXSmall;
	int posMsgXMedium;
	int posMsgXLarge;
	int posMsgWidthSmall;
	int posMsgWidthMedium;
	int posMsgWidthLarge;
	int posBoardStartX;
	int posScore1X;
	int posScore1Y;
	int posScore2X;
	int posScore2Y;
	int posScoreDealerY;
	int posScoreTotalY;
	int posScoreCombY;
	int posScoreTotal100X;
	int posScoreTotal10X;
	int posScoreTotal1X;

	/**
	 * Selection flags per hand slot for discard and show, plus the pile top card flag for show.
	 * They refer to the hand engine.getPlayerHand returns.
	 */
	boolean selectedHand[] = new boolean[GameEngine.CARD_COUNT_HAND_MAX];
	boolean selectedPile;
	/**
	 * checkComb turns true after the first combination is shown in a show phase, which replaces
	 * the single auto Show button with manual Show and Done. checkAuto is true while the auto
	 * listing runs and hides selection marks and buttons.
	 */
	boolean checkComb;
	boolean checkAuto;

	/**
	 * Drag state: dragCard is the dragged card and dragCardIndex its hand slot, dragDiffX/Y the
	 * touch offset inside the card, and dragMoveDiffX/Y the top-left corner where drawMoveCard
	 * paints it.
	 */
	boolean dragNoDrawView;
	Card dragCard;
	int dragCardIndex;
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;

	/**
	 * One flag per peg. drawBoard skips the flagged peg while its image is animated.
	 */
	boolean anmFlgPeg11, anmFlgPeg12, anmFlgPeg21, anmFlgPeg22;

	/**
	 * Combinations already shown in the current show phase. engine.checkComb and engine.getComb
	 * receive it, and initCombFlg empties it.
	 */
	ArrayList<CardComb> allCombs = new ArrayList<CardComb>();

	/**
	 * True while the end-of-game dialog is queued or open.
	 */
	boolean isShowMessage;

	public final static int MOTION_DRAW_PILE = 1;
	public final static int MOTION_DRAW_DISCARD = 2;

	/**
	 * Animation categories passed to anmManager.init. process() routes each one to its
	 * exitAnimation method when the animation ends.
	 */
	public final static int AC_CUT = 1;
	public final static int AC_DEAL = 2;
	public final static int AC_DISCARD = 3;
	public final static int AC_CUT2 = 4;
	public final static int AC_PLAY = 5;
	public final static int AC_PLAY_BACK = 6;
	public final static int AC_SHOW = 7;
	public final static int AC_SHOW_CRIB = 8;
	public final static int AC_PLAY_MOVE_PEG = 9;

	/**
	 * Key passed to Common.encrypt and Common.decrypt for the pile order sent between devices.
	 */
	final static String ENCRYPT_KEY = "%-!&,-$(,$&),*-$'&%-,+$";

	/**
	 * drawPile paints only the top six cards of a pile, because all of them share one position.
	 */
	final static int MAX_DRAW_PILE = 6;

	/**
	 * One warning toast, built once in initComponent. clickPlay shows it when the engine refuses a
	 * card and cancels it when a card is accepted.
	 */
	Toast toast1;

	public PanelView(Main main) {
		super(main);
	}

	/**
	 * Sets every base coordinate for the screen size class. XLARGE and LARGE have their own
	 * tables, and every other size uses the smallest one. Only plain values are stored; scaling
	 * happens at draw time.
	 */
	void initComponentPos() {
		if (main.size() == BasicCanvas.SIZE_XLARGE) {
			//CUT
			posCut1X = 345;
			posCut1Y = 528;
			posCut2X = 345;
			posCut2Y = 328;
			posCut3X = 153;
			posCut3Y = 428;
			posPileX = 7;
			// The pile shares the third cut card's row, so the starter card travels horizontally
			// between them in setAnimationCut2.
			posPileY = posCut3Y;	//3rd cut
			posCrib1X = 7;
			posCrib1Y = 641;
			posCrib2X = 7;
			posCrib2Y = 217;

			//HAND
			posHandMargin7X = 92;

			posHand1Y = 849;
			posHand2Y = 7;

			//DISCARD
			posDiscard5X = 226;
			posDiscard6X = 188;
			posDiscard7X = 152;
			posDiscardY1 = 465;
			posDiscardY2 = 387;
			posDiscardMarginX1 = 32;
			posDiscardMarginX2 = 74;

			//COMBINATION
			posCombY = 428;

			//BUTTON
			posBtn1X = 246;
			posBtn1Y = 462;
			posBtn21X = 82;
			posBtn21Y = 462;
			posBtn22X = 410;
			posBtn22Y = 462;

			//MESSAGE
			posMsgY1 = 640;
			posMsgY2 = 170;
			posMsgY3 = 212;
			posMsgXSmall = 261;
			posMsgXMedium = 210;
			posMsgXLarge = 136;
			posMsgWidthSmall = 278;
			posMsgWidthMedium = 381;
			posMsgWidthLarge = 529;

			//BOARD
			posBoardStartX = 677;
			posScore1X = 689;
			posScore1Y = 864;
			posScore2X = 689;
			posScore2Y = 22;
			posScoreDealerY = 0;
			posScoreTotalY = 44;
			posScoreCombY = 88;
			posScoreTotal100X = 0;
			posScoreTotal10X = 31;
			posScoreTotal1X = 62;
		} else if (main.size() == BasicCanvas.SIZE_LARGE) {
			posCut1X = 205;
			posCut1Y = 308;
			posCut2X = 205;
			posCut2Y = 192;
			posCut3X = 91;
			posCut3Y = 250;
			posPileX = 7;
			posPileY = 250;
			posCrib1X = 7;
			posCrib1Y = 372;
			posCrib2X = 7;
			posCrib2Y = 128;
			posHandMargin7X = 50;
			posHand1Y = 495;
			posHand2Y = 5;
			posDiscard5X = 133;
			posDiscard6X = 112;
			posDiscard7X = 87;
			posDiscardY1 = 274;
			posDiscardY2 = 225;
			posDiscardMarginX1 = 19;
			posDiscardMarginX2 = 44;
			posCombY = 250;
			posBtn1X = 147;
			posBtn1Y = 271;
			posBtn21X = 48;
			posBtn21Y = 271;
			posBtn22X = 250;
			posBtn22Y = 271;
			posMsgY1 = 372;
			posMsgY2 = 106;
			posMsgY3 = 128;
			posMsgXSmall = 156;
			posMsgXMedium = 125;
			posMsgXLarge = 81;
			posMsgWidthSmall = 168;
			posMsgWidthMedium = 230;
			posMsgWidthLarge = 319;
			posBoardStartX = 406;
			posScore1X = 414;
			posScore1Y = 504;
			posScore2X = 414;
			posScore2Y = 14;
			posScoreDealerY = 0;
			posScoreTotalY = 28;
			posScoreCombY = 56;
			posScoreTotal100X = 0;
			posScoreTotal10X = 18;
			posScoreTotal1X = 36;
		} else {
			// In the smallest layout the pile and both cribs share one column, and the first two
			// cut cards share one X.
			int defCutPileX = 5;
			int defCut1X = 139;

			//CUT
			posCut1X = defCut1X;
			posCut1Y = 178;
			posCut2X = defCut1X;
			posCut2Y = 106;
			posCut3X = 57;
			posCut3Y = 142;
			posPileX = defCutPileX;
			posPileY = posCut3Y;	//3rd cut
			posCrib1X = defCutPileX;
			posCrib1Y = 211;
			posCrib2X = defCutPileX;
			posCrib2Y = 73;

			//HAND
			posHandMargin7X = 35;

			posHand1Y = 280;
			posHand2Y = 3;

			//DISCARD
			posDiscard5X = 82;
			posDiscard6X = 69;
			posDiscard7X = 54;
			posDiscardY1 = 157;
			posDiscardY2 = 127;
			posDiscardMarginX1 = 12;
			posDiscardMarginX2 = 28;

			//COMBINATION
			posCombY = 142;

			//BUTTON
			posBtn1X = 99;
			posBtn1Y = 155;
			posBtn21X = 31;
			posBtn21Y = 155;
			posBtn22X = 166;
			posBtn22Y = 155;

			//MESSAGE
			posMsgY1 = 197;
			posMsgY2 = 65;
			posMsgY3 = 71;
			posMsgXSmall = 105;
			posMsgXMedium = 84;
			posMsgXLarge = 55;
			posMsgWidthSmall = 111;
			posMsgWidthMedium = 152;
			posMsgWidthLarge = 211;

			//BOARD
			posBoardStartX = 270;
			posScore1X = 275;
			posScore1Y = 285;
			posScore2X = 275;
			posScore2Y = 8;
			posScoreDealerY = 0;
			posScoreTotalY = 17;
			posScoreCombY = 34;
			posScoreTotal100X = 0;
			posScoreTotal10X = 12;
			posScoreTotal1X = 24;
		}
	}

	/**
	 * Builds a DrawBitmap wrapper for every image and area. initComponentPos runs first so the
	 * layout values exist before anything is drawn. The digit loops copy as many entries as the
	 * manager holds, so it may hold at most ten.
	 */
	@Override
	public void initComponent() {
		initComponentPos();

		BitmapManager bm = main.bmpManager;
		bmpCard2 = new DrawBitmap(bm.bmpCard2);
		bmpCard3 = new DrawBitmap(bm.bmpCard3);
		bmpCard6 = new DrawBitmap(bm.bmpCard6);

		bmpBtn1 = new DrawBitmap(bm.bmpBtn1);
		bmpBtnCut = new DrawBitmap(bm.bmpBtnCut);
		bmpBtnOK = new DrawBitmap(bm.bmpBtnOK);
		bmpBtnDiscard = new DrawBitmap(bm.bmpBtnDiscard);
		bmpBtnDone = new DrawBitmap(bm.bmpBtnDone);
		bmpBtnGo = new DrawBitmap(bm.bmpBtnGo);
		bmpBtnShow = new DrawBitmap(bm.bmpBtnShow);

		bmpMsg11 = new DrawBitmap(bm.bmpMsg11);
		bmpMsg12 = new DrawBitmap(bm.bmpMsg12);
		bmpMsg13 = new DrawBitmap(bm.bmpMsg13);
		bmpMsg21 = new DrawBitmap(bm.bmpMsg21);
		bmpMsg22 = new DrawBitmap(bm.bmpMsg22);
		bmpMsg23 = new DrawBitmap(bm.bmpMsg23);
		bmpMsg31 = new DrawBitmap(bm.bmpMsg31);
		bmpMsg32 = new DrawBitmap(bm.bmpMsg32);
		bmpMsg33 = new DrawBitmap(bm.bmpMsg33);
		for (int i = 0; i < bm.bmpMsgNum.length; i++) {
			bmpMsgNum[i] = new DrawBitmap(bm.bmpMsgNum[i]);
		}
		bmpMsgGo = new DrawBitmap(bm.bmpMsgGo);
		bmpMsgFifteen = new DrawBitmap(bm.bmpMsgFifteen);
		bmpMsgPair = new DrawBitmap(bm.bmpMsgPair);
		bmpMsgPairRoyal = new DrawBitmap(bm.bmpMsgPairRoyal);
		bmpMsgDoublePairRoyal = new DrawBitmap(bm.bmpMsgDoublePairRoyal);
		bmpMsgRun = new DrawBitmap(bm.bmpMsgRun);
		bmpMsgFlush = new DrawBitmap(bm.bmpMsgFlush);
		bmpMsgHisHeels = new DrawBitmap(bm.bmpMsgHisHeels);
		bmpMsgHisNobs = new DrawBitmap(bm.bmpMsgHisNobs);

		for (int i = 0; i < bm.bmpScoreNum.length; i++) {
			bmpScoreNum[i] = new DrawBitmap(bm.bmpScoreNum[i]);
		}
		bmpScoreDealer = new DrawBitmap(bm.bmpScoreDealer);
		bmpScorePlus = new DrawBitmap(bm.bmpScorePlus);

		bmpBoardBall1 = new DrawBitmap(bm.bmpBoardBall1);
		bmpBoardBall2 = new DrawBitmap(bm.bmpBoardBall2);
		bmpBoardHole = new DrawBitmap(bm.bmpBoardHole);

		bmpAreaCut1 = new DrawBitmap(bm.bmpCard0);
		bmpAreaCut2 = new DrawBitmap(bm.bmpCard0);
		bmpAreaPile = new DrawBitmap(bm.bmpCard0);
		bmpAreaCrib1 = new DrawBitmap(bm.bmpCard0);
		bmpAreaCrib2 = new DrawBitmap(bm.bmpCard0);
		for (int i = 0; i < bmpAreaDiscard.length; i++) {
			bmpAreaDiscard[i] = new DrawBitmap(bm.bmpCard0);
		}
		for (int i = 0; i < bmpAreaInitHand1.length; i++) {
			bmpAreaInitHand1[i] = new DrawBitmap(bm.bmpCard0);
			bmpAreaInitHand2[i] = new DrawBitmap(bm.bmpCard0);
		}
		for (int i = 0; i < bmpAreaHand1.length; i++) {
			bmpAreaHand1[i] = new DrawBitmap(bm.bmpCard0);
			bmpAreaHand2[i] = new DrawBitmap(bm.bmpCard0);
		}
		bmpAreaBtn1 = new DrawBitmap(bm.bmpBtn1);
		bmpAreaBtn2 = new DrawBitmap(bm.bmpBtn1);
		for (int i = 0; i < GameEngine.BOARD_INIT_COUNT; i++) {
			bmpAreaBoardInit1[i] = new DrawBitmap(bm.bmpCard0);
			bmpAreaBoardInit2[i] = new DrawBitmap(bm.bmpCard0);
		}
		for (int i = 0; i < GameEngine.BOARD_HOLE_COUNT; i++) {
			bmpAreaBoardHole1[i] = new DrawBitmap(bm.bmpCard0);
			bmpAreaBoardHole2[i] = new DrawBitmap(bm.bmpCard0);
		}

		// The warning text is read once here, so the toast keeps the language that was active when
		// the panel was set up.
		String msg1 = main.context.getString(R.string.str_warning1);
		toast1 = Toast.makeText(main.context, msg1, Toast.LENGTH_SHORT);
	}

	/**
	 * ANIMATION_SLOW is slowest. Any value other than slow, medium or fast moves pegs instantly but
	 * still waits briefly on messages.
	 */
	void initMotionTime() {
		// Callers run this just before each pause or peg move, so a change of the animation
		// setting applies from the next step.
		if (main.settings.getAnimation() == GameSettings.ANIMATION_SLOW) {
			motionTimeMovePeg = 600;
			motionTimeWaitMsg = 1000;
		} else if (main.settings.getAnimation() == GameSettings.ANIMATION_MEDIUM) {
			motionTimeMovePeg = 300;
			motionTimeWaitMsg = 500;
		} else if (main.settings.getAnimation() == GameSettings.ANIMATION_FAST) {
			motionTimeMovePeg = 150;
			motionTimeWaitMsg = 200;
		} else {
			motionTimeMovePeg = 0;
			motionTimeWaitMsg = 200;
		}
	}

	/**
	 * Starts a fresh game. It resets the engine and clears messages, selections, show flags and
	 * peg animation flags before refreshing the title bar.
	 */
	@Override
	public void initNewgame() {
		isShowMessage = false;

		main.engine.newgame();

		// With a Bluetooth game, btInitStage 0 keeps the Cut button hidden and inactive until a
		// new handshake has run.
		btInitStage = 0;

		initDrawMessage();
		initSelectedCard();
		initCombFlg();
		clearAnmFlgPeg();
		setTitleBar();
	}

	/**
	 * Called when an animation ends. It sends control to the exit method for the category that the
	 * last setAnimation call passed to anmManager.init. Unknown categories do nothing.
	 */
	@Override
	void process() {
		switch (anmManager.getCategory()) {
		case AC_CUT:
			exitAnimationCut();
			break;
		case AC_DEAL:
			exitAnimationDeal();
			break;
		case AC_DISCARD:
			exitAnimationDiscard();
			break;
		case AC_CUT2:
			exitAnimationCut2();
			break;
		case AC_PLAY:
			exitAnimationPlay();
			break;
		case AC_PLAY_BACK:
			exitAnimationPlayBack();
			break;
		case AC_SHOW:
			exitAnimationShow();
			break;
		case AC_SHOW_CRIB:
			exitAnimationShowCrib();
			break;
		case AC_PLAY_MOVE_PEG:
			exitAnimationPlayMovePeg();
			break;
		}
	}

	/**
	 * Moves for the side this device does not control. With Bluetooth it polls the link for the
	 * peer's next message. Otherwise the brain picks the move and feeds it through the same click
	 * methods a touch would use. The states with empty branches need no move from this side.
	 */
	@Override
	void aiturn() {
		int[] discard;

		if (checkBluetooth()) {
			doBluetoothRead();
		} else if (main.engine.getState() == GameEngine.STATE_NONE
				|| main.engine.getState() == GameEngine.STATE_CUT1
				|| main.engine.getState() == GameEngine.STATE_DEAL) {

		} else if (main.engine.getState() == GameEngine.STATE_DISCARD_ELDER
				|| main.engine.getState() == GameEngine.STATE_DISCARD_YOUNGER) {

			// checkDiscard returns two hand slots. Both are toggled into the selection before
			// clickDiscard reads it.
			discard = main.brain.checkDiscard();
			clickDiscardHand(discard[0]);
			clickDiscardHand(discard[1]);
			clickDiscard();
		} else if (main.engine.getState() == GameEngine.STATE_CUT2) {

		} else if (main.engine.getState() == GameEngine.STATE_PLAY) {

			// When the engine reports that no card can be played, the opponent says Go instead of
			// choosing a card.
			if (main.engine.checkGo() == true) {
				clickPlayGo();
			} else {
				int nextIndex = main.brain.checkPlay();
				clickPlay(nextIndex);
			}
		} else if (main.engine.getState() == GameEngine.STATE_SHOW_ELDER
				|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER1
				|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER2) {

			// The opponent always shows combinations through the auto listing, and
			// exitAnimationShow keeps that listing going until it is done.
			clickCombinationAuto();
		}
	}

	/**
	 * Only checks that a Bluetooth link is still up on this player's turn and reports an error if
	 * it dropped.
	 */
	@Override
	void myturn() {
		if (checkBluetooth() && !checkBluetoothConnection()) {
			errorBluetooth();
		}
	}

	/**
	 * Turns a touch into at most one action and returns true when it was used. Drag handling comes
	 * first. The Cut button is checked before the turn test because cutting happens before anyone
	 * has a turn. Everything else needs player 1's turn, panel state 6 and no animation running,
	 * and then the current engine state decides which areas respond.
	 */
	@Override
	boolean clickEvent(int x, int y) {
		if (clickEventCardMove(x, y)) {

			return true;
		} else {
			// A drag released off any target ends here: the drag is dropped and false is returned,
			// so the release is not also taken as a tap.
			if (dragCard != null) {
				dragCard = null;

				return false;
			}
		}

		if (animationFlg == true) {
			return false;
		} else {

			if (main.engine.getState() == GameEngine.STATE_NONE
					&& !main.engine.getInitDeal()) {
				// Under Bluetooth the Cut button works only with a live link, a handshake that has
				// started, and a dealer other than PLAYER2. drawLayout hides the button under the
				// same test.
				if (checkBluetooth() && (!main.bluetooth.isConnected()
						|| main.engine.getDealer() == GameEngine.PLAYER2 || btInitStage == 0)) {
					return false;
				}

				if (bmpAreaBtn1.containsPos(x, y)) {

					clickCut();
					return true;
				}
			}

			if (main.engine.getTurn() != GameEngine.PLAYER1) {
				return false;
			} else {
				// Taps act only in panel state 6.
				if (state != 6) {
					return false;
				}
			}

			if (main.engine.getState() == GameEngine.STATE_NONE
					|| main.engine.getState() == GameEngine.STATE_CUT1
					|| main.engine.getState() == GameEngine.STATE_DEAL) {

			} else if (main.engine.getState() == GameEngine.STATE_DISCARD_ELDER
					|| main.engine.getState() == GameEngine.STATE_DISCARD_YOUNGER) {

				// Searches from the last slot down. drawHand paints slots in rising order, so with
				// overlapping seven-card hands the card drawn on top is found first. A false
				// result from clickDiscardHand lets the search go on to the card beneath.
				for (int i = bmpAreaInitHand1.length - 1; i >= 0; i--) {

					if (bmpAreaInitHand1[i].containsPos(x, y)) {

						if (clickDiscardHand(i)) {
							return true;
						}
					}
				}

				if (bmpAreaBtn1.containsPos(x, y)) {

					// The discard button counts only once a full crib share is selected, the same
					// test drawMessageButton uses to draw it.
					if (getSelectedCardCount() >= GameEngine.CARD_COUNT_CRIB) {

						clickDiscard();
						return true;
					}
				}
			} else if (main.engine.getState() == GameEngine.STATE_CUT2) {

			} else if (main.engine.getState() == GameEngine.STATE_PLAY) {

				for (int i = bmpAreaHand1.length - 1; i >= 0; i--) {

					if (bmpAreaHand1[i].containsPos(x, y)) {

						if (clickPlay(i)) {
							return true;
						}
					}
				}

				// The Go button exists only when the engine says no card can be played, so a tap
				// on its spot at other times does nothing.
				if (main.engine.checkGo() == true) {
					if (bmpAreaBtn1.containsPos(x, y)) {

						clickPlayGo();
						return true;
					}
				}
			} else if (main.engine.getState() == GameEngine.STATE_SHOW_ELDER
					|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER1
					|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER2) {

				// In auto-combination mode, before any manual show, a single Show button runs the
				// whole auto listing.
				if (!checkComb && main.settings.getAutoComb()) {
					if (bmpAreaBtn1.containsPos(x, y)) {

						clickCombinationAuto();
						return true;
					}
				} else {
					// While the auto listing runs, no show control responds.
					if (!checkAuto) {
						for (int i = bmpAreaHand1.length - 1; i >= 0; i--) {

							if (bmpAreaHand1[i].containsPos(x, y)) {

								if (clickCombinationHand(i)) {
									return true;
								}
							}
						}

						if (bmpAreaPile.containsPos(x, y)) {

							clickCombinationPile();
							return true;
						}

						// A valid selection puts Show on the left and Done on the right. Without
						// one only Done is drawn, at the centre position, but it is still tested
						// through bmpAreaBtn2.
						if (checkComb()) {
							if (bmpAreaBtn1.containsPos(x, y)) {

								clickCombinationShow();
								return true;
							}

							if (bmpAreaBtn2.containsPos(x, y)) {

								clickCombinationDone();
								return true;
							}
						} else {
							// Done stays available even when the selection is not a combination,
							// so a player can finish without showing anything more.
							if (bmpAreaBtn2.containsPos(x, y)) {

								clickCombinationDone();
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Card dragging exists only during the play.
	 */
	public boolean checkEventCardMove() {
		if (main.engine.getState() == GameEngine.STATE_PLAY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the drag control modes during the play. The first touch on a hand card starts a
	 * drag. The touch-up, routed here through clickEvent, either swaps the card with the slot
	 * under the finger or plays it when it lands on the next discard slot. In tap mode, or outside
	 * the play, it returns false and clickEvent treats the touch as a tap.
	 */
	public boolean clickEventCardMove(int x, int y) {
		if (main.settings.getControl() != GameSettings.CONTROL_TAP && checkEventCardMove()) {

		} else {
			return false;
		}

		Card[] hand1 = main.engine.layout.hand1;

		// Checks slots from 6 down, so the top card of an overlapping hand wins.
		for (int i = 6; i >= 0; i--) {

			if (bmpAreaHand1[i].containsPos(x, y)) {
				//drag end card
				if (dragCard != null) {
					// The swap runs under a lock on main.getHolder(), so any code that locks the
					// same object never sees one card in both slots. Dropping a card on its own
					// slot swaps it with itself and changes nothing.
					synchronized (main.getHolder()) {
						Card tmp = hand1[i];
						hand1[i] = hand1[dragCardIndex];
						hand1[dragCardIndex] = tmp;
					}
				} else {
					// An empty slot cannot start a drag, so the search moves on to the next lower
					// slot.
					if (hand1[i] == null) {
						continue;
					}

					//drag start card
					setDragCard(bmpAreaHand1[i], hand1[i], x, y);
					dragCardIndex = i;
				}
				return true;
			}
		}

		// Dropping onto the next discard slot plays the card, but only on this player's turn in
		// STATE_PLAY.
		if (state != 4
				&& main.engine.getTurn() == GameEngine.PLAYER1 && dragCard != null
				&& main.engine.getState() == GameEngine.STATE_PLAY) {
			// The target is where the dragged card would land in the discard row, the same spot
			// drawDiscard marks with bmpCard2. It is computed for that card because a new 31
			// sequence adds a wider gap.
			DrawBitmap bmpTo = getBitmapArea(getPosXDiscardNext(dragCard),
					posDiscardY1);
			if (bmpTo.containsPos(x, y)) {
				//drag end discard
				if (clickPlay(dragCardIndex)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Cuts for the first deal. It shuffles, and when this device cuts in a Bluetooth game it sends
	 * the pile order so the peer can replay the same cut through btReadCut. A write failure
	 * reports a Bluetooth error and no animation starts.
	 */
	void clickCut() {
		try {
			main.engine.setInitDeal(true);

			// Both cut cards are popped from this shuffled pile in setAnimationCut, so the pile
			// order sent to the peer must be written after the shuffle.
			main.engine.shuffle();
			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& checkBluetooth()) {
				btWriteCut();
			}

			main.engine.setState(GameEngine.STATE_CUT1);

			motionSeq = 0;
			setAnimationCut();
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * Starts a hand. When the peer deals in a Bluetooth game, this side only switches to the
	 * thinking state and polls through aiturn until btReadDeal receives the pile. Otherwise it
	 * shuffles, sends the pile to the peer or resets the brain for an offline game, and animates
	 * the deal.
	 */
	void clickDeal() {
		try {
			initDealerTurn();
			// Clearing flgCrib makes drawHand size the dealer's hand by the hand count again
			// rather than the crib count.
			main.engine.flgCrib = false;

			main.engine.setState(GameEngine.STATE_DEAL);

			// When the remote side deals, the local pile is not shuffled. It is replaced by the
			// order received in btReadDeal.
			if (checkBluetooth() && main.engine.getDealer() == GameEngine.PLAYER2) {
				state = getThinkState();
				aiturn();
			} else {
				main.engine.shuffle();
				if (checkBluetooth() && main.engine.getDealer()
						== GameEngine.PLAYER1) {
					btWriteDeal();
				} else {
					//AI
					main.brain.init();
				}

				motionSeq = 0;
				setAnimationDeal();
			}
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * Toggles a card for the crib. Deselecting always works, but selecting stops once
	 * CARD_COUNT_CRIB cards are chosen. It returns false for an empty slot or a refused selection
	 * so clickEvent can try the card underneath.
	 */
	boolean clickDiscardHand(int index) {
		Card[] hand = main.engine.getPlayerHand();
		if (hand[index] != null) {
			// Example with a crib share of 2: slots 0 and 3 selected, a tap on slot 5 is refused,
			// while a tap on slot 3 clears it and leaves one selected.
			if (selectedHand[index] || getSelectedCardCount() < GameEngine.CARD_COUNT_CRIB) {
				selectedHand[index] = !selectedHand[index];
			} else {
				return false;
			}

			drawView();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the chosen cards to the crib. The selection is copied into motionSelectedIndex first,
	 * the peer gets the card keys, and the live selection is cleared before the animation.
	 */
	void clickDiscard() {
		try {
			// The slot indexes must be read before initSelectedCard below clears the flags. The
			// discard animations depend on them.
			motionSelectedIndex = getSelectedCardIndex();

			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& checkBluetooth()) {
				// The peer receives card keys rather than slot numbers, because its hand2 slots
				// need not line up with this device's hand1 slots. btGetHand2Index maps them back.
				btWriteDiscard(getSelectedCard());
			}

			// After the first discard (STATE_DISCARD_ELDER) the other player discards in
			// STATE_DISCARD_YOUNGER. After the second the next state is STATE_CUT2, which
			// exitAnimationDiscard starts automatically as the starter cut.
			if (main.engine.getState() == GameEngine.STATE_DISCARD_ELDER) {
				motionNextState = GameEngine.STATE_DISCARD_YOUNGER;
			} else {
				motionNextState = GameEngine.STATE_CUT2;
			}
			// STATE_DISCARD_MOVE matches no branch in aiturn or clickEvent, so no second discard
			// can start while the cards move.
			main.engine.setState(GameEngine.STATE_DISCARD_MOVE);

			initSelectedCard();

			motionSeq = 0;
			setAnimationDiscard();
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	void clickCut2() {
		main.engine.setState(GameEngine.STATE_CUT2);

		motionSeq = 0;
		setAnimationCut2();
	}

	/**
	 * Plays one card. The engine checks the card with checkDiscard. A refusal shows the warning
	 * toast and returns false; an accepted card cancels the toast, goes to the peer and starts the
	 * play animation, which is the only case that returns true.
	 */
	boolean clickPlay(int index) {
		try {
			Card[] hand = main.engine.getPlayerHand();
			if (hand[index] != null) {
				// Returning false for a refused card lets clickEvent keep searching lower slots
				// and lets a drag fall through to its end-of-drag handling.
				if (!main.engine.checkDiscard(index)) {
					toast1.show();
				} else {
					toast1.cancel();

					if (main.engine.getTurn() == GameEngine.PLAYER1
							&& checkBluetooth()) {
						btWritePlay(hand[index]);
					}

					main.engine.setState(GameEngine.STATE_PLAY_MOVE);
					motionIndex = index;

					motionSeq = 0;
					setAnimationPlay();
					return true;
				}
			}
		} catch (IOException e) {
			errorBluetooth();
		}
		return false;
	}

	/**
	 * Records a Go. The first Go only sets flgGo. A second Go while flgGo is set marks the
	 * sequence for reset and gives 1 point to the engine's last player. The peg move then changes
	 * the turn and returns to the current state.
	 */
	void clickPlayGo() {
		try {
			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& checkBluetooth()) {
				btWriteGo();
			}

			int score = 0;
			// Example: the opponent cannot play and says Go (flgGo set, no score). Player 1 cannot
			// play either and says Go, so flgGoReset is set and the last player scores 1.
			if (main.engine.flgGo == true) {
				main.engine.flgGoReset = true;
				score = 1;
			} else {
				main.engine.flgGo = true;
			}

			// Only the opponent's Go is announced with a message, because player 1 pressed the
			// button.
			if (main.engine.getTurn() == GameEngine.PLAYER2) {
				setDrawMessage(bmpMsgGo, posMsgWidthSmall);
			}

			//for GO animation
			int player = main.engine.getLastPlayer();
			int nextState = main.engine.getState();
			clickPlayMovePeg(player, score, true, nextState);
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * Clears show flags and combinations so the coming show phase starts empty, then animates the
	 * cards back to the hands.
	 */
	void clickPlayBack() {
		initCombFlg();
		main.engine.setState(GameEngine.STATE_PLAY_BACK);

		motionSeq = 0;
		setAnimationPlayBack();
	}

	/**
	 * Common end point for scoring. It saves the player, points, whether the turn changes and the
	 * state to enter, then starts the peg animation. With zero points the chain still runs, so
	 * turn and state changes happen in one place.
	 */
	void clickPlayMovePeg(int player, int score, boolean changeTurn,
			int nextStatus) {
		motionNextState = nextStatus;
		main.engine.setState(GameEngine.STATE_PEG_MOVE);
		motionPlayer = player;
		motionScore = score;
		motionChangeTurn = changeTurn;

		motionSeq = 0;
		setAnimationPlayMovePeg();
	}

	/**
	 * Toggles a card for showing. There is no count limit here, unlike clickDiscardHand.
	 */
	boolean clickCombinationHand(int index) {
		Card[] hand = main.engine.getPlayerHand();
		if (hand[index] != null) {
			selectedHand[index] = !selectedHand[index];

			drawView();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles the pile top card, the starter, into the combination being shown.
	 */
	void clickCombinationPile() {
		selectedPile = !selectedPile;

		drawView();
	}

	/**
	 * Shows the current selection. It copies the cards, slots and pile flag, sends the keys to the
	 * peer and remembers the current show state so exitAnimationShow can return to it.
	 */
	void clickCombinationShow() {
		try {

			motionSelectedCard = getSelectedCard();
			motionSelectedIndex = getSelectedCardIndex();
			motionSelectedPile = selectedPile;

			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& checkBluetooth()) {
				btWriteShow(motionSelectedCard);
			}

			// Once set, the auto Show button is replaced by the manual Show and Done buttons for
			// the rest of this show phase.
			checkComb = true;
			motionNextState = main.engine.getState();
			main.engine.setState(GameEngine.STATE_SHOW_MOVE);

			initSelectedCard();

			motionSeq = 0;
			setAnimationShow();
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * Ends the current show step. It sends Done to the peer, clears flags and selections, then
	 * takes the branch for the show state below.
	 */
	void clickCombinationDone() {
		try {
			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& checkBluetooth()) {
				btWriteDone();
			}

			// Clears allCombs so the next hand or the crib is judged without the combinations
			// shown for this one.
			initCombFlg();
			initSelectedCard();

			// STATE_SHOW_ELDER scores the hand and passes the turn to STATE_SHOW_YOUNGER1, which
			// only reveals the crib (flgCrib) and scores nothing yet. STATE_SHOW_YOUNGER2 scores
			// the crib without changing the turn and leads to STATE_DEAL, a new deal.
			if (main.engine.getState() == GameEngine.STATE_SHOW_ELDER) {

				int player = main.engine.getTurn();
				int score = main.engine.getPlayerCombScore();
				int nextState = GameEngine.STATE_SHOW_YOUNGER1;
				clickPlayMovePeg(player, score, true, nextState);

			} else if (main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER1) {

				// Setting flgCrib before redrawing makes drawHand lay out the dealer's slots for
				// the crib count while the crib moves into the hand.
				main.engine.flgCrib = true;
				drawView();
				motionSeq = 0;
				setAnimationShowCrib();

			} else if (main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER2) {

				int player = main.engine.getTurn();
				int score = main.engine.getPlayerCombScore();
				int nextState = GameEngine.STATE_DEAL;
				clickPlayMovePeg(player, score, false, nextState);

			}

		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * Runs the automatic show. It asks the engine for every combination. An empty list ends the
	 * step at once; otherwise the first one is shown and exitAnimationShow shows the rest in turn.
	 */
	void clickCombinationAuto() {
		checkAuto = true;

		initSelectedCard();

		motionAutoList = main.engine.getAllComb();
		motionAutoIndex = 0;
		if (motionAutoList.length == 0) {
			clickCombinationDone();
		} else {
			clickCombinationAutoShow();
		}
	}

	/**
	 * Selects the cards of the next listed combination and shows it. Cards are matched by key
	 * against the current hand and against the pile top. clickCombinationShow then copies the
	 * selection, and the index moves on.
	 */
	void clickCombinationAutoShow() {
		CardLayout layout = main.engine.layout;
		CardComb comb = motionAutoList[motionAutoIndex];
		Card[] hand = main.engine.getPlayerHand();
		Card[] card = comb.getCard();
		Card top = layout.pile.getTopCard();
		// Each combination card selects the first hand slot with the same key. When the card is
		// the pile top it also toggles the pile flag.
		for (int i = 0; i < card.length; i++) {
			for (int j = 0; j < hand.length; j++) {
				if (hand[j] == null) {
					continue;
				} else if (card[i].getKey() == hand[j].getKey()) {
					clickCombinationHand(j);
					break;
				}
			}
			if (card[i].getKey() == top.getKey()) {
				clickCombinationPile();
			}
		}

		// motionAutoIndex moves on only after the show starts, so exitAnimationShow compares the
		// next index with the list length.
		clickCombinationShow();
		motionAutoIndex++;
	}

	/**
	 * True when the engine accepts the current selection, pile top included, as a combination
	 * given the ones already shown in allCombs.
	 */
	boolean checkComb() {
		Card[] card = getSelectedCard();
		return main.engine.checkComb(card, allCombs);
	}

	/**
	 * Starts a drag. dragDiffX/Y is the touch offset inside the card, so the card keeps its place
	 * under the finger. Example: card at (100, 200) and touch at (110, 230) give an offset of (10,
	 * 30) and a first draw at (100, 200); moving the finger to (150, 260) draws it at (140, 230).
	 */
	void setDragCard(DrawBitmap bmp, Card card, int x, int y) {
		dragCard = card;
		dragDiffX = x - bmp.getPosX();
		dragDiffY = y - bmp.getPosY();
		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
		dragNoDrawView = false;
	}

	/**
	 * Moves the dragged card with the finger. Redrawing is skipped while the panel is in state 4.
	 */
	public void touchEventMove(int x, int y) {
		if (dragCard != null) {
			dragMoveDiffX = x - dragDiffX;
			dragMoveDiffY = y - dragDiffY;

			if (state != 4) {
				drawView();
			}
		}
	}

	/**
	 * Ends a drag by sending the release point through clickEvent, which swaps or plays the card
	 * in clickEventCardMove. dragCard is cleared afterwards, whatever happened.
	 */
	public void touchEventUp(int x, int y) {
		if (dragCard != null) {
			clickEvent(x, y);
			dragCard = null;

			if (state != 4) {
				if (dragNoDrawView == false) {
					drawView();
				}
			}
		}
	}

	/**
	 * Resets the show-phase flags and the list of shown combinations.
	 */
	void initCombFlg() {
		checkComb = false;
		checkAuto = false;
		allCombs.clear();
	}

	/**
	 * Clears every selection flag, including the pile flag.
	 */
	void initSelectedCard() {
		for (int i = 0; i < selectedHand.length; i++) {
			selectedHand[i] = false;
		}
		selectedPile = false;
	}

	/**
	 * Counts the selected hand slots; the pile flag is not included.
	 */
	int getSelectedCardCount() {
		int count = 0;
		for (int i = 0; i < selectedHand.length; i++) {
			if (selectedHand[i] == true) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns selected slot indexes in rising order. Example: flags on slots 1 and 4 give [1, 4].
	 */
	int[] getSelectedCardIndex() {
		int count = getSelectedCardCount();
		int[] result = new int[count];
		int j = 0;
		for (int i = 0; i < selectedHand.length; i++) {
			if (selectedHand[i] == true) {
				result[j] = i;
				j++;
			}
		}
		return result;
	}

	/**
	 * Returns the selected hand cards in slot order, followed by the pile top card when the pile
	 * is selected. Example: slots 1 and 3 plus the pile give [hand[1], hand[3], top].
	 */
	Card[] getSelectedCard() {
		CardLayout layout = main.engine.layout;
		Card[] hand = main.engine.getPlayerHand();

		int size = getSelectedCardCount();
		if (selectedPile) {
			size++;
		}

		Card[] result = new Card[size];
		int j = 0;
		for (int i = 0; i < selectedHand.length; i++) {
			if (selectedHand[i] == true) {
				result[j] = hand[i];
				j++;
			}
		}
		if (selectedPile) {
			result[j] = layout.pile.getTopCard();
		}
		return result;
	}

	/**
	 * Under Bluetooth the first cutter comes from the handshake and later games; offline the
	 * engine decides.
	 */
	int getFirstCut() {
		return checkBluetooth() ? btFirstCut : main.engine.getFirstCut();
	}

	/**
	 * These three wrappers are the only turn changes in this class, so the status bar is refreshed
	 * after each one.
	 */
	void initDealerTurn() {
		main.engine.initTurn();
		setTitleBar();
	}
	
	void changeTurn() {
		main.engine.changeTurn();
		setTitleBar();
	}

	void setTurn(int player) {
		main.engine.setTurn(player);
		setTitleBar();
	}

	/**
	 * The status text is set on the handler's thread. On the opponent's turn the player's own name
	 * stays shown when offline with ANIMATION_OFF.
	 */
	@Override
	void setTitleBar() {
		//for using handler
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (main.engine.getTurn() == GameEngine.PLAYER1) {
							main.context.setStatus(getPlayerName1());
						} else {
							if ((checkBluetooth() && checkBluetoothConnection())
									|| main.settings.getAnimation() != GameSettings.ANIMATION_OFF) {
								main.context.setStatus(getPlayerName2());
							} else {
								main.context.setStatus(getPlayerName1());
							}
						}
					}
				});
			}
		});
		t.start();
	}

	String getPlayerName1() {
		// Both names are empty in STATE_NONE.
		return main.engine.getState() == GameEngine.STATE_NONE ? "" :
				(checkBluetooth() && checkBluetoothConnection()) ?
						btPlayerName1 :
						main.settings.getPlayerName();
	}

	String getPlayerName2() {
		return main.engine.getState() == GameEngine.STATE_NONE ? "" :
				(checkBluetooth() && checkBluetoothConnection()) ?
						btPlayerName2 :
						main.context.getResources().getString(R.string.str_ai_name);
	}

	/**
	 * Paints one frame in layering order. The board or score panel goes first, then piles,
	 * discards, meld, hands, cut cards, the dragged card, and finally buttons and messages on top.
	 * Hit areas are placed during the same pass, so touches are tested against the last frame
	 * drawn.
	 */
	@Override
	void drawLayout(Canvas canvas) {
		CardLayout l = main.engine.getCardLayout();

		// The cribbage board setting picks the peg board. Otherwise the text score panel is drawn.
		if (main.settings.getCribbageBoard()) {
			drawBoard(canvas);
		} else {
			drawInformation(canvas);
		}
		drawPile(canvas, l.pile, posPileX, posPileY, false);
		main.setPosition(bmpAreaPile, posPileX, posPileY);
		drawPile(canvas, l.crib1, posCrib1X, posCrib1Y, true);
		main.setPosition(bmpAreaCrib1, posCrib1X, posCrib1Y);
		drawPile(canvas, l.crib2, posCrib2X, posCrib2Y, true);
		main.setPosition(bmpAreaCrib2, posCrib2X, posCrib2Y);
		drawDiscard(canvas);
		drawComb(canvas);
		drawHand(canvas, l.hand1, posHand1Y, 1, bmpAreaInitHand1,
				bmpAreaHand1);
		drawHand(canvas, l.hand2, posHand2Y, 2, bmpAreaInitHand2,
				bmpAreaHand2);
		drawCard(canvas, l.card1, posCut1X, posCut1Y);
		drawCard(canvas, l.card2, posCut2X, posCut2Y);
		main.setPosition(bmpAreaCut1, posCut1X, posCut1Y);
		main.setPosition(bmpAreaCut2, posCut2X, posCut2Y);

		drawMoveCard(canvas);

		if (main.engine.getState() == GameEngine.STATE_NONE
				&& !main.engine.getInitDeal()) {
			// This early return mirrors the Cut button test in clickEvent. It also skips messages
			// and other buttons, but only before the first deal.
			if (checkBluetooth() && (!checkBluetoothConnection()
							|| main.engine.getDealer() == GameEngine.PLAYER2 || btInitStage == 0)) {
				return;
			}

			bmpAreaBtn1 =
					drawButton(canvas, bmpBtnCut, posBtn1X, posBtn1Y);
		}

		if (bmpDrawMsg1 != null) {
			drawMessage(canvas, bmpDrawMsg1, drawMsgWidth1, drawMsgType1);
		}
		if (bmpDrawMsg2 != null) {
			drawMessage(canvas, bmpDrawMsg2, drawMsgWidth2, drawMsgType2);
		}

		// Buttons are drawn only on player 1's turn, which matches the turn test in clickEvent.
		if (main.engine.getTurn() == GameEngine.PLAYER1) {
			drawMessageButton(canvas);
		}
	}

	/**
	 * Draws the button set for the current state and stores each drawn button as its hit area.
	 * Each branch uses the same conditions clickEvent uses to act on that button.
	 */
	void drawMessageButton(Canvas canvas) {
		if (main.engine.getState() == GameEngine.STATE_NONE
				|| main.engine.getState() == GameEngine.STATE_CUT1
				|| main.engine.getState() == GameEngine.STATE_DEAL) {

		} else if (main.engine.getState() == GameEngine.STATE_DISCARD_ELDER
				|| main.engine.getState() == GameEngine.STATE_DISCARD_YOUNGER) {
			if (getSelectedCardCount() >= GameEngine.CARD_COUNT_CRIB) {
				bmpAreaBtn1 =
						drawButton(canvas, bmpBtnDiscard, posBtn1X, posBtn1Y);
			}
		} else if (main.engine.getState() == GameEngine.STATE_CUT2) {

		} else if (main.engine.getState() == GameEngine.STATE_PLAY) {
			if (main.engine.checkGo() == true) {
				bmpAreaBtn1 =
						drawButton(canvas, bmpBtnGo, posBtn1X, posBtn1Y);
			}
		} else if (main.engine.getState() == GameEngine.STATE_SHOW_ELDER
				|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER1
				|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER2) {

			if (!checkComb && main.settings.getAutoComb()) {
				bmpAreaBtn1 =
						drawButton(canvas, bmpBtnShow, posBtn1X, posBtn1Y);
			} else {
				if (!checkAuto) {
					if (checkComb()) {
						bmpAreaBtn1 = drawButton(canvas, bmpBtnShow, posBtn21X, posBtn21Y);
						bmpAreaBtn2 = drawButton(canvas, bmpBtnDone, posBtn22X, posBtn22Y);
					} else {
						bmpAreaBtn2 = drawButton(canvas, bmpBtnDone, posBtn1X, posBtn1Y);
					}
				}
			}
		}
	}

	/**
	 * Draws the peg board in the band from the top of hand 2 to the bottom of hand 1. Each row
	 * holds two holes for player 1, one empty column, then two holes for player 2. Six blocks of
	 * five rows with a gap row after each, plus the start row, give 37 rows. The holes of one side
	 * run up one column and down the other.
	 */
	void drawBoard(Canvas canvas) {
		int posY = (int) (posHand2Y * main.getRatio());
		int posY2 =
				(int) (posHand1Y * main.getRatio()) + baseCardHeight;
		int boardHeight = bmpBoardHole.getHeight();
		int boardWidth = bmpBoardHole.getWidth();
		int posX = (int) (posBoardStartX * main.getRatio());
		// Centres the 37-row board vertically in the band. Example: a 600-pixel band with 15-pixel
		// holes leaves 600 − 555 = 45, so the board starts 22 pixels below the band top.
		posY = (posY2 - posY - boardHeight * 37) / 2 + posY;

		DrawBitmap bmpBall1 = getDrawBitmapBall(GameEngine.PLAYER1);
		DrawBitmap bmpBall2 = getDrawBitmapBall(GameEngine.PLAYER2);

		int k = 1;
		int addX = 0;
		int index;
		// Row k (1 to 30) gives player 1 indexes 30 − k and 30 + k − 1. The top row holds 29 and
		// 30 and the bottom row 0 and 59, so the player 1 track climbs the left column from 0 to
		// 29 and descends the right column from 30 to 59. Player 2 uses the mirrored order.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				addX = 0;
				for (int h = 0; h < 2; h++) {
					// A peg is drawn in a hole when the engine says it sits at that index and its
					// animation flag is clear, so a moving peg is not drawn twice.
					if (h == 0) {
						index = 30 - k;
					} else {
						index = 30 + (k - 1);
					}
					main.drawBitmapWithoutRatio(canvas, bmpBoardHole,
							posX + addX, posY);
					main.setPositionWithoutRatio(bmpAreaBoardHole1[index],
							posX + addX, posY);

					if (bmpBall1 != null) {
						if (!anmFlgPeg11 && main.engine.checkPeg11Index(index)) {
							main.drawBitmapWithoutRatio(canvas, bmpBall1,
									posX + addX, posY);
						}
						if (!anmFlgPeg12 && main.engine.checkPeg12Index(index)) {
							main.drawBitmapWithoutRatio(canvas, bmpBall1,
									posX + addX, posY);
						}
					}
					addX += boardWidth;
				}
				// The extra step leaves one empty column between the two players' holes.
				addX += boardWidth;
				for (int h = 0; h < 2; h++) {
					if (h == 0) {
						index = 30 + (k - 1);
					} else {
						index = 30 - k;
					}
					main.drawBitmapWithoutRatio(canvas, bmpBoardHole,
							posX + addX, posY);
					main.setPositionWithoutRatio(bmpAreaBoardHole2[index],
							posX + addX, posY);

					if (bmpBall2 != null) {
						if (!anmFlgPeg21 && main.engine.checkPeg21Index(index)) {
							main.drawBitmapWithoutRatio(canvas, bmpBall2,
									posX + addX, posY);
						}
						if (!anmFlgPeg22 && main.engine.checkPeg22Index(index)) {
							main.drawBitmapWithoutRatio(canvas, bmpBall2,
									posX + addX, posY);
						}
					}
					addX += boardWidth;
				}
				posY += boardHeight;
				k++;
			}
			posY += boardHeight;
		}

		// Start row below the tracks: player 1 uses Init[0] then Init[1], one column is skipped,
		// and player 2 uses Init[1] then Init[0], mirroring the track layout.
		addX = 0;
		main.drawBitmapWithoutRatio(canvas, bmpBoardHole, posX + addX, posY);
		main.setPositionWithoutRatio(bmpAreaBoardInit1[0], posX + addX, posY);
		if (bmpBall1 != null) {
			if (!anmFlgPeg11 && main.engine.peg11 == 0) {
				main.drawBitmapWithoutRatio(canvas, bmpBall1, posX + addX, posY);
			}
		}
		addX += boardWidth;
		main.drawBitmapWithoutRatio(canvas, bmpBoardHole, posX + addX, posY);
		main.setPositionWithoutRatio(bmpAreaBoardInit1[1], posX + addX, posY);
		// The second peg is also drawn in its start hole once the score reaches the target,
		// because getAreaBoardPegTo moves a finishing peg to Init[1].
		if (bmpBall1 != null) {
			if (!anmFlgPeg12 && (main.engine.peg12 == 0
					|| main.engine.getScore1() >= main.engine.getTargetScore())) {
				main.drawBitmapWithoutRatio(canvas, bmpBall1, posX + addX, posY);
			}
		}
		// Skips one column, as the track rows do, so the start holes line up under the tracks.
		addX += (boardWidth * 2);
		main.drawBitmapWithoutRatio(canvas, bmpBoardHole, posX + addX, posY);
		main.setPositionWithoutRatio(bmpAreaBoardInit2[1], posX + addX, posY);
		if (bmpBall2 != null) {
			if (!anmFlgPeg22 && (main.engine.peg22 == 0
					|| main.engine.getScore2() >= main.engine.getTargetScore())) {
				main.drawBitmapWithoutRatio(canvas, bmpBall2, posX + addX, posY);
			}
		}
		addX += boardWidth;
		main.drawBitmapWithoutRatio(canvas, bmpBoardHole, posX + addX, posY);
		main.setPositionWithoutRatio(bmpAreaBoardInit2[0], posX + addX, posY);
		if (bmpBall2 != null) {
			if (!anmFlgPeg21 && main.engine.peg21 == 0) {
				main.drawBitmapWithoutRatio(canvas, bmpBall2, posX + addX, posY);
			}
		}
	}

	/**
	 * Draws one hand and places its two sets of hit areas. Cards stay at their slot positions, so
	 * an empty slot leaves a gap rather than closing the row. The spacing comes from an expected
	 * card count rather than the current count.
	 */
	void drawHand(Canvas canvas, Card[] hand, int y, int player,
			DrawBitmap[] bmpAreaInit, DrawBitmap[] bmpArea) {
		// Picks the count that sets the spacing. An empty hand uses the deal count; a hand holding
		// neither the deal count nor zero uses the crib count for a dealer whose crib is shown,
		// otherwise the kept count. Example: a 6-card deal with 4 kept lays out 4 slots even after
		// two are played.
		int count = main.engine.getCountCard(hand);
		if (count == 0) {
			count = main.engine.getCountDeal();
		} else if (count != main.engine.getCountDeal()) {
			if (main.engine.flgCrib == true &&
					main.engine.getDealer() == player) {
				count = main.engine.getCountCrib();
			} else {
				count = main.engine.getCountHand();
			}
		}
		int posX = getPosXHand(count);
		int posXMargin = getPosXHandMargin(count);
		int posY = (int) (y * main.getRatio());
		int px;
		for (int i = 0; i < hand.length; i++) {
			px = posX + posXMargin * i;
			if (hand[i] != null) {
				// The dragged card is skipped here because drawMoveCard paints it under the
				// finger.
				if (dragCard == null || dragCard.getKey() != hand[i].getKey()) {
					// The selection highlight appears only on player 1's cards during player 1's
					// turn, and not during the auto listing.
					boolean selected =
							main.engine.getTurn() == GameEngine.PLAYER1
									&& player == GameEngine.PLAYER1
									&& selectedHand[i] && !checkAuto;
					drawCardWithoutRatio(canvas, hand[i], px, posY, selected,
							false);
				}
			}
		}

		// Both area sets are placed for every slot, even empty ones, so animations can move cards
		// into slots that are still empty.
		int countInit = main.engine.getCountDeal();
		int countHand = main.engine.getCountHand();
		if (main.engine.flgCrib == true &&
				main.engine.getDealer() == player) {
			countHand = main.engine.getCountCrib();
		}
		int posXInit = getPosXHand(countInit);
		int posXHand = getPosXHand(countHand);
		int posXMarginInit = getPosXHandMargin(countInit);
		int posXMarginHand = getPosXHandMargin(countHand);

		for (int i = 0; i < hand.length; i++) {
			int pxInit = posXInit + posXMarginInit * i;
			int pxHand = posXHand + posXMarginHand * i;
			main.setPositionWithoutRatio(bmpAreaInit[i], pxInit, posY);
			main.setPositionWithoutRatio(bmpArea[i], pxHand, posY);
		}
	}

	/**
	 * Draws the play row. Player 1's cards sit on one row and the opponent's on another, advancing
	 * by a small step within a 31 sequence and a larger gap when a card starts a new count. Cards
	 * before the engine's enable index, after a second Go, or when the count is exactly 31 are
	 * dimmed.
	 */
	void drawDiscard(Canvas canvas) {
		// During a drag the next free slot is marked, so the player sees where to drop the card.
		if (dragCard != null
				&& main.engine.getState() == GameEngine.STATE_PLAY) {
			int px = getPosXDiscardNext(dragCard);
			main.drawBitmap(canvas, bmpCard2, px, posDiscardY1);
		}

		CardLayout layout = main.engine.layout;
		Card[] list = layout.discard.getCardList();
		int posX = getPosXDiscard();

		int py;
		int val;
		int count = 0;
		int enableIndex = main.engine.getDiscardEnableIndex();
		int discardPoint = main.engine.getDiscardPoint();

		for (int i = 0; i < list.length; i++) {
			if (main.engine.discardPlayer[i] == GameEngine.PLAYER1) {
				py = posDiscardY1;
			} else {
				py = posDiscardY2;
			}

			val = main.engine.getCardPoint(list[i].getRank());
			// Example with point values 10, 10, 10 and 5: the totals run 10, 20, 30, then 30 + 5
			// passes 31, so the count restarts at 5 and the fourth card moves by the wider
			// posDiscardMarginX2.
			if (i != 0) {
				if (count + val <= GameEngine.CHECK_THIRTY_ONE) {
					count += val;
					posX += posDiscardMarginX1;
				} else {
					count = val;
					posX += posDiscardMarginX2;
				}
			} else {
				count = val;
			}

			// Each card also gets an area in bmpAreaDiscard by play order, which
			// setAnimationPlayBack uses as the start of each card's trip home.
			boolean disable =
					(i < enableIndex || main.engine.flgGoReset
							|| discardPoint == GameEngine.CHECK_THIRTY_ONE);
			drawCard(canvas, list[i], posX, py, false, disable);
			main.setPosition(bmpAreaDiscard[i], posX, py);
		}
	}

	/**
	 * Draws the shown combination as an unspaced row centred between the pile column and the
	 * board; nothing is drawn when the meld is empty.
	 */
	void drawComb(Canvas canvas) {
		CardLayout layout = main.engine.layout;
		if (layout.meld.size() == 0) {
			return;
		} else {
			Card[] list = layout.meld.getCardList();
			int startX = getPosXComb(list.length);
			int py = (int) (posCombY * main.getRatio());

			int px;
			for (int i = 0; i < list.length; i++) {
				px = startX + baseCardWidth * i;
				drawCardWithoutRatio(canvas, list[i], px, py, false, false);
			}
		}
	}

	/**
	 * Returns the X for the next discard by repeating drawDiscard's stepping over the cards
	 * already played, then adding one more step for the given card. An empty row returns the start
	 * X. A card with rank 0 or less does not add a step.
	 */
	int getPosXDiscardNext(Card card) {
		CardLayout layout = main.engine.layout;
		Card[] list = layout.discard.getCardList();
		int posX = getPosXDiscard();

		int val;
		int count = 0;
		if (list.length == 0) {
			return posX;
		} else {
			for (int i = 0; i < list.length; i++) {
				val = main.engine.getCardPoint(list[i].getRank());
				if (i != 0) {
					if (count + val <= GameEngine.CHECK_THIRTY_ONE) {
						count += val;
						posX += posDiscardMarginX1;
					} else {
						count = val;
						posX += posDiscardMarginX2;
					}
				} else {
					count = val;
				}

			}

			// The new card takes the wide gap when its points would push the count past 31, which
			// keeps drawDiscard's layout and the drop target in the same place.
			if (card.getRank() > 0) {
				val = main.engine.getCardPoint(card.getRank());
				if (count + val <= GameEngine.CHECK_THIRTY_ONE) {
					count += val;
					posX += posDiscardMarginX1;
				} else {
					count = val;
					posX += posDiscardMarginX2;
				}
			}

			return posX;
		}
	}

	/**
	 * Centres a hand in the area left of the board. The row is (count − 1) margins plus one card
	 * wide. Example: count 4 with card width w and a margin of w gives 4w, so the hand starts at
	 * (endX − 4w) / 2. The result is already in pixels.
	 */
	int getPosXHand(int count) {
		int endX =
				(int) (posBoardStartX * main.getRatio());
		return (endX
				- ((count - 1) * getPosXHandMargin(count) + baseCardWidth)) / 2;
	}

	/**
	 * The first discard's X depends on the variant agreed for the game: five-card, six-card or any
	 * other.
	 */
	int getPosXDiscard() {
		return main.settings.getBtVariant() == GameSettings.VARIANT_FIVE_CARD ?
				posDiscard5X :
				main.settings.getBtVariant() == GameSettings.VARIANT_SIX_CARD ?
						posDiscard6X :
						posDiscard7X;
	}

	/**
	 * Centres cardCount touching cards between the right edge of the pile column and the board's
	 * left edge, in pixels.
	 */
	int getPosXComb(int cardCount) {
		int endX =
				(int) (posBoardStartX * main.getRatio());
		int startX = (int) (posPileX * main.getRatio()) + baseCardWidth;
		return
				(endX - startX - baseCardWidth * cardCount) / 2 + startX;
	}

	/**
	 * Seven cards overlap at the smaller posHandMargin7X step; any other count places cards a full
	 * card width apart.
	 */
	int getPosXHandMargin(int count) {
		return count == 7 ?
				(int) (posHandMargin7X * main.getRatio()) : baseCardWidth;
	}

	/**
	 * Draws a pile as a stack at one position. The whole stack gets the selection highlight only
	 * for the main pile, when selected, outside the auto listing.
	 */
	void drawPile(Canvas canvas, CardPile pile, int x, int y, boolean isCrib) {
		Card[] list = pile.getCardList();
		int startI = 0;

		// Example: a pile of 40 cards draws indexes 34 to 39 only; the earlier cards would be
		// covered anyway.
		if (list.length > MAX_DRAW_PILE) {
			startI = list.length - MAX_DRAW_PILE;
		}

		boolean selected = false;
		if (!isCrib && selectedPile && !checkAuto) {
			selected = true;
		}
		for (int i = startI; i < list.length; i++) {
			drawCard(canvas, list[i], x, y, selected, false);
		}
	}

	void drawCard(Canvas canvas, Card c, int x, int y) {
		drawCard(canvas, c, x, y, false, false);
	}

	void drawCard(Canvas canvas, Card c, int x, int y, boolean selected, boolean disable) {
		int px = (int) (x * main.getRatio());
		int py = (int) (y * main.getRatio());
		drawCardWithoutRatio(canvas, c, px, py, selected, disable);
	}

	/**
	 * Paints one card at a pixel position. While an animation runs, a card owned by the active
	 * move or flip is drawn at its animated spot and size instead. Face-up cards draw a
	 * background, the plain face or the selected one, then the face image; face-down cards draw
	 * the back. The disabled overlay applies only to still cards.
	 */
	void drawCardWithoutRatio(Canvas canvas, Card c, int x, int y,
			boolean selected, boolean disable) {
		if (c == null) {
			return;
		}

		int posX = x;
		int posY = y;
		float rate = 0;
		boolean flip = false;
		boolean resize = false;

		// During an animation (panel state 4, not ANIMATION_OFF) a card that the active move
		// or flip owns is drawn at its animated position. It is matched by getKey, not by its
		// layout slot.
		if (state == 4
				&& main.settings.getAnimation() != GameSettings.ANIMATION_OFF) {
			// Each branch pairs an animation type with its layout: type 5 with mMove, 6 with
			// mMoveAll, 7 with mMoveAllTypeB, 8 with mMoveAllTypeC, 2 with mFlip and 3 with
			// mFlipAll. Only the layout for the running type is consulted.
			if (mMoveLayout != null && mMoveLayout.card != null
					&& anmManager.getType() == 5
					&& mMove.type == 2) {
				if (c.getKey() == mMoveLayout.card.getKey()) {
					posX = mMoveLayout.posX;
					posY = mMoveLayout.posY;
				}
			} else if (mMoveAllLayout != null && mMoveAllLayout.card != null
					&& (anmManager.getType() == 6
					&& mMoveAll.type == 2
					|| anmManager.getType() == 7
					&& mMoveAllTypeB.type == 2
					|| anmManager.getType() == 8
					&& mMoveAllTypeC.type == 2)) {

				for (int i = 0; i < mMoveAllLayout.card.length; i++) {
					if (mMoveAllLayout.card[i] == null) {
						break;
					}
					if (c.getKey() == mMoveAllLayout.card[i].getKey()) {
						posX = mMoveAllLayout.posX[i];
						posY = mMoveAllLayout.posY[i];
						break;
					}
				}
			} else if (mFlipLayout != null && mFlipLayout.card != null
					&& anmManager.getType() == 2
					&& mFlip.type == 2) {
				if (c.getKey() == mFlipLayout.card.getKey()) {
					posX = mFlipLayout.posX;
					posY = mFlipLayout.posY;
					rate = mFlipLayout.rate;
					flip = mFlipLayout.reverse;
					resize = true;
				}
			} else if (mFlipAllLayout != null && mFlipAllLayout.card != null
					&& anmManager.getType() == 3
					&& mFlipAll.type == 2) {

				for (int i = 0; i < mFlipAllLayout.card.length; i++) {
					if (mFlipAllLayout.card[i] == null) {
						break;
					}

					if (c.getKey() == mFlipAllLayout.card[i].getKey()) {
						posX = mFlipAllLayout.posX[i];
						posY = mFlipAllLayout.posY[i];
						rate = mFlipAllLayout.rate;
						flip = mFlipAllLayout.reverse;
						resize = true;
						break;
					}
				}
			}
		}

		// A flipping card is scaled by rate. The reverse flag picks the back or the face, and
		// selection and dimming are not drawn during the flip.
		if (resize) {

			if (flip) {
				main.drawBitmapResizeWithoutRatio(canvas, bmpCard1, posX, posY, rate, 1);
			} else {
				int s = c.getSuit();
				int r = c.getRank();

				main.drawBitmapResizeWithoutRatio(canvas, bmpCard0, posX, posY, rate, 1);
				main.drawBitmapResizeWithoutRatio
						(canvas, bmpCard[s - 1][r - 1],
								posX, posY, rate, 1);
			}
		} else {

			if (c.getReverse()) {
				main.drawBitmapWithoutRatio(canvas, bmpCard1, posX, posY);
			} else {
				// Suit and rank are 1-based: bmpCard is indexed [suit − 1][rank − 1].
				int s = c.getSuit();
				int r = c.getRank();

				if (selected) {
					main.drawBitmapWithoutRatio(canvas, bmpCard3, posX, posY);
				} else {
					main.drawBitmapWithoutRatio(canvas, bmpCard0, posX, posY);
				}
				main.drawBitmapWithoutRatio
						(canvas, bmpCard[s - 1][r - 1],
								posX, posY);
			}
			if (disable) {
				main.drawBitmapWithoutRatio(canvas, bmpCard6, posX, posY);
			}
		}
	}

	/**
	 * Text score panel used when the peg board is off. Nothing is drawn before the first deal;
	 * after it, the dealer marker and each player's total and current combination score are shown.
	 */
	void drawInformation(Canvas canvas) {
		if (main.engine.getState() != GameEngine.STATE_NONE) {
			if (main.engine.getDealer() == GameEngine.PLAYER1) {

				main.drawBitmap(canvas, bmpScoreDealer, posScore1X +
						posScoreTotal1X, posScore1Y);
			} else if (main.engine.getDealer() == GameEngine.PLAYER2) {

				main.drawBitmap(canvas, bmpScoreDealer, posScore2X +
						posScoreTotal1X, posScore2Y);
			}

			int score1 = main.engine.getScore1();
			int combScore1 = main.engine.getCombScore1();
			drawInformationScore(canvas, posScore1X, posScore1Y, score1, combScore1,
					GameEngine.PLAYER1);

			int score2 = main.engine.getScore2();
			int combScore2 = main.engine.getCombScore2();
			drawInformationScore(canvas, posScore2X, posScore2Y, score2, combScore2,
					GameEngine.PLAYER2);

		}
	}

	/**
	 * Draws the total on one line and, only when positive, the running combination score with a
	 * plus sign on the next.
	 */
	void drawInformationScore(Canvas canvas, int posX, int posY,
	                          int score, int combScore, int player) {
		drawInformationPoint(canvas, posX, posY + posScoreTotalY, score, false);

		if (combScore > 0) {
			drawInformationPoint(canvas, posX, posY + posScoreCombY, combScore, true);
		}
	}

	/**
	 * Draws up to three digits with leading zeros hidden and caps the value at 999. With isPlus,
	 * the plus sign fills the first empty column left of the number. Examples: 7 gives "+7", 25
	 * gives "+25", 125 gives "125", and 105 keeps its middle zero.
	 */
	void drawInformationPoint(Canvas canvas, int posX, int posY, int score, boolean isPlus) {
		if (score >= 1000) score = 999;

		int num100 = score / 100;
		int num10 = (score % 100) / 10;
		int num1 = (score % 100) % 10;

		// A hundreds digit makes the tens digit visible even when it is zero, while a plus sign
		// takes the hundreds column only for two-digit values.
		if (num100 != 0) {
			main.drawBitmap(canvas, bmpScoreNum[num100], posX + posScoreTotal100X, posY);
		} else if (num10 != 0 && isPlus) {
			main.drawBitmap(canvas, bmpScorePlus, posX + posScoreTotal100X, posY);
		}

		if (num100 == 0 && num10 == 0) {
			if (isPlus) {
				main.drawBitmap(canvas, bmpScorePlus, posX + posScoreTotal10X, posY);
			}
		} else {
			main.drawBitmap(canvas, bmpScoreNum[num10], posX + posScoreTotal10X, posY);
		}
		main.drawBitmap(canvas, bmpScoreNum[num1], posX + posScoreTotal1X, posY);
	}

	/**
	 * While getFirstDealer() is NOPLAYER no ball bitmap is chosen, so drawBoard draws no pegs and
	 * the peg animations get a null image. Otherwise the first dealer always gets bmpBoardBall1,
	 * whichever side that is.
	 */
	DrawBitmap getDrawBitmapBall(int player) {
		return main.engine.getFirstDealer() == GameEngine.NOPLAYER ? null :
				(main.engine.getFirstDealer() == player ? bmpBoardBall1 : bmpBoardBall2);
	}

	/**
	 * Clears both message slots.
	 */
	void initDrawMessage() {
		bmpDrawMsg1 = null;
		bmpDrawMsg2 = null;
	}

	void setDrawMessage(DrawBitmap bmp, int width) {
		setDrawMessage(main.engine.getTurn(), bmp, width);
	}

	void setDrawMessage(int player, DrawBitmap bmp, int width) {
		DrawBitmap[] b = {bmp};
		setDrawMessage(player, b, width);
	}

	void setDrawMessage(DrawBitmap[] bmp, int width) {
		setDrawMessage(main.engine.getTurn(), bmp, width);
	}

	/**
	 * Places a message in a player's slot. PLAYER1 uses slot 1 and any other value slot 2, and the
	 * type is set to match so drawMessage picks the right row.
	 */
	void setDrawMessage(int player, DrawBitmap[] bmp, int width) {
		if (player == GameEngine.PLAYER1) {
			drawMsgWidth1 = width;
			drawMsgType1 = DRAW_MSG_PLAYER1;
			bmpDrawMsg1 = bmp;
		} else {
			drawMsgWidth2 = width;
			drawMsgType2 = DRAW_MSG_PLAYER2;
			bmpDrawMsg2 = bmp;
		}
	}

	void drawMessage(Canvas canvas, DrawBitmap bmp, int width, int type) {
		DrawBitmap[] b = {bmp};
		drawMessage(canvas, b, width, type);
	}

	/**
	 * Draws one message. The type picks the row and background family, and the width picks small,
	 * medium or large; any width other than small or medium gets large. The images are laid side
	 * by side and centred in the background, and null entries are skipped, so a null image leaves
	 * only the background.
	 */
	void drawMessage(Canvas canvas, DrawBitmap[] bmp,
			int width, int type) {

		DrawBitmap baseMsg;
		int posX;
		int posY;

		if (type == DRAW_MSG_PLAYER1) {
			posY = posMsgY1;
			if (width == posMsgWidthSmall) {
				posX = posMsgXSmall;
				baseMsg = bmpMsg11;
			} else if (width == posMsgWidthMedium) {
				posX = posMsgXMedium;
				baseMsg = bmpMsg12;
			} else {
				posX = posMsgXLarge;
				baseMsg = bmpMsg13;
			}
		} else if (type == DRAW_MSG_PLAYER2) {
			posY = posMsgY2;
			if (width == posMsgWidthSmall) {
				posX = posMsgXSmall;
				baseMsg = bmpMsg21;
			} else if (width == posMsgWidthMedium) {
				posX = posMsgXMedium;
				baseMsg = bmpMsg22;
			} else {
				posX = posMsgXLarge;
				baseMsg = bmpMsg23;
			}
		} else {
			posY = posMsgY3;
			if (width == posMsgWidthSmall) {
				posX = posMsgXSmall;
				baseMsg = bmpMsg31;
			} else if (width == posMsgWidthMedium) {
				posX = posMsgXMedium;
				baseMsg = bmpMsg32;
			} else {
				posX = posMsgXLarge;
				baseMsg = bmpMsg33;
			}
		}

		// Base positions are scaled here, while the images are drawn as they are, so their widths
		// are treated as pixels already.
		posX = (int) (posX * main.getRatio());
		posY = (int) (posY * main.getRatio());

		int mw = 0;
		for (int i = 0; i < bmp.length; i++) {
			if (bmp[i] != null) {
				mw += bmp[i].getWidth();
			}
		}
		int w = (int) (width * main.getRatio());

		// Centring example with ratio 1: a small background of 278 and two digit images 40 wide
		// each give mw = 80, so the text starts 99 pixels right of the background's left edge.
		int x = posX + (int) ((w - mw) / 2f);
		int y = posY;

		//draw base message
		mw = 0;
		main.drawBitmapWithoutRatio(canvas, baseMsg, posX, posY);

		for (int i = 0; i < bmp.length; i++) {
			if (bmp[i] != null) {
				main.drawBitmapWithoutRatio(canvas, bmp[i], x + mw, y);
				mw += bmp[i].getWidth();
			}
		}
	}

	/**
	 * Maps a combination status to its message image. Any other status returns null, and
	 * drawMessage then shows the background alone. His heels is not listed; setAnimationCut2 shows
	 * it directly.
	 */
	DrawBitmap getDrawMessageComb(int combStatus) {
		DrawBitmap bmp;

		switch (combStatus) {
		case GameEngine.COMB_FIFTEEN:
			bmp = bmpMsgFifteen;
			break;
		case GameEngine.COMB_PAIR:
			bmp = bmpMsgPair;
			break;
		case GameEngine.COMB_PAIR_ROYAL:
			bmp = bmpMsgPairRoyal;
			break;
		case GameEngine.COMB_DOUBLE_PAIR_ROYAL:
			bmp = bmpMsgDoublePairRoyal;
			break;
		case GameEngine.COMB_RUN:
			bmp = bmpMsgRun;
			break;
		case GameEngine.COMB_FLUSH:
			bmp = bmpMsgFlush;
			break;
		case GameEngine.COMB_HIS_NOBS:
			bmp = bmpMsgHisNobs;
			break;
		default:
			bmp = null;
		}

		return bmp;
	}

	/**
	 * Double pair royal needs the large background and pair royal the medium one. Everything else
	 * uses small.
	 */
	int getDrawMessageWidth(int combStatus) {
		int width;
		if (combStatus == GameEngine.COMB_DOUBLE_PAIR_ROYAL) {
			width = posMsgWidthLarge;
		} else if (combStatus == GameEngine.COMB_PAIR_ROYAL) {
			width = posMsgWidthMedium;
		} else {
			width = posMsgWidthSmall;
		}
		return width;
	}


	/**
	 * Turns a number into digit images in reading order. Example: 15 gives [bmpMsgNum[1],
	 * bmpMsgNum[5]].
	 */
	DrawBitmap[] getDrawMessageCount(int num) {
		int[] n = getNumberArray(num);
		DrawBitmap[] bmp = new DrawBitmap[n.length];

		for (int i = 0; i < n.length; i++) {
			bmp[i] = bmpMsgNum[n[i]];
		}
		return bmp;
	}

	/**
	 * Splits a non-negative number into decimal digits, most significant first. The first loop
	 * counts digits and the second fills from the end. Zero still yields one digit, since both
	 * loops are do-while. Example: 305 gives [3, 0, 5].
	 */
	int[] getNumberArray(int number) {
		int len = 0;
		int n = number;
		do {
			len++;
			n /= 10;
		} while (n != 0);
		int[] result = new int[len];
		n = number;
		do {
			result[len - 1] = n % 10;
			len--;
			n /= 10;
		} while (n != 0);
		return result;
	}

	/**
	 * Draws the button background and its label at the same base position and returns the label
	 * bitmap, which callers keep as the button's hit area.
	 */
	DrawBitmap drawButton(Canvas canvas, DrawBitmap bmpBtn, int x, int y) {
		int px = x;
		int py = y;

		main.drawBitmap(canvas, bmpBtn1, px, py);
		main.drawBitmap(canvas, bmpBtn, px, py);
		return bmpBtn;
	}

	/**
	 * Makes a card-sized area at a base-unit position, scaled by the ratio, for one-off animation
	 * endpoints.
	 */
	DrawBitmap getBitmapArea(int x, int y) {
		DrawBitmap bmp =
				new DrawBitmap(main.bmpManager.bmpCard0);
		main.setPosition(bmp, x, y);
		return bmp;
	}

	/**
	 * Same as getBitmapArea, but for positions already in pixels.
	 */
	DrawBitmap getBitmapAreaWithoutRatio(int x, int y) {
		DrawBitmap bmp =
				new DrawBitmap(main.bmpManager.bmpCard0);
		main.setPositionWithoutRatio(bmp, x, y);
		return bmp;
	}

	/**
	 * Collects the slots whose card is face down, in slot order. The result array is sized by the
	 * number of non-empty slots, and it is filled only as far as the face-down cards reach.
	 */
	int[] getFlipCardIndex(Card[] hand) {
		boolean[] flag = new boolean[hand.length];
		int count = 0;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				flag[i] = hand[i].getReverse();
				count++;
			}
		}
		int j = 0;
		int[] result = new int[count];
		for (int i = 0; i < hand.length; i++) {
			if (flag[i]) {
				result[j] = i;
				j++;
			}
		}
		return result;
	}

	/**
	 * In tap-and-drag mode the dragged card is painted last in drawLayout, at dragMoveDiffX/Y, so
	 * it stays above everything else.
	 */
	void drawMoveCard(Canvas canvas) {
		if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG && dragCard != null) {
			drawCardWithoutRatio(canvas,
					main.engine.layout.hand1[dragCardIndex],
					dragMoveDiffX, dragMoveDiffY, false, false);
		}
	}

	/**
	 * Marks the dialog as pending, then posts showMessage to the handler from a new thread.
	 */
	void showMessageThread() {
		isShowMessage = true;

		//for using handler
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						showMessage();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Builds the end-of-game dialog with both names, both scores and a winner label for whichever
	 * side checkWinPlayer returns.
	 */
	void showMessage() {
		LayoutInflater factory = LayoutInflater.from(main.context);
		final View v =
				factory.inflate(R.layout.dialog, (ViewGroup)
						main.context.findViewById(R.id.layout_root));
		String score1 = String.valueOf(main.engine.getScore1());
		String score2 = String.valueOf(main.engine.getScore2());
		String winner1 = "";
		String winner2 = "";

		int winPlayer = main.engine.checkWinPlayer();
		if (winPlayer == GameEngine.PLAYER1) {
			winner1 = main.context.getResources().getString(R.string.str_winner);
		}
		if (winPlayer == GameEngine.PLAYER2) {
			winner2 = main.context.getResources().getString(R.string.str_winner);
		}

		TextView txtName1 = (TextView) v.findViewById(R.id.dlg_name1);
		txtName1.setText(getPlayerName1());
		TextView txtName2 = (TextView) v.findViewById(R.id.dlg_name2);
		txtName2.setText(getPlayerName2());
		TextView txtScore1 = (TextView) v.findViewById(R.id.dlg_score1);
		txtScore1.setText(score1);
		TextView txtScore2 = (TextView) v.findViewById(R.id.dlg_score2);
		txtScore2.setText(score2);
		TextView txtWin1 = (TextView) v.findViewById(R.id.dlg_win1);
		txtWin1.setText(winner1);
		TextView txtWin2 = (TextView) v.findViewById(R.id.dlg_win2);
		txtWin2.setText(winner2);

		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setView(v);
		b.setTitle(R.string.dlg_title);
		// Without cancel, the Close button is the only way out, so the stats save and restart
		// below always run.
		b.setCancelable(false);
		// Close saves the result, resets the engine to STATE_NONE and panel state 0, then sets up
		// the next game through setGameEnd.
		b.setPositiveButton(R.string.dlg_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isShowMessage = false;
						savePlayStats();

						main.engine.setState(GameEngine.STATE_NONE);
						state = 0;
						setGameEnd();
						dialog.dismiss();
					}
				}
		);
		b.show();
	}

	/**
	 * Prepares the next game. Under Bluetooth, the first cutter and dealer switch sides each game
	 * and the panel state becomes 5 or 6 depending on the new dealer, without a new handshake.
	 * Offline it starts a fresh game through newgame.
	 */
	void setGameEnd() {
		if (checkBluetooth()) {
			initAnimation();
			main.engine.newgame();
			// The swap happens on both devices. Each one stores btFirstCut from its own point of
			// view, so both agree on who now cuts first.
			if (btFirstCut == GameEngine.PLAYER1) {
				btFirstCut = GameEngine.PLAYER2;

				main.engine.setDealer(GameEngine.PLAYER2);
				drawView();
				state = 5;
			} else {
				btFirstCut = GameEngine.PLAYER1;

				main.engine.setDealer(GameEngine.PLAYER1);
				drawView();
				state = 6;
			}
		} else {
			newgame();
		}
	}

	/**
	 * Records one game in the stats for the current player ID, counting it as a win only when
	 * player 1 won.
	 */
	void savePlayStats() {
		int p = main.stats.getPlayerID(main.settings);
		boolean win = main.engine.checkWinPlayer() == GameEngine.PLAYER1;
		main.stats.countWins(p, win);
		main.stats.save();
	}

	/**
	 * Enters panel state 10 and restarts the handshake from step 0.
	 */
	@Override
	void doBluetooth() {
		state = 10;
		btInitStage = 0;
	}

	/**
	 * Moves the handshake one step per call, as server or client depending on the connection. A
	 * protocol failure becomes a Bluetooth error.
	 */
	@Override
	void doBluetoothInit() {
		try {
			if (main.bluetooth.getConnectionType() == BluetoothService.TYPE_SERVER) {
				btServer();
			} else {
				btClient();
			}
		} catch (IOException e) {
			errorBluetooth();
		}
	}

	/**
	 * After a link error the engine goes back to STATE_NONE and the handshake counter to 0, which
	 * hides the Cut button until a new handshake runs.
	 */
	@Override
	void doBluetoothError() {
		main.engine.setState(GameEngine.STATE_NONE);
		btInitStage = 0;
		drawView();
	}

	/**
	 * Reads the peer's next move for the current engine state. It returns true when a message was
	 * received and handled, and false when nothing has arrived yet; states with empty branches
	 * expect no message. A malformed or failed read reports a Bluetooth error.
	 */
	boolean doBluetoothRead() {
		boolean chk = false;
		try {
			if (main.engine.getState() == GameEngine.STATE_NONE) {
				chk = btReadCut();
			} else if (main.engine.getState() == GameEngine.STATE_CUT1) {

			} else if (main.engine.getState() == GameEngine.STATE_DEAL) {
				chk = btReadDeal();
			} else if (main.engine.getState() == GameEngine.STATE_DISCARD_ELDER
					|| main.engine.getState() == GameEngine.STATE_DISCARD_YOUNGER) {
				chk = btReadDiscard();
			} else if (main.engine.getState() == GameEngine.STATE_CUT2) {

			} else if (main.engine.getState() == GameEngine.STATE_PLAY) {
				chk = btReadPlay();
			} else if (main.engine.getState() == GameEngine.STATE_SHOW_ELDER
					|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER1
					|| main.engine.getState() == GameEngine.STATE_SHOW_YOUNGER2) {
				chk = btReadShow();
			}
		} catch (IOException e) {
			errorBluetooth();
		}
		return chk;
	}

	/**
	 * Server side of the handshake, one step per call. Read steps move on only after data arrives,
	 * so repeated calls wait for the client. Order: greeting both ways, names both ways, the
	 * position request and reply, option answers until "end options", then a final "ok" that sets
	 * panel state 6. A wrong message throws IOException.
	 */
	void btServer() throws IOException {
		if (btInitStage == 0) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"hello cribbage".equals(readData)) {
					throw new IOException();
				}
				btInitStage++;
			}
		} else if (btInitStage == 1) {
			main.bluetooth.write("hello cribbage");
			btInitStage++;
		} else if (btInitStage == 2) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				btSetName(main.settings.getPlayerName(),
						readData, true);
				btInitStage++;
			}
		} else if (btInitStage == 3) {
			String s = main.settings.getPlayerName();
			main.bluetooth.write(s);
			btInitStage++;
		} else if (btInitStage == 4) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"position".equals(readData)) {
					throw new IOException();
				}
				btInitStage++;
			}
		} else if (btInitStage == 5) {
			// The server records itself as dealer and first cutter. The client records PLAYER2,
			// which on its side is the server, so both devices name the same player.
			main.bluetooth.write("non-dealer");

			main.engine.setDealer(GameEngine.PLAYER1);
			btFirstCut = GameEngine.PLAYER1;
			btInitStage++;
		} else if (btInitStage == 6) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				// Each option request is answered with the server's own setting, which is also
				// stored as the game setting. Unknown requests get "disable" and the stage stays
				// put, waiting for the next request.
				if ("first dealer".equals(readData)) {
					int val = main.settings.getFirstDealer();
					main.settings.setBtFirstDealer(val);
					main.bluetooth.write(String.valueOf(val));
				} else if ("variant".equals(readData)) {
					int val = main.settings.getVariant();
					main.settings.setBtVariant(val);
					main.bluetooth.write(String.valueOf(val));
				} else if ("end options".equals(readData)) {
					main.bluetooth.write("ok");
					btInitStage++;
				} else {
					// unknown option request
					main.bluetooth.write("disable");
				}
			}
		} else if (btInitStage == 7) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"ok".equals(readData)) {
					throw new IOException();
				}

				// The server ends in panel state 6 and the client in state 5.
				state = 6;

				main.bluetooth.showConnected();
				drawView();
			}
		}
	}

	/**
	 * Client side of the handshake, the mirror of btServer: it sends first where the server reads,
	 * asks for position, first dealer and variant, stores the server's answers as game settings,
	 * and after both sides say "ok" enters panel state 5.
	 */
	void btClient() throws IOException {
		if (btInitStage == 0) {
			main.bluetooth.write("hello cribbage");
			btInitStage++;
		} else if (btInitStage == 1) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"hello cribbage".equals(readData)) {
					throw new IOException();
				}
				btInitStage++;
			}
		} else if (btInitStage == 2) {
			String s = main.settings.getPlayerName();
			main.bluetooth.write(s);
			btInitStage++;
		} else if (btInitStage == 3) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				btSetName(main.settings.getPlayerName(),
						readData, false);
				btInitStage++;
			}
		} else if (btInitStage == 4) {
			main.bluetooth.write("position");
			btInitStage++;
		} else if (btInitStage == 5) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"non-dealer".equals(readData)) {
					throw new IOException();
				}

				// PLAYER2 is the server on this device, so the client records the server as dealer
				// and first cutter.
				main.engine.setDealer(GameEngine.PLAYER2);
				btFirstCut = GameEngine.PLAYER2;
				btInitStage++;
			}
		} else if (btInitStage == 6) {
			main.bluetooth.write("first dealer");
			btInitStage++;
		} else if (btInitStage == 7) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				// A value that is not an integer throws IOException through btParseInt and ends
				// the connection attempt as an error.
				int val = btParseInt(readData);
				main.settings.setBtFirstDealer(val);
				btInitStage++;
			}
		} else if (btInitStage == 8) {
			main.bluetooth.write("variant");
			btInitStage++;
		} else if (btInitStage == 9) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				int val = btParseInt(readData);
				main.settings.setBtVariant(val);
				btInitStage++;
			}
		} else if (btInitStage == 10) {
			main.bluetooth.write("end options");
			btInitStage++;
		} else if (btInitStage == 11) {
			String readData = main.bluetooth.read();
			if (readData != null) {
				if (!"ok".equals(readData)) {
					throw new IOException();
				}
				btInitStage++;
			}
		} else if (btInitStage == 12) {
			main.bluetooth.write("ok");

			// The client ends in panel state 5.
			state = 5;

			main.bluetooth.showConnected();
			drawView();
		}
	}

	/**
	 * Sends the shuffled pile order, encrypted with ENCRYPT_KEY, so the peer can pop the same two
	 * cut cards.
	 */
	void btWriteCut() throws IOException {
		CardLayout layout = main.engine.getCardLayout();
		String sendData = layout.pile.getSeqString();
		main.bluetooth.write(Common.encrypt(sendData, ENCRYPT_KEY));
	}

	/**
	 * Waits for the cutter's pile order. On arrival it enters STATE_CUT1, refreshes the title,
	 * rebuilds the layout, loads the received order and runs the same cut animation the sender
	 * runs.
	 */
	boolean btReadCut() throws IOException {

		String readData = main.bluetooth.read();
		if (readData != null) {
			main.engine.setState(GameEngine.STATE_CUT1);
			setTitleBar();

			CardLayout layout = main.engine.getCardLayout();
			// initLayout runs before the pile is loaded, so the received order replaces whatever
			// this device held.
			layout.initLayout();
			layout.pile.setSeqString(Common.decrypt(readData, ENCRYPT_KEY));

			motionSeq = 0;
			setAnimationCut();
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Sends the dealer's shuffled pile order for the deal.
	 */
	void btWriteDeal() throws IOException {
		CardLayout layout = main.engine.getCardLayout();
		String sendData = layout.pile.getSeqString();
		main.bluetooth.write(Common.encrypt(sendData, ENCRYPT_KEY));
	}

	/**
	 * Waits for the dealer's pile order, then sets up the turn, loads the pile and runs the same
	 * deal animation as the dealer.
	 */
	boolean btReadDeal() throws IOException {

		String readData = main.bluetooth.read();
		if (readData != null) {
			main.engine.setState(GameEngine.STATE_DEAL);
			initDealerTurn();

			CardLayout layout = main.engine.getCardLayout();
			layout.initLayout();
			layout.pile.setSeqString(Common.decrypt(readData, ENCRYPT_KEY));

			motionSeq = 0;
			setAnimationDeal();
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Sends the discarded cards as "discard:" followed by comma-separated keys.
	 */
	void btWriteDiscard(Card[] card) throws IOException {
		String sendData = btGetCardKeyString(card);
		main.bluetooth.write("discard:" + sendData);
	}

	/**
	 * Reads the peer's discard and replays it through the normal selection and discard methods.
	 * Anything other than two distinct keys from the peer's hand raises IOException.
	 */
	boolean btReadDiscard() throws IOException {

		String readData = main.bluetooth.read();
		if (readData != null) {
			if (!readData.startsWith("discard")) {
				// error
				throw new IOException();
			}
			String[] val = readData.split(":");
			if (val.length < 2) {
				throw new IOException();
			}
			int[] index = btGetHand2Index(val[1]);
			// A negative index means the key was the pile top or unknown, neither of which can be
			// discarded, and equal indexes would toggle one card twice.
			if (index.length != 2 || index[0] < 0 || index[1] < 0
					|| index[0] == index[1]) {
				throw new IOException();
			}
			// The peer's discard is replayed by toggling both slots, then calling clickDiscard,
			// which reads the selection from the flags.
			clickDiscardHand(index[0]);
			clickDiscardHand(index[1]);
			clickDiscard();

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Sends a played card as "play:" and its key.
	 */
	void btWritePlay(Card card) throws IOException {
		main.bluetooth.write("play:" + card.getKey());
	}

	void btWriteGo() throws IOException {
		main.bluetooth.write("go");
	}

	/**
	 * Reads the peer's play: "play:key" plays the matching hand2 card, "go" records a Go. Any
	 * other text, a missing key or an unknown key raises IOException. True means a message was
	 * handled.
	 */
	boolean btReadPlay() throws IOException {

		String readData = main.bluetooth.read();
		if (readData == null) {
			return false;
		} else if (readData.startsWith("play")) {
			String[] val = readData.split(":");
			if (val.length < 2) {
				throw new IOException();
			}
			int index = btGetHand2IndexFromKey(val[1]);
			if (index < 0) {
				throw new IOException();
			}
			clickPlay(index);
		} else if (readData.startsWith("go")) {
			clickPlayGo();
		} else {
			// error
			throw new IOException();
		}

		return true;
	}

	/**
	 * Sends a shown combination as "show:" followed by comma-separated keys, which may include the
	 * pile top.
	 */
	void btWriteShow(Card[] card) throws IOException {
		String sendData = btGetCardKeyString(card);
		main.bluetooth.write("show:" + sendData);
	}

	void btWriteDone() throws IOException {
		main.bluetooth.write("done");
	}

	/**
	 * Reads the peer's show: "show:keys" selects each card and shows them, and "done" ends the
	 * step. A key of −1 selects the pile top; −2, meaning unknown, raises IOException.
	 */
	boolean btReadShow() throws IOException {

		String readData = main.bluetooth.read();
		if (readData == null) {
			return false;
		} else if (readData.startsWith("show")) {
			String[] val = readData.split(":");
			if (val.length < 2) {
				throw new IOException();
			}
			int[] index = btGetHand2Index(val[1]);
			// All keys are checked before any card is toggled, so an invalid message changes no
			// selection.
			for (int i = 0; i < index.length; i++) {
				if (index[i] < -1) {
					throw new IOException();
				}
			}
			// Selections are replayed through the same toggles a local tap uses, so
			// clickCombinationShow copies them just as for a local player.
			for (int i = 0; i < index.length; i++) {
				if (index[i] != -1) {
					clickCombinationHand(index[i]);
				} else {
					clickCombinationPile();
				}
			}
			clickCombinationShow();
		} else if (readData.startsWith("done")) {
			clickCombinationDone();
		} else {
			// error
			throw new IOException();
		}

		return true;
	}

	/**
	 * Joins card keys with commas and no trailing comma. Example: keys 12 and 40 give "12,40".
	 */
	String btGetCardKeyString(Card[] card) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < card.length; i++) {
			sb.append(card[i].getKey());
			if (i != card.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Maps each comma-separated key to a hand2 slot, −1 for the pile top or −2 for not found.
	 */
	int[] btGetHand2Index(String cardKeyString) {
		String[] val = cardKeyString.split(",");
		int[] result = new int[val.length];
		for (int i = 0; i < val.length; i++) {
			result[i] = btGetHand2IndexFromKey(val[i]);
		}
		return result;
	}

	// -1 for the top card of the pile, -2 if the key is not found
	int btGetHand2IndexFromKey(String cardKeyString) {
		int key;
		try {
			// A key that is not a number counts as not found.
			key = Integer.parseInt(cardKeyString);
		} catch (NumberFormatException e) {
			return -2;
		}
		CardLayout layout = main.engine.layout;
		// Searches hand2 because the peer's cards occupy player 2's hand on this device.
		for (int i = 0; i < layout.hand2.length; i++) {
			if (layout.hand2[i] == null) {
				continue;
			} else if (key == layout.hand2[i].getKey()) {
				return i;
			}
		}

		// Only the top card of the pile is checked, since the starter is the only pile card that
		// can appear in a show.
		Card top = layout.pile.getTopCard();
		if (key == top.getKey()) {
			return -1;
		} else {
			return -2;
		}
	}

	/**
	 * Parses a received number and turns a parse failure into IOException, so the handshake treats
	 * it as a link error.
	 */
	private int btParseInt(String s) throws IOException {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new IOException();
		}
	}

	/**
	 * Stores the two display names. When both players use the same name, suffixes keep them apart
	 * and agree across devices. Example: both named "P" makes the server show "P1" for itself and
	 * "P2" for the peer, while the client shows "P2" for itself and "P1" for the server.
	 */
	void btSetName(String myName, String readData, boolean isServer) {
		if (myName.equals(readData)) {
			if (isServer) {
				btPlayerName1 = myName + "1";
				btPlayerName2 = readData + "2";
			} else {
				btPlayerName1 = myName + "2";
				btPlayerName2 = readData + "1";
			}
		} else {
			btPlayerName1 = myName;
			btPlayerName2 = readData;
		}
	}

	/**
	 * Animates the cut for the first deal in three steps. Two cards move from the pile to the cut
	 * spots (type 8), both flip face up (type 3), then a TIME_WAIT_CUT pause (type 4).
	 * exitAnimationCut advances motionSeq after each step and decides the dealer after the last.
	 */
	void setAnimationCut() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			Card[] card = new Card[2];
			DrawBitmap[] bmpFrom = new DrawBitmap[2];
			DrawBitmap[] bmpTo = new DrawBitmap[2];

			int i1;
			Card c1;
			int i2;
			Card c2;
			// The first card popped always goes to the player who is not getFirstCut(). Under
			// Bluetooth each device mirrors btFirstCut, so both devices show the same card on the
			// same player's side.
			if (getFirstCut() == GameEngine.PLAYER1) {
				i2 = 0;
				c2 = layout.pile.popCard();
				i1 = 1;
				c1 = layout.pile.popCard();
			} else {
				i1 = 0;
				c1 = layout.pile.popCard();
				i2 = 1;
				c2 = layout.pile.popCard();
			}

			card[i1] = c1;
			bmpFrom[i1] = bmpAreaPile;
			bmpTo[i1] = bmpAreaCut1;
			card[i2] = c2;
			bmpFrom[i2] = bmpAreaPile;
			bmpTo[i2] = bmpAreaCut2;
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo);

			// Type 8 here pairs with mMoveAllTypeC, which exitAnimationCut reads to find the moved
			// cards.
			anmManager.init(AC_CUT, 8);
		} else if (motionSeq == 1) {
			// card1 and card2 are cleared while the flip runs and set again from mFlipAll when it
			// ends.
			Card[] card = new Card[2];
			DrawBitmap[] bmp = new DrawBitmap[2];
			card[0] = layout.card1;
			card[1] = layout.card2;
			layout.card1 = null;
			layout.card2 = null;
			bmp[0] = bmpAreaCut1;
			bmp[1] = bmpAreaCut2;
			setMotionFlipAll(card, bmp);

			anmManager.init(AC_CUT, 3);
		} else if (motionSeq == 2) {
			// The frame is redrawn with both cards face up before the pause, so the result stays
			// visible during the wait.
			drawView();
			setMotionWait(TIME_WAIT_CUT, false);

			animationWait();
			anmManager.init(AC_CUT, 4);
		}

		startAnimation();
	}

	/**
	 * Stores each finished cut step into the layout and moves to the next step. After the pause it
	 * compares ranks to choose the first dealer or cuts again on a tie.
	 */
	void exitAnimationCut() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			int i1 = 0;
			int i2 = 0;
			if (getFirstCut() == GameEngine.PLAYER1) {
				i1 = 1;
				i2 = 0;
			} else {
				i1 = 0;
				i2 = 1;
			}
			// Uses the same index choice as setAnimationCut, so each popped card returns to the
			// slot it was animated into.
			layout.card1 = mMoveAllTypeC.card[i1];
			layout.card2 = mMoveAllTypeC.card[i2];

			motionSeq++;
		} else if (motionSeq == 1) {
			layout.card1 = mFlipAll.card[0];
			layout.card2 = mFlipAll.card[1];
			layout.card1.setReverse(false);
			layout.card2.setReverse(false);

			motionSeq++;
		} else if (motionSeq == 2) {
			nextState = -1;
			boolean samePoint = false;

			// dealer stays NOPLAYER only on equal ranks, and that path returns before the value is
			// used. When getBtFirstDealer() is FIRST_DEALER_CUT_HIGHER the higher rank deals.
			// Otherwise the lower rank deals.
			int dealer = GameEngine.NOPLAYER;
			if (layout.card1.getRank() == layout.card2.getRank()) {
				samePoint = true;
			} else if (main.settings.getBtFirstDealer() == GameSettings.FIRST_DEALER_CUT_HIGHER) {
				if (layout.card1.getRank() > layout.card2.getRank()) {
					dealer = GameEngine.PLAYER1;
				} else if (layout.card1.getRank() < layout.card2.getRank()) {
					dealer = GameEngine.PLAYER2;
				}
			} else {
				if (layout.card1.getRank() > layout.card2.getRank()) {
					dealer = GameEngine.PLAYER2;
				} else if (layout.card1.getRank() < layout.card2.getRank()) {
					dealer = GameEngine.PLAYER1;
				}
			}

			// On a tie with cards left, both cut cards are dropped and two new ones are cut from
			// the same pile. With the pile empty, a full new cut starts, or under Bluetooth, when
			// the peer cut first, this side waits for the peer's next cut.
			if (samePoint) {
				if (main.engine.layout.pile.size() == 0) {
					if (checkBluetooth() && getFirstCut() == GameEngine.PLAYER2) {
						aiturn();
					} else {
						clickCut();
					}
				} else {
					layout.card1 = null;
					layout.card2 = null;
					motionSeq = 0;
					setAnimationCut();
				}
				return;
			} else {
				// The first dealer is fixed only here, so getDrawBitmapBall starts handing out peg
				// images after the first cut.
				main.engine.setFirstDealer(dealer);
				main.engine.setDealer(dealer);
				main.engine.setState(GameEngine.STATE_DEAL);
				clickDeal();

				setTitleBar();
				return;
			}
		}

		setAnimationCut();
	}

	/**
	 * Animates a deal in three steps. Cards leave the pile alternately for the two hands (type 8),
	 * player 1's cards flip face up (type 3), and player 1's hand is sorted (type 6) unless
	 * sorting is off.
	 */
	void setAnimationDeal() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// all move card
			int arrayCount = main.engine.getCountDeal() * 2;
			Card[] card = new Card[arrayCount];
			DrawBitmap[] bmpFrom = new DrawBitmap[arrayCount];
			DrawBitmap[] bmpTo = new DrawBitmap[arrayCount];
			int i1 = 0;
			int i2 = 0;

			// The first dealt card goes to hand1 when the dealer is PLAYER2, so the non-dealer
			// always receives first. exitAnimationDeal must repeat the same alternation to put
			// cards in the right hands.
			boolean toHand1 = main.engine.getDealer() != GameEngine.PLAYER1;
			for (int i = 0; i < card.length; i++) {
				if (toHand1) {
					bmpFrom[i] = bmpAreaPile;
					bmpTo[i] = bmpAreaInitHand1[i1];
					i1++;
				} else {
					bmpFrom[i] = bmpAreaPile;
					bmpTo[i] = bmpAreaInitHand2[i2];
					i2++;
				}
				toHand1 = !toHand1;
				// Example with a deal count of 6 and PLAYER1 dealing: pops 0, 2 and 4 go to hand 2
				// and pops 1, 3 and 5 to hand 1.
				card[i] = layout.pile.popCard();
			}
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo);

			anmManager.init(AC_DEAL, 8);
		} else if (motionSeq == 1) {
			// all flip card
			int cardCount = main.engine.getCountCard(layout.hand1);
			// Only player 1's cards flip; the opponent's stay face down.
			Card[] card = new Card[cardCount];
			for (int i = 0; i < card.length; i++) {
				card[i] = layout.hand1[i];
			}

			// The 2 passed to setMotionFlipAll also appears at other setMotion calls in this
			// class; mFlipAll.type == 2 is the case drawCardWithoutRatio draws at the animated
			// position.
			setMotionFlipAll(card, bmpAreaInitHand1, 2);

			anmManager.init(AC_DEAL, 3);
		} else if (motionSeq == 2) {
			// hand sort
			int autoSort = main.settings.getAutoSort();
			// SORT_DISABLE means no sorting. A zero-length animation keeps the sequence
			// moving and exitAnimationDeal leaves the hand untouched.
			if (autoSort == GameSettings.SORT_DISABLE) {
				anmManager.init(AC_DEAL, 0);
				startAnimation();
				return;
			}

			// Each sorted card is mapped back to the slot it occupies now, so it slides from its
			// old slot to its sorted slot.
			Card[] result = main.engine.getSortedHand(layout.hand1, autoSort);
			DrawBitmap[] bmpFrom = new DrawBitmap[result.length];
			DrawBitmap[] bmpTo = new DrawBitmap[result.length];

			for (int i = 0; i < result.length; i++) {
				bmpTo[i] = bmpAreaInitHand1[i];
				for (int j = 0; j < layout.hand1.length; j++) {
					if (result[i] == null) continue;
					if (layout.hand1[j] == null) continue;
					if (result[i].getKey() == layout.hand1[j].getKey()) {
						bmpFrom[i] = bmpAreaInitHand1[j];
						break;
					}
				}
			}

			// hand1 is emptied while the sort moves, and exitAnimationDeal refills it from
			// mMoveAll in sorted order.
			for (int i = 0; i < layout.hand1.length; i++) {
				layout.hand1[i] = null;
			}
			setMotionMoveAll(result, bmpFrom, bmpTo);

			anmManager.init(AC_DEAL, 6);
		}

		startAnimation();
	}

	/**
	 * Puts the dealt cards into the hands after each deal step. After the last step it either
	 * scores the five-card opening points through a peg move or passes the turn straight to the
	 * discard.
	 */
	void exitAnimationDeal() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			int i1 = 0;
			int i2 = 0;
			// Must match the alternation in setAnimationDeal so each card reaches the hand it was
			// animated to.
			boolean toHand1 = main.engine.getDealer() != GameEngine.PLAYER1;
			for (int i = 0; i < mMoveAllTypeC.card.length; i++) {
				if (toHand1) {
					layout.hand1[i1] = mMoveAllTypeC.card[i];
					i1++;
				} else {
					layout.hand2[i2] = mMoveAllTypeC.card[i];
					i2++;
				}
				toHand1 = !toHand1;
			}

			motionSeq++;
		} else if (motionSeq == 1) {
			for (int i = 0; i < layout.hand1.length; i++) {
				if (layout.hand1[i] != null) {
					layout.hand1[i].setReverse(false);
				}
			}

			motionSeq++;
		} else if (motionSeq == 2) {
			// With sorting off, the zero-length step left mMoveAll unchanged, so hand1 is not
			// rebuilt from it.
			if (main.settings.getAutoSort() != GameSettings.SORT_DISABLE) {
				for (int i = 0; i < mMoveAll.card.length; i++) {
					layout.hand1[i] = mMoveAll.card[i];
				}
			}

			if (main.settings.getBtVariant() == GameSettings.VARIANT_FIVE_CARD
					&& main.engine.getScore1() == 0
					&& main.engine.getScore2() == 0){
				// variant 1: the non-dealer starts with 3 points
				int player = main.engine.getNonDealer();
				int score = GameEngine.POINT_FIVE_LEADING;
				clickPlayMovePeg(player, score, true, GameEngine.STATE_DISCARD_ELDER);
			} else {
				// The turn passes from dealer to non-dealer, and that player discards first in
				// STATE_DISCARD_ELDER.
				changeTurn();

				main.engine.setState(GameEngine.STATE_DISCARD_ELDER);
				nextState = getThinkState();
				anmManager.stop();
				initMotionLayout();
				drawView();
			}
			return;
		}

		setAnimationDeal();
	}

	/**
	 * Picks the discard animation for whoever is discarding; player 1 has an extra flip step.
	 */
	void setAnimationDiscard() {
		if (main.engine.getTurn() == GameEngine.PLAYER1) {
			setAnimationDiscard1();
		} else {
			setAnimationDiscard2();
		}
	}

	void exitAnimationDiscard() {
		if (main.engine.getTurn() == GameEngine.PLAYER1) {
			exitAnimationDiscard1();
		} else {
			exitAnimationDiscard2();
		}
	}

	/**
	 * Player 1's discard in two steps: the chosen cards flip face down (type 3), then every card
	 * moves (type 6). Kept cards pack into the first Hand slots and the discards go to the
	 * dealer's crib.
	 */
	void setAnimationDiscard1() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// selected flip card
			Card[] card = new Card[motionSelectedIndex.length];
			// Selected cards are taken from their InitHand slots because they still sit where the
			// deal placed them.
			DrawBitmap[] bmp =
					new DrawBitmap[motionSelectedIndex.length];

			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				card[i] = layout.hand1[index];
				bmp[i] = bmpAreaInitHand1[index];
			}

			setMotionFlipAll(card, bmp, 2);
			anmManager.init(AC_DISCARD, 3);
		} else if (motionSeq == 1) {
			// all move card
			int arrayCount = main.engine.getCountDeal();
			Card[] card = new Card[arrayCount];
			DrawBitmap[] bmpFrom = new DrawBitmap[arrayCount];
			DrawBitmap[] bmpTo = new DrawBitmap[arrayCount];
			int i1 = 0;

			// Kept cards come first in the move list, followed by the discards.
			// exitAnimationDiscard1 relies on that order. Example: six cards with slots 1 and 4
			// chosen give [h0, h2, h3, h5, h1, h4], and the kept four land in Hand slots 0 to 3.
			for (int i = 0; i < layout.hand1.length; i++) {
				if (layout.hand1[i] != null) {
					boolean maybeSelected = false;
					for (int j = 0; j < motionSelectedIndex.length; j++) {
						if (i == motionSelectedIndex[j]) {
							maybeSelected = true;
							break;
						}
					}
					if (!maybeSelected) {
						// kept card moves to its hand position
						card[i1] = layout.hand1[i];
						bmpFrom[i1] = bmpAreaInitHand1[i];
						bmpTo[i1] = bmpAreaHand1[i1];
						i1++;
					}
				}
			}

			// Discards follow motionSelectedIndex order, which is rising slot order.
			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				// move discard card to crib
				card[i1] = layout.hand1[index];
				bmpFrom[i1] = bmpAreaInitHand1[index];
				if (main.engine.getDealer() == GameEngine.PLAYER1) {
					bmpTo[i1] = bmpAreaCrib1;
				} else {
					bmpTo[i1] = bmpAreaCrib2;
				}
				i1++;
			}
			setMotionMoveAll(card, bmpFrom, bmpTo, 2);

			anmManager.init(AC_DISCARD, 6);
		}

		startAnimation();
	}

	/**
	 * Applies player 1's discard. After the flip the chosen cards are marked face down. After the
	 * move the kept cards are taken from the start of mMoveAll into a packed new hand, the
	 * discards are pushed to the dealer's crib, the turn passes and the next discard state is
	 * entered.
	 */
	void exitAnimationDiscard1() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// The face-down flag keeps the discarded cards drawn as backs once they sit in the
			// crib.
			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				layout.hand1[index].setReverse(true);
			}

			motionSeq++;
		} else if (motionSeq == 1) {
			int i1 = 0;
			// A fresh array replaces hand1, so the kept cards fill slots 0 up to the kept count
			// and the remaining slots stay null.
			Card[] newHand = new Card[layout.hand1.length];
			for (int i = 0; i < newHand.length; i++) {
				newHand[i] = null;
			}

			for (int i = 0; i < layout.hand1.length; i++) {
				if (layout.hand1[i] != null) {
					boolean maybeSelected = false;
					for (int j = 0; j < motionSelectedIndex.length; j++) {
						if (i == motionSelectedIndex[j]) {
							maybeSelected = true;
							break;
						}
					}
					if (!maybeSelected) {
						// kept card
						newHand[i1] = mMoveAll.card[i1];
						i1++;
					}
				}
			}

			// The discards are pushed from the old hand before it is replaced, because the old
			// hand is the only place that still holds them.
			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				// move discard card to crib
				if (main.engine.getDealer() == GameEngine.PLAYER1) {
					layout.crib1.pushCard(layout.hand1[index]);
				} else {
					layout.crib2.pushCard(layout.hand1[index]);
				}
			}
			// The hand is replaced only after the crib push above, since that push still reads the
			// discards from the old hand1.
			layout.hand1 = newHand;

			changeTurn();

			main.engine.setState(motionNextState);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();

			if (motionNextState == GameEngine.STATE_CUT2) {
				nextState = -1;
				clickCut2();
			}
			return;
		}

		setAnimationDiscard1();
	}

	/**
	 * The opponent's discard: its cards are already face down, so only the single move step runs,
	 * with the same kept-first ordering as player 1's.
	 */
	void setAnimationDiscard2() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// all move card
			int arrayCount = main.engine.getCountDeal();
			Card[] card = new Card[arrayCount];
			DrawBitmap[] bmpFrom = new DrawBitmap[arrayCount];
			DrawBitmap[] bmpTo = new DrawBitmap[arrayCount];
			int i2 = 0;

			// Example: slots 0 and 2 of six chosen give [h1, h3, h4, h5, h0, h2]; the kept four go
			// to Hand slots 0 to 3 and the last two to the crib.
			for (int i = 0; i < layout.hand2.length; i++) {
				if (layout.hand2[i] != null) {
					boolean maybeSelected = false;
					for (int j = 0; j < motionSelectedIndex.length; j++) {
						if (i == motionSelectedIndex[j]) {
							maybeSelected = true;
							break;
						}
					}
					if (!maybeSelected) {
						// kept card moves to its hand position
						card[i2] = layout.hand2[i];
						bmpFrom[i2] = bmpAreaInitHand2[i];
						bmpTo[i2] = bmpAreaHand2[i2];
						i2++;
					}
				}
			}

			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				// move discard card to crib
				card[i2] = layout.hand2[index];
				bmpFrom[i2] = bmpAreaInitHand2[index];
				if (main.engine.getDealer() == GameEngine.PLAYER1) {
					bmpTo[i2] = bmpAreaCrib1;
				} else {
					bmpTo[i2] = bmpAreaCrib2;
				}
				i2++;
			}
			setMotionMoveAll(card, bmpFrom, bmpTo, 2);

			anmManager.init(AC_DISCARD, 6);
		}

		startAnimation();
	}

	/**
	 * Applies the opponent's discard just as exitAnimationDiscard1 does, but in one step, since
	 * there was no flip.
	 */
	void exitAnimationDiscard2() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			int i2 = 0;
			Card[] newHand = new Card[layout.hand2.length];
			for (int i = 0; i < newHand.length; i++) {
				newHand[i] = null;
			}

			for (int i = 0; i < layout.hand2.length; i++) {
				if (layout.hand2[i] != null) {
					boolean maybeSelected = false;
					for (int j = 0; j < motionSelectedIndex.length; j++) {
						if (i == motionSelectedIndex[j]) {
							maybeSelected = true;
							break;
						}
					}
					if (!maybeSelected) {
						// kept card
						newHand[i2] = mMoveAll.card[i2];
						i2++;
					}
				}
			}

			for (int i = 0; i < motionSelectedIndex.length; i++) {
				int index = motionSelectedIndex[i];
				// move discard card to crib
				if (main.engine.getDealer() == GameEngine.PLAYER1) {
					layout.crib1.pushCard(layout.hand2[index]);
				} else {
					layout.crib2.pushCard(layout.hand2[index]);
				}
			}
			layout.hand2 = newHand;

			changeTurn();

			main.engine.setState(motionNextState);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();

			if (motionNextState == GameEngine.STATE_CUT2) {
				nextState = -1;
				clickCut2();
			}
			return;
		}

		setAnimationDiscard2();
	}

	/**
	 * Cuts the starter in four steps. The bottom card of the pile moves out to the third cut spot,
	 * flips face up, and moves back onto the pile. Then either a his heels message and pause runs,
	 * or a zero-length step.
	 */
	void setAnimationCut2() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// pile -> 3rd cut
			Card card = layout.pile.popBottomCard();
			// popBottomCard takes the bottom card, and exitAnimationCut2 puts it back on top,
			// where pile.getTopCard finds it during the show.
			DrawBitmap bmpFrom = bmpAreaPile;
			DrawBitmap bmpTo = getBitmapArea(posCut3X, posCut3Y);
			setMotionMove(card, bmpFrom, bmpTo, 1);

			anmManager.init(AC_CUT2, 5);
		} else if (motionSeq == 1) {
			// flip
			Card card = mMove.card;
			// Each step builds a fresh area for the third cut spot, so the flip and the return
			// move start exactly where the first move ended.
			DrawBitmap bmp = getBitmapArea(posCut3X, posCut3Y);
			setMotionFlip(card, bmp);

			anmManager.init(AC_CUT2, 2);
		} else if (motionSeq == 2) {
			// 3rd cut -> pile
			Card card = mFlip.card;
			// The card comes from mFlip, the card that just turned face up, so the face-up card is
			// the one that moves back.
			DrawBitmap bmpFrom = getBitmapArea(posCut3X, posCut3Y);
			DrawBitmap bmpTo = bmpAreaPile;
			setMotionMove(card, bmpFrom, bmpTo);

			anmManager.init(AC_CUT2, 5);
		} else if (motionSeq == 3) {
			// The message goes to the dealer's slot, since his heels scores for the dealer.
			if (main.engine.checkHisHeel() == true) {
				// his heels message
				setDrawMessage(main.engine.getDealer(), bmpMsgHisHeels, posMsgWidthSmall);
				drawView();
				initMotionTime();
				setMotionWait(motionTimeWaitMsg, false);

				anmManager.init(AC_CUT2, 4);
			} else {
				anmManager.init(AC_CUT2, 0);
			}

		}
		startAnimation();
	}

	/**
	 * Commits each starter step and enters STATE_PLAY at the end. Step 1 turns the card face up
	 * and step 2 puts it on top of the pile.
	 */
	void exitAnimationCut2() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			motionSeq++;
		} else if (motionSeq == 1) {
			mFlip.card.setReverse(false);

			motionSeq++;
		} else if (motionSeq == 2) {
			// mMove was set again for the return move, so it holds the starter card here.
			layout.pile.pushCard(mMove.card);

			motionSeq++;
		} else if (motionSeq == 3) {
			// Clearing messages here removes the his heels text before the play starts.
			main.engine.setState(GameEngine.STATE_PLAY);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			initDrawMessage();
			drawView();

			// His heels gives the dealer 2 points once the state is already STATE_PLAY, and the
			// turn does not change.
			if (main.engine.checkHisHeel() == true) {
				nextState = -1;
				int player = main.engine.getDealer();
				int score = GameEngine.POINT_HIS_HEELS;
				clickPlayMovePeg(player, score, false, GameEngine.STATE_PLAY);
			}
			return;
		}

		setAnimationCut2();
	}

	/**
	 * Picks the play animation for the player whose turn it is. The opponent's version has an
	 * extra flip step, so its step numbers run one higher.
	 */
	void setAnimationPlay() {
		if (main.engine.getTurn() == GameEngine.PLAYER1) {
			setAnimationPlay1();
		} else {
			setAnimationPlay2();
		}
	}

	void exitAnimationPlay() {
		if (main.engine.getTurn() == GameEngine.PLAYER1) {
			exitAnimationPlay1();
		} else {
			exitAnimationPlay2();
		}
	}

	/**
	 * Player 1's play: the card moves to the next discard slot, any combination message is shown
	 * and the peg hops one hole per step, a pause follows, and the running count is shown.
	 * exitAnimationPlay1 chooses and repeats the steps.
	 */
	void setAnimationPlay1() {
		if (motionSeq == 0) {
			// move hand to discard
			Card[] hand = main.engine.getPlayerHand();
			// The full hand is saved only while the hand still holds every kept card, which is the
			// moment of its first play.
			if (main.engine.getCountCard(hand)
					== main.engine.getCountHand()) {
				backupHand1 = main.engine.copyHand(hand);
			}

			Card card = hand[motionIndex];
			hand[motionIndex] = null;
			DrawBitmap bmpFrom = bmpAreaHand1[motionIndex];
			DrawBitmap bmpTo =
					getBitmapArea(getPosXDiscardNext(card), posDiscardY1);
			setMotionMove(card, bmpFrom, bmpTo);

			// In drag modes the card has already been dropped on that slot, so step 0 uses a
			// zero-length animation.
			if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
				anmManager.init(AC_PLAY, 5);
			} else {
				anmManager.init(AC_PLAY, 0);
			}
		} else if (motionSeq == 1) {
			// message comb
			int combStatus = main.engine.getDiscardComb();
			int width = getDrawMessageWidth(combStatus);
			DrawBitmap bmp = getDrawMessageComb(combStatus);

			initDrawMessage();
			setDrawMessage(bmp, width);

			// Step 1 runs once per hole. motionMovePegIndex holds the hops done so far, so each
			// run moves the peg from one hole to the next.
			motionPlayer = GameEngine.PLAYER1;
			motionMovePeg = main.engine.getMovePeg(motionPlayer);
			setAnmFlgPeg(motionMovePeg);
			// The hop starts at getPegScore of the peg plus the hops so far and ends one hole
			// further; getAreaBoardPegFrom returns start holes while the score is 0.
			int movePegIndex =
					main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
			DrawBitmap bmpFrom =
					getAreaBoardPegFrom(motionPlayer, movePegIndex);
			DrawBitmap bmpTo =
					getAreaBoardPegTo(motionPlayer, movePegIndex + 1);
			DrawBitmap bmpBall = getDrawBitmapBall(motionPlayer);
			initMotionTime();
			setMotionMoveImage(bmpBall, bmpFrom, bmpTo, motionTimeMovePeg);

			// Without the board the hop runs as a zero-length step, so the score loop still
			// finishes one step per hole.
			if (main.settings.getCribbageBoard()) {
				anmManager.init(AC_PLAY, 12);
			} else {
				anmManager.init(AC_PLAY, 0);
			}
		} else if (motionSeq == 2) {
			drawView();
			initMotionTime();
			setMotionWait(motionTimeWaitMsg, false);

			anmManager.init(AC_PLAY, 4);
		} else if (motionSeq == 3) {
			// draw message
			int point = main.engine.getDiscardPoint();
			// Example: a running count of 23 shows bmpMsgNum[2] and bmpMsgNum[3] in player 1's
			// small message.
			DrawBitmap[] bmp = getDrawMessageCount(point);

			initDrawMessage();
			setDrawMessage(bmp, posMsgWidthSmall);

			anmManager.init(AC_PLAY, 0);
		}
		startAnimation();
	}

	/**
	 * Commits player 1's play step by step and picks the next step. A play that scores runs the
	 * peg hops, sets the score, may end the game and then pauses. A play without score jumps
	 * straight to the count message. The last step settles Go flags and the turn, then hands the
	 * last-card points to clickPlayMovePeg.
	 */
	void exitAnimationPlay1() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// The card's owner is recorded at the index it is about to take, so discardPlayer and
			// layout.discard stay aligned.
			int index = layout.discard.size();
			main.engine.discardPlayer[index] = GameEngine.PLAYER1;
			layout.discard.pushCard(mMove.card);

			// get score comb
			int discardComb = main.engine.getDiscardComb();
			motionScore = main.engine.getDiscardCombPoint(discardComb);
			// With no combination points, steps 1 and 2 are skipped and the count message shows
			// next.
			if (motionScore == 0) {
				motionSeq = 3;
			} else {
				motionSeq++;
			}

			motionMovePegIndex = 0;
		} else if (motionSeq == 1) {
			// Counts this hop and asks whether another is needed.
			motionMovePegIndex++;
			int movePeg = main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
			// Example with a peg score of 10, a score of 10 and 2 points: after hop 1, 11 < 12
			// runs another hop; after hop 2, 12 < 12 fails and the score is set. The target score
			// also stops the hops.
			if (movePeg < motionScore + main.engine.getScore1()
					&& movePeg < main.engine.getTargetScore()) {
				setAnimationPlay();
				return;
			} else {
				clearAnmFlgPeg();

				// set score
				main.engine.setScore(motionPlayer, motionScore);

				// A winning play stops the chain here and opens the end dialog; the turn and state
				// rules below are skipped.
				if (main.engine.isGameEnd()) {
					nextState = getThinkState();
					anmManager.stop();
					initMotionLayout();
					drawView();

					main.engine.setState(GameEngine.STATE_GAME_END);

					showMessageThread();
					return;
				}

				motionSeq++;
			}
		} else if (motionSeq == 2) {
			motionSeq++;
		} else if (motionSeq == 3) {
			// A count of exactly 31, or a completed double Go, ends the sequence, so both Go flags
			// are cleared for the next count.
			if (main.engine.getDiscardPoint() == GameEngine.CHECK_THIRTY_ONE
					|| main.engine.flgGoReset) {
				main.engine.flgGo = false;
				main.engine.flgGoReset = false;
			}

			// The turn passes when the opponent still has cards and no Go is pending. It also
			// passes when player 1 has run out of cards while the play continues. Otherwise player
			// 1 plays again.
			boolean changeTurn = false;
			if (main.engine.getCountCard(layout.hand2) > 0
					&& main.engine.flgGo == false) {
				changeTurn = true;
			} else if (main.engine.getCountCard(layout.hand1) == 0
					&& !main.engine.isPlayEnd()) {
				changeTurn = true;
			}

			// STATE_PLAY_BACK makes exitAnimationPlayMovePeg start clickPlayBack. STATE_PLAY keeps
			// playing.
			int nextStatus;
			if (main.engine.isPlayEnd()) {
				nextStatus = GameEngine.STATE_PLAY_BACK;
			} else {
				nextStatus = GameEngine.STATE_PLAY;
			}

			nextState = -1;
			anmManager.stop();
			initMotionLayout();

			int player = GameEngine.PLAYER1;
			// getLastScore supplies the points that clickPlayMovePeg adds after the combination
			// points, which can be 0. That peg move also applies the turn change and next state.
			int score = main.engine.getLastScore();
			clickPlayMovePeg(player, score, changeTurn, nextStatus);
			return;
		}

		setAnimationPlay();
	}


	/**
	 * The opponent's play: the card first flips face up in its hand slot (type 2), then follows
	 * the same steps as player 1's, each one number higher.
	 */
	void setAnimationPlay2() {
		if (motionSeq == 0) {
			// flip opponent's card
			Card[] hand = main.engine.getPlayerHand();
			if (main.engine.getCountCard(hand)
					== main.engine.getCountHand()) {
				backupHand2 = main.engine.copyHand(hand);
			}

			// The slot is emptied before the flip starts, so the card is drawn only through the
			// flip layout.
			Card card = hand[motionIndex];
			hand[motionIndex] = null;
			DrawBitmap bmp = bmpAreaHand2[motionIndex];
			setMotionFlip(card, bmp);

			anmManager.init(AC_PLAY, 2);
		} else if (motionSeq == 1) {
			// move hand to discard
			Card card = mFlip.card;
			// Uses the card that just flipped and places it in the opponent's discard row.
			DrawBitmap bmpFrom = bmpAreaHand2[motionIndex];
			DrawBitmap bmpTo =
					getBitmapArea(getPosXDiscardNext(mFlip.card), posDiscardY2);
			setMotionMove(card, bmpFrom, bmpTo);

			anmManager.init(AC_PLAY, 5);
		} else if (motionSeq == 2) {
			// message comb
			int combStatus = main.engine.getDiscardComb();
			int width = getDrawMessageWidth(combStatus);
			DrawBitmap bmp = getDrawMessageComb(combStatus);

			initDrawMessage();
			setDrawMessage(bmp, width);

			motionPlayer = GameEngine.PLAYER2;
			motionMovePeg = main.engine.getMovePeg(motionPlayer);
			setAnmFlgPeg(motionMovePeg);
			int movePegIndex =
					main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
			DrawBitmap bmpFrom =
					getAreaBoardPegFrom(motionPlayer, movePegIndex);
			DrawBitmap bmpTo =
					getAreaBoardPegTo(motionPlayer, movePegIndex + 1);
			DrawBitmap bmpBall = getDrawBitmapBall(motionPlayer);
			initMotionTime();
			setMotionMoveImage(bmpBall, bmpFrom, bmpTo, motionTimeMovePeg);

			if (main.settings.getCribbageBoard()) {
				anmManager.init(AC_PLAY, 12);
			} else {
				anmManager.init(AC_PLAY, 0);
			}
		} else if (motionSeq == 3) {
			drawView();
			initMotionTime();
			setMotionWait(motionTimeWaitMsg, false);

			anmManager.init(AC_PLAY, 4);
		} else if (motionSeq == 4) {
			// draw message
			int point = main.engine.getDiscardPoint();
			DrawBitmap[] bmp = getDrawMessageCount(point);

			initDrawMessage();
			setDrawMessage(bmp, posMsgWidthSmall);

			anmManager.init(AC_PLAY, 0);
		}
		startAnimation();
	}

	/**
	 * Commits the opponent's play. This is exitAnimationPlay1 shifted one step, with player 2's
	 * hand and score, and step 0 turns the played card face up.
	 */
	void exitAnimationPlay2() {
		CardLayout layout = main.engine.getCardLayout();

		// setReverse(false) keeps the played card face up in the discard row once the flip ends.
		if (motionSeq == 0) {
			mFlip.card.setReverse(false);

			motionSeq++;
		} else if (motionSeq == 1) {
			int index = layout.discard.size();
			main.engine.discardPlayer[index] = GameEngine.PLAYER2;
			layout.discard.pushCard(mMove.card);

			// get score comb
			int discardComb = main.engine.getDiscardComb();
			motionScore = main.engine.getDiscardCombPoint(discardComb);
			// With no combination points, steps 2 and 3 are skipped and the count message shows
			// next.
			if (motionScore == 0) {
				motionSeq = 4;
			} else {
				motionSeq++;
			}

			motionMovePegIndex = 0;
		} else if (motionSeq == 2) {
			motionMovePegIndex++;
			int movePeg = main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
			if (movePeg < motionScore + main.engine.getScore2()
					&& movePeg < main.engine.getTargetScore()) {
				setAnimationPlay();
				return;
			} else {
				clearAnmFlgPeg();

				// set score
				main.engine.setScore(motionPlayer, motionScore);

				if (main.engine.isGameEnd()) {
					nextState = getThinkState();
					anmManager.stop();
					initMotionLayout();
					drawView();

					main.engine.setState(GameEngine.STATE_GAME_END);

					showMessageThread();
					return;
				}

				motionSeq++;
			}
		} else if (motionSeq == 3) {
			motionSeq++;
		} else if (motionSeq == 4) {
			if (main.engine.getDiscardPoint() == GameEngine.CHECK_THIRTY_ONE
					|| main.engine.flgGoReset) {
				main.engine.flgGo = false;
				main.engine.flgGoReset = false;
			}

			boolean changeTurn = false;
			// Mirror of player 1's rule: pass when player 1 has cards and no Go is pending, or
			// when the opponent ran out of cards while the play continues.
			if (main.engine.getCountCard(layout.hand1) > 0
					&& main.engine.flgGo == false) {
				changeTurn = true;
			} else if (main.engine.getCountCard(layout.hand2) == 0
					&& !main.engine.isPlayEnd()) {
				changeTurn = true;
			}

			int nextStatus;
			if (main.engine.isPlayEnd()) {
				nextStatus = GameEngine.STATE_PLAY_BACK;
			} else {
				nextStatus = GameEngine.STATE_PLAY;
			}

			nextState = -1;
			anmManager.stop();
			initMotionLayout();

			int player = GameEngine.PLAYER2;
			int score = main.engine.getLastScore();
			clickPlayMovePeg(player, score, changeTurn, nextStatus);
			return;
		}

		setAnimationPlay();
	}

	/**
	 * Ends the play in three steps: a pause, a flip of any face-down cards left in the opponent's
	 * hand, then every discard moves back to the slot it held in its owner's saved hand.
	 */
	void setAnimationPlayBack() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			drawView();
			initMotionTime();
			setMotionWait(motionTimeWaitMsg, false);

			anmManager.init(AC_PLAY_BACK, 4);
		} else if (motionSeq == 1) {
			// all flip card
			int[] flipIndex = getFlipCardIndex(layout.hand2);
			// With no face-down cards, a zero-length step keeps the step count the same.
			if (flipIndex.length == 0) {
				anmManager.init(AC_PLAY_BACK, 0);
				startAnimation();
				return;
			}

			Card[] card = new Card[flipIndex.length];
			DrawBitmap[] bmp = new DrawBitmap[flipIndex.length];
			for (int i = 0; i < flipIndex.length; i++) {
				card[i] = layout.hand2[flipIndex[i]];
				bmp[i] = bmpAreaHand2[flipIndex[i]];
			}
			setMotionFlipAll(card, bmp, 2);

			anmManager.init(AC_PLAY_BACK, 3);
		} else if (motionSeq == 2) {
			// all move discard
			initDrawMessage();

			// Each discard's home slot is found in the saved full hand of its owner, so the cards
			// return to their places before play.
			Card[] list = layout.discard.getCardList();
			Card[] card = new Card[list.length];
			DrawBitmap[] bmpFrom = new DrawBitmap[list.length];
			DrawBitmap[] bmpTo = new DrawBitmap[list.length];

			for (int i = 0; i < list.length; i++) {
				card[i] = list[i];
				bmpFrom[i] = bmpAreaDiscard[i];

				// discardPlayer tells which saved hand to search and which area row to aim for.
				int index;
				if (main.engine.discardPlayer[i] == GameEngine.PLAYER1) {
					index = main.engine.getIndexHand(backupHand1, list[i]);
					bmpTo[i] = bmpAreaHand1[index];
				} else {
					index = main.engine.getIndexHand(backupHand2, list[i]);
					bmpTo[i] = bmpAreaHand2[index];
				}
			}
			setMotionMoveAll(card, bmpFrom, bmpTo, 2);

			anmManager.init(AC_PLAY_BACK, 6);
		}
		startAnimation();
	}

	/**
	 * Finishes the return from play. The opponent's remaining cards are marked face up, then the
	 * discard row is emptied, the saved full hands become the hands again and the non-dealer shows
	 * first in STATE_SHOW_ELDER.
	 */
	void exitAnimationPlayBack() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			motionSeq++;
		} else if (motionSeq == 1) {
			for (int i = 0; i < layout.hand2.length; i++) {
				if (layout.hand2[i] != null) {
					layout.hand2[i].setReverse(false);
				}
			}

			motionSeq++;
		} else if (motionSeq == 2) {
			// The non-dealer gets the turn here, whoever made the last play.
			setTurn(main.engine.getNonDealer());
			layout.discard.clear();
			// The saved arrays become the hands, so the cards animated back are the ones already
			// in those slots.
			layout.hand1 = backupHand1;
			layout.hand2 = backupHand2;

			main.engine.setState(GameEngine.STATE_SHOW_ELDER);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();
			return;
		}

		setAnimationPlayBack();
	}

	/**
	 * Shows one combination in three steps. The selected cards move to the centred meld row (type
	 * 8), the engine scores the combination and its message shows during a pause (type 4), then
	 * the cards move back to their hand slots and the pile (type 8).
	 */
	void setAnimationShow() {
		CardLayout layout = main.engine.getCardLayout();
		int y = (int) (posCombY * main.getRatio());

		if (motionSeq == 0) {
			// hand -> comb
			int cardCount = motionSelectedIndex.length;
			if (motionSelectedPile) cardCount++;

			Card[] list = main.engine.getPlayerHand();
			Card[] card = new Card[cardCount];
			DrawBitmap[] bmpFrom = new DrawBitmap[cardCount];
			DrawBitmap[] bmpTo = new DrawBitmap[cardCount];
			int startX = getPosXComb(cardCount);

			int i = 0;

			// The pile card, when selected, takes the first meld position, ahead of the hand
			// cards.
			if (motionSelectedPile) {
				card[i] = layout.pile.getTopCard();
				bmpFrom[i] = bmpAreaPile;
				bmpTo[i] = getBitmapAreaWithoutRatio(startX, y);
				i++;
			}

			for (int h = 0; h < motionSelectedIndex.length; h++) {
				int j = motionSelectedIndex[h];
				card[i] = list[j];
				if (main.engine.getTurn() == GameEngine.PLAYER1) {
					bmpFrom[i] = bmpAreaHand1[j];
				} else {
					bmpFrom[i] = bmpAreaHand2[j];
				}
				int x = startX + baseCardWidth * i;
				bmpTo[i] = getBitmapAreaWithoutRatio(x, y);
				i++;
			}
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo, 2);

			anmManager.init(AC_SHOW, 8);
		} else if (motionSeq == 1) {
			//set layout comb
			int status = main.engine.getComb(motionSelectedCard, allCombs);
			// The status is computed against allCombs before this combination is added, then the
			// new one is recorded for later checks.
			CardComb data = new CardComb(motionSelectedCard, status);
			allCombs.add(data);
			int score = main.engine.getCombPoint(motionSelectedCard, status);
			main.engine.addPlayerCombScore(score);

			// draw message
			int width = getDrawMessageWidth(status);
			DrawBitmap bmp = getDrawMessageComb(status);
			initDrawMessage();
			setDrawMessage(bmp, width);

			drawView();
			initMotionTime();
			setMotionWait(motionTimeWaitMsg, false);

			anmManager.init(AC_SHOW, 4);
		} else if (motionSeq == 2) {
			// comb -> back to hand and pile
			int cardCount = motionSelectedIndex.length;
			if (motionSelectedPile) cardCount++;

			Card[] card = layout.meld.getCardList();
			DrawBitmap[] bmpFrom = new DrawBitmap[cardCount];
			DrawBitmap[] bmpTo = new DrawBitmap[cardCount];
			int startX = getPosXComb(cardCount);

			int i = 0;
			if (motionSelectedPile) {
				int px = startX;
				bmpFrom[i] = getBitmapAreaWithoutRatio(px, y);
				bmpTo[i] = bmpAreaPile;
				i++;
			}

			for (int h = 0; h < motionSelectedIndex.length; h++) {
				int j = motionSelectedIndex[h];
				if (main.engine.getTurn() == GameEngine.PLAYER1) {
					bmpTo[i] = bmpAreaHand1[j];
				} else {
					bmpTo[i] = bmpAreaHand2[j];
				}
				int px = startX + baseCardWidth * i;
				bmpFrom[i] = getBitmapAreaWithoutRatio(px, y);
				i++;
			}
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo, 2);

			anmManager.init(AC_SHOW, 8);
		}
		startAnimation();
	}

	void exitAnimationShow() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {

			// The shown cards leave their hand slots and the pile top is popped into the meld
			// first, which keeps the meld in animation order.
			Card[] hand = main.engine.getPlayerHand();
			for (int h = 0; h < motionSelectedIndex.length; h++) {
				int j = motionSelectedIndex[h];
				hand[j] = null;
			}

			int i = 0;
			// Skips the pile card's entry in mMoveAllTypeC so only the hand cards are pushed after
			// it.
			if (motionSelectedPile) {
				layout.meld.pushCard(layout.pile.popCard());
				i++;
			}

			for (int h = i; h < mMoveAllTypeC.card.length; h++) {
				layout.meld.pushCard(mMoveAllTypeC.card[h]);
			}

			motionSeq++;
		} else if (motionSeq == 1) {
			// erase message
			initDrawMessage();

			motionSeq++;
		} else if (motionSeq == 2) {
			// pile card back to pile, hand cards back to hand, clear comb
			// Cards go back in animation order: the pile card first if selected, then hand cards
			// in motionSelectedIndex order.
			int i = 0;
			if (motionSelectedPile) {
				layout.pile.pushCard(mMoveAllTypeC.card[i]);
				i++;
			}
			Card[] hand = main.engine.getPlayerHand();
			for (int h = 0; h < motionSelectedIndex.length; h++) {
				int j = motionSelectedIndex[h];
				hand[j] = mMoveAllTypeC.card[i];
				i++;
			}

			layout.meld.clear();

			main.engine.setState(motionNextState);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();
			// The auto listing continues when it is running, or when the offline opponent is
			// showing: the next combination is shown, or the step ends with Done once the list is
			// used up.
			if (checkAuto ||
					(!checkBluetooth() && main.engine.getTurn() == GameEngine.PLAYER2)) {
				nextState = -1;
				if (motionAutoIndex < motionAutoList.length) {
					clickCombinationAutoShow();
				} else {
					clickCombinationDone();
				}
			}
			return;
		}

		setAnimationShow();
	}

	/**
	 * Turns the crib into the current player's hand in three steps. The crib cards move into the
	 * hand slots (type 8), flip face up (type 3), and are sorted for player 1 (type 6). The
	 * opponent or disabled sorting gets a zero-length step instead.
	 */
	void setAnimationShowCrib() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			// player's crib -> hand
			Card[] list = main.engine.getPlayerCrib().getCardList();
			Card[] card = new Card[list.length];
			DrawBitmap[] bmpFrom = new DrawBitmap[list.length];
			DrawBitmap[] bmpTo = new DrawBitmap[list.length];
			for (int i = 0; i < list.length; i++) {
				card[i] = list[i];
				if (main.engine.getTurn() == GameEngine.PLAYER1) {
					bmpFrom[i] = bmpAreaCrib1;
					bmpTo[i] = bmpAreaHand1[i];
				} else {
					bmpFrom[i] = bmpAreaCrib2;
					bmpTo[i] = bmpAreaHand2[i];
				}
			}

			// The hand and the crib are emptied before the move, so the cards are drawn only
			// through the move layout until exitAnimationShowCrib puts them in the hand.
			Card[] hand = main.engine.getPlayerHand();
			for (int i = 0; i < layout.hand1.length; i++) {
				hand[i] = null;
			}
			main.engine.getPlayerCrib().clear();

			setMotionMoveAllTypeC(card, bmpFrom, bmpTo);

			anmManager.init(AC_SHOW_CRIB, 8);
		} else if (motionSeq == 1) {
			//flip after move
			Card[] card = new Card[mMoveAllTypeC.card.length];
			DrawBitmap[] bmp = new DrawBitmap[mMoveAllTypeC.card.length];

			for (int i = 0; i < mMoveAllTypeC.card.length; i++) {
				card[i] = mMoveAllTypeC.card[i];
				if (main.engine.getTurn() == GameEngine.PLAYER1) {
					bmp[i] = bmpAreaHand1[i];
				} else {
					bmp[i] = bmpAreaHand2[i];
				}
			}
			setMotionFlipAll(card, bmp, 2);

			anmManager.init(AC_SHOW_CRIB, 3);
		} else if (motionSeq == 2) {
			// sort
			int autoSort = main.settings.getAutoSort();
			// Only player 1's crib is sorted. The opponent's crib cards stay in crib order.
			if (main.engine.getTurn() == GameEngine.PLAYER2
					|| autoSort == GameSettings.SORT_DISABLE) {
				anmManager.init(AC_SHOW_CRIB, 0);
				startAnimation();
				return;
			}

			Card[] result = main.engine.getSortedHand(layout.hand1, autoSort);

			DrawBitmap[] bmpFrom = new DrawBitmap[result.length];
			DrawBitmap[] bmpTo = new DrawBitmap[result.length];

			for (int i = 0; i < result.length; i++) {
				bmpTo[i] = bmpAreaHand1[i];
				for (int j = 0; j < layout.hand1.length; j++) {
					if (result[i] == null) continue;
					if (layout.hand1[j] == null) continue;
					if (result[i].getKey() == layout.hand1[j].getKey()) {
						bmpFrom[i] = bmpAreaHand1[j];
						break;
					}
				}
			}

			for (int i = 0; i < layout.hand1.length; i++) {
				layout.hand1[i] = null;
			}
			setMotionMoveAll(result, bmpFrom, bmpTo);

			anmManager.init(AC_SHOW_CRIB, 6);
		}
		startAnimation();
	}

	void exitAnimationShowCrib() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			Card[] hand = main.engine.getPlayerHand();
			for (int i = 0; i < mMoveAllTypeC.card.length; i++) {
				hand[i] = mMoveAllTypeC.card[i];
			}

			motionSeq++;
		} else if (motionSeq == 1) {
			// Every crib card was flipped, so all of them are marked face up.
			for (int i = 0; i < mFlipAll.card.length; i++) {
				mFlipAll.card[i].setReverse(false);
			}

			motionSeq++;
		} else if (motionSeq == 2) {
			if (main.engine.getTurn() == GameEngine.PLAYER1
					&& main.settings.getAutoSort() != GameSettings.SORT_DISABLE) {
				for (int i = 0; i < mMoveAll.card.length; i++) {
					layout.hand1[i] = mMoveAll.card[i];
				}
			}

			// STATE_SHOW_YOUNGER2 scores the crib next through clickCombinationDone.
			main.engine.setState(GameEngine.STATE_SHOW_YOUNGER2);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();
			return;
		}

		setAnimationShowCrib();
	}

	/**
	 * Drives a peg move one hole at a time. Step 0 is a zero-length start that resets the hop
	 * count. Each step 1 moves the peg one hole, or is a zero-length step when there is nothing to
	 * add.
	 */
	void setAnimationPlayMovePeg() {
		if (motionSeq == 0) {
			motionMovePegIndex = 0;

			anmManager.init(AC_PLAY_MOVE_PEG, 0);
		} else if (motionSeq == 1) {
			// set peg
			if (motionScore == 0) {
				// With zero points no peg moves, but a step still runs, so
				// exitAnimationPlayMovePeg can apply the turn and state changes.
				anmManager.init(AC_PLAY_MOVE_PEG, 0);
			} else {
				motionMovePeg = main.engine.getMovePeg(motionPlayer);
				setAnmFlgPeg(motionMovePeg);
				int movePegIndex =
						main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
				DrawBitmap bmpFrom =
						getAreaBoardPegFrom(motionPlayer, movePegIndex);
				DrawBitmap bmpTo =
						getAreaBoardPegTo(motionPlayer, movePegIndex + 1);
				DrawBitmap bmpBall = getDrawBitmapBall(motionPlayer);
				initMotionTime();
				setMotionMoveImage(bmpBall, bmpFrom, bmpTo, motionTimeMovePeg);

				if (main.settings.getCribbageBoard()) {
					anmManager.init(AC_PLAY_MOVE_PEG, 12);
				} else {
					anmManager.init(AC_PLAY_MOVE_PEG, 0);
				}
			}
		}
		startAnimation();
	}

	void exitAnimationPlayMovePeg() {
		if (motionSeq == 0) {
			motionSeq++;
		} else if (motionSeq == 1) {
			motionMovePegIndex++;
			// Hops repeat while the peg position plus hops is below the old score plus the points
			// and below the target. Example: a peg score of 40, a score of 40 and 3 points give
			// three hops.
			int movePeg = main.engine.getPegScore(motionMovePeg) + motionMovePegIndex;
			if (movePeg < motionScore + main.engine.getScore(motionPlayer)
					&& movePeg < main.engine.getTargetScore()) {
				setAnimationPlayMovePeg();
				return;
			}

			// The score is set once, after the last hop. Zero points leave scores and peg flags
			// untouched.
			if (motionScore > 0) {
				clearAnmFlgPeg();

				main.engine.setScore(motionPlayer, motionScore);
			}

			// The turn changes before the next state is entered, so getThinkState and the title
			// bar see the new player.
			if (motionChangeTurn) {
				changeTurn();
			}
			main.engine.setState(motionNextState);
			nextState = getThinkState();
			anmManager.stop();
			initMotionLayout();
			drawView();

			// Reaching the target in any peg move opens the end dialog before any follow-up below.
			if (main.engine.isGameEnd()) {
				main.engine.setState(GameEngine.STATE_GAME_END);
				showMessageThread();
				return;
			}

			// In the five-card variant the engine can report that no further play is possible, and
			// the play then ends at once.
			if (main.settings.getBtVariant() == GameSettings.VARIANT_FIVE_CARD) {
				if (main.engine.checkFreeze()) {
					nextState = -1;
					clickPlayBack();
					return;
				}
			}

			// States that need more work start it here: STATE_PLAY_BACK returns the cards to the
			// hands, and STATE_DEAL starts the next hand after changeDealer and initGame.
			if (main.engine.getState() == GameEngine.STATE_PLAY_BACK) {
				nextState = -1;
				clickPlayBack();
			} else if (main.engine.getState() == GameEngine.STATE_DEAL) {
				nextState = -1;
				// Reaching STATE_DEAL from the crib count switches the dealer before the next deal.
				main.engine.changeDealer();
				main.engine.initGame();
				clickDeal();
			}
			return;
		}

		setAnimationPlayMovePeg();
	}

	/**
	 * Picks the hole a peg leaves. At score 0 it uses the start row: Init[0] when both of the
	 * player's pegs are at 0, Init[1] when only one is. Otherwise it uses the track hole for the
	 * score.
	 */
	DrawBitmap getAreaBoardPegFrom(int player, int score) {
		int p1, p2;
		DrawBitmap[] bmpAreaInit;
		if (player == GameEngine.PLAYER1) {
			p1 = main.engine.peg11;
			p2 = main.engine.peg12;
			bmpAreaInit = bmpAreaBoardInit1;
		} else {
			p1 = main.engine.peg21;
			p2 = main.engine.peg22;
			bmpAreaInit = bmpAreaBoardInit2;
		}

		// Both pegs still at 0 means the first peg leaves its first start hole, so the hole index
		// follows how many pegs have left the start.
		if (score == 0) {
			if (p1 == 0 && p2 == 0) {
				return bmpAreaInit[0];
			} else if (p1 == 0 || p2 == 0) {
				return bmpAreaInit[1];
			} else {
				return getAreaBoardPeg(player, score);
			}
		} else {
			return getAreaBoardPeg(player, score);
		}
	}

	DrawBitmap getAreaBoardPegTo(int player, int score) {

		// A peg reaching or passing the target goes to start hole Init[1], where drawBoard shows
		// the second peg once the score reaches the target.
		if (score >= main.engine.getTargetScore()) {
			return (player == GameEngine.PLAYER1 ?
					bmpAreaBoardInit1[1] : bmpAreaBoardInit2[1]);
		} else {
			return getAreaBoardPeg(player, score);
		}
	}

	DrawBitmap getAreaBoardPeg(int player, int score) {
		DrawBitmap[] bmpAreaHole;
		if (player == GameEngine.PLAYER1) {
			bmpAreaHole = bmpAreaBoardHole1;
		} else {
			bmpAreaHole = bmpAreaBoardHole2;
		}

		// The engine converts a score to a hole index in the 60-slot track order that drawBoard
		// builds.
		int index = main.engine.getPegIndex(score);
		return bmpAreaHole[index];
	}

	/**
	 * The flagged peg is hidden in drawBoard while its image moves, so it is not drawn twice.
	 */
	void setAnmFlgPeg(int peg) {
		// Flags are cleared first, so only the peg now moving is hidden.
		clearAnmFlgPeg();

		switch (peg) {
		case GameEngine.PEG11:
			anmFlgPeg11 = true;
			break;
		case GameEngine.PEG12:
			anmFlgPeg12 = true;
			break;
		case GameEngine.PEG21:
			anmFlgPeg21 = true;
			break;
		case GameEngine.PEG22:
			anmFlgPeg22 = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Called after each scoring and on a new game, so every peg is drawn in its hole again.
	 */
	void clearAnmFlgPeg() {
		anmFlgPeg11 = false;
		anmFlgPeg12 = false;
		anmFlgPeg21 = false;
		anmFlgPeg22 = false;
	}
}
