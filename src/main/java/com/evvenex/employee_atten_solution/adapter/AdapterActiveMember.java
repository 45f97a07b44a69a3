/*
 * Lists member names in a RecyclerView and opens a chat screen for the tapped member. The adapter
 * works on the caller's list directly and keeps its own snapshot copy of it. filter refills the
 * caller's list from that snapshot with a name search and then refreshes the view. Tapping a row
 * stores the shown name as the chat partner before ChatDetailsNew starts.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.activities.ChatDetailsNew;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelActiveMember;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.evvenex.employee_atten_solution.utils.UserDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterActiveMember  extends RecyclerView.Adapter<AdapterActiveMember.VHItem> {
    private int rowLayout;
    private Context mContext;
    ConnectionDetector cd;
    /**
     * This is the caller's list itself, not a copy: filter clears and refills it, so the caller
     * sees the filtered contents too.
     */
    private List<ModelActiveMember> dataMembers=null;
    /**
     * Snapshot taken at construction; every search starts from this full set.
     */
    private ArrayList<ModelActiveMember> arraylist;
    private ModelActiveMember personaldata;
    String flag;

    public AdapterActiveMember(Context mContext, int rowLayout, List<ModelActiveMember> dataMembers, String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelActiveMember>();
        this.arraylist.addAll(this.dataMembers);
        cd = new ConnectionDetector(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(v);
    }

    @Override
    public void onBindViewHolder(final VHItem viewHolder, int i) {
        // The holder is kept out of the recycle pool, so a row bound here is not rebound for
        // another position.
        viewHolder.setIsRecyclable(false);
        try {
            // personaldata is a shared field that is overwritten on each bind; the click listener
            // reads the name from the row's own TextView instead, so it stays tied to its row.
            personaldata = dataMembers.get(i);

            // An empty name or the literal text "null" shows as blank; a null name throws, is
            // caught below, and leaves the row without text or a click handler.
            if (personaldata.getName().isEmpty() || personaldata.getName().equals("") || personaldata.getName().equals("null")) {
                viewHolder.tv_name.setText("");
            } else {
                viewHolder.tv_name.setText(personaldata.getName());
            }

            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shown text becomes the chat partner, both in the static UserDetails
                    // field and in a stored preference, before the chat screen opens; a blank name
                    // is passed on as an empty string.
                    UserDetails.chatWith = viewHolder.tv_name.getText().toString();
                    String is_FrndName = viewHolder.tv_name.getText().toString();
                    HLUtils.set_Selected_Name_Preference(mContext,is_FrndName);
                    Intent i_user = new Intent(mContext, ChatDetailsNew.class);
                    mContext.startActivity(i_user);
                }
            });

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
        // Each position is its own view type, so no two positions share a holder type.
        return position;
    }

    /**
     * Case-insensitive substring search in the default locale. An empty query restores every entry
     * from the snapshot; otherwise only entries whose lowercased name contains the query are kept,
     * in snapshot order. For example, "an" keeps both "Anita" and "Ravi Shankar". The whole list
     * is refreshed afterwards.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        dataMembers.clear();
        if (charText.length() == 0) {
            dataMembers.addAll(arraylist);
        } else {
            for (ModelActiveMember wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataMembers.add(wp);
                    Log.d("total", String.valueOf(dataMembers.size()));
                }
            }
        }
        notifyDataSetChanged();
    }

    public  class VHItem extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        TextView tv_name,tv_designation;
        LinearLayout ll_main;
        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_designation);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
