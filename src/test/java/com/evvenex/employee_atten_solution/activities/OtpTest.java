/*
 * Drives the phone-number login under Robolectric, end to end. LoginMobile posts the number, the
 * test server keeps the SMS it would send in its outbox, and the six-digit code is read back from
 * that text and typed into the OTP screen. Every OTP screen here is built from the intent that
 * LoginMobile started, so it gets the number as the mob_number extra. A successful login is
 * checked through the Dashboard intent and the preferences HLUtils saved. A refusal is checked
 * through toasts, field errors and the lack of any started activity.
 */
package com.evvenex.employee_atten_solution.activities;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtpTest extends AppTestBase {
    private static final String MOBILE = "9876500001";

    private static LoginMobile sendOtp(String mobile) {
        // A fresh LoginMobile is built on each call, so each send starts from an empty form.
        LoginMobile screen = Robolectric.buildActivity(LoginMobile.class).setup().get();
        type(screen, R.id.et_mobile_number, mobile);
        click(screen.getWindow().getDecorView(), R.id.tv_submit);
        return screen;
    }

    private OTP openOtp() {
        // The SMS permission is granted before the OTP screen is built, so the screen is set up
        // with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // Sending first also puts one SMS in the server outbox, which the tests then read the code
        // from and count.
        return Robolectric.buildActivity(OTP.class, nextStarted(sendOtp(MOBILE))).setup().get();
    }

    private static String lastSms() {
        List<String> outbox = server.outbox();
        // The outbox is in send order, so the last entry is the newest message; an empty outbox
        // makes get(-1) throw.
        return outbox.get(outbox.size() - 1);
    }

    private static String sentCode() {
        // Keeps only the six digits that follow ": " and come before a space. For example "SMS to
        // 9876500001: 123456 rest" gives "123456". If the text does not match, the whole SMS comes
        // back unchanged.
        return lastSms().replaceAll(".*: (\\d{6}) .*", "$1");
    }

    private static void assertDashboardFor(OTP otp) {
        assertEquals(Dashboard.class.getName(), nextStarted(otp).getComponent().getClassName());
        // These preference values are the ones the server holds for MOBILE's employee; a new login
        // must store all of them, including a non-empty access key.
        assertTrue(HLUtils.getLoginVerifyPreferences(otp));
        assertEquals("EMP001", HLUtils.get_mem_IdPreference(otp));
        assertEquals("Anita Sharma", HLUtils.get_mem_NamePreference(otp));
        assertEquals("all", HLUtils.get_AttendanceType_Preference(otp));
        assertFalse(HLUtils.get_AccessKeyPreference(otp).isEmpty());
    }

    @Test
    public void mobileNumberSendsOtpAndOpensOtpScreen() {
        LoginMobile screen = Robolectric.buildActivity(LoginMobile.class).setup().get();
        click(screen.getWindow().getDecorView(), R.id.tv_login);
        // The other link on the same screen leads to the password Login screen instead of sending
        // an OTP.
        assertEquals(Login.class.getName(), nextStarted(screen).getComponent().getClassName());
        Intent next = nextStarted(sendOtp(MOBILE));
        assertEquals(OTP.class.getName(), next.getComponent().getClassName());
        assertEquals(MOBILE, next.getStringExtra("mob_number"));
        assertTrue(lastSms().startsWith("SMS to " + MOBILE + ": "));
    }

    @Test
    public void codeFromSmsLogsInToDashboard() {
        OTP otp = openOtp();
        type(otp, R.id.et_otp, sentCode());
        click(otp.getWindow().getDecorView(), R.id.tv_submit);
        assertDashboardFor(otp);
    }

    @Test
    public void resendSendsANewSms() {
        OTP otp = openOtp();
        // Clears the toasts shown so far, so the toast awaited next has to come from the resend
        // itself.
        ShadowToast.reset();
        click(otp.getWindow().getDecorView(), R.id.tv_resend_otp);
        awaitToast("OTP sent to your mobile number !!!");
        // One SMS comes from the first send in openOtp and one from the resend.
        assertEquals(2, server.outbox().size());
        assertTrue(lastSms().startsWith("SMS to " + MOBILE + ": "));
    }

    @Test
    public void incomingSmsFillsAndSubmitsTheCode() {
        OTP otp = openOtp();
        String code = sentCode();
        // Drops the "SMS to <number>: " prefix that the outbox adds, so the broadcast carries only
        // the message text.
        String body = lastSms().substring(lastSms().indexOf(": ") + 2);
        // The pdus and format extras are what Telephony.Sms.Intents.getMessagesFromIntent reads to
        // rebuild the received message.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {smsDeliverPdu(body)}).putExtra("format", "3gpp"));
        // Waits until the screen itself has put the code into the field; assertDashboardFor then
        // proves it also submitted it.
        settle(() -> code.equals(text(otp, R.id.et_otp)));
        assertDashboardFor(otp);
    }

    // a GSM SMS-DELIVER from 9876543210, GSM 7-bit text
    private static byte[] smsDeliverPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[] {0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x00,
                0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) body.length()});
        // Each character takes 7 bits, and the byte count is rounded up: 3 characters make 21
        // bits, and (21 + 7) / 8 = 3 bytes.
        byte[] text = new byte[(body.length() * 7 + 7) / 8];
        for (int bit = 0; bit < body.length() * 7; bit++) {
            // Bit number b of the message goes into byte b / 8 at position b % 8. Character codes
            // are packed as they are, which match the GSM default alphabet for letters, digits and
            // space.
            if ((body.charAt(bit / 7) >> bit % 7 & 1) != 0) text[bit / 8] |= 1 << bit % 8;
        }
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    @Test
    public void emptyMobileAndEmptyOtpAreRefused() {
        LoginMobile screen = sendOtp("");
        // An empty number is refused on the field itself, before any request goes out.
        assertEquals("Enter valid mobile no",
                ((EditText) screen.findViewById(R.id.et_mobile_number)).getError().toString());
        OTP otp = openOtp();
        click(otp.getWindow().getDecorView(), R.id.tv_submit);
        awaitToast("Enter valid otp");
    }

    @Test
    public void wrongOtpAndUnknownMobileAreRefused() {
        OTP otp = openOtp();
        String code = sentCode();
        // Raises the last digit by one, wrapping 9 to 0, so "123459" becomes "123450" and always
        // differs from the code that was sent.
        type(otp, R.id.et_otp, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        click(otp.getWindow().getDecorView(), R.id.tv_submit);
        awaitToast("Something getting wrong. Please try again !!!");
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(HLUtils.getLoginVerifyPreferences(otp));

        LoginMobile screen = sendOtp("9999999999");
        awaitToast("Something getting wrong.Please try again ");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The unknown number got no SMS, so the only one left is from openOtp.
        assertEquals(1, server.outbox().size());
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        OTP otp = openOtp();
        String code = sentCode();
        // The server goes down only after the code was sent, so only the verify request fails.
        server.setDown(true);
        type(otp, R.id.et_otp, code);
        click(otp.getWindow().getDecorView(), R.id.tv_submit);
        awaitFailure("Something getting wrong. Please try again !!!");
        assertFalse(HLUtils.getLoginVerifyPreferences(otp));
    }
}
