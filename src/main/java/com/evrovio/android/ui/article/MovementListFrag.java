/*
 * Lists the events of one category in a pull-to-refresh list. It fetches them with
 * Request.MovementList_movements once when its view is first built, and again on each pull to
 * refresh or load more. mCurrentAction records which gesture started the request, and
 * isRefreshOrLoad exposes it. setMovements hands the list to the adapter and stops both spinners.
 * scrolledBottom replaces load-more with an end-of-list footer, and the next refresh removes that
 * footer again.
 */
package com.evrovio.android.ui.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.viewlistener.article.MovementListFragVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.MovementAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;

import java.util.List;

public class MovementListFrag extends BaseFragment implements MovementListFragVListener, QLXListView.IXListViewListener {

    protected QLXListView mLvArticles;
    protected MovementAdapter mArticleAdapter;
    protected View mViewRoot;
    private ListBottomView mListBottomView;
    /**
     * Starts as Refresh because the first request from onCreateView is a full load.
     */
    private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;
    /**
     * Category whose events are listed; -1 is passed for the single tab shown when there are no
     * categories.
     */
    private long mCategoryID;
    /**
     * Bundle key that keeps mCategoryID across re-creation, since the no-argument constructor
     * leaves it at 0.
     */
    private static final String KEY_CATEGORY_ID = "movementlist_category_id";

    /**
     * Used by the system when it re-creates the fragment; the id comes back from the saved state.
     */
    public MovementListFrag() {
    }

    public MovementListFrag(long categoryID) {
        this.mCategoryID = categoryID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the default, so a bundle without the key leaves the
            // constructor's id in place.
            mCategoryID = savedInstanceState.getLong(KEY_CATEGORY_ID, mCategoryID);
        }

        // The adapter starts with no items; setMovements fills it later.
        mArticleAdapter = new MovementAdapter(null, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_CATEGORY_ID, mCategoryID);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is built only once per fragment instance, so the first request is only
        // sent then; later calls return the same view without reloading.
        if (mViewRoot == null) {
            mViewRoot = View.inflate(getActivity(), R.layout.frag_movementlist, null);
            mLvArticles = (QLXListView) mViewRoot.findViewById(R.id.lv_lists);
            mLvArticles.setAdapter(mArticleAdapter);
            mLvArticles.setPullRefreshEnable(true);
            mLvArticles.setPullLoadEnable(true);
            mLvArticles.setXListViewListener(this);

            requestEvent(Request.MovementList_movements);
        } else {
            // Reuse the cached root view; detach it from its previous parent first, if it still
            // has one.
            ViewGroup parent = (ViewGroup) mViewRoot.getParent();
            // A view can have only one parent, so it is removed from its old container before
            // being returned for reuse.
            if (parent != null) {
                parent.removeView(mViewRoot);
            }
        }
        return mViewRoot;
    }

    @Override
    public void setMovements(List<Movement> files) {
        mArticleAdapter.setArticles(files);
        mLvArticles.stopLoadMore();
        mLvArticles.stopRefresh();
    }

    @Override
    public long getCategoryID() {
        return mCategoryID;
    }

    @Override
    public void onListViewRefresh() {
        mCurrentAction = IViewListener.ListViewAction.Refresh;

        // A refresh starts again from the top, so the end-of-list footer is removed and
        // pull-to-load is turned back on.
        if (mListBottomView != null) {
            mLvArticles.removeFooterView(mListBottomView);
            mLvArticles.setPullLoadEnable(true);
            mListBottomView = null;
        }
        requestEvent(Request.MovementList_movements);
    }

    @Override
    public void onListViewLoadMore() {
        mCurrentAction = IViewListener.ListViewAction.LoadMore;
        requestEvent(Request.MovementList_movements);
    }

    @Override
    public void showNoneNetworkView() {

    }

    @Override
    public IViewListener.ListViewAction isRefreshOrLoad() {
        return mCurrentAction;
    }

    @Override
    public void scrolledBottom() {
        // Pull-to-load is turned off so no further load-more requests start. The footer is created
        // once; when it already exists, it is only added again if the list has no footers.
        mLvArticles.setPullLoadEnable(false);
        if (mListBottomView == null) {
            mListBottomView = new ListBottomView(getActivity(), getString(R.string.articlelist_list_bottom_tips));
            mLvArticles.addFooterView(mListBottomView);
        } else if (mLvArticles.getFooterViewsCount() == 0) {
            mLvArticles.addFooterView(mListBottomView);
        }

    }

    @Override
    public void stopRefreshOrLoad() {
        mLvArticles.stopLoadMore();
        mLvArticles.stopRefresh();
    }

}
