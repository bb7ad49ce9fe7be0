/*
 * Shows Messages in a ListView, listing each one with its school code, its message text and its
 * send time in 12-hour form. getView reuses a recycled row when one is supplied and inflates
 * list_message_item only when none is.
 */
package com.alsania.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.models.Messages;

import java.util.ArrayList;

public class MessageGroupAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Messages> messagesList;

	public MessageGroupAdapter(Context mContext, ArrayList<Messages> messages) {
		this.messagesList = messages;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return messagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return messagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_message_item, null);
		}

		TextView sender = convertView.findViewById(R.id.message_sender);
		TextView txtShortMessage = convertView.findViewById(R.id.lbl_short_message);
		TextView txtTime = convertView.findViewById(R.id.lbl_time);

		// The time is taken after the first space in getMessageDate(); with no space, the whole
		// string is treated as the time. It must then have three colon-separated parts, hours
		// first.
		String my_date = messagesList.get(position).getMessageDate();
		String[] date = my_date.split(" ");
		String strTime;
		if (date.length > 1) {
			strTime = date[1];
		}
		else {
			strTime = messagesList.get(position).getMessageDate();
		}
		String strArrTime[] = strTime.split(":");
		int hr = Integer.parseInt(strArrTime[0]);
		String AM_PM = "AM";
		// For example, "00:30:00" becomes "12:30:00 AM", "12:10:00" becomes "12:10:00 PM",
		// "14:05:09" becomes "2:05:09 PM" (14 % 12), and "09:15:00" becomes "9:15:00 AM", since
		// parsing drops the leading zero.
		if ("00".equals(strArrTime[0])) {
			hr = 12;
			AM_PM = "AM";
		}
		else if ("12".equals(strArrTime[0])) {
			hr = 12;
			AM_PM = "PM";
		}
		else if (hr > 12) {
			hr = hr % 12;
			AM_PM = "PM";
		}

		// 12-hour clock display
		String time = hr + ":" + strArrTime[1] + ":" + strArrTime[2] + " " + AM_PM;

		txtShortMessage.setText(messagesList.get(position).getMessage());
		txtTime.setText(time);
		sender.setText(messagesList.get(position).getSchoolCode());
		sender.setTypeface(null, Typeface.NORMAL);
		return convertView;
	}

}
