package com.evrovio.android.ui.schedule;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.viewlistener.schedule.ScheduleDocVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.velroro.utils.ui.view.SearchView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.DoctorAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;
import com.evrovio.android.ui.common.view.TopView;

import java.util.List;

/**
 * Lists doctors for booking in a pull-to-refresh list with load-more, and opens a search page
 * through an animation. Refresh and load-more both issue Request.ScheduleDoc_docsCursor;
 * mCurrentAction records which one so the request side can ask through isRefreshOrLoad, and
 * results come back through setDocs or stopRefreshOrLoad. When scrolledBottom reports the end,
 * load-more is switched off and a footer tip is added, and a later refresh removes the footer and
 * switches load-more back on. Tapping the search bar grows the root layout and slides it up by the
 * top bar's height, then starts SearchDocActivity; its OK result runs the reverse animation.
 */
public class ScheduleDocActivity extends BaseActivity implements View.OnClickListener,ScheduleDocVListener,QLXListView.IXListViewListener{

	/**
	 * Request code for the search page; onActivityResult runs the return animation only for this
	 * code.
	 */
	private final int KEY_REQUESTCODE_SEARCH = 1;

	private View mLayoutRoot;

	private LinearLayout mTopView;

	private QLXListView mLvDoctor;

	private SearchView mSearchView;

	private ListBottomView mListBottomView;

	private DoctorAdapter mDoctorAdapter;

	/**
	 * Starts as Refresh so the first request from onCreate counts as a refresh.
	 */
	private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDoctorAdapter = new DoctorAdapter(this, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		mLayoutRoot = findViewById(R.id.layout_root);

		TopView topView = new TopView(this, getString(R.string.scheduledoc_title));
		mTopView = (LinearLayout) findViewById(R.id.layout_top);
		mTopView.addView(topView);

		mSearchView = (SearchView) findViewById(R.id.view_docsearch);
		mSearchView.setOnClickListener(this);

		mLvDoctor = (QLXListView) findViewById(R.id.lv_doctor);
		mLvDoctor.setAdapter(mDoctorAdapter);
		mLvDoctor.setPullRefreshEnable(true);
		mLvDoctor.setPullLoadEnable(true);
		mLvDoctor.setXListViewListener(this);
		requestEvent(Request.ScheduleDoc_docsCursor);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.view_docsearch){
			startSearchOutAnim();
		}
	}

	@Override
	public void onListViewRefresh() {
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		// A footer exists only after the end was reached; removing it restores load-more for the
		// fresh list.
		if(mListBottomView != null){
			mLvDoctor.removeFooterView(mListBottomView);
			mLvDoctor.setPullLoadEnable(true);
			mListBottomView = null;
		}
		requestEvent(Request.ScheduleDoc_docsCursor);
	}

	@Override
	public void onListViewLoadMore() {
		mCurrentAction = IViewListener.ListViewAction.LoadMore;
		requestEvent(Request.ScheduleDoc_docsCursor);
	}

	@Override
	public IViewListener.ListViewAction isRefreshOrLoad() {
		return mCurrentAction;
	}

	@Override
	public void setDocs(List<Doctor> docs) {
		// Both the refresh and load-more indicators are stopped, whichever one started the
		// request.
		mDoctorAdapter.setDoctors(docs);
		mLvDoctor.stopLoadMore();
		mLvDoctor.stopRefresh();
	}

	@Override
	public void stopRefreshOrLoad() {
		mLvDoctor.stopLoadMore();
		mLvDoctor.stopRefresh();
	}

	@Override
	public void showNoneNetworkView() {

	}

	@Override
	public void scrolledBottom() {
		mLvDoctor.setPullLoadEnable(false);
		// The footer is added once; later end reports only keep load-more off.
		if(mListBottomView == null){
			mListBottomView = new ListBottomView(this, getString(R.string.scheduledoc_list_bottom_tips));
			mLvDoctor.addFooterView(mListBottomView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SearchDocActivity sets RESULT_OK on back, so returning from it triggers the reverse
		// animation 500 ms later; other results go to the base class.
		if(resultCode == RESULT_OK && requestCode == KEY_REQUESTCODE_SEARCH){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startSearchInAnim();
				}
			}, 500);
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 向上布局消失，搜索页从下至上布局
	 */
	private void startSearchOutAnim(){
		final float originalY = mLayoutRoot.getY();
		final float originalHeight = mLayoutRoot.getHeight();
		// Example: with root height 1000 and top bar 100, height goes from 1000 to 1100 while
		// translationY goes from originalY to originalY minus 100, so the layout rises by the top
		// bar's height as it grows.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLayoutRoot.getHeight(), mLayoutRoot.getHeight() + mTopView.getHeight());
		valueAnimator.setDuration(getResources().getInteger(R.integer.doc_search_anim_duration));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = mLayoutRoot.getLayoutParams();
				float y = (Float) (animation.getAnimatedValue());
				layoutParams.height = (int) y;
				mLayoutRoot.setLayoutParams(layoutParams);
				mLayoutRoot.setTranslationY(originalY - y + originalHeight);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Started only after the animation ends, with no window transition, so the search
				// page replaces the moved layout without its own animation.
				startActivityForResult(new Intent(ScheduleDocActivity.this, SearchDocActivity.class), KEY_REQUESTCODE_SEARCH);
				overridePendingTransition(0, 0);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		valueAnimator.start();
	}

	/**
	 * 顶部向下布局，从搜索页反布局返回
	 */
	private void startSearchInAnim(){
		final float originalY = mLayoutRoot.getY();
		final float originalHeight = mLayoutRoot.getHeight();
		// Example: after the outward animation, height 1100 minus top bar 100 gives 1000; the
		// animated value runs 1000 to 1100, so y runs 0 to 100.
		final float resultHeight = mLayoutRoot.getHeight() - mTopView.getHeight();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(resultHeight, originalHeight);
		valueAnimator.setDuration(getResources().getInteger(R.integer.doc_search_anim_duration));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = mLayoutRoot.getLayoutParams();
				float y = (Float) (animation.getAnimatedValue());
				y = y - resultHeight;
				// Height shrinks from 1100 back to 1000 while translationY rises by 100, undoing
				// the outward move.
				layoutParams.height = (int) (originalHeight - y);
				mLayoutRoot.setLayoutParams(layoutParams);
				mLayoutRoot.setTranslationY(originalY + y);
			}
		});
		valueAnimator.start();
	}

}
