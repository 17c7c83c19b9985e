/*
 * Lets a logged-in user work with one shop's inventory through two search panels that toggle each
 * other. Opening a panel starts a task that fetches a JSON name list, fills a name list and an
 * index-keyed id map, and binds them to an AutoCompleteTextView. The panel's search button then
 * maps the typed name to an id and starts a second task, which either opens the product's details
 * or adds a catalog entry to the shop. User, shop id and role are read from the "UserDetails"
 * preferences in onCreate, and the role decides how back and home navigation behave. The tasks
 * build their URLs from activity fields, so those fields must be set before execute is called.
 */
package com.evvenix.manageinventory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inventory screen for one shop. One panel searches the shop's own products and opens the chosen
 * one in VisitorHomeActivity. The other searches the catalog list and adds the chosen
 * entry to the shop. Every request runs in one of the AsyncTask inner classes below.
 */
public class ShopInventoryManagement extends AppCompatActivity {

    SharedPreferences.Editor editor;
    /**
     * Filled once in onCreate from the "UserDetails" preferences, and empty when a key is missing.
     * loggedInShopId goes into three of the four request URLs, and loggedInType decides back and
     * home behaviour by an exact match with "seller".
     */
    String loggedInUserXtag, loggedInUserId, loggedInShop, loggedInShopId, loggedInType;
    Button edit_product_button1, edit_product_button2, add_new_product, search_button1, search_button2, reset_button1, reset_button2;
    /**
     * These are static, so the last response outlives each task run and each activity instance.
     * PRODUCT_DETAILS_JSON_STRING is shared by AddEvvenixProduct and GetProductDetails. Each
     * doInBackground clears its field first, so a failed request returns null.
     */
    private static String PRODUCT_NAME_JSON_STRING;
    private static String PRODUCT_DETAILS_JSON_STRING;
    private static String EVVENIX_PRODUCT_NAME_JSON_STRING;
    AutoCompleteTextView edit_product_search1, edit_product_search2;
    /**
     * Rebuilt by GetProductNames. Entry i here and key i in prod_id_map come from the same element
     * of the response's "data" array, so a name's list index is also its id key.
     */
    ArrayList<String> prod_name = new ArrayList<>();
    HashMap<Integer, String> prod_id_map = new HashMap<Integer, String>();
    /**
     * product_id and evvenix_product_id are set by the search buttons just before a task starts.
     * The task reads them in onPreExecute, so the request uses whichever id was current when
     * execute was called.
     */
    String product_id, evvenix_product_id, search_shop_product, search_shop_product2;
    /**
     * A fresh task is created each time a panel opens, because an AsyncTask instance can be
     * executed only once.
     */
    GetProductNames getProductNames = null;
    GetEvvenixProductNames getEvvenixProductNames = null;
    int prod_pos = -1;
    ArrayList<String> evvenix_prod_name = new ArrayList<>();
    HashMap<Integer, String> evvenix_prod_id_map = new HashMap<Integer, String>();
    int evvenix_prod_pos = -1;
    LinearLayout linearLayout21, linearLayout23;
    ImageButton backButton;
    /**
     * Set by the first back press of a non-seller user and reset by a Handler after 2000 ms. A
     * second press inside that window closes the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    MenuItem refresh_nav;

    static final String TAG = "InventoryManagement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_inventory_management);

        // The item at index 2 is hidden and the item at index 3 is shown, so only one entry titled
        // "Refresh Inventory" appears. The menu must have at least four items, or getItem throws.
        BottomNavigationView navigation = findViewById(R.id.navigation);
        MenuItem menuItem = navigation.getMenu().getItem(2);
        menuItem.setTitle("Refresh Inventory");
        menuItem.setVisible(false);

        menuItem = navigation.getMenu().getItem(3);
        menuItem.setTitle("Refresh Inventory");
        menuItem.setVisible(true);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        SharedPreferences sharedPreferences = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // getString falls back to "" when a key is absent. A missing "type" therefore counts as
        // non-seller everywhere below.
        loggedInUserXtag = settings.getString("xtag", "").toString();
        loggedInUserId = settings.getString("uid", "").toString();
        loggedInShop = settings.getString("shopName", "").toString();
        loggedInShopId = settings.getString("shopId", "").toString();
        loggedInType = settings.getString("type","").toString();
        this.editor = sharedPreferences.edit();

        TextView sellerName = findViewById(R.id.sellerName);
        sellerName.setText(loggedInUserXtag);

        TextView userShop = findViewById(R.id.shopName);
        userShop.setText(loggedInShop);

        edit_product_button1 = findViewById(R.id.edit_product_button1);
        edit_product_button2 = findViewById(R.id.edit_product_button2);
        add_new_product = findViewById(R.id.add_new_product);
        edit_product_search1 = findViewById(R.id.edit_product_search1);
        edit_product_search2 = findViewById(R.id.edit_product_search2);
        search_button1 = findViewById(R.id.search_button1);
        search_button2 = findViewById(R.id.search_button2);
        reset_button1 = findViewById(R.id.reset_button1);
        reset_button2 = findViewById(R.id.reset_button2);
        linearLayout21 = findViewById(R.id.linearLayout21);
        linearLayout23 = findViewById(R.id.linearLayout23);
        backButton = findViewById(R.id.backButton);

        // Toggles the shop-products panel. Opening it closes the catalog panel, reloads the names
        // from the server every time and clears the old search text. Closing it only hides the
        // panel.
        edit_product_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout21.getVisibility() == View.GONE) {
                    linearLayout23.setVisibility(View.GONE);
                    linearLayout21.setVisibility(View.VISIBLE);
                    getProductNames = new GetProductNames();
                    // The single null argument is ignored, because doInBackground takes its URL
                    // from a field filled in onPreExecute.
                    getProductNames.execute((String) null);
                    edit_product_search1.setText("");
                } else if (linearLayout21.getVisibility() == View.VISIBLE) {
                    linearLayout21.setVisibility(View.GONE);
                }
            }
        });

        // Mirror of the first panel toggle, for the catalog panel and GetEvvenixProductNames.
        edit_product_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout23.getVisibility() == View.GONE) {
                    linearLayout21.setVisibility(View.GONE);
                    linearLayout23.setVisibility(View.VISIBLE);
                    getEvvenixProductNames = new GetEvvenixProductNames();
                    getEvvenixProductNames.execute((String) null);
                    edit_product_search2.setText("");
                } else if (linearLayout23.getVisibility() == View.VISIBLE) {
                    linearLayout23.setVisibility(View.GONE);
                }
            }
        });

        reset_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_product_search1.setText("");
            }
        });

        reset_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_product_search2.setText("");
            }
        });

        // Nothing is requested until the names have loaded. While prod_name is empty, every search
        // shows the toast.
        search_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_shop_product = edit_product_search1.getText().toString();
                // An exact, case-sensitive match against the loaded names gates the request.
                if (prod_name.contains(search_shop_product)) {

                    // prod_id_map uses the same index as prod_name, so the id is that of the
                    // name in the field, picked or typed.
                    product_id = prod_id_map.get(prod_name.indexOf(search_shop_product));
                    // With duplicate names, indexOf returns the first match. For example, two
                    // "Pen" entries at indexes 3 and 7 both resolve to the id stored under key 3.
                    GetProductDetails getProductdetails = new GetProductDetails();
                    getProductdetails.execute((String) null);
                } else {
                    Toast.makeText(getApplicationContext(), "Select an existing product", Toast.LENGTH_LONG).show();
                }
            }
        });

        search_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_shop_product2 = edit_product_search2.getText().toString();
                // Same exact-match gate as the first panel, checked against the catalog names
                // loaded by GetEvvenixProductNames.
                if (evvenix_prod_name.contains(search_shop_product2)) {

                    // The id is that of the name in the field, picked or typed.
                    evvenix_product_id = evvenix_prod_id_map.get(evvenix_prod_name.indexOf(search_shop_product2));
                    AddEvvenixProduct addEvvenixProduct = new AddEvvenixProduct();
                    addEvvenixProduct.execute((String) null);
                } else {
                    Toast.makeText(getApplicationContext(), "Select an existing product", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Records the index of the picked suggestion within prod_name. Because the lookup uses
        // indexOf, a duplicate name resolves to its first position.
        edit_product_search1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                Object item = parent.getItemAtPosition(position);
                prod_pos = prod_name.indexOf(item);
            }
        });

        edit_product_search2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                Object item = parent.getItemAtPosition(position);
                evvenix_prod_pos = evvenix_prod_name.indexOf(item);
            }
        });

        // Opens VisitorHomeActivity with no extras. The two detail tasks open the same screen but
        // pass the product's fields as extras.
        add_new_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addProduct = new Intent(getApplicationContext(), VisitorHomeActivity.class);
                startActivity(addProduct);
            }
        });

        // Non-seller users lose the back button, because it is removed from its parent layout.
        // Sellers get a button that runs the same path as the system back key.
        if (!loggedInType.equals("seller")){
            ((ViewGroup)backButton.getParent()).removeView(backButton);
        } else {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Sellers go back to ShopListActivity. Non-sellers must press back twice within 2000 ms to
     * close the app.
     */
    @Override
    public void onBackPressed() {
        if (!loggedInType.equals("seller")) {
            // Second press inside the window: the activity finishes and the process is terminated.
            if (doubleBackToExitPressedOnce) {
                finish();
                System.exit(0);
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please again to close the application", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so a single earlier press stops counting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // The default back handling runs first. ShopListActivity is then started explicitly,
            // and finish makes sure this screen does not stay on the stack.
            super.onBackPressed();
            startActivity(new Intent(this, ShopListActivity.class));
            finish();
        }
    }

    /**
     * Loads the catalog list into evvenix_prod_name and evvenix_prod_id_map and binds it
     * to edit_product_search2. The lists change only on a "true" status.
     */
    public class GetEvvenixProductNames extends AsyncTask<String, String, String> implements View.OnClickListener {
        /**
         * Each task owns its dialog. setCancelable(false) keeps the user from dismissing it, so
         * only the task's own dismiss calls close it.
         */
        ProgressDialog async_dialog = new ProgressDialog(ShopInventoryManagement.this);

        String evvenix_product_name_URL, product_search;

        GetEvvenixProductNames() {
            async_dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            try {
                async_dialog.setMessage("Loading...");
                async_dialog.show();
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, ex.getMessage());
            }

            // Unlike the other three requests, this URL carries no shop id, so every shop gets the
            // same catalog list.
            evvenix_product_name_URL = ConfigApiUrls.get_evvenix_products_name;

            Log.e(TAG, "URL:" + evvenix_product_name_URL);
        }

        /**
         * Runs off the UI thread. It clears the static field, then reads the whole response line
         * by line. Lines are joined with "\n" and the result is trimmed. If any exception occurs,
         * the field stays null. The JSON parse that follows is used only for logging: the string
         * goes back unchanged to onPostExecute.
         */
        protected String doInBackground(String... urls) {
            EVVENIX_PRODUCT_NAME_JSON_STRING = null;
            try {
                URL url = new URL(evvenix_product_name_URL);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String jsonResponse;
                StringBuilder stringBuilder = new StringBuilder();

                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpConnection.disconnect();
                EVVENIX_PRODUCT_NAME_JSON_STRING = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + EVVENIX_PRODUCT_NAME_JSON_STRING);
            } catch (MalformedURLException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "MalformedURLException" + ex.getMessage());
            } catch (ProtocolException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "ProtocolException" + ex.getMessage());
            } catch (IOException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "IOException" + ex.getMessage());
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, "InterruptedException" + ex.getMessage());
            }

            // Both branches only log the status. This pass changes no lists or views, because
            // views may only be touched on the UI thread in onPostExecute.
            if (EVVENIX_PRODUCT_NAME_JSON_STRING != null) {
                try {
                    JSONObject jsonObject = new JSONObject(EVVENIX_PRODUCT_NAME_JSON_STRING);
                    String responsestatus = jsonObject.getString("success");

                    if (responsestatus.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + responsestatus);
                    } else {
                        Log.e(TAG, "Response status: " + responsestatus);
                    }
                } catch (NullPointerException ex) {
                    async_dialog.dismiss();
                    Log.e(TAG, "NullPointerException: " + ex.getMessage());
                } catch (JSONException exc) {
                    async_dialog.dismiss();
                    Log.e(TAG, "Json parsing error: " + exc.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
            }
            return EVVENIX_PRODUCT_NAME_JSON_STRING;
        }

        /**
         * Runs on the UI thread. A null body from a failed request throws while being parsed. The
         * throw lands in a catch block, which dismisses the dialog and leaves the lists and
         * adapter as they were.
         */
        protected void onPostExecute(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String responsestatus = jsonObject.getString("success");
                // "data" is read before the status is checked. A response without a "data" array
                // throws a JSONException even when success is not "true", and the lists stay
                // untouched.
                JSONArray productName = jsonObject.getJSONArray("data");
                Log.e(TAG, "Evvenix Product Names: " + productName);
                if (responsestatus.equals("true")) {
                    // Both containers are cleared before refilling. This keeps name index i and id
                    // key i tied to the same array element, and it is why a reload does not pile
                    // duplicates onto the old list.
                    evvenix_prod_name.clear();
                    evvenix_prod_id_map.clear();
                    for (int i = 0; i < productName.length(); i++) {
                        JSONObject prod = productName.getJSONObject(i);
                        evvenix_prod_name.add(prod.getString("product_name"));
                        evvenix_prod_id_map.put(i, prod.getString("product_id"));
                    }
                    //Adapter for evvenix_prod_name and evvenix_prod_id
                    final ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, evvenix_prod_name) {
                        Typeface font;

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // The font file is loaded from assets on every getView call, not once
                            // per adapter.
                            font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
                            // Cast the convertView to TextView.
                            TextView v = (TextView) super.getView(position, convertView, parent);
                            v.setTypeface(font);
                            v.setTextColor(Color.BLACK);
                            v.setPadding(10, 10, 5, 10);
                            v.getTag(position);
                            return v;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            // The dropdown row is built by super.getView, not
                            // super.getDropDownView. It gets the row layout and black text, but
                            // not the custom font or padding.
                            TextView v = (TextView) super.getView(position, convertView, parent);
                            v.setTextColor(Color.BLACK);
                            return v;
                        }
                    };

                    // Suggestions start after one typed character.
                    edit_product_search2.setThreshold(1);
                    edit_product_search2.setAdapter(dataAdapter2);
                }
                async_dialog.dismiss();
            } catch (NullPointerException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "NullPointerException: " + ex.getMessage());
            } catch (JSONException je) {
                async_dialog.dismiss();
                Log.e(TAG, "JSON parsing error: " + je.getMessage());
            } catch (Exception e) {
                async_dialog.dismiss();
                Toast.makeText(ShopInventoryManagement.this, "Ooops... Something Went Wrong,Please Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View view) {
        }
    }
    /**
     * Adds the catalog product evvenix_product_id to shop loggedInShopId with one GET request. On
     * success it shows a toast, and 3 seconds later it opens VisitorHomeActivity with the returned
     * product's fields as extras.
     */
    public class AddEvvenixProduct extends AsyncTask<String, String, String> implements View.OnClickListener {
        ProgressDialog async_dialog = new ProgressDialog(ShopInventoryManagement.this);
        String product_detail_URL;

        AddEvvenixProduct() {
            async_dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            try {
                async_dialog.setMessage("Loading...");
                async_dialog.show();
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, ex.getMessage());
            }

            // The path is the base URL, then the shop id, a slash and the product id. For example,
            // shop "12" and product "340" give base + "12/340".
            product_detail_URL = ConfigApiUrls.add_evvenix_products + loggedInShopId + "/" + evvenix_product_id;
            Log.e(TAG, "URL:" + product_detail_URL);
        }

        protected String doInBackground(String... urls) {
            // Shares this static field with GetProductDetails. Each task clears it at the start,
            // so the value returned is always from the current run, or null if that run failed.
            PRODUCT_DETAILS_JSON_STRING = null;
            try {
                URL url = new URL(product_detail_URL);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String jsonResponse;
                StringBuilder stringBuilder = new StringBuilder();

                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpConnection.disconnect();
                PRODUCT_DETAILS_JSON_STRING = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + PRODUCT_DETAILS_JSON_STRING);
            } catch (MalformedURLException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "MalformedURLException" + ex.getMessage());
            } catch (ProtocolException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "ProtocolException" + ex.getMessage());
            } catch (IOException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "IOException" + ex.getMessage());
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, "InterruptedException" + ex.getMessage());
            }

            if (PRODUCT_DETAILS_JSON_STRING != null) {
                try {
                    JSONObject jsonObject = new JSONObject(PRODUCT_DETAILS_JSON_STRING);
                    String responsestatus = jsonObject.getString("success");

                    if (responsestatus.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + responsestatus);
                    } else {
                        Log.e(TAG, "Response status: " + responsestatus);
                    }
                } catch (NullPointerException ex) {
                    async_dialog.dismiss();
                    Log.e(TAG, "NullPointerException: " + ex.getMessage());
                } catch (JSONException exc) {
                    async_dialog.dismiss();
                    Log.e(TAG, "Json parsing error: " + exc.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
            }
            return PRODUCT_DETAILS_JSON_STRING;
        }

        /**
         * A null or very short body throws at charAt. A NullPointerException is only logged, while
         * an index error reaches the generic toast. Either way the dialog is dismissed.
         */
        protected void onPostExecute(String data) {
            try {
                String newData;
                // Drop a leading marker the server may put before the JSON body
                if (data.charAt(1) == '1') {
                    // Keeps everything from index 2 on. For example, "x1{...}" becomes "{...}",
                    // and a body whose second character is not '1' is parsed as it came.
                    newData = data.substring(2, data.length());
                } else {
                    newData = data;
                }
                Log.e(TAG, "New Data: " + newData);
                JSONObject jsonObject = new JSONObject(newData);
                String responsestatus = jsonObject.getString("success");
                // getString throws when the key is absent. Every response must carry
                // "error_message", even a success, or parsing fails and the user sees no result
                // toast.
                String error_message = jsonObject.getString("error_message");
                Log.e(TAG, "responsestatus: " + responsestatus);
                // A "true" status without "data" does not count as success. It falls through to
                // the error_message branch, or to the generic failure toast if that message is
                // empty.
                if (responsestatus.equals("true") && jsonObject.has("data")) {

                    JSONArray productDetails = jsonObject.getJSONArray("data");
                    Toast.makeText(getApplicationContext(), "Product Added to Inventory", Toast.LENGTH_LONG).show();
                    // The runnable runs 3000 ms later on the UI thread. Meanwhile the dialog is
                    // dismissed at once, so the success toast shows before the screen changes.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(getApplicationContext(), VisitorHomeActivity.class);
                                // Only the first element of "data" is turned into extras, and any
                                // further elements are ignored.
                                JSONObject jsonValue = productDetails.getJSONObject(0);
                                ArrayList<String> list = new ArrayList<>();
                                // The list opens with the "not_used" placeholder, so sub-images
                                // start at index 1. For example, ["a.jpg","b.jpg"] becomes
                                // ["not_used","a.jpg","b.jpg"].
                                list.add("not_used");
                                Iterator<?> keys = jsonValue.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    if (key.equals("sub_images")) {
                                        JSONArray sub_img_array = jsonValue.getJSONArray("sub_images");
                                        for (int i = 0; i < sub_img_array.length(); i++) {
                                            list.add(sub_img_array.getString(i));
                                        }
                                        intent.putExtra("sub_images", list);
                                        Log.e(TAG, "Key Value: " + list);
                                    } else {
                                        // Every key other than sub_images becomes a String extra.
                                        // getString turns numbers and booleans into their text, so
                                        // the receiving screen reads them as strings.
                                        intent.putExtra(key, jsonValue.getString(key));
                                    }
                                }
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);

                    async_dialog.dismiss();
                } else if (responsestatus.equals("false")){
                    Toast.makeText(getApplicationContext(), "Product Exists to Inventory", Toast.LENGTH_LONG).show();
                    async_dialog.dismiss();
                } else if (!error_message.isEmpty()) {
                    Toast.makeText(getApplicationContext(),error_message, Toast.LENGTH_LONG).show();
                    async_dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Add Product to Inventory", Toast.LENGTH_LONG).show();
                    async_dialog.dismiss();
                }
            } catch (NullPointerException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "NullPointerException: " + ex.getMessage());
            } catch (JSONException je) {
                async_dialog.dismiss();
                Log.e(TAG, "JSON parsing error: " + je.getMessage());
            } catch (Exception e) {
                async_dialog.dismiss();
                Toast.makeText(ShopInventoryManagement.this, "Ooops... Something Went Wrong,Please Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View view) {
        }
    }
    /**
     * Fetches one shop product by product_id and opens VisitorHomeActivity straight away with its
     * fields as extras. The extras are built the same way as in AddEvvenixProduct.
     */
    public class GetProductDetails extends AsyncTask<String, String, String> implements View.OnClickListener {
        ProgressDialog async_dialog = new ProgressDialog(ShopInventoryManagement.this);
        String product_detail_URL;

        GetProductDetails() {
            async_dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            try {
                async_dialog.setMessage("Loading...");
                async_dialog.show();
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, ex.getMessage());
            }

            // Same path shape as the add request, for example base + "12/340", but with the shop
            // product id chosen in the first panel.
            product_detail_URL = ConfigApiUrls.shop_product_details + loggedInShopId + "/" + product_id;
            Log.e(TAG, "URL:" + product_detail_URL);
        }

        protected String doInBackground(String... urls) {
            PRODUCT_DETAILS_JSON_STRING = null;
            try {
                URL url = new URL(product_detail_URL);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String jsonResponse;
                StringBuilder stringBuilder = new StringBuilder();

                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpConnection.disconnect();
                PRODUCT_DETAILS_JSON_STRING = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + PRODUCT_DETAILS_JSON_STRING);
            } catch (MalformedURLException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "MalformedURLException" + ex.getMessage());
            } catch (ProtocolException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "ProtocolException" + ex.getMessage());
            } catch (IOException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "IOException" + ex.getMessage());
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, "InterruptedException" + ex.getMessage());
            }

            if (PRODUCT_DETAILS_JSON_STRING != null) {
                try {
                    JSONObject jsonObject = new JSONObject(PRODUCT_DETAILS_JSON_STRING);
                    String responsestatus = jsonObject.getString("success");

                    if (responsestatus.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + responsestatus);
                    } else {
                        Log.e(TAG, "Response status: " + responsestatus);
                    }
                } catch (NullPointerException ex) {
                    async_dialog.dismiss();
                    Log.e(TAG, "NullPointerException: " + ex.getMessage());
                } catch (JSONException exc) {
                    async_dialog.dismiss();
                    Log.e(TAG, "Json parsing error: " + exc.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
            }
            return PRODUCT_DETAILS_JSON_STRING;
        }

        /**
         * Unlike AddEvvenixProduct, this parses the body as it came, with no prefix stripped.
         * "data" is also read before the status check, so a response without it is only logged.
         */
        protected void onPostExecute(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String responsestatus = jsonObject.getString("success");
                JSONArray productDetails = jsonObject.getJSONArray("data");
                Log.e(TAG, "Product Details Display: " + productDetails);
                // A status other than "true" just closes the dialog, with no message to the user.
                if (responsestatus.equals("true")) {
                    Intent intent = new Intent(getApplicationContext(), VisitorHomeActivity.class);
                    JSONObject jsonValue = productDetails.getJSONObject(0);
                    ArrayList<String> list = new ArrayList<>();
                    list.add("not_used");
                    Iterator<?> keys = jsonValue.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (key.equals("sub_images")) {
                            JSONArray sub_img_array = jsonValue.getJSONArray("sub_images");
                            for (int i = 0; i < sub_img_array.length(); i++) {
                                list.add(sub_img_array.getString(i));
                            }
                            intent.putExtra("sub_images", list);
                            Log.e(TAG, "Key Value: " + list);
                        } else {
                            intent.putExtra(key, jsonValue.getString(key));
                        }
                    }
                    // Starts the detail screen immediately, with no delay, and this activity stays
                    // beneath it.
                    startActivity(intent);
                }
                async_dialog.dismiss();
            } catch (NullPointerException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "NullPointerException: " + ex.getMessage());
            } catch (JSONException je) {
                async_dialog.dismiss();
                Log.e(TAG, "JSON parsing error: " + je.getMessage());
            } catch (Exception e) {
                async_dialog.dismiss();
                Toast.makeText(ShopInventoryManagement.this, "Ooops... Something Went Wrong,Please Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View view) {
        }
    }
    /**
     * Loads this shop's product names into prod_name and prod_id_map and binds them to
     * edit_product_search1. Both lists change only on a "true" status.
     */
    public class GetProductNames extends AsyncTask<String, String, String> implements View.OnClickListener {
        ProgressDialog async_dialog = new ProgressDialog(ShopInventoryManagement.this);

        String product_name_URL, product_search;

        GetProductNames() {
            async_dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            try {
                async_dialog.setMessage("Loading...");
                async_dialog.show();
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, ex.getMessage());
            }

            // The shop id is appended straight onto the base URL, with no separator added here.
            product_name_URL = ConfigApiUrls.shop_product_names + loggedInShopId;

            Log.e(TAG, "URL:" + product_name_URL);
        }

        protected String doInBackground(String... urls) {
            PRODUCT_NAME_JSON_STRING = null;
            try {
                URL url = new URL(product_name_URL);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String jsonResponse;
                StringBuilder stringBuilder = new StringBuilder();

                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpConnection.disconnect();
                PRODUCT_NAME_JSON_STRING = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + PRODUCT_NAME_JSON_STRING);
            } catch (MalformedURLException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "MalformedURLException" + ex.getMessage());
            } catch (ProtocolException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "ProtocolException" + ex.getMessage());
            } catch (IOException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "IOException" + ex.getMessage());
            } catch (Exception ex) {
                async_dialog.dismiss();
                Log.e(TAG, "InterruptedException" + ex.getMessage());
            }

            if (PRODUCT_NAME_JSON_STRING != null) {
                try {
                    JSONObject jsonObject = new JSONObject(PRODUCT_NAME_JSON_STRING);
                    String responsestatus = jsonObject.getString("success");

                    if (responsestatus.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + responsestatus);
                    } else {
                        Log.e(TAG, "Response status: " + responsestatus);
                    }
                } catch (NullPointerException ex) {
                    async_dialog.dismiss();
                    Log.e(TAG, "NullPointerException: " + ex.getMessage());
                } catch (JSONException exc) {
                    async_dialog.dismiss();
                    Log.e(TAG, "Json parsing error: " + exc.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
            }
            return PRODUCT_NAME_JSON_STRING;
        }

        protected void onPostExecute(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String responsestatus = jsonObject.getString("success");
                JSONArray productName = jsonObject.getJSONArray("data");

                if (responsestatus.equals("true")) {
                    // Cleared and refilled in one pass, so prod_name index i and prod_id_map key i
                    // always come from the same response element.
                    prod_name.clear();
                    prod_id_map.clear();
                    for (int i = 0; i < productName.length(); i++) {
                        JSONObject prod = productName.getJSONObject(i);
                        prod_name.add(prod.getString("product_name"));
                        prod_id_map.put(i, prod.getString("product_id"));
                    }
                    //Adapter for prod_name and prod_id
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, prod_name) {
                        Typeface font;
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // As in the catalog adapter, the font is reloaded from assets on every
                            // row view.
                            font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
                            // Cast the convertView to TextView.
                            TextView v = (TextView) super.getView(position, convertView, parent);
                            v.setTypeface(font);
                            v.setTextColor(Color.BLACK);
                            v.setPadding(10, 10, 5, 10);
                            v.getTag(position);
                            return v;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            TextView v = (TextView) super.getView(position, convertView, parent);
                            v.setTextColor(Color.BLACK);
                            return v;
                        }
                    };

                    // Suggestions appear after one character, and the adapter shares prod_name
                    // with search_button1's exact-match check.
                    edit_product_search1.setThreshold(1);
                    edit_product_search1.setAdapter(dataAdapter);
                }
                async_dialog.dismiss();
            } catch (NullPointerException ex) {
                async_dialog.dismiss();
                Log.e(TAG, "NullPointerException: " + ex.getMessage());
            } catch (JSONException je) {
                async_dialog.dismiss();
                Log.e(TAG, "JSON parsing error: " + je.getMessage());
            } catch (Exception e) {
                async_dialog.dismiss();
                Toast.makeText(ShopInventoryManagement.this, "Ooops... Something Went Wrong,Please Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Routes the bottom navigation. Home depends on the role, and refresh starts a new copy of
     * this screen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        Handler handler;

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home: {
                    // Sellers go to their shop list; every other role goes to VisitorHomeActivity.
                    if (loggedInType.equals("seller")) {
                        Intent shopListActivity = new Intent(ShopInventoryManagement.this, ShopListActivity.class);
                        startActivity(shopListActivity);
                    } else {
                        Intent home = new Intent(ShopInventoryManagement.this, VisitorHomeActivity.class);
                        startActivity(home);
                    }
                    break;
                }
                case R.id.navigation_profile: {
                    Intent profileActivity = new Intent(ShopInventoryManagement.this, ProfileActivity.class);
                    startActivity(profileActivity);
                    break;
                }
                case R.id.refresh_nav: {
                    // The new instance runs onCreate again, rereading preferences with both panels
                    // closed. The current instance is not finished, so it stays on the back stack
                    // beneath the new one.
                    Intent shopInventoryManagement = new Intent(ShopInventoryManagement.this, ShopInventoryManagement.class);
                    startActivity(shopInventoryManagement);
                    break;
                }
                default:
                    break;
            }
            // Returning false tells BottomNavigationView not to mark the tapped item as selected,
            // so the highlight stays where it was.
            return false;
        }
    };
}
