package com.velvario.retrocamx;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid layout whose cell rectangles are stored in sixths of a square image.
 */
public class RectGrid {

	List rects;

	public RectGrid() {
		this.rects = new ArrayList(9);
	}

	public int getCount() {
		return this.rects.size();
	}

	void addCell(Rect r) {
		this.rects.add(r);
	}

	// cells are given in sixths of the image size
	public void computeCell(Rect r, int index, int imageSize, int inset) {
		Rect cell = (Rect) this.rects.get(index);
		int left = imageSize * cell.left / 6;
		int top = imageSize * cell.top / 6;
		int right = imageSize * cell.right / 6;
		int bottom = imageSize * cell.bottom / 6;
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom = bottom;
		// Cells are clamped to the image, then shrunk by inset on every side. Example: size 96
		// with cell 3..6 gives 48..96, inset 4 gives 52..92.
		if (r.right > imageSize) {
			r.right = imageSize;
		}
		if (r.bottom > imageSize) {
			r.bottom = imageSize;
		}
		r.inset(inset, inset);
	}

}
