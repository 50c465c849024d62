/*
 * Receives the finished barcode drawable, or null when none could be produced.
 */
package com.norsarel.conveniencego.payatpos.cache;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback
{

	void onImageLoaded(Drawable result);
}
