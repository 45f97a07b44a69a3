/*
 * Shows a two-person chat kept in the Firebase client under two mirrored paths: one named
 * username_chatWith and one named chatWith_username. Each sent message is pushed to both paths.
 * Only the first path is listened to, and every child it reports, including children already
 * stored when the listener attaches, becomes a styled TextView that addMessageBox appends to a
 * LinearLayout inside a ScrollView. Messages are stored as the date, " : ", and then the text.
 * addMessageBox splits on that separator to color the date green and to set the text below it.
 * UserDetails.chatWith is read here but never set in this class, and the listener is removed in
 * onDestroy.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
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

public class ChatDetails extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, img_send;
    CircleImageView profile_image;
    TextView tv_name;
    EditText et_comments;
    ScrollView scrollView;

    Context mcontext;

    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * reference1 is this user's copy of the conversation and the only one with a listener;
     * reference2 is the other person's mirrored copy and is only written to when sending.
     */
    Firebase reference1, reference2;
    ChildEventListener chatListener;
    String employee_id = "", name = "",formattedDate= "";
    /**
     * Set once in onCreate and used as the prefix of every message sent from this screen, so a
     * message sent after midnight still carries the day the screen was opened.
     */
    String formatted_date_new = "";
    FirebaseUser mFirebaseUser;
    FirebaseAuth mFirebaseAuth;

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
        setContentView(R.layout.activity_chat_details);

        mcontext = ChatDetails.this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // dd-MM-yyyy gives a two-digit day and month and a four-digit year; this variant adds the
        // hour and minute in 24-hour form.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.getDefault());
        formattedDate = df.format(c);

        Log.d("formattedDate",formattedDate);

        SimpleDateFormat df_new = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formatted_date_new = df_new.format(c);

        Log.d("formatted_date_new",formatted_date_new);

        initializeView();
    }

    private void initializeView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(HLUtils.get_Selected_Name_Preference(mcontext));

        img_send = (ImageView) findViewById(R.id.img_send);
        et_comments = (EditText) findViewById(R.id.et_comments);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        layout = (LinearLayout) findViewById(R.id.layout1);

        // The Firebase client needs the Android context before the references below are created.
        Firebase.setAndroidContext(this);

        // Overwrites the shared static with the stored member name, so the paths below and the
        // own-message check in onChildAdded both use that name.
        UserDetails.username = HLUtils.get_mem_NamePreference(mcontext);

        // The two names are joined with an underscore in opposite orders: users A and B give A_B
        // here and B_A below, so each side has its own copy.
        reference1 = new Firebase("https://chat-db.example/messages/" + UserDetails.username + "_" + UserDetails.chatWith);
        reference2 = new Firebase("https://chat-db.example/messages/" + UserDetails.chatWith + "_" + UserDetails.username);

        chatListener = reference1.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child is read as a map with "message" and "user" entries; the author
                // decides the bubble type, 1 for the stored username and 2 for anyone else.
                Map map = dataSnapshot.getValue(Map.class);
                String message = map.get("message").toString();
                String userName = map.get("user").toString();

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

        // Input that is blank after trimming is ignored. Otherwise push gives each path a new
        // child key, and the sent message appears on this screen through the reference1 listener
        // echoing it back, not through a direct call to addMessageBox.
        if(view == img_send){
            String messageText = et_comments.getText().toString().trim();
            if(!messageText.equals("")){
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", formatted_date_new+" : "+messageText);
                map.put("user", UserDetails.username);
                reference1.push().setValue(map);
                reference2.push().setValue(map);
                et_comments.setText("");
            }
        }
    }


    /**
     * Builds one bubble per call; an empty message still adds an empty TextView with default
     * layout and styling.
     */
    public void addMessageBox(String message, int type) {
        Log.d("message",message);

        TextView textView = new TextView(ChatDetails.this);
        if(!message.isEmpty()){
            // message is stored as "<date> : <text>"
            String message_array[] = message.split(" : ");
            // For "<date> : hello", part 0 is "<date>" and part 1 is "hello".
            String msg_time = message_array[0];
            String msg_text = message_array[1];
            Log.d("msg111",msg_time+" "+msg_text);
            Spannable word = new SpannableString(msg_time);
            word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(word);

            Spannable wordTwo = new SpannableString(msg_text);
            Log.d("length", String.valueOf(wordTwo.length()));
            wordTwo.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Joining "\n" with the Spannable turns it into a plain string, so the black span is
            // not kept; the text color comes from setTextColor below.
            textView.append("\n" + wordTwo);

            LinearLayout.LayoutParams lp2;

            // Type 1 fills the width, is right-aligned and uses rounded_corner_1; any other type
            // wraps its content, keeps the default gravity and uses rounded_corner_2.
            if (type == 1) {
                lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are given in raw pixels, not dp.
                lp2.setMargins(5, 3, 5, 10);
                textView.setLayoutParams(lp2);
                textView.setBackgroundResource(R.drawable.rounded_corner_1);
                textView.setGravity(Gravity.RIGHT);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setPadding(40, 5, 40, 25);
            } else {
                lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(5, 3, 5, 10);
                textView.setLayoutParams(lp2);
                textView.setBackgroundResource(R.drawable.rounded_corner_2);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setPadding(40, 5, 40, 25);
            }
        }

        layout.addView(textView);
        scrollView.fullScroll(View.FOCUS_DOWN);
        // fullScroll runs before the new bubble is laid out, so a second scroll is posted to run
        // after layout, when the bubble is part of the content.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    /**
     * Wraps the text in an HTML font tag with the given color value.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Applies an absolute pixel size to the first occurrence of path in str. path must occur in
     * str, because indexOf returns -1 otherwise and setSpan rejects a negative start with an
     * exception.
     */
    public static void setFontSizeForPath(Spannable str, String path, int fontSize){
        String string = str.toString();
        int start = string.indexOf(path);
        str.setSpan( new AbsoluteSizeSpan(fontSize), start, start+path.length(), 0 );
    }

    /**
     * Builds an inline span string that carries the size as a style value.
     */
    public static String getTextSize(String text , int fontSzie){
        return "<span style=\"size:"+fontSzie+"\" >"+text+"</span>";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only reference1 has a listener, so it is the only one detached; this stops Firebase from
        // calling addMessageBox on a destroyed screen.
        reference1.removeEventListener(chatListener);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
