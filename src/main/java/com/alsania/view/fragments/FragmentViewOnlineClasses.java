/*
 * Fetches the online classes for the active school code and class. Each row shows the subject and
 * a "teacher - time" line, and the no-data text shows when there are none or the call fails. An
 * anonymous adapter built in showClasses reads the reply's JSON array directly. Tapping a row
 * hands the class's "Link" to whatever app handles it.
 */
package com.alsania.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The class's online classes; a tap opens the class's link. */
public class FragmentViewOnlineClasses extends Fragment {
    private RecyclerView mRecyclerView;
    private TextView mTextNoData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_classes, container, false);
        ActivityHome.mHeader.setText(R.string.title_online_classes);
        mRecyclerView = view.findViewById(R.id.recycler_view_online_classes);
        mTextNoData = view.findViewById(R.id.txt_noData);
        // Rows run in one vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RetrofitApp.getInstance(requireContext()).create(APIPlaceHolder.class)
                .getOnlineClasses(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        try {
                            // A missing body becomes "null", which JSONObject rejects, so an error
                            // reply lists no classes.
                            JSONObject result = new JSONObject(String.valueOf(response.body()));
                            // Any status other than "01" lists nothing, and "01" without an
                            // "OnlineClasses" array throws into the catch.
                            showClasses(result.optString("Status Code").equals("01") ? result.getJSONArray("OnlineClasses") : new JSONArray());
                        } catch (JSONException e) {
                            showClasses(new JSONArray());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        showClasses(new JSONArray());
                    }
                });
        return view;
    }

    private void showClasses(JSONArray classes) {
        mTextNoData.setVisibility(classes.length() == 0 ? View.VISIBLE : View.GONE);
        // A fresh adapter on every call replaces the previous list.
        mRecyclerView.setAdapter(new RecyclerView.Adapter<ClassHolder>() {
            @NonNull
            @Override
            public ClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ClassHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_class, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ClassHolder holder, int position) {
                JSONObject onlineClass = classes.optJSONObject(position);
                holder.subject.setText(onlineClass.optString("Subject"));
                // Teacher "T" and time "10:00" give "T - 10:00". Missing keys read as empty
                // strings, leaving just " - ".
                holder.details.setText(onlineClass.optString("Teacher") + " - " + onlineClass.optString("Time"));
                // The listener is set on every bind because holders are reused for other rows.
                // Each listener captures the object of the row now shown, so a tap opens that
                // row's link through ACTION_VIEW.
                holder.itemView.setOnClickListener(v -> startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(onlineClass.optString("Link")))));
            }

            @Override
            public int getItemCount() {
                return classes.length();
            }
        });
    }

    /**
     * Keeps the row's two text views, found once, for reuse when the row is rebound.
     */
    static class ClassHolder extends RecyclerView.ViewHolder {
        final TextView subject, details;

        ClassHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.tv_class_subject);
            details = itemView.findViewById(R.id.tv_class_details);
        }
    }
}
