/*
 * Drives the punch report screen against the local server, using one list answer with a full punch
 * and a bare row, a red PNG served as the punch photo, and a stored name and email. Tests check
 * the rows, the drawer header, the ads chosen from the answer, the map opened from a row, the menu
 * items and their screens, both logout paths, and the empty view. Every refresh is sent as the
 * "refreshList" broadcast, the one MainActivity sends after a punch. Native graphics mode gives
 * bitmaps real pixels, which the colour checks need.
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalsalio.employeeattendance.Activity.EmployeePunchDetailActivity;
import com.jalsalio.employeeattendance.Activity.LoginActivity;
import com.jalsalio.employeeattendance.Activity.MainActivity;
import com.jalsalio.employeeattendance.Activity.SchoolListActivity;
import com.jalsalio.employeeattendance.Activity.ViewOnMapActivity;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/** Jobs 3, 5 and 11: the punch report, its drawer and menu, logout and the ads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeePunchDetailActivityTest extends AppTest {

    /**
     * Returns once the progress view is gone, after the first list answer has been applied;
     * canRegisterSchool is passed into the answer to toggle the register menu item.
     */
    private EmployeePunchDetailActivity report(String canRegisterSchool) {
        logIn("7");
        common.setSession(Constvalue.USER_FNAME, "Ravi Patel");
        common.setSession(Constvalue.USER_EMAIlID, "ravi@example.com");
        // Served at the photo URL of the first row, so a red image means the row loaded its photo
        // from the server.
        answers.put("p.png", new MockResponse().setBody(png(Color.RED)));
        // The second row has only a RowId, to cover rows with no photo, date or position.
        answer("GetEmployeeLocationList_V1", "{\"Response\":\"1\",\"canRegisterSchool\":\"" + canRegisterSchool + "\",\"appid\":\"fb-1\","
                + "\"isGoogleAd\":\"0\",\"EmployeeLocation\":[{\"RowId\":\"1\",\"Photo\":\"" + server.url("/photos/p.png")
                + "\",\"Lat\":\"23.0225\",\"Lon\":\"72.5714\",\"Date\":\"16 Dec 2026#09:30 AM#Navrangpura\"},{\"RowId\":\"2\"}]}");
        EmployeePunchDetailActivity report = Robolectric.buildActivity(EmployeePunchDetailActivity.class).setup().get();
        await(() -> report.findViewById(R.id.prgView).getVisibility() == View.GONE);
        return report;
    }

    @Test
    public void reportShowsPunchesDrawerAndAds() {
        EmployeePunchDetailActivity report = report("0");
        assertTrue(request("GetEmployeeLocationList_V1").getPath().contains("userId=7"));
        RecyclerView list = report.findViewById(R.id.listEmployee);
        View row = list.getChildAt(0);
        // The Date field splits at "#" into date, time and place, one per text view.
        assertEquals("16 Dec 2026", text(row, R.id.txtEmployeeDate));
        assertEquals("09:30 AM", text(row, R.id.txtEmployeeTime));
        assertEquals("Navrangpura", text(row, R.id.txtEmployeeLoc));
        await(() -> pixel(row.findViewById(R.id.imageEmployee)) == Color.RED);

        View header = ((NavigationView) report.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Patel", text(header, R.id.username));
        assertEquals("ravi@example.com", text(header, R.id.userEmail));
        assertEquals("1.0", text(header, R.id.appversiontxt));

        // appid and isGoogleAd from the answer are stored as the ad session values, and "0" hides
        // the Google banner and fills the Facebook container.
        assertEquals("fb-1", common.getSession(Constvalue.Ad_ID));
        assertEquals("0", common.getSession(Constvalue.IS_GOOGLEAD));
        assertEquals(View.GONE, report.findViewById(R.id.adView).getVisibility());
        assertEquals("Ad fb-1", ((TextView) ((android.widget.LinearLayout) report.findViewById(R.id.banner_container)).getChildAt(0)).getText().toString());
        // canRegisterSchool "0" hides the register item.
        assertFalse(((Toolbar) report.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.registerSchool).isVisible());

        // A row without photo or date, bound into a view that showed one with both, shows neither.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        await(() -> pixel(holder.itemView.findViewById(R.id.imageEmployee)) == Color.RED);
        adapter.bindViewHolder(holder, 1);
        // Binding the bare row must replace the red photo, not keep the one from the earlier bind.
        assertNotEquals(Color.RED, pixel(holder.itemView.findViewById(R.id.imageEmployee)));
        for (int id : new int[]{R.id.txtEmployeeDate, R.id.txtEmployeeTime, R.id.ivclock, R.id.txtEmployeeLoc, R.id.ivLoc}) {
            assertEquals(View.GONE, holder.itemView.findViewById(id).getVisibility());
        }

        // A failed refresh must still make the second request, yet keep the two rows already
        // shown.
        answers.put("GetEmployeeLocationList_V1", new MockResponse().setResponseCode(500));
        report.sendBroadcast(new Intent("refreshList"));
        await(() -> calls("GetEmployeeLocationList_V1") == 2 && report.findViewById(R.id.prgView).getVisibility() == View.GONE);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void mapShowsThePunch() {
        EmployeePunchDetailActivity report = report("0");
        ((RecyclerView) report.findViewById(R.id.listEmployee)).getChildAt(0).findViewById(R.id.mapView).performClick();
        ViewOnMapActivity map = next(report);
        idle();
        assertEquals("16 Dec 2026", text(map, R.id.txtDate));
        assertEquals("Marker 16 Dec 2026 at 23.0225,72.5714\nCamera at 23.0225,72.5714 zoom 17.0", text(map, R.id.map));
        assertEquals(View.GONE, map.findViewById(R.id.lyt_btn).getVisibility());

        // Started with a date but no position, the screen toasts and places no marker.
        ViewOnMapActivity nowhere = Robolectric.buildActivity(ViewOnMapActivity.class, new Intent().putExtra("date", "16 Dec 2026")).setup().get();
        idle();
        assertEquals("Location not Found!", ShadowToast.getTextOfLatestToast());
        assertFalse(text(nowhere, R.id.map).contains("Marker"));
    }

    @Test
    public void menuOpensItsScreens() {
        EmployeePunchDetailActivity report = report("1");
        assertTrue(((Toolbar) report.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.registerSchool).isVisible());
        // canRegisterSchool "1" shows the item; each menu item starts its screen, and the punch
        // screen gets flag 0.
        shadowOf(report).clickMenuItem(R.id.registerSchool);
        assertTrue(next(report) instanceof SchoolListActivity);
        shadowOf(report).clickMenuItem(R.id.addLoctaionEmployee);
        MainActivity punch = next(report);
        assertEquals(0, punch.getIntent().getIntExtra("flag", -1));
    }

    @Test
    public void logoutFromDrawerAndMenu() {
        EmployeePunchDetailActivity report = report("0");
        shadowOf(report).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", common.getSession(Constvalue.IS_LOGIN));

        ((NavigationView) report.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", common.getSession(Constvalue.IS_LOGIN));
        assertTrue(next(report) instanceof LoginActivity);
    }

    @Test
    public void failedAnswersShowTheEmptyView() {
        logIn("7");
        // A Response of "0" toasts the server message and swaps the list for the empty view.
        answer("GetEmployeeLocationList_V1", "{\"Response\":\"0\",\"Message\":\"No punch found.\"}");
        EmployeePunchDetailActivity report = Robolectric.buildActivity(EmployeePunchDetailActivity.class).setup().get();
        await(() -> "No punch found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, report.findViewById(R.id.empty_punch_list).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.listEmployee).getVisibility());

        answers.put("GetEmployeeLocationList_V1", new MockResponse().setResponseCode(500));
        report.sendBroadcast(new Intent("refreshList"));
        // An HTTP 500 on refresh leaves the empty view showing.
        await(() -> report.findViewById(R.id.prgView).getVisibility() == View.GONE && requests.size() == 2);
        assertEquals(View.VISIBLE, report.findViewById(R.id.empty_punch_list).getVisibility());

        // Offline, the refresh is refused before any request: the toast shows the no-internet
        // message and the request count stays 2.
        online(false);
        report.sendBroadcast(new Intent("refreshList"));
        idle();
        assertEquals(Constvalue.MsgNoInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests.size());
    }
}
