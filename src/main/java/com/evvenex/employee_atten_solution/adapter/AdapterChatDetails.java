/*
 * Shows a chat conversation in a RecyclerView, one row per ModelChatDetails message.
 * getItemViewType compares each message's username with the member name saved through HLUtils to
 * pick one of two row layouts, and onCreateViewHolder inflates the matching one. onBindViewHolder
 * then fills in the message text and a timestamp. The timestamp is the time alone for messages
 * dated on the day the adapter was built, and the date alone otherwise. The rows are read straight
 * from the list passed to the constructor.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelChatDetails;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterChatDetails extends RecyclerView.Adapter<AdapterChatDetails.VHItem> {
    Context mContext;
    int rowLayout;
    String flag;
    Dialog dialog = null;
    /**
     * Overwritten on every bind, so it only ever holds the row currently being bound.
     */
    ModelChatDetails personaldata;
    List<ModelChatDetails> dataMembers;
    ArrayList<ModelChatDetails> arraylist;

    ConnectionDetector cd;
    ProgressDialog pDialog;
    /**
     * Scratch values shared across binds; formatted_date is set once in the constructor and is
     * what every message date is compared against.
     */
    String formatted_date = "", f_date = "", f_time = "";

    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    public AdapterChatDetails(Context context, int rowLayout, List<ModelChatDetails> items, String flag
    ) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;

        this.dataMembers = items;

        arraylist = new ArrayList<ModelChatDetails>();
        arraylist.addAll(dataMembers);

        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);

        // Today's date is taken once here in dd-MM-yyyy form, so an open list keeps comparing
        // against the day the adapter was created.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formatted_date = df.format(c);
    }

    @Override
    public int getItemViewType(int position) {

            // Messages whose username exactly equals the saved member name are treated as sent;
            // every other message is treated as received.
            if (dataMembers.get(position).getUsername().
                equals(HLUtils.get_mem_NamePreference(mContext))) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {

        // Sent rows inflate message_item_rcv and received rows inflate message_item_send. The
        // final return null is not reached, because getItemViewType yields only these two values.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item_rcv, parent, false);
            return new VHItem(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item_send, parent, false);
            return new VHItem(view);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(final VHItem holder, int position) {
        // Holders are marked not recyclable, so each one is bound once and never reused for
        // another message.
        holder.setIsRecyclable(false);

        try {

            personaldata = dataMembers.get(position);

            // An empty string or the literal text "null" means there is no timestamp, and
            // tv_date_time keeps its layout text.
            if (!personaldata.getDate_time().isEmpty() && !personaldata.getDate_time().equals("null")) {

                // Expects the date and the time separated by one space; a time part of "10:45"
                // ends up in f_time as "10:45". A value with no space throws on date_time[1], and
                // the catch then also skips the message text for that row.
                String date_time[] = personaldata.getDate_time().split(" ");

                f_date = date_time[0];
                f_time = date_time[1];

                Log.d("msg_date", f_date + " : " + f_time);

                // Messages from today show only the time, older ones only the date
                if (f_date.equals(formatted_date)) {
                    holder.tv_date_time.setText(f_time);
                } else {
                    holder.tv_date_time.setText(f_date);
                }
            }
            // Follows the same empty/"null" rule as the timestamp; without a message, tv_message
            // keeps its layout text.
            if (!personaldata.getMessage().isEmpty() && !personaldata.getMessage().equals("null")) {
                holder.tv_message.setText(personaldata.getMessage());
            }

        } catch (Exception e) {
            // Any failure while binding is only printed, and the row stays partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Both chat layouts must define ll_main, tv_message and tv_date_time, or findViewById returns
     * null for the missing ones.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_message, tv_date_time;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
        }
    }
}
