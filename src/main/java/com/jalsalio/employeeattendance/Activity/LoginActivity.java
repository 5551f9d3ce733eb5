/*
 * Login screen that checks both fields are filled, then sends the credentials with device details.
 * On response "1" it stores the session values that EmployeePunchDetailActivity reads (IS_LOGIN,
 * user id, email, first name, store link) and opens that screen in a cleared task. On API 23 and
 * above, init first asks for any missing storage and camera permissions under request code 1. The
 * location request follows when that result arrives, or at once if both were already granted.
 */
package com.jalsalio.employeeattendance.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.jalsalio.employeeattendance.BaseActivity;
import com.jalsalio.employeeattendance.Interface.RetrofitInterface;
import com.jalsalio.employeeattendance.Modal.LoginModel;
import com.jalsalio.employeeattendance.MyApplication;
import com.jalsalio.employeeattendance.R;
import com.jalsalio.employeeattendance.Utils.Common;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    EditText edtUserId,edtPass;
    MyApplication myApplication;
    TextView txtLogin;
    ProgressBar prgLogin;
    Common common;
    private AdView mAdView;

    //Permission
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; the action bar is hidden
        // too, leaving a full-screen layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        init();
    }

    public void init(){
        mAdView = findViewById(R.id.adView);
        showBannerAd(mAdView);

        common = new Common(this);
        txtLogin = findViewById(R.id.btnLogin);
        edtUserId = findViewById(R.id.edtUserId);
        prgLogin = findViewById(R.id.prgLogin);
        edtPass= findViewById(R.id.edtPass);

        // verify does not use this field; it gets the Retrofit interface from the instance
        // returned by getApplicationContext().
        myApplication = new MyApplication();

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty for verify to run. Otherwise each empty field gets
                // its own inline error, so leaving both empty marks both.
                if((edtUserId.getText().toString() != null && !edtUserId.getText().toString().isEmpty()) && (edtPass.getText().toString() != null && !edtPass.getText().toString().isEmpty())){
                    verify();
                }else{

                    if(edtUserId.getText().toString() == null || edtUserId.getText().toString().isEmpty()){
                        edtUserId.setError("Please enter Username!");
                    }
                    if(edtPass.getText().toString() == null || edtPass.getText().toString().isEmpty()){
                        edtPass.setError("Please enter Password!");
                    }
                }
            }
        });

        // Missing permissions are joined with commas and then split. With both missing, the string
        // becomes "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.CAMERA", which
        // splits into two entries; with only camera missing there is one. With none missing, the
        // string stays empty and is not sent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String permission = "";
            Boolean blnRequest = false;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission = permission + Manifest.permission.WRITE_EXTERNAL_STORAGE;
                blnRequest = true;
            }

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (blnRequest) {
                    permission = permission + "," + Manifest.permission.CAMERA;
                } else {
                    permission = permission + Manifest.permission.CAMERA;
                    blnRequest = true;
                }
            }

            String[] Permission = permission.split(",");
            if (permission != null && !permission.isEmpty()) {
                ActivityCompat.requestPermissions(this, Permission, 1);
            } else {
                // Location uses its own request code, 99, so its result can be told apart from the
                // storage and camera request. Android takes one request at a time, so while that
                // one is pending, location is asked once it is answered.
                checkLocationPermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage and camera request. Location is asked next whatever the user
        // granted or refused.
        if (requestCode == 1) {
            checkLocationPermission();
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it either shows an
     * explanation dialog before requesting (when Android says a rationale is due) or requests
     * directly, and returns false. Cancel calls this method again, so the dialog reappears while
     * the rationale still applies.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(LoginActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkLocationPermission();
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Offline: a toast only, no request. Online: sends user id, password, ANDROID_ID and device
     * details, plus the fixed app name, code version and platform.
     */
    public void verify(){
        if (isOnline()) {
            prgLogin.setVisibility(View.VISIBLE);
            try {
                // ANDROID_ID identifies this device to the server, together with the details
                // string from Common.getDeviceDetails.
                final String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String DeviceDeatils = Common.getDeviceDetails(this);

                RetrofitInterface service = ((MyApplication) getApplicationContext()).getRetroFitInterface();
                service.GetVerifyPassword(edtUserId.getText().toString(),edtPass.getText().toString(),deviceID,DeviceDeatils,Constvalue.APP_NAME,Constvalue.CODE_VERSION,Constvalue.PLATFORM).enqueue(new Callback<LoginModel>() {
                    @Override
                    public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                        try {
                            LoginModel modal = response.body();

                            // A null body throws here, and the catch below shows that exception's
                            // message as a toast.
                            if (modal.getResponse().equalsIgnoreCase("1")) {
                                // The session is written before starting the punch screen, because
                                // its onCreate reads IS_LOGIN, USER_ID, the name, the email and
                                // the store link.
                                common.setSession(Constvalue.IS_LOGIN,"1");
                                common.setSession(Constvalue.USER_ID,modal.getUserID());
                                common.setSession(Constvalue.USER_EMAIlID,modal.getEmailid());
                                common.setSession(Constvalue.USER_FNAME,modal.getFName());
                                common.setSession(Constvalue.PLAY_STORE_LINK,modal.getFullUrl());
                                Intent ii = new Intent(LoginActivity.this, EmployeePunchDetailActivity.class);
                                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(ii);
                                onClickAnimation();
                                prgLogin.setVisibility(View.GONE);
                                finish();
                            } else {
                                // Any other response value keeps the user here and shows the
                                // server's message.
                                Toast.makeText(LoginActivity.this,modal.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            prgLogin.setVisibility(View.GONE);
                        }catch (Exception e){
                            Toast.makeText(LoginActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                            prgLogin.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginModel> call, Throwable t) {
                        // On a network or conversion error, the throwable's message is shown and
                        // the spinner is hidden.
                        Toast.makeText(LoginActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                        prgLogin.setVisibility(View.GONE);
                    }
                });
            }catch (Exception e){
                prgLogin.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, Constvalue.MsgNoInternet, Toast.LENGTH_SHORT).show();
        }
    }
}
