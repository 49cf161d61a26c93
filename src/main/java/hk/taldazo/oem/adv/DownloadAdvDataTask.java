/*
 * Fetches the ad list from the server, stores the gap between server and device time, and brings
 * the locally stored ads for one or more myindex values into line with it before starting file
 * downloads. doInBackground filters the response to the myindex given to the constructor or, when
 * isLoadAll is set, handles every distinct myindex in the response in turn. For each group it
 * updates stored ads that have the same id and myindex, inserts new ones, and deletes stored ones
 * the server no longer lists, together with their files. It then reads the stored list again,
 * passes it to an AdvDataFileDownloader and messages the handler. Any exception is printed and
 * ends the run early.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.adv.AdData;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.network.AdvConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class DownloadAdvDataTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "DownloadAdvDataTask";
	private final Context context;
	private final Configuration configuration;

	public static final boolean UPDATE_ALL_ADV = true;
	
	// 标识文件是否下载完毕
	public static final int MESSAGE_TYPE_DOWNLOADREFRESH = 10000;
	/**
	 * Sent to the handler for each server ad that matches a stored ad, but only in single-myindex
	 * mode; the load-all branch never sends it.
	 */
	public static final int UPDATEUI  = 111111;
	private final Handler handler ;
	private GetadvLister getadvLister;
	/**
	 * Only the first constructor sets this; both myindex constructors leave it false.
	 */
	private boolean isLoadAll= false ;//默认为false表示只加载某个myindex的广告
	private String ISFIRSTLOGIN = "AgentName";
	private String installPhone;
	private  String agentName ; 
	private LocationUtil locationUtil;
	private SharedPreferences mPref;
	
	/**
	 * Set only by the myindex constructors; the load-all constructor leaves it at 0, and the
	 * load-all branch uses its own loop variable instead.
	 */
	private int myindex;

	/**
	 * Load-all constructor; the LocationUtil is created here so doInBackground can read
	 * coordinates for the request.
	 */
	public DownloadAdvDataTask(final Context context,
			final Configuration configuration,boolean isLoadAll
			,final Handler handler) {
		this.context = context;
		this.isLoadAll = isLoadAll ;
		this.handler = handler ;
		this.configuration = configuration;
		locationUtil = new LocationUtil(context);
	}
	public GetadvLister getGetadvLister() {
		return getadvLister;
	}
	public void setGetadvLister(GetadvLister getadvLister) {
		this.getadvLister = getadvLister;
	}
	
	
	/**
	 * Passes a null handler, so this task sends no UPDATEUI or refresh messages.
	 */
	public DownloadAdvDataTask(final Context context,
			final Configuration configuration,int myindex) {
		this (context, configuration, myindex, null);
	}
	
	
	public DownloadAdvDataTask(final Context context,final Configuration configuration,int myindex, final Handler handler) {
		this.context = context;
		this.myindex = myindex;
		this.handler = handler ;
		this.configuration = configuration;
		locationUtil = new LocationUtil(context);
		
	}
	/**
	 * 获得广告回调
	 * 
	 * */
	public interface  GetadvLister{
		
		/**
		 * Called from doInBackground, so it runs on the worker thread, only in single-myindex
		 * mode, and before the local store is changed.
		 */
		void getAdOnCallBack(List<AdDetailData> getAdDataList);
		
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			double[] getCurrentLacation = locationUtil.getCurrentLacation();
			final JSONObject lastETag = new JSONObject();
			
			mPref = PreferenceManager.getDefaultSharedPreferences(context);
			
			installPhone = LoginUserManager.getLoginedUserNumber(configuration);
			
			/**
			 * 加载广告-包括本科室的广告和其他科室的广告
			 */
			final ResponseResult responseResult = AdvConnector.downloadAdv(context,installPhone ,agentName , getCurrentLacation);
			// A null or unsuccessful response gives null here, and then nothing is stored, changed
			// or downloaded.
			final AdData adData = responseResult != null && responseResult.isSuccess() ? (AdData) responseResult
					.getResultData(): null;
			if(adData !=null){
				//计算与服务器的时间差
				long serverTime = DateTimeUtils.convert2long(adData.getTime());
				long nowTime = System.currentTimeMillis();
				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = mPref.edit();
				editor.putLong(UploadUtil.PREF_UPLOAD_TIME, serverTime-nowTime);
				editor.commit();
				
				// If the response has no ad list, filterData throws and the catch below skips the
				// whole reconciliation.
				List<AdDetailData> getDatalist  = adData.getAd();

				//对广告进行检查下载
				
				if(!isLoadAll){
					//只拉取自己科室的广告
					//过滤数据，只下载本科室的广告-—- 等待广告下载完毕，显示广告
					List<AdDetailData> adList = filterData(getDatalist,this.myindex);
					//广告获得回调
					if(getadvLister !=null){
						getadvLister.getAdOnCallBack(adList);
					}
					
					//和本地数据比对
					
					List<AdDetailData> listInDB = AdvDownloadManager.getAdDataList(context,String.valueOf(this.myindex), false);
					if(adList.size() > 0){
						for(AdDetailData adInfo :adList){	
							//比较指定科室的广告
							AdDetailData ai = findAdInfo(listInDB, adInfo.getId(),adInfo.getMyindex());
							if (ai != null) {	
								// 发现本地数据库已经有相同ID的广告
								boolean audioChanged = false;
								boolean imageChanged = false;
								boolean ringChange = false;
								//发现调用接口--广告更新时间和本地日前相同
								if(adInfo.getUpdatetime().equals(ai.getUpdatetime())){
									// 更新UI
									if (handler != null) {
										handler.sendEmptyMessage(UPDATEUI);
									}
									
									if(adInfo.getVideo() != null){
										
										// The flag named audioChanged tracks the video URL; the
										// ring URL has its own flag.
										if(! adInfo.getVideo().equals(ai.getVideo())){
											//不相同--videoUrl发生了变化--可以下载
											audioChanged = true;
										}else{
											adInfo.setVideoFileName(ai.getVideoFileName());
										}
									}else{
										audioChanged = true;
									}
									
									//查看图片是否需要下载
									if(adInfo.getImage() !=null){
										if(!adInfo.getImage().equals(ai.getImage())){
											imageChanged = true;
										}else{
											adInfo.setImageFileName(ai.getImageFileName());
										}
									}else{
										imageChanged = true;
									}
									
									//查看音频是否需要下载
									if(adInfo.getRing() !=null){
										if(!adInfo.getRing().equals(ai.getRing())){
											ringChange = true;
										}else{
											adInfo.setRingFileName(ai.getRingFileName());
										}
									}else{
										ringChange = true;
									}
									
									
								}else{
									// 更新UI
									if (handler != null) {
										handler.sendEmptyMessage(UPDATEUI);
									}
									//发现的广告更新时间不一样，则为广告进行修改------有更新数据
									//说明数据发生了变化，则access下载数据
									audioChanged = true;
									imageChanged = true;
									ringChange = true;
								
									//删除本地数据
									String fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context,String.valueOf(this.myindex), adInfo.getImage());
									if (fileName != null){
										File file = new File(fileName);
										file.delete();
									}
									fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(this.myindex), adInfo.getVideo());
									if (fileName != null) {
										final File file = new File(fileName);
										file.delete();
									}
									fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(this.myindex), adInfo.getRing());
									if (fileName != null) {
										final File file = new File(fileName);
										file.delete();
									}
									
								}
								//更新广告信息，准备下载
								AdvDownloadManager.updateAdvInfo(context,adInfo ,audioChanged ,imageChanged, ringChange);
								
							}else{
								//本地数据库中没有相同ID的广告存在--可以直接下载
								AdvDownloadManager.insertAdDetailData(context, adInfo);
							}
						}	
					}
					//比对本地数据与服务器数据
					//服务器端不存在--删除本地数据
					//服务器优先
					if(listInDB != null&& listInDB.size() >0){
						for(AdDetailData adInfo : listInDB){
							//广告中没有本地数据库中广告
							AdDetailData ai = this.findAdInfo(adList,adInfo.getId(), adInfo.getMyindex());
							if(ai == null){
								//删除本地所有的数据科室的相关本地数据
								String fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context,String.valueOf(this.myindex), adInfo.getImage());
								if (fileName != null){
									final File file = new File(fileName);
									file.delete();
								}
								fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(this.myindex), adInfo.getVideo());
								if (fileName != null) {
									final File file = new File(fileName);
									file.delete();
								}
								fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(this.myindex), adInfo.getRing());
								if (fileName != null) {
									final File file = new File(fileName);
									file.delete();
								}
								
								
								//删除本地数据库的数据
								AdvDownloadManager.deleteAdvInfo(context, adInfo.getId(), this.myindex);
								
							}
						}
					}
					
					
					// 找出未下载的文件，然后下载
					List<AdDetailData> list = AdvDownloadManager.getAdDataList(context,String.valueOf(this.myindex) ,false);
					if (list != null) {
						final AdvDataFileDownloader downLoader = new AdvDataFileDownloader(context, list,String.valueOf(this.myindex) , handler);
						downLoader.start();// 开始下载
						
						// 通知刷新下载状态
						if (handler != null) {
							// Sent as soon as start() returns, not when the downloads finish.
							handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADREFRESH);
						}
					}
					
				}else{
					//拉取所有科室的广告
					//存在不同的myIndex广告
					//不同科室的广告彼此不存在影响
					HashSet<Integer> filterMyIndexList = filterMyIndexList(getDatalist);
					// This loop variable hides the field, so inside the loop every use of myindex
					// means the current group.
					for(Integer myindex :filterMyIndexList){
						//过滤数据---myindex,只对指定myindex的广告进行操作
						List<AdDetailData> adList = filterData(getDatalist,myindex);
						
						//比对广告是否发生了变化
						List<AdDetailData> listInDB = AdvDownloadManager.getAdDataList(context,String.valueOf(myindex), false);
						if(adList.size() > 0){
							for(AdDetailData adInfo :adList){	
								//比较指定科室的广告
								AdDetailData ai = findAdInfo(listInDB, adInfo.getId(),adInfo.getMyindex());
								if (ai != null) {	
									// 发现本地数据库已经有相同ID的广告
									boolean audioChanged = false;
									boolean imageChanged = false;
									boolean ringChange = false;
									//发现调用接口--广告更新时间和本地日前相同
									if(adInfo.getUpdatetime().equals(ai.getUpdatetime())){
										
										//查看视频是否需要下载
										if(adInfo.getVideo() != null){
											
											if(! adInfo.getVideo().equals(ai.getVideo())){
												//不相同--videoUrl发生了变化--可以下载
												audioChanged = true;
											}else{
												adInfo.setVideoFileName(ai.getVideoFileName());
											}
										}else{
											audioChanged = true;
										}
										
										//查看图片是否需要下载
										if(adInfo.getImage() !=null){
											if(!adInfo.getImage().equals(ai.getImage())){
												imageChanged = true;
											}else{
												adInfo.setImageFileName(ai.getImageFileName());
											}
										}else{
											imageChanged = true;
										}
										
										//查看音频是否需要下载
										if(adInfo.getRing() !=null){
											if(!adInfo.getRing().equals(ai.getRing())){
												ringChange = true;
											}else{
												adInfo.setRingFileName(ai.getRingFileName());
											}
										}else{
											ringChange = true;
										}
										
									}else{
										//发现的广告更新时间不一样，则为广告进行修改------有更新数据
										//说明数据发生了变化，则access下载数据
										audioChanged = true;
										imageChanged = true;
										ringChange = true;
									
										//删除本地数据
										String fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context,String.valueOf(myindex), adInfo.getImage());
										if (fileName != null){
											final File file = new File(fileName);
											file.delete();
										}
										fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(myindex), adInfo.getVideo());
										if (fileName != null) {
											final File file = new File(fileName);
											file.delete();
										}
										fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(myindex), adInfo.getRing());
										if (fileName != null) {
											final File file = new File(fileName);
											file.delete();
										}
									}
									//更新广告信息，准备下载
									AdvDownloadManager.updateAdvInfo(context,adInfo ,audioChanged ,imageChanged, ringChange);
									
								}else{
									//本地数据库中没有相同ID的广告存在--可以直接下载
									AdvDownloadManager.insertAdDetailData(context, adInfo);
								}
							}	
						}
						
						
						//本地数据中的广告ID在服务器数据中查找不到，则直接删除本地数据
						if(listInDB != null && listInDB.size() >0){
							for(AdDetailData adInfo : listInDB){
								//广告中没有本地数据库中广告
								AdDetailData ai = this.findAdInfo(adList,adInfo.getId(), adInfo.getMyindex());
								if(ai == null){
									//删除本地所有的数据科室的相关本地数据
									String fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context,String.valueOf(myindex), adInfo.getImage());
									if (fileName != null){
										final File file = new File(fileName);
										file.delete();
									}
									fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(myindex), adInfo.getVideo());
									if (fileName != null) {
										final File file = new File(fileName);
										file.delete();
									}
									fileName = AdvDataFileDownloader.getFullPathFileNameFromUrl(context, String.valueOf(myindex), adInfo.getRing());
									if (fileName != null) {
										final File file = new File(fileName);
										file.delete();
									}
									//删除本地数据库的数据
									AdvDownloadManager.deleteAdvInfo(context, adInfo.getId(), myindex);
								}
							}
							
						}
						
						// 找出未下载的文件，然后下载
						List<AdDetailData> list = AdvDownloadManager.getAdDataList(context,String.valueOf(myindex) ,false);
						if (list != null) {
							final AdvDataFileDownloader downLoader = new AdvDataFileDownloader(context, list,String.valueOf(myindex) , handler);
							downLoader.start();// 开始下载
							
							// 通知刷新下载状态
							if (handler != null) {
								handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADREFRESH);
							}
						}
						
					}
				}
				
			}
		} catch (final Exception e) {
			// Changes already made before the failure stay in place; nothing is rolled back.
			e.printStackTrace();
		} 
		return null;
	}
	
	
	/**
	 * 
	 * 过滤数据
	 * 
	 * */
	private List<AdDetailData> filterData(List<AdDetailData> adList,int myindex){
		// Keeps the input order; returns an empty list, never null, when nothing matches.
		List<AdDetailData> list = new ArrayList<AdDetailData>();
		for(AdDetailData adDetailData : adList){
			if(adDetailData.getMyindex() == myindex){
				list.add(adDetailData);
			}
		}
		return  list;
	}
	
	
	/**
	 * 
	 * 对于广告的数据的myIndex存在广告的专区类型 获得myIndex查询参数
	 * 
	 * */
	
	private HashSet<Integer> filterMyIndexList(List<AdDetailData> adList) {
		// Duplicates collapse, so [3,5,3] gives {3,5}; a HashSet does not keep order, so groups
		// are processed in no fixed order.
		HashSet<Integer> filterMyindexSet = new HashSet<Integer>();
		for (AdDetailData adDetailData : adList) {
			filterMyindexSet.add(adDetailData.getMyindex());
		}
		
		return filterMyindexSet;

	}

	
	private AdDetailData findAdInfo(final List<AdDetailData> list,
			final int adId,final int myIndex) {
		// A null list gives null; otherwise it returns the first entry matching both id and
		// myindex.
		if (list != null) {
			for (final AdDetailData ad : list) {
				if (ad.getId() == adId  && ad.getMyindex() == myIndex) {
					return ad;
				}
			}
		}

		return null;

	}
	


}
