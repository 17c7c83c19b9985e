/*
 * Robolectric tests of the seller's shop list. It fetches the signed-in seller's shops when
 * created and shows each as a row of a radio button and a title, followed by a divider, with
 * alternating row colours. Picking a shop stores it in "UserDetails" and opens its inventory. The
 * tests also cover a failed fetch, a seller with no shops, the info popup, the bottom bar and the
 * two-press back exit.
 */
package com.evvenix.manageinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopListActivityTest extends WithShopApi {

    /**
     * The shop fetch starts while the activity is set up. awaitTasks waits for it and runs its
     * result, so the table is filled on return.
     */
    ShopListActivity openShopList() throws Exception {
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        awaitTasks();
        return activity;
    }

    /**
     * Children alternate between shop row and divider, so with shops present the shop at n
     * (counting from 0) is at index 2n.
     */
    static TableRow row(ShopListActivity activity, int index) {
        return (TableRow) ((TableLayout) activity.findViewById(R.id.tableLayout)).getChildAt(index);
    }

    @Test
    public void listsTheSellersShopsInAlternatingRows() throws Exception {
        ShopListActivity activity = openShopList();
        assertEquals("ravi_kumar", ((TextView) activity.findViewById(R.id.sellerName)).getText().toString());
        // a row and a divider for each of the seller's two shops
        assertEquals(4, ((TableLayout) activity.findViewById(R.id.tableLayout)).getChildCount());
        assertTrue(row(activity, 0).getChildAt(0) instanceof RadioButton);
        assertEquals("Ravi General Store", ((TextView) row(activity, 0).getChildAt(1)).getText().toString());
        assertEquals("Ravi Fresh Mart", ((TextView) row(activity, 2).getChildAt(1)).getText().toString());
        // The first row uses colorLight and the second white, so the colours alternate by row.
        assertEquals(activity.getResources().getColor(R.color.colorLight, null),
                ((ColorDrawable) row(activity, 0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row(activity, 2).getBackground()).getColor());
        // No alert dialog may still be showing once the list has loaded.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aFailedFetchShowsAnErrorAndNotTheLastList() throws Exception {
        openShopList();
        // The second activity's fetch fails to connect. Its table must stay empty rather than show
        // the first activity's rows, and the toast carries the failure text.
        server.stop(0);
        ShopListActivity activity = openShopList();
        assertEquals("Ooops... Something Went Wrong,Cannot get shop list", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TableLayout) activity.findViewById(R.id.tableLayout)).getChildCount());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aSellerWithoutShopsGetsTheEmptyRow() throws Exception {
        // This seller has no shops in the test data, so the table holds a single row with the
        // message.
        userDetails().edit().putString("xtag", "meena_devi").commit();
        ShopListActivity activity = openShopList();
        assertEquals(1, ((TableLayout) activity.findViewById(R.id.tableLayout)).getChildCount());
        assertEquals("No Active Shops Present", ((TextView) row(activity, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void pickingAShopStoresItAndOpensItsInventory() throws Exception {
        ShopListActivity activity = openShopList();
        // Clicking the second shop's radio button (index 2) must store shop 12, "Ravi Fresh Mart",
        // with type "seller", then open the inventory.
        row(activity, 2).getChildAt(0).performClick();
        assertEquals("Ravi Fresh Mart", userDetails().getString("shopName", null));
        assertEquals("12", userDetails().getString("shopId", null));
        assertEquals("seller", userDetails().getString("type", null));
        assertEquals(ShopInventoryManagement.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoButtonOpensThePopupAndItsCloseClosesIt() throws Exception {
        ShopListActivity activity = openShopList();
        ViewGroup header = (ViewGroup) activity.findViewById(R.id.sellerName).getParent();
        // The info button is the header's second child, beside the seller name.
        header.getChildAt(1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // txtclose is found in the popup's own layout, not the activity's.
        popup.findViewById(R.id.txtclose).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void bottomBarOpensProfileAndShopListAndAsksForAShopOnVisitors() throws Exception {
        ShopListActivity activity = openShopList();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_profile);
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Visitors needs a chosen shop, so from this list it only toasts.
        navigation.setSelectedItemId(R.id.navigation_visitors);
        assertEquals("Select an Existing Shop to Manage Inventory", ShadowToast.getTextOfLatestToast());
        // Home reopens the shop list itself.
        navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals(ShopListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksForASecondPressWhichExpiresAfterTwoSeconds() throws Exception {
        ShopListActivity activity = openShopList();
        activity.onBackPressed();
        assertEquals("Please again to close the application", ShadowToast.getTextOfLatestToast());
        // Advancing the paused main looper's clock by 2000 ms lets the first press expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowToast.reset();
        // a press after 2 s is a first press again: it only shows the toast
        activity.onBackPressed();
        assertEquals("Please again to close the application", ShadowToast.getTextOfLatestToast());
        // The activity stays open because neither press came within two seconds of a first press.
        assertFalse(activity.isFinishing());
    }
}
