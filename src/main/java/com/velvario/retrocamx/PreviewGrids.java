/*
 * Draws previews of four collage layouts into square bitmaps: 2x2, three columns by two rows, 3x3,
 * and three full-height columns. The cells are defined in sixths and scaled by
 * RectGrid.computeCell. initLayouts runs lazily on the first draw, and every call shares the
 * static Rect and Paint objects. drawGrid fills a background chosen by the border style and paints
 * grey cells. drawHighlight lays a translucent white wash, then sets each cell to translucent red
 * for the chosen index or to fully transparent pixels.
 */
package com.velvario.retrocamx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class PreviewGrids {

	static Rect tmpRect = new Rect();
	static Paint gridPaint = new Paint();
	static Paint highlightPaint = new Paint();
	public static List layouts;
	
	public static void initLayouts() {
		// SRC mode makes drawRect replace the wash instead of blending with it, so paint with
		// alpha 0 cuts transparent holes.
		highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		layouts = new ArrayList(4);
		
		RectGrid g1 = new RectGrid();
		g1.addCell(new Rect(0, 0, 3, 3));
		g1.addCell(new Rect(3, 0, 6, 3));
		g1.addCell(new Rect(0, 3, 3, 6));
		g1.addCell(new Rect(3, 3, 6, 6));
		layouts.add(g1);
		
		RectGrid g2 = new RectGrid();
		g2.addCell(new Rect(0, 0, 2, 3));
		g2.addCell(new Rect(2, 0, 4, 3));
		g2.addCell(new Rect(4, 0, 6, 3));
		g2.addCell(new Rect(0, 3, 2, 6));
		g2.addCell(new Rect(2, 3, 4, 6));
		g2.addCell(new Rect(4, 3, 6, 6));
		layouts.add(g2);
		
		RectGrid g3 = new RectGrid();
		g3.addCell(new Rect(0, 0, 2, 2));
		g3.addCell(new Rect(2, 0, 4, 2));
		g3.addCell(new Rect(4, 0, 6, 2));
		g3.addCell(new Rect(0, 2, 2, 4));
		g3.addCell(new Rect(2, 2, 4, 4));
		g3.addCell(new Rect(4, 2, 6, 4));
		g3.addCell(new Rect(0, 4, 2, 6));
		g3.addCell(new Rect(2, 4, 4, 6));
		g3.addCell(new Rect(4, 4, 6, 6));
		layouts.add(g3);
		
		RectGrid g4 = new RectGrid();
		g4.addCell(new Rect(0, 0, 2, 6));
		g4.addCell(new Rect(2, 0, 4, 6));
		g4.addCell(new Rect(4, 0, 6, 6));
		layouts.add(g4);
		
	}
	
	static void drawGrid(Bitmap b, int layoutIndex, int border) {
		if (layouts==null) {
			initLayouts();
		}
		
		// Only the width is read, so the bitmap is treated as square.
		int imageSize = b.getWidth();
		// Padding is 4% of the width, e.g. width 100 gives 4. BORDER_NONE uses 1.
		int paddings = imageSize * 4 / 100;
		
		if (border==AppSettings.BORDER_NONE) {
			paddings = 1;
		}
		
		Rect r = tmpRect;
		Paint paint = gridPaint;
		paint.setARGB(255, 150, 150, 150);
		Canvas canvas = new Canvas(b);
		if (border==AppSettings.BORDER_NONE) {
			canvas.drawARGB(255, 130, 130, 130);
		} else if (border==AppSettings.BORDER_BLACK) {
			canvas.drawARGB(255, 0, 0, 0);
		} else {
			canvas.drawARGB(255, 255, 255, 255);
		}
		// layoutIndex must be 0 to 3, matching the four layouts added above.
		RectGrid grid = (RectGrid)layouts.get(layoutIndex);
		int count = grid.getCount();
		for (int i=0; i<count; i++) {
			// Example with width 100 and padding 4: cells are scaled over 96 and inset by 4, then
			// shifted by 2. The first 2x2 cell goes 0..48, then 4..44, then 6..46, and the next
			// goes 54..94, leaving 6-pixel outer margins and 8-pixel gaps.
			grid.computeCell(r, i, imageSize-paddings, paddings);
			r.offset(paddings/2, paddings/2);
			canvas.drawRect(r, paint);
		}
	}
	
	static void drawHighlight(Bitmap b, int layoutIndex,  int highlight) {
		if (layouts==null) {
			initLayouts();
		}
		
		int imageSize = b.getWidth();
		int paddings = imageSize * 4 / 100;
		
		Rect r = tmpRect;
		Paint paint = highlightPaint;
		Canvas canvas = new Canvas(b);
		canvas.drawARGB(170, 255, 255, 255);
		
		RectGrid grid = (RectGrid)layouts.get(layoutIndex);
		int count = grid.getCount();
		for (int i=0; i<count; i++) {
			grid.computeCell(r, i, imageSize-paddings, paddings);
			r.offset(paddings/2, paddings/2);
			// A highlight that matches no cell index leaves every cell transparent.
			if (i==highlight) {
				paint.setARGB(170, 200, 50, 50);
			} else {
				paint.setARGB(0, 0, 0, 0);
			}
			canvas.drawRect(r, paint);
		}
	}

}
