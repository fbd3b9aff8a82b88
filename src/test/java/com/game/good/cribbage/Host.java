package com.game.good.cribbage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the device's part for the app: builds the Cribbage activity, gives it the window focus and
 * its surface, taps the game view and reads what the app shows.
 */
public class Host {
	ActivityController<Cribbage> controller;
	Cribbage activity;
	Main main;
	ShadowScreen.Holder holder;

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
					|| (s == 5 && main.engine.getState() == 15);
			quiet = waiting ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	public Host tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return settle();
	}

	// Taps the middle of a drawn bitmap.
	public Host tap(DrawBitmap bmp) {
		return tap(bmp.getStartX() + bmp.getPosX() + bmp.getWidth() / 2,
				bmp.getStartY() + bmp.getPosY() + bmp.getHeight() / 2);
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

	public void stop() {
		controller.pause().stop().destroy();
	}
}
