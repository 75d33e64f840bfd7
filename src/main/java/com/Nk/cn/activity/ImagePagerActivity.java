/*
 * Displays a swipeable set of image URLs taken from the "imageUrls" intent extra. It starts at
 * "image_position", or at the saved page after recreation. Each page inflates a layout and loads
 * its URL through the inherited imageLoader with shared display options, showing a spinner while
 * loading and a toast if loading fails. Tapping an image closes the activity.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrelor.surveyapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImagePagerActivity extends BaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";

	private String[] imageUrls;
	private DisplayImageOptions options;
	private int pagerPosition;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		Intent intent = getIntent();
		if(intent!=null){
			imageUrls = intent.getStringArrayExtra("imageUrls");
			pagerPosition = intent.getIntExtra("image_position", 0);
			// A saved position takes precedence over the intent's, so recreation keeps the page
			// that was being viewed.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			// Shows feedback_no for an empty URL or a failed load, clears the view before loading,
			// caches on disk, and scales exactly. RGB_565 uses 2 bytes per pixel instead of 4. It
			// honours EXIF orientation and fades images in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.feedback_no)
					.showImageOnFail(R.drawable.feedback_no).resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new ImagePagerAdapter(imageUrls));
			pager.setCurrentItem(pagerPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page so onCreate can restore it.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching; the layout is added to the container manually below and
			// returned as this page's key object.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			imageView.setOnClickListener(this);//点击图片结束
			// The spinner is shown when loading starts and hidden on either completion or failure.
			imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
					
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// Inserting at index 0 is fine because ViewPager positions its pages itself rather
			// than by child order.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches the key object returned by instantiateItem, which is the page view itself.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter saves no state of its own; the page index is kept separately under
			// STATE_POSITION.
			return null;
		}

		@Override
		public void onClick(View v) {
			// Tapping any image closes the viewer.
			finish();
		}
	}
}
