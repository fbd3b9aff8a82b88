/*
 * Holds the game's user options, copied by load() from the default shared preferences into plain
 * fields and then served by getters. Each read falls back to a default kept as a string resource,
 * and integer options are stored as text and parsed. Until load() runs, every field is zero, false
 * or null. The dealer rule and variant agreed over Bluetooth are kept apart from the local ones
 * and are used only when the opponent is not the AI.
 */
package com.game.good.cribbage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GameSettings {
	/**
	 * Codes compared with the parsed preference values; each group starts at 1, so a zero field
	 * means load() has not run.
	 */
	final static int OPPONENT_AI = 1;
	final static int OPPONENT_BLUETOOTH = 2;
	final static int AI_LEVEL_1 = 1;
	final static int AI_LEVEL_2 = 2;
	final static int AI_LEVEL_3 = 3;
	final static int VARIANT_FIVE_CARD = 1;
	final static int VARIANT_SIX_CARD = 2;
	final static int VARIANT_SEVEN_CARD = 3;
	final static int FIRST_DEALER_CUT_HIGHER = 1;
	final static int FIRST_DEALER_CUT_LOWER = 2;
	final static int CONTROL_TAP = 1;
	final static int CONTROL_TAP_AND_DRAG = 2;
	final static int SORT_DESCENDING_ORDER = 1;
	final static int SORT_ASCENDING_ORDER = 2;
	final static int SORT_DISABLE = 3;
	
	final static int ANIMATION_SLOW = 1;
	final static int ANIMATION_MEDIUM = 2;
	final static int ANIMATION_FAST = 3;
	final static int ANIMATION_OFF = 4;

	final static int SCREEN_PORTRAIT = 1;
	final static int SCREEN_LANDSCAPE = 2;
	
	/**
	 * Each code maps to seconds in getDiscoverableDuration; DISCOVERABLE_DISABLE maps to 0.
	 */
	final static int DISCOVERABLE_120 = 1;
	final static int DISCOVERABLE_180 = 2;
	final static int DISCOVERABLE_240 = 3;
	final static int DISCOVERABLE_300 = 4;
	final static int DISCOVERABLE_DISABLE = 5;
	
	Cribbage context;
	int opponent;
	int aiLevel;
	String playerName;
	int firstDealer;
	int variant;
	boolean cribbageBoard;
	boolean autoComb;
	int autoSort;
	int animation;
	boolean buttons;
	boolean confirm;
	int control;
	boolean save;
	int screenOrientation;
	boolean turningOn;
	int discoverable;
	
	/**
	 * Filled only through the setters; read by getBtFirstDealer and getBtVariant when the opponent
	 * is not OPPONENT_AI.
	 */
	int btFirstDealer;
	int btVariant;

	public GameSettings(Cribbage cribbage) {
		context = cribbage;
	}
	/**
	 * Reads every option in one pass. A stored integer option that is not numeric makes
	 * Integer.parseInt throw NumberFormatException out of this method.
	 */
	public void load() {
		opponent = getIntegerPreference("opponent", R.string.pd_opponent);
		aiLevel = getIntegerPreference("ai_level", R.string.pd_ai_level);
		playerName = getStringPreference("player_name", R.string.pd_player_name);
		firstDealer = getIntegerPreference("first_dealer", R.string.pd_first_dealer);
		variant = getIntegerPreference("variant", R.string.pd_variant);
		cribbageBoard = getBooleanPreference("cribbage_board", R.string.pd_cribbage_board);
		autoComb = getBooleanPreference("autocomb", R.string.pd_autocomb);
		autoSort = getIntegerPreference("autosort", R.string.pd_autosort);
		animation = getIntegerPreference("animation", R.string.pd_animation);
		buttons = getBooleanPreference("buttons", R.string.pd_buttons);
		confirm = getBooleanPreference("confirm", R.string.pd_confirm);
		control = getIntegerPreference("control", R.string.pd_control);
		save = getBooleanPreference("save", R.string.pd_save);
		screenOrientation = getIntegerPreference("screen_orientation", R.string.pd_screen_orientation);
		turningOn = getBooleanPreference("turning_on", R.string.pd_turning_on);
		discoverable = getIntegerPreference("discoverable", R.string.pd_discoverable);
	}
	/**
	 * Reads the option as a string, with the resource text as default, then parses it; e.g. a
	 * stored "2" for "variant" gives VARIANT_SIX_CARD.
	 */
	int getIntegerPreference(String key, int id) {
		String pd = context.getResources().getString(id);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String s = preferences.getString(key, pd);
		return Integer.parseInt(s);
	}
	/**
	 * The default resource text goes through Boolean.parseBoolean, so anything but "true" (any
	 * case) gives false when the key is absent.
	 */
	boolean getBooleanPreference(String key, int id) {
		String pd = context.getResources().getString(id);
		boolean bpd = Boolean.parseBoolean(pd);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, bpd);
	}
	String getStringPreference(String key, int id) {
		String pd = context.getResources().getString(id);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, pd);
	}
	public int getOpponent() {
		return opponent;
	}
	public int getAILevel() {
		return aiLevel;
	}
	public String getPlayerName() {
		return playerName;
	}
	public int getFirstDealer() {
		return firstDealer;
	}
	public int getVariant() {
		return variant;
	}
	public boolean getCribbageBoard() {
		return cribbageBoard;
	}
	public boolean getAutoComb() {
		return autoComb;
	}
	public int getAutoSort() {
		return autoSort;
	}
	public int getAnimation() {
		return animation;
	}
	public boolean getButtons() {
		return buttons;
	}
	public boolean getConfirm() {
		return confirm;
	}
	public int getControl() {
		return control;
	}
	public boolean getSave() {
		return save;
	}
	public int getScreenOrientation() {
		return screenOrientation;
	}
	public boolean getTurningOn() {
		return turningOn;
	}
	public int getDiscoverable() {
		return discoverable;
	}
	/**
	 * Turns the option code into seconds, e.g. DISCOVERABLE_180 gives 180. DISCOVERABLE_DISABLE or
	 * any unknown code leaves 0, which showDiscoverable in GeneralActivity takes as "skip the
	 * discoverable request".
	 */
	public int getDiscoverableDuration() {
		int ret = 0;
		switch (discoverable) {
		case DISCOVERABLE_120:
			ret = 120;
			break;
		case DISCOVERABLE_180:
			ret = 180;
			break;
		case DISCOVERABLE_240:
			ret = 240;
			break;
		case DISCOVERABLE_300:
			ret = 300;
			break;
		}
		return ret;
	}
	public void setBtFirstDealer(int val) {
		btFirstDealer = val;
	}
	public void setBtVariant(int val) {
		btVariant = val;
	}
	/**
	 * Against the AI the local preference is used; in any other opponent mode the value last given
	 * to setBtFirstDealer is returned, or 0 if it was never set.
	 */
	public int getBtFirstDealer() {
		int result;
		if (opponent == OPPONENT_AI) {
			result = firstDealer;
		}
		else {
			result = btFirstDealer;
		}
		return result;
	}
	/**
	 * Same choice as getBtFirstDealer, for the variant.
	 */
	public int getBtVariant() {
		int result;
		if (opponent == OPPONENT_AI) {
			result = variant;
		}
		else {
			result = btVariant;
		}
		return result;
	}
}
