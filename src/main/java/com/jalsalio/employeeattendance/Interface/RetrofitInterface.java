/*
 * Retrofit declarations of every HTTP call here: login, the employee location and school lists,
 * the upload details lookup, saving an employee or school location, and a photo upload by PUT.
 * Retrofit generates the implementation at runtime and URL-encodes each @Query value; a null value
 * leaves that parameter out of the request. The two list calls share one response model,
 * EmployeeLocationDetailModal, the record type both adapters display.
 */
package com.jalsalio.employeeattendance.Interface;

import com.jalsalio.employeeattendance.Modal.EmployeeLocationDetailModal;
import com.jalsalio.employeeattendance.Modal.LoginModel;
import com.jalsalio.employeeattendance.Modal.UploadPhotosModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitInterface {
    /**
     * Only pwd travels in the form body; the user name, device and app details are sent as query
     * parameters.
     */
    @FormUrlEncoded
    @POST("Mandir/VerifyPassword")
    Call<LoginModel> GetVerifyPassword(@Query("user_name") String username,
                                       @Field("pwd") String pwd,
                                       @Query("DeviceId") String DeviceId,
                                       @Query("devciedetails") String devciedetails,
                                       @Query("AppName") String AppName,
                                       @Query("VersionCode") String VersionCode,
                                       @Query("platform") String platform
    );

    /**
     * The query names are sent exactly as written, so their casing (userId, appName) differs from
     * the login call's AppName and must match what the server expects.
     */
    @GET("Mandir/GetEmployeeLocationList_V1")
    Call<EmployeeLocationDetailModal> GetEmployeeLocation(@Query("userId") String userid,
                                                          @Query("appName") String AppName,
                                                          @Query("appVersion") String VersionCode,
                                                          @Query("CodeVersion") String CodeVersion,
                                                          @Query("appPlatform") String platform);
    /**
     * Takes the same parameters as GetEmployeeLocation and returns the same model, only from a
     * different path.
     */
    @GET("Mandir/GetSchoolList")
    Call<EmployeeLocationDetailModal> GetSchoolList(@Query("userId") String userid,
                                                          @Query("appName") String AppName,
                                                          @Query("appVersion") String VersionCode,
                                                          @Query("CodeVersion") String CodeVersion,
                                                          @Query("appPlatform") String platform);
    /**
     * isFrom and Device_Id are sent along with the user; the parameter here is spelled userid in
     * lowercase.
     */
    @GET("Mandir/GetS3Details")
    Call<UploadPhotosModel> GetS3Details(@Query("userid") String userid,
                                         @Query("isFrom") String isFrom,
                                         @Query("Device_Id") String Device_Id,
                                         @Query("appName") String AppName,
                                         @Query("appVersion") String VersionCode,
                                         @Query("CodeVersion") String CodeVersion,
                                         @Query("appPlatform") String platform);

    /**
     * Although it records data, this is a GET, so the photo value, the coordinates and
     * TimeForAttendanceApp all travel URL-encoded in the query string.
     */
    @GET("Mandir/SetEmployeeLocation")
    Call<LoginModel> SetEmployeeLocation(@Query("User_Id") String userId,
                                       @Query("photo") String photo,
                                       @Query("lat") String lat,
                                       @Query("lon") String lon,
                                       @Query("appName") String AppName,
                                       @Query("appVersion") String VersionCode,
                                       @Query("CodeVersion") String CodeVersion,
                                       @Query("appPlatform") String platform,
                                         @Query("TimeForAttendanceApp") String TimeForAttendanceApp);

    /**
     * Keyed by schoolId rather than by a user id, and it sends no photo or time value.
     */
    @GET("Mandir/SetSchoolLocation")
    Call<LoginModel> SetSchoolLocation(@Query("schoolId") String schoolId,
                                              @Query("lat") String lat,
                                              @Query("lon") String lon,
                                              @Query("appName") String AppName,
                                              @Query("appVersion") String VersionCode,
                                              @Query("CodeVersion") String CodeVersion,
                                       @Query("appPlatform") String platform);

    /** Uploads the punch photo to the address that GetS3Details answered. */
    @PUT
    Call<ResponseBody> UploadPhoto(@Url String url, @Body RequestBody photo);
}
