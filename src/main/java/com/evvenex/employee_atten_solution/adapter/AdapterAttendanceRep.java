/*
 * Shows one row per attendance record in a RecyclerView, filling each row's text views from a
 * ModelAttendanceList item. onCreateViewHolder inflates the layout id given to the constructor,
 * and VHItem looks up the row's views once. onBindViewHolder then reads the item at the position
 * and writes each field, blanking a view when its value is empty or the text "null". Dates are
 * split at 'T' and reformatted, and in and out times pass through HLUtils.getTimeFormat; an
 * exception while binding is printed and leaves the rest of that row unbound.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAttendanceList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAttendanceRep  extends RecyclerView.Adapter<AdapterAttendanceRep.VHItem> {
    private Context mContext;
    private int rowLayout;

    private List<ModelAttendanceList> dataMembers;
    private ModelAttendanceList personaldata;
    private ArrayList<ModelAttendanceList> arraylist;
    String flag,time;
    ConnectionDetector cd;
    ProgressDialog pDialog;

    Dialog dialog=null;

    String atten_id="",atten_date="",in_time="",out_time="",reason="",shift="";
    EditText et_in_hour,et_in_mins,et_out_hour,et_out_mins,et_comment;
    TextView tv_in_dots,tv_out_dots,tv_okay,tv_cancel;

    Spinner sp_shift;
    String in_hours="",in_dots="",in_mins="",out_hrs="",out_dots="",out_mins="";
    private final int RESULT_GET_QUERY_RESPONSE = 200;
    private String mPostData;
    String date;


    /**
     * Keeps the caller's list as dataMembers, which binding and the item count read, and also
     * copies its current elements into arraylist. Each instance builds its own connection checker
     * and progress dialog from the given context.
     */
    public AdapterAttendanceRep(Context mContext, int rowLayout, List<ModelAttendanceList> dataMembers,  String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelAttendanceList>();
        this.arraylist.addAll(dataMembers);
        this.cd = new ConnectionDetector(this.mContext);
        this.pDialog = HLUtils.initializeProgressDialog(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // rowLayout comes from the constructor, so the same adapter can inflate whichever row
        // layout the caller passes, provided it has the ids VHItem looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new VHItem(view);
    }
    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        // Marks this holder as not reusable, so the RecyclerView does not hand this row view back
        // for another position.
        holder.setIsRecyclable(false);

        try {
            // The bound item is kept in a field rather than a local, so it always holds the most
            // recently bound row.
            personaldata = dataMembers.get(position);


            // Each field is shown only when it is non-empty and not the literal text "null";
            // otherwise the view is cleared so an empty value leaves nothing behind. A getter
            // returning null throws here and falls to the catch below.
            if (!personaldata.getIds().isEmpty() && !personaldata.getIds().equals("") && !personaldata.getIds().equals("null")) {
                holder.tv_ids.setText(personaldata.getIds());

            } else {
                holder.tv_ids.setText("");
            }


            if (!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("") && !personaldata.getDate().equals("null")) {

                // Text before the first 'T' is treated as the date and the part after it as the
                // time of day; a value without a 'T' makes date_time[1] throw, skipping every
                // later field of this row.
                String[] date_time = personaldata.getDate().split("T");
                String date = date_time[0];
                // The time part is written to the adapter-wide field time, so it is overwritten by
                // each later row bound.
                time = date_time[1];

                // HLUtils.getFormattedDate receives only the date part, not the full value with
                // its time.
                String finalDate= HLUtils.getFormattedDate(date);
                holder.tv_date.setText(finalDate);

            } else {
                holder.tv_date.setText("");
            }
            if (!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("") && !personaldata.getIn_time().equals("null")) {

                String final_time=HLUtils.getTimeFormat(personaldata.getIn_time());

                holder.tv_time_in.setText(final_time);
            } else {
                holder.tv_time_in.setText("");
            }


            if (!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("") && !personaldata.getOut_time().equals("null")) {
                String final_time=HLUtils.getTimeFormat(personaldata.getOut_time());

                holder.tv_time_out.setText(final_time);
            } else {
                holder.tv_time_out.setText("");
            }


            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {
                // The status, mispunch, late, early and absent views are made visible only when
                // they have a value; on an empty value the text is cleared but the visibility is
                // left as the layout set it.
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(personaldata.getStatus());

            } else {
                holder.tv_status.setText("");
            }

            if (!personaldata.getMis().isEmpty() && !personaldata.getMis().equals("") && !personaldata.getMis().equals("null")) {

                holder.tv_mispunch.setVisibility(View.VISIBLE);
                holder.tv_mispunch.setText(personaldata.getMis());
            } else {
                holder.tv_mispunch.setText("");
            }


            if (!personaldata.getLate().isEmpty() && !personaldata.getLate().equals("") && !personaldata.getLate().equals("null")) {

                holder.tv_late.setVisibility(View.VISIBLE);
                holder.tv_late.setText(personaldata.getLate());
            } else {
                holder.tv_late.setText("");
            }
            if (!personaldata.getEarly().isEmpty() && !personaldata.getEarly().equals("") && !personaldata.getEarly().equals("null")) {

                holder.tv_early.setVisibility(View.VISIBLE);
                holder.tv_early.setText(personaldata.getEarly());
            } else {
                holder.tv_early.setText("");
            }

            if (!personaldata.getAbsent().isEmpty() && !personaldata.getAbsent().equals("") && !personaldata.getAbsent().equals("null")) {

                holder.tv_absent.setVisibility(View.VISIBLE);
                holder.tv_absent.setText(personaldata.getAbsent());
            } else {
                holder.tv_absent.setText("");
            }


            if (!personaldata.getToatl_hours().isEmpty() && !personaldata.getToatl_hours().equals("") && !personaldata.getToatl_hours().equals("null")) {

                holder.tv_total_hrs.setText(personaldata.getToatl_hours());
            } else {
                holder.tv_total_hrs.setText("");
            }
            // The whole row is clickable, but the listener has no action.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row taps currently do nothing
                }
            });

        } catch (Exception e) {
            // Any failure while binding is printed, and the fields after the failing one keep the
            // text they had when inflated.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Row count follows the caller's list at call time, so additions to that list appear only
        // after the caller notifies the adapter.
        return dataMembers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so no inflated row is reused
        // for a different position.
        return position;
    }

    /**
     * Holds the views of one inflated row, found by id once when the holder is created.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        TextView tv_ids,tv_date,tv_time_in,tv_time_out,tv_status,tv_mispunch,tv_late,tv_early,
                tv_absent,tv_total_hrs,tv_attend_ids;

        public VHItem(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            tv_ids = (TextView) view.findViewById(R.id.tv_ids);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_time_in = (TextView) view.findViewById(R.id.tv_time_in);
            tv_time_out = (TextView) view.findViewById(R.id.tv_time_out);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_mispunch = (TextView) view.findViewById(R.id.tv_mispunch);
            tv_late = (TextView) view.findViewById(R.id.tv_late);
            tv_early = (TextView) view.findViewById(R.id.tv_early);
            tv_absent = (TextView) view.findViewById(R.id.tv_absent);
            tv_total_hrs = (TextView) view.findViewById(R.id.tv_total_hrs);
            // tv_attend_ids is looked up here but is not written during binding.
            tv_attend_ids = (TextView) view.findViewById(R.id.tv_attend_ids);

        }
    }

}
