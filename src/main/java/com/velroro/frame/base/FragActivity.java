/*
 * Hosts fragments launched by class name through the BaseActivity and BaseFragment rerouting. Each
 * intent, on create or through onNewIntent under SINGLE_TOP, adds a new instance of the named
 * fragment into layout_root as one back-stack entry. Back presses go first to the fragment
 * registered by setSelectedFragment, then pop the stack, finishing the activity once it is empty.
 * Window focus changes are forwarded to one optional listener.
 */
package com.velroro.frame.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.velroro.R;
import com.velroro.frame.utils.FrameUtil;
import com.velroro.utils.ui.SystemBarTintUtil;

import hk.taldazo.oem.MainActivity;

@SuppressWarnings("deprecation")
public class FragActivity extends MainActivity implements IFragHandledInterface{

    private OnWindowFocusChangedListener mOnWindowFocusChangedListener;
    /**
     * Extra key holding the fragment's class name, set by the launch rerouting in BaseActivity and
     * BaseFragment.
     */
    public static String FRAGNAMEKEY = "FRAGNAMEKEYSTRING";
    private BaseFragment mCurrentFragment;

    @Override
    @SuppressLint("InlinedApi") protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintUtil tintManager = new SystemBarTintUtil(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.base_color);
        }
        super.onCreate(savedInstanceState);
        View view = View.inflate(FragActivity.this,R.layout.activity_frame, null);
        setContentView(view);
        // On recreation the fragment manager restores the fragments itself, so adding the intent's
        // fragment again would duplicate it.
        if (savedInstanceState == null) {
            onNewFragment(getIntent());
        }
    }

    @Override @SuppressLint("NewApi") public void setContentView(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewFragment(intent);
    }

    @SuppressLint({ "NewApi", "CommitTransaction", "Recycle" })
    private void onNewFragment(Intent intent){
        try {
            // A missing extras bundle, an unknown class, or a class without a usable public
            // no-argument constructor ends in the catch below and adds nothing.
            Class<?> fragCls = Class.forName(intent.getExtras().getString(FRAGNAMEKEY));
            if (fragCls != null && FrameUtil.judgeFragV4(fragCls)) {

                Fragment fragment = (Fragment) fragCls.newInstance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in_v4, R.anim.fade_out_v4,R.anim.fade_in_v4,R.anim.fade_out_v4);
                fragmentTransaction.add(R.id.layout_root,fragment);
                // Each fragment is its own back-stack entry, which the back handling counts to
                // decide when to finish.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }else {
                new Throwable("Fragment请继承android.support.v4.app.Fragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi") @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // back key pops one fragment; closing the last one finishes the activity
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP){
            // The fragment's onBackPressed calls onBackPressed here with its flag set, so the pop
            // happens there and this method returns at once.
            if (mCurrentFragment != null && !mCurrentFragment.getIsBack()){
                mCurrentFragment.onBackPressed();
                return true;
            }
            // The count is read before popping: with one entry the pop empties the stack and the
            // activity finishes; with zero it finishes too.
            int fragmentsCount_v4 = getSupportFragmentManager().getBackStackEntryCount();
            getSupportFragmentManager().popBackStackImmediate();
            if (fragmentsCount_v4 <= 1){
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mOnWindowFocusChangedListener != null){
            mOnWindowFocusChangedListener.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Only one listener is held; a later call replaces it and null removes it.
     */
    public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener listener){
        mOnWindowFocusChangedListener = listener;
    }

    @Override public void onBackPressed() {
        if (mCurrentFragment == null || mCurrentFragment.getIsBack()){
            super.onBackPressed();
            // As with the back key, popping the last fragment finishes the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0){
                finish();
            }
        }else {
            mCurrentFragment.onBackPressed();
        }
    }

    @Override public void setSelectedFragment(BaseFragment selectedFragment) {
        mCurrentFragment = selectedFragment;
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChanged(boolean hasFocus);
    }
}
