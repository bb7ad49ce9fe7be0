package com.alsania;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alsania.apputil.AppUtils;
import com.alsania.models.UserClass;
import com.alsania.stubserver.SchoolServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub school service on a free loopback port for one test and points the app's
 * service URL (preference "baseUrl") at it.
 */
public class StubServerRule extends ExternalResource {
    private SchoolServer server;

    @Override
    protected void before() throws Throwable {
        server = new SchoolServer(0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("baseUrl", server.getBaseUrl()).apply();
        AppUtils.G_SERVICE_URL = server.getBaseUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SchoolServer server() {
        return server;
    }

    /** A child as the stub service knows it (school DEMO, class C5), for storing directly. */
    public static UserClass child(String id, String name) {
        UserClass user = new UserClass(id, "user" + id, "secret", "", null, "ADM" + id, name, "F", "V-A",
                "Kumar R", "Lata Kumar", "9000000001", "9000000002", "7", "12 Lake Road", "C5", "", "DEMO", "1", "0",
                "", "http://127.0.0.1/");
        user.setPaymentProvider("3");
        user.setAllowPartialPayment("1");
        return user;
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
