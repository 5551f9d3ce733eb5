/*
 * Covers the school list screen. schools() logs in user 7 and serves two schools, one with
 * coordinates and one with empty Lat and Lon, then waits for the progress bar to hide. Rows are
 * read as laid-out children by position, so checks rely on both rows being on screen. The tests
 * follow each way out of the list: a row or the add button to MainActivity, and a located row to
 * the map screen, then to edit or remove. They also cover the empty, offline and ads cases.
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalio.employeeattendance.Activity.MainActivity;
import com.jalsalio.employeeattendance.Activity.SchoolListActivity;
import com.jalsalio.employeeattendance.Activity.ViewOnMapActivity;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/** Jobs 7, 9 and 10 for schools, and the starts of job 8: the list, its map, edit and remove. */
public class SchoolListActivityTest extends AppTest {

    private SchoolListActivity schools() {
        logIn("7");
        answer("GetSchoolList", "{\"Response\":\"1\",\"EmployeeLocation\":[{\"RowId\":\"1\",\"Photo\":\"Sunrise School\",\"Lat\":\"23.02\","
                + "\"Lon\":\"72.57\"},{\"RowId\":\"2\",\"Photo\":\"Green Valley\",\"Lat\":\"\",\"Lon\":\"\"}]}");
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        // Waiting for the progress bar to go means the reply is bound before any row is read.
        await(() -> schools.findViewById(R.id.prgViewSchool).getVisibility() == View.GONE);
        return schools;
    }

    /**
     * Returns a laid-out child view, not an adapter item, so a position only works for rows
     * currently shown.
     */
    private View row(SchoolListActivity schools, int position) {
        return ((RecyclerView) schools.findViewById(R.id.listSchool)).getChildAt(position);
    }

    @Test
    public void listShowsSchoolsAndOpensMainScreen() {
        SchoolListActivity schools = schools();
        assertTrue(request("GetSchoolList").getPath().contains("userId=7"));
        assertEquals("Sunrise School", text(row(schools, 0), R.id.txtSchoolName));
        // A row shows its map only when the school has coordinates. Green Valley's Lat and Lon are
        // empty, so its map is gone.
        assertEquals(View.VISIBLE, row(schools, 0).findViewById(R.id.mapView).getVisibility());
        assertEquals(View.GONE, row(schools, 1).findViewById(R.id.mapView).getVisibility());

        // A 500 on refresh must leave the two schools already shown in place rather than clearing
        // the list.
        answers.put("GetSchoolList", new MockResponse().setResponseCode(500));
        schools.sendBroadcast(new Intent("refreshListSchool"));
        await(() -> calls("GetSchoolList") == 2 && schools.findViewById(R.id.prgViewSchool).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) schools.findViewById(R.id.listSchool)).getAdapter().getItemCount());

        // Tapping a school without coordinates opens MainActivity with flag 1 and that school's id
        // and name.
        row(schools, 1).performClick();
        Intent main = ((MainActivity) next(schools)).getIntent();
        assertEquals(1, main.getIntExtra("flag", -1));
        assertEquals("2", main.getStringExtra("schoolId"));
        assertEquals("Green Valley", main.getStringExtra("schoolName"));

        // The add button opens the same screen with flag 1 but no schoolId, which is the case
        // where MainActivity offers its school picker.
        schools.findViewById(R.id.btnAddSchool).performClick();
        main = ((MainActivity) next(schools)).getIntent();
        assertEquals(1, main.getIntExtra("flag", -1));
        assertEquals(null, main.getStringExtra("schoolId"));
    }

    @Test
    public void noSchoolsShowTheEmptyView() {
        logIn("7");
        // Response "0" shows its Message and swaps the list for the empty view.
        answer("GetSchoolList", "{\"Response\":\"0\",\"Message\":\"No school found.\"}");
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        await(() -> "No school found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, schools.findViewById(R.id.empty_school_list).getVisibility());
        assertEquals(View.GONE, schools.findViewById(R.id.listSchool).getVisibility());
    }

    @Test
    public void schoolMapEditsAndRemovesTheLocation() {
        SchoolListActivity schools = schools();
        // A school with coordinates opens the map screen instead of MainActivity.
        row(schools, 0).performClick();
        ViewOnMapActivity map = next(schools);
        idle();
        assertEquals("Sunrise School", text(map, R.id.txtDate));
        // The map's text gives the marker title and the camera position at zoom 17.0, both built
        // from the row's Lat 23.02 and Lon 72.57.
        assertEquals("Marker Sunrise School at 23.02,72.57\nCamera at 23.02,72.57 zoom 17.0", text(map, R.id.map));

        // Edit passes viewActivity 1 and the school's id "1" on to MainActivity.
        map.findViewById(R.id.editbtn).performClick();
        Intent edit = ((MainActivity) next(map)).getIntent();
        assertEquals(1, edit.getIntExtra("viewActivity", -1));
        assertEquals("1", edit.getStringExtra("schoolId"));

        // Removing needs the confirm dialog's positive button. It sends SetSchoolLocation with
        // empty lat and lon, shows the screen's own toast rather than the reply's Message, closes
        // the map and refetches the list.
        answer("SetSchoolLocation", "{\"Response\":\"1\",\"Message\":\"Location removed.\"}");
        map.findViewById(R.id.deletebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(request("SetSchoolLocation").getPath().contains("schoolId=1&lat=&lon=&"));
        await(map::isFinishing);
        assertEquals("Location Removed Successfully", ShadowToast.getTextOfLatestToast());
        await(() -> calls("GetSchoolList") >= 2);
    }

    @Test
    public void googleAdsWhenStored() {
        // Stored before the screen opens, so the Google banner shows and loads, the banner
        // container stays empty, and the interstitial is shown on this screen with
        // INTERSTITIAL_ADD_UNIT.
        common.setSession(Constvalue.IS_GOOGLEAD, "1");
        SchoolListActivity schools = schools();
        assertEquals(View.VISIBLE, schools.findViewById(R.id.adView).getVisibility());
        assertEquals("Ad", text(schools, R.id.adView));
        assertEquals(0, ((LinearLayout) schools.findViewById(R.id.banner_container)).getChildCount());
        assertEquals("shown on SchoolListActivity: " + Constvalue.INTERSTITIAL_ADD_UNIT, ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void offlineListSendsNothing() {
        // Offline, the screen shows the no-internet toast and the empty view and makes no request.
        online(false);
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        assertEquals(Constvalue.MsgNoInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, schools.findViewById(R.id.empty_school_list).getVisibility());
        assertTrue(requests.isEmpty());
    }
}
