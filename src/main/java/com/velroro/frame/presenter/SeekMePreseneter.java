/*
 * Loads the channel list and the article list for the seek screen. Each key shows its own loading
 * dialog, calls ArticleModel and passes the result to the view. Failures only hide the dialog, so
 * the view keeps what it had. Both requests can run at once, each closing its own dialog.
 */
package com.velroro.frame.presenter;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.SeekMeVListener;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.List;

public class SeekMePreseneter extends BasePresenter<SeekMeVListener> {


    private ArticleModel mArticleModel;
    public SeekMePreseneter() {
        mArticleModel = new ArticleModel();
    }

    @Override
    public void requestEvent(Request key) {
        if (key == Request.SeekMe_Channels){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            // The seek screen's channels come from getSeekChannels, a separate call from the home
            // screen's getPinkChannels.
            mArticleModel.getSeekChannels(new ModelListener<List<Channel>>() {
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
        }else if (key == Request.SeekMe_Articles){
            DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
            dialogProgressUtil.show(mActivity.getString(R.string.tip_common_loading));
            // This is the same article call the home screen uses. The SeekMeFront argument selects
            // the seek-screen set.
            mArticleModel.getHomeArticles(new ModelListener<List<Article>>() {
                @Override
                public void onSuccess(List<Article> result) {
                    mVListener.setArticles(result);
                    // The view is set before the dialog is hidden; on failure setArticles is never
                    // called.
                    dialogProgressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    dialogProgressUtil.hide();
                }
            }, Article.FrontShow.SeekMeFront);
        }
    }
}
