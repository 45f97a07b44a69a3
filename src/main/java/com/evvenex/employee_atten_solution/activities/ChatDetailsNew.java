/*
 * Runs the same two-path Firebase chat as the older screen, but stores each message as date and
 * time, " / ", and then the text. Messages are parsed into ModelChatDetails objects and kept in
 * the static HLHashmapUtils.m_chat_details_list. That list is cleared before the listener
 * attaches, so each opening holds only what Firebase replays from the first path. Every added
 * child is appended to the list, and addMessageBox then rebuilds the RecyclerView with a new
 * AdapterChatDetails over the whole list and scrolls to the last item. The layout passed to the
 * adapter depends on who wrote the newest message: message_item_rcv for the stored username and
 * message_item_send otherwise. Sending pushes the same map to both paths and relies on the
 * reference1 echo to display it.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.adapter.AdapterChatDetails;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelChatDetails;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.evvenex.employee_atten_solution.utils.UserDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChatDetailsNew extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, img_send;
    CircleImageView profile_image;
    TextView tv_name, tv_msg;
    EditText et_comments;

    ScrollView scrollView;

    RecyclerView rv_chat_details;
    AdapterChatDetails adapterChatDetails;

    Context mcontext;

    ProgressDialog pd;
    ConnectionDetector cd;
    Firebase reference1, reference2;
    ChildEventListener chatListener;
    String employee_id = "", name = "",formattedDate= "";
    String TAG = "Firebase Message";
    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mFirebaseAuth;

    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_chat_details_new);

        mcontext = ChatDetailsNew.this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // Holds only the day at this point; onClick later overwrites this field with the full
        // message string it sends.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formattedDate = df.format(c);

        Log.d("formattedDate",formattedDate);

        initializeView();
    }

    private void initializeView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(HLUtils.get_Selected_Name_Preference(mcontext));

        img_send = (ImageView) findViewById(R.id.img_send);
        et_comments = (EditText) findViewById(R.id.et_comments);

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        rv_chat_details = (RecyclerView) findViewById(R.id.rv_chat_details);
        // LinearLayoutManager lists items vertically in list order, so the newest message is the
        // last row.
        rv_chat_details.setLayoutManager(new LinearLayoutManager(this));
        rv_chat_details.setItemAnimator(new DefaultItemAnimator());


        Firebase.setAndroidContext(this);

        UserDetails.username = HLUtils.get_mem_NamePreference(mcontext);

        // The list is static and outlives this activity, so it is emptied here before the listener
        // replays stored messages; otherwise messages from an earlier chat would remain.
        HLHashmapUtils.m_chat_details_list.clear();

        // The name order differs between the two paths: users A and B give A_B here and B_A below.
        reference1 = new Firebase("https://chat-db.example/messages/" + UserDetails.username + "_" + UserDetails.chatWith);
        reference2 = new Firebase("https://chat-db.example/messages/" + UserDetails.chatWith + "_" + UserDetails.username);

        chatListener = reference1.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child is read as a map with "message" and "user" entries.
                Map map = dataSnapshot.getValue(Map.class);
                String message = map.get("message").toString();
                String userName = map.get("user").toString();

                Log.d("message", message);

                // message is stored as "<date time> / <text>"
                String message_array[] = message.split(" / ");
                // For "<date time> / hello", part 0 is "<date time>" and part 1 is "hello".
                String msg_time = message_array[0];
                String msg_text = message_array[1];
                Log.d("chat_time", msg_time);
                Log.d("chat_msg", msg_text);

                ModelChatDetails modelChatDetails = new ModelChatDetails();
                modelChatDetails.setDate_time(msg_time);
                modelChatDetails.setMessage(msg_text);
                modelChatDetails.setUsername(userName);

                // Added before addMessageBox runs, so the list has at least this item and the
                // rebuilt adapter includes it.
                HLHashmapUtils.m_chat_details_list.add(modelChatDetails);

                // Type 1 marks the stored username's own message and type 2 anyone else's;
                // addMessageBox turns these into a layout choice.
                if(userName.equals(UserDetails.username)){
                    addMessageBox(message, 1);
                }
                else{
                    addMessageBox(message, 2);
                }
            }

            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            public void onCancelled(FirebaseError firebaseError) {
            }
        });

        iv_back.setOnClickListener(this);
        img_send.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view == iv_back){
            finish();
        }

        if(view == img_send){
            String messageText = et_comments.getText().toString().trim();
            if(!messageText.equals("")){
                // The timestamp is taken at send time in day-month-year hour:minute form and
                // joined to the text with " / ", matching the split in onChildAdded.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                Date c = Calendar.getInstance().getTime();
                formattedDate = df.format(c)+" / "+messageText;

                Map<String, String> map = new HashMap<String, String>();
                map.put("message", formattedDate);
                map.put("user", UserDetails.username);
                // push gives each path a new child key; the message shows on this screen only when
                // the reference1 listener reports it.
                reference1.push().setValue(map);
                reference2.push().setValue(map);
                et_comments.setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only reference1 has a listener; detaching it stops later children from touching the list
        // and views of a destroyed screen.
        reference1.removeEventListener(chatListener);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The message is only logged here; the rows come from m_chat_details_list, and type 1 picks
     * showDataRcv while any other type picks showDataSend.
     */
    public void addMessageBox(String message, int type) {
        Log.d("message",message);

        if(type == 1){
            showDataRcv();
        }else{
            showDataSend();
        }
    }

    private void showDataSend() {
        if (HLHashmapUtils.m_chat_details_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            rv_chat_details.setVisibility(View.VISIBLE);

            // Each call creates a new adapter over the whole shared list and attaches it, so every
            // row is bound again for each new message.
            adapterChatDetails = new AdapterChatDetails(mcontext, R.layout.message_item_send, HLHashmapUtils.m_chat_details_list,"chat_details");
            rv_chat_details.setAdapter(adapterChatDetails);
            adapterChatDetails.notifyDataSetChanged();
            rv_chat_details.post(new Runnable() {
                @Override
                public void run() {
                    // Call smooth scroll
                    rv_chat_details.smoothScrollToPosition(adapterChatDetails.getItemCount() - 1);
                }
            });
        } else {
            // When called from onChildAdded the list already holds the new item, so this
            // empty-state branch is reached only if the list is empty.
            tv_msg.setVisibility(View.VISIBLE);
            rv_chat_details.setVisibility(View.GONE);
        }
    }

    private void showDataRcv() {
        if (HLHashmapUtils.m_chat_details_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            rv_chat_details.setVisibility(View.VISIBLE);

            // Same as showDataSend, except that message_item_rcv is passed as the row layout.
            adapterChatDetails = new AdapterChatDetails(mcontext, R.layout.message_item_rcv, HLHashmapUtils.m_chat_details_list,"chat_details");
            rv_chat_details.setAdapter(adapterChatDetails);
            adapterChatDetails.notifyDataSetChanged();
            rv_chat_details.post(new Runnable() {
                @Override
                public void run() {
                    // Call smooth scroll
                    rv_chat_details.smoothScrollToPosition(adapterChatDetails.getItemCount() - 1);
                }
            });
        } else {
            tv_msg.setVisibility(View.VISIBLE);
            rv_chat_details.setVisibility(View.GONE);
        }
    }

}
