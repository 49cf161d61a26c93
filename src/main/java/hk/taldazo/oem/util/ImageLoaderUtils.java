/*
 * Loads images into ImageViews through the Universal Image Loader singleton and sets it up on
 * first use. Every display method goes through getImagerLoader, which runs initImageLoader while
 * the static flag is still false. It then passes the image URI with one of four option sets. The
 * option sets differ only in the drawable shown while loading and for an empty URI. All of them
 * decode with in-sample scaling to RGB_565 and cache both in memory and on disc.
 */
package hk.taldazo.oem.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import hk.taldazo.oem.R;

public class ImageLoaderUtils {
	/**
	 * Set only after init has finished, and volatile so that other threads see the change.
	 */
	private static volatile boolean imageLoaderInited = false;

	private static final DisplayImageOptions displayAvatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.contact_icon)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(R.drawable.contact_icon).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	private static final DisplayImageOptions displaygameAvatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_cloud)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(R.drawable.icon_cloud).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	
	private static final DisplayImageOptions displayAvatarOptionsbanner = new DisplayImageOptions.Builder().showStubImage(R.drawable.mbanner)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(R.drawable.mbanner).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	
	private static final DisplayImageOptions displayAvataradv = new DisplayImageOptions.Builder().showStubImage(R.drawable.adv_default)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(R.drawable.adv_default).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

	/**
	 * Thread priority works out to NORM_PRIORITY 5 minus 2, that is 3, which keeps loading below
	 * normal threads. LIFO ordering starts the most recently requested image first. Disc cache
	 * file names are MD5 hashes of the image URI.
	 */
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
		imageLoaderInited = true;
	}

	public static ImageLoader getImagerLoader(Context context) {
		if (!imageLoaderInited) {
			initImageLoader(context);
		}
		return ImageLoader.getInstance();
	}

	public static void displayContactAvatar(Context context, ImageView imageView, int contactId) {
		// Contact ids of zero or below are ignored and the ImageView keeps its current image. An
		// id of 42 becomes the contacts content URI with /42 appended.
		if (contactId > 0) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			getImagerLoader(context).displayImage(uri.toString(), imageView, displayAvatarOptions);
		}
	}
	public static void displayContactAvatasr(Context context, ImageView imageView, String contactId) {
		// The string argument is used directly as the image URI, not as a contact id to look up.
		getImagerLoader(context).displayImage(contactId, imageView, displayAvatarOptions);
	}
	
	public static void displaygameContactAvatasr(Context context, ImageView imageView, String contactId) {
		getImagerLoader(context).displayImage(contactId, imageView, displaygameAvatarOptions);
	}
	
	
	public static void displayContactAvatasrbanner(Context context, ImageView imageView, String contactId) {
		getImagerLoader(context).displayImage(contactId, imageView, displayAvatarOptionsbanner);
	}
	
	public static void displayContactAv(Context context, ImageView imageView, String contactId) {
		getImagerLoader(context).displayImage(contactId, imageView, displayAvataradv);
	}
}
