/*
 * Shows the signed-in employee's punch and location records in a list, with a navigation drawer
 * for logout and an options menu. onCreate checks the IS_LOGIN session value and may show an
 * update prompt. It then builds the drawer and list and loads records through
 * getEmployeeLocationDetails, which also runs again whenever a "refreshList" broadcast arrives.
 * The network callback and onCreateOptionsMenu share viewRegister and menuItem, so the
 * register-school item is shown correctly whichever of the two runs first. User id, name and email
 * are read from the session through Common, and the ad id and ad flag from each response are
 * written back to it.
 */
package com.jalsalio.employeeattendance.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.jalsalio.employeeattendance.Adapter.EmployeeDetailAdapter;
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

public class EmployeePunchDetailActivity extends BaseActivity {
    DrawerLayout drawerLayout;
    MenuItem menuItem;
    Toolbar mToolbar;
    Common common;
    RecyclerView listEmployee;
    LinearLayout empty_punch_list;
    NavigationView navigationView;
    TextView userName, userEmail;
    TextView appversiontxt;
    ProgressBar prgView;
    LinearLayout ll_logout;
    /**
     * Replaced on each successful load rather than filled in place: the current list is cleared
     * first, then the response's list takes its place and a new adapter is built around it.
     */
    private List<EmployeeLocationDetailModal.EmployeeLocation> mPunchList = new ArrayList<>();
    private AdView mAdView,mAdViewNav;
    EmployeeDetailAdapter employeeDetailAdapter;
    private BroadcastReceiver mBroadCastReceiver;

    /**
     * Set to 1 when the last successful load allowed school registration, otherwise 0.
     * onCreateOptionsMenu reads it in case the menu is built after the response arrives.
     */
    int viewRegister = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        common = new Common(this);
        // Treats the user as signed out when IS_LOGIN is null, empty or "0". The flags start
        // LoginActivity in a fresh task, clearing this one.
        if ((common.getSession(Constvalue.IS_LOGIN) == null) || (common.getSession(Constvalue.IS_LOGIN).isEmpty()) ||(common.getSession(Constvalue.IS_LOGIN).equalsIgnoreCase("0"))) {
            Intent ii = new Intent(this, LoginActivity.class);
            ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(ii);
        }

        // A non-empty store link (LoginActivity saves it from the login response) brings up the
        // update dialog before the layout is set.
        if (common.getSession(Constvalue.PLAY_STORE_LINK) != null && !common.getSession(Constvalue.PLAY_STORE_LINK).equalsIgnoreCase("")) {
            showAppVersionUpdateAlert(common.getSession(Constvalue.PLAY_STORE_LINK));
        }

        setContentView(R.layout.activity_employee_punch_detail);

        mAdView = findViewById(R.id.adView);
        showBannerAd(mAdView);

        showFullScreenAd(this);

        setTitle("Punch Report");
        listEmployee = findViewById(R.id.listEmployee);
        empty_punch_list = findViewById(R.id.empty_punch_list);
        prgView = findViewById(R.id.prgView);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The drawer's name, email, version and logout views live in its first header view, not in
        // the activity layout.
        View header = navigationView.getHeaderView(0);
        userName = header.findViewById(R.id.username);
        userEmail = header.findViewById(R.id.userEmail);
        appversiontxt = header.findViewById(R.id.appversiontxt);

        ll_logout = header.findViewById(R.id.ll_logout);
        userName.setText(common.getSession(Constvalue.USER_FNAME));
        userEmail.setText(common.getSession(Constvalue.USER_EMAIlID));
        appversiontxt.setText(Common.GetAppVersionName(this));
        mToolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(mToolbar);

        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match whether the drawer is open or closed.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        if (drawerLayout != null)
            drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOutAlert();
            }
        });
        listEmployee.setLayoutManager(new LinearLayoutManager(this));
        // Records load only when IS_LOGIN is exactly "1", ignoring case.
        if ((common.getSession(Constvalue.IS_LOGIN) != null) && (!common.getSession(Constvalue.IS_LOGIN).isEmpty()) &&(common.getSession(Constvalue.IS_LOGIN).equalsIgnoreCase("1"))) {
            getEmployeeLocationDetails();
        }

        // The receiver is built here but only registered in onResume, with a filter for the
        // "refreshList" action.
        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("refreshList")) {
                        getEmployeeLocationDetails();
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
     * Yes sets IS_LOGIN to "0", leaving the other session values as they are, and restarts at
     * LoginActivity in a cleared task. No just closes the dialog.
     */
    private void LogOutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EmployeePunchDetailActivity.this);
        builder.setTitle(R.string.logout_alert);
        builder.setMessage(R.string.logout_exit);
        builder.setIcon(R.mipmap.clock);
        builder.setPositiveButton(getString(R.string.logout_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent ii = new Intent(EmployeePunchDetailActivity.this, LoginActivity.class);
                common.setSession(Constvalue.IS_LOGIN, "0");
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                onBackClickAnimation();

            }
        });

        builder.setNegativeButton(getString(R.string.logout_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Offline, it hides the list and spinner, shows the empty view and a toast. Online, it shows
     * the spinner and sends an async request with the stored user id, app name, app version, code
     * version and platform. The reply fills the list or shows the empty view.
     */
    private void getEmployeeLocationDetails() {
        try {
            if (isOnline()) {
                prgView.setVisibility(View.VISIBLE);
                RetrofitInterface service = ((MyApplication) getApplicationContext()).getRetroFitInterface();
                service.GetEmployeeLocation(common.getSession(Constvalue.USER_ID), Constvalue.APP_NAME, Common.GetAppVersion(this),Constvalue.CODE_VERSION,Constvalue.PLATFORM).enqueue(new Callback<EmployeeLocationDetailModal>() {
                    @Override
                    public void onResponse(Call<EmployeeLocationDetailModal> call, Response<EmployeeLocationDetailModal> response) {
                        try {
                            EmployeeLocationDetailModal modal = response.body();
                            // A null body skips the list update entirely, so the list and empty
                            // view keep their earlier state and only the spinner is hidden.
                            if (modal != null) {
                                mPunchList.clear();
                                if (modal.getResponse() != null && (!modal.getResponse().isEmpty() &&modal.getResponse().equalsIgnoreCase("1"))) {
                                    listEmployee.setVisibility(View.VISIBLE);
                                    empty_punch_list.setVisibility(View.GONE);

                                    // The value is compared with "1", ignoring case. If the menu
                                    // has not been built yet, menuItem is null;
                                    // onCreateOptionsMenu then applies viewRegister when the menu
                                    // is created.
                                    if (modal.getcanRegisterSchool().equalsIgnoreCase("1")){
                                        viewRegister = 1;
                                        if(menuItem != null) {
                                            menuItem.setVisible(true);
                                        }
                                    }else{
                                        viewRegister = 0;
                                    }

                                    mPunchList = modal.getEmployeeLocation();
                                    employeeDetailAdapter = new EmployeeDetailAdapter(EmployeePunchDetailActivity.this, mPunchList);
                                    // The ad id and Google-ad flag come with each successful
                                    // response and are kept in the session.
                                    common.setSession(Constvalue.Ad_ID,modal.getappid());
                                    common.setSession(Constvalue.IS_GOOGLEAD,modal.getisGoogleAd());
                                    listEmployee.setAdapter(employeeDetailAdapter);

                                } else {
                                    listEmployee.setVisibility(View.GONE);
                                    empty_punch_list.setVisibility(View.VISIBLE);
                                    Toast.makeText(EmployeePunchDetailActivity.this, modal.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            prgView.setVisibility(View.GONE);
                        }catch (Exception e){
                            // Any exception while handling the response falls back to the empty
                            // view with the spinner hidden.
                            listEmployee.setVisibility(View.GONE);
                            empty_punch_list.setVisibility(View.VISIBLE);
                            prgView.setVisibility(View.GONE);
                        }
                        // The banner is loaded after every response, whether or not it succeeded.
                        LinearLayout linearLayout = findViewById(R.id.banner_container);
                        showFbBannerAd(getApplicationContext(), linearLayout);
                    }

                    @Override
                    public void onFailure(Call<EmployeeLocationDetailModal> call, Throwable t) {
                        prgView.setVisibility(View.GONE);
                        listEmployee.setVisibility(View.GONE);
                        empty_punch_list.setVisibility(View.VISIBLE);

                        LinearLayout linearLayout = findViewById(R.id.banner_container);
                        showFbBannerAd(getApplicationContext(), linearLayout);
                    }
                });
            } else {
                listEmployee.setVisibility(View.GONE);
                prgView.setVisibility(View.GONE);
                empty_punch_list.setVisibility(View.VISIBLE);
                Toast.makeText(EmployeePunchDetailActivity.this, Constvalue.MsgNoInternet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.add_location, menu);
             menuItem  = menu.findItem(R.id.registerSchool);
             menuItem.setVisible(false);

             if(viewRegister == 1){
                 menuItem.setVisible(true);
             }
        } catch (Exception e) {
            Common.writelog("FeesPayActivity", "onCreateOptionsMenu()535 Error::" + e.getMessage());
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The dialog cannot be cancelled. Update opens the link with ACTION_VIEW, and Cancel goes to
     * the home screen. Both then finish this activity, so the user cannot stay without choosing.
     */
    public void showAppVersionUpdateAlert(final String weblink) {
        try {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(EmployeePunchDetailActivity.this);
            alertDialogBuilder.setTitle("Update information");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("New update of apps is available kindly update your app from Google Playsore.");
            alertDialogBuilder.setIcon(R.drawable.ic_system_update_black_24dp);
            alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
                    startActivity(intent);
                    finish();

                }
            });

            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialogBuilder.show();

        } catch (Exception e) {
            // Errors while building or showing the dialog are only logged, so the screen carries
            // on without the prompt.
            Common.writelog("StartupActivity_PostExecute:", "Exception:" + e.getMessage() + "_Stacktrace:" + e.getStackTrace());
            Common.writelog("SplashActivity", "Exception:1743 AddMultipleGCMRegistration " + e.getMessage() + "::::" + e.getStackTrace());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addLoctaionEmployee:
                Intent flowViewIntent = new Intent(EmployeePunchDetailActivity.this, MainActivity.class);
                flowViewIntent.putExtra("flag",0);
                startActivity(flowViewIntent);
                onClickAnimation();
                return true;
            case R.id.logout:
                LogOutAlert();
                break;
            case R.id.registerSchool:
                Intent schoolIntent= new Intent(EmployeePunchDetailActivity.this, SchoolListActivity.class);
                startActivity(schoolIntent);
                onClickAnimation();
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered each time the activity resumes, so a "refreshList" broadcast reloads the list
        // through getEmployeeLocationDetails.
        IntentFilter inIntentFilter = new IntentFilter("refreshList");
        registerReceiver(mBroadCastReceiver, inIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only here, when the activity is destroyed.
        if (mBroadCastReceiver != null) {
            unregisterReceiver(mBroadCastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling and finish, the back transition animation is played.
        super.onBackPressed();
        finish();
        onBackClickAnimation();
    }
}
