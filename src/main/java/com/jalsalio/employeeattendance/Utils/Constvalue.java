/*
 * Holds shared keys and settings: preference key names, the preference file name, request codes,
 * an ad unit id, an external storage path and the web API base addresses. Common uses PREF_NAME
 * for its preference file and USER_ID for getUserId.
 */
package com.jalsalio.employeeattendance.Utils;

import android.os.Environment;

import java.io.File;

public class Constvalue {

    /**
     * Preference keys are not final, so a reassignment at runtime changes which key later reads
     * and writes use.
     */
    public static String USER_ID = "UserId";
    public static String IS_LOGIN = "UserIsLogin";
    public static String USER_FNAME = "UserName";
    public static String USER_EMAIlID = "UserEmail";
    public static String PLAY_STORE_LINK = "link";
    public static String IS_GOOGLEAD = "isgooglead";
    public static String Ad_ID = "adid";
    /**
     * Built once, when the class first loads, from the external storage root at that moment.
     */
    public static String PDF_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "Attendance" +
            File.separator + "PunchPic";



    public static final String MsgNoInternet = "Please enable internet to get updated data.";
    public static final String CODE_VERSION = "1";
    public static final String APP_NAME = "1";
    public static final String PLATFORM = "0";

    public static final int UPDATE_STUDENT_ID = 102;

    public static final int FEEDBACK_REQUEST_UPDATED_ID = 101;

    public static final String adCurrentCount = "addcount";
    public static final String INTERSTITIAL_ADD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";



    /**
     * Common's constructor and ClearSharedPreferences both open the file with this name, so
     * changing it moves all stored session data to a new file.
     */
    public static String PREF_NAME = "EmployeeAttendance.pref";

    //------------Permission-----------
    public static final String PERMISSION_KEY="permissionkey";

    public static final String HWPDF = "HomeworkPdf";



    public static String BASE_URL = "http://webapi.service.example/api/";
    public static String BASE_URL_TEST="http://testwebapi.service.example/api/";


}
