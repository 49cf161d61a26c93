/*
 * Template presenter for search-history screens. requestEvent turns the three history keys into
 * calls on abstract hooks that subclasses implement against their own storage.
 */
package com.velroro.frame.presenter;

import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.viewlistener.SearchVListener;

public abstract class SearchPresenter<T extends SearchVListener> extends BasePresenter<T> {
    @Override
    public void requestEvent(Request key) {
        if (key == Request.Search_history){
            searchHistory();
        }else if (key == Request.Search_clearOne){
            int p = mVListener.getClearPosition();
            // A negative position, such as -1 when nothing is selected, is ignored, so clearOne
            // always gets a non-negative index.
            if (p >= 0) clearOne(p);
        }else if (key == Request.Search_clearAll){
            clearALL();
        }
    }

    protected abstract void searchHistory();

    protected abstract void clearOne(int p);

    protected abstract void clearALL();
}
