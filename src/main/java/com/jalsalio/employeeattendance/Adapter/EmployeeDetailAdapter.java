/*
 * Binds employee location records to recycled list rows that show a photo, a date, a time and a
 * location, with a map button per row. The photo is loaded from its address by Glide, or a
 * built-in profile image is shown when none is given. The date, time and location are split out of
 * the record's single date string, and the views for any missing part are hidden. Tapping the map
 * icon opens ViewOnMapActivity with the record's coordinates. The Context must be a BaseActivity,
 * because the click handler casts it to run the transition animation.
 */
package com.jalsalio.employeeattendance.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsalio.employeeattendance.Activity.ViewOnMapActivity;
import com.jalsalio.employeeattendance.BaseActivity;
import com.jalsalio.employeeattendance.Modal.EmployeeLocationDetailModal;
import com.jalsalio.employeeattendance.R;
import com.jalsalio.employeeattendance.Utils.Common;

import java.util.List;

public class EmployeeDetailAdapter extends RecyclerView.Adapter<EmployeeDetailAdapter.CustomViewHolder> {

    /**
     * Assigned directly from the constructor argument, not copied, so getItemCount and
     * onBindViewHolder read whatever that list holds when they run.
     */
    List<EmployeeLocationDetailModal.EmployeeLocation> employeeList;
    Context context;
    Common common;
    String[] dateParts;
    int isFrom;
    private long lastClickTime = 0;

    public EmployeeDetailAdapter(Context c, List<EmployeeLocationDetailModal.EmployeeLocation> list) {
        this.context = c;
        this.employeeList = list;
        common = new Common(c);

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_employee_location_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        try {
            final EmployeeLocationDetailModal.EmployeeLocation employee = employeeList.get(position);
            // The animation is loaded and attached on every bind, so recycled rows fade in again
            // each time they are rebound.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            holder.cardMain.setAnimation(animation);

            // A photo address is used only when it is both non-null and non-empty. The same
            // profile drawable serves as both the placeholder and the error image, so a failed
            // load looks the same as a record with no photo.
            if (employee.getPhoto() != null && !employee.getPhoto().isEmpty()) {
                final String picture = employee.getPhoto();
                Glide.with(context)
                        .load(picture)
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.profile1)
                        .error(R.drawable.profile1)
                        .into(holder.imageEmployee);

            } else {
                // Clearing cancels any Glide load still pending on this recycled ImageView.
                // Otherwise a previous row's photo could arrive later and overwrite the default
                // image set on the next line.
                Glide.clear(holder.imageEmployee);
                holder.imageEmployee.setImageResource(R.drawable.profile1);
            }
            // Date field holds "date#time#location"
            if (employee.getDate() != null && !employee.getDate().isEmpty()) {
                String date = employee.getDate();
                // For example, "d#t#loc" splits into three parts and fills all three views, while
                // "d" gives one part and hides time and location. String.split drops trailing
                // empty strings, so "d##" also yields one part, while "#t" yields an empty first
                // part.
                String[] parts = date.split("#");
                holder.txtEmployeeDate.setVisibility(View.VISIBLE);
                // Each part is parsed as HTML, so markup in the server text is rendered as styled
                // text.
                holder.txtEmployeeDate.setText(Html.fromHtml(parts[0]));
                if (parts.length > 1) {
                    holder.txtEmployeeTime.setVisibility(View.VISIBLE);
                    holder.ivclock.setVisibility(View.VISIBLE);
                    holder.txtEmployeeTime.setText(Html.fromHtml(parts[1]));
                } else {
                    // Each branch sets visibility both ways because holders are reused; a row
                    // without a time must not keep the time views that an earlier row made
                    // visible.
                    holder.txtEmployeeTime.setVisibility(View.GONE);
                    holder.ivclock.setVisibility(View.GONE);
                }
                if (parts.length > 2) {
                    holder.txtEmployeeLocation.setVisibility(View.VISIBLE);
                    holder.ivLoc.setVisibility(View.VISIBLE);
                    holder.txtEmployeeLocation.setText(Html.fromHtml(parts[2]));
                } else {
                    holder.ivLoc.setVisibility(View.GONE);
                    holder.txtEmployeeLocation.setVisibility(View.GONE);
                }

            } else {
                // With no date string, all five date, time and location views are hidden together.
                holder.txtEmployeeDate.setVisibility(View.GONE);
                holder.txtEmployeeTime.setVisibility(View.GONE);
                holder.ivclock.setVisibility(View.GONE);
                holder.ivLoc.setVisibility(View.GONE);
                holder.txtEmployeeLocation.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures the final employee, so a tap
            // always refers to the record last bound to this holder.
            holder.mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent intent = new Intent(context, ViewOnMapActivity.class);
                        intent.putExtra("lat", employee.getLat());
                        intent.putExtra("lon", employee.getLon());
                        if (employee.getDate() != null && !employee.getDate().isEmpty()) {
                            // Only the first '#' part is sent, so the map screen gets the date
                            // without the time or location; the extra is left out when the date
                            // string is empty.
                            intent.putExtra("date", employee.getDate().split("#")[0]);
                        }
                        // "0" marks the launch as coming from an employee row; SchoolDetailAdapter
                        // sends "1".
                        intent.putExtra("isFromSchool", "0");
                        context.startActivity(intent);
                        ((BaseActivity) context).onClickAnimation();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged, and the row's views not yet updated keep
            // what they showed before.
            Log.d("Employee:Exception91", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtEmployeeName, txtEmployeeLocation, txtEmployeeDate, txtEmployeeTime;
        ImageView imageEmployee, mapView, ivclock, ivLoc;
        View line;
        CardView cardMain;

        /**
         * Looks the views up once per inflated row so binding does not repeat the findViewById
         * searches.
         */
        public CustomViewHolder(View view) {
            super(view);
            txtEmployeeDate = view.findViewById(R.id.txtEmployeeDate);
            txtEmployeeTime = view.findViewById(R.id.txtEmployeeTime);
            txtEmployeeLocation = view.findViewById(R.id.txtEmployeeLoc);
            txtEmployeeName = view.findViewById(R.id.txtEmployeeName);
            imageEmployee = view.findViewById(R.id.imageEmployee);
            cardMain = view.findViewById(R.id.cardMain);
            mapView = view.findViewById(R.id.mapView);
            ivLoc = view.findViewById(R.id.ivLoc);
            ivclock = view.findViewById(R.id.ivclock);


        }
    }

}
