/*
 * Wraps the consultation HTTP calls of HttpTaskManager and forwards each reply's payload or
 * failure to a ModelListener. The three paged getters all go through getOwnConsults, which adds
 * the current user ID from UserCache and a status code. Each getter keeps its own accumulated
 * list: page 1 clears it, later pages append to it, and an empty later page is reported as a
 * NONEXIST_NOMORE_DATA failure instead of a success. Listeners receive the model's own list
 * object, so a list already handed out grows when later pages are appended.
 */
package com.velroro.frame.model;

import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConsultionModel {
	/**
	 * Rows from every page of the unfiltered list so far; the same instance is passed to the
	 * listener on each success.
	 */
	private List<Consultion> mAllConsultions = new ArrayList<Consultion>();
	private List<Consultion> mReplayedConsultions=new ArrayList<Consultion>();
	private List<Consultion> mUnreplayConsultions=new ArrayList<Consultion>();
	
	/**
	 * The payload is forwarded without a null check, unlike the doctor detail lookup, which turns
	 * a null payload into a failure.
	 */
	public void getDetail(final ModelListener<Consultion> listener,long consult_id)
	{
		HttpTaskManager.getConsultDetail(new HttpCompletedListener<CommonResp<Consultion>>() {
			
			@Override
			public void onSuccess(CommonResp<Consultion> result) {
				listener.onSuccess(result.getT());
			}
			
			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		}, consult_id);
	}

	/**
	 * 创建咨询
	 * 
	 * @param listener
	 * @param gender
	 * @param age
	 * @param question
	 * @param province_id
	 * @param city_id
	 * @param filepaths
	 */
	public void createConsultion(final ModelListener<Consultion> listener, Consultion.Gender gender, int age, String question, long province_id, long city_id, List<String> filepaths) {
		// The creator is always the current cached user, and the age unit is fixed to Year, so the
		// age argument is sent as a number of years.
		Consultion consultion = new Consultion();
		consultion.setUser_id(UserCache.getInstance().getCurrentUserID());
		consultion.setGender(gender);
		consultion.setAge(age);
		consultion.setAge_unit(Consultion.AgeUnit.Year);
		consultion.setQuestion(question);
		consultion.setProvince_id(province_id);
		consultion.setCity_id(city_id);

		List<File> files = new ArrayList<File>();
		// filepaths must be non-null. Each path is wrapped in a File without checking that it
		// exists, and an empty list sends the consultation with no files.
		for (String filePath : filepaths) {
			files.add(new File(filePath));
		}

		HttpTaskManager.createConsult(new HttpCompletedListener<CommonResp<Consultion>>() {
			@Override
			public void onSuccess(CommonResp<Consultion> result) {
				listener.onSuccess(result.getT());
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , consultion, files);
	}

	/**
	 * 分页我的咨询
	 * 
	 * @param listener
	 */
	public void getOwnAllConsults(final ModelListener<List<Consultion>> listener, final int pageNo, int pageSize) {
		getOwnConsults(new HttpCompletedListener<CommonListResp<Consultion>>() {

			@Override
			public void onSuccess(CommonListResp<Consultion> result) {
				// Restarting at page 1 empties the list so that a refresh does not repeat rows
				// from the earlier load.
				if (pageNo == 1) {
					mAllConsultions.clear();
				}
				List<Consultion> tList = result.getTList();

				// Data is accepted when the page has rows or is the first page, so an empty first
				// page still succeeds. For example, a reply to pageNo 3 with no rows triggers
				// onFailure with NONEXIST_NOMORE_DATA and leaves the list unchanged.
				if (!ListUtils.isEmpty(result.getTList()) || pageNo <= 1) {
					mAllConsultions.addAll(tList);
					listener.onSuccess(mAllConsultions);
				} else {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				}

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , null, pageNo, pageSize);
	}
	/**
	 * 分页我的已回复咨询
	 * 
	 * @param listener
	 */
	public void getOwnReplayedConsults(final ModelListener<List<Consultion>> listener, final int pageNo, int pageSize) {
		// Same paging rules as getOwnAllConsults, filtered to the Answered status and kept in its
		// own list.
		getOwnConsults(new HttpCompletedListener<CommonListResp<Consultion>>() {

			@Override
			public void onSuccess(CommonListResp<Consultion> result) {
				if (pageNo == 1) {
					mReplayedConsultions.clear();
				}
				List<Consultion> tList = result.getTList();

				if (!ListUtils.isEmpty(result.getTList()) || pageNo <= 1) {
					mReplayedConsultions.addAll(tList);
					listener.onSuccess(mReplayedConsultions);
				} else {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				}

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , Consultion.Status.Answered, pageNo, pageSize);
	}
	/**
	 * 分页我的未回复咨询
	 * 
	 * @param listener
	 */
	public void getOwnUnreplayConsults(final ModelListener<List<Consultion>> listener, final int pageNo, int pageSize) {
		// Same paging rules, filtered to the UnAnswer status and kept in mUnreplayConsultions.
		getOwnConsults(new HttpCompletedListener<CommonListResp<Consultion>>() {

			@Override
			public void onSuccess(CommonListResp<Consultion> result) {
				if (pageNo == 1) {
					mUnreplayConsultions.clear();
				}
				List<Consultion> tList = result.getTList();

				if (!ListUtils.isEmpty(result.getTList()) || pageNo <= 1) {
					mUnreplayConsultions.addAll(tList);
					listener.onSuccess(mUnreplayConsultions);
				} else {
					listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
				}

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , Consultion.Status.UnAnswer, pageNo, pageSize);
	}
	/**
	 * A null status is sent as code -1, which getOwnAllConsults uses to request consultations of
	 * every status.
	 */
	private void getOwnConsults(HttpCompletedListener<CommonListResp<Consultion>> listener,Consultion.Status status, int pageNo, int pageSize) {

		HttpTaskManager.getMyConsultList(listener, UserCache.getInstance().getCurrentUserID(), status == null?-1:status.getCode(), pageNo, pageSize);
	}

}
