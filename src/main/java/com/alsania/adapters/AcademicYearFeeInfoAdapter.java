/*
 * Binds one fee installment per list row and lets the user pick unpaid installments for payment in
 * order. getView reuses a FeeRowHolder kept in the row's tag, picks the layout from
 * Constants.type, and writes the model's strings into the views. For the current year only, it
 * also shows a checkbox wired to this adapter. onClick enforces the order rule against the
 * neighbouring rows and keeps each model's checked flag and the public selectedDataList in step.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.nepaliDateConvert.Converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class AcademicYearFeeInfoAdapter extends ArrayAdapter<AcademicYearFeeInfo> implements View.OnClickListener {
    private Context context;
    private List<AcademicYearFeeInfo> data;
    /**
     * Filled and emptied only by onClick, in the order the user ticks rows; getView reads the
     * models' own checked flags, not this list.
     */
    public List<AcademicYearFeeInfo> selectedDataList = new ArrayList<>();
    /**
     * Checkboxes appear only when this equals 1.
     */
    private int positionOfCurrentYearSelection;

    public AcademicYearFeeInfoAdapter(@NonNull Context context, int resource, @NonNull List<AcademicYearFeeInfo> data, int positionOfCurrentYearSelection) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.positionOfCurrentYearSelection = positionOfCurrentYearSelection;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        FeeRowHolder holder;
        AcademicYearFeeInfo model = data.get(position);
        if (convertView == null) {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // The layout is chosen only when a row is first inflated, and txtLate is looked up
            // only for the DBBandlaguda layout, which holds the late-fee view.
            if(Constants.type == Constants.Type.DBBandlaguda){
                convertView=  inflater.inflate(R.layout.item_payment_with_latefee, parent, false);
            }else{
                convertView=  inflater.inflate(R.layout.row_academic_year_fee_info, parent, false);
            }


            holder = new FeeRowHolder();
            holder.txtInstallmentName = convertView.findViewById(R.id.txt_installment);
            holder.txtTotalAmount = convertView.findViewById(R.id.txt_total);
            holder.txtPaid = convertView.findViewById(R.id.txt_paid);
            holder.txtDiscount = convertView.findViewById(R.id.txt_discount);
            holder.txtLastDate = convertView.findViewById(R.id.txt_LastDate);
            holder.LastDateLayout = convertView.findViewById(R.id.lastDateLayout);


            // This visibility is set once per inflated row; recycled rows keep what they were
            // given here.
            if (AppUtils.G_SCHOOLCODE.equals("LKMNTBLR")) {
                holder.LastDateLayout.setVisibility(View.GONE);
            } else {
                holder.LastDateLayout.setVisibility(View.VISIBLE);
            }
            if(Constants.type == Constants.Type.DBBandlaguda){
                holder.txtLate = convertView.findViewById(R.id.txt_late);
            }

            holder.txtYetToPay = convertView.findViewById(R.id.txt_yet_to_pay);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            // The holder rides in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (FeeRowHolder) convertView.getTag();
        }
        holder.txtInstallmentName.setText(model.getmTermName());
        holder.txtTotalAmount.setText(model.getmTotalAmount());
        holder.txtPaid.setText(model.getmPaid());

        String lastDate = model.getmLastDate();
        if (AppUtils.G_SCHOOLCODE.equals("DBSNPAL")) {
            // Create an instance of SimpleDateFormat for the desired input format
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date;
            try {
                // lastDate must be in dd/MM/yyyy form here; anything else ends in a
                // RuntimeException wrapping the ParseException, which escapes getView.
                date = inputFormat.parse(lastDate);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // Each part is read back as a number with a 1-based month: 05/03/2024 gives day 5,
            // month 3 and year 2024, passed to getNepaliDate as (2024, 3, 5).
            int day = Integer.parseInt(new SimpleDateFormat("dd",Locale.getDefault()).format(date));
            int month = Integer.parseInt(new SimpleDateFormat("MM",Locale.getDefault()).format(date));
            int yearin = Integer.parseInt(new SimpleDateFormat("yyyy",Locale.getDefault()).format(date));

            String nepaliDate = String.valueOf(new Converter().getNepaliDate(yearin, month, day));
            holder.txtLastDate.setText(nepaliDate);
        } else {
            holder.txtLastDate.setText(model.getmLastDate());
        }

        holder.txtDiscount.setText(model.getmDiscount());
        if(Constants.type == Constants.Type.DBBandlaguda){
            holder.txtLate.setText(model.getmLateFee());
        }
        holder.txtYetToPay.setText(model.getmYetToPay());
        // A balance counts as paid only when it is the string "0"; a value such as "0.00" keeps
        // the checkbox. The tag tells onClick the row position, and the tick is rebuilt from the
        // model so a recycled row shows no stale state.
        if (positionOfCurrentYearSelection == 1 && !model.getmYetToPay().equalsIgnoreCase("0")) {
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(position);
            if (model.ismIsChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // The tag set in getView holds the row position, which is the index into data.
        int position = Integer.parseInt(checkBox.getTag().toString());
        AcademicYearFeeInfo currentModel = data.get(position);
        AcademicYearFeeInfo orderedPreviousModel = null;
        if (position > 0) {
            orderedPreviousModel = data.get(position - 1);
        }
        AcademicYearFeeInfo orderedNextModel = null;
        if (position < data.size() - 1) {
            orderedNextModel = data.get(position + 1);
        }
        // Installments are selected in order: an unpaid earlier one must be checked first,
        // and a later checked one blocks unchecking this one
        if (checkBox.isChecked()) {
            // With rows 0, 1 and 2 all unpaid, ticking row 1 before row 0 is undone here and
            // nothing is recorded; a previous row whose balance is "0" never blocks.
            if (orderedPreviousModel != null && !orderedPreviousModel.getmYetToPay().equalsIgnoreCase("0") && !orderedPreviousModel.ismIsChecked()) {
                checkBox.setChecked(false);
            } else {
                currentModel.setmIsChecked(true);
                selectedDataList.add(currentModel);
            }
        } else {
            // Unticking row 1 while row 2 is ticked sets the box back to ticked, so a selection
            // only shrinks from its end; the last row has no next row and can always be unticked.
            if (orderedNextModel != null && !orderedNextModel.getmYetToPay().equalsIgnoreCase("0") && orderedNextModel.ismIsChecked()) {
                checkBox.setChecked(true);
            } else {
                currentModel.setmIsChecked(false);
                selectedDataList.remove(currentModel);
            }
        }
    }


    /**
     * Caches the row's views; txtLate stays null outside the DBBandlaguda layout.
     */
    static class FeeRowHolder {
        TextView txtInstallmentName, txtTotalAmount, txtPaid, txtDiscount, txtLate, txtYetToPay, txtLastDate;
        CheckBox checkBox;
        LinearLayout LastDateLayout;
    }
}
