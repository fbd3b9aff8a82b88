package com.game.good.cribbage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Plays the device's part for the app: builds the Cribbage activity, gives it the window focus and
 * its surface, taps the game view and reads what the app shows.
 */
public class Host {
	ActivityController<Cribbage> controller;
	Cribbage activity;
	Main main;
	ShadowScreen.Holder holder;
	// When set, settle also writes the screen every 400 ms to frames + "-N.png".
	String frames;
	int frame;

	// Sets preferences before the app starts: a Boolean as a check box, anything else as text.
	public static void prefs(Object... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Boolean) {
				editor.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
			} else {
				editor.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
			}
		}
		editor.commit();
	}

	public Host start() {
		controller = Robolectric.buildActivity(Cribbage.class).setup();
		activity = controller.get();
		controller.windowFocusChanged(true);
		main = (Main) activity.findViewById(R.id.main);
		holder = (ShadowScreen.Holder) ((ShadowScreen) Shadow.extract(main)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, main.getWidth(), main.getHeight());
		return settle();
	}

	// Lets the app run until the panel waits for the player, a dialog or the end.
	public Host settle() {
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 10) {
			shadowOf(Looper.getMainLooper()).idle();
			int s = main.vPanel.state;
			boolean waiting = !main.vPanel.isAlive() || main.vPanel.pauseFlg
					|| ((s == 0 || s == 6 || s == 7) && !main.vPanel.animationFlg)
					|| (s == 5 && (main.engine.getState() == 15 || main.vPanel.checkBluetooth()));
			quiet = waiting ? quiet + 1 : 0;
			if (frames != null && !waiting && (System.currentTimeMillis() / 20) % 20 == 0) {
				try {
					shot(frames + "-" + (++frame) + ".png");
				} catch (IOException e) {
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	// A finger down and up, without waiting
	public void press(int x, int y) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// Presses the middle of a drawn bitmap.
	public void press(DrawBitmap bmp) {
		press(bmp.getStartX() + bmp.getPosX() + bmp.getWidth() / 2,
				bmp.getStartY() + bmp.getPosY() + bmp.getHeight() / 2);
	}

	public Host tap(int x, int y) {
		press(x, y);
		return settle();
	}

	public Host tap(DrawBitmap bmp) {
		press(bmp);
		return settle();
	}

	public AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Presses a button of the latest dialog.
	public Host click(int button) {
		dialog().getButton(button).performClick();
		return settle();
	}

	public String status() {
		return ((TextView) activity.findViewById(R.id.title_right_text)).getText().toString();
	}

	public int pixel(int x, int y) {
		main.vPanel.drawView();
		return holder.bitmap.getPixel(x, y);
	}

	public void shot(String file) throws IOException {
		main.vPanel.drawView();
		try (FileOutputStream out = new FileOutputStream(file)) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// Ends the panel's thread, as a test's last step.
	public void end() throws InterruptedException {
		main.destroy = true;
		main.vPanel.join(10000);
	}

	public void stop() {
		controller.pause().stop().destroy();
	}

	public Host tapButton() {
		return tap(main.vPanel.bmpAreaBtn1);
	}

	// Plays the first playable card, or Go, on each of the player's turns until the play ends.
	public Host playOut() {
		for (int n = 0; n < 40 && main.engine.getState() >= 7 && main.engine.getState() <= 9; n++) {
			if (main.vPanel.state == 6 && main.engine.getTurn() == 1) {
				if (main.engine.checkGo()) {
					tapButton();
				} else {
					for (int i = 0; i < 7; i++) {
						if (main.engine.checkDiscard(i)) {
							tap(main.vPanel.bmpAreaHand1[i]);
							break;
						}
					}
				}
			} else {
				settle();
			}
		}
		return this;
	}

	// A card from its rank and suit letter, e.g. "5s" or "12h"
	public static Card card(String s) {
		Card c = new Card();
		c.setSuit("shdc".indexOf(s.charAt(s.length() - 1)) + 1);
		c.setRank(Integer.parseInt(s.substring(0, s.length() - 1)));
		c.setKey((c.getSuit() - 1) * 13 + c.getRank());
		return c;
	}

	// A hand of seven slots filled from the front, e.g. "5s 10h 11d"
	public static Card[] hand(String list) {
		Card[] hand = new Card[7];
		String[] names = list.trim().split(" +");
		for (int i = 0; i < names.length; i++) {
			hand[i] = card(names[i]);
		}
		return hand;
	}

	// The decks of the engine's first two shuffles with this seed: the cut's and the deal's
	public static Card[][] decks(Main main, long seed) {
		GameEngine g = new GameEngine(main);
		g.rnd = new Random(seed);
		Card[][] decks = new Card[2][];
		for (int i = 0; i < 2; i++) {
			g.shuffle();
			decks[i] = g.layout.pile.getCardList();
		}
		return decks;
	}

	// The first seed whose decks pass the test; the top of a deck is its last card.
	public static long seed(Main main, Predicate<Card[][]> test) {
		long seed = 0;
		while (!test.test(decks(main, seed))) {
			seed++;
		}
		return seed;
	}

	// The colour of a drawn bitmap near its top left corner
	public int color(DrawBitmap bmp) {
		return pixel(bmp.getStartX() + bmp.getPosX() + 2, bmp.getStartY() + bmp.getPosY() + 2);
	}
}
