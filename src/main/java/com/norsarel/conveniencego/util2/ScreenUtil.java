/*
 * Measures bitmap memory and works out a usable drawing area from the display size and
 * orientation.
 */
package com.norsarel.conveniencego.util2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

	private static final String TAG = ScreenUtil.class.getSimpleName();
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static synchronized int getByteSize(Bitmap b) {
		// Older releases compute the size as bytes per row times rows, the same figure
		// getByteCount reports.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? b
				.getByteCount() : b.getRowBytes() * b.getHeight();
	}

	
	@SuppressLint("NewApi")
	public static Dimensions getDisplayDimensions(Context context) {
		if(context != null){
			Dimensions size = new Dimensions();
			Display display = ((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
			int orientation = context.getResources().getConfiguration().orientation;
			int width = 0, height = 0;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				width = display.getWidth();
				height = display.getHeight();
			} else {
				Point point = new Point();
				display.getSize(point);
				width = point.x;
				height = point.y;
			}
			// Portrait keeps nearly the full width but takes half the height minus 100, so 720 x
			// 1280 gives 710 x 540. Landscape trims 20 from each side, so 1280 x 720 gives 1260 x
			// 700. Any other orientation returns a Dimensions of 0 x 0.
			if(Configuration.ORIENTATION_PORTRAIT==orientation){
				Log.i(TAG, "width= "+width+" height="+height+" orientation portrait");
				width = width-10;
				size.setWidth(width);
				height = (height/2) - 100;
				size.setHeight(height);
			}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
				Log.i(TAG, "width= "+width+" height="+height+" orientation landscape");
				width = width-20;
				size.setWidth(width);
				height = height-20;
				size.setHeight(height);
			}
			return size;
		}
		// A null context gives null, not an empty Dimensions.
		return null;
	}
}
