/*
 * Holds, per process, where each branding image comes from and decodes it on demand; resource and
 * file images are decoded again on every load call, not kept. Setters fill three slots per image
 * (a Drawable, a resource id, a file path), and load picks the first one set in that order. Ad
 * images work differently: loadFileDrawable(JSONArray, String) decodes them all at once into soft
 * references that the garbage collector may clear under memory pressure, so a caller of
 * getItemDrawable must check get() for null. clearInstance drops every slot by dropping the
 * singleton.
 */
package com.norsarel.conveniencego.request2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import org.json.JSONArray;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store of the branding images (background, header, start screen) and the ad images.
 * Each branding image comes from the drawable the app configured, else its resource id, else the
 * file the content download wrote; null when there is none.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;

    private int backgroundNonBrandedResId;
    private int backgroundResId;
    private int footerResId;
    private int headerResId;
    private int startScreenResId;

    private Drawable backgroundDrawable;
    private Drawable headerDrawable;
    private Drawable startScreenDrawable;

    private String backgroundName;
    private String headerName;
    private String startScreenName;

    /**
     * One entry per ad in JSON array order; an entry may hold null from the start when its image
     * could not be read.
     */
    private final List<SoftReference<Drawable>> items = new ArrayList<SoftReference<Drawable>>();

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * The next getInstance call then builds a fresh instance with every slot unset and no ads.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public Drawable loadBackgroundDrawable() {
        return load(backgroundDrawable, backgroundResId, backgroundName);
    }

    /**
     * This image has only the resource-id slot, so it is null until setBackgroundNonBrandedResId
     * gets a non-zero id.
     */
    public Drawable loadBackgroundNonBrandedDrawable() {
        return load(null, backgroundNonBrandedResId, null);
    }

    public Drawable loadHeaderDrawable() {
        return load(headerDrawable, headerResId, headerName);
    }

    public Drawable loadStartScreenDrawable() {
        return load(startScreenDrawable, startScreenResId, startScreenName);
    }

    /**
     * The ads screen shows the branded background behind its ads.
     */
    public Drawable loadAdBackgroundDrawable() {
        return loadBackgroundDrawable();
    }

    /**
     * Decodes an image file scaled down to the display width; null when the file is missing or
     * not an image.
     */
    public Drawable loadFileDrawable(Display display, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // First pass reads only the dimensions into outWidth, without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        Point size = new Point();
        display.getSize(size);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the image would still be at least the display width after
        // one more halving. For a 2000-pixel file on a 720-pixel display: 2000/2 = 1000 ≥ 720
        // gives 2, then 2000/4 = 500 < 720 stops, so about 1000 pixels wide are decoded. A zero
        // display width skips scaling.
        while (size.x > 0 && bounds.outWidth / (options.inSampleSize * 2) >= size.x) {
            options.inSampleSize *= 2;
        }
        return toDrawable(BitmapFactory.decodeFile(path, options));
    }

    /**
     * Loads the image named by each ad's "img" attribute from the given folder; the ads are then
     * handed out by index through getItemDrawable. An ad whose image can't be read holds null.
     */
    public void loadFileDrawable(JSONArray ads, String folder) {
        // Replaces any earlier ads; a null array leaves the list empty.
        items.clear();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            // A non-object entry or one without "img" gives a null name and so a null drawable,
            // which keeps the list indexes aligned with the JSON array.
            String name = ads.optJSONObject(i) == null ? null : ads.optJSONObject(i).optString("img", null);
            Drawable drawable = name == null ? null : loadFile(folder + "/" + name);
            items.add(new SoftReference<Drawable>(drawable));
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the loaded ads.
     */
    public SoftReference<Drawable> getItemDrawable(int index) {
        return items.get(index);
    }

    /**
     * A zero resource id counts as unset; with no drawable, a zero id and a null name the result
     * is null.
     */
    private Drawable load(Drawable drawable, int resId, String fileName) {
        if (drawable != null) {
            return drawable;
        }
        if (resId != 0) {
            return context.getResources().getDrawable(resId);
        }
        return loadFile(fileName);
    }

    private Drawable loadFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // Decodes at full size, unlike the scaled public loadFileDrawable; a file BitmapFactory
        // cannot decode gives null.
        return toDrawable(BitmapFactory.decodeFile(path));
    }

    private Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public void setBackgroundNonBrandedResId(int resId) {
        this.backgroundNonBrandedResId = resId;
    }

    public void setBackgroundResId(int resId) {
        this.backgroundResId = resId;
    }

    public void setFooterResId(int resId) {
        this.footerResId = resId;
    }

    public void setHeaderResId(int resId) {
        this.headerResId = resId;
    }

    public void setStartScreenResId(int resId) {
        this.startScreenResId = resId;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
    }

    public void setHeaderDrawable(Drawable drawable) {
        this.headerDrawable = drawable;
    }

    public void setStartScreenDrawable(Drawable drawable) {
        this.startScreenDrawable = drawable;
    }

    public void setBackgroundName(String path) {
        this.backgroundName = path;
    }

    public void setHeaderName(String path) {
        this.headerName = path;
    }

    public void setStartScreenName(String path) {
        this.startScreenName = path;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    public int getStartScreenResId() {
        return startScreenResId;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public Drawable getHeaderDrawable() {
        return headerDrawable;
    }

    public Drawable getStartScreenDrawable() {
        return startScreenDrawable;
    }
}
