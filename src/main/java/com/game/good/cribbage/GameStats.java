/*
 * Keeps win and game counts per opponent in two parallel arrays indexed by player ID: 0 for
 * Bluetooth, 1 to 3 for the AI levels. load() reads them from a private app file holding one
 * "wins:total" line per ID, and save() writes them back in the same order. countWins changes only
 * memory, so save() must be called for the counts to persist.
 */
package com.game.good.cribbage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GameStats {
	final static String FILENAME = "stats";
	
	final static int PLAYER_COUNT = 4;
	
	Context context;
	/**
	 * Parallel arrays; slot i in both belongs to the same player ID from getPlayerID.
	 */
	long wins[] = new long[PLAYER_COUNT];
	long total[] = new long[PLAYER_COUNT];

	public GameStats(Context acontext) {
		context = acontext;
    }
	public void initData() {
		for (int i = 0; i < PLAYER_COUNT; i++) {
			wins[i] = 0;
			total[i] = 0;
		}
	}
	public long getWins(int index) {
		return wins[index];
	}
	public long getTotal(int index) {
		return total[index];
	}
	public void countWins(int index, boolean win) {
		if (win) {
			wins[index]++;
		}
		total[index]++;
	}
	/**
	 * Percentage truncated toward zero: 2 wins of 3 games gives 66.66, returned as 66. No games
	 * gives 0 instead of dividing by zero.
	 */
	public int getWinsRate(int index) {
		if (total[index] == 0) {
			return 0;
		}
		else {
			return (int)((float)wins[index] / total[index] * 100);
		}
	}
	/**
	 * An unknown AI level falls back to 0 and so shares the Bluetooth slot.
	 */
	public int getPlayerID(int opponent, int level) {
		int playerID;
		if (opponent == GameSettings.OPPONENT_BLUETOOTH) {
			playerID = 0;											// Bluetooth
		}
		else if (level == GameSettings.AI_LEVEL_1) { playerID = 1; }			// Level 1
		else if (level == GameSettings.AI_LEVEL_2) { playerID = 2; }			// Level 2
		else if (level == GameSettings.AI_LEVEL_3) { playerID = 3; }			// Level 3
		else { playerID = 0; }
		return playerID;
	}
	public int getPlayerID(GameSettings settings) {
		int opponent = settings.getOpponent();
		int level = settings.getAILevel();
		return getPlayerID(opponent, level);
	}
	public void save() {
		PrintWriter writer = null;
		try {
			// MODE_PRIVATE replaces the whole file each time, so it always holds exactly
			// PLAYER_COUNT lines after a successful write.
			writer = new PrintWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
			for (int i = 0; i < PLAYER_COUNT; i++) {
				String buff = Long.toString(wins[i]) + ":" + Long.toString(total[i]);
				writer.println(buff);
			}
			writer.flush();
			writer.close();
		}
		catch (IOException e) {
			// If the file cannot be written, the in-memory counts are kept.
		}
		finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	public void load() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME)));
			int i = 0;
			while (true) {
				String buf;
				buf = reader.readLine();
				if (buf == null) {
					break;
				}
				// Line i fills slot i, in the order save() wrote them.
				String[] bufs = buf.split(":");
				wins[i] = Long.parseLong(bufs[0]);
				total[i] = Long.parseLong(bufs[1]);
				i++;
			}
			reader.close();
		}
		catch (IOException e) {
			// A missing or unreadable file, as on first run, resets every count to zero.
			initData();
		}
		finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException ioe) { }
			}
		}
	}
}
