/*
 * Shows one point on a Google map, with latitude, longitude, a label and optional school details
 * taken from the launching intent's extras. When opened for a school (isFromSchool "1"), edit and
 * delete buttons appear. Edit opens MainActivity with the school id and name. Delete asks for
 * confirmation, then sends the school id with empty coordinates. On a "1" response it broadcasts
 * "refreshListSchool" so SchoolListActivity reloads, then closes. Without coordinates, the map
 * shows a toast instead of a marker.
 */
package com.jalsalio.employeeattendance.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class ViewOnMapActivity extends BaseActivity implements OnMapReadyCallback {
    TextView deleteBtn, editbtn, txtDate;
    ImageView mImgBack;
    Common common;
    ProgressBar prgDelete;
    LinearLayout lyt_btn;
    /**
     * Empty strings mean the value was not supplied. If lat or lon stays empty, onMapReady places
     * no marker.
     */
    String lat = "", lon = "", date = "";
    private GoogleMap mMap;
    /**
     * isFromSchool decides whether the edit and delete buttons show. schoolId is what the edit and
     * remove actions send.
     */
    String isFromSchool = "", schoolName = "", schoolId = "";
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_on_map);
        // Each extra defaults to "" when missing, so later isEmpty checks never see null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            date = getIntent().getExtras().getString("date", "");
            lon = getIntent().getExtras().getString("lon", "");
            lat = getIntent().getExtras().getString("lat", "");
            isFromSchool = getIntent().getExtras().getString("isFromSchool", "");
            schoolName = getIntent().getExtras().getString("schoolName", "");
            schoolId = getIntent().getExtras().getString("schoolId", "");
        }
        // The map fragment is only looked up here. getMapAsync is called last in onCreate, after
        // the extras are read and date may have been replaced, so onMapReady sees the final
        // values.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        common = new Common(this);
        mImgBack = findViewById(R.id.imgBack);
        txtDate = findViewById(R.id.txtDate);
        lyt_btn = findViewById(R.id.lyt_btn);
        editbtn = findViewById(R.id.editbtn);
        deleteBtn = findViewById(R.id.deletebtn);
        prgDelete = findViewById(R.id.prgDelete);
        mAdView = findViewById(R.id.adView);
        showBannerAd(mAdView);
        showFullScreenAd(ViewOnMapActivity.this);

        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ViewOnMapActivity.this, MainActivity.class);
                i.putExtra("flag", 1);
                i.putExtra("viewActivity", 1);
                i.putExtra("schoolId", schoolId);
                i.putExtra("schoolName", schoolName);
                startActivity(i);
                onClickAnimation();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewOnMapActivity.this);
                alertDialogBuilder.setTitle(R.string.msg_alert);
                alertDialogBuilder.setMessage(R.string.msg_exit);
                alertDialogBuilder.setIcon(R.mipmap.clock);
                alertDialogBuilder.setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Choosing yes starts the removal request; choosing no only dismisses the
                        // dialog.
                        setSchoolLocation();
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Only "1" (any case) shows the buttons. Any other value, including the "" default, hides
        // them.
        if (!isFromSchool.isEmpty() && isFromSchool.equalsIgnoreCase("1")) {
            lyt_btn.setVisibility(View.VISIBLE);
            // date is reused as the label. For a school, both the header text and the marker title
            // show the school name instead of the date.
            date = schoolName;
        } else {
            lyt_btn.setVisibility(View.GONE);
        }

        txtDate.setText(date);
        mImgBack.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                onBackPressed();

            }

        });
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Both strings must parse as decimal numbers, for example "12.97" and "77.59", because
        // Double.parseDouble is not guarded here.
        if (!lat.isEmpty() && !lon.isEmpty()) {
            LatLng you = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            mMap.addMarker(new MarkerOptions().position(you).title(date));
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(you));
            // moveCamera first centers the marker without animation, then the map animates to zoom
            // level 17.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        } else {
            Toast.makeText(ViewOnMapActivity.this, "Location not Found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress spinner, then asks the server to set the school's location to empty
     * values. On success the school list is told to reload and this screen closes; otherwise the
     * server's message is shown.
     */
    private void setSchoolLocation() {
        prgDelete.setVisibility(View.VISIBLE);
        RetrofitInterface retrofitInterface = ((MyApplication) getApplicationContext()).getRetroFitInterface();
        // Empty coordinates remove the school's saved location
        retrofitInterface.SetSchoolLocation(schoolId, "", "", Constvalue.APP_NAME, Common.GetAppVersion(ViewOnMapActivity.this), Constvalue.CODE_VERSION, Constvalue.PLATFORM).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                try {
                    LoginModel locationDetailModal = response.body();
                    if (locationDetailModal != null) {
                        if (locationDetailModal.getResponse() != null && !locationDetailModal.getResponse().isEmpty() && locationDetailModal.getResponse().equalsIgnoreCase("1")) {
                            Toast.makeText(ViewOnMapActivity.this, "Location Removed Successfully", Toast.LENGTH_SHORT).show();
                            // The broadcast action must match the IntentFilter that
                            // SchoolListActivity registers in onResume, or that list will not
                            // reload.
                            Intent in = new Intent();
                            in.setAction("refreshListSchool");
                            sendBroadcast(in);
                            // The screen closes only after the broadcast is sent, so the list is
                            // already refreshing when the user returns to it.
                            finish();
                            onBackClickAnimation();
                        } else {
                            Toast.makeText(ViewOnMapActivity.this, locationDetailModal.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Hidden for every parsed response. On success the activity is already
                    // finishing.
                    prgDelete.setVisibility(View.GONE);
                } catch (Exception e) {
                    prgDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // A network failure only hides the spinner. No message is shown, and the screen
                // stays open.
                prgDelete.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() and the exit animation follow the default back handling. The back image in the
        // header goes through this same path.
        finish();
        onBackClickAnimation();
    }
}
