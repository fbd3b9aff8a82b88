/*
 * Tracks one animation's lifecycle and elapsed time. init stores the category and type and resets
 * the state to INIT, and start stamps the start time. pause and resume shift that start time so
 * the paused span is left out of the running time. Callers turn the elapsed milliseconds into a
 * progress fraction with the runningRate methods.
 */
package com.game.good.cribbage;

public class AnimationManager {

	int category;
	int type;
	
	public AnimationManager() {
		init(0, 0);
	}

	static public int INIT = 1;
	static public int START = 2;
	static public int STOP = 3;
	static public int PAUSE = 4;

	int state;
	long sTime;
	long pTime;

	public void init(int category, int type) {

		this.category = category;
		this.type = type;
		state = INIT;
	}

	public int getCategory() {
		return category;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public boolean isInit() {
		return (state == INIT);
	}

	public boolean isStarting() {
		return (state == START);
	}

	public boolean isStopping() {
		return (state == STOP);
	}

	public boolean isPaused() {
		return (state == PAUSE);
	}

	/**
	 * Reads the clock directly, so the value keeps growing while the state is PAUSE.
	 */
	public long runningTime() {
		return (System.currentTimeMillis() - sTime);
	}

	/**
	 * The result is not clamped: 1500 ms elapsed with workingTime 1000 gives 1.5.
	 */
	public float runningRate(long workingTime) {
		return (float) runningTime() / workingTime;
	}

	public float runningRateWithDelay(long workingTime, long delay) {
		return (float) (runningTime() - delay) / workingTime;
	}

	public void start() {
		sTime = System.currentTimeMillis();
		pTime = 0;
		state = START;
	}

	public void pause() {
		if (state == START) {
			pTime = System.currentTimeMillis();
			state = PAUSE;
		}
	}

	public void resume() {
		if (state == PAUSE) {
			// Moving the start forward by the pause length keeps runningTime counting only active
			// time; e.g. started at 1000, paused at 1500 and resumed at 2500 gives sTime 2000, so
			// runningTime picks up at 500.
			sTime = sTime + System.currentTimeMillis() - pTime;
			pTime = 0;
			state = START;
		}
	}
	
	public void stop() {
		state = STOP;
	}
}
