/*
 * Backs the form for creating a consultation. One request loads the city list into the view. The
 * other checks the form fields in a fixed order and, if they pass, sends gender, age, description,
 * province and city IDs and file paths to the model. The first field that fails shows its own
 * toast and stops the submit. While the submit runs, a dialog the user cannot cancel is shown.
 */
package com.velroro.frame.presenter.consultion;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.model.ConfigModel;
import com.velroro.frame.model.ConsultionModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.consultion.CreateConsultionVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.List;

public class CreateConsultionPresenter extends BasePresenter<CreateConsultionVListener> {

    private ConfigModel mConfigModel = new ConfigModel();
    private ConsultionModel mConsultionModel = new ConsultionModel();

    @Override
    public void requestEvent(Request key) {
        if (key == Request.CreateConsultion_getCitys) {
            // Fills the view's city picker from the config model. This call shows no progress
            // dialog.
            mConfigModel.getAllCity(new ModelListener<List<City>>() {
                @Override
                public void onSuccess(List<City> data) {
                    mVListener.setCitys(data);
                }

                // A failure to load cities is dropped silently: no toast, and the view gets no
                // data.
                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else if (key == Request.CreateConsultion_submit) {
            String cityName = mVListener.getCityName();
            // The city is resolved by name before any check runs, so an unknown or empty name
            // gives null and fails the city check.
            City city = mConfigModel.getCityByName(cityName);
            // Checks run in order: gender, then a positive age, then a resolved city, then a
            // non-empty description. For example, an age of 0 shows only the age tip, even if the
            // city is also missing.
            if (mVListener.getGender() == null) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_no_gender));
            } else if (mVListener.getAge() <= 0) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_no_age));
            } else if (city == null) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_no_city));
            } else if (TextUtils.isEmpty(mVListener.getDescribe())) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_no_describe));
            } else {
                final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
                // The dialog cannot be cancelled, so the user cannot leave while the consultation
                // is being created.
                progressUtil.showUnCancelDialog(mActivity.getString(R.string.tip_common_loading));
                mConsultionModel.createConsultion(new ModelListener<Consultion>() {
                    @Override
                    public void onSuccess(Consultion data) {
                        progressUtil.hide();
                        ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_succeed));
                        mVListener.submitResult(data);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        progressUtil.hide();
                        // The server's message is ignored here, and every failure shows the same
                        // generic creation-failed tip.
                        ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createconsultion_failed));
                    }
                }, mVListener.getGender(), mVListener.getAge(), mVListener.getDescribe(),
                        city == null ? 0 : city.getProvID(), city == null ? 0 : city.getCityID(),
                        mVListener.getFilePaths());
            }
        }
    }

}
