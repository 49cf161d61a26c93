/*
 * Lists consultations with the question text, a bracketed line of gender and age, the creation
 * date, and a replied or unreplied status label. Each row is built only from the Consultion at its
 * position. No click handlers are attached, so the adapter only displays data.
 */
package com.evrovio.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.utils.DateUtils;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsultionAdapter extends BaseAdapter {
    /**
     * Never null, because the constructor and setConsultions keep an empty list for null input.
     */
    private List<Consultion> mConsultions = new ArrayList<Consultion>();
    private Activity mActivity;

    public ConsultionAdapter(List<Consultion> entitys, Activity activity) {
        if (entitys != null) {
            mConsultions = entitys;
        }
        mActivity = activity;
    }

    public void setConsultions(List<Consultion> entitys) {
        this.mConsultions = entitys == null ? new ArrayList<Consultion>() : entitys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mConsultions.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mConsultions.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.item_consultion, null);
            viewHolder.mLayoutRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Consultion currentConsultion = mConsultions.get(position);
        // Age unit code 0 picks the year label, and any other code picks the month label. Example:
        // age 3 with unit code 1 gives the gender text and then 3 followed by the month string,
        // inside full-width brackets and separated by a full-width comma.
        String info = "（" + currentConsultion.getGender().getShow() + "，" + currentConsultion.getAge()
                + (currentConsultion.getAge_unitCode() == 0 ? mActivity.getString(R.string.wheel_ageunit_year)
                        : mActivity.getString(R.string.wheel_ageunit_month)) + "）";
        // A null question is shown as empty text.
        String question = currentConsultion.getQuestion() == null ? "" : currentConsultion.getQuestion();
        viewHolder.mTvContent.setText(question);
        viewHolder.mTvInfo.setText(info);

        // Set only for a positive time. Otherwise the time text is cleared.
        if (currentConsultion.getCreatetime() > 0l) {
            viewHolder.mTvTime
                    .setText(DateUtils.DateToStringByDay(mActivity, new Date(currentConsultion.getCreatetime())));
        } else {
            viewHolder.mTvTime.setText("");
        }
        // Only the Answered status gets the light color and the replied label. Every other status,
        // including null, gets the rose color and the unreplied label.
        if (currentConsultion.getStatus() == Consultion.Status.Answered) {
            // Each branch sets both the color and the text because recycled rows carry over the
            // previous row's state.
            viewHolder.mTvStatus.setTextColor(mActivity.getResources().getColor(R.color.text_color_light));
            viewHolder.mTvStatus.setText(mActivity.getString(R.string.ownconsult_replayed));

        } else {
            viewHolder.mTvStatus.setTextColor(mActivity.getResources().getColor(R.color.text_color_rose));
            viewHolder.mTvStatus.setText(mActivity.getString(R.string.ownconsult_unreplay));
        }

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip the lookups.
     */
    class ViewHolder {
        LinearLayout mLayoutRoot;
        TextView mTvInfo;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvStatus;
    }

}
