package com.jalsalio.employeeattendance.Interface;

import com.jalsalio.employeeattendance.Modal.LoginModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Interface {
    @GET("Mandir/VerifyPassword")
    Call<LoginModel> GetVerifyPassword(@Query("user_name") String username,
                                       @Query("pwd") String pwd,
                                       @Query("DeviceId") String DeviceId,
                                       @Query("devciedetails") String devciedetails,
                                       @Query("AppName") String AppName,
                                       @Query("VersionCode") String VersionCode,
                                       @Query("platform") String platform
    );
}
