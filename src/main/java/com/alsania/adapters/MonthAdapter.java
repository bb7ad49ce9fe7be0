/*
 * Shows a row of months where one month is highlighted (orange) and the rest are shown in green. A
 * tap reports the month's id to OnMonthClickListener and moves the highlight. The starting
 * selection and the scroll target both come from the device's current calendar month, used
 * directly as a list position. scrollToCurrentMonth only works after setRecyclerView has supplied
 * the list view.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MonthModel;

import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    private List<MonthModel> monthList;
    private OnMonthClickListener listener;
    /**
     * Index of the highlighted row; onBindViewHolder compares each position to it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int currentMonthPosition;
    private RecyclerView recyclerView;

    public interface OnMonthClickListener {
        void onMonthClick(String month);
    }

    public MonthAdapter(List<MonthModel> monthList, OnMonthClickListener listener) {
        this.monthList = monthList;
        this.listener = listener;
        // Calendar.MONTH is zero-based, so the current month lines up with its row only when the
        // list starts with January at position 0. For example, March gives 2.
        this.currentMonthPosition = getCurrentMonthPosition();
        this.selectedPosition = currentMonthPosition; // Set the current month as selected initially
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is used so the previously highlighted row also loses its colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MonthModel month = monthList.get(position);
        holder.monthNameTextView.setText(month.getStrMonthName());

        if (position == selectedPosition) {
            holder.monthNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorOrange));
        } else {
            holder.monthNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.app_green));
        }

        // The callback receives getStrMonthId(), not the display name. The position captured here
        // stays correct because every selection change rebinds all rows.
        holder.itemView.setOnClickListener(v -> {
            listener.onMonthClick(month.getStrMonthId());
            setSelectedPosition(position); // Update the selected position
        });
    }

    public void scrollToCurrentMonth() {
        int currentMonthPos = getCurrentMonthPosition();
        // Without a prior setRecyclerView call, the scroll is silently skipped.
        if (recyclerView != null && currentMonthPos != RecyclerView.NO_POSITION) {
            recyclerView.smoothScrollToPosition(currentMonthPos);
        }
    }

    @Override
    public int getItemCount() {
        return monthList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

         TextView monthNameTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            monthNameTextView = itemView.findViewById(R.id.monthNameTextView);
        }

    }

    private int getCurrentMonthPosition() {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH); // Returns the zero-based month

        return currentMonth;
    }
}
