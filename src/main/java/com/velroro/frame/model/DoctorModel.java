/*
 * Loads doctors and doctor schedules through HttpTaskManager and keeps the home-page recommended
 * doctors in the local database through DBManager. getHomeDocs answers twice: first right away
 * with the stored rows whose on_top is 1, then again when the network reply arrives. That reply
 * also replaces those rows on a low-priority background thread. The paged list and the network
 * search follow the accumulate-or-report-no-more-data rules also used for consultations. Local
 * search queries the database on a background thread and calls its listener from there.
 */
package com.velroro.frame.model;

import android.content.Context;
import android.text.TextUtils;

import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.GetSchedulingListResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorModel {
	private List<Doctor> mSearchDoctors = new ArrayList<Doctor>();
	private List<Doctor> mAllDoctors = new ArrayList<Doctor>();
	/**
	 * Taken from ApplicationCache when the model is built and used for every DBManager call.
	 */
	private Context mContext;

	public DoctorModel() {
		mContext = ApplicationCache.getInstance().getContext();
	}

	/************************ 首页推荐医生 **************************/
	public void getHomeDocs(final ModelListener<List<Doctor>> listener) {
		// The listener gets onSuccess twice, first with whatever the database holds and then with
		// the server list, so it must accept a second call that replaces the first result.
		listener.onSuccess(getLocalHomeDocs());
		getHttpHomeDocs(listener);
	}

	public void getHttpHomeDocs(final ModelListener<List<Doctor>> listener) {
		HttpTaskManager.getDocList(new HttpCompletedListener<CommonListResp<Doctor>>() {

			@Override
			public void onSuccess(CommonListResp<Doctor> result) {
				final List<Doctor> tList = result.getTList();
				ThreadExecutor.executeLow(new Runnable() {

					@Override
					public void run() {
						// The delete and the save run in the same task, so old recommended rows
						// are removed even when the server returns no doctors. The listener is
						// called without waiting for this task, so an immediate getLocalHomeDocs
						// may still return the old rows.
						DBManager.delete(mContext, Doctor.class, "on_top = ?", new String[] { "1" });
						if (!ListUtils.isEmpty(tList)) {
							// saveOrUpdateAll takes BaseModle instances, so the Doctor list is
							// copied into a BaseModle array.
							BaseModle[] array = tList.toArray(new BaseModle[tList.size()]);
							DBManager.saveOrUpdateAll(mContext, array);
						}
					}
				});
				listener.onSuccess(tList);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , null, -1, 1, -1, -1);
	}

	public List<Doctor> getLocalHomeDocs() {
		// Returns only the rows marked on_top = 1, ordered by _id ascending.
		List<Doctor> findAll = DBManager.findAll(mContext, Doctor.class, "on_top = ?", new String[] { "1" }, "_id asc");
		return findAll;
	}

	/************************ 所有医生列表 **************************/
	public void getHttpAllDocs(final ModelListener<List<Doctor>> listener, final int pageNo, int pageSize) {
		HttpTaskManager.getDocList(new HttpCompletedListener<CommonListResp<Doctor>>() {

			@Override
			public void onSuccess(CommonListResp<Doctor> result) {
				List<Doctor> tList = result.getTList();
				if (pageNo == 1) {
					mAllDoctors.clear();
				}
				// An empty page after the first is reported as no more data. A first page succeeds
				// even when empty. This call also sends "is_call" and "desc" as extra arguments,
				// which the search call does not.
				if (ListUtils.isEmpty(tList) && pageNo > 1 ) {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				} else {
					mAllDoctors.addAll(tList);
					listener.onSuccess(mAllDoctors);
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , null, -1, -1, pageNo, pageSize, "is_call", "desc");
	}

	/************************ 搜索医生信息 **************************/
	public void searchDocs(final ModelListener<List<Doctor>> listener, String searchKey, int pageNo, int pageSize) {
		// Only the network search is used here; searchLocalDoc is a separate entry point.
		searchHttpDocs(listener, searchKey, pageNo, pageSize);
	}

	public void searchHttpDocs(final ModelListener<List<Doctor>> listener, String searchKey, final int pageNo, int pageSize) {
		HttpTaskManager.getDocList(new HttpCompletedListener<CommonListResp<Doctor>>() {

			@Override
			public void onSuccess(CommonListResp<Doctor> result) {
				if (pageNo == 1) {
					mSearchDoctors.clear();
				}
				List<Doctor> tList = result.getTList();
				if (ListUtils.isEmpty(result.getTList()) && pageNo > 1) {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				} else {
					mSearchDoctors.addAll(tList);
					listener.onSuccess(mSearchDoctors);
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , searchKey, -1, -1, pageNo, pageSize);
	}

	/**
	 * 根据 姓名^医院名^科室名称 搜索医生
	 * 
	 * @param listener
	 * @param searchKey
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchLocalDoc(final ModelListener<List<Doctor>> listener, final String searchKey, final int pageNo, final int pageSize) {
		// A null or empty key returns with no callback, so the listener is never called. The key
		// is matched as a substring of name, hospital or section. SQL LIKE treats % or _ in the
		// key as wildcards. The limit is pageNo*pageSize, so all rows up to the requested page are
		// returned: pageNo 2 with pageSize 10 gives limit 20, rows 1 to 20.
		if (!TextUtils.isEmpty(searchKey)) {
			ThreadExecutor.executeNormal(new Runnable() {
				@Override
				public void run() {
					List<Doctor> findAll = DBManager.findAll(mContext, Doctor.class, "name like ? or hospital like ? or section like ?",
							new String[] { "%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%" }, "_id asc limit " + String.valueOf(pageNo * pageSize));
					// Called on the executor thread, not the caller's thread.
					listener.onSuccess(findAll);
				}
			});
		}
	}

	/************************ 查看医生详情信息 **************************/
	public void getDocDetail(final ModelListener<Doctor> listener, long id) {
		getHttpDocDetail(listener, id);
	}

	public void laud(final ModelListener<Boolean> listener, long user_id, long doctor_id) {
		HttpTaskManager.laudDoc(new HttpCompletedListener<BaseResp>() {

			@Override
			public void onSuccess(BaseResp result) {
				// Any success reply is reported as true without reading its content.
				listener.onSuccess(true);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , user_id, doctor_id);

	}

	public void getHttpDocDetail(final ModelListener<Doctor> listener, long id) {
		HttpTaskManager.getDocDetail(new HttpCompletedListener<CommonResp<Doctor>>() {

			@Override
			public void onSuccess(CommonResp<Doctor> result) {
				// A reply with no doctor is turned into a NONEXIST_NOMORE_DATA failure, so
				// onSuccess never receives null.
				if (result.getT() == null) {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				} else {
					listener.onSuccess(result.getT());
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , id, UserCache.getInstance().getCurrentUserID());
	}

	/**
	 * Matches the id column rather than _id, and casts the result of DBManager.find to Doctor.
	 */
	public Doctor getLocalDocDetail(long id) {
		return (Doctor) DBManager.find(mContext, Doctor.class, "id = ? ", new String[] { String.valueOf(id) });
	}

	public void getSchedulingList(final ModelListener<GetSchedulingListResp> listener, final long docID) {
		HttpTaskManager.getSchedulingList(new HttpCompletedListener<GetSchedulingListResp>() {

			@Override
			public void onSuccess(GetSchedulingListResp result) {
				// Each schedule is stamped with the requested doctor ID. A null result or empty
				// list is still passed to onSuccess unchanged.
				if (result != null && ! ListUtils.isEmpty(result.getTList())) {
					for (Scheduling t : result.getTList()) {
						t.setDoctor_id(docID);
					}
				}
				listener.onSuccess(result);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , docID);
	}
}
