/*
 * Reads the mode and school from the intent extras, then wires the camera and submit buttons and
 * listens for location from the GPS and network providers. Each fix overwrites lat and lon, the
 * camera result sets photoFile, and a school pick sets schoolId. Submit reads all of these when
 * tapped, so it works with whatever is latest. A punch chains three calls: GetS3Details, the photo
 * upload to the returned URL, then SetEmployeeLocation, each started only from the success of the
 * one before. A school location is a single SetSchoolLocation call; both paths end in onSaved, and
 * every exit of a chain hides the progress bar its start showed.
 */
package com.jalsalio.employeeattendance.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.jalsalio.employeeattendance.BaseActivity;
import com.jalsalio.employeeattendance.Interface.RetrofitInterface;
import com.jalsalio.employeeattendance.Modal.EmployeeLocationDetailModal;
import com.jalsalio.employeeattendance.Modal.LoginModel;
import com.jalsalio.employeeattendance.Modal.UploadPhotosModel;
import com.jalsalio.employeeattendance.MyApplication;
import com.jalsalio.employeeattendance.R;
import com.jalsalio.employeeattendance.Utils.Common;
import com.jalsalio.employeeattendance.Utils.Constvalue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks the user's current location. With "flag" 0 it punches attendance: a camera photo, uploaded
 * where GetS3Details says, and the location go to SetEmployeeLocation. With "flag" 1 it sets the
 * location of the school in "schoolId", or of one the user picks when none is given (Add School).
 */
public class MainActivity extends BaseActivity implements LocationListener {
    /**
     * Request code passed to the camera and checked in onActivityResult, so results of any other
     * request are ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    Common common;
    TextView txtSchoolName, txtLocation;
    ImageView imgPhoto;
    Button btnCamera, btnSubmit;
    ProgressBar prgMain;
    LocationManager locationManager;
    RetrofitInterface service;
    /**
     * Null until a camera shot has been written; a failed write resets it, and a punch is refused
     * while it is null.
     */
    File photoFile;
    /**
     * Both stay 0 when the intent carries no extras, which selects punch mode; viewActivity 1 only
     * changes where a successful save returns to.
     */
    int flag = 0, viewActivity = 0;
    /**
     * lat and lon stay empty until the first fix, and submit refuses to send while either is
     * empty; an empty schoolId in school mode means the user must pick one.
     */
    String lat = "", lon = "", schoolId = "", schoolName = "";
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keys absent from the extras fall back to the defaults given here, which match the
        // fields' initial values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            flag = getIntent().getExtras().getInt("flag", 0);
            viewActivity = getIntent().getExtras().getInt("viewActivity", 0);
            schoolId = getIntent().getExtras().getString("schoolId", "");
            schoolName = getIntent().getExtras().getString("schoolName", "");
        }
        common = new Common(this);
        // One Retrofit interface is shared by the app, so every call here goes to the base URL it
        // was built on.
        service = ((MyApplication) getApplicationContext()).getRetroFitInterface();
        txtSchoolName = findViewById(R.id.txtSchoolName);
        txtLocation = findViewById(R.id.txtLocation);
        imgPhoto = findViewById(R.id.imgPhoto);
        btnCamera = findViewById(R.id.btnCamera);
        btnSubmit = findViewById(R.id.btnSubmit);
        prgMain = findViewById(R.id.prgMain);
        mAdView = findViewById(R.id.adView);
        // Both ad helpers decide from the stored ad setting whether anything shows.
        showBannerAd(mAdView);
        showFullScreenAd(MainActivity.this);

        // Only 0 means punch; any other flag value takes the school branch, which hides the photo
        // views since no photo is sent.
        if (flag == 0) {
            setTitle("Punch Attendance");
            txtSchoolName.setVisibility(View.GONE);
        } else {
            setTitle("School Location");
            imgPhoto.setVisibility(View.GONE);
            btnCamera.setVisibility(View.GONE);
            txtSchoolName.setText(schoolName);
            // With no school passed in, the picker opens at once and tapping the name reopens it;
            // with a school given, the name is only shown and cannot be changed here.
            if (schoolId.isEmpty()) {
                txtSchoolName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSchoolList();
                    }
                });
                getSchoolList();
            }
        }

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera returns only a small thumbnail in the
                // result extras under "data", which onActivityResult saves.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, so the first missing thing is the one reported:
                // connection, then location, then the photo (punch only), then the school (school
                // mode only). For example, in school mode with a fix but no school picked, the
                // toast asks for a school and nothing is sent.
                if (!isOnline()) {
                    Toast.makeText(MainActivity.this, Constvalue.MsgNoInternet, Toast.LENGTH_SHORT).show();
                } else if (lat.isEmpty() || lon.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Location not found yet, please wait.", Toast.LENGTH_SHORT).show();
                } else if (flag == 0 && photoFile == null) {
                    Toast.makeText(MainActivity.this, "Please take a photo.", Toast.LENGTH_SHORT).show();
                } else if (flag == 0) {
                    getS3Details();
                } else if (schoolId.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please select a school.", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown here and hidden by onSaved on either an answer or a failure.
                    prgMain.setVisibility(View.VISIBLE);
                    service.SetSchoolLocation(schoolId, lat, lon, Constvalue.APP_NAME, Common.GetAppVersion(MainActivity.this),
                            Constvalue.CODE_VERSION, Constvalue.PLATFORM).enqueue(onSaved("refreshListSchool"));
                }
            }
        });

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is registered before network, and each enabled provider's last known fix is
            // applied at once, so when both have one the network fix is shown until a new update
            // arrives. Zero time and distance ask for every update.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this);
                    Location lastLocation = locationManager.getLastKnownLocation(provider);
                    if (lastLocation != null) {
                        onLocationChanged(lastLocation);
                    }
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "Please allow the location permission.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Kept as the text of the doubles, e.g. 23.0225 becomes "23.0225", and sent as such.
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        txtLocation.setText("Latitude: " + lat + "\nLongitude: " + lon);
    }

    // Abstract before API 30, so they stay for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Saves the camera's photo as a JPEG under Constvalue.PDF_FILE_PATH and shows the saved file. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or one without extras, leaves the previous photo and photoFile
        // unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            try {
                File folder = new File(Constvalue.PDF_FILE_PATH);
                folder.mkdirs();
                // The time ticks give each shot a new file name, so older shots are not
                // overwritten.
                photoFile = new File(folder, "Punch_" + Common.GetTimeTicks() + ".jpg");
                FileOutputStream out = new FileOutputStream(photoFile);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The image view is filled from the saved file, so what is shown is what the punch
                // will upload.
                imgPhoto.setImageBitmap(Common.decodeFile(photoFile));
            } catch (IOException e) {
                // Cleared so submit asks for a photo again instead of uploading a partly written
                // file.
                photoFile = null;
                Common.writelog("MainActivity", "onActivityResult() Error::" + e.getMessage());
            }
        }
    }

    /** Asks where the photo goes, uploads it there, then sends the punch with that address. */
    private void getS3Details() {
        // Hidden again on every failure path below, or by onSaved at the end of the chain.
        prgMain.setVisibility(View.VISIBLE);
        service.GetS3Details(common.getUserId(), "0", Common.getDeviceId(this), Constvalue.APP_NAME, Common.GetAppVersion(this),
                Constvalue.CODE_VERSION, Constvalue.PLATFORM).enqueue(new Callback<UploadPhotosModel>() {
            @Override
            public void onResponse(Call<UploadPhotosModel> call, Response<UploadPhotosModel> response) {
                final UploadPhotosModel modal = response.body();
                // Only a Response of "1" (any case) goes on; a missing body, as from an HTTP
                // error, shows a generic message since there is no server message to show.
                if (modal == null || !"1".equalsIgnoreCase(modal.getResponse())) {
                    prgMain.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, modal == null ? "Photo upload failed." : modal.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same URL is the upload target here and the photo reference sent with the
                // punch, so the punch points at the file just uploaded.
                service.UploadPhoto(modal.getUrl(), RequestBody.create(MediaType.parse("image/jpeg"), photoFile)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a 2xx upload answer sends the punch; the position sent is lat and
                        // lon as they are now, not when submit was tapped.
                        if (response.isSuccessful()) {
                            service.SetEmployeeLocation(common.getUserId(), modal.getUrl(), lat, lon, Constvalue.APP_NAME,
                                    Common.GetAppVersion(MainActivity.this), Constvalue.CODE_VERSION, Constvalue.PLATFORM,
                                    String.valueOf(Common.GetTimeTicks())).enqueue(onSaved("refreshList"));
                        } else {
                            prgMain.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this, "Photo upload failed.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        prgMain.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<UploadPhotosModel> call, Throwable t) {
                prgMain.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On "1": the server's message, the broadcast that reloads the list behind this screen, and
     * back to that list. Any other answer shows the server's message and the screen stays.
     */
    private Callback<LoginModel> onSaved(final String refreshAction) {
        // Shared by both modes; only the broadcast action differs, "refreshList" for punches and
        // "refreshListSchool" for schools.
        return new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                prgMain.setVisibility(View.GONE);
                LoginModel modal = response.body();
                // Success only on a Response of "1" (any case); a missing body hides the progress
                // bar and shows nothing, leaving the screen open for another try.
                if (modal != null && "1".equalsIgnoreCase(modal.getResponse())) {
                    Toast.makeText(MainActivity.this, modal.getMessage(), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(refreshAction));
                    // Opened from the map of the school, which shows its old location: the list
                    // comes back instead.
                    if (viewActivity == 1) {
                        Intent list = new Intent(MainActivity.this, SchoolListActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to the list instance already in the
                        // back stack and closes the screens above it, instead of stacking a new
                        // list.
                        list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(list);
                    }
                    // Runs on every success, whether or not the list was restarted above.
                    finish();
                    onBackClickAnimation();
                } else if (modal != null) {
                    Toast.makeText(MainActivity.this, modal.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                prgMain.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /** Add School gave no school: the user picks one of theirs. Photo carries a school's name. */
    private void getSchoolList() {
        // Hidden again in both callbacks.
        prgMain.setVisibility(View.VISIBLE);
        service.GetSchoolList(common.getUserId(), Constvalue.APP_NAME, Common.GetAppVersion(this), Constvalue.CODE_VERSION,
                Constvalue.PLATFORM).enqueue(new Callback<EmployeeLocationDetailModal>() {
            @Override
            public void onResponse(Call<EmployeeLocationDetailModal> call, Response<EmployeeLocationDetailModal> response) {
                prgMain.setVisibility(View.GONE);
                EmployeeLocationDetailModal modal = response.body();
                if (modal != null && "1".equalsIgnoreCase(modal.getResponse())) {
                    final List<EmployeeLocationDetailModal.EmployeeLocation> schools = modal.getEmployeeLocation();
                    // One dialog entry per school, in the server's order, so the tapped index
                    // picks the same school from the list.
                    String[] names = new String[schools.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = schools.get(i).getPhoto();
                    }
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Select School")
                            .setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the school that the next submit sends; the dialog can
                                    // be reopened to change it before then.
                                    schoolId = schools.get(which).getRowId();
                                    schoolName = schools.get(which).getPhoto();
                                    txtSchoolName.setText(schoolName);
                                }
                            })
                            .show();
                } else if (modal != null) {
                    Toast.makeText(MainActivity.this, modal.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EmployeeLocationDetailModal> call, Throwable t) {
                prgMain.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates registered in onCreate, so no fix reaches this screen after it is
        // gone.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onBackPressed() {
        // finish and the back animation follow the default back handling, the same exit as after a
        // successful save.
        super.onBackPressed();
        finish();
        onBackClickAnimation();
    }
}
