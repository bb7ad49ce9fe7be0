/*
 * Shows each academic year of a fee-due list by its year text, both in the closed spinner and in
 * its drop-down. The adapter's items stay the beans, so a selection yields the whole bean. Both
 * view methods let ArrayAdapter inflate or reuse the platform's text row, then label overwrites
 * its text.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.models.FeeDueAcademicYearBean;

import java.util.List;

/** The academic-year spinner of the payment screens; getItem gives the year's bean. */
public class AcademicAdapter extends ArrayAdapter<FeeDueAcademicYearBean> {

    public AcademicAdapter(Context context, List<FeeDueAcademicYearBean> years) {
        super(context, android.R.layout.simple_spinner_item, years);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The platform spinner layouts are single TextViews, so the cast holds. ArrayAdapter first
     * writes the bean's toString into the row, and this replaces it with the academic year.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getAcademicYear());
        return view;
    }
}
