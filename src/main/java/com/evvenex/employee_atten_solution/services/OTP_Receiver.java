/*
 * The receiver and the OTP screen share one static text field: setEditText registers it, and
 * onReceive writes each matched code into it and then calls OTP.getData.
 */
package com.evvenex.employee_atten_solution.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.evvenex.employee_atten_solution.activities.OTP;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Receives SMS_RECEIVED: puts the 6-digit code of the message into the OTP field and submits it.
public class OTP_Receiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it, and it stays set until replaced; while it is
     * null, incoming codes are ignored.
     */
    private static EditText editText;

    public static void setEditText(EditText editText) {
        OTP_Receiver.editText = editText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        for (SmsMessage sms : messages) {
            // Matches exactly six digits standing alone. In "code 482913." it finds 482913, but a
            // run of seven digits gives no match, because \b needs a non-digit edge on both sides.
            Matcher matcher = Pattern.compile("\\b\\d{6}\\b").matcher(sms.getMessageBody());
            if (editText != null && matcher.find()) {
                editText.setText(matcher.group());
                OTP.getData();
            }
        }
    }
}
