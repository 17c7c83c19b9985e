package com.evvenix.manageinventory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against a fresh API stand-in on one free port, which ConfigApiUrls reads once
 * through the "api.domain" setting, with a seller signed in as the sign-in screen would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithShopApi {

    static HttpServer server;
    static int port;

    static void startShopApi() throws IOException {
        server = ShopApiStub.start(port, "stubs/shop-data.properties");
        port = server.getAddress().getPort();
        System.setProperty("api.domain", "http://127.0.0.1:" + port + "/");
    }

    static SharedPreferences userDetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    /** Waits for the AsyncTasks started so far, which run one at a time, then runs what they posted. */
    static void awaitTasks() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws IOException {
        startShopApi();
        userDetails().edit().putString("xtag", "ravi_kumar").putString("uid", "7").commit();
    }

    @After
    public void stopShopApi() {
        server.stop(0);
    }
}
