/*
 * Fetches the signed-in user's school locations from the remote API and shows them in a list, with
 * a progress bar while loading and an empty-state layout when nothing comes back. onCreate wires
 * the views and runs the first fetch. The add button opens MainActivity to add a school. A
 * receiver listening for the "refreshListSchool" action re-runs the fetch; ViewOnMapActivity sends
 * that action after removing a school's location. The receiver is registered in onResume and
 * unregistered in onDestroy.
 */
package com.jalsalio.employeeattendance.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.jalsalio.employeeattendance.Adapter.SchoolDetailAdapter;
import com.jalsalio.employeeattendance.BaseActivity;
import com.jalsalio.employeeattendance.Interface.RetrofitInterface;
import com.jalsalio.employeeattendance.Modal.EmployeeLocationDetailModal;
import com.jalsalio.employeeattendance.MyApplication;
import com.jalsalio.employeeattendance.R;
import com.jalsalio.employeeattendance.Utils.Common;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolListActivity extends BaseActivity {

    Common common;
    SchoolDetailAdapter schoolDetailAdapter;
    RecyclerView listSchool;
    Button btnAddSchool;
    ProgressBar prgViewSchool;
    LinearLayout empty_school_list;
    private BroadcastReceiver mBroadCastReceiver;
    /**
     * Starts empty. A successful response replaces this reference with the server's list, and that
     * same list object is handed to the new adapter.
     */
    private List<EmployeeLocationDetailModal.EmployeeLocation> mSchoolList = new ArrayList<>();
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("School");
        }

        listSchool = findViewById(R.id.listSchool);
        btnAddSchool = findViewById(R.id.btnAddSchool);
        prgViewSchool = findViewById(R.id.prgViewSchool);
        empty_school_list = findViewById(R.id.empty_school_list);
        // Common is read for the session user id that identifies whose schools are requested.
        common = new Common(SchoolListActivity.this);
        mAdView = findViewById(R.id.adView);
        showBannerAd(mAdView);
        showFullScreenAd(SchoolListActivity.this);
        listSchool.setLayoutManager(new LinearLayoutManager(this));
        // The list loads once here. Later reloads happen only when the refresh broadcast arrives.
        getSchoolLocationDetails();

        btnAddSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SchoolListActivity.this, MainActivity.class);
                // ViewOnMapActivity's edit button sends this same flag, but it also sends
                // "viewActivity", "schoolId" and "schoolName"; here only the flag goes.
                i.putExtra("flag", 1);
                startActivity(i);
                onClickAnimation();
            }
        });
        // The receiver is only built here. It receives nothing until onResume registers it with
        // the matching filter.
        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The action is compared ignoring case. It must match the string
                    // ViewOnMapActivity.setSchoolLocation broadcasts after a removal.
                    if (intent.getAction() != null && (intent.getAction().equalsIgnoreCase("refreshListSchool"))) {
                        getSchoolLocationDetails();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * When online, shows the progress bar and requests the list for the session user, plus app
     * name, version, code version and platform. When offline, shows the empty state and a toast
     * without making a request. Exceptions thrown while building or enqueuing the call are only
     * printed.
     */
    private void getSchoolLocationDetails() {
        try {
            if (isOnline()) {
                prgViewSchool.setVisibility(View.VISIBLE);
                RetrofitInterface retrofitInterface = ((MyApplication) getApplicationContext()).getRetroFitInterface();
                // The request is asynchronous. Retrofit on Android delivers onResponse and
                // onFailure on the main thread, so the callbacks can touch views directly.
                retrofitInterface.GetSchoolList(common.getSession(Constvalue.USER_ID), Constvalue.APP_NAME, Common.GetAppVersion(SchoolListActivity.this), Constvalue.CODE_VERSION, Constvalue.PLATFORM).enqueue(new Callback<EmployeeLocationDetailModal>() {
                    @Override
                    public void onResponse(Call<EmployeeLocationDetailModal> call, Response<EmployeeLocationDetailModal> response) {
                        try {
                            EmployeeLocationDetailModal locationDetailModal = response.body();
                            if (locationDetailModal != null) {
                                // This clears the list that the current adapter holds.
                                mSchoolList.clear();
                                // Only a response code of "1" (any case) counts as success. For
                                // example, "0", an empty string or null goes to the else branch,
                                // which shows the server's message.
                                if (locationDetailModal.getResponse() != null && !locationDetailModal.getResponse().isEmpty() && locationDetailModal.getResponse().equalsIgnoreCase("1")) {
                                    empty_school_list.setVisibility(View.GONE);
                                    listSchool.setVisibility(View.VISIBLE);
                                    mSchoolList = locationDetailModal.getEmployeeLocation();
                                    // A fresh adapter is built on every successful reload instead
                                    // of updating the old one, so the RecyclerView always shows
                                    // the latest list.
                                    schoolDetailAdapter = new SchoolDetailAdapter(SchoolListActivity.this, mSchoolList);
                                    listSchool.setAdapter(schoolDetailAdapter);
                                } else {
                                    empty_school_list.setVisibility(View.VISIBLE);
                                    listSchool.setVisibility(View.GONE);
                                    Toast.makeText(SchoolListActivity.this, locationDetailModal.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Hidden whether or not a body was parsed. With a null body, for
                            // example on an HTTP error, the list and empty views keep whatever
                            // state they had before.
                            prgViewSchool.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // Any exception while reading the body or updating the views falls
                            // back to the empty state.
                            empty_school_list.setVisibility(View.VISIBLE);
                            listSchool.setVisibility(View.GONE);
                            prgViewSchool.setVisibility(View.GONE);
                        }

                        // The banner ad loads after every completed request, on both the success
                        // and failure paths.
                        LinearLayout adContainer = findViewById(R.id.banner_container);
                        showFbBannerAd(getApplicationContext(), adContainer);
                    }

                    @Override
                    public void onFailure(Call<EmployeeLocationDetailModal> call, Throwable t) {
                        prgViewSchool.setVisibility(View.GONE);
                        empty_school_list.setVisibility(View.VISIBLE);
                        listSchool.setVisibility(View.GONE);

                        LinearLayout adContainer = findViewById(R.id.banner_container);
                        showFbBannerAd(getApplicationContext(), adContainer);
                    }
                });

            } else {
                empty_school_list.setVisibility(View.VISIBLE);
                listSchool.setVisibility(View.GONE);
                Toast.makeText(SchoolListActivity.this, Constvalue.MsgNoInternet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The action-bar up arrow is routed through onBackPressed, so it closes the screen
                // with the same animation as the back key.
                case android.R.id.home:
                    onBackPressed();
                    break;
                default:
                    break;
            }

        } catch (Exception exc) {
            Log.e("SchoolListActivity", "onOptionsItemSelected() Error:436:" + exc.getMessage());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() and the back animation run after the default back handling, so the activity
        // closes and plays the exit transition.
        finish();
        onBackClickAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume, so a refresh sent while ViewOnMapActivity is in
        // front reaches this activity.
        IntentFilter intentFilter = new IntentFilter("refreshListSchool");
        registerReceiver(mBroadCastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created in onCreate, so this check only guards against onCreate not
        // having reached that point.
        if (mBroadCastReceiver != null) {
            unregisterReceiver(mBroadCastReceiver);
        }
    }
}
