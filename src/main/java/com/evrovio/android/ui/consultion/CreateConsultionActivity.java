/*
 * Form for creating a consultation: gender, age, province and city, a description and up to nine
 * photos. Gender and age start from the logged-in user's profile and are changed with wheel
 * dialogs. Tapping the address first requests the city list, and setCitys then opens a linked
 * province and city wheel. The bottom button sends the submit request, which reads the form
 * through the getters, and submitResult closes the screen with RESULT_OK when a result comes back.
 * mFilePaths holds the photos and is shared by the grid adapter, the preview and the picker limit.
 */
package com.evrovio.android.ui.consultion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.consultion.CreateConsultionVListener;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.DialogUtil;
import com.velroro.utils.ui.ToastUtil;
import com.velroro.utils.ui.view.EditText;
import com.velroro.utils.ui.view.GridView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.PicAdapter;
import com.evrovio.android.ui.common.PhotoPreviewActivity;
import com.evrovio.android.ui.common.SelectPicActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateConsultionActivity extends BaseActivity implements View.OnClickListener, CreateConsultionVListener, PicAdapter.OnShowPhotoClickListener, PicAdapter.OnDeletePhotoClickListener, PicAdapter.OnAddPhotoClickListener {

    /**
     * Matched in onActivityResult to tell photo-picker results apart.
     */
    public static final int REQUESTCODE_SELECT_PIC = 1;
    private GridView mGvPic;
    /**
     * Passed to the adapter as its limit and used in onAddPhotoClick to work out how many photos
     * remain.
     */
    private final int mMaxPicCount = 9;
    private PicAdapter mPicAdapter;
    private List<String> mFilePaths = new ArrayList<>();
    private android.widget.EditText mEtGender;
    private TextView mEtAge;
    private TextView mEtAddress;
    private Consultion.Gender mGender;
    private int mAge;
    private String mProvName;
    private String mCityName;
    private EditText mEtDescribe;

    private List<String> mProvNamesData;//所有省份集合
    private Map<String, List<String>> mCityNamesDataMap;//所有城市的MAP
    private Handler mHandler;

    public CreateConsultionActivity() {
        // Instance field initializers run before the constructor body, so DEFAULT_AGE, although
        // declared below, is already 25 here.
        mAge = DEFAULT_AGE;
        mProvNamesData = new ArrayList<>();
        mCityNamesDataMap = new HashMap<>();
        // Handler() binds to the looper of the thread that builds the activity; setCitys posts the
        // wheel dialog through it.
        mHandler = new Handler();
    }

    private int DEFAULT_AGE = 25;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Assumes a logged-in user is cached; the age is worked out from the birthday before any
        // views exist.
        String birthday = UserCache.getInstance().getLoginedUser().getBirthday();
        mGender = UserCache.getInstance().getLoginedUser().getGender();//初始化
        if (!TextUtils.isEmpty(birthday)) {
            long date = DateUtils.StringToLong_CN_yyyyMM(this, birthday);
            // A parse result of 0 or a birthday in the future leaves the default age.
            if (date != 0 && date < System.currentTimeMillis()) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // The current year and month are read before setTimeInMillis overwrites the same
                // Calendar, so this order must stay. Calendar.MONTH is 0-based, so adding 1 gives
                // 1 to 12.
                int month = calendar.get(Calendar.MONTH) + 1;
                calendar.setTimeInMillis(date);
                int year_birth = calendar.get(Calendar.YEAR);
                int month_birth = calendar.get(Calendar.MONTH) + 1;
                int i = year - year_birth;
                // Age counts a year only after the birth month has passed. Example: born 30 years
                // back in month 7 and now month 3 gives i = 30 and j = 29; in month 8 it gives j =
                // 30; the birth month itself also subtracts one.
                int j = i - (month > month_birth ? 0 : 1);
                // A result of 0 or less keeps the default of 25.
                if (j > 0) {
                    mAge = j;
                }
            }
        }
        mPicAdapter = new PicAdapter(this, null, mMaxPicCount);
        mPicAdapter.setAddPhotoClickListener(this);
        mPicAdapter.setDeletePhotoClickListener(this);
        mPicAdapter.setShowPhotoClickListener(this);
        // The adapter and age are ready before super.onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_consultion);
        TopView topView = new TopView(this, getString(R.string.createconsultion_title));
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
        topLayout.addView(topView);
        mEtGender = (android.widget.EditText) findViewById(R.id.et_gender);
        mEtGender.setText(mGender.getShow());
        mEtAge = (android.widget.EditText) findViewById(R.id.et_age);
        mEtAge.setText(String.valueOf(mAge));
        mEtAddress = (android.widget.EditText) findViewById(R.id.et_address);
        mEtDescribe = (EditText) findViewById(R.id.et_describe);
        //对mEtDescribe设置监听
        mEtDescribe.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getMaxLength comes from the custom EditText; a toast appears on every change
                // while the text is longer than that limit.
                if (mEtDescribe.getMaxLength() < s.length()) {
                    ToastUtil.showShort(CreateConsultionActivity.this,getString(R.string.createconsultion_tip_describe,mEtDescribe.getMaxLength() ));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mGvPic = (GridView) findViewById(R.id.gv_pic);
        mGvPic.setAdapter(mPicAdapter);
        //设置监听
        mEtGender.setOnClickListener(this);
        mEtAge.setOnClickListener(this);
        mEtAddress.setOnClickListener(this);
        findViewById(R.id.tv_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_gender) {
            final List<String> dateList = new ArrayList<>();
            dateList.add(getString(R.string.gender_male));
            dateList.add(getString(R.string.gender_female));
            // Index 0 is male, the first list entry; a null gender also opens at 0, and any other
            // gender opens at 1.
            int lastSelectedIdx = mGender == null ? 0 : mGender.getShow().equals(getString(R.string.gender_male)) ? 0 : 1;
            DialogUtil.showWheelSingleDialog(this, lastSelectedIdx, dateList,
                    new DialogUtil.WheelDialogPosListener() {
                        @Override
                        public void onSelectedPos(int... poses) {
                            String selectGender = dateList.get(poses[0]);
                            // The chosen label is mapped back to the enum by comparing strings, so
                            // anything other than the male label becomes FEMALE.
                            mGender = selectGender.equals(getString(R.string.gender_male)) ? Consultion.Gender.MALE : Consultion.Gender.FEMALE;
                            mEtGender.setText(selectGender);
                        }
                    });
        } else if (v.getId() == R.id.et_age) {
            // Ages 1 to 100 sit at index age - 1, so age 25 opens at index 24 and picking index 39
            // sets 40.
            final List<String> dateList = new ArrayList<>();//age展示从1-100岁
            for (int i = 1; i <= 100; i++) {
                dateList.add(String.valueOf(i));
            }
            int lastSelectedIdx = mAge - 1;
            DialogUtil.showWheelSingleDialog(this, lastSelectedIdx, dateList, new DialogUtil.WheelDialogPosListener() {
                @Override
                public void onSelectedPos(int... poses) {
                    mAge = poses[0] + 1;
                    mEtAge.setText(String.valueOf(mAge));
                }
            });
        } else if (v.getId() == R.id.et_address) {
            // No dialog opens here; the city list is requested, and setCitys shows the wheel when
            // it arrives.
            requestEvent(Request.CreateConsultion_getCitys);
        } else if (v.getId() == R.id.tv_bottom) {
            // The submit request reads the form through getGender, getAge, getProvName,
            // getCityName, getDescribe and getFilePaths.
            requestEvent(Request.CreateConsultion_submit);
        }
    }

    @Override
    public Consultion.Gender getGender() {
        return mGender;
    }

    @Override
    public int getAge() {
        return mAge;
    }

    @Override
    public String getCityName() {
        return mCityName;
    }

    @Override
    public String getProvName() {
        return mProvName;
    }

    @Override
    public String getDescribe() {
        return mEtDescribe.getText().toString();
    }

    @Override
    public List<String> getFilePaths() {
        return mFilePaths;
    }

    @Override
    public void submitResult(Consultion result) {
        // A null result leaves the form open for another try.
        if (result != null) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * Builds the province list in first-seen order and a map from each province to its cities in
     * input order. An empty or null list changes nothing and opens no dialog.
     */
    @Override
    public void setCitys(List<City> cities) {
        if (!ListUtils.isEmpty(cities)) {
            //重新构建，避免多次加载时城市重复
            mProvNamesData.clear();
            mCityNamesDataMap.clear();
            for (City city : cities) {
                String provName = city.getProvName();
                if (!mProvNamesData.contains(provName)) {
                    mProvNamesData.add(provName);
                }
                // A fresh list is made on each pass but replaced by the stored one when the
                // province is already a key; put then stores the same list again.
                List<String> mCityNamesData = new ArrayList<>();
                if (mCityNamesDataMap.containsKey(provName)) {
                    mCityNamesData = mCityNamesDataMap.get(provName);
                }
                mCityNamesData.add(city.getCityName());
                mCityNamesDataMap.put(provName, mCityNamesData);
            }
            // Restores the last choice. indexOf gives -1 for a null or unknown name, which is
            // shown as 0, so the first opening starts at the first province and city.
            final int indexOf1 = mProvNamesData.indexOf(mProvName);
            List<String> list = mCityNamesDataMap.get(mProvName);
            final int indexOf2 = list == null ? 0 : list.indexOf(mCityName);
            //之前就有选择的地址，有效索引不为 -1
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showWheelDoubleLinkageDialog(CreateConsultionActivity.this, indexOf1 >= 0 ? indexOf1 : 0, indexOf2 >= 0 ? indexOf2 : 0, mProvNamesData, mCityNamesDataMap,
                            new DialogUtil.WheelDialogPosListener() {
                                @Override
                                public void onSelectedPos(int... poses) {
                                    // poses[0] is the province index and poses[1] the city index
                                    // within that province's list.
                                    mProvName = mProvNamesData.get(poses[0]);
                                    // The names are kept as the map keys have them, so the wheels
                                    // open at them again. The suffixes are removed for the text
                                    // only.
                                    mCityName = mCityNamesDataMap.get(mProvName).get(poses[1]);
                                    String provName = mProvName.indexOf(getString(R.string.prov_suffix)) != -1 ? mProvName.substring(0, mProvName.length() - 1) : mProvName;
                                    String cityName = mCityName.endsWith(getString(R.string.city_suffix)) ? mCityName.substring(0, mCityName.length() - 1) : mCityName;
                                    mEtAddress.setText(provName + " " + cityName);
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onAddPhotoClick() {
        Intent intent = new Intent(this, SelectPicActivity.class);
        // The picker may add only what is left, for example 9 - 3 = 6 when three photos are
        // already chosen.
        intent.putExtra("INTENT_KEY_SELECTED_LIMITED", mMaxPicCount - mFilePaths.size());
        startActivityForResult(intent, REQUESTCODE_SELECT_PIC);
    }

    @Override
    public void onDeletePhotoClick(String filePath) {
        // remove(Object) drops only the first equal path, and the grid is then reset to the list.
        mFilePaths.remove(filePath);
        mPicAdapter.setPathList(mFilePaths);
    }

    @Override
    public void onShowPhotoClick(String filePath) {
        // Same preview as on the detail screen: all paths, opening at the first index of the
        // tapped path.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        int size = mFilePaths.size();
        ArrayList<PhotoPreviewActivity.ImagePreviewInfo> list = new ArrayList<PhotoPreviewActivity.ImagePreviewInfo>();
        for (int i = 0; i < size; i++) {
            PhotoPreviewActivity.ImagePreviewInfo ipi = new PhotoPreviewActivity.ImagePreviewInfo();
            ipi.urlOrFilePath = mFilePaths.get(i);
            list.add(ipi);
        }
        bundle.putParcelableArrayList("extra_photo_list", list);
        //预览中选中的图片下标
        bundle.putInt("extra_selected_index", mFilePaths.indexOf(filePath));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with RESULT_OK are handled, and then data is expected to be
        // non-null.
        if (requestCode == REQUESTCODE_SELECT_PIC && resultCode == RESULT_OK) {
            List<String> filepPaths = data.getStringArrayListExtra("FILE_PATHS");
            if (!ListUtils.isEmpty(filepPaths)) {
                // New paths are appended after the existing ones. The inner check matches the
                // outer one, so the tip is hidden whenever photos are added.
                mFilePaths.addAll(filepPaths);
                if (!ListUtils.isEmpty(filepPaths)) {
                    findViewById(R.id.tv_pic_tips).setVisibility(View.GONE);
                }
                mPicAdapter.setPathList(mFilePaths);
            }
        }
    }
}
