/*
 * Keeps one process-wide, in-memory cache of rendered barcode bitmaps keyed by account number, and
 * starts background loads that fill it. getInstance creates the single instance lazily from the
 * application context. Each load request starts a BarcodeLoadTask, which reads and writes this
 * object's cache and later hands the drawable to the caller's ImageLoadCallback. A normal load
 * reuses a cached bitmap when one exists, while a forced load always re-encodes and overwrites the
 * entry.
 */
package com.norsarel.conveniencego.payatpos.cache;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;

public class BarcodeCache
{

	/**
	 * Created by the first getInstance call; the method is synchronized so concurrent first calls
	 * cannot build two caches.
	 */
	private static BarcodeCache instance = null;

	/**
	 * The heap limit is read once, in kilobytes, so the cache size below and the per-entry sizes
	 * that BitmapLruCache reports use the same unit.
	 */
	private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

	/**
	 * Holds the application context, so this long-lived singleton does not keep an activity
	 * reachable; BarcodeLoadTask uses it for screen size and resources.
	 */
	final Context appContext;

	/**
	 * Maps account number to bitmap; BarcodeLoadTask does all reads and writes of entries.
	 */
	final LruCache<String, Bitmap> cache;

	private ProfileItemManager loyaltyCardManager;

	private ProfileManager paymentCardManager;

	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static synchronized BarcodeCache getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new BarcodeCache(context);
		}
		return instance;
	}

	private BarcodeCache(final Context context)
	{
		if (context instanceof Application)
		{
			appContext = context;
		}
		else
		{
			appContext = context.getApplicationContext();
		}

		// Get the maximum available memory and use memory up to 12.5% of that
		final int cacheSize = maxMemoryKb / 8;

		cache = new BitmapLruCache(this, cacheSize);
	}

	/**
	 * Returns at once; the callback runs later on the main thread with the drawable, or with null
	 * if encoding failed.
	 */
	public void loadBarcodeImage(final Account card, final ImageLoadCallback cb)
	{
		Logger.getInstance().verbose("PayAtPOSCache", "onGetBarcodeImage");

		try
		{
			loyaltyCardManager = ProfileItemManager.getInstance(appContext);
			paymentCardManager = ProfileManager.getInstance(appContext);
		}
		catch (final Exception e)
		{
			Logger.getInstance().error("PayAtPOSCache", "Error", e);
		}
		// we have to do this on a separate thread
		new BarcodeLoadTask(this, card, cb).executeOnExecutor(BarcodeLoadTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Skips the memory lookup, so the barcode is always re-encoded and the new bitmap replaces any
	 * cached one.
	 */
	public void forceUpdateBarcodeImage(final Account card, final ImageLoadCallback cb)
	{
		Logger.getInstance().verbose("PayAtPOSCache", "onForceUpdate");

		try
		{
			loyaltyCardManager = ProfileItemManager.getInstance(appContext);
			paymentCardManager = ProfileManager.getInstance(appContext);
		}
		catch (final Exception e)
		{
			Logger.getInstance().error("PayAtPOSCache", "Error forcing an update on a card", e);
		}
		// we have to do this on a separate thread
		new BarcodeLoadTask(this, card, cb, true).executeOnExecutor(BarcodeLoadTask.THREAD_POOL_EXECUTOR);
	}
}
