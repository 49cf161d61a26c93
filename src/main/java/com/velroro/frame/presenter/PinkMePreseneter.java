/*
 * Loads the four home-page sections: ad articles, doctors, articles and channels. Each Request key
 * shows its own loading dialog, calls ArticleModel or DoctorModel, passes the list to the matching
 * view setter on success, and hides the dialog in both callbacks. Failures are silent: the view
 * keeps its previous content and no toast is shown. Because every branch creates its own dialog,
 * several section requests can be in flight together, and each one hides only its own dialog.
 */
package com.velroro.frame.presenter;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.model.DoctorModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.PinkMeVListener;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.List;

public class PinkMePreseneter extends BasePresenter<PinkMeVListener>{

    /**
     * The articles model serves ads, articles and channels; the doctors model serves only the
     * doctor list.
     */
    private ArticleModel mArticleModel;
    private DoctorModel mDoctorModel;
    public PinkMePreseneter() {
        mArticleModel = new ArticleModel();
        mDoctorModel = new DoctorModel();
    }

    @Override
    public void requestEvent(Request key) {
        if (key == Request.PinkMe_Ad){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mArticleModel.getHomeAdArticles(new ModelListener<List<Article>>() {
                @Override
				public void onSuccess(List<Article> result) {
                    // The view is updated before the dialog is hidden, and the list is passed as
                    // the model returned it.
                    mVListener.setADs(result);
                    dialogProgressUtil.hide();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
                    // On failure only the dialog is hidden, and setADs is not called.
                    dialogProgressUtil.hide();
				}
			});
        }else if (key == Request.PinkMe_Docs){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mDoctorModel.getHomeDocs(new ModelListener<List<Doctor>>() {
                @Override
                public void onSuccess(List<Doctor> result) {
                    mVListener.setDocs(result);
                    dialogProgressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    dialogProgressUtil.hide();
                }
            });
        }else if (key == Request.PinkMe_Articles){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            // HomeFront selects the home-page articles; SeekMePreseneter calls the same method
            // with SeekMeFront.
            mArticleModel.getHomeArticles(new ModelListener<List<Article>>() {
                @Override
                public void onSuccess(List<Article> result) {
                    mVListener.setArticles(result);
                    dialogProgressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    dialogProgressUtil.hide();
                }
            }, Article.FrontShow.HomeFront);
        }else if (key == Request.PinkMe_Channels){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            // The pink channel list here differs from SeekMePreseneter's getSeekChannels.
            mArticleModel.getPinkChannels(new ModelListener<List<Channel>>() {
                @Override
                public void onSuccess(List<Channel> result) {
                    mVListener.setChannels(result);
                    dialogProgressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    dialogProgressUtil.hide();
                }
            });
        }
    }
}
