/*
 * Shows one consultation in full. onCreate reads the consultation ID from the launching intent,
 * sets up an empty picture grid and calls requestEvent; the data comes back through setConsultion,
 * and getConsultionID supplies the ID for that request. setConsultion fills the picture paths, the
 * user info lines and, only for answered consultations, one inflated view per answer. mFilePaths
 * is shared by the grid adapter and the photo preview, so both use the same order of pictures.
 */
package com.evrovio.android.ui.consultion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.Images;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.consultion.ConsultionDetailVListener;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ui.view.GridView;
import com.velroro.utils.ui.view.ImageViewCircle;
import com.evrovio.android.R;
import com.evrovio.android.adapter.PicAdapter;
import com.evrovio.android.ui.common.PhotoPreviewActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsultionDetailActivity extends BaseActivity implements ConsultionDetailVListener, PicAdapter.OnShowPhotoClickListener {

    public static final String INTENT_KEY_CONSULTION_ID = "INTENT_KEY_CONSULTION_ID";
    private PicAdapter mPicAdapter;
    private GridView mGvPic;//咨询图片视图
    private long mConsultionID;//咨询ID
    private List<String> mFilePaths = new ArrayList<String>();//路径集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to 0L when the extra is missing. getConsultionID hands this value to the
        // detail request sent at the end of onCreate.
        mConsultionID = getIntent().getLongExtra(INTENT_KEY_CONSULTION_ID, 0L);
        // The adapter starts with no paths, and setConsultion fills it once the data arrives.
        mPicAdapter = new PicAdapter(this, null, false);
        mPicAdapter.setShowPhotoClickListener(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultion_detail);
        TopView topView = new TopView(this, getString(R.string.consultiondetail_title));
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.layout_top);
        topLayout.addView(topView);
        mGvPic = (GridView) findViewById(R.id.gv_pic);
        mGvPic.setAdapter(mPicAdapter);
        // Starts the detail fetch; the result is delivered through setConsultion.
        requestEvent(Request.ConsultionDetail_get);
    }

    @Override
    public long getConsultionID() {
        return mConsultionID;
    }


    @Override
    public void setConsultion(Consultion consultion) {
        //获取相对应的图片
        ArrayList<Images> images = consultion.getImages();
        // Each image URL is appended in list order, so a grid position and its preview index refer
        // to the same picture.
        for (Images image : images) {
            mFilePaths.add(image.getURL());
        }
        mPicAdapter.setPathList(mFilePaths);
        // A null province or city becomes an empty string, so the suffix checks and the format
        // call below never see null.
        String prov_name = consultion.getProvince() == null ? "" : consultion.getProvince();
        String city_name = consultion.getCity() == null ? "" : consultion.getCity();
        // Assumes the suffix, when present, is the single last character. The province test
        // matches it anywhere, the city test only at the end; only the final character is cut.
        if (prov_name.indexOf(getString(R.string.prov_suffix)) != -1) {
            prov_name = prov_name.substring(0, prov_name.length() - 1);
        }
        if (city_name.endsWith(getString(R.string.city_suffix))) {
            city_name = city_name.substring(0, city_name.length() - 1);
        }
        //展示user-info相关信息
        ((TextView) findViewById(R.id.tv_create_time)).setText(DateUtils.DateToStringByDay_HHmm(this, new Date(consultion.getCreatetime())));
        ((TextView) findViewById(R.id.tv_userinfo)).setText(getString(R.string.consultiondetail_userinfo_format, consultion.getGender().getShow(),
                consultion.getAge(), prov_name, city_name));
        ((TextView) findViewById(R.id.tv_describe)).setText(consultion.getQuestion());
        // The avatar is the logged-in user's small icon, not one taken from the consultation, with
        // default_user_avatar as the fallback drawable.
        ImageLoaderUtils.displaySmallImage(getApplicationContext(), (ImageViewCircle) findViewById(R.id.iv_user_avatar),
                UserCache.getInstance().getLoginedUser().getSmalliconurl(), null, R.drawable.default_user_avatar, false);
        //添加Answer内容
        if (consultion.getStatus() == Consultion.Status.Answered) {
            // Answers are shown only when the status is Answered; each one is inflated and
            // appended to lay_answer in list order.
            List<Consultion.Answer> answer_list = consultion.getAnswer_list();
            LinearLayout layAnswer = (LinearLayout) findViewById(R.id.lay_answer);
            for (Consultion.Answer answer : answer_list) {
                View answerView = View.inflate(getApplicationContext(), R.layout.layout_consultion_answer, null);
                ((TextView) answerView.findViewById(R.id.tv_answer)).setText(answer.getContent());
                ((TextView) answerView.findViewById(R.id.tv_answer_time)).setText(DateUtils.DateToStringByDay_HHmm(this, new Date(answer.getTime())));
                // Every answer shows the same doctor icon, read from the consultation rather than
                // from the answer.
                ImageLoaderUtils.displaySmallImage(getApplicationContext(), (ImageViewCircle) answerView.findViewById(R.id.iv_doc_avatar),
                        consultion.getDoctor_icon(), null, com.evrovio.android.R.drawable.default_conosult_doc_avatar, false);
                layAnswer.addView(answerView);


            }
        }
    }


    /**
     * Opens the preview with all picture paths and the tapped picture's index. indexOf returns the
     * first match, so a duplicated path always opens at its first copy, and an unknown path gives
     * -1.
     */
    @Override
    public void onShowPhotoClick(String filePath) {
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
}
