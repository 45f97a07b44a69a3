/*
 * Lists team members' attendance by binding each ModelMyTeamAtten to a row with name and employee
 * id, designation, in and out times, and status. Every field is written on each bind and falls
 * back to an empty string when the value is empty or the literal text "null". Holders are kept per
 * position rather than recycled, so no row can inherit another row's text.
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
import com.evvenex.employee_atten_solution.model.ModelMyTeamAtten;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterTeamAttendnace extends RecyclerView.Adapter<AdapterTeamAttendnace.VHItem> {

    private Context mContext;
    Dialog dialog = null;
    private int rowLayout;
    private List<ModelMyTeamAtten> dataMembers;
    private ArrayList<ModelMyTeamAtten> arraylist;
    private ModelMyTeamAtten personaldata;
    EditText et_comment;
    TextView tv_cancel,tv_okay;
    String name="",employee_id="";
    String flag;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    public AdapterTeamAttendnace(Context mContext, int rowLayout, List<ModelMyTeamAtten> myteamregList, String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag=flag;
        this.dataMembers = myteamregList;
        // Copy of the rows taken at construction; binding reads dataMembers directly, so this copy
        // does not affect what is shown.
        this.arraylist = new ArrayList<ModelMyTeamAtten>();
        this.arraylist.addAll(dataMembers);
        cd=new ConnectionDetector(mContext);
        pDialog=HLUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(layoutView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder inflates a fresh row for every
        // position instead of sharing holders.
        return position;
    }

    @Override
    public void onBindViewHolder(VHItem viewHolder, int position) {
        // Also keeps holders out of the recycled pool, so text set here stays with this row.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(position);
            // The employee id is appended in parentheses, e.g. name X with id 17 shows "X(17)".
            // Only the name is checked, so an empty id still prints "()" and a missing name hides
            // the id too.
            if (!(personaldata.getName().isEmpty()) && !personaldata.getName().equals("") && !(personaldata.getName().equals("null"))) {
                viewHolder.tv_name.setText(personaldata.getName()+"("+personaldata.getEmployee_id()+")");
            } else {
                viewHolder.tv_name.setText("");
            }
            if (!(personaldata.getDesignation().isEmpty()) && !personaldata.getDesignation().equals("") && !(personaldata.getDesignation().equals("null"))) {
                viewHolder.tv_designation.setText(personaldata.getDesignation());
            } else {
                viewHolder.tv_designation.setText("");
            }
            if (!(personaldata.getIn_time().isEmpty()) && !personaldata.getIn_time().equals("") && !(personaldata.getIn_time().equals("null"))) {
                viewHolder.tv_in_time.setText(personaldata.getIn_time());
            } else {
                viewHolder.tv_in_time.setText("");
            }
            if (!(personaldata.getOut_time().isEmpty()) && !personaldata.getOut_time().equals("") && !(personaldata.getOut_time().equals("null"))) {
                viewHolder.tv_out_time.setText(personaldata.getOut_time());
            } else {
                viewHolder.tv_out_time.setText("");
            }
            // Status is shown as received, with no colouring.
            if (!(personaldata.getStatus().isEmpty()) && !personaldata.getStatus().equals("") && !(personaldata.getStatus().equals("null"))) {
                viewHolder.tv_status.setText(personaldata.getStatus());
            } else {
                viewHolder.tv_status.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_name, tv_designation, tv_in_time,tv_out_time, tv_status;
        LinearLayout ll_main;


        /**
         * Finds each row view once at creation; an id absent from rowLayout leaves its field null,
         * and binding it throws into the catch in onBindViewHolder.
         */
        public VHItem(View itemView) {
            super(itemView);
            ll_main=(LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_designation=(TextView)itemView.findViewById(R.id.tv_designation);
            tv_in_time=(TextView)itemView.findViewById(R.id.tv_in_time);
            tv_out_time=(TextView)itemView.findViewById(R.id.tv_out_time);
            tv_status=(TextView)itemView.findViewById(R.id.tv_status);
        }
    }
}
