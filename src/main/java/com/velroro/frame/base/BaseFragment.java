/*
 * Like BaseActivity, binds a presenter from UIParser, forwards lifecycle hooks and requestEvent to
 * it, and reroutes explicit launches of fragment classes into FragActivity. Its host must
 * implement IFragHandledInterface; onStart registers the fragment there, so the host sends back
 * presses to it first.
 */
package com.velroro.frame.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroro.frame.Request;
import com.velroro.frame.UIParser;
import com.velroro.frame.utils.FrameUtil;

public class BaseFragment extends Fragment implements IViewListener {

	private BasePresenter<BaseFragment> mPresenter;
	protected IFragHandledInterface mFragHandledInterface;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = UIParser
				.getCurrentPresenter((Class<? extends BaseFragment>) getClass());
		if (mPresenter != null)
			mPresenter.setViewListener(this);

		// Checked after the presenter is bound; a host that does not implement
		// IFragHandledInterface fails here with ClassCastException rather than later in onStart.
		if (!(getActivity() instanceof IFragHandledInterface)){
			throw new ClassCastException("Activity must extends BaseActivity");
		}
		mFragHandledInterface = (IFragHandledInterface) getActivity();
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override public void onStart() {
		super.onStart();
		// Every start re-registers this fragment, so the most recently started fragment receives
		// the host's back presses.
		mFragHandledInterface.setSelectedFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPresenter != null && mPresenter instanceof IViewLifeAction)
			((IViewLifeAction)mPresenter).onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPresenter != null && mPresenter instanceof IViewLifeAction)
			((IViewLifeAction)mPresenter).onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPresenter != null && mPresenter instanceof IViewLifeAction)
			((IViewLifeAction)mPresenter).onResume();
	}

	@Override public void requestEvent(Request key) {
		if (mPresenter != null)
			mPresenter.requestEvent(key);
	}

	@Override public void startActivity(Intent intent) {
		// When detached from an activity the launch is silently dropped; otherwise it follows the
		// same rerouting as BaseActivity.startActivity, with the no-animation override applied on
		// the host.
		if (getActivity() != null) {
			if (intent.getComponent() == null) {
				super.startActivity(intent);
			}else {
				String targetClsName = intent.getComponent().getClassName();
				try {
					Class<?> targetCls = Class.forName(targetClsName);
					if (FrameUtil.judgeFrag(targetCls)) {
						intent.setClass(getActivity(),FragActivity.class);
						intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						super.startActivity(intent);
						getActivity().overridePendingTransition(0,0);
					}else {
						super.startActivity(intent);
					}
				} catch (ClassNotFoundException e) {
					super.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Same as startActivity, keeping the request code; the support Fragment's super call routes
	 * the result to this fragment's onActivityResult.
	 */
	@Override public void startActivityForResult(Intent intent, int requestCode) {
		if (getActivity() != null) {
			if (intent.getComponent() == null) {
				super.startActivityForResult(intent, requestCode);
			}else {
				String targetClsName = intent.getComponent().getClassName();
				try {
					Class<?> targetCls = Class.forName(targetClsName);
					if (FrameUtil.judgeFrag(targetCls)) {
						intent.setClass(getActivity(),FragActivity.class);
						intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						super.startActivityForResult(intent, requestCode);
						getActivity().overridePendingTransition(0,0);
					}else {
						super.startActivityForResult(intent, requestCode);
					}
				} catch (ClassNotFoundException e) {
					super.startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	/**
	 * True only while onBackPressed is calling the host; hosts read it through getIsBack so they
	 * do not hand the press straight back to this fragment.
	 */
	private boolean mIsBack = false;
	public void onBackPressed(){
		if (!mIsBack){
			mIsBack = true;
			// A detached fragment falls back to the host stored in onCreate, so the press still
			// reaches an activity; the flag is cleared afterwards so the next press is delegated
			// again.
			Activity host = getActivity() != null ? getActivity() : (Activity) mFragHandledInterface;
			host.onBackPressed();
			mIsBack = false;
		}
	}


	public boolean getIsBack() {
		return mIsBack;
	}
}
