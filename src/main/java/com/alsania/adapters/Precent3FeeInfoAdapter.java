/*
 * Fills an ArrayAdapter list with one row per fee installment of an academic year and lets the
 * user tick installments to pay. getView formats amounts with US digit grouping and hides zero
 * discount and scholarship lines. It shows the last date, converted to a NepaliDate for school
 * code "DBSNPAL", and picks between the checkbox, pending mark and paid mark from paymentStatus,
 * the year position and each row's pending and yet-to-pay values. Every checkbox uses this adapter
 * as its click listener: onClick keeps the models' checked flags and selectedDataList ordered from
 * the top, then redraws the rows from those flags. The info icon passes the row's frequency and
 * head ids to ItemFeePopupListener.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.ItemFeePopupListener;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.nepaliDateConvert.Converter;
import com.alsania.nepaliDateConvert.NepaliDate;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Precent3FeeInfoAdapter extends ArrayAdapter<AcademicYearFeeInfo> implements View.OnClickListener {

    private Context context;
    private List<AcademicYearFeeInfo> data;
    private String paymentStatus;
    /**
     * Installments currently ticked, added and removed alongside each model's checked flag in
     * onClick.
     */
    public List<AcademicYearFeeInfo> selectedDataList = new ArrayList<>();
    /**
     * Compared with 1 in getView. In payment mode, any other value gives every row the paid mark
     * and no checkbox.
     */
    private int positionOfCurrentYearSelection;
    private ItemFeePopupListener itemFeePopupListener;
    private String pendingFrequency;

    public Precent3FeeInfoAdapter(Context context, int layoutResID, List<AcademicYearFeeInfo> data, String paymentStatus, int positionOfCurrentYearSelection, ItemFeePopupListener itemFeePopupListener) {
        super(context, layoutResID, data);
        this.context = context;
        this.data = data;
        this.paymentStatus = paymentStatus;
        this.positionOfCurrentYearSelection = positionOfCurrentYearSelection;
        this.itemFeePopupListener = itemFeePopupListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AcademicYearFeeInfo model = data.get(position);
        View row = convertView;
        FeeRowHolder holder = null;

        // A new row takes its layout from Constants.type, and its views are looked up once and
        // stored as a FeeRowHolder tag that a recycled convertView reuses. The context must be an
        // Activity for the inflater cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            if (Constants.type == Constants.Type.DBBandlaguda) {
                row = inflater.inflate(R.layout.item_payment_with_latefee, parent, false);
            } else {
                row = inflater.inflate(R.layout.row_academic_year_fee_info, parent, false);
            }
            holder = new FeeRowHolder();
            holder.txtInstallmentName = row.findViewById(R.id.txt_installment);
            holder.txtTotalAmount = row.findViewById(R.id.txt_total);
            holder.txtPaid = row.findViewById(R.id.txt_paid);
            holder.txtDiscount = row.findViewById(R.id.txt_discount);
            holder.txtLastDate = row.findViewById(R.id.txt_LastDate);
            holder.imgPaidStatus = row.findViewById(R.id.tv_paid_status);
            holder.imgPendingStatus = row.findViewById(R.id.tv_pending_status);
            holder.txtScholarship = row.findViewById(R.id.txt_scholarship);
            holder.lytDiscount = row.findViewById(R.id.lty_discount);
            holder.lytScholarship = row.findViewById(R.id.lyt_scholarship);
            holder.txtLate = row.findViewById(R.id.txt_late);
            holder.txtYetToPay = row.findViewById(R.id.txt_yet_to_pay);
            holder.checkBox = row.findViewById(R.id.checkbox);
            holder.imgFeeInfo = row.findViewById(R.id.ima_infoFee);
            row.setTag(holder);

        } else {
            holder = (FeeRowHolder) row.getTag();
        }


        holder.txtInstallmentName.setText(model.getmTermName());
        // Amounts must be whole-number strings, grouped with US separators; for example, "125000"
        // shows as "125,000". A decimal value or null throws NumberFormatException.
        holder.txtTotalAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmTotalAmount())));
        holder.txtPaid.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmPaid())));
        holder.txtDiscount.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmDiscount())));
        holder.txtScholarship.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmScholarship())));
        holder.txtYetToPay.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmYetToPay())));
        final FeeRowHolder finalHolder = holder;

        String discountString = model.getmDiscount();
        String scholarshipString = model.getmScholarship();


        // The test is on the raw string, so only exactly "0" hides the discount or scholarship
        // line.
        if (!discountString.equals("0")) {
            finalHolder.lytDiscount.setVisibility(View.VISIBLE);
        } else {
            finalHolder.lytDiscount.setVisibility(View.GONE);
        }
        if (!scholarshipString.equals("0")) {
            finalHolder.lytScholarship.setVisibility(View.VISIBLE);
        } else {
            finalHolder.lytScholarship.setVisibility(View.GONE);
        }
        // For school code "DBSNPAL", the last date is parsed as dd/MM/yyyy, split into year, month
        // and day ints and converted; an unparseable date is rethrown unchecked. Other schools see
        // the stored string.
        if (AppUtils.G_SCHOOLCODE.equals("DBSNPAL")) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date;
            try {
                date = inputFormat.parse(model.getmLastDate());
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                int year = Integer.parseInt(yearFormat.format(date));

                SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                int month = Integer.parseInt(monthFormat.format(date));

                SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
                int dayOfMonth = Integer.parseInt(dayFormat.format(date));

                Converter converter = new Converter();
                NepaliDate nepaliDate = converter.getNepaliDate(year, month, dayOfMonth);

                finalHolder.txtLastDate.setText(String.valueOf(nepaliDate));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            finalHolder.txtLastDate.setText(model.getmLastDate());
        }


        // Only the DBBandlaguda layout gets the late fee filled in.
        if (Constants.type == Constants.Type.DBBandlaguda) {
            finalHolder.txtLate.setText(model.getmLateFee());

        }

        // The paid mark starts hidden. Payment mode is paymentStatus "1". The year block below runs
        // after the pending check and overrides its visibility for paid rows and for other years.
        finalHolder.imgPaidStatus.setVisibility(View.GONE);
        if (paymentStatus.equals("1")) {
            if (model.getmPending().equals("1")) {
                finalHolder.checkBox.setChecked(false);
                finalHolder.imgPendingStatus.setVisibility(View.VISIBLE);
                finalHolder.checkBox.setVisibility(View.GONE);
            } else {
                finalHolder.imgPendingStatus.setVisibility(View.GONE);
                finalHolder.checkBox.setVisibility(View.VISIBLE);
                finalHolder.imgPaidStatus.setVisibility(View.GONE);
            }
            // Example: a pending row with yet-to-pay "0" in year position 1 ends with only the
            // paid mark, because this block runs after the pending check. A pending row that still
            // owes money keeps the pending mark and the hidden checkbox, but still gets the click
            // listener.
            if (positionOfCurrentYearSelection == 1) {
                if (model.getmYetToPay().equalsIgnoreCase("0")) {
                    finalHolder.imgPendingStatus.setVisibility(View.GONE);
                    finalHolder.checkBox.setVisibility(View.GONE);
                    finalHolder.imgPaidStatus.setVisibility(View.VISIBLE);
                } else {
                    // The position goes in the checkbox tag, and the checked state comes from the
                    // model, because a checkbox moves to other positions when rows are recycled.
                    finalHolder.checkBox.setOnClickListener(this);
                    finalHolder.checkBox.setTag(position);
                    finalHolder.checkBox.setChecked(model.ismIsChecked());
                }
            } else {
                finalHolder.imgPendingStatus.setVisibility(View.GONE);
                finalHolder.checkBox.setVisibility(View.GONE);
                finalHolder.imgPaidStatus.setVisibility(View.VISIBLE);
            }

        } else {
            // Outside payment mode no checkbox shows, and only a row with nothing left to pay gets
            // the paid mark.
            if (!model.getmYetToPay().equalsIgnoreCase("0")) {
                finalHolder.checkBox.setVisibility(View.GONE);
            } else {
                finalHolder.checkBox.setVisibility(View.GONE);
                finalHolder.imgPaidStatus.setVisibility(View.VISIBLE);

            }
        }

        // Set on each bind so the listener captures this row's model.
        finalHolder.imgFeeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemFeePopupListener.onClicListner(model.getmFrequencyId(), model.getmHeadId());

            }
        });


        return row;
    }

    /**
     * Redraws every row, which resets each checkbox from its model's flag.
     */
    private void updateCheckboxVisibility() {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The CheckBox has already flipped when this runs, so isChecked() is the state the user
        // asked for. The tag holds the position set in getView.
        CheckBox cb = (CheckBox) view;
        int position = Integer.parseInt(cb.getTag().toString());
        AcademicYearFeeInfo currentItem = data.get(position);
        AcademicYearFeeInfo previousItem = null;
        AcademicYearFeeInfo nextItem = null;

        if (position > 0) {
            previousItem = data.get(position - 1);
        }

        if (position < data.size() - 1) {
            nextItem = data.get(position + 1);
        }

        // Ticking the first row clears every other selection, and no other row can be ticked while
        // the first one is. The second row toggles on its own flag. A later row is refused while
        // the row above it still owes money and is unticked: if rows 1 and 2 both owe money and
        // row 1 is unticked, a tap on row 2 is undone.
        if (cb.isChecked()) {
            if (position == 0) {
                // If it's the first item, check it and add to list.
                currentItem.setmIsChecked(true);
                selectedDataList.add(currentItem);

                // Uncheck all items below it, and take them out of the selection.
                for (int i = 1; i < data.size(); i++) {
                    data.get(i).setmIsChecked(false);
                    selectedDataList.remove(data.get(i));
                }
            } else if (data.get(0).ismIsChecked()) {
                // If first item is checked, uncheck the checkbox.
                cb.setChecked(false);
                // The model flag is left as it was, so the redraw at the end shows this row from
                // that flag.
                selectedDataList.remove(currentItem);
            } else if (position == 1) {
                // Toggle the second item.
                if (data.get(1).ismIsChecked()) {
                    // Uncheck the checkbox if it's clicked more than once.
                    cb.setChecked(false);
                    data.get(1).setmIsChecked(false); // Uncheck the item
                    selectedDataList.remove(data.get(1));
                } else {
                    // Check the checkbox
                    cb.setChecked(true);
                    currentItem.setmIsChecked(true); // Update the state of the current item
                    selectedDataList.add(currentItem);
                }
            } else if (previousItem != null && !previousItem.getmYetToPay().equalsIgnoreCase("0") && !previousItem.ismIsChecked()) {
                // A row can only join after a row that is ticked or fully paid, which keeps the
                // selection running down from the top.
                cb.setChecked(false);
                selectedDataList.remove(currentItem);
            } else {
                // Set the checkbox state to true and add selected item to the list.
                currentItem.setmIsChecked(true);
                selectedDataList.add(currentItem);
            }
        } else {
            // Unticking the first row clears only its own flag; later rows keep theirs.
            if (position == 0) {
                // Uncheck the item if it's being unchecked.
                currentItem.setmIsChecked(false);
                selectedDataList.remove(currentItem);

                // Refresh the list.
                updateCheckboxVisibility();
            } else if (nextItem != null && !nextItem.getmYetToPay().equalsIgnoreCase("0") && nextItem.ismIsChecked()) {
                // A row can't be unticked while the row below it owes money and is ticked. Only
                // the box flips back; the model stays ticked.
                cb.setChecked(true);
            } else {
                // Set the checkbox state to false and remove selected item from the list.
                currentItem.setmIsChecked(false);
                selectedDataList.remove(currentItem);
            }
        }

        // Refresh the list after every click.
        updateCheckboxVisibility();
    }

    /**
     * Views of one fee row, stored as the row's tag so findViewById runs once per inflated row.
     */
    static class FeeRowHolder {
        TextView txtInstallmentName, txtTotalAmount, txtPaid, txtDiscount, txtLastDate, txtScholarship, txtLate, txtYetToPay;
        CheckBox checkBox;
        ImageView imgPaidStatus, imgFeeInfo, imgPendingStatus;
        LinearLayout lytDiscount, lytScholarship;
    }
}
