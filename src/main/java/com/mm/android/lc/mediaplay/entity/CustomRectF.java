/*
 * Extends RectF with hit tests against copies of the rectangle shifted by half its size or by 2
 * units; each test returns false for an empty or inverted rectangle.
 */
package com.mm.android.lc.mediaplay.entity;

import android.graphics.Rect;
import android.graphics.RectF;

public class CustomRectF extends RectF {
	
	public CustomRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public CustomRectF(Rect r) {
		super(r);
	}
	
	public CustomRectF(RectF r) {
		super(r);
	}
	
	/**
	 * For (0,0,10,10) the box moves up-left by half its size, so x must lie in [-5,5) and y
	 * likewise.
	 */
	public boolean containsMoveStart(float x, float y) {
        return left < right && top < bottom
        		&& x >= left-width()/2 && x < right-width()/2 && y >= top-height()/2 && y < bottom-height()/2;
    }
	
	public boolean containsMoveEnd(float x, float y) {
        return left < right && top < bottom
        		&& x > left+width()/2 && x <= right+width()/2 && y > top+height()/2 && y <= bottom+height()/2;
    }
	
	public boolean containsScaleStart(float x, float y) {
        return left < right && top < bottom
        		&& x >= left-2 && x < right-2 && y >= top-2 && y < bottom-2;
    }
	
	/**
	 * Shifted 2 units down-right with both edges inclusive, unlike containsScaleStart, which
	 * excludes its right and bottom edges.
	 */
	public boolean containsScaleEnd(float x, float y) {
        return left < right && top < bottom
        		&& x >= left+2 && x <= right+2 && y >= top+2 && y <= bottom+2;
    }
}
