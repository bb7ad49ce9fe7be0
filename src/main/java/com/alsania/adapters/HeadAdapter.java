/*
 * Lists fee heads for a partial payment; each row shows name, total, paid and discount, plus a
 * checkbox and an editable yet-to-pay amount. Each row holder is its own checkbox listener and
 * text watcher: a checkbox change is forwarded with the row's adapter position, and a text change
 * is checked against the head's margin amount, stored back into the Head and forwarded. On bind,
 * the amount field is editable only when the margin is not "0" and the amount due (total minus
 * paid minus discount) exceeds the margin. Because setText and setChecked run with the listeners
 * attached, binding itself can fire both callbacks.
 */
package com.alsania.adapters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnTextChangedListener;
import com.alsania.models.Head;

import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.ViewHolder> {

    private final List<Head> mHeadList;
    private final OnTextChangedListener mOnTextChangedListener;
    private final CheckBoxStateListener mCheckBoxStateListener;

    /**
     * Declared as an inner class so it can read the adapter's head list and listeners directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, TextWatcher {
        TextView textViewHeadName;
        TextView textViewTotal;
        TextView textViewPaid;
        TextView textViewDiscount;
        EditText editTextYetToPay;
        CheckBox checkBoxHead;
        TextView textViewLate;
        TextView textError;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewHeadName = itemView.findViewById(R.id.txt_installment);
            textViewTotal = itemView.findViewById(R.id.txt_total);
            textViewPaid = itemView.findViewById(R.id.txt_paid);
            textViewDiscount = itemView.findViewById(R.id.txt_discount);
            editTextYetToPay = itemView.findViewById(R.id.txt_yet_to_pay);
            checkBoxHead = itemView.findViewById(R.id.checkbox);
            textError = itemView.findViewById(R.id.textError);

            checkBoxHead.setOnCheckedChangeListener(this);
            editTextYetToPay.addTextChangedListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position is read at the moment of the change, so it tracks the row's current
            // place in the adapter.
            int position = getAdapterPosition();
            mCheckBoxStateListener.onStateChanged(position, isChecked);
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = getAdapterPosition();
            String amount = s.toString();
            // Empty text is stored as 0; any other text is parsed with Integer.parseInt, so it
            // must be an integer string.
            int yetToPay = 0;
            if(!amount.isEmpty()) {
                yetToPay = Integer.parseInt(amount);
                int marginAmount = Integer.parseInt(mHeadList.get(position).getMarginAmount());
                // With a margin of 500, typing 300 sets the error "*Minimum amount is : 500",
                // while typing 600 clears it and hides textError.
                if (yetToPay < marginAmount) {
                    editTextYetToPay.setError("*Minimum amount is : " + marginAmount);
                } else {
                    editTextYetToPay.setError(null);
                    textError.setVisibility(View.GONE);
                }
            }
            // The parsed value is stored, so "007" is saved as "7", while the listener receives
            // the raw text.
            mHeadList.get(position).setYetToPay(String.valueOf(yetToPay));
            mOnTextChangedListener.onTextChanged(position, amount);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public HeadAdapter(List<Head> headList, CheckBoxStateListener checkBoxStateListener, OnTextChangedListener onTextChangedListener) {
        mHeadList = headList;
        mCheckBoxStateListener = checkBoxStateListener;
        mOnTextChangedListener = onTextChangedListener;
    }

    @NonNull
    @Override
    public HeadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_partial_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadAdapter.ViewHolder holder, int position) {
        Head head = mHeadList.get(position);
        holder.textViewHeadName.setText(head.getHeadName());
        holder.textViewTotal.setText(head.getTotalAmount());
        holder.textViewPaid.setText(head.getPaid());
        holder.textViewDiscount.setText(head.getDiscount());
        holder.editTextYetToPay.setText(head.getYetToPay());

        holder.checkBoxHead.setChecked(head.isSelected());

        // The total, paid, discount and margin values must be integer strings, or parseInt throws
        // here. The due amount is what the head had left before any edit.
        int amountToPay = Integer.parseInt(head.getTotalAmount()) - Integer.parseInt(head.getPaid()) - Integer.parseInt(head.getDiscount());
        int marginAmount = Integer.parseInt(head.getMarginAmount());
        // A margin of "0" always locks the field in dark grey, whatever is due.
        if (head.getMarginAmount().equals("0")) {
            holder.editTextYetToPay.setEnabled(false);
            holder.editTextYetToPay.setTextColor(Color.DKGRAY);
        } else {
            // With total 10000, paid 4000 and discount 1000, 5000 is due: a margin of 2000 enables
            // the field in red, while a margin of 6000 locks it in dark grey.
            if (amountToPay > marginAmount) {
                holder.editTextYetToPay.setTextColor(Color.RED);
                holder.editTextYetToPay.setEnabled(true);
            } else {
                holder.editTextYetToPay.setEnabled(false);
                holder.editTextYetToPay.setTextColor(Color.DKGRAY);
                // The error is cleared only in this branch; a field left enabled keeps any error
                // set while typing.
                holder.editTextYetToPay.setError(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per head, taken from the list passed to the constructor.
        return mHeadList.size();
    }
}
