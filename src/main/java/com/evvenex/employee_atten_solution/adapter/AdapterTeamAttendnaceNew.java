/*
 * Shows one row per team-attendance record in a RecyclerView, filling a single inflated layout
 * with the record's date, name, designation, in and out times and its mispunch, absent, early and
 * late markers. The constructor keeps the caller's list, which getItemCount and onBindViewHolder
 * read directly, and also copies its entries into arraylist at that moment. onBindViewHolder marks
 * each holder non-recyclable and getItemViewType gives every position its own type, so each row
 * keeps the views it was first bound with. Every field read in a bind goes through the shared
 * personaldata field inside one try block.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelMyTeamAttendance;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterTeamAttendnaceNew extends RecyclerView.Adapter<AdapterTeamAttendnaceNew.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * The caller's own list: adding to or removing from it changes what the adapter counts and
     * binds once the RecyclerView is notified.
     */
    List<ModelMyTeamAttendance> dataMembers;

    EditText et_comment;
    TextView tv_cancel, tv_okay;
    Dialog dialog = null;

    ConnectionDetector cd;
    ProgressDialog pDialog;
    /**
     * Snapshot of dataMembers taken in the constructor; later adds or removals on dataMembers do
     * not reach it.
     */
    ArrayList<ModelMyTeamAttendance> arraylist;

    /**
     * Overwritten on every bind, so it holds the record of whichever position was bound last, not
     * of any particular row.
     */
    ModelMyTeamAttendance personaldata;
    String name = "";
    String employee_id = "";


    public AdapterTeamAttendnaceNew(Context mContext, int rowLayout, List<ModelMyTeamAttendance> dataMembers, String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelMyTeamAttendance>();
        this.arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored here, so every row uses the same rowLayout; attachToRoot is false
        // because the RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new VHItem(view);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public void onBindViewHolder(final VHItem viewHolder, final int position) {
        // With recycling off, a holder is never reused for another position, so a marker view made
        // visible for one record cannot stay visible on a different record.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(position);

            // A value counts as missing when it is empty or the literal text "null"; date, in time
            // and out time then show "No data", while name and designation are blanked. A null
            // getter result throws inside the try and skips the remaining fields of this row.
            if (!(personaldata.getS_date().isEmpty() || personaldata.getS_date().equals("") || personaldata.getS_date().equals("null"))) {
                viewHolder.tv_date.setText(personaldata.getS_date());
            } else {
                viewHolder.tv_date.setText("No data");
            }
            if (!(personaldata.getName().isEmpty() || personaldata.getName().equals("") || personaldata.getName().equals("null"))) {
                viewHolder.tv_name.setText(personaldata.getName());
            } else {
                viewHolder.tv_name.setText("");
            }
            if (!(personaldata.getDesignation().isEmpty() || personaldata.getDesignation().equals("") || personaldata.getDesignation().equals("null"))) {
                // Wrapped in parentheses, so "Engineer" is shown as "(Engineer)".
                viewHolder.tv_designation.setText("("+personaldata.getDesignation()+")");
            } else {
                viewHolder.tv_designation.setText("");
            }
            if (!(personaldata.getIn_time().isEmpty() || personaldata.getIn_time().equals("") || personaldata.getIn_time().equals("null"))) {
                viewHolder.tv_in_time.setText(personaldata.getIn_time());
            } else {
                viewHolder.tv_in_time.setText("No data");
            }
            if (!(personaldata.getOut_time().isEmpty() || personaldata.getOut_time().equals("") || personaldata.getOut_time().equals("null"))) {
                viewHolder.tv_out_time.setText(personaldata.getOut_time());
            } else {
                viewHolder.tv_out_time.setText("No data");
            }
            // The four marker views are only made visible when they have text; otherwise their
            // text is cleared and their visibility stays as the layout declares it.
            if (!(personaldata.getMis().isEmpty() || personaldata.getMis().equals("") || personaldata.getMis().equals("null"))) {
                viewHolder.tv_mispunch.setVisibility(View.VISIBLE);
                viewHolder.tv_mispunch.setText(personaldata.getMis());
            } else {
                viewHolder.tv_mispunch.setText("");
            }
            if (!(personaldata.getAbsent().isEmpty() || personaldata.getAbsent().equals("") || personaldata.getAbsent().equals("null"))) {
                viewHolder.tv_absent.setVisibility(View.VISIBLE);
                viewHolder.tv_absent.setText(personaldata.getAbsent());
            } else {
                viewHolder.tv_absent.setText("");
            }
            if (!(personaldata.getEarly().isEmpty() || personaldata.getEarly().equals("") || personaldata.getEarly().equals("null"))) {
                viewHolder.tv_early.setVisibility(View.VISIBLE);
                viewHolder.tv_early.setText(personaldata.getEarly());
            } else {
                viewHolder.tv_early.setText("");
            }
            if (!(personaldata.getLate().isEmpty() || personaldata.getLate().equals("") || personaldata.getLate().equals("null"))) {
                viewHolder.tv_late.setVisibility(View.VISIBLE);
                viewHolder.tv_late.setText(personaldata.getLate());
            } else {
                viewHolder.tv_late.setText("");
            }


        } catch (Exception ex) {
            // An exception ends binding for this row only; views set before the failure keep their
            // new values and the rest keep their layout values.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so the RecyclerView pool never
        // hands a holder built for one position to another.
        return position;
    }

    /**
     * Looks up each row view once by id; ll_main and tv_status are found here but not set by
     * onBindViewHolder.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_name, tv_designation, tv_in_time, tv_out_time, tv_status, tv_date, tv_mispunch, tv_early, tv_absent, tv_late;

        public VHItem(View v) {
            super(v);
            ll_main = v.findViewById(R.id.ll_main);
            tv_name = v.findViewById(R.id.tv_name);
            tv_designation = v.findViewById(R.id.tv_designation);
            tv_in_time = v.findViewById(R.id.tv_in_time);
            tv_out_time = v.findViewById(R.id.tv_out_time);
            tv_status = v.findViewById(R.id.tv_status);
            tv_date = v.findViewById(R.id.tv_date);
            tv_mispunch = v.findViewById(R.id.tv_mispunch);
            tv_early = v.findViewById(R.id.tv_early);
            tv_absent = v.findViewById(R.id.tv_absent);
            tv_late = v.findViewById(R.id.tv_late);


        }
    }
}
