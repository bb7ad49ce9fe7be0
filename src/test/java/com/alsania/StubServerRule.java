/*
 * A JUnit rule wrapped around each test. before starts the SchoolServer, points both the stored
 * "baseUrl" preference and AppUtils.G_SERVICE_URL at it and clears the login globals, and after
 * stops the server. The helpers let tests act as the app does: register signs a child in through
 * ActivityRegistration and makes it active, which startHome then needs. waitFor pumps the main
 * looper so the app's network replies are delivered, while child and laidOut prepare data and
 * views without the server.
 */
package com.alsania;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alsania.apputil.AppUtils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.stubserver.SchoolServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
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
        // Port 0 is handed to the server, and its actual address is read back through getBaseUrl
        // after start.
        server = new SchoolServer(0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Both the stored preference and the in-memory global are set, so code that reads either
        // one reaches the stub.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("baseUrl", server.getBaseUrl()).apply();
        AppUtils.G_SERVICE_URL = server.getBaseUrl();
        // The app's globals outlive a test in this JVM; a fresh start has none of them.
        AppUtils.PASSCODE = "";
        AppUtils.PASSCODE_STATUS = false;
        AppUtils.G_USERID = "";
        AppUtils.G_SCHOOLCODE = "";
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SchoolServer server() {
        return server;
    }

    /**
     * Signs a child of the stub's school in as the registration screen does: stored, and made the
     * active child.
     */
    public UserClass register(String username, String password) {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous callback hand the user back, since a captured local
        // must stay effectively final.
        UserClass[] signedIn = new UserClass[1];
        ActivityRegistration.signIn(context, "DEMO", username, password, new ActivityRegistration.SignInCallback() {
            @Override
            public void onSignedIn(UserClass user) {
                signedIn[0] = user;
            }

            @Override
            public void onRefused(String message) {
                // A refusal fails the test with the service's message.
                throw new AssertionError(message);
            }
        });
        // The sign-in replies asynchronously, so this pumps the main looper until the callback has
        // run, or fails after ten seconds.
        waitFor(() -> signedIn[0] != null);
        new AppUserHelper(context).addUser(signedIn[0]);
        ActivityRegistration.activateUser(context, signedIn[0]);
        return signedIn[0];
    }

    /** The home screen as it opens for the active child. */
    public static ActivityHome startHome() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Runs work the home screen posted while starting, so it is ready to be inspected.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** A child as the stub service knows it (school DEMO, class C5), for storing directly. */
    public static UserClass child(String id, String name) {
        // Several fields are built from the id: "57" gives user name "user57" and admission number
        // "ADM57". Class "C5" and school "DEMO" match the stub's data.
        UserClass user = new UserClass(id, "user" + id, "secret", "", null, "ADM" + id, name, "F", "V-A",
                "Kumar R", "Lata Kumar", "9000000001", "9000000002", "7", "12 Lake Road", "C5", "", "DEMO", "1", "0",
                "", "http://127.0.0.1/");
        user.setPaymentProvider("3");
        user.setAllowPartialPayment("1");
        return user;
    }

    /** Lays a list out tall enough for all its rows, so that they can be read and tapped. */
    public static <T extends android.view.View> T laidOut(T list) {
        // Exact specs force a size of 480 by 20000 pixels, so a list lays out a view for every row
        // rather than only those that fit a screen.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the server. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured on the wall clock, because replies come from real server
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            // Delivers the callbacks that network threads posted to the main thread, and the short
            // sleep lets those threads progress between checks.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs any work posted together with the change that satisfied the
        // condition.
        ShadowLooper.idleMainLooper();
    }
}
