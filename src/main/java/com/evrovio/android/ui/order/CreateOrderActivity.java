/*
 * Runs booking in one screen across three steps: describe the case (name, phone, text, up to nine
 * photos), pay, then wait for service. Each step is a view placed in mLayoutChild in place of the
 * last one. A progress line then animates, and when it finishes the matching circle fills and the
 * title changes. The submit button sends Request.CreateOrder_submit, and the getters expose the
 * form values through CreateOrderVListener. submitResult stores the order and shows the pay step.
 * A payment result arriving through onNewIntent calls payResult, which shows the wait step or
 * opens OrderPayFailedActivity. payResult reads mOrder, so it relies on submitResult having run
 * first.
 */
package com.evrovio.android.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.viewlistener.order.CreateOrderVListener;
import com.velroro.utils.ListUtils;
import com.evrovio.android.R;
import com.evrovio.android.adapter.PicAdapter;
import com.evrovio.android.ui.common.PhotoPreviewActivity;
import com.evrovio.android.ui.common.SelectPicActivity;
import com.evrovio.android.ui.common.view.CreateOrderDescribeView;
import com.evrovio.android.ui.common.view.CreateOrderPayView;
import com.evrovio.android.ui.common.view.CreateOrderWaitServicesView;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建预约
 */
public class CreateOrderActivity extends BaseActivity implements CreateOrderVListener{

    /**
     * Request code that onActivityResult matches to accept photos from SelectPicActivity.
     */
    public static final int REQUESTCODE_SELECT_PIC = 1;
    public static final String INTENT_KEY_DOCTOR = "INTENT_KEY_DOCTOR";
    public static final String INTENT_KEY_PAY_REUSLT = "INTENT_KEY_PAY_REUSLT";
    public static final String INTENT_KEY_DATEID = "INTENT_KEY_DATEID";
    /**
     * The photo cap. The picker is offered only the free slots: with 4 photos chosen it may return
     * 5 more.
     */
    private final int mMaxPicCount = 9;
    // Common
    private Doctor mDoctor;
    private LinearLayout mLayoutChild;
    private TopView mTopView;
    private ImageView mIvLine1;
    private ImageView mIvLine2;
    private ImageView mIvCircle2;
    private ImageView mIvCircle3;
    private String mTitle2;
    // CreateOrder
    private CreateOrderDescribeView mDescribeView;
    private List<String> mFilePaths = new ArrayList<>();
    private long mDateID;
    // Pay
    private CreateOrderPayView mPayView;
    private OwnOrder mOrder;
    /**
     * Starts at -1. onNewIntent overwrites it and uses -99 to mean the result extra was absent.
     */
    private int mPayErrorCode = -1;
    // WaitServices
    private CreateOrderWaitServicesView mWaitServicesView;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The doctor extra must be present, because its charge is read below and its name and
        // title are read in later steps.
        mDoctor = (Doctor) getIntent().getSerializableExtra(INTENT_KEY_DOCTOR);
        // The date id defaults to 0 when the extra is missing.
        mDateID = getIntent().getLongExtra(INTENT_KEY_DATEID, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        // top
        mTopView = new TopView(this, getString(R.string.createschedule_title_describe));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(mTopView);
        // common
        mLayoutChild = (LinearLayout) findViewById(R.id.layout_child);
        mIvLine1 = (ImageView) findViewById(R.id.iv_line1);
        mIvLine2 = (ImageView) findViewById(R.id.iv_line2);
        mIvCircle2 = (ImageView) findViewById(R.id.iv_circle2);
        mIvCircle3 = (ImageView) findViewById(R.id.iv_circle3);

        // Only a doctor who charges more than zero relabels the second circle and gets the pay
        // title. mTitle2 is applied once the first progress animation ends.
        if (mDoctor.getCharge() > 0f) {
            ((TextView) findViewById(R.id.tv_circle2)).setText(getString(R.string.createschedule_pay));
            mTitle2 = getString(R.string.createschedule_title_pay);
        } else {
            mTitle2 = getString(R.string.createschedule_title_pay_free);
        }
        // describe
        initDescribeView();
    }

    private void initDescribeView() {
        // describe
        mDescribeView = new CreateOrderDescribeView(this, mMaxPicCount);
        mDescribeView.setAddPhotoClickListener(new PicAdapter.OnAddPhotoClickListener() {
            @Override
            public void onAddPhotoClick() {
                Intent intent = new Intent(CreateOrderActivity.this, SelectPicActivity.class);
                // Remaining slots equal the cap minus the paths already held.
                intent.putExtra("INTENT_KEY_SELECTED_LIMITED", mMaxPicCount - mFilePaths.size());
                startActivityForResult(intent, REQUESTCODE_SELECT_PIC);
            }
        });
        mDescribeView.setDeletePhotoClickListener(new PicAdapter.OnDeletePhotoClickListener() {
            @Override
            public void onDeletePhotoClick(String filePath) {
                // List.remove(Object) drops only the first equal path, so a path added twice
                // leaves one copy behind.
                mFilePaths.remove(filePath);
                mDescribeView.setPathList(mFilePaths);
            }
        });
        mDescribeView.setShowPhotoClickListener(new PicAdapter.OnShowPhotoClickListener() {
            @Override
            public void onShowPhotoClick(String url) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(CreateOrderActivity.this, PhotoPreviewActivity.class);
                // The preview gets every selected path in order, so it can page through all of
                // them.
                int size = mFilePaths.size();
                ArrayList<PhotoPreviewActivity.ImagePreviewInfo> imagePreviewInfos = new ArrayList<>();
                for (int i = 0; i < size; i ++) {
                    PhotoPreviewActivity.ImagePreviewInfo previewInfo = new PhotoPreviewActivity.ImagePreviewInfo();
                    previewInfo.urlOrFilePath = mFilePaths.get(i);
                    imagePreviewInfos.add(previewInfo);
                }
                bundle.putParcelableArrayList("extra_photo_list", imagePreviewInfos);
                // indexOf gives the first matching position, or -1 if the tapped url is not in the
                // list.
                bundle.putInt("extra_selected_index", mFilePaths.indexOf(url));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mLayoutChild.addView(mDescribeView);
        // BottomText
        TextView mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        mTvBottom.setVisibility(View.VISIBLE);
        mTvBottom.setText(getString(R.string.createschedule_submit));
        mTvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form values for this request are read through getName, getTel, getDescribe,
                // getDateID and getFilePaths.
                requestEvent(Request.CreateOrder_submit);
            }
        });
    }

    @Override
    public String getName() {
        return mDescribeView.getName();
    }

    @Override
    public String getTel() {
        return mDescribeView.getTel();
    }

    @Override
    public String getDescribe() {
        return mDescribeView.getDescribe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no result extra the value becomes -99 and nothing else happens.
        mPayErrorCode = intent.getIntExtra(INTENT_KEY_PAY_REUSLT, -99);
        if (mPayErrorCode != -99) {
            // A result is handled only while the pay view is the first child, so it is dropped
            // during the describe and wait steps. Any code of 0 or above counts as success; for
            // example, -2 counts as failure.
            if (mLayoutChild.getChildAt(0) == mPayView) {
                payResult(mPayErrorCode >= 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_SELECT_PIC && resultCode == RESULT_OK) {
            // Returned paths are added to those already held, not put in their place, and the
            // describe view is redrawn from the combined list.
            List<String> filepPaths = data.getStringArrayListExtra("FILE_PATHS");
            if (!ListUtils.isEmpty(filepPaths)) {
                mFilePaths.addAll(filepPaths);
                mDescribeView.setPathList(mFilePaths);
            }
        }
    }

    @Override
    public long getDateID() {
        return mDateID;
    }

    @Override
    public List<String> getFilePaths() {
        // The live list is returned, so the caller sees later additions and deletions.
        return mFilePaths;
    }

    @Override
    public void submitResult(OwnOrder result) {
        // Kept so payResult can pass the order id to the wait view or to the failure screen.
        mOrder = result;
        // bottom
        (findViewById(R.id.tv_bottom)).setVisibility(View.GONE);
        // childView
        mLayoutChild.removeView(mDescribeView);
        // The describe view was removed just before, so the pay view becomes the only child that
        // onNewIntent checks for.
        mPayView = new CreateOrderPayView(this, mDoctor);
        mLayoutChild.addView(mPayView);
        // progress view
        mIvLine1.setVisibility(View.VISIBLE);
        // The circle and title change only when the animation ends, not when it starts.
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_left_in);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mIvCircle2.setImageDrawable(getResources().getDrawable(R.color.createschedule_progress_circle_color));
                // topview
                mTopView.setTitle(mTitle2);
            }
        });
        mIvLine1.startAnimation(loadAnimation);

    }

    @Override
    public void payResult(boolean result) {
           if (result) {
               // bottom
               (findViewById(R.id.tv_bottom)).setVisibility(View.GONE);
               // WaitServices
               mLayoutChild.removeView(mPayView);
               // Reads mOrder, which only submitResult sets.
               mWaitServicesView = new CreateOrderWaitServicesView(this, mOrder.getId(), mDoctor.getName(), mDoctor.getPro_title());
               mLayoutChild.addView(mWaitServicesView);
               // progress view
               mIvLine2.setVisibility(View.VISIBLE);
               Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_left_in);
               loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                   @Override
                   public void onAnimationStart(Animation animation) {}
                   @Override
                   public void onAnimationRepeat(Animation animation) {}
                   @Override
                   public void onAnimationEnd(Animation animation) {
                       mIvCircle3.setImageDrawable(getResources().getDrawable(R.color.createschedule_progress_circle_color));
                       // topview
                       mTopView.setTitle(getString(R.string.createschedule_title_waitservices));
                   }
               });
               // Same pattern as the first step: the third circle fills and the title changes once
               // the second line has animated in.
               mIvLine2.startAnimation(loadAnimation);
           } else {
               // On failure the order id and the doctor's details go to the failure screen, and
               // this activity finishes so the flow does not stay open behind it.
               Intent intent = new Intent(this, OrderPayFailedActivity.class);
               intent.putExtra("INTENT_KEY_DOCTOR_NAME", mDoctor.getName());
               intent.putExtra("INTENT_KEY_ORDERID", mOrder.getId());
               intent.putExtra("INTENT_KEY_DOCTOR_TITLE", mDoctor.getPro_title());
               startActivity(intent);
               finish();
           }
    }

    @Override
    public Doctor getDoctor() {
        // Returns the doctor read from the launch intent in onCreate.
        return mDoctor;
    }
}
