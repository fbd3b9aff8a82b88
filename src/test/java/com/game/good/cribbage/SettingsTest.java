/*
 * Checks the parts around the game: GameStats kept per opponent id, Preferences.changeValue's
 * checks on text, GameSettings' getters for the peer's values and for discoverable time,
 * BasicCanvas.setSize's choice of layout and ratio, GameSave's answer to a file it cannot read,
 * and that every R field matches the resource table.
 */
package com.game.good.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Statistics, settings, the preference check, the screen's layout choice, the save file and the
 * resource ids.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void statsAreKeptPerOpponentInTheirFile() {
		Context context = RuntimeEnvironment.getApplication();
		GameStats stats = new GameStats(context);
		stats.load();
		assertEquals(0, stats.getWinsRate(3));
		stats.countWins(3, true);
		stats.countWins(3, false);
		stats.countWins(3, true);
		// Id 0 is counted apart from id 3.
		stats.countWins(0, false);
		stats.save();
		GameStats read = new GameStats(context);
		read.load();
		assertEquals(2, read.getWins(3));
		assertEquals(3, read.getTotal(3));
		// 2 of 3 gives 66, rounded down.
		assertEquals(66, read.getWinsRate(3));
		assertEquals(1, read.getTotal(0));
		// A Bluetooth opponent gives id 0 even at level 3, while the AI at level 2 gives id 2.
		assertEquals(0, read.getPlayerID(GameSettings.OPPONENT_BLUETOOTH, 3));
		assertEquals(2, read.getPlayerID(GameSettings.OPPONENT_AI, 2));
	}

	@Test
	public void changeValueRefusesBlankTextAndLeadingZeros() {
		Preferences p = new Preferences();
		assertFalse(p.changeValue(null, " ", false));
		// Without the numeric flag "05" passes; with it the leading zero is refused, though "0"
		// alone and "50" pass.
		assertTrue(p.changeValue(null, "05", false));
		assertFalse(p.changeValue(null, "05", true));
		assertTrue(p.changeValue(null, "0", true));
		assertTrue(p.changeValue(null, "50", true));
	}

	@Test
	public void bluetoothGettersTakeThePeersValuesAndDiscoverableTimes() {
		Host.prefs("variant", 3, "first_dealer", 2, "discoverable", 3);
		Cribbage activity = Robolectric.buildActivity(Cribbage.class).setup().get();
		GameSettings settings = new GameSettings(activity);
		settings.load();
		settings.setBtVariant(1);
		settings.setBtFirstDealer(1);
		// While opponent is not 2 the getters return the local settings rather than the values
		// set, and discoverable 3 gives 240.
		assertEquals(3, settings.getBtVariant());
		assertEquals(2, settings.getBtFirstDealer());
		assertEquals(240, settings.getDiscoverableDuration());
		Host.prefs("opponent", 2, "discoverable", 5);
		settings.load();
		// With opponent 2 the getters return the values set, and discoverable 5 gives 0.
		assertEquals(1, settings.getBtVariant());
		assertEquals(1, settings.getBtFirstDealer());
		assertEquals(0, settings.getDiscoverableDuration());
	}

	void size(BasicCanvas canvas, int w, int h, int size, float ratio) {
		canvas.setSize(w, h, 0, 1);
		assertEquals(size, canvas.size());
		assertEquals(ratio, canvas.getRatio(), 0.001);
	}

	@Test
	public void setRatePicksTheLayoutClosestToItsSize() {
		BasicCanvas canvas = new BasicCanvas(RuntimeEnvironment.getApplication(), null);
		size(canvas, 320, 395, BasicCanvas.SIZE_MEDIUM, 1);
		// 300x400 stays on the medium layout, scaled to 0.9375.
		size(canvas, 300, 400, BasicCanvas.SIZE_MEDIUM, 0.9375f);
		size(canvas, 480, 800, BasicCanvas.SIZE_LARGE, 1);
		// Twice the medium layout's size, in its exact aspect
		size(canvas, 640, 760, BasicCanvas.SIZE_XLARGE, 760f / 1100);
		size(canvas, 1000, 1300, BasicCanvas.SIZE_XLARGE, 1300f / 1100);
		assertEquals(0, canvas.getStartPosY());
		// 1000x1300 is wider than the layout's aspect, so the scaled layout is centred across the
		// screen: (1000 - 945)/2 = 27.
		assertEquals((1000 - (int) (1300f * 800 / 1100)) / 2, canvas.getStartPosX(), 1);
	}

	@Test
	public void aBrokenSaveFileIsNoSave() throws Exception {
		Cribbage activity = Robolectric.buildActivity(Cribbage.class).setup().get();
		Main main = (Main) activity.findViewById(R.id.main);
		assertFalse(main.save.existData());
		// There is no save at first. A file holding any other text is not taken as a save, and
		// loading it fails.
		try (FileOutputStream out = activity.openFileOutput(GameSave.FILENAME, Context.MODE_PRIVATE)) {
			out.write("not a game".getBytes());
		}
		assertFalse(main.save.existData());
		assertFalse(main.save.loadData());
	}

	@Test
	public void everyResourceHasTheIdThatRJavaGives() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int count = 0;
		// Every nested R class is read by reflection, and each field's value is compared with the
		// id the resources give for that name and type.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
						context.getResources().getIdentifier(field.getName(), type.getSimpleName(),
								context.getPackageName()));
				count++;
			}
		}
		assertEquals(463, count);
	}
}
