/*
 * Lists team members in a RecyclerView, showing each member's employee id, encrypted id, name,
 * designation and email, and opens EmployeeDetails when a row's more icon is tapped. The
 * constructor keeps the caller's list for counting and binding and copies its entries into
 * arraylist. onBindViewHolder fills the holder's text views and attaches a click listener that
 * reads back from those same views, so what the detail screen receives is what that row displays.
 * Holders are non-recyclable and each position has its own view type, so a row's views and
 * listener stay with one member.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.activities.EmployeeDetails;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelMyTeam;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewTeam extends RecyclerView.Adapter<AdapterViewTeam.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    List<ModelMyTeam> dataMembers;

    EditText et_comment;
    TextView tv_cancel, tv_okay;
    Dialog dialog = null;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    ArrayList<ModelMyTeam> arraylist;
    /**
     * Overwritten on every bind; after several rows are bound it refers to the last one, which is
     * why the click handler reads the row's views instead.
     */
    ModelMyTeam personaldata;
    /**
     * Scratch values written by a click just before the Intent is built; shared by all rows, so
     * they only ever hold the most recent click's values.
     */
    String name = "";
    String employee_id = "";
    String encrypt_emp_id = "";


    public AdapterViewTeam(Context mContext, int rowLayout, List<ModelMyTeam> dataMembers, String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelMyTeam>();
        this.arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new VHItem(view);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public void onBindViewHolder(final VHItem viewHolder, final int position) {
        // Keeps each holder tied to one position, so the text views read on click belong to this
        // row's member.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(position);

            // Unlike the other fields, the two ids have no else branch: a missing id leaves the
            // view with the layout's own text, and that text is what a click then sends.
            if (!(personaldata.getEmployee_id().isEmpty() || personaldata.getEmployee_id().equals("") || personaldata.getEmployee_id().equals("null"))) {
                viewHolder.tv_employee_id.setText(personaldata.getEmployee_id());
            }
            if (!(personaldata.getEncryp_emp_id().isEmpty() || personaldata.getEncryp_emp_id().equals("") || personaldata.getEncryp_emp_id().equals("null"))) {
                viewHolder.tv_encryp_emp_id.setText(personaldata.getEncryp_emp_id());
            }

            if (!(personaldata.getName().isEmpty() || personaldata.getName().equals("") || personaldata.getName().equals("null"))) {
                viewHolder.tv_name.setText(personaldata.getName());
            } else {
                viewHolder.tv_name.setText("");
            }
            if (!(personaldata.getDesignation().isEmpty() || personaldata.getDesignation().equals("") || personaldata.getDesignation().equals("null"))) {
                viewHolder.tv_designation.setText(personaldata.getDesignation());
            } else {
                viewHolder.tv_designation.setText("");
            }
            if (!(personaldata.getEmail().isEmpty() || personaldata.getEmail().equals("") || personaldata.getEmail().equals("null"))) {
                viewHolder.tv_email_id.setText(personaldata.getEmail());
            } else {
                viewHolder.tv_email_id.setText("");
            }

            // A new listener is set on every bind; it captures viewHolder rather than position, so
            // it reads the values shown in that row at the time of the click.
            viewHolder.img_view_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    name = viewHolder.tv_name.getText().toString();
                    employee_id = viewHolder.tv_employee_id.getText().toString();
                    encrypt_emp_id = viewHolder.tv_encryp_emp_id.getText().toString();
                    // The three values travel as string extras under the keys "name",
                    // "employee_id" and "encrypt_emp_id"; the detail screen must read the same
                    // keys.
                    Intent intent = new Intent(mContext, EmployeeDetails.class);
                    intent.putExtra("name", name);
                    intent.putExtra("employee_id", employee_id);
                    intent.putExtra("encrypt_emp_id", encrypt_emp_id);
                    // Started from mContext, the context passed to the constructor, not from the
                    // clicked view.
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception ex) {
            // A failure while binding leaves this row's later views, and the click listener if not
            // yet set, in their previous state.
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    /**
     * Finds each row view once by id; ll_main and profile_image are looked up but not set by
     * onBindViewHolder.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        CircleImageView profile_image;
        TextView tv_name, tv_employee_id, tv_encryp_emp_id, tv_designation, tv_email_id;
        ImageView img_view_more;

        public VHItem(View v) {
            super(v);
            ll_main = v.findViewById(R.id.ll_main);
            profile_image = v.findViewById(R.id.profile_image);
            tv_name = v.findViewById(R.id.tv_name);
            tv_employee_id = v.findViewById(R.id.tv_employee_id);
            tv_encryp_emp_id = v.findViewById(R.id.tv_encryp_emp_id);
            tv_designation = v.findViewById(R.id.tv_designation);
            tv_email_id = v.findViewById(R.id.tv_email_id);
            img_view_more = v.findViewById(R.id.img_view_more);

        }
    }
}
