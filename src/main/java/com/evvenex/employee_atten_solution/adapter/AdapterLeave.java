/*
 * Lists applied leaves in a RecyclerView, one row per ModelAppliedList, inflated from the layout
 * id given to the constructor. onBindViewHolder copies each field into its TextView, adding a
 * label to some fields. It shows "No data" when a value is empty or the literal string "null". The
 * status text is coloured green, red or pink for Approved, Rejected and Pending.
 * showDailogAttenComment separately builds a comment dialog whose two buttons both close it; it
 * works through the dialog, et_comment, tv_okay and tv_cancel fields and is not called from within
 * this class.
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
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterLeave extends RecyclerView.Adapter<AdapterLeave.VHItem> {
    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * Set only by showDailogAttenComment, where they point at the views of the most recently built
     * dialog.
     */
    TextView tv_cancel, tv_okay;
    Dialog dialog = null;
    EditText et_comment;
    /**
     * Overwritten on every bind; it holds only the row currently being bound.
     */
    private ModelAppliedList personaldata;
    private List<ModelAppliedList> dataMembers;
    private ArrayList<ModelAppliedList> arraylist;

    ConnectionDetector cd;
    ProgressDialog pDialog;

    public AdapterLeave(Context context, int rowLayout, List<ModelAppliedList> items, String flag
    ) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;

        // The caller's list is kept by reference, and getItemCount and binding read it directly,
        // so changes the caller makes to it are what the adapter shows once notified.
        this.dataMembers = items;

        arraylist = new ArrayList<ModelAppliedList>();
        arraylist.addAll(dataMembers);

        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same rowLayout, so that layout must contain all the ids VHItem
        // looks up.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(final VHItem holder, int position) {
        // Together with getItemViewType returning the position, this keeps a holder from ever
        // being reused for a different leave.
        holder.setIsRecyclable(false);

        try {

            personaldata = dataMembers.get(position);

            // Each field counts as missing when it is empty or the text "null", and a missing
            // field shows "No data". A field that is actually null throws here and ends the bind
            // through the catch below.
            if (!personaldata.getLeave_code().isEmpty() && !personaldata.getLeave_code().equals("null")) {
                holder.tv_leave_type.setText("Leave type : " + personaldata.getLeave_code());
            } else {
                holder.tv_leave_type.setText("No data");
            }
            if (!personaldata.getDuration_code().isEmpty() && !personaldata.getDuration_code().equals("null")) {
                holder.tv_duration.setText("Duration code : " + personaldata.getDuration_code());
            } else {
                holder.tv_duration.setText("No data");
            }
            if (!personaldata.getApply_date().isEmpty() && !personaldata.getApply_date().equals("") &&
                    !personaldata.getApply_date().equals("null")) {
                holder.tv_applied_date.setText(personaldata.getApply_date());
            } else {
                holder.tv_applied_date.setText("No data");
            }
            if (!personaldata.getFrom_date().isEmpty() && !personaldata.getFrom_date().equals("") &&
                    !personaldata.getFrom_date().equals("null")) {
                holder.tv_from_date.setText(personaldata.getFrom_date());
            } else {
                holder.tv_from_date.setText("No data");
            }
            if (!personaldata.getTo_date().isEmpty() && !personaldata.getTo_date().equals("") &&
                    !personaldata.getTo_date().equals("null")) {
                holder.tv_to_date.setText(personaldata.getTo_date());
            } else {
                holder.tv_to_date.setText("No data");
            }
            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("") &&
                    !personaldata.getReason().equals("null")) {
                holder.tv_reason.setText("Reason : " + personaldata.getReason());
            } else {
                holder.tv_reason.setText("No data");
            }
            if (!personaldata.getAssign_by().isEmpty() && !personaldata.getAssign_by().equals("") &&
                    !personaldata.getAssign_by().equals("null")) {
                holder.tv_assign_by.setText(personaldata.getAssign_by());
            } else {
                holder.tv_assign_by.setText("No data");
            }
            // Status sets both the text and the colour. Any other non-empty value, such as
            // "Cancelled", matches no branch, so tv_status keeps its layout text and colour.
            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") &&
                    !personaldata.getStatus().equals("null")) {
                if (personaldata.getStatus().equals("Approved")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.green));

                } else if (personaldata.getStatus().equals("Rejected")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.red));

                } else if (personaldata.getStatus().equals("Pending")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.pink));

                }
            } else {
                holder.tv_status.setText("No data");
            }

            holder.ll_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });

        } catch (Exception e) {
            // Any exception is only printed, and the remaining views of the row keep whatever the
            // layout gives them.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Builds a new Dialog on every call and stores it in the dialog field, which both button
     * listeners read at click time to dismiss it.
     */
    public void showDailogAttenComment() {

        dialog = new Dialog(mContext);
        // Touching outside does not close the dialog, so the two buttons (or the back key) are the
        // ways to leave it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.dialog_attend_comment);
        // The lookups come after setContentView, because before it the dialog has no views and
        // findViewById would return null.
        et_comment = dialog.findViewById(R.id.et_comment);
        tv_okay = dialog.findViewById(R.id.tv_okay);
        tv_cancel = dialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // Okay dismisses the dialog just as Cancel does, and the text typed into et_comment is not
        // read here.
        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row container and the eight TextViews that onBindViewHolder fills for each leave.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_leave_type, tv_duration, tv_applied_date, tv_from_date, tv_to_date, tv_assign_by, tv_reason,
                tv_status;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            tv_leave_type = itemView.findViewById(R.id.tv_leave_type);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_applied_date = itemView.findViewById(R.id.tv_applied_date);
            tv_from_date = itemView.findViewById(R.id.tv_from_date);
            tv_to_date = itemView.findViewById(R.id.tv_to_date);
            tv_assign_by = itemView.findViewById(R.id.tv_assign_by);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
