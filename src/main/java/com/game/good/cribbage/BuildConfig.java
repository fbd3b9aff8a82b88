package com.game.good.cribbage;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
