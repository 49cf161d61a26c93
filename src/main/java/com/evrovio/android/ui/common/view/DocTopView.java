/*
 * Shows a doctor header with avatar, name and title, section, hospital, like count and a like
 * button. setDocTop fills every field, and hasLauded sets the count, the icon and the local liked
 * flag. When logged out, tapping like opens the login screen. When logged in and not yet liked,
 * the tap plays an animation, marks the flag and raises DoctorIntroBase_laud on the host; taps
 * after that do nothing. The tap does not change the count, so the host refreshes it through
 * hasLauded or setClickLaud.
 */
package com.evrovio.android.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;

public class DocTopView extends RelativeLayout {

	private BaseActivity mFragmentActivity;
	private BaseFragment mFragment;
	
	private Context mContext;
	private ImageView mIvAvatar;
	private ImageView mIvLaud;//点赞按钮
	private TextView mTvName;//姓名
	private TextView mTvProTitle;//职称
	private TextView mTvSection;//科室
	private TextView mTvHospital;//医院名称
	private TextView mTvLaudCount;//点赞数量
	
	/**
	 * Records whether the current user has liked this doctor and gates the like tap. hasLauded,
	 * setClickLaud and the tap itself each set it.
	 */
	private boolean isClickLaud = false;//是否点赞
	
	public DocTopView(BaseActivity fragmentActivity) {
		super(fragmentActivity);
		 mFragmentActivity = fragmentActivity;
		 mContext = mFragmentActivity;
		initView();
	}

	public DocTopView(BaseFragment baseFragment) {
		super(baseFragment.getActivity());
		mFragment = baseFragment;
		mContext = mFragment.getActivity();
		initView();
	}

	private void initView(){
		View.inflate(getContext(), R.layout.view_doc_top, this);
		mIvAvatar = (ImageView)findViewById(R.id.iv_avatar);
		mIvLaud = (ImageView)findViewById(R.id.iv_laud);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvProTitle = (TextView)findViewById(R.id.tv_pro_title);
		mTvSection = (TextView)findViewById(R.id.tv_section);
		mTvHospital = (TextView)findViewById(R.id.tv_hospital);
		mTvLaudCount = (TextView)findViewById(R.id.tv_laud_count);
		
		mIvLaud.setOnClickListener(mLaudClickListener);
	}
	
	/** 初始化医生头像信息 */
	public void setDocTop(Doctor doctor){
		ImageLoaderUtils.displaySmallImage(mContext, mIvAvatar, doctor.getIcon(), null, R.drawable.default_doctor_avatar, false);
		// A full-width space separates name and title. For example, a 2-character name and the
		// title "Prof" give a 7-character string whose spans cover indexes 2 to 7, the space plus
		// title, in the lighter color and textSize_m size.
		String nameAndTitle = doctor.getName()+"\u3000"+doctor.getPro_title();
		SpannableString ss = new SpannableString(nameAndTitle);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_light)), doctor.getName().length(), nameAndTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.textSize_m)), doctor.getName().length(), nameAndTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvName.setText(ss);
		mTvProTitle.setText(doctor.getPro_title());
		mTvSection.setText(doctor.getSection());
		mTvHospital.setText(doctor.getHospital());
		hasLauded(doctor);
	}
	
	/** 该医生是否点赞 */
	@SuppressLint("NewApi") 
	public void hasLauded(Doctor doctor){
		mTvLaudCount.setText(String.valueOf(doctor.getLike_count()));
		// Only a value of 1 counts as liked; any other value shows the unliked icon.
		if (doctor.getLike_clicked() == 1) {
			mIvLaud.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc_lauded));
			isClickLaud = true;
		} else {
			mIvLaud.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc_unlaud));
			isClickLaud = false;
		}
	}
	
	/**
	 * As a field initializer, this listener exists before the constructor body runs initView,
	 * which attaches it.
	 */
	private OnClickListener mLaudClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (UserCache.getInstance().getCurrentUserID() == 0) {
				// 未登录,跳登录页
				if (mFragmentActivity != null) {
					mFragmentActivity.startActivity(new Intent(mFragmentActivity, LoginActivity.class));
				} else if (mFragment != null) {
					mFragment.getActivity().startActivity(new Intent(mFragment.getActivity(), LoginActivity.class));
				}
			} else {
				if (!isClickLaud) {//点赞
					mIvLaud.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.scale_laud));
					// The flag is set before the request goes out, so further taps are ignored
					// until setClickLaud or hasLauded clears it.
					isClickLaud = true;
					// 给服务器发通知(点赞)
					if (mFragment != null) {
						mFragment.requestEvent(Request.DoctorIntroBase_laud);
					} else {
						mFragmentActivity.requestEvent(Request.DoctorIntroBase_laud);
					}
				}
			}
		}
	};
	
	/** 全局刷新是否点赞后要调用 */
	public void setClickLaud(boolean isClickLaud){
		// Changes only the flag, not the icon or the count; hasLauded updates all three from a
		// Doctor.
		this.isClickLaud = isClickLaud;
	}
	
}
