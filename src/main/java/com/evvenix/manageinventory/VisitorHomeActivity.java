package com.evvenix.manageinventory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Product screen. The detail paths send each product field as a String extra and sub_images as a
 * list whose values start at index 1. Opened with no extras, it shows no product fields.
 */
public class VisitorHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_home);
        StringBuilder details = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.equals("sub_images")) {
                    ArrayList<String> subImages = extras.getStringArrayList(key);
                    // Index 0 is a placeholder.
                    for (int i = 1; i < subImages.size(); i++) {
                        details.append("sub_image: ").append(subImages.get(i)).append("\n");
                    }
                } else {
                    details.append(key).append(": ").append(extras.getString(key)).append("\n");
                }
            }
        }
        TextView productDetails = findViewById(R.id.productDetails);
        productDetails.setText(details.toString().trim());
    }
}
