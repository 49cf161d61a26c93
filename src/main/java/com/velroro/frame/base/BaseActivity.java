/*
 * Binds a presenter obtained from UIParser for this runtime class, forwards pause, resume and
 * destroy to it when it implements IViewLifeAction, and passes requestEvent calls on to it. On API
 * 19 and up the status bar is made translucent and content views are padded below it. All four
 * launch overloads reroute explicit intents whose class FrameUtil.judgeFrag accepts into
 * FragActivity. Back presses go first to the fragment last registered through setSelectedFragment,
 * which calls back here with its back flag set.
 */
package com.velroro.frame.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.UIParser;
import com.velroro.frame.utils.FrameUtil;
import com.velroro.utils.ui.SystemBarTintUtil;

public class BaseActivity extends FragmentActivity implements IViewListener , IFragHandledInterface{

    /**
     * Null when UIParser gives no presenter; every use checks for null first.
     */
    private BasePresenter<BaseActivity> mPresenter;
    /**
     * Set from BaseFragment.onStart, so it holds the most recently started fragment.
     */
    private BaseFragment mCurrentFragment;

    @Override
    @SuppressLint("InlinedApi") protected void onCreate(Bundle savedInstanceState) {
        // The translucent flag lets content draw under the status bar; the setContentView
        // overrides below offset it again with fitsSystemWindows.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isModifyStatusBarColor()){
                SystemBarTintUtil tintManager = new SystemBarTintUtil(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.base_color);
            }
        }
        super.onCreate(savedInstanceState);
        // Looked up by the runtime class, so each subclass passes its own class rather than
        // BaseActivity.
        mPresenter = UIParser.getCurrentPresenter(getClass());
        if (mPresenter != null)
            mPresenter.setViewListener(this);
    }

    /**
     * Subclasses return false to keep the translucent status bar without the base_color tint.
     */
    protected boolean isModifyStatusBarColor(){
    	return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle hook runs super first and forwards only to presenters that implement
        // IViewLifeAction.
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

    @SuppressLint("NewApi") @Override public void setContentView(int layoutResID) {
        // Inflating here routes the layout through setContentView(View) so its root gets
        // fitsSystemWindows.
        if (Build.VERSION.SDK_INT >= 19) {
            View view = View.inflate(this,layoutResID, null);
            setContentView(view);
        }else {
            super.setContentView(layoutResID);
        }
    }

    @Override @SuppressLint("NewApi") public void setContentView(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @SuppressLint("NewApi") @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= 19) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    @Override
    public void requestEvent(Request key) {
        if (mPresenter != null)
            mPresenter.requestEvent(key);
    }

    @Override
    public void startActivity(Intent intent) {
        // Implicit intents have no component and launch unchanged, as does any intent whose class
        // cannot be loaded in this process.
        if (intent.getComponent() == null) {
            super.startActivity(intent);
        }else {
            String targetClsName = intent.getComponent().getClassName();
            try {
                Class<?> targetCls = Class.forName(targetClsName);
                // fragment targets are hosted by FragActivity
                if (FrameUtil.judgeFrag(targetCls)) {
                    // The caller's intent is changed in place: it now targets FragActivity,
                    // carries the original class name in the FRAGNAMEKEY extra, and setFlags
                    // replaces all caller flags with SINGLE_TOP, so a FragActivity already on top
                    // gets the intent in onNewIntent and adds the fragment there.
                    intent.setClass(this,FragActivity.class);
                    intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    super.startActivity(intent);
                    // Disabling the window animation leaves the fragment's fade animations as the
                    // visible transition.
                    overridePendingTransition(0,0);
                }else {
                    super.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                super.startActivity(intent);
            }
        }
    }

    /**
     * Same rerouting as startActivity(Intent), keeping the request code for the result.
     */
    @Override public void startActivityForResult(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            super.startActivityForResult(intent, requestCode);
        }else {
            String targetClsName = intent.getComponent().getClassName();
            try {
                Class<?> targetCls = Class.forName(targetClsName);
                if (FrameUtil.judgeFrag(targetCls)) {
                    intent.setClass(this,FragActivity.class);
                    intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    super.startActivityForResult(intent, requestCode);
                    overridePendingTransition(0,0);
                }else {
                    super.startActivityForResult(intent, requestCode);
                }
            } catch (ClassNotFoundException e) {
                super.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Same rerouting, passing the options bundle to the rerouted launch.
     */
    @SuppressLint("NewApi") @Override
    public void startActivity(Intent intent, Bundle options) {
        if (intent.getComponent() == null) {
            super.startActivity(intent, options);
        }else {
            String targetClsName = intent.getComponent().getClassName();
            try {
                Class<?> targetCls = Class.forName(targetClsName);
                if (FrameUtil.judgeFrag(targetCls)) {
                    intent.setClass(this,FragActivity.class);
                    intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    super.startActivity(intent, options);
                    overridePendingTransition(0,0);
                }else {
                    super.startActivity(intent, options);
                }
            } catch (ClassNotFoundException e) {
                super.startActivity(intent, options);
            }
        }
    }

    /**
     * Same rerouting, with both request code and options.
     */
    @SuppressLint("NewApi") @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() == null) {
            super.startActivityForResult(intent, requestCode, options);
        }else {
            String targetClsName = intent.getComponent().getClassName();
            try {
                Class<?> targetCls = Class.forName(targetClsName);
                if (FrameUtil.judgeFrag(targetCls)) {
                    intent.setClass(this,FragActivity.class);
                    intent.putExtra(FragActivity.FRAGNAMEKEY,targetClsName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    super.startActivityForResult(intent, requestCode, options);
                    overridePendingTransition(0,0);
                }else {
                    super.startActivityForResult(intent, requestCode,options);
                }
            } catch (ClassNotFoundException e) {
                super.startActivityForResult(intent, requestCode, options);
            }
        }
    }


    @Override public void onBackPressed() {
        // Example: with fragment F selected, F.onBackPressed sets its flag and calls this method
        // again; getIsBack() is now true, so the default handling runs, and F clears the flag
        // afterwards.
        if (mCurrentFragment == null || mCurrentFragment.getIsBack()){
            try {
                super.onBackPressed();
            } catch (Exception e) {
                // If default back handling throws, the activity is finished instead.
                finish();
            }
        }else {
            mCurrentFragment.onBackPressed();
        }
    }

    @Override public void setSelectedFragment(BaseFragment selectedFragment) {
        mCurrentFragment = selectedFragment;
    }
}
