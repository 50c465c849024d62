package com.norsarel.conveniencego.payatpos.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.norsarel.conveniencego.util.Logger;

/**
 * Capacity and entry sizes are both counted in kilobytes. sizeOf must stay in the same unit as the
 * maxSize passed in by BarcodeCache.
 */
class BitmapLruCache extends LruCache<String, Bitmap>
{

	final BarcodeCache owner;

	BitmapLruCache(final BarcodeCache owner, final int maxSize)
	{
		super(maxSize);
		this.owner = owner;
	}

	/**
	 * Example: a 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, which counts as 8100 KB. Integer
	 * division makes a bitmap under 1 KB count as 0.
	 */
	protected int bitmapSize(final String key, final Bitmap bitmap)
	{
		// The cache size will be measured in kilobytes rather than
		// number of items.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			return bitmap.getByteCount() / 1024;
		}
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	/**
	 * LruCache calls this on eviction as well as on put-replacement and remove, and evicted is true
	 * only for eviction. The log text says "replaced" in every case.
	 */
	@Override
	protected void entryRemoved(final boolean evicted, final String key, final Bitmap oldValue, final Bitmap newValue)
	{
		logReplacedEntry(evicted, key, oldValue, newValue);
	}

	protected void logReplacedEntry(final boolean evicted, final String key, final Bitmap oldValue, final Bitmap newValue)
	{
		Logger.getInstance().info("PayAtPOSCache", "key = " + key + " has been replaced");
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	/**
	 * Replaces LruCache's default cost of one per entry.
	 */
	@Override
	protected int sizeOf(final String key, final Bitmap value)
	{
		return bitmapSize(key, value);
	}
}
