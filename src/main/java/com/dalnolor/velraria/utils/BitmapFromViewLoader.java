package com.dalnolor.velraria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Renders a view into a new square bitmap.
 */
public class BitmapFromViewLoader {

	public static Bitmap loadBitmapFromView(View view, int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
