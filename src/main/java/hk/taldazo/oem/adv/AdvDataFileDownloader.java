/*
 * Downloads the image, video and ring files that a list of ad records refers to into a per-index
 * directory, and records their local paths. start() runs run() on a new thread. run() first
 * deletes stale files, then handleImage() resolves the directory through getStorePath, prunes
 * unreferenced files when external storage is not mounted, and calls downloadAdInfo for each
 * record. downloadAdInfo fetches missing files over HTTP and passes the resulting paths to
 * AdvDownloadManager.updateAdvInfo. If any record reported an update and a Handler was supplied,
 * one message 10000 is sent to it.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import hk.taldazo.common.network.HttpClientUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.common.util.FileUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.oem.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class AdvDataFileDownloader {

	/**
	 * Per-index subdirectory name: %1$s is replaced by myindex, so an index of "3" gives "ad3s".
	 */
	private static final String DEFAULT_ADFILEPATH_FORMAT = "ad%1$ss";
	private static final String TAG = "AdvDataFileDownloader";
	private final List<AdDetailData> adInfoList;
	private final Context context;
	/**
	 * Ad slot index kept as a string; it selects the subdirectory through
	 * DEFAULT_ADFILEPATH_FORMAT.
	 */
	private final String myindex;
	/**
	 * Optional; when null, as the three-argument constructor passes, no change message is sent.
	 */
	private final Handler handler;

	public AdvDataFileDownloader(Context context, List<AdDetailData> adInfoList, String myindex) {
		this(context, adInfoList, myindex, null);
	}

	public AdvDataFileDownloader(Context context, List<AdDetailData> adInfoList, String myindex, Handler handler) {
		this.adInfoList = adInfoList;
		this.context = context;
		this.myindex = myindex;
		this.handler = handler;
	}

	/**
	 * Each call starts a new thread for one pass; run() can also be called directly to do the same
	 * work on the caller's thread.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvDataFileDownloader.this.run();
			}
		}).start();
	}

	/**
	 * Catching every Throwable means a failure is only printed instead of ending the worker thread
	 * with an uncaught exception. Expired-file cleanup runs even for a null or empty list; only
	 * the download step is skipped then.
	 */
	public void run() {
		try {
			// remove expired files
			removeExpiredFiles(adInfoList, myindex);
			if (adInfoList != null && adInfoList.size() > 0) {
				handleImage();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * With external storage mounted the path is <external storage>/<app sd path
	 * resource>/ad<index>s, and a .nomedia marker is placed in it. Otherwise the path is <internal
	 * files dir>/ad<index>s, with no marker. The directory is created when missing, and the path
	 * string is returned even if creation fails.
	 */
	protected static String getStorePath(Context context, String myindex) {
		String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, myindex);

		String pathFileName = "";
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String path = context.getString(R.id.default_application_sdpath);
			File file = Environment.getExternalStorageDirectory();
			pathFileName = file.getAbsoluteFile() + File.separator + path + File.separator + adFilePath;

			File filePath = new File(pathFileName);
			if (filePath.exists() == false) {
				filePath.mkdirs();
			}

			// output .nomedia file, so that don't let gallery scan
			String name = pathFileName + File.separator + ".nomedia";
			File fileNomedia = new File(name);
			if (fileNomedia.exists() == false) {
				try {
					// A failure to create the marker is only printed; the directory path is still
					// returned.
					fileNomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			pathFileName = context.getFilesDir().getAbsolutePath() + File.separator + adFilePath;
		    File filePath = new File(pathFileName);
		    if (filePath.exists() == false) {
			   filePath.mkdirs();
		   }
		}

		return pathFileName;

	}

	/**
	 * Requires a non-null adInfoList, which run() checks, and runs after removeExpiredFiles has
	 * already pruned old external files.
	 */
	private void handleImage() {
		String defaultPath = getStorePath(this.context, this.myindex);
		File filePath = new File(defaultPath);
		if (filePath.exists() == false) {
			filePath.mkdirs();
		}

		// Only on internal storage, each file except .nomedia is deleted unless its name equals
		// the last URL segment of some record's image, video or ring. Example: a record whose
		// image URL ends in /a.png keeps a.png, while b.png with no matching record is removed.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) == false) {
			File[] files = filePath.listFiles(new AdvImgFilter());
			if (files != null && files.length > 0) {
				for (int index = 0; index < files.length; index++) {
					boolean bFound = false;
					for (int i = 0; i < adInfoList.size(); i++) {
						AdDetailData adInfo = adInfoList.get(i);
						String picFileName = getFileNameFromUrl(adInfo.getImage());
						String videoFileName = getFileNameFromUrl(adInfo.getVideo());
						String ringFileName = getFileNameFromUrl(adInfo.getRing());

						if (files[index].getName().equals(picFileName)
								|| files[index].getName().equals(videoFileName)
								|| files[index].getName().equals(ringFileName)) {
							bFound = true;
							break;
						}
					} // end for
					if (bFound == false) {
						files[index].delete();
					}
				} // end for
			}// end if
		} // end if
		boolean needupdate = false;
		// Every record is processed even after one reports true, so needupdate ends as the OR of
		// all results.
		for (int i = 0; i < adInfoList.size(); i++) {
			AdDetailData adInfo = adInfoList.get(i);
			boolean temp = AdvDataFileDownloader.downloadAdInfo(context, defaultPath, adInfo);
			if (temp == true) { // video, image or ring is updated.
				needupdate = true;
			}
		} // end for i

		// At most one message is sent per pass, however many records changed.
		if (needupdate == true && handler != null) { // need to notify data
														// changed.
			handler.sendEmptyMessage(10000);
		}
	}

	/**
	 * For each of the three assets, a non-empty field value that already names an existing file is
	 * kept as is. Otherwise the last URL segment is looked up in defaultPath and downloaded with
	 * HttpClientUtils.getFile if absent, with status 200 counting as success. The method calls
	 * updateAdvInfo and returns true whenever any of the three values is non-null, including when
	 * nothing was downloaded.
	 */
	public static boolean downloadAdInfo(Context context,
			String defaultPath, AdDetailData adInfo) {

		String fullVideoFileName = adInfo.getVideo();
		String fullImageFileName = adInfo.getImage();
		String fullRingFileName = adInfo.getRing();

		boolean videoExited = false;
		// The existence test is made on the raw field value; only when that value is itself a path
		// to an existing file is the download branch skipped.
		if (TextUtils.isEmpty(fullVideoFileName) == false) {
			File videoFile = new File(fullVideoFileName);

			if (videoFile.exists()) {
				videoExited = true;
			}
		} // end if

		boolean imageExited = false;
		if (TextUtils.isEmpty(fullImageFileName) == false) {
			File imageFile = new File(fullImageFileName);

			if (imageFile.exists()) {
				imageExited = true;
			}
		}

		boolean ringExited = false;
		if (TextUtils.isEmpty(fullRingFileName) == false) {
			File ringFile = new File(fullRingFileName);

			if (ringFile.exists()) {
				ringExited = true;
			}
		}

		if (imageExited == false) {
			String picFileName = getFileNameFromUrl(adInfo.getImage());

			if (TextUtils.isEmpty(picFileName) == false) { // download image	
				String imageFilePath = defaultPath + File.separator + picFileName;

				File file = new File(imageFilePath);

				// A file already at the target path is reused without decoding it again.
				if (file.exists()) {
					fullImageFileName = imageFilePath;
				} else {
					// download image
					int reponse = HttpClientUtils.getFile(adInfo.getImage(),
							imageFilePath);
					if (reponse == 200) {
						if (file.exists() == true) { // check if image is valid
														// bitmap
							try {
								// decodeFile returns null for data it cannot decode; the file is
								// then deleted so a later pass downloads it again, and
								// fullImageFileName keeps its original value.
								Bitmap bmp = BitmapFactory
										.decodeFile(imageFilePath);
								if (bmp != null) {
									// image not broken
									fullImageFileName = imageFilePath;
									// Only validity was needed, so the bitmap's pixel memory is
									// released at once.
									bmp.recycle();
								} else {
									file.delete();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} // end if
				} // end else
			}
		} // end if

		
		if (videoExited == false) {
			String audioFileName = getFileNameFromUrl(adInfo.getVideo());

			if (TextUtils.isEmpty(audioFileName) == false) { // download video	
				String audioFilePath = defaultPath + File.separator + audioFileName;

				File file = new File(audioFilePath);

				if (file.exists()) {
					fullVideoFileName = audioFilePath;
				} else {
					// Unlike the image, the video is not validated; any 200 response is accepted
					// as the stored path.
					int reponse = HttpClientUtils.getFile(adInfo.getVideo(),
							audioFilePath);
					if (reponse == 200) {
						fullVideoFileName = audioFilePath;
					}
				}
			}
		} // end if

		if (ringExited == false) {
			String ringFileName = getFileNameFromUrl(adInfo.getRing());

			if (TextUtils.isEmpty(ringFileName) == false) { // download ring	
				String ringFilePath = defaultPath + File.separator + ringFileName;

				File file = new File(ringFilePath);

				if (file.exists()) {
					fullRingFileName = ringFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getRing(),
							ringFilePath);
					if (reponse == 200) {
						fullRingFileName = ringFilePath;
					}
				}
			}
		} // end if
		
		// Each value is either the record's original field or the local path chosen above.
		if (fullVideoFileName != null || fullImageFileName != null
				|| fullRingFileName != null) {
			AdvDownloadManager.updateAdvInfo(context, adInfo.getId(), adInfo.getMyindex(),
					fullVideoFileName, fullImageFileName, fullRingFileName);
			return true;
		}

		return false;
	}

	/**
	 * Same flow as downloadAdInfo, except that the existence checks and fallback values start from
	 * the record's stored local file names instead of its URLs. An asset already recorded on disk
	 * is therefore skipped, and only missing ones are fetched from the URLs.
	 */
	public static boolean downloadAdvInfo(Context context,
			String defaultPath, AdDetailData adInfo) {

		String fullVideoFileName = adInfo.getVideoFileName();
		String fullImageFileName = adInfo.getImageFileName();
		String fullRingFileName = adInfo.getRingFileName();

		boolean videoExited = false;
		if (TextUtils.isEmpty(fullVideoFileName) == false) {
			File videoFile = new File(fullVideoFileName);

			if (videoFile.exists()) {
				videoExited = true;
			}
		} // end if

		boolean imageExited = false;
		if (TextUtils.isEmpty(fullImageFileName) == false) {
			File imageFile = new File(fullImageFileName);

			if (imageFile.exists()) {
				imageExited = true;
			}
		}

		boolean ringExited = false;
		if (TextUtils.isEmpty(fullRingFileName) == false) {
			File ringFile = new File(fullRingFileName);

			if (ringFile.exists()) {
				ringExited = true;
			}
		}

		if (imageExited == false) {
			String picFileName = getFileNameFromUrl(adInfo.getImage());

			if (TextUtils.isEmpty(picFileName) == false) { // download image	
				String imageFilePath = defaultPath + File.separator + picFileName;

				File file = new File(imageFilePath);

				if (file.exists()) {
					fullImageFileName = imageFilePath;
				} else {
					// download image
					int reponse = HttpClientUtils.getFile(adInfo.getImage(),
							imageFilePath);
					if (reponse == 200) {
						if (file.exists() == true) { // check if image is valid
														// bitmap
							try {
								Bitmap bmp = BitmapFactory
										.decodeFile(imageFilePath);
								if (bmp != null) {
									// image not broken
									fullImageFileName = imageFilePath;
									bmp.recycle();
								} else {
									file.delete();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} // end if
				} // end else
			}
		} // end if

		
		if (videoExited == false) {
			String audioFileName = getFileNameFromUrl(adInfo.getVideo());

			if (TextUtils.isEmpty(audioFileName) == false) { // download video	
				String audioFilePath = defaultPath + File.separator + audioFileName;

				File file = new File(audioFilePath);

				if (file.exists()) {
					fullVideoFileName = audioFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getVideo(),
							audioFilePath);
					if (reponse == 200) {
						fullVideoFileName = audioFilePath;
					}
				}
			}
		} // end if

		if (ringExited == false) {
			String ringFileName = getFileNameFromUrl(adInfo.getRing());

			if (TextUtils.isEmpty(ringFileName) == false) { // download ring	
				String ringFilePath = defaultPath + File.separator + ringFileName;

				File file = new File(ringFilePath);

				if (file.exists()) {
					fullRingFileName = ringFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getRing(),
							ringFilePath);
					if (reponse == 200) {
						fullRingFileName = ringFilePath;
					}
				}
			}
		} // end if
		
		if (fullVideoFileName != null || fullImageFileName != null
				|| fullRingFileName != null) {
			AdvDownloadManager.updateAdvInfo(context, adInfo.getId(), adInfo.getMyindex(),
					fullVideoFileName, fullImageFileName, fullRingFileName);
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the text after the last '/', for example ".../img/a.png" gives "a.png". Null, empty
	 * input, or input with no slash comes back unchanged.
	 */
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url) == false) {
			int pos = url.lastIndexOf("/");
			// The test is pos > 0 rather than >= 0, so a string whose only slash is the first
			// character, such as "/a.png", is returned whole.
			if (pos > 0) {
				return url.substring(pos + 1);
			}
		}

		return url;
	}
	
	/**
	 * Like getFileNameFromUrl, but prefixes the ad directory for myindex and creates that
	 * directory if needed. A non-empty URL whose last slash is missing or at index 0 gives null,
	 * while null or empty input is returned as is.
	 */
	public static String getFullPathFileNameFromUrl(Context context, String myindex, String url) {
		if (TextUtils.isEmpty(url) == false) {
			int pos = url.lastIndexOf("/");
			if (pos > 0) {
				String fileName = url.substring(pos + 1);
				String defaultPath = getStorePath(context, myindex);
				File filePath = new File(defaultPath);
				if (filePath.exists() == false) {
					filePath.mkdirs();
				}
				return defaultPath + File.separator + fileName;
			}
			else
			{
				return null;
			}
		}
       return url;
	}

	/**
	 * Rejects only the .nomedia marker, so the pruning loops never delete it.
	 */
	private static class AdvImgFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			if (filename.equals(".nomedia"))
				return false;

			return true;
		}

	}

	/**
	 * First hands the app directory to FileUtils.removeExpiredFile. Then, only when external
	 * storage is mounted, it deletes ad-directory files that checkExpireDay reports as 60 days
	 * past their last modification and that no record references. Internal-storage files are left
	 * to handleImage.
	 */
	private void removeExpiredFiles(List<AdDetailData> adInfoList, String myindex) {
		String path = context.getString(R.id.default_application_sdpath);

		FileUtils.removeExpiredFile(context, path);

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT,
					myindex);
			File file = Environment.getExternalStorageDirectory();
			String pathFileName = file.getAbsoluteFile() + File.separator
					+ path + File.separator + adFilePath;
			File filePath = new File(pathFileName);
			if (filePath.exists() == true) {
				File[] files = filePath.listFiles(new AdvImgFilter());
				if (files != null && files.length > 0) {
					for (int index = 0; index < files.length; index++) {
						// file not modified for 60 days
						if (DateTimeUtils.checkExpireDay(new Date(files[index].lastModified()), 60) == true) {
							String fullName = files[index].getAbsolutePath();
							// The match is the file's absolute path against the records' raw
							// video, image and ring values, so a file is kept only when a field
							// equals its full path.
							AdDetailData ainfo = findInList(adInfoList, fullName);
							if (ainfo == null) {
								files[index].delete();
							}
						}
					} // end for
				}// end if
			} // end if (filePath
		} // end if (Environment
	}
	
	/**
	 * Returns the first record whose video, image or ring equals filename exactly, or null for a
	 * null or empty list.
	 */
	private AdDetailData findInList(List<AdDetailData> adInfoList, String filename) {
		if (adInfoList != null && adInfoList.size() != 0) {
			for (AdDetailData data : adInfoList) {
				if (filename.equals(data.getVideo())|| filename.equals(data.getImage()) || filename.equals(data.getRing())) {
					return data;
				}
			}
		}
		return null;
	}
}
