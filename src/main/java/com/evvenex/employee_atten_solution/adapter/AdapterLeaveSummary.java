/*
 * Shows a leave summary table in a RecyclerView, one row per ModelPieChartValue, using the layout
 * id given to the constructor. Each row shows the leave name, an opening value from
 * getBar_chart_target and an availed value from getBar_chart_actual. The balance is computed as
 * opening minus availed. It is read back from the two TextViews after they are filled, so an empty
 * value counts as the "0" written into that view.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelPieChartValue;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterLeaveSummary extends RecyclerView.Adapter<AdapterLeaveSummary.VHItem> {
    private Context mContext;
    private int rowLayout;
    String flag;

    ModelPieChartValue personaldata;
    List<ModelPieChartValue> dataMembers;
    ArrayList<ModelPieChartValue> arraylist;

    ConnectionDetector cd;
    ProgressDialog pDialog;
    int get_opening, get_availed, balance;
    /**
     * Holds the balance of the row most recently bound; it is shared across all binds.
     */
    double balance_bacha;


    public AdapterLeaveSummary(Context context, int rowLayout, List<ModelPieChartValue> items, String flag
    ) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;

        // Kept by reference; getItemCount and binding both read this list, not the arraylist copy.
        this.dataMembers = items;

        arraylist = new ArrayList<ModelPieChartValue>();
        arraylist.addAll(dataMembers);

        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(final VHItem holder, int position) {
        holder.setIsRecyclable(false);

        try {
            personaldata = dataMembers.get(position);
            // Passes whenever the name is not empty; for an empty name, tv_leave keeps its layout
            // text.
            if (!personaldata.getBar_chart_name().isEmpty() || !personaldata.getBar_chart_name().equals("")) {
                holder.tv_leave.setText(personaldata.getBar_chart_name());
            }
            // Only an empty string takes the "0" branch. The literal "null" is copied as it is and
            // then fails to parse as a number further down.
            if (personaldata.getBar_chart_target().isEmpty() && personaldata.getBar_chart_target().equals("")) {
                holder.tv_opening.setText("0");
            } else {
                holder.tv_opening.setText(personaldata.getBar_chart_target());
            }
            if (personaldata.getBar_chart_actual().isEmpty() && personaldata.getBar_chart_actual().equals("")) {
                holder.tv_availed.setText("0");
            } else {
                holder.tv_availed.setText(personaldata.getBar_chart_actual());
            }
            // Balance = opening - availed (an empty availed counts as the "0" shown)
            balance_bacha = Double.parseDouble(holder.tv_opening.getText().toString()) -
                    Double.parseDouble(holder.tv_availed.getText().toString());
            // String.valueOf on a double always shows a decimal part. For example, opening "12"
            // and availed "4" give "8.0", and "12" minus "4.5" gives "7.5".
            holder.tv_balance.setText(String.valueOf(balance_bacha));


        } catch (Exception e) {
            // A parse failure or a null getter result is printed here, and tv_balance then keeps
            // its layout text.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Looks up eleven TextViews and ll_main, but binding writes only tv_leave, tv_opening,
     * tv_availed and tv_balance. Any id missing from rowLayout leaves its field null.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_ids, tv_date, tv_leave, tv_opening, tv_availed, tv_balance, tv_late, tv_early, tv_absent
                , tv_total_hrs, tv_attend_ids;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            tv_ids = itemView.findViewById(R.id.tv_ids);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_leave = itemView.findViewById(R.id.tv_leave);
            tv_opening = itemView.findViewById(R.id.tv_opening);
            tv_availed = itemView.findViewById(R.id.tv_availed);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_late = itemView.findViewById(R.id.tv_late);
            tv_early = itemView.findViewById(R.id.tv_early);
            tv_absent = itemView.findViewById(R.id.tv_absent);
            tv_total_hrs = itemView.findViewById(R.id.tv_total_hrs);
            tv_attend_ids = itemView.findViewById(R.id.tv_attend_ids);

        }
    }

    /**
     * Each position gets its own view type, so with setIsRecyclable(false) no holder is ever
     * shared between rows, and every row inflates its own view.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
