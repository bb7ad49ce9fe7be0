/*
 * Binds fee installments to list rows, showing amounts with US thousands grouping, optional
 * discount and scholarship lines, paid and pending icons, and an info icon that reports the row's
 * frequency and head ids to an ItemFeePopupListener. getView reuses a FeeRowHolder kept in each
 * row's tag. It decides what is visible from paymentStatus, the model's pending flag, its balance
 * and positionOfCurrentYearSelection. Selectable rows get their checkbox wired to onClick, which
 * lets unpaid installments be ticked only in order and mirrors each change in the model's checked
 * flag and the public selectedDataList.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.ItemFeePopupListener;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.nepaliDateConvert.Converter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class AcademicYearFeeInfoAtomAdapter extends ArrayAdapter<AcademicYearFeeInfo> implements View.OnClickListener {
    private Context context;
    private List<AcademicYearFeeInfo> data;
    /**
     * Changed only by onClick, in the order rows are ticked.
     */
    public List<AcademicYearFeeInfo> selectedDataList = new ArrayList<>();
    private int positionOfCurrentYearSelection;
    /**
     * Compared with "1" in getView; that value turns on the pending-icon and checkbox handling.
     */
    private String paymentStatus;
    private String pendingFrequency;
    /**
     * Left null by the five-argument constructor, which hides the info icon on every row.
     */
    private ItemFeePopupListener itemFeePopupListener;
    private  String isShowIcon;


    private int mSize;

    /**
     * Leaves itemFeePopupListener null, so rows built by this adapter show no info icon.
     */
    public AcademicYearFeeInfoAtomAdapter(@NonNull Context context, int resource, @NonNull List<AcademicYearFeeInfo> data,String paymentStatus, int positionOfCurrentYearSelection) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.paymentStatus = paymentStatus;
        this.positionOfCurrentYearSelection = positionOfCurrentYearSelection;

    }
    public AcademicYearFeeInfoAtomAdapter(@NonNull Context context, int resource, @NonNull List<AcademicYearFeeInfo> data, String paymentStatus , int positionOfCurrentYearSelection

                                          ,ItemFeePopupListener itemFeePopupListener, String isShowIcon) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.paymentStatus = paymentStatus;
        this.positionOfCurrentYearSelection = positionOfCurrentYearSelection;
        this.itemFeePopupListener = itemFeePopupListener;
        this.isShowIcon = isShowIcon;



    }



    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        FeeRowHolder holder;
        AcademicYearFeeInfo model = data.get(position);
        if (convertView == null) {
            // Needs an Activity context; the cast fails for any other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

                convertView = inflater.inflate(R.layout.row_academic_year_fee_info, parent, false);


            holder = new FeeRowHolder();
            holder.txtInstallmentName = convertView.findViewById(R.id.txt_installment);
            holder.txtTotalAmount = convertView.findViewById(R.id.txt_total);
            holder.txtPaid = convertView.findViewById(R.id.txt_paid);
            holder.txtDiscount = convertView.findViewById(R.id.txt_discount);
            holder.txtLastDate = convertView.findViewById(R.id.txt_LastDate);
            holder.imgPaidStatus = convertView.findViewById(R.id.tv_paid_status);
            holder.imgPendingStatus = convertView.findViewById(R.id.tv_pending_status);
            holder.txtScholarship = convertView.findViewById(R.id.txt_scholarship);
            holder.lytDiscount = convertView.findViewById(R.id.lty_discount);
            holder.lytScholarship = convertView.findViewById(R.id.lyt_scholarship);
            holder.imgFeeInfo = convertView.findViewById(R.id.ima_infoFee);




            holder.txtYetToPay = convertView.findViewById(R.id.txt_yet_to_pay);
            holder.checkBox = convertView.findViewById(R.id.checkbox);

            // Later binds of this recycled row read the holder back from the tag instead of
            // searching the views again.
            convertView.setTag(holder);

        } else {
            holder = (FeeRowHolder) convertView.getTag();
        }

        holder.txtInstallmentName.setText(model.getmTermName());
        String discount = model.getmDiscount();

        String scholarship = model.getmScholarship();

        // Discount and scholarship lines show only when the value is not exactly the string "0";
        // both getters must return non-null strings.
        if (!discount.equals("0")){
            holder.lytDiscount.setVisibility(View.VISIBLE);
        }else {
            holder.lytDiscount.setVisibility(View.GONE);
        }
        if (!scholarship.equals("0")){
            holder.lytScholarship.setVisibility(View.VISIBLE);
        }else {
            holder.lytScholarship.setVisibility(View.GONE);
        }

        // Every amount must be a whole-number string within int range: "12500" shows as "12,500",
        // while "12500.50" or an empty string throws NumberFormatException.
        holder.txtTotalAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmTotalAmount())));
        holder.txtPaid.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmPaid())));
        holder.txtDiscount.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmDiscount())));
        holder.txtScholarship.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmScholarship())));
        holder.txtYetToPay.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(model.getmYetToPay())));

        // Passes this row's frequency id and head id to the popup listener; without one, no icon.
        holder.imgFeeInfo.setVisibility(itemFeePopupListener != null ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind captures this row's model, so a recycled row reports the
        // installment it now shows.
        holder.imgFeeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemFeePopupListener.onClicListner(model.getmFrequencyId(),model.getmHeadId());
            }
        });


        String lastDate = model.getmLastDate();
        if (AppUtils.G_SCHOOLCODE.equals("DBSNPAL")) {
            // Create an instance of SimpleDateFormat for the desired input format
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date;
            try {
                // lastDate must be in dd/MM/yyyy form; a parse failure is rethrown as a
                // RuntimeException.
                date = inputFormat.parse(lastDate);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // The month is 1-based: 28/11/2023 leads to getNepaliDate(2023, 11, 28).
            int day = Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(date));
            int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.getDefault()).format(date));
            int yearin = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(date));

            String nepaliDate = String.valueOf(new Converter().getNepaliDate(yearin, month, day));
            holder.txtLastDate.setText(nepaliDate);
        } else {
            holder.txtLastDate.setText(model.getmLastDate());
        }


        // The paid icon starts hidden. With paymentStatus "1", a pending row first hides its
        // checkbox and shows the pending icon. The year and balance check below can then override
        // that and show the paid icon instead.
        holder.imgPaidStatus.setVisibility(View.GONE);
        if(paymentStatus.equals("1")) {
            // A pending row hides its checkbox here; the current-year branch below still sets its
            // listener and tick, but leaves it hidden, so it cannot be ticked.
            if(model.getmPending().equals("1")){
                holder.checkBox.setChecked(false);
                holder.imgPendingStatus.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);

            }else{
                holder.imgPendingStatus.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.imgPaidStatus.setVisibility(View.GONE);

            }

            // Only current-year rows with a balance other than "0" stay selectable. Every other
            // row under paymentStatus "1" shows the paid icon and neither the checkbox nor the
            // pending icon.
            if (positionOfCurrentYearSelection == 1 && !model.getmYetToPay().equalsIgnoreCase("0")) {
                holder.checkBox.setOnClickListener(this);
                holder.checkBox.setTag(position);
                if (model.ismIsChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.imgPendingStatus.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.imgPaidStatus.setVisibility(View.VISIBLE);
            }
        }else {
            // Without paymentStatus "1" no row is selectable; the paid icon appears only when the
            // balance is "0".
            if (!model.getmYetToPay().equalsIgnoreCase("0")) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.imgPaidStatus.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // The tag holds the position set in getView, an index into data.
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
            // Ticking is undone when the row above is unpaid and unticked: with rows 0 to 2
            // unpaid, ticking row 2 first reverts it and leaves selectedDataList unchanged.
            if (orderedPreviousModel != null && !orderedPreviousModel.getmYetToPay().equalsIgnoreCase("0") && !orderedPreviousModel.ismIsChecked()) {
                checkBox.setChecked(false);
            } else {
                currentModel.setmIsChecked(true);
                selectedDataList.add(currentModel);
            }
        } else {
            // Unticking is undone when the row below is unpaid and ticked, so a selection only
            // shrinks from its end; the last row has no row below and can always be unticked.
            if (orderedNextModel != null && !orderedNextModel.getmYetToPay().equalsIgnoreCase("0") && orderedNextModel.ismIsChecked()) {
                checkBox.setChecked(true);
            } else {
                currentModel.setmIsChecked(false);
                selectedDataList.remove(currentModel);
            }
        }
    }



    /**
     * Holds the views found once when a row is inflated.
     */
    static class FeeRowHolder {
        TextView txtInstallmentName, txtTotalAmount, txtPaid, txtDiscount, txtLate, txtYetToPay, txtLastDate,
        txtScholarship;
        CheckBox checkBox;
        ImageView imgPaidStatus,imgPendingStatus,imgFeeInfo;

        LinearLayout lytDiscount,lytScholarship;
    }
}
