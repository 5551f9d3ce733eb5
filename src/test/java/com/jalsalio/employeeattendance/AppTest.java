/*
 * Before each test, starts a local MockWebServer whose dispatcher records every request. It
 * answers each request from the answers map by its last path segment, or with 404 when nothing is
 * set. BASE_URL is pointed at that server before any screen exists, and MyApplication builds its
 * Retrofit interface on first use, so the app's calls reach it. Tests set their answers first,
 * then build a screen, then use await, request and calls to wait for and inspect the traffic. The
 * remaining helpers set up the device: Wi-Fi, login, location, images and the next started screen.
 */
package com.jalsalio.employeeattendance;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalio.employeeattendance.Utils.Common;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The app on a device with Wi-Fi, its web API answered by a local server with what each test sets. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, since the dispatcher runs on the server's thread while the test
     * reads them.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected Common common;

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                List<String> path = request.getRequestUrl().pathSegments();
                // Keyed by the last segment, so "/api/GetEmployeeLocationList_V1?userId=7" looks
                // up "GetEmployeeLocationList_V1"; the query string takes no part.
                return answers.getOrDefault(path.get(path.size() - 1), new MockResponse().setResponseCode(404));
            }
        });
        server.start();
        Constvalue.BASE_URL = server.url("/api/").toString();
        online(true);
        common = new Common(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void answer(String call, String json) {
        answers.put(call, new MockResponse().setBody(json));
    }

    /** The device's Wi-Fi connected or not; its mobile data is off. */
    protected static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    protected void logIn(String userId) {
        // The session keys the app reads to treat the user as logged in; call this before building
        // a screen.
        common.setSession(Constvalue.IS_LOGIN, "1");
        common.setSession(Constvalue.USER_ID, userId);
    }

    /** Runs the main thread until done holds, as the app's callbacks arrive from other threads. */
    protected static void await(BooleanSupplier done) {
        // Ten seconds at most; each pass sleeps 10 ms so server threads can progress, then idles
        // the main looper so posted callbacks run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected long calls(String call) {
        // Matches "/" plus the name anywhere in the path with its query, e.g.
        // "/api/GetSchoolList?userId=7" counts for "GetSchoolList".
        return requests.stream().filter(r -> r.getPath().contains("/" + call)).count();
    }

    /** The last request of that call that reached the server, once it has. */
    protected RecordedRequest request(String call) {
        await(() -> calls(call) > 0);
        RecordedRequest found = null;
        // Walks all requests keeping the last match, so repeated calls yield the newest.
        for (RecordedRequest r : requests) {
            found = r.getPath().contains("/" + call) ? r : found;
        }
        return found;
    }

    /** The device's location permission granted and its GPS at this place. */
    protected static void locate(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idled so the simulated fix reaches listeners on the main looper before the test goes on.
        idle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A small photo of one colour, as a camera or the photo store gives it. */
    protected static Bitmap photo(int color) {
        // 8 by 8 pixels of one colour, so the middle pixel that pixel() reads is that colour.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    protected static Buffer png(int color) {
        Buffer png = new Buffer();
        // PNG is lossless, so decoding it gives back the exact colour that pixel() compares.
        photo(color).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        return png;
    }

    /** The colour in the middle of what the image view shows. */
    protected static int pixel(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            // Returns 0 for anything other than a bitmap, including no image at all, which is
            // never Color.RED.
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Starts, as Android would, the screen that this one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null && intent.getComponent() != null);
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the screen through creation and resume with the started intent, as
            // Android would on launch.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
