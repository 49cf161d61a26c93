/*
 * Fetches article categories, channels, pinned and front-page articles, paged category lists and
 * article details through HttpTaskManager, and mirrors most of these lists into the local database
 * through DBManager. Several public getters first hand the listener the rows already stored, then
 * start the HTTP request, so one listener can get onSuccess twice, or a cached list followed by
 * onFailure. Before saving, the storing success handlers delete the rows of their slice (one
 * channel, one show position, one top or front marker, or one category's first page). The table
 * then matches the latest server answer for that slice. Paged category results are read back from
 * the database after saving instead of being taken from the response.
 */
package com.velroro.frame.model;

import android.content.Context;

import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleModel {
    /**
     * Taken from the application cache at construction and used for every DBManager call.
     */
    private Context mContext = ApplicationCache.getInstance().getContext();

    public ArticleModel() {
    }

    /***********************************分类相关*******************************************/
    public void getCategorys(ModelListener<List<ArticleCategory>> listener, long channel_id) {
        // Unlike the channel and article getters, categories come only from the server, with no
        // cached list delivered first.
        getHttpCategorys(listener, channel_id);
    }

    /**
     * Fetches a channel's categories and replaces that channel's stored categories with the new
     * list.
     */
    public void getHttpCategorys(final ModelListener<List<ArticleCategory>> listener, final long channel_id) {
        HttpTaskManager.getArticleCategoryList(new HttpCompletedListener<CommonListResp<ArticleCategory>>() {

            @Override
            public void onSuccess(CommonListResp<ArticleCategory> result) {
                // The list is passed to the listener exactly as received, even when it is empty.
                List<ArticleCategory> tList = result.getTList();
                // The delete runs even when the new list is empty, so categories the server no
                // longer returns are dropped locally and an empty answer clears the channel.
                DBManager.delete(mContext, ArticleCategory.class,
                        "channel_id = ?", new String[]{String.valueOf(channel_id)});
                if (!ListUtils.isEmpty(tList)) {
                    // saveOrUpdateAll takes a BaseModle array, so the typed list is copied into
                    // one.
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                listener.onSuccess(tList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, channel_id);
    }

    public List<ArticleCategory> getLocalCategorys(long channel_id) {

        // Reads only what getHttpCategorys stored for this channel, ordered by _id ascending.
        return DBManager.findAll(mContext, ArticleCategory.class,
                "channel_id = ?", new String[]{String.valueOf(channel_id)},
                "_id asc");
    }

    /***********************************频道相关*******************************************/
    public void getPinkChannels(ModelListener<List<Channel>> listener) {
        // Cached HOME channels go to the listener synchronously first; the HTTP result arrives
        // later as a second onSuccess or as an onFailure.
        listener.onSuccess(getLocalPinkChannels());
        getHttpPinkChannels(listener);
    }

    public void getSeekChannels(ModelListener<List<Channel>> listener) {
        // Same two-step delivery as getPinkChannels, for SEEKME channels.
        listener.onSuccess(getLocalSeekChannels());
        getHttpSeekChannels(listener);
    }

    public void getHttpSeekChannels(final ModelListener<List<Channel>> listener) {
        // The channel request has no position filter, so the full list is fetched and only SEEKME
        // channels are kept; getHttpPinkChannels uses the same request and keeps HOME.
        HttpTaskManager.getChannelList(new HttpCompletedListener<CommonListResp<Channel>>() {
            @Override
            public void onSuccess(CommonListResp<Channel> result) {
                List<Channel> tList = new ArrayList<>();
                if(!ListUtils.isEmpty(result.getTList())){
                    for(Channel channel:result.getTList()){
                        // Show positions are enum constants, so the check is by identity.
                        if(channel.getShow_pos() == Channel.ShowPos.SEEKME){
                            tList.add(channel);
                        }
                    }
                }
                // Deleting by the SEEKME code replaces only those rows and leaves HOME channels
                // stored by getHttpPinkChannels untouched.
                DBManager.delete(mContext, Channel.class,
                        "show_pos = ?", new String[]{String.valueOf(Channel.ShowPos.SEEKME.getCode())});
                if (!ListUtils.isEmpty(tList)) {
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                listener.onSuccess(tList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        });
    }

    public void getHttpPinkChannels(final ModelListener<List<Channel>> listener) {
        // Mirror of getHttpSeekChannels, keeping and replacing only HOME channels.
        HttpTaskManager.getChannelList(new HttpCompletedListener<CommonListResp<Channel>>() {

            @Override
            public void onSuccess(CommonListResp<Channel> result) {
                List<Channel> tList = new ArrayList<>();
                if(!ListUtils.isEmpty(result.getTList())){
                    for(Channel channel:result.getTList()){
                        if(channel.getShow_pos() == Channel.ShowPos.HOME){
                            tList.add(channel);
                        }
                    }
                }
                // Only HOME rows are removed, so stored SEEKME channels survive a home refresh.
                DBManager.delete(mContext, Channel.class,
                        "show_pos = ?", new String[]{String.valueOf(Channel.ShowPos.HOME.getCode())});
                if (!ListUtils.isEmpty(tList)) {
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                listener.onSuccess(tList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        });
    }

    public List<Channel> getLocalSeekChannels() {
        // Returns the SEEKME rows saved by getHttpSeekChannels, ordered by _id ascending.
        return DBManager.findAll(mContext, Channel.class,
                "show_pos = ?", new String[]{String.valueOf(Channel.ShowPos.SEEKME.getCode())},
                "_id asc");
    }

    public List<Channel> getLocalPinkChannels() {
        // Returns the HOME rows saved by getHttpPinkChannels, ordered by _id ascending.
        return DBManager.findAll(mContext, Channel.class,
                "show_pos = ?", new String[]{String.valueOf(Channel.ShowPos.HOME.getCode())},
                "_id asc");
    }



    /***********************************主页广告数据*******************************************/
    public void getHomeAdArticles(ModelListener<List<Article>> listener) {
        // Cached home pinned articles are delivered first, then replaced by the server answer
        // through a second callback.
        listener.onSuccess(getLocalHomeAdArticles());
        getHttpHomeAdArticles(listener);

    }

    public void getHttpHomeAdArticles(final ModelListener<List<Article>> listener) {
        // The top filter asks the server only for PinkMeTop articles.
        ArrayList<Article.TopShow> onTops = new ArrayList<>();
        onTops.add(Article.TopShow.PinkMeTop);
        // The arguments follow the order used by the category call below: user, channel, category,
        // top filter, front filter, page number and page size. Zero channel, category and paging
        // plus a null front filter leave those criteria unset.
        HttpTaskManager.getArticleList(new HttpCompletedListener<CommonListResp<Article>>() {

            @Override
            public void onSuccess(CommonListResp<Article> result) {
                List<Article> tList = result.getTList();
                DBManager.delete(mContext, Article.class,
                        "top_show = ?",
                        new String[]{String.valueOf(Article.TopShow.PinkMeTop.getCode())});
                if (!ListUtils.isEmpty(tList)) {
                    // Each article is given a single-element PinkMeTop list before saving, so the
                    // stored rows carry the marker that the delete above and
                    // getLocalHomeAdArticles filter on.
                    for (Article article : tList) {
                        List<Article.TopShow> top_shows = new ArrayList<Article.TopShow>();
                        top_shows.add(Article.TopShow.PinkMeTop);
                        article.setTopShow(top_shows);
                    }
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                listener.onSuccess(tList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), 0L, 0L, onTops, null, 0, 0);
    }

    /**
     * Channel-level pinned articles are passed straight to the listener and never stored, so there
     * is no local counterpart.
     */
    public void getHttpChannleAdArticles(final ModelListener<List<Article>> listener, long channelID) {
        ArrayList<Article.TopShow> onTops = new ArrayList<>();
        onTops.add(Article.TopShow.CategoryTop);
        HttpTaskManager.getArticleList(new HttpCompletedListener<CommonListResp<Article>>() {

            @Override
            public void onSuccess(CommonListResp<Article> result) {
                listener.onSuccess(result.getTList());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), channelID, 0L, onTops, null, 0, 0);
    }

    public List<Article> getLocalHomeAdArticles() {
        // Returns the pinned articles saved by getHttpHomeAdArticles.
        return DBManager.findAll(mContext, Article.class,
                "top_show = ?", new String[]{String.valueOf(Article.TopShow.PinkMeTop.getCode())},
                "_id asc");
    }

    //二推文章获取
    public void getHomeArticles(ModelListener<List<Article>> listener, Article.FrontShow frontShow) {
        // Cached articles for this front-page position are delivered first, then the server result
        // as a second callback.
        listener.onSuccess(getLocalHomeArticles(frontShow));
        getHttpHomeArticles(listener, frontShow);
    }

    public void getHttpHomeArticles(final ModelListener<List<Article>> listener, Article.FrontShow frontShow) {
        // The front filter holds only the requested position, and the top filter is sent as null.
        ArrayList<Article.FrontShow> frontShows = new ArrayList<>();
        frontShows.add(frontShow);
        HttpTaskManager.getArticleList(new HttpCompletedListener<CommonListResp<Article>>() {

            @Override
            public void onSuccess(CommonListResp<Article> result) {
                List<Article> tList = result.getTList();
                // Only rows marked with this front position are cleared, so other positions and
                // category rows stay stored.
                DBManager.delete(mContext, Article.class, "front_show = ?",
                        new String[]{String.valueOf(frontShow.getCode())});
                if (!ListUtils.isEmpty(tList)) {
                    // Each article is tagged with the requested front position so it matches the
                    // delete and getLocalHomeArticles filters on later calls.
                    for (Article article : tList) {
                        List<Article.FrontShow> front_show = new ArrayList<Article.FrontShow>();
                        front_show.add(frontShow);
                        article.setFront_show(front_show);
                    }
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                listener.onSuccess(tList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), 0L, 0L, null, frontShows, 0, 0);
    }

    public List<Article> getLocalHomeArticles(Article.FrontShow frontShow) {
        return DBManager.findAll(mContext, Article.class,
                "front_show = ?", new String[]{String.valueOf(frontShow.getCode())},
                "_id asc");
    }

    /***********************************正常分类数据*******************************************/
    public void getArticlesByCategory(ModelListener<List<Article>> listener,
                                      long categoryID, long channelID, int pageNo, int pageSize) {
        // Paged lists always hit the server; the cached rows are returned only after the response
        // is saved.
        getHttpArticlesByCategory(listener, categoryID, channelID, pageNo, pageSize);
    }

    /**
     * Saves one page of a category's articles and then reports every stored row up to that page.
     */
    public void getHttpArticlesByCategory(final ModelListener<List<Article>> listener,
                                          final long categoryID, final long channelID, final int pageNo, int pageSize) {
        HttpTaskManager.getArticleList(new HttpCompletedListener<CommonListResp<Article>>() {

            @Override
            public void onSuccess(CommonListResp<Article> result) {
                List<Article> tList = result.getTList();
                // Regular category rows are those with neither a front nor a top marker, so pinned
                // and front-page copies are never deleted or listed here.
                StringBuilder where = new StringBuilder();
                where.append("category_id = ? and channel_id = ? ");
                where.append("and front_show is null ");
                where.append("and top_show is null ");
                List<String> args = new ArrayList<String>();
                args.add(String.valueOf(categoryID));
                args.add(String.valueOf(channelID));
                // Only the first page clears the category, so a refresh starts over while later
                // pages add to the stored rows.
                if (pageNo == 1) {
                    DBManager.delete(mContext, Article.class,
                            where.toString(), args.toArray(new String[args.size()]));
                }
                if (!ListUtils.isEmpty(tList)) {
                    for (Article article : tList) {
                        // The server rows are stamped with the requested channel and category so
                        // the where clause matches them when they are read back.
                        article.setChannel_id(channelID);
                        article.setCategory_id(categoryID);
                    }
                    BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
                    DBManager.saveOrUpdateAll(mContext, array);
                }
                // Reads back from the database instead of passing tList on, so the listener
                // receives all pages loaded so far; on failure nothing is read.
                getLocalArticlesByCategory(listener, categoryID, channelID, pageNo, pageSize);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), channelID, categoryID, null, null, pageNo, pageSize);
    }

    public void getLocalArticlesByCategory(final ModelListener<List<Article>> listener,
                                           final long categoryID, final long channelID, final int pageNo, final int pageSize) {
        // The query runs on ThreadExecutor, so listener.onSuccess is called on that worker thread,
        // not the main thread.
        ThreadExecutor.executeNormal(new Runnable() {
            @Override
            public void run() {
                StringBuilder where = new StringBuilder();
                where.append("category_id = ? and channel_id = ? ");
                where.append("and front_show is null ");
                where.append("and top_show is null ");
                // The limit is pageNo times pageSize, newest first: page 3 with size 10 returns up
                // to 30 rows, and page 0 gives a limit of 0.
                List<Article> result = DBManager.findAll(mContext, Article.class,
                        where.toString(), new String[]{String.valueOf(categoryID), String.valueOf(channelID)},
                        "createtime desc" + " limit " + String.valueOf(pageNo * pageSize));
                listener.onSuccess(result);
            }
        });
    }

    /********************************文章详情请求****************************************************/
    public void getDetail(final ModelListener<Article> listener, long id) {
        // Details are fetched for the current user and passed through without being stored.
        HttpTaskManager.getArticleDetail(new HttpCompletedListener<CommonResp<Article>>() {

            @Override
            public void onSuccess(CommonResp<Article> result) {
                listener.onSuccess(result.getT());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, id, UserCache.getInstance().getCurrentUserID());
    }

}
