package com.Nk.cn.widget;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 网络图片加载 (Universal Image Loader)
 */
public class ImageLoaderFromNet {

	/**
	 * Loads the picture at url into imageView, cached in memory and on disk.
	 * 
	 * @param loadingImage
	 *            drawable shown while loading (0: none)
	 * @param fadeInMillis
	 *            fade-in time of the loaded picture in ms (0: no fade)
	 * @param failImage
	 *            drawable shown when loading fails (0: none)
	 * @param emptyImage
	 *            drawable shown for an empty url (0: none)
	 */
	public static void ImageLoader(Context context, String url,
			ImageView imageView, int loadingImage, int fadeInMillis,
			int failImage, int emptyImage) {
		ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage).showImageOnFail(failImage)
				.showImageForEmptyUri(emptyImage).cacheInMemory(true)
				.cacheOnDisk(true);
		if (fadeInMillis > 0) {
			builder.displayer(new FadeInBitmapDisplayer(fadeInMillis));
		}
		imageLoader.displayImage(url, imageView, builder.build());
	}
}
