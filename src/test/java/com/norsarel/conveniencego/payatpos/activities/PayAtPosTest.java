/*
 * Drives the Pay at POS screen end to end through SdkScreens. Each test starts the server and
 * launcher, and some first save cards through the Profile screens. The test then opens Pay at POS
 * from the launcher button and reads the shown barcode back by decoding its bitmap with ZXing. The
 * @After hook stops the shared SdkScreens, so every test begins with cleared preferences and
 * singletons.
 */
package com.norsarel.conveniencego.payatpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.activities.SdkScreens;
import com.norsarel.conveniencego.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The Pay at POS jobs, from the launcher's button, with cards saved through the Profile screens. */
@RunWith(RobolectricTestRunner.class)
public class PayAtPosTest {
    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own
     * SdkScreens, server and launcher.
     */
    private final SdkScreens screens = new SdkScreens();

    /**
     * Runs even when a test fails, so the server, the url preference and the singletons don't
     * carry over into the next test.
     */
    @After
    public void stop() throws Exception {
        screens.stop();
    }

    /** Saves a payment card and two loyalty cards in Profile, then opens Pay at POS. */
    private POSActivity withCards() throws Exception {
        screens.start(new File("stubs/mobile-api/data"));
        ProfileActivity profile = screens.open("Profile", ProfileActivity.class);
        screens.addPaymentCard(profile, "7012000000000001");
        // Each pass opens the Rewards tab's footer form (-1 means the last row) and saves one
        // loyalty number. Two records exist before Pay at POS opens, and the first one saved is
        // the default choice on the rewards tab.
        for (String number : new String[]{"800000000001", "800000000002"}) {
            screens.save(screens.form(screens.tab(profile, 1), -1), ViewIds.congo_activity_reward_card_editText_cardnumber, number);
        }
        return screens.open("Pay at POS", POSActivity.class);
    }

    /** The number the barcode in the image view stands for, once the image is drawn. */
    private String barcode(Activity activity, int imageId) throws Exception {
        ImageView image = activity.findViewById(imageId);
        // The drawable is read only after the view becomes visible; the BitmapDrawable cast below
        // depends on the image having been set. The wait gives up after 10000 ms.
        screens.host.waitFor("the barcode", 10000, () -> image.getVisibility() == View.VISIBLE);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills the array row by row with a stride of width, which is the layout
        // RGBLuminanceSource expects. HybridBinarizer thresholds the image and MultiFormatReader
        // tries its formats, then returns the encoded text.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void withoutCardsTheNoCardsDialogClosesTheScreen() throws Exception {
        screens.start(new File("stubs/mobile-api/data"));
        POSActivity pos = screens.open("Pay at POS", POSActivity.class);
        // With no saved cards, opening the screen shows a dialog with a non-empty message.
        // Confirming that dialog must finish the activity.
        assertTrue(SdkScreens.message().length() > 0);
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pos.isFinishing());
    }

    @Test
    public void rewardsTabShowsThePickedLoyaltyCardsBarcode() throws Exception {
        POSActivity pos = withCards();
        // Before any pick, the rewards tab shows the first saved loyalty card.
        assertEquals("800000000001", barcode(pos, ViewIds.congo_fragment_payatpos_loyalty_barcode));
        TextView selection = pos.findViewById(ViewIds.congo_fragment_payatpos_loyalty_cardSelection);
        selection.performClick();
        // Picks the second row of the chooser dialog, so both the label and the barcode switch to
        // the number ending 0002.
        screens.pick(1);
        assertEquals("Maple Rewards x0002", selection.getText().toString());
        assertEquals("800000000002", barcode(pos, ViewIds.congo_fragment_payatpos_loyalty_barcode));
    }

    @Test
    public void paymentsTabShowsThePickedCardsBarcode() throws Exception {
        POSActivity pos = withCards();
        // Index 1 selects the payments tab; the tab host is switched directly instead of through a
        // tap.
        pos.tabHost.setCurrentTab(1);
        TextView selection = pos.findViewById(ViewIds.congo_fragment_payatpos_payment_cardSelection);
        selection.performClick();
        screens.pick(0);
        assertEquals("Maple Card x0001", selection.getText().toString());
        assertEquals("7012000000000001", barcode(pos, ViewIds.congo_fragment_payatpos_payment_barcode));
        // Picking the card also stores its number in the session's payment options, not only in
        // the view.
        assertEquals("7012000000000001", SessionManager.getInstance().getPaymentOptions().getAccountNumber());
    }

    @Test
    public void landscapeShowsTheSavedTabsPageAloneAtFullBrightness() throws Exception {
        POSActivity pos = withCards();
        pos.tabHost.setCurrentTab(1);
        // Runs pending work before the state is captured, so the saved bundle records tab 1 as
        // current.
        screens.host.idle();
        Bundle state = new Bundle();
        // Saves state as a rotation would. The new activity is then built with the same intent and
        // this bundle under the land qualifier.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(pos, state);
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<POSActivity> landscape = Robolectric.buildActivity(POSActivity.class, pos.getIntent()).setup(state);
        // In landscape only the saved tab's page is built, so the loyalty barcode view doesn't
        // exist at all.
        assertNull(landscape.get().findViewById(ViewIds.congo_fragment_payatpos_loyalty_barcode));
        assertEquals("7012000000000001", barcode(landscape.get(), ViewIds.congo_fragment_payatpos_payment_barcode));
        // The window is at full brightness (1f) while the barcode shows. After pause it returns to
        // -1f, the WindowManager value for no brightness override.
        assertEquals(1f, landscape.get().getWindow().getAttributes().screenBrightness, 0f);
        landscape.pause();
        assertEquals(-1f, landscape.get().getWindow().getAttributes().screenBrightness, 0f);
    }
}
