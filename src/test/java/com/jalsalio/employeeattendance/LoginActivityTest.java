/*
 * Drives the login screen and the report screen through Robolectric against canned web replies.
 * Each test checks the request an action sends, what lands in the session, and which screen opens
 * next. Every screen is built fresh with setup(), so each check starts from a created, resumed
 * activity. loginWith is the shared path that types both fields and taps the button. Outcomes that
 * depend on a reply are awaited before they are checked, since the session and the screen change
 * only once the reply is handled.
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalio.employeeattendance.Activity.EmployeePunchDetailActivity;
import com.jalsalio.employeeattendance.Activity.LoginActivity;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 1, 2 and 4: the start's login gate, the login and the update alert after it. */
public class LoginActivityTest extends AppTest {

    /**
     * Builds a new login screen on each call, so field errors from an earlier call do not carry
     * over. The click sends whatever was typed, including empty strings.
     */
    private LoginActivity loginWith(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserId)).setText(user);
        ((EditText) login.findViewById(R.id.edtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void startOpensLoginWhenLoggedOut() {
        // The launcher intent comes from the manifest, so the app starts as a home-screen tap
        // would, instead of naming an activity directly.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        EmployeePunchDetailActivity start = Robolectric.buildActivity(EmployeePunchDetailActivity.class, launcher).setup().get();
        // With no session stored, the report hands off to login at once. The empty request list
        // shows it does so before contacting the server.
        assertTrue(next(start) instanceof LoginActivity);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void rightLoginSavesSessionAndOpensReport() {
        // Response "1" is the success case. The empty FullUrl means no update alert follows,
        // unlike loginWithUpdateLinkAsksForTheUpdate.
        answer("VerifyPassword", "{\"Response\":\"1\",\"UserID\":\"7\",\"FName\":\"Ravi Patel\",\"Emailid\":\"ravi@example.com\",\"FullUrl\":\"\"}");
        LoginActivity login = loginWith("ravi", "ravi123");
        RecordedRequest verify = request("VerifyPassword");
        // The user name travels in the query string, but the password must stay out of the URL and
        // appear only in the body as "pwd=ravi123". The trailing "&" proves the name ends there
        // and is not the prefix of a longer value.
        assertTrue(verify.getPath().contains("user_name=ravi&"));
        assertFalse(verify.getPath().contains("ravi123"));
        assertEquals("pwd=ravi123", verify.getBody().readUtf8());
        // Session values are read only after the screen finishes, because they are written when
        // the reply is handled, not when the button is tapped.
        await(login::isFinishing);
        assertEquals("1", common.getSession(Constvalue.IS_LOGIN));
        assertEquals("7", common.getSession(Constvalue.USER_ID));
        assertEquals("Ravi Patel", common.getSession(Constvalue.USER_FNAME));
        assertEquals("ravi@example.com", common.getSession(Constvalue.USER_EMAIlID));
        assertTrue(next(login) instanceof EmployeePunchDetailActivity);
        // Opening the report triggers its list fetch, and that request carries the user id "7"
        // saved from the login reply.
        assertTrue(request("GetEmployeeLocationList_V1").getPath().contains("userId=7"));
    }

    @Test
    public void wrongLoginShowsWhy() {
        // Empty fields are caught on the device, and both errors are set at once, not just the
        // first.
        LoginActivity empty = loginWith("", "");
        assertEquals("Please enter Username!", ((EditText) empty.findViewById(R.id.edtUserId)).getError().toString());
        assertEquals("Please enter Password!", ((EditText) empty.findViewById(R.id.edtPass)).getError().toString());

        // Offline, the check comes before any request: the toast is MsgNoInternet and nothing
        // reaches the server.
        online(false);
        loginWith("ravi", "ravi123");
        assertEquals(Constvalue.MsgNoInternet, ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());

        online(true);
        // Response "0" is the failure case. Its Message becomes the toast, the screen stays open,
        // and IS_LOGIN stays empty.
        answer("VerifyPassword", "{\"Response\":\"0\",\"Message\":\"Invalid user id or password.\"}");
        LoginActivity wrong = loginWith("ravi", "nope");
        await(() -> "Invalid user id or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("", common.getSession(Constvalue.IS_LOGIN));
    }

    @Test
    public void permissionsAreAsked() {
        // A first start with nothing granted asks under request code 1. Granting both results lets
        // the screen go on to ask for location under MY_PERMISSIONS_REQUEST_LOCATION, so the two
        // requests come in that order.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        first.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(first).getLastRequestedPermission().requestCode);

        // With fine location already granted, the code-1 request holds only storage and camera, in
        // that order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        asked = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked.requestedPermissions);

        // When location is denied and a rationale should be shown, a dialog with
        // text_location_permission comes first. Only its positive button leads to the location
        // request, and idle() lets that request run.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.text_location_permission), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginWithUpdateLinkAsksForTheUpdate() {
        // A non-empty FullUrl makes the report show an update alert that cannot be cancelled away.
        answer("VerifyPassword", "{\"Response\":\"1\",\"UserID\":\"7\",\"FName\":\"A\",\"Emailid\":\"a@b.c\",\"FullUrl\":\"https://example.com/app\"}");
        LoginActivity login = loginWith("old", "old123");
        await(login::isFinishing);
        EmployeePunchDetailActivity report = next(login);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(update).isCancelable());
        // Accepting opens the link with ACTION_VIEW and closes the report.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app", opened.getDataString());
        assertTrue(report.isFinishing());

        // A freshly built report shows the alert again, so the link outlives the first screen.
        // Declining sends the user to the home screen and closes the report.
        report = Robolectric.buildActivity(EmployeePunchDetailActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(report).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(report.isFinishing());
    }
}
