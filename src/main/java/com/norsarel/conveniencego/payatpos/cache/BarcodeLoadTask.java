/*
 * Builds the barcode drawable for one account off the main thread and delivers it through a
 * callback. doInBackground reaches loadBarcodeDrawable, which first tries the owner's cache unless
 * a forced update was requested. If that gives nothing, it encodes the account number as a
 * screen-sized CODE_128 image, and then stores the bitmap in the owner's cache. onPostExecute
 * passes the result, which may be null, to the callback on the main thread.
 */
package com.norsarel.conveniencego.payatpos.cache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.Dimensions;
import com.norsarel.conveniencego.util2.ScreenUtil;

public class BarcodeLoadTask extends AsyncTask<Void, Void, Drawable>
{

	/**
	 * Supplies the shared cache and the application context used for screen size and resources.
	 */
	final BarcodeCache owner;

	private final Account card;

	private final ImageLoadCallback callback;

	/**
	 * When true, the cache lookup is skipped and cacheBitmap overwrites the existing entry.
	 */
	private boolean forceUpdate;

	public BarcodeLoadTask(final BarcodeCache owner, final Account card, final ImageLoadCallback callback)
	{
		this(owner, card, callback, false);
	}

	public BarcodeLoadTask(final BarcodeCache owner, final Account card, final ImageLoadCallback callback, final boolean forceUpdate)
	{
		super();
		this.owner = owner;
		this.card = card;
		this.callback = callback;
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Returns null if ZXing throws WriterException or no bitmap is created; otherwise it returns a
	 * full-screen image.
	 */
	private Drawable encodeBarcode(final String cardAccountNumber)
	{
		// Determine device dimensions
		final Dimensions dim = ScreenUtil.getDisplayDimensions(owner.appContext);
		final int h = dim.getHeight(), w = dim.getWidth();
		Drawable drawable = null;
		try
		{
			final MultiFormatWriter codeWriter = new MultiFormatWriter();
			// The matrix is requested at the same width and height as the bitmap, and the loop
			// below reads it over that range.
			final BitMatrix bitMatrix = codeWriter.encode(cardAccountNumber, BarcodeFormat.CODE_128, w, h);
			// ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 screen gives 8,294,400 bytes, which
			// counts as 8100 KB against the cache budget.
			final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			if (bitmap != null)
			{
				// Render the barcode into the bitmap
				for (int x = 0; x < w; x++)
				{
					for (int y = 0; y < h; y++)
					{
						// Every pixel is set individually: a set bit becomes black and a clear bit
						// becomes white.
						bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
					}
				}
				drawable = new BitmapDrawable(owner.appContext.getResources(), bitmap);
			}
		}
		catch (final WriterException e)
		{
			Logger.getInstance().error("PayAtPOSCache", "An error occurred trying to encode the barcode", e);
		}
		return drawable;
	}

	private Drawable loadFromMemory()
	{
		Logger.getInstance().verbose("PayAtPOSCache", "checkMemory");
		Drawable drawable = null;
		final Bitmap bitmap = getCachedBitmap();
		if (bitmap != null)
		{
			Logger.getInstance().verbose("PayAtPOSCache", "Found image in memory");
			drawable = new BitmapDrawable(owner.appContext.getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * The lookup key is the account number, not the card id that is logged.
	 */
	public Bitmap getCachedBitmap()
	{
		return owner.cache.get(card.getAccountNumber());
	}

	@Override
	protected Drawable doInBackground(final Void... params)
	{
		return loadInBackground(params);
	}

	protected Drawable loadInBackground(final Void... params)
	{
		return loadBarcodeDrawable();
	}

	/**
	 * An existing entry is kept unless forceUpdate is set, so otherwise a newly encoded bitmap is
	 * dropped if one is already cached under that number.
	 */
	public void cacheBitmap(final Bitmap bitmap)
	{
		if (forceUpdate || getCachedBitmap() == null)
		{
			owner.cache.put(card.getAccountNumber(), bitmap);
		}
	}

	@Override
	protected void onPostExecute(final Drawable result)
	{
		notifyCallback(result);
	}

	protected void notifyCallback(final Drawable result)
	{
		if (callback != null)
		{
			callback.onImageLoaded(result);
		}
	}

	/**
	 * Any drawable that reaches the cast below is a BitmapDrawable, because both the cache path
	 * and the encode path build one. On a cache hit without forceUpdate, cacheBitmap sees an
	 * existing entry and stores nothing.
	 */
	public Drawable loadBarcodeDrawable()
	{
		Logger.getInstance().verbose("PayAtPOSCache", "Finding image in LruCache ==> " + card.getId());
		Drawable drawable = null;
		if (!forceUpdate)
		{
			drawable = loadFromMemory();
		}
		if (drawable == null)
		{
			drawable = encodeBarcode(card.getAccountNumber());
		}
		if (drawable != null)
		{
			cacheBitmap(((BitmapDrawable) drawable).getBitmap());
		}
		return drawable;
	}
}
