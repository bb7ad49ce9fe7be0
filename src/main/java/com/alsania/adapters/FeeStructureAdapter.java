/*
 * Shows a list of fee structures in a RecyclerView, one row per item with the head name and the
 * total amount. onBindViewHolder runs the amount through formatAmount, which adds US-style digit
 * grouping to integer strings and leaves other text untouched.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.FeeStructure;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that displays the fee structure
 */
public class FeeStructureAdapter extends RecyclerView.Adapter<FeeStructureAdapter.ViewHolder> {
    /**
     * Held by reference, so changes to the caller's list show up only after the caller notifies
     * the adapter.
     */
    private List<FeeStructure> feeStructureList;
    private Context context;

    public FeeStructureAdapter(Context context, List<FeeStructure> feeStructureList) {
        this.context = context;
        this.feeStructureList = feeStructureList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fee_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeeStructure feeStructure = feeStructureList.get(position);
        holder.headTextView.setText(feeStructure.getStrHeadName());

        String amount = feeStructure.getStrTotalAmount();
        String formattedAmount = formatAmount(amount);

        holder.totalFeeTextView.setText(formattedAmount);
    }

    @Override
    public int getItemCount() {
        return feeStructureList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView headTextView;
        public TextView totalFeeTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headTextView = itemView.findViewById(R.id.fine_for_late_fee);
            totalFeeTextView = itemView.findViewById(R.id.total_amount);
        }
    }

    /**
     * Parses the amount as an int and formats it with US grouping, so "125000" becomes "125,000";
     * a decimal such as "1250.50", a value beyond int range or null throws NumberFormatException
     * and is returned unchanged.
     */
    private String formatAmount(String amount) {
        try {
            int amountValue = Integer.parseInt(amount);
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            return formatter.format(amountValue);
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
