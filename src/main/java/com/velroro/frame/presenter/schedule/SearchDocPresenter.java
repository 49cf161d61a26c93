/*
 * Searches doctors by the view's search key in pages of mPageSize and keeps a per-user search
 * history of at most ten entries. Paging follows the same reset, advance and step-back pattern on
 * mPageNo as plain list loading. When a search returns any doctors, the key is moved or added to
 * the front of currentHistories, the view is refreshed, and the list is saved through
 * SearchHistoryModel. searchHistory loads the saved list. clearALL and clearOne remove entries
 * from storage and from memory, and SearchPresenter handles the remaining request keys.
 */
package com.velroro.frame.presenter.schedule;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.DoctorModel;
import com.velroro.frame.model.SearchHistoryModel;
import com.velroro.frame.presenter.SearchPresenter;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.schedule.SearchDocVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDocPresenter extends SearchPresenter<SearchDocVListener> {

    private DoctorModel mDoctorModel = new DoctorModel();
    private SearchHistoryModel mHistoryModel = new SearchHistoryModel();
    /**
     * In-memory copy of the history, newest first; searchHistory replaces it entirely with what
     * the model returns.
     */
    private List<SearchHistory> currentHistories = new ArrayList<>();
    private int mPageNo = 1;
    private final int mPageSize = 10;

    @Override
    public void requestEvent(Request key) {
        if (key == Request.SearchDoc_docsCursor) {
            searchdocs();
        } else {
            super.requestEvent(key);
        }
    }

    private void searchdocs() {
        if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
            mPageNo = 1;
        } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
            mPageNo++;
        }
        if (!ContextUtils.getNetWorkState(mActivity)) {
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            // Only a load-more above page 1 is stepped back, so mPageNo stays at least 1.
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mPageNo > 1)
                mPageNo--;
            mVListener.stopRefreshOrLoad();
        } else {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mDoctorModel.searchHttpDocs(new ModelListener<List<Doctor>>() {
                @Override
                public void onSuccess(List<Doctor> docs) {
                    progressUtil.hide();
                    returnDocs(docs);
                }

                @Override
                public void onFailure(String s, String tip_http_error) {
                    progressUtil.hide();
                    // A failed page is stepped back so load-more retries it; no error tip is
                    // shown.
                    if (mPageNo > 1)
                        mPageNo--;
                    mVListener.stopRefreshOrLoad();
                }
            }, mVListener.getSearchKey(), mPageNo, mPageSize);
        }
    }

    private void returnDocs(List<Doctor> docs) {
        mVListener.setDocs(docs);

        // New history entries are created with this user ID, and the list is saved under it.
        long currentUserID = UserCache.getInstance().getCurrentUserID();

        // A null or empty result leaves the history untouched, so only keys that found doctors are
        // recorded.
        if (!ListUtils.isEmpty(docs)) {
            // pos is used only when a match is found, and then it holds the match's index.
            // Example: history [a, b, c] and key b give pos 1; b's count goes up by one and its
            // time is updated, and it is then moved to give [b, a, c].
            int pos = -1;
            SearchHistory now = null;
            for (SearchHistory history : currentHistories) {
                pos++;
                // Matching is exact string equality against the current search key.
                if (history.getHistory().equals(mVListener.getSearchKey())) {
                    now = history;
                    now.setCount(now.getCount() + 1);
                    now.setTime(System.currentTimeMillis());
                    break;
                }
            }

            // Move the current search key to the front of the history, keeping at most 10 entries.
            if (now == null) {
                now = new SearchHistory(currentUserID, mVListener.getSearchKey(), SearchHistory.SearchType.Doctor.getValue());
            } else {
                currentHistories.remove(pos);
            }
            currentHistories.add(0, now);

            // At most one entry is added per search, so dropping index 10 trims the list back to
            // ten when it held ten or fewer before.
            if (currentHistories.size() > 10)
                currentHistories.remove(10);

            mVListener.setHistroys(currentHistories);

            mHistoryModel.putDoctorHistory(currentHistories, currentUserID);
        }


        if (docs != null) {
            // Uses the same running-total check as the doctor list. With a page size of 10, page 2
            // signals the bottom when fewer than 20 doctors come back.
            if (docs.size() < mPageNo * mPageSize) {
                mVListener.scrolledBottom();
            }
        }
    }

    @Override
    protected void clearALL() {
        long currentUserID = UserCache.getInstance().getCurrentUserID();
        // Storage is cleared only for this user's doctor-type entries; then the in-memory list is
        // emptied and the view refreshed.
        mHistoryModel.clearAll(currentUserID, SearchHistory.SearchType.Doctor);
        currentHistories.clear();
        mVListener.setHistroys(currentHistories);
    }

    @Override
    protected void clearOne(int clearData) {
        // Indices at or beyond the list size are ignored; a valid entry is deleted from storage
        // first, then from memory.
        if (clearData < currentHistories.size()) {
            mHistoryModel.clearOne(currentHistories.get(clearData));
            currentHistories.remove(clearData);
            mVListener.setHistroys(currentHistories);
        }
    }

    @Override
    protected void searchHistory() {
        long currentUserID = UserCache.getInstance().getCurrentUserID();
        currentHistories = mHistoryModel.getDoctorHistory(currentUserID);
        // A null result from the model becomes an empty list so later add and remove calls have a
        // list to work on.
        if (currentHistories == null)
            currentHistories = new ArrayList<>();
        mVListener.setHistroys(currentHistories);
    }
}
