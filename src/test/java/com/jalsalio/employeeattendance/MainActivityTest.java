/*
 * Exercises the punch screen and the school-location screen. punchScreen logs in user 7, opens the
 * report with an empty list and taps its add menu item to reach MainActivity. takePhoto feeds a
 * camera result back as the photo. The punch test follows the chain behind the submit button:
 * GetS3Details for an upload URL, a PUT of the saved photo to it, SetEmployeeLocation carrying
 * that URL, then the report's reload. Native graphics mode is needed because the tests read pixel
 * colours from drawn images.
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalio.employeeattendance.Activity.EmployeePunchDetailActivity;
import com.jalsalio.employeeattendance.Activity.MainActivity;
import com.jalsalio.employeeattendance.Activity.SchoolListActivity;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 6 and 8: a punch with photo and location, and a school's location set. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {
    /**
     * The report that opened the punch screen, kept so its reloaded list can be inspected after
     * the punch screen closes.
     */
    private EmployeePunchDetailActivity report;

    private MainActivity punchScreen() {
        logIn("7");
        // A "0" reply gives the report an empty list, so only the menu path to MainActivity
        // matters here.
        answer("GetEmployeeLocationList_V1", "{\"Response\":\"0\",\"Message\":\"No punch found.\"}");
        report = Robolectric.buildActivity(EmployeePunchDetailActivity.class).setup().get();
        shadowOf(report).clickMenuItem(R.id.addLoctaionEmployee);
        return next(report);
    }

    private void takePhoto(MainActivity main, int color) {
        main.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is answered with a bitmap under the "data" extra, which is the thumbnail form
        // ACTION_IMAGE_CAPTURE returns when no output file is given.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(color)));
    }

    @Test
    public void punchSendsPhotoAndLocationAndTheReportShowsIt() {
        MainActivity main = punchScreen();
        locate(23.0225, 72.5714);
        assertEquals("Latitude: 23.0225\nLongitude: 72.5714", text(main, R.id.txtLocation));
        // Old files in the photo folder are deleted first, so exactly one file exists after one
        // photo. A missing folder is treated as empty.
        File[] earlier = new File(Constvalue.PDF_FILE_PATH).listFiles();
        for (File photo : earlier == null ? new File[0] : earlier) {
            photo.delete();
        }
        takePhoto(main, Color.BLUE);
        File[] saved = new File(Constvalue.PDF_FILE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The preview's blue channel must exceed 200 for a blue photo, proving the bitmap itself
        // reached the view, not only the file.
        assertTrue(Color.blue(pixel(main.findViewById(R.id.imgPhoto))) > 200);

        // The upload URL points back at the same mock server. That way the PUT is recorded, and
        // the report later loads the blue image from it.
        String photoUrl = server.url("/photos/punch.jpg").toString();
        answer("GetS3Details", "{\"Response\":\"1\",\"Url\":\"" + photoUrl + "\"}");
        answers.put("punch.jpg", new MockResponse().setBody(png(Color.BLUE)));
        answer("SetEmployeeLocation", "{\"Response\":\"1\",\"Message\":\"Attendance marked successfully.\"}");
        answer("GetEmployeeLocationList_V1", "{\"Response\":\"1\",\"canRegisterSchool\":\"0\",\"EmployeeLocation\":[{\"RowId\":\"1\","
                + "\"Photo\":\"" + photoUrl + "\",\"Lat\":\"23.0225\",\"Lon\":\"72.5714\",\"Date\":\"16 Dec 2026#09:30 AM\"}]}");
        // Captured in seconds just before the tap. TimeForAttendanceApp must fall between this and
        // the time after, so it is a Unix time in seconds taken at submit.
        long before = System.currentTimeMillis() / 1000;
        main.findViewById(R.id.btnSubmit).performClick();

        // The upload URL request carries userid 7 and isFrom=0.
        assertTrue(request("GetS3Details").getPath().contains("userid=7&isFrom=0&"));
        RecordedRequest upload = request("punch.jpg");
        assertEquals("PUT", upload.getMethod());
        // The PUT body must have the same length as the saved file.
        assertEquals(saved[0].length(), upload.getBodySize());
        RecordedRequest punch = request("SetEmployeeLocation");
        assertEquals("7", punch.getRequestUrl().queryParameter("User_Id"));
        assertEquals(photoUrl, punch.getRequestUrl().queryParameter("photo"));
        assertEquals("23.0225", punch.getRequestUrl().queryParameter("lat"));
        assertEquals("72.5714", punch.getRequestUrl().queryParameter("lon"));
        long time = Long.parseLong(punch.getRequestUrl().queryParameter("TimeForAttendanceApp"));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);

        await(main::isFinishing);
        assertEquals("Attendance marked successfully.", ShadowToast.getTextOfLatestToast());
        RecyclerView list = report.findViewById(R.id.listEmployee);
        // After the punch the report reloads, and its single row must show the blue picture
        // fetched from photoUrl.
        await(() -> list.getChildCount() == 1 && Color.blue(pixel((ImageView) list.getChildAt(0).findViewById(R.id.imageEmployee))) > 200);
    }

    @Test
    public void punchWithoutPhotoOrLocationSendsNothing() {
        // Submit checks location, then photo, then network, and each failure only toasts. The one
        // recorded request is the report's list fetch from punchScreen, so none of the three taps
        // sent anything.
        MainActivity main = punchScreen();
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Location not found yet, please wait.", ShadowToast.getTextOfLatestToast());
        locate(23.0225, 72.5714);
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please take a photo.", ShadowToast.getTextOfLatestToast());
        online(false);
        takePhoto(main, Color.BLUE);
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Constvalue.MsgNoInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests.size());
    }

    @Test
    public void schoolLocationIsSetAndTheListReloads() {
        // Opening from the add button leaves no school chosen, so the screen offers a list dialog
        // and hides the camera.
        logIn("7");
        answer("GetSchoolList", "{\"Response\":\"1\",\"EmployeeLocation\":[{\"RowId\":\"1\",\"Photo\":\"Sunrise School\"},"
                + "{\"RowId\":\"2\",\"Photo\":\"Green Valley\"}]}");
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        schools.findViewById(R.id.btnAddSchool).performClick();
        MainActivity main = next(schools);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, main.findViewById(R.id.btnCamera).getVisibility());
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second school, "Green Valley", whose RowId 2 is later sent as schoolId.
        shadowOf(pick.getListView()).performItemClick(1);
        assertEquals("Green Valley", text(main, R.id.txtSchoolName));
        locate(23.05, 72.52);

        // A "0" reply shows its message and keeps the screen open, so the retry with "1" runs on
        // the same screen and closes it.
        answer("SetSchoolLocation", "{\"Response\":\"0\",\"Message\":\"School not found.\"}");
        main.findViewById(R.id.btnSubmit).performClick();
        await(() -> "School not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!main.isFinishing());

        answer("SetSchoolLocation", "{\"Response\":\"1\",\"Message\":\"Location saved.\"}");
        main.findViewById(R.id.btnSubmit).performClick();
        await(main::isFinishing);
        assertTrue(request("SetSchoolLocation").getPath().contains("schoolId=2&lat=23.05&lon=72.52&"));
        assertEquals("Location saved.", ShadowToast.getTextOfLatestToast());
        // A third GetSchoolList call is awaited after the save, showing the school list is fetched
        // again once the location is stored.
        await(() -> calls("GetSchoolList") == 3);
    }
}
