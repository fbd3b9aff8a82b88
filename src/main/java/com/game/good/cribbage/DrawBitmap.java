/*
 * Wraps a bitmap taken from a BasicBitmap with an on-screen position, a size and a click area, and
 * draws it onto a Canvas either at its natural size or scaled. The drawing origin is posX +
 * startX, posY + startY, and the three draw methods and containsPos all use it, so setPosition or
 * setPosX/setPosY must be called before drawing or hit-testing. The click area can differ from the
 * drawn size.
 */
package com.game.good.cribbage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class DrawBitmap {

	Bitmap bmp;
	int baseWidth;
	int baseHeight;
	int width;
	int height;
	int clickWidth;
	int clickHeight;
	int startX;
	int startY;
	int posX;
	int posY;

	public DrawBitmap () {
	}
	

	public DrawBitmap (BasicBitmap nBmp)
	{
		this(nBmp, null);
	}
	

	public DrawBitmap (BasicBitmap nBmp, BasicBitmap nBmpShadow)
	{
		bmp = nBmp.bmp;
		baseWidth  = nBmp.baseWidth;
		baseHeight = nBmp.baseHeight;
		width  = nBmp.width;
		height = nBmp.height;
		
		// The click area starts equal to the visible size, so containsPos matches the image until
		// setClickArea changes it.
		clickWidth = width;
		clickHeight = height;
		
		startX = 0;
		startY = 0;
		
		posX = 0;
		posY = 0;
	}

	
	public Bitmap getBitmap ()
	{
		return bmp;
	}
	
	
	public int getBaseWidth()
	{
		return baseWidth;
	}


	public int getBaseHeight()
	{
		return baseHeight;
	}


	public int getWidth()
	{
		return width;
	}


	public int getHeight()
	{
		return height;
	}

	
	public void setWidth(int val)
	{
		width = val;
	}


	public void setHeight(int val)
	{
		height = val;
	}

	
	public int getStartX()
	{
		return startX;
	}


	public int getStartY()
	{
		return startY;
	}


	public void setPosX(int val)
	{
		posX = val;
	}


	public void setPosY(int val)
	{
		posY = val;
	}

	
	public int getPosX()
	{
		return posX;
	}


	public int getPosY()
	{
		return posY;
	}


	public void setPosition (int sx, int sy, int px, int py)
	{
		startX = sx;
		startY = sy;
		posX = px;
		posY = py;
	}

	
	public void setClickArea(int clickW, int clickH)
	{
		clickWidth = clickW;
		clickHeight = clickH;
	}


	public void drawBitmap(Canvas canvas)
	{
		canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
	}

	/**
	 * Scales from the bitmap's real pixel size, not the stored width and height, and keeps the
	 * top-left corner fixed; a 100x40 bitmap at resizeX 0.5 is drawn 50 wide, from x to x + 50.
	 */
	public void drawBitmapResize(Canvas canvas, float resizeX, float resizeY)
	{
		int baseWidth  = bmp.getWidth();
		int baseHeight = bmp.getHeight();
		int newWidth   = (int)(baseWidth  * resizeX);
		int newHeight  = (int)(baseHeight * resizeY);

		int x = posX + startX;
		int y = posY + startY;

		Rect rectSrc = new Rect(0, 0, baseWidth, baseHeight);
		Rect rectDst = new Rect(x, y, x + newWidth, y + newHeight);
		canvas.drawBitmap(bmp, rectSrc, rectDst, null);
	}

	/**
	 * Keeps the bottom-right corner fixed instead: a 100-wide bitmap at resizeX 0.5 gives pos0X =
	 * 50 and is drawn from x + 50 to x + 100, so it shrinks toward the right and bottom edges.
	 */
	public void drawBitmapResizeReverse(Canvas canvas, float resizeX, float resizeY)
	{
		int baseWidth  = bmp.getWidth();
		int baseHeight = bmp.getHeight();
		int newWidth   = (int)(baseWidth  * resizeX);
		int newHeight  = (int)(baseHeight * resizeY);

		int x = posX + startX;
		int y = posY + startY;

		int pos0X = baseWidth - newWidth;
		int pos0Y = baseHeight - newHeight;
		
		Rect rectSrc = new Rect(0, 0, baseWidth, baseHeight);
		Rect rectDst = new Rect(x + pos0X, y + pos0Y, x + pos0X + newWidth, y + pos0Y + newHeight);
		canvas.drawBitmap(bmp, rectSrc, rectDst, null);
	}

	
	/**
	 * Both bounds are inclusive, so a point exactly at the left edge or at x + clickWidth counts
	 * as a hit.
	 */
	public boolean containsPos(int x, int y)
	{
		return (posX + startX <= x && posX + startX + clickWidth  >= x &&
				posY + startY <= y && posY + startY + clickHeight >= y);
	}
}
