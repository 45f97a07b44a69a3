package com.evvenex.employee_atten_solution;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenex.employee_atten_solution.activities.Walkthrough;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apistub.ApiServer;

/**
 * The app's start under Robolectric (its host here; not part of the test suite): starts the API stand-in on a
 * free loopback port, points the two settings at it, launches the launcher activity Walkthrough, prints the
 * texts shown on the screen and writes a PNG of it (target/screen.png, or -Dscreenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
        ApiServer server = ApiServer.start(0);
        // Both must be set before the first activity is built, because the app reads the address
        // only once.
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("users.json.url", server.baseUrl() + "users.json");
        Walkthrough activity = Robolectric.buildActivity(Walkthrough.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Exact 720x1280 specs give the window a fixed size to lay out and draw into; the bitmap
        // and printTexts use the same width.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("=== Screen: " + activity.getClass().getSimpleName() + " ===");
        printTexts(root, 0);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Screenshot: " + file + " ===");
        server.stop();
    }

    private static void printTexts(View view, int left) {
        // left is the view's x position on screen. A view starting at or past 720, or ending at or
        // before 0, is off screen, and its children are skipped with it.
        if (view.getVisibility() != View.VISIBLE || left >= 720 || left + view.getWidth() <= 0) {
            return; // hidden, or outside the screen (e.g. the pager's next page)
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // The parent's scroll is subtracted, so a scrolled pager's pages are placed where
                // they actually appear.
                printTexts(child, left + child.getLeft() - view.getScrollX());
            }
        }
    }
}
