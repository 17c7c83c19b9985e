/*
 * Robolectric tests of the inventory screen for the shop named in "UserDetails". The screen has
 * two panels, one listing the shop's products and one the catalog, and each has a search field
 * whose suggestions are loaded over HTTP by AsyncTasks. Picking a shop product must open its
 * details on the product screen, and adding a catalog product must toast the answer and open it
 * three seconds later. Each test starts from the signed-in seller and shop 11, drives clicks, and
 * calls awaitTasks so the network tasks finish and their results reach the views before asserting.
 */
package com.evvenix.manageinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopInventoryManagementTest extends WithShopApi {

    @Before
    public void pickShop() {
        // This runs after WithShopApi's signIn, because JUnit runs superclass @Before methods
        // first. Type "seller" is what the tests below tie to the back button and to the Home item
        // leading to the shop list.
        userDetails().edit().putString("shopName", "Ravi General Store").putString("shopId", "11")
                .putString("type", "seller").commit();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its header and
     * panels exist on return. Tasks it starts are not awaited here.
     */
    static ShopInventoryManagement openInventory() {
        return Robolectric.buildActivity(ShopInventoryManagement.class).setup().get();
    }

    /** Opens a panel with its button and waits for its names to load as suggestions. */
    static List<String> openPanel(View button, AutoCompleteTextView search) throws Exception {
        // The click starts the names fetch. awaitTasks waits for it and runs its posted result on
        // the main looper, which is what fills the adapter that suggestions reads.
        button.performClick();
        awaitTasks();
        return suggestions(search);
    }

    /**
     * Reads every row the adapter currently holds: the full list right after a panel opens, or
     * only the matching rows once pick has filtered it.
     */
    static List<String> suggestions(AutoCompleteTextView search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            names.add((String) search.getAdapter().getItem(i));
        }
        return names;
    }

    /** Types the name and taps its row in the filtered drop-down, as a user picks a suggestion. */
    static void pick(AutoCompleteTextView search, String name) {
        // setText starts the field's filtering, and idling the main looper runs what the filter
        // posted, so the adapter then holds only the filtered names.
        search.setText(name);
        shadowOf(Looper.getMainLooper()).idle();
        // The item-click listener receives an AdapterView parent, as the drop-down list would pass
        // it. This one shares the search field's adapter, so a position refers to the filtered
        // rows.
        ListView dropDown = new ListView(search.getContext());
        dropDown.setAdapter(search.getAdapter());
        // The position is taken in the filtered list. For example, with "Sunflower Oil 1 L" typed
        // only that row matches, so position and id are both 0.
        int position = suggestions(search).indexOf(name);
        search.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    /**
     * Waits for the fetch started by the last click, then pops the next started intent, so a later
     * call sees only newer launches.
     */
    static Intent awaitStarted(ShopInventoryManagement activity) throws Exception {
        awaitTasks();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void headerShowsSellerAndShopAndBarShowsRefreshInventory() {
        ShopInventoryManagement activity = openInventory();
        // The seller name comes from the "xtag" written by signIn, and the shop name from
        // pickShop.
        assertEquals("ravi_kumar", activity.<TextView>findViewById(R.id.sellerName).getText().toString());
        assertEquals("Ravi General Store", activity.<TextView>findViewById(R.id.shopName).getText().toString());
        Menu menu = activity.<BottomNavigationView>findViewById(R.id.navigation).getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        // Only visible items are collected, so this pins down which bar items a seller sees and in
        // what order.
        assertEquals(Arrays.asList("Home", "Profile", "Refresh Inventory"), shown);
    }

    /** A panel's button opens it, hides the other one, clears its field and loads its names; pressed again, it closes. */
    static void assertPanelToggles(View button, LinearLayout panel, LinearLayout other, AutoCompleteTextView search,
            List<String> names) throws Exception {
        // The other panel is made visible and the field is given stale text first, so the
        // assertions prove that opening the panel hides that panel and clears the field.
        other.setVisibility(View.VISIBLE);
        search.setText("old search");
        assertEquals(names, openPanel(button, search));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, other.getVisibility());
        assertEquals("", search.getText().toString());
        // A second press on an open panel must close it.
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void shopProductsPanelLoadsTheShopsNamesAndClosesOnASecondPress() throws Exception {
        ShopInventoryManagement activity = openInventory();
        // These are shop 11's names in the test data, in the order the server lists them.
        assertPanelToggles(activity.edit_product_button1, activity.linearLayout21, activity.linearLayout23,
                activity.edit_product_search1, Arrays.asList("Basmati Rice 5 kg", "Sunflower Oil 1 L"));
    }

    @Test
    public void pickedShopProductOpensWithItsDetails() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button1, activity.edit_product_search1);
        // After the pick, search_button1 asks for this product's details. The answer is product
        // 102, and its fields must reach the product screen as String extras.
        pick(activity.edit_product_search1, "Sunflower Oil 1 L");
        activity.search_button1.performClick();
        Intent product = awaitStarted(activity);
        assertEquals(VisitorHomeActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
        assertEquals("Sunflower Oil 1 L", product.getStringExtra("product_name"));
        assertEquals("160", product.getStringExtra("price"));
        // The sub_images list keeps the leading "not_used" entry, which the product screen skips
        // by starting at index 1.
        assertEquals(Arrays.asList("not_used", "oil_front.jpg"), product.getStringArrayListExtra("sub_images"));
        // a name typed after the pick is the one opened
        activity.edit_product_search1.setText("Basmati Rice 5 kg");
        activity.search_button1.performClick();
        // The typed name is matched against the loaded names without a pick, so "Basmati Rice 5
        // kg" resolves to id 101.
        assertEquals("101", awaitStarted(activity).getStringExtra("product_id"));
    }

    @Test
    public void catalogPanelLoadsTheCatalogsNamesAndClosesOnASecondPress() throws Exception {
        ShopInventoryManagement activity = openInventory();
        // Catalog names come from a separate request and include Green Tea and Toor Dal, which
        // shop 11 does not hold.
        assertPanelToggles(activity.edit_product_button2, activity.linearLayout23, activity.linearLayout21,
                activity.edit_product_search2, Arrays.asList("Basmati Rice 5 kg", "Green Tea 100 g", "Toor Dal 1 kg"));
    }

    @Test
    public void addedCatalogProductOpensThreeSecondsLater() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button2, activity.edit_product_search2);
        pick(activity.edit_product_search2, "Toor Dal 1 kg");
        // The add succeeds for Toor Dal (104) because it is in the catalog and shop 11 does not
        // hold it yet.
        activity.search_button2.performClick();
        awaitTasks();
        assertEquals("Product Added to Inventory", ShadowToast.getTextOfLatestToast());
        // peek leaves the queue intact. Nothing has started yet because the launch is delayed on
        // the main looper.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Advancing the paused main looper's clock by 3000 ms runs the delayed launch of the added
        // product.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorHomeActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra("product_id"));
        assertEquals("Toor Dal 1 kg", product.getStringExtra("product_name"));
        assertEquals(Arrays.asList("not_used", "dal_pack.jpg"), product.getStringArrayListExtra("sub_images"));
        // a name typed after the pick is the one added
        activity.edit_product_search2.setText("Green Tea 100 g");
        activity.search_button2.performClick();
        awaitTasks();
        // Green Tea (103) is added on this second press. The server keeps the first add in memory,
        // so shop 11 now holds Toor Dal as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("103", shadowOf(activity).getNextStartedActivity().getStringExtra("product_id"));
    }

    @Test
    public void addAnswersOtherThanAddedShowTheirToasts() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button2, activity.edit_product_search2);
        pick(activity.edit_product_search2, "Basmati Rice 5 kg");
        activity.search_button2.performClick();
        awaitTasks();
        // Basmati Rice is already in shop 11, so the answer is not a success and this fixed toast
        // is expected.
        assertEquals("Product Exists to Inventory", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The shop id is read on each press, so this add goes to shop 99, which the data lacks.
        // The server's error_message is shown as the toast.
        activity.loggedInShopId = "99";
        activity.search_button2.performClick();
        awaitTasks();
        assertEquals("Unknown shop 99", ShadowToast.getTextOfLatestToast());

        // Calls onPostExecute directly with success "error" and an empty error_message, for which
        // a fixed failure toast is expected instead.
        activity.new AddEvvenixProduct().onPostExecute("{\"success\":\"error\",\"error_message\":\"\"}");
        assertEquals("Failed to Add Product to Inventory", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aTypedNameNotAmongTheNamesIsRefused() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button1, activity.edit_product_search1);
        // A partial name equals none of the loaded names, so the press is refused with a toast and
        // nothing is launched.
        activity.edit_product_search1.setText("Basmati");
        activity.search_button1.performClick();
        assertEquals("Select an existing product", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        openPanel(activity.edit_product_button2, activity.edit_product_search2);
        activity.edit_product_search2.setText("Toor");
        activity.search_button2.performClick();
        assertEquals("Select an existing product", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * The dialog must show while the task runs and be dismissed once its result is handled,
     * whatever that result is.
     */
    static void assertLoadingDialogCloses() throws Exception {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answersOtherThanTrueLeaveTheNamesAndCloseTheLoadingDialog() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button1, activity.edit_product_search1);
        // The second press closes the panel. The third, below, reopens it and fetches names for
        // shop 99, which the data lacks.
        activity.edit_product_button1.performClick();
        activity.loggedInShopId = "99";
        activity.edit_product_button1.performClick();
        assertLoadingDialogCloses();
        // prod_name keeps the earlier names, so a failed fetch does not clear them.
        assertEquals(Arrays.asList("Basmati Rice 5 kg", "Sunflower Oil 1 L"), activity.prod_name);
        activity.edit_product_search1.setText("Basmati Rice 5 kg");
        // The details request goes to shop 99, which does not hold product 101, so nothing opens.
        activity.search_button1.performClick();
        assertLoadingDialogCloses();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A fresh task's dialog is shown by hand, so this checks that onPostExecute alone
        // dismisses it when the catalog answer is not a success.
        ShopInventoryManagement.GetEvvenixProductNames catalog = activity.new GetEvvenixProductNames();
        catalog.async_dialog.show();
        catalog.onPostExecute("{\"success\":\"false\",\"data\":[]}");
        assertFalse(catalog.async_dialog.isShowing());
    }

    @Test
    public void unreachableServerClosesTheLoadingDialogAndOpensNoEarlierAnswer() throws Exception {
        ShopInventoryManagement activity = openInventory();
        openPanel(activity.edit_product_button1, activity.edit_product_search1);
        pick(activity.edit_product_search1, "Sunflower Oil 1 L");
        activity.search_button1.performClick();
        awaitStarted(activity);
        // Once the server is stopped, later requests fail to connect. The previous details answer
        // must not cause a second launch.
        server.stop(0);
        activity.search_button1.performClick();
        assertLoadingDialogCloses();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Closing and reopening the panel makes a names fetch fail too. The screen must close its
        // dialog and stay open rather than finish.
        activity.edit_product_button1.performClick();
        activity.edit_product_button1.performClick();
        assertLoadingDialogCloses();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetButtonsClearTheirSearchFields() {
        ShopInventoryManagement activity = openInventory();
        activity.edit_product_search1.setText("rice");
        activity.edit_product_search2.setText("dal");
        // Each reset button must clear its own panel's field.
        activity.reset_button1.performClick();
        activity.reset_button2.performClick();
        assertEquals("", activity.edit_product_search1.getText().toString());
        assertEquals("", activity.edit_product_search2.getText().toString());
    }

    @Test
    public void addNewProductOpensAnEmptyProductScreen() {
        ShopInventoryManagement activity = openInventory();
        // Add new product starts the product screen with no extras at all, which that screen shows
        // as empty.
        activity.add_new_product.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorHomeActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());
    }

    @Test
    public void sellerBackReturnsToTheShopList() {
        ShopInventoryManagement activity = openInventory();
        // For a seller, both the back button and the system back go to the shop list and finish
        // this screen.
        activity.backButton.performClick();
        assertEquals(ShopListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = openInventory();
        activity.onBackPressed();
        assertEquals(ShopListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonSellerLosesTheBackButtonAndBackAsksForASecondPress() {
        // Without "type" the user is not treated as a seller. The back button is removed from its
        // parent, and back only toasts.
        userDetails().edit().remove("type").commit();
        ShopInventoryManagement activity = openInventory();
        assertNull(activity.backButton.getParent());
        activity.onBackPressed();
        assertEquals("Please again to close the application", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void bottomBarOpensHomeProfileAndRefresh() {
        ShopInventoryManagement activity = openInventory();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        String[] opened = new String[3];
        int[] items = {R.id.navigation_home, R.id.navigation_profile, R.id.refresh_nav};
        // Each selection must start one activity. It is popped in turn, so the next read sees only
        // the next launch; Refresh reopens this same screen.
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            opened[i] = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(Arrays.asList(ShopListActivity.class.getName(), ProfileActivity.class.getName(),
                ShopInventoryManagement.class.getName()), Arrays.asList(opened));

        // For a non-seller, Home leads to the product screen instead of the shop list.
        userDetails().edit().remove("type").commit();
        activity = openInventory();
        activity.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_home);
        assertEquals(VisitorHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
