/*
 * Lists doctors with avatar, name, professional title, department, hospital and specialty. A
 * tapped row opens the doctor intro screen and passes only that doctor's ID. setDoctors swaps in a
 * whole new list and refreshes. clearAll empties the current list in place, and since the adapter
 * holds the list the caller passed in, that caller's list is emptied too.
 */
package com.evrovio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ui.view.ImageViewCircle;
import com.evrovio.android.R;
import com.evrovio.android.ui.schedule.DoctorIntroActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 医生adapter
 * </p>
 */
public class DoctorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Never null, because the constructor and setDoctors fall back to an empty list.
     */
    private List<Doctor> mDoctors = new ArrayList<>();

    public DoctorAdapter(Context context, List<Doctor> doctors) {
        this.mContext = context;
        if (doctors != null) {
            mDoctors = doctors;
        }
    }

    public void setDoctors(List<Doctor> doctors) {
        this.mDoctors = doctors == null ? new ArrayList<Doctor>() : doctors;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list object and does not call notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public void clearAll() {
        mDoctors.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_doctor, null);
            viewHolder.mIvAvatar = (ImageViewCircle) convertView.findViewById(R.id.iv_avatar);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvProTitle = (TextView) convertView.findViewById(R.id.tv_pro_title);
            viewHolder.mTvSection = (TextView) convertView.findViewById(R.id.tv_section);
            viewHolder.mTvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.mTvGoodAt = (TextView) convertView.findViewById(R.id.tv_good_at);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Doctor doctor = mDoctors.get(position);
        ImageLoaderUtils.displaySmallImage(mContext, viewHolder.mIvAvatar, doctor.getIcon(), null,
                R.drawable.default_doctor_avatar, false);
        viewHolder.mTvProTitle.setText(doctor.getPro_title());
        viewHolder.mTvName.setText(doctor.getName());
        viewHolder.mTvSection.setText(doctor.getSection());
        viewHolder.mTvHospital.setText(doctor.getHospital());
        viewHolder.mTvGoodAt.setText(doctor.getGood_at());
        // A new listener is attached on each bind so a recycled row opens the doctor now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The doctor is looked up by position when the tap happens, so the list must still
                // hold that index at click time.
                onItemClickListener(position);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return mDoctors.size();
    }

    @Override
    public Object getItem(int position) {
        return mDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 跳转到详情页面
     * @param pos
     */
    private void onItemClickListener(int pos) {
        // mContext has to be able to start activities; a non-activity context needs the new-task
        // flag for this call.
        Intent intent = new Intent(mContext, DoctorIntroActivity.class);
        intent.putExtra("KEY_DOCTOR_ID", mDoctors.get(pos).getId());
        mContext.startActivity(intent);
    }

    /**
     * Caches the six child views of each inflated row.
     */
    class ViewHolder {
        ImageViewCircle mIvAvatar;
        TextView mTvName;
        TextView mTvProTitle;
        TextView mTvSection;
        TextView mTvHospital;
        TextView mTvGoodAt;
    }
}
