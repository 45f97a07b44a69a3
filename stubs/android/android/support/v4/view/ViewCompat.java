// Stand-in for the old support library's android.support.v4.view.ViewCompat (not served by any registry here),
// holding only what hellocharts-library 1.5.8 calls; it hands on to the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
