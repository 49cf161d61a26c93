/*
 * Stores per-user search history in the local database. Entries are read newest first and written
 * by replacing a whole history, deleting one entry, or deleting all entries of one type. Reads run
 * on the calling thread, and writes run as ThreadExecutor tasks.
 */
package com.velroro.frame.model;

import android.content.Context;

import com.velroro.core.db.DBManager;
import com.velroro.core.db.modle.BaseDBModle;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.utils.ThreadExecutor;

import java.util.List;

public class SearchHistoryModel {


    private Context mContext = ApplicationCache.getInstance().getContext();

    /**
     * Runs on the caller's thread and returns the user's doctor-type entries newest first by time,
     * or whatever DBManager returns when none match.
     */
    public List<SearchHistory> getDoctorHistory(long user_id) {
        StringBuilder selection = new StringBuilder("user_id = ? ");
        selection.append(" and ").append("type = ? ");

        String[] selectionArgs = new String[]{String.valueOf(user_id), String.valueOf(SearchHistory.SearchType.Doctor.getValue())};
        List<SearchHistory> searchHistories = DBManager.findAll(mContext, SearchHistory.class, selection.toString(), selectionArgs, "time desc");
        return searchHistories;
    }


    /**
     * Replaces the user's whole doctor history with searchHistories. The delete and the save run
     * in one background task, in that order, so the save never comes before the delete. The list
     * is read when the task runs, not when this method returns.
     */
    public void putDoctorHistory(final List<SearchHistory> searchHistories, final long user_id) {
        ThreadExecutor.executeLow(new Runnable() {
            @Override public void run() {
                StringBuilder selection = new StringBuilder("user_id = ? ");
                selection.append(" and ").append("type = ? ");

                String[] selectionArgs = new String[]{String.valueOf(user_id), String.valueOf(SearchHistory.SearchType.Doctor.getValue())};
                DBManager.delete(mContext, SearchHistory.class, selection.toString(), selectionArgs);

                DBManager.saveOrUpdateAll(mContext, searchHistories.toArray(new BaseDBModle[searchHistories.size()]));
            }
        });
    }


    /**
     * Deletes the one given entry on a worker thread.
     */
    public void clearOne(final SearchHistory history) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                DBManager.delete(mContext, history);
            }
        });
    }


    /**
     * The same user-and-type delete as in putDoctorHistory, but for any search type.
     */
    public void clearAll(final long user_id, final SearchHistory.SearchType searchType) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                StringBuilder selection = new StringBuilder("user_id = ? ");
                selection.append("and ").append("type = ? ");
                String[] selectionArgs = new String[]{String.valueOf(user_id), String.valueOf(searchType.getValue())};

                DBManager.delete(mContext, SearchHistory.class, selection.toString(), selectionArgs);
            }
        });
    }
}
