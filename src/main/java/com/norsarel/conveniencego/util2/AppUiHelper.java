/*
 * Static screen helpers that apply cached branding images to an activity's views and mark QA
 * builds with an overlay label. They also clear stored payment preferences, restore a saved
 * profile from a Bundle, and check email syntax. applyBackground sets the background and then
 * calls showQaIndicator, which adds the label or, outside QA, removes it through hideQaIndicator.
 * isQaBuild detects QA from the build environment or from the session connection's base URL.
 */
package com.norsarel.conveniencego.util2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.AppConfig;
import com.norsarel.conveniencego.Basket;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.ColorIds;
import com.norsarel.conveniencego.DimenIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

import java.util.Map;

public class AppUiHelper {
    private static final String TAG = AppUiHelper.class.getName();
    private static Logger logger = Logger.getInstance();

    /**
     * Only the QA entry is read, by isQaBuild.
     */
    private static Map<Environment, String> urlByEnvironment = new EnvironmentUrls();

    /**
     * Has an empty body, and applyBackground calls it before touching any views.
     */
    public static void prepareActivity(Activity aActivity) {
    }

    /**
     * Leaves the view untouched when either the view or the cached drawable is missing.
     */
    public static void setLogoImage(Activity activity, int imageId) {
        ImageView image = (ImageView) activity.findViewById(imageId);
        Drawable logo = ImageCache.getInstance(activity).loadStartScreenDrawable();
        if (logo != null && image != null) {
            image.setImageDrawable(logo);
        }
    }

    /**
     * Synchronized with hideQaIndicator and isQaBuild on the class, so adding and removing the
     * overlay do not interleave. A null layout or empty text skips both the add and the remove.
     */
    synchronized public static void showQaIndicator(Activity activity, View layout, String indicatorText) {
        logger.info(TAG);

        if (layout == null || org.apache.commons.lang3.StringUtils.isEmpty(indicatorText)) {
            logger.trace(TAG, "View null or Text blank");
        } else {
            if (isQaBuild()) {
                logger.info(TAG, "Should show indicator");


                TextView textIndicator = new TextView(activity);

                textIndicator.setId(ViewIds.textQaIndicator);
                textIndicator.setText(indicatorText);
                textIndicator.setTextColor(activity.getResources().getColor(ColorIds.qaIndicatorTextColor));
                textIndicator.setBackgroundColor(activity.getResources().getColor(ColorIds.qaIndicatorTextBackground));
                // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from
                // being scaled a second time.
                textIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(DimenIds.qaIndicatorTextSize));

                if (layout instanceof RelativeLayout) {
                    logger.info(TAG, "Adding text overlay to RelativeLayout");

                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The rules pin the overlay to the top right corner.
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                    // ALIGN_PARENT_END exists only from API 17, so older devices rely on
                    // ALIGN_PARENT_RIGHT alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    }

                    ((RelativeLayout) layout).addView(textIndicator, textParams);
                } else {
                    logger.trace(TAG, "Layout is not RelativeLayout");
                }
            } else {
                // Passes the indicator view itself, or null when none is present.
                // hideQaIndicator's own lookup then matches the view by its id and removes it from
                // its parent.
                hideQaIndicator(layout.findViewById(ViewIds.textQaIndicator));
            }
        }
        logger.verbose(TAG);
    }

    /**
     * Each key is removed with its own synchronous commit, and absent keys are skipped.
     */
    public static void clearPaymentPreferences(Context context) {
        // The preferences file is the one the session names, so these keys are removed from that
        // same file.
        SharedPreferences userDetail = context.getSharedPreferences(SessionManager.getInstance().getPrefsFileName(), Context.MODE_PRIVATE);

        if (userDetail != null) {
            if (userDetail.contains("payment_method")) {
                userDetail.edit().remove("payment_method").commit();
            }

            if (userDetail.contains("ach_account_number")) {
                userDetail.edit().remove("ach_account_number").commit();
            }

            if (userDetail.contains("payment_type")) {
                userDetail.edit().remove("payment_type").commit();
            }
        }
    }

    /**
     * Searches layout and its children for the indicator id and detaches whatever it finds from
     * that view's parent. A null layout, a missing indicator or a missing parent is only logged.
     */
    synchronized public static void hideQaIndicator(View layout) {
        logger.info(TAG);

        if (layout != null) {
            View textIndicator = layout.findViewById(ViewIds.textQaIndicator);
            if (textIndicator != null) {

                ViewGroup viewParent = (ViewGroup) (textIndicator.getParent());
                if (viewParent != null) {
                    logger.info(TAG, "Removing QA indicator");
                    viewParent.removeView(textIndicator);
                } else {
                    logger.trace(TAG, "No parent found for indicator view");
                }

            } else {
                logger.trace(TAG, "Unable to find textQaIndicator on view");
            }
        } else {
            logger.trace(TAG, "Null view, so can't search for and remove indicator");
        }
        logger.verbose(TAG);
    }

    /**
     * Returns true when the build environment is QA or the connection's base URL equals the QA
     * URL, ignoring case. A null session, connection or base URL makes the URL check false.
     */
    synchronized public static boolean isQaBuild() {
        SessionManager session = SessionManager.getInstance();

        boolean buildIndicatesQa = AppConfig.environment == Environment.QA;

        boolean urlIndicatesQa = false;
        if (session != null) {
            CongoConfig connection = session.getConnection();

            if (connection != null) {
                urlIndicatesQa = org.apache.commons.lang3.StringUtils.equalsIgnoreCase(connection.getBaseUrl(), urlByEnvironment.get(Environment.QA));
            }
        }

        logger.info(TAG, "buildIndicatesQa = " + buildIndicatesQa + ", urlIndicatesQa = " + urlIndicatesQa);

        return buildIndicatesQa || urlIndicatesQa;
    }

    /**
     * Returns true without touching the bundle when the connection needs no user profile.
     * Otherwise it returns true only after loading the Basket stored under "Congo Profile" and
     * clearing both profile manager instances. A null bundle or a missing key returns false.
     */
    public static boolean restoreCongoProfile(Bundle inBundle) {
        SessionManager session = SessionManager.getInstance();

        if (session.getConnection().isUserProfileRequired()) {
            if (inBundle != null && inBundle.containsKey("Congo Profile")) {
                session.setProfile((Basket) inBundle.get("Congo Profile"));

                ProfileManager.clearInstance();
                ProfileItemManager.clearInstance();

                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A null input returns false. Otherwise the whole string must match Android's email pattern,
     * not just part of it.
     */
    public static boolean isValidEmail(String candidate) {
        if (candidate == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(candidate).matches();
        }
    }

    /**
     * Tries the branded background first, then the non-branded one, and falls back to plain black.
     * The QA label is padded with three spaces on each side.
     */
    public static void applyBackground(Activity activity) {
        prepareActivity(activity);

        View background = activity.findViewById(ViewIds.congo_background_layout);
        if (background != null) {
            ImageCache imageCache = ImageCache.getInstance(activity);
            Drawable backgroundImage = imageCache.loadBackgroundDrawable();
            if (backgroundImage == null) {
                backgroundImage = imageCache.loadBackgroundNonBrandedDrawable();
            }
            if (backgroundImage != null) {
                background.setBackgroundDrawable(backgroundImage);
            } else {
                background.setBackgroundColor(android.graphics.Color.BLACK);
            }

            String paddingSpaces = org.apache.commons.lang3.StringUtils.repeat(' ', 3);
            AppUiHelper.showQaIndicator(activity, background, String.format("%sQA%s", paddingSpaces, paddingSpaces));
        }
    }

    /**
     * Scales the header to screen width while keeping its aspect ratio. Multiplying before
     * dividing keeps integer precision: an intrinsic size of 600x150 on a 1080-pixel screen gives
     * 150*1080/600 = 270. The drawable must report a positive intrinsic width.
     */
    public static void applyHeaderImage(Activity activity) {
        View headerLayout = activity.findViewById(ViewIds.congo_header_layout);

        if (headerLayout != null) {
            Drawable headerImage = ImageCache.getInstance(activity).loadHeaderDrawable();
            if (headerImage != null) {
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int height = headerImage.getIntrinsicHeight() * width / headerImage.getIntrinsicWidth();
                headerLayout.getLayoutParams().width = width;
                headerLayout.getLayoutParams().height = height;
                headerLayout.setBackgroundDrawable(headerImage);
            }
        }
    }
}
