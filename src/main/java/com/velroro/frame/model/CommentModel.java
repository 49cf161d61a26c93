/*
 * Posts comments, likes comments and pages through an article's comments through HttpTaskManager.
 * mComments collects the pages across getHttpComments calls. The same list object is handed to the
 * listener on every success, so callers see it grow in place.
 */
package com.velroro.frame.model;

import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentModel {

    /**
     * Not keyed by article; a Refresh call is what empties it, and loading another article without
     * one appends that article's comments to the same list.
     */
    private List<Comment> mComments = new ArrayList<>();

    public CommentModel() {
    }

    public void submitComment(final ModelListener<Comment> listener, final long article_id, final String text) {
        final UserInfo userInfo = UserCache.getInstance().getLoginedUser();
        // With no logged-in user the request is skipped and the listener is never called.
        if (userInfo != null) {
            HttpTaskManager.commentArticle(new HttpCompletedListener<CommonResp<Comment>>() {
                @Override
                public void onSuccess(CommonResp<Comment> result) {
                    // The returned comment is filled in locally with the poster's id, nickname and
                    // icon, the article id and the text, so it can be shown without reloading.
                    Comment comment = result.getT();
                    comment.setUser_id(userInfo.getId());
                    comment.setUser_name(userInfo.getNickname());
                    comment.setSmalliconurl(userInfo.getSmalliconurl());
                    comment.setArticle_id(article_id);
                    comment.setCommentary(text);
                    listener.onSuccess(comment);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    listener.onFailure(errorEvent, message);
                }
            }, userInfo.getId(), article_id, text);
        }
    }

    public void getHttpComments(final ModelListener<List<Comment>> listener,
                                long articleID, final RequestField.OpType optype) {
        // The cursor is the createtime of the last loaded comment unless optype is Refresh or
        // nothing is loaded yet, which send 0. For example, after a page whose last comment has
        // createtime 500, a further load asks for comments relative to 500.
        HttpTaskManager.getCommentList(new HttpCompletedListener<CommonListResp<Comment>>() {

            @Override
            public void onSuccess(CommonListResp<Comment> result) {
                List<Comment> tList = result.getTList();
                // Only Refresh clears the list; a null or any other optype appends the new page.
                if (optype != null) {
                    if (optype == RequestField.OpType.Refresh) {
                        mComments.clear();
                    }
                }
                if (!ListUtils.isEmpty(tList)) {
                    mComments.addAll(tList);
                }
                listener.onSuccess(mComments);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), articleID, optype != RequestField.OpType.Refresh &&
                !mComments.isEmpty() ? mComments.get(mComments.size() - 1).getCreatetime() : 0L, optype);
    }

    /**
     * Success is reported as true and the response body is ignored.
     */
    public void laud(final ModelListener<Boolean> listener, final long user_id, long comment_id) {
        HttpTaskManager.laudComemnt(new HttpCompletedListener<BaseResp>() {

            @Override
            public void onSuccess(BaseResp result) {
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, user_id, comment_id);
    }
}
