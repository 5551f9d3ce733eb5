/*
 * Wraps a Context and its private preferences file named by Constvalue.PREF_NAME, through which
 * the instance methods store and read session strings and string sets, check connectivity and
 * apply slide transitions. Static helpers read the package version, collect device identifiers,
 * decode image files and append timestamped entries to a log file. writelog asks CreateLogFolder
 * for the external folder, and CreateLogFolder asks CheckExternalSdCardPresent about mount state.
 * The constructor must get a non-null Context before any instance method runs, since every one of
 * them uses the stored Context or preferences.
 */
package com.jalsalio.employeeattendance.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.jalsalio.employeeattendance.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

public class Common {

    Context activity;
    public SharedPreferences settings;

    public Common (Context activity) {
        super();
        this.activity = activity;
        if (settings == null) {
            // Opens the same MODE_PRIVATE file that ClearSharedPreferences empties, so clearing it
            // removes every value set through setSession.
            settings = activity.getSharedPreferences(Constvalue.PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    final static String tag = "CommonClass";

    /**
     * Stays null, so getSessionImgBack returns null for a missing key rather than an empty set.
     */
    Set<String> set = null;

     public static String GetAppVersion(Context _context)
    {
        try {
            // Get the version from the PackageInfo
            PackageInfo packageInfo;
            packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            // The int versionCode is turned into text by concatenation, e.g. 12 becomes "12"; any
            // failure gives "0" instead.
            return packageInfo.versionCode +"";
        }
        catch (Exception ex)
        {
            Log.e(tag,
                    "Exception CreateLogFolder() 133"
                            + ex.getMessage() + "::::" + ex.getStackTrace());
            return "0";
        }
    }

    public static String GetAppVersionName(Context _context)
    {
        try {
            // Get the version from the PackageInfo
            PackageInfo packageInfo;
            packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            // Concatenation turns a null versionName into the text "null"; "0" is returned only
            // when the lookup throws.
            return packageInfo.versionName +"";
        }
        catch (Exception ex)
        {
            Log.e(tag,
                    "Exception CreateLogFolder() 133"
                            + ex.getMessage() + "::::" + ex.getStackTrace());
            return "0";
        }
    }
    public static Long GetTimeTicks()
    {
        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 5,999 ms
        // gives 5.
        return (System.currentTimeMillis() / 1000L);
    }
    public static void showToast(final Context context, final String message) {
        try{
            // Any exception from building or showing the toast is caught, so callers on any thread
            // never see it.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex){
            printStackTrace(ex);
        }
    }
    public boolean is_internet_connected() {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                // Returns true at the first network in CONNECTED state, except a network typed
                // "MOBILE" whose extra info is "IMS" (both compared case-insensitively), which is
                // skipped. An exception anywhere leaves the result false.
                NetworkInfo[] network_info = connectivity.getAllNetworkInfo();
                if (network_info != null) {
                    for (int i = 0; i < network_info.length; i++) {
                        if (network_info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!(network_info[i].getTypeName()
                                    .equalsIgnoreCase("MOBILE") && "IMS"
                                    .equalsIgnoreCase(network_info[i].getExtraInfo()))) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    public void setSession(String sessionVar, String sessionVal) {
        SharedPreferences.Editor editor = settings.edit();
        // commit writes to disk synchronously before returning, so a following getSession sees the
        // value.
        editor.putString(sessionVar, sessionVal).commit();
    }
    public void setSessionImgBck(String sessionVar, Set<String> sessionVal) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(sessionVar, sessionVal).commit();
    }

    public String getSession(String sessionVar) {
        // A missing key yields "" rather than null.
        return settings.getString(sessionVar, "");
    }
    public Set<String> getSessionImgBack(String sessionVar) {
        return settings.getStringSet(sessionVar, set);
    }
    //Go Right to Left
    public void onClickAnimation(Activity actvity) {
        try {
            // Takes effect only when called right after startActivity or finish on that Activity.
            actvity.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    //Go Left to Right
    public void onBackClickAnimation(Activity activity) {
        try {
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    public static void showLog(String tag, String logMessage) {
        try{
            Log.e(tag, logMessage);
        }
        catch (Exception ex){
            printStackTrace(ex);
        }
    }

    public void ClearSharedPreferences(Context context){
        // Removes all keys in the app's preference file, including the user id read by getUserId.
        SharedPreferences.Editor prefs = context.getSharedPreferences(Constvalue.PREF_NAME, Context.MODE_PRIVATE).edit();
        prefs.clear();
        prefs.commit();
    }

    public static String getDeviceDetails(Context activity) {
        String details;

        details = "";

        try {
            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Fields are joined by "|||" after a "Details: " prefix; if anything throws, the empty
            // string is returned.
            details = "Details: "
                    + android_id
                    + "|||"
                    + Build.DEVICE
                    + "|||"
                    + Build.MODEL
                    + "|||"
                    + Build.PRODUCT
                    + "|||"
                    + Build.VERSION.SDK
                    + "|||"
                    + Build.VERSION.RELEASE
                    + "|||"
                    + Build.MANUFACTURER
                    + "|||"
                    + Build.BRAND
                    + "|||"
                    + Build.HARDWARE
                    + "|||"
                    + Build.SERIAL;
        } catch (Exception ex) {
        }
        return details;
    }

    public static String getDeviceId(Context activity) {
        String details = "";
        try {
            // Returns "" when the lookup throws.
            details = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return details;
    }

    public String getUserId(){
        return getSession(Constvalue.USER_ID);
    }

    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution. A missing file returns null without
            // logging.
            o.inSampleSize = 1;

            FileInputStream fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis, null, o);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                fis.close();
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e1) {
            Log.e(
                    "Constants",
                    "decodeFile()797 Ex:"
                            + e1.getMessage()
                            + "::::::"
                            + e1.getStackTrace());
        }
        return b;
    }

    public static File CreateLogFolder() {

        File folder = null;

        try {
            // Both branches build the same path, so the folder is the same whatever the mount
            // state.
            if(CheckExternalSdCardPresent()){
                folder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "EmployeeAttendance");
            }
            else {
                folder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "EmployeeAttendance");
            }
            // have the object build the directory structure, if needed.

            if (!folder.exists()) {
                // create folder
                folder.mkdirs();
            }
        } catch (Exception e) {
            writelog(tag,
                    "Exception CreateLogFolder() 133"
                            + e.getMessage() + "::::" + e.getStackTrace());
        }
        // Null only if an exception occurs before the folder is assigned.
        return folder;
    }

    public static void writelog(String tag, String msg) {

        Log.e(tag, msg);
        File folder = CreateLogFolder();

        File logFile = new File(folder, "log.txt");

        // Check the log file size is more than 5mb, if so
        // delete the existing file
        long fsize = logFile.length();
        // The division is done on longs before widening, so the fraction is dropped: 5,121,023
        // bytes gives 5000 and the file is kept, while 5,121,024 bytes gives 5001 and the file is
        // deleted.
        double checksize = fsize / 1024;
        if (checksize > 5000) {
            logFile.delete();
        }

        PrintWriter logWriter = null;
        try {

            Time now = new Time();
            now.setToNow();

            String str = "";

            // If the file not present on the disk, create it
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            fsize = logFile.length();
            checksize = fsize / 1024;

            // The true flag opens in append mode, so each call adds an entry after the existing
            // ones.
            logWriter = new PrintWriter(new FileOutputStream(logFile, true));
            // The header reads day:month:year hour:minute:second without zero padding; month is
            // incremented because Time counts months from zero.
            str = "File  : " + tag + "    Date:" + now.monthDay + ":"
                    + (now.month + 1) + ":" + now.year + "    "
                    + +now.hour + ":" + now.minute + ":" + now.second
                    + "\n";

            str += "Log  : " + msg + "\n\n";
            logWriter.write(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logWriter != null) {
                // Flushing and closing in finally writes out whatever was buffered even if
                // building the entry threw.
                logWriter.flush();
                logWriter.close();
            }
        }
    }

    public static Boolean CheckExternalSdCardPresent() {

        // Starts true, so a failing state query reports the card as present.
        Boolean sdCardExist = true;

        try {
            // Only the MEDIA_MOUNTED state counts as present; read-only or removed states give
            // false.
            sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
        } catch (Exception ex) {
        }
        return sdCardExist;
    }

    public static void printStackTrace(Exception ex){
        try{
        }
        catch (Exception e){
        }
    }

}
