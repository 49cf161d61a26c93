/*
 * Views forward Request events to their presenter; ListViewAction names list actions.
 */
package com.velroro.frame.base;

import com.velroro.frame.Request;

public interface IViewListener {

    enum ListViewAction{
        LoadMore,Refresh
    }

    void requestEvent(Request key);
}
