package com.velroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velroro.R;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {
	/**
	 * Volatile so a write on one thread is seen by others. Once true, getImagerLoader skips setup;
	 * nothing in this class sets it back to false.
	 */
	private static volatile boolean imageLoaderInited = false;

	/**
	 * Shared by every caller: true selects disk caching and turns memory caching off, false does
	 * the reverse. Each getImagerLoader call overwrites it.
	 */
	private static boolean mIsCacheOnDisk = false;

	public static DisplayImageOptions.Builder createDefaultDisplayImageOptionsBuilder(int defaultBgID) {

		// EXACTLY is only a default that the private displayImage overrides per size. RGB_565
		// stores 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha. Each load waits
		// 100 ms before it starts.
		DisplayImageOptions.Builder defaultbuilder = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(!mIsCacheOnDisk)
				.cacheOnDisk(mIsCacheOnDisk).considerExifParams(true).delayBeforeLoading(100)
				.resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565);
		// Zero means no placeholder was given, so the bundled small default image stands in.
		if (defaultBgID == 0) {
			defaultBgID = R.drawable.default_small_image;
		}
		// The same drawable serves as the loading, failure and empty-URI placeholder.
		defaultbuilder.showImageOnLoading(defaultBgID).showImageOnFail(defaultBgID).showImageOnLoading(defaultBgID)
				.showImageForEmptyUri(defaultBgID);
		return defaultbuilder;
	}

	/**
	 * @param context
	 */
	private static void initImageLoader(Context context) {

		// 第一步，用ImageLoaderConfiguration类初始化ImageLoader,配置ImageLoaderConfiguration
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.threadPoolSize(5).memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024)).tasksProcessingOrder(QueueProcessingType.LIFO);

		// Five worker threads at priority 3 and a 10 MiB (10,485,760 byte) LRU memory cache. LIFO
		// order means the most recently requested images load first.
		ImageLoaderConfiguration config = builder.build();

		// The singleton ignores a second init while it is already initialised, so any earlier
		// configuration is destroyed first to let this one take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
		imageLoaderInited = true;
	}

	/**
	 * 获取图片加载类
	 * 
	 * @param context
	 * @param cacheOnDisk
	 * @return
	 */
	public static ImageLoader getImagerLoader(Context context, boolean cacheOnDisk) {
		// Setup happens lazily, once; the context matters only on the call that performs it.
		if (!imageLoaderInited) {
			initImageLoader(context);
		}
		// Recorded after setup and before returning, so it affects option builders created by
		// later calls, not options already built.
		mIsCacheOnDisk = cacheOnDisk;
		return ImageLoader.getInstance();
	}

	/**
	 * 显示小圆图片
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displaySmallCircleImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// A corner radius of 360 pixels rounds the image toward a circle or oval; the Small type
		// then decodes to the exact target size.
		DisplayImageOptions.Builder builder = createDefaultDisplayImageOptionsBuilder(defaultBgID).displayer(new RoundedBitmapDisplayer(360));
		displayImage(context, imageView, url, imageListener, builder, LoadScaleType.Small, isCacheOnDisk);
	}

	/**
	 * 显示中圆图
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayCircleImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// Same rounded displayer as the small variant, but the Normal type decodes with integer
		// subsampling.
		DisplayImageOptions.Builder builder = createDefaultDisplayImageOptionsBuilder(defaultBgID).displayer(new RoundedBitmapDisplayer(360));
		displayImage(context, imageView, url, imageListener, builder, LoadScaleType.Normal, isCacheOnDisk);
	}

	/**
	 * 显示大圆图
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayOriginalCircleImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// The Original type decodes the bitmap at full source size before the rounded displayer
		// clips it.
		DisplayImageOptions.Builder builder = createDefaultDisplayImageOptionsBuilder(defaultBgID).displayer(new RoundedBitmapDisplayer(360));
		displayImage(context, imageView, url, imageListener, builder, LoadScaleType.Original, isCacheOnDisk);
	}

	/**
	 * 显示小图
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displaySmallImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// Plain, unrounded display; the size choice only changes decode scaling in the private
		// displayImage.
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Small, isCacheOnDisk);
	}

	/**
	 * 显示中图
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// Medium size means the Normal scale type, with no rounding.
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Normal, isCacheOnDisk);
	}

	/**
	 * 显示大图
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayOriginalImage(Context context, ImageView imageView, final String url, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Original, isCacheOnDisk);
	}

	/**
	 * 显示小图
	 * 
	 * @param context
	 * @param imageView
	 * @param resid
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displaySmallImage(Context context, ImageView imageView, final int resid, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		final String url = "drawable://" + resid;
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Small, isCacheOnDisk);
	}

	/**
	 * 显示中图
	 * 
	 * @param context
	 * @param imageView
	 * @param resid
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayImage(Context context, ImageView imageView, final int resid, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		final String url = "drawable://" + resid;
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Normal, isCacheOnDisk);
	}

	/**
	 * 显示大图
	 * 
	 * @param context
	 * @param imageView
	 * @param resid
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayOriginalImage(Context context, ImageView imageView, final int resid, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		final String url = "drawable://" + resid;
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Original, isCacheOnDisk);
	}

	/**
	 * 显示小图
	 * 
	 * @param context
	 * @param imageView
	 * @param path
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displaySmallImageFile(Context context, ImageView imageView, String path, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		final String url = path.startsWith("file://") ? path : ("file://" + path);
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Small, isCacheOnDisk);
	}

	/**
	 * 显示中图
	 * 
	 * @param context
	 * @param imageView
	 * @param path
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayImageFile(Context context, ImageView imageView, String path, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		// Same scheme prefixing as displaySmallImageFile.
		final String url = path.startsWith("file://") ? path : ("file://" + path);
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Normal, isCacheOnDisk);
	}

	/**
	 * 显示大图
	 * 
	 * @param context
	 * @param imageView
	 * @param path
	 * @param imageListener
	 * @param defaultBgID
	 * @param isCacheOnDisk
	 */
	public static void displayOriginalImageFile(Context context, ImageView imageView, String path, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		final String url = path.startsWith("file://") ? path : ("file://" + path);
		displayImage(context, imageView, url, imageListener, createDefaultDisplayImageOptionsBuilder(defaultBgID), LoadScaleType.Original, isCacheOnDisk);
	}
	
	/**
	 * Loads a local file subsampled toward a fixed 200 by 200 target instead of the view's own
	 * size. It bypasses the private displayImage so the target size can be passed directly.
	 */
	public static void displayImageFileWithTailor(Context context, ImageView imageView, String path, ImageLoadingListener imageListener, int defaultBgID, boolean isCacheOnDisk) {
		String url = path.startsWith("file://") ? path : ("file://" + path);
		DisplayImageOptions displayAvatarOptions;
		
		// This explicit target guides the integer subsampling, independent of the view's measured
		// size.
		ImageSize is = new ImageSize(200, 200);
		displayAvatarOptions = createDefaultDisplayImageOptionsBuilder(defaultBgID).
				imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The ImageView is wrapped in ImageViewAware for the overload that takes a target size;
		// the final argument is the progress listener, left unset.
		getImagerLoader(context, isCacheOnDisk).displayImage(url, new ImageViewAware(imageView), displayAvatarOptions, is, imageListener, null);
	}

	/**
	 * @param context
	 * @param imageView
	 * @param url
	 * @param imageListener
	 * @param builder
	 * @param loadScaleType
	 * @param isCacheOnDisk
	 */
	private static void displayImage(Context context, ImageView imageView, String url, ImageLoadingListener imageListener, DisplayImageOptions.Builder builder, LoadScaleType loadScaleType, boolean isCacheOnDisk) {
		// Overrides the builder's EXACTLY default: Normal subsamples by an integer factor, Small
		// decodes to the exact target size, and Original keeps the source size.
		if (loadScaleType.equals(LoadScaleType.Normal)) {
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		} else if (loadScaleType.equals(LoadScaleType.Small)) {
			builder.imageScaleType(ImageScaleType.EXACTLY);
		} else if (loadScaleType.equals(LoadScaleType.Original)) {
			builder.imageScaleType(ImageScaleType.NONE);
		}
		// The options are fixed by build() here. The loader call also stores the caller's
		// isCacheOnDisk in shared state for later builders.
		getImagerLoader(context, isCacheOnDisk).displayImage(url, imageView, builder.build(), imageListener);
		return;
	}

	/**
	 * Paints its bitmap through a shader, clipped to a circle centred in its bounds and inset by
	 * margin pixels. As an inner class, each instance needs an enclosing ImageLoaderUtils.
	 */
	class CircleDrawable extends Drawable {
		public static final String TAG = "CircleDrawable";

		/**
		 * Bitmap 边界外附加宽度
		 */
		protected final int margin;

		/**
		 * 真实的bitmap对象
		 */
		protected Bitmap oBitmap;
		/**
		 * 装载原图的bitmap shader
		 */
		protected final BitmapShader bitmapShader;
		protected final Paint paint;

		/**
		 * Zero until bounds are first set; recomputed on every bounds change.
		 */
		protected float radius;

		public CircleDrawable(Bitmap bitmap) {
			this(bitmap, 0);
		}

		public CircleDrawable(Bitmap bitmap, int margin) {
			this.margin = margin;
			this.oBitmap = bitmap;
			// CLAMP repeats the edge pixels beyond the bitmap, though the scaling in
			// computeBitmapShaderSize makes the bitmap cover the bounds.
			this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(this.bitmapShader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			// Both the shader scale and the radius derive from bounds, so each resize recomputes
			// them before the next draw.
			super.onBoundsChange(bounds);
			computeBitmapShaderSize();
			computeRadius();
		}

		@Override
		public void draw(Canvas canvas) {

			Rect bounds = getBounds();
			// Only pixels inside this circle are painted; the rest of the bounds stays
			// transparent.
			canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, radius, paint);
		}

		@Override
		public int getOpacity() {
			// Translucent because the corners outside the circle are left undrawn.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			this.paint.setColorFilter(cf);
		}

		/**
		 * 根据display的宽，高，修改bitmap shader 的大小
		 */
		public void computeBitmapShaderSize() {
			Rect bounds = getBounds();
			if (bounds != null) {
				Matrix matrix = new Matrix();
				// bitmap shader 要显示的bitmap需要缩放，原大小不足以覆盖图像大小，所以获取较大的比例作为缩放比例
				float xScale = bounds.width() / (float) oBitmap.getWidth();
				// Example: bounds 200x100 and a 100x100 bitmap give xScale 2 and yScale 1, so
				// scale 2 makes a 200x200 shader that fills the bounds. With no translation, the
				// image is anchored top-left and the overflow falls off the bottom.
				float yScale = bounds.height() / (float) oBitmap.getHeight();
				// max
				float scale = xScale > yScale ? xScale : yScale;

				// 设置缩放
				matrix.postScale(scale, scale);
				// 用于bitmapShader大小设置
				this.bitmapShader.setLocalMatrix(matrix);
			}
		}

		/**
		 * 根据显示区域的大小，选其宽高较小者计算出圆的半径，作为裁剪区域
		 */
		public void computeRadius() {
			Rect bounds = getBounds();
			// Example: bounds 200x100 with margin 5 pick the height, giving 100/2 - 5 = 45. A
			// margin of at least half the shorter side gives zero or less.
			this.radius = bounds.width() < bounds.height() ? bounds.width() / 2f - this.margin : bounds.height() / 2f - this.margin;
		}
	}

	/**
	 * 圆形 bitmap displayer
	 */
	class CircleBitmapDisplayer implements BitmapDisplayer {

		/**
		 * 边界外附加宽度
		 */
		protected final int margin;

		/**
		 * 不包含margin
		 */
		public CircleBitmapDisplayer() {
			this(0);
		}

		public CircleBitmapDisplayer(int margin) {
			this.margin = margin;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Only ImageView targets are accepted; any other ImageAware fails with
			// IllegalArgumentException before a drawable is made.
			if (!(imageAware instanceof ImageViewAware)) {
				throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
			}
			// Each display wraps the bitmap in a new CircleDrawable carrying this displayer's
			// margin.
			imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
		}
	}

	/**
	 * Size class chosen by the public display methods; only the private displayImage turns it into
	 * a decode scale type.
	 */
	enum LoadScaleType {
		Normal, Small, Original
	}
}
