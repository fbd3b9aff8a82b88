/*
 * Runs a game on its own thread. run starts a new game and may restore a saved game against the
 * AI. It then loops until state 7 or main.destroy, dispatching on state to animate, the turn
 * methods or the Bluetooth steps while holding the surface holder's lock. A subclass sets up a
 * motion with a setMotion method, then startAnimation switches to state 4. Each pass, animate
 * recomputes the snapshots through setMotionLayout and redraws. When the motion is done it calls
 * process, which may chain another animation or leave nextState to take over. drawView layers the
 * background, the subclass's layout, the cards in motion and the optional buttons.
 */
package com.game.good.cribbage;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * The panel's thread. It runs the turns and the animations of a game and draws the view. States:
 * 0 idle, 4 an animation runs, 5 the opponent's turn, 6 the player's turn, 7 finished, 9 a
 * Bluetooth connection was made, 10 the Bluetooth handshake.
 */
abstract public class GeneralPanelView extends Thread {

	/**
	 * Pause in ms after each loop pass, so the state is polled at most about 100 times a second.
	 */
	static final long SLEEP_TIME = 10;

	// Motion times in ms for the animation settings slow, medium and fast
	static final long[] TIME_MOVE = { 600, 300, 150 };
	/**
	 * Indexed in getMotionTime by the animation setting minus one. Any setting outside 1 to 3
	 * gives 0, so getRate returns 1 and every motion is done on its first pass.
	 */
	static final long[] TIME_FLIP = { 400, 200, 100 };
	/**
	 * Stagger between successive cards of a type 8 move-all.
	 */
	static final long[] TIME_DELAY = { 150, 75, 40 };

	Main main;
	/**
	 * Volatile because threads other than the panel's read it, and initAnimation and newgame write
	 * it from the caller's thread.
	 */
	volatile int state;
	/**
	 * The state taken once an animation ends and process starts no other one. -1 leaves state at
	 * 4, and animate then returns at once on each pass.
	 */
	int nextState;
	AnimationManager anmManager = new AnimationManager();
	/**
	 * Set by startAnimation. It is cleared only when a chain of animations ends, or by
	 * initAnimation or errorBluetooth.
	 */
	boolean animationFlg;
	/**
	 * Set at the end of initBitmap. Until then drawView draws nothing.
	 */
	boolean initDrawViewFlg;
	/**
	 * When set, run saves the game and leaves its loop as soon as no animation is running.
	 */
	volatile boolean saveFlg;
	/**
	 * Stops dispatch of turns and animations; the loop keeps sleeping and checking.
	 */
	volatile boolean pauseFlg;
	/**
	 * Made in the constructor, so it posts to the Looper of the thread that built the panel.
	 * newgame uses it for the Bluetooth preparation.
	 */
	Handler handler;

	/**
	 * Indexed [suit - 1][rank - 1], as drawMotionCard reads it.
	 */
	DrawBitmap[][] bmpCard = new DrawBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];
	/**
	 * Drawn under every face image; bmpCard1 alone stands for a card shown reversed.
	 */
	DrawBitmap bmpCard0;
	DrawBitmap bmpCard1;
	/**
	 * Taken from bmpCard0 in initBitmap; getFlipPosX uses the width to keep a narrowing card
	 * centred.
	 */
	int baseCardWidth;
	int baseCardHeight;
	DrawBitmap bmpBackground;
	DrawBitmap bmpBtnNewgame;
	DrawBitmap bmpBtnOptions;
	DrawBitmap bmpBtnQuit;

	// A card, or cards, in motion: type 1 has left the layout and is drawn here, type 2 stays in
	// the layout and PanelView draws it at its snapshot's place.
	static class Motion {
		Card card;
		int type;
		/**
		 * A flip uses the same area for from and to.
		 */
		DrawBitmap from, to;
	}

	static class MotionAll {
		Card[] card;
		int type;
		DrawBitmap[] from, to;
		/**
		 * The side shown at the start of a flip-all, taken from the first card for all of them.
		 */
		boolean reverse;
	}

	// Where the moving or turning cards are drawn now
	static class MotionLayout {
		Card card;
		int posX, posY;
		/**
		 * Width factor from 0 to 1 for flips; moves are drawn at full width.
		 */
		float rate;
		boolean reverse;
	}

	static class MotionAllLayout {
		Card[] card;
		int[] posX, posY;
		float rate;
		boolean reverse;
	}

	/**
	 * setMotionLayout picks the set-up motion by the manager's type: 2 mFlip, 3 mFlipAll, 5 mMove,
	 * 6 mMoveAll, 7 mMoveAllTypeB, 8 mMoveAllTypeC.
	 */
	Motion mMove = new Motion();
	MotionAll mMoveAll = new MotionAll();
	MotionAll mMoveAllTypeB = new MotionAll();
	MotionAll mMoveAllTypeC = new MotionAll();
	Motion mFlip = new Motion();
	MotionAll mFlipAll = new MotionAll();
	/**
	 * Null until the first pass of their motion, and again after initMotionLayout.
	 */
	MotionLayout mMoveLayout;
	MotionAllLayout mMoveAllLayout;
	MotionLayout mFlipLayout;
	MotionAllLayout mFlipAllLayout;

	/**
	 * Image move for type 12. mWaitTime is the length of a type 4 wait.
	 */
	DrawBitmap mImage, mImageFrom, mImageTo;
	long mImageTime;
	int mImagePosX, mImagePosY;
	long mWaitTime;

	public GeneralPanelView(Main main) {
		this.main = main;
		handler = new Handler();
		// -1 means that no state change follows an animation.
		nextState = -1;
	}

	abstract public void initComponent();
	abstract public void initNewgame();
	abstract void process();
	abstract void aiturn();
	abstract void myturn();
	abstract boolean clickEvent(int x, int y);
	abstract void setTitleBar();
	abstract void drawLayout(Canvas canvas);
	abstract void doBluetooth();
	abstract void doBluetoothInit();
	abstract void doBluetoothError();

	@Override
	public void run() {
		// A new game comes first, so that a loaded save overwrites a fresh layout.
		newgame();
		// A saved game against the AI is restored over the new one, then its file is deleted.
		if (main.settings.getSave() && main.settings.getOpponent() == GameSettings.OPPONENT_AI
				&& main.save.existData()) {
			main.save.loadData();
			main.save.deleteData();
			drawView();
		}
		// Each pass holds the holder lock, so drawing and locked clicks never interleave with a
		// turn step.
		while (state != 7 && !main.destroy) {
			synchronized (main.getHolder()) {
				if (saveFlg) {
					// The running animation is finished first, even while paused.
					if (state != 4 || !anmManager.isStarting()) {
						main.save.saveData();
						break;
					}
					animate();
				} else if (!pauseFlg) {
					switch (state) {
					case 4:
						animate();
						break;
					case 5:
						aiturn();
						break;
					case 6:
						myturn();
						break;
					case 9:
						doBluetooth();
						break;
					case 10:
						doBluetoothInit();
						break;
					}
				}
			}
			// An interrupt is ignored; only state 7 or main.destroy ends the loop.
			try {
				sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
			}
		}
	}

	int getThinkState() {
		// PLAYER1 is the local player and gets state 6; any other turn gets state 5.
		return main.engine.getTurn() == GameEngine.PLAYER1 ? 6 : 5;
	}

	// Advances the running animation; when it is done, the panel takes the next step.
	void animate() {
		// Nothing runs, for example when state stayed 4 after a last animation with nextState -1.
		if (!anmManager.isStarting()) {
			return;
		}
		// The snapshot is computed before drawing, so the last frame shows every card at rate 1
		// before process runs.
		boolean done = setMotionLayout();
		drawView();
		if (done) {
			anmManager.stop();
			// process may call startAnimation to chain the next motion; animationFlg and state
			// then stay as they are.
			process();
			if (!anmManager.isStarting()) {
				animationFlg = false;
				if (nextState != -1) {
					state = nextState;
				}
			}
		}
	}

	long getMotionTime(long[] times) {
		int anm = main.settings.getAnimation();
		// For example, setting 2 gives times[1], which is 300 ms for TIME_MOVE. A setting of 0 or
		// 4 gives 0.
		return (anm >= 1 && anm <= times.length) ? times[anm - 1] : 0;
	}

	// The progress from 0 to 1 of a motion that starts delay ms after the animation
	float getRate(long workingTime, long delay) {
		// A motion time of zero ends at once.
		if (workingTime <= 0) {
			return 1;
		}
		// Clamped to 0..1 whatever the manager returns, so a card that has not started yet stays
		// at its origin.
		return Math.max(0, Math.min(1, anmManager.runningRateWithDelay(workingTime, delay)));
	}

	/**
	 * Sets the snapshots of the moving cards for the time since the start and returns true when
	 * the motion is done.
	 */
	boolean setMotionLayout() {
		// Times are read on every pass, so a change of setting takes effect within the running
		// motion.
		long move = getMotionTime(TIME_MOVE);
		long flip = getMotionTime(TIME_FLIP);
		float rate;
		switch (anmManager.getType()) {
		case 2:
			rate = getRate(flip, 0);
			mFlipLayout = new MotionLayout();
			mFlipLayout.card = mFlip.card;
			// The shown side switches at the half. A face-up card shows its face at rate 0.3 and
			// its back at 0.6.
			mFlipLayout.reverse = mFlip.card.getReverse() != (rate >= 0.5f);
			// For example, rate 0.25 gives width 0.5, rate 0.5 gives 0 and rate 0.75 gives 0.5
			// again.
			mFlipLayout.rate = getFlipWidth(rate);
			mFlipLayout.posX = getFlipPosX(mFlip.to, mFlipLayout.rate);
			mFlipLayout.posY = mFlip.to.getPosY();
			return rate >= 1;
		case 3:
			rate = getRate(flip, 0);
			MotionAllLayout fl = newMotionAllLayout(mFlipAll.card);
			fl.reverse = mFlipAll.reverse != (rate >= 0.5f);
			fl.rate = getFlipWidth(rate);
			for (int i = 0; i < fl.card.length; i++) {
				fl.posX[i] = getFlipPosX(mFlipAll.to[i], fl.rate);
				fl.posY[i] = mFlipAll.to[i].getPosY();
			}
			mFlipAllLayout = fl;
			return rate >= 1;
		case 4:
			// A wait has no layout; it ends when the running time reaches mWaitTime.
			return anmManager.runningTime() >= mWaitTime;
		case 5:
			rate = getRate(move, 0);
			mMoveLayout = new MotionLayout();
			mMoveLayout.card = mMove.card;
			mMoveLayout.posX = getMovePos(mMove.from.getPosX(), mMove.to.getPosX(), rate);
			mMoveLayout.posY = getMovePos(mMove.from.getPosY(), mMove.to.getPosY(), rate);
			return rate >= 1;
		case 6:
			return setMoveAllLayout(mMoveAll, move, 0);
		case 7:
			return setMoveAllLayout(mMoveAllTypeB, move, 0);
		case 8:
			// Only type 8 staggers its cards.
			return setMoveAllLayout(mMoveAllTypeC, move, getMotionTime(TIME_DELAY));
		case 12:
			rate = getRate(mImageTime, 0);
			mImagePosX = getMovePos(mImageFrom.getPosX(), mImageTo.getPosX(), rate);
			mImagePosY = getMovePos(mImageFrom.getPosY(), mImageTo.getPosY(), rate);
			return rate >= 1;
		default:
			// Unknown types end on their first pass.
			return true;
		}
	}

	// Card i starts delay * i ms after the first one.
	boolean setMoveAllLayout(MotionAll m, long move, long delay) {
		MotionAllLayout l = newMotionAllLayout(m.card);
		boolean done = true;
		for (int i = 0; i < l.card.length; i++) {
			float rate = getRate(move, delay * i);
			DrawBitmap to = m.to[i];
			// A null origin makes the card appear at its target. A null target leaves the position
			// at 0, but the card still counts towards done.
			DrawBitmap from = m.from[i] != null ? m.from[i] : to;
			if (to != null) {
				l.posX[i] = getMovePos(from.getPosX(), to.getPosX(), rate);
				l.posY[i] = getMovePos(from.getPosY(), to.getPosY(), rate);
			}
			// The motion is done only when every card has reached rate 1.
			done = done && rate >= 1;
		}
		mMoveAllLayout = l;
		return done;
	}

	MotionAllLayout newMotionAllLayout(Card[] card) {
		MotionAllLayout l = new MotionAllLayout();
		l.card = card;
		l.posX = new int[card.length];
		l.posY = new int[card.length];
		return l;
	}

	int getMovePos(int from, int to, float rate) {
		// For example, from 100 to 200 at rate 0.25 gives 125; the cast truncates toward zero.
		return from + (int)((to - from) * rate);
	}

	// The card narrows to its edge, then widens showing its other side.
	float getFlipWidth(float rate) {
		return rate < 0.5f ? 1 - rate * 2 : rate * 2 - 1;
	}

	int getFlipPosX(DrawBitmap area, float width) {
		// For example, baseCardWidth 80 and width 0.5 give posX + 20, so the card narrows about
		// its centre.
		return area.getPosX() + (int)(baseCardWidth * (1 - width) / 2);
	}

	public void setMotionMove(Card card, DrawBitmap from, DrawBitmap to) {
		// Type 1 is the default: the card is drawn by drawMotion, not by the layout.
		setMotionMove(card, from, to, 1);
	}

	public void setMotionMove(Card card, DrawBitmap from, DrawBitmap to, int type) {
		mMove = new Motion();
		mMove.card = card;
		mMove.from = from;
		mMove.to = to;
		mMove.type = type;
	}

	public void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to) {
		setMotionMoveAll(card, from, to, 1);
	}

	public void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		mMoveAll = newMotionAll(card, from, to, type);
	}

	public void setMotionMoveAllTypeC(Card[] card, DrawBitmap[] from, DrawBitmap[] to) {
		setMotionMoveAllTypeC(card, from, to, 1);
	}

	public void setMotionMoveAllTypeC(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		mMoveAllTypeC = newMotionAll(card, from, to, type);
	}

	public void setMotionFlip(Card card, DrawBitmap area) {
		mFlip = new Motion();
		mFlip.card = card;
		mFlip.from = area;
		mFlip.to = area;
		mFlip.type = 1;
	}

	public void setMotionFlipAll(Card[] card, DrawBitmap[] area) {
		setMotionFlipAll(card, area, 1);
	}

	public void setMotionFlipAll(Card[] card, DrawBitmap[] area, int type) {
		mFlipAll = newMotionAll(card, area, area, type);
		// An empty array starts with reverse false.
		mFlipAll.reverse = card.length > 0 && card[0].getReverse();
	}

	MotionAll newMotionAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		MotionAll m = new MotionAll();
		m.card = card;
		m.from = from;
		m.to = to;
		m.type = type;
		return m;
	}

	public void setMotionMoveImage(DrawBitmap image, DrawBitmap from, DrawBitmap to, int time) {
		mImage = image;
		mImageFrom = from;
		mImageTo = to;
		mImageTime = time;
		// The image starts at from, so a frame drawn before the first pass shows it there.
		mImagePosX = from.getPosX();
		mImagePosY = from.getPosY();
	}

	// With byAnimation the wait follows the animation setting and is none when it is off.
	public void setMotionWait(long time, boolean byAnimation) {
		// Scaled against the medium time of 300 ms. A 600 ms wait becomes 300 ms on fast, 1200 ms
		// on slow and 0 when the setting is off.
		mWaitTime = byAnimation ? time * getMotionTime(TIME_MOVE) / TIME_MOVE[1] : time;
	}

	// Waits out the time set by setMotionWait at once, so the wait that follows ends at once.
	public void animationWait() {
		try {
			sleep(mWaitTime);
		} catch (InterruptedException e) {
		}
		// Cleared after sleeping, so the type 4 check in setMotionLayout is met on its next pass.
		mWaitTime = 0;
	}

	public void startAnimation() {
		// Sets state 4 directly; a caller that wants a state afterwards sets nextState.
		state = 4;
		animationFlg = true;
		anmManager.start();
		// Builds the snapshots at once, so a draw before the loop's next pass already has them.
		setMotionLayout();
	}

	public void initMotionLayout() {
		synchronized (main.getHolder()) {
			mMoveLayout = null;
			mMoveAllLayout = null;
			mFlipLayout = null;
			mFlipAllLayout = null;
		}
	}

	public void initAnimation() {
		synchronized (main.getHolder()) {
			// Also clears nextState and returns to state 0, dropping any animation in progress.
			anmManager.init(0, 0);
			initMotionLayout();
			animationFlg = false;
			nextState = -1;
			state = 0;
		}
	}

	public void drawView() {
		// Draws nothing until initBitmap has run and a bitmap manager exists.
		if (!initDrawViewFlg || main.bmpManager == null) {
			return;
		}
		SurfaceHolder holder = main.getHolder();
		synchronized (holder) {
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				// lockCanvas gives null when the surface is not ready; the frame is skipped.
				return;
			}
			try {
				main.drawBitmapWithoutStart(canvas, bmpBackground, 0, 0);
				drawLayout(canvas);
				drawMotion(canvas);
				if (main.settings.getButtons()) {
					int w = bmpBtnNewgame.getWidth();
					int x = main.getCenterPos(w, 3);
					// The buttons sit side by side along the bottom of the scaled base height, as
					// a group centred by getCenterPos.
					int y = (int)(main.getBaseHeight() * main.getRatio()) - bmpBtnNewgame.getHeight();
					main.drawBitmapWithoutRatio(canvas, bmpBtnNewgame, x, y);
					main.drawBitmapWithoutRatio(canvas, bmpBtnOptions, x + w, y);
					main.drawBitmapWithoutRatio(canvas, bmpBtnQuit, x + w * 2, y);
				}
			} finally {
				// Unlocked in finally, so an exception while drawing does not leave the canvas
				// locked.
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	// Draws the type 1 cards in motion and the moving image.
	void drawMotion(Canvas canvas) {
		// Only state 4 has motions to draw.
		if (state != 4) {
			return;
		}
		switch (anmManager.getType()) {
		case 2:
			// A type 2 card is drawn by PanelView, so it is skipped here.
			if (mFlip.type == 1 && mFlipLayout != null) {
				drawMotionCard(canvas, mFlipLayout.card, mFlipLayout.posX, mFlipLayout.posY,
						mFlipLayout.rate, mFlipLayout.reverse);
			}
			break;
		case 3:
			if (mFlipAll.type == 1 && mFlipAllLayout != null) {
				for (int i = 0; i < mFlipAllLayout.card.length; i++) {
					drawMotionCard(canvas, mFlipAllLayout.card[i], mFlipAllLayout.posX[i],
							mFlipAllLayout.posY[i], mFlipAllLayout.rate, mFlipAllLayout.reverse);
				}
			}
			break;
		case 5:
			if (mMove.type == 1 && mMoveLayout != null) {
				drawMotionCard(canvas, mMoveLayout.card, mMoveLayout.posX, mMoveLayout.posY, 1,
						mMoveLayout.card.getReverse());
			}
			break;
		case 6:
		case 7:
		case 8:
			MotionAll m = anmManager.getType() == 6 ? mMoveAll
					: anmManager.getType() == 7 ? mMoveAllTypeB : mMoveAllTypeC;
			if (m.type == 1 && mMoveAllLayout != null) {
				for (int i = 0; i < mMoveAllLayout.card.length; i++) {
					Card c = mMoveAllLayout.card[i];
					// Empty slots of a move-all are skipped.
					if (c != null) {
						drawMotionCard(canvas, c, mMoveAllLayout.posX[i], mMoveAllLayout.posY[i], 1,
								c.getReverse());
					}
				}
			}
			break;
		case 12:
			if (mImage != null) {
				main.drawBitmapWithoutRatio(canvas, mImage, mImagePosX, mImagePosY);
			}
			break;
		}
	}

	void drawMotionCard(Canvas canvas, Card c, int x, int y, float rate, boolean reverse) {
		// A reversed card shows only its back; otherwise the face image is drawn over the blank
		// card.
		if (reverse) {
			main.drawBitmapResizeWithoutRatio(canvas, bmpCard1, x, y, rate, 1);
		} else {
			main.drawBitmapResizeWithoutRatio(canvas, bmpCard0, x, y, rate, 1);
			main.drawBitmapResizeWithoutRatio(canvas, bmpCard[c.getSuit() - 1][c.getRank() - 1],
					x, y, rate, 1);
		}
	}

	public void initBitmap() {
		synchronized (main.getHolder()) {
			BitmapManager bm = main.bmpManager;
			for (int i = 0; i < bmpCard.length; i++) {
				for (int j = 0; j < bmpCard[i].length; j++) {
					// Each of the manager's bitmaps is wrapped in its own DrawBitmap for this
					// view.
					bmpCard[i][j] = new DrawBitmap(bm.bmpCard[i][j]);
				}
			}
			bmpCard0 = new DrawBitmap(bm.bmpCard0);
			bmpCard1 = new DrawBitmap(bm.bmpCard1);
			baseCardWidth = bmpCard0.getWidth();
			baseCardHeight = bmpCard0.getHeight();
			bmpBackground = new DrawBitmap(bm.bmpBackground);
			bmpBtnNewgame = new DrawBitmap(bm.bmpBtnNewgame);
			bmpBtnOptions = new DrawBitmap(bm.bmpBtnOptions);
			bmpBtnQuit = new DrawBitmap(bm.bmpBtnQuit);
			// initComponent runs before the flag is set, so the first drawView already has the
			// subclass's layout.
			initComponent();
			initDrawViewFlg = true;
		}
	}

	public int touchEvent(int x, int y) {
		// The null check keeps taps before initBitmap away from the buttons.
		if (main.settings.getButtons() && bmpBtnNewgame != null) {
			if (bmpBtnNewgame.containsPos(x, y)) {
				clickNewgame(true);
				return Main.VIEW_PANEL;
			} else if (bmpBtnOptions.containsPos(x, y)) {
				clickOptions();
				return Main.VIEW_SETTINGS;
			} else if (bmpBtnQuit.containsPos(x, y)) {
				// Quitting waits for the panel's thread, so it runs outside the drawing lock.
				clickQuit();
				return Main.VIEW_PANEL;
			}
		}
		// Any other tap goes to the subclass under the drawing lock, like the loop's own steps.
		synchronized (main.getHolder()) {
			clickEvent(x, y);
		}
		return Main.VIEW_PANEL;
	}

	public void clickNewgame(boolean confirm) {
		// With confirm false, or the setting off, the game restarts without a dialog.
		if (confirm && main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_restart, R.string.msg_restart,
					GeneralActivity.MENU_NEWGAME);
		} else {
			newgame();
		}
	}

	public void clickOptions() {
		main.context.showPreference();
	}

	public void clickQuit() {
		if (main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_quit, R.string.msg_quit, GeneralActivity.MENU_QUIT);
		} else {
			main.quit();
		}
	}

	public void newgame() {
		synchronized (main.getHolder()) {
			initAnimation();
			if (checkBluetooth()) {
				if (!checkBluetoothConnection()) {
					// The Bluetooth preparation is posted to the handler's thread instead of
					// running under the lock. It is posted only when no connection exists yet.
					handler.post(new Runnable() {
						public void run() {
							main.bluetooth.prepareBluetooth();
						}
					});
				}
			} else {
				// Only a game against the AI sets the AI level.
				main.brain.initLevel(main.settings.getAILevel());
			}
			initNewgame();
			drawView();
		}
	}

	public void pausePanelView() {
		// The flag is set before the manager pauses, and cleared after it resumes, so the loop
		// never advances an animation on a paused clock.
		pauseFlg = true;
		anmManager.pause();
	}

	public void resumePanelView() {
		anmManager.resume();
		pauseFlg = false;
	}

	boolean checkBluetooth() {
		return main.settings.getOpponent() == GameSettings.OPPONENT_BLUETOOTH;
	}

	boolean checkBluetoothConnection() {
		return main.bluetooth != null && main.bluetooth.isConnected();
	}

	// Shows the lost connection and leaves the turn states, so that it is not repeated.
	void errorBluetooth() {
		// The message comes first, then the subclass resets its Bluetooth game. Leaving state 0
		// stops the loop from dispatching the failing step again.
		main.bluetooth.showLostConnectionMessage();
		doBluetoothError();
		animationFlg = false;
		state = 0;
	}

	public void stopBluetooth() {
		// With a Bluetooth opponent and the adapter still on, the user is asked first; otherwise
		// the activity finishes at once.
		if (checkBluetooth() && main.bluetooth.isEnabled()) {
			main.bluetooth.showDisableBluetoothMessage();
		} else {
			main.finish();
		}
	}
}
