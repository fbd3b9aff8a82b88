/*
 * A Robolectric shadow for SurfaceView that gives the game's drawing code a real canvas. getHolder
 * and the shadow's fake-holder accessor both return the one Holder, whose lockCanvas wraps a
 * bitmap the size of the view. Every frame therefore draws onto the same pixels, which stay there
 * between frames.
 */
package com.game.good.cribbage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's display: the surface holder hands out a canvas over a bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	@RealObject SurfaceView view;
	final Holder holder = new Holder();

	public class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		Bitmap bitmap;

		@Override
		public Canvas lockCanvas() {
			// The bitmap is made on the first lock, when the view already has its size.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			}
			// A new Canvas is made on each lock, over the same bitmap.
			return new Canvas(bitmap);
		}
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}
