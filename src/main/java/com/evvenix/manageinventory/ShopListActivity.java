/*
 * Shows the shops of the seller identified by the stored xtag as a table of radio-button rows.
 * When a row is tapped, it records that shop as the current one and opens the inventory screen.
 * onCreate reads identifiers from the "UserDetails" preferences and starts a GetShopDetails task.
 * The task's onPreExecute builds the URL and shows a loading dialog, doInBackground fetches the
 * raw response into the static DISPLAY_SHOP_LIST, and onPostExecute parses it on the main thread
 * to fill the table. The loading dialog and the preferences editor are activity fields shared by
 * onCreate, the task and the row click handlers.
 */
package com.evvenix.manageinventory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.manageinventory.Utils.ConfigApiUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends AppCompatActivity {

    /**
     * Created lazily by ShowPopup on its first call and reused on every later call.
     */
    Dialog myDialog;
    private static final String TAG = "ShopListActivity";
    private GetShopDetails getshopdetails = null;
    /**
     * Filled in onCreate from the "UserDetails" preferences, each falling back to "" when its key
     * is missing; xtag feeds the seller label and the request URL.
     */
    String loggedInUserXtag = null, loggedInUserId = null, loggedInShop = null , loggedInShopId = null;
    /**
     * Created in onPreExecute and dismissed in every branch of onPostExecute, including each
     * catch.
     */
    AlertDialog alertDialog;
    /**
     * Editor on the "UserDetails" file; the row click handlers use it to store the chosen shop.
     */
    SharedPreferences.Editor editor;
    /**
     * Static, so it holds the last response text across task runs; it is written on the background
     * thread and returned to onPostExecute.
     */
    private static String DISPLAY_SHOP_LIST;
      /**
       * Set by the first back press and cleared again by a runnable posted 2000 ms later.
       */
      boolean doubleBackToExitPressedOnce = false;
    /**
     * Returning false leaves the bar's highlighted item unchanged, so a tap only acts without
     * moving the selection; Home starts a fresh ShopListActivity on top of this one, which fetches
     * the list again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        Handler handler;

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_profile:
                    Intent profileActivity = new Intent(ShopListActivity.this, ProfileActivity.class);
                    startActivity(profileActivity);
                    break;
                case R.id.navigation_visitors:
                    Toast.makeText(getApplicationContext(), "Select an Existing Shop to Manage Inventory", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.navigation_home:
                    Intent shopListActivity = new Intent(ShopListActivity.this,ShopListActivity.class);
                    startActivity(shopListActivity);
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_listing);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // pref and settings open the same file; pref is kept only to get the editor that saves the
        // chosen shop.
        SharedPreferences pref = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE); // 0 - for private mode
        loggedInUserXtag = settings.getString("xtag","").toString();
        loggedInUserId = settings.getString("uid","").toString();
        loggedInShop = settings.getString("shopName","").toString();
        loggedInShopId = settings.getString("shopId","").toString();
        TextView sellerName = findViewById(R.id.sellerName);
        sellerName.setText(loggedInUserXtag);
        getshopdetails= new GetShopDetails(loggedInUserId);
        getshopdetails.execute((String) null);
        // Assigned after the task has started; this still works because onPostExecute and the row
        // clicks run on the main thread only after onCreate has returned.
        editor = pref.edit();
    }

    /**
     * A second press within 2000 ms of the first finishes the activity and ends the process;
     * otherwise the flag is set and a toast shown. For example, presses at 0 and 1500 ms exit,
     * while presses at 0 and 2500 ms only show the toast twice.
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            System.exit(0);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please again to close the application", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * The content view is set again on every call, so the close icon is looked up in the freshly
     * set layout; the transparent drawable replaces the dialog window's default background.
     */
    public void ShowPopup(View v) {
        if (myDialog == null) {
            myDialog = new Dialog(this);
        }
        myDialog.setContentView(R.layout.popup);
        ImageView txtclose = myDialog.findViewById(R.id.txtclose);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();
    }

    /**
     * One request per execute: the parameter strings are ignored, and the user id given to the
     * constructor is stored while the URL is built from the activity's xtag.
     */
    public class GetShopDetails extends AsyncTask<String, String, String> implements View.OnClickListener {

        String loggedInUserId = null;
        String get_shop_list_url;

        GetShopDetails(String user_id) {
            this.loggedInUserId = user_id;
        }

        @Override
        protected void onPreExecute() {

            // The xtag is appended as-is after the configured base URL, with no encoding; an empty
            // xtag yields just the base URL.
            get_shop_list_url = ConfigApiUrls.seller_shop_list + loggedInUserXtag;
            Log.e(TAG, "URL:" + get_shop_list_url);
            alertDialog = new AlertDialog.Builder(ShopListActivity.this).create();
            alertDialog.setMessage("Loading Data...");
            ScrollView group = findViewById(R.id.scrollView);
            // Tapping the scroll view dismisses the loading dialog early; the later dismiss calls
            // in onPostExecute then do nothing visible.
            group.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first, so a failed request returns null and not an earlier response.
            DISPLAY_SHOP_LIST = null;
            try {
                URL url = new URL(get_shop_list_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(isReader);
                StringBuilder stringBuilder = new StringBuilder();

                String jsonResponse;
                // Each line gets its "\n" back while reading, and the trailing one is removed by
                // the trim below.
                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }
                bufferedReader.close();
                in.close();
                urlConnection.disconnect();

                DISPLAY_SHOP_LIST = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + DISPLAY_SHOP_LIST);
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "InterruptedException: " + e.getMessage());
            }

            // This block only parses the "success" field to log it; the raw text is returned
            // either way and parsed again in onPostExecute.
            if (DISPLAY_SHOP_LIST != null) {
                try {

                    JSONObject jsonObject = new JSONObject(DISPLAY_SHOP_LIST);
                    String responseStatus = jsonObject.getString("success");
                    if (responseStatus.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + responseStatus);
                    } else {
                        Log.e(TAG, "Response status: " + responseStatus);
                    }
                } catch (NullPointerException ex) {
                    Log.e(TAG, "NullPointerException: " + ex.getMessage());
                } catch (JSONException ex) {
                    Log.e(TAG, "Json parsing error: " + ex.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
            }
            return DISPLAY_SHOP_LIST;
        }

        @Override
        protected void onPostExecute(String data) {
            try {

                // If data is null or not JSON, this throws into a catch that closes the loading
                // dialog and shows the error toast.
                JSONObject jsonobj = new JSONObject(data);
                // The table is built only when "status" is the string "true"; any other value
                // shows the empty-list message, and a missing key throws JSONException into the
                // catch below.
                if (jsonobj.getString("status").equals("true")) {
                    alertDialog.dismiss();
                    int flag=1;
                    JSONArray ShopDetails = jsonobj.getJSONArray("data");
                    int total_shops = ShopDetails.length();
                    TableLayout ll = findViewById(R.id.tableLayout);
                    // Cleared first so that a repeated run does not stack duplicate rows.
                    ll.removeAllViewsInLayout();
                    // the first pass (i == -1) only clears the flag; rows start at index 0
                    for (int i = -1; i < total_shops; i++) {
                      if(flag==1){flag=0;}else
                        {
                            TableRow tr_head = new TableRow(getApplicationContext());
                            // back_color is overwritten a few lines down by the stripe colour, so
                            // the stripe decides the final background.
                            int back_color = ResourcesCompat.getColor(getResources(), R.color.colorAccentLight, null);

                            int text_color = ResourcesCompat.getColor(getResources(), R.color.lightblack, null);
                            int even_row_color = ResourcesCompat.getColor(getResources(), R.color.colorLight, null);
                            tr_head.setBackgroundColor(back_color);
                            tr_head.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.FILL_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            // A shop missing "title" or "shop_id" throws JSONException, ending the
                            // loop; rows already added stay visible and the error toast appears.
                            JSONObject mJsonObjectProperty = ShopDetails.getJSONObject(i);
                            final String shop_name = mJsonObjectProperty.getString("title");
                            final String shop_id = mJsonObjectProperty.getString("shop_id");
                            Log.e(TAG,"Shopname"+shop_name);
                            Log.e(TAG,"shopId"+shop_id);

                            // Stripes follow the array index: with three shops, indexes 0 and 2
                            // get colorLight and index 1 gets white.
                            if (i % 2 != 0) {
                                tr_head.setBackgroundColor(Color.WHITE);
                            } else {
                                tr_head.setBackgroundColor(even_row_color);
                            }
                            TextView shopName = new TextView(getApplicationContext());
                            RadioButton shopId = new RadioButton(getApplicationContext());
                            shopName.setText(shop_name);
                            shopName.setTextColor(text_color);

                            shopName.setPadding(10, 10, 10, 10);
                            int list_color = ResourcesCompat.getColor(getResources(), R.color.lightblack, null);
                            shopName.setTextColor(list_color);
                            shopId.setTextColor(text_color);
                            // Both states map to text_color, so the radio tint is the same whether
                            // the button is enabled or not.
                            ColorStateList colorStateList = new ColorStateList(
                                    new int[][]{

                                            new int[]{-android.R.attr.state_enabled}, //disabled
                                            new int[]{android.R.attr.state_enabled} //enabled
                                    },
                                    new int[]{

                                            text_color //disabled
                                            , text_color //enabled
                                    }
                            );
                            shopId.setButtonTintList(colorStateList);//set the color tint list
                            shopId.setPadding(10, 10, 10, 10);
                            tr_head.addView(shopId);
                            tr_head.addView(shopName);
                            ll.addView(tr_head);
                            // A divider 1 px high, added after every shop row.
                            View vline1 = new View(getApplicationContext());
                            vline1.setLayoutParams(new
                                    TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                            ll.addView(vline1);
                            shopId.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // commit writes synchronously, so shopName, shopId and type
                                    // "seller" are stored before the inventory activity starts.
                                    editor.putString("shopName", shop_name);
                                    editor.putString("shopId", shop_id);
                                    editor.putString("type", "seller");
                                    editor.commit();
                                    Intent home = new Intent(getApplicationContext(), ShopInventoryManagement.class);
                                    startActivity(home);
                                }
                            });
                        }
                    }}else {
                    // The message row is appended without clearing the table first.
                    alertDialog.dismiss();
                    TableLayout table = findViewById(R.id.tableLayout);
                    TableRow row = new TableRow(getApplicationContext());
                    TextView textViewEmptyShops = new TextView(getApplicationContext());
                    textViewEmptyShops.setText("No Active Shops Present");

                    int list_color = ResourcesCompat.getColor(getResources(), R.color.colorDeepJamun, null);
                    textViewEmptyShops.setTextColor(list_color);

                    row.addView(textViewEmptyShops);
                    table.addView(row);
                }
            } catch (NullPointerException ex) {
                alertDialog.dismiss();
                Log.e(TAG, "NullPointerException: " + ex.getMessage());
                Toast.makeText(ShopListActivity.this, "Ooops... Something Went Wrong,Cannot get shop list", Toast.LENGTH_SHORT).show();
            } catch (JSONException je) {
                alertDialog.dismiss();
                Log.e(TAG, "JSON parsing error: " + je.getMessage());
                Toast.makeText(ShopListActivity.this, "Ooops... Something Went Wrong,Cannot get shop list", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Catches any other failure; it closes the dialog and shows the same toast as the
                // other catches, but without logging.
                alertDialog.dismiss();
                Toast.makeText(ShopListActivity.this, "Ooops... Something Went Wrong,Cannot get shop list", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onClick(View v) {

        }
    }
}
