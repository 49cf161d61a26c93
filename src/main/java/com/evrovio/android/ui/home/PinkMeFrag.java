/*
 * Fills a page with an ad carousel, shortcut tiles, up to three doctor slots, two channel tiles
 * and an article list. onCreateView binds the views and issues four requests. The PinkMeVListener
 * setters then fill the carousel, doctor slots, article list and channel labels from the data
 * handed to them. onClick routes taps using the doctors, channels and ad articles those setters
 * stored, so a tap on a doctor slot or channel tile does nothing until its data is set.
 */
package com.evrovio.android.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.PinkMeVListener;
import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.AutoScrollViewPager;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ArticleAdapter;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.article.ArticleDetailActivity;
import com.evrovio.android.ui.article.ArticleListActivity;
import com.evrovio.android.ui.article.GiveMedinceActivity;
import com.evrovio.android.ui.common.view.AdView;
import com.evrovio.android.ui.consultion.CreateConsultionActivity;
import com.evrovio.android.ui.schedule.DoctorIntroActivity;
import com.evrovio.android.ui.schedule.ScheduleDocActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 粉我页面
 *
 */
public class PinkMeFrag extends BaseFragment implements PinkMeVListener,
        View.OnClickListener {

    /**
     * Built in code rather than inflated, then added into the layout_ad container.
     */
    private AdView mAdView;
    private LinearLayout mLayScheduleDoctor;
    private LinearLayout mLayConsultion;
    private LinearLayout mLayDoctorFeatures;
    private LinearLayout mLayGiveMedicine;
    private LinearLayout mLayOverseaDoctorMore;
    private LinearLayout mLayDoctorFeaturesMore;

    private LinearLayout mLayOverseaDoctorFirst;
    private RelativeLayout mLayOverseaDoctorSecond;
    private RelativeLayout mLayOverseaDoctorThird;
    private TextView mTvDoctorfeatures;
    private TextView mTvGivemedicine;
    private ImageView mIvDoctorFirstIcon;
    private ImageView mIvDoctorSecondIcon;
    private ImageView mIvDoctorThirdIcon;
    private TextView mTvDoctorFirstName;
    private TextView mTvDoctorSecondName;
    private TextView mTvDoctorThirdName;
    private TextView mTvDoctorFirstIntro;
    private TextView mTvDoctorSecondIntro;
    private TextView mTvDoctorThirdIntro;
    /**
     * Set by setDocs from list positions 0 to 2 and null until then; onClick opens a doctor only
     * when its field is set.
     */
    private Doctor mDoctorFirst;
    private Doctor mDoctorSecond;
    private Doctor mDoctorThrid;

    private ListView mLvArticles;
    private ArticleAdapter mArticleAdapter;

    /**
     * Set by setChannels from list positions 0 and 1; a tile's tap is ignored while its channel is
     * null.
     */
    private Channel mDoctorFeaturesChannel;
    private Channel mGiveMedicineChannel;
    
    /**
     * Starts empty so the bounds check in the carousel click listener works before setADs runs;
     * its positions line up with the carousel's image urls.
     */
    private List<Article> mAdArticles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, with no articles yet, and attached to the list in each
        // onCreateView.
        mArticleAdapter = new ArticleAdapter(null, getActivity());
    }

    @SuppressLint("InflateParams")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_pinkme, null);

        // ad
        mAdView = new AdView(getActivity(), null,
                R.drawable.default_article_image_horizontal);
        LinearLayout layAD = (LinearLayout) view.findViewById(R.id.layout_ad);
        layAD.addView(mAdView);
        mAdView.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager viewPager, int position) {
                // Positions beyond the stored articles are ignored; before setADs runs,
                // mAdArticles is empty and every tap is dropped.
                if (mAdArticles.size() > position) {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    // The Serializable cast throws ClassCastException at runtime unless Article
                    // implements Serializable.
                    intent.putExtra("KEY_DETAIL", (Serializable) mAdArticles.get(position));
                    startActivity(intent);
                }
            }
        });

        mLayScheduleDoctor = (LinearLayout) view
                .findViewById(R.id.lay_scheduledoctor);
        // This tile and the ones below share the fragment's onClick, which tells them apart by
        // view ID.
        mLayScheduleDoctor.setOnClickListener(this);

        mLayConsultion = (LinearLayout) view.findViewById(R.id.lay_consultion);
        mLayConsultion.setOnClickListener(this);

        mLayDoctorFeatures = (LinearLayout) view
                .findViewById(R.id.lay_doctorfeatures);
        mLayDoctorFeatures.setOnClickListener(this);

        mLayGiveMedicine = (LinearLayout) view
                .findViewById(R.id.lay_givemedicine);
        mLayGiveMedicine.setOnClickListener(this);

        mLayOverseaDoctorMore = (LinearLayout) view
                .findViewById(R.id.lay_overseadoctor_more);
        mLayOverseaDoctorMore.setOnClickListener(this);
        mLayDoctorFeaturesMore = (LinearLayout) view
                .findViewById(R.id.lay_doctorfeatures_more);
        mLayDoctorFeaturesMore.setOnClickListener(this);
        // The first doctor slot is a LinearLayout and the other two are RelativeLayouts, so each
        // cast must match the inflated view's type.
        mLayOverseaDoctorFirst = (LinearLayout) view
                .findViewById(R.id.lay_oversea_doctor_first);
        mLayOverseaDoctorFirst.setOnClickListener(this);
        mLayOverseaDoctorSecond = (RelativeLayout) view
                .findViewById(R.id.lay_oversea_doctor_second);
        mLayOverseaDoctorSecond.setOnClickListener(this);
        mLayOverseaDoctorThird = (RelativeLayout) view
                .findViewById(R.id.lay_oversea_doctor_third);
        mLayOverseaDoctorThird.setOnClickListener(this);
        mTvDoctorfeatures = (TextView) view.findViewById(R.id.tv_doctorfeatures);
        mTvGivemedicine = (TextView) view.findViewById(R.id.tv_givemedicine);
        mIvDoctorFirstIcon = (ImageView) view
                .findViewById(R.id.iv_oversea_doctor_first_icon);
        mIvDoctorSecondIcon = (ImageView) view
                .findViewById(R.id.iv_oversea_doctor_second_icon);
        mIvDoctorThirdIcon = (ImageView) view
                .findViewById(R.id.iv_oversea_doctor_third_icon);
        mTvDoctorFirstName = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_first_name);
        mTvDoctorSecondName = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_second_name);
        mTvDoctorThirdName = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_third_name);
        mTvDoctorFirstIntro = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_first_intro);
        mTvDoctorSecondIntro = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_second_intro);
        mTvDoctorThirdIntro = (TextView) view
                .findViewById(R.id.tv_oversea_doctor_third_intro);

        mLvArticles = (ListView) view.findViewById(R.id.lv_lists);
        mLvArticles.setAdapter(mArticleAdapter);

        // 以下是发起获取数据事件的代码
        requestEvent(Request.PinkMe_Ad);
        requestEvent(Request.PinkMe_Docs);
        requestEvent(Request.PinkMe_Articles);
        requestEvent(Request.PinkMe_Channels);
        return view;
    }

    // 以下是获取数据后的回调接口的实现
    @Override
    public void setADs(List<Article> list) {
        // A null list is swapped for an empty one, so the loop and the click bounds check need no
        // null test.
        mAdArticles = list == null ? new ArrayList<Article>() : list;
        List<String> urls = new ArrayList<String>();
        // Covers are collected in list order, so carousel page i shows the cover of
        // mAdArticles.get(i), which is what the click listener opens.
        for (Article article : mAdArticles) {
            urls.add(article.getCover());
        }
        mAdView.refreshAD(urls);
    }

    @Override
    public void setDocs(List<Doctor> doctors) {
        // Slots are filled by index and extra doctors are ignored. A list of two fills the first
        // and second slots, while the third keeps its current view and mDoctorThrid keeps its
        // previous value, null on first load. An empty list changes nothing.
        if (!ListUtils.isEmpty(doctors)) {
            mDoctorFirst = doctors.get(0);
            ImageLoaderUtils.displayImage(getActivity(), mIvDoctorFirstIcon,
                    doctors.get(0).getIcon(), null,
                    R.drawable.default_pinkme_doc_first_icon, true);
            mTvDoctorFirstName.setText(mDoctorFirst.getName());
            mTvDoctorFirstIntro.setText(mDoctorFirst.getHospital());
            if (doctors.size() > 1) {
                mDoctorSecond = doctors.get(1);
                ImageLoaderUtils.displayImage(getActivity(), mIvDoctorSecondIcon,
                        mDoctorSecond.getIcon(), null,
                        R.drawable.default_pinkme_doc_second_icon, true);
                mTvDoctorSecondName.setText(mDoctorSecond.getName());
                mTvDoctorSecondIntro.setText(mDoctorSecond.getHospital());
            }
            if (doctors.size() > 2) {
                mDoctorThrid = doctors.get(2);
                ImageLoaderUtils.displayImage(getActivity(), mIvDoctorThirdIcon,
                        mDoctorThrid.getIcon(), null,
                        R.drawable.default_pinkme_doc_third_icon, true);
                mTvDoctorThirdName.setText(mDoctorThrid.getName());
                mTvDoctorThirdIntro.setText(mDoctorThrid.getHospital());
            }
        }
    }

    @Override
    public void setArticles(List<Article> articles) {
        // The list is handed straight to the adapter; this fragment keeps no copy.
        mArticleAdapter.setArticles(articles);
    }

    @Override
    public void onClick(View v) {
        // The schedule tile and lay_overseadoctor_more open the same screen.
        if (v.getId() == R.id.lay_scheduledoctor
                || v.getId() == R.id.lay_overseadoctor_more) {
            Intent intent = new Intent(getActivity(), ScheduleDocActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.lay_consultion) {
            // A current user ID of 0 means nobody is logged in.
            if (UserCache.getInstance().getCurrentUserID() == 0) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(),
                        CreateConsultionActivity.class);
                startActivity(intent);
            }
        } else if ((v.getId() == R.id.lay_doctorfeatures || v.getId() == R.id.lay_doctorfeatures_more)
                && mDoctorFeaturesChannel != null) {
            Intent intent = new Intent(getActivity(), ArticleListActivity.class);
            intent.putExtra("INTENT_KEY_CHANNEL", mDoctorFeaturesChannel);
            startActivity(intent);
        } else if (v.getId() == R.id.lay_givemedicine && mGiveMedicineChannel != null) {
            Intent intent = new Intent(getActivity(), GiveMedinceActivity.class);
            intent.putExtra("INTENT_KEY_CHANNEL", mGiveMedicineChannel);
            startActivity(intent);
        } else if (v.getId() == R.id.lay_oversea_doctor_first
                && mDoctorFirst != null) {
            Intent intent = new Intent(getActivity(), DoctorIntroActivity.class);
            // Only the doctor's ID is passed, not the whole object.
            intent.putExtra("KEY_DOCTOR_ID", mDoctorFirst.getId());
            startActivity(intent);
        } else if (v.getId() == R.id.lay_oversea_doctor_second
                && mDoctorSecond != null) {
            Intent intent = new Intent(getActivity(), DoctorIntroActivity.class);
            intent.putExtra("KEY_DOCTOR_ID", mDoctorSecond.getId());
            startActivity(intent);
        } else if (v.getId() == R.id.lay_oversea_doctor_third
                && mDoctorThrid != null) {
            Intent intent = new Intent(getActivity(), DoctorIntroActivity.class);
            intent.putExtra("KEY_DOCTOR_ID", mDoctorThrid.getId());
            startActivity(intent);
        }
    }

    /**
     * Unlike OwnCenterFrag, this starts the login screen without a result, so nothing here is
     * redrawn after logging in.
     */
    private void intentToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void setChannels(List<Channel> result) {
        // Position 0 becomes mDoctorFeaturesChannel and position 1 mGiveMedicineChannel. A
        // one-item list leaves mGiveMedicineChannel unset, so tapping its tile does nothing, and
        // items past the second are ignored.
        if(!ListUtils.isEmpty(result)){
            mDoctorFeaturesChannel = result.get(0);
            mTvDoctorfeatures.setText(mDoctorFeaturesChannel.getName());
            if(result.size() > 1){
                mGiveMedicineChannel = result.get(1);
                mTvGivemedicine.setText(mGiveMedicineChannel.getName());
            }
        }
    }
}
