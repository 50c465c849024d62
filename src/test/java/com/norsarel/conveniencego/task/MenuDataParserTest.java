/*
 * Parses a small menu document held in memory and checks the menu model built from it. Message and
 * cell elements are grouped into levels by their filter attribute, item elements become configs
 * keyed by id, ad elements form the item list, and image names from cells and ads are gathered in
 * document order. Config elements set the enabled flag and the limit. The parser is run on the
 * test thread, so all its results are ready for the checks.
 */
package com.norsarel.conveniencego.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.conveniencego.util2.AppState;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's menu_data.xml read into the menu model the shop screens use. */
@RunWith(RobolectricTestRunner.class)
public class MenuDataParserTest {

    @Test
    public void menuLevelsItemsAdsAndSettingsAreRead() throws Exception {
        String xml = "<?xml version=\"1.0\"?><menu><message filter=\"root\" content=\"Shop\"/>"
                + "<cell filter=\"root\" gotofilter=\"drinks\" img=\"drinks.png\"/>"
                + "<cell filter=\"drinks\" sellid=\"coffee\" img=\"coffee.png\"/>"
                + "<cell filter=\"drinks\" sellid=\"water\"/>"
                + "<item id=\"coffee\" name=\"Coffee\" price=\"1.99\" ItemExternalID=\"100001\"/>"
                + "<ad img=\"ad.jpg\" duration=\"5000\"/>"
                + "<config type=\"scanItem\" value=\"true\"/><config type=\"idleTimeout\" value=\"30\"/></menu>";
        MenuDataParser parser = new MenuDataParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // run is called directly rather than on a thread, so parsing is over when it returns, and
        // isFinished and isFailed report how it ended.
        parser.run();

        assertTrue(parser.isFinished());
        assertFalse(parser.isFailed());
        AppState menu = parser.getMenuData();
        assertEquals("Shop", menu.getMessage("root"));
        // The root level holds only the cell that leads to the drinks filter; its message is kept
        // apart from the items.
        assertEquals(1, menu.getHandler("root").getItems().size());
        assertEquals("coffee", menu.getHandler("drinks").getItems().get(0).getString("sellid"));
        // The water cell has no img but still counts as an item of its level.
        assertEquals(2, menu.getHandler("drinks").getItems().size());
        assertEquals("100001", menu.getConfig("coffee").getString("ItemExternalID"));
        assertEquals("5000", menu.getItems().getJSONObject(0).getString("duration"));
        // Only img attributes are gathered, in document order; the water cell and the item add
        // none, which leaves three names.
        assertEquals(Arrays.asList("drinks.png", "coffee.png", "ad.jpg"), menu.getKeys());
        assertTrue(menu.isEnabled());
        // The two config entries, true and 30, come back through isEnabled and getLimit.
        assertEquals(30, menu.getLimit());
    }
}
