/*
 * Loads a drawable resource as an unscaled Bitmap and brings it to a target size. Each constructor
 * records the decoded size in baseWidth and baseHeight, then either keeps that size or replaces
 * bmp with a scaled copy, by a ratio or to an exact size. resize and rotate each swap bmp for a
 * new bitmap and update width and height.
 */
package com.game.good.cribbage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.SurfaceView;

public class BasicBitmap {
	
	Bitmap bmp;
	int width;
	int height;
	int baseWidth;
	int baseHeight;

	public BasicBitmap(SurfaceView canvas, int resource) {
		this(canvas, resource, 1);
	}

	public BasicBitmap(SurfaceView canvas, int resource, float ratio) {
		bmp = getBitmap(canvas, resource);
		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();
		// Ratios within 0.98 to 1.02 count as 1 and skip the scaled copy.
		if (!BasicCanvas.isMedium(ratio)) {
			setRatio(ratio);
		}
		else {
			width = baseWidth;
			height = baseHeight;
		}
	}

	public BasicBitmap(SurfaceView canvas, int resource, float ratio, float buttonRate) {
		bmp = getBitmap(canvas, resource);
		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();
		// Button images scale by the product of the two rates; e.g. buttonRate 0.5 with ratio 2
		// gives 1, which keeps the decoded size.
		if (!BasicCanvas.isMedium(buttonRate * ratio)) {
			setRatio(buttonRate * ratio);
		}
		else {
			width = baseWidth;
			height = baseHeight;
		}
	}

	public BasicBitmap(SurfaceView canvas, int resource, int width, int height) {
		bmp = getBitmap(canvas, resource);
		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();
		if (baseWidth == width && baseHeight == height) {
			this.width = baseWidth;
			this.height = baseHeight;
		}
		else {
			resize(width, height);
		}
	}

	public Bitmap getBitmap(SurfaceView canvas, int resource) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Turning off inScaled stops density scaling on decode, so the base size is the image's
		// own pixel size.
		opt.inScaled = false;
		return BitmapFactory.decodeResource(canvas.getResources(), resource, opt);
	}

	public	void	setRatio(float ratio) {
		// Half a pixel is taken off before scaling and the cast truncates; e.g. base 100 at ratio
		// 1.5 gives (int)(99.5 * 1.5) = 149.
		resize((int)((float)(baseWidth - 0.5) * ratio), (int)((float)(baseHeight - 0.5) * ratio));
	}

	public	void	resize(int w, int h) {
		// Sizes are clamped to at least 1 because createScaledBitmap rejects zero or negative
		// dimensions.
		if (h <= 0) {
			h = 1;
		}
		if (w <= 0) {
			w = 1;
		}
		width = w;
		height = h;
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(this.bmp, width, height, true);
		bmp = null;
		bmp = resizeBitmap;
	}

	public	void	rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		Bitmap rotateBitmap
			= Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		bmp = null;
		bmp = rotateBitmap;
		// A rotation other than a multiple of 90 degrees enlarges the bounding box, so the size is
		// read back from the new bitmap.
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
	
	public	Bitmap	getBitmap() {
		return	bmp;
	}
	
	public	int	getBaseWidth() {
		return	baseWidth;
	}

	public	int	getBaseHeight() {
		return	baseHeight;
	}

	public	int	getWidth() {
		return	width;
	}

	public	int	getHeight() {
		return	height;
	}

	public void recycle() {
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
	}
}
