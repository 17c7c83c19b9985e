/*
 * Robolectric tests of the two display screens. The product screen must list each String extra as
 * "key: value" and each sub_images entry after the first as "sub_image: ...". The profile screen
 * must show the seller and shop saved in "UserDetails".
 */
package com.evvenix.manageinventory;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductAndProfileScreensTest {

    @Test
    public void productScreenShowsTheFieldsItIsSentAndNoneWithoutExtras() {
        Intent product = new Intent(RuntimeEnvironment.getApplication(), VisitorHomeActivity.class)
                .putExtra("product_name", "Green Tea 100 g")
                .putExtra("sub_images", new ArrayList<>(Arrays.asList("not_used", "tea_box.jpg", "tea_leaves.jpg")));
        String shown = Robolectric.buildActivity(VisitorHomeActivity.class, product).setup().get()
                .<TextView>findViewById(R.id.productDetails).getText().toString();
        // The lines are compared as sets because the screen walks the Bundle's key set, whose
        // order is not fixed. The first list entry, "not_used", must not appear.
        assertEquals(new HashSet<>(Arrays.asList("product_name: Green Tea 100 g", "sub_image: tea_box.jpg",
                "sub_image: tea_leaves.jpg")), new HashSet<>(Arrays.asList(shown.split("\n"))));
        // Without extras, getExtras() is null, so the builder stays empty and the view's text is
        // exactly "".
        assertEquals("", Robolectric.buildActivity(VisitorHomeActivity.class).setup().get()
                .<TextView>findViewById(R.id.productDetails).getText().toString());
    }

    @Test
    public void profileShowsTheSignedInSellerAndShop() {
        // commit() writes synchronously, so both values are stored before onCreate reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putString("xtag", "ravi_kumar").putString("shopName", "Ravi Fresh Mart").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("ravi_kumar", profile.<TextView>findViewById(R.id.sellerName).getText().toString());
        assertEquals("Ravi Fresh Mart", profile.<TextView>findViewById(R.id.shopName).getText().toString());
    }
}
