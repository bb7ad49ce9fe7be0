/*
 * Binds a list of notification messages into a RecyclerView, drawing null entries as a progress
 * row and the rest as message cards, and filters that list by text. Each card renders its message
 * as HTML with tappable links, collapses the body to three lines behind a More/Less toggle, shows
 * a badge while the status is "0", picks an icon by template name and shows a date that is
 * converted to a NepaliDate when AppUtils.G_SCHOOLCODE equals "DBSNPAL". Tapping a card hides its
 * badge and sends status "1" to the server through an asynchronous Retrofit call. The filter
 * searches the full list kept at construction and swaps the result in as the shown list.
 */
package com.alsania.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.MessagesWithLimitBean;
import com.alsania.nepaliDateConvert.Converter;
import com.alsania.nepaliDateConvert.NepaliDate;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityViewFullMessage;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapterHoly extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type for null list entries, which show a progress row instead of a message card.
     */
    public static final int VIEW_TYPE_LOADING = 0;
    /**
     * Created again by each status update, just before the call is made.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    public static final int VIEW_TYPE_DATA = 1;
    private List<MessagesWithLimitBean> mMessagesList;
    /**
     * Starts as the same list reference as mMessagesList. The filter only replaces mMessagesList,
     * so this one stays the full list that every search starts from.
     */
    private List<MessagesWithLimitBean> mTempMessagesList;
    private Context mContext;

    public NotificationAdapterHoly(Context context, List<MessagesWithLimitBean> messagesList) {
        mContext = context;
        mMessagesList = messagesList;
        mTempMessagesList = messagesList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_DATA gets the progress layout; getItemViewType
        // returns only these two values.
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_data, parent, false);
            return new DataViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_progress_bar_, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress holders fail this check and are left as inflated. The view states below are set
        // again on each bind because holders are recycled between positions.
        if (holder instanceof DataViewHolder) {
            ((DataViewHolder) holder).tvTo.setText(mMessagesList.get(position).getTemplateName());
            // FROM_HTML_MODE_COMPACT needs API 24 (N); older versions use the one-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml((mMessagesList.get(position).getMessage()), Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml(mMessagesList.get(position).getMessage()));
            }

            // This runs after setText so URL spans are added to the rendered HTML text.
            // LinkMovementMethod is what makes those spans respond to taps.
            // Linkify would drop the links that the HTML holds, so it runs only where there are none.
            if (((DataViewHolder) holder).tvMessage.getUrls().length == 0) {
                Linkify.addLinks(((DataViewHolder) holder).tvMessage, Linkify.WEB_URLS);
            }
            ((DataViewHolder) holder).tvMessage.setMovementMethod(LinkMovementMethod.getInstance());


            // Status "0" shows the badge. The else branch has to hide it, or a recycled holder
            // would keep the badge of an earlier row.
            if (mMessagesList.get(position).getNotificationStatus().equals("0")) {
                ((DataViewHolder) holder).newImage.setImageResource(R.drawable.ic_new_images);
                ((DataViewHolder) holder).newImage.setVisibility(View.VISIBLE);
            } else {
                ((DataViewHolder) holder).newImage.setVisibility(View.GONE);
            }

            String templateName = mMessagesList.get(position).getTemplateName();

            // A null template name makes this String switch throw a NullPointerException. Only
            // "BirthdayWishes" gets its own picture; the two named cases fall through to the same
            // bell icon as the default.
            switch (templateName) {
                case "BirthdayWishes":
                    ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_birth_day);
                    break;
                case "Absentees":
                case "Announcement Parents":
                default:
                    ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.ic_new_bell);
                    break;
            }

            String date = mMessagesList.get(position).getDate();
            String time = mMessagesList.get(position).getTime();

            // Dates are expected as yyyy-MM-dd. A string that doesn't parse is rethrown unchecked,
            // so binding that row fails.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // Parse the date string into a Date object using the specified format
            Date dates;
            try {
                dates = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

            // For school code "DBSNPAL", the parsed date is formatted back into day, month and
            // year strings and parsed to ints (month "03" becomes 3). These are passed to
            // Converter in year, month, day order, and the card shows the NepaliDate's string
            // form. Any other school sees the raw date string.
            if (AppUtils.G_SCHOOLCODE.equals("DBSNPAL")) {
                SimpleDateFormat format = new SimpleDateFormat("dd", Locale.getDefault());
                String day = format.format(dates);

                SimpleDateFormat format1 = new SimpleDateFormat("MM", Locale.getDefault());
                String month = format1.format(dates);

                SimpleDateFormat format2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                String year = format2.format(dates);

                Converter converter = new Converter();
                NepaliDate nepaliDate = converter.getNepaliDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

                ((DataViewHolder) holder).tvDate.setText(String.valueOf(nepaliDate));
            } else {
                ((DataViewHolder) holder).tvDate.setText(date);
            }

            ((DataViewHolder) holder).tvDateTime.setText(time);


            ((DataViewHolder) holder).tvMessage.post(() -> {
                // getLineCount only has a meaningful value once the TextView has laid out its
                // text, which is why this check is posted to run after layout. With fewer than
                // three lines there is nothing to expand, so the toggle is hidden.
                if (((DataViewHolder) holder).tvMessage.getLineCount() < 3) {
                    ((DataViewHolder) holder).txt_more.setVisibility(View.GONE);
                } else {
                    ((DataViewHolder) holder).txt_more.setVisibility(View.VISIBLE);
                }
            });


            // A recycled holder starts collapsed.
            ((DataViewHolder) holder).tvMessage.setMaxLines(3);
            ((DataViewHolder) holder).txt_more.setText("More");
            ((DataViewHolder) holder).txt_more.setOnClickListener(view -> {
                // Integer.MAX_VALUE doubles as the expanded marker. An expanded body goes back to
                // three lines with "More"; anything else expands fully and shows "Less".
                if (((DataViewHolder) holder).tvMessage.getMaxLines() == Integer.MAX_VALUE) {
                    ((DataViewHolder) holder).tvMessage.setMaxLines(3);
                    ((DataViewHolder) holder).txt_more.setText("More");
                } else {
                    ((DataViewHolder) holder).tvMessage.setMaxLines(Integer.MAX_VALUE);
                    ((DataViewHolder) holder).txt_more.setText("Less");
                }
            });

            // The item is captured at bind time for the listener. A tap hides the badge at once,
            // without waiting for the server, then sends empty feedback, status "1", the item's
            // academic year and its sent id.
            MessagesWithLimitBean item = mMessagesList.get(position);
            ((DataViewHolder) holder).itemView.setOnClickListener(view -> {
                ((DataViewHolder) holder).newImage.setVisibility(View.GONE);
                UpdateNotificationStatus("", "1", item.getaYear(), item.getSentId());
            });


        }
    }

    /**
     * Builds a title-less dialog as wide as the screen, with the converted or raw date, the
     * dateEnglish text and the message. The layout params copy the window's attributes first, so
     * only width and height change, and they are applied after show().
     */
    private void showMessageDialog(String date, String dateEnglish, String message, String time, String username) {
        Typeface custom_font = null;
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.notificaiton_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);

            custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/Dosis-Book.ttf");
            TextView dateandtime = dialog.findViewById(R.id.tv_date_time);
            TextView dateText = dialog.findViewById(R.id.tv_date);


            Date dates;
            SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Uses the same yyyy-MM-dd parsing and "DBSNPAL" conversion as onBindViewHolder. Here,
            // though, a parse failure goes to the catch below after the dialog is already on
            // screen.
            dates = dateformatter.parse(date);

            if (AppUtils.G_SCHOOLCODE.equals("DBSNPAL")) {
                SimpleDateFormat format = new SimpleDateFormat("dd", Locale.getDefault());
                String day = format.format(dates);

                SimpleDateFormat format1 = new SimpleDateFormat("MM", Locale.getDefault());
                String month = format1.format(dates);

                SimpleDateFormat format2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                String year = format2.format(dates);

                Converter converter = new Converter();
                NepaliDate nepaliDate = converter.getNepaliDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

                dateText.setText(String.valueOf(nepaliDate));
            } else {
                dateText.setText(date);
            }

            dateandtime.setText(dateEnglish);
            // Only the date view gets the Dosis font loaded from assets.
            dateText.setTypeface(custom_font);

            TextView txtMsg = dialog.findViewById(R.id.txtMessage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtMsg.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtMsg.setText(Html.fromHtml(message));
            }
            txtMsg.setAutoLinkMask(Linkify.WEB_URLS);


            // The spannable is built from the raw message, so the setText below replaces the HTML
            // text set above. With the auto-link mask already set, that setText also links web
            // URLs. Each Patterns.WEB_URL match gets a blue ForegroundColorSpan over its start and
            // end indexes.
            SpannableString spannableString = new SpannableString(message);
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(message);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlue)); // Change color here
                spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtMsg.setText(spannableString);
            txtMsg.setMovementMethod(LinkMovementMethod.getInstance());


            ImageView btnOK = dialog.findViewById(R.id.buttonAOK);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Exceptions are only printed. On an OutOfMemoryError, a garbage collection is
            // requested and nothing is retried.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }

    }

    /**
     * Sends the school code and user id from AppUtils along with the given feedback, status, year
     * and notification id. The call is enqueued, so this method returns at once and the callback
     * runs later.
     */
    private void UpdateNotificationStatus(String feedback, String status, String year, String notificationId) {
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        Call<JsonElement> call = mAPIPlaceHolder.updateNotificationStatus(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, feedback, status, year, notificationId);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A null body, or a body that is not JSON with a "Status Code" array, throws
                    // here and is only printed.
                    JSONObject jsonRootObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Status Code");
                    if (jsonArray.equals("01")) {

                        String status = jsonArray.getJSONObject(0).getString("Status");
                        if (status.equals("Success")) {
                            // do nothing

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // Null progress placeholders count as items too.
        return mMessagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at the position is drawn as the progress row.
        return mMessagesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_DATA;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<MessagesWithLimitBean> resultList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    results.count = mTempMessagesList.size();
                    results.values = mTempMessagesList;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mTempMessagesList.size(); i++) {
                        String message = mTempMessagesList.get(i).getMessage();
                        String sentBy = mTempMessagesList.get(i).getTemplateName();
                        String date = mTempMessagesList.get(i).getDate();
                        if (message.toLowerCase().contains(constraint.toString()) || sentBy.toLowerCase().contains(constraint.toString()) || date.toLowerCase().contains(constraint.toString())) {
                            resultList.add(mTempMessagesList.get(i));
                        }
                    }
                    results.count = resultList.size();
                    results.values = resultList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and makes the result the shown list; mTempMessagesList is
                // not changed.
                mMessagesList = (ArrayList<MessagesWithLimitBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the views of one message card, looked up once per inflated layout.
     */
    private class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tvTo, tvDateTime, tvDate, tvMessage,txt_more;
        ImageView imgMessage, newImage;
        LinearLayout mLinearLayout1;

        DataViewHolder(View itemView) {
            super(itemView);
            tvTo = itemView.findViewById(R.id.tv_to);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            imgMessage = itemView.findViewById(R.id.img_message);
            newImage = itemView.findViewById(R.id.img_new);
            mLinearLayout1 = itemView.findViewById(R.id.linearLayout1);
            txt_more = itemView.findViewById(R.id.tv_more);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityViewFullMessage.class);
                    intent.putExtra("Message", mMessagesList.get(getAdapterPosition()));
                    newImage.setVisibility(View.GONE);
                    mContext.startActivity(intent);
                }
            });


        }
    }

    /**
     * Carries no views of its own, since the progress layout needs no binding.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
