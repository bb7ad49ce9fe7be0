package com.alsania.repository.retrofit;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alsania.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the school's service URL: the preference "baseUrl" (written when a child becomes
 * active), or the resource default.
 */
public class RetrofitApp {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance(Context context) {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("baseUrl", context.getString(R.string.service_url));
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
