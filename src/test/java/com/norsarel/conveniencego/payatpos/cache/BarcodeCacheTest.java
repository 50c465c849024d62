/*
 * Checks that BarcodeCache keys bitmaps by account number alone, whatever the card type. A loyalty
 * record and a payment card with the same number get back the very same Bitmap instance. A
 * different number gets a newly drawn one.
 */
package com.norsarel.conveniencego.payatpos.cache;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.profile.activities.SdkScreens;
import com.norsarel.retail.conveniencego.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Barcodes are drawn once per account number, then served from the memory cache. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCacheTest {
    private final AppHost host = new AppHost();

    private Bitmap load(String number, boolean loyalty) throws Exception {
        CardAccountRecord record = new CardAccountRecord();
        CardAccount card = new CardAccount();
        record.setAccountNumber(number);
        card.setAccountNumber(number);
        // A one-slot array lets the callback lambda hand back its drawable. The wait below polls
        // that slot for up to 10000 ms.
        Drawable[] image = {null};
        BarcodeCache.getInstance(RuntimeEnvironment.getApplication()).loadBarcodeImage(loyalty ? record : card, d -> image[0] = d);
        host.waitFor("the barcode", 10000, () -> image[0] != null);
        return ((BitmapDrawable) image[0]).getBitmap();
    }

    @Test
    public void secondRequestForTheSameNumberIsServedFromTheCache() throws Exception {
        // Clears the cache singleton first, so an image kept from an earlier test can't answer the
        // first request.
        SdkScreens.forgetSingletons();
        Bitmap first = load("800000000001", true);
        assertSame(first, load("800000000001", false));
        assertNotSame(first, load("800000000002", true));
    }
}
