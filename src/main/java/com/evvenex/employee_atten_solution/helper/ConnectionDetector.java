/*
 * Reports whether the device has an active, connected network; the activities check this before
 * each request.
 */
package com.evvenex.employee_atten_solution.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    /**
     * Uses the application context for the system service. It returns false when the service is
     * missing, when no network is active, or when the active network is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }
}
