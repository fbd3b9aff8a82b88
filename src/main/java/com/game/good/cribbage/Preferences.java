/*
 * Preferences screen for the cribbage game: it loads the preference layout, shows each setting's
 * current value as its summary, and shows the total games and wins recorded for the opponent and
 * AI level now selected. onCreate builds the screen, attaches a check to the player name field,
 * creates the statistics object and fills the summaries. While the activity is resumed, any
 * shared-preference change runs setSummary again, so summaries and statistics follow each edit.
 */
package com.game.good.cribbage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/* ==========================================================================
 * Preferences.java
 *
 * Cribbage preferences activity
 * ========================================================================== */
public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	// Game statistics records
	GameStats stats;

	/*
	 * Initialize the activity
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Load preferences
		addPreferencesFromResource(R.xml.preferences);

		// The name field is checked with intg false, so any name that is not blank is accepted; a
		// blank or whitespace-only name is refused and the stored name stays as it was.
		EditTextPreference preference = (EditTextPreference) getPreferenceScreen()
				.findPreference("player_name");

		preference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference prf,
							Object newValue) {
						return changeValue(prf, newValue, false);
					}
				});

		// Load the usage records
		stats = new GameStats(this);

		// Update the screen
		setSummary();

		// The result is set to OK with an empty intent once, at creation, so the caller receives
		// RESULT_OK however the screen is left.
		Intent intent = new Intent();

		setResult(RESULT_OK, intent);
	}

	/*
	 * Handle preference change
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		// The changed key is ignored: every summary is rebuilt and the statistics are reloaded on
		// each change.
		setSummary();
	}

	/*
	 * Start listening for preference changes
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The listener is added in onResume and removed in onPause, so only a resumed screen
		// reacts to changes; onCreate's own setSummary call covers the first display.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/*
	 * Stop listening for preference changes
	 */
	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/*
	 * Update the summary text in the preferences activity
	 */
	void setSummary() {
		// Must run after stats is assigned in onCreate, since it reloads and reads the statistics.
		int playerID;
		String s;

		// Reload the statistics
		stats.load();

		// Opponent preferences
		ListPreference list = (ListPreference) getPreferenceScreen()
				.findPreference("opponent");

		// getEntry gives the display label that matches the stored value, not the raw stored
		// value.
		list.setSummary(list.getEntry());

		// AI preferences
		list = (ListPreference) getPreferenceScreen()
				.findPreference("ai_level");

		list.setSummary(list.getEntry());

		// Player preferences
		EditTextPreference text = (EditTextPreference) getPreferenceScreen()
				.findPreference("player_name");

		text.setSummary(text.getText());

		// First dealer preferences
		list = (ListPreference) getPreferenceScreen()
				.findPreference("first_dealer");

		list.setSummary(list.getEntry());

		// Variant
		list = (ListPreference) getPreferenceScreen().findPreference("variant");

		list.setSummary(list.getEntry());

		// Cribbage Board preferences
		CheckBoxPreference boxPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("cribbage_board");

		// Checkbox summaries pick one of two string resources by the checked state.
		if (boxPref.isChecked())
			boxPref.setSummary(getResources().getString(
					R.string.p_cribbage_board_show));
		else
			boxPref.setSummary(getResources().getString(
					R.string.p_cribbage_board_hide));

		// Auto combination building
		boxPref = (CheckBoxPreference) getPreferenceScreen().findPreference(
				"autocomb");

		if (boxPref.isChecked())
			boxPref.setSummary(getResources().getString(
					R.string.p_autocomb_enable));
		else
			boxPref.setSummary(getResources().getString(
					R.string.p_autocomb_disable));

		// Hand sort preferences
		list = (ListPreference) getPreferenceScreen().findPreference("autosort");

		list.setSummary(list.getEntry());

		// Animation preferences
		list = (ListPreference) getPreferenceScreen().findPreference(
				"animation");

		list.setSummary(list.getEntry());

		// Common gaming buttons preferences
		boxPref = (CheckBoxPreference) getPreferenceScreen().findPreference(
				"buttons");

		if (boxPref.isChecked())
			boxPref.setSummary(getResources()
					.getString(R.string.p_buttons_show));
		else
			boxPref.setSummary(getResources()
					.getString(R.string.p_buttons_hide));

		// Confirm exit preferences
		boxPref = (CheckBoxPreference) getPreferenceScreen().findPreference(
				"confirm");

		if (boxPref.isChecked())
			boxPref.setSummary(getResources().getString(
					R.string.p_confirm_enable));
		else
			boxPref.setSummary(getResources().getString(
					R.string.p_confirm_disable));

		// Screen control preferences
		list = (ListPreference) getPreferenceScreen()
				.findPreference("control");

		list.setSummary(list.getEntry());

		// Save and restore preferences
		boxPref = (CheckBoxPreference) getPreferenceScreen().findPreference(
				"save");

		if (boxPref.isChecked())
			boxPref.setSummary(getResources()
					.getString(R.string.p_save_enable));
		else
			boxPref.setSummary(getResources().getString(
					R.string.p_save_disable));

		// Screen orientation preferences
		list = (ListPreference) getPreferenceScreen().findPreference(
				"screen_orientation");

		list.setSummary(list.getEntry());

		// Turning on preferences
		boxPref = (CheckBoxPreference) getPreferenceScreen().findPreference(
				"turning_on");

		if (boxPref.isChecked())
			boxPref.setSummary(getResources().getString(
					R.string.p_turning_on_enable));
		else
			boxPref.setSummary(getResources().getString(
					R.string.p_turning_on_disable));

		// Bluetooth discoverable time preferences
		list = (ListPreference) getPreferenceScreen().findPreference(
				"discoverable");

		list.setSummary(list.getEntry());

		// Get the player ID for the current preference settings
		playerID = stats.getPlayerID(
				getIntegerPreference("opponent", R.string.pd_opponent),
				getIntegerPreference("ai_level", R.string.pd_ai_level));

		// Player total
		s = String.valueOf(stats.getTotal(playerID));

		// The player ID comes from the opponent and AI level values, so the total and wins shown
		// belong to the current choice of opponent and level.
		PreferenceScreen pscreen = (PreferenceScreen) getPreferenceScreen()
				.findPreference("player_total");

		pscreen.setSummary(s);

		// Player wins
		s = String.valueOf(stats.getWins(playerID)) + " ("
				+ stats.getWinsRate(playerID) + "%)";

		// Wins are shown as a count plus a rate, for example 7 wins with a rate of 35 gives "7
		// (35%)".
		pscreen = (PreferenceScreen) getPreferenceScreen().findPreference(
				"player_wins");

		pscreen.setSummary(s);
	}

	/*
	 * Return integer preferences value
	 */
	int getIntegerPreference(String val, int def) {
		// The string resource is used as the default when the key has not been stored yet.
		String s = getResources().getString(def);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		s = prefs.getString(val, s);
		// A stored or default value that is not a whole number makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(s);
	}

	/*
	 * Validate preference entry values
	 */
	boolean changeValue(Preference prf, Object newValue, boolean intg) {
		String val = newValue.toString();
		// Values that are empty or only whitespace are refused.
		if (val != null && !val.trim().equals("")) {
			// With intg true, a value of two or more characters that starts with "0" is refused:
			// "07" fails, while "0" and "70" pass. Digits are not otherwise checked here.
			if (!intg || val.length() < 2 || !val.startsWith("0"))
				return true;
		}
		// Returning false tells the preference framework to discard the new value instead of
		// saving it.
		return false;
	}
}
