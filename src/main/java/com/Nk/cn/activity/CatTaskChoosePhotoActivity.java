/*
 * Lists the device's image albums and hands the chosen album's images to the image picker.
 * onCreate reads the remaining image quota from the intent, then loads the media store into two
 * parallel lists, names and image lists sharing each index, and only then binds them to the list
 * view. A click passes that album's images, its name and the same quota on to
 * CatTaskImageChooseActivity.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;
import com.bririnix.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择相册（回传界面"相册"打开，extra "can_add_image_size"）；
 * 点击相册进入 CatTaskImageChooseActivity 选择该相册下的图片
 */
public class CatTaskChoosePhotoActivity extends BaseActivity {
	/** 相册名称 */
	private List<String> bucketNames = new ArrayList<String>();
	/** 相册下的所有图片 */
	private List<ArrayList<ImageItem>> bucketImages = new ArrayList<ArrayList<ImageItem>>();
	private ListView bucketList;
	/**
	 * How many more images may be picked. It defaults to CatTaskExplainActivity.MAX_IMAGE_SIZE
	 * when the extra is absent and is passed on unchanged.
	 */
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_choose_photo);

		setTitle("相册");
		setBackBtn();
		availableSize = getIntent().getIntExtra("can_add_image_size", CatTaskExplainActivity.MAX_IMAGE_SIZE);

		// Loaded before the adapter is set, so the first layout already sees every album; the
		// query runs on the main thread inside onCreate.
		loadBuckets();

		bucketList = (ListView) findViewById(R.id.bucket_list);
		bucketList.setAdapter(new BucketAdapter());
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CatTaskChoosePhotoActivity.this, CatTaskImageChooseActivity.class);
				// bucketImages and bucketNames share indexes, so position selects matching
				// entries; the ArrayList goes into the intent as a Serializable extra.
				intent.putExtra("image_list", bucketImages.get(position));
				intent.putExtra("buck_name", bucketNames.get(position));
				intent.putExtra("can_add_image_size", availableSize);
				startActivity(intent);
			}
		});
	}

	/**
	 * 从媒体库读取图片，按相册分组（新的在前）
	 */
	private void loadBuckets() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both lists empty, and the screen shows no albums.
		if (cursor == null) {
			return;
		}
		// LinkedHashMap keeps albums in the order their first image appears; for example, rows A,
		// B, A give album A with 2 images, then album B with 1.
		LinkedHashMap<String, ArrayList<ImageItem>> buckets = new LinkedHashMap<String, ArrayList<ImageItem>>();
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// Column indexes 0, 1 and 2 follow the projection order.
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			// Images whose album name is null share the null key, which LinkedHashMap allows.
			String name = cursor.getString(2);
			ArrayList<ImageItem> images = buckets.get(name);
			if (images == null) {
				images = new ArrayList<ImageItem>();
				buckets.put(name, images);
			}
			images.add(item);
		}
		cursor.close();
		// keySet and values iterate in the same order, which keeps the two lists aligned.
		bucketNames.addAll(buckets.keySet());
		bucketImages.addAll(buckets.values());
	}

	public class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bucketNames.size();
		}

		@Override
		public Object getItem(int position) {
			return bucketImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CatTaskChoosePhotoActivity.this).inflate(
						R.layout.cat_task_bucket_item, parent, false);
			}
			ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			TextView name = (TextView) convertView.findViewById(R.id.bucket_name);
			TextView count = (TextView) convertView.findViewById(R.id.bucket_count);
			List<ImageItem> images = bucketImages.get(position);
			name.setText(bucketNames.get(position));
			count.setText(images.size() + "张");
			// An album is created only when its first row is added, so every album has an image at
			// index 0.
			imageLoader.displayImage("file://" + images.get(0).sourcePath, cover);
			return convertView;
		}
	}
}
