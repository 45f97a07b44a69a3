/*
 * Shows attendance report rows, one per ModelReports entry, with its id, date, check-in time and
 * check-out time. Binding writes a field only when its value is non-empty and not the literal text
 * "null"; otherwise the view keeps the layout's default text.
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
import com.evvenex.employee_atten_solution.model.ModelReports;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterReports extends RecyclerView.Adapter<AdapterReports.VHItem> {
    Context mContext;
    int rowLayout;
    List<ModelReports> dataMembers;
    ArrayList<ModelReports> arraylist;
    ModelReports personaldata;
    String flag,ids="";
    ProgressDialog pd;
    ConnectionDetector cd;

    public AdapterReports(Context mContext, int rowLayout, List<ModelReports> dataMembers, String flag_type) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.dataMembers = dataMembers;
        this.flag=flag_type;
        pd=HLUtils.initializeProgressDialog(mContext);
        cd=new ConnectionDetector(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(layoutView);
    }

    @Override
    public void onBindViewHolder(VHItem viewHolder, int position) {
        // Each row has its own view type and is kept out of recycling, so a view left untouched
        // here cannot show text from another row.
        viewHolder.setIsRecyclable(false);
        try {
            // Unlike the other adapters, these checks have no else branch. A null getter result
            // throws at isEmpty, and the catch leaves the rest of the row unset.
            personaldata = dataMembers.get(position);
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                viewHolder.tv_id.setText(personaldata.getId());
            }

            if (!personaldata.getCheckin_time().isEmpty() && !personaldata.getCheckin_time().equals("null")) {
                viewHolder.tv_check_in_time.setText(personaldata.getCheckin_time());
            }

            if (!personaldata.getCheckout_time().isEmpty() && !personaldata.getCheckout_time().equals("null")) {
                viewHolder.tv_check_out_time.setText(personaldata.getCheckout_time());
            }
            if (!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("null")) {
                viewHolder.tv_date.setText(personaldata.getDate());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return dataMembers.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Position as view type gives every row a distinct type, which pairs with
        // setIsRecyclable(false) in onBindViewHolder.
        return position;
    }

    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_date, tv_check_in_time, tv_check_out_time,tv_id;

        /**
         * Finds the row views once; an id missing from rowLayout leaves its field null, and
         * setting it throws into the catch in onBindViewHolder.
         */
        public VHItem(View itemView) {
            super(itemView);
            ll_main=(LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_check_in_time=(TextView)itemView.findViewById(R.id.tv_check_in_time);
            tv_check_out_time=(TextView)itemView.findViewById(R.id.tv_check_out_time);
            tv_id=(TextView)itemView.findViewById(R.id.tv_id);
        }
    }
}
