package com.evvenix.manageinventory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: in its host, Robolectric, against the API stand-in from stubs/, it
 * signs a seller in (the stand-in for the sign-in service, which the code does not hold: it writes
 * the "xtag" and "uid" that sign-in leaves in "UserDetails"), launches the manifest's launcher
 * activity and prints what the shop list shows. Run: mvn -B test -Dtest=StartApp [-Dxtag=...]
 */
public class StartApp extends WithShopApi {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        userDetails().edit().putString("xtag", System.getProperty("xtag", "ravi_kumar")).commit();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        TableLayout shops = screen.findViewById(R.id.tableLayout);
        awaitTasks();
        System.out.println("Seller: " + ((TextView) screen.findViewById(R.id.sellerName)).getText());
        for (int i = 0; i < shops.getChildCount(); i++) {
            View row = shops.getChildAt(i);
            if (row instanceof TableRow) {
                TableRow shop = (TableRow) row;
                TextView title = (TextView) shop.getChildAt(shop.getChildCount() - 1);
                System.out.println((shop.getChildAt(0) instanceof RadioButton ? "( ) " : "") + title.getText());
            }
        }
    }
}
