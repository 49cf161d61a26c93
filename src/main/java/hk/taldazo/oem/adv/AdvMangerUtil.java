/*
 * Fetches the ad list from the server in an AsyncTask and hands it, split by slot index and sorted
 * newest first, to a listener on the UI thread. loadAdvList starts one task for the given indices
 * unless mIsLoading is set. The task queries AdvConnector with the logged-in user and the current
 * location. On failure it falls back to the lists stored locally by AdvDownloadManager.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.os.AsyncTask;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.adv.AdData;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.network.AdvConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AdvMangerUtil {

	private final Context context;
	private OnAdvListDataReceivedCallBackListener advListener;
	/**
	 * Set by the task constructor on the calling thread, and cleared in onProgressUpdate and
	 * onPostExecute on the UI thread.
	 */
	private boolean mIsLoading;
	private final ConfigurationEx configuration;

	public OnAdvListDataReceivedCallBackListener getAdvListener() {
		return advListener;
	}

	public void setAdvListener(OnAdvListDataReceivedCallBackListener advListener) {
		this.advListener = advListener;
	}

	public AdvMangerUtil(Context context, ConfigurationEx configuration) {
		this.context = context;
		this.configuration = configuration;
	}

	/**
	 * The ints are boxed into Integer[] because AsyncTask parameters must be objects. Calls made
	 * while a load is in progress are dropped, not queued.
	 */
	public void loadAdvList(int... advIndex) {
		if (!mIsLoading) {
			Integer[] indexs = new Integer[advIndex.length];
			for (int i = 0; i < advIndex.length; i++) {
				indexs[i] = advIndex[i];
			}
			new DownloadAdvDataTask().execute(indexs);
		}
	}

	private class DownloadAdvDataTask extends
			AsyncTask<Integer, Object, Void> {

		public DownloadAdvDataTask() {
			mIsLoading = true;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			LocationUtil locationUtil = new LocationUtil(context);
			User user = LoginUserManager.getLoginedUser(configuration);
			double[] getCurrentLacation = locationUtil.getCurrentLacation();
			ResponseResult responseResult = AdvConnector.downloadAdv(context,
					user.getUserNumber(), user.getAgentName(),
					getCurrentLacation);
			if (responseResult != null && responseResult.isSuccess()) {
				AdData adData = (AdData) responseResult.getResultData();
				List<AdDetailData> datalist = adData.getAd();
				if (datalist != null) {
					// Publishes one filtered, sorted list per requested index, in request order;
					// an index with no matching ads still publishes an empty list.
					for (int index = 0; index < params.length; index++) {
						List<AdDetailData> list = filterData(datalist,
								params[index]);
						publishProgress(sort(list), params[index]);
					}
				}
			} else { // if fail to get ad data, try loading data from
						// local
				for (int index = 0; index < params.length; index++) {
					List<AdDetailData> lists = AdvDownloadManager
							.getAdDataList(context, String.valueOf(params[index]), true);
					// A null stored list is skipped, so the listener gets no call for that index.
					if (lists != null) {
						publishProgress(sort(lists), params[index]);
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// The values arrive as the (sorted list, index) pair given to publishProgress.
			List<AdDetailData> list = (List<AdDetailData>) values[0];
			int index = (Integer) values[1];
			// Cleared at the first published list, and in any case when the task ends.
			mIsLoading = false;
			if (advListener != null) {
				advListener.onAdvListDataReceivedCallBack(list, index);
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mIsLoading = false;

		}
	}

	/**
	 * Keeps records whose myindex equals the given index, in input order, in a new list, leaving
	 * adList unchanged.
	 */
	public List<AdDetailData> filterData(List<AdDetailData> adList, int myindex) {
		List<AdDetailData> list = new ArrayList<AdDetailData>();
		for (AdDetailData adDetailData : adList) {
			if (adDetailData.getMyindex() == myindex)
				list.add(adDetailData);
		}
		return list;
	}

	/**
	 * Sorts in place and returns the same list. Each comparison parses both Updatetime strings,
	 * and a later date sorts before an earlier one.
	 */
	public static List<AdDetailData> sort(List<AdDetailData> list) {
		Collections.sort(list, new Comparator<AdDetailData>() {
			@Override
			public int compare(AdDetailData lhs, AdDetailData rhs) {
				Date date1 = DateTimeUtils.parseDateString(lhs.getUpdatetime());
				Date date2 = DateTimeUtils.parseDateString(rhs.getUpdatetime());
				// newest first
				return date2.compareTo(date1);
			}
		});
		return list;
	}

	public interface OnAdvListDataReceivedCallBackListener {
		public void onAdvListDataReceivedCallBack(
				List<AdDetailData> advListData, int position);
	}

}
