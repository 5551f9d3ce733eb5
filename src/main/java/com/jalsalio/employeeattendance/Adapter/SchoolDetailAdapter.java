/*
 * Shows school rows built from the same EmployeeLocation records, displaying the school name and a
 * map icon. The map icon appears only when both latitude and longitude are non-empty. Tapping the
 * icon opens ViewOnMapActivity with the coordinates, the date, the school id and name, and
 * isFromSchool "1". Tapping the row opens that same map screen when coordinates exist; otherwise
 * it opens MainActivity with flag 1 and the school id and name. The Context must be a BaseActivity
 * for the transition call made after each launch.
 */
package com.jalsalio.employeeattendance.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalio.employeeattendance.Activity.MainActivity;
import com.jalsalio.employeeattendance.Activity.ViewOnMapActivity;
import com.jalsalio.employeeattendance.BaseActivity;
import com.jalsalio.employeeattendance.Modal.EmployeeLocationDetailModal;
import com.jalsalio.employeeattendance.R;
import com.jalsalio.employeeattendance.Utils.Common;

import java.util.List;

public class SchoolDetailAdapter extends RecyclerView.Adapter<SchoolDetailAdapter.CustomViewHolder> {

    /**
     * Held by reference from the constructor; its size sets the row count.
     */
    List<EmployeeLocationDetailModal.EmployeeLocation> employeeList;
    Context context;
    Common common;
    private long lastClickTime = 0;

    public SchoolDetailAdapter(Context c, List<EmployeeLocationDetailModal.EmployeeLocation> list) {
        this.context = c;
        this.employeeList = list;
        common = new Common(c);

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_school_location_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        try {
            // Declared final so both click listeners can capture the record bound at this moment.
            final EmployeeLocationDetailModal.EmployeeLocation school = employeeList.get(position);

            // The photo field carries the school name here
            if (school.getPhoto() != null && !school.getPhoto().isEmpty()) {
                holder.txtSchoolName.setVisibility(View.VISIBLE);
                // The name is parsed as HTML, so markup in it is rendered as styled text rather
                // than shown literally.
                holder.txtSchoolName.setText(Html.fromHtml(school.getPhoto()));
            } else {
                holder.txtSchoolName.setVisibility(View.GONE);
            }

            // Both coordinates must be non-null and non-empty. For example, lat "12.3" with lon ""
            // hides the icon, and a hidden (GONE) icon cannot receive the tap set below.
            if (school.getLat() != null && !school.getLat().isEmpty() && school.getLon() != null && !school.getLon().isEmpty()) {
                holder.mapView.setVisibility(View.VISIBLE);
            } else {
                holder.mapView.setVisibility(View.GONE);
            }

            holder.mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewOnMapActivity.class);
                    intent.putExtra("lat", school.getLat());
                    intent.putExtra("lon", school.getLon());
                    // The whole date string is passed as it is, whereas EmployeeDetailAdapter
                    // sends only the part before the first '#'.
                    intent.putExtra("date", school.getDate());
                    intent.putExtra("schoolId", school.getRowId());
                    intent.putExtra("schoolName", school.getPhoto());
                    intent.putExtra("isFromSchool", "1");
                    context.startActivity(intent);
                    ((BaseActivity) context).onClickAnimation();
                }
            });
            holder.lytSchoolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    // This is the same coordinate test used for the icon's visibility, so a row
                    // whose icon is hidden falls to the MainActivity branch.
                    if (school.getLon() != null && !school.getLon().isEmpty() && school.getLat() != null && !school.getLat().isEmpty()) {
                        intent = new Intent(context, ViewOnMapActivity.class);
                        intent.putExtra("lat", school.getLat());
                        intent.putExtra("lon", school.getLon());
                        intent.putExtra("date", school.getDate());
                        intent.putExtra("schoolId", school.getRowId());
                        intent.putExtra("schoolName", school.getPhoto());
                        intent.putExtra("isFromSchool", "1");
                    } else {
                        // No location yet: open the main screen for this school
                        intent = new Intent(context, MainActivity.class);
                        // flag is passed as an int extra, unlike isFromSchool, which is a String.
                        intent.putExtra("flag", 1);
                        intent.putExtra("schoolId", school.getRowId());
                        intent.putExtra("schoolName", school.getPhoto());
                    }
                    context.startActivity(intent);
                    ((BaseActivity) context).onClickAnimation();

                }
            });
        } catch (Exception e) {
            // A failure while binding is only logged, so the row keeps whatever views were already
            // set.
            Log.d("Employee:Exception91", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtSchoolName, txtSchoolDate, txtSchoolTime;
        ImageView imageEmployee, mapView;
        View line;
        LinearLayout lytSchoolLayout;

        /**
         * Looks the row's views up once when it is inflated so rebinding reuses them.
         */
        public CustomViewHolder(View view) {
            super(view);
            txtSchoolDate = view.findViewById(R.id.txtSchoolDate);
            txtSchoolTime = view.findViewById(R.id.txtSchoolTime);
            txtSchoolName = view.findViewById(R.id.txtSchoolName);
            lytSchoolLayout = view.findViewById(R.id.lytSchoolLayout);
            mapView = view.findViewById(R.id.mapView);
        }
    }


}
