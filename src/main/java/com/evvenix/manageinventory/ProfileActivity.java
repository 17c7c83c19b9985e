/*
 * Fills the profile screen's seller and shop name views from the "UserDetails" preferences that
 * other screens write.
 */
package com.evvenix.manageinventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the signed-in user stored in the "UserDetails" preferences.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        TextView sellerName = findViewById(R.id.sellerName);
        // The seller name is read from the "xtag" key. A missing key gives the "" default, so the
        // view shows empty text rather than null; "shopName" below works the same way.
        sellerName.setText(settings.getString("xtag", ""));
        TextView shopName = findViewById(R.id.shopName);
        shopName.setText(settings.getString("shopName", ""));
    }
}
