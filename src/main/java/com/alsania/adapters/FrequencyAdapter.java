/*
 * Shows frequencies in a grid where each tap toggles a cell in or out of a multi-selection.
 * Selected positions are kept in tap order, selected cells are painted with a highlight colour and
 * others are transparent. After every tap, and after selectAll, the ids of the selected
 * frequencies are joined with commas and reported through the selection listener's
 * onClassSelected.
 */
package com.alsania.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsania.R;
import com.alsania.listeners.SelectionListener;
import com.alsania.models.AllFrequency;

import java.util.ArrayList;

public class FrequencyAdapter extends BaseAdapter {

    private ArrayList<AllFrequency> frequencyList;
    private Context context;

    /**
     * Positions in the order they were tapped; the reported id string follows this order, so
     * tapping position 2 then 0 reports the id of 2 before the id of 0.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private SelectionListener selectionListener;

    public FrequencyAdapter(Context context, ArrayList<AllFrequency> frequencyList, SelectionListener selectionListener) {
        this.context = context;
        this.frequencyList = frequencyList;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return frequencyList.size();
    }

    @Override
    public Object getItem(int position) {
        return frequencyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a missing view is inflated; recycled views are reused, which is why the
            // background is set in both branches below.
            convertView = inflater.inflate(R.layout.grid_item_layout, null);
        }

        TextView classNameTextView = convertView
                .findViewById(R.id.classNameTextView);
        classNameTextView.setText(frequencyList.get(position).getStrFrequencyName());
        // Both branches set a colour so a recycled cell never keeps the highlight of a position it
        // showed before.
        if (selectedPositions.contains(position)) {

            classNameTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.CommonBtnColor));
        } else {

            classNameTextView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        // A new listener is attached on each bind and captures this bind's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPositions.contains(position)) {
                    // If already selected, remove from list
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    // If not selected, add to list
                    selectedPositions.add(position);
                }
                // Notify that data set has changed
                notifyDataSetChanged();
                // Rebuilt from scratch on each tap; with nothing selected the joined result is the
                // empty string.
                ArrayList<String> selectedFrequencyIds = new ArrayList<>();
                for (int index : selectedPositions) {
                    selectedFrequencyIds.add(String.valueOf(frequencyList.get(index).getStrFrequencyId()));
                }
                String result = TextUtils.join(",", selectedFrequencyIds);

                selectionListener.onClassSelected(result);
            }
        });
        return convertView;
    }


    // Method to handle selecting all items
    public void selectAll() {
        // Clearing first keeps every position in the list exactly once, so repeated calls never
        // duplicate ids.
        selectedPositions.clear(); // Clear any previously selected positions
        for (int i = 0; i < frequencyList.size(); i++) {
            selectedPositions.add(i); // Add all positions to the selected list
        }
        // Notify that data set has changed
        notifyDataSetChanged();
        // Because positions were added in ascending order, the ids come out in list order; an
        // empty list reports the empty string.
        ArrayList<String> selectedFrequencyIds = new ArrayList<>();
        for (int index : selectedPositions) {
            selectedFrequencyIds.add(String.valueOf(frequencyList.get(index).getStrFrequencyId()));
        }
        String result = TextUtils.join(",", selectedFrequencyIds);

        selectionListener.onClassSelected(result);
    }
}
