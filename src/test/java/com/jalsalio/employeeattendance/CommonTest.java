/*
 * Checks that Common.writelog appends entries to EmployeeAttendance/log.txt on external storage.
 * Also checks that is_internet_connected rejects a connected mobile network whose extra info is
 * "ims" and accepts one whose extra info is "internet".
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jalsalio.employeeattendance.Utils.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Job 12, and the connection rule that every screen's requests rest on. */
public class CommonTest extends AppTest {

    @Test
    public void writelogAppendsToTheLogFile() throws Exception {
        Common.writelog("First", "one");
        Common.writelog("Second", "two");
        List<String> log = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "EmployeeAttendance/log.txt").toPath());
        // Each entry writes a header line with the tag, then a "Log  : " line with the message;
        // the last message sits second to last, so one more line follows each entry.
        assertTrue(log.get(0).startsWith("File  : First    Date:"));
        assertEquals("Log  : one", log.get(1));
        assertEquals("Log  : two", log.get(log.size() - 2));
    }

    @Test
    public void mobileDataCountsUnlessOnlyForCalls() {
        // Wi-Fi goes offline and mobile is replaced below, so mobile alone decides the result.
        online(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The same connected network flips between offline and online on its extra info alone.
        mobile.setExtraInfo("ims");
        assertFalse(common.is_internet_connected());
        mobile.setExtraInfo("internet");
        assertTrue(common.is_internet_connected());
    }
}
