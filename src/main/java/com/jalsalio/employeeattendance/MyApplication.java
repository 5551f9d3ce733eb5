package com.jalsalio.employeeattendance;

import android.app.Application;

import com.jalsalio.employeeattendance.Interface.RetrofitInterface;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {
    private RetrofitInterface retrofitInterface;

    /**
     * Built on Constvalue.BASE_URL when first asked, so whatever sets BASE_URL before that points
     * every call of the app at it.
     */
    public RetrofitInterface getRetroFitInterface() {
        if (retrofitInterface == null) {
            retrofitInterface = new Retrofit.Builder()
                    .baseUrl(Constvalue.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitInterface.class);
        }
        return retrofitInterface;
    }
}
