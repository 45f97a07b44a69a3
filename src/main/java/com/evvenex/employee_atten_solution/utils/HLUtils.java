/*
 * Gathers the app's shared helpers as static methods: typed get/set pairs over one private
 * SharedPreferences file, a progress dialog and toast builder, date and time text conversions, and
 * the mapping from drawer menu items to screens. Every preference write goes through setString or
 * setBoolean, and every read supplies a default, so a key that was never written still returns a
 * value. All the date helpers funnel into convertDate, which parses with one pattern and formats
 * with another, and falls back to the input text when parsing fails.
 */
package com.evvenex.employee_atten_solution.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.activities.AttendanceRequest;
import com.evvenex.employee_atten_solution.activities.AttendnaceList;
import com.evvenex.employee_atten_solution.activities.ChangePassword;
import com.evvenex.employee_atten_solution.activities.CheckInOptions;
import com.evvenex.employee_atten_solution.activities.Dashboard;
import com.evvenex.employee_atten_solution.activities.Leave;
import com.evvenex.employee_atten_solution.activities.LeaveRequest;
import com.evvenex.employee_atten_solution.activities.MyTeam;
import com.evvenex.employee_atten_solution.activities.Notifications;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HLUtils {

    /**
     * Every key below lives in this one file. Changing the name leaves earlier values, including
     * the login flag and access key, in the old file, so the app reads defaults as on a fresh
     * install.
     */
    private static final String PREF_NAME = "employee_atten_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Android hands back the same SharedPreferences
        // object for the same name, so calling this on every access reuses one cached instance.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void setString(Context context, String key, String value) {
        // apply() updates the in-memory values at once, so an immediate get sees the new value,
        // and it writes to disk in the background without reporting failure. Each call opens its
        // own editor, so setting two keys means two separate writes.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key, String defValue) {
        // defValue is returned whenever the key was never written. Every string getter here passes
        // "" except the profile image getter, which passes "null".
        return getPreferences(context).getString(key, defValue);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        // An unset flag reads false, so before anything is stored both getLoginVerifyPreferences
        // and getCheckInVerifyPreferences return false.
        return getPreferences(context).getBoolean(key, false);
    }

    /* Login and profile */

    public static void setLoginVerifyPreferences(Context context, boolean value) {
        setBoolean(context, "login_verify", value);
    }

    public static boolean getLoginVerifyPreferences(Context context) {
        return getBoolean(context, "login_verify");
    }

    public static void set_mem_IdPreference(Context context, String value) {
        setString(context, "mem_id", value);
    }

    public static String get_mem_IdPreference(Context context) {
        return getString(context, "mem_id", "");
    }

    public static void set_mem_NamePreference(Context context, String value) {
        setString(context, "mem_name", value);
    }

    public static String get_mem_NamePreference(Context context) {
        return getString(context, "mem_name", "");
    }

    public static void set_Role_Preference(Context context, String value) {
        setString(context, "role", value);
    }

    public static void set_designation_Preference(Context context, String value) {
        setString(context, "designation", value);
    }

    public static String get_designation_Preference(Context context) {
        return getString(context, "designation", "");
    }

    // callers compare the picture's file name with "null", as the server sends for none
    public static void set_profile_image_Preference(Context context, String value) {
        setString(context, "profile_image", value);
    }

    public static String get_profile_image_Preference(Context context) {
        // A key that was never stored gives the four-letter text "null", not a Java null, so it
        // takes the same path as the no-picture value.
        return getString(context, "profile_image", "null");
    }

    public static void set_AccessKeyPreference(Context context, String value) {
        setString(context, "access_key", value);
    }

    public static String get_AccessKeyPreference(Context context) {
        return getString(context, "access_key", "");
    }

    // normal / barcode / selfie / all
    public static void set_AttendanceType_Preference(Context context, String value) {
        setString(context, "attendance_type", value);
    }

    public static String get_AttendanceType_Preference(Context context) {
        return getString(context, "attendance_type", "");
    }

    /* Check in */

    public static void setCheckInVerifyPreferences(Context context, boolean value) {
        setBoolean(context, "check_in_verify", value);
    }

    public static boolean getCheckInVerifyPreferences(Context context) {
        return getBoolean(context, "check_in_verify");
    }

    // barcode0 / selfie1
    public static void set_CheckINBy_Preferences(Context context, String value) {
        setString(context, "check_in_by", value);
    }

    public static String get_CheckINBy_Preferences(Context context) {
        return getString(context, "check_in_by", "");
    }

    // dd-MM-yyyy of the last check in / check out
    public static void set_Atten_Date_Preference(Context context, String value) {
        setString(context, "atten_date", value);
    }

    public static String get_Atten_Date_Preference(Context context) {
        return getString(context, "atten_date", "");
    }

    // dd-MM-yyyy HH:mm of the last check in / check out
    public static void set_checkIN_checkOUT_Preference(Context context, String value) {
        setString(context, "check_in_check_out", value);
    }

    public static String get_checkIN_checkOUT_Preference(Context context) {
        return getString(context, "check_in_check_out", "");
    }

    public static void set_Latitude_Preference(Context context, String value) {
        setString(context, "latitude", value);
    }

    public static String get_Latitude_Preference(Context context) {
        return getString(context, "latitude", "");
    }

    public static void set_Longitude_Preference(Context context, String value) {
        setString(context, "longitude", value);
    }

    public static String get_Longitude_Preference(Context context) {
        return getString(context, "longitude", "");
    }

    public static void set_Address_Preference(Context context, String value) {
        setString(context, "address", value);
    }

    public static String get_Address_Preference(Context context) {
        return getString(context, "address", "");
    }

    // "" when nothing was scanned
    public static void set_scanned_data_Preference(Context context, String value) {
        setString(context, "scanned_data", value);
    }

    public static String get_scanned_data_Preference(Context context) {
        return getString(context, "scanned_data", "");
    }

    /* Others */

    public static void set_Selected_Name_Preference(Context context, String value) {
        setString(context, "selected_name", value);
    }

    public static String get_Selected_Name_Preference(Context context) {
        return getString(context, "selected_name", "");
    }

    // dd/MM/yyyy
    public static void set_today_date_Preference(Context context, String value) {
        setString(context, "today_date", value);
    }

    public static String get_today_date_Preference(Context context) {
        return getString(context, "today_date", "");
    }

    public static void set_Encrypted_ID_Preference(Context context, String value) {
        setString(context, "encrypted_id", value);
    }

    public static String get_Encrypted_ID_Preference(Context context) {
        return getString(context, "encrypted_id", "");
    }

    /* Dialogs */

    public static ProgressDialog initializeProgressDialog(Context context) {
        // Builds the dialog without showing it, so callers must show it and dismiss it. Because it
        // cannot be cancelled, the back key will not close it, so every path after show, failures
        // included, has to dismiss it or the screen stays blocked.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showToastShort(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, so this has to run on the main thread, for
        // example after a network callback switches back to it.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /* Dates: the date pickers build d-M-yyyy, the server sends yyyy-MM-dd (before a "T")
       and takes dd/MM/yyyy, the screens show dd/MM/yyyy */

    private static String convertDate(String date, String fromFormat, String toFormat) {
        // A fresh SimpleDateFormat on each call avoids sharing its mutable state across threads.
        // Parsing is lenient and uses the default locale, so an impossible day rolls over:
        // 31-02-2024 read as dd-MM-yyyy becomes 02-03-2024, since February 2024 has 29 days. parse
        // also ignores trailing text, so 2024-03-05T10:15:00 read as yyyy-MM-dd gives 05/03/2024.
        try {
            return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
        } catch (ParseException e) {
            // On a parse failure the input comes back as it arrived, so the result may still be in
            // the source format.
            e.printStackTrace();
            return date;
        }
    }

    // picker d-M-yyyy -> dd-MM-yyyy, the text of the date fields
    public static String getFormattedNew_(String date) {
        // Parsing ignores the letter count for numbers, so 5-3-2024 and 05-03-2024 both parse, and
        // both come out as 05-03-2024.
        return convertDate(date, "d-M-yyyy", "dd-MM-yyyy");
    }

    // date field dd-MM-yyyy -> dd/MM/yyyy, posted as from_date / to_date and shown
    public static String getFormattedDateNew(String date) {
        // Example: 05-03-2024 becomes 05/03/2024, while text already in dd/MM/yyyy fails the parse
        // and comes back unchanged.
        return convertDate(date, "dd-MM-yyyy", "dd/MM/yyyy");
    }

    // server yyyy-MM-dd -> dd/MM/yyyy, shown
    public static String getFormattedDate(String date) {
        // Example: 2024-03-05 becomes 05/03/2024. It makes the same call as getFinalDateFormat, so
        // the two give the same result for any input.
        return convertDate(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    // picker d-M-yyyy -> dd/MM/yyyy, shown and posted as date
    public static String getFormattedDate1(String date) {
        // Example: 5-3-2024 becomes 05/03/2024, the same text that getFormattedNew_ followed by
        // getFormattedDateNew gives.
        return convertDate(date, "d-M-yyyy", "dd/MM/yyyy");
    }

    // server yyyy-MM-dd -> dd/MM/yyyy, shown
    public static String getFinalDateFormat(String date) {
        return convertDate(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    // server HH:mm:ss -> HH:mm, shown and posted as in_time
    public static String getTimeFormat(String time) {
        // Example: 09:05:30 becomes 09:05. A value without seconds, such as 09:05, fails the parse
        // and is returned as 09:05, which is already the shown form.
        return convertDate(time, "HH:mm:ss", "HH:mm");
    }

    /* Drawer */

    public static void openNavDrawer(int itemId, Context context) {
        // screen stays null for any id not matched below, and then nothing is started. Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, and
        // none is added here, so context should be an Activity.
        Class<?> screen = null;
        if (itemId == R.id.nav_dashboard) {
            screen = Dashboard.class;
        } else if (itemId == R.id.nav_mark_attendance) {
            screen = CheckInOptions.class;
        } else if (itemId == R.id.nav_attendance) {
            screen = AttendnaceList.class;
        } else if (itemId == R.id.nav_leave) {
            screen = Leave.class;
        } else if (itemId == R.id.nav_leave_request) {
            screen = LeaveRequest.class;
        } else if (itemId == R.id.nav_mispunch_request) {
            screen = AttendanceRequest.class;
        } else if (itemId == R.id.nav_my_team) {
            screen = MyTeam.class;
        } else if (itemId == R.id.nav_notifications) {
            screen = Notifications.class;
        } else if (itemId == R.id.nav_change_password) {
            screen = ChangePassword.class;
        }
        if (screen != null) {
            context.startActivity(new Intent(context, screen));
        }
    }
}
