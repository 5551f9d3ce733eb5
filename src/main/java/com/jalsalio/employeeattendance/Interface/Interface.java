/*
 * Retrofit declaration of a single login call whose path, parameters and LoginModel result match
 * GetVerifyPassword in RetrofitInterface.
 */
package com.jalsalio.employeeattendance.Interface;

import com.jalsalio.employeeattendance.Modal.LoginModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Interface {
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
}
