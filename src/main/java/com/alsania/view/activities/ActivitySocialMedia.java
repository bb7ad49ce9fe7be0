/*
 * Lists a school's social media links in a two-column grid and opens the one the user taps.
 * onCreate builds the Retrofit API, sets up the toolbar and views, and calls getSocialMediaLinks,
 * which requests the links for AppUtils.G_SCHOOLCODE while a progress dialog is shown. Each entry
 * of the "SchoolMediaLinks" array becomes a SocialMedia with a flag code and a link, and
 * showSocialMediaLinks hands the list to SocialMediaAdapter. The adapter maps each flag to an icon
 * and label. On a tap it tries a matching installed app and otherwise opens
 * ActivityWebViewSocialMedia. mCallAPI holds the pending call so that onDestroy can cancel it.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySocialMedia extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ImageView imgNodata;
    private Context mContext;
    private Activity mActivity;
    /**
     * Pending request; kept so onDestroy can cancel it and onFailure can tell a cancel apart from
     * other failures.
     */
    private Call<JsonElement> mCallAPI;
    private APIPlaceHolder mAPIPlaceHolder;
    private Dialog mDialog;
    /**
     * Replaced by an empty list at the start of each load, so entries from an earlier load do not
     * pile up.
     */
    private List<SocialMedia> mSocialMediaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        mContext = this;
        mActivity = this;
        mAPIPlaceHolder = RetrofitApp.getInstance(this).create(APIPlaceHolder.class);
        // When offline, onCreate returns before the toolbar, mRecyclerView and imgNodata are set
        // up. The screen then shows only the snackbar, and no request is made.
        if(!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.lyt_main), "No Internet Connection");
            return;
        }

        setToolbar();

        mRecyclerView = findViewById(R.id.recyclerView);
        imgNodata = findViewById(R.id.ImgNoData);

        getSocialMediaLinks();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_messages);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Only delegates to the default behaviour; the toolbar's navigation listener routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Retrofit reports a canceled call through the callback's onFailure, which is why that
        // method checks isDestroyed first.
        if (mCallAPI != null) {
            mCallAPI.cancel();
        }
        super.onDestroy();
    }

    private void getSocialMediaLinks() {
        // Same online check as onCreate. Returning here leaves mCallAPI unset and shows no dialog.
        if(!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.lyt_main), "No Internet Connection");
            return;
        }

        // The call is created before the dialog is shown. enqueue then runs it in the background,
        // and Retrofit on Android delivers the callbacks on the main thread.
        mCallAPI = mAPIPlaceHolder.getSocialMedia(AppUtils.G_SCHOOLCODE);
        showProgressDialog(mContext, "Please wait...");

        mSocialMediaList = new ArrayList<>();

        mCallAPI.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx status hides the dialog, shows an alert and switches to the no-data
                // image without reading the body.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                    imgNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    return;
                }

                try {
                    // The Gson JsonElement body is turned back into text and parsed again with
                    // org.json. A body without "SchoolMediaLinks" throws JSONException, which the
                    // catch below handles.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("SchoolMediaLinks");
                    // An empty array hides the dialog and shows the no-data image without any
                    // alert.
                    if(jsonArray.length() != 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject linkObject = jsonArray.getJSONObject(i);
                            // An entry missing "flag" or "link" throws JSONException, which ends
                            // the loop partway through.
                            String flag = linkObject.getString("flag");
                            String mediaLink = linkObject.getString("link");
                            mSocialMediaList.add(new SocialMedia(flag,mediaLink));
                        }

                        // showSocialMediaLinks dismisses the progress dialog itself.
                        showSocialMediaLinks(mSocialMediaList);

                    }else {
                        imgNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        hideProgressDialog();
                    }

                } catch (JSONException e) {
                    // Entries parsed before the failure are still passed to showSocialMediaLinks,
                    // but the list is then hidden and the no-data image is shown.
                    e.printStackTrace();
                    hideProgressDialog();
                    showSocialMediaLinks(mSocialMediaList);
                    imgNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                // The screen cancels its call when it is destroyed, and then shows nothing.
                if (isDestroyed()) {
                    return;
                }
                // A canceled call and a socket timeout both get the time-out message; any other
                // failure gets "No data found". Every branch shows the no-data image.
                if (mCallAPI.isCanceled()) {
                    imgNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else if (t instanceof SocketTimeoutException) {
                    imgNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    imgNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                }
            }
        });

    }

    private void showSocialMediaLinks(List<SocialMedia> mArraylistSocialMedia) {
        hideProgressDialog();
        // For a null or empty list this only hides the RecyclerView and leaves the no-data image
        // as the caller set it.
        if (mArraylistSocialMedia != null && mArraylistSocialMedia.size() > 0) {
            imgNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The grid has two columns, so five links give three rows, with one item in the last
            // row.
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            mRecyclerView.setLayoutManager(manager);
            SocialMediaAdapter adapter = new SocialMediaAdapter(mArraylistSocialMedia, mContext);
            mRecyclerView.setAdapter(adapter);

            hideProgressDialog();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void showProgressDialog(Context context, String message) {
        mDialog = AppUtils.progressDialog(context, message);
        // Back dismisses the dialog. Returning true consumes every key, so other keys do nothing
        // while it shows. Dismissing does not stop the request, and its callback still updates the
        // screen later.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return true;
        });
        mDialog.show();
    }

    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private class SocialMediaAdapter extends RecyclerView.Adapter<SocialMediaAdapter.ViewHolder> {
        private List<SocialMedia> socialMediaList;
        private Context mContext;

        public SocialMediaAdapter(List<SocialMedia>socialMediaList, Context mContext) {
            this.socialMediaList = socialMediaList;
            // The adapter keeps its own copy, so later changes to the list passed in do not change
            // the item count or contents.
            this.socialMediaList = new ArrayList<>(socialMediaList);
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public SocialMediaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_medias, parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SocialMediaAdapter.ViewHolder holder, final int position) {
            final SocialMedia socialMedia = socialMediaList.get(position);
            // Flags "1" through "7" each select a fixed icon and label; any other flag value gets
            // the default icon and the text "Noun".
            switch (socialMedia.getFlag()) {
                case "1":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_youtubeicon);
                    holder.mSocialMediaName.setText("YouTube");

                    break;
                case "2":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_fb);
                    holder.mSocialMediaName.setText("Facebook");
                    break;
                case "3":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_instagram);
                    holder.mSocialMediaName.setText("Instagram");
                    break;
                case "4":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_twitter);
                    holder.mSocialMediaName.setText("Twitter");
                    break;
                case "5":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_website);
                    holder.mSocialMediaName.setText("Website");
                    break;
                case "6":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_linkedin);
                    holder.mSocialMediaName.setText("LinkedIn");
                    break;
                case "7":
                    holder.mSMImage.setImageResource(R.drawable.ic_new_indeeds);
                    holder.mSocialMediaName.setText("Indeed");

                    break;
                default:
                    holder.mSMImage.setImageResource(R.drawable.ic_new_default);
                    holder.mSocialMediaName.setText("Noun");

                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent is built from the item's link; flag "5" opens the in-app web view
                    // directly, and each other known flag restricts the Intent to one app package.
                    String url = socialMedia.getSocialMediaLink();
                    String flag = socialMedia.getFlag();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    switch (flag) {
                        case "1":
                            intent.setPackage("com.google.android.youtube");
                            break;
                        case "2":
                            intent.setPackage("com.facebook.katana");
                            break;
                        case "3":
                            intent.setPackage("com.instagram.android");
                            break;
                        case "4":
                            intent.setPackage("com.twitter.android");
                            break;
                        case "5":
                            // Activities are started through the outer activity's mActivity field,
                            // not the adapter's mContext.
                            intent = new Intent(mActivity, ActivityWebViewSocialMedia.class);
                            intent.putExtra("SOCIAL_MEDIA_LINK", url);
                            mActivity.startActivity(intent);
                            return;
                        case "6":
                            intent.setPackage("com.linkedin.android");
                            break;
                        case "7":
                            intent.setPackage("com.indeed.android.jobsearch");
                            break;
                        default:
                            // An unknown flag leaves no package set, so the check below always
                            // falls back to the web view. A known flag whose app is not installed
                            // fails resolveActivity and falls back the same way.
                            break;
                    }
                    // Open in the matching app if installed, otherwise fall back to the in-app web view
                    if (intent.getPackage() != null && intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }else{
                        intent = new Intent(mActivity, ActivityWebViewSocialMedia.class);
                        intent.putExtra("SOCIAL_MEDIA_LINK", url);
                        mActivity.startActivity(intent);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return this.socialMediaList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{


            TextView mSocialMediaName;
            ImageView mSMImage;
            /**
             * The two child views are looked up once per inflated row, and onBindViewHolder reuses
             * them when rows are recycled.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                mSocialMediaName=itemView.findViewById(R.id.social_media_name);
                mSMImage=itemView.findViewById(R.id.img_SocialMedia);

            }
        }
    }



    /**
     * Plain holder for one link and its flag code. The constructor takes the flag first and the
     * link second.
     */
    private class SocialMedia {
        private String socialMediaLink, flag;

        public SocialMedia(String flag, String socialMediaLink) {

            this.socialMediaLink = socialMediaLink;
            this.flag = flag;
        }

        public String getSocialMediaLink() {
            return socialMediaLink;
        }

        public void setSocialMediaLink(String socialMediaLink) {
            this.socialMediaLink = socialMediaLink;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

}
