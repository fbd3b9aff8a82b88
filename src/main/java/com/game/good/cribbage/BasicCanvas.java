/*
 * A SurfaceView that picks one of three design layouts (320x380, 480x649, 800x1100) for the real
 * surface and maps design coordinates onto it. setSize must run first. It stores the surface size,
 * lets setRate choose the layout and scale ratio, then computes startPosX and startPosY, which
 * center the scaled layout on the axis with spare room. The draw methods scale a design position
 * by ratio, add that offset plus diffY, and pass both to DrawBitmap.
 */
package com.game.good.cribbage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BasicCanvas extends SurfaceView {

	static final	int	DEFAULT_BASE_WIDTH     = 320;
	static final	int	DEFAULT_BASE_HEIGHT    = 380;
	static final	int	DEFAULT_BASE_LARGE_WIDTH     = 480;
	static final	int	DEFAULT_BASE_LARGE_HEIGHT    = 649;
	static final	int	DEFAULT_BASE_XLARGE_WIDTH     = 800;
	static final	int	DEFAULT_BASE_XLARGE_HEIGHT    = 1100;
	
	static final int SIZE_MEDIUM = 1;
	static final int SIZE_LARGE = 2;
	static final int SIZE_XLARGE = 3;

	int size;

	int baseWidth;
	int baseHeight;
	int width;
	int height;
	int startPosX;
	int startPosY;
	int adsize;
	int diffY;
	
	float ratio;

	public	BasicCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public	void setSize(int width, int height, int adsize, float density) {
		this.width = width;
		this.height = height;
		this.adsize = adsize;

		// setRate must run before the offsets below because it sets baseWidth and baseHeight.
		setRate();
		
		// expH is the layout height when scaled to fill the width. If it overflows, the layout is
		// height-bound and centered horizontally; otherwise it is width-bound and centered
		// vertically. E.g. 720x1280 with base 480x649 gives expH 973.5, so startPosY is 153.
		float expH = (float)width * (float)baseHeight / (float)baseWidth;
		float expW = (float)height * (float)baseWidth / (float)baseHeight;

		if (expH > height) {
			startPosX = (int)((this.width - expW) / 2);
			startPosY = 0;
		}
		else if(expH < height) {
			startPosX = 0;
			startPosY = (int)((this.height - expH) / 2);
		}
		else {
			startPosX = 0;
			startPosY = 0;
		}
		diffY = 0;
	}

	/**
	 * Keeps the layout whose ratio is largest without going over 1, which is the smallest
	 * non-negative 1 - ratio. If every ratio exceeds 1, the XLARGE defaults stand. E.g. a 720x1280
	 * surface gives ratios 2.25, 1.5 and 0.9, so XLARGE at 0.9 is chosen. On equal differences the
	 * earlier, smaller layout wins.
	 */
	void setRate() {
		float[] ratios = new float[3];
		ratios[0] = checkRate(DEFAULT_BASE_WIDTH, DEFAULT_BASE_HEIGHT);
		ratios[1] = checkRate(DEFAULT_BASE_LARGE_WIDTH, DEFAULT_BASE_LARGE_HEIGHT);
		ratios[2] = checkRate(DEFAULT_BASE_XLARGE_WIDTH, DEFAULT_BASE_XLARGE_HEIGHT);
		baseWidth = DEFAULT_BASE_XLARGE_WIDTH;
		baseHeight = DEFAULT_BASE_XLARGE_HEIGHT;
		ratio = ratios[SIZE_XLARGE - 1];
		size = SIZE_XLARGE;
		float datum = 10000.0f;
		for (int i = 0; i < ratios.length; i++) {
			float diff = 1.0f - ratios[i];
			if (diff >= 0.0f && (datum > diff)) {
				datum = diff;
				switch(i) {
				case 0:
					baseWidth = DEFAULT_BASE_WIDTH;
					baseHeight = DEFAULT_BASE_HEIGHT;
					size = SIZE_MEDIUM;
					ratio = ratios[0];
					break;
				case 1:
					baseWidth = DEFAULT_BASE_LARGE_WIDTH;
					baseHeight = DEFAULT_BASE_LARGE_HEIGHT;
					size = SIZE_LARGE;
					ratio = ratios[1];
					break;
				case 2:
					baseWidth = DEFAULT_BASE_XLARGE_WIDTH;
					baseHeight = DEFAULT_BASE_XLARGE_HEIGHT;
					size = SIZE_XLARGE;
					ratio = ratios[2];
					break;
				}
			}
		}
	}

	/**
	 * Returns the fit scale for one design size, set by the tighter axis; in the equal-aspect case
	 * the width ratio equals the height ratio.
	 */
	float checkRate(int baseWidth, int baseHeight) {
		float rate;
		float expH = (float)width * (float)baseHeight / (float)baseWidth;
		if (expH > height) {
			rate = (float) height / (float) baseHeight;
		}
		else if(expH < height) {
			rate = (float) width / (float) baseWidth;
		}
		else {
			rate = (float) width / (float) baseWidth;
		}
		// Snapping near-1 ratios to exactly 1 lets setRate pick that layout with difference 0, and
		// lets bitmaps built with this ratio skip resizing.
		if (isMedium(rate)) {
			rate = 1.0f;
		}
		return	rate;
	}

	public	float getRatio() {
		return	ratio;
	}

	public	int size() {
		return	size;
	}

	public	int getStartPosX() {
		return	startPosX;
	}

	public	int getStartPosY() {
		return	startPosY;
	}

	public	int getAdsize() {
		return	adsize;
	}

	public	int getCanvasHeight() {
		return	height;
	}

	public	int getCanvasWidth() {
		return	width;
	}

	public	int getBaseHeight() {
		return	baseHeight;
	}

	public	int getBaseWidth() {
		return	baseWidth;
	}

	public	void setDiffY(int diffY) {
		this.diffY = diffY;
	}

	public	void setPosition(DrawBitmap drawBitmap, int posx, int posy) {
		// Positions are in design units; e.g. ratio 0.9 maps posx 100 to 90 before the centering
		// offset and diffY are added.
		int rposx = (int)(posx * ratio);
		int rposy = (int)(posy * ratio);
		drawBitmap.setPosition(startPosX, startPosY + diffY, rposx, rposy);
	}

	public	void drawBitmap(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy) {
		setPosition(drawBitmap, posx, posy);
		drawBitmap.drawBitmap(canvas);
	}

	public	void setPositionWithoutRatio(DrawBitmap drawBitmap, int posx, int posy) {
		drawBitmap.setPosition(startPosX, startPosY + diffY, posx, posy);
	}

	public	void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy) {
		setPositionWithoutRatio(drawBitmap, posx, posy);
		drawBitmap.drawBitmap(canvas);
	}

	/**
	 * Places at raw pixels, with no scaling, centering offset or diffY.
	 */
	public	void setPositionWithoutStart(DrawBitmap drawBitmap, int posx, int posy) {
		drawBitmap.setPosition(0, 0, posx, posy);
	}

	public	void drawBitmapWithoutStart(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy) {
		setPositionWithoutStart(drawBitmap, posx, posy);
		drawBitmap.drawBitmap(canvas);
	}

	/**
	 * Only x is scaled and offset; y is used as a raw pixel value, without startPosY or diffY.
	 */
	public	void drawBitmapWithoutStartY(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy) {
		int rposx = (int)(posx * ratio);
		drawBitmap.setPosition(startPosX, 0, rposx, posy);
		drawBitmap.drawBitmap(canvas);
	}

	public	void	drawBitmapResize(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy, float ratiox, float ratioy) {
		setPosition(drawBitmap, posx, posy);
		drawBitmap.drawBitmapResize(canvas, ratiox, ratioy);
	}

	public	void	drawBitmapResizeReverse(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy, float ratiox, float ratioy) {
		setPosition(drawBitmap, posx, posy);
		drawBitmap.drawBitmapResizeReverse(canvas, ratiox, ratioy);
	}

	public	void	drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy, float ratiox, float ratioy) {
		setPositionWithoutRatio(drawBitmap, posx, posy);
		drawBitmap.drawBitmapResize(canvas, ratiox, ratioy);
	}

	public	void	drawBitmapResizeReverseWithoutRatio(Canvas canvas, DrawBitmap drawBitmap, int posx, int posy, float ratiox, float ratioy) {
		setPositionWithoutRatio(drawBitmap, posx, posy);
		drawBitmap.drawBitmapResizeReverse(canvas, ratiox, ratioy);
	}

	/**
	 * Gives the left offset inside the scaled layout, without startPosX, for count items of the
	 * given pixel width; e.g. base 800 at 0.9 gives 720, so five 100-pixel items start at 110.
	 */
	public	int	getCenterPos(int width, int count) {
		int cwidth = (int)(baseWidth * ratio);
		return	(int)((cwidth - width * count) / 2.0f);
	}

	/**
	 * Centers vertically in the same way between two design y positions scaled by ratio, with
	 * height in pixels.
	 */
	public	int	getMiddlePos(int posy0, int posy1, int height, int count) {
		int cheight = (int)((posy1 - posy0) * ratio);
		return	(int)((cheight - height * count) / 2.0f);
	}

	static public boolean isMedium(double ratio) {
		if (ratio <= 1.02f && ratio >= 0.98f)
			return true;
		else
			return	false;
	}
}
