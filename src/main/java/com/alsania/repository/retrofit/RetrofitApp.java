/*
 * Builds and caches one Retrofit client for the service URL held in preferences, and rebuilds it
 * whenever that URL changes. The synchronized getter lets concurrent callers share one client.
 */
package com.alsania.repository.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alsania.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the school's service URL: the preference "baseUrl" (written when a child becomes
 * active), or the resource default. Answers are handed to the main thread.
 */
public class RetrofitApp {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance(Context context) {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("baseUrl", context.getString(R.string.service_url));
        // Retrofit rejects a base URL with a path that lacks a trailing slash. The normalised form
        // also lets the comparison below match the cached client's URL.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        // The client is rebuilt when the stored URL differs, for example after a child of another
        // school becomes active.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Every callback is posted to the main looper, so callers may update views directly.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
