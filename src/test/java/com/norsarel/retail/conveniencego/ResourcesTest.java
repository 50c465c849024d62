package com.norsarel.retail.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norsarel.conveniencego.ArrayIds;
import com.norsarel.conveniencego.ColorIds;
import com.norsarel.conveniencego.DimenIds;
import com.norsarel.conveniencego.DrawableIds;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceIds;
import com.norsarel.conveniencego.ViewIds;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResourcesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyPinnedNumberResolvesToItsName() throws Exception {
        Object[][] table = {{ViewIds.class, "id"}, {LayoutIds.class, "layout"}, {ColorIds.class, "color"},
                {DimenIds.class, "dimen"}, {ArrayIds.class, "array"}, {ResourceIds.class, "style"}};
        for (Object[] row : table) {
            for (Field f : ((Class<?>) row[0]).getFields()) {
                int id = f.getInt(null);
                assertEquals(f.getName(), row[1], res.getResourceTypeName(id));
                // style names with a dot (ListViewAppTheme.White) are fields with an underscore
                assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void everyLayoutInflatesUnderItsScreensTheme() throws Exception {
        // activity_information is left out: its <fragment> class does not compile yet
        int[] app = {R.layout.activity_main, R.layout.frag_information, R.layout.frag_information_company_spinner,
                R.layout.frag_information_url_spinner, R.layout.list_item_singleline, R.layout.demo, R.layout.helpview};
        for (int id : app) {
            inflate(this.app, ResourceIds.CongoTheme, id);
        }
        for (Field f : LayoutIds.class.getFields()) {
            inflate(this.app, ResourceIds.SDKTheme, f.getInt(null));
        }
        Configuration land = new Configuration(res.getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertTrue(inflate(this.app.createConfigurationContext(land), ResourceIds.SDKTheme, LayoutIds.activity_payatpos)
                .findViewById(ViewIds.congo_background_layout) instanceof LinearLayout);
    }

    @Test
    public void screensGetTheAnimationsAndAmountsTheyCastAndParse() {
        for (int id : new int[] {DrawableIds.fueling_animation, DrawableIds.fueling_complete_animation,
                DrawableIds.rollback_normal_animation, DrawableIds.rollback_wide_animation}) {
            assertTrue(res.getDrawable(id, null) instanceof AnimationDrawable);
        }
        String[] amounts = res.getStringArray(ArrayIds.fuel_amounts);
        assertEquals(amounts.length, res.getStringArray(ArrayIds.fuel_amounts_labels).length);
        for (String amount : amounts) {
            Double.valueOf(amount);
        }
    }

    private static android.view.View inflate(Context context, int theme, int layout) {
        Context themed = new ContextThemeWrapper(context, theme);
        return LayoutInflater.from(themed).inflate(layout, new FrameLayout(themed), false);
    }
}
