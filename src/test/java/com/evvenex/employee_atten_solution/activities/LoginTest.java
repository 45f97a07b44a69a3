/*
 * Tests of the login, first-login password change and forgot-password flows. Each flow is driven
 * by typing into fields and clicking. Results are read from the next started activity, field
 * errors, toasts, login preferences in HLUtils, and the test server's mail outbox. Successful
 * logins lead to Dashboard. First logins, and logins with a mailed password, lead to
 * ChangePassword. Failures leave the verified flag false and start nothing.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.Activity;
import android.widget.EditText;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * The helper fills both fields and taps login without waiting. Callers inspect the returned
     * activity for a started intent, field errors or toasts.
     */
    private static Login login(String employeeId, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_emp_id, employeeId);
        type(login, R.id.et_password, password);
        click(login.getWindow().getDecorView(), R.id.tv_login);
        return login;
    }

    private static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /**
     * This returns null when the field has no error, so tests can tell "no error" apart from an
     * error text.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void loginLooksUpUsersThenOpensDashboard() {
        Login login = login("EMP002", "rahul@123");
        assertEquals(Dashboard.class.getName(), started(login));
        // A successful login stores the verified flag, the display name and the attendance type
        // "normal".
        assertTrue(HLUtils.getLoginVerifyPreferences(login));
        assertEquals("Rahul Verma", HLUtils.get_mem_NamePreference(login));
        assertEquals("normal", HLUtils.get_AttendanceType_Preference(login));
    }

    @Test
    public void firstLoginChangesPasswordThenOpensDashboard() {
        Login login = login("EMP004", "vikram@123");
        // The started intent is reused to build ChangePassword, so any extras Login put on it are
        // carried over.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, nextStarted(login)).setup().get();
        // The flag stays false until the password change succeeds, and it turns true after the
        // update.
        assertFalse(HLUtils.getLoginVerifyPreferences(change));
        type(change, R.id.et_new_password, "vikram#456");
        type(change, R.id.et_confirm_password, "vikram#456");
        click(change.getWindow().getDecorView(), R.id.tv_update);
        assertEquals(Dashboard.class.getName(), started(change));
        assertTrue(HLUtils.getLoginVerifyPreferences(change));
        // Logging in again with the new password goes straight to Dashboard.
        assertEquals(Dashboard.class.getName(), started(login("EMP004", "vikram#456")));
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatLogsIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.tv_forgot_password);
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, nextStarted(login)).setup().get();
        type(forgot, R.id.et_emp_id, "EMP002");
        type(forgot, R.id.et_mobile_number, "9876500002");
        // Typing the id and the mobile number fills the name field. The test waits for "Rahul
        // Verma" before submitting.
        settle(() -> text(forgot, R.id.et_name).equals("Rahul Verma"));
        click(forgot.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals(LoginMobile.class.getName(), started(forgot));
        // The regex keeps only the captured non-space password. For example, "Mail to someone: new
        // password Ab12 for EMP002" becomes "Ab12".
        String password = server.outbox().get(0).replaceAll("Mail to .*: new password (\\S+) for EMP002", "$1");
        // A mailed password is treated like a first login, so it opens ChangePassword and not
        // Dashboard.
        assertEquals(ChangePassword.class.getName(), started(login("EMP002", password)));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // Errors appear one field at a time. With both fields empty, only the id field gets an
        // error.
        Login login = login("", "");
        assertEquals("Enter emp id", error(login, R.id.et_emp_id));
        type(login, R.id.et_emp_id, "EMP002");
        click(login.getWindow().getDecorView(), R.id.tv_login);
        assertEquals("Enter password", error(login, R.id.et_password));

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        click(forgot.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals("Enter emp id", error(forgot, R.id.et_emp_id));
        type(forgot, R.id.et_mobile_number, "9876500002");
        // Entering a mobile number while the id is empty raises a toast with a trailing space, in
        // addition to the field error.
        awaitToast("Enter emp id ");
        type(forgot, R.id.et_emp_id, "EMP002");
        click(forgot.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals("Enter name", error(forgot, R.id.et_name));

        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        click(change.getWindow().getDecorView(), R.id.tv_update);
        assertEquals("Enter new password", error(change, R.id.et_new_password));
        type(change, R.id.et_new_password, "new@123");
        click(change.getWindow().getDecorView(), R.id.tv_update);
        assertEquals("Enter confirm password", error(change, R.id.et_confirm_password));
        type(change, R.id.et_confirm_password, "new@124");
        click(change.getWindow().getDecorView(), R.id.tv_update);
        // Mismatched passwords are reported by a toast, not a field error.
        awaitToast("Confirm password should be same as new password");
    }

    @Test
    public void wrongPasswordAndUnknownEmployeeAreRefused() {
        Login login = login("EMP002", "rahul@124");
        awaitToast("EmployeeId and password mismatched. Try again ");
        // No activity is started after a rejected login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(HLUtils.getLoginVerifyPreferences(login));

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.et_emp_id, "EMP009");
        type(forgot, R.id.et_mobile_number, "9876500002");
        // An unknown id is reported as soon as the mobile number is typed.
        awaitToast("User id doesn't exist");
        type(forgot, R.id.et_emp_id, "EMP002");
        // The name is overwritten with another employee's name. Submitting must then fail, start
        // nothing and send no mail.
        type(forgot, R.id.et_name, "Priya Nair");
        click(forgot.getWindow().getDecorView(), R.id.tv_submit);
        awaitToast("Something getting wrong.Please try again ");
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        server.setDown(true);
        Login login = login("EMP002", "rahul@123");
        // When the server is down, login reports the mismatch message rather than the generic
        // failure text.
        awaitFailure("EmployeeId and password mismatched. Try again ");
        assertNull(shadowOf(login).getNextStartedActivity());

        // ChangePassword is built without an intent here. A failed update leaves the verified flag
        // false.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(change, R.id.et_new_password, "new@123");
        type(change, R.id.et_confirm_password, "new@123");
        click(change.getWindow().getDecorView(), R.id.tv_update);
        awaitFailure("Something getting wrong.Please try again ");
        assertFalse(HLUtils.getLoginVerifyPreferences(change));
    }
}
