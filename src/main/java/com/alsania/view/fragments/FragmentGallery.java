/*
 * Fetches the school's gallery by school code and shows each photo with its title in a two-column
 * grid. The no-data text shows when the list is empty or the call fails. The reply's JSON array is
 * kept as it is and read by position by an anonymous adapter built in showPhotos, and Glide loads
 * each picture as its row is bound.
 */
package com.alsania.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The school's photo gallery: each picture with its title. */
public class FragmentGallery extends Fragment {
    private RecyclerView mRecyclerView;
    private TextView mTextNoData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ActivityHome.mHeader.setText(R.string.title_gallery);
        mRecyclerView = view.findViewById(R.id.recycler_view_gallery);
        mTextNoData = view.findViewById(R.id.txt_noData);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RetrofitApp.getInstance(requireContext()).create(APIPlaceHolder.class).getGallery(AppUtils.G_SCHOOLCODE)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        try {
                            // A missing body becomes "null", which JSONObject rejects, so an error
                            // reply shows as an empty gallery.
                            JSONObject result = new JSONObject(String.valueOf(response.body()));
                            // A status other than "01" shows no photos, and "01" without a
                            // "Gallery" array throws and falls to the catch.
                            showPhotos(result.optString("Status Code").equals("01") ? result.getJSONArray("Gallery") : new JSONArray());
                        } catch (JSONException e) {
                            showPhotos(new JSONArray());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        showPhotos(new JSONArray());
                    }
                });
        return view;
    }

    private void showPhotos(JSONArray photos) {
        mTextNoData.setVisibility(photos.length() == 0 ? View.VISIBLE : View.GONE);
        // Each call installs a new adapter, replacing whatever the grid showed before.
        mRecyclerView.setAdapter(new RecyclerView.Adapter<PhotoHolder>() {
            @NonNull
            @Override
            public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
                JSONObject photo = photos.optJSONObject(position);
                // optString gives an empty string for a missing key, so a photo without a title
                // shows a blank caption rather than failing.
                holder.title.setText(photo.optString("Title"));
                // Loading into the holder's image view replaces any earlier request for that
                // recycled view. A picture that fails to load shows ic_new_images instead.
                Glide.with(holder.itemView).load(photo.optString("ImageUrl"))
                        .error(R.drawable.ic_new_images).into(holder.image);
            }

            @Override
            public int getItemCount() {
                return photos.length();
            }
        });
    }

    /**
     * Holds the row's two views so that binding a recycled row does not search for them again.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_gallery);
            title = itemView.findViewById(R.id.tv_gallery_title);
        }
    }
}
