/*
 * Tests the three check-in paths (normal, QR scan and selfie) against the test server, along with
 * the location fix that feeds the check-in address. A Robolectric shadow replaces Geocoder for
 * every test here, so each new Geocoder answers with one fixed address, or none for a negative
 * latitude. Helpers open CheckInOptions, report which screen a click started, and turn a text into
 * a QR bitmap that is fed to the scanner fragment. The tests check stored preferences, button
 * labels that flip between CheckIN and CheckOUT, which check-in kinds each employee may use, the
 * attendance row written by a check-in and check-out, and removal of the location listener.
 */
package com.evvenex.employee_atten_solution.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import info.androidhive.barcode.BarcodeReader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = CheckInTest.OfficeGeocoder.class)
public class CheckInTest extends AppTestBase {

    /** The geocoder's answer: the app makes a new Geocoder for each fix, so ShadowGeocoder's per-object answer can't reach it. */
    @Implements(Geocoder.class)
    public static class OfficeGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Any negative latitude gets an empty list, as a geocoder returns when it finds no
            // address; the fix test below uses -10.5.
            if (lat < 0) return Collections.emptyList(); // out at sea: no address
            // Every other fix gets one address whose coordinates echo the fix.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 MG Road, Bengaluru");
            address.setLatitude(lat);
            address.setLongitude(lng);
            return Collections.singletonList(address);
        }
    }

    private static CheckInOptions options() {
        return Robolectric.buildActivity(CheckInOptions.class).setup().get();
    }

    private static void clickOn(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each click is read once. An
        // intent with no component, such as the camera one, is reported by its action, and no
        // start gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** Scans from a CheckInOptions screen, and gives the one the scanner opens, which posts the code. */
    private ActivityController<CheckInOptions> scan(String text) throws Exception {
        CheckInOptions options = options();
        clickOn(options, R.id.tv_check_in_barcode);
        // The scanner screen is built from the intent the options screen started.
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, nextStarted(options)).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Row-major layout: pixel (x, y) sits at y * 200 + x, so (3, 2) is index 403; set
                // bits become black.
                pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        ((BarcodeReader) scanner.getSupportFragmentManager().findFragmentById(R.id.barcode_scanner))
                .scanBitmap(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        // Decoding makes the scanner start a new CheckInOptions whose intent carries the code;
        // building and setting up that screen is what posts it.
        return Robolectric.buildActivity(CheckInOptions.class, nextStarted(scanner)).setup();
    }

    @Test
    public void locationThenNormalCheckInAndOutShowInTheList() {
        loginAs("EMP002", "rahul@123");
        CheckInOptions options = options();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix goes through the shadow geocoder, and the address, latitude and longitude end up
        // stored as text preferences.
        settle(() -> HLUtils.get_Address_Preference(app).equals("12 MG Road, Bengaluru"));
        assertEquals("12.9716", HLUtils.get_Latitude_Preference(app));
        assertEquals("77.5946", HLUtils.get_Longitude_Preference(app));

        clickOn(options, R.id.tv_check_in_normal);
        CheckIn checkIn = Robolectric.buildActivity(CheckIn.class, nextStarted(options)).setup().get();
        assertEquals("12 MG Road, Bengaluru", text(checkIn, R.id.tv_address));
        // The first submit checks in: the button turns to Check Out and the stored flag is set,
        // which a fresh options screen shows as CheckOUT.
        clickOn(checkIn, R.id.tv_submit);
        awaitToast("Success");
        assertEquals("Check Out", text(checkIn, R.id.tv_submit));
        assertTrue(HLUtils.getCheckInVerifyPreferences(app));
        assertEquals("CheckOUT (Normal)", text(options(), R.id.tv_check_in_normal));

        ShadowToast.reset();
        // The second submit checks out and clears the flag.
        clickOn(checkIn, R.id.tv_submit);
        awaitToast("Success");
        assertEquals("Check In", text(checkIn, R.id.tv_submit));
        assertFalse(HLUtils.getCheckInVerifyPreferences(app));
        CheckInOptions after = options();
        assertEquals("CheckIN (Normal)", text(after, R.id.tv_check_in_normal));
        assertEquals("Check Out Time : " + HLUtils.get_checkIN_checkOUT_Preference(app), text(after, R.id.tv_checkin_checkout_time));

        AttendnaceList list = Robolectric.buildActivity(AttendnaceList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_attendance_list);
        settle(() -> rows.getAdapter() != null);
        View today = AttendanceListTest.row(rows, 0);
        assertEquals(AttendanceListTest.day(0), text(today, R.id.tv_date));
        String in = text(today, R.id.tv_time_in);
        String out = text(today, R.id.tv_time_out);
        // Times are zero-padded HH:mm, so text order matches time order: 09:05 sorts before 10:00.
        // Out may equal in when both fall in the same minute.
        assertTrue(in + " " + out, !in.isEmpty() && out.compareTo(in) >= 0);
    }

    @Test
    public void qrCodeOfTheOfficeChecksIn() throws Exception {
        loginAs("EMP003", "priya@123");
        // EMP003 is the employee allowed to use barcode scans, per the table in the allowed-kinds
        // test.
        ActivityController<CheckInOptions> shown = scan("EVVENEX-HQ-ATTENDANCE");
        awaitToast("Success");
        assertTrue(HLUtils.getCheckInVerifyPreferences(app));
        CheckInOptions screen = shown.get();
        assertEquals("Check In Time : " + HLUtils.get_checkIN_checkOUT_Preference(app), text(screen, R.id.tv_checkin_checkout_time));
        assertEquals(List.of("CheckOUT (Normal)", "CheckOUT (Barcode)", "CheckOUT (Selfie)"), List.of(text(screen, R.id.tv_check_in_normal),
                text(screen, R.id.tv_check_in_barcode), text(screen, R.id.tv_check_in_selfie)));
        // Cycling the screen through stop and restart and then idling three seconds gives any
        // repeat post time to happen; the log tag counts posts, so one entry means the code was
        // not posted again.
        shown.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the scan is posted once", 1, ShadowLog.getLogsForTag("parameter_posted : ").size());
    }

    @Test
    public void selfieIsPostedAndServedAsPicture() throws Exception {
        loginAs("EMP004", "vikram@123");
        // Camera and storage are granted first; the selfie click is then expected to start the
        // camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckInOptions options = options();
        clickOn(options, R.id.tv_check_in_selfie);
        Intent camera = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap selfie = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        selfie.eraseColor(Color.rgb(200, 120, 80));
        // The result carries the picture as a Bitmap under the data extra, as ACTION_IMAGE_CAPTURE
        // does for a thumbnail.
        shadowOf(options).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", selfie));
        awaitToast("Success");
        assertTrue(HLUtils.getCheckInVerifyPreferences(app));
        assertEquals("CheckOUT (Selfie)", text(options, R.id.tv_check_in_selfie));

        // The first logged server response names the stored file; the bytes served for it have to
        // equal the same bitmap compressed as JPEG at quality 100.
        String file = new JSONObject(ShadowLog.getLogsForTag("response_string").get(0).msg).getString("feature_image");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        selfie.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        try (InputStream served = new URL(server.baseUrl() + "Images/" + file).openStream()) {
            assertArrayEquals(jpeg.toByteArray(), served.readAllBytes());
        }
    }

    @Test
    public void attendanceTypeDecidesWhichCheckInIsAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("EMP001", "anita@123");
        CheckInOptions all = options();
        clickOn(all, R.id.tv_check_in_normal);
        // EMP001 may use all three kinds; each click starts its screen, the selfie one through the
        // camera action.
        assertEquals(CheckIn.class.getName(), started(all));
        clickOn(all, R.id.tv_check_in_barcode);
        assertEquals(BarcodeScanner.class.getName(), started(all));
        clickOn(all, R.id.tv_check_in_selfie);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(all));

        // Each row holds an employee, a password and the two kinds that employee is refused; the
        // third kind is allowed.
        String[][] refused = {
                {"EMP002", "rahul@123", "barcode", "selfie"},
                {"EMP003", "priya@123", "normal", "selfie"},
                {"EMP004", "vikram@123", "normal", "barcode"}};
        int[] buttons = {R.id.tv_check_in_normal, R.id.tv_check_in_barcode, R.id.tv_check_in_selfie};
        String[] kinds = {"normal", "barcode", "selfie"};
        for (String[] user : refused) {
            loginAs(user[0], user[1]);
            CheckInOptions options = options();
            for (int i = 0; i < 3; i++) {
                // Reset so that an allowed click, which shows no toast, reads null rather than an
                // earlier toast.
                ShadowToast.reset();
                clickOn(options, buttons[i]);
                // Example: EMP003 on barcode matches neither normal nor selfie, so it is allowed,
                // which means no toast and a started screen.
                boolean allowed = !kinds[i].equals(user[2]) && !kinds[i].equals(user[3]);
                assertEquals(user[0] + " " + kinds[i], allowed ? null : "You have not access for " + kinds[i] + " check in",
                        ShadowToast.getTextOfLatestToast());
                assertEquals(user[0] + " " + kinds[i], allowed, started(options) != null);
            }
        }
    }

    @Test
    public void qrCodeThatIsNotTheOfficesIsRefused() throws Exception {
        loginAs("EMP003", "priya@123");
        scan("SOME-OTHER-OFFICE");
        awaitToast("Invalid QR code");
        assertFalse(HLUtils.getCheckInVerifyPreferences(app));
    }

    @Test
    public void fixWithoutAnAddressIsKeptAndTheListenerGoesWithTheScreen() {
        loginAs("EMP002", "rahul@123");
        ActivityController<CheckInOptions> screen = Robolectric.buildActivity(CheckInOptions.class).setup();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-10.5);
        fix.setLongitude(80.25);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        // The shadow geocoder gives no address for -10.5, yet the latitude and longitude are still
        // stored.
        settle(() -> HLUtils.get_Latitude_Preference(app).equals("-10.5"));
        assertEquals("80.25", HLUtils.get_Longitude_Preference(app));

        screen.pause().stop().destroy();
        // Destroying the screen has to unregister it as a location listener.
        assertFalse(locations.getLocationUpdateListeners().contains(screen.get()));
    }

    @Test
    public void buttonsFollowTheStoredCheckIn() {
        loginAs("EMP002", "rahul@123");
        // The stored check-in date is yesterday with the flag still set, yet the screen offers
        // CheckIN, so an open check-in from another day does not count.
        HLUtils.set_Atten_Date_Preference(app, LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        HLUtils.setCheckInVerifyPreferences(app, true); // checked in yesterday, never out
        ActivityController<CheckInOptions> screen = Robolectric.buildActivity(CheckInOptions.class).setup();
        assertEquals("CheckIN (Normal)", text(screen.get(), R.id.tv_check_in_normal));

        clickOn(screen.get(), R.id.tv_check_in_normal);
        CheckIn checkIn = Robolectric.buildActivity(CheckIn.class, nextStarted(screen.get())).setup().get();
        // The options screen is stopped while CheckIn submits, and after restart its label reads
        // CheckOUT, so the labels follow stored state when the screen comes back, not only when it
        // is first created.
        screen.pause().stop();
        clickOn(checkIn, R.id.tv_submit);
        awaitToast("Success");
        screen.restart().start().resume();
        assertEquals("CheckOUT (Normal)", text(screen.get(), R.id.tv_check_in_normal));
    }
}
